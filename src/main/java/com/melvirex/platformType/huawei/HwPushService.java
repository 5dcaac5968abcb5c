/*
 * Receives Huawei push callbacks: tokens, pass-through message bytes, events and channel state. A
 * non-empty token is stored in a static field. It is then forwarded, with PushFactory's platform
 * code, to the SyncDeviceInfo in the SmartPushManager configuration when both exist. The other
 * callbacks log what they receive.
 */
package com.melvirex.platformType.huawei;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.support.api.push.PushReceiver;
import com.melvirex.PushFactory;
import com.melvirex.SmartPushManager;
import com.melvirex.utils.LogUtils;

/**
 * @描述:华为透传消息接收接口
 */

public class HwPushService extends PushReceiver {

    public static final String TAG = "HuaweiPushRevicer";
    public static String huaweiToken = "";

    // token 获取回调
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        LogUtils.e(TAG, "belongId为:" + belongId);
        LogUtils.e(TAG, "Token为:" + token);
        // Stored before the emptiness check, so an empty token also replaces the previous value.
        huaweiToken = token;

        if (!TextUtils.isEmpty(token)) {
            // A token that arrives before SmartPushManager.init, or when no SyncDeviceInfo was
            // set, is dropped here instead of throwing.
            if (SmartPushManager.getInstance().getInitConfiguration() != null && SmartPushManager.getInstance().getInitConfiguration().getSyncDeviceInfo() != null) {
                //同步设置信息
                SmartPushManager.getInstance().getInitConfiguration().getSyncDeviceInfo().onSyncDeviceInfo(context, PushFactory.getPlatform(), token);
            }
        }
    }

    // 消息体的获取
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {

        try {
            // Decodes the payload as UTF-8. A failure is caught and printed, and false is returned
            // in either case.
            String content = new String(msg, "UTF-8");
            LogUtils.e(TAG, "收到PUSH透传消息,消息内容为:" + content);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
        String srt = extras.getString("pushMsg");
        LogUtils.e(TAG, "msg=" + srt);
    }

    // PUSH通道状态的获取
    @Override
    public void onPushState(Context context, boolean pushState) {
        LogUtils.e(TAG, "Push连接状态为:" + pushState);
    }

}
