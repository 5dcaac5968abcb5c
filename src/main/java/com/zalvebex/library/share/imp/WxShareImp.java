/*
 * Sends text and web-page shares to WeChat through the shared WeChat API. Each share call first
 * saves its listener in mListener, which WXHelperActivity later fetches through
 * getWxActivityListener to deliver the result. The call then validates its input, wraps a
 * WXMediaMessage in a SendMessageToWX.Req and calls sendReq. Failures found here go straight to
 * the listener with local codes, while the outcome of a sent request arrives later through
 * WXHelperActivity.
 */
package com.zalvebex.library.share.imp;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zalvebex.library.SmartApiManager;
import com.zalvebex.library.login.inf.WxResultListener;
import com.zalvebex.library.share.wx.WxShareOption;
import com.zalvebex.library.utils.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class WxShareImp implements WxShareOption {

    /**
     * Only the latest share's listener is kept; starting a new share before the previous result
     * arrives replaces it.
     */
    private WxResultListener mListener;

    /**
     * Thumbnail edge in pixels; images are scaled to a 150 by 150 square whatever their aspect
     * ratio.
     */
    private static final int THUMB_SIZE = 150;

    @Override
    public boolean isWXAppInstalled() {
        if(SmartApiManager.getInstance().getWxApi() != null){
            return SmartApiManager.getInstance().getWxApi().isWXAppInstalled();
        }
        // Treated as installed when no API exists, leaving the send step to report -5.
        return true;
    }

    @Override
    public WxResultListener getWxActivityListener() {
        return mListener;
    }


    @Override
    public void shareTextToWx(String text, int requestCode, WxResultListener listener) {
        // Saved before any check so WXHelperActivity can find it when the result comes back.
        mListener = listener;
        // These early exits apply only when a listener is given.
        if(TextUtils.isEmpty(text) && listener != null){
            listener.onError(-8,"微信发送文本信息为空");
            return;
        }

        if(!isWXAppInstalled() && listener != null){
            listener.onError(-9,"未安装微信");
            return;
        }

        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request with the type plus the current milliseconds.
        req.transaction = buildTransaction("text");
        req.message = msg;
        // requestCode is used as the WeChat scene, which selects where the message is posted.
        req.scene = requestCode;
        if(SmartApiManager.getInstance().getWxApi() != null) {
            SmartApiManager.getInstance().getWxApi().sendReq(req);
        }else if(listener != null){
            listener.onError(-5,"微信API is null");
        }
    }

    @Override
    public void shareImageToWx(String appName, String appDescription, String imagePath, int requestCode, WxResultListener listener) {

    }

    @Override
    public void shareUrlToWx(String url, String title, String description, Bitmap image, int requestCode, boolean showLoading, WxResultListener listener) {
        mListener = listener;
        // As in QqShareImp, the install check runs only when showLoading is true.
        if(showLoading && !isWXAppInstalled()){
            if(mListener != null){
                mListener.onError(-9,"未安装微信");
                return;
            }
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // 设置缩略图
        if(image != null) {
            Bitmap thumb = Bitmap.createScaledBitmap(image, THUMB_SIZE, THUMB_SIZE, true);
            // createScaledBitmap can return the same bitmap when no scaling is needed, so the
            // source is recycled only when a separate copy exists; the caller's bitmap must not be
            // used after this call.
            if(thumb != image && !image.isRecycled())image.recycle();
            msg.thumbData = Util.bmpToByteArray(thumb, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = requestCode;
        if(SmartApiManager.getInstance().getWxApi() != null) {
            SmartApiManager.getInstance().getWxApi().sendReq(req);
        }else if(listener != null){
            listener.onError(-5,"微信API is null");
        }
    }

    private String buildTransaction(final String type) {
        // With type "webpage" at 1234 ms this gives "webpage1234"; a null type gives just "1234".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void shareVideoToWx(String title, String description, String videoUrl, String thumbImageUrl, int requestCode, WxResultListener listener) {

    }

    @Override
    public void shareMusicToWx(String title, String description, String musicUrl, String MusicAlbumSmallCover, int requestCode, WxResultListener listener) {

    }
}
