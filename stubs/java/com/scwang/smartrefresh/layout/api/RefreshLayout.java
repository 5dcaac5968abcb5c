// Stand-in for RefreshLayout of SmartRefreshLayout 1.x (the library is not served by the package
// registries). The type the refresh listener receives; SmartRefreshLayout implements it.
package com.scwang.smartrefresh.layout.api;

/**
 * This is empty here, while the real interface has many methods, such as finishRefresh.
 */
public interface RefreshLayout {
}
