/*
 * Hosts a web page inside a support Fragment through AgentWeb and gives subclasses overridable
 * hooks for its setup. onViewCreated builds the AgentWeb instance from those getters (parent view,
 * progress indicator, settings, WebViewClient, permission interceptor, WebChromeClient, error
 * page, middleware) and loads getUrl(). It then starts location assistance on the created WebView.
 * After that, pause, resume and destroy are forwarded to AgentWeb's lifecycle object, and key
 * events are delegated to AgentWeb. mAgentWeb is the shared state: it is null until onViewCreated
 * runs, and every later callback reads it.
 */
package com.jalberen.fragment.base;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalberen.R;
import com.jalberen.app.SampleApplicationLike;
import com.jalberen.manager.LocationManager;
import com.jalberen.utils.DriverLogUtils;
import com.google.gson.Gson;
import com.just.agentweb.common.CustomSettings;
import com.just.agentweb.common.FragmentKeyDown;
import com.just.agentweb.core.AgentWeb;
import com.just.agentweb.core.AgentWebConfig;
import com.just.agentweb.core.AgentWebSettingsImpl;
import com.just.agentweb.core.DefaultWebClient;
import com.just.agentweb.core.IAgentWebSettings;
import com.just.agentweb.core.IWebLayout;
import com.just.agentweb.core.MiddlewareWebChromeBase;
import com.just.agentweb.core.MiddlewareWebClientBase;
import com.just.agentweb.core.PermissionInterceptor;

/**
 * *  webview 公用的基类
 */
public abstract class BaseAgentWebFragment extends Fragment implements FragmentKeyDown {

    public final static String TAG = BaseAgentWebFragment.class.getSimpleName();

    /**
     * Assigned only in onViewCreated; the lifecycle callbacks null-check it, but onFragmentKeyDown
     * does not, so key events must arrive after the view is created.
     */
    protected AgentWeb mAgentWeb;

    /**
     * Cached error-page settings; getErrorLayoutEntity fills it lazily and the builder reads its
     * layout and reload id.
     */
    private ErrorLayoutEntity mErrorLayoutEntity;

    private final String syncCookieUrlDomain = ".appsite.example";

    /**
     * Evaluated when the fragment object is constructed, so the application instance must already
     * exist by then.
     */
    private Context mAppContext = SampleApplicationLike.getInstance().getApplication();
    /**
     * Used only to render the permission array as JSON in the interceptor's log line.
     */
    private Gson mGson = new Gson();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the builder, because setMainFrameErrorView reads this entity's fields;
        // the first call creates a default entity.
        mErrorLayoutEntity = getErrorLayoutEntity();
        // The -1, -1 layout params are MATCH_PARENT in both directions; the chain ends with
        // createAgentWeb, ready and go, so the URL from getUrl() is loaded as part of building.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(getAgentWebParent(), new ViewGroup.LayoutParams(-1, -1))
                .useDefaultIndicator(getIndicatorColor(), getIndicatorHeight())
                .setAgentWebWebSettings(getSettings())
                .setWebViewClient(getWebViewClient())
                .setPermissionInterceptor(getPermissionInterceptor()) //权限拦截
                .setWebChromeClient( getWebChromeClient())
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setMainFrameErrorView(mErrorLayoutEntity.layoutRes, mErrorLayoutEntity.reloadId)
                .useMiddlewareWebChrome(getMiddleWareWebChrome()) //设置WebChromeClient中间件
                .useMiddlewareWebClient(getMiddleWareWebClient()) //设置WebViewClient中间件
                .createAgentWeb()
                .ready()
                .go(getUrl());
        // Uses the same URL that was just loaded; an empty URL (the default) makes this a no-op.
        syncWebCookies(getUrl(), getContext());

