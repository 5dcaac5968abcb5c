/*
 * Exercises the app's update check and its in-app web page under Robolectric, against the shared
 * BackendServer. The update tests set the version the server reports with setCurrentVersion, run
 * the check from MainActivity or SettingActivity, and read the UpdateDialog fragment found by its
 * tag. The @After hook returns the server to version 1, so each test starts with nothing to
 * update. The web tests launch WebActivity from the intent its start method sends, act for the web
 * engine through ShadowWebView, and call the page's JavaScript interfaces directly. The download
 * service binding and the media store, which the system would normally provide, are set up by
 * hand.
 */
package com.jalberen.posting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalberen.R;
import com.jalberen.TestEnv;
import com.jalberen.activity.MainActivity;
import com.jalberen.activity.SettingActivity;
import com.jalberen.activity.webview.WebActivity;
import com.jalberen.fragment.dialog.UpdateDialog;
import com.jalberen.fragment.dialog.share.ShareBottomDialog;
import com.jalberen.push.ShareTest;
import com.jalberen.server.BackendServer;
import com.jalberen.utils.AndroidJavaScript;
import com.jalberen.utils.AppConstant;
import com.jalberen.utils.SpUtils;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.zalvebex.library.InitConfiguration;
import com.zalvebex.library.InitManager;
import com.zalvebex.library.SmartApiManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** The app's update (check, dialog, download, install) and the in-app web page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateWebTest {

    private static BackendServer sServer;

    @BeforeClass
    public static void startServer() {
        sServer = TestEnv.server();
    }

    /**
     * Runs after every test, including one that fails partway, so a raised or forced version never
     * carries over.
     */
    @After
    public void backToTheFirstVersion() {
        sServer.setCurrentVersion(1, "1.0.0", false);
    }


    @Test
    public void updateByHandFailsWhileTheFileIsGoneThenDownloadsAndInstalls() throws Exception {
        // each test has storage of its own, while the app fixes this path once, when the class loads
        AppConstant.UPDATE_FILE_PATH = Environment.getExternalStorageDirectory() + "/jalbeRen/update/driver_site.apk";
        // Must run before the download starts. Otherwise the downloader's bind finds no service to
        // answer it.
        playDownloadService();
        sServer.setCurrentVersion(2, "2.0.0", false);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_check_update).performClick();
        UpdateDialog dialog = waitForDialog(setting);
        View view = dialog.getView();
        assertEquals("版本 :2.0.0", text(view, R.id.update_info_textView));
        // The update is not forced here, so the cancel button shows.
        assertEquals(View.VISIBLE, view.findViewById(R.id.cancel_textView).getVisibility());

        // the file behind the answer is replaced on the server before the user taps: the download fails
        sServer.setCurrentVersion(3, "3.0.0", false);
        view.findViewById(R.id.sure_textView).performClick();
        // A failed download leaves an enabled 继续 button, a speed of 0KB/s and a server error
        // toast, and no installer is started.
        TestEnv.waitUntil(() -> "继续".equals(text(view, R.id.sure_textView)));
        assertTrue(view.findViewById(R.id.sure_textView).isEnabled());
        assertEquals("速度:0KB/s", text(view, R.id.tv_speed));
        assertEquals("下载失败，服务器异常", lastToast());
        assertNull(shadowOf(setting).getNextStartedActivity());

        // served again: "继续" downloads it and hands it to the installer
        sServer.setCurrentVersion(2, "2.0.0", false);
        TestEnv.settle(700);
        view.findViewById(R.id.sure_textView).performClick();
        TestEnv.waitUntil(() -> "安装".equals(text(view, R.id.sure_textView)));
        // The installer intent is ACTION_VIEW with the package-archive type and a content Uri from
        // the app's fileprovider authority. The read grant lets the installer open the file.
        Intent install = shadowOf(setting).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.jalberen.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // the package of version 2.0.0, as the replacement serves it
        try (ZipFile apk = new ZipFile(AppConstant.UPDATE_FILE_PATH)) {
            ZipEntry version = apk.getEntry("assets/version.txt");
            try (InputStream in = apk.getInputStream(version)) {
                assertEquals("2.0.0", new String(read(in), StandardCharsets.UTF_8));
            }
        }
    }

    @Test
    public void theServersAnswerDecidesTheDialog() {
        SpUtils.setAgreement(true);
        // "0": nothing, silently from the main screen and by hand from the settings
        sServer.setCurrentVersion(1, "1.0.0", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the silent check from the main screen time to answer. A missing fragment after
        // that means no dialog was shown.
        TestEnv.settle(1500);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("UpdateDialog"));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_check_update).performClick();
        TestEnv.settle(1500);
        assertNull(setting.getSupportFragmentManager().findFragmentByTag("UpdateDialog"));

        // "2": the forced update has no way out
        sServer.setCurrentVersion(5, "5.0.0", true);
        MainActivity forced = Robolectric.buildActivity(MainActivity.class).setup().get();
        View view = waitForDialog(forced).getView();
        assertEquals("版本 :5.0.0", text(view, R.id.update_info_textView));
        // A forced update hides the cancel button entirely.
        assertEquals(View.GONE, view.findViewById(R.id.cancel_textView).getVisibility());
    }

    /** Plays the system's part in binding FileDownloader's download service (no process of its own here). */
    private static void playDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // Creates the service in this process and registers its binder with the shadow application
        // for this exact intent. A bindService call with the same intent then connects to this
        // instance.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent)
                .create().get();
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
    }

    private static UpdateDialog waitForDialog(AppCompatActivity activity) {
        // Waits until the fragment is added and also has a view, because callers read its views
        // right away.
        TestEnv.waitUntil(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("UpdateDialog");
            return f != null && f.getView() != null;
        });
        return (UpdateDialog) activity.getSupportFragmentManager().findFragmentByTag("UpdateDialog");
    }


    @Test
    public void webPageShowsItsTitleAndAnswersThePage() throws Exception {
        String url = sServer.url() + "page/safety?appShareType=1";
        Application app = RuntimeEnvironment.getApplication();
        // as the banner and the helper messages open it
        WebActivity.start(app, false, url);
        // TestEnv.launch builds the activity from the intent that start() sent through the
        // application.
        WebActivity web = TestEnv.launch(shadowOf(app).getNextStartedActivity());
        assertFalse(web.isFinishing());
        WebView webView = find(web.getWindow().getDecorView(), WebView.class);
        ShadowWebView engine = shadowOf(webView);
        assertEquals(url, engine.getLastLoadedUrl());
        // Gives the shadow engine a first history entry, which the back button returns to near the
        // end of the test.
        engine.pushEntryToHistory(url);

        // the page arrives: its title goes up top
        engine.getWebChromeClient().onReceivedTitle(webView, pageTitle(url));
        assertEquals(View.VISIBLE, web.findViewById(R.id.ll_title_layout).getVisibility());
        assertEquals("夏季安全行车", text(web.getWindow().getDecorView(), R.id.tv_title_name));

        // 分享: with WeChat and QQ present, each target of the chooser hands them the page's URL and title
        InitManager.getInstance().init(new InitConfiguration.Builder().builder(app));
        ReflectionHelpers.setField(SmartApiManager.getInstance(), "mWxApi", null);
        ShareTest.installWeChat(app);
        PackageInfo qq = new PackageInfo();
        qq.packageName = Tencent.QQ_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(qq);
        // Targets 0 and 1 send a WeChat request whose scene equals the index. Targets 2 and 3
        // start QQ's share activity for a result.
        for (int target = 0; target < 4; target++) {
            TestEnv.settle(700); // the button takes no second tap within 600 ms
            web.findViewById(R.id.tv_title_right_name).performClick();
            // Each round waits for the chooser to open and then to close, so the next tap opens a
            // new chooser.
            TestEnv.waitUntil(() -> shareChooser(web) != null);
            ((ViewGroup) shareChooser(web).getView().findViewById(R.id.share_targets_linearlayout)).getChildAt(target).performClick();
            TestEnv.waitUntil(() -> shareChooser(web) == null);
            if (target < 2) { // 微信好友, 朋友圈
                SendMessageToWX.Req req = new SendMessageToWX.Req(ShareTest.weChatRequest(app).getExtras());
                assertEquals(target, req.scene);
                assertEquals("夏季安全行车", req.message.title);
                assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            } else { // QQ, QQ空间
                Intent toQQ = shadowOf(web).getNextStartedActivityForResult().intent;
                assertEquals(Tencent.ACTION_SHARE, toQQ.getAction());
                assertEquals("夏季安全行车", toQQ.getStringExtra("title"));
                assertEquals(url, toQQ.getStringExtra("targetUrl"));
            }
        }

        // the page's scripts
        ((AndroidJavaScript) engine.getJavascriptInterface("AppModel")).allowStart(false);
        assertEquals("提交失败，不允许出车", lastToast());
        assertFalse(web.isFinishing());
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera").mkdirs();
        byte[] png = get(sServer.url() + "img/saved.png");
        ((WebActivity) engine.getJavascriptInterface("MutualAppH5DTO"))
                .saveImgToGallery(Base64.encodeToString(png, Base64.DEFAULT));
        assertEquals("保存图片成功", ShadowToast.getTextOfLatestToast());
        // The last broadcast is the media scanner request. Its file Uri points at the saved image,
        // whose bytes must equal the PNG that was sent in base64.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertArrayEquals(png, Files.readAllBytes(new File(scan.getData().getPath()).toPath()));

        // a file input: the picker, and its image back to the page
        List<Uri[]> chosen = new ArrayList<>();
        // Returning true means the app has taken the request and will answer through the callback.
        // chosen::add records each answer.
        assertTrue(engine.getWebChromeClient().onShowFileChooser(webView, chosen::add, imageInput(false)));
        ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // The picked content Uri is returned unchanged, as a one-element array.
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(1, chosen.size());
        assertArrayEquals(new Uri[]{image}, chosen.get(0));

        // a capture input: for an app made for Android 10 or older the system has the media store turn the camera's
        // file target into an images Uri (played here); the camera answers, and the page gets the photo or, cancelled, nothing
        MediaStoreProvider store = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        for (int answer : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            chosen.clear();
            assertTrue(engine.getWebChromeClient().onShowFileChooser(webView, chosen::add, imageInput(true)));
            Intent camera = shadowOf(web).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            // After the n-th call, the camera's output Uri ends in n: the first round gives
            // media/1, the second media/2.
            assertEquals(Uri.parse("content://media/external/images/media/" + store.mScanned.size()),
                    camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            File photo = new File(store.mScanned.get(store.mScanned.size() - 1));
            assertTrue(photo.exists()); // made by the system in the app's photo folder, for the camera to write into
            shadowOf(web).receiveResult(camera, answer, null);
            // On RESULT_OK the page receives the photo's file Uri, not the media Uri. On a cancel
            // it receives null, still delivered as one answer, so chosen.get(0) is null.
            assertArrayEquals(answer == Activity.RESULT_OK ? new Uri[]{Uri.fromFile(photo)} : null, chosen.get(0));
        }

        // a link, then back: back in the page's history first
        engine.pushEntryToHistory(sServer.url() + "page/story");
        // With a second history entry, the back button steps back in the page and does not finish
        // the activity.
        web.findViewById(R.id.iv_top_left).performClick();
        assertEquals(url, webView.getUrl());
        assertFalse(web.isFinishing());
        ((AndroidJavaScript) engine.getJavascriptInterface("android")).registerSuccess();
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
    }

    @Test
    public void pageAsksForNoTitleAndClosesItself() {
        Application app = RuntimeEnvironment.getApplication();
        // appHideTitle=1 in the URL hides the title bar.
        WebActivity.start(app, false, sServer.url() + "page/story?appHideTitle=1");
        WebActivity web = TestEnv.launch(shadowOf(app).getNextStartedActivity());
        assertEquals(View.GONE, web.findViewById(R.id.ll_title_layout).getVisibility());
        WebView webView = find(web.getWindow().getDecorView(), WebView.class);
        ((WebActivity) shadowOf(webView).getJavascriptInterface("MutualAppH5DTO")).closeWebView();
        assertTrue(web.isFinishing());
    }

    private static WebChromeClient.FileChooserParams imageInput(boolean capture) {
        // Only the mode, accepted type and capture flag carry values. The other members return
        // null.
        return new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return capture;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };
    }

    /** Plays the system's media store: it takes in the file it is asked to scan and names its images Uri. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Paths in the order call() received them. A path's position plus one is the number in its
         * Uri.
         */
        private final List<String> mScanned = new ArrayList<>();

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // Numbering starts at 1. The first path scanned gets media/1, returned under
            // EXTRA_STREAM.
            mScanned.add(path);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + mScanned.size()));
            return out;
        }

        @Override
        public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }

        @Override
        public String getType(Uri uri) { return null; }

        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The page's title as the engine would read it from what the replacement serves. */
    private static String pageTitle(String url) throws Exception {
        // The non-greedy group takes the first title only. The assert fails the test if the page
        // has no title at all.
        Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(new String(get(url), StandardCharsets.UTF_8));
        assertTrue(m.find());
        return m.group(1);
    }

    // ---------------------------------------------------------------- helpers

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return read(in);
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads in 8 KB chunks until end of stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ShareBottomDialog shareChooser(WebActivity web) {
        // Counts a chooser as open only while it has a view. When none is added, null is returned,
        // which the waits treat as closed.
        for (Fragment f : web.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareBottomDialog && f.getView() != null) {
                return (ShareBottomDialog) f;
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, root included; returns the first view of the requested type.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String lastToast() {
        // Reads the text of the app's custom toast view. With no such toast it returns null, and
        // callers compare against that.
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
            return null;
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}
