/*
 * Uploads the whole file in one put request. BaseAliYunUploadHandler.execute calls uploadFile on
 * an io thread right after initAliYunInfo has built the client. The request uses the bucket, the
 * object key from getAliYunServerPath and the local file path. The SDK callback then completes or
 * errors the Rx subscriber, and the base class turns that into onSuccess or onFail on the main
 * thread. The returned task is kept so that onDestroy can cancel it.
 */
package com.jalberen.utils.upload.imp.upload.core;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.upload.callback.SimpleAliYunUploadCallBack;
import com.jalberen.utils.upload.exception.AliYunUploadException;
import com.jalberen.utils.upload.util.GetExceptionMesageUtil;

import rx.Subscriber;

/***
 * 类描述: 异步的上传处理。
 * 通过 {@link BaseAliYunUploadHandler.Builder} 创建。
 */
public class AsyncAliYunUploadHandler extends BaseAliYunUploadHandler<SimpleAliYunUploadCallBack> {

    /**
     * Replaced on every upload, so only the latest request can be cancelled.
     */
    private OSSAsyncTask task;

    @Override
    public void uploadFile(Subscriber<? super String> subscriber) {
        // If no client was built, for example because there was no credential data, nothing is
        // signalled. The Observable then emits nothing, and neither callback method runs.
        if(getOss() == null) {
            return;
        }
        PutObjectRequest put = new PutObjectRequest(getBucketName(), getAliYunServerPath(),getFilePath());
        DriverLogUtils.i("ossUpload","bucketName = " + getBucketName());
        DriverLogUtils.i("ossUpload","objectKey = " + getAliYunServerPath());
        DriverLogUtils.i("ossUpload","uploadFilePath = " + getFilePath());

        task = getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Completion makes the base observer run the next handler and then call onSuccess.
                subscriber.onCompleted();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // The message comes from GetExceptionMesageUtil. The wrapped exception is the
                // client one when it is present, otherwise the service one, so callers can tell a
                // local or network failure from a server rejection.
                String exception = GetExceptionMesageUtil.getUploadExceptionMessage(request,clientException,serviceException);
                AliYunUploadException aliYunUploadException = new AliYunUploadException(exception);
                if(clientException != null) {
                    aliYunUploadException.setException(clientException);
                } else {
                    aliYunUploadException.setException(serviceException);
                }

                subscriber.onError(aliYunUploadException);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy first unsubscribes and clears the callback. Cancelling the SDK task then
        // stops the transfer itself.
        if(task != null) {
            task.cancel();
        }
    }
}
