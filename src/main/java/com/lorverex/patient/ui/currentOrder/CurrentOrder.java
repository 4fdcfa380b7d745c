/*
 * Shows the user's current orders in a pull-to-refresh list. Each refresh runs ListOrder in the
 * background. ListOrder waits briefly, then fetches an array of orders with the stored token. On
 * success, it replaces the list's adapter with a new one built from that data. A failed fetch only
 * ends the refresh animation, so the rows already shown stay. While the list has no rows, the
 * empty-view text is displayed instead.
 */
package com.lorverex.patient.ui.currentOrder;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorverex.patient.R;
import com.lorverex.patient.adapter.CurrentOrderAdapter;
import com.lorverex.patient.constant.UriPath;
import com.lorverex.patient.model.OrderInfoModel;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.SetActionBar;

import java.util.Arrays;
import java.util.List;

public class CurrentOrder extends AppCompatActivity {

    private PullToRefreshListView currentOrderListView;
    /**
     * The inner ListView wrapped by the pull-to-refresh view; adapters are set on it, not on the
     * wrapper.
     */
    private ListView mListView;
    public Context context;
    boolean alreadyLogin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = getApplicationContext();
        alreadyLogin = GetPreference.getAlreadyLogin(context);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_order);
        currentOrderListView = (PullToRefreshListView) findViewById(R.id.currentOrderListView);
        mListView = currentOrderListView.getRefreshableView();
        currentOrderListView.autoRefresh();
        currentOrderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.

                ILoadingLayout startLabels = currentOrderListView
                        .getLoadingLayoutProxy(true, false);
                startLabels.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
                startLabels.setRefreshingLabel("正在刷新");// 刷新时
                startLabels.setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示

                // Formats the current time with both date and time in abbreviated form, so the
                // header shows when this refresh began.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间:" + label);
                ListOrder listOrder = new ListOrder();
                listOrder.execute();
            }
        });

        // Shown by the wrapper in place of the list while the adapter has no rows.
        currentOrderListView.setEmptyView(findViewById(R.id.myText));

        ButterKnife.bind(this);

        SetActionBar.set(this, "我的订单");
        // This check only warns; a refresh can still run, and its fetch may then return nothing.
        if (!NetWork.isOk(context)) {
            Toast.makeText(getApplicationContext(), "网络不稳定,请检查网络...", Toast.LENGTH_LONG).show();
        }
    }

    private class ListOrder extends AsyncTask<String, Void, List<OrderInfoModel>> {

        @Override
        protected List<OrderInfoModel> doInBackground(String... params) {
            try {
                // Holds each refresh for 800 ms before fetching, so the refreshing header stays
                // visible at least that long even when the reply is fast.
                Thread.sleep(800);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            OrderInfoModel[] OrderInfoArr = NetWork.getWithToken(getApplicationContext(), UriPath.LIST_CURRENT_ORDER, OrderInfoModel[].class, null);
            // A failed request gives no array: the rows shown stay.
            if (OrderInfoArr == null) {
                return null;
            }
            // Arrays.asList gives a fixed-size list backed by the array, so adding or removing
            // items through it throws.
            List<OrderInfoModel> re = Arrays.asList(OrderInfoArr);
            return re;
        }

        @Override
        protected void onPostExecute(List<OrderInfoModel> orderInfoList) {
            if (orderInfoList == null) {
                // The refresh must still be ended here, or the header would keep showing the
                // refreshing state.
                currentOrderListView.onRefreshComplete();
                return;
            }
            // A new adapter is built on each successful refresh, replacing the old rows entirely.
            CurrentOrderAdapter orderAdapter = new CurrentOrderAdapter(orderInfoList, CurrentOrder.this);
            mListView.setAdapter(orderAdapter);
            orderAdapter.notifyDataSetChanged();
            currentOrderListView.onRefreshComplete();
        }

    }
}
