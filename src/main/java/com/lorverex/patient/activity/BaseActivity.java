/*
 * Base for the main screen and BaseFragment hosts, with a one-call permission request and a toast
 * whose length is picked from a millisecond value.
 */
package com.lorverex.patient.activity;

import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

/**
 * 主界面和BaseFragment宿主的基类：权限申请、两次返回退出、提示
 */
public class BaseActivity extends FragmentActivity {
    /** 上次按返回键的时间 */
    protected long touchTime = 0;
    /** 两次按返回键的最长间隔（毫秒） */
    protected long waitTime = 2000;

    /**
     * 申请尚未得到的权限
     */
    protected void requestPermission(String[] permissions, int requestCode) {
        // As soon as one permission is missing, the whole array is requested, including any
        // already granted; an empty or fully granted array requests nothing.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return;
            }
        }
    }

    public void showToast(String text, int duration) {
        // Values above 2000 give LENGTH_LONG and anything else gives LENGTH_SHORT, so 3000 is long
        // and 2000 is short.
        Toast.makeText(this, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
