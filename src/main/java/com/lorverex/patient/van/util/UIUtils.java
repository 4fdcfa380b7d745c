package com.lorverex.patient.van.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;

public class UIUtils {

    /**
     * A title-less loading dialog showing the given layout; it stays up until dismissed.
     */
    public static Dialog getProcessDialog(Activity activity, int layoutRes) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutRes);
        // Not cancelable, so the back key cannot close it; the caller shows it and must dismiss
        // it.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * The uri of the image chosen in the gallery picker's result.
     */
    public static Uri getPickPhotoUri(Activity activity, Intent data) {
        // Null when the result carries no URI; data itself must be non-null.
        return data.getData();
    }
}
