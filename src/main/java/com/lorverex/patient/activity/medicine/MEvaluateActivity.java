/*
 * Activity that inflates the evaluation layout and reports an app start to the Umeng push agent,
 * with no other behaviour.
 */
package com.lorverex.patient.activity.medicine;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.umeng.message.PushAgent;
import com.lorverex.patient.R;

public class MEvaluateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mevaluate);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
    }
}
