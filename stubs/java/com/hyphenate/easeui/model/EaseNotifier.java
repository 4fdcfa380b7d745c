// Stand-in for EaseUI's new-message notifier: posts an Android notification.
package com.hyphenate.easeui.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.utils.EaseCommonUtils;

public class EaseNotifier {
    public interface EaseNotificationInfoProvider {
        String getDisplayedText(EMMessage message);

        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        String getTitle(EMMessage message);

        int getSmallIcon(EMMessage message);

        Intent getLaunchIntent(EMMessage message);
    }

    private static final String CHANNEL = "chat";
    private EaseNotificationInfoProvider provider;

    public void setNotificationInfoProvider(EaseNotificationInfoProvider p) {
        provider = p;
    }

    /** Posts one notification per sender; the provider's answers win, with plain defaults. */
    public synchronized void onNewMsg(EMMessage m) {
        Context c = EaseUI.getInstance().getContext();
        if (c == null) return;
        EaseNotificationInfoProvider p = provider;
        String text = p == null ? null : p.getDisplayedText(m);
        if (text == null) text = m.getFrom() + ": " + EaseCommonUtils.getMessageDigest(m, c);
        String title = p == null ? null : p.getTitle(m);
        if (title == null) title = String.valueOf(c.getApplicationInfo().loadLabel(c.getPackageManager()));
        int icon = p == null ? 0 : p.getSmallIcon(m);
        if (icon == 0) icon = c.getApplicationInfo().icon;
        if (icon == 0) icon = android.R.drawable.stat_notify_chat;
        Intent intent = p == null ? null : p.getLaunchIntent(m);
        if (intent == null) intent = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "消息", NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(c, CHANNEL);
        } else {
            b = new Notification.Builder(c);
        }
        // Each sender gets one notification, keyed by the hash of its name, so that sender's next
        // message replaces it; EaseUI uses a single id.
        int id = String.valueOf(m.getFrom()).hashCode();
        b.setSmallIcon(icon).setContentTitle(title).setContentText(text).setTicker(text)
                .setWhen(m.getMsgTime()).setAutoCancel(true);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            b.setContentIntent(PendingIntent.getActivity(c, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        nm.notify(id, b.build());
    }
}
