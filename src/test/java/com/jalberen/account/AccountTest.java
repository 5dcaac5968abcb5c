/*
 * Drives the sign-in and profile screens under Robolectric against the backend replacement, and
 * checks results both on screen and in the user record the replacement returns. Each test starts
 * with permissions granted, the agreement accepted and the sign-in library rebuilt on the new
 * application. signedIn skips the login screen by writing what a login stores. Other apps are
 * played by hand: WeChat is installed with a certificate taken from the SDK's own class and
 * answers through the SDK's channel, QQ answers through receiveResult, and the camera's picture is
 * written to the URI it was given. Asynchronous work is waited for with TestEnv.waitUntil.
 */
package com.jalberen.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalberen.EventBus.EventCode;
import com.jalberen.EventBus.MessageEvent;
import com.jalberen.R;
import com.jalberen.TestEnv;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDLoginListener;
import com.jalberen.activity.EditorInfoActivity;
import com.jalberen.activity.LoginActivity;
import com.jalberen.activity.MainActivity;
import com.jalberen.activity.NickNameActivity;
import com.jalberen.activity.PhotoChooserActivity;
import com.jalberen.activity.SettingActivity;
import com.jalberen.bean.ConfigBean;
import com.jalberen.manager.CommonSingleton;
import com.jalberen.manager.ConfigManager;
import com.jalberen.server.BackendServer;
import com.jalberen.utils.SpUtils;
import com.jalberen.view.CountDownTextView;
import com.jalberen.view.PhoneEditTextView;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;
import com.zalvebex.library.InitConfiguration;
import com.zalvebex.library.InitManager;
import com.zalvebex.library.SmartApiManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The account: sign-in by phone, WeChat and QQ, log out, and the profile editor with nickname and avatar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    /**
     * Used both to install the fake WeChat package and as the sender's package name in its answer.
     */
    private static final String WECHAT = "com.tencent.mm";
    /**
     * Set once per class; the same server and its accounts serve all tests in the sandbox, so each
     * test uses its own phone number.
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
        shadowOf(mApp).grantPermissions(mApp.getPackageManager()
                .getPackageInfo(mApp.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Marks the agreement as accepted before any activity starts.
        SpUtils.setAgreement(true);
        freshSignInLibrary();
    }

    // ---------------------------------------------------------------- phone + SMS code

    @Test
    public void phoneAndSmsCodeSignIn() {
        // Registered before the launch, so an event posted during sign-in is recorded.
        Events events = new Events();
        EventBus.getDefault().register(events);
        LoginActivity login = TestEnv.launch(new Intent(mApp, LoginActivity.class));
        PhoneEditTextView phone = login.findViewById(R.id.et_mobile);
        CountDownTextView send = login.findViewById(R.id.tv_send_code);
        phone.setText("13800138010");
        // The field formats the digits as three, four and four, separated by spaces.
        assertEquals("138 0013 8010", phone.getText().toString());

        send.performClick();
        // The button is disabled only once the request is answered and the countdown starts,
        // reading 60S后重发.
        TestEnv.waitUntil(() -> !send.isEnabled());
        assertEquals("60S后重发", send.getText().toString());
        // The replacement records the code it would have texted; null means no code was sent for
        // that number.
        String code = sServer.smsCode("13800138010");
        assertNotNull(code);

        ((PhoneEditTextView) login.findViewById(R.id.et_sms_code)).setText(code);
        TestEnv.waitUntil(login::isFinishing);
        assertTrue(SpUtils.isLogin());
        JsonObject me = me(SpUtils.getToken());
        assertEquals(me.get("userId").getAsString(), SpUtils.getUserId());
        assertEquals(SpUtils.getToken(), CommonSingleton.getInstance().token);
        assertEquals("13800138010", me.get("phone").getAsString());
        EventBus.getDefault().unregister(events);
        assertTrue(events.mCodes.contains(EventCode.LOGIN_SUCCESS_CODE));

        // the countdown runs out and the button offers to send again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
        assertEquals("重新发送", send.getText().toString());
    }

    @Test
    public void aBadNumberOrAWrongCodeSignsNobodyIn() {
        LoginActivity login = TestEnv.launch(new Intent(mApp, LoginActivity.class));
        PhoneEditTextView phone = login.findViewById(R.id.et_mobile);
        // This number is rejected on the device: the input_phone toast shows, and the replacement
        // never receives a request for it.
        phone.setText("12800138011");
        login.findViewById(R.id.tv_send_code).performClick();
        assertEquals(mApp.getString(R.string.input_phone), toast());
        assertNull(sServer.smsCode("12800138011"));

        phone.setText("13800138011");
        CountDownTextView send = login.findViewById(R.id.tv_send_code);
        send.performClick();
        TestEnv.waitUntil(() -> !send.isEnabled());
        // Picks a code sure to differ from the real one: "1111" when the real one is "0000",
        // otherwise "0000".
        String wrong = sServer.smsCode("13800138011").equals("0000") ? "1111" : "0000";
        ((PhoneEditTextView) login.findViewById(R.id.et_sms_code)).setText(wrong);
        // The code is checked by the replacement, so the error toast arrives asynchronously.
        TestEnv.waitUntil(() -> "验证码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertFalse(SpUtils.isLogin());
        // The login button stays enabled so the user can try again.
        assertTrue(login.findViewById(R.id.tv_login).isEnabled());
    }

    @Test
    public void withTheLiveSwitchOnSignInAlsoSignsIntoTheLiveModule() {
        // With the live switch on, the listener records the live module's result code. 0 means no
        // result yet, so the wait ends on any answer and the assert expects 200.
        NsLive.initSDK(mApp);
        ConfigManager.getInstance().updateLocalConfig(new ConfigBean(true));
        int[] result = {0};
        NsLive.addLoginListener(new TDLoginListener() {
            @Override
            public void stratLogin() {
            }

            @Override
            public void LoginResult(int code, String msg) {
                result[0] = code;
            }
        });
        try {
            signInByPhone("13800138012");
            TestEnv.waitUntil(() -> result[0] != 0);
            assertEquals(200, result[0]);
        } finally {
            // ConfigManager outlives the test, so the switch is turned back off even when the
            // sign-in fails.
            ConfigManager.getInstance().updateLocalConfig(new ConfigBean(false));
        }
    }

    // ---------------------------------------------------------------- WeChat

    @Test
    public void weChatSignIn() throws Exception {
        // Without this package the SDK reports WeChat as not installed, as the next test shows.
        installWeChat();
        LoginActivity login = TestEnv.launch(new Intent(mApp, LoginActivity.class));
        login.findViewById(R.id.ll_wx_login).performClick();

        // the request reaches WeChat; WeChat answers the app's callback activity with an auth code
        Intent toWeChat = shadowOf(mApp).getNextStartedActivity();
        assertEquals(WECHAT, toWeChat.getComponent().getPackageName());
        // Rebuilding the request from the extras gives its scope to check and the state the answer
        // must echo.
        SendAuth.Req req = new SendAuth.Req(toWeChat.getExtras());
        assertEquals("snsapi_userinfo", req.scope);
        // The assertion below expects 车友 followed by the last four characters of the code, the
        // same pattern the QQ openid and phone tests expect.
        answerFromWeChat(0, "wx-code-0001", req.state);

        TestEnv.waitUntil(login::isFinishing);
        assertTrue(SpUtils.isLogin());
        assertEquals("车友0001", me(SpUtils.getToken()).get("name").getAsString());
    }

    @Test
    public void weChatAbsentOrDeniedSignsNobodyIn() throws Exception {
        LoginActivity login = TestEnv.launch(new Intent(mApp, LoginActivity.class));
        login.findViewById(R.id.ll_wx_login).performClick();
        // With WeChat absent, only a toast shows and no activity is started.
        assertEquals("登录失败:未安装微信", toast());
        assertNull(shadowOf(mApp).getNextStartedActivity());

        installWeChat();
        TestEnv.settle(700);
        login.findViewById(R.id.ll_wx_login).performClick();
        SendAuth.Req req = new SendAuth.Req(shadowOf(mApp).getNextStartedActivity().getExtras());
        // A denied answer carries no code; the app shows 您已拒绝 and stays on the login screen.
        answerFromWeChat(BaseResp.ErrCode.ERR_AUTH_DENIED, null, req.state);
        assertEquals("您已拒绝", toast());
        assertFalse(login.isFinishing());
        assertFalse(SpUtils.isLogin());
    }

    // ---------------------------------------------------------------- QQ

    @Test
    public void qqSignIn() {
        // QQ needs only its package name to count as installed; unlike WeChat, no signature is
        // set.
        installPackage(Tencent.QQ_PACKAGE);
        LoginActivity login = TestEnv.launch(new Intent(mApp, LoginActivity.class));
        login.findViewById(R.id.ll_qq_login).performClick();

        // QQ is asked for a result; its answer comes back through the activity's onActivityResult
        ShadowActivity.IntentForResult toQQ = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(Tencent.QQ_PACKAGE, toQQ.intent.getPackage());
        // 11101 is the request code this test expects from the QQ SDK's login call.
        assertEquals(11101, toQQ.requestCode);
        // ret 0 marks success. expires_in, read as seconds, is 7776000 / 86400 = 90 days.
        shadowOf(login).receiveResult(toQQ.intent, Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_RESPONSE,
                "{\"ret\":0,\"openid\":\"QQOPENID0042\",\"access_token\":\"qq-token\",\"expires_in\":\"7776000\"}"));

        TestEnv.waitUntil(login::isFinishing);
        assertTrue(SpUtils.isLogin());
        assertEquals("车友0042", me(SpUtils.getToken()).get("name").getAsString());
    }

    @Test
    public void qqAbsentSignsNobodyIn() {
        LoginActivity login = TestEnv.launch(new Intent(mApp, LoginActivity.class));
        login.findViewById(R.id.ll_qq_login).performClick();
        assertEquals("登录失败:未安装QQ", toast());
        assertNull(shadowOf(login).getNextStartedActivityForResult());
        assertFalse(SpUtils.isLogin());
    }

    // ---------------------------------------------------------------- log out

    @Test
    public void logOutFromSettings() {
        // Signs in by writing stored state directly, so only the log-out path runs through the UI.
        signedIn("13800138014");
        SettingActivity settings = TestEnv.launch(new Intent(mApp, SettingActivity.class));
        settings.findViewById(R.id.rl_loginout).performClick();

        assertFalse(SpUtils.isLogin());
        // Log out leaves an empty string, not null, in both the preferences and the singleton.
        assertEquals("", SpUtils.getToken());
        assertEquals("", CommonSingleton.getInstance().token);
        Intent main = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(settings.isFinishing());
    }

    // ---------------------------------------------------------------- profile

    @Test
    public void profileLoadsAndSavesBirthdayAndSex() {
        String token = signedIn("13800138015");
        EditorInfoActivity editor = TestEnv.launch(new Intent(mApp, EditorInfoActivity.class));
        TextView name = editor.findViewById(R.id.tv_name);
        // The editor's fields fill only after the profile request returns; the expected name ends
        // in the phone's last four digits.
        TestEnv.waitUntil(() -> "车友8015".equals(name.getText().toString()));

        editor.findViewById(R.id.rl_brithday_layout).performClick();
        // Confirms the date picker with its default selection, which the assertions expect to be
        // today's date.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        TextView birthday = editor.findViewById(R.id.tv_birthday);
        TestEnv.waitUntil(() -> today.equals(birthday.getText().toString()));
        assertEquals(today, me(token).get("birthDay").getAsString());

        editor.findViewById(R.id.rl_sex_layout).performClick();
        // DialogFragment.show commits a transaction that runs on the looper, so findFragmentByTag
        // would give null before this settle.
        TestEnv.settle(50);
        DialogFragment sex = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("SexDialog");
        sex.getDialog().findViewById(R.id.tv_woman).performClick();
        TextView sexText = editor.findViewById(R.id.tv_sex);
        TestEnv.waitUntil(() -> "女".equals(sexText.getText().toString()));
        // The replacement stores 女 as gender "2".
        assertEquals("2", me(token).get("gender").getAsString());
    }

    @Test
    public void confirmingTheSexDialogWithNoSexSetKeepsTheProfile() {
        String token = signedIn("13800138019");
        EditorInfoActivity editor = TestEnv.launch(new Intent(mApp, EditorInfoActivity.class));
        TestEnv.waitUntil(() -> !((TextView) editor.findViewById(R.id.tv_name)).getText().toString().isEmpty());

        editor.findViewById(R.id.rl_sex_layout).performClick();
        TestEnv.settle(50);
        DialogFragment sex = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("SexDialog");
        // Confirming with nothing chosen still reports success, leaves the label empty, and keeps
        // gender at "0".
        sex.getDialog().findViewById(R.id.tv_confirm).performClick();
        TestEnv.waitUntil(() -> "更新成功".equals(toast()));
        assertEquals("", ((TextView) editor.findViewById(R.id.tv_sex)).getText().toString());
        assertEquals("0", me(token).get("gender").getAsString());
    }

    @Test
    public void profileSavesPlatformAndCityFromThePickers() {
        String token = signedIn("13800138016");
        EditorInfoActivity editor = TestEnv.launch(new Intent(mApp, EditorInfoActivity.class));
        TestEnv.waitUntil(() -> !((TextView) editor.findViewById(R.id.tv_name)).getText().toString().isEmpty());

        editor.findViewById(R.id.rl_quan_layout).performClick();
        // Waits past the loading box that shows while the picker's data is fetched.
        TestEnv.waitUntil(() -> pickerShowing(null));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TextView platform = editor.findViewById(R.id.tv_quan);
        TestEnv.waitUntil(() -> !platform.getText().toString().isEmpty());
        assertEquals(me(token).get("platformName").getAsString(), platform.getText().toString());

        // The platform picker is kept so that the next wait does not mistake it for the city
        // picker.
        Dialog platformPicker = ShadowDialog.getLatestDialog();
        editor.findViewById(R.id.rl_location_layout).performClick();
        TestEnv.waitUntil(() -> pickerShowing(platformPicker));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TextView city = editor.findViewById(R.id.tv_location);
        TestEnv.waitUntil(() -> !city.getText().toString().isEmpty());
        assertEquals(me(token).get("cityName").getAsString(), city.getText().toString());
    }

    /** A picker other than the given one shows (not the loading box shown while its data comes). */
    private static boolean pickerShowing(Dialog other) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A picker is told apart from the loading box by having a tv_confirm view.
        return dialog != null && dialog != other && dialog.isShowing() && dialog.findViewById(R.id.tv_confirm) != null;
    }

    // ---------------------------------------------------------------- nickname

    @Test
    public void nicknameIsSavedAndShownInTheEditor() {
        String token = signedIn("13800138017");
        EditorInfoActivity editor = TestEnv.launch(new Intent(mApp, EditorInfoActivity.class));
        TestEnv.waitUntil(() -> !((TextView) editor.findViewById(R.id.tv_name)).getText().toString().isEmpty());
        editor.findViewById(R.id.rl_name_layout).performClick();

        ShadowActivity.IntentForResult toNick = shadowOf(editor).getNextStartedActivityForResult();
        // Robolectric does not start activities itself, so the nickname screen is launched from
        // the intent the editor requested.
        NickNameActivity nick = TestEnv.launch(toNick.intent);
        ((EditText) nick.findViewById(R.id.et_nickname)).setText("夜行车手");
        // The four characters entered count against a limit of ten.
        assertEquals("4/10", ((TextView) nick.findViewById(R.id.tv_count)).getText().toString());
        nick.findViewById(R.id.tv_right_des).performClick();
        TestEnv.waitUntil(nick::isFinishing);
        assertEquals("夜行车手", me(token).get("name").getAsString());

        // Results are not routed between separately built activities, so the nickname screen's
        // result is handed to the editor by hand.
        shadowOf(editor).receiveResult(toNick.intent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("夜行车手", ((TextView) editor.findViewById(R.id.tv_name)).getText().toString());
    }

    // ---------------------------------------------------------------- avatar

    @Test
    public void avatarFromTheCameraIsUploadedAndSaved() throws Exception {
        String token = signedIn("13800138018");
        // the native graphics' sandbox is shared with other tests: FileProvider would keep the first one's folders
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        EditorInfoActivity editor = TestEnv.launch(new Intent(mApp, EditorInfoActivity.class));
        TestEnv.waitUntil(() -> !((TextView) editor.findViewById(R.id.tv_name)).getText().toString().isEmpty());
        editor.findViewById(R.id.tv_change_icon).performClick();

        ShadowActivity.IntentForResult toChooser = shadowOf(editor).getNextStartedActivityForResult();
        PhotoChooserActivity chooser = TestEnv.launch(toChooser.intent);
        chooser.findViewById(R.id.tv_camera_capture).performClick();
        TestEnv.settle(50);

        // the camera app writes its picture where the intent's content URI points and answers without data
        ShadowActivity.IntentForResult toCamera = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.intent.getAction());
        Uri output = toCamera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.jalberen.fileprovider", output.getAuthority());
        // Writes a 1200 by 900 JPEG into the external cache directory under the URI's last
        // segment, matching where the chooser expects the camera to save it.
        try (OutputStream out = new FileOutputStream(new File(chooser.getExternalCacheDir(), output.getLastPathSegment()))) {
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No data Intent, as a camera gives with EXTRA_OUTPUT, so the chooser must rely on the
        // file it chose before.
        shadowOf(chooser).receiveResult(toCamera.intent, Activity.RESULT_OK, null);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Intent chosen = shadowOf(chooser).getResultIntent();
        // The PHOTO extra is a file path; a non-zero length shows the picture was kept.
        assertTrue(new File(chosen.getStringExtra(PhotoChooserActivity.PHOTO)).length() > 0);

        shadowOf(editor).receiveResult(toChooser.intent, Activity.RESULT_OK, chosen);
        // The upload and the profile save run asynchronously, so the replacement is polled until
        // photoUrl is set.
        TestEnv.waitUntil(() -> !me(token).get("photoUrl").getAsString().isEmpty());
        String url = me(token).get("photoUrl").getAsString();
        // The object-storage endpoint points at the same server, so the URL starts with its
        // address.
        assertTrue(url, url.startsWith(sServer.url()) && url.contains("avatar_image/"));
    }

    // ---------------------------------------------------------------- helpers

    /** Records the codes of the events the app posts. */
    public static final class Events {
        /**
         * Filled on the thread that posts the event, which here is the test's thread.
         */
        final List<Integer> mCodes = new ArrayList<>();

        @Subscribe
        public void onEvent(MessageEvent<?> event) {
            mCodes.add(event.getCode());
        }
    }

    /**
     * Each test stands for a new process, but the sign-in library's singletons outlive a test: set it up on this
     * test's application again and drop the WeChat client it made on an earlier one.
     */
    private void freshSignInLibrary() throws Exception {
        // Re-initialises the sign-in library on this test's application.
        InitManager.getInstance().init(new InitConfiguration.Builder().builder(mApp));
        // Clears the cached WeChat client by reflection. The next WeChat tap then builds a new
        // one, which sees packages installed in this test.
        Field wxApi = SmartApiManager.class.getDeclaredField("mWxApi");
        wxApi.setAccessible(true);
        wxApi.set(SmartApiManager.getInstance(), null);
    }

    /** A user signed in as the app keeps it after a login; returns the token. */
    private static String signedIn(String phone) {
        // Logs in through the replacement and mirrors, in preferences and CommonSingleton, what a
        // real login stores.
        String token = sServer.login(phone);
        SpUtils.setToken(token);
        SpUtils.setUserId(me(token).get("userId").getAsString());
        SpUtils.setLogin(true);
        CommonSingleton.getInstance().token = token;
        return token;
    }

    private LoginActivity signInByPhone(String number) {
        LoginActivity login = TestEnv.launch(new Intent(mApp, LoginActivity.class));
        ((PhoneEditTextView) login.findViewById(R.id.et_mobile)).setText(number);
        login.findViewById(R.id.tv_send_code).performClick();
        // Waits for the replacement to hold a code instead of watching the button, then types that
        // code.
        TestEnv.waitUntil(() -> sServer.smsCode(number) != null);
        ((PhoneEditTextView) login.findViewById(R.id.et_sms_code)).setText(sServer.smsCode(number));
        TestEnv.waitUntil(login::isFinishing);
        return login;
    }

    private void installPackage(String name) {
        // A package with only a name and no signature.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        shadowOf(mApp.getPackageManager()).installPackage(info);
    }

    /** WeChat as the open SDK knows it: the package signed with the certificate the SDK checks for. */
    private void installWeChat() throws IOException {
        String text;
        try (InputStream in = getClass().getClassLoader()
                .getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
            // ISO-8859-1 maps every byte to one character, so the binary class file can be scanned
            // with a regex without any bytes being lost.
            text = new Scanner(in, "ISO-8859-1").useDelimiter("\\A").next();
        }
        // Takes the first run of at least 500 lowercase hex digits that starts with 3082 as the
        // certificate; the test fails if there is none.
        Matcher certificate = Pattern.compile("3082[0-9a-f]{500,}").matcher(text);
        assertTrue(certificate.find());
        PackageInfo info = new PackageInfo();
        info.packageName = WECHAT;
        // Signature's String constructor reads the hex text as the certificate bytes.
        info.signatures = new Signature[]{new Signature(certificate.group())};
        shadowOf(mApp.getPackageManager()).installPackage(info);
    }

    /** WeChat's answer to a sign-in request, sent the way the SDK's channel sends, to the app's callback activity. */
    private void answerFromWeChat(int errCode, String code, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // Added to the bundle as the SDK's own channel adds it when sending.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = mApp.getPackageName();
        args.bundle = bundle;
        // Marks the message as a response.
        args.content = "weixin://sendresp";
        // The wrapper reports WeChat's package name, so the message appears to come from WeChat.
        Context weChat = new ContextWrapper(mApp) {
            @Override
            public String getPackageName() {
                return WECHAT;
            }
        };
        // send returns true once it has started the callback activity.
        assertTrue(MMessageActV2.send(weChat, args));
        Intent callback = shadowOf(mApp).getNextStartedActivity();
        // The SDK addresses the callback to the package's wxapi.WXEntryActivity, so that class
        // name must not change.
        assertEquals("com.jalberen.wxapi.WXEntryActivity", callback.getComponent().getClassName());
        // Launched by hand, then given 50 ms for the callback and the requests it starts.
        TestEnv.launch(callback);
        TestEnv.settle(50);
    }

    private static JsonObject me(String token) {
        // Reads data.userInfo from the replacement's getUserInfo answer, calling it with the given
        // token.
        return new JsonParser().parse(sServer.call(token, "user/getUserInfo")).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonObject("userInfo");
    }

    /**
     * Reads the text view inside the latest toast's custom view; null before any toast. An earlier
     * toast with the same text also satisfies a wait.
     */
    private static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}
