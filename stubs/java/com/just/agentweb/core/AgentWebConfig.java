// Stand-in for the AgentWeb library's AgentWebConfig (AgentWeb is not served by the package
// registries). Only the disk-cache clearing the callers use.
package com.just.agentweb.core;

import android.content.Context;
import android.webkit.WebStorage;

import java.io.File;
import java.util.Locale;

public final class AgentWebConfig {

    private AgentWebConfig() {
    }

    /**
     * Drops web storage and deletes the WebView cache folders below the app's cache directory
     * (any entry whose name mentions webview or chromium).
     */
    public static void clearDiskCache(Context context) {
        if (context == null) {
            return;
        }
        try {
            WebStorage.getInstance().deleteAllData();
        } catch (Throwable ignored) {
            // no WebView provider on this device
        }
        File[] children = context.getCacheDir() == null ? null : context.getCacheDir().listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName().toLowerCase(Locale.US);
            if (name.contains("webview") || name.contains("chromium")) {
                delete(child);
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
