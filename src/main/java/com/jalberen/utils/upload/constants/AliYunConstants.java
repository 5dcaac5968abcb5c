package com.jalberen.utils.upload.constants;

public interface AliYunConstants {

    // 服务器环境
    String END_POINT = "oss-cn-beijing.aliyuncs.com";
    String HTTP = "https://";
    String END_POINT_URL = HTTP + END_POINT;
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
