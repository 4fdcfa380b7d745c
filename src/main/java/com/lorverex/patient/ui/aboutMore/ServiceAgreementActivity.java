/*
 * Shows the service agreement text under a titled action bar.
 */
package com.lorverex.patient.ui.aboutMore;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.util.SetActionBar;

public class ServiceAgreementActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_agreement);
        SetActionBar.set(this, "服务协议");
        TextView agreementView = (TextView) findViewById(R.id.agreementTextView);
        // Lets the TextView scroll its own content by touch, so a long agreement can be read
        // without a surrounding scroll container.
        agreementView.setMovementMethod(new ScrollingMovementMethod());
    }

}
