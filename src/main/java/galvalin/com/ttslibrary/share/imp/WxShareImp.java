/*
 * Sends text and webpage shares to WeChat through the shared API object and remembers the listener
 * of the latest call. WeChat reports the outcome later, and the remembered listener is handed out
 * through getWxActivityListener. A second share started before the first one returns therefore
 * takes over the callbacks.
 */
package galvalin.com.ttslibrary.share.imp;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import galvalin.com.ttslibrary.SmartApiManager;
import galvalin.com.ttslibrary.login.inf.WxResultListener;
import galvalin.com.ttslibrary.share.wx.WxShareOption;
import galvalin.com.ttslibrary.utils.Util;

public class WxShareImp implements WxShareOption {

    //微信缩略图Size
    private static final int THUMB_SIZE = 150;

    /**
     * Set at the start of each share call, before any check, so even a rejected share replaces the
     * previous listener.
     */
    private WxResultListener mListener;

    @Override
    public boolean isWXAppInstalled() {
        // With no API object the check answers true, leaving the share methods to report the
        // missing API as -5.
        if (SmartApiManager.getInstance().getWxApi() != null) {
            return SmartApiManager.getInstance().getWxApi().isWXAppInstalled();
        } else return true;
    }

    @Override
    public WxShareOption login() {
        return null;
    }

    @Override
    public void shareTextToWx(String text, int scene, WxResultListener listener) {
        mListener = listener;
        if (TextUtils.isEmpty(text)) {
            if (listener != null) {
                listener.onError(-8, "微信发送文本信息为空");
                return;
            }
        }

        // An absent WeChat app is reported as -9.
        if (!isWXAppInstalled()) {
            if (listener != null) {
                listener.onError(-9, "未安装微信");
                return;
            }
        }

        //初始化一个WXTextObject对象，填写分享的文本
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        //用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text"); //transaction字段用于唯一标识一个请求
        req.message = msg;
        /***
         * 调用api接口, 发送数据到微信
         * 发送分享命令 COMMAND_SENDMESSAGE_TO_WX
         */
        //聊天界面    WXSceneSession = 0;
		/*朋友圈      WXSceneTimeline  = 1;*/
        //收藏   	  WXSceneFavorite  = 2;
        req.scene = scene;
        // sendReq only dispatches the request; the result arrives later through WeChat's callback
        // activity, not here.
        if (SmartApiManager.getInstance().getWxApi() != null) {
            SmartApiManager.getInstance().getWxApi().sendReq(req);
        } else if (listener != null) {
            listener.onError(-5, "微信API is null");
        }
    }


    @Override
    public void shareUrlToWx(String webpageUrl, String title, String content, Bitmap image, int scene, WxResultListener listener) {
        mListener = listener;
        if (!isWXAppInstalled()) {
            if (listener != null) {
                listener.onError(-9, "未安装微信");
                return;
            }
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        // Scales the thumbnail to 150x150 with filtering, ignoring the original aspect ratio.
        Bitmap thumb = image == null ? null : Bitmap.createScaledBitmap(image, THUMB_SIZE, THUMB_SIZE, true);
        // Recycles the caller's bitmap after scaling unless createScaledBitmap returned the same
        // object, which it can do when the size already matches; the caller must not use image
        // after this call.
        if (image != null && image != thumb && !image.isRecycled()) {//释放之前的bitmap
            image.recycle();
        }
        if (thumb != null) {
            msg.thumbData = Util.bmpToByteArray(thumb, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage"); //transaction字段用于唯一标识一个请求
        req.message = msg;
        /**
         * 调用api接口, 发送数据到微信
         * 发送分享命令 COMMAND_SENDMESSAGE_TO_WX
         */
		/*朋友圈      WXSceneTimeline  = 1;*/
        req.scene = scene;
        if (SmartApiManager.getInstance().getWxApi() != null) {
            SmartApiManager.getInstance().getWxApi().sendReq(req);
        } else if (listener != null) {
            listener.onError(-5, "微信API is null");
        }
    }

    @Override
    public void shareImageToWx(String filePath, String title, String content, int scene, WxResultListener listener) {

    }

    @Override
    public void shareMusicToWx(String musicUrl, String musicDataUrl, String title, String content, int scene, WxResultListener listener) {

    }

    @Override
    public void shareVideoToWx(String videoUrl, String videoLowBandUrl, String title, String content, int scene, WxResultListener listener) {

    }

    @Override
    public WxResultListener getWxActivityListener() {
        // Returns whichever listener the latest text or URL share stored; this is null before any
        // share.
        return mListener;
    }

    private String buildTransaction(final String type) {
        // Appends the millisecond clock to the type, such as "webpage" followed by the digits; a
        // null type gives just the digits. Two calls of the same type in the same millisecond
        // produce equal IDs.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
