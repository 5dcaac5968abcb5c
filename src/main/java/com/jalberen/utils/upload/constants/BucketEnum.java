/*
 * Each constant carries one bucket name. The upload handlers read it through getBucketName for
 * requests, log lines and public file URLs.
 */
package com.jalberen.utils.upload.constants;

/***
 * 类描述: 阿里云的 bucket。
 */
public enum BucketEnum {

    IMG("image-video-feed-all"),
    FILE("sqyc-file"),
    OBJECT("sqyc-object"),
    IMG_PRIVATE("sqyc-img-pri"),
    FILE_PRIVATE("sqyc-file-pri"),
    OBJECT_PRIVATE("sqyc-object-pri");

    private String bucketName = "";

    BucketEnum(String bucketName) {
        this.bucketName = bucketName;
    }


    public String getBucketName() {
        return bucketName;
    }
}
