/*
 * Drives a live room's paid and interactive features end to end under Robolectric, against the
 * live test server that every test shares. Most tests enter the hall's first room through
 * enterRoom, often signing in a fresh account. They tap the room's real views, push room messages
 * through the server with push and top up coins with recharge. They then assert on views, dialogs,
 * toasts and server counters. Helpers read private fields of the chat fragment by reflection and
 * rebuild adapter rows to read their text. Every test that enters a room ends with leave, so the
 * activity is destroyed before the next test starts.
 */
package com.jalberen.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalberen.TestEnv;
import com.jalberen.server.LiveExtras;
import com.jalberen.server.LiveServer;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.util.MbLiveGiftManager;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDLoginListener;
import com.ixvavel.sixninexiu.service.DownLoadService;
import com.ixvavel.sixninexiu.view.XCDanmuView;
import com.nineshow.nineshowsdk.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The room's extras, each through the room's own views against the live replacement:
 * gifts (refused on a short balance, sent once a recharge is paid, shown to the room), the gift and
 * car resources, the paid fly-screen shown as a bullet comment, buying a guard, and the sign-in a
 * signed-out viewer is sent to.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveExtrasTest {

    /**
     * Started once for the class and shared by all tests, so accounts, balances and call counters
     * persist from one test to the next.
     */
    private static LiveServer sLive;
    /**
     * Static so that each signed-in entry gets a host name not used earlier in the run, which
     * keeps every test's coin balance starting from zero.
     */
    private static int sNextUser = 1;

    private ActivityController<MBLiveRoomActivity> mController;
    private MBLiveRoomActivity mRoom;
    private MBLiveChatFragment mChat;
    private String mHost;
    private boolean mLoginAsked;

    @BeforeClass
    public static void startServers() {
        // The general test server is started before the live server is fetched.
        TestEnv.server();
        sLive = TestEnv.liveServer();
    }

    /** A viewer signed in through the login bridge (or not) enters the hall's first room. */
    private void enterRoom(boolean signedIn) throws Exception {
        // Each entry starts from a fresh device state and a newly initialised SDK, so nothing from
        // an earlier room carries over.
        LiveRoomTest.freshDevice();
        LiveRoomTest.initSdk();
        // Only stratLogin matters here: it records that the room asked for a sign-in, which the
        // signed-out gift test checks. The flag is an instance field, so it starts false for each
        // test.
        NsLive.addLoginListener(new TDLoginListener() {
            @Override
            public void stratLogin() {
                mLoginAsked = true;
            }

            @Override
            public void LoginResult(int code, String msg) {
            }
        });
        if (signedIn) {
            // The counter is incremented before the nickname is built, so the first viewer is
            // named extras-viewer-1 while the digit appended to its nickname is 2.
            mHost = "extras-viewer-" + (sNextUser++);
            sLive.addHostAccount(mHost, "tok-" + mHost, "送礼人" + sNextUser);
            NsLive.loginIxvaVel(mHost, "tok-" + mHost);
            // Login completes asynchronously, so the wait for the user base keeps the room from
            // opening as a guest.
            TestEnv.waitUntil(() -> NsApp.mUserBase != null);
        }
        mController = LiveRoomTest.tapFirstAnchor();
        mRoom = mController.get();
        mChat = LiveRoomTest.chat(mRoom);
        if (signedIn) {
            // Sends made before the chat connection is up would never reach the server, so
            // signed-in tests wait for it here; signed-out entries skip this wait.
            TestEnv.waitUntil(() -> mChat.getTalkUtil() != null && mChat.getTalkUtil().isConnected());
        }
    }

    /** The viewer recharges: an order made as they would, marked paid by the test (the payment platform). */
    private long recharge(long yuan) throws Exception {
        // Creates the order through the server's pay endpoint with the viewer's live token, the
        // same request the app would make.
        URL url = new URL(sLive.url() + "mobile/pay/createorder?amount=" + yuan + "&token=" + sLive.liveToken(mHost));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        JsonObject answer = new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        // The order id is read from data.orderid, and marking that order paid credits the coins.
        // The return value is the server's balance for the viewer's live uid; the gift test shows
        // a recharge of 10 giving 1000.
        sLive.markPaid(answer.getAsJsonObject("data").get("orderid").getAsString());
        return sLive.money(sLive.liveUid(mHost));
    }

    private void click(int id) {
        // A missing id fails with its number instead of a NullPointerException, and the settle
        // afterwards lets the click's asynchronous work finish.
        View view = mRoom.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        TestEnv.settle(600);
    }

    /**
     * Each row is built fresh from the adapter with no recycled view, so the search covers every
     * message the adapter holds, including rows scrolled off screen.
     */
    private boolean hasLine(String part) {
        ListView list = mRoom.findViewById(R.id.lv_chat_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.tv_content)).getText().toString().contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field inherited from a
     * superclass throws NoSuchFieldException here.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private GridView giftGrid() throws Exception {
        // The gift panel is a PopupWindow held privately by the gift manager, so it is reached by
        // reflection through the chat fragment and must already be showing.
        MbLiveGiftManager gifts = (MbLiveGiftManager) field(mChat, "mbLiveGiftManager");
        assertTrue(gifts.isShowing());
        PopupWindow panel = (PopupWindow) field(gifts, "mPopupWindow");
        return panel.getContentView().findViewById(R.id.gv_gift_list);
    }

    private static void tapGift(GridView grid, int position) {
        // The position is passed as both the position and the row id of the click.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        TestEnv.settle(600);
    }

    private void leave() {
        // finish is called only once, and the controller then runs pause, stop and destroy so the
        // room releases its connection before the next test.
        if (!mRoom.isFinishing()) {
            mRoom.finish();
        }
        mController.pause().stop().destroy();
    }

    // ------------------------------------------------------------------ gifts

    @Test
    public void giftRefusedOnShortBalanceThenSentAfterPaidRecharge() throws Exception {
        // The fresh account has no coins, so the first tap must fail.
        enterRoom(true);
        click(R.id.iv_mb_liveroom_gift);
        GridView grid = giftGrid();
        // Five is the size of the gift list the live server serves; positions 0, 2 and 3 used in
        // these tests depend on its order.
        TestEnv.waitUntil(() -> grid.getAdapter().getCount() == 5);

        // no coins: the chat server refuses and the room offers the recharge
        tapGift(grid, 0);
        TestEnv.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The refusal is shown as an alert dialog titled with the insufficient-balance text, and
        // nothing about the rose may appear in the chat.
        assertEquals("余额不足", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(!hasLine("玫瑰"));

        // a paid recharge of 10 buys 1000 coins; the rose (100) goes to the anchor and the room sees it
        assertEquals(1000, recharge(10));
        tapGift(grid, 0);
        TestEnv.waitUntil(() -> hasLine("玫瑰") && NsApp.mUserBase.getMoney() == 900);
        TestEnv.waitUntil(() -> mRoom.findViewById(R.id.tv_show_gift_first) != null
                && ((TextView) mRoom.findViewById(R.id.tv_show_gift_first)).getText().toString().contains("玫瑰"));
        TextView money = ((View) grid.getParent()).findViewById(R.id.tv_gift_money);
        assertTrue(money.getText().toString(), money.getText().toString().contains("900"));
        leave();
    }

    @Test
    public void giftSignedOutOpensTheSignIn() throws Exception {
        // A signed-out viewer never gets a chat connection, and tapping the gift button goes to
        // the login listener instead of opening the panel.
        enterRoom(false);
        click(R.id.iv_mb_liveroom_gift);
        assertTrue(mLoginAsked);
        leave();
    }

    // ------------------------------------------------------------------ resources

    @Test
    public void giftAndCarResourcesDownloadedAndVersionKept() {
        // The download service compares its stored gift version with the one the server
        // advertises, so setting 3 on the server makes it fetch the files and then save 3.
        LiveExtras.setResourceVersion(sLive, 3);
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(DownLoadService.GET_GIFT_LIST);
        Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1);
        File cache = Utils.getCachDir(app);
        // The saved version is written only after the fetch, so once it reads 3 every listed gift
        // and car file should sit non-empty in the cache directory.
        TestEnv.waitUntil(() -> app.getSharedPreferences("gift_version", 0).getLong("giftversion", 0) == 3);
        for (String name : new String[]{"mgift1001", "mgift1004", "car1", "car2"}) {
            assertTrue(name, new File(cache, name).length() > 0);
        }
    }

    // ------------------------------------------------------------------ fly-screen

    @Test
    public void flyScreenCostsCoinsAndFliesAsBulletComment() throws Exception {
        enterRoom(true);
        click(R.id.iv_mb_liveroom_chat);
        ((CheckBox) mRoom.findViewById(R.id.cb_fly_message)).setChecked(true);
        EditText input = mRoom.findViewById(R.id.et_mb_liveroom_input);

        // no coins: refused, the recharge is offered
        input.setText("主播加油");
        click(R.id.bt_mb_liveroom_input_send);
        TestEnv.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // The refused send leaves the typed text in the input, which is why the second send below
        // needs no new setText.
        recharge(10);
        XCDanmuView danmu = mRoom.findViewById(R.id.rl_liveroom_danmu);
        List<String> flown = new ArrayList<>();
        // Every text child added to the bullet-comment view is recorded, so the test can wait for
        // its own line without knowing when it scrolls away.
        danmu.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                flown.add(((TextView) child).getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        TestEnv.settle(600);
        click(R.id.bt_mb_liveroom_input_send);
        // A bullet comment is shown as the sender's nickname, a full-width colon and the text, and
        // a sent message clears the input.
        TestEnv.waitUntil(() -> flown.contains(NsApp.mUserBase.getNickname() + "：主播加油"));
        assertEquals("", input.getText().toString());
        leave();
    }

    // ------------------------------------------------------------------ guards

    /** The guard float's 开通守护: a normal guard for one month, confirmed. */
    private void openGuard() {
        click(R.id.tv_float_guard_open);
        // The first item picked is the normal guard type and the second is the one-month term; the
        // confirm dialog must then quote 299000 for one month.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("299000/1个月"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void guardBoughtWithCoins() throws Exception {
        enterRoom(true);
        menu("守护");
        // The guard float appears only after the drawer's guard item is chosen and its view is
        // laid out.
        TestEnv.waitUntil(() -> mRoom.findViewById(R.id.tv_float_guard_open) != null && mRoom.findViewById(R.id.tv_float_guard_open).isShown());
        openGuard();
        TestEnv.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "余额不足".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // At 100 coins per unit a recharge of 2990 gives exactly 299000, so the purchase leaves
        // the balance at 0.
        recharge(2990);
        openGuard();
        TestEnv.waitUntil(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, NsApp.mUserBase.getMoney());
        // the anchor's guard list is fetched again: the float lists the buyer
        ListView guards = mRoom.findViewById(R.id.lv_float_list);
        // After a purchase the room fetches the anchor's guard list again, and the buyer must
        // appear first in it.
        TestEnv.waitUntil(() -> guards.getAdapter().getCount() > 0
                && ((com.ixvavel.sixninexiu.bean.UserBase) guards.getAdapter().getItem(0)).getUid() == NsApp.mUserBase.getUid());
        TestEnv.settle(3000); // earlier rooms' answers come in before this room closes
        leave();
    }

    // ------------------------------------------------------------------ the room's notices and effects

    private void push(String json) {
        // Room messages go through the live server to the current room id, so they arrive over the
        // chat connection like any other push.
        LiveExtras.roomMessage(sLive, mChat.getRoomInfo().getRid(), json);
    }

    @Test
    public void noticesEffectsRedPacketTurntableAndMonster() throws Exception {
        enterRoom(true);
        TextView runway = (TextView) field(mChat, "runwayTextView");
        TextView headline = (TextView) field(mChat, "headLineView");
        TextView broadcast = (TextView) field(mChat, "broadcastContentView");
        View enter = (View) field(mChat, "enterRoomAnimLayout");

        // Four pushes are sent before one combined wait, since each updates a different view: the
        // runway text, the headline, the broadcast line and the entry animation layout.
        push("{\"msgId\":25,\"roomheader\":0,\"nickname\":\"系统\",\"content\":\"今晚八点开播\"}");
        push("{\"msgId\":25,\"roomheader\":1,\"content\":\"头条：小鹿登顶\"}");
        push("{\"msgId\":12,\"uid\":10009999,\"nickname\":\"大喇叭\",\"content\":\"全站广播\"}");
        push("{\"msgId\":1001,\"uid\":10009998,\"nickname\":\"土豪\",\"wealthlevel\":9}");
        TestEnv.waitUntil(() -> runway.getText().toString().contains("今晚八点开播")
                && headline.getVisibility() == View.VISIBLE && headline.getText().toString().contains("小鹿登顶")
                && broadcast.getVisibility() == View.VISIBLE && broadcast.getText().toString().contains("全站广播")
                && enter.getVisibility() == View.VISIBLE);

        // a red packet counts down, then can be opened
        push("{\"msgId\":71,\"redbag_downtime\":4,\"redbag_key\":\"rb1\",\"redbag_count\":5,\"redbag_status\":1}");
        android.widget.FrameLayout packets = mRoom.findViewById(R.id.fl_redpacket);
        TestEnv.waitUntil(() -> packets.getChildCount() == 1 && ((TextView) packets.getChildAt(0)).getText().length() > 0);
        // The first countdown text is kept so the wait can tell when the packet has moved past its
        // 4-second countdown to its openable state, which shows the count of 5.
        String waiting = ((TextView) packets.getChildAt(0)).getText().toString();
        TestEnv.waitUntil(() -> !((TextView) packets.getChildAt(0)).getText().toString().equals(waiting)
                && ((TextView) packets.getChildAt(0)).getText().toString().contains("5"));

        // the turntable's icon and countdown
        push("{\"msgId\":202,\"mInitTurntableBean\":{\"status\":1,\"countdown\":30,\"hotprice\":0}}");
        TextView turntable = mRoom.findViewById(R.id.tv_turntable_popup);
        TestEnv.waitUntil(() -> turntable.getVisibility() == View.VISIBLE && turntable.getText().toString().contains("30"));

        // the new-year monster: its blood bar and its SVGA animation
        push("{\"msgId\":116,\"nianStatus\":1,\"actStatus\":1,\"fullBlood\":100,\"leftBlood\":40}");
        com.ixvavel.sixninexiu.view.YearMonsterView monster = mRoom.findViewById(R.id.ns_year_view);
        // Both the blood bar and the running animation are required, so a monster with 40 of 100
        // blood left must show its bar and play.
        TestEnv.waitUntil(() -> mRoom.findViewById(R.id.fl_blood).getVisibility() == View.VISIBLE && monster.isAnimating());
        leave();
    }

    // ------------------------------------------------------------------ PK

    @Test
    public void pkShownScoredAndEnded() throws Exception {
        enterRoom(true);
        // The anchor's uid decides which side a score update lands on: 500 for this room's anchor
        // and 300 for the opponent, shown with this room first as 500 : 300.
        long anchor = mChat.getRoomInfo().getArtistuid();
        push("{\"msgId\":94,\"is_pk\":1,\"mPkData\":{\"uid\":\"20002\",\"rid\":60002,\"nickname\":\"阿梨\","
                + "\"video_domain\":\"" + sLive.url() + "live/\",\"video_flow\":\"a20002\"}}");
        push("{\"msgId\":95,\"timer_num\":120}");
        push("{\"msgId\":96,\"pkPriceAnchorUid\":" + anchor + ",\"pkPrice\":500}");
        push("{\"msgId\":96,\"pkPriceAnchorUid\":20002,\"pkPrice\":300}");
        TestEnv.waitUntil(() -> mRoom.findViewById(R.id.tv_pk_value) != null
                && "500 : 300".equals(((TextView) mRoom.findViewById(R.id.tv_pk_value)).getText().toString()));
        assertTrue(((TextView) mRoom.findViewById(R.id.tv_pk_title)).getText().toString().contains("阿梨"));
        assertTrue(((TextView) mRoom.findViewById(R.id.tv_pk_time)).getText().toString().contains("120"));
        assertTrue(mRoom.findViewById(R.id.tv_pk_title).isShown());

        // the opponent's card and follow
        mRoom.findViewById(R.id.tv_pk_title).performClick();
        assertEquals("阿梨", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        mRoom.findViewById(R.id.tv_pk_follow).performClick();
        // A successful follow hides the follow button and raises a toast with the follow-success
        // text.
        TestEnv.waitUntil(() -> mRoom.findViewById(R.id.tv_pk_follow).getVisibility() == View.GONE);
        assertEquals("关注成功！", ShadowToast.getTextOfLatestToast());

        // immortal water rescues the anchor: a gift that costs coins
        recharge(1);
        // The immortal water button is hidden until this broadcast, which the PK panel listens
        // for.
        AppBroadcastHelper.getInstance().sendBroadcast("pk_immortal_water_visible");
        TestEnv.settle(200);
        click(R.id.iv_immortal_water);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The gift must spend the whole balance that recharge(1) gives, so the balance drops to 0
        // and the chat line shows the gift's name.
        TestEnv.waitUntil(() -> hasLine("神仙水") && NsApp.mUserBase.getMoney() == 0);

        push("{\"msgId\":94,\"is_pk\":2}");
        // The ending dialog's title must be the PK victory text, which comes after this room led
        // 500 to 300, and the PK title bar must then be hidden.
        TestEnv.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "PK 胜利".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertTrue(!mRoom.findViewById(R.id.tv_pk_title).isShown());
        leave();
    }

    // ------------------------------------------------------------------ the drawer: loudspeaker, song, tasks

    private void menu(String text) {
        click(R.id.iv_mb_liveroom_more_function);
        LinearLayout menu = mRoom.findViewById(R.id.ll_drawer_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            // Drawer rows are matched by their exact label, and a missing label fails the test
            // with that label.
            if (text.equals(((TextView) row.findViewById(R.id.tv_drawer_text)).getText().toString())) {
                row.performClick();
                TestEnv.settle(600);
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    @Test
    public void loudspeakerSongAndTaskPage() throws Exception {
        enterRoom(true);
        menu("大喇叭");
        EditText words = mRoom.findViewById(R.id.et_mb_edit_content);
        words.setText("全站的朋友们好");
        click(R.id.bt_mb_send);
        TestEnv.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The first send, made with no coins, is refused by a dialog that is dismissed; the text
        // is set again before the paid send.
        ShadowDialog.getLatestDialog().dismiss();

        recharge(10);
        words.setText("全站的朋友们好");
        click(R.id.bt_mb_send);
        TextView broadcast = (TextView) field(mChat, "broadcastContentView");
        TestEnv.waitUntil(() -> broadcast.getVisibility() == View.VISIBLE && broadcast.getText().toString().contains("全站的朋友们好"));
        assertEquals("广播发送成功", ShadowToast.getTextOfLatestToast());
        // The balance is read from the server's user info, so the full 1000 coins from the
        // recharge must have been spent on the server side and not only in the app.
        assertEquals(0, new JsonParser().parse(call("user/getuserinfo")).getAsJsonObject()
                .getAsJsonObject("data").get("money").getAsLong());

        menu("点歌");
        // hasText only counts shown text views, so this checks that the song float is actually
        // visible.
        assertTrue(hasText(mRoom.getWindow().getDecorView(), mRoom.getString(R.string.mb_float_song)));

        menu("任务");
        android.webkit.WebView task = mRoom.findViewById(R.id.webview_task);
        String url = shadowOf(task).getLastLoadedUrl();
        // The task page's URL must name the mobile task page and carry the viewer's token.
        assertTrue(url, url.contains("mobile_task") && url.contains(NsApp.mUserBase.getToken()));
        // the page's script asks who is watching, then closes itself
        Object page = shadowOf(task).getJavascriptInterface("myFun");
        // The script bridge registered as myFun is only reachable as an Object, so its methods are
        // called by name through reflection, as the page's script would call them.
        String who = (String) page.getClass().getMethod("getUserInfo").invoke(page);
        assertTrue(who, who.contains(String.valueOf(NsApp.mUserBase.getUid())));
        page.getClass().getMethod("closeWebView").invoke(page);
        // Closing from the script must hide the web view.
        TestEnv.waitUntil(() -> !task.isShown());
        leave();
    }

    // ------------------------------------------------------------------ gift effects and their switch

    @Test
    public void giftEffectsPlayAndFollowTheirSwitch() throws Exception {
        enterRoom(true);
        // 600 gives 60000 coins at 100 per unit, enough for the dearer gifts tapped below.
        recharge(600);
        click(R.id.iv_mb_liveroom_gift);
        GridView grid = giftGrid();
        TestEnv.waitUntil(() -> grid.getAdapter().getCount() == 5);
        tapGift(grid, 2);
        // The effect file for the gift at position 2 must be fetched exactly once and its name
        // shown in the first gift banner.
        TestEnv.waitUntil(() -> sLive.calls("resource/mobile/svga/mgift1003.svga") == 1
                && mRoom.findViewById(R.id.tv_show_gift_first) != null
                && ((TextView) mRoom.findViewById(R.id.tv_show_gift_first)).getText().toString().contains("跑车"));

        // gift effects switched off in the settings: the chat still tells of the gift, nothing plays
        new com.ixvavel.sixninexiu.db.EffectSettingManager(mRoom).set(com.ixvavel.sixninexiu.db.EffectSettingManager.KEY_GIFT, false);
        tapGift(grid, 3);
        TestEnv.waitUntil(() -> hasLine("城堡"));
        // The pause gives any effect fetch time to happen, so a count of zero means none was
        // started.
        TestEnv.settle(500);
        assertEquals(0, sLive.calls("resource/mobile/svga/mgift1004.svga"));
        assertTrue(!((TextView) mRoom.findViewById(R.id.tv_show_gift_first)).getText().toString().contains("城堡"));
        leave();
    }

    // ------------------------------------------------------------------ lock view, screenshot

    @Test
    public void lockViewCountsUnreadAndScreenshotAsksForCapture() throws Exception {
        enterRoom(true);
        ListView list = mRoom.findViewById(R.id.lv_chat_list);
        // Thirty lines are enough for the list to scroll, so moving to the top puts the viewer
        // away from the newest message.
        for (int i = 0; i < 30; i++) {
            push("{\"msgId\":3,\"uid\":10009990,\"nickname\":\"路人\",\"content\":\"第" + i + "句\"}");
        }
        TestEnv.waitUntil(() -> hasLine("第29句"));
        TestEnv.settle(1500);
        list.setSelection(0);
        TestEnv.settle(300);
        push("{\"msgId\":3,\"uid\":10009990,\"nickname\":\"路人\",\"content\":\"新的一句\"}");
        TestEnv.waitUntil(() -> mRoom.findViewById(R.id.tv_lock) != null && mRoom.findViewById(R.id.tv_lock).isShown());
        TextView lock = mRoom.findViewById(R.id.tv_lock);
        // One message that arrives while the viewer is scrolled back shows a lock with an unread
        // count of 1, and tapping the lock's parent hides it again.
        assertTrue(lock.getText().toString(), lock.getText().toString().contains("1"));
        ((View) lock.getParent()).performClick();
        TestEnv.waitUntil(() -> !mRoom.findViewById(R.id.tv_lock).isShown());

        // the screenshot asks the system for the capture; its answer goes back to the chat layer
        View shot = mRoom.findViewById(R.id.iv_mb_liveroom_screenshot);
        shot.performClick();
        // The screenshot button is disabled while the capture request is pending and enabled again
        // once the result is handled.
        assertTrue(!shot.isEnabled());
        org.robolectric.shadows.ShadowActivity.IntentForResult ask = shadowOf(mRoom).getNextStartedActivityForResult();
        // The request code is checked because the result below is delivered back to the room under
        // that same request.
        assertEquals(14, ask.requestCode);
        shadowOf(mRoom).receiveResult(ask.intent, android.app.Activity.RESULT_OK, new Intent());
        TestEnv.waitUntil(shot::isEnabled);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("截屏"));
        leave();
    }

    // ------------------------------------------------------------------ entries: true love, voice link, doutu

    @Test
    public void trueLoveVoiceLinkAndDoutuEntries() throws Exception {
        enterRoom(true);
        mRoom.findViewById(R.id.iv_lovefans).performClick();
        TestEnv.settle(300);
        assertTrue(hasText(mRoom.getWindow().getDecorView(), mRoom.getString(R.string.mb_float_true_love)));

        // the voice link first asks for the microphone
        click(R.id.iv_mb_liveroom_voice);
        // The voice link must request RECORD_AUDIO before anything else happens.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest ask = shadowOf(mRoom).getLastRequestedPermission();
        assertNotNull(ask);
        assertTrue(java.util.Arrays.asList(ask.requestedPermissions).contains(android.Manifest.permission.RECORD_AUDIO));

        // doutu stickers from the chat button's long-press menu
        mRoom.findViewById(R.id.iv_mb_liveroom_chat).performLongClick();
        TestEnv.settle(300);
        // The long-press menu is a private PopupWindow in the chat fragment, reached by reflection
        // to tap its doutu entry.
        PopupWindow menu = (PopupWindow) field(mChat, "menuPopupWindow");
        menu.getContentView().findViewById(R.id.tv_doutu).performClick();
        TestEnv.settle(300);
        assertTrue(mRoom.findViewById(R.id.live_face_layout).isShown());
        leave();
    }

    private String call(String path) throws Exception {
        // The viewer's live token is appended as the only query parameter, so the path must not
        // carry a query of its own.
        HttpURLConnection c = (HttpURLConnection) new URL(sLive.url() + path + "?token=" + sLive.liveToken(mHost)).openConnection();
        // The \A delimiter makes the whole response body one token; an empty body makes next throw
        // NoSuchElementException.
        java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        return in.next();
    }

    private static boolean hasText(View view, String text) {
        // The search is depth-first over the view tree and stops at the first shown TextView whose
        // text contains the string; hidden views never match.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
