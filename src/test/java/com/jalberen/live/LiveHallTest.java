/*
 * Robolectric tests run the live module inside the host app against the backend and live servers
 * from TestEnv. They cover signing in through the SDK bridge in each outcome, opening the hall
 * from the main screen's bottom bar with its four tabs, and the search and personal-centre
 * entries. Both servers are started once per class and shared. sNext keeps account names distinct
 * across tests. Helpers read toasts of both kinds and count rows in nested tab fragments,
 * returning -1 until a list exists.
 */
package com.jalberen.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.fragment.AttentionFragment;
import com.ixvavel.sixninexiu.fragment.CityFragment;
import com.ixvavel.sixninexiu.fragment.HotNewFragment;
import com.ixvavel.sixninexiu.fragment.LiveHallFragment;
import com.ixvavel.sixninexiu.fragment.SearchFragment;
import com.ixvavel.sixninexiu.fragment.TypePageFragment;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.jalberen.TestEnv;
import com.jalberen.activity.LiveActivity;
import com.jalberen.activity.LoginActivity;
import com.jalberen.activity.MainActivity;
import com.jalberen.server.BackendServer;
import com.jalberen.server.LiveServer;
import com.jalberen.utils.SpUtils;
import com.nineshow.nineshowsdk.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The live module's sign-in bridge and its hall, reached from the radio tab. */
@RunWith(RobolectricTestRunner.class)
public class LiveHallTest {

    /**
     * Static so the servers outlive each test instance, since JUnit creates a new instance per
     * test.
     */
    private static BackendServer sServer;
    private static LiveServer sLive;
    /**
     * Suffix for account names, giving "hall-user-0", then "hall-user-1", and so on.
     */
    private static int sNext;

    @BeforeClass
    public static void startServers() {
        sServer = TestEnv.server();
        sLive = TestEnv.liveServer();
    }

    @Before
    public void setUp() throws Exception {
        LiveRoomTest.freshDevice();
        LiveRoomTest.initSdk();
        SpUtils.setAgreement(true);
    }

