/*
 * Abstracts where activities are launched from, so callers need not know which host backs the
 * launch.
 */
package com.zalvebex.library.source;

import android.app.Activity;
import android.content.Intent;

public abstract class Source {
    public abstract Activity getActivity();
    public abstract void startActivity(Intent intent);
    public abstract void startActivityForResult(Intent intent,int requestCode);
}
