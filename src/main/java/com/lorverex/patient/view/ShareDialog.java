/*
 * Builds a full-width share sheet from the dialog_share layout, anchors it to the bottom of the
 * screen and shows it at once. It then offers one setter per row (five rows) to attach click
 * handlers, plus cancel() to close it. The sheet is already visible by the time the constructor
 * returns, so callers attach listeners to a showing dialog.
 */
package com.lorverex.patient.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lorverex.patient.R;

public class ShareDialog {
    private Context context;
    private AlertDialog dialog;
    private RelativeLayout rlWechat;
    private RelativeLayout rlFriend;
    private RelativeLayout rlSina;
    private RelativeLayout rlQQFriend;
    private RelativeLayout rlCancel;

    public ShareDialog(Activity context) {
        this.context = context;
        // The theme is passed to the builder; create() only builds the dialog, and show() on the
        // next line makes it visible.
        dialog = new AlertDialog.Builder(context, R.style.mDialogTheme).create();
        // show() runs before the window setup so the AlertDialog has already installed its own
        // content; the later setContentView then replaces that content with the share layout.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Multiplying by 1 keeps the full screen width: a 1080-pixel-wide display gives a
        // 1080-pixel-wide dialog.
        lp.width = (dm.widthPixels) * 1;
        lp.gravity = Gravity.BOTTOM;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        window.setContentView(R.layout.dialog_share);
        // These lookups go through the window, so they only work after setContentView. If an id is
        // missing from the layout, its field stays null and the matching setter throws
        // NullPointerException.
        rlWechat = (RelativeLayout) window.findViewById(R.id.rl_wechat);
        rlFriend = (RelativeLayout) window.findViewById(R.id.rl_friend);
        rlSina = (RelativeLayout) window.findViewById(R.id.rl_sina);
        rlQQFriend = (RelativeLayout) window.findViewById(R.id.rl_qq_friend);
        rlCancel = (RelativeLayout) window.findViewById(R.id.rl_cancel);

    }

    /**
     * None of the setters closes the dialog; a listener that should dismiss the sheet must call
     * cancel() itself.
     */
    public void setRlWechat(View.OnClickListener listener) {
        this.rlWechat.setOnClickListener(listener);
    }

    public void setRlFriend(View.OnClickListener listener) {
        this.rlFriend.setOnClickListener(listener);
    }

    public void setRlSina(View.OnClickListener listener) {
        this.rlSina.setOnClickListener(listener);
    }

    public void setRlQQFriend(View.OnClickListener listener) {
        this.rlQQFriend.setOnClickListener(listener);
    }

    public void setRlCancel(View.OnClickListener listener) {
        this.rlCancel.setOnClickListener(listener);
    }

    /**
     * Closes the dialog that the constructor created and showed.
     */
    public void cancel() {
        dialog.cancel();
    }
}
