/*
 * Exercises PostDetailActivity's share dialog under Robolectric. Each test first creates a post
 * through the BackendServer and launches the detail page with that post serialized into its
 * intent. It then opens the dialog by clicking the page's share button and taps a target. The
 * WeChat SDK's outgoing intent is captured on the shadow application and rebuilt into a
 * SendMessageToWX.Req; WeChat's answer is replayed through MMessageActV2 into WXEntryActivity.
 * QQ's request is captured as an activity started for result and answered with receiveResult.
 * setUp must run first: it swaps Glide's GlideUrl loader and resets the share library and its
 * WeChat client.
 */
package com.jalberen.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalberen.R;
import com.jalberen.TestEnv;
import com.jalberen.activity.PostDetailActivity;
import com.jalberen.bean.CommonListItemBean;
import com.jalberen.server.BackendServer;
import com.jalberen.utils.SpUtils;
import com.jalberen.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.zalvebex.library.InitConfiguration;
import com.zalvebex.library.InitManager;
import com.zalvebex.library.SmartApiManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sharing a post from its detail page: share/shareFeed, then WeChat friends or moments through the served
 * WeChat SDK, or QQ through the QQ stand-in; a test plays the WeChat or QQ app by handing back its answer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    /**
     * Set once for the whole class; each test logs in its own phone number, so the posts of one
     * test never show in another's list.
     */
    private static BackendServer sServer;
    /**
     * Replaced in every setUp, since Robolectric gives each test a new Application.
     */
    private Application mApp;
    /** Pictures the app asked an outside host for; the test serves them from the replacement instead. */
    private final List<String> mOutsideImages = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() {
        sServer = TestEnv.server();
    }

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, so no share path meets a denied
        // permission.
        shadowOf(mApp).grantPermissions(mApp.getPackageManager()
                .getPackageInfo(mApp.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Marks the user agreement as accepted before any screen is started.
        SpUtils.setAgreement(true);
        // Must come before any share, so the loader is already in place when ShareDialog asks
        // Glide for its thumbnail.
        keepGlideOnThisMachine();
        // each test stands for a new process, but the share library's singletons outlive a test: set it up on
        // this test's application again and drop the WeChat client it made on an earlier one
        InitManager.getInstance().init(new InitConfiguration.Builder().builder(mApp));
        // The field is cleared by reflection under the name it has in SmartApiManager, so the next
        // share builds a client bound to this test's application.
        ReflectionHelpers.setField(SmartApiManager.getInstance(), "mWxApi", null);
    }

    @Test
    public void shareToWeChatFriendsWithoutAndThenWithTheWeChatApp() throws Exception {
        PostDetailActivity detail = openPost("13800138401", "");

        // no WeChat app: the code's own message, and the dialog closes
        Fragment dialog = openShareDialog(detail);
        // WeChat is not installed yet, so the tap must end in the code's own failure toast rather
        // than any intent.
        tap(dialog, R.id.ll_WX_share);
        TestEnv.waitUntil(() -> "分享失败:未安装微信".equals(toast()));
        assertClosed(detail);

        // with the WeChat app the request goes to it; its answer closes the dialog
        installWeChat(mApp);
        // A new dialog is opened on the same activity, because the failed share already closed the
        // first one.
        dialog = openShareDialog(detail);
        tap(dialog, R.id.ll_WX_share);
        // The Req constructor reads back the extras the SDK put into the intent, so the fields
        // compared below are exactly those sent to WeChat.
        SendMessageToWX.Req req = new SendMessageToWX.Req(weChatRequest(mApp).getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("分享的帖子", req.message.title);
        assertEquals("今天的路很顺", req.message.description);
        // Only the prefix is checked: the feedId value depends on the id the server gave the new
        // post.
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.startsWith(sServer.url() + "share/feed?feedId="));
        // a post without a picture: the fixed default on the outside image host (which fails here), then the app's logo
        assertEquals("http://images.company.example/ad_image/512_logo.png", mOutsideImages.get(0));
        // Non-null thumbData shows a thumbnail was still produced, although the first request went
        // to the outside host.
        assertNotNull(req.message.thumbData);

        // Cleared so that the null check after a successful answer proves no toast followed it.
        ShadowToast.reset();
        // An errCode of 0 is the SDK's success code.
        answerFromWeChat(req, 0);
        assertClosed(detail);
        assertNull(toast());
    }

    @Test
    public void momentsShareOfAPictureDeniedInWeChatSaysSo() throws Exception {
        installWeChat(mApp);
        // The image path is relative; openPost prefixes it with the server's base URL.
        PostDetailActivity detail = openPost("13800138402", "img/moments-post.png");
        tap(openShareDialog(detail), R.id.ll_WX_timeline_share);
        SendMessageToWX.Req req = new SendMessageToWX.Req(weChatRequest(mApp).getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // the post's picture, asked of the outside image host (served here by the replacement), with rounded corners
        assertEquals("https://images.company.example/img/moments-post.png", mOutsideImages.get(0));
        // The thumbnail bytes are decoded so single pixels can be inspected.
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        // The centre pixel (75, 75) must be fully opaque while the corner (0, 0) is mostly
        // transparent, which is what rounding the corners leaves. This assumes the thumbnail is at
        // least 76 pixels wide.
        assertEquals(255, Color.alpha(thumb.getPixel(75, 75)));
        assertTrue(Color.alpha(thumb.getPixel(0, 0)) < 128);

        // A denial answer from WeChat must still close the dialog, but with a message.
        answerFromWeChat(req, SendMessageToWX.Resp.ErrCode.ERR_AUTH_DENIED);
        TestEnv.waitUntil(() -> "您已经拒绝".equals(toast()));
        assertClosed(detail);
    }

    @Test
    public void shareToQQWithoutAndThenWithTheQQApp() {
        PostDetailActivity detail = openPost("13800138403", "img/qq-post.png");

        // QQ is not installed yet, so a failure toast is expected instead of a started activity.
        tap(openShareDialog(detail), R.id.ll_QQ_share);
        TestEnv.waitUntil(() -> "分享失败:未安装QQ".equals(toast()));
        assertClosed(detail);

        // Only the package name is set, with no signature, and the next tap still reaches the QQ
        // request.
        PackageInfo qq = new PackageInfo();
        qq.packageName = Tencent.QQ_PACKAGE;
        shadowOf(mApp.getPackageManager()).installPackage(qq);
        tap(openShareDialog(detail), R.id.ll_QQ_share);
        // The QQ request is started for result on the detail activity itself, so it is read from
        // that activity's shadow and not from the application's.
        TestEnv.waitUntil(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        Intent toQQ = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Tencent.ACTION_SHARE, toQQ.getAction());
        assertEquals("分享的帖子", toQQ.getStringExtra("title"));
        assertEquals("https://images.company.example/img/qq-post.png", toQQ.getStringExtra("imageUrl"));
        assertTrue(toQQ.getStringExtra("targetUrl").startsWith(sServer.url() + "share/feed?feedId="));

        // The JSON response with ret 0 is fed back through the activity's result path; the only
        // effect checked is that the dialog closes.
        shadowOf(detail).receiveResult(toQQ, Activity.RESULT_OK,
                new Intent().putExtra(Tencent.EXTRA_RESPONSE, "{\"ret\":0}"));
        assertClosed(detail);
    }

    @Test
    public void sharingADeletedPostShowsTheServersMessageAndNoDialog() {
        PostDetailActivity detail = openPost("13800138404", "");
        // The post is read back from the intent only for its fid, which the delete call needs.
        CommonListItemBean post = (CommonListItemBean) detail.getIntent().getSerializableExtra("commonListItemBean");
        // The post is deleted on the server after the page opened, so the page still shows it.
        sServer.call(sServer.login("13800138404"), "feed/del", "feedId", post.fid);

        // The button is clicked directly, because openShareDialog would wait for a dialog that
        // must never appear.
        detail.findViewById(R.id.tbd_view).findViewById(R.id.tv_share).performClick();
        TestEnv.waitUntil(() -> "该动态已删除".equals(toast()));
        // Waits a while before checking, so a dialog arriving late would still be caught.
        TestEnv.settle(300);
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("ShareDialog"));
    }

    // ---------------------------------------------------------------- helpers

    /** A new user's post with the given picture (a path on the replacement, or none), opened on its detail page. */
    private PostDetailActivity openPost(String phone, String image) {
        String token = sServer.login(phone);
        sServer.call(token, "feed/add", "title", "分享的帖子", "content", "今天的路很顺",
                "images", image.isEmpty() ? "" : sServer.url() + image);
        // The post just added is taken as the first item of this user's own list.
        JsonObject item = new JsonParser().parse(sServer.call(token, "feed/getMyList")).getAsJsonObject()
                .getAsJsonArray("data").get(0).getAsJsonObject();
        Bundle extras = new Bundle();
        // The same intent key is read back in
        // sharingADeletedPostShowsTheServersMessageAndNoDialog.
        extras.putSerializable("commonListItemBean", new Gson().fromJson(item, CommonListItemBean.class));
        PostDetailActivity detail = TestEnv.launch(new Intent(mApp, PostDetailActivity.class).putExtras(extras));
        TestEnv.settle(300);
        return detail;
    }

    private static Fragment openShareDialog(PostDetailActivity detail) {
        // Lets the page, and any dialog still closing, settle before the click.
        TestEnv.settle(700);
        detail.findViewById(R.id.tbd_view).findViewById(R.id.tv_share).performClick();
        // Waits for the fragment's view as well as the fragment, since tap calls getView on it.
        TestEnv.waitUntil(() -> {
            Fragment dialog = detail.getSupportFragmentManager().findFragmentByTag("ShareDialog");
            return dialog != null && dialog.getView() != null;
        });
        return detail.getSupportFragmentManager().findFragmentByTag("ShareDialog");
    }

    private static void tap(Fragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
    }

    private static void assertClosed(PostDetailActivity detail) {
        // Passes only once the fragment is removed from the manager, not merely hidden.
        TestEnv.waitUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("ShareDialog") == null);
    }

    /** WeChat present: a package named com.tencent.mm signed as the SDK expects (the web page's share test too). */
    public static void installWeChat(Application app) throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The expected signature is read from the SDK's own class, so the installed package
        // matches whatever the SDK compares against.
        String signature = ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE");
        weChat.signatures = new Signature[]{new Signature(signature)};
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** The SDK's request to the WeChat app. */
    public static Intent weChatRequest(Application app) {
        // peek leaves the intent queued until it is known to target WeChat's package; get then
        // takes it off the queue.
        TestEnv.waitUntil(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getComponent() != null
                    && "com.tencent.mm".equals(next.getComponent().getPackageName());
        });
        return shadowOf(app).getNextStartedActivity();
    }

    /** Plays the WeChat app: its answer, sent through the SDK's own channel to the app's WeChat callback activity. */
    private void answerFromWeChat(SendMessageToWX.Req req, int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        // The response carries the request's transaction, tying the answer to that request.
        resp.transaction = req.transaction;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = mApp.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        // The request's transaction is placed where this URI has its appid.
        args.content = "weixin://sendresp?appid=" + req.transaction;
        args.bundle = bundle;
        args.flags = MMessageActV2.Args.INVALID_FLAGS;
        final Intent[] sent = new Intent[1];
        // The wrapper reports WeChat's package name as the sender and captures the intent in
        // sent[0] instead of starting it.
        MMessageActV2.send(new ContextWrapper(mApp) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }

            @Override
            public void startActivity(Intent intent) {
                sent[0] = intent;
            }
        }, args);
        // The captured intent is launched as the system would deliver it; the entry activity must
        // then be finishing once it has handled the response.
        WXEntryActivity entry = TestEnv.launch(sent[0]);
        TestEnv.settle(200);
        assertTrue(entry.isFinishing());
    }

    /**
     * ShareDialog loads its thumbnail from a fixed outside image host; a test must not reach it, so every
     * picture asked of a host other than this machine is recorded and served from the replacement's same path.
     */
    private void keepGlideOnThisMachine() {
        mOutsideImages.clear();
        Glide.get(mApp).getRegistry().replace(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factory) {
                final ModelLoader<GlideUrl, InputStream> http = new HttpGlideUrlLoader();
                return new ModelLoader<GlideUrl, InputStream>() {
                    @Override
                    public LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height, Options options) {
                        Uri uri = Uri.parse(url.toStringUrl());
                        // Any host other than the local machine is treated as outside and
                        // recorded.
                        if (!"127.0.0.1".equals(uri.getHost())) {
                            mOutsideImages.add(url.toStringUrl());
                            // The path keeps its encoded form and loses its leading slash, because
                            // the server URL already ends in one. For example, a path of
                            // /img/moments-post.png becomes the server URL followed by
                            // img/moments-post.png.
                            url = new GlideUrl(sServer.url() + uri.getEncodedPath().substring(1));
                        }
                        // Real HTTP is done by Glide's own loader, now pointed at the local
                        // server.
                        return http.buildLoadData(url, width, height, options);
                    }

                    @Override
                    public boolean handles(GlideUrl url) {
                        // Claims every GlideUrl, so no other loader ever sees an outside URL.
                        return true;
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }

    private static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        // The app's toasts use their own layout, so the text is read from tv_toast and not from
        // the default toast view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}
