// Stand-in for EasyPhotos' SystemUtils (EasyPhotos is not served by the package registries).
package com.huantansheng.easyphotos.utils.system;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public final class SystemUtils {

    private static final SystemUtils INSTANCE = new SystemUtils();

    private SystemUtils() {
    }

    public static SystemUtils getInstance() {
        return INSTANCE;
    }

    /** Dark status-bar icons for a light bar (API 23 and later; no effect before). */
    public void setStatusDark(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
