/*
 * Holds only the token string, in a serializable form.
 */
package com.jalberen.bean;

import java.io.Serializable;

public class WxLoginBean implements Serializable {


    private static final long serialVersionUID = 6007566438755641113L;

    public String token;
}
