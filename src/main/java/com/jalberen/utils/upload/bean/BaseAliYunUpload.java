/*
 * Empty upper bound for the data a handler passes down its chain.
 */
package com.jalberen.utils.upload.bean;

/***
 * 类描述: 阿里云上传数据的基类。
 */
public class BaseAliYunUpload {

    public BaseAliYunUpload() {
    }
}
