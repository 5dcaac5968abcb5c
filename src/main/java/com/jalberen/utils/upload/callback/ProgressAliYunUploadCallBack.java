package com.jalberen.utils.upload.callback;

/***
 * 类描述: 除了成功和失败的回调以外，还需要监听进度更新。  <br />
 */
public abstract class ProgressAliYunUploadCallBack extends SimpleAliYunUploadCallBack {

    /***
     * 上传文件进度的回调。
     */
    public abstract void onNext(String percent);
}
