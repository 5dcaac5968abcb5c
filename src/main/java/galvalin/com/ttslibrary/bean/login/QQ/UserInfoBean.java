/*
 * Carries a user profile as public String fields that are set from outside and kept as text. This
 * includes flag-like and level-like values such as vip, level and is_yellow_vip, so callers must
 * compare or parse strings themselves. The class implements Serializable so instances can go
 * through Java serialization. Apart from toString it has no logic.
 */
package galvalin.com.ttslibrary.bean.login.QQ;

import java.io.Serializable;

public class UserInfoBean implements Serializable {

    /**
     * Fixed serialization id: altering it makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 7250480039311497408L;

    /**
     * ret and msg sit beside the profile fields, and nothing here checks ret before the other
     * fields are read.
     */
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
        // Lists all fourteen fields in declaration order, each quoted. A null field prints as
        // 'null', so an unset field cannot be told apart from the literal text null.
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
