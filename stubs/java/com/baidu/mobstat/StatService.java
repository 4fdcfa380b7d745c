// Stand-in for Baidu mobstat's StatService: no-ops.
package com.baidu.mobstat;

import android.content.Context;
import java.util.Map;

public class StatService {
    /**
     * All three calls do nothing here, unlike Baidu mobstat, which records usage statistics.
     */
    public static void onResume(Context c) {
    }

    public static void onPause(Context c) {
    }

    public static void onEvent(Context c, String id, String label, int n, Map<String, String> attrs) {
    }
}
