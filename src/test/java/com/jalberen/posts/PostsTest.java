/*
 * Exercises the app's square channels, post detail, reply thread, own-posts list, report screen
 * and user profiles under Robolectric against one shared BackendServer, and checks each UI action
 * both on screen and through direct server calls. Each test seeds other users, posts and comments
 * straight through sServer.call, then signs in a fresh user by writing its token and id into
 * SpUtils before launching an activity. Helpers read BaseQuickAdapter data and public bean fields
 * by reflection, poll with TestEnv.waitUntil for asynchronous loads, and follow started activities
 * with next. TOKENS maps every user signed in by signIn to its token, so later server checks can
 * act as that user.
 */
package com.jalberen.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalberen.R;
import com.jalberen.TestEnv;
import com.jalberen.activity.FeedBackPostActivity;
import com.jalberen.activity.LoginActivity;
import com.jalberen.activity.MainActivity;
import com.jalberen.activity.MyPushActivity;
import com.jalberen.activity.PostChatReplyLisActivity;
import com.jalberen.activity.PostDetailActivity;
import com.jalberen.activity.QuanDetailActivity;
import com.jalberen.activity.TAInfoActivity;
import com.jalberen.bean.CommonListItemBean;
import com.jalberen.fragment.SquareFragment;
import com.jalberen.fragment.square.CirclesFragment;
import com.jalberen.fragment.square.FocusFragment;
import com.jalberen.fragment.square.LatestFragment;
import com.jalberen.server.BackendServer;
import com.jalberen.utils.SpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/** The square's posts: the Focus channel, circles, post detail, comments, deleting, blocking, reporting, profiles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PostsTest {

    /**
     * Seeds the phone counter from nanoTime modulo 10,000,000, so a run's numbers start from a
     * time-dependent point rather than always from zero; newPhone increments it for every new
     * user.
     */
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 10000000));
    /**
     * Set once in startServer and used by every test and helper for logins and direct API calls.
     */
    private static BackendServer sServer;

    /**
     * Runs once before any test, because every test and most helpers call sServer.
     */
    @BeforeClass
    public static void startServer() {
        sServer = TestEnv.server();
    }

    // ------------------------------------------------------------------ Focus channel

    @Test
    public void focusChannelFollowsSuggestionsAndThenShowsTheirPosts() {
        // Gives the server ten posting users, so the suggestion list and the further batch asked
        // for below have users to draw on.
        for (int i = 0; i < 10; i++) {
            String token = sServer.login(newPhone());
            addPost(token, "推荐" + i, "");
        }
        // Signing in before launching means the channel loads as this user, which is what makes
        // the follow buttons act instead of asking for a login.
        String me = signIn();
        MainActivity main = launchMain();
        FocusFragment focus = channel(main, "关注", FocusFragment.class);
        View root = focus.getView();
        RecyclerView suggestions = root.findViewById(R.id.rv_recyclerview);
        // Suggestions load asynchronously; waiting on the adapter's data size keeps the next
        // assertion from running against an empty list.
        TestEnv.waitUntil(() -> adapterSize(suggestions) > 0);
        // ll_focus being visible marks the suggestions state, as opposed to the post feed checked
        // at the end.
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_focus).getVisibility());

        // follow the first suggestion: its button turns into the followed label
        String firstId = (String) field(itemAt(suggestions, 0), "userId");
        // The row view is captured once and polled below, so the wait depends on position 0
        // staying bound to this view.
        View row = row(suggestions, 0);
        row.findViewById(R.id.tv_focus).performClick();
        // The follow request completes asynchronously, so the test waits for the label swap first
        // and then checks the server.
        TestEnv.waitUntil(() -> row.findViewById(R.id.tv_alread_focus).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row.findViewById(R.id.tv_focus).getVisibility());
        // following() asks fans/getFocusUser directly, so this confirms the follow independently
        // of what the row shows.
        assertTrue(following(me).contains(firstId));

        // "换一批" brings other users
        Set<String> before = suggestedIds(suggestions);
        // The wait only needs the set of ids to change; the loop after it asks for more, that no
        // id of the new batch was in the old one.
        root.findViewById(R.id.tv_change_data).performClick();
        TestEnv.waitUntil(() -> !suggestedIds(suggestions).equals(before));
        Set<String> batch = suggestedIds(suggestions);
        for (String id : batch) {
            assertFalse(before.contains(id));
        }

        // "全部关注" follows the whole batch
        root.findViewById(R.id.tv_focus_all).performClick();
        // Only row 0 is polled as the sign that the follow-all request finished; the server check
        // two lines below covers the whole batch.
        TestEnv.waitUntil(() -> row(suggestions, 0).findViewById(R.id.tv_alread_focus).getVisibility() == View.VISIBLE);
        // lastToast reads the tv_toast text of the most recent toast, so this is the message the
        // follow-all click produced.
        assertEquals("全部关注成功", lastToast());
        assertTrue(following(me).containsAll(batch));

        // a pull now shows the followed users' posts instead of the suggestions
        RecyclerView feed = root.findViewById(R.id.rv_order_list);
        // autoRefresh on the SmartRefreshLayout stands in for a user's pull; with followed users
        // in place the reload shows their posts.
        pull(root);
        TestEnv.waitUntil(() -> adapterSize(feed) > 0);
        assertEquals(View.GONE, root.findViewById(R.id.ll_focus).getVisibility());
        assertEquals(View.VISIBLE, feed.getVisibility());
        Set<String> authors = new HashSet<>();
        // Collects the uid of every loaded post; the wait above ensures at least one, so
        // containsAll is not passed vacuously.
        for (int i = 0; i < adapterSize(feed); i++) {
            authors.add((String) field(itemAt(feed, i), "uid"));
        }
        assertTrue(following(me).containsAll(authors));
    }

    @Test
    public void signedOutTheFocusChannelSuggestsUsersAndFollowingAsksToSignIn() {
        // Another user exists for the suggestions, but only the agreement flag is stored here and
        // no token, so the app runs signed out.
        sServer.login(newPhone());
        SpUtils.setAgreement(true);
        MainActivity main = launchMain();
        FocusFragment focus = channel(main, "关注", FocusFragment.class);
        RecyclerView suggestions = focus.getView().findViewById(R.id.rv_recyclerview);
        TestEnv.waitUntil(() -> adapterSize(suggestions) > 0);
        assertEquals(View.VISIBLE, focus.getView().findViewById(R.id.ll_focus).getVisibility());
        row(suggestions, 0).findViewById(R.id.tv_focus).performClick();
        // Tapping follow while signed out starts LoginActivity; getNextStartedActivity consumes
        // that intent, so the second check sees a fresh start from the follow-all button.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        focus.getView().findViewById(R.id.tv_focus_all).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ circles

    @Test
    public void circleOpensFromTheCircleListWithItsPostsAndIsFollowedAndUnfollowed() {
        // The seeded post sits in community "3", so that circle's post list has at least this one
        // entry.
        String other = sServer.login(newPhone());
        addPost(other, "圈子里的帖子", "3");
        String me = signIn();
        MainActivity main = launchMain();
        CirclesFragment circles = channel(main, "圈子", CirclesFragment.class);
        RecyclerView list = circles.getView().findViewById(R.id.rv_order_list);
        TestEnv.waitUntil(() -> adapterSize(list) > 0);
        // Scans every item for the one whose nested t bean has communityId "3"; items with a null
        // t are skipped and the last match wins.
        int position = -1;
        for (int i = 0; i < adapterSize(list); i++) {
            Object community = field(itemAt(list, i), "t");
            if (community != null && "3".equals(field(community, "communityId"))) {
                position = i;
            }
        }
        row(list, position).performClick();
        // The row click starts the circle screen asynchronously; TestEnv.follow then launches the
        // started intent.
        TestEnv.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        QuanDetailActivity quan = TestEnv.follow(main);
        // The test expects the server to name community "3" "路况分享".
        assertEquals("路况分享", text(quan, R.id.tv_quan_name));
        RecyclerView posts = quan.findViewById(R.id.rv_order_list);
        TestEnv.waitUntil(() -> adapterSize(posts) > 0);
        assertEquals("圈子里的帖子", field(itemAt(posts, 0), "title"));

        TextView focus = quan.findViewById(R.id.tv_focus);
        assertEquals("关注", focus.getText().toString());
        focus.performClick();
        TestEnv.waitUntil(() -> "取消关注".equals(focus.getText().toString()));
        // Membership is checked by a substring match on the raw community/getUserCommunity answer
        // rather than by parsing it.
        assertTrue(sServer.call(token(me), "community/getUserCommunity").contains("\"communityId\":\"3\""));
        // Lets pending work run for 650 ms before the second tap on the same button.
        TestEnv.settle(650);
        focus.performClick();
        TestEnv.waitUntil(() -> "关注".equals(focus.getText().toString()));
        assertFalse(sServer.call(token(me), "community/getUserCommunity").contains("\"communityId\":\"3\""));
    }

    // ------------------------------------------------------------------ post detail, reply thread

    @Test
    public void postDetailTakesACommentAndAReplyFollowsTheAuthorAndOpensAProfile() {
        // Three users take part: the post's author, a commenter who comments through the API, and
        // the signed-in viewer.
        String author = sServer.login(newPhone());
        String authorId = userId(author);
        String fid = addPost(author, "详情帖子", "");
        String commenter = sServer.login(newPhone());
        String commenterId = userId(commenter);
        // An empty id makes this a top-level comment, the same form topComment uses; both feedUid
        // and toUid are the author.
        sServer.call(commenter, "feed/comment/add", "feedId", fid, "feedUid", authorId, "toUid", authorId, "content", "第一条评论", "id", "");
        String me = signIn();
        MainActivity main = launchMain();
        // openFromList also checks that the detail received the same fid in its CommonListItemBean
        // extra.
        PostDetailActivity detail = openFromList(main, channelList(main, "最新", LatestFragment.class), fid);
        assertEquals("详情帖子", text(detail, R.id.tv_title));
        // The viewer is not the author, so no delete icon; the own-post test checks the opposite
        // case.
        assertEquals(View.GONE, detail.findViewById(R.id.iv_delete).getVisibility());
        RecyclerView comments = detail.findViewById(R.id.rv_order_list);
        // Exactly one comment, the commenter's, before the viewer adds one.
        TestEnv.waitUntil(() -> adapterSize(comments) == 1);

        // a comment on the post, from the bottom bar
        detail.findViewById(R.id.tbd_view).findViewById(R.id.tv_speak).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_keyboard).getVisibility());
        send(detail, "楼主说得对");
        TestEnv.waitUntil(() -> adapterSize(comments) == 2);
        assertEquals("评论成功", lastToast());

        // a reply to the other user's comment, by tapping its text
        int theirs = indexOf(comments, "fromUid", commenterId);
        row(comments, theirs).findViewById(R.id.tv_content).performClick();
        // The hint becomes "@" plus the commenter's name, which marks the comment as the reply
        // target.
        assertEquals("@" + field(itemAt(comments, theirs), "fromUidName"),
                ((EditText) detail.findViewById(R.id.et_comment_content)).getHint().toString());
        TestEnv.settle(650);
        send(detail, "回复你");
        // Polls until that comment's nested commentFeedPNList holds a reply; the index is looked
        // up again on each poll because the list may reload.
        TestEnv.waitUntil(() -> field(itemAt(comments, indexOf(comments, "fromUid", commenterId)), "commentFeedPNList") != null
                && !((List<?>) field(itemAt(comments, indexOf(comments, "fromUid", commenterId)), "commentFeedPNList")).isEmpty());
        // Lists the replies under the commenter's comment (p0CommentId); the first entry must be
        // the viewer's reply, addressed to the commenter.
        JsonObject reply = data(sServer.call(token(me), "feed/comment/getDetailList", "feedId", fid, "feedUid", authorId,
                "p0CommentId", (String) field(itemAt(comments, theirs), "id"), "pnCommentId", "")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("回复你", reply.get("content").getAsString());
        assertEquals(commenterId, reply.get("toUid").getAsString());
        assertEquals(me, reply.get("fromUid").getAsString());

        // follow and unfollow the author
        detail.findViewById(R.id.tv_focus).performClick();
        // The follow button swaps with tv_alread_focus; tapping the followed label unfollows, and
        // each step is then confirmed on the server.
        TestEnv.waitUntil(() -> detail.findViewById(R.id.tv_alread_focus).getVisibility() == View.VISIBLE);
        assertTrue(following(me).contains(authorId));
        detail.findViewById(R.id.tv_alread_focus).performClick();
        TestEnv.waitUntil(() -> detail.findViewById(R.id.tv_focus).getVisibility() == View.VISIBLE);
        assertFalse(following(me).contains(authorId));

        // a commenter's avatar opens that user's profile
        row(comments, indexOf(comments, "fromUid", commenterId)).findViewById(R.id.iv_head_icon).performClick();
        TAInfoActivity profile = next(detail);
        assertEquals(field(itemAt(comments, indexOf(comments, "fromUid", commenterId)), "fromUidName"), text(profile, R.id.title_textView));
    }

    @Test
    public void aNameInAReplyLineOpensThatProfileWhileTheRestOfTheLineStartsAReply() {
        String author = sServer.login(newPhone());
        String authorId = userId(author);
        String fid = addPost(author, "名字可点", "");
        // topComment returns the id of the first top-level comment, which here is the author's
        // only comment.
        String top = topComment(author, fid, authorId, "楼主的评论");
        String replier = sServer.login(newPhone());
        String replierId = userId(replier);
        // Passing the top comment's id as id hangs this reply under it instead of making a new
        // top-level comment.
        sServer.call(replier, "feed/comment/add", "feedId", fid, "feedUid", authorId, "toUid", authorId, "content", "一条很长的回复内容", "id", top);
        signIn();
        // The detail is launched directly with detailIntent instead of being opened from a list.
        PostDetailActivity detail = TestEnv.launch(detailIntent(fid));
        RecyclerView comments = detail.findViewById(R.id.rv_order_list);
        TestEnv.waitUntil(() -> adapterSize(comments) == 1);
        // tv_first_line shows the first reply as one line that starts with the replier's name and
        // ends with the reply's text.
        TextView line = row(comments, 0).findViewById(R.id.tv_first_line);
        EditText box = detail.findViewById(R.id.et_comment_content);
        // The hint is kept so the test can show that tapping the name does not change the reply
        // target.
        CharSequence hint = box.getHint();

        // the replier's name, at the start of the line
        tap(line, 0);
        TAInfoActivity profile = next(detail);
        // The profile is opened for the replier, passed as the userId extra.
        assertEquals(replierId, profile.getIntent().getExtras().getString("userId"));
        assertEquals(hint, box.getHint());

        // the reply's text, at the end of the line
        TestEnv.settle(650);
        // The last character belongs to the reply's text, so this tap targets the reply: the hint
        // names its author and the input row opens.
        tap(line, line.getText().length() - 1);
        assertEquals("@" + field(((List<?>) field(itemAt(comments, 0), "commentFeedPNList")).get(0), "fromUidName"), box.getHint().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_keyboard).getVisibility());
    }

    @Test
    public void replyThreadListsTheRepliesAndTakesRepliesToTheCommentAndToAReply() {
        String author = sServer.login(newPhone());
        String authorId = userId(author);
        String fid = addPost(author, "楼中楼", "");
        String top = topComment(author, fid, authorId, "楼主自己的评论");
        String replier = sServer.login(newPhone());
        String replierId = userId(replier);
        for (int i = 1; i <= 3; i++) {
            // Three replies from one user under the author's top comment.
            sServer.call(replier, "feed/comment/add", "feedId", fid, "feedUid", authorId, "toUid", authorId, "content", "回复" + i, "id", top);
        }
        String me = signIn();
        PostDetailActivity detail = TestEnv.launch(detailIntent(fid));
        RecyclerView comments = detail.findViewById(R.id.rv_order_list);
        TestEnv.waitUntil(() -> adapterSize(comments) == 1);
        TextView more = row(comments, 0).findViewById(R.id.tv_more);
        // The link text is asserted verbatim; the thread it opens then lists all three replies.
        assertEquals("查看1条回复>", more.getText().toString());
        more.performClick();
        PostChatReplyLisActivity thread = next(detail);
        RecyclerView replies = thread.findViewById(R.id.rv_order_list);
        TestEnv.waitUntil(() -> adapterSize(replies) == 3);
        assertEquals("3条回复", text(thread, R.id.action_bar_title));

        // a reply to the top comment
        send(thread, "我也说一句");
        TestEnv.waitUntil(() -> adapterSize(replies) == 4);
        // a reply to one reply, by tapping its text
        row(replies, 1).findViewById(R.id.tv_content).performClick();
        assertEquals("@" + field(itemAt(replies, 1), "fromUidName"), ((EditText) thread.findViewById(R.id.et_comment_content)).getHint().toString());
        TestEnv.settle(650);
        send(thread, "回复第二条");
        TestEnv.waitUntil(() -> adapterSize(replies) == 5);

        // Reads the thread back from the server; picking indices 3 and 4 relies on the list being
        // in posting order, three seeded replies then the two sent here.
        JsonArray all = data(sServer.call(token(me), "feed/comment/getDetailList", "feedId", fid, "feedUid", authorId,
                "p0CommentId", top, "pnCommentId", "")).getAsJsonArray();
        JsonObject toComment = all.get(3).getAsJsonObject();
        assertEquals("我也说一句", toComment.get("content").getAsString());
        // A reply to the top comment carries that comment's id as pid and the post author as
        // toUid.
        assertEquals(top, toComment.get("pid").getAsString());
        assertEquals(authorId, toComment.get("toUid").getAsString());
        JsonObject toReply = all.get(4).getAsJsonObject();
        // A reply to a reply carries the replied-to entry's id as pid and that entry's author, the
        // replier, as toUid.
        assertEquals(all.get(1).getAsJsonObject().get("id").getAsString(), toReply.get("pid").getAsString());
        assertEquals(replierId, toReply.get("toUid").getAsString());
    }

    // ------------------------------------------------------------------ delete one's own post

    @Test
    public void ownPostsAreDeletedAfterConfirmingFromMyPostsAndFromTheirDetail() {
        String me = signIn();
        // token(me) works here because signIn stored the pair in TOKENS.
        String first = addPost(token(me), "第一条", "");
        String second = addPost(token(me), "第二条", "");
        MyPushActivity mine = TestEnv.launch(new Intent(RuntimeEnvironment.getApplication(), MyPushActivity.class));
        RecyclerView list = mine.findViewById(R.id.rv_order_list);
        // Both posts must be listed before deleting; row 0 holds the later post, so the list is
        // newest first.
        TestEnv.waitUntil(() -> adapterSize(list) == 2);

        // cancel keeps the post, confirm deletes it
        row(list, 0).findViewById(R.id.iv_delete).performClick();
        // confirmDialog waits for the ConfirmDialog fragment and taps the given button; cancel
        // must leave both posts.
        confirmDialog(mine, R.id.tv_cancel);
        TestEnv.settle(300);
        assertEquals(2, adapterSize(list));
        // Lets pending work run for 650 ms before the same delete icon is tapped again.
        TestEnv.settle(650);
        row(list, 0).findViewById(R.id.iv_delete).performClick();
        confirmDialog(mine, R.id.tv_confirm);
        TestEnv.waitUntil(() -> adapterSize(list) == 1);
        assertEquals(first, field(itemAt(list, 0), "fid"));
        // The server answers feed/getDetail with code 10012 for a deleted post, which is what
        // code() extracts here.
        assertEquals(10012, code(sServer.call(token(me), "feed/getDetail", "feedId", second)));

        // the detail of one's own post offers delete and no follow
        PostDetailActivity detail = openFromList(mine, list, first);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_delete).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_focus).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_alread_focus).getVisibility());
        detail.findViewById(R.id.iv_delete).performClick();
        confirmDialog(detail, R.id.tv_confirm);
        // Deleting from the detail closes the screen, and the server then reports this post as
        // deleted too.
        TestEnv.waitUntil(detail::isFinishing);
        assertEquals(10012, code(sServer.call(token(me), "feed/getDetail", "feedId", first)));
    }

    // ------------------------------------------------------------------ the "more" popup, report

    @Test
    public void blockingTheAuthorFromThePostClosesItAndTheirPostsLeaveTheLatestList() {
        String other = sServer.login(newPhone());
        String otherId = userId(other);
        String fid = addPost(other, "会被屏蔽的帖子", "");
        String me = signIn();
        MainActivity main = launchMain();
        RecyclerView latest = channelList(main, "最新", LatestFragment.class);
        PostDetailActivity detail = openFromList(main, latest, fid);
        // iv_right_icon opens the "more" popup; popupView finds entries in the latest popup
        // window.
        detail.findViewById(R.id.iv_right_icon).performClick();
        popupView(R.id.tv_forbid).performClick();
        TestEnv.waitUntil(detail::isFinishing);
        assertEquals("拉黑成功", lastToast());
        // isBlack on the home-user info is the server's record of the block.
        assertTrue(data(sServer.call(token(me), "user/getHomeUserInfo", "homeUserId", otherId)).getAsJsonObject().get("isBlack").getAsBoolean());
        // The latest list must reload without any of the blocked user's posts; requiring it to be
        // non-empty keeps an empty moment from passing.
        TestEnv.waitUntil(() -> indexOf(latest, "uid", otherId) < 0 && adapterSize(latest) > 0);
    }

    @Test
    public void popupSharesAndReportsWithTheChosenReason() {
        String other = sServer.login(newPhone());
        String fid = addPost(other, "要举报的帖子", "");
        String me = signIn();
        PostDetailActivity detail = TestEnv.launch(detailIntent(fid));
        detail.findViewById(R.id.iv_right_icon).performClick();
        popupView(R.id.tv_share).performClick();
        // Sharing shows a dialog fragment tagged "ShareDialog".
        TestEnv.waitUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("ShareDialog") != null);
        TestEnv.settle(650);
        detail.findViewById(R.id.iv_right_icon).performClick();
        popupView(R.id.feedback_post).performClick();
        FeedBackPostActivity report = next(detail);
        RecyclerView reasons = report.findViewById(R.id.items_recyclerView);
        // Reasons come from R.array.array_report, one row per entry.
        String[] all = report.getResources().getStringArray(R.array.array_report);
        assertEquals(all.length, adapterSize(reasons));
        TextView submit = report.findViewById(R.id.tv_right_des);
        // Submit stays disabled until a reason is tapped.
        assertFalse(submit.isEnabled());
        row(reasons, 1).performClick();
        assertTrue(submit.isEnabled());
        submit.performClick();
        TestEnv.waitUntil(report::isFinishing);
        assertEquals("举报成功", lastToast());
        // The server's type-1 messages for the reporter must contain the chosen reason's text,
        // all[1].
        assertTrue(sServer.call(token(me), "message/getUserMessage", "messageType", "1", "page", "1", "count", "10").contains(all[1]));
    }

    @Test
    public void onesOwnPostCannotBeBlockedOrReported() {
        // The viewer is the author, so both popup actions are refused with a toast.
        String me = signIn();
        String fid = addPost(token(me), "自己的帖子", "");
        PostDetailActivity detail = TestEnv.launch(detailIntent(fid));
        detail.findViewById(R.id.iv_right_icon).performClick();
        popupView(R.id.tv_forbid).performClick();
        assertEquals("自己不能屏蔽自己", lastToast());
        TestEnv.settle(650);
        detail.findViewById(R.id.iv_right_icon).performClick();
        popupView(R.id.feedback_post).performClick();
        assertEquals("自己不能举报自己", lastToast());
        TestEnv.settle(300);
        assertFalse(detail.isFinishing());
        // No activity started: the report screen did not open and the detail stayed.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ like, collect

    @Test
    public void likesAndCollectsFromTheListTheDetailAndTheProfileShowTheirCounts() {
        String other = sServer.login(newPhone());
        String otherId = userId(other);
        String fid = addPost(other, "点赞收藏", "");
        String me = signIn();
        MainActivity main = launchMain();
        RecyclerView latest = channelList(main, "最新", LatestFragment.class);
        // The post must be in the latest list before its row is used.
        TestEnv.waitUntil(() -> indexOf(latest, "fid", fid) >= 0);
        View row = row(latest, indexOf(latest, "fid", fid));
        TextView zan = row.findViewById(R.id.tv_zan);
        TextView store = row.findViewById(R.id.tv_store);
        zan.performClick();
        // The counts are shown as plain text, so "1" means the like took effect.
        TestEnv.waitUntil(() -> "1".equals(zan.getText().toString()));
        store.performClick();
        TestEnv.waitUntil(() -> "1".equals(store.getText().toString()));
        // detail(me, ...) turns the user id into its token through TOKENS.
        assertEquals("1", detail(me, fid).get("favourCount").getAsString());
        assertEquals("1", detail(me, fid).get("collectCount").getAsString());

        // the detail takes both back
        PostDetailActivity detail = openFromList(main, latest, fid);
        View bar = detail.findViewById(R.id.tbd_view);
        TextView detailZan = bar.findViewById(R.id.tv_zan);
        TextView detailStore = bar.findViewById(R.id.tv_store);
        // The detail starts with the like count made in the list.
        assertEquals("1", detailZan.getText().toString());
        detailZan.performClick();
        TestEnv.waitUntil(() -> "0".equals(detailZan.getText().toString()));
        detailStore.performClick();
        TestEnv.waitUntil(() -> "0".equals(detailStore.getText().toString()));
        // favourDone and collectDone are the viewer's own like and collect flags, false after both
        // are undone.
        assertFalse(detail(me, fid).get("favourDone").getAsBoolean());
        assertFalse(detail(me, fid).get("collectDone").getAsBoolean());

        // the author's profile likes it again
        detail.findViewById(R.id.iv_head_icon).performClick();
        TAInfoActivity profile = next(detail);
        RecyclerView posts = profile.findViewById(R.id.rv_order_list);
        TestEnv.waitUntil(() -> indexOf(posts, "fid", fid) >= 0);
        // The profile's own list row takes the like again; favourDone then turns true on the
        // server.
        TextView profileZan = row(posts, indexOf(posts, "fid", fid)).findViewById(R.id.tv_zan);
        profileZan.performClick();
        TestEnv.waitUntil(() -> "1".equals(profileZan.getText().toString()));
        assertTrue(detail(me, fid).get("favourDone").getAsBoolean());
        // The profile list holds only this author's posts.
        assertEquals(otherId, field(itemAt(posts, 0), "uid"));
    }

    // ------------------------------------------------------------------ another user's profile

    @Test
    public void profileShowsTheUsersPostsAndFollowsBlocksAndUnblocks() {
        String other = sServer.login(newPhone());
        String otherId = userId(other);
        addPost(other, "他的第一条", "");
        String fid = addPost(other, "他的第二条", "");
        String me = signIn();
        PostDetailActivity detail = TestEnv.launch(detailIntent(fid));
        detail.findViewById(R.id.iv_head_icon).performClick();
        TAInfoActivity profile = next(detail);
        // The expected name comes from the server's myInfo for that user.
        String name = data(sServer.call(token(me), "user/getHomeUserInfo", "homeUserId", otherId)).getAsJsonObject()
                .getAsJsonObject("myInfo").get("name").getAsString();
        assertEquals(name, text(profile, R.id.title_textView));
        assertEquals(name, text(profile, R.id.name_textView));
        RecyclerView posts = profile.findViewById(R.id.rv_order_list);
        TestEnv.waitUntil(() -> adapterSize(posts) == 2);
        // Another user's posts offer no delete icon.
        assertEquals(View.GONE, row(posts, 0).findViewById(R.id.iv_delete).getVisibility());

        // follow, then unfollow
        TextView focus = profile.findViewById(R.id.ta_info_view).findViewById(R.id.tv_focus);
        assertEquals("关注", focus.getText().toString());
        focus.performClick();
        TestEnv.waitUntil(() -> "取消关注".equals(focus.getText().toString()));
        assertTrue(following(me).contains(otherId));
        TestEnv.settle(650);
        focus.performClick();
        TestEnv.waitUntil(() -> "关注".equals(focus.getText().toString()));
        assertFalse(following(me).contains(otherId));

        // block, then unblock from the other popup
        profile.findViewById(R.id.iv_right_icon).performClick();
        popupView(R.id.tv_forbid).performClick();
        // The same tv_forbid entry toggles: "屏蔽成功" after blocking, "取消屏蔽成功" after unblocking, each
        // confirmed by isBlack.
        TestEnv.waitUntil(() -> "屏蔽成功".equals(lastToast()));
        assertTrue(isBlocked(me, otherId));
        TestEnv.settle(650);
        profile.findViewById(R.id.iv_right_icon).performClick();
        popupView(R.id.tv_forbid).performClick();
        TestEnv.waitUntil(() -> "取消屏蔽成功".equals(lastToast()));
        assertFalse(isBlocked(me, otherId));

        profile.findViewById(R.id.person_center_call_service_textView).performClick();
        assertEquals(profile.getString(R.string.todo), lastToast());
    }

    // ------------------------------------------------------------------ the 10012 answer

    @Test
    public void aPostDeletedMeanwhileIsToldAndLeavesTheListInsteadOfOpening() {
        String other = sServer.login(newPhone());
        String fid = addPost(other, "马上删除", "");
        signIn();
        MainActivity main = launchMain();
        RecyclerView latest = channelList(main, "最新", LatestFragment.class);
        TestEnv.waitUntil(() -> indexOf(latest, "fid", fid) >= 0);
        // The post is deleted through the server after the list has loaded, so the row is still
        // shown.
        sServer.call(other, "feed/del", "feedId", fid);
        row(latest, indexOf(latest, "fid", fid)).performClick();
        // Tapping it drops it from the list with a toast and starts no activity; the list must not
        // be empty afterwards.
        TestEnv.waitUntil(() -> indexOf(latest, "fid", fid) < 0 && adapterSize(latest) > 0);
        assertEquals("该动态已删除", lastToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ helpers

    private static final Map<String, String> TOKENS = new HashMap<>();

    /**
     * Launches MainActivity through TestEnv.launch; any sign-in must be stored before this call.
     */
    private static MainActivity launchMain() {
        return TestEnv.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** The list of a square channel, once it has loaded. */
    private static RecyclerView channelList(MainActivity main, String title, Class<? extends Fragment> type) {
        // Selects the channel first, then waits until its list has at least one item.
        RecyclerView list = channel(main, title, type).getView().findViewById(R.id.rv_order_list);
        TestEnv.waitUntil(() -> adapterSize(list) > 0);
        return list;
    }

    /** Taps the row of a post in a list and follows into the post's detail. */
    private static PostDetailActivity openFromList(Activity host, RecyclerView list, String fid) {
        // Waits for the post in the list, taps its row, and checks that the fid reached the detail
        // in its bean extra.
        TestEnv.waitUntil(() -> indexOf(list, "fid", fid) >= 0);
        row(list, indexOf(list, "fid", fid)).performClick();
        PostDetailActivity detail = next(host);
        assertEquals(fid, ((CommonListItemBean) detail.getIntent().getExtras().getSerializable("commonListItemBean")).fid);
        return detail;
    }

    /** What the feed lists hand the detail: the post as feed/getDetail answers it. */
    private static Intent detailIntent(String fid) {
        // Turns feed/getDetail's answer for the signed-in user from SpUtils into the bean a list
        // passes, so signIn must have run first.
        CommonListItemBean bean = new com.google.gson.Gson().fromJson(detail(token(SpUtils.getUserId()), fid), CommonListItemBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class);
        // isShowKeyboard is set to false, so the detail opens without its input row.
        intent.putExtra("isShowKeyboard", false);
        intent.putExtra("commonListItemBean", bean);
        return intent;
    }

    private static JsonObject detail(String tokenOrUser, String fid) {
        // Accepts a user id stored by signIn or a raw token: a known id is swapped for its token,
        // anything else is sent as a token.
        String token = TOKENS.containsKey(tokenOrUser) ? TOKENS.get(tokenOrUser) : tokenOrUser;
        return data(sServer.call(token, "feed/getDetail", "feedId", fid)).getAsJsonObject();
    }

    private static String topComment(String token, String fid, String feedUid, String content) {
        // An empty id makes a top-level comment; the id is then read back as the first entry of
        // feed/comment/getList, which in these tests is the only one.
        sServer.call(token, "feed/comment/add", "feedId", fid, "feedUid", feedUid, "toUid", feedUid, "content", content, "id", "");
        return data(sServer.call(token, "feed/comment/getList", "feedId", fid, "feedUid", feedUid, "commentId", ""))
                .getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString();
    }

    private static boolean isBlocked(String me, String other) {
        // Reads isBlack from user/getHomeUserInfo as the viewer sees the other user.
        return data(sServer.call(token(me), "user/getHomeUserInfo", "homeUserId", other)).getAsJsonObject().get("isBlack").getAsBoolean();
    }

    /** Touches a text view (down, up) over the character at the given offset. */
    private static void tap(TextView view, int offset) {
        // Needs a laid-out TextView, since getLayout supplies the character positions.
        android.text.Layout layout = view.getLayout();
        int lineNo = layout.getLineForOffset(offset);
        // x is the glyph's left edge plus one pixel so the touch lands inside it; y is the line's
        // middle, e.g. padding 8, top 0, bottom 40 gives 28.
        float x = view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset) + 1;
        float y = view.getTotalPaddingTop() + (layout.getLineTop(lineNo) + layout.getLineBottom(lineNo)) / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // Down and up share one down time and the up comes 50 ms later, so the view sees a single
        // short tap.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        TestEnv.settle(100);
    }

    /** Types into the comment box and taps send. */
    private static void send(Activity activity, String content) {
        ((EditText) activity.findViewById(R.id.et_comment_content)).setText(content);
        // Text is set directly and send tapped; the reply target is whatever the last tap on a
        // comment chose.
        activity.findViewById(R.id.tv_comment_send).performClick();
    }

    /** The activity the given one starts next, once it has started one, launched. */
    private static <T extends Activity> T next(Activity from) {
        // Waits for a started intent without consuming it, then TestEnv.follow launches it, typed
        // by the caller.
        TestEnv.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return TestEnv.follow(from);
    }

    private static void confirmDialog(FragmentActivity host, int button) {
        // Both the fragment and its view must exist, since the button is found inside that view.
        TestEnv.waitUntil(() -> host.getSupportFragmentManager().findFragmentByTag("ConfirmDialog") != null
                && host.getSupportFragmentManager().findFragmentByTag("ConfirmDialog").getView() != null);
        host.getSupportFragmentManager().findFragmentByTag("ConfirmDialog").getView().findViewById(button).performClick();
    }

    private static View popupView(int id) {
        // Takes the latest popup window the application shadow recorded and requires it to be
        // showing before looking for the entry.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    private static int indexOf(RecyclerView list, String fieldName, String value) {
        // Linear scan over the adapter data comparing one public field; returns -1 when nothing
        // matches. value must not be null.
        for (int i = 0; i < adapterSize(list); i++) {
            if (value.equals(field(itemAt(list, i), fieldName))) {
                return i;
            }
        }
        return -1;
    }

    private static int code(String answer) {
        // Reads only the code field, without requiring 0 as data() does.
        return new JsonParser().parse(answer).getAsJsonObject().get("code").getAsInt();
    }

    private static String newPhone() {
        // "139" plus eight digits; modulo 100,000,000 keeps the counter within eight, e.g. 1234567
        // gives "13901234567".
        return "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000);
    }

    /** Signs a new user in as the app keeps a sign-in, and returns the user's id. */
    private static String signIn() {
        // Logs a fresh user in and stores token, id, login and agreement in SpUtils, as the app's
        // own sign-in does.
        String token = sServer.login(newPhone());
        String id = userId(token);
        SpUtils.setAgreement(true);
        SpUtils.setToken(token);
        SpUtils.setUserId(id);
        SpUtils.setLogin(true);
        // Records the pair so token() and detail() can act as this user later.
        TOKENS.put(id, token);
        return id;
    }

    private static String token(String userId) {
        // Returns null for users not signed in through signIn.
        return TOKENS.get(userId);
    }

    private static String userId(String token) {
        // Asks user/getUserInfo for the id that belongs to the token.
        return data(sServer.call(token, "user/getUserInfo")).getAsJsonObject().getAsJsonObject("userInfo").get("userId").getAsString();
    }

    /** Posts as the token's user and returns the new post's id. */
    private static String addPost(String token, String title, String communityId) {
        sServer.call(token, "feed/add", "title", title, "content", title + "的内容", "images", "", "communityId", communityId);
        // Reads the first entry of getMyList as the new post, which relies on that list being
        // newest first.
        return data(sServer.call(token, "feed/getMyList")).getAsJsonArray().get(0).getAsJsonObject().get("fid").getAsString();
    }

    private static Set<String> following(String userId) {
        Set<String> ids = new HashSet<>();
        // Only the first page, up to 100 followed users, is read.
        for (JsonElement e : data(sServer.call(token(userId), "fans/getFocusUser", "page", "1", "rows", "100")).getAsJsonArray()) {
            ids.add(e.getAsJsonObject().get("userId").getAsString());
        }
        return ids;
    }

    private static JsonElement data(String answer) {
        JsonObject json = new JsonParser().parse(answer).getAsJsonObject();
        // Fails with the whole answer as message unless code is 0, so callers only ever see data
        // from successful calls.
        assertEquals(answer, 0, json.get("code").getAsInt());
        return json.get("data");
    }

    /** Taps a channel's title on the square's indicator and returns that channel's fragment. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T channel(FragmentActivity main, String title, Class<T> type) {
        // The channel's fragment must already exist with a view before its title is tapped.
        TestEnv.waitUntil(() -> find(main, type) != null && find(main, type).getView() != null);
        View indicator = find(main, SquareFragment.class).getView().findViewById(R.id.magic_indicator);
        // Indicator titles may appear later than the fragment, so the title is waited for too.
        TestEnv.waitUntil(() -> viewWithText(indicator, title) != null);
        viewWithText(indicator, title).performClick();
        // Gives the switch 100 ms before the fragment is looked up again.
        TestEnv.settle(100);
        return (T) find(main, type);
    }

    private static View viewWithText(View view, String text) {
        // Depth-first search of the view tree for a TextView whose text equals the title; null if
        // none matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Fragment find(FragmentActivity main, Class<?> type) {
        // Looks through top-level fragments, and one level down inside SquareFragment only, where
        // the channel fragments live.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
            if (f instanceof SquareFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(child)) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    private static void pull(View root) {
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) root.findViewById(R.id.refresh_layout)).autoRefresh();
    }

    private static int adapterSize(RecyclerView list) {
        // Reads the adapter's data list rather than views, so items are counted even before rows
        // are laid out.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private static Object itemAt(RecyclerView list, int position) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(position);
    }

    private static Set<String> suggestedIds(RecyclerView list) {
        // Collects the userId of every suggestion so batches can be compared as sets.
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < adapterSize(list); i++) {
            ids.add((String) field(itemAt(list, i), "userId"));
        }
        return ids;
    }

    /** The row view of a data position (after the adapter's headers), laid out. */
    private static View row(RecyclerView list, int position) {
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();
        // Adapter positions include header views, so one header makes data position 0 adapter
        // position 1.
        int layoutPosition = position + adapter.getHeaderLayoutCount();
        // Waits until the RecyclerView has bound a holder for that position.
        TestEnv.waitUntil(() -> list.findViewHolderForAdapterPosition(layoutPosition) != null);
        return list.findViewHolderForAdapterPosition(layoutPosition).itemView;
    }

    private static Object field(Object bean, String name) {
        try {
            // getField only sees public fields, inherited ones included; any reflection failure
            // becomes an AssertionError.
            java.lang.reflect.Field f = bean.getClass().getField(name);
            return f.get(bean);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity activity, int id) {
        // Reads a TextView's text as a String.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown; otherwise the text of the toast's tv_toast
        // view.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}
