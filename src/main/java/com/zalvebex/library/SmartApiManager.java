/*
 * Lazily creates and caches the QQ SDK object (Tencent) and the WeChat SDK object (IWXAPI) from
 * the configuration stored in InitManager, and forwards QQ activity results to listeners reached
 * through SmartLibrary. Both getters follow one pattern. When nothing is cached, they need a
 * configuration, an InitConfig with a non-empty app id, and a non-null Context. If any of these is
 * missing, they log and return null, and the next call tries again. Once an object is created, it
 * is reused even if InitManager later receives a different configuration.
 */
package com.zalvebex.library;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zalvebex.library.utils.LogUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class SmartApiManager {
    /**
     * Null until getQqApi succeeds; nothing in this class resets it afterwards.
     */
    private Tencent mTencent;

    /**
     * Null until getWxApi succeeds, then reused for every later call.
     */
    private IWXAPI mWxApi;

    private static class SingletonHolder {
        private static final SmartApiManager sInstance = new SmartApiManager();
    }

    public static SmartApiManager getInstance() {
        return SmartApiManager.SingletonHolder.sInstance;
    }

    private SmartApiManager() {
    }

    public Tencent getQqApi() {
        LogUtils.e( "getQqApi is process" );
        if ( mTencent == null ) {
            InitConfiguration initConfiguration = InitManager.getInstance().getInitConfiguration();
            if ( initConfiguration != null && initConfiguration.getInitConfig() != null ) {
                if ( TextUtils.isEmpty( initConfiguration.getInitConfig().getQqId() ) ) {
                    LogUtils.e( "QQId is null" );
                } else {
                    if ( initConfiguration.getContext() != null ) {
                        mTencent = Tencent.createInstance( initConfiguration.getInitConfig().getQqId(),
                                initConfiguration.getContext() );
                        LogUtils.e( "create  Tencent is success" );
                    } else {
                        LogUtils.e( "initConfiguration.getActivity() is null" );
                    }
                }
            } else {
                LogUtils.e(  "InitConfiguration or InitConfig is null" );
            }
        } else {
            LogUtils.e(  "Tencent is alread exist" );
        }
        return mTencent;
    }

    public IWXAPI getWxApi() {
        LogUtils.e( "getWxApi is process" );
        if ( mWxApi == null ) {
            InitConfiguration initConfiguration = InitManager.getInstance().getInitConfiguration();
            if ( initConfiguration != null && initConfiguration.getInitConfig() != null ) {
                if ( TextUtils.isEmpty( initConfiguration.getInitConfig().getWxId() ) ) {
                    LogUtils.e( "WXId is null" );
                } else {
                    if ( initConfiguration.getContext() != null ) {
                        // The factory call and registerApp use the same WX id. Registration
                        // happens only right after creation, because later calls return the cached
                        // object.
                        mWxApi = WXAPIFactory.createWXAPI(
                                InitManager.getInstance().getInitConfiguration().getContext(),
                                initConfiguration.getInitConfig().getWxId(), true );
                        mWxApi.registerApp( initConfiguration.getInitConfig().getWxId() );
                        LogUtils.e( "create WxApi is success" );
                    } else {
                        LogUtils.e( "initConfiguration.getActivity() is null" );
                    }
                }
            } else {
                LogUtils.e(  "InitConfiguration or InitConfig is null" );
            }
        } else {
            LogUtils.e(  "WxApi is alread exist" );
        }
        return mWxApi;
    }

    /**
     * Only request codes 11101 and 10103 are handled, and any other result is ignored. Each branch
     * calls SmartLibrary.with(activity), which also replaces SmartLibrary's current source with
     * this activity.
     */
    public void onActivityResult( Activity activity , int requestCode, int resultCode, Intent intent ) {
        if ( requestCode == 11101 ) {
            // 登录回调
            LogUtils.e("onActivityResult login requestCode===" + requestCode );
            // The login listener is passed to Tencent.handleResultData only when it is non-null.
            if ( SmartLibrary.with( activity ).login()
                    .qqLogin().getIUiListener() != null ) {
                Tencent.handleResultData( intent,
                        SmartLibrary.with( activity ).login()
                                .qqLogin().getIUiListener() );
            }
        } else if ( requestCode == 10103 ){
            // 分享回调
            LogUtils.e("onActivityResult share requestCode===" + requestCode );
            // The share result is dispatched only when the share listener is non-null.
            if ( SmartLibrary.with( activity ).share()
                            .qqShare().getIUiListener() != null ) {
                Tencent.handleResultData( intent,
                        SmartLibrary.with( activity ).share()
                                .qqShare().getIUiListener() );
            }
        }
    }
}
