package com.jalberen.utils.upload.callback;

/***
 * 类描述: 只监听成功和失败的执行结果。
 */
public abstract class SimpleAliYunUploadCallBack extends AbsCallBack {

    /**
     * 成功的回调。
     */
    public abstract void onSuccess(String bucketName, String objectKey, String aliUploadUrls);

    /**
     * 错误的回调。
     */
    public abstract void onFail(Throwable e, String message);

}
