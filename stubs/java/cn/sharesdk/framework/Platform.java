// Stand-in for a ShareSDK platform: showUser() authorises a fixed stand-in account and reports it on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    /** The action code of a user-info request. */
    static final int ACTION_USER_INFOR = 8;
    private static final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(Context context) {
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.userId != null;
    }

    public void removeAccount(boolean all) {
        db.userId = null;
        db.userName = null;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public void SSOSetting(boolean disable) {
    }

    /**
     * Answers at once with a fixed account and never contacts WeChat, unlike ShareSDK, which
     * authorises the user and fetches the profile over the network.
     */
    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(() -> {
            db.userId = "standin-openid";
            db.userName = "微信用户";
            HashMap<String, Object> res = new HashMap<>();
            res.put("openid", db.userId);
            res.put("nickname", db.userName);
            res.put("headimgurl", "");
            if (listener != null) {
                listener.onComplete(this, ACTION_USER_INFOR, res);
            }
        });
    }
}
