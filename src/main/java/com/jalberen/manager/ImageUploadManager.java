/*
 * Uploads local images to Aliyun OSS and keeps the handlers it creates so they can be torn down
 * later. A single upload runs uploadImage to uploadImageWithCallBack to uploadFileWithCallBack,
 * which builds an upload handler for the IMG bucket, pairs it with an OSS-info handler and starts
 * only the info handler. uploadImages chains single uploads one at a time through one shared
 * callback. Every handler lands in a static list that onDestory destroys and drops.
 */
package com.jalberen.manager;

import com.jalberen.app.SampleApplicationLike;
import com.jalberen.utils.upload.callback.AliYunUploadImagesCallBack;
import com.jalberen.utils.upload.callback.SimpleAliYunUploadCallBack;
import com.jalberen.utils.upload.constants.BucketEnum;
import com.jalberen.utils.upload.imp.ossInfo.GetAliYunOSSInfoHandler;
import com.jalberen.utils.upload.imp.upload.core.AsyncAliYunUploadHandler;
import com.jalberen.utils.upload.imp.upload.core.BaseAliYunUploadHandler;
import com.jalberen.utils.upload.inter.IAliYunUploadHandler;
import com.jalberen.utils.upload.util.ALiYunFileNameUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageUploadManager {

    /**
     * Static, so shared by every instance; gains two handlers per upload (info handler, then
     * upload handler) and is created lazily, then cleared and set to null by onDestory.
     */
    private static List<IAliYunUploadHandler> iAliYunUploadHandlerList;

    /**
     * Holder idiom: the JVM builds sInstance only when getInstance first loads this class.
     */
    private static class SingletonHolder {
        private static final ImageUploadManager sInstance = new ImageUploadManager();
    }

    public static ImageUploadManager getInstance() {
        return ImageUploadManager.SingletonHolder.sInstance;
    }

    public void uploadImage(final String aliYunUploadPath, final String localFilePath,
                            final SimpleAliYunUploadCallBack simpleAliYunUploadCallBack) {
        // The object name comes from the local path through the utility, so callers of this
        // overload never pick it.
        String fileName = ALiYunFileNameUtils.getImageFileName(localFilePath);
        uploadImageWithCallBack(fileName, aliYunUploadPath, localFilePath, simpleAliYunUploadCallBack);
    }

    /**
     * The generic T lets a caller's callback subclass pass through unchanged; bucket IMG, the
     * async handler class and a false delete flag are fixed here.
     */
    public <T extends SimpleAliYunUploadCallBack> void uploadImageWithCallBack(String fileName,
                                                                               String aliYunUploadPath,
                                                                               String localFilePath,
                                                                               T simpleAliYunUploadCallBack) {
        uploadFileWithCallBack(fileName, aliYunUploadPath, BucketEnum.IMG, localFilePath,
                AsyncAliYunUploadHandler.class, simpleAliYunUploadCallBack, false);
    }

    public void uploadAvatar(String localFilePath, SimpleAliYunUploadCallBack callBack) {
        uploadImage("avatar_image", localFilePath, callBack);
    }

    /**
     * Uploads run in sequence, not in parallel. With 3 paths: first success gives size 1 < 3, so
     * onProcess([u1]) and path 1 uploads; second success gives size 2, so path 2 uploads; third
     * gives size 3, so onFinish([u1,u2,u3]). A null or empty list uploads nothing and fires no
     * callback.
     */
    public void uploadImages(final String aliYunUploadPath, final List<String> localFilePathList,
            AliYunUploadImagesCallBack aliYunUploadImagesCallBack) {
        final List<String> resultUrlList = new ArrayList<>();
        SimpleAliYunUploadCallBack simpleAliYunUploadCallBack = new SimpleAliYunUploadCallBack() {
            @Override
            public void onSuccess(String filePath, String aliFilePath, String aliYunUrl) {
                // The URL is appended before size is read, so size is both the count done and the
                // index of the next path.
                resultUrlList.add(aliYunUrl);
                int size = resultUrlList.size();
                if (size < localFilePathList.size()) {
                    if (aliYunUploadImagesCallBack != null) {
                        aliYunUploadImagesCallBack.onProcess(resultUrlList);
                    }
                    // Passing this reuses the same callback, and with it the same resultUrlList,
                    // for the next file.
                    uploadImage(aliYunUploadPath, localFilePathList.get(size), this);
                } else {
                    if (aliYunUploadImagesCallBack != null) {
                        aliYunUploadImagesCallBack.onFinish(resultUrlList);
                    }
                }
            }

            @Override
            public void onFail(Throwable throwable, String message) {
                if (aliYunUploadImagesCallBack != null) {
                    aliYunUploadImagesCallBack.onFail(resultUrlList, throwable, message);
                }
            }
        };
        if (localFilePathList != null && localFilePathList.size() > 0) {
            uploadImage(aliYunUploadPath, localFilePathList.get(0), simpleAliYunUploadCallBack);
        }
    }

    /**
     * Both handlers get the application context and the same callback, so either can report to the
     * caller. Both are registered for onDestory, and only the info handler is executed.
     */
    private <T extends SimpleAliYunUploadCallBack> void uploadFileWithCallBack(String fileName,
                                                                               String aliYunUploadPath,
                                                                               BucketEnum bucketEnum,
                                                                               String localFilePath,
                                                                               Class clazz,
                                                                               T simpleAliYunUploadCallBack,
                                                                               boolean isDelete) {
        GetAliYunOSSInfoHandler getAliYunOSSInfoHandler = new GetAliYunOSSInfoHandler();
        BaseAliYunUploadHandler.Builder builder = new BaseAliYunUploadHandler.Builder();
        builder.setClazz(clazz)
                .setBucketEnum(bucketEnum)
                .setFileName(fileName)
                .setUploadAliYunPath(aliYunUploadPath)
                .setFilePath(localFilePath)
                .setDeleteFile(isDelete);
        BaseAliYunUploadHandler baseAliYunUploadHandler = builder.build();

        // The upload handler is handed to the info handler's init; the upload handler's own init
        // gets null there.
        getAliYunOSSInfoHandler.init(SampleApplicationLike.getInstance().getApplication(), baseAliYunUploadHandler);
        baseAliYunUploadHandler.init(SampleApplicationLike.getInstance().getApplication(), null);
        getAliYunOSSInfoHandler.setCallBack(simpleAliYunUploadCallBack);
        baseAliYunUploadHandler.setCallBack(simpleAliYunUploadCallBack);

        // After onDestory the list is null, so the next upload creates a new one.
        if (iAliYunUploadHandlerList == null) {
            iAliYunUploadHandlerList = new ArrayList<>();
        }

        iAliYunUploadHandlerList.add(getAliYunOSSInfoHandler);
        iAliYunUploadHandlerList.add(baseAliYunUploadHandler);

        getAliYunOSSInfoHandler.execute();
    }

    /**
     * Calls onDestroy on every kept handler, then empties and nulls the list; a second call
     * returns at once.
     */
    public void onDestory() {
        if (iAliYunUploadHandlerList == null) {
            return;
        }
        for (IAliYunUploadHandler item : iAliYunUploadHandlerList) {
            item.onDestroy();
        }
        iAliYunUploadHandlerList.clear();
        iAliYunUploadHandlerList = null;
    }
}
