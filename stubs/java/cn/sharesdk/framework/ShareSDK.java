// Stand-in for the ShareSDK entry point (nothing to set up).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
