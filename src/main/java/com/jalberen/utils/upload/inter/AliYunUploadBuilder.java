/*
 * Collects upload settings through chained setters: key prefix, local file path, object name,
 * bucket and a delete-after-upload flag. Subclasses turn them into a handler of type T in build.
 * Unset string and enum fields stay null, and the flag defaults to false.
 */
package com.jalberen.utils.upload.inter;

import com.jalberen.utils.upload.constants.BucketEnum;
import com.jalberen.utils.upload.imp.upload.core.BaseAliYunUploadHandler;

/**
 * Desc: 阿里云的图片的构造类
 */
public abstract class AliYunUploadBuilder<T extends BaseAliYunUploadHandler> {

    /**
     * 上传文件的前缀路径
     */
    String uploadAliYunPath;

    /**
     * 要上传的文件路径
     */
    String filePath;

    /**
     * 当前文件上传到阿里云文件夹的名称
     */
    String fileName;

    /**
     * 阿里云的存储仓库
     */
    BucketEnum bucketEnum;

    /**
     * 是否删除上传后的文件
     */
    boolean isDeleteFile;

    public String getFileName() {
        return fileName;
    }

    /**
     * Each setter returns the raw builder type, so a chain ending in build() gives the erased
     * BaseAliYunUploadHandler type unless the caller keeps a typed reference.
     */
    public AliYunUploadBuilder setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    public AliYunUploadBuilder setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public String getUploadAliYunPath() {
        return uploadAliYunPath;
    }

    public AliYunUploadBuilder setUploadAliYunPath(String uploadAliYunPath) {
        this.uploadAliYunPath = uploadAliYunPath;
        return this;
    }

    public BucketEnum getBucketEnum() {
        return bucketEnum;
    }

    public AliYunUploadBuilder setBucketEnum(BucketEnum bucketEnum) {
        this.bucketEnum = bucketEnum;
        return this;
    }

    public boolean isDeleteFile() {
        return isDeleteFile;
    }

    public AliYunUploadBuilder setDeleteFile(boolean deleteFile) {
        isDeleteFile = deleteFile;
        return this;
    }

    /**
     * Subclasses read the fields set above when building; the builder itself checks none of them.
     */
    public abstract T build();
}
