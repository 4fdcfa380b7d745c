/*
 * Builds one long toast per instance, centred if asked, and show() schedules a cancel after
 * delayMillis that cuts the toast short.
 */
package com.lorverex.patient.view;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A toast shown for delayMillis (at most a long toast's 3.5 s).
 */
public class CustomToast {

    private final Toast toast;
    private final int delayMillis;

    public CustomToast(Context context, String text, int delayMillis) {
        // The text-resource constructors resolve the string and end here, so each instance holds
        // exactly one Toast, which show() can display again.
        toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        this.delayMillis = delayMillis;
    }

    public CustomToast(Context context, int textResId, int delayMillis) {
        this(context, context.getString(textResId), delayMillis);
    }

    public CustomToast(Context context, int textResId, int delayMillis, boolean center) {
        this(context, textResId, delayMillis);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
    }

    public void show() {
        toast.show();
        // new Handler() uses the calling thread's Looper, so show() needs a thread that has one,
        // such as the main thread. Each call posts its own cancel.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                toast.cancel();
            }
        }, delayMillis);
    }
}
