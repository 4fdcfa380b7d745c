// Stand-in for the Ping++ payment entry point: every payment comes back unpaid ("cancel") unless a test asked otherwise.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 241;
    private static String nextResult = "cancel";

    /** For tests only: the pay_result of the next payment; later ones answer "cancel" again. */
    public static synchronized void setNextResultForTest(String payResult) {
        nextResult = payResult;
    }

    /** Opens PaymentActivity, which returns the answer to the activity's onActivityResult. */
    public static void createPayment(Activity activity, String charge) {
        String r;
        synchronized (Pingpp.class) {
            r = nextResult;
            nextResult = "cancel";
        }
        Intent i = new Intent(activity, PaymentActivity.class)
                .putExtra("charge", charge).putExtra("pay_result", r);
        activity.startActivityForResult(i, REQUEST_CODE_PAYMENT);
    }
}
