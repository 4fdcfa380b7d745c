/*
 * Shows the user's wallet. On each start a worker thread fetches the current balance and the
 * account-operation history with NetWork.getWithToken, then posts to the UI thread to put the
 * balance in a TextView and the history in a ListView through MyWalletAdapter. currentMoney is
 * shared between that thread and openRecharge, which hands the last fetched balance to
 * RechargeActivity as a string extra and closes this screen.
 */
package com.lorverex.patient.ui.myWallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.adapter.MyWalletAdapter;
import com.lorverex.patient.constant.UriPath;
import com.lorverex.patient.model.AccountOperateModel;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.SetActionBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MyWalletActivity extends ActionBarActivity {
    private ListView accountOperateHistoryView;
    TextView currentMoneyView;
    /**
     * Written by the worker thread in onStart and read on the UI thread and in openRecharge; null
     * until a fetch has returned a value.
     */
    Double currentMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        currentMoneyView = (TextView) findViewById(R.id.currentMoney);
        SetActionBar.set(this, "我的钱包");
        Log.d("showWalletList", new Date().toString() + "1");
        accountOperateHistoryView = (ListView) this.findViewById(R.id.accountOperateHistoryList);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Network calls run off the main thread, where Android forbids them. The thread is started
        // again on every onStart, so coming back to this screen fetches fresh data.
        new Thread(new Runnable() {
            @Override
            public void run() {
                currentMoney = NetWork.getWithToken(getApplicationContext(), UriPath.GET_CURRENT_MONEY, Double.class, null);
                AccountOperateModel[] accountOperateHistory = NetWork.getWithToken(getApplicationContext(), UriPath.GET_ACCOUNT_OPERATE_HISTORY, AccountOperateModel[].class, null);
                // Arrays.asList throws on a null array, so a failed history request is shown
                // as an empty list.
                final List<AccountOperateModel> re = accountOperateHistory == null
                        ? new ArrayList<AccountOperateModel>() : Arrays.asList(accountOperateHistory);
                MyWalletActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null balance leaves whatever text the view already shows.
                        if (currentMoney != null) {
                            currentMoneyView.setText(currentMoney.toString());
                        }
                        // A new adapter on each fetch replaces the old rows instead of adding to
                        // them.
                        MyWalletAdapter myWalletAdapter = new MyWalletAdapter(re, getApplicationContext());
                        accountOperateHistoryView.setAdapter(myWalletAdapter);
                        myWalletAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();


    }

    public void openRecharge(View view) {
        Intent intent = new Intent(getApplicationContext(), RechargeActivity.class);
        String currentMoneyStr;
        // A zero balance is sent as "0" rather than "0.0"; intValue truncates, so any balance
        // below 1 also becomes "0". currentMoney stays null until the first fetch finishes, so a
        // tap before then does nothing.
        if (currentMoney == null) {
            return;
        }
        if (currentMoney.intValue() == 0) {
            currentMoneyStr = "0";
        } else {
            // Double.toString keeps the decimal part, so 12.5 gives "12.5" and 30 gives "30.0".
            currentMoneyStr = currentMoney.toString();
        }
        intent.putExtra("currentMoney", currentMoneyStr);
        startActivity(intent);
        finish();
    }


}
