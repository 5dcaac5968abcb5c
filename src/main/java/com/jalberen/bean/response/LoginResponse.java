/*
 * Carries only the token string and is neither Serializable nor Parcelable.
 */
package com.jalberen.bean.response;

public class LoginResponse {

    public String token;
}
