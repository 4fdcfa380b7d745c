// Stand-in for the Ping++ payment screen: a see-through activity that at once returns the pay_result it was given.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String r = getIntent().getStringExtra("pay_result");
        setResult(RESULT_OK, new Intent().putExtra("pay_result", r != null ? r : "cancel")
                .putExtra("error_msg", "").putExtra("extra_msg", ""));
        finish();
    }
}