    /**
     * Returns "" when no toast has been shown. A toast with a custom view is read from its
     * tv_toast label; others are read as Robolectric's plain toast text.
     */
    private static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return "";
        }
        // the app's toasts carry its own view; the module's are plain text ones
        android.view.View view = ShadowToast.getLatestToast().getView();
        return view == null ? String.valueOf(ShadowToast.getTextOfLatestToast())
                : String.valueOf(((TextView) view.findViewById(com.jalberen.R.id.tv_toast)).getText());
    }

    /** Whether a toast starting with the text has shown (the module may show its own after the app's). */
    private static boolean shown(String text) {
        // Scans every toast shown so far, not just the latest, and matches only those carrying the
        // app's tv_toast view. Plain-text toasts never match, so a module toast shown later cannot
        // hide an earlier app toast.
        for (android.widget.Toast shown : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            android.view.View view = shown.getView();
            if (view != null && view.findViewById(com.jalberen.R.id.tv_toast) != null
                    && ((TextView) view.findViewById(com.jalberen.R.id.tv_toast)).getText().toString().startsWith(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void signInBridgeAnswersThroughTheMainScreensListener() {
        org.robolectric.android.controller.ActivityController<MainActivity> main =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();

        // Empty credentials must produce the error toast and leave the stored login flag false.
        NsLive.loginIxvaVel("", "");
        TestEnv.waitUntil(() -> shown("登录异常"));
        assertFalse(SpUtils.isJiuXiuLogin());

        // An unknown account with a wrong token produces the failure toast.
        NsLive.loginIxvaVel("nobody", "wrong");
        TestEnv.waitUntil(() -> shown("登录失败"));

        // A freshly registered account signs in. The wait is on the stored flag, after which the
        // success toast and the user object are checked.
        String host = "hall-user-" + (sNext++);
        sLive.addHostAccount(host, "tok-" + host, "车友");
        NsLive.loginIxvaVel(host, "tok-" + host);
        TestEnv.waitUntil(SpUtils::isJiuXiuLogin);
        assertTrue(shown("登录成功"));
        assertNotNull(NsApp.mUserBase);

        // Signing out clears mUserBase. Waiting for it ensures the next attempt does not start
        // signed in.
        NsLive.loinOut();
        TestEnv.waitUntil(() -> NsApp.mUserBase == null);

        // With the live server unavailable, login must show the network toast. The finally block
        // restores availability even when an assertion fails, so later tests can still reach the
        // server.
        sLive.setAvailable(false);
        try {
            NsLive.loginIxvaVel(host, "tok-" + host);
            TestEnv.waitUntil(() -> shown("网络异常"));
            assertFalse(SpUtils.isJiuXiuLogin());
        } finally {
            sLive.setAvailable(true);
        }
        // a closed main screen takes its listener back
        main.pause().stop().destroy();
        assertNull(NsLive.loginListener);
    }

    @Test
    public void hallOpensFromTheRadioTabWithItsFourTabs() {
        // The live switch stays on only until the local config reports the live entry enabled. It
        // is then turned back off, and the hall is reached below with the switch off.
        sServer.setLiveSwitch(true);
        MainActivity main = TestEnv.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        TestEnv.waitUntil(() -> com.jalberen.manager.ConfigManager.getInstance().getLocalConfig() != null
                && com.jalberen.manager.ConfigManager.getInstance().getLocalConfig().getJiuxiu());
        sServer.setLiveSwitch(false);
        String host = "hall-user-" + (sNext++);
        sLive.addHostAccount(host, "tok-" + host, "车友");
        NsLive.loginIxvaVel(host, "tok-" + host);
        TestEnv.waitUntil(() -> NsApp.mUserBase != null);
        // Following the anchor at index 3 of the server's list gives the follow tab exactly one
        // row, which is checked below.
        sLive.follow(host, sLive.anchorUids().get(3));
        ((android.view.ViewGroup) main.findViewById(com.jalberen.R.id.mbv_mainbottomview)).getChildAt(1).performClick();
        // Clicks the bottom bar's second child, then waits until the live entry is actually shown
        // before clicking it.
        TestEnv.waitUntil(() -> main.findViewById(com.jalberen.R.id.ll_live) != null
                && main.findViewById(com.jalberen.R.id.ll_live).isShown());
        main.findViewById(com.jalberen.R.id.ll_live).performClick();
        // Started activities are pulled one by one until the hall's intent turns up, skipping any
        // the main screen started earlier.
        Intent next = shadowOf(main).getNextStartedActivity();
        while (!LiveActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        LiveActivity hall = TestEnv.launch(next);

        ViewPager pager = hall.findViewById(R.id.moretab_viewPager);
        // The hall has four pages and opens on index 1, the hot tab, whose list fills to 20 rows.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        TestEnv.waitUntil(() -> count(tab(hall, HotNewFragment.class)) == 20);

        pager.setCurrentItem(0);
        // The follow tab at index 0 shows the single anchor followed above.
        TestEnv.waitUntil(() -> count(tab(hall, AttentionFragment.class)) == 1);
        pager.setCurrentItem(2);
        // The channel tab at index 2 holds a nested TypePageFragment; the wait covers both its
        // creation and its rows.
        TestEnv.waitUntil(() -> channel(hall) != null && count(channel(hall)) > 0);
        pager.setCurrentItem(3);
        TestEnv.waitUntil(() -> count(tab(hall, CityFragment.class)) > 0);
        // the city tab's timeout is its own, not the shared client's
        assertEquals(15000, com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient.getInstance().getConnectTimeout());
    }

    @Test
    public void searchAndSignInEntries() {
        MainActivity main = TestEnv.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The main screen is launched first because the sign-in intent is read from its started
        // activities. The flag is then cleared so the hall treats the user as signed out.
        SpUtils.setLogin(false);
        LiveActivity hall = TestEnv.launch(new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class));
        hall.findViewById(R.id.tv_search).performClick();
        Intent search = shadowOf(hall).getNextStartedActivity();
        // Intents without a component are skipped until the sub page appears.
        while (search.getComponent() == null || !SubPageActivity.class.getName().equals(search.getComponent().getClassName())) {
            search = shadowOf(hall).getNextStartedActivity();
        }
        // The sub page learns which fragment to host from a Serializable class extra.
        assertEquals(SearchFragment.class, search.getSerializableExtra("CLASSFRAMENT"));

        // signed out, the personal centre asks the host for a login, which opens the app's sign-in
        hall.findViewById(R.id.right_layout).performClick();
        assertEquals("请先登陆", lastModuleToast());
        Intent login = shadowOf(main).getNextStartedActivity();
        // This loop stops at null, so assertNotNull reports a missing sign-in screen instead of
        // the loop throwing.
        while (login != null && (login.getComponent() == null || !LoginActivity.class.getName().equals(login.getComponent().getClassName()))) {
            login = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(login);
    }

    private static String lastModuleToast() {
        // Prefers the plain text of the latest toast. When that is null it falls back to toast(),
        // which reads a custom-view label.
        return ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast() : toast();
    }

    /**
     * Tabs are children of LiveHallFragment rather than of the activity, so the search goes one
     * fragment manager deeper. It returns null until the tab is attached.
     */
    private static Fragment tab(LiveActivity hall, Class<?> type) {
        for (Fragment page : hall.getSupportFragmentManager().getFragments()) {
            if (page instanceof LiveHallFragment) {
                for (Fragment tab : page.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(tab)) {
                        return tab;
                    }
                }
            }
        }
        return null;
    }

    private static Fragment channel(LiveActivity hall) {
        // Channel pages sit one level deeper, inside ChannelFragment's own child manager. The
        // first TypePageFragment found is returned.
        Fragment channels = tab(hall, com.ixvavel.sixninexiu.fragment.ChannelFragment.class);
        if (channels == null) {
            return null;
        }
        for (Fragment tag : channels.getChildFragmentManager().getFragments()) {
            if (tag instanceof TypePageFragment) {
                return tag;
            }
        }
        return null;
    }

    /**
     * -1 means not ready (no tab, view, list or adapter), so waits such as == 20 or > 0 stay false
     * until the list has loaded.
     */
    private static int count(Fragment tab) {
        if (tab == null || tab.getView() == null) {
            return -1;
        }
        ListView list = tab.getView().findViewById(R.id.listview);
        ListAdapter adapter = list == null ? null : list.getAdapter();
        // Header and footer rows are left out by counting only the wrapped adapter.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter == null ? -1 : adapter.getCount();
    }
}
