/*
 * Exercises MainActivity's radio tab, and the screens reached from it, under Robolectric against
 * the BackendServer and the XmPlayerManager player. openRadioTab starts MainActivity, selects the
 * second bottom-bar item and waits for the RadioFragment list to be filled. Tests then click views
 * and follow each started activity with next(). The player and LocalPlayDataManager are
 * process-wide singletons, so tests read them directly for the current index, the play list and
 * the stored record. The @After release gives every test a new player. Signed-in tests store a
 * token through SpUtils, and server-side state is set up or checked with sServer.call.
 */
package com.jalberen.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jalberen.R;
import com.jalberen.TestEnv;
import com.jalberen.activity.MainActivity;
import com.jalberen.activity.MyStoreRadioActivity;
import com.jalberen.activity.RadioPlayDetailActivity;
import com.jalberen.activity.RadioReplyLisActivity;
import com.jalberen.db.GreenDaoManager;
import com.jalberen.fragment.RadioFragment;
import com.jalberen.fragment.radioPlayDetail.CommentsFragment;
import com.jalberen.fragment.radioPlayDetail.ProgramFragment;
import com.jalberen.manager.LocalPlayDataManager;
import com.jalberen.reciver.MyPlayerReceiver;
import com.jalberen.server.BackendServer;
import com.jalberen.utils.SpUtils;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The radio tab against the backend replacement and the player stand-in: albums, the player screen and
 * the play record it stores, resuming, the programme list, comments, stored albums, the notification's
 * buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    /**
     * Set once per class; signed-in tests use distinct phone numbers, so stored albums and
     * comments do not mix between tests.
     */
    private static BackendServer sServer;

    @BeforeClass
    public static void startServer() {
        sServer = TestEnv.server();
    }

    @After
    public void stopPlayer() {
        // the player outlives the app's screens: each test starts with a new one, as after a reboot
        XmPlayerManager.release();
    }


    @Test
    public void browseAlbumsAndChangeTheHeader() {
        View tab = radio(openRadioTab()).getView();
        // Header slots one and three start with the albums of the first page.
        assertEquals("早高峰路况", text(tab, R.id.tv_one_bottom_des));
        assertEquals("车载轻音乐", text(tab, R.id.tv_three_bottom_des));

        // 换一换: page 2 holds the last two albums, a short page, so the next change starts over
        tab.findViewById(R.id.ll_change_radio).performClick();
        // The new page arrives asynchronously, so the text is polled until it changes.
        TestEnv.waitUntil(() -> text(tab, R.id.tv_one_bottom_des).equals("怀旧金曲"));
        assertEquals("评书小段", text(tab, R.id.tv_two_bottom_des));
        // Repeated clicks on one control are spaced 650 ms apart throughout these tests.
        TestEnv.settle(650);
        tab.findViewById(R.id.ll_change_radio).performClick();
        // After the short second page the header wraps back to the first page's albums.
        TestEnv.waitUntil(() -> text(tab, R.id.tv_one_bottom_des).equals("早高峰路况"));
    }

    @Test
    public void offlineTheTabOffersARetryThatLoadsTheAlbums() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that connectivity can be restored before the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network is what the app sees as being offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SpUtils.setAgreement(true);
        MainActivity main = TestEnv.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((ViewGroup) main.findViewById(R.id.mbv_mainbottomview)).getChildAt(1).performClick();
        TestEnv.waitUntil(() -> find(main) != null);
        View tab = radio(main).getView();
        // The retry view may not exist until the failed load, so the test waits for it before
        // reading its visibility.
        TestEnv.waitUntil(() -> tab.findViewById(R.id.retry_textView) != null);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.retry_textView).getVisibility());

        // Connectivity is restored before the retry, so the retry can succeed.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        tab.findViewById(R.id.retry_textView).performClick();
        TestEnv.waitUntil(() -> text(tab, R.id.tv_one_bottom_des).equals("早高峰路况"));
        RecyclerView list = tab.findViewById(R.id.rcv_recyclerview);
        // The expected count is 9: one header row, three category rows and five album rows.
        TestEnv.waitUntil(() -> list.getAdapter().getItemCount() == 1 + 3 + 5);
    }


    @Test
    public void playAnAlbumOnItsPlayerScreen() {
        MainActivity main = openRadioTab();
        radio(main).getView().findViewById(R.id.fl_item_one).performClick();
        RadioPlayDetailActivity detail = next(main);
        XmPlayerManager player = XmPlayerManager.getInstance(detail);
        // Waits for the first second of playback, proof that the track has really started.
        TestEnv.waitUntil(() -> text(detail, R.id.tv_play_start_time).equals("00:01"));
        assertEquals("周一早高峰", text(detail, R.id.tv_album_title));
        assertEquals("播放中", text(detail, R.id.tv_title_play_des_state));
        // The track lasts 612 s, which is 10 minutes 12 seconds.
        assertEquals("10:12", text(detail, R.id.tv_play_end_time));
        // the record of the list: the tracks as the replacement sent them (612 s at 24 kbit/s)
        assertEquals(10, LocalPlayDataManager.getInstance().getAlbumLocalData().size());
        // The stored size follows from duration and bit rate: 612 s × 24,000 bit/s ÷ 8 = 1,836,000
        // bytes, kept as a string.
        assertEquals("1836000", LocalPlayDataManager.getInstance().getAlbumLocalData().get(0).getPlaySize24M4a());
        assertEquals("101", SpUtils.getAlbumId());

        detail.findViewById(R.id.iv_next).performClick();
        TestEnv.waitUntil(() -> text(detail, R.id.tv_album_title).equals("周二早高峰"));
        // Moving to the next track rewrites the stored record's position and title.
        assertEquals(1, LocalPlayDataManager.getInstance().getLocalPlayData().position);
        assertEquals("周二早高峰", LocalPlayDataManager.getInstance().getLocalPlayData().title);
        detail.findViewById(R.id.iv_pre).performClick();
        TestEnv.waitUntil(() -> text(detail, R.id.tv_album_title).equals("周一早高峰"));
        assertEquals(0, LocalPlayDataManager.getInstance().getLocalPlayData().position);
        // On the first track the previous button is disabled.
        assertFalse(detail.findViewById(R.id.iv_pre).isEnabled());

        // the user drags the bar to the middle of the 612 s track
        SeekBar bar = detail.findViewById(R.id.seek_bar);
        // Start and stop tracking are called around setProgress just as a finger drag would.
        // Progress 50 is taken as half of the 612 s track, that is 306 s, so the clock shows 05:06
        // and the player's position is at least 306,000 ms.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(50);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        TestEnv.waitUntil(() -> text(detail, R.id.tv_play_start_time).startsWith("05:0"));
        assertTrue(player.getPlayCurrPositon() >= 306000);

        // The same button toggles between pause and play.
        detail.findViewById(R.id.iv_play).performClick();
        TestEnv.waitUntil(() -> text(detail, R.id.tv_title_play_des_state).equals("已暂停"));
        assertFalse(player.isPlaying());
        detail.findViewById(R.id.iv_play).performClick();
        TestEnv.waitUntil(() -> text(detail, R.id.tv_title_play_des_state).equals("播放中"));
        // Playback resumes from the seek point rather than from the start of the track.
        assertTrue(player.getPlayCurrPositon() >= 306000);
    }

    @Test
    public void tappingThePlayingAlbumReopensItsPlayer() {
        MainActivity main = openRadioTab();
        View tab = radio(main).getView();
        tab.findViewById(R.id.fl_item_one).performClick();
        RadioPlayDetailActivity detail = next(main);
        XmPlayerManager player = XmPlayerManager.getInstance(detail);
        detail.findViewById(R.id.iv_next).performClick();
        // Waits until track index 1 is actually playing, so the reopen below has a state to
        // continue from.
        TestEnv.waitUntil(() -> player.getCurrentIndex() == 1 && player.isPlaying());
        detail.finish();
        TestEnv.settle(650);

        // the same album again: no request, the player goes on with its own list at its own track
        tab.findViewById(R.id.fl_item_one).performClick();
        // Peeked without taking it off the queue, so next() can still follow the same intent.
        Intent again = shadowOf(main).peekNextStartedActivity();
        assertNotNull(again);
        // The flag tells the player screen to continue instead of fetching the album again.
        assertTrue(again.getExtras().getBoolean("isGoOnPlaying"));
        RadioPlayDetailActivity reopened = next(main);
        TestEnv.waitUntil(() -> text(reopened, R.id.tv_album_title).equals("周二早高峰"));
        assertEquals(1, player.getCurrentIndex());
        assertEquals(10, player.getPlayList().size());

        // another album is fetched and replaces the list
        reopened.finish();
        TestEnv.settle(650);
        tab.findViewById(R.id.fl_item_two).performClick();
        RadioPlayDetailActivity other = next(main);
        TestEnv.waitUntil(() -> text(other, R.id.tv_album_title).equals("跟车距离"));
        // The second album has three tracks, and they replace the first album's ten.
        assertEquals(3, player.getPlayList().size());
    }


    @Test
    public void reopenTheAppAndResumeTheLastAlbum() {
        MainActivity main = openRadioTab();
        radio(main).getView().findViewById(R.id.fl_item_one).performClick();
        RadioPlayDetailActivity detail = next(main);
        detail.findViewById(R.id.iv_next).performClick();
        TestEnv.waitUntil(() -> text(detail, R.id.tv_album_title).equals("周二早高峰"));
        // the user leaves the app: the screens go, and with the main screen the player
        detail.finish();
        // finish() only marks the screens as finishing; quit then runs pause, stop and destroy on
        // them.
        main.finish();
        TestEnv.settle(100);
        quit(detail);
        quit(main);
        // and the process ends: the next start opens the database anew
        GreenDaoManager.getInstance().closeConnection();

        MainActivity again = openRadioTab();
        View tab = radio(again).getView();
        // The resume bar is built from the stored record alone, since the player was released.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_play_state).getVisibility());
        assertEquals("上次播放：周二早高峰", text(tab, R.id.tv_resume_play_des));
        tab.findViewById(R.id.ll_resume_play).performClick();
        XmPlayerManager player = XmPlayerManager.getInstance(again);
        TestEnv.waitUntil(() -> player.isPlaying());
        // Both the track index and the ten-track list come back from storage.
        assertEquals(1, player.getCurrentIndex());
        assertEquals(10, player.getPlayList().size());
        // Once playback runs, the bar's text changes from its last-played form to its playing
        // form.
        TestEnv.waitUntil(() -> text(tab, R.id.tv_resume_play_des).equals("正在播放：周二早高峰"));

        // the bar opens the player screen on the same list
        TestEnv.settle(650);
        tab.findViewById(R.id.rl_play_state).performClick();
        RadioPlayDetailActivity resumed = next(again);
        TestEnv.waitUntil(() -> text(resumed, R.id.tv_album_title).equals("周二早高峰"));
        assertEquals(10, player.getPlayList().size());
    }

    @Test
    public void theLastPlayedOpensPausedFromTheBarAndPlaysAtTheStoredTrack() {
        MainActivity main = openRadioTab();
        radio(main).getView().findViewById(R.id.fl_item_two).performClick();
        RadioPlayDetailActivity detail = next(main);
        detail.findViewById(R.id.iv_next).performClick();
        // Two steps from the first of the three tracks lead to index 2.
        detail.findViewById(R.id.iv_next).performClick();
        TestEnv.waitUntil(() -> text(detail, R.id.tv_album_title).equals("疲劳驾驶"));
        detail.finish();
        main.finish();
        TestEnv.settle(100);
        quit(detail);
        quit(main);
        // and the process ends: the next start opens the database anew
        GreenDaoManager.getInstance().closeConnection();

        // reopened twice while the process lives: the stored list is read each time
        quit(openRadioTab());
        MainActivity again = openRadioTab();
        View tab = radio(again).getView();
        tab.findViewById(R.id.rl_play_state).performClick();
        RadioPlayDetailActivity last = next(again);
        XmPlayerManager player = XmPlayerManager.getInstance(last);
        // Waits a while before checking, so a late start of playback would be caught; the player
        // must open paused.
        TestEnv.settle(300);
        assertFalse(player.isPlaying());
        assertEquals(3, player.getPlayList().size());
        last.findViewById(R.id.iv_play).performClick();
        TestEnv.waitUntil(() -> player.isPlaying());
        // Play starts at the stored index 2, not at the start of the list.
        assertEquals(2, player.getCurrentIndex());
        assertEquals(3, player.getPlayList().size());
        TestEnv.waitUntil(() -> text(last, R.id.tv_album_title).equals("疲劳驾驶"));
    }


    @Test
    public void programmePagesAndATapPlaysThatTrack() {
        MainActivity main = openRadioTab();
        radio(main).getView().findViewById(R.id.fl_item_one).performClick();
        RadioPlayDetailActivity detail = next(main);
        XmPlayerManager player = XmPlayerManager.getInstance(detail);
        ProgramFragment programme = fragment(detail, ProgramFragment.class);
        RecyclerView list = programme.getView().findViewById(R.id.rv_order_list);
        // At least 11 rows means the header plus the first page's ten tracks.
        TestEnv.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 11);

        // the end of the first page asks for page 2: the last two of the album's twelve tracks
        scrollTo(list, list.getAdapter().getItemCount() - 1);
        // The count is 14: one header, twelve tracks and the load-more footer.
        TestEnv.waitUntil(() -> list.getAdapter().getItemCount() == 1 + 12 + 1);
        scrollTo(list, list.getAdapter().getItemCount() - 1);
        // Adapter position 13 is the footer, whose text view is found by its tag.
        assertEquals("没有更多数据了", ((TextView) list.findViewHolderForAdapterPosition(13).itemView.findViewWithTag("text")).getText().toString());
        // Both the player's list and the stored list grow with the second page.
        assertEquals(12, player.getPlayList().size());
        assertEquals(12, LocalPlayDataManager.getInstance().getAlbumLocalData().size());

        // a tap on track 12 plays it
        list.findViewHolderForAdapterPosition(12).itemView.performClick();
        TestEnv.waitUntil(() -> text(detail, R.id.tv_album_title).equals("新路开通"));
        assertEquals(11, player.getCurrentIndex());
        assertEquals(11, LocalPlayDataManager.getInstance().getLocalPlayData().position);
    }


    @Test
    public void commentOnAnAlbumReplyAndReadTheThread() {
        // Only this user is signed into the app; the other user posts through the server alone.
        String token = signIn("13800000048");
        String other = sServer.login("13800000049");
        // The other user's comment exists before the screen opens, so the first load shows it.
        sServer.call(other, "fm/xmly/comment/add", "albumId", "201", "categaryId", "2", "content", "好听");

        MainActivity main = openRadioTab();
        radio(main).getView().findViewById(R.id.fl_item_three).performClick();
        RadioPlayDetailActivity detail = next(main);
        showComments(detail);
        CommentsFragment comments = fragment(detail, CommentsFragment.class);
        RecyclerView list = comments.getView().findViewById(R.id.rv_order_list);
        TestEnv.waitUntil(() -> list.getAdapter().getItemCount() >= 1 && rowText(list, 0, R.id.tv_content).equals("好听"));

        // a comment on the album goes on top of the list; an empty one is not sent
        send(detail, "");
        assertEquals("请输入内容", toast());
        TestEnv.settle(650);
        send(detail, "一路听着很放松");
        // The new comment takes row 0, which pushes the other user's comment down to row 1.
        TestEnv.waitUntil(() -> rowText(list, 0, R.id.tv_content).equals("一路听着很放松"));
        assertEquals("评论成功", toast());

        // a reply to the other user's comment shows under it
        TestEnv.settle(650);
        // Tapping a comment's text makes it the reply target, which shows in the input hint as an
        // at-sign followed by its author's name.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_content).performClick();
        assertEquals("@" + rowText(list, 1, R.id.tv_name), ((EditText) detail.findViewById(R.id.et_comment_content)).getHint().toString());
        send(detail, "同感");
        // The reply appears in the parent row's first preview line.
        TestEnv.waitUntil(() -> rowText(list, 1, R.id.tv_first_line).endsWith("同感"));

        // two more replies: the row previews two and links the thread
        sServer.call(other, "fm/xmly/comment/add", "albumId", "201", "categaryId", "2", "content", "谢谢",
                "id", commentId(token, "好听"));
        sServer.call(token, "fm/xmly/comment/add", "albumId", "201", "categaryId", "2", "content", "不客气",
                "id", commentId(token, "好听"));
        // The list is reloaded by hand, because the replies were added on the server behind the
        // screen's back.
        comments.reflushItem();
        // With three replies the row shows its more link, which is polled until the reloaded row
        // is laid out.
        TestEnv.waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null
                && list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_more).getVisibility() == View.VISIBLE);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_more).performClick();
        RadioReplyLisActivity thread = next(detail);
        // The thread screen's title counts the replies: three so far.
        TestEnv.waitUntil(() -> text(thread, R.id.action_bar_title).equals("3条回复"));

        // a reply from the thread
        ((EditText) thread.findViewById(R.id.et_comment_content)).setText("下次再聊");
        thread.findViewById(R.id.tv_comment_send).performClick();
        // Sending from the thread raises the count to four.
        TestEnv.waitUntil(() -> text(thread, R.id.action_bar_title).equals("4条回复"));
    }


    @Test
    public void storeAndUnstoreTheAlbum() {
        String token = signIn("13800000050");
        MainActivity main = openRadioTab();
        radio(main).getView().findViewById(R.id.fl_item_one).performClick();
        RadioPlayDetailActivity detail = next(main);
        View store = detail.findViewById(R.id.iv_store);
        TestEnv.waitUntil(() -> store.getVisibility() == View.VISIBLE);
        // The icon is checked by the resource it was created from, which tells the stored and
        // unstored states apart.
        assertEquals(R.mipmap.my_radio_unstore, shadowOf(((ImageView) store).getDrawable()).getCreatedFromResId());

        store.performClick();
        TestEnv.waitUntil(() -> "收藏成功".equals(toast()));
        // The server confirms the stored state, not only the icon.
        assertTrue(sServer.call(token, "fm/xmly/hasCollectAlbum", "albumId", "101").contains("\"isCollect\":true"));
        assertEquals(R.mipmap.my_radio_store, shadowOf(((ImageView) store).getDrawable()).getCreatedFromResId());

        TestEnv.settle(650);
        store.performClick();
        TestEnv.waitUntil(() -> "取消收藏成功".equals(toast()));
        assertTrue(sServer.call(token, "fm/xmly/hasCollectAlbum", "albumId", "101").contains("\"isCollect\":false"));
    }

    @Test
    public void myStoredAlbumsRemoveOneAndPlayAnother() {
        String token = signIn("13800000051");
        // Album 301 is stored first and album 202 second.
        sServer.call(token, "fm/xmly/collectAlbum", "albumId", "301", "categaryId", "3");
        sServer.call(token, "fm/xmly/collectAlbum", "albumId", "202", "categaryId", "2");

        MainActivity main = openRadioTab();
        radio(main).getView().findViewById(R.id.tv_store_radio).performClick();
        MyStoreRadioActivity stored = next(main);
        RecyclerView list = stored.findViewById(R.id.rv_order_list);
        TestEnv.waitUntil(() -> list.getAdapter().getItemCount() >= 2 && list.findViewHolderForAdapterPosition(1) != null);
        // Album 202, the later one stored, is listed first; the unstore below confirms that row 0
        // is 202.
        assertEquals("怀旧金曲", rowText(list, 0, R.id.tv_album_name));
        assertEquals("评书小段", rowText(list, 1, R.id.tv_album_name));

        // The row's own store button unstores the album without leaving the list.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_my_store).performClick();
        TestEnv.waitUntil(() -> "取消收藏成功".equals(toast()));
        TestEnv.settle(100);
        // The removed row is gone, so the remaining album moves up to row 0.
        assertEquals("评书小段", rowText(list, 0, R.id.tv_album_name));
        assertTrue(sServer.call(token, "fm/xmly/hasCollectAlbum", "albumId", "202").contains("\"isCollect\":false"));

        // Tapping the remaining album opens its player, which must already be playing.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        RadioPlayDetailActivity detail = next(stored);
        TestEnv.waitUntil(() -> text(detail, R.id.tv_album_title).equals("第一回"));
        assertTrue(XmPlayerManager.getInstance(detail).isPlaying());
    }


    @Test
    public void theNotificationsButtonsActOnThePlayerAndTheBar() {
        MainActivity main = openRadioTab();
        View tab = radio(main).getView();
        tab.findViewById(R.id.fl_item_one).performClick();
        RadioPlayDetailActivity detail = next(main);
        XmPlayerManager player = XmPlayerManager.getInstance(detail);
        // Waits for playback before closing the screen, so the bar on the tab has something to
        // show.
        TestEnv.waitUntil(() -> player.isPlaying());
        detail.finish();
        TestEnv.waitUntil(() -> tab.findViewById(R.id.rl_play_state).getVisibility() == View.VISIBLE);

        // play/pause, as the notification's button sends it (initXmlyPlayerReceiver's intents)
        notificationButton(MyPlayerReceiver.ACTION_PAUSE_START);
        TestEnv.waitUntil(() -> !player.isPlaying());
        notificationButton(MyPlayerReceiver.ACTION_PAUSE_START);
        TestEnv.waitUntil(() -> player.isPlaying());

        // close: the player pauses and the radio tab hides its bar
        notificationButton(MyPlayerReceiver.ACTION_CLOSE);
        // Close must both pause the player and hide the tab's bar.
        TestEnv.waitUntil(() -> !player.isPlaying() && tab.findViewById(R.id.rl_play_state).getVisibility() == View.GONE);
        // Checks the bar again after a pause, so a late show of the bar would be caught.
        TestEnv.settle(300);
        assertEquals(View.GONE, tab.findViewById(R.id.rl_play_state).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    private static void notificationButton(String action) {
        Intent intent = new Intent(action);
        // An explicit class delivers the broadcast straight to MyPlayerReceiver, whatever filters
        // it is registered with.
        intent.setClass(RuntimeEnvironment.getApplication(), MyPlayerReceiver.class);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    private static String signIn(String phone) {
        // a session left by an earlier sign-in, as LoginActivity stores it
        String token = sServer.login(phone);
        SpUtils.setToken(token);
        SpUtils.setLogin(true);
        return token;
    }

    /** The id of the top comment with this content on album 201. */
    private static String commentId(String token, String content) {
        // An empty commentId lists the album's top-level comments; the first one whose content
        // matches is taken. If none matches, the test fails with an AssertionError.
        JsonArray comments = new JsonParser().parse(sServer.call(token, "fm/xmly/comment/getList", "albumId", "201", "commentId", ""))
                .getAsJsonObject().getAsJsonArray("data");
        for (JsonElement comment : comments) {
            if (comment.getAsJsonObject().get("content").getAsString().equals(content)) {
                return comment.getAsJsonObject().get("id").getAsString();
            }
        }
        throw new AssertionError("no comment " + content);
    }

    private static void showComments(RadioPlayDetailActivity detail) {
        ViewPager pager = detail.findViewById(R.id.view_pager);
        // The comments tab is page 0 of the player screen's pager.
        pager.setCurrentItem(0);
        TestEnv.settle(300);
    }

    private static void send(Activity activity, String content) {
        ((EditText) activity.findViewById(R.id.et_comment_content)).setText(content);
        activity.findViewById(R.id.tv_comment_send).performClick();
    }

    private static MainActivity openRadioTab() {
        // The agreement flag must be set before MainActivity starts.
        SpUtils.setAgreement(true);
        MainActivity main = TestEnv.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ViewGroup bottom = main.findViewById(R.id.mbv_mainbottomview);
        // The radio tab is the second child of the bottom bar.
        bottom.getChildAt(1).performClick();
        TestEnv.waitUntil(() -> find(main) != null);
        RecyclerView list = find(main).getView().findViewById(R.id.rcv_recyclerview);
        // the header of three albums and the three categories with their five albums
        TestEnv.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 + 3 + 5);
        TestEnv.settle(100);
        return main;
    }

    /** Takes a finished activity through to destroyed, as the system does. */
    private static void quit(Activity activity) {
        // Runs the callbacks in the order the system uses: pause, stop, then destroy.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
    }

    /** The text of the latest toast (ToastUtil shows its own view). */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    private static RadioFragment radio(MainActivity main) {
        RadioFragment radio = find(main);
        // find() may return null while the tab is still loading; this variant is for use after
        // that, and fails fast.
        assertNotNull(radio);
        return radio;
    }

    private static RadioFragment find(MainActivity main) {
        return fragment(main, RadioFragment.class);
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments without a view are skipped, so a match is always ready to be searched.
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static <T extends Activity> T next(Activity from) {
        // Waits for the started intent, hands it to TestEnv.follow, then gives the new screen 300
        // ms to settle.
        TestEnv.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        T next = TestEnv.follow(from);
        TestEnv.settle(300);
        return next;
    }

    private static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        TestEnv.settle(200);
    }

    private static String rowText(RecyclerView list, int dataPosition, int id) {
        // Data positions are shifted by the adapter's header count to get adapter positions.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(dataPosition + headers(list));
        // A row not yet laid out gives an empty string instead of failing, so waits can keep
        // polling.
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static int headers(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // A missing view also gives an empty string, which lets waits poll before the view is
        // inflated.
        return view == null ? "" : view.getText().toString();
    }
}
