/*
 * Adds a typed item list and paging details to the common result fields.
 */
package com.jalberen.bean.base;

import java.util.List;

public class BaseListResponse<T> extends BaseResultInfo {
    public List<T> data;
    public DataPage paged;
}
