/*
 * Posts a notification while the room screen is in the background, and a tap brings that same
 * screen back. showNotification() creates the channel on Android 8 and up, builds a PendingIntent
 * aimed at the activity's own class, and posts under one fixed id. cancelNotification() removes it
 * by that id. Because the id never changes, a new notification replaces the old one instead of
 * stacking.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.bean.AnchorInfo;

/**
 * 直播间切到后台时的通知栏提示：点击回到正在看的直播间。
 */
public class NotificationExtend {

	/**
	 * One id for both posting and cancelling, and also used as the PendingIntent request code.
	 */
	public static final int NOTIFICATION_ID = 0x6901;
	/**
	 * Channel id for Android 8 and up; creating it again with the same id does not add a second
	 * channel.
	 */
	private static final String CHANNEL_ID = "nslive_room";

	private final Activity mActivity;

	public NotificationExtend(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 显示“正在观看 XX 的直播”的通知，点击把直播间界面带回前台。
	 */
	public void showNotification(AnchorInfo anchor) {
		NotificationManager manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		// No notification is posted without a notification service or an anchor.
		if (manager == null || anchor == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					mActivity.getString(R.string.live_notification_channel), NotificationManager.IMPORTANCE_LOW);
			manager.createNotificationChannel(channel);
		}
		// Targets the activity's own class. SINGLE_TOP and REORDER_TO_FRONT bring the existing
		// room screen forward instead of opening a new one.
		Intent intent = new Intent(mActivity, mActivity.getClass());
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// UPDATE_CURRENT lets a later call refresh the intent behind the same request code.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= 23) {
			// Newer Android versions require PendingIntents to declare mutability, and this one is
			// never changed, so it is immutable.
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent pending = PendingIntent.getActivity(mActivity, NOTIFICATION_ID, intent, flags);
		// With no nickname the text falls back to the room id, for example 12345 becomes "12345".
		String nickname = anchor.getNickname() == null ? "" + anchor.getRid() : anchor.getNickname();
		// Auto-cancel removes the notification when it is tapped, and not ongoing lets the user
		// swipe it away.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mActivity, CHANNEL_ID)
				.setSmallIcon(R.drawable.ns_live_logo)
				.setContentTitle(mActivity.getString(R.string.live_notification_title))
				.setContentText(mActivity.getString(R.string.live_notification_text, nickname))
				.setContentIntent(pending)
				.setAutoCancel(true)
				.setOngoing(false);
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	/**
	 * 回到直播间或离开时去掉通知。
	 */
	public void cancelNotification() {
		NotificationManager manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) {
			manager.cancel(NOTIFICATION_ID);
		}
	}
}
