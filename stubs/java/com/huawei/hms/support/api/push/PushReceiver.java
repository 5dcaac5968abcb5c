// Stand-in for the Huawei push client's PushReceiver (not served by the package registries; the
// push service, a server that commands devices, is not rebuilt here). The app subclasses it and
// declares the subclass as a receiver in its manifest. onReceive turns the broadcasts below into
// the callbacks: the stand-in HMSAgent sends ACTION_TOKEN, and a run or test playing the push
// server can send ACTION_MESSAGE (the payload bytes in EXTRA_MESSAGE) or ACTION_EVENT (extras as
// the push carried them) to the receiver, explicitly by its class.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_TOKEN = "com.huawei.hms.support.api.push.stand_in.TOKEN";
    public static final String ACTION_MESSAGE = "com.huawei.hms.support.api.push.stand_in.MESSAGE";
    public static final String ACTION_EVENT = "com.huawei.hms.support.api.push.stand_in.EVENT";
    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_MESSAGE = "push_message";

    public enum Event {
        NOTIFICATION_OPENED
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (ACTION_TOKEN.equals(action)) {
            onToken(context, extras.getString(EXTRA_TOKEN), extras);
        } else if (ACTION_MESSAGE.equals(action)) {
            byte[] message = extras.getByteArray(EXTRA_MESSAGE);
            onPushMsg(context, message != null ? message : new byte[0], extras);
        } else if (ACTION_EVENT.equals(action)) {
            onEvent(context, Event.NOTIFICATION_OPENED, extras);
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
