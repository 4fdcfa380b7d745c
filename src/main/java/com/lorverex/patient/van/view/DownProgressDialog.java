package com.lorverex.patient.van.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress bar shown while the new version downloads.
 */
public class DownProgressDialog extends ProgressDialog {

    public DownProgressDialog(Context context) {
        super(context);
        // The horizontal style gives the determinate bar that setMax and setProgress drive.
        setProgressStyle(STYLE_HORIZONTAL);
        setTitle("正在下载");
        // The caller scales max and progress by 1024*1024, so only the percentage is shown.
        setProgressNumberFormat(null);
    }
}
