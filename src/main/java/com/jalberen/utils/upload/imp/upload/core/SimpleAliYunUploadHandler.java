/*
 * Uploads one local file to an OSS bucket in a single blocking put and reports the outcome to an
 * RxJava Subscriber. The bucket, object key and local path come from the base handler's getters.
 * On success the otherHander hook runs before onCompleted, so subclasses can add a step. On a
 * client or service failure the SDK exception is wrapped in an AliYunUploadException with a
 * formatted message and sent to onError.
 */
package com.jalberen.utils.upload.imp.upload.core;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.upload.callback.ProgressAliYunUploadCallBack;
import com.jalberen.utils.upload.exception.AliYunUploadException;
import com.jalberen.utils.upload.util.GetExceptionMesageUtil;

import rx.Subscriber;

/**
 * @Description: 最为最基本的文件上传
 */
public class SimpleAliYunUploadHandler extends BaseAliYunUploadHandler<ProgressAliYunUploadCallBack> {


    @Override
    public void uploadFile(Subscriber<? super String> subscriber) {
        // With no OSS client the method returns before any subscriber call, so neither onCompleted
        // nor onError is delivered.
        if(null == getOss()){
            return;
        }

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(getBucketName(), getAliYunServerPath(), getFilePath());

        try {
            PutObjectResult putResult = getOss().putObject(put);
            // The hook runs before onCompleted, so subclass work finishes before the subscriber
            // sees completion.
            otherHander();
            subscriber.onCompleted();
            DriverLogUtils.i("geny", "UploadSuccess = " + putResult.getServerCallbackReturnBody());

            DriverLogUtils.i("geny", "ETag" + putResult.getETag());
            DriverLogUtils.i("geny", "RequestId" + putResult.getRequestId());

        } catch (ClientException e) {
            // Only the client exception is passed, so the message holds just the
            // "ClientException:" section.
            String message = GetExceptionMesageUtil.getUploadExceptionMessage(null, e, null);
            AliYunUploadException aliYunUploadException = new AliYunUploadException(message);
            aliYunUploadException.setException(e);
            subscriber.onError(aliYunUploadException);
        } catch (ServiceException e) {
            String message = GetExceptionMesageUtil.getUploadExceptionMessage(null, null, e);
            AliYunUploadException aliYunUploadException = new AliYunUploadException(message);
            aliYunUploadException.setException(e);
            subscriber.onError(aliYunUploadException);
        }
    }

    /**
     * 其它处理
     */
    public void otherHander() {
    }
}
