// Stand-in for anetwork's NetworkSdkSetting: holds the app context (set by the PushAgent stand-in).
package anetwork.channel.http;

import android.content.Context;

public class NetworkSdkSetting {
    public static Context context;
}
