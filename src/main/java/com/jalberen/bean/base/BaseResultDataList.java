/*
 * Adds a typed list payload to the common result fields; the sample in the class comment shows a
 * code, a data array, an empty msg and a success flag side by side.
 */
package com.jalberen.bean.base;

import java.util.List;

/**
 *  包含了业务数据的list。。
 * {"code":200,"data":[{"murl":"http:\/\/f.hiphotos.baidu.com\/image\/pic\/item\/8718367adab44aede3dabb05baid.jpg",
 * "surl":"http:\/\/f.hiphotos.baidu.com\/image\/pic\/item\/8718367adab44aede3dabb05baid.jpg","vt":"1"},
 * {"murl":"http:\/\/h.hiphotos.baidu.com\/image\/pic\/item\/eaf81a4c510fd9f93cc6e6b72a2dd42a2834a47f.jpg",
 * "surl":"http:\/\/h.hiphotos.baidu.com\/image\/pic\/item\/eaf81a4c510fd9f93cc6e6b72a2dd42a2834a47f.jpg",
 * "vt":"1"}],"msg":"","success":true}
 */

public class BaseResultDataList<T> extends BaseResultInfo {

    private static final long serialVersionUID = -4448706416466731109L;

    /**
     * T is the element type of the data array, so each entry becomes one T.
     */
    public List<T> data;

}
