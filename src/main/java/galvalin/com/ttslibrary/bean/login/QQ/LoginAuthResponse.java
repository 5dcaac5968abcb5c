/*
 * Holds one login authorization response as public String fields that callers fill and read
 * directly, with no parsing or checks of its own. Values such as expires_in stay as text, and any
 * field may be null.
 */
package galvalin.com.ttslibrary.bean.login.QQ;

import java.io.Serializable;

public class LoginAuthResponse implements Serializable {

    /**
     * Fixed serialization id: changing it stops previously serialized instances from being read
     * back.
     */
    private static final long serialVersionUID = 5845870463598796332L;
    public String ret;
    public String pay_token;
    public String pf;
    public String expires_in;
    public String openid;
    public String pfkey;
    public String access_token;

    @Override
    public String toString() {
        // Prints access_token and pay_token verbatim along with the other fields. A null field
        // appears as 'null' inside the quotes.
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
