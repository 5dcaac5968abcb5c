// Stand-in for OnRefreshListener of SmartRefreshLayout 1.x (the library is not served by the
// package registries).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
