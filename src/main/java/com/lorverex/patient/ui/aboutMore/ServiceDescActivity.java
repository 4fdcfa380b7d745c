/*
 * Shows the static service description layout with a titled action bar, and has no logic beyond
 * setting these up.
 */
package com.lorverex.patient.ui.aboutMore;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.lorverex.patient.R;
import com.lorverex.patient.util.SetActionBar;

public class ServiceDescActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_desc);
        SetActionBar.set(this, "服务介绍");
    }

}
