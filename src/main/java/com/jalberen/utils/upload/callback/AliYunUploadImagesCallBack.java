package com.jalberen.utils.upload.callback;

import java.util.List;

/***
 * 类描述: 多张图片上传的回调。
 */
public abstract class AliYunUploadImagesCallBack extends AbsCallBack {

    /**
     * 完成的回调。
     */
    public abstract void onFinish(List<String> aliUploadUrls);

    /**
     * 错误的回调。
     */
    public abstract void onFail(List<String> aliUploadUrls, Throwable e, String message);

    /**
     * 执行的回调。
     */
    public abstract void onProcess(List<String> aliUploadUrls);
}
