/*
 * Shows a guide screen backed by a GuideView and, when that view reports its button click, opens
 * the login screen and closes the guide.
 */
package com.lorverex.patient.van.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lorverex.patient.R;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.van.base.BaseActivity;
import com.lorverex.patient.van.view.GuideView;

public class GuideActivity extends BaseActivity implements GuideView.GuideViewInterface {

    private GuideView guide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.van_activity_guide);
        Log.i("myguide","oncreate");
        guide = (GuideView) findViewById(R.id.guide);
        // Passes 3 and this activity, which serves as the GuideViewInterface that receives
        // buttonClick.
        guide.setSize(3, this);
    }

    @Override
    public void buttonClick() {
        // Calling finish after starting login removes the guide from the back stack, so Back from
        // login won't return here.
        Intent intent=new Intent(GuideActivity.this,LoginActivity.class);
        startActivity(intent);
        finish();

    }
}
