/*
 * Integer constants naming speech platforms, plus a source-only annotation for tagging values that
 * hold one.
 */
package galvalin.com.ttslibrary.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TTSPlatform {

    private TTSPlatform() {
    }

    public static final int IFLYTEK_TYPE = 0;
    public static final int BD_TYPE = 1;
    /**
     * A distinct value for both platforms, not a bit combination: OR-ing 0 and 1 yields 1, not 2.
     */
    public static final int IFLYTEK_AND_BD_TYPE = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Platform {
    }
}
