/*
 * Adds one typed payload object to the common result fields.
 */
package com.jalberen.bean.base;

/**
 *  请求到的数据信息。。
 */
public class BaseResultDataInfo<T> extends BaseResultInfo {
    private static final long serialVersionUID = 729682219625054574L;

    public T data;
}
