/*
 * Holds the QQ login authorization result. QQimp fills it by Gson-mapping the SDK's JSON onto
 * these fields by name. Every value stays a string, including expires_in, which is passed
 * unchanged to setAccessToken.
 */
package com.zalvebex.library.login.bean;

import java.io.Serializable;

public class LoginAuthResponse implements Serializable {

    /**
     * Fixed id for Java serialization; changing it stops previously serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = 5845870463598796332L;

    public String ret; //返回码
    public String pay_token;
    public String pf;
    public String expires_in;
    public String openid;
    public String pfkey;
    public String access_token;

    @Override
    public String toString() {
        return "LoginAuthResponse{" +
                "ret='" + ret + '\'' +
                ", pay_token='" + pay_token + '\'' +
                ", pf='" + pf + '\'' +
                ", expires_in='" + expires_in + '\'' +
                ", openid='" + openid + '\'' +
                ", pfkey='" + pfkey + '\'' +
                ", access_token='" + access_token + '\'' +
                '}';
    }
}
