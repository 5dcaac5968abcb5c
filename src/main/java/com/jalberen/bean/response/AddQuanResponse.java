/*
 * Adds one AddQuanBean payload to the common result fields, the BaseResultDataInfo shape with a
 * fixed type.
 */
package com.jalberen.bean.response;

import com.jalberen.bean.AddQuanBean;
import com.jalberen.bean.base.BaseResultInfo;

import java.io.Serializable;

public class AddQuanResponse extends BaseResultInfo implements Serializable {
    private static final long serialVersionUID = -6644590973266990877L;

    public AddQuanBean data;
}
