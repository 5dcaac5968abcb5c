/*
 * Application entry point that hands the app's lifecycle to SampleApplicationLike through the
 * Tinker loader, with all Tinker features enabled and load verification turned off.
 */
package com.jalberen.app;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class DriverApp extends TinkerApplication {


    public DriverApp() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.jalberen.app.SampleApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
