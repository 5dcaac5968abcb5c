/*
 * Gives image object names as millisecond time, underscore, random number, underscore, user id,
 * then ".jpg", using a fresh builder per call.
 */
package com.jalberen.utils.upload.util;

/**
 * Desc: 阿里云图片名称转换
 */
public class ALiYunFileNameUtils {

    /**
     * 拼接图片的名称: 时间戳_随机数_用户id.jpg
     *
     * @return
     */
    public static String getImageFileName(String fileName) {
        ALiYunFileNameBuilder aliYunFileNameBuilder = new ALiYunFileNameBuilder();
        aliYunFileNameBuilder.appendSysTime().appendUnderline()
                .appendRandom().appendUnderline()
                .appendUserId().appendSuffixName(".jpg");
        // For example, random 4821 and user id 57 produce a name ending in "_4821_57.jpg".
        String imageFileName = aliYunFileNameBuilder.toString();
        return imageFileName;
    }
}
