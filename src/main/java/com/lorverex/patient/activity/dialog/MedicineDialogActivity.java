/*
 * Shows the text of the "ins" extra as a TextView inside a ScrollView, so long text can scroll.
 * The layout is built in code rather than from a layout resource.
 */
package com.lorverex.patient.activity.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 对话框样式：显示药店的完整简介（"ins"）
 */
public class MedicineDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("简介");
        TextView ins = new TextView(this);
        ins.setPadding(40, 30, 40, 30);
        ins.setText(getIntent().getStringExtra("ins"));
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(ins);
        setContentView(scrollView);
    }
}
