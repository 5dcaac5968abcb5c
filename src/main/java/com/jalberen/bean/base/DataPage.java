/*
 * Carries paging state: page number, page size, total count and whether more pages follow.
 */
package com.jalberen.bean.base;

import java.io.Serializable;

/**
 *  分页数据；
 */
public class DataPage implements Serializable {
    public int page;
    public int size;
    public int total;
    public boolean more;
}
