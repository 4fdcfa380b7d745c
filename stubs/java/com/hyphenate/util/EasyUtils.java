// Stand-in for the Hyphenate IM SDK's activity helper.
package com.hyphenate.util;

import android.app.ActivityManager;
import android.content.Context;
import java.util.List;

public class EasyUtils {
    /** True when the current task holds only one activity. */
    public static boolean isSingleActivity(Context context) {
        try {
            List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
            return tasks != null && !tasks.isEmpty() && tasks.get(0).numActivities == 1;
        } catch (Exception e) {
            return false;
        }
    }
}
