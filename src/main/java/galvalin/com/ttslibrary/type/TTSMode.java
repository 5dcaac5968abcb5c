/*
 * Integer constants for online and offline TTS modes, plus a source-only annotation for tagging
 * values that hold a mode.
 */
package galvalin.com.ttslibrary.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TTSMode {

    private TTSMode() {
    }

    public static final int ONLINE_MODE = 0;
    public static final int OFFLINE_MODE = 1;


    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }
}
