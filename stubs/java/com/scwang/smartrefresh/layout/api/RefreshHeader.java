// Stand-in for RefreshHeader of SmartRefreshLayout 1.x (the library is not served by the package
// registries). The view shown above the content while it is pulled down and while refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * The real interface also has onFinish, getSpinnerStyle and more.
 */
public interface RefreshHeader {
    /** The header's view, placed by the layout above its content. */
    View getView();

    /** Told by the layout each time its state changes. */
    void onStateChanged(RefreshLayout layout, RefreshState newState);
}
