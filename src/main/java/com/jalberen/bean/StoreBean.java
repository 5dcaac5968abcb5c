/*
 * Holds only a serializable isCollect flag.
 */
package com.jalberen.bean;

import java.io.Serializable;

public class StoreBean implements Serializable {


    private static final long serialVersionUID = 1121189381323877819L;
    public boolean isCollect;
}
