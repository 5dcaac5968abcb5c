// Stand-in for RefreshState of SmartRefreshLayout 1.x (the library is not served by the package
// registries). The states of the refresh layout's header.
package com.scwang.smartrefresh.layout.constant;

/**
 * The real enum has more states, such as RefreshFinish and Loading.
 */
public enum RefreshState {
    /** Nothing pulled, not refreshing. */
    None,
    /** Being pulled, not yet far enough to refresh on release. */
    PullDownToRefresh,
    /** Pulled far enough: a release starts the refresh. */
    ReleaseToRefresh,
    /** The refresh listener has been called and finishRefresh() has not. */
    Refreshing
}
