/*
 * Carries the QQ user profile returned by the UserInfo request in QQimp.getUserInfo. Gson maps
 * JSON keys onto these public fields by name. Keys absent from the response leave the field null,
 * which toString prints as 'null'. The object reaches the listener together with the earlier login
 * auth response.
 */
package com.zalvebex.library.login.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {

    /**
     * Fixed serialization id; changing it breaks deserializing copies serialized earlier.
     */
    private static final long serialVersionUID = 7250480039311497408L;
    public String ret;
    public String is_yellow_year_vip;
    public String figureurl_qq_1;
    public String figureurl_qq_2;
    public String nickname;
    public String yellow_vip_level;
    public String figureurl;
    public String figureurl_1;
    public String figureurl_2;

    public String msg;
    public String vip;
    public String level;
    public String is_yellow_vip;
    public String gender;

    @Override
    public String toString() {
        return "UserInfoBean{" +
                "ret='" + ret + '\'' +
                ", is_yellow_year_vip='" + is_yellow_year_vip + '\'' +
                ", figureurl_qq_1='" + figureurl_qq_1 + '\'' +
                ", figureurl_qq_2='" + figureurl_qq_2 + '\'' +
                ", nickname='" + nickname + '\'' +
                ", yellow_vip_level='" + yellow_vip_level + '\'' +
                ", figureurl='" + figureurl + '\'' +
                ", figureurl_1='" + figureurl_1 + '\'' +
                ", figureurl_2='" + figureurl_2 + '\'' +
                ", msg='" + msg + '\'' +
                ", vip='" + vip + '\'' +
                ", level='" + level + '\'' +
                ", is_yellow_vip='" + is_yellow_vip + '\'' +
                ", gender='" + gender + '\'' +
                '}';
    }
}
