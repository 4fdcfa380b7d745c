/*
 * Shows short toasts through one shared Toast that is created once and then given new text with
 * setText, so a new message replaces the current one instead of queuing. testshowToast does the
 * same only while isTest is true.
 */
package com.lorverex.patient.van.util;

import android.widget.Toast;

import com.lorverex.patient.activity.MyApplication;

public class ToastUtil {

    private static Toast toast;
    private static Boolean isTest=true;

    public static void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }
    public static void testshowToast(String msg) {
        if(isTest) {
            if (toast == null) {
                toast = Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT);
            }
            toast.setText(msg);
            toast.show();
        }
    }
}
