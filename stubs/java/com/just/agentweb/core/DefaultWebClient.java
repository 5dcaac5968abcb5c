// Stand-in for the AgentWeb library's DefaultWebClient (AgentWeb is not served by the package
// registries). The first client in the chain: it shows the error page for failed main-frame
// loads and, when asked to, sends links with non-web schemes (tel:, intent:, app schemes) to
// other apps instead of the WebView.
package com.just.agentweb.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.util.Locale;

public class DefaultWebClient extends MiddlewareWebClientBase {

    /** How a link for another app is opened. */
    public enum OpenOtherPageWays {
        /** Ask the user first. */
        ASK
    }

    private final AgentWeb agentWeb;
    private final boolean interceptUnknownUrl;
    /**
     * This stub's OpenOtherPageWays has only ASK, while AgentWeb's enum also offers DERECT and
     * DISALLOW.
     */
    private final OpenOtherPageWays openWays;
    private boolean mainFrameFailed;

    DefaultWebClient(AgentWeb agentWeb, boolean interceptUnknownUrl, OpenOtherPageWays openWays) {
        this.agentWeb = agentWeb;
        this.interceptUnknownUrl = interceptUnknownUrl;
        this.openWays = openWays;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url) || handleOtherApp(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (super.shouldOverrideUrlLoading(view, request)) {
            return true;
        }
        return request.getUrl() != null && handleOtherApp(view, request.getUrl().toString());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mainFrameFailed = false;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!mainFrameFailed) {
            agentWeb.hideErrorPage();
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mainFrameFailed = true;
            agentWeb.showErrorPage();
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            mainFrameFailed = true;
            agentWeb.showErrorPage();
        }
        super.onReceivedError(view, request, error);
    }

    private boolean handleOtherApp(final WebView view, final String url) {
        if (!interceptUnknownUrl || TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }
        scheme = scheme.toLowerCase(Locale.US);
        if (scheme.equals("http") || scheme.equals("https") || scheme.equals("file")
                || scheme.equals("about") || scheme.equals("data") || scheme.equals("javascript")
                || scheme.equals("blob") || scheme.equals("content")) {
            return false;
        }
        final Intent intent = toIntent(url);
        if (intent == null) {
            return true;
        }
        final Context context = view.getContext();
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            String fallback = intent.getStringExtra("browser_fallback_url");
            if (!TextUtils.isEmpty(fallback)) {
                view.loadUrl(fallback);
            }
            return true;
        }
        if (openWays == OpenOtherPageWays.ASK && context instanceof Activity
                && !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context)
                    .setMessage("是否打开其他应用？")
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            start(context, intent);
                        }
                    })
                    .show();
        } else {
            start(context, intent);
        }
        return true;
    }

    private static Intent toIntent(String url) {
        try {
            Intent intent;
            if (url.startsWith("intent:") || url.startsWith("android-app:")) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            return intent;
        } catch (Exception e) {
            return null;
        }
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException ignored) {
            // nothing can open it
        }
    }
}
