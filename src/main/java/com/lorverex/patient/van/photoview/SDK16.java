/*
 * Holds a static animation-posting helper marked for the Jelly Bean API level.
 */
package com.lorverex.patient.van.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    // No-op
    public static void postOnAnimation(View view, Runnable runnable) {
    }

}
