// Stand-in for the Ximalaya SDK's player-notification builder (not served by the package
// registries). It builds a plain notification that opens the given activity, with the app's
// play/pause and close intents as actions when they were set. The stand-in player never posts it
// (it plays no sound and runs no foreground service).
package com.ximalaya.ting.android.opensdk.player.appnotification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class XmNotificationCreater {

    private static XmNotificationCreater sInstance;

    private PendingIntent mNextPendingIntent;
    private PendingIntent mPrePendingIntent;
    private PendingIntent mStartOrPausePendingIntent;
    private PendingIntent mClosePendingIntent;

    private XmNotificationCreater() {
    }

    public static synchronized XmNotificationCreater getInstanse(Context context) {
        if (sInstance == null) {
            sInstance = new XmNotificationCreater();
        }
        return sInstance;
    }

    public Notification initNotification(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        // FLAG_IMMUTABLE (API 23) is required from API 31 on; older systems ignore the bit.
        PendingIntent content = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int icon = context.getApplicationInfo().icon;
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_media_play)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentIntent(content)
                .setOngoing(true);
        addAction(builder, android.R.drawable.ic_media_previous, "Previous", mPrePendingIntent);
        addAction(builder, android.R.drawable.ic_media_play, "Play/Pause", mStartOrPausePendingIntent);
        addAction(builder, android.R.drawable.ic_media_next, "Next", mNextPendingIntent);
        addAction(builder, android.R.drawable.ic_menu_close_clear_cancel, "Close", mClosePendingIntent);
        return builder.build();
    }

    private static void addAction(Notification.Builder builder, int icon, String title, PendingIntent intent) {
        if (intent != null) {
            builder.addAction(icon, title, intent);
        }
    }

    public void setNextPendingIntent(PendingIntent pendingIntent) {
        mNextPendingIntent = pendingIntent;
    }

    public void setPrePendingIntent(PendingIntent pendingIntent) {
        mPrePendingIntent = pendingIntent;
    }

    public void setStartOrPausePendingIntent(PendingIntent pendingIntent) {
        mStartOrPausePendingIntent = pendingIntent;
    }

    public void setClosePendingIntent(PendingIntent pendingIntent) {
        mClosePendingIntent = pendingIntent;
    }
}
