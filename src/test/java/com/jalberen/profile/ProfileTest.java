/*
 * Exercises the profile tab, the message tab and the screens they open inside Robolectric, against
 * a server from TestEnv that the tests also call directly to act as other users. Each test signs
 * in a fresh user with signIn, which writes the token and id where the screens read them. It then
 * opens a screen through that screen's own start method and polls with TestEnv.waitUntil until
 * labels or list sizes match what the server calls set up. The server and the phone counter are
 * static, so data piles up across tests and each test isolates itself by making new users. The
 * list, adapter and row helpers assume every list screen uses rv_order_list with a
 * BaseQuickAdapter.
 */
package com.jalberen.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalberen.R;
import com.jalberen.TestEnv;
import com.jalberen.activity.AboutUsActivity;
import com.jalberen.activity.FeedbackActivity;
import com.jalberen.activity.HelperActivity;
import com.jalberen.activity.MainActivity;
import com.jalberen.activity.MyFansActivity;
import com.jalberen.activity.MyFocusPersonActivity;
import com.jalberen.activity.MyFocusQuanActivity;
import com.jalberen.activity.MyGoodActivity;
import com.jalberen.activity.MyGuestAtivity;
import com.jalberen.activity.MyPushActivity;
import com.jalberen.activity.MyStoreActivity;
import com.jalberen.activity.MyStoreRadioActivity;
import com.jalberen.activity.NewAddFocusActivity;
import com.jalberen.activity.PostDetailActivity;
import com.jalberen.activity.QuanDetailActivity;
import com.jalberen.activity.ReceiveGoodActivity;
import com.jalberen.activity.ReceiveGoodCommentActivity;
import com.jalberen.activity.SettingActivity;
import com.jalberen.activity.EditorInfoActivity;
import com.jalberen.activity.LoginActivity;
import com.jalberen.activity.webview.WebActivity;
import com.jalberen.bean.MessageBean;
import com.jalberen.manager.CommonSingleton;
import com.jalberen.server.BackendServer;
import com.jalberen.utils.SpUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The profile tab and the message tab, with the screens they open, against the backend
 * replacement; other users' actions (which make the messages) are played with login + call.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Shared by every test and created once in startServer, so rows written by earlier tests stay
     * on it; tests only stay independent by working through freshly made users.
     */
    private static BackendServer sServer;
    /**
     * Pre-incremented in newUser, so the first phone built uses 1, and it is never reset, which
     * keeps every phone number made by this class distinct.
     */
    private static int sPhone;
    private Application mApp;

    @BeforeClass
    public static void startServer() {
        sServer = TestEnv.server();
    }

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Set in setUp, before any activity is built in a test, so each test starts with the
        // agreement flag on whatever earlier tests did.
        SpUtils.setAgreement(true);
    }

    // ---------------------------------------------------------------- the profile tab

    @Test
    public void profileTabShowsMeAndOpensEachScreen() {
        String me = signIn();
        String fan = newUser();
        // The fan's follow (type "1") and the home-page visit below are the only actions on this
        // user, which is why the tab must show one fan, one guest and zero followed.
        sServer.call(fan, "fans/fansAct", "toUserId", SpUtils.getUserId(), "type", "1");
        sServer.call(fan, "user/getHomeUserInfo", "homeUserId", SpUtils.getUserId());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.mbv_mainbottomview);
        // Child 4 of the bottom bar is the profile tab here, while child 3 is the message tab used
        // in messageTabCountsAndReadingClearsThem.
        tabs.getChildAt(4).performClick();
        TestEnv.settle(50);
        View user = shownTab(main);
        // The name arrives from a request after the tab shows, so the test waits for it to be
        // non-empty before comparing any of the counts.
        TestEnv.waitUntil(() -> !text(user, R.id.tv_name).isEmpty());
        assertEquals(name(me), text(user, R.id.tv_name));
        assertEquals("1", text(user, R.id.tv_user_fan_count));
        assertEquals("1", text(user, R.id.tv_user_guest_count));
        assertEquals("0", text(user, R.id.tv_user_focus_count));

        // Parallel to screens: views[i] must start screens[i], so an entry added or removed in one
        // array needs the same index in the other; for example, ll_fans at index 9 pairs with
        // MyFansActivity.
        int[] views = {R.id.rl_head_layout, R.id.rl_store, R.id.rl_good, R.id.rl_push, R.id.rl_quan, R.id.rl_radio,
                R.id.rl_feed, R.id.rl_about_we, R.id.iv_setting, R.id.ll_fans, R.id.ll_focus, R.id.ll_good, R.id.ll_guest};
        Class<?>[] screens = {EditorInfoActivity.class, MyStoreActivity.class, MyGoodActivity.class, MyPushActivity.class,
                MyFocusQuanActivity.class, MyStoreRadioActivity.class, FeedbackActivity.class, AboutUsActivity.class,
                SettingActivity.class, MyFansActivity.class, MyFocusPersonActivity.class, ReceiveGoodActivity.class,
                MyGuestAtivity.class};
        for (int i = 0; i < views.length; i++) {
            user.findViewById(views[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only what
            // its own click started, and a click that starts nothing fails the assertNotNull named
            // after the expected screen.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertNotNull(screens[i].getSimpleName(), next);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    // ---------------------------------------------------------------- my circles

    @Test
    public void myCirclesUnfollowOneAndOpenTheOther() {
        String me = signIn();
        // Following communities 2 and 3 gives the list exactly two rows; the unfollow below must
        // bring both the screen and the server's list down to one.
        sServer.call(me, "community/userCommunityAct", "type", "1", "communityId", "2");
        sServer.call(me, "community/userCommunityAct", "type", "1", "communityId", "3");

        MyFocusQuanActivity screen = open(MyFocusQuanActivity.class, () -> MyFocusQuanActivity.start(mApp, false));
        RecyclerView list = list(screen);
        TestEnv.waitUntil(() -> adapter(list).getData().size() == 2);
        assertEquals("车辆保养", text(row(list, 0), R.id.tv_quan_name));

        row(list, 0).findViewById(R.id.tv_focus).performClick();
        TestEnv.waitUntil(() -> adapter(list).getData().size() == 1);
        assertEquals(1, data(sServer.call(me, "community/getUserCommunity")).getAsJsonArray().size());

        // row is looked up again after the removal, so this is the remaining community rather than
        // the holder that showed the unfollowed one.
        row(list, 0).performClick();
        // peekNextStartedActivity waits without consuming the intent, so the
        // getNextStartedActivity call that follows still returns it.
        TestEnv.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(QuanDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    // ---------------------------------------------------------------- the message tab and lists

    @Test
    public void messageTabCountsAndReadingClearsThem() {
        String me = signIn();
        String other = newUser();
        String post = post(me, "", "今天跑了三百公里");
        // The other user's follow, like and comment add one each to the focus, good and comment
        // counts. With the helper count of 1 the tab shows, the badge totals 1 + 1 + 1 + 1 = 4.
        sServer.call(other, "fans/fansAct", "toUserId", SpUtils.getUserId(), "type", "1");
        sServer.call(other, "feed/favour/add", "feedId", post, "feedUid", SpUtils.getUserId());
        sServer.call(other, "feed/comment/add", "feedId", post, "content", "辛苦了");

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewGroup tabs = main.findViewById(R.id.mbv_mainbottomview);
        // The unread badge is the second child of the message tab's own view group.
        TextView badge = (TextView) ((ViewGroup) tabs.getChildAt(3)).getChildAt(1);
        TestEnv.waitUntil(() -> "4".equals(badge.getText().toString()));
        tabs.getChildAt(3).performClick();
        TestEnv.settle(100);
        View messages = shownTab(main);
        assertEquals("1", text(messages, R.id.tv_helper_count));
        assertEquals("1", text(messages, R.id.tv_comment_count));
        assertEquals("1", text(messages, R.id.tv_focus_count));
        assertEquals("1", text(messages, R.id.tv_good_count));

        messages.findViewById(R.id.rl_good).performClick();
        // The likes screen is taken from what the click on rl_good made main start, so its list
        // loads as the signed-in user.
        ReceiveGoodActivity likes = TestEnv.follow(main);
        RecyclerView list = list(likes);
        TestEnv.waitUntil(() -> adapter(list).getData().size() == 1);
        assertEquals(name(other), text(row(list, 0), R.id.tv_name));
        assertEquals("今天跑了三百公里", text(row(list, 0), R.id.tv_content));
        row(list, 0).findViewById(R.id.ll_post_des).performClick();
        TestEnv.waitUntil(() -> shadowOf(likes).peekNextStartedActivity() != null);
        assertEquals(PostDetailActivity.class.getName(), shadowOf(likes).getNextStartedActivity().getComponent().getClassName());

        // Cycling main through pause, stop and restart to resume makes it fetch the counts again.
        // Having read the likes, the good count hides and the badge drops from 4 to 3, while the
        // unread comment keeps its count visible.
        controller.pause().stop().restart().start().resume();
        TestEnv.waitUntil(() -> "3".equals(badge.getText().toString()));
        assertEquals(View.GONE, messages.findViewById(R.id.tv_good_count).getVisibility());
        assertEquals(View.VISIBLE, messages.findViewById(R.id.tv_comment_count).getVisibility());
        // Parallel to screens just below, index for index, like the arrays in
        // profileTabShowsMeAndOpensEachScreen.
        int[] rows = {R.id.rl_helper, R.id.rl_comment, R.id.rl_new_focus};
        Class<?>[] screens = {HelperActivity.class, ReceiveGoodCommentActivity.class, NewAddFocusActivity.class};
        for (int i = 0; i < rows.length; i++) {
            messages.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void helperMessagesLinkOpensItsPage() {
        String me = signIn();
        // One feedback gives this user two helper messages, the welcome and the reply carrying
        // this text, which is why the list waits for two rows.
        sServer.call(me, "feedback/addFeedback", "content", "地图不准");

        HelperActivity helper = open(HelperActivity.class, () -> HelperActivity.start(mApp, false));
        RecyclerView list = list(helper);
        TestEnv.waitUntil(() -> adapter(list).getData().size() == 2);
        TextView welcome = row(list, 0).findViewById(R.id.tv_content);
        assertTrue(welcome.getText().toString().startsWith("欢迎加入"));
        assertTrue(text(row(list, 1), R.id.tv_content).contains("地图不准"));
        // what a tap on the link reaches: the text's movement method hands it to the link's span
        assertNotNull(welcome.getMovementMethod());
        // The welcome text must carry exactly one ClickableSpan. Calling its onClick directly
        // stands in for a tap without needing touch coordinates, and the page it starts is read
        // from the application's shadow.
        ClickableSpan[] links = ((Spanned) welcome.getText()).getSpans(0, welcome.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(welcome);
        Intent web = shadowOf(mApp).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The expected link is the server's base url followed by page/welcome.
        assertEquals(sServer.url() + "page/welcome", web.getStringExtra("url"));
    }

    @Test
    public void commentsAndRepliesListOpensThePost() {
        String me = signIn();
        String other = newUser();
        String post = post(me, "", "新买的脚垫");
        // My own comment comes first so its id can be the target of the reply below; only the
        // other user's two comments are expected to reach my list.
        sServer.call(me, "feed/comment/add", "feedId", post, "content", "欢迎提问");
        String mine = data(sServer.call(me, "feed/comment/getList", "feedId", post)).getAsJsonArray()
                .get(0).getAsJsonObject().get("id").getAsString();
        sServer.call(other, "feed/comment/add", "feedId", post, "content", "哪里买的");
        // Passing "id" makes this a reply to my comment, so the list holds two rows, newest first:
        // the reply in row 0 and the plain comment in row 1, each label a fixed prefix then the
        // content.
        sServer.call(other, "feed/comment/add", "feedId", post, "content", "多少钱", "id", mine);

        ReceiveGoodCommentActivity screen = open(ReceiveGoodCommentActivity.class,
                () -> ReceiveGoodCommentActivity.start(mApp, false));
        RecyclerView list = list(screen);
        TestEnv.waitUntil(() -> adapter(list).getData().size() == 2);
        assertEquals("回复了你 多少钱", text(row(list, 0), R.id.tv_comment));
        assertEquals("评论了你 哪里买的", text(row(list, 1), R.id.tv_comment));
        row(list, 1).findViewById(R.id.ll_post_des).performClick();
        TestEnv.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(PostDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTapOnADeletedPostSaysSoAndReloads() {
        String me = signIn();
        String post = post(me, "", "马上删");
        // A throwaway user likes the post, giving the likes screen exactly one row.
        sServer.call(newUser(), "feed/favour/add", "feedId", post, "feedUid", SpUtils.getUserId());

        ReceiveGoodActivity screen = open(ReceiveGoodActivity.class, () -> ReceiveGoodActivity.start(mApp, false));
        RecyclerView list = list(screen);
        TestEnv.waitUntil(() -> adapter(list).getData().size() == 1);
        // The post is deleted only after the row has loaded, so the row is still shown and the tap
        // has to find out from the server that it is gone.
        sServer.call(me, "feed/del", "feedId", post);
        row(list, 0).findViewById(R.id.ll_post_des).performClick();
        TestEnv.waitUntil(() -> "该动态已删除".equals(lastToast()));
        // No detail screen may start for the deleted post; the toast is the whole response.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void newFollowersFollowBackAndUnfollow() {
        String me = signIn();
        String other = newUser();
        String otherId = userId(other);
        sServer.call(other, "fans/fansAct", "toUserId", SpUtils.getUserId(), "type", "1");

        NewAddFocusActivity screen = open(NewAddFocusActivity.class, () -> NewAddFocusActivity.start(mApp, false));
        RecyclerView list = list(screen);
        TestEnv.waitUntil(() -> adapter(list).getData().size() == 1);
        // Follow and unfollow are two views in the same row toggled by visibility; the test keeps
        // these references, so it relies on the row updating in place rather than being rebound to
        // other views.
        View follow = row(list, 0).findViewById(R.id.tv_focus);
        View unfollow = row(list, 0).findViewById(R.id.tv_cancel_focus);
        assertEquals(View.VISIBLE, follow.getVisibility());

        follow.performClick();
        TestEnv.waitUntil(() -> unfollow.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, follow.getVisibility());
        // following returns the raw response text, so contains matches the id anywhere in it
        // rather than a parsed field.
        assertTrue(following(me).contains(otherId));

        unfollow.performClick();
        TestEnv.waitUntil(() -> follow.getVisibility() == View.VISIBLE);
        assertFalse(following(me).contains(otherId));
    }

    // ---------------------------------------------------------------- my posts, collected, liked

    @Test
    public void myPostsLikeCollectAndComment() {
        String me = signIn();
        String post = post(me, "保养", "换了机油");

        MyPushActivity screen = open(MyPushActivity.class, () -> MyPushActivity.start(mApp, false));
        RecyclerView list = list(screen);
        TestEnv.waitUntil(() -> adapter(list).getData().size() == 1);

        // Liking and collecting one's own post should each show 1 on the row, and the server's
        // detail must report both flags as done.
        row(list, 0).findViewById(R.id.tv_zan).performClick();
        TestEnv.waitUntil(() -> "1".equals(text(row(list, 0), R.id.tv_zan)));
        row(list, 0).findViewById(R.id.tv_store).performClick();
        TestEnv.waitUntil(() -> "1".equals(text(row(list, 0), R.id.tv_store)));
        JsonObject detail = data(sServer.call(me, "feed/getDetail", "feedId", post)).getAsJsonObject();
        assertTrue(detail.get("favourDone").getAsBoolean());
        assertTrue(detail.get("collectDone").getAsBoolean());

        row(list, 0).findViewById(R.id.tv_speak).performClick();
        TestEnv.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void collectedPostsOpenAndUncollect() {
        String me = signIn();
        String other = newUser();
        String post = post(other, "", "高速服务区推荐");
        sServer.call(me, "feed/collect/add", "feedId", post, "feedUid", userId(other));

        MyStoreActivity screen = open(MyStoreActivity.class, () -> MyStoreActivity.start(mApp, false));
        RecyclerView list = list(screen);
        TestEnv.waitUntil(() -> adapter(list).getData().size() == 1);
        row(list, 0).performClick();
        TestEnv.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(PostDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Uncollecting keeps the row on screen with its count at 0, while the server's collected
        // list becomes empty.
        row(list, 0).findViewById(R.id.tv_store).performClick();
        TestEnv.waitUntil(() -> "0".equals(text(row(list, 0), R.id.tv_store)));
        assertEquals(0, data(sServer.call(me, "feed/collect/getMyList")).getAsJsonArray().size());
    }

    @Test
    public void likedPostsOpenThePostOnce() {
        String me = signIn();
        String other = newUser();
        String post = post(other, "", "夜里跑车注意安全");
        sServer.call(me, "feed/favour/add", "feedId", post, "feedUid", userId(other));

        MyGoodActivity screen = open(MyGoodActivity.class, () -> MyGoodActivity.start(mApp, false));
        RecyclerView list = list(screen);
        TestEnv.waitUntil(() -> adapter(list).getData().size() == 1);
        row(list, 0).performClick();
        TestEnv.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // After the first start, extra time lets any second start from the same tap appear; the
        // final assertNull requires that there was only one.
        TestEnv.settle(300);
        assertEquals(PostDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- fans, following, visitors

    @Test
    public void fansFollowBackFollowingUnfollowRemovesVisitorsListed() {
        String me = signIn();
        String a = newUser();
        String b = newUser();
        // A follows me and b only visits my home page, so a appears only among the fans and b only
        // among the visitors.
        sServer.call(a, "fans/fansAct", "toUserId", SpUtils.getUserId(), "type", "1");
        sServer.call(b, "user/getHomeUserInfo", "homeUserId", SpUtils.getUserId());

        MyFansActivity fans = open(MyFansActivity.class, () -> MyFansActivity.start(mApp, false));
        RecyclerView fanList = list(fans);
        TestEnv.waitUntil(() -> adapter(fanList).getData().size() == 1);
        TextView follow = row(fanList, 0).findViewById(R.id.tv_focus);
        // The button reads as follow before the tap and must switch to the cancel label once the
        // server accepts it.
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        TestEnv.waitUntil(() -> "取消关注".equals(follow.getText().toString()));
        assertTrue(following(me).contains(userId(a)));

        MyFocusPersonActivity focus = open(MyFocusPersonActivity.class, () -> MyFocusPersonActivity.start(mApp, false));
        RecyclerView focusList = list(focus);
        TestEnv.waitUntil(() -> adapter(focusList).getData().size() == 1);
        // On the following screen the same button id unfollows, and the row leaves the list
        // instead of changing its label.
        row(focusList, 0).findViewById(R.id.tv_focus).performClick();
        TestEnv.waitUntil(() -> adapter(focusList).getData().isEmpty());
        assertFalse(following(me).contains(userId(a)));

        MyGuestAtivity guests = open(MyGuestAtivity.class, () -> MyGuestAtivity.start(mApp, false));
        RecyclerView guestList = list(guests);
        TestEnv.waitUntil(() -> adapter(guestList).getData().size() == 1);
        assertEquals(name(b), text(row(guestList, 0), R.id.tv_title));
    }

    // ---------------------------------------------------------------- feedback, settings, about

    @Test
    public void feedbackIsSentOnlyWithText() {
        String me = signIn();
        FeedbackActivity screen = open(FeedbackActivity.class, () -> FeedbackActivity.start(mApp, false));
        View send = screen.findViewById(R.id.tv_right_des);
        EditText text = screen.findViewById(R.id.et_feedback);
        // performClick runs the click listener even on a disabled view, so this tap checks the
        // toast asked for when the text is empty.
        assertFalse(send.isEnabled());
        send.performClick();
        assertEquals("请输入反馈内容", lastToast());

        text.setText("夜间模式太亮");
        assertTrue(send.isEnabled());
        TestEnv.settle(700);
        send.performClick();
        TestEnv.waitUntil(screen::isFinishing);
        assertEquals("感谢您的反馈", lastToast());
        // A fresh user has only the welcome and this feedback's reply among helper messages, so
        // the last element of the first page of 10 is the reply to this text.
        JsonArray helper = data(sServer.call(me, "message/getUserMessage", "page", "1", "count", "10", "messageType", "1"))
                .getAsJsonArray();
        assertTrue(helper.get(helper.size() - 1).getAsJsonObject().get("assistantContent").getAsString().contains("夜间模式太亮"));
    }

    @Test
    public void settingsClearTheCacheAndOpenThePrivacyPage() throws Exception {
        signIn();
        // Glide keeps the folders of the first test's application otherwise
        Glide.tearDown();
        SettingActivity screen = open(SettingActivity.class, () -> SettingActivity.start(mApp, false));
        // A file inside Glide's disk cache folder under the app cache directory; the cache clear
        // must delete it.
        File glide = new File(mApp.getCacheDir(), "image_manager_disk_cache");
        glide.mkdirs();
        File cached = new File(glide, "x.0");
        assertTrue(cached.createNewFile());

        screen.findViewById(R.id.rl_clear_cache).performClick();
        TestEnv.waitUntil(() -> !cached.exists());
        assertEquals("清除完成", lastToast());

        screen.findViewById(R.id.rl_bbs).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The privacy row opens WebActivity on a url ending with privacy_user.html.
        assertTrue(web.getStringExtra("url").endsWith("privacy_user.html"));
    }

    @Test
    public void aboutShowsTheVersionName() {
        AboutUsActivity screen = open(AboutUsActivity.class, () -> AboutUsActivity.start(mApp, false));
        // The version label must read V1.0.0.
        assertEquals("V1.0.0", text(screen, R.id.tv_version));
    }

    // ---------------------------------------------------------------- the list bases: paging, empty, errors

    @Test
    public void messageListLoadsTheNextPageOnScroll() {
        signIn();
        String me = SpUtils.getUserId();
        // Twelve followers make one full page of 10 and a second page of 2.
        for (int i = 0; i < 12; i++) {
            sServer.call(newUser(), "fans/fansAct", "toUserId", me, "type", "1");
        }
        NewAddFocusActivity screen = open(NewAddFocusActivity.class, () -> NewAddFocusActivity.start(mApp, false));
        RecyclerView list = list(screen);
        TestEnv.waitUntil(() -> adapter(list).getData().size() == 10);
        list.scrollToPosition(adapter(list).getItemCount() - 1);
        // Scrolling to the last row should load the second page, 10 + 2 = 12; the pause and the
        // check after it confirm that no further page is appended twice.
        TestEnv.waitUntil(() -> adapter(list).getData().size() == 12);
        TestEnv.settle(300);
        assertEquals(12, adapter(list).getData().size());
    }

    @Test
    public void helperPullDownPutsOlderMessagesAbove() {
        String me = signIn();
        // With the welcome, this user has 11 helper messages. The first load shows the newest 10,
        // the feedback replies with the tenth at position 9. Pulling down then adds the one older
        // page above: the welcome at position 0, pushing the first feedback to position 1, 11 in
        // all.
        for (int i = 1; i <= 10; i++) {
            sServer.call(me, "feedback/addFeedback", "content", "第" + i + "条");
        }
        HelperActivity helper = open(HelperActivity.class, () -> HelperActivity.start(mApp, false));
        RecyclerView list = list(helper);
        TestEnv.waitUntil(() -> adapter(list).getData().size() == 10);
        assertTrue(message(list, 9).assistantContent.endsWith("第10条"));

        pull(helper.findViewById(R.id.refresh_layout));
        TestEnv.waitUntil(() -> adapter(list).getData().size() == 11);
        assertEquals("欢迎加入", message(list, 0).assistantTitle);
        assertTrue(message(list, 1).assistantContent.endsWith("第1条"));
        // Once the older page is exhausted, the screen reports that everything has loaded.
        assertEquals("已加载了全部,暂无数据", lastToast());
    }

    @Test
    public void emptyListsShowTheirPlaceholders() {
        signIn();
        MyFansActivity fans = open(MyFansActivity.class, () -> MyFansActivity.start(mApp, false));
        // The placeholder view appears only after the empty response, so its presence is polled
        // for. The fans and following screens use different placeholder strings.
        TestEnv.waitUntil(() -> fans.findViewById(R.id.tv_error_des) != null);
        assertEquals(mApp.getString(R.string.placeholder_no_data), text(fans, R.id.tv_error_des));

        MyFocusPersonActivity focus = open(MyFocusPersonActivity.class, () -> MyFocusPersonActivity.start(mApp, false));
        TestEnv.waitUntil(() -> focus.findViewById(R.id.tv_error_des) != null);
        assertEquals(mApp.getString(R.string.placeholder_no_focus), text(focus, R.id.tv_error_des));
    }

    @Test
    public void postListPagesByTheLastPostsId() {
        String me = signIn();
        for (int i = 0; i < 12; i++) {
            post(me, "", "第" + i + "条");
        }
        MyPushActivity screen = open(MyPushActivity.class, () -> MyPushActivity.start(mApp, false));
        RecyclerView list = list(screen);
        TestEnv.waitUntil(() -> adapter(list).getData().size() == 10);
        // Post lists page by the last post's id and not by page number, but the counts follow the
        // same 10 then 12 pattern.
        list.scrollToPosition(adapter(list).getItemCount() - 1);
        TestEnv.waitUntil(() -> adapter(list).getData().size() == 12);
        TestEnv.settle(300);
        assertEquals(12, adapter(list).getData().size());
    }

    @Test
    public void aRejectedTokenShowsTheLoadFailureAndRetryReloads() {
        signIn();
        // Only the SpUtils token is spoiled; CommonSingleton keeps the one signIn set. The
        // server's rejection must show the load failure placeholder, the retry button and a start
        // of LoginActivity.
        SpUtils.setToken("expired");
        ReceiveGoodActivity screen = open(ReceiveGoodActivity.class, () -> ReceiveGoodActivity.start(mApp, false));
        TestEnv.waitUntil(() -> screen.findViewById(R.id.tv_error_des) != null);
        assertEquals(mApp.getString(R.string.placeholder_load_fail), text(screen, R.id.tv_error_des));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.retry_textView).getVisibility());
        assertEquals(LoginActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());

        // Signing in again gives a fresh user with no likes, so retry must turn the failure into
        // the no-data placeholder.
        signIn();
        screen.findViewById(R.id.retry_textView).performClick();
        TestEnv.waitUntil(() -> mApp.getString(R.string.placeholder_no_data).equals(text(screen, R.id.tv_error_des)));
    }

    // ---------------------------------------------------------------- helpers

    /** Signs in a new user as LoginActivity stores it; returns the token. */
    private String signIn() {
        // Both the SpUtils values and the CommonSingleton fields are set; changing only one later,
        // as the rejected-token test does, leaves the two out of step.
        String token = newUser();
        String id = userId(token);
        SpUtils.setToken(token);
        SpUtils.setUserId(id);
        SpUtils.setLogin(true);
        CommonSingleton.getInstance().token = token;
        CommonSingleton.getInstance().userId = id;
        return token;
    }

    private static String newUser() {
        // A fixed prefix plus a four-digit counter: sPhone 1 gives "13708000001". Past 9999 the
        // counter widens and the number gets longer.
        return sServer.login(String.format("1370800%04d", ++sPhone));
    }

    private static String userId(String token) {
        return info(token).get("userId").getAsString();
    }

    private static String name(String token) {
        return info(token).get("name").getAsString();
    }

    private static JsonObject info(String token) {
        // Reads the userInfo object inside the data of the user/getUserInfo response for that
        // token.
        return data(sServer.call(token, "user/getUserInfo")).getAsJsonObject().getAsJsonObject("userInfo");
    }

    private static String following(String token) {
        // Returns page 1 of up to 50 followed users as raw JSON text, not parsed; callers test it
        // with contains.
        return sServer.call(token, "fans/getFocusUser", "page", "1", "rows", "50");
    }

    private static String post(String token, String title, String content) {
        sServer.call(token, "feed/add", "title", title, "content", content, "images", "", "communityId", "");
        // feed/add returns no id here, so the id is read back as fid of the first entry in
        // feed/getMyList, which relies on that list putting the newest post first.
        return data(sServer.call(token, "feed/getMyList")).getAsJsonArray().get(0).getAsJsonObject().get("fid").getAsString();
    }

    private static com.google.gson.JsonElement data(String json) {
        // Returns the data member of a response envelope; the caller decides whether it is an
        // object or an array.
        return new JsonParser().parse(json).getAsJsonObject().get("data");
    }

    /** Runs the screen's own start() from the application context and launches what it started. */
    private <T extends Activity> T open(Class<T> type, Runnable start) {
        // The screen's start is called with the application context, so its intent is taken from
        // the application's shadow, checked against type, then launched through TestEnv.
        start.run();
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = TestEnv.launch(intent);
        TestEnv.settle(50);
        return activity;
    }

    /** The root view of the tab the main screen shows. */
    private static View shownTab(MainActivity main) {
        // Only a visible fragment placed in fl_content counts as the shown tab; when none is found
        // the test fails with an AssertionError instead of returning null.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getId() == R.id.fl_content) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab shown");
    }

    /** A finger pulling the list down from its top and letting go. */
    private static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // The first move must go past the touch slop for the layout to treat it as a drag: with a
        // slop of 16, y = 20 + 16 + 1 = 37.
        float y = 20 + ViewConfiguration.get(layout.getContext()).getScaledTouchSlop() + 1;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y, 0));
        // The second move drags 600 more pixels, then the finger lifts at the same point, so the
        // layout sees a complete pull and release.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, y + 600, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + 600, 0));
    }

    private static MessageBean message(RecyclerView list, int position) {
        // The cast holds only for lists whose adapter data are MessageBean, such as the helper
        // list.
        return (MessageBean) adapter(list).getData().get(position);
    }

    private static RecyclerView list(Activity activity) {
        // Every list screen tested here puts its RecyclerView under the same rv_order_list id.
        return activity.findViewById(R.id.rv_order_list);
    }

    private static BaseQuickAdapter<?, ?> adapter(RecyclerView list) {
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }

    /** The laid-out row of a data position (these lists have no header). */
    private static View row(RecyclerView list, int position) {
        // A short settle first, so rows bound by the latest data change exist. A row that is not
        // laid out gives null, and the assertion names its position.
        TestEnv.settle(20);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String lastToast() {
        // Returns null when no toast has been shown, otherwise the text of tv_toast in the toast's
        // custom view; a toast without that view would fail here.
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
        return text.getText().toString();
    }
}
