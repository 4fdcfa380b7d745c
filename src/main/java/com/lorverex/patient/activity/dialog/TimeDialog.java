/*
 * Builds in code a titled prompt: one line of text above a confirm button, stacked vertically.
 * Pressing the button closes the activity and returns to the screen that started it.
 */
package com.lorverex.patient.activity.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 对话框样式：选择的时间早于当前时间时的提示
 */
public class TimeDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("提示");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 30, 40, 30);
        TextView tip = new TextView(this);
        tip.setText("选择时间不可低于当前时间");
        layout.addView(tip);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finish() is called, so no result is set for the caller.
                finish();
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }
}
