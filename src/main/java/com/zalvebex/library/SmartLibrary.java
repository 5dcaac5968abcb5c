/*
 * Records where a library call comes from. Each with overload wraps its argument in a Source,
 * stores it in the static mCurrentSource, and returns the single shared Boot as an Option. The
 * stored source stays until the next with call, and getCurrentSource lets other code, such as the
 * Option chain, read it.
 */
package com.zalvebex.library;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.Fragment;

import com.zalvebex.library.imp.Boot;
import com.zalvebex.library.option.Option;
import com.zalvebex.library.source.ActivitySource;
import com.zalvebex.library.source.ContextSource;
import com.zalvebex.library.source.FragmentSource;
import com.zalvebex.library.source.Source;
import com.zalvebex.library.source.SupportFragmentSource;

/**
 * 操作类
 */
public class SmartLibrary {

    private static Boot mBoot = new Boot();

    private static Source mCurrentSource;

    private SmartLibrary() {
    }

    public static Option with( Context context ) {
        mCurrentSource = getContextSource( context );
        return mBoot;
    }

    public static Option with( Fragment fragment ) {
        mCurrentSource = new SupportFragmentSource( fragment );
        return mBoot;
    }

    public static Option with( android.app.Fragment fragment ) {
        mCurrentSource = new FragmentSource( fragment );
        return mBoot;
    }

    public static Option with( Activity activity ) {
        mCurrentSource = new ActivitySource( activity );
        return mBoot;
    }

    /**
     * Activity is tested before ContextWrapper because an Activity is itself a ContextWrapper. For
     * example, a ContextThemeWrapper around an Activity unwraps to an ActivitySource. A context
     * with no Activity underneath ends as a ContextSource, and a null context becomes
     * ContextSource(null).
     */
    private static Source getContextSource( Context context ) {
        if ( context instanceof Activity ) {
            return new ActivitySource( ( Activity ) context );
        } else if ( context instanceof ContextWrapper ) {
            // 逐层解开包装, 直到找到 Activity 或最底层的 Context
            return getContextSource( ( ( ContextWrapper ) context ).getBaseContext() );
        } else {
            return new ContextSource( context );
        }
    }

    public static Source getCurrentSource() {
        return mCurrentSource;
    }
}
