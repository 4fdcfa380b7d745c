package com.lorverex.patient.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Shows the text in a short toast.
     */
    public static void showToast(Context context, String msg) {
        // Each call shows a new toast; earlier toasts are not cancelled.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
