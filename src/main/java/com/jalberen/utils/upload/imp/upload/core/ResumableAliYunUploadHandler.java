/*
 * Uploads in parts that can resume, and reports progress. Part records are kept in an oss_record
 * directory on external storage, so an interrupted upload of the same file can continue. An
 * existing empty file is rejected before any request is made. Progress goes to the callback's
 * onNext as a string. Completion and failure reach the subscriber exactly as in the single put
 * upload.
 */
package com.jalberen.utils.upload.imp.upload.core;

import android.os.Environment;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.jalberen.utils.CommonUtils;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.upload.callback.ProgressAliYunUploadCallBack;
import com.jalberen.utils.upload.exception.AliYunUploadException;
import com.jalberen.utils.upload.util.GetExceptionMesageUtil;

import java.io.File;

import rx.Subscriber;

/***
 * 类描述: 断点的上传处理。
 * 上传过程中会回调上传的进度。</br>
 */
public class ResumableAliYunUploadHandler extends BaseAliYunUploadHandler<ProgressAliYunUploadCallBack> {

    private OSSAsyncTask task;

    @Override
    public void uploadFile(Subscriber<? super String> subscriber) {
        if(getOss() == null) {
            return;
        }

        // A running task from an earlier call is cancelled first, so one handler drives at most
        // one transfer.
        if(task != null) {
            task.cancel();
        }

        //记录文件上传进度到本地的oss_record目录
        String recordPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/oss_record/";

        File file = new File(recordPath);
        // The result of mkdirs is not checked.
        if(!file.exists()){
            file.mkdirs();
        }

        File uploadFile = new File(getFilePath());
        // Only an existing file of length 0 is rejected here; a missing file still goes on to the
        // request.
        if(uploadFile.exists() && uploadFile.length() == 0) {
            String emptiyFileError = getFilePath() + " 录音文件为空，有可能是没开录音权限";
            subscriber.onError(new AliYunUploadException(emptiyFileError));
            return;
        }

        //其中recordDirectory参数指定本地的记录文件位置
        ResumableUploadRequest request = new ResumableUploadRequest(getBucketName(), getAliYunServerPath(), getFilePath(), recordPath);

        //取消上传时不删除本地的上传记录
        request.setDeleteUploadOnCancelling(false);

        DriverLogUtils.i("ossUpload","bucketName = " + getBucketName());
        DriverLogUtils.i("ossUpload","objectKey = " + getAliYunServerPath());
        DriverLogUtils.i("ossUpload","uploadFilePath = " + getFilePath());

        //进度条回调
      request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
          @Override
          public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
              // Progress events that arrive after onDestroy find no callback and are dropped.
              if(getCallBack() == null) {
                  return;
              }

              // The value is CommonUtils.div applied to the bytes sent so far and the total bytes,
              // turned into a string.
              getCallBack().onNext(String.valueOf(CommonUtils.div(currentSize,totalSize)));
          }
      });

        //异步调用分片上传
        task = getOss().asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                subscriber.onCompleted();
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                // The SDK exception is wrapped the same way as in the single put upload,
                // preferring the client exception when both are given.
                String exception = GetExceptionMesageUtil.getResumableUploadExceptionMessage(request,clientException,serviceException);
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
        // Cancelling the task stops the transfer. Because uploads do not delete their records on
        // cancel, a later upload can resume from them.
        if(task != null) {
            task.cancel();
        }
    }
}
