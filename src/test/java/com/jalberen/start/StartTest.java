/*
 * Robolectric tests that drive the app's start-up against the backend from TestEnv. They cover the
 * Application's service set-up, SplashActivity's image, skip tap, count-down and permission
 * refusal, MainActivity's tabs, unread badge, live-switch config and agreement dialog, a double
 * back press, and a rejected token. One BackendServer is shared by every test through the static
 * sServer, which is set once before the class runs. Before each test every requested permission is
 * granted and the agreement flag is set, so the screens get past those gates unless a test undoes
 * them. Results are read from Robolectric shadows (started intents, finishing state) and from
 * SpUtils' login and agreement state.
 */
package com.jalberen.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.jalberen.R;
import com.jalberen.TestEnv;
import com.jalberen.activity.LoginActivity;
import com.jalberen.activity.MainActivity;
import com.jalberen.activity.PushActivity;
import com.jalberen.activity.SplashActivity;
import com.jalberen.activity.webview.WebActivity;
import com.jalberen.db.greendao.DaoSession;
import com.jalberen.db.GreenDaoManager;
import com.jalberen.fragment.MessageFragment;
import com.jalberen.fragment.RadioFragment;
import com.jalberen.fragment.SquareFragment;
import com.jalberen.manager.CommonSingleton;
import com.jalberen.manager.ConfigManager;
import com.jalberen.server.BackendServer;
import com.jalberen.utils.SpUtils;
import com.jalberen.view.MainBottomView;
import com.melvirex.SmartPushManager;
import com.zalvebex.library.InitManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start: the application's set-up, the splash, the main screen with its tabs, and a lost login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * One server for the whole class, so tests share its state; for that reason the test that
     * turns the live switch on turns it off again.
     */
    private static BackendServer sServer;
    private Application mApp;

    @BeforeClass
    public static void startServer() {
        sServer = TestEnv.server();
    }

    @Before
    public void grantPermissions() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, so the splash's permission request
        // passes; aRefusedPermissionEndsTheSplash denies CAMERA afterwards to take the other path.
        shadowOf(mApp).grantPermissions(mApp.getPackageManager()
                .getPackageInfo(mApp.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Marks the agreement as accepted; only mainStoresTheLiveSwitchAndAsksForTheAgreementOnce
        // clears it, and only that test expects the AgreementDialog.
        SpUtils.setAgreement(true);
    }

    @Test
    public void applicationSetsUpItsServices() {
        // No init call is made here: Robolectric has already created the Application, so its
        // start-up must have set up the database session, SmartPushManager and InitManager.
        DaoSession session = GreenDaoManager.getInstance().getSession();
        assertNotNull(session.getConfigBeanDao());
        assertTrue(SmartPushManager.getInstance().isInited());
        assertTrue(InitManager.getInstance().isInited());
        assertEquals("1", CommonSingleton.getInstance().appVersion);
    }

    @Test
    public void splashShowsTheStartImageAndSkipOpensMain() {
        // Uses the manifest's launch intent rather than naming SplashActivity, so the test also
        // expects the launcher entry to be the splash.
        SplashActivity splash = TestEnv.launch(mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName()));
        View adDetail = splash.findViewById(R.id.rl_ad_detail);
        // The skip tap comes only after rl_ad_detail is visible, so it acts on a splash that is
        // already showing its start image.
        TestEnv.waitUntil(() -> adDetail.getVisibility() == View.VISIBLE);

        // tv_count_down works as the skip button: a tap starts MainActivity and finishes the
        // splash.
        splash.findViewById(R.id.tv_count_down).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aRefusedPermissionEndsTheSplash() {
        shadowOf(mApp).denyPermissions(android.Manifest.permission.CAMERA);
        SplashActivity splash = TestEnv.launch(new Intent(mApp, SplashActivity.class));
        // the user taps "deny" on the system's dialog
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode,
                new String[]{android.Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // The request code comes from the splash's own last request, so onRequestPermissionsResult
        // matches it. After the denial the splash is finishing and tv_count_down is not in its
        // views.
        assertTrue(splash.isFinishing());
        assertEquals(null, splash.findViewById(R.id.tv_count_down));
    }

    @Test
    public void aTapOnTheStartImageOpensItsPageOverMain() {
        SplashActivity splash = TestEnv.launch(new Intent(mApp, SplashActivity.class));
        TestEnv.waitUntil(() -> splash.findViewById(R.id.rl_ad_detail).getVisibility() == View.VISIBLE);

        // splash_iv is the start image. getNextStartedActivity returns started intents oldest
        // first, so WebActivity must have been started before MainActivity.
        splash.findViewById(R.id.splash_iv).performClick();
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The page url has to begin with the test server's url, which shows the splash data came
        // from sServer.
        assertTrue(web.getStringExtra("url").startsWith(sServer.url()));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashCountsDownToMain() {
        SplashActivity splash = TestEnv.launch(new Intent(mApp, SplashActivity.class));
        // No tap here: the count-down alone has to start something. Peeking leaves the intent in
        // place for the next line to take.
        TestEnv.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainShowsEachTabAndTheUnreadCount() {
        // Two accounts: the first is stored as the logged-in user, and the second calls
        // fans/fansAct toward the first so it has something new to count.
        String token = sServer.login("13900000001");
        String userId = userId(token);
        SpUtils.setToken(token);
        SpUtils.setUserId(userId);
        SpUtils.setLogin(true);
        String other = sServer.login("13900000002");
        sServer.call(other, "fans/fansAct", "toUserId", userId, "type", "1");

        MainActivity main = TestEnv.launch(new Intent(mApp, MainActivity.class));
        MainBottomView bottom = main.findViewById(R.id.mbv_mainbottomview);
        // The badge is the second child of the fourth tab (index 3, which shows MessageFragment),
        // so this depends on MainBottomView's child order.
        TextView badge = (TextView) ((ViewGroup) bottom.getChildAt(3)).getChildAt(1);
        // a welcome from the helper and the new follower
        TestEnv.waitUntil(() -> "2".equals(badge.getText().toString()));
        // Position 0, SquareFragment, is shown without any tap.
        assertTrue(shown(main) instanceof SquareFragment);

        tab(bottom, 1);
        assertTrue(shown(main) instanceof RadioFragment);
        tab(bottom, 3);
        assertTrue(shown(main) instanceof MessageFragment);
        tab(bottom, 2);
        // Tab 2 swaps no fragment; it starts PushActivity instead.
        assertEquals(PushActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tab(bottom, 4);
        // UserFragment is matched by simple name because its class is not imported here.
        assertTrue(shown(main).getClass().getSimpleName().equals("UserFragment"));

        // After the login data is cleared, the tap on tab 0 leaves tab 4 before it is tapped
        // again, and then the user tab must start LoginActivity.
        CommonUtilsAccess.logOut();
        tab(bottom, 0);
        tab(bottom, 4);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainStoresTheLiveSwitchAndAsksForTheAgreementOnce() {
        sServer.setLiveSwitch(true);
        SpUtils.setAgreement(false);
        MainActivity main = TestEnv.launch(new Intent(mApp, MainActivity.class));
        // getLocalConfig is null-checked first because it can be null before the config is stored.
        TestEnv.waitUntil(() -> ConfigManager.getInstance().getLocalConfig() != null
                && ConfigManager.getInstance().getLocalConfig().getJiuxiu());
        // Turned back off at once because sServer is shared with later tests.
        sServer.setLiveSwitch(false);

        // With the agreement flag cleared in this test, MainActivity must have added the dialog
        // under this tag, and tv_agree stores the acceptance in SpUtils.
        Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("AgreementDialog");
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.tv_agree).performClick();
        assertTrue(SpUtils.isAgreement());
    }

    @Test
    public void backTwiceLeavesMain() {
        // Built with Robolectric's own builder and taken through setup() with no TestEnv wait, so
        // both presses act on the resumed activity straight away.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aRejectedTokenEndsTheLoginAndOpensLoginScreen() {
        // A made-up token with the login flag set: the server rejects it, and the app must then
        // clear the login flag, start LoginActivity and show a toast.
        SpUtils.setToken("not-a-token");
        SpUtils.setUserId("1");
        SpUtils.setLogin(true);
        MainActivity main = TestEnv.launch(new Intent(mApp, MainActivity.class));
        TestEnv.waitUntil(() -> !SpUtils.isLogin());
        // Read from the application's shadow rather than the activity's.
        Intent login = shadowOf(mApp).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNotNull(ShadowToast.getLatestToast());
        assertNotNull(main);
    }

    private static void tab(MainBottomView bottom, int position) {
        // After the click, TestEnv.settle runs so the fragment switch or started activity is in
        // place before the caller checks it.
        bottom.getChildAt(position).performClick();
        TestEnv.settle(100);
    }

    private static Fragment shown(MainActivity main) {
        // Only a visible fragment in fl_content counts, so a visible dialog fragment is skipped.
        // It returns null when none is found, and the instanceof checks then fail.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getId() == R.id.fl_content) {
                return fragment;
            }
        }
        return null;
    }

    private static String userId(String token) {
        // Reads data.userInfo.userId from the profile reply for this token; if any level is
        // missing, getAsJsonObject yields null and the next call throws a NullPointerException.
        return new JsonParser().parse(sServer.call(token, "user/getUserInfo"))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonObject("userInfo").get("userId").getAsString();
    }

    /** Logs out as the settings screen does. */
    private static final class CommonUtilsAccess {
        static void logOut() {
            com.jalberen.utils.CommonUtils.clearLoginData();
        }
    }
}
