/*
 * Turns MiPush notification clicks and arrivals into PushInfo objects and broadcasts them, under
 * the matching SmartPushManager action, to this app's own package only. The message content is
 * read as a JSON object; missing keys stay null, and an empty businessParams is left unset.
 */
package com.melvirex.platformType.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvirex.SmartPushManager;
import com.melvirex.bean.PushInfo;
import com.melvirex.utils.LogUtils;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述:小米消息接收,通知栏点击与消息到达时把消息内容转成PushInfo广播给应用
 */
public class XiaomiMessageReceiver extends PushMessageReceiver {

    private static final String TAG = "XiaomiMessageReceiver";

    // 通知栏点击
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        send(context, SmartPushManager.ACTION_PUSH_CLICK, message);
    }

    // 通知消息到达
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        send(context, SmartPushManager.ACTION_PUSH_RECEIVE, message);
    }

    private void send(Context context, String action, MiPushMessage message) {
        LogUtils.e(TAG, "消息内容为:" + message.getContent());
        PushInfo pushInfo = new PushInfo();
        try {
            JSONObject jsonObject = new JSONObject(message.getContent());
            String businessParams = jsonObject.optString("businessParams");
            // optString gives "" when the key is absent. "{}" is also skipped, so BusinessParams
            // stays null rather than becoming an all-default object.
            if (!TextUtils.isEmpty(businessParams) && !"{}".equals(businessParams)) {
                pushInfo.setBusinessParams(new Gson().fromJson(businessParams, PushInfo.BusinessParams.class));
            }
            // The null fallback keeps a missing key as null instead of "".
            pushInfo.setTitle(jsonObject.optString("title", null));
            pushInfo.setContent(jsonObject.optString("content", null));
            pushInfo.setJumpUrl(jsonObject.optString("jumpUrl", null));
            pushInfo.setJumpType(jsonObject.optString("jumpType", null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // setPackage limits delivery to receivers in this app.
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName())
                .putExtra(SmartPushManager.PUSH_EXTRA_DATA, pushInfo));
    }
}
