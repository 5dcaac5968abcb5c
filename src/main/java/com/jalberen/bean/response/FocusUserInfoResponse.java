/*
 * Holds one batch id and the list of FocusUserInfoBean records that come with it, as plain
 * Serializable fields with no logic.
 */
package com.jalberen.bean.response;

import com.jalberen.bean.FocusUserInfoBean;

import java.io.Serializable;
import java.util.List;

public class FocusUserInfoResponse implements Serializable {

    /**
     * batchId : f96068bced880b5b7cc4175e09eab128
     */

    private static final long serialVersionUID = -3618370440983645188L;
    public String batchId;
    public List<FocusUserInfoBean> userInfoList;


}
