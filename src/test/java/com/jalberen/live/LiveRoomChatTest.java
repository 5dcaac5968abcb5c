/*
 * Robolectric tests of the live room as one signed-in viewer sees it, run against the shared live
 * server. Before each test a new account signs in through the SDK bridge, opens the hall's first
 * anchor, and waits for the room's chat connection. Tests then drive views, read the chat list
 * through its adapter, and check both the screen and what the server recorded. Peer is a second
 * viewer speaking the chat protocol over a raw socket, so messages can be pushed into the room and
 * read back. handle feeds messages to the chat fragment without the network. Every test destroys
 * the room before it returns.
 */
package com.jalberen.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Message;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalberen.TestEnv;
import com.jalberen.server.LiveServer;
import com.ixvavel.sixninexiu.activity.FeedbackActivity;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.activity.ServiceCenterActivity;
import com.ixvavel.sixninexiu.activity.SettingActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.db.EffectSettingManager;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;
import com.ixvavel.sixninexiu.lib.view.FlowTagLayout.FlowTagLayout;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDLoginListener;
import com.nineshow.nineshowsdk.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live room's interaction layer, entered from the hall by a signed-in viewer: the chat
 * connection with its welcome and system lines, public and private chat, following the anchor, the
 * viewer list, the anchor's card, the heart, the user refresh, report and blacklist from a chat line,
 * full screen, the settings, feedback and service screens, leaving; and the message handling.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomChatTest {

    /**
     * Shared by all tests and set once per class.
     */
    private static LiveServer sLive;
    /**
     * Starts at 1 and is post-incremented in setup. A test's own account is therefore
     * "chat-viewer-" + (sNextUser - 1), as used further down.
     */
    private static int sNextUser = 1;

    private ActivityController<MBLiveRoomActivity> mController;
    private MBLiveRoomActivity mRoom;
    private MBLiveChatFragment mChat;
    private String mNickname;

    @BeforeClass
    public static void startServers() {
        TestEnv.server();
        sLive = TestEnv.liveServer();
    }

    /** Signs a new viewer in through the login bridge, as the host app does, and enters the hall's first room. */
    @Before
    public void enterRoomSignedIn() throws Exception {
        LiveRoomTest.freshDevice();
        LiveRoomTest.initSdk();
        String host = "chat-viewer-" + (sNextUser++);
        // The nickname is a fixed prefix plus the text after the last dash, so "chat-viewer-7"
        // gets the suffix "7".
        mNickname = "观众" + host.substring(host.lastIndexOf('-') + 1);
        sLive.addHostAccount(host, "tok-" + host, mNickname);
        // A listener with empty callbacks is registered before the login call. The result is
        // checked by waiting on mUserBase instead.
        NsLive.addLoginListener(new TDLoginListener() {
            @Override
            public void stratLogin() {
            }

            @Override
            public void LoginResult(int code, String msg) {
            }
        });
        NsLive.loginIxvaVel(host, "tok-" + host);
        TestEnv.waitUntil(() -> NsApp.mUserBase != null);
        // The controller is kept so tests can drive the room's lifecycle later; the chat fragment
        // is taken from the room.
        mController = LiveRoomTest.tapFirstAnchor();
        mRoom = mController.get();
        mChat = LiveRoomTest.chat(mRoom);
        // Every test begins only once the chat socket reports connected.
        TestEnv.waitUntil(() -> mChat.getTalkUtil() != null && mChat.getTalkUtil().isConnected());
    }

    /**
     * The room id is read from the chat fragment's room info; it is the room each Peer logs into.
     */
    private int rid() {
        return mChat.getRoomInfo().getRid();
    }

    /** The texts of the chat list, merged from the chat cache. */
    private List<String> lines() {
        // Rows are built fresh through getView with no recycled view, so every adapter entry is
        // read, not only the visible ones. tv_content holds each row's rendered text.
        ListView list = mRoom.findViewById(R.id.lv_chat_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        }
        return texts;
    }

    private boolean hasLine(String part) {
        for (String line : lines()) {
            if (line.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the tv_content view of the first row containing the text, or null if none does. The
     * view is newly created by the adapter, so a click on it goes to whatever listener the adapter
     * attached.
     */
    private View chatRow(String part) {
        ListView list = mRoom.findViewById(R.id.lv_chat_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.tv_content)).getText().toString().contains(part)) {
                return row.findViewById(R.id.tv_content);
            }
        }
        return null;
    }

    /**
     * Fails with the id when the view is missing. Otherwise it clicks, then settles for 600 ms so
     * the click's work can finish.
     */
    private void click(int id) {
        View view = mRoom.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        TestEnv.settle(600);
    }

    /**
     * finish is called only once. Driving the controller through pause, stop and destroy runs the
     * room's teardown, which the close-button test shows takes the viewer out of the server's
     * room.
     */
    private void leave() {
        if (!mRoom.isFinishing()) {
            mRoom.finish();
        }
        mController.pause().stop().destroy();
    }

    /** Another viewer with their own chat connection, speaking the chat protocol directly. */
    private static final class Peer {
        /**
         * The uid the server assigned. It is used to check room membership, reports and the
         * blacklist.
         */
        final long mUid;
        final Socket mSocket;
        /**
         * The reader thread appends while got iterates on the test thread. A copy-on-write list
         * lets both run without locking.
         */
        final List<JsonObject> mReceived = new CopyOnWriteArrayList<>();

        Peer(String host, String nickname, int rid) throws Exception {
            sLive.addHostAccount(host, "tok-" + host, nickname);
            // Logs in over HTTP with the same uid and token scheme as the app's accounts. The
            // reply's data holds the numeric uid and a chat token.
            HttpURLConnection c = (HttpURLConnection) new URL(sLive.url() + "auth/loginsdk?uid=" + host + "&token=tok-" + host).openConnection();
            JsonObject answer = new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject data = answer.getAsJsonObject("data");
            mUid = data.get("uid").getAsLong();
            // A raw socket to the live server's chat port on loopback. The protocol is one JSON
            // object per line.
            mSocket = new Socket("127.0.0.1", sLive.chatPort());
            Thread reader = new Thread(() -> {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    // Each line is parsed as one JSON object until the stream ends. A close or a
                    // parse error ends the loop and the thread.
                    while ((line = in.readLine()) != null) {
                        mReceived.add(new JsonParser().parse(line).getAsJsonObject());
                    }
                } catch (Exception ignored) {
                    // closed
                }
            });
            // A daemon thread, so a peer that is never closed cannot keep the JVM alive.
            reader.setDaemon(true);
            reader.start();
            // Joins the room with the chat token. The tests wait for a msgId 1001 reply to know
            // the peer is in.
            send("{\"cmd\":\"login\",\"rid\":" + rid + ",\"token\":\"" + data.get("token").getAsString() + "\"}");
        }

        void send(String line) throws Exception {
            OutputStream out = mSocket.getOutputStream();
            // A newline ends each frame, matching the server side's line-based reading and this
            // reader's readLine.
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        /**
         * True if any received message has the msgId and, when content is non-null, a content
         * field containing it. A null content matches any message with that id, as in got(1001,
         * null).
         */
        boolean got(int msgId, String content) {
            for (JsonObject m : mReceived) {
                if (m.has("msgId") && m.get("msgId").getAsInt() == msgId
                        && (content == null || (m.has("content") && m.get("content").getAsString().contains(content)))) {
                    return true;
                }
            }
            return false;
        }

        void close() throws Exception {
            mSocket.close();
        }
    }

    // ------------------------------------------------------------------ the chat connection

    @Test
    public void enteringShowsTheWelcomeAndSystemMessages() {
        // the connection status line, the hall's system notices and this viewer's own welcome line
        TestEnv.waitUntil(() -> hasLine("聊天服务器连接成功") && hasLine(mNickname));
        // The first system notice in NsApp's list must show up as a chat line.
        String notice = NsApp.sgetRoomSystemMessageList().get(0).getTitle();
        TestEnv.waitUntil(() -> hasLine(notice));
        // Accepts either one or two spaces between the nickname and the arrival text.
        assertTrue(hasLine(mNickname + " " + "来了") || hasLine(mNickname + "  来了"));
        // the anchor's welcome comes as a private message: the private chat button shows the tip
        assertTrue(sLive.roomUids(rid()).contains(NsApp.mUserBase.getUid()));
        leave();
    }

    // ------------------------------------------------------------------ public chat

    @Test
    public void publicChatSendsReceivesAndRefusesEmpty() throws Exception {
        Peer peer = new Peer("chat-peer-public", "路人甲", rid());
        // Waits until the peer has its 1001 reply, so it is in the room to receive the public
        // lines (msgId 3).
        TestEnv.waitUntil(() -> peer.got(1001, null));
        click(R.id.iv_mb_liveroom_chat);
        EditText input = mRoom.findViewById(R.id.et_mb_liveroom_input);
        assertEquals(View.VISIBLE, mRoom.findViewById(R.id.ll_chat_layer).getVisibility());

        // an empty message is refused where it is typed
        input.setText("   ");
        // Whitespace-only input counts as empty: a toast appears and nothing is sent.
        click(R.id.bt_mb_liveroom_input_send);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        input.setText("主播唱得真好[#smile#]");
        click(R.id.bt_mb_liveroom_input_send);
        // A successful send clears the box. The face code in it renders as an ImageSpan in the
        // viewer's own line, while the peer receives the text.
        assertEquals("", input.getText().toString());
        TestEnv.waitUntil(() -> hasLine("主播唱得真好") && peer.got(3, "主播唱得真好"));
        TextView own = (TextView) chatRow("主播唱得真好");
        assertTrue(((Spanned) own.getText()).getSpans(0, own.getText().length(), ImageSpan.class).length > 0);

        // a hot word from the panel goes out as it is
        FlowTagLayout tags = mRoom.findViewById(R.id.flow_tag);
        // The first tag's text is read before the click, because the click sends it without
        // anything being typed.
        String word = ((TextView) tags.getChildAt(0).findViewById(R.id.tv_tag)).getText().toString();
        tags.getChildAt(0).performClick();
        TestEnv.waitUntil(() -> peer.got(3, word));

        // a face from the face panel goes into the input box
        click(R.id.iv_mb_liveroom_input_face);
        LinearLayout faces = mRoom.findViewById(R.id.live_face_layout);
        assertEquals(View.VISIBLE, faces.getVisibility());
        GridView grid = null;
        // Keeps the last GridView child of the face layout, and item 0 of it is clicked.
        for (int i = 0; i < faces.getChildCount(); i++) {
            if (faces.getChildAt(i) instanceof GridView) {
                grid = (GridView) faces.getChildAt(i);
            }
        }
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The last send cleared the box, so it now holds exactly the face code.
        assertEquals("[#smile#]", input.getText().toString());

        // what others say arrives
        peer.send("{\"cmd\":\"chat\",\"content\":\"晚上好呀\"}");
        TestEnv.waitUntil(() -> hasLine("路人甲") && hasLine("晚上好呀"));
        // a sensitive word is refused by the chat server
        input.setText("加微信聊");
        click(R.id.bt_mb_liveroom_input_send);
        // The server's refusal arrives as a toast, and the peer must never receive that content.
        TestEnv.waitUntil(() -> "发送内容包含敏感词".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(peer.got(3, "加微信聊"));
        peer.close();
        leave();
    }

    // ------------------------------------------------------------------ private chat

    @Test
    public void privateChatWithTheAnchorAndAnotherViewer() throws Exception {
        // the anchor's welcome is a private message from the anchor: the recent list has them
        TestEnv.waitUntil(() -> NsApp.mUserBase != null && hasLine(mNickname));
        click(R.id.iv_mb_liveroom_privatechat);
        ListView lately = mRoom.findViewById(R.id.lv_lately_user);
        // The anchor's welcome private message puts the anchor in the recent list before the
        // viewer does anything.
        TestEnv.waitUntil(() -> lately.getAdapter().getCount() > 0);
        String anchorName = mChat.getRoomInfo().getNickname();
        View first = lately.getAdapter().getView(0, null, lately);
        assertTrue(((TextView) first).getText().toString().startsWith(anchorName));
        lately.performItemClick(first, 0, 0);
        TestEnv.settle(300);
        assertTrue(((TextView) mRoom.findViewById(R.id.tv_private_title)).getText().toString().contains(anchorName));
        ListView messages = mRoom.findViewById(R.id.lv_private_list);
        // Exactly one message, the welcome, before the viewer writes.
        assertEquals(1, messages.getAdapter().getCount());

        ((EditText) mRoom.findViewById(R.id.et_private_input)).setText("主播你好");
        click(R.id.bt_private_send);
        TestEnv.waitUntil(() -> messages.getAdapter().getCount() == 2);
        // The viewer's own private line appears at index 1 with a speaker prefix before the text.
        assertTrue(((TextView) messages.getAdapter().getView(1, null, messages)).getText().toString().contains("我：主播你好"));

        // another viewer writes privately: they join the recent list with one unread
        Peer peer = new Peer("chat-peer-private", "悄悄话", rid());
        TestEnv.waitUntil(() -> peer.got(1001, null));
        // private set to 1, with dstuid set to this viewer's uid, makes the line a private message
        // to them.
        peer.send("{\"cmd\":\"chat\",\"content\":\"你好呀\",\"private\":1,\"dstuid\":" + NsApp.mUserBase.getUid() + "}");
        TestEnv.waitUntil(() -> lately.getAdapter().getCount() == 2);
        // The newest private sender sits at index 0, with an unread count of one in its label.
        assertTrue(((TextView) lately.getAdapter().getView(0, null, lately)).getText().toString().contains("悄悄话（1条未读）"));
        lately.performItemClick(lately.getAdapter().getView(0, null, lately), 0, 0);
        ((EditText) mRoom.findViewById(R.id.et_private_input)).setText("你也好");
        click(R.id.bt_private_send);
        // The reply reaches the peer with msgId 4, while public lines use 3.
        TestEnv.waitUntil(() -> peer.got(4, "你也好"));
        peer.close();
        leave();
    }

    // ------------------------------------------------------------------ follow, viewers, anchor card

    @Test
    public void followTheAnchor() {
        View follow = mRoom.findViewById(R.id.iv_add_attention);
        assertEquals(View.VISIBLE, follow.getVisibility());
        click(R.id.iv_add_attention);
        // The follow button hides after a successful follow; the toast and isfollow are checked
        // next.
        TestEnv.waitUntil(() -> follow.getVisibility() == View.GONE);
        assertEquals("关注成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(mChat.getRoomInfo().isfollow());
        // the room hears the follower count
        TestEnv.waitUntil(() -> mChat.getRoomInfo().getFans_count() >= 1);
        leave();
    }

    @Test
    public void viewerListShowsWhoIsInTheRoom() throws Exception {
        Peer peer = new Peer("chat-peer-viewer", "看客", rid());
        // Waits until the server lists the peer in the room, so the list fetched on click has both
        // viewers.
        TestEnv.waitUntil(() -> sLive.roomUids(rid()).contains(peer.mUid));
        click(R.id.lav_viewer_list);
        ListView list = mRoom.findViewById(R.id.lv_float_list);
        // Exactly two names are expected: this viewer and the peer.
        TestEnv.waitUntil(() -> list.getAdapter().getCount() == 2);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_viewer_name)).getText().toString());
        }
        assertTrue(names.contains(mNickname) && names.contains("看客"));
        peer.close();
        leave();
    }

    @Test
    public void anchorCard() {
        // Waits for the anchor info before opening the card.
        TestEnv.waitUntil(() -> mChat.getAnchorInfo() != null);
        click(R.id.ll_liveroom_liveinfo);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        assertEquals(mChat.getRoomInfo().getNickname(), ((TextView) card.findViewById(R.id.tv_op_name)).getText().toString());
        // The anchor info's string uid must equal the room's numeric artist uid.
        assertEquals(String.valueOf(mChat.getRoomInfo().getArtistuid()), mChat.getAnchorInfo().getUid());
        leave();
    }

    // ------------------------------------------------------------------ heart, user refresh

    @Test
    public void heartGoesToTheAnchor() {
        // the heart button is hidden in every room type; its tap sends the hearts held
        mChat.heartlayout.performClick();
        TestEnv.waitUntil(() -> hasLine("爱心"));
        // After the hearts are sent, the held count shown must drop to "0".
        TestEnv.waitUntil(() -> "0".equals(((TextView) mRoom.findViewById(R.id.heart_num_tv)).getText().toString()));
        leave();
    }

    @Test
    public void userInfoIsRefreshedInTheRoom() throws Exception {
        // the viewer renames themselves in the host app; back in the room the live profile follows
        String host = "chat-viewer-" + (sNextUser - 1);
        sLive.addHostAccount(host, "tok-" + host, "新名字");
        // Registering the account again with a new nickname and logging in over HTTP changes the
        // server-side profile; the 200 code confirms the login went through.
        HttpURLConnection c = (HttpURLConnection) new URL(sLive.url() + "auth/loginsdk?uid=" + host + "&token=tok-" + host).openConnection();
        assertEquals(200, c.getResponseCode());
        // Pausing and then resuming must make the room refresh the user and pick up the new name.
        mController.pause().resume();
        TestEnv.waitUntil(() -> "新名字".equals(NsApp.mUserBase.getNickname()));
        // the refresh's short timeout is its own, not the shared client's
        assertEquals(15000, com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient.getInstance().getConnectTimeout());
        leave();
    }

    // ------------------------------------------------------------------ report and blacklist

    @Test
    public void reportAndBlacklistFromAChatLine() throws Exception {
        Peer peer = new Peer("chat-peer-bad", "捣乱者", rid());
        TestEnv.waitUntil(() -> peer.got(1001, null));
        peer.send("{\"cmd\":\"chat\",\"content\":\"刷屏刷屏\"}");
        TestEnv.waitUntil(() -> chatRow("刷屏刷屏") != null);
        TestEnv.settle(600);
        // Clicking the peer's chat line opens the user card for that sender.
        chatRow("刷屏刷屏").performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("捣乱者", ((TextView) card.findViewById(R.id.tv_op_name)).getText().toString());
        card.findViewById(R.id.tv_op_report).performClick();
        TestEnv.waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        long me = NsApp.mUserBase.getUid();
        // Each report is a pair: the reporter's uid, then the reported uid.
        assertTrue(sLive.reports().stream().anyMatch(r -> r[0] == me && r[1] == peer.mUid));

        // Settles again before the row is clicked a second time, this time to blacklist.
        TestEnv.settle(600);
        chatRow("刷屏刷屏").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_op_black).performClick();
        TestEnv.waitUntil(() -> "拉黑成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The blacklist is keyed by this viewer's account name and must hold the peer's uid.
        assertTrue(sLive.blacklist("chat-viewer-" + (sNextUser - 1)).contains(peer.mUid));
        peer.close();
        leave();
    }

    // ------------------------------------------------------------------ full screen

    @Test
    public void fullScreenAndBack() {
        // The video surface is the first child of the first child of the video view.
        View video = ((ViewGroup) ((ViewGroup) mRoom.findViewById(R.id.ijk_videoview)).getChildAt(0)).getChildAt(0);
        int screenHeight = NsApp.getScreenHeight(mRoom);
        click(R.id.iv_mb_liveroom_screenmod);
        TestEnv.settle(500);
        assertTrue(mChat.isFullScreenMode);
        // In full screen the video is as tall as the screen and the chat list a third of that; a
        // 1920 screen height gives 640 by integer division.
        assertEquals(screenHeight, video.getLayoutParams().height);
        assertEquals(screenHeight / 3, mRoom.findViewById(R.id.lv_chat_list).getLayoutParams().height);
        click(R.id.iv_mb_liveroom_screenmod);
        TestEnv.settle(500);
        assertFalse(mChat.isFullScreenMode);
        // Back in normal mode the video height equals the screen width.
        assertEquals(NsApp.getScreenWidth(mRoom), video.getLayoutParams().height);

        // turning the phone (the room handles orientation changes itself, as its manifest entry says):
        // the chat layer takes its landscape layout and reconnects, then portrait again
        ActivityInfo info = new ActivityInfo();
        info.name = MBLiveRoomActivity.class.getName();
        info.packageName = mRoom.getPackageName();
        // Listing orientation, screen size and keyboard in configChanges makes Robolectric's
        // configurationChange call onConfigurationChanged on the same activity instead of
        // recreating it. This keeps mRoom and mChat valid.
        info.configChanges = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE | ActivityInfo.CONFIG_KEYBOARD_HIDDEN;
        shadowOf(mRoom.getPackageManager()).addOrUpdateActivity(info);
        Configuration land = new Configuration(mRoom.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        mController.configurationChange(land);
        // Landscape swaps in the horizontal viewer list.
        TestEnv.waitUntil(() -> mRoom.findViewById(R.id.hlv_viewer_list).getVisibility() == View.VISIBLE);
        Configuration portrait = new Configuration(land);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        mController.configurationChange(portrait);
        // Portrait brings the other viewer list back, and the wait also covers the chat
        // reconnecting.
        TestEnv.waitUntil(() -> mRoom.findViewById(R.id.lav_viewer_list).getVisibility() == View.VISIBLE
                && mChat.getTalkUtil().isConnected());
        leave();
    }

    // ------------------------------------------------------------------ the drawer's screens

    @Test
    public void settingsFeedbackAndServiceCentre() {
        click(R.id.iv_mb_liveroom_more_function);
        LinearLayout menu = mRoom.findViewById(R.id.ll_drawer_menu);
        // The more-functions button opens the drawer that holds the menu rows.
        assertEquals(View.VISIBLE, mRoom.findViewById(R.id.ll_mblive_drawer).getVisibility());

        menuItem(menu, "设置").performClick();
        // follow launches the activity the room just started, giving a real settings screen.
        SettingActivity settings = TestEnv.follow(mRoom);
        CheckBox gift = settings.findViewById(R.id.cb_setting_gift);
        assertTrue(gift.isChecked());
        gift.performClick();
        // The gift effect checkbox starts checked, and one click saves false to the effect
        // settings.
        assertFalse(new EffectSettingManager(mRoom).isGift());

        click(R.id.iv_mb_liveroom_more_function);
        menuItem(menu, "客服中心").performClick();
        ServiceCenterActivity service = TestEnv.follow(mRoom);
        assertTrue(((ListView) service.findViewById(R.id.lv_service_faq)).getAdapter().getCount() > 0);
        service.findViewById(R.id.tv_service_feedback).performClick();
        FeedbackActivity feedback = TestEnv.follow(service);
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("进房间有点慢");
        feedback.findViewById(R.id.bt_feedback_submit).performClick();
        // Submitting finishes the feedback screen, after which the server must hold the typed
        // content.
        TestEnv.waitUntil(feedback::isFinishing);
        assertTrue(sLive.feedback().stream().anyMatch(f -> "进房间有点慢".equals(f.get("content"))));

        // the network check carries the room's chat and video servers
        click(R.id.iv_mb_liveroom_more_function);
        menuItem(menu, "网络诊断").performClick();
        // peek reads the intent without removing it, so follow can still launch it. Both hosts are
        // loopback because the servers run locally.
        Intent check = shadowOf(mRoom).peekNextStartedActivity();
        assertEquals("127.0.0.1", check.getStringExtra("chatIp"));
        assertEquals("127.0.0.1", check.getStringExtra("videoIp"));
        FeedbackActivity netCheck = TestEnv.follow(mRoom);
        // The diagnosis screen must report a normal connection to the hosts it was given.
        TestEnv.waitUntil(() -> netCheck.getDiagnosisText().contains("服务器连接正常"));
        leave();
    }

    private static View menuItem(LinearLayout menu, String text) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(R.id.tv_drawer_text)).getText().toString())) {
                return row;
            }
        }
        // Fails the test, naming the missing text, instead of returning null.
        throw new AssertionError("no menu item " + text);
    }

    // ------------------------------------------------------------------ leaving

    @Test
    public void leaveWithTheCloseButton() {
        // The room id and uid are captured first, so the final wait does not read through the
        // destroyed room.
        int rid = rid();
        long me = NsApp.mUserBase.getUid();
        TestEnv.waitUntil(() -> sLive.roomUids(rid).contains(me));
        click(R.id.iv_mblive_close);
        assertTrue(mRoom.isFinishing());
        mController.pause().stop().destroy();
        // Leaving must remove this viewer from the server's room list.
        TestEnv.waitUntil(() -> !sLive.roomUids(rid).contains(me));
    }

    // ------------------------------------------------------------------ message handling

    private void handle(ChatMessage message) {
        // Wraps the ChatMessage with what set to 80000 and passes both to the fragment's
        // handleMessage, bypassing the socket.
        Message msg = Message.obtain();
        msg.what = 80000;
        mChat.handleMessage(msg, message);
    }

    @Test
    public void handleMessageChatSystemAndUsers() {
        ChatMessage chat = new ChatMessage();
        chat.setMsgId(3);
        chat.setUid(10000999);
        chat.setNickname("小王");
        chat.setContent("第一次来");
        handle(chat);
        // Another user's public line shows as the nickname, a separator, then the content.
        TestEnv.waitUntil(() -> hasLine("小王：第一次来"));

        // one's own public line (msgId 3) is not shown again; it was shown when the server took it
        ChatMessage own = new ChatMessage();
        own.setMsgId(3);
        own.setUid(NsApp.mUserBase.getUid());
        own.setNickname(NsApp.mUserBase.getNickname());
        own.setContent("重复的话");
        handle(own);
        TestEnv.settle(1200);
        // Settles long enough for any display to have happened before checking that the line is
        // absent.
        assertFalse(hasLine("重复的话"));

        ChatMessage system = new ChatMessage();
        system.setMsgId(34);
        system.setContent("直播间维护通知");
        handle(system);
        TestEnv.waitUntil(() -> hasLine("系统消息：直播间维护通知"));

        // a room count updates the head; an entrance from a low (robot) uid is not listed
        ChatMessage count = new ChatMessage();
        count.setMsgId(1100);
        count.setRoomcount(321);
        handle(count);
        // Read straight after handle with no wait, so the online count must update synchronously.
        assertEquals("321人在线", ((TextView) mRoom.findViewById(R.id.tv_liveroom_online)).getText().toString());
        ChatMessage robot = new ChatMessage();
        robot.setMsgId(1001);
        robot.setUid(12345);
        robot.setNickname("机器人");
        // An entrance (msgId 1001) from uid 12345 must not add any line.
        handle(robot);
        TestEnv.settle(1200);
        assertFalse(hasLine("机器人"));

        // muted and unmuted, then kicked: the room closes
        ChatMessage mute = new ChatMessage();
        mute.setMsgId(16);
        // One message object is reused with dstuid set to this viewer: msgId 16 sets banSpeak, 17
        // clears it, and 18 makes the room finish.
        mute.setDstuid(NsApp.mUserBase.getUid());
        handle(mute);
        assertTrue(mChat.getTalkUtil().banSpeak);
        mute.setMsgId(17);
        handle(mute);
        assertFalse(mChat.getTalkUtil().banSpeak);
        mute.setMsgId(18);
        handle(mute);
        assertTrue(mRoom.isFinishing());
        // The room is already finishing, so the controller is taken down directly rather than
        // through leave.
        mController.pause().stop().destroy();
    }
}
