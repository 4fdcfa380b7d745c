/*
 * Shows a result screen captioned 操作结果 with an order button and a task button; both register this
 * activity as their click listener, so all their taps arrive in its own onClick, which tells them
 * apart by view id.
 */
package com.lorverex.patient.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;

public class SucceedActivity extends MyActivity implements View.OnClickListener{
    private Button orderBtn, taskBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_succeed);
        setCaption(this,"操作结果");
        orderBtn = (Button) findViewById(R.id.order_btn);
        taskBtn = (Button) findViewById(R.id.task_btn);
        orderBtn.setOnClickListener(this);
        taskBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
