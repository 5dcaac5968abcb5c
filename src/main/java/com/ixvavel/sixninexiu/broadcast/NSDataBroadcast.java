/*
 * Wraps the app's local broadcast manager so callers send and receive broadcasts as an action
 * string, an int type and an optional Bundle. sendBroadcast packs the action and type into extras
 * beside the caller's Bundle. Receivers built by getReceiver unpack those same extras before
 * calling a DataBroadcasterListener. A receiver must be registered with a filter matching the
 * action and later passed to unregisterReceiver.
 */
package com.ixvavel.sixninexiu.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * NSDataBroadcast
 *         通过NSLocalBroadcastManager实现数据广播管理。
 *
 */

public class NSDataBroadcast {
    /**
     * Type handed to listeners when the received Intent carries no "type" extra.
     */
    public static final int TYPE_OPERATION_DEFAULT = 1048581;
    private NSLocalBroadcastManager manager = null;

    /**
     * 获取数据广播实例
     * @param context
     */
    public NSDataBroadcast(Context context) {
        manager = NSLocalBroadcastManager.getInstance(context);
    }

    /**
     * 注册一个广播
     * @param receiver 接收者
     * @param filter   intentFilter
     */
    public void registerReceiver(BroadcastReceiver receiver,
                                 IntentFilter filter) {
        if (manager != null) {
            manager.registerReceiver(receiver, filter);
        }
    }

    /**
     * 获取一个BroadcastReceiver
     * @param listener 广播接受监听者
     * @return
     */
    public BroadcastReceiver getReceiver(final DataBroadcasterListener listener) {
        // The returned receiver is not yet registered; pass it to registerReceiver with a filter
        // for the wanted action. The listener gets the whole extras Bundle, which also holds the
        // action and type keys.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (listener != null) {
                    String action = intent.getStringExtra("action");
                    int type = intent.getIntExtra("type", TYPE_OPERATION_DEFAULT);
                    listener.onReceive(action, type, intent.getExtras());
                }
            }
        };
        return receiver;
    }

    /**
     * 发送一个广播
     * @param action 广播的ACTION
     * @param type   广播的类型
     * @param bundle 广播附带的数据
     */
    public void sendBroadcast(String action, int type, Bundle bundle) {
        Intent intent = new Intent();
        //手动设置Intent的action
        intent.setAction(action);
        //将Bundle交给Intent对象
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // These are written after the caller's Bundle, so a Bundle key named action or type is
        // overwritten; e.g. a Bundle holding type=7 sent with type 3 arrives with type 3.
        intent.putExtra("action", action);
        intent.putExtra("type", type);
        manager.sendBroadcast(intent);
    }

    /**
     * 发送一个广播，数据包为NULL
     * @param action  广播action
     * @param type    广播type
     */
    public void sendBroadcast(String action, int type) {
        sendBroadcast(action, type, null);
    }

    /**
     * 注销广播
     * @param receiver 广播接受者
     */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    /**
     * DataBroadcasterListener
     * @description 数据广播接受者监听接口
     * 
     */
    public interface DataBroadcasterListener {
        public void onReceive(String action, int type, Bundle data);
    }
}
