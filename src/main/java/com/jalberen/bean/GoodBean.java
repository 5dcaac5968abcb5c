/*
 * Holds one count string and has no serialization support.
 */
package com.jalberen.bean;

public class GoodBean {

    public String count;


}
