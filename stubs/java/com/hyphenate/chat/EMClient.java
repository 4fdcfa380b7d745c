// Stand-in for the Hyphenate IM SDK's client entry point (login state kept in this process).
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    private final EMChatManager chat = new EMChatManager();
    private final EMContactManager contacts = new EMContactManager();
    private final EMGroupManager groups = new EMGroupManager();
    private final EMPushManager push = new EMPushManager();
    private final CopyOnWriteArrayList<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private volatile String user, lastUser;
    private volatile boolean connected;

    public static EMClient getInstance() { return INSTANCE; }

    public EMChatManager chatManager() { return chat; }
    public EMContactManager contactManager() { return contacts; }
    public EMGroupManager groupManager() { return groups; }
    public EMPushManager pushManager() { return push; }

    /** Accepts any non-empty name and password; another user's login starts with empty data. */
    public void login(String name, String password, EMCallBack cb) {
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            cb.onError(101, "invalid user name or password");
            return;
        }
        if (!name.equals(lastUser)) {
            chat.clear();
            contacts.blackList.clear();
        }
        user = lastUser = name;
        connected = true;
        // Here the callback runs at once on the caller's thread, before any connection listener is
        // told. The SDK logs in asynchronously and calls back from its own thread.
        cb.onSuccess();
        onMain(() -> {
            for (EMConnectionListener l : connectionListeners) l.onConnected();
        });
    }

    public void logout(boolean unbindToken) {
        logout(unbindToken, null);
    }

    /**
     * Here unbindToken is ignored and logout succeeds at once with no server call, unlike the SDK.
     */
    public void logout(boolean unbindToken, EMCallBack cb) {
        user = null;
        connected = false;
        if (cb != null) cb.onSuccess();
    }

    public boolean isConnected() { return connected; }
    public boolean isLoggedInBefore() { return user != null; }
    public String getCurrentUser() { return user; }

    public void addConnectionListener(EMConnectionListener l) {
        if (l != null) connectionListeners.addIfAbsent(l);
    }

    public void removeConnectionListener(EMConnectionListener l) {
        connectionListeners.remove(l);
    }

    /** Stand-in hook: drops the connection and reports the error code (e.g. 206, 207) to listeners. */
    public void disconnect(final int error) {
        connected = false;
        onMain(() -> {
            for (EMConnectionListener l : connectionListeners) l.onDisconnected(error);
        });
    }

    static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }
}
