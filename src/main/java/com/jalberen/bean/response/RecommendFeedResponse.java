/*
 * Holds a batch id, a count and the recommended feed items for that batch, all as plain fields
 * with no logic.
 */
package com.jalberen.bean.response;

import com.jalberen.bean.CommonListItemBean;

import java.util.List;

public class RecommendFeedResponse {


    /**
     * batchId : 295b7f223897500dd0a8091440c05595
     * count : 4
     */

    public String batchId;
    public int count;
    public List<CommonListItemBean> recommendFeedList;
}
