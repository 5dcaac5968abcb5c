/*
 * Checks the app's push handling under Robolectric against one backend server shared by the class.
 * The first two tests check that starting the splash sends the device's push token, with device
 * fields, to the server. The rest deliver a push in one of three ways: the push library's click
 * broadcast, a Huawei notification URI, or a Xiaomi receiver broadcast. They then check which
 * activity it starts and what extras it carries. The shared state is the application shadow's
 * queue of started intents, so each test empties it with drainStarted before the push and then
 * reads the push's own intent with nextStarted.
 */
package com.jalberen.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalberen.R;
import com.jalberen.TestEnv;
import com.jalberen.activity.MainActivity;
import com.jalberen.activity.PostDetailActivity;
import com.jalberen.activity.SplashActivity;
import com.jalberen.activity.TAInfoActivity;
import com.jalberen.activity.webview.WebActivity;
import com.jalberen.app.SampleApplicationLike;
import com.jalberen.bean.CommonListItemBean;
import com.jalberen.server.BackendServer;
import com.jalberen.utils.ActivityCollector;
import com.jalberen.utils.SpUtils;
import com.melvirex.SmartPushManager;
import com.melvirex.bean.PushInfo;
import com.melvirex.platformType.huawei.HwPushService;
import com.melvirex.platformType.xiaomi.XiaomiMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Push: the device's push token reported to the backend, and a push that opens a page. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Set once per class and shared by every test, so each test logs in with its own phone number;
     * this keeps the post that newPost reads back the only one for that user.
     */
    private static BackendServer sServer;
    private Application mApp;

    @BeforeClass
    public static void startServer() {
        sServer = TestEnv.server();
    }

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, so no token or device code path stops for
        // lack of a runtime permission.
        shadowOf(mApp).grantPermissions(mApp.getPackageManager()
                .getPackageInfo(mApp.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Every test starts with the agreement already accepted.
        SpUtils.setAgreement(true);
        // a new process: no activity of an earlier test is alive
        ActivityCollector.activities.clear();
    }

    // ---------------------------------------------------------------- the push token

    @Test
    public void splashReportsTheXiaomiPushTokenOnOtherPhones() {
        // The token must exist and have no report yet, so the wait below can only pass through the
        // splash's own report.
        String regId = MiPushClient.getRegId(mApp);
        assertNotNull(regId);
        assertNull(sServer.deviceReport(regId));
        TestEnv.launch(new Intent(mApp, SplashActivity.class));
        // The report is sent asynchronously, so the test polls the server until it appears.
        TestEnv.waitUntil(() -> sServer.deviceReport(regId) != null);

        Map<String, String> report = sServer.deviceReport(regId);
        assertEquals("3", report.get("channel"));
        assertEquals("1", report.get("ostype"));
        assertEquals("1001", report.get("appcode"));
        assertEquals("1", report.get("isacceptpush"));
        // devicetype is the brand and the model joined by a single space.
        assertEquals(Build.BRAND + " " + Build.MODEL, report.get("devicetype"));
    }

    /**
     * A Huawei device with notifications turned off; the other token test leaves them on, which is
     * why the two expect different isacceptpush values.
     */
    @Test
    public void huaweiPhoneGetsItsTokenFromTheHuaweiPushServiceAndReportsIt() {
        // a Huawei phone with notifications off: the app's own start steps for the device and push run on it
        ShadowBuild.setManufacturer("HUAWEI");
        ShadowBuild.setBrand("HONOR");
        // The build values are changed first, and then the private start steps are called again by
        // reflection so they see the Huawei manufacturer instead of the values in use when the app
        // started.
        ReflectionHelpers.callInstanceMethod(SampleApplicationLike.getInstance(), "initDeviceInfo");
        ReflectionHelpers.callInstanceMethod(SampleApplicationLike.getInstance(), "initPush");
        shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // an empty token from the push service is kept but not reported
        HwPushService.huaweiToken = "earlier";
        mApp.sendBroadcast(new Intent(HwPushService.ACTION_TOKEN).setClassName(mApp, HwPushService.class.getName())
                .putExtra(HwPushService.EXTRA_TOKEN, ""));
        TestEnv.settle(300);
        assertEquals("", HwPushService.huaweiToken);
        // No report may exist under the empty token.
        assertNull(sServer.deviceReport(""));

        TestEnv.launch(new Intent(mApp, SplashActivity.class));
        // Starting the splash must bring a new non-empty token, and a report must exist under it.
        TestEnv.waitUntil(() -> !HwPushService.huaweiToken.isEmpty() && sServer.deviceReport(HwPushService.huaweiToken) != null);

        Map<String, String> report = sServer.deviceReport(HwPushService.huaweiToken);
        assertEquals("5", report.get("channel"));
        assertEquals("0", report.get("isacceptpush"));
        // The actual devicetype is the failure message; only the brand prefix is fixed, because
        // the model varies.
        assertTrue(report.get("devicetype"), report.get("devicetype").startsWith("HONOR "));
    }

    // ---------------------------------------------------------------- a push opens a page

    @Test
    public void pushClickedWhileTheAppRunsOpensEachPage() {
        // MainActivity is alive, so the push is handled as if the app were running; drainStarted
        // drops the starts caused by this launch before any push.
        TestEnv.launch(new Intent(mApp, MainActivity.class));
        String[] post = newPost("13800138301");
        drainStarted();

        // Jump types map as follows: 1 opens MainActivity, 2 opens the post, 3 opens WebActivity,
        // 4 opens an ACTION_VIEW browser intent, and 5 opens TAInfoActivity.
        click(push("1", null, null, null, null));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        click(push("2", null, post[0], post[1], null));
        Intent detail = nextStarted();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The post id travels as fid inside a serializable CommonListItemBean, not as a plain
        // string extra.
        assertEquals(post[0], ((CommonListItemBean) detail.getSerializableExtra("commonListItemBean")).fid);

        click(push("3", sServer.url() + "page/welcome", null, null, null));
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(sServer.url() + "page/welcome", web.getStringExtra("url"));

        click(push("4", sServer.url() + "page/safety", null, null, null));
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(sServer.url() + "page/safety", browser.getDataString());

        click(push("5", null, null, null, post[1]));
        Intent profile = nextStarted();
        assertEquals(TAInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(post[1], profile.getStringExtra("userId"));
        // The profile page also gets a parcelable userInfoBean next to the userId.
        assertNotNull(profile.getParcelableExtra("userInfoBean"));
    }

    @Test
    public void pushClickedWhileTheAppIsClosedGoesThroughSplashAndBlankToThePost() {
        String[] post = newPost("13800138302");
        // No activity is alive, because setUp cleared ActivityCollector, so the same post push
        // first goes to the splash.
        click(push("2", null, post[0], post[1], null));
        Intent splashIntent = nextStarted();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());

        SplashActivity splash = TestEnv.launch(splashIntent);
        // Clicking the countdown moves the splash on, and with a push pending it starts
        // BlankActivity.
        splash.findViewById(R.id.tv_count_down).performClick();
        Intent blank = nextStarted();
        assertEquals(BlankActivity.class.getName(), blank.getComponent().getClassName());

        // Launching the blank page with the intent the splash built is what finally opens the post
        // detail.
        TestEnv.launch(blank);
        Intent detail = nextStarted();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(post[0], ((CommonListItemBean) detail.getSerializableExtra("commonListItemBean")).fid);
    }

    @Test
    public void blankPageOpensEachOtherPage() {
        MainActivity main = TestEnv.launch(new Intent(mApp, MainActivity.class));
        String[] post = newPost("13800138303");
        drainStarted();

        // Jump type 2 is left out here because the closed-app test already covers it through the
        // blank page.
        assertEquals(MainActivity.class.getName(), viaBlank(main, push("1", null, null, null, null)).getComponent().getClassName());
        assertEquals(WebActivity.class.getName(), viaBlank(main, push("3", sServer.url() + "page/story", null, null, null)).getComponent().getClassName());
        assertEquals(sServer.url() + "page/story", viaBlank(main, push("4", sServer.url() + "page/story", null, null, null)).getDataString());
        assertEquals(post[1], viaBlank(main, push("5", null, null, null, post[1])).getStringExtra("userId"));
    }

    @Test
    public void huaweiNotificationOpensEachPageFromTheJsonInItsUri() {
        TestEnv.launch(new Intent(mApp, MainActivity.class));
        String[] post = newPost("13800138304");
        drainStarted();

        // openHuawei puts the JSON in the payload parameter, followed by &from=hms.
        openHuawei("{\"jumpType\":\"1\",\"businessParams\":{}}");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Here the payload is the last parameter, with nothing after it, and it still opens
        // MainActivity.
        launchHuawei("jalberen://push/open?payload={\"jumpType\":\"1\"}");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        openHuawei("{\"jumpType\":\"2\",\"title\":\"t\",\"businessParams\":{\"feedId\":\"" + post[0] + "\",\"feedUid\":\"" + post[1] + "\"}}");
        assertEquals(post[0], ((CommonListItemBean) nextStarted().getSerializableExtra("commonListItemBean")).fid);
        openHuawei("{\"jumpType\":\"3\",\"jumpUrl\":\"" + sServer.url() + "page/welcome\"}");
        assertEquals(sServer.url() + "page/welcome", nextStarted().getStringExtra("url"));
        // The jump URL carries its own ? and &, yet the full URL arrives, so the payload is not
        // cut at the first & inside the JSON.
        openHuawei("{\"jumpType\":\"3\",\"jumpUrl\":\"" + sServer.url() + "page/welcome?from=push&id=1\"}");
        assertEquals(sServer.url() + "page/welcome?from=push&id=1", nextStarted().getStringExtra("url"));
        openHuawei("{\"jumpType\":\"4\",\"jumpUrl\":\"" + sServer.url() + "page/safety\"}");
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        openHuawei("{\"jumpType\":\"5\",\"businessParams\":{\"userId\":\"" + post[1] + "\"}}");
        assertEquals(TAInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void xiaomiNotificationClickedOpensThePostOrThePage() {
        TestEnv.launch(new Intent(mApp, MainActivity.class));
        String[] post = newPost("13800138306");
        drainStarted();

        // The Xiaomi path delivers the same JSON as the broadcast's content extra; this test
        // covers types 2 and 3.
        openXiaomi("{\"jumpType\":\"2\",\"businessParams\":{\"feedId\":\"" + post[0] + "\",\"feedUid\":\"" + post[1] + "\"}}");
        Intent detail = nextStarted();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(post[0], ((CommonListItemBean) detail.getSerializableExtra("commonListItemBean")).fid);
        openXiaomi("{\"jumpType\":\"3\",\"jumpUrl\":\"" + sServer.url() + "page/welcome\"}");
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(sServer.url() + "page/welcome", web.getStringExtra("url"));
    }

    @Test
    public void huaweiNotificationWhileTheAppIsClosedOrStartingHandsThePushToTheSplash() {
        // With the app closed, the notification starts the splash, and the parsed JSON travels
        // with it as a PushInfo, non-ASCII title included.
        openHuawei("{\"jumpType\":\"2\",\"title\":\"新回复\",\"businessParams\":{\"feedId\":\"7\",\"feedUid\":\"8\"}}");
        Intent splash = nextStarted();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        PushInfo info = splash.getParcelableExtra("pushInfo");
        assertEquals("2", info.getJumpType());
        assertEquals("新回复", info.getTitle());
        assertEquals("7", info.getBusinessParams().getFeedId());

        // the splash is still on its way to the main screen
        TestEnv.launch(splash);
        drainStarted();
        openHuawei("{\"jumpType\":\"3\",\"jumpUrl\":\"" + sServer.url() + "page/welcome\"}");
        Intent again = nextStarted();
        assertEquals(SplashActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("3", ((PushInfo) again.getParcelableExtra("pushInfo")).getJumpType());
    }

    @Test
    public void malformedPushDataOpensNothing() {
        MainActivity main = TestEnv.launch(new Intent(mApp, MainActivity.class));
        drainStarted();

        // the receiver: no PushInfo, a received (not clicked) push, a post or user push without its ids, an unknown type
        mApp.sendBroadcast(new Intent(SmartPushManager.ACTION_PUSH_CLICK).setPackage(mApp.getPackageName()));
        mApp.sendBroadcast(new Intent(SmartPushManager.ACTION_PUSH_RECEIVE).setPackage(mApp.getPackageName())
                .putExtra(SmartPushManager.PUSH_EXTRA_DATA, push("1", null, null, null, null)));
        // push() attaches no BusinessParams when all ids are null, so this post push has no params
        // at all.
        click(push("2", null, null, null, null));
        // An empty feedId with a non-empty feedUid is still rejected.
        click(push("2", null, "", "3", null));
        click(push("5", null, null, null, ""));
        // An unknown jump type is handled as nothing.
        click(push("9", null, null, null, null));
        // the Huawei notification: no JSON, JSON that does not parse, empty business fields
        launchHuawei("jalberen://push/open?jumpType=1&from=hms");
        openHuawei("{\"jumpType\":\"1\"");
        openHuawei("{\"jumpType\":\"2\",\"businessParams\":{}}");
        // the blank page without a PushInfo
        BlankActivity.start(main, null, false);
        TestEnv.follow(main);

        // Gives every asynchronous handler time to act before the one check.
        TestEnv.settle(1000);
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void pushOfADeletedPostOnlySaysSo() {
        TestEnv.launch(new Intent(mApp, MainActivity.class));
        String[] post = newPost("13800138305");
        // The post is deleted on the server before the push, so when the push is handled the post
        // is already gone.
        sServer.call(sServer.login("13800138305"), "feed/del", "feedId", post[0]);
        drainStarted();

        click(push("2", null, post[0], post[1], null));
        // The app shows a toast with the expected text instead of opening the post.
        TestEnv.waitUntil(() -> "该动态已删除".equals(toast()));
        TestEnv.settle(300);
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- helpers

    private static PushInfo push(String jumpType, String jumpUrl, String feedId, String feedUid, String userId) {
        // Title and content are derived from the jump type, for example "title 2" and "content 2".
        PushInfo info = new PushInfo();
        info.setJumpType(jumpType);
        info.setTitle("title " + jumpType);
        info.setContent("content " + jumpType);
        info.setJumpUrl(jumpUrl);
        // BusinessParams is attached only when at least one id is non-null.
        if (feedId != null || feedUid != null || userId != null) {
            PushInfo.BusinessParams params = new PushInfo.BusinessParams();
            params.setFeedId(feedId);
            params.setFeedUid(feedUid);
            params.setUserId(userId);
            info.setBusinessParams(params);
        }
        return info;
    }

    /** The push service's click broadcast, as the push library hands it to the app. */
    private void click(PushInfo info) {
        // setPackage limits delivery to this app's receivers; the PushInfo rides in the library's
        // data extra.
        mApp.sendBroadcast(new Intent(SmartPushManager.ACTION_PUSH_CLICK).setPackage(mApp.getPackageName())
                .putExtra(SmartPushManager.PUSH_EXTRA_DATA, info));
        // A short settle lets the receiver run before the caller checks what was started.
        TestEnv.settle(100);
    }

    /** A Huawei notification tapped: its intent URI carries the JSON payload followed by '&'. */
    private void openHuawei(String json) {
        launchHuawei("jalberen://push/open?payload=" + json + "&from=hms");
    }

    /** A Xiaomi notification tapped: the push service hands its content to the app's message receiver. */
    private void openXiaomi(String content) {
        // setClassName sends the broadcast straight to the app's Xiaomi receiver.
        mApp.sendBroadcast(new Intent(PushMessageReceiver.ACTION_CLICKED).setClassName(mApp, XiaomiMessageReceiver.class.getName())
                .putExtra(PushMessageReceiver.EXTRA_CONTENT, content));
        TestEnv.settle(100);
    }

    private void launchHuawei(String uri) {
        // The notification's URI becomes the data of the intent that launches
        // HuaWeiPushCustomerActivity.
        TestEnv.launch(new Intent(mApp, HuaWeiPushCustomerActivity.class).setData(Uri.parse(uri)));
        TestEnv.settle(100);
    }

    /** The blank page started with a push over the given running activity; returns what it opened. */
    private Intent viaBlank(MainActivity over, PushInfo info) {
        // The false argument is passed through unchanged on every call.
        BlankActivity.start(over, info, false);
        TestEnv.follow(over);
        return nextStarted();
    }

    private Intent nextStarted() {
        // It peeks first so the wait does not consume the intent, then takes it off the queue.
        TestEnv.waitUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        return shadowOf(mApp).getNextStartedActivity();
    }

    private void drainStarted() {
        // Settling first lets late starts land in the queue before it is emptied.
        TestEnv.settle(300);
        // Each call removes one intent, so the loop body is empty.
        while (shadowOf(mApp).getNextStartedActivity() != null) {
            // drop what the app opened before the push
        }
    }

    /** A post by a new user: {feedId, its author's id}. */
    private static String[] newPost(String phone) {
        // A fresh phone gives a fresh user, so the first item in that user's list is the post just
        // added.
        String token = sServer.login(phone);
        sServer.call(token, "feed/add", "title", "推送的帖子", "content", "路上注意安全", "images", "");
        JsonObject item = new JsonParser().parse(sServer.call(token, "feed/getMyList")).getAsJsonObject()
                .getAsJsonArray("data").get(0).getAsJsonObject();
        // Returns fid at index 0 and the author's uid at index 1.
        return new String[]{item.get("fid").getAsString(), item.get("uid").getAsString()};
    }

    private static String toast() {
        // Returns null when no toast has been shown yet, so the wait in the deleted-post test
        // keeps polling.
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        // The toast uses a custom view, so its text is read from tv_toast.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}
