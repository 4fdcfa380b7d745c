// Stand-in for Umeng analytics' MobclickAgent: no-ops.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context c) {
    }

    public static void onPause(Context c) {
    }
}
