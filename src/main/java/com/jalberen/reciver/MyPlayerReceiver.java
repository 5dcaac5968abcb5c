/*
 * Handles two notification actions through the player manager obtained from the application
 * context. ACTION_CLOSE pauses playback if needed and posts CLOSE_RADIO_NOTIFYCATION.
 * ACTION_PAUSE_START toggles between play and pause. Any other action is ignored.
 */
package com.jalberen.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalberen.EventBus.EventBusUtil;
import com.jalberen.EventBus.EventCode;
import com.jalberen.EventBus.MessageEvent;
import com.jalberen.inf.SimplePlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

/**
 * 播放器通知栏的按钮：关闭（暂停并通知电台页隐藏播放条）、播放/暂停
 */
public class MyPlayerReceiver extends BroadcastReceiver {

    public static final String ACTION_CLOSE = "com.jalberen.Action_Close";
    public static final String ACTION_PAUSE_START = "com.jalberen.Action_PAUSE_START";

    @Override
    public void onReceive(Context context, Intent intent) {
        final XmPlayerManager playerManager = XmPlayerManager.getInstance(context.getApplicationContext());
        if (ACTION_CLOSE.equals(intent.getAction())) {
            if (playerManager.isPlaying()) {
                // 播放器随后才回调暂停，电台页收到暂停会再显示播放条，所以等暂停回调之后再通知隐藏
                playerManager.addPlayerStatusListener(new SimplePlayerStatusListener() {
                    @Override
                    public void onPlayPause() {
                        // The listener removes itself on the first pause, so the event is sent
                        // once and later pauses do not post it again.
                        playerManager.removePlayerStatusListener(this);
                        EventBusUtil.sendEvent(new MessageEvent<>(EventCode.CLOSE_RADIO_NOTIFYCATION));
                    }
                });
                // pause is called only after the listener is registered, so its pause callback
                // cannot be missed.
                playerManager.pause();
            } else {
                // Playback is already stopped, so no pause callback will come; the event is posted
                // directly.
                EventBusUtil.sendEvent(new MessageEvent<>(EventCode.CLOSE_RADIO_NOTIFYCATION));
            }
        } else if (ACTION_PAUSE_START.equals(intent.getAction())) {
            if (playerManager.isPlaying()) {
                playerManager.pause();
            } else {
                playerManager.play();
            }
        }
    }
}
