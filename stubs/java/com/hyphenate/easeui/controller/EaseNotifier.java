// Stand-in for EaseUI's notifier: one status-bar notification for new messages, as the settings
// provider allows. Does nothing before EaseUI.init.
package com.hyphenate.easeui.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseUserUtils;

public class EaseNotifier {
    private static final int NOTIFY_ID = 341;
    private static final String CHANNEL = "chat";

    public void reset() {
        Context c = EaseUI.getInstance().context;
        if (c != null) {
            manager(c).cancel(NOTIFY_ID);
        }
    }

    public void onNewMsg(EMMessage message) {
        Context c = EaseUI.getInstance().context;
        EaseUI.EaseSettingsProfileProvider s = EaseUI.getInstance().getSettingsProvider();
        if (c == null || s != null && !s.isMsgNotifyAllowed(message)) {
            return;
        }
        NotificationManager nm = manager(c);
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(c, CHANNEL);
        } else {
            b = new Notification.Builder(c);
        }
        int defaults = 0;
        if (s == null || s.isMsgSoundAllowed(message)) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (s == null || s.isMsgVibrateAllowed(message)) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        int icon = c.getApplicationInfo().icon;
        b.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(c.getApplicationInfo().loadLabel(c.getPackageManager()))
                .setContentText(EaseUserUtils.getNick(message.getFrom(), false) + ": " + EaseUserUtils.getDigest(message))
                .setAutoCancel(true).setDefaults(defaults);
        Intent launch = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
        if (launch != null) {
            b.setContentIntent(PendingIntent.getActivity(c, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        nm.notify(NOTIFY_ID, b.build());
    }

    private static NotificationManager manager(Context c) {
        return (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
