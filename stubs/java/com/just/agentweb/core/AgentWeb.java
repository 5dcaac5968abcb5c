// Stand-in for the AgentWeb library's AgentWeb class (AgentWeb is not served by the package
// registries). Written from the callers: a builder puts a real android.webkit.WebView (with an
// optional progress bar and error page) into the given parent, wires the clients through the
// middleware chain, and the built object loads URLs, adds JS objects and forwards lifecycle calls.
// A page's file input goes to the caller's client (its older openFileChooser form included).
package com.just.agentweb.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AgentWeb {

    private static final String TAG = "AgentWeb";

    /** How strictly JS objects are checked before they are exposed to pages. */
    public enum SecurityType {
        /** Only objects with @JavascriptInterface methods, and only on API 17 and later. */
        STRICT_CHECK
    }

    private final Builder config;
    private final FrameLayout container;
    private final WebView webView;
    private ProgressBar progressBar;
    private View errorView;
    private final WebCreator webCreator;
    private final WebLifeCycle webLifeCycle;
    private final JsInterfaceHolder jsInterfaceHolder;

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static Builder with(android.support.v4.app.Fragment fragment) {
        return new Builder(fragment.getActivity());
    }

    private AgentWeb(Builder b) {
        this.config = b;
        Context context = b.context;
        container = new FrameLayout(context);
        webView = new WebView(context);
        container.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (b.indicator) {
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            tint(progressBar, b.indicatorColor);
            float density = context.getResources().getDisplayMetrics().density;
            int heightDp = b.indicatorHeightDp > 0 ? b.indicatorHeightDp : 3;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (heightDp * density + 0.5f), Gravity.TOP);
            progressBar.setVisibility(View.GONE);
            container.addView(progressBar, lp);
        }
        if (b.parent != null) {
            if (b.parentLayoutParams != null) {
                b.parent.addView(container, b.parentLayoutParams);
            } else {
                b.parent.addView(container);
            }
        }

        IAgentWebSettings settings = b.settings != null ? b.settings : new AgentWebSettingsImpl();
        settings.applyTo(webView);
        if (b.securityType == SecurityType.STRICT_CHECK && Build.VERSION.SDK_INT < 17) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        // WebView -> DefaultWebClient -> middleware -> the caller's client
        DefaultWebClient first = new DefaultWebClient(this, b.interceptUnknownUrl, b.openWays);
        if (b.middlewareClient != null) {
            b.middlewareClient.setNext(b.webViewClient);
            first.setNext(b.middlewareClient);
        } else {
            first.setNext(b.webViewClient);
        }
        webView.setWebViewClient(first);

        ChromeEntry chrome = new ChromeEntry();
        if (b.middlewareChrome != null) {
            b.middlewareChrome.setNext(b.webChromeClient);
            chrome.setNext(b.middlewareChrome);
        } else {
            chrome.setNext(b.webChromeClient);
        }
        webView.setWebChromeClient(chrome);

        webCreator = new WebCreator(webView);
        webLifeCycle = new WebLifeCycle(webView);
        jsInterfaceHolder = new JsInterfaceHolder(webView, b.securityType);
    }

    private static void tint(ProgressBar bar, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bar.setProgressTintList(ColorStateList.valueOf(color));
        } else if (bar.getProgressDrawable() != null) {
            bar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /** Kept for the builder chain; the WebView is already set up. */
    public AgentWeb ready() {
        return this;
    }

    /** Loads the URL (an empty URL loads nothing). */
    public AgentWeb go(String url) {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return this;
    }

    /** Goes back in the page history; false when there is nothing to go back to. */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public void clearWebCache() {
        webView.clearCache(true);
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return jsInterfaceHolder;
    }

    void showErrorPage() {
        // With no error layout set, a failed main frame shows nothing, whereas the library falls
        // back to its own error page.
        if (config.errorLayout == 0) {
            return;
        }
        if (errorView == null) {
            errorView = LayoutInflater.from(container.getContext())
                    .inflate(config.errorLayout, container, false);
            View reload = config.errorReloadId != 0 ? errorView.findViewById(config.errorReloadId) : null;
            if (reload == null) {
                reload = errorView;
            }
            reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideErrorPage();
                    webView.reload();
                }
            });
            errorView.setClickable(true);
            container.addView(errorView);
        }
        errorView.setVisibility(View.VISIBLE);
        errorView.bringToFront();
    }

    void hideErrorPage() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Entry of the chrome chain: drives the progress bar, answers permission prompts and hands a
     * page's file input to the caller's client.
     */
    private final class ChromeEntry extends MiddlewareWebChromeBase {

        /**
         * A client that does not take the file input itself gets it through its older
         * openFileChooser(one-Uri callback, acceptType, capture) form, when it has one; the
         * one Uri it hands back (null when cancelled) is the page's result.
         */
        @Override
        public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> callback,
                                         FileChooserParams params) {
            // There is no built-in file picker. When neither the caller's client nor an
            // openFileChooser form takes the input, false goes back and the page gets no file. The
            // library shows its own chooser in that case.
            if (super.onShowFileChooser(view, callback, params)) {
                return true;
            }
            Method legacy = legacyFileChooser(config.webChromeClient);
            if (legacy == null) {
                return false;
            }
            String accept = params == null || params.getAcceptTypes() == null
                    ? "" : TextUtils.join(",", params.getAcceptTypes());
            String capture = params != null && params.isCaptureEnabled() ? "camera" : "";
            ValueCallback<Uri> single = new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri uri) {
                    callback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                }
            };
            try {
                legacy.invoke(config.webChromeClient, single, accept, capture);
                return true;
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "openFileChooser failed", e);
                return false;
            }
        }

        private Method legacyFileChooser(WebChromeClient client) {
            for (Class<?> c = client == null ? null : client.getClass();
                 c != null && c != WebChromeClient.class; c = c.getSuperclass()) {
                try {
                    Method m = c.getDeclaredMethod("openFileChooser", ValueCallback.class, String.class, String.class);
                    m.setAccessible(true);
                    return m;
                } catch (NoSuchMethodException ignored) {
                    // look in the superclass
                }
            }
            return null;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            String[] wanted = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            if (intercepted(wanted, "GEOLOCATION")) {
                callback.invoke(origin, false, false);
                return;
            }
            // The user is never asked for location permission; only a permission the app already
            // holds is granted. The library's default chrome client requests a missing permission
            // first.
            boolean granted = held(wanted[0]) || held(wanted[1]);
            callback.invoke(origin, granted, false);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            List<String> grant = new ArrayList<>();
            List<String> androidPermissions = new ArrayList<>();
            for (String resource : request.getResources()) {
                if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                    androidPermissions.add(Manifest.permission.CAMERA);
                    if (held(Manifest.permission.CAMERA)) {
                        grant.add(resource);
                    }
                } else if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                    androidPermissions.add(Manifest.permission.RECORD_AUDIO);
                    if (held(Manifest.permission.RECORD_AUDIO)) {
                        grant.add(resource);
                    }
                }
            }
            if (grant.isEmpty() || intercepted(androidPermissions.toArray(new String[0]), "RESOURCE")) {
                request.deny();
            } else {
                request.grant(grant.toArray(new String[0]));
            }
        }

        private boolean intercepted(String[] permissions, String action) {
            return config.permissionInterceptor != null
                    && config.permissionInterceptor.intercept(webView.getUrl(), permissions, action);
        }

        private boolean held(String permission) {
            return webView.getContext().checkCallingOrSelfPermission(permission)
                    == PackageManager.PERMISSION_GRANTED;
        }
    }

    /** Gives access to the WebView that was built. */
    public static final class WebCreator {
        private final WebView webView;

        WebCreator(WebView webView) {
            this.webView = webView;
        }

        public WebView getWebView() {
            return webView;
        }
    }

    /** Forwards the host's lifecycle to the WebView. */
    public static final class WebLifeCycle {
        private final WebView webView;

        WebLifeCycle(WebView webView) {
            this.webView = webView;
        }

        public void onPause() {
            // Only this WebView is paused. The library's lifecycle also calls pauseTimers, and
            // resumeTimers in onResume, which act on the JavaScript timers of every WebView in the
            // process.
            webView.onPause();
        }

        public void onResume() {
            webView.onResume();
        }

        /** Detaches and destroys the WebView; it cannot be used afterwards. */
        public void onDestroy() {
            webView.stopLoading();
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /** Exposes Java objects to the page's JavaScript. */
    public static final class JsInterfaceHolder {
        private final WebView webView;
        private final SecurityType securityType;

        JsInterfaceHolder(WebView webView, SecurityType securityType) {
            this.webView = webView;
            this.securityType = securityType;
        }

        public JsInterfaceHolder addJavaObject(String name, Object object) {
            if (securityType == SecurityType.STRICT_CHECK) {
                if (Build.VERSION.SDK_INT < 17) {
                    Log.w(TAG, "JS object " + name + " refused below API 17");
                    return this;
                }
                if (!hasJsMethod(object)) {
                    Log.w(TAG, "JS object " + name + " has no @JavascriptInterface method");
                    return this;
                }
            }
            webView.addJavascriptInterface(object, name);
            return this;
        }

        private static boolean hasJsMethod(Object object) {
            if (object == null) {
                return false;
            }
            for (Method m : object.getClass().getMethods()) {
                if (m.isAnnotationPresent(JavascriptInterface.class)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Collects the settings of the builder chain; createAgentWeb() builds the WebView. */
    public static final class Builder {
        private final Context context;
        private ViewGroup parent;
        private ViewGroup.LayoutParams parentLayoutParams;
        private boolean indicator;
        private int indicatorColor;
        private int indicatorHeightDp;
        private IAgentWebSettings settings;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private PermissionInterceptor permissionInterceptor;
        private boolean interceptUnknownUrl;
        private DefaultWebClient.OpenOtherPageWays openWays;
        private SecurityType securityType;
        private int errorLayout;
        private int errorReloadId;
        private MiddlewareWebChromeBase middlewareChrome;
        private MiddlewareWebClientBase middlewareClient;

        Builder(Context context) {
            if (context == null) {
                throw new IllegalStateException("AgentWeb needs an attached Activity");
            }
            this.context = context;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            this.parent = parent;
            this.parentLayoutParams = lp;
            return this;
        }

        /** Shows a progress bar of the given color; height in dp, 0 or less for the default. */
        public Builder useDefaultIndicator(int color, int heightDp) {
            this.indicator = true;
            this.indicatorColor = color;
            this.indicatorHeightDp = heightDp;
            return this;
        }

        public Builder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public Builder setWebViewClient(WebViewClient client) {
            this.webViewClient = client;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient client) {
            this.webChromeClient = client;
            return this;
        }

        public Builder setPermissionInterceptor(PermissionInterceptor interceptor) {
            this.permissionInterceptor = interceptor;
            return this;
        }

        public Builder interceptUnkownUrl() {
            this.interceptUnknownUrl = true;
            return this;
        }

        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            this.openWays = ways;
            return this;
        }

        public Builder setSecurityType(SecurityType type) {
            this.securityType = type;
            return this;
        }

        /** Layout shown over the page when the main frame fails; a click on reloadId reloads. */
        public Builder setMainFrameErrorView(int layoutRes, int reloadId) {
            this.errorLayout = layoutRes;
            this.errorReloadId = reloadId;
            return this;
        }

        public Builder useMiddlewareWebChrome(MiddlewareWebChromeBase middleware) {
            this.middlewareChrome = middleware;
            return this;
        }

        public Builder useMiddlewareWebClient(MiddlewareWebClientBase middleware) {
            this.middlewareClient = middleware;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
