/*
 * Contract for lazy view setup: an init hook, visibility callbacks, a VisibleDelegate accessor and
 * a lazy-support flag.
 */
package com.jalberen.inf;

import android.os.Bundle;

import com.jalberen.view.VisibleDelegate;

public interface LazyListener {
    void onLazyInitView(Bundle savedInstanceState);

    void onSupportVisible();

    void onSupportInvisible();

    VisibleDelegate getDelegate();

    boolean isSupportLazy();

}
