/*
 * Robolectric tests that drive the live room's side features against a LiveServer shared by the
 * whole class. Before each test, the device and SDK are reset, a newly named host account signs in
 * through NsLive, and LiveRoomTest.tapFirstAnchor opens a room; the chat fragment is kept as the
 * source of the room id. Tests click real views and then poll with TestEnv.waitUntil until the
 * server round trips finish. They check both the screens and what the server recorded: money,
 * orders, seats, phones and call counts. Money moves only when a test calls markPaid on a recorded
 * order, and raw HTTP helpers let a test act as a second viewer or as the payer.
 */
package com.jalberen.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalberen.TestEnv;
import com.jalberen.server.LiveServer;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.util.BoundDialogUtils;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDLoginListener;
import com.nineshow.nineshowsdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The room's side features, for a signed-in viewer of the hall's first room: recharge
 * through the billing stand-in (an order stays unpaid unless the test marks it paid), the audience's
 * mic link, the sofas, binding a phone.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSeatsTest {

    /**
     * Set once in startServers and shared by every test, so server state carries over between
     * tests; this is why each test signs in with a fresh account.
     */
    private static LiveServer sLive;
    /**
     * Only ever incremented, so every test's account name differs from those left on the shared
     * server by earlier tests.
     */
    private static int sNextUser = 1;

    private ActivityController<MBLiveRoomActivity> mController;
    private MBLiveRoomActivity mRoom;
    private MBLiveChatFragment mChat;

    @BeforeClass
    public static void startServers() {
        // The general test server is brought up before the live server is taken from TestEnv.
        TestEnv.server();
        sLive = TestEnv.liveServer();
    }

    @Before
    public void enterRoomSignedIn() throws Exception {
        // Device and SDK are reset before the login so that no user or room from an earlier test
        // is still present.
        LiveRoomTest.freshDevice();
        LiveRoomTest.initSdk();
        // The first test gets "seat-viewer-1"; because of the post-increment, sNextUser is already
        // 2 when the next line builds the nickname.
        String host = "seat-viewer-" + (sNextUser++);
        // The token registered here is "tok-" plus the account name, the same pair that
        // loginIxvaVel sends below.
        sLive.addHostAccount(host, "tok-" + host, "座位" + sNextUser);
        // Both callbacks do nothing; the test learns that login finished by polling
        // NsApp.mUserBase.
        NsLive.addLoginListener(new TDLoginListener() {
            @Override
            public void stratLogin() {
            }

            @Override
            public void LoginResult(int code, String msg) {
            }
        });
        NsLive.loginIxvaVel(host, "tok-" + host);
        // Every later helper (uid, buyCoins, the money checks) reads NsApp.mUserBase, so the room
        // is entered only after it is set.
        TestEnv.waitUntil(() -> NsApp.mUserBase != null);
        mController = LiveRoomTest.tapFirstAnchor();
        mRoom = mController.get();
        // The chat fragment supplies the room id through its room info and takes the menu clicks
        // that openRecharge sends.
        mChat = LiveRoomTest.chat(mRoom);
    }

    @After
    public void leave() {
        // A test may already have finished the room, as the photo and guard tests do with their
        // own pages; finish is called only when it is not already under way.
        if (!mRoom.isFinishing()) {
            mRoom.finish();
        }
        // Destroying the controller ends the room before the next test's @Before opens a new one.
        mController.pause().stop().destroy();
    }

    /**
     * Throws if nobody is signed in, which is why the bind-phone test saves the uid before binding
     * clears the user.
     */
    private static long uid() {
        return NsApp.mUserBase.getUid();
    }

    private int rid() {
        // Reads from whichever room is currently open, so after the mic-link test reopens a room
        // it gives the new room's id.
        return mChat.getRoomInfo().getRid();
    }

    /** The room's "more" menu opens the recharge screen; it pays once the platform confirms the order. */
    private ZhifuActivity openRecharge() {
        // Sends the same click the menu's charge entry would, identified by its drawable id.
        mChat.handleClickListener(R.drawable.live_more_charge);
        // Takes the activity that the room started, which is the recharge screen.
        ZhifuActivity pay = TestEnv.follow(mRoom);
        // The room id must arrive as the "rid" extra; because the default is 0, a missing extra
        // fails this check unless the room id is itself 0.
        assertEquals(rid(), pay.getIntent().getIntExtra("rid", 0));
        return pay;
    }

    @Test
    public void rechargeUnpaidGrantsNothing() {
        // No one marks the order paid here, so the screen must settle on its unpaid text while
        // both balances stay at 0.
        ZhifuActivity pay = openRecharge();
        pay.findViewById(R.id.bt_zhifu_pay).performClick();
        TextView state = pay.findViewById(R.id.tv_zhifu_state);
        String unpaid = pay.getString(R.string.live_zhifu_unpaid);
        // Compares against the resolved string; the state view is looked up once and reused while
        // polling.
        TestEnv.waitUntil(() -> unpaid.equals(state.getText().toString()));
        assertEquals(0, sLive.money(uid()));
        assertEquals(0, NsApp.mUserBase.getMoney());
    }

    @Test
    public void rechargePaidAddsCoins() {
        ZhifuActivity pay = openRecharge();
        // Counting orders before the click lets the wait see this click's order even though
        // earlier tests left orders on the shared server.
        int before = sLive.orders().size();
        pay.findViewById(R.id.bt_zhifu_pay).performClick();
        TestEnv.waitUntil(() -> sLive.orders().size() > before);
        List<String> orders = sLive.orders();
        // The list has just grown past its earlier size, and its last entry is the order to mark
        // paid; markPaid must return true, meaning the server knew that order.
        assertTrue(sLive.markPaid(orders.get(orders.size() - 1)));
        TextView state = pay.findViewById(R.id.tv_zhifu_state);
        // Polls the app's own balance, so the pass covers the app noticing the payment, not only
        // the server crediting it; 600 is expected in both places.
        TestEnv.waitUntil(() -> NsApp.mUserBase.getMoney() == 600);
        assertEquals(pay.getString(R.string.live_zhifu_paid), state.getText().toString());
        assertEquals(600, sLive.money(uid()));
    }

    @Test
    public void micLinkRequestMuteUnmuteCancelLeave() throws Exception {
        // the mic link is the multi-voice room's (type 19): its entry shows there
        leave();
        // Replaces the controller, room and chat, so @After later tears down this room and rid()
        // reads its id.
        mController = LiveRoomTest.tapAnchor(19);
        mRoom = mController.get();
        mChat = LiveRoomTest.chat(mRoom);
        assertEquals(View.VISIBLE, mRoom.findViewById(R.id.fl_chat_lianmai_ing).getVisibility());
        // another viewer already asks: the popup's title shows the request list's count
        sLive.addHostAccount("mic-other-" + sNextUser, "tok-other", "排麦" + sNextUser);
        // Signs in a second account over raw HTTP; the "data" object of the answer carries the
        // token used by the next call.
        com.google.gson.JsonObject other = call(null, "auth/loginsdk?uid=mic-other-" + sNextUser + "&token=tok-other").getAsJsonObject("data");
        // The other viewer's request is in place before the popup opens, so the popup's request
        // count should read 1.
        call(other.get("token").getAsString(), "live/audoconnect/sendRequest?rid=" + rid() + "&micNum=1");
        mRoom.findViewById(R.id.fl_chat_lianmai_ing).performClick();
        // Robolectric's shadow of the application records the most recently shown PopupWindow,
        // which is how the mic-link popup is reached.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        View content = popup.getContentView();
        TextView title = content.findViewById(R.id.tv_title_content);
        // Polls until the request list has loaded: the title must be visible and must contain the
        // count 1.
        TestEnv.waitUntil(() -> title.getVisibility() == View.VISIBLE && title.getText().toString().contains("1"));
        // The steps below run in a fixed order (post, mute, unmute, withdraw, post, cancel), and
        // each waits on server state before the next click, so the server sees them in that order.
        content.findViewById(R.id.btn_lianmai_post).performClick();
        TestEnv.waitUntil(() -> sLive.seats().micRequests(rid()).contains(uid()));
        // The close icon mutes and the open icon unmutes; each is checked through the server's
        // muted flag for this user.
        content.findViewById(R.id.iv_lianmai_voice_close).performClick();
        TestEnv.waitUntil(() -> sLive.seats().muted(uid()));
        content.findViewById(R.id.iv_lianmai_voice_open).performClick();
        TestEnv.waitUntil(() -> !sLive.seats().muted(uid()));
        // Withdraws the request; the user is posted again next, so the second withdrawal path can
        // be tried from the same state.
        content.findViewById(R.id.btn_lianmai_cancle_post).performClick();
        TestEnv.waitUntil(() -> !sLive.seats().micRequests(rid()).contains(uid()));
        content.findViewById(R.id.btn_lianmai_post).performClick();
        TestEnv.waitUntil(() -> sLive.seats().micRequests(rid()).contains(uid()));
        // The second way out; it also removes the user from the room's request list.
        content.findViewById(R.id.btn_lianmai_cancle).performClick();
        TestEnv.waitUntil(() -> !sLive.seats().micRequests(rid()).contains(uid()));
    }

    @Test
    public void bindPhoneRefusesBadNumberThenBinds() {
        // Saved up front because binding signs the user out (checked at the end), after which
        // uid() would throw.
        long uid = uid();
        // Opens the binding dialog directly instead of through a room screen.
        new BoundDialogUtils().showOneKeyChangePwdDialog(mRoom);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText phone = dialog.findViewById(R.id.et_phoneNumber);
        // Ten digits starting with 2: the check right after the click has no wait, so the
        // rejection toast must appear synchronously, without a server call.
        phone.setText("2345678901");
        dialog.findViewById(R.id.get_vercation_code).performClick();
        assertEquals("手机号码输入错误,请核对后从新输入", ShadowToast.getTextOfLatestToast());
        // An accepted number makes the server record an SMS code for it; the test then reads that
        // code back and types it in.
        phone.setText("13800138000");
        dialog.findViewById(R.id.get_vercation_code).performClick();
        TestEnv.waitUntil(() -> sLive.seats().smsCode("13800138000") != null);
        ((EditText) dialog.findViewById(R.id.et_authcode)).setText(sLive.seats().smsCode("13800138000"));
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText("secret66");
        // Submits code and password; success is seen on the server, which now maps the saved uid
        // to the phone.
        dialog.findViewById(R.id.bt_regist_ok).performClick();
        TestEnv.waitUntil(() -> "13800138000".equals(sLive.seats().phoneOf(uid)));
        // the password goes in the body, not in the address
        assertEquals("", sLive.lastQuery("user/bindingMobile"));
        // After binding, the dialog closes by itself.
        TestEnv.waitUntil(() -> !dialog.isShowing());
        // the bound account signs in again with its phone
        assertEquals(null, NsApp.mUserBase);
    }

    /** Pays for coins as the billing platform would: an order made as the viewer, marked paid by the test. */
    private void buyCoins(int yuan) throws Exception {
        // The order is made with the signed-in viewer's token, so markPaid credits that viewer;
        // the amount goes in the query.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                sLive.url() + "mobile/pay/createorder?amount=" + yuan).openConnection();
        c.setRequestProperty("token", NsApp.mUserBase.getToken());
        // Reads the whole body before parsing; the order id sits at data.orderid.
        String body = new String(readAll(c.getInputStream()), java.nio.charset.StandardCharsets.UTF_8);
        String order = new com.google.gson.JsonParser().parse(body).getAsJsonObject()
                .getAsJsonObject("data").get("orderid").getAsString();
        // True means the server knew the order and has now credited it.
        assertTrue(sLive.markPaid(order));
    }

    /**
     * Reads in chunks of up to 4096 bytes until read no longer returns a positive count; a
     * 5000-byte body arrives as 4096 + 904.
     */
    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Opens the sofa panel from the room's sofa button and asks for seat 1 with the suggested count. */
    private void occupyFirstSeat() {
        // Opening the sofa panel is asynchronous, so occupy1 cannot be clicked yet.
        mRoom.findViewById(R.id.iv_sofa_gateway).performClick();
        // The panel is ready only once seat 1 has a click listener and the server has served
        // room/getRoomCar at least once.
        TestEnv.waitUntil(() -> mRoom.findViewById(R.id.occupy1) != null && mRoom.findViewById(R.id.occupy1).hasOnClickListeners()
                && sLive.calls("room/getRoomCar") > 0);
        mRoom.findViewById(R.id.occupy1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The count dialog must offer 1 as the suggested count, and that value is confirmed as is.
        assertEquals("1", ((EditText) dialog.findViewById(R.id.eidt)).getText().toString());
        dialog.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void seatRefusedWhenShortThenBoughtWithCoins() throws Exception {
        // The new viewer has no coins yet, so this first attempt must be refused.
        occupyFirstSeat();
        // A refusal is a showing AlertDialog without the count field, which tells it apart from
        // the count dialog just confirmed.
        TestEnv.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.eidt) == null);
        // An owner of 0 means the seat 2000018 stayed empty after the refusal.
        assertEquals(0, sLive.seats().seatOwner(rid(), 2000018));

        // After this order, the expected balance below is 1000 before the seat price is taken.
        buyCoins(10);
        occupyFirstSeat();
        TestEnv.waitUntil(() -> "抢座成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(uid(), sLive.seats().seatOwner(rid(), 2000018));
        // The server deducted exactly LiveSeats.SEAT_PRICE from the 1000 bought.
        assertEquals(1000 - com.jalberen.server.LiveSeats.SEAT_PRICE, sLive.money(uid()));
        mRoom.findViewById(R.id.car_space_button).performClick();
        assertEquals(View.VISIBLE, mRoom.findViewById(R.id.car_listview).getVisibility());
        // the cars tab shows the car the room's anchor owns
        android.view.ViewGroup cars = (android.view.ViewGroup) ((android.view.ViewGroup) mRoom.findViewById(R.id.car_listview)).getChildAt(0);
        // Waits for two child views; the first must show the car's label and the room anchor's
        // nickname, joined by a newline.
        TestEnv.waitUntil(() -> cars.getChildCount() == 2);
        assertEquals("敞篷车\n" + mChat.getRoomInfo().getNickname(), ((TextView) cars.getChildAt(0)).getText().toString());
    }

    @Test
    public void roomFansPanelLoadsDayAndMonth() {
        // no caller in the module opens the panel; a stub in the room's layout is handed to it
        android.view.ViewStub stub = new android.view.ViewStub(mRoom);
        ((android.view.ViewGroup) mRoom.findViewById(android.R.id.content)).addView(stub);
        // Taken before opening, so the check below proves exactly one fans fetch was made.
        int calls = sLive.calls("room/getroomfans");
        com.ixvavel.sixninexiu.common.util.LiveFansManager fans = com.ixvavel.sixninexiu.common.util.LiveFansManager.getInstance();
        // The stub was added to the content view, so the manager has a parent to inflate into.
        fans.initFansManager(mRoom, stub, String.valueOf(rid()));
        fans.showLiveFansView();
        android.support.v4.view.ViewPager pager = mRoom.findViewById(R.id.fansviewpager);
        TestEnv.waitUntil(() -> pager.getAdapter() != null);
        assertEquals(calls + 1, sLive.calls("room/getroomfans"));
        // Two pages: day, then month.
        assertEquals(2, pager.getAdapter().getCount());
        // The month tab selects page 1; the close button brings the pager back to page 0.
        mRoom.findViewById(R.id.thismonth).performClick();
        assertEquals(1, pager.getCurrentItem());
        mRoom.findViewById(R.id.view_close_btn).performClick();
        assertEquals(0, pager.getCurrentItem());
        // The manager comes from getInstance and outlives this test; exit is called before the
        // test ends.
        fans.exit();
    }

    @Test
    public void guardPagesSwitchTabs() {
        // Pages are hosted by SubPageActivity, which takes the page's class in the CLASSFRAMENT
        // extra.
        android.content.Intent intent = new android.content.Intent(mRoom, com.ixvavel.sixninexiu.activity.SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", com.ixvavel.sixninexiu.fragment.NewMyGuardFragment.class);
        android.app.Activity page = TestEnv.launch(intent);
        // Settling 100 ms lets posted work run before the pager's state is read.
        TestEnv.settle(100);
        android.support.v4.view.ViewPager pager = page.findViewById(R.id.content_viewpager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, page.findViewById(R.id.my_guard_line).getVisibility());
        // The second tab moves the pager to page 1 and swaps which underline is visible.
        page.findViewById(R.id.rl_guard_me).performClick();
        TestEnv.settle(100);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, page.findViewById(R.id.guard_me_line).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.my_guard_line).getVisibility());
        // The back button must finish the page.
        page.findViewById(R.id.left_btn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void photosPickedInPreviewAndShared() {
        // Registers Gallery under the "media" authority, so the album's query returns its two
        // paths.
        org.robolectric.Robolectric.buildContentProvider(Gallery.class).create("media");
        com.ixvavel.sixninexiu.view.photowings.PhtotoWingsActivity album = TestEnv.launch(
                new android.content.Intent(mRoom, com.ixvavel.sixninexiu.view.photowings.PhtotoWingsActivity.class));
        android.widget.GridView grid = album.findViewById(R.id.gv_photos);
        assertEquals(2, grid.getAdapter().getCount());
        // Clicks position 1 with id 1, and the preview must open on the same index.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        com.ixvavel.sixninexiu.view.photowings.ShowMorePicActivity preview = TestEnv.follow(album);
        assertEquals(1, ((android.support.v4.view.ViewPager) preview.findViewById(R.id.photo_viewpager)).getCurrentItem());
        preview.findViewById(R.id.photo_select_tag).performClick();
        // One picture is now selected, and the counter shows it out of 9.
        assertEquals("1/9", ((TextView) preview.findViewById(R.id.tv_photo_num)).getText().toString());
        preview.findViewById(R.id.photo_select_ok).performClick();
        com.ixvavel.sixninexiu.view.photowings.PhotoShareActivity share = TestEnv.follow(preview);
        // Only the picked picture reaches the share screen: b.jpg, the second of the gallery's
        // rows.
        assertEquals(java.util.Collections.singletonList("/sdcard/DCIM/b.jpg"), share.getPaths());
        TestEnv.settle(100);
        // After the share screen opens, both the preview and the album finish.
        assertTrue(preview.isFinishing());
        assertTrue(album.isFinishing());
    }

    /** Opens a page of the module in SubPageActivity, as the module's pages are hosted. */
    private android.app.Activity subPage(Class<?> page, android.os.Bundle args) {
        // The caller's bundle is merged into the same intent as the page class, so the fragment
        // sees both.
        android.content.Intent intent = new android.content.Intent(mRoom, com.ixvavel.sixninexiu.activity.SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", page);
        intent.putExtras(args);
        return TestEnv.launch(intent);
    }

    /** The adapter of the mic list (the pager's list with the room's header), or null before it loads. */
    private static android.widget.ListAdapter micList(android.support.v4.view.ViewPager pager) {
        // Scans only the pager's direct children and returns the first ListView that has a header
        // and a HeaderViewListAdapter; the wrapped adapter's count leaves out the header rows.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof android.widget.ListView && ((android.widget.ListView) child).getHeaderViewsCount() > 0
                    && ((android.widget.ListView) child).getAdapter() instanceof android.widget.HeaderViewListAdapter) {
                return ((android.widget.HeaderViewListAdapter) ((android.widget.ListView) child).getAdapter()).getWrappedAdapter();
            }
        }
        // Null while no page's list has loaded, which callers poll on.
        return null;
    }

    @Test
    public void voiceRoomListsAndFollowFromList() {
        android.os.Bundle args = new android.os.Bundle();
        // The room id goes in as a string; the same bundle is reused for the special room below.
        args.putString("rid", "666");
        android.app.Activity page = subPage(com.ixvavel.sixninexiu.fragment.MBLiveSoundsFragment.class, args);
        android.support.v4.view.ViewPager pager = page.findViewById(R.id.mblive_fans_pager);
        // Waits until both the list is in place and the server has served voiceroom/rankList.
        TestEnv.waitUntil(() -> micList(pager) != null && sLive.calls("voiceroom/rankList") > 0);
        android.widget.ListAdapter mics = micList(pager);
        List<String> anchors = sLive.anchorUids();
        // One row per anchor account on the server.
        assertEquals(anchors.size(), mics.getCount());
        // A parent is needed so getView can inflate a row outside the list.
        android.widget.FrameLayout parent = new android.widget.FrameLayout(page);
        View first = mics.getView(0, null, parent);
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_time).getVisibility());
        // Following from the row hides its subscribe button once the server answers.
        first.findViewById(R.id.mb_live_sounds_subscribe).performClick();
        TestEnv.waitUntil(() -> first.findViewById(R.id.mb_live_sounds_subscribe).getVisibility() == View.GONE);
        assertEquals("关注成功！", ShadowToast.getTextOfLatestToast());

        // the special room's star list (type 10)
        args.putInt("type", 10);
        // The bundle now holds both rid and type 10.
        android.app.Activity special = subPage(com.ixvavel.sixninexiu.fragment.MBLiveSpeciaListslFragment.class, args);
        android.support.v4.view.ViewPager specialPager = special.findViewById(R.id.mblive_fans_pager);
        TestEnv.waitUntil(() -> specialPager.getAdapter() != null && micList(specialPager) != null);
        // The special room's pager has three pages, and its mic list again has one row per anchor.
        assertEquals(3, specialPager.getAdapter().getCount());
        assertEquals(anchors.size(), micList(specialPager).getCount());
    }

    /** A JSON answer of the live replacement to a call made with the given token. */
    private static com.google.gson.JsonObject call(String token, String pathAndQuery) throws Exception {
        // The token header is set only when given; a login call passes null and takes its token
        // from the answer.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(sLive.url() + pathAndQuery).openConnection();
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        // The whole body must be one JSON object, or parsing fails.
        return new com.google.gson.JsonParser().parse(new String(readAll(c.getInputStream()),
                java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void anchorAnswersMutesAndHangsUpMicRequest() throws Exception {
        // another viewer asks for the mic in the signed-in user's own room
        int ownRid = NsApp.mUserBase.getRid();
        // A peer account asks for the mic in the signed-in user's own room, whose id was read
        // above.
        sLive.addHostAccount("mic-peer-" + sNextUser, "tok-peer", "连麦" + sNextUser);
        com.google.gson.JsonObject peer = call(null, "auth/loginsdk?uid=mic-peer-" + sNextUser + "&token=tok-peer").getAsJsonObject("data");
        // The peer's uid is kept to check its mic and mute state on the server.
        long peerUid = peer.get("uid").getAsLong();
        call(peer.get("token").getAsString(), "live/audoconnect/sendRequest?rid=" + ownRid + "&micNum=1");

        // The popup is opened directly on the room.
        com.ixvavel.sixninexiu.view.popuwindo.LiveMoreVoiceAnchorPopup popup =
                new com.ixvavel.sixninexiu.view.popuwindo.LiveMoreVoiceAnchorPopup(mRoom, 1);
        // Both listeners are left empty; the test judges answering and hanging up by server state
        // and row views instead.
        popup.setAnswerListener((info, position) -> { }).setHangUpListener(info -> { });
        popup.showAtLocation(mRoom.getWindow().getDecorView(), android.view.Gravity.CENTER, 0, 0);
        android.support.v7.widget.RecyclerView list = popup.getContentView().findViewById(R.id.rv_list);
        // BaseQuickAdapter exposes its data list, which the waits below poll.
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> requests = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();
        // The single request is the peer's.
        TestEnv.waitUntil(() -> requests.getData().size() == 1);
        // the popup's window is not laid out by the test's looper: its content is laid out here
        View content = popup.getContentView();
        // With exact 480×800 specs the RecyclerView lays out its row, so getChildAt(0) below
        // returns it.
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 480, 800);
        TextView title = popup.getContentView().findViewById(R.id.tv_title_content);
        assertEquals(View.VISIBLE, title.getVisibility());
        View row = list.getChildAt(0);
        // Answering puts the peer on the mic and brings up the row's hang-up control.
        row.findViewById(R.id.cl_answer).performClick();
        TestEnv.waitUntil(() -> sLive.seats().onMic(ownRid).contains(peerUid) && row.findViewById(R.id.cl_hangup).getVisibility() == View.VISIBLE);
        // The open icon mutes the peer, and the row then switches to the close icon; the next
        // click reverses both.
        row.findViewById(R.id.cl_voice_open).performClick();
        TestEnv.waitUntil(() -> sLive.seats().muted(peerUid) && row.findViewById(R.id.cl_voice_close).getVisibility() == View.VISIBLE);
        row.findViewById(R.id.cl_voice_close).performClick();
        TestEnv.waitUntil(() -> !sLive.seats().muted(peerUid) && row.findViewById(R.id.cl_voice_open).getVisibility() == View.VISIBLE);
        // the list is refreshed: the answered row keeps its mic and hang-up controls
        requests.notifyDataSetChanged();
        // Laid out again so the rows are rebound after notifyDataSetChanged.
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 480, 800);
        // Looked up again because the row view may have changed after rebinding.
        View rebound = list.getChildAt(0);
        assertEquals(View.GONE, rebound.findViewById(R.id.cl_answer).getVisibility());
        assertEquals(View.VISIBLE, rebound.findViewById(R.id.cl_voice_open).getVisibility());
        // Hanging up takes the peer off the mic and empties the request list.
        rebound.findViewById(R.id.cl_hangup).performClick();
        TestEnv.waitUntil(() -> !sLive.seats().onMic(ownRid).contains(peerUid) && requests.getData().isEmpty());
        popup.dismiss();
    }

    @Test
    public void trueLoveListCancelRepresentAndRecharge() {
        List<String> anchors = sLive.anchorUids();
        // Two entries for the first two anchors are written straight into server state; the expiry
        // value is passed as is.
        sLive.seats().addTrueLove(uid(), anchors.get(0), 4102444800000L);
        sLive.seats().addTrueLove(uid(), anchors.get(1), 4102444800000L);
        android.app.Activity page = subPage(com.ixvavel.sixninexiu.fragment.TrueLoveAnchorFragment.class, new android.os.Bundle());
        android.widget.ListView list = page.findViewById(R.id.subscribe_list);
        // The count is read from the wrapped adapter, so header rows are left out.
        TestEnv.waitUntil(() -> list.getAdapter() != null && ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
        android.widget.ListAdapter loves = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        android.widget.FrameLayout parent = new android.widget.FrameLayout(page);
        // Represent on the second row must move that anchor to the front of the server's list.
        loves.getView(1, null, parent).findViewById(R.id.tv_love_represent).performClick();
        TestEnv.waitUntil(() -> sLive.seats().trueLoves(uid()).get(0).equals(anchors.get(1)));
        // Cancelling row 0 removes the first anchor, leaving only the second on the server.
        loves.getView(0, null, parent).findViewById(R.id.tv_love_cancel).performClick();
        TestEnv.waitUntil(() -> sLive.seats().trueLoves(uid()).equals(java.util.Collections.singletonList(anchors.get(1))));
        // The list then shows a single row.
        TestEnv.waitUntil(() -> loves.getCount() == 1);

        // recharge the love through the direct payment: an unpaid order grants nothing
        loves.getView(0, null, parent).findViewById(R.id.tv_love_recharge).performClick();
        // The first dialog's recharge button leads to a payment dialog, which is kept and reused
        // below.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_recharge).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        // The row is selected before recharge, which starts TranslucentPayActivity with type 182.
        pay.findViewById(R.id.rl_alipay).performClick();
        pay.findViewById(R.id.bt_recharge).performClick();
        com.ixvavel.sixninexiu.activity.TranslucentPayActivity direct = TestEnv.follow(page);
        assertEquals(182, direct.getIntent().getIntExtra("type", 0));
        // No order is marked paid, so the activity finishes on its own with the unpaid toast.
        TestEnv.waitUntil(direct::isFinishing);
        assertEquals(page.getString(R.string.live_zhifu_unpaid), ShadowToast.getTextOfLatestToast());
        assertEquals(0, sLive.money(uid()));

        // a paid order refreshes the list
        int before = sLive.orders().size();
        // The same payment dialog starts a second payment activity.
        pay.findViewById(R.id.bt_recharge).performClick();
        com.ixvavel.sixninexiu.activity.TranslucentPayActivity paid = TestEnv.follow(page);
        TestEnv.waitUntil(() -> sLive.orders().size() > before);
        // The love-list call count is read only after a 600 ms settle, so the final wait needs a
        // fetch made after the order was marked paid.
        TestEnv.settle(600);
        int lists = sLive.calls("api/truelove/myTrueLoveList");
        List<String> orders = sLive.orders();
        assertTrue(sLive.markPaid(orders.get(orders.size() - 1)));
        // The payment activity finishes, and the list is fetched again.
        TestEnv.waitUntil(() -> paid.isFinishing() && sLive.calls("api/truelove/myTrueLoveList") > lists);
    }

    /** The device's gallery: two pictures. */
    public static final class Gallery extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            // Has no setup, so creation always reports success.
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores uri, projection, selection and order: every query gets one DATA column
            // holding the same two paths.
            android.database.MatrixCursor photos = new android.database.MatrixCursor(new String[]{android.provider.MediaStore.Images.Media.DATA});
            photos.addRow(new Object[]{"/sdcard/DCIM/a.jpg"});
            photos.addRow(new Object[]{"/sdcard/DCIM/b.jpg"});
            return photos;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // Types, inserts, deletes and updates are not supported; they return null or 0.
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
