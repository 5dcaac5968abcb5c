/*
 * Adapts a plain Context to Source; it can start activities but refuses startActivityForResult by
 * throwing UnsupportedOperationException.
 */
package com.zalvebex.library.source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ContextSource extends Source {
    private Context mContext;
    public ContextSource(Context context){
        this.mContext = context;
    }
    @Override
    public Activity getActivity() {
        // The cast throws ClassCastException when the wrapped Context is not an Activity, for
        // example an application context.
        return (Activity)mContext;
    }

    @Override
    public void startActivity(Intent intent) {
        // NEW_TASK lets the start succeed when the wrapped Context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        throw new UnsupportedOperationException("Unsupported operation.");
    }
}
