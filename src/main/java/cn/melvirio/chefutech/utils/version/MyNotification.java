/*
 * Posts and updates an app-update notification under one notification ID through
 * NotificationManager. showCustomizeNotification builds a custom download layout with a progress
 * bar at 0. It keeps the builder and RemoteViews that changeProgressStatus later edits and
 * reposts, so that method must only run after it. showDefaultNotification instead builds a bare
 * Notification with an icon and ticker text. Both the custom and the default notification are
 * stored in the notification field that changeContentIntent edits. removeNotification cancels
 * whichever of the two was posted under the ID.
 */
package cn.melvirio.chefutech.utils.version;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import cn.melvirio.chefutech.R;

public class MyNotification {
    //下载成功
    public static final int DOWNLOAD_COMPLETE = -2;
    //下载失败
    public static final int DOWNLOAD_FAIL = -1;

    //文字标题
    String titleStr;
    //文字内容
    String contentStr;
    //图标ID
    int iconID;
    //context
    Context mContext;
    //When Notification was showed.
    long when = System.currentTimeMillis();
    /**
     * Elapsed-realtime milliseconds of the last progress post. It starts at 0, so the first
     * changeProgressStatus call passes the 100 ms check, since the clock counts from boot.
     */
    private long last;

    RemoteViews remoteView = null;
    PendingIntent contentIntent;   //设置点击后进入的界面
    NotificationManager nm;   // NotificationManager对象
    Notification notification;
    private NotificationCompat.Builder mBuilder;
    private RemoteViews mRemoteViews;
    int notificationID;

    /**
     * The content intent starts as the empty default intent until changeContentIntent replaces it.
     */
    public MyNotification(Context context, int notiID) {
        mContext = context;
        notificationID = notiID;    //每个Notification有个ID，根据需要自行设置，要唯一
        contentIntent = getDefalutIntent(0);
        nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }



    /**
     * 显示自定义的notification
     */
    @SuppressLint("InlinedApi")
    public void showCustomizeNotification() {
        mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setWhen(System.currentTimeMillis())// 通知产生的时间，会在通知信息里显示
                .setContentIntent(getDefalutIntent(0))// 点击通知后的意图
                .setOngoing(false) // true 设置他为一个正在进行的通知。 他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某
                // 种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
                .setSmallIcon(R.drawable.ic_launcher)//设置通知图标
                .setLargeIcon(
                        BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher));
        // The custom layout shows the icon, the app name, the status text "正在下载" and a progress
        // bar of max 100 starting at 0.
        mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.notify_downloading);
        mRemoteViews.setImageViewResource(R.id.custom_progress_icon, R.drawable.ic_launcher);
        mRemoteViews.setTextViewText(R.id.tv_custom_progress_title, mContext.getResources().getString(R.string.app_name));
        mRemoteViews.setTextViewText(R.id.tv_custom_progress_status, "正在下载");
        mRemoteViews.setProgressBar(R.id.custom_progressbar, 100, 0, false);
        mRemoteViews.setViewVisibility(R.id.custom_progressbar, View.VISIBLE);
        mBuilder.setContent(mRemoteViews)
                .setContentIntent(getDefalutIntent(0))
                .setTicker(mContext.getResources().getString(R.string.app_name)).setContentTitle("版本更新")
                .setContentText("版本更新");
        // The built notification is kept in the field so that changeContentIntent can edit it
        // later.
        notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后自动取消notification
        this.nm.notify(notificationID, notification);
    }

    /**
     * 获取默认的pendingIntent,点击后无反应
     */
    public PendingIntent getDefalutIntent(int flags) {
        // Uses request code 1 and an empty Intent, so every call asks the system for the same
        // activity PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 1, new Intent(), flags);
        return pendingIntent;
    }

    /**
     * 更改下载进度文本
     *
     * @param progress
     */
    public void changeProgressStatus(int progress) {
        long now = SystemClock.elapsedRealtime();
        // 限制update频率，以防止更新Notification时的闪烁
        if (now - last >= 100) {
            // Progress is shown as a percentage against a bar of max 100, so callers pass 0 to
            // 100.
            mRemoteViews.setTextViewText(R.id.tv_custom_progress_status, "正在下载" + progress + "%");
            mRemoteViews.setProgressBar(R.id.custom_progressbar, 100, progress, false);
            mBuilder.setContent(mRemoteViews);
            // Posting again under the same ID replaces the shown notification rather than adding a
            // new one.
            this.nm.notify(notificationID, mBuilder.build());
            // last moves only when a post happens. With calls at 0, 50 and 120 ms, posts happen at
            // 0 and 120, and any value arriving within 100 ms of the previous post is not shown.
            last = now;
        }
    }

    /**
     * 点击notification进入界面
     *
     * @param in
     */
    public void changeContentIntent(PendingIntent in) {
        contentIntent = in;
        // Needs a notification already built by one of the show methods. The change is not
        // reposted here, so the shown notification keeps its old intent until the next notify.
        notification.contentIntent=in;
    }

    /**
     * 显示默认的notification
     */
    public void showDefaultNotification(int iconid, String title, String contentStr) {
        titleStr = title;
        this.contentStr = contentStr;
        iconID = iconid;
        // The default notification is created fresh on each call and uses the content intent held
        // at that moment.
        notification = new Notification();// new一个Notification
        // 以下是Notification 属性的设置。
        notification.tickerText = titleStr;
        notification.icon = iconID;
        notification.flags = Notification.FLAG_INSISTENT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent=contentIntent;
        notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
        // changeNotificationText posts the current notification object under notificationID.
        changeNotificationText(contentStr);
    }


    /**
     * 设置notification的文字内容
     */
    public void changeNotificationText(String message) {
        //更新Notification
        nm.notify(notificationID, notification);
    }

    /**
     * 删除这个 Notification
     */
    public void removeNotification() {
        // Removes whatever this instance last posted under its ID, custom or default.
        nm.cancel(notificationID);
    }

}
