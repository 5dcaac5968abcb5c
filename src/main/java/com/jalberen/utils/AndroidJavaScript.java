/*
 * Exposes methods that page JavaScript in a WebView can call to close the hosting Activity with
 * RESULT_OK, either after registration or when departure is allowed. The Activity is held through
 * a WeakReference, so the bridge alone does not keep it reachable.
 */
package com.jalberen.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.jalberen.app.SampleApplicationLike;

import java.lang.ref.WeakReference;

/**
 *  用于webview js 中安卓交互方法
 */

public class AndroidJavaScript {

    private WeakReference<Activity> mReference;
    private Context mAppContext;
    private Handler mHandler;

    public AndroidJavaScript(Activity context, Handler handler){
        mAppContext = SampleApplicationLike.getInstance().getApplication();
        mReference = new WeakReference<>(context);
        mHandler = handler;
    }

    @JavascriptInterface
    public void registerSuccess(){
        // Nothing happens once the Activity has been garbage collected.
        if(mReference != null && mReference.get() != null ){
            Activity activity = mReference.get();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    //控制是否可以出车
    @JavascriptInterface
    public void allowStart(boolean isAllow) {
        if(mReference != null && mReference.get() != null ){
            Activity activity = mReference.get();
        if(isAllow){
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }else{
            // When departure is refused, only a toast is shown and the page stays open.
            ToastUtil.toast("提交失败，不允许出车");
        }
        }
    }


}
