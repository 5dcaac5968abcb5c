/*
 * Builds a name by appending pieces to one StringBuilder in the order the chained calls are made.
 * Each append returns the same instance, and toString returns everything collected so far. No
 * separator is added except by appendUnderline, so callers place their own underscores.
 */
package com.jalberen.utils.upload.util;

import com.jalberen.utils.CommonUtils;
import com.jalberen.utils.RandomUtil;

/**
 * Desc: 阿里云的名称转换类
 */
public class ALiYunFileNameBuilder {
    /**
     * Text builds up across calls and is never cleared, so reusing an instance keeps earlier
     * pieces in later names.
     */
    private StringBuilder stringBuilder;

    public ALiYunFileNameBuilder() {
        stringBuilder = new StringBuilder();
    }

    /**
     * 平台
     *
     * @return
     */
    public ALiYunFileNameBuilder appendAndroid(){
        stringBuilder.append("android");
        return this;
    }

    /**
     * 随机1000 ~ 10000
     *
     * @return
     */
    public ALiYunFileNameBuilder appendRandom(){
        stringBuilder.append(RandomUtil.getRandomForIntegerBounded(1000, 10000));
        return this;
    }

    /**
     * 用户id
     *
     * @return
     */
    public ALiYunFileNameBuilder appendUserId(){
        // If getUserId returns a null reference, StringBuilder writes the text "null" into the
        // name.
        stringBuilder.append(CommonUtils.getUserId());
        return this;
    }

    /**
     * 应用的类型
     *
     * @return
     */
    public ALiYunFileNameBuilder appendAppType(){
        stringBuilder.append("jalbeRen");
        return this;
    }

    /**
     * 添加自定义的路径
     *
     * @param path
     * @return
     */
    public ALiYunFileNameBuilder appendPath(String path){
        // The path is added as given, with no slash or separator before or after it.
        stringBuilder.append(path);
        return this;
    }

    /**
     * 添加时间长度单位毫秒
     * @return
     */
    public ALiYunFileNameBuilder appendSysTime(){
        // Milliseconds since the epoch, which changes per call but can repeat for two calls within
        // the same millisecond.
        stringBuilder.append(System.currentTimeMillis());
        return this;
    }

    /**
     * 文件名的后缀 例如: .jpg
     *
     * @param suffixName
     * @return
     */
    public ALiYunFileNameBuilder appendSuffixName(String suffixName){
        // The suffix must carry its own dot; the image helper passes ".jpg".
        stringBuilder.append(suffixName);
        return this;
    }

    /**
     * _ 添加符号
     *
     * @return
     */
    public ALiYunFileNameBuilder appendUnderline(){
        stringBuilder.append("_");
        return this;
    }

    @Override
    public String toString() {
        return stringBuilder.toString();
    }
}
