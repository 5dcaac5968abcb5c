/*
 * Starts uploads of local files to Aliyun OSS and keeps track of the handlers it creates. Each
 * upload pairs a GetAliYunOSSInfoHandler with an upload handler built by
 * BaseAliYunUploadHandler.Builder. The two record methods differ only in which handler class they
 * pass. Both handlers of every upload go into one static list, so the static onDestroy can reach
 * every handler registered since the list was last created.
 */
package com.jalberen.utils.upload;

import android.content.Context;

import com.jalberen.utils.upload.callback.SimpleAliYunUploadCallBack;
import com.jalberen.utils.upload.constants.BucketEnum;
import com.jalberen.utils.upload.imp.ossInfo.GetAliYunOSSInfoHandler;
import com.jalberen.utils.upload.imp.upload.core.BaseAliYunUploadHandler;
import com.jalberen.utils.upload.imp.upload.core.ResumableAliYunUploadHandler;
import com.jalberen.utils.upload.imp.upload.record.RecordAliYunUploadHandler;
import com.jalberen.utils.upload.inter.IAliYunUploadHandler;
import com.jalberen.utils.upload.util.ALiYunFileNameBuilder;

import java.util.ArrayList;
import java.util.List;

public class AliYunUploadManager {
    private Context context;
    /**
     * Created by the first getInstance call, which fixes its context; later calls return it and
     * ignore their context argument.
     */
    private static AliYunUploadManager videoManager;
    /**
     * Static and shared: each constructor call replaces it with an empty list, onDestroy sets it
     * to null, and uploadFileWithCallBack recreates it when null.
     */
    private static List<IAliYunUploadHandler> iAliYunUploadHandlerList;

    public AliYunUploadManager(Context context) {
        this.context = context;
        iAliYunUploadHandlerList = new ArrayList<>();
    }

    public static AliYunUploadManager getInstance(Context context) {
        if (videoManager == null) {
            videoManager = new AliYunUploadManager(context);
        }
        return videoManager;
    }

    /**
     * Calls onDestroy on every registered handler, then clears the list and drops it; a second
     * call finds null and returns at once.
     */
    public static void onDestroy() {
        if (iAliYunUploadHandlerList == null) return;
        for (IAliYunUploadHandler iAliYunUploadHandler : iAliYunUploadHandlerList) {
            iAliYunUploadHandler.onDestroy();
        }
        iAliYunUploadHandlerList.clear();
        iAliYunUploadHandlerList = null;
    }

    /**
     * api层
     *
     * @param fileName 文件名字
     * @param filePath 录音文件本地路径
     * @param callBack 上传回调
     * @param <T>
     */
    public <T extends SimpleAliYunUploadCallBack> void uploadRecordWithCallBack(String fileName, String filePath, T callBack) {
        // Record uploads go under "android_driver_record" in the FILE_PRIVATE bucket, with
        // deleteFile passed as true.
        uploadFileWithCallBack(fileName, "android_driver_record", BucketEnum.FILE_PRIVATE, filePath, RecordAliYunUploadHandler.class, callBack, true);
    }

    /**
     * api层，断点续传
     *
     * @param fileName 文件名字
     * @param filePath 录音文件本地路径
     * @param callBack 上传回调
     * @param <T>
     */
    public <T extends SimpleAliYunUploadCallBack> void uploadResumableRecordWithCallBack(String fileName, String filePath, T callBack) {
        // Same destination and flags as uploadRecordWithCallBack; only the handler class differs.
        uploadFileWithCallBack(fileName, "android_driver_record", BucketEnum.FILE_PRIVATE, filePath, ResumableAliYunUploadHandler.class, callBack, true);

    }


    /**
     * 上传文件给回调
     *
     * @param fileName        文件名字
     * @param uploadAliYunPath 文件在阿里云上存取的路径
     * @param filePath        文件本地路径
     * @param clazz           文件创建类型
     * @param callBack        回调任务
     * @param deleteFile      true  删除用过的文件
     * @param <T>             范型
     */
    private <T extends SimpleAliYunUploadCallBack> void uploadFileWithCallBack(String fileName, String uploadAliYunPath, BucketEnum bucketEnum, String filePath, Class clazz, T callBack, boolean deleteFile) {
        GetAliYunOSSInfoHandler getAliYunOSSInfoHandler = new GetAliYunOSSInfoHandler();
        BaseAliYunUploadHandler baseAliYunUploadHandler = createUploadHandler(fileName, uploadAliYunPath, bucketEnum, filePath, clazz, deleteFile);
        // The upload handler is passed into the info handler's init, while only the info handler
        // is executed below, so whether and when the upload runs depends on that handler.
        getAliYunOSSInfoHandler.init(context, baseAliYunUploadHandler);
        baseAliYunUploadHandler.init(context, null);
        getAliYunOSSInfoHandler.setCallBack(callBack);
        baseAliYunUploadHandler.setCallBack(callBack);

        // The list is null after onDestroy, so it is rebuilt here before the new handlers are
        // added.
        if (iAliYunUploadHandlerList == null) {
            iAliYunUploadHandlerList = new ArrayList<>();
        }
        iAliYunUploadHandlerList.add(getAliYunOSSInfoHandler);
        iAliYunUploadHandlerList.add(baseAliYunUploadHandler);

        // Both handlers are registered before this call, so onDestroy can reach them even while
        // the work is still running.
        getAliYunOSSInfoHandler.execute();
    }

    /**
     * 创建上传处理器
     *
     * @param fileName        文件名字
     * @param uploadAliYunPath 文件在阿里云上存取的路径
     * @param filePath        文件本地路径
     * @param clazz           文件创建类型
     * @param deleteFile      true  删除用过的文件
     */
    private BaseAliYunUploadHandler createUploadHandler(String fileName, String uploadAliYunPath, BucketEnum bucketEnum, String filePath, Class clazz, boolean deleteFile) {
        BaseAliYunUploadHandler.Builder builder = new BaseAliYunUploadHandler.Builder<>();
        // setClazz receives the class chosen by the caller, which is how the record and resumable
        // uploads get different handlers from one builder.
        builder.setClazz(clazz).setBucketEnum(bucketEnum).setFileName(fileName).setUploadAliYunPath(uploadAliYunPath).setFilePath(filePath).setDeleteFile(deleteFile);
        return builder.build();
    }



    public String getRecordFileName(String filePath) {
        ALiYunFileNameBuilder aLiYunFileNameBuilder = new ALiYunFileNameBuilder();
        // The name is built as "android", an underscore, the app type, an underscore, a part taken
        // from filePath, an underscore, the system time, then ".amr".
        aLiYunFileNameBuilder.appendAndroid().appendUnderline().appendAppType().appendUnderline().appendPath(filePath).appendUnderline().appendSysTime().appendSuffixName(".amr");
        String fileName = aLiYunFileNameBuilder.toString();
        return fileName;
    }
}
