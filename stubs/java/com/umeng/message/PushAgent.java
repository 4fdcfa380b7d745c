// Stand-in for Umeng push's PushAgent: no push; a stable registration id kept in SharedPreferences.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import anetwork.channel.http.NetworkSdkSetting;
import java.util.UUID;

public class PushAgent {
    private final Context c;

    private PushAgent(Context c) {
        this.c = c;
    }

    public static PushAgent getInstance(Context ctx) {
        Context a = ctx.getApplicationContext();
        NetworkSdkSetting.context = a != null ? a : ctx;
        return new PushAgent(NetworkSdkSetting.context);
    }

    public void onAppStart() {
    }

    public String getRegistrationId() {
        synchronized (PushAgent.class) {
            SharedPreferences p = c.getSharedPreferences("push_agent", 0);
            String id = p.getString("id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                p.edit().putString("id", id).commit();
            }
            return id;
        }
    }
}