        // The WebView exists only after createAgentWeb, so location assistance is attached after
        // the chain above.
        if (mAgentWeb != null && mAgentWeb.getWebCreator() != null)
            LocationManager.getInstance().startAssistantLocation(mAgentWeb.getWebCreator().getWebView());

    }

    @Override
    public void onPause() {
        // Pauses the WebView before the fragment's own onPause runs.
        if (mAgentWeb != null && mAgentWeb.getWebLifeCycle() != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        // Resumes the WebView before the fragment's own onResume runs.
        if (mAgentWeb != null && mAgentWeb.getWebLifeCycle() != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // Returns AgentWeb's answer directly, which tells the host activity whether the key was
        // consumed.
        return mAgentWeb.handleKeyEvent(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Uses the same guard as the start in onViewCreated, so location is stopped only when it
        // could have been started.
        if (mAgentWeb != null && mAgentWeb.getWebCreator() != null)
            LocationManager.getInstance().stopAssistantLocation();

        if (mAgentWeb != null && mAgentWeb.getWebLifeCycle() != null) {
            // Destroys the WebView lifecycle before the fragment itself is destroyed.
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Container the WebView is added to, filling it completely.
     */
    abstract protected ViewGroup getAgentWebParent();

    @ColorInt
    protected int getIndicatorColor() {
        // Needs the fragment to be attached; it is only called from onViewCreated, where that
        // holds.
        return getResources().getColor(R.color.color_cb3435);
    }

    protected int getIndicatorHeight() {
        // Passed unchanged to useDefaultIndicator as the indicator height.
        return -1;
    }

    protected IAgentWebSettings getAgentWebSettings() {
        return AgentWebSettingsImpl.getInstance();
    }

    /**
     * A new CustomSettings on every call; this, not getAgentWebSettings, is the object passed to
     * the builder.
     */
    public IAgentWebSettings getSettings() {
        return new CustomSettings();
    }

    protected WebViewClient getWebViewClient() {
        // Returns the single shared client below, so overriding this is the way to swap it out.
        return mWebViewClient;
    }


    /**
     * Logs every URL that is about to load and then keeps the default WebViewClient decision for
     * both overloads.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DriverLogUtils.e(TAG, "url======" + url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        // The request-based overload exists from API 24 (N) on; both branches return the same
        // superclass result.
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            DriverLogUtils.e(TAG, "url======" + request.getUrl().toString());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri url = request.getUrl();
                if (url != null) {
                    url.toString();
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
            return super.shouldOverrideUrlLoading(view, request);
        }


    };

    protected WebChromeClient getWebChromeClient() {
        // Returns null unless overridden; the value is handed straight to setWebChromeClient.
        return null;
    }

    protected WebView getWebView() {
        return null;
    }

    protected IWebLayout getWebLayout() {
        return null;
    }

    protected void setTitle(WebView view, String title) {
    }

    /**
     * Logs the URL, requested permissions as JSON, and action, then returns false for every
     * request.
     */
    protected PermissionInterceptor mPermissionInterceptor = new PermissionInterceptor() {

        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            Log.i(TAG, "mUrl:" + url + "  permission:" + mGson.toJson(permissions) + " action:" + action);
            return false;
        }
    };

    protected PermissionInterceptor getPermissionInterceptor() {
        return mPermissionInterceptor;
    }

    protected MiddlewareWebChromeBase getMiddleWareWebChrome() {
        // A new empty middleware is created on each call and used once by the builder.
        return new MiddlewareWebChromeBase() {
        };
    }

    protected MiddlewareWebClientBase getMiddleWareWebClient() {
        return new MiddlewareWebClientBase() {
        };
    }

    private void openBrowser(String targetUrl) {
        if (TextUtils.isEmpty(targetUrl) || targetUrl.startsWith("file://")) {
            Toast.makeText(getContext(), targetUrl + " 该链接无法使用浏览器打开。", Toast.LENGTH_SHORT).show();
            return;
        }
        // A VIEW intent with the parsed URI lets the system choose the handling app.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(targetUrl);
        intent.setData(content_url);
        startActivity(intent);
    }

    private void toCleanWebCache() {
        // Clears both AgentWeb's cache and its disk cache, and only when AgentWeb has been built.
        if (mAgentWeb != null) {
            mAgentWeb.clearWebCache();
            AgentWebConfig.clearDiskCache(getContext());
        }
    }

    private void toCopy(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Stored as plain text with a null label.
        ClipData clipData = ClipData.newPlainText(null, text);
        clipboardManager.setPrimaryClip(clipData);
    }


    public void syncWebCookies(String url, Context context) {
        // Empty URLs are skipped; otherwise the lowercased URL is checked against the domain from
        // getSyncCookieUrlDomain, which subclasses may override.
        if (!TextUtils.isEmpty(url)) {
            String urlDomain = getSyncCookieUrlDomain();
            url.toLowerCase().contains(urlDomain);
        }
    }

    protected String getSyncCookieUrlDomain() {
        return syncCookieUrlDomain;
    }

    protected String getUrl() {
        // The default empty string is what go() loads when a subclass does not override this.
        return "";
    }

    protected ErrorLayoutEntity getErrorLayoutEntity() {
        // Lazily creates one entity and returns the same one afterwards, so values set on it
        // stick.
        if (mErrorLayoutEntity == null) {
            mErrorLayoutEntity = new ErrorLayoutEntity();
        }
        return mErrorLayoutEntity;
    }

    /**
     * Puts a caption behind the web content: it is inserted at index 0, so it is drawn beneath
     * later children.
     */
    protected void addBGChild(FrameLayout mFrameLayout) {
        TextView mTextView = new TextView(mFrameLayout.getContext());
        mTextView.setText("技术由 AgentWeb 提供");
        mTextView.setTextSize(16);
        mTextView.setTextColor(Color.parseColor("#727779"));
        mFrameLayout.setBackgroundColor(Color.parseColor("#272b2d"));

        ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams mGravity = new FrameLayout.LayoutParams(mLayoutParams);
        mGravity.gravity = Gravity.CENTER_HORIZONTAL;
        // Converts 15 dp to pixels with rounding: at density 2.0 this is 30 + 0.5 = 30.5,
        // truncated to 30 px; at density 3.0 it is 45 px.
        mGravity.topMargin = (int) (mFrameLayout.getContext().getResources().getDisplayMetrics().density * 15 + 0.5);
        mFrameLayout.addView(mTextView, 0, mGravity);
    }

    /**
     * Error page settings; reloadId stays 0 unless setReloadId is called.
     */
    protected static class ErrorLayoutEntity {
        private int layoutRes = R.layout.agentweb_error_page;
        private int reloadId;

        public void setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        public void setReloadId(int reloadId) {
            this.reloadId = reloadId;
        }
    }

}
