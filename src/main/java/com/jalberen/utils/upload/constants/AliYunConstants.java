package com.jalberen.utils.upload.constants;

public interface AliYunConstants {

    // 服务器环境
    String END_POINT = "oss-cn-beijing.aliyuncs.com";
    /**
     * The system property jalberen.oss.endpoint, when set (e.g. http://127.0.0.1:PORT/), is the OSS
     * endpoint uploads go to, and file URLs (HTTP + bucket + "." + END_POINT + "/" + key) become
     * path-style URLs under it. Unset, both are the service the app was built for.
     */
    String OSS_URL = System.getProperty("jalberen.oss.endpoint", "");
    String HTTP = OSS_URL.isEmpty() ? "https://" : OSS_URL.endsWith("/") ? OSS_URL : OSS_URL + "/";
    String END_POINT_URL = OSS_URL.isEmpty() ? HTTP + END_POINT : OSS_URL;
    /**
     * First segment of every object key.
     */
    String OS_SYSTEM = "android";
    String APP_TYPE = "jalbeRen";

    String ALIYUN_UPLOAD_IMAGE_AVATAR_PATH = "avatar_image";
    String ALIYUN_UPLOAD_IMAGE_FACE_SELF_PATH = "self_image";
    String ALIYUN_UPLOAD_IMAGE_SUGGESTION_PATH = "suggestion_image";
    String ALIYUN_UPLOAD_RECORD_PATH = "android_driver_record";
    // 推送图片
    String ALIYUN_UPLOAD_IMAGE_Push_PATH = "push_image";
    /**
     * Milliseconds: 15 * 1000 = 15000, which is 15 seconds.
     */
    int CONNECTION_TIME_OUT = 15 * 1000;
    int SOCKET_TIME_OUT = 15 * 1000;
    // 最大请求数量
    int MAX_CURRENT_REQUEST = 5;
    // 设置错误失败重试的次数。
    int MAX_ERROR_RETRY = 2;
}
