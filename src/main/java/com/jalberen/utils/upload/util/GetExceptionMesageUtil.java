/*
 * Turns failure details from OSS uploads into one text made of up to three sections: request
 * details, client exception, then service exception. Each section helper returns an empty string
 * for a null argument. Callers pass null for any part they lack, and only the sections with a
 * value appear. The two public methods differ only in the kind of request they describe.
 */
package com.jalberen.utils.upload.util;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;

/**
 * Desc: 获取上传到阿里云出现异常的错误信息
 */
public class GetExceptionMesageUtil {

    /**
     * 获取断点上传的异常
     *
     * @param resumableUploadRequest
     * @param clientException
     * @param serviceException
     */
    public static String getResumableUploadExceptionMessage(ResumableUploadRequest resumableUploadRequest, ClientException clientException, ServiceException serviceException) {
        // Sections are joined in a fixed order: request, client, service. With all three arguments
        // null the result is an empty string.
        StringBuilder resumableUploadExceptionBuilder = new StringBuilder();
        resumableUploadExceptionBuilder.append(getResumableUploadRequestMessage(resumableUploadRequest));
        resumableUploadExceptionBuilder.append(getClientExceptionMessage(clientException));
        resumableUploadExceptionBuilder.append(getServiceExceptionMessage(serviceException));
        return resumableUploadExceptionBuilder.toString();
    }

    /**
     * 获取普通图片上传异常的信息
     *
     * @param putObjectRequest
     * @param clientException
     * @param serviceException
     */
    public static String getUploadExceptionMessage(PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException){
        // For example, the simple upload handler passes only a ClientException, so the result is
        // "ClientException:", a newline and the exception message.
        StringBuilder uploadExceptionBuilder = new StringBuilder();

        uploadExceptionBuilder.append(getPutObjectRequestMessage(putObjectRequest));
        uploadExceptionBuilder.append(getClientExceptionMessage(clientException));
        uploadExceptionBuilder.append(getServiceExceptionMessage(serviceException));

        return uploadExceptionBuilder.toString();
    }

    /**
     * 获取上传图片失败的出错信息
     *
     * @param putObjectRequest
     */
    private static String getPutObjectRequestMessage(PutObjectRequest putObjectRequest) {
        StringBuilder putObjectBuilder = new StringBuilder();
        // A null request adds nothing, so the result starts directly with any exception section.
        if (null != putObjectRequest) {
            putObjectBuilder.append("PutObjectRequest Info:");
            putObjectBuilder.append("\n");
            putObjectBuilder.append("BucketName:");
            putObjectBuilder.append(putObjectRequest.getBucketName());
            putObjectBuilder.append("\n");
            putObjectBuilder.append("ObjectKey:");
            putObjectBuilder.append(putObjectRequest.getObjectKey());
            putObjectBuilder.append("\n");
            // Each request field line ends in a newline, so a following exception section starts
            // on its own line.
            putObjectBuilder.append("UploadFilePath:");
            putObjectBuilder.append(putObjectRequest.getUploadFilePath());
            putObjectBuilder.append("\n");
        }
        return putObjectBuilder.toString();
    }

    /**
     * 获取断点上传失败的错误信息
     * @param resumableUploadRequest
     * @return
     */
    private static String getResumableUploadRequestMessage(ResumableUploadRequest resumableUploadRequest) {
        StringBuilder resumableUploadRequestBuilder = new StringBuilder();
        // Uses the same header and field layout as the put-request section, so both kinds of
        // request read alike in logs.
        if (null != resumableUploadRequest) {
            resumableUploadRequestBuilder.append("PutObjectRequest Info:");
            resumableUploadRequestBuilder.append("\n");
            resumableUploadRequestBuilder.append("BucketName:");
            resumableUploadRequestBuilder.append(resumableUploadRequest.getBucketName());
            resumableUploadRequestBuilder.append("\n");
            resumableUploadRequestBuilder.append("ObjectKey:");
            resumableUploadRequestBuilder.append(resumableUploadRequest.getObjectKey());
            resumableUploadRequestBuilder.append("\n");
            resumableUploadRequestBuilder.append("UploadFilePath:");
            resumableUploadRequestBuilder.append(resumableUploadRequest.getUploadFilePath());
            resumableUploadRequestBuilder.append("\n");
        }
        return resumableUploadRequestBuilder.toString();
    }

    /**
     * The parameter holds a ClientException despite its name; a null getMessage is written as the
     * text "null".
     */
    private static String getClientExceptionMessage(ClientException putObjectRequest) {
        StringBuilder clientExceptionBuilder = new StringBuilder();
        if (null != putObjectRequest) {
            clientExceptionBuilder.append("ClientException:");
            clientExceptionBuilder.append("\n");
            // No trailing newline is added, so if a service section follows, its header continues
            // on the same line as this message.
            clientExceptionBuilder.append(putObjectRequest.getMessage());
        }
        return clientExceptionBuilder.toString();
    }

    /**
     * Same layout as the client section, with the ServiceException header.
     */
    private static String getServiceExceptionMessage(ServiceException putObjectRequest) {
        StringBuilder serviceExceptionBuilder = new StringBuilder();
        if (null != putObjectRequest) {
            serviceExceptionBuilder.append("ServiceException:");
            serviceExceptionBuilder.append("\n");
            serviceExceptionBuilder.append(putObjectRequest.getMessage());
        }
        return serviceExceptionBuilder.toString();
    }
}
