/*
 * Contract for upload handlers that hold current and next data, run, pass control on, report bad
 * data and are torn down.
 */
package com.jalberen.utils.upload.inter;

import com.jalberen.utils.upload.bean.BaseAliYunUpload;

/**
 * Desc: 上传到阿里云接口的管理器
 */
public interface IAliYunUploadHandler<T extends BaseAliYunUpload> {
    void setNextHandleData(T nextHandleData);

    void setCurrentHandleData(T currentHandleData);

    T getCurrentHandleData();

    void execute();

    void executeNextHandle();

    void dataError();

    void onDestroy();
}
