/*
 * Launch screen that routes at startup: a stored firstTimeStart flag, read as true when absent,
 * sends the user to NewFeatureActivity once and to MainActivity afterwards, then the activity
 * finishes. The flag is written false before finishing, so later launches skip the feature tour. A
 * tap on tex9 and the message handler lead to the same exits, and the clicked field tells the
 * handler whether a tap has already acted.
 */
package com.lorverex.patient.activity.startPage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.van.util.SpUtil;

public class StartPageActivity extends AppCompatActivity {
    @Bind(R.id.tex9)
    TextView tex9;
    int counter = 0;
    int clicked = 0;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Acts when what is 1 or no tap has set clicked; otherwise a tap has already started
            // MainActivity.
            if (msg.what == 1 || clicked == 0) {

                if (firstTimeStart) {
                    SpUtil.putBoolean(StartPageActivity.this,"firstTimeStart",false);
                    startActivity(new Intent(getApplicationContext(), NewFeatureActivity.class));
                    StartPageActivity.this.finish();
                } else {
                    getSupportActionBar().hide();
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    StartPageActivity.this.finish();
                }
            }
        }
    };

    private boolean firstTimeStart = true;
    private SharedPreferences sharedPreferences;
    String tag="主页面";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);
        ButterKnife.bind(this);
        PushAgent.getInstance(this).onAppStart();

        sharedPreferences = getApplication().getSharedPreferences("tokenSharedPref", MODE_PRIVATE);
        // Defaults to true, so a missing preference counts as a first start.
        firstTimeStart = SpUtil.getBoolean(this,"firstTimeStart",firstTimeStart);
        if (firstTimeStart) {
            Log.i(tag,"firstTimeStart 1 "+firstTimeStart);
            startActivity(new Intent(this, NewFeatureActivity.class));
            firstTimeStart = false;
            SpUtil.putBoolean(this,"firstTimeStart",firstTimeStart);
            Log.i(tag,"firstTimeStart 3 "+firstTimeStart);
        } else {
            Log.i(tag,"firstTimeStart 2 "+firstTimeStart);
            startActivity(new Intent(this, MainActivity.class));
        }
        // finish() does not end onCreate early, so the action bar below is still hidden.
        finish();

        getSupportActionBar().hide();
    }

    //spandTime单位毫秒
    private void spandTimeMethod() {
        // Blocks the calling thread for 1500 ms; on the main thread this stalls input and drawing
        // for that time.
        long spandTime = 1500L;
        try {
            Thread.sleep(spandTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @OnClick(R.id.tex9)
    public void onViewClicked() {

        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        // Set so a later handler message whose what is not 1 does not start a second activity.
        clicked = 1;
        finish();

    }

}
