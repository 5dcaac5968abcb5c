/*
 * Shows a web page inside a title-bar layout, using an AgentWeb container that fills the content
 * frame. onCreate reads the launch extras (title, url, back behaviour, header visibility) first,
 * because view setup, share-button visibility and the AgentWeb build all depend on those fields;
 * any failure during that sequence shows a toast and finishes the activity. The page can call into
 * the activity through JavaScript objects, for example to close it or save a base64 image.
 * File-chooser requests from the page are parked in the upload callback fields and answered from
 * onActivityResult. Subclasses change behaviour by overriding the protected getters that the
 * AgentWeb builder reads.
 */
package com.jalberen.activity.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalberen.R;
import com.jalberen.app.SampleApplicationLike;
import com.jalberen.fragment.dialog.ShareDialog;
import com.jalberen.fragment.dialog.share.BaseSharePlatformSelector;
import com.jalberen.fragment.dialog.share.ShareBottomSelector;
import com.jalberen.fragment.dialog.share.SharePlatform;
import com.jalberen.fragment.dialog.share.ShareTargetHelper;
import com.jalberen.inf.SimpleClickListener;
import com.jalberen.manager.LocationManager;
import com.jalberen.utils.AndroidJavaScript;
import com.jalberen.utils.AppConstant;
import com.jalberen.utils.DriverIntentUtil;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.ToastUtil;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.just.agentweb.common.CustomSettings;
import com.just.agentweb.core.AgentWeb;
import com.just.agentweb.core.AgentWebConfig;
import com.just.agentweb.core.AgentWebSettingsImpl;
import com.just.agentweb.core.DefaultWebClient;
import com.just.agentweb.core.IAgentWebSettings;
import com.just.agentweb.core.IWebLayout;
import com.just.agentweb.core.MiddlewareWebChromeBase;
import com.just.agentweb.core.MiddlewareWebClientBase;
import com.just.agentweb.core.PermissionInterceptor;
import com.zalvebex.library.SmartLibrary;

import java.io.File;
import java.io.FileOutputStream;

public class BaseWebActivity extends AppCompatActivity {

    private final static String TAG = BaseWebActivity.class.getSimpleName();

    /**
     * Null until initAgentWebView runs, so every lifecycle and key handler checks it before use,
     * in case onCreate threw earlier.
     */
    protected AgentWeb mAgentWeb;
    private LinearLayout mRootView;
    private RelativeLayout mTitleLayout;
    private TextView mRightTextView;
    protected FrameLayout mContent;
    protected ImageView mBackImageView;
    private TextView mTitleTextView;
    private String mTitle;
    /**
     * When true, the back button walks the web history before closing and shows the back icon;
     * when false, it closes at once and shows the close icon.
     */
    private boolean mCanGoBack;
    private boolean mShowHeader;
    protected String mURL;

    private Gson mGson = new Gson();
    /**
     * All three request codes are routed by onActivityResult to uploadImgFromSysPhotos; takePhoto
     * launches the camera with FILECHOOSER_TAKEPICTURE.
     */
    private final static int BROWSER_PIC_ROTATE = 20005;
    private final static int BROWSER_PIC = 20000;
    private final static int FILECHOOSER_TAKEPICTURE = 20010; // 使用系统相机调用

    /**
     * Returned by getSyncCookieUrlDomain, which subclasses may override instead of this field.
     */
    private final String syncCookieUrlDomain = ".ridesite.example";

    /**
     * 上下文
     */
    private Context mAppContext = SampleApplicationLike.getInstance().getApplication();

    /**
     * 是否需要登录态
     */
    private boolean isLogin = true;

    // 文件上传
    private ValueCallback<Uri> mUploadFile;
    /**
     * Array-style chooser callback; it is answered at most once and then cleared, with an empty
     * array when nothing was picked.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Set by takePhoto before the camera starts, because a capture written to EXTRA_OUTPUT comes
     * back without data; it takes priority over the result intent and is cleared once delivered.
     */
    private Uri mCameraPhotoUri;
    /**
     * Rebuilt on every tap of the share text, so the click listener always dismisses the instance
     * that is currently showing.
     */
    private ShareBottomSelector mShareSelector;


