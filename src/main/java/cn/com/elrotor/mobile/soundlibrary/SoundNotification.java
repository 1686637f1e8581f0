/*
 * Shows one ongoing notification with id 1001 and a custom RemoteViews layout that holds a title,
 * optional flag text and an image slot filled through Glide. Tapping its close view stops
 * playback. The constructor runs setup, which registers a receiver on the context, points the
 * close view at a broadcast and points the notification body at an activity launch. show or
 * showWithFlag then build and post from the shared builder and remoteViews, and cancel removes the
 * notification. destroy belongs last, since it cancels the notifications and unregisters the
 * receiver.
 */
package cn.com.elrotor.mobile.soundlibrary;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.bumptech.glide.request.target.NotificationTarget;

public class SoundNotification {

    /**
     * The close view's broadcast Intent and the receiver's IntentFilter both use this action, so
     * the two must stay equal or taps are never received.
     */
    private static final String ACTION_CLOSE = "CLOSE_ACTION";
    private NotificationManager notificationManager;
    private static final int NOTIFY_ID = 1001;

    private Context context;

    private SoundPlayView listener;

    public SoundNotification(Context context, SoundPlayView listener) {
        this.context = context;
        this.listener = listener;
        setup();
    }

    /**
     * 通知栏自定义显示
     */
    private RemoteViews remoteViews;
    /**
     * 通知栏显示通知
     */
    private NotificationCompat.Builder builder;
    /**
     * Glide通知栏图片目标
     */
    private NotificationTarget imageTarget;

    private Notification notification;

    private void setup() {

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        remoteViews = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.sound_notifycation_item_layout);
        builder = new NotificationCompat.Builder(context);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CLOSE);
        // Each instance registers here once, and only destroy undoes it; unregistering a receiver
        // twice throws IllegalArgumentException.
        context.registerReceiver(closeReceiver, filter);

        Intent btIntent = new Intent(ACTION_CLOSE);
        btIntent.putExtra("FLAG", 1);
        PendingIntent intent = PendingIntent.getBroadcast(context, 0, btIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.notify_close,
                intent);
        Intent notificationIntent = new Intent();
        // The target activity is given as a class-name string, so it resolves only if a class with
        // that exact name exists in this package.
        notificationIntent.setComponent(new ComponentName(context.getPackageName(), "cn.com.elrotor.mobile.wxhn.main.MainActivity"));
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, notificationIntent, 0);
        builder.setContent(remoteViews);
        builder.setContentIntent(pendingIntent);
        //通知栏图标
        builder.setSmallIcon(R.mipmap.icon_small);
        // The same remoteViews serves as both the collapsed and the expanded layout, so both views
        // show identical content.
        builder.setCustomBigContentView(remoteViews);
        // 2 is the value of NotificationCompat.PRIORITY_MAX.
        builder.setPriority(2);
    }

    /**
     * 关闭音频播报
     */
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (ACTION_CLOSE.equals(action)) {
                // Removes the notification first, then asks the listener to stop playback.
                cancel();
                listener.stopPlayback();
            }
        }
    };

    public void cancel() {
        notificationManager.cancel(NOTIFY_ID);
    }

    public void show(String title, String description) {
        notification = builder.build();
        builder.setPriority(2);
        remoteViews.setTextViewText(R.id.notify_title, title);
        // Glide's NotificationTarget updates notify_img and re-posts the notification under the
        // same NOTIFY_ID when an image is loaded into it.
        imageTarget = new NotificationTarget(context, remoteViews, R.id.notify_img, notification, NOTIFY_ID);
        // Assignment replaces any flags the builder set with FLAG_NO_CLEAR alone, so clearing all
        // notifications in the shade leaves this one in place.
        notification.flags = Notification.FLAG_NO_CLEAR;
        //发送该通知
        notificationManager.notify(NOTIFY_ID, notification);
    }

    public void showWithFlag(String flag, String title, String description) {
        notification = builder.build();
        builder.setPriority(2);
        // Only this method sets notify_flag; show leaves it untouched, so a flag from an earlier
        // showWithFlag call stays in the shared remoteViews.
        remoteViews.setTextViewText(R.id.notify_flag, flag);
        remoteViews.setTextViewText(R.id.notify_title, title);
        imageTarget = new NotificationTarget(context, remoteViews, R.id.notify_img, notification, NOTIFY_ID);
        notification.flags = Notification.FLAG_NO_CLEAR;
        //发送该通知
        notificationManager.notify(NOTIFY_ID, notification);
    }

    public void destroy(){
        // cancelAll removes every notification this app has posted, not only NOTIFY_ID.
        notificationManager.cancelAll();
        context.unregisterReceiver(closeReceiver);
    }

}
