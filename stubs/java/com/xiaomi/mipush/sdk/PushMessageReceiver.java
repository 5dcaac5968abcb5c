// Stand-in for the Xiaomi push client's PushMessageReceiver (not served by the package registries;
// the push service, a server that commands devices, is not rebuilt here). The app subclasses it and
// declares the subclass as a receiver in its manifest. A run or test playing the push service sends
// ACTION_CLICKED (the message's content in EXTRA_CONTENT) to the receiver, explicitly by its class,
// as when the user taps the notification; onReceive turns it into onNotificationMessageClicked.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_CLICKED = "com.xiaomi.mipush.sdk.stand_in.CLICKED";
    public static final String EXTRA_CONTENT = "content";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_CLICKED.equals(intent.getAction())) {
            onNotificationMessageClicked(context, new MiPushMessage(intent.getStringExtra(EXTRA_CONTENT)));
        }
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    /**
     * This stub never calls this, while the real receiver gets it when a notification message
     * arrives.
     */
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }
}
