// Stand-in for EasyPhotos' ColorUtils (EasyPhotos is not served by the package registries).
package com.huantansheng.easyphotos.utils.Color;

import android.graphics.Color;

public final class ColorUtils {

    private ColorUtils() {
    }

    /** True for light colours (perceived brightness above 70 %), which need dark bar icons. */
    public static boolean isWhiteColor(int color) {
        double brightness = (0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255.0;
        return brightness > 0.7;
    }
}
