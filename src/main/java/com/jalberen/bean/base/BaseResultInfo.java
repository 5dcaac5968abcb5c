/*
 * Holds the status fields shared by every result type that extends it; code starts at 0 until a
 * value is set.
 */
package com.jalberen.bean.base;

import java.io.Serializable;

/**
 *  服务器提交回来获取到的数据；；；
 */

public class BaseResultInfo implements Serializable {

    /**
     *  状态码
     */
    public int code = 0;
    /**
     *  提示的描述信息
     */
    public String msg;
    /**
     *  是否成功
     */
    public boolean success;
    /**
     *  时间戳
     */
    public long time;
    private static final long serialVersionUID = 4538549518358523961L;

}
