/*
 * Carries message counts as strings (total, fans, assistant, comments and favours) together with
 * the userId they belong to.
 */
package com.jalberen.bean;

import java.io.Serializable;

public class AllMsgCountBean implements Serializable {

    private static final long serialVersionUID = -849029476038517547L;

    public String fansCount;
    public String allCount;
    public String assistantCount;
    public String commentCount;
    public String userId;
    public String favourCount;

   
}
