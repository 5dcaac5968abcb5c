/*
 * Drives the SDK's live room under Robolectric against the test's live server, sLive, which is
 * read back for call counts, last query strings and the uids a room holds. Entering a room always
 * takes one path. tapAnchor builds the hall and polls until its hot list has rows. It then clicks
 * the first row of the wanted room type, pops started intents until the MBLiveRoomActivity one,
 * builds the room from it and waits for the chat fragment's room info. Tests then steer the room
 * with broadcasts through control, inspect it through player, and destroy the controller so
 * nothing outlives the test.
 */
package com.jalberen.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ijkplayer.widget.media.IjkVideoView;
import com.jalberen.TestEnv;
import com.jalberen.activity.LiveActivity;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;
import com.ixvavel.sixninexiu.fragment.MBLiveFragment;
import com.ixvavel.sixninexiu.receiver.SystemInfoReceivers;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.lib.player.RtmpUrlUtils;
import com.nineshow.nineshowsdk.R;
import com.jalberen.server.LiveServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Entering a live room from the live hall: the room's information from the live
 * replacement, the stream handed to the player stand-in, the play-control broadcasts the room acts on,
 * the PK player, leaving, and the network-change receiver with the CDN node look-ups.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    /**
     * Set once for the class in startServers and never reset here, so its counters grow across
     * tests; checks therefore use "> 0" or waits rather than exact totals.
     */
    private static LiveServer sLive;

    @BeforeClass
    public static void startServers() {
        TestEnv.server();
        sLive = TestEnv.liveServer();
    }

    /** A new test is a new device: the click guards' last times start over with the clock. */
    static void freshDevice() throws Exception {
        // These are the static last times the click and update guards keep; left as an earlier
        // test set them, a new test's first click would be compared against that test's clicks.
        for (String name : new String[]{"sLastClick", "sLastDoubleClick", "sLastUpdate"}) {
            java.lang.reflect.Field field = com.ixvavel.sixninexiu.common.util.Utils.class.getDeclaredField(name);
            field.setAccessible(true);
            // The fields are static, so setLong takes null as its target, and setAccessible lets
            // the write through whatever their access is. Long.MIN_VALUE / 2 lies far in the past
            // and leaves room for a subtraction: now minus Long.MIN_VALUE overflows for any
            // positive now, while now minus half of it does not.
            field.setLong(null, Long.MIN_VALUE / 2);
        }
    }

    /** The host app's start: the SDK is initialised before the hall opens. */
    static void initSdk() {
        // It has to run before tapAnchor builds the hall, which is why enterFirstRoom calls it
        // first and LiveSeatsTest calls it in its own setup.
        NsLive.initSDK((Application) RuntimeEnvironment.getApplication());
    }

    /** Opens the hall and taps its first (live) anchor; returns the room the tap started. */
    static ActivityController<MBLiveRoomActivity> enterFirstRoom() {
        initSdk();
        return tapFirstAnchor();
    }

    /** Opens the hall (the SDK already initialised) and taps its first anchor. */
    static ActivityController<MBLiveRoomActivity> tapFirstAnchor() {
        return tapAnchor(1);
    }

    /** Opens the hall and taps the first anchor of the "热门" list whose room is of the given type. */
    static ActivityController<MBLiveRoomActivity> tapAnchor(int roomType) {
        // setup() takes the hall through create, start and resume, so its fragments exist; their
        // lists still fill asynchronously, hence the wait below.
        LiveActivity hall = Robolectric.buildActivity(LiveActivity.class).setup().get();
        // A one-element holder, because the lambda may only capture effectively final locals but
        // has to hand back the list it found.
        final ListView[] list = new ListView[1];
        TestEnv.waitUntil(() -> {
            list[0] = hotList(hall);
            return list[0] != null && anchors(list[0]) != null && anchors(list[0]).getCount() > 0;
        });
        // A linear scan for the first row of the given type: tapAnchor(1) takes the first type-1
        // anchor, tapAnchor(19) the first type-19 one. If no row matches, getItem is asked past
        // the last row and the test fails there.
        int i = 0;
        while (((com.ixvavel.sixninexiu.bean.AnchorInfo) anchors(list[0]).getItem(i)).getRoomType() != roomType) {
            i++;
        }
        // The row is built through the adapter and its own click listener fired; the ListView's
        // item click is not used.
        View row = anchors(list[0]).getView(i, null, list[0]);
        row.performClick();
        // the hall's permission request and its daily sign-in prompt may stand before the room
        Intent next = shadowOf(hall).getNextStartedActivity();
        // Intents come out in start order; those with no component or for another class are
        // skipped. If the queue runs out, next is null and the assert below fails with an
        // exception.
        while (next != null && (next.getComponent() == null
                || !MBLiveRoomActivity.class.getName().equals(next.getComponent().getClassName()))) {
            next = shadowOf(hall).getNextStartedActivity();
        }
        assertEquals(MBLiveRoomActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is replayed, so the room gets the extras the hall put in it.
        ActivityController<MBLiveRoomActivity> room = Robolectric.buildActivity(MBLiveRoomActivity.class, next).setup();
        // Room info reaches the room after setup, and every caller reads it at once, so the helper
        // returns only when it is there.
        TestEnv.waitUntil(() -> chat(room.get()) != null && chat(room.get()).getRoomInfo() != null);
        return room;
    }

    /** The list's own adapter, without the load-more footer the pull-to-refresh layout adds. */
    private static android.widget.ListAdapter anchors(ListView list) {
        android.widget.ListAdapter adapter = list.getAdapter();
        // The pull-to-refresh footer wraps the list's adapter in a HeaderViewListAdapter;
        // unwrapping keeps positions and counts to anchor rows only, so position 0 is the first
        // anchor.
        return adapter instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The list of the hall's default tab, "热门". */
    private static ListView hotList(LiveActivity hall) {
        // The hall's fragments are pages that hold the tabs as child fragments. Only a
        // HotNewFragment whose view exists is used, and null comes back until then so the polling
        // caller retries.
        for (android.support.v4.app.Fragment page : hall.getSupportFragmentManager().getFragments()) {
            for (android.support.v4.app.Fragment tab : page.getChildFragmentManager().getFragments()) {
                if (tab instanceof com.ixvavel.sixninexiu.fragment.HotNewFragment && tab.getView() != null) {
                    return tab.getView().findViewById(com.nineshow.nineshowsdk.R.id.listview);
                }
            }
        }
        return null;
    }

    static MBLiveFragment live(MBLiveRoomActivity room) {
        // Null until the fragment is added; a different fragment type in R.id.main would fail the
        // cast.
        Fragment f = room.getSupportFragmentManager().findFragmentById(R.id.main);
        return (MBLiveFragment) f;
    }

    static MBLiveChatFragment chat(MBLiveRoomActivity room) {
        MBLiveFragment live = live(room);
        // The null check lets waitUntil poll chat before the live fragment exists.
        return live == null ? null : live.getChatFragment();
    }

    /** The main player (index 0) or the PK player (index 1) in the video row. */
    private static IjkVideoView player(MBLiveRoomActivity room, int index) {
        ViewGroup parent = room.findViewById(R.id.ijk_videoview);
        // The players sit in a row that is the first child of the ijk_videoview container. An
        // index past the row's children gives null, so a missing PK player reads as null.
        LinearLayout row = (LinearLayout) parent.getChildAt(0);
        return index < row.getChildCount() ? (IjkVideoView) row.getChildAt(index) : null;
    }

    private static void control(String action, String key, int act, Bundle extra) {
        // A given bundle is reused and written to, so the caller's extras and the act code go out
        // in one broadcast.
        Bundle bundle = extra == null ? new Bundle() : extra;
        bundle.putInt(key, act);
        AppBroadcastHelper.getInstance().sendBroadcast(action, bundle);
        // The 200 ms settle lets the broadcast be delivered and handled, so callers can assert
        // right after without a wait of their own.
        TestEnv.settle(200);
    }

    @Test
    public void enterRoomFromHallPlaysTheStreamAndLeaves() {
        ActivityController<MBLiveRoomActivity> controller = enterFirstRoom();
        MBLiveRoomActivity room = controller.get();
        MBLiveChatFragment chat = chat(room);
        String flow = chat.getRoomInfo().getVideo_flow();
        // the anchor's stream URL, video_domain + video_flow, is what the player opened
        assertEquals(sLive.url() + "live/" + flow, room.mRtmpUrl);
        // Playback starts asynchronously; the server count then confirms the player fetched this
        // path and not another.
        TestEnv.waitUntil(() -> player(room, 0).isPlaying());
        assertTrue(sLive.calls("live/" + flow) > 0);
        // the room shows the anchor's name and the picture started (the loading text went away)
        assertEquals(chat.getRoomInfo().getNickname(), ((TextView) room.findViewById(R.id.tv_liveroom_anchor_name)).getText().toString());
        TestEnv.waitUntil(() -> room.findViewById(R.id.tv_video_state).getVisibility() == View.GONE);
        // the chat server has the viewer (a guest)
        int rid = chat.getRoomInfo().getRid();
        // Exactly one uid: the guest viewer and no other connection in this room.
        TestEnv.waitUntil(() -> sLive.roomUids(rid).size() == 1);

        // back leaves the room: the player is released and the chat connection closed
        assertTrue(room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(room.isFinishing());
        // Driving pause, stop and destroy is what ends the room's connection; the wait confirms
        // the server saw the uid leave.
        controller.pause().stop().destroy();
        TestEnv.waitUntil(() -> sLive.roomUids(rid).isEmpty());
    }

    @Test
    public void playControlCodes() {
        ActivityController<MBLiveRoomActivity> controller = enterFirstRoom();
        MBLiveRoomActivity room = controller.get();
        TestEnv.waitUntil(() -> player(room, 0).isPlaying());
        // A second stream name, so the START check can tell its fetch from the first room's.
        String other = "live60002";
        Bundle start = new Bundle();
        start.putString("url", sLive.url() + "live/" + other);
        control("act_mb_play_control", "act", MBLiveRoomActivity.MBLIVE_PLAYER_START, start);
        TestEnv.waitUntil(() -> sLive.calls("live/" + other) > 0 && player(room, 0).isPlaying());

        control("act_mb_play_control", "act", MBLiveRoomActivity.MBLIVE_PLAYER_PUASE, null);
        // No wait here: control's settle is expected to be enough for the pause to take effect.
        assertFalse(player(room, 0).isPlaying());

        Bundle url = new Bundle();
        url.putString("url", sLive.url() + "live/live60004");
        control("act_mb_play_control", "act", MBLiveRoomActivity.MBLIVE_PLAYER_SWITCH_URL, url);
        // SWITCH_URL is checked only through mRtmpUrl, not through a server fetch.
        assertEquals(sLive.url() + "live/live60004", room.mRtmpUrl);

        IjkVideoView before = player(room, 0);
        control("act_mb_play_control", "act", MBLiveRoomActivity.MBLIVE_PLAYER_RESET, null);
        // RESET shows as a different IjkVideoView instance at index 0 of the row.
        assertNotSame(before, player(room, 0));

        // Read before the full-screen switch, because the later portrait height is computed from
        // it.
        int width = NsApp.getScreenWidth(room);
        Bundle full = new Bundle();
        full.putBoolean("flag", true);
        control("act_mb_play_control", "act", MBLiveRoomActivity.MBLIVE_PLAYER_SWITCH_VIEW, full);
        assertEquals(NsApp.getScreenHeight(room), player(room, 0).getLayoutParams().height);
        Bundle type = new Bundle();
        type.putInt("roomType", 5);
        // Room type 5 brings back the portrait size, height = (int)(width * 0.5625): a
        // 480-pixel-wide screen gives 270, and the cast drops any fraction.
        control("act_mb_play_control", "act", MBLiveRoomActivity.MBLIVE_PLAYER_RESET_ROOM_TYPE, type);
        assertEquals((int) (width * 0.5625f), player(room, 0).getLayoutParams().height);

        // the PK player beside the main one
        Bundle pk = new Bundle();
        pk.putString("url", sLive.url() + "live/live60005");
        // The PK player listens on its own action with the key "pk_act"; START_PLAY also makes it
        // visible.
        control("act_mb_pk_play_control", "pk_act", MBLiveRoomActivity.MBLIVE_PK_PLAYER_START_PLAY, pk);
        assertEquals(View.VISIBLE, player(room, 1).getVisibility());
        TestEnv.waitUntil(() -> player(room, 1).isPlaying() && sLive.calls("live/live60005") > 0);
        // HIDE both hides the PK player and stops it.
        control("act_mb_pk_play_control", "pk_act", MBLiveRoomActivity.MBLIVE_PK_PLAYER_HIDE, null);
        assertEquals(View.GONE, player(room, 1).getVisibility());
        assertFalse(player(room, 1).isPlaying());

        control("act_mb_play_control", "act", MBLiveRoomActivity.MBLIVE_PLAYER_END, null);
        assertFalse(player(room, 0).isPlaying());
        controller.pause().stop().destroy();
    }

    @Test
    public void voiceRoomPlaysTheAudioOnlyStream() {
        initSdk();
        // The first type-8 row of the hot list is tapped.
        ActivityController<MBLiveRoomActivity> controller = tapAnchor(8);
        MBLiveRoomActivity room = controller.get();
        // The query must be exactly "only-audio=1"; the player still plays while the video area is
        // INVISIBLE.
        TestEnv.waitUntil(() -> "only-audio=1".equals(sLive.lastQuery("live/live60046")) && player(room, 0).isPlaying());
        assertEquals(View.INVISIBLE, room.findViewById(R.id.ijk_videoview).getVisibility());
        // the chests of a type-8 room: the first one opened (box_prize status 3), the stars so far
        assertTrue(room.findViewById(R.id.pb_chests).isShown());
        assertEquals(60, ((android.widget.ProgressBar) room.findViewById(R.id.pb_chests)).getProgress());
        assertEquals(room.getString(R.string.mb_live_chest_opened), ((TextView) room.findViewById(R.id.tv_chest_first)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void networkChangeLooksUpTheCdnNodes() {
        initSdk();
        // Both node caches are emptied, so the wait below can pass only after fresh look-ups.
        RtmpUrlUtils.wangsuNodeIp = null;
        RtmpUrlUtils.qiniuNodeIp.clear();
        // The receiver is called directly with a CONNECTIVITY_ACTION intent, and initSpeedQiniuIp
        // is also called directly; the wait needs wangsuNodeIp set and qiniuNodeIp non-empty.
        new SystemInfoReceivers().onReceive(RuntimeEnvironment.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        RtmpUrlUtils.initSpeedQiniuIp();
        TestEnv.waitUntil(() -> RtmpUrlUtils.wangsuNodeIp != null && !RtmpUrlUtils.qiniuNodeIp.isEmpty());
        assertTrue(RtmpUrlUtils.wangsuNodeIp[0].startsWith("127.0.0.1:"));
        // changVideoLine(1, 1, ...) is expected to give an rtmp URL on the looked-up node with the
        // stream name and a "&domain=" parameter.
        assertEquals("rtmp://127.0.0.1/live/live60001&domain=video-rtmp.qn.streamhost.example",
                RtmpUrlUtils.changVideoLine(1, 1, "live60001", null));
        // Arguments 2 and 9 give an empty string, not null.
        assertEquals("", RtmpUrlUtils.changVideoLine(2, 9, "live60001", null));
        assertNotNull(NsApp.currentNetType);
        // a room on Wangsu's CDN (the type-19 voice room) plays its stream from the node the look-up answered
        ActivityController<MBLiveRoomActivity> controller = tapAnchor(19);
        MBLiveRoomActivity room = controller.get();
        // The .flv query is checked only once playback has started.
        TestEnv.waitUntil(() -> player(room, 0).isPlaying() && sLive.lastQuery("live/live60047.flv") != null);
        // mRtmpUrl is built from the first looked-up node as host over https, the .flv path and
        // wsHost set to WANGSU_PATH_HOST.
        assertEquals("https://" + RtmpUrlUtils.wangsuNodeIp[0] + "/live/live60047.flv?wsHost=" + RtmpUrlUtils.WANGSU_PATH_HOST, room.mRtmpUrl);
        assertTrue(sLive.lastQuery("live/live60047.flv").endsWith("&only-audio=1"));
        controller.pause().stop().destroy();
    }
}
