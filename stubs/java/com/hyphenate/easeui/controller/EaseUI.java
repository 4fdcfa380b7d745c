// Stand-in for EaseUI's controller singleton.
package com.hyphenate.easeui.controller;

import android.app.ActivityManager;
import android.content.Context;
import com.hyphenate.easeui.model.EaseNotifier;

public class EaseUI {
    private static final EaseUI INSTANCE = new EaseUI();
    private final EaseNotifier notifier = new EaseNotifier();
    private Context context;

    public static EaseUI getInstance() { return INSTANCE; }

    public synchronized void init(Context c) {
        context = c.getApplicationContext();
    }

    /** The context from init, else the running application. */
    public synchronized Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
            }
        }
        return context;
    }

    public EaseNotifier getNotifier() { return notifier; }

    /**
     * Reads this process's importance rather than EaseUI's own activity list, and reports true
     * when that read fails.
     */
    public boolean hasForegroundActivies() {
        try {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(info);
            return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
        } catch (Exception e) {
            return true;
        }
    }
}