    /**
     * A null builder gives an empty bundle, so parseBundle falls back to its defaults: can_go_back
     * and show_header become true and the title and url are null.
     */
    public static void start(Context context, BundleBuilder builder, boolean finishThis) {
        Bundle bundle = new Bundle();
        if (builder != null) {
            bundle = builder.build();
        }
        DriverIntentUtil.redirect(context, BaseWebActivity.class, finishThis, bundle);
    }

    /**
     * Same bundle handling as start, but the caller receives a result under requestCode.
     */
    public static void startForResult(Context context, BundleBuilder builder, boolean finishThis, int requestCode) {
        Bundle bundle = new Bundle();
        if (builder != null) {
            bundle = builder.build();
        }
        DriverIntentUtil.redirectForResult(context, BaseWebActivity.class, finishThis, bundle, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: parseBundle fills mShowHeader, mCanGoBack, mTitle and mURL, which
        // initView and initShareInfo read; the views must exist before initShareInfo,
        // initAgentWebView (which needs mContent) and setListener use them.
        try {
            setContentView(R.layout.activity_web);
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            parseBundle(bundle);
            initImmersionBar();
            initView();
            initShareInfo();
            initAgentWebView();
            setListener();

        } catch (Throwable e) {
            // Any throwable from setup ends here: the error is logged and the activity closes
            // instead of showing a half-built screen.
            ToastUtil.toast(R.string.data_error);
            DriverLogUtils.e(e);
            finish();
        }
    }

    private void initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary)
                .fitsSystemWindows(true) //使用该属性,必须指定状态栏颜色
                .statusBarDarkFont(true)   //状态栏字体是深色，不写默认为亮色
                .autoStatusBarDarkModeEnable(true,0.2f) //自动状态栏字透变色
                .init();
    }

    /**
     * Wires the share text to a bottom platform selector and the back image to the web-history or
     * close behaviour.
     */
    private void setListener() {
        mRightTextView.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View view) {
                mShareSelector = new ShareBottomSelector(BaseWebActivity.this, null, new BaseSharePlatformSelector.OnShareItemClickListener() {
                    @Override
                    public void onShareItemClick(ShareTargetHelper.ShareTarget target) {
                        mShareSelector.dismiss();
                        sharePage(target.mPlatform);
                    }
                });
                mShareSelector.show();
            }
        });

        mBackImageView.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View view) {
                // mAgentWeb.back() returns false when there is no history left, so the first page
                // closes the activity; if mAgentWeb is null the tap does nothing.
                if(mCanGoBack){
                    if (mAgentWeb != null && !mAgentWeb.back()) {
                        BaseWebActivity.this.finish();
                    }
                }else{
                    BaseWebActivity.this.finish();
                }
            }
        });

    }

    /**
     * 分享当前页面：微信好友/朋友圈，QQ 与 QQ空间都走 QQ 分享
     */
    private void sharePage(int platform) {
        // Both WX constants use the same call, with scene 0 for SharePlatform.WX and 1 for
        // WX_TIMELINE; every other platform value falls through to the QQ-style builder with the
        // default share image.
        if (platform == SharePlatform.WX || platform == SharePlatform.WX_TIMELINE) {
            SmartLibrary.with(this).share().wxShare().shareUrlToWx(mURL, mTitle, null,
                    BitmapFactory.decodeResource(getResources(), R.mipmap.logo_icon),
                    platform == SharePlatform.WX ? 0 : 1, true, null);
        } else {
            SmartLibrary.with(this).share().qqShare().setTitle(mTitle).setContent(null)
                    .setImageUrl(false, ShareDialog.SHARE_DEFAULT).setTargetUrl(mURL).setCallbackListener(null).doShare(true);
        }
    }

    /**
     * Only refreshes the fields from the new extras; views already bound and the page already
     * loaded keep their state until something reads those fields again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        parseBundle(bundle);
    }

    private void initAgentWebView() {

        // Fetched before the builder because setMainFrameErrorView reads its layoutRes and
        // reloadId.
        mErrorLayoutEntity = getErrorLayoutEntity();

        // The page is loaded from getUrl(), so a subclass can override the address without
        // changing the extras.
        this.mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件。
                .useDefaultIndicator(getIndicatorColor(), getIndicatorHeight())// 使用默认进度条
                .setAgentWebWebSettings(getSettings())//设置 AgentWebSettings
                .setWebViewClient(getWebViewClient())
                .setPermissionInterceptor(getPermissionInterceptor())//权限拦截
                .setWebChromeClient(getWebChromeClient())
                .interceptUnkownUrl() //拦截找不到相关页面的Url
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)//设置 WebView 的安全策略
                .setMainFrameErrorView(mErrorLayoutEntity.layoutRes, mErrorLayoutEntity.reloadId) //参数1是错误显示的布局，参数2点击刷新控件ID
                .useMiddlewareWebChrome(getMiddleWareWebChrome()) //设置WebChromeClient中间件
                .useMiddlewareWebClient(getMiddleWareWebClient()) //设置WebViewClient中间件
                .createAgentWeb()//
                .ready()//
                .go(getUrl());


        syncWebCookies(getUrl(), this);

        // The activity itself is exposed as MutualAppH5DTO, so the page can call its
        // @JavascriptInterface methods, closeWebView and saveImgToGallery.
        if (mAgentWeb != null) {
            mAgentWeb.getJsInterfaceHolder()
                    .addJavaObject("android",new AndroidJavaScript(this, null));
            mAgentWeb.getJsInterfaceHolder()
                    .addJavaObject("AppModel",new AndroidJavaScript(this, null));
            mAgentWeb.getJsInterfaceHolder()
                    .addJavaObject("MutualAppH5DTO", this);
        }

        // Location assistance is bound to the WebView here and stopped in onDestroy under the same
        // condition.
        if (mAgentWeb != null && mAgentWeb.getWebCreator() != null) {
            LocationManager.getInstance().startAssistantLocation(mAgentWeb.getWebCreator().getWebView());
        }
    }

    /**
     * The share text is shown only when the url's appShareType parameter is exactly "1". For
     * example, "...?appShareType=1" shows "分享", while "...?appShareType=0" or no parameter hides
     * it. An empty url or a parse error leaves the visibility from the layout unchanged.
     */
    private void initShareInfo() {
        try {
            if (TextUtils.isEmpty(mURL)) {
                return;
            }
            Uri uri = Uri.parse(mURL);
            uri.getQueryParameter("appClose");
            String share = uri.getQueryParameter("appShareType");
            if (share == null || !TextUtils.equals(share, "1")) {
                mRightTextView.setVisibility(View.GONE);
            } else {
                mRightTextView.setText("分享");
                mRightTextView.setVisibility(View.VISIBLE);
            }
        } catch (Throwable e) {
            DriverLogUtils.e(e);
        }
    }

    /**
     * A null bundle leaves the previous values; on first launch those are the field defaults, so
     * mCanGoBack and mShowHeader stay false and isLogin stays true.
     */
    private void parseBundle(Bundle bundle) {
        if (bundle != null) {
            mTitle = bundle.getString("title");
            mURL = bundle.getString("url");
            mCanGoBack = bundle.getBoolean("can_go_back", true);
            mShowHeader = bundle.getBoolean("show_header", true);
            isLogin = bundle.getBoolean("is_login", true);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the key first, so the back key steps through web history before the
        // activity's default handling.
        if (mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The header is hidden entirely when mShowHeader is false; the back and title views stay
     * visible inside it either way.
     */
    private void initView() {
        mRootView = findViewById(R.id.root_view);
        mContent = findViewById(R.id.fl_content);
        mTitleLayout = findViewById(R.id.ll_title_layout);
        mTitleLayout.setVisibility(mShowHeader ? View.VISIBLE : View.GONE);
        mBackImageView = findViewById(R.id.iv_top_left);
        mRightTextView = findViewById(R.id.tv_title_right_name);
        if (mCanGoBack) {
            mBackImageView.setImageResource(R.mipmap.back_icon);
        } else {
            mBackImageView.setImageResource(R.mipmap.close);
        }
        mBackImageView.setVisibility(View.VISIBLE);
        mTitleTextView = findViewById(R.id.tv_title_name);
        mTitleTextView.setText(mTitle);
        mTitleTextView.setVisibility(View.VISIBLE);
        mRightTextView = findViewById(R.id.tv_title_right_name);
    }

    /**
     * Needs initView to have run, since it recolours the views found there; the icon choice
     * follows mCanGoBack just as in initView.
     */
    public void setTitleStyleWhite() {
        mTitleLayout.setBackgroundColor(getResources().getColor(R.color.white));
        mRightTextView.setTextColor(getResources().getColor(R.color.color_222222));
        mTitleTextView.setTextColor(getResources().getColor(R.color.color_222222));
        if (mCanGoBack) {
            mBackImageView.setImageResource(R.mipmap.back_icon);
        } else {
            mBackImageView.setImageResource(R.mipmap.driver_close);
        }
    }

    /**
     * Called from page script through the MutualAppH5DTO object.
     */
    @JavascriptInterface
    public void closeWebView() {
        finish();
    }

    /**
     * 保存图片到相册
     */
    @JavascriptInterface
    public void saveImgToGallery(String imgDataBase64) {

        String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM
                + File.separator + "Camera" + File.separator;
        // The millisecond timestamp keeps each save under its own file name.
        File file = new File(path, System.currentTimeMillis() + ".jpg");

        try {
            byte[] bytes = Base64.decode(imgDataBase64, Base64.DEFAULT);
            FileOutputStream os = new FileOutputStream(file);
            os.write(bytes);
            os.close();
            // 其次把文件插入到系统图库
            MediaStore.Images.Media.insertImage(mAppContext.getContentResolver(),
                    file.getAbsolutePath(), file.toString(), null);
            // 最后通知图库更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            mAppContext.sendBroadcast(intent);
            Toast.makeText(mAppContext.getApplicationContext(), "保存图片成功", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The single-Uri callback is served first and only gets a value on RESULT_OK, preferring the
     * camera Uri over the intent data. The array callback gets the camera Uri whenever one is set,
     * otherwise the intent data on RESULT_OK. Each callback is nulled after use because WebView
     * accepts only one answer per request.
     */
    private void uploadImgFromSysPhotos(int resultCode, Intent intent) {
        if (mUploadFile != null) {
            Uri result = null;

            if (resultCode == Activity.RESULT_OK) {
                result = mCameraPhotoUri != null ? mCameraPhotoUri : intent != null ? intent.getData() : null;
            }
            mCameraPhotoUri = null;
            mUploadFile.onReceiveValue(result);
            mUploadFile = null;

        } else if (mFilePathCallback != null) {

            Uri result = null;

            if (mCameraPhotoUri != null) {
                result = mCameraPhotoUri;
                mCameraPhotoUri = null;
            } else if (intent != null && (resultCode == Activity.RESULT_OK)) {
                result = intent.getData();
            }
            if (result == null) {
                mFilePathCallback.onReceiveValue(new Uri[0]);
            } else {
                mFilePathCallback.onReceiveValue(new Uri[]{result});
            }

            mFilePathCallback = null;
        }

    }

    @Override
    public void onPause() {
        // The web lifecycle is paused before super.onPause, and on resume it is resumed in the
        // same order.
        if (mAgentWeb != null) {
            if (mAgentWeb.getWebLifeCycle() != null) {
                mAgentWeb.getWebLifeCycle().onPause();
            }
        }
        super.onPause();

    }


    @Override
    public void onResume() {
        if (mAgentWeb != null) {
            if (mAgentWeb.getWebLifeCycle() != null) {
                mAgentWeb.getWebLifeCycle().onResume();
            }
        }
        super.onResume();
    }


    @Override
    public void onDestroy() {

        // Location is stopped before the web lifecycle is destroyed, so the assistant releases the
        // WebView while it still exists.
        if (mAgentWeb != null && mAgentWeb.getWebCreator() != null) {
            LocationManager.getInstance().stopAssistantLocation();
        }

        if (mAgentWeb != null) {
            if (mAgentWeb.getWebLifeCycle() != null) {
                mAgentWeb.getWebLifeCycle().onDestroy();
            }
        }
        super.onDestroy();

    }

    protected String getUrl() {
        return mURL;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored here.
        if (requestCode == BROWSER_PIC_ROTATE ||
                requestCode == BROWSER_PIC ||
                requestCode == FILECHOOSER_TAKEPICTURE) {
            uploadImgFromSysPhotos(resultCode, data);
        }
    }

    protected IAgentWebSettings getAgentWebSettings() {
        return AgentWebSettingsImpl.getInstance();
    }

    //设置 AgentWebSettings 。
    public IAgentWebSettings getSettings() {
        // This value, not getAgentWebSettings, is what initAgentWebView passes to the builder.
        return new CustomSettings();
    }

    //设置 WebChromeClient。
    protected WebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }


    protected int getIndicatorColor() {
        return getResources().getColor(R.color.color_00BE06);
    }

    //设置 WebViewClient 。
    protected WebViewClient getWebViewClient() {
        return mWebViewClient;
    }


    protected PermissionInterceptor getPermissionInterceptor() {
        return mPermissionInterceptor;
    }

    //WebChromeClient 中间件 。
    protected MiddlewareWebChromeBase getMiddleWareWebChrome() {
        return new MiddlewareWebChromeBase() {
        };
    }

    //WebViewClient 中间件 。
    protected MiddlewareWebClientBase getMiddleWareWebClient() {
        return new MiddlewareWebClientBase() {
        };
    }


    //设置自定义的布局 。
    protected IWebLayout getWebLayout() {
        return null;
    }


    /**
     * Logs every page permission request and returns false, so none is intercepted and the default
     * AgentWeb handling applies.
     */
    protected PermissionInterceptor mPermissionInterceptor = new PermissionInterceptor() {
        /**
         *
         * @param url
         * @param permissions 权限
         * @param action  请求方为 ：GEOLOCATION ， RESOURCE ， 请注意
         * @return true 该Url对应页面请求权限进行拦截 ， 否则不拦截。
         */
        @Override
        public boolean intercept(String url, String[] permissions, String action) {

            Log.i(TAG, "mUrl:" + url + "  permission:" + mGson.toJson(permissions) + " action:" + action);
            return false;
        }
    };

    /**
     * Both overloads only log the url and leave the loading decision to the default client.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DriverLogUtils.e(TAG, "url======" + url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            DriverLogUtils.e(TAG, "url======" + webResourceRequest.getUrl().toString());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = webResourceRequest.getUrl();
                String url = null;
                if (uri != null) {
                    url = uri.toString();
                }
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            } else {
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }
        }

    };


    /**
     * Handles the page's legacy file-chooser calls and title updates; the chooser methods store
     * the callback before launching the picker or camera that onActivityResult later answers.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        private void goToPhotos() {
            DriverIntentUtil.pickPhotoFromStorage(BaseWebActivity.this);
        }

        private void takePhoto() {

            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentFromCapture.addCategory(Intent.CATEGORY_DEFAULT);

            // A fixed file name means each capture overwrites the last; the old file is deleted
            // first and its parent directory is created if missing.
            File file = new File(AppConstant.H5_PHOTO_DIR_NAME + "/driverFace.jpg");
            file.getParentFile().mkdirs();

            if (file.exists()) {
                file.delete();
            }

            mCameraPhotoUri = Uri.fromFile(file);

            // 指定存储路径，这样就可以保存原图了
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                    mCameraPhotoUri);
            startActivityForResult(intentFromCapture, FILECHOOSER_TAKEPICTURE);
        }


        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            mUploadFile = uploadFile;
            goToPhotos();
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile,
                                    String acceptType) {
            openFileChooser(uploadFile);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {

            // Only a capture value of exactly "camera" opens the camera; anything else, including
            // null, opens the photo picker.
            if (!TextUtils.isEmpty(capture) && capture.equals("camera")) {
                mUploadFile = uploadFile;
                takePhoto();
            } else {
                openFileChooser(uploadFile);
            }

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.i("Info", "onProgress:" + newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Empty titles are ignored and the previous one stays. The full title is kept in
            // mTitle for sharing, but at most 10 characters are shown: "ABCDEFGHIJKL" is displayed
            // as "ABCDEFGHIJ...".
            if (mTitleTextView != null && !TextUtils.isEmpty(title)) {
                mTitle = title;
                String tempTitle = title;
                if (tempTitle.length() > 10) {
                    tempTitle = tempTitle.substring(0, 10).concat("...");
                }
                mTitleTextView.setText(tempTitle);
            }

        }

    };


    private void openBrowser(final String targetUrl) {
        if (TextUtils.isEmpty(targetUrl)
                || targetUrl.startsWith("file://")) {
            Toast.makeText(this, targetUrl + " 该链接无法使用浏览器打开。", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(targetUrl);
        intent.setData(content_url);
        startActivity(intent);
    }


    /**
     * Clears the cache of this AgentWeb instance; toClearAllCache instead clears AgentWeb's disk
     * cache for the app context.
     */
    private void toCleanWebCache() {
        if (mAgentWeb != null) {
            mAgentWeb.clearWebCache();
            return;
        }
    }

    private void toClearAllCache() {
        if (mAgentWeb != null) {
            AgentWebConfig.clearDiskCache(this);
        }
    }


    private void toCopy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, text);
        clipboard.setPrimaryClip(clipData);
    }

    public void syncWebCookies(String url, Context context) {
        if (!TextUtils.isEmpty(url)) {
            url.toLowerCase().contains(getSyncCookieUrlDomain());
        }
    }

    protected String getSyncCookieUrlDomain() {
        return syncCookieUrlDomain;
    }

    private ErrorLayoutEntity mErrorLayoutEntity;

    /**
     * Created on first request and kept, so setters applied by a subclass before initAgentWebView
     * are seen by the builder.
     */
    protected ErrorLayoutEntity getErrorLayoutEntity() {
        if (mErrorLayoutEntity == null) {
            mErrorLayoutEntity = new ErrorLayoutEntity();
        }
        return mErrorLayoutEntity;
    }

    /**
     * Defaults to the AgentWeb error page with reloadId 0; subclasses adjust it through the
     * setters.
     */
    protected static class ErrorLayoutEntity {
        private int layoutRes = R.layout.agentweb_error_page; // 错误的布局文件
        private int reloadId;

        public void setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        public void setReloadId(int reloadId) {
            this.reloadId = reloadId;
        }
    }


    protected void addBGChild(FrameLayout mViewGroup) {
        TextView mTextView = new TextView(mViewGroup.getContext());
        mTextView.setText("技术由 司机圈儿 提供");
        mTextView.setTextSize(16);
        mTextView.setTextColor(Color.parseColor("#727779"));
        mViewGroup.setBackgroundColor(Color.parseColor("#272b2d"));
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        float mFloat = mViewGroup.getContext().getResources().getDisplayMetrics().density;
        mLayoutParams.topMargin = (int) (mFloat * 15 + 0.5f);
        // Index 0 puts the text behind the other children. The top margin is 15dp rounded to
        // pixels: at density 3.0 it is (int)(45 + 0.5) = 45.
        mViewGroup.addView(mTextView, 0, mLayoutParams);
    }

    protected int getIndicatorHeight() {
        // Passed to useDefaultIndicator together with getIndicatorColor.
        return 2;
    }

    //设置 Web 页面的标题回调 。
    protected void setTitle(WebView view, String title) {

    }

    protected WebView getWebView() {
        return null;
    }


    /**
     * build always writes both booleans, so any that were not set become false, unlike a null
     * builder, which leads parseBundle to default them to true. is_login is never written, so it
     * defaults to true. Repeated build calls return the same Bundle instance.
     */
    public static class BundleBuilder {

        private Bundle mBundle = new Bundle();

        private String url;

        private String title;

        private boolean canGoBack;

        private boolean showHeader;

        public BundleBuilder url(String url) {
            this.url = url;
            return this;
        }

        public BundleBuilder title(String title) {
            this.title = title;
            return this;
        }

        public BundleBuilder canGoBack(boolean canGoBack) {
            this.canGoBack = canGoBack;
            return this;
        }

        public BundleBuilder showHeader(boolean showHeader) {
            this.showHeader = showHeader;
            return this;
        }

        public Bundle build() {

            mBundle.putString("url", url);
            mBundle.putString("title", title);
            mBundle.putBoolean("can_go_back", canGoBack);
            mBundle.putBoolean("show_header", showHeader);

            return mBundle;
        }
    }

}
