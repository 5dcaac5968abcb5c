package com.jalberen.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stands in for the app's own backend, the API behind the base URL of ApiServiceFactory, which is
 * not served to us: every ApiService endpoint a caller uses, with its state in memory. Answers have
 * the shape of the beans in com.jalberen.bean (field names as those beans declare them; code 0 is
 * success, 10008 a missing or unknown token, 10012 a deleted post). What no user action creates
 * (circles, cities, platforms, the radio catalogue, the current version, ads, helper texts) comes
 * from data.json beside this file. Not thread-safe: BackendServer calls it under one lock.
 */
final class BackendApi {

    static final int SUCCESS = 0;
    static final int FAIL = 10001;
    static final int TOKEN_INVALID = 10008;
    static final int FEED_DELETED = 10012;
    private static final int PAGE = 10;
    private static final int HOT_BATCH = 6;

    /** An answer other than success; BackendServer turns it into {code, msg}. */
    static final class ApiException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int mCode;

        ApiException(int code, String msg) {
            super(msg);
            mCode = code;
        }
    }

    /** One request: its form and query fields, its headers and the user its token names. */
    static final class Call {
        final Map<String, String> mParams;
        final Map<String, String> mHeaders;
        final User mUser;
        final String mToken;

        Call(Map<String, String> params, Map<String, String> headers, User user, String token) {
            mParams = params;
            mHeaders = headers;
            mUser = user;
            mToken = token;
        }

        String p(String name) {
            String v = mParams.get(name);
            return v == null ? "" : v.trim();
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        User me() {
            if (mUser == null) {
                throw new ApiException(TOKEN_INVALID, "登录已失效，请重新登录");
            }
            return mUser;
        }
    }

    private interface Endpoint {
        Object handle(Call c);
    }

    static final class User {
        String mId;
        String mPhone = "";
        String mName = "";
        String mGender = "0";
        String mBirthDay = "";
        String mCityId = "";
        String mPhotoUrl = "";
        String mPlatformId = "";
        String mImei = "";
        String mBrand = "";
        String mOsVersion = "";
        String mAppVersion = "";
        final LinkedHashMap<String, Long> mFollowing = new LinkedHashMap<>();
        final LinkedHashMap<String, Long> mVisitors = new LinkedHashMap<>();
        final Set<String> mBlocked = new HashSet<>();
    }

    static final class Post {
        String mId;
        String mUid;
        String mTitle;
        String mContent;
        String mImages;
        String mCommunityId;
        long mCreated;
        boolean mDeleted;
        int mShares;
        final LinkedHashMap<String, Long> mFavours = new LinkedHashMap<>();
        final LinkedHashMap<String, Long> mCollects = new LinkedHashMap<>();
    }

    /** A post comment (target "feed:ID") or radio comment (target "album:ID"); root is the top comment. */
    static final class Comment {
        String mId;
        String mTarget;
        String mRoot;
        String mParent;
        String mFromUid;
        String mToUid;
        String mContent;
        long mCreated;
    }

    /** Types as the app asks for them: 1 helper, 2 comments and replies, 3 new followers, 4 likes. */
    static final class Message {
        String mId;
        String mToUid;
        String mType;
        String mFromUid = "";
        String mFeedId = "";
        String mCommentId = "";
        String mCommentContent = "";
        String mCommentType = "";
        String mTitle = "";
        String mContent = "";
        String mUrl = "";
        String mTail = "";
        long mCreated;
        boolean mRead;
    }

    private final JsonObject mData;
    private final String mBaseUrl;
    private final Random mRandom = new Random();
    private final Map<String, Endpoint> mRoutes = new HashMap<>();
    private final Map<String, String> mSmsCodes = new HashMap<>();
    private final Map<String, String> mTokens = new HashMap<>();
    private final Map<String, User> mUsers = new LinkedHashMap<>();
    private final Map<String, User> mUsersByLogin = new HashMap<>();
    private final Map<String, Post> mPosts = new LinkedHashMap<>();
    private final Map<String, Comment> mComments = new LinkedHashMap<>();
    private final List<Message> mMessages = new ArrayList<>();
    private final Map<String, LinkedHashMap<String, Long>> mCircleFans = new HashMap<>();
    private final Map<String, LinkedHashMap<String, Long>> mStoredAlbums = new HashMap<>();
    private final Map<String, List<String>> mRecommendBatches = new HashMap<>();
    private final Map<String, String[]> mStsKeys = new HashMap<>();
    private final List<Map<String, String>> mReports = new ArrayList<>();
    private final List<Map<String, String>> mFeedbacks = new ArrayList<>();
    private final Map<String, Map<String, String>> mDevices = new LinkedHashMap<>();
    private long mNextId = 1;
    private long mLastTime;

    BackendApi(JsonObject data, String baseUrl) {
        mData = data;
        mBaseUrl = baseUrl;
        accounts();
        square();
        messages();
        appConfig();
        radio();
    }

    boolean has(String path) {
        return mRoutes.containsKey(path);
    }

    /** Runs the endpoint at path (one that has() knows) and returns its data, or null for none. */
    Object handle(String path, Map<String, String> params, Map<String, String> headers) {
        Endpoint endpoint = mRoutes.get(path);
        String token = headers.get("token");
        User user = token == null ? null : mUsers.get(mTokens.get(token));
        return endpoint.handle(new Call(params, headers, user, token));
    }

    // ---------------------------------------------------------------- accounts

    private void accounts() {
        mRoutes.put("user/generateCode", c -> {
            String phone = c.p("phone");
            if (!phone.matches("1\\d{10}")) {
                throw new ApiException(FAIL, "请输入正确的手机号");
            }
            mSmsCodes.put(phone, String.format(Locale.US, "%04d", mRandom.nextInt(10000)));
            return null;
        });
        mRoutes.put("user/login", c -> {
            String phone = c.p("phone");
            String code = mSmsCodes.get(phone);
            if (code == null || !code.equals(c.p("code"))) {
                throw new ApiException(FAIL, "验证码错误");
            }
            mSmsCodes.remove(phone);
            User user = loginUser("phone:" + phone, c);
            user.mPhone = phone;
            return loginAnswer(user);
        });
        mRoutes.put("user/wxLogin", c -> {
            // Without WeChat's servers the code the WeChat app hands back is itself the account key.
            if (c.p("code").isEmpty()) {
                throw new ApiException(FAIL, "微信授权失败");
            }
            // WeChat issues a new, single-use code on every authorization. The real exchange maps
            // each code to a stable openid, but here each distinct code keys its own account. So
            // loginUser finds no match for a repeat WeChat login by the same person and creates
            // another user.
            return loginAnswer(loginUser("wx:" + c.p("code"), c));
        });
        mRoutes.put("user/qqLogin", c -> {
            // Unlike a real QQ login, the accessToken is only required to be non-empty and is
            // never checked with QQ. The openId alone picks the account, and QQ keeps it the same
            // for one user within one app.
            if (c.p("accessToken").isEmpty() || c.p("openId").isEmpty()) {
                throw new ApiException(FAIL, "QQ授权失败");
            }
            return loginAnswer(loginUser("qq:" + c.p("openId"), c));
        });
        mRoutes.put("user/getUserInfo", c -> obj("token", c.mToken, "userInfo", userInfo(c.me(), c.mToken)));
        mRoutes.put("user/getHomeUserInfo", c -> {
            User home = user(c.p("homeUserId"));
            User viewer = c.mUser;
            if (viewer != null && viewer != home) {
                home.mVisitors.remove(viewer.mId);
                home.mVisitors.put(viewer.mId, now());
            }
            return obj("myInfo", userInfo(home, null),
                    "isFix", viewer != null && viewer.mFollowing.containsKey(home.mId),
                    "isBlack", viewer != null && viewer.mBlocked.contains(home.mId));
        });
        mRoutes.put("user/updateUserInfo", c -> {
            // The app sends "" for every field it leaves as it is; the others are checked before any is kept.
            User me = c.me();
            if (c.p("name").length() > 10) {
                throw new ApiException(FAIL, "昵称不能超过10个字");
            }
            if (!c.p("gender").isEmpty() && !c.p("gender").equals("1") && !c.p("gender").equals("2")) {
                throw new ApiException(FAIL, "性别有误");
            }
            if (!c.p("platform").isEmpty() && platformName(c.p("platform")).isEmpty()) {
                throw new ApiException(FAIL, "平台不存在");
            }
            if (!c.p("birthDay").isEmpty()) {
                zodiac(c.p("birthDay"));
            }
            if (!c.p("cityId").isEmpty() && cityName(c.p("cityId")).isEmpty()) {
                throw new ApiException(FAIL, "城市不存在");
            }
            me.mName = c.p("name").isEmpty() ? me.mName : c.p("name");
            me.mGender = c.p("gender").isEmpty() ? me.mGender : c.p("gender");
            me.mPlatformId = c.p("platform").isEmpty() ? me.mPlatformId : c.p("platform");
            me.mBirthDay = c.p("birthDay").isEmpty() ? me.mBirthDay : c.p("birthDay");
            me.mCityId = c.p("cityId").isEmpty() ? me.mCityId : c.p("cityId");
            me.mPhotoUrl = c.p("photoUrl").isEmpty() ? me.mPhotoUrl : c.p("photoUrl");
            return null;
        });
        mRoutes.put("user/blackUser", c -> {
            User me = c.me();
            User other = user(c.p("blackUserId"));
            if (other == me) {
                throw new ApiException(FAIL, "不能屏蔽自己");
            }
            if ("1".equals(c.p("blackType"))) {
                me.mBlocked.add(other.mId);
            } else {
                me.mBlocked.remove(other.mId);
            }
            return null;
        });
        mRoutes.put("city/get/cityInfoList", c -> {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : mData.getAsJsonArray("provinces")) {
                JsonObject p = e.getAsJsonObject();
                List<Object> cities = new ArrayList<>();
                for (JsonElement city : p.getAsJsonArray("cities")) {
                    JsonArray a = city.getAsJsonArray();
                    cities.add(obj("cityId", a.get(0).getAsString(), "cityName", a.get(1).getAsString()));
                }
                list.add(obj("provinceId", s(p, "provinceId"), "provinceName", s(p, "provinceName"), "cityInfoList", cities));
            }
            return list;
        });
        mRoutes.put("platform/getAllPlatform", c -> {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : mData.getAsJsonArray("platforms")) {
                JsonObject p = e.getAsJsonObject();
                list.add(obj("id", s(p, "id"), "platformName", s(p, "platformName"), "createDate", "", "updateDate", ""));
            }
            return list;
        });
    }

    private User loginUser(String key, Call c) {
        User user = mUsersByLogin.get(key);
        if (user == null) {
            user = new User();
            user.mId = String.valueOf(10000 + mUsers.size() + 1);
            user.mName = "车友" + key.substring(Math.max(key.indexOf(':') + 1, key.length() - 4));
            mUsers.put(user.mId, user);
            mUsersByLogin.put(key, user);
            assistant(user.mId, "welcome", "");
        }
        user.mImei = header(c, "imei", user.mImei);
        user.mBrand = header(c, "mobelBrand", user.mBrand);
        user.mOsVersion = header(c, "sysVersion", user.mOsVersion);
        user.mAppVersion = header(c, "version", user.mAppVersion);
        return user;
    }

    private Object loginAnswer(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, user.mId);
        return obj("token", token, "userInfo", userInfo(user, token));
    }

    String login(String phone) {
        Map<String, String> none = new HashMap<>();
        handle("user/generateCode", map("phone", phone), none);
        @SuppressWarnings("unchecked")
        Map<String, Object> answer = (Map<String, Object>) handle("user/login", map("phone", phone, "code", mSmsCodes.get(phone)), none);
        return (String) answer.get("token");
    }

    String smsCode(String phone) {
        return mSmsCodes.get(phone);
    }

    // ---------------------------------------------------------------- the square

    private void square() {
        mRoutes.put("community/getAllCommunity", c -> {
            List<Object> recommended = new ArrayList<>();
            List<Object> followed = new ArrayList<>();
            for (JsonElement e : mData.getAsJsonArray("circles")) {
                JsonObject circle = e.getAsJsonObject();
                boolean fix = c.mUser != null && circleFans(s(circle, "id")).containsKey(c.mUser.mId);
                Map<String, Object> item = obj("communityId", s(circle, "id"), "communityName", s(circle, "name"),
                        "communityDesc", s(circle, "desc"), "communityAllFeeds", String.valueOf(circlePosts(s(circle, "id"), false)),
                        "communityewFeeds", String.valueOf(circlePosts(s(circle, "id"), true)),
                        "profileImage", abs(s(circle, "profileImage")), "backgroundImage", abs(s(circle, "backgroundImage")),
                        "isFix", fix);
                (fix ? followed : recommended).add(item);
            }
            return obj("recommendCommunity", recommended, "userCommunity", followed);
        });
        mRoutes.put("community/getCommunity", c -> circleDetail(circle(c.p("communityId")), c.mUser));
        mRoutes.put("community/getUserCommunity", c -> {
            User me = c.me();
            List<Object> list = new ArrayList<>();
            for (JsonElement e : mData.getAsJsonArray("circles")) {
                if (circleFans(s(e.getAsJsonObject(), "id")).containsKey(me.mId)) {
                    list.add(circleDetail(e.getAsJsonObject(), me));
                }
            }
            return list;
        });
        mRoutes.put("community/userCommunityAct", c -> {
            User me = c.me();
            LinkedHashMap<String, Long> fans = circleFans(s(circle(c.p("communityId")), "id"));
            if ("1".equals(c.p("type"))) {
                fans.put(me.mId, now());
            } else {
                fans.remove(me.mId);
            }
            return null;
        });
        mRoutes.put("feed/add", c -> {
            User me = c.me();
            if (c.p("title").isEmpty() && c.p("content").isEmpty() && c.p("images").isEmpty()) {
                throw new ApiException(FAIL, "请输入内容");
            }
            if (!c.p("communityId").isEmpty()) {
                circle(c.p("communityId"));
            }
            Post post = new Post();
            post.mId = nextId();
            post.mUid = me.mId;
            post.mTitle = c.p("title");
            post.mContent = c.p("content");
            post.mImages = c.p("images");
            post.mCommunityId = c.p("communityId");
            post.mCreated = now();
            mPosts.put(post.mId, post);
            return null;
        });
        mRoutes.put("feed/del", c -> {
            Post post = post(c.p("feedId"));
            if (!post.mUid.equals(c.me().mId)) {
                throw new ApiException(FAIL, "只能删除自己的动态");
            }
            post.mDeleted = true;
            return null;
        });
        mRoutes.put("feed/getDetail", c -> feedItem(post(c.p("feedId")), c.mUser));
        mRoutes.put("feed/newest/getList", c -> feedPage(newestFirst(mPosts.values()), c, true));
        mRoutes.put("feed/community/getList", c -> {
            String circleId = s(circle(c.p("communityId")), "id");
            List<Post> list = new ArrayList<>();
            for (Post post : newestFirst(mPosts.values())) {
                if (circleId.equals(post.mCommunityId)) {
                    list.add(post);
                }
            }
            return feedPage(list, c, true);
        });
        mRoutes.put("feed/getMyList", c -> {
            String uid = c.p("userId").isEmpty() ? c.me().mId : user(c.p("userId")).mId;
            List<Post> list = new ArrayList<>();
            for (Post post : newestFirst(mPosts.values())) {
                if (post.mUid.equals(uid)) {
                    list.add(post);
                }
            }
            return feedPage(list, c, false);
        });
        mRoutes.put("feed/focus/getMyList", c -> {
            User me = c.me();
            List<Post> list = new ArrayList<>();
            for (Post post : newestFirst(mPosts.values())) {
                if (me.mFollowing.containsKey(post.mUid)) {
                    list.add(post);
                }
            }
            return feedPage(list, c, true);
        });
        mRoutes.put("feed/collect/getMyList", c -> feedPage(actedOn(c.me(), false), c, false));
        mRoutes.put("feed/favour/getMyList", c -> feedPage(actedOn(c.me(), true), c, false));
        mRoutes.put("feed/getRecommendFeed", c -> {
            String batchId = c.p("batchId");
            List<String> order = mRecommendBatches.get(batchId);
            if (order == null) {
                // A new batch ranks the posts once; its pages then follow that order.
                List<Post> ranked = newestFirst(mPosts.values());
                Collections.sort(ranked, new Comparator<Post>() {
                    @Override
                    public int compare(Post a, Post b) {
                        return Integer.compare(score(b), score(a));
                    }
                });
                order = new ArrayList<>();
                for (Post post : ranked) {
                    order.add(post.mId);
                }
                batchId = nextId();
                mRecommendBatches.put(batchId, order);
            }
            List<Post> posts = new ArrayList<>();
            for (String id : order) {
                posts.add(mPosts.get(id));
            }
            List<Object> page = feedPage(posts, c, true);
            return obj("batchId", batchId, "count", page.size(), "recommendFeedList", page);
        });
        mRoutes.put("feed/favour/add", c -> feedAction(c, true, true));
        mRoutes.put("feed/favour/cancel", c -> feedAction(c, true, false));
        mRoutes.put("feed/collect/add", c -> feedAction(c, false, true));
        mRoutes.put("feed/collect/cancel", c -> feedAction(c, false, false));
        mRoutes.put("feed/comment/add", c -> addComment(c, "feed:" + post(c.p("feedId")).mId));
        mRoutes.put("feed/comment/getList", c -> topComments("feed:" + post(c.p("feedId")).mId, c.p("commentId")));
        mRoutes.put("feed/comment/getDetailList", c -> replies(c.p("p0CommentId"), c.p("pnCommentId")));
        mRoutes.put("fans/fansAct", c -> {
            follow(c.me(), user(c.p("toUserId")), "1".equals(c.p("type")));
            return null;
        });
        mRoutes.put("fans/batchFansAct", c -> {
            User me = c.me();
            for (String id : c.p("toUserIds").split(",")) {
                if (!id.trim().isEmpty()) {
                    follow(me, user(id.trim()), "1".equals(c.p("type")));
                }
            }
            return null;
        });
        mRoutes.put("fans/getFocusCount", c -> obj("count", String.valueOf(c.me().mFollowing.size())));
        mRoutes.put("fans/getFans", c -> {
            User me = c.me();
            LinkedHashMap<String, Long> fans = new LinkedHashMap<>();
            for (User u : mUsers.values()) {
                if (u.mFollowing.containsKey(me.mId)) {
                    fans.put(u.mId, u.mFollowing.get(me.mId));
                }
            }
            return userPage(byTime(fans), me, c);
        });
        mRoutes.put("fans/getFocusUser", c -> userPage(byTime(c.me().mFollowing), c.me(), c));
        mRoutes.put("fans/getVisitUser", c -> userPage(byTime(c.me().mVisitors), c.me(), c));
        mRoutes.put("fans/getHotUser", c -> {
            User me = c.mUser;
            List<User> hot = new ArrayList<>();
            for (User u : mUsers.values()) {
                if (me == null || (u != me && !me.mFollowing.containsKey(u.mId) && !me.mBlocked.contains(u.mId))) {
                    hot.add(u);
                }
            }
            Collections.sort(hot, new Comparator<User>() {
                @Override
                public int compare(User a, User b) {
                    int byFans = Integer.compare(fansOf(b), fansOf(a));
                    return byFans != 0 ? byFans : Integer.compare(postsOf(b), postsOf(a));
                }
            });
            int start = 0;
            try {
                start = Integer.parseInt(c.p("batchId"));
            } catch (NumberFormatException e) {
                start = 0;
            }
            if (start >= hot.size()) {
                start = 0;
            }
            List<Object> batch = new ArrayList<>();
            for (User u : hot.subList(start, Math.min(hot.size(), start + HOT_BATCH))) {
                batch.add(userItem(u, me));
            }
            int next = start + HOT_BATCH >= hot.size() ? 0 : start + HOT_BATCH;
            return obj("batchId", String.valueOf(next), "userInfoList", batch);
        });
        mRoutes.put("feedback/feedReport", c -> {
            User me = c.me();
            Post post = post(c.p("feedId"));
            if (c.p("reportReason").isEmpty()) {
                throw new ApiException(FAIL, "请选择举报原因");
            }
            mReports.add(map("userId", me.mId, "feedId", post.mId, "feedUid", post.mUid, "reportReason", c.p("reportReason")));
            assistant(me.mId, "report", c.p("reportReason"));
            return null;
        });
        mRoutes.put("feedback/addFeedback", c -> {
            User me = c.me();
            if (c.p("content").isEmpty()) {
                throw new ApiException(FAIL, "请输入反馈内容");
            }
            mFeedbacks.add(map("userId", me.mId, "content", c.p("content")));
            assistant(me.mId, "feedback", c.p("content"));
            return null;
        });
        mRoutes.put("share/shareFeed", c -> {
            Post post = post(c.p("feedId"));
            post.mShares++;
            String firstImage = post.mImages.isEmpty() ? "" : post.mImages.split(";")[0];
            // ShareDialog puts its own image host in front of photoUrl, so it gets the path only.
            String photoPath = firstImage.replaceFirst("^https?://[^/]+", "");
            return obj("feedId", post.mId, "feedUid", post.mUid, "title", post.mTitle, "content", shortText(post.mContent),
                    "shareFeedUrl", mBaseUrl + "share/feed?feedId=" + post.mId, "photoUrl", photoPath,
                    "shareSign", Integer.toHexString((post.mId + ":" + post.mShares).hashCode()));
        });
    }

    private Object circleDetail(JsonObject circle, User viewer) {
        String id = s(circle, "id");
        return obj("id", id, "communityId", id, "communityName", s(circle, "name"), "communityDesc", s(circle, "desc"),
                "communityAllFeeds", String.valueOf(circlePosts(id, false)),
                "communityewFeeds", String.valueOf(circlePosts(id, true)),
                "profileImage", abs(s(circle, "profileImage")), "backgroundImage", abs(s(circle, "backgroundImage")),
                "focusCount", String.valueOf(circleFans(id).size()),
                "isFix", viewer != null && circleFans(id).containsKey(viewer.mId),
                "userId", viewer == null ? "" : viewer.mId, "updateDate", "");
    }

    private int circlePosts(String circleId, boolean today) {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        int count = 0;
        for (Post post : mPosts.values()) {
            if (!post.mDeleted && circleId.equals(post.mCommunityId) && (!today || post.mCreated >= midnight.getTimeInMillis())) {
                count++;
            }
        }
        return count;
    }

    private LinkedHashMap<String, Long> circleFans(String circleId) {
        LinkedHashMap<String, Long> fans = mCircleFans.get(circleId);
        if (fans == null) {
            fans = new LinkedHashMap<>();
            mCircleFans.put(circleId, fans);
        }
        return fans;
    }

    private Object feedAction(Call c, boolean favour, boolean add) {
        User me = c.me();
        Post post = post(c.p("feedId"));
        LinkedHashMap<String, Long> who = favour ? post.mFavours : post.mCollects;
        if (add) {
            who.put(me.mId, now());
        } else {
            who.remove(me.mId);
        }
        if (favour) {
            removeMessages(post.mUid, "4", me.mId, post.mId);
            if (add) {
                message(post.mUid, "4", me.mId, post.mId, "", "", "");
            }
        }
        return obj("count", String.valueOf(who.size()));
    }

    /** Cursor lists of posts: the items after the one whose id is the cursor (feedId), ten at most. */
    private List<Object> feedPage(List<Post> ordered, Call c, boolean hideBlocked) {
        String cursor = c.p("feedId");
        int start = 0;
        if (!cursor.isEmpty()) {
            start = -1;
            for (int i = 0; i < ordered.size(); i++) {
                if (ordered.get(i).mId.equals(cursor)) {
                    start = i + 1;
                }
            }
            if (start < 0) {
                return new ArrayList<>();
            }
        }
        List<Object> page = new ArrayList<>();
        for (int i = start; i < ordered.size() && page.size() < PAGE; i++) {
            Post post = ordered.get(i);
            if (!post.mDeleted && !(hideBlocked && c.mUser != null && c.mUser.mBlocked.contains(post.mUid))) {
                page.add(feedItem(post, c.mUser));
            }
        }
        return page;
    }

    private List<Post> actedOn(User me, boolean favour) {
        List<Post> list = new ArrayList<>();
        for (Post post : mPosts.values()) {
            if ((favour ? post.mFavours : post.mCollects).containsKey(me.mId)) {
                list.add(post);
            }
        }
        Collections.sort(list, new Comparator<Post>() {
            @Override
            public int compare(Post a, Post b) {
                return Long.compare((favour ? b.mFavours : b.mCollects).get(me.mId), (favour ? a.mFavours : a.mCollects).get(me.mId));
            }
        });
        return list;
    }

    private Map<String, Object> feedItem(Post post, User viewer) {
        User author = mUsers.get(post.mUid);
        JsonObject circle = findCircle(post.mCommunityId);
        return obj("id", post.mId, "fid", post.mId, "uid", post.mUid, "uidName", author.mName, "uidPhotoUrl", author.mPhotoUrl,
                "platformName", platformName(author.mPlatformId), "title", post.mTitle, "content", post.mContent,
                "contentShort", shortText(post.mContent), "imagesExtand", post.mImages, "extand", false,
                "communityId", post.mCommunityId, "communityName", circle == null ? "" : s(circle, "name"),
                "createTimeDesc", timeDesc(post.mCreated),
                "favourCount", String.valueOf(post.mFavours.size()), "favourDone", viewer != null && post.mFavours.containsKey(viewer.mId),
                "collectCount", String.valueOf(post.mCollects.size()), "collectDone", viewer != null && post.mCollects.containsKey(viewer.mId),
                "commentCount", String.valueOf(commentsOn("feed:" + post.mId)),
                "isFix", viewer != null && viewer.mFollowing.containsKey(post.mUid));
    }

    private int score(Post post) {
        return post.mFavours.size() * 3 + post.mCollects.size() * 2 + commentsOn("feed:" + post.mId) * 2 + post.mShares;
    }

    // ---------------------------------------------------------------- comments (posts and radio albums)

    private Object addComment(Call c, String target) {
        User me = c.me();
        if (c.p("content").isEmpty()) {
            throw new ApiException(FAIL, "请输入内容");
        }
        Comment comment = new Comment();
        comment.mId = nextId();
        comment.mTarget = target;
        comment.mFromUid = me.mId;
        comment.mContent = c.p("content");
        comment.mCreated = now();
        Comment parent = c.p("id").isEmpty() ? null : mComments.get(c.p("id"));
        if (!c.p("id").isEmpty() && (parent == null || !parent.mTarget.equals(target))) {
            throw new ApiException(FAIL, "评论不存在");
        }
        if (parent == null) {
            comment.mRoot = comment.mId;
            comment.mParent = "";
            comment.mToUid = target.startsWith("feed:") ? mPosts.get(target.substring(5)).mUid : "";
        } else {
            comment.mRoot = parent.mRoot;
            comment.mParent = parent.mId;
            comment.mToUid = parent.mFromUid;
        }
        mComments.put(comment.mId, comment);
        if (target.startsWith("feed:")) {
            message(comment.mToUid, "2", me.mId, target.substring(5), comment.mId, comment.mContent, parent == null ? "0" : "1");
        }
        return null;
    }

    /** Top comments, newest first, ten after the one whose id is the cursor. */
    private List<Object> topComments(String target, String cursor) {
        List<Comment> tops = new ArrayList<>();
        for (Comment comment : mComments.values()) {
            if (comment.mTarget.equals(target) && comment.mRoot.equals(comment.mId)) {
                tops.add(0, comment);
            }
        }
        List<Object> page = new ArrayList<>();
        int total = commentsOn(target);
        for (Comment top : after(tops, cursor)) {
            List<Comment> replies = repliesOf(top.mId);
            List<Object> shown = new ArrayList<>();
            for (Comment reply : replies.subList(0, Math.min(2, replies.size()))) {
                shown.add(replyItem(reply));
            }
            Map<String, Object> item = commentFields(top);
            item.put("commentCount", String.valueOf(replies.size()));
            item.put("residualCount", String.valueOf(Math.max(0, replies.size() - shown.size())));
            item.put("commentPNMore", replies.size() > shown.size());
            item.put("commentFeedPNList", shown);
            item.put("feedCommentCount", String.valueOf(total));
            item.put("feedUid", top.mTarget.startsWith("feed:") ? mPosts.get(top.mTarget.substring(5)).mUid : "");
            page.add(item);
        }
        return page;
    }

    /** Replies under one top comment, oldest first, ten after the one whose id is the cursor. */
    private List<Object> replies(String rootId, String cursor) {
        Comment root = mComments.get(rootId);
        if (root == null) {
            throw new ApiException(FAIL, "评论不存在");
        }
        List<Object> page = new ArrayList<>();
        for (Comment reply : after(repliesOf(root.mId), cursor)) {
            page.add(replyItem(reply));
        }
        return page;
    }

    private List<Comment> after(List<Comment> ordered, String cursor) {
        int start = 0;
        if (!cursor.isEmpty()) {
            start = -1;
            for (int i = 0; i < ordered.size(); i++) {
                if (ordered.get(i).mId.equals(cursor)) {
                    start = i + 1;
                }
            }
            if (start < 0) {
                return new ArrayList<>();
            }
        }
        return ordered.subList(start, Math.min(ordered.size(), start + PAGE));
    }

    private List<Comment> repliesOf(String rootId) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : mComments.values()) {
            if (comment.mRoot.equals(rootId) && !comment.mId.equals(rootId)) {
                list.add(comment);
            }
        }
        return list;
    }

    private int commentsOn(String target) {
        int count = 0;
        for (Comment comment : mComments.values()) {
            if (comment.mTarget.equals(target)) {
                count++;
            }
        }
        return count;
    }

    private Map<String, Object> commentFields(Comment comment) {
        User from = mUsers.get(comment.mFromUid);
        return obj("id", comment.mId, "cid", comment.mRoot, "pid", comment.mParent, "content", comment.mContent,
                "feedId", comment.mTarget.substring(comment.mTarget.indexOf(':') + 1),
                "fromUid", from.mId, "fromUidName", from.mName, "fromUidPhotoUrl", from.mPhotoUrl,
                "fromUidPlatformName", platformName(from.mPlatformId),
                "createTimeDesc", timeDesc(comment.mCreated), "createTime", date(comment.mCreated), "updateTime", date(comment.mCreated));
    }

    private Map<String, Object> replyItem(Comment reply) {
        Map<String, Object> item = commentFields(reply);
        User to = mUsers.get(reply.mToUid);
        item.put("toUid", reply.mToUid);
        item.put("toUidName", to == null ? "" : to.mName);
        item.put("toUidPhotoUrl", to == null ? "" : to.mPhotoUrl);
        item.put("toUidPlatformName", to == null ? "" : platformName(to.mPlatformId));
        item.put("commentCount", String.valueOf(repliesTo(reply.mId)));
        item.put("favourCount", "0");
        item.put("favourDone", false);
        return item;
    }

    private int repliesTo(String commentId) {
        int count = 0;
        for (Comment comment : mComments.values()) {
            if (comment.mParent.equals(commentId)) {
                count++;
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- follows and user lists

    private void follow(User me, User other, boolean on) {
        if (other == me) {
            throw new ApiException(FAIL, "不能关注自己");
        }
        if (on && !me.mFollowing.containsKey(other.mId)) {
            me.mFollowing.put(other.mId, now());
            removeMessages(other.mId, "3", me.mId, "");
            message(other.mId, "3", me.mId, "", "", "", "");
        } else if (!on) {
            me.mFollowing.remove(other.mId);
        }
    }

    private List<Object> userPage(List<String> ids, User me, Call c) {
        List<Object> page = new ArrayList<>();
        for (String id : slice(ids, c.i("page", 1), c.i("rows", PAGE))) {
            page.add(userItem(mUsers.get(id), me));
        }
        return page;
    }

    private Map<String, Object> userItem(User u, User viewer) {
        return obj("userId", u.mId, "name", u.mName, "photoUrl", u.mPhotoUrl, "platform", u.mPlatformId,
                "platformName", platformName(u.mPlatformId), "feedCount", String.valueOf(postsOf(u)),
                "isFocus", viewer != null && viewer.mFollowing.containsKey(u.mId));
    }

    private Map<String, Object> userInfo(User u, String token) {
        int likes = 0;
        for (Post post : mPosts.values()) {
            if (!post.mDeleted && post.mUid.equals(u.mId)) {
                likes += post.mFavours.size();
            }
        }
        return obj("userId", u.mId, "name", u.mName, "phone", u.mPhone, "gender", u.mGender, "birthDay", u.mBirthDay,
                "zodiac", u.mBirthDay.isEmpty() ? "" : zodiac(u.mBirthDay), "cityId", u.mCityId, "cityName", cityName(u.mCityId),
                "photoUrl", u.mPhotoUrl, "platform", u.mPlatformId, "platformId", u.mPlatformId,
                "platformName", platformName(u.mPlatformId), "focous", String.valueOf(u.mFollowing.size()),
                "fans", String.valueOf(fansOf(u)), "zan", String.valueOf(likes), "visit", String.valueOf(u.mVisitors.size()),
                "imei", u.mImei, "mobileBrand", u.mBrand, "osPlatform", "1", "osVersion", u.mOsVersion,
                "appVersion", u.mAppVersion, "status", "1", "token", token == null ? "" : token);
    }

    private int fansOf(User u) {
        int count = 0;
        for (User other : mUsers.values()) {
            if (other.mFollowing.containsKey(u.mId)) {
                count++;
            }
        }
        return count;
    }

    private int postsOf(User u) {
        int count = 0;
        for (Post post : mPosts.values()) {
            if (!post.mDeleted && post.mUid.equals(u.mId)) {
                count++;
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- messages

    private void messages() {
        mRoutes.put("message/getUserMessageCount", c -> {
            User me = c.me();
            int[] unread = new int[5];
            for (Message m : mMessages) {
                if (m.mToUid.equals(me.mId) && !m.mRead) {
                    unread[Integer.parseInt(m.mType)]++;
                }
            }
            return obj("userId", me.mId, "assistantCount", String.valueOf(unread[1]), "commentCount", String.valueOf(unread[2]),
                    "fansCount", String.valueOf(unread[3]), "favourCount", String.valueOf(unread[4]),
                    "allCount", String.valueOf(unread[1] + unread[2] + unread[3] + unread[4]));
        });
        mRoutes.put("message/getUserMessage", c -> {
            User me = c.me();
            String type = c.p("messageType");
            List<Message> mine = new ArrayList<>();
            for (Message m : mMessages) {
                if (m.mToUid.equals(me.mId) && m.mType.equals(type)) {
                    mine.add(0, m);
                    m.mRead = true;
                }
            }
            List<Object> page = new ArrayList<>();
            for (Message m : slice(mine, c.i("page", 1), c.i("count", PAGE))) {
                page.add(messageItem(m, me));
            }
            if ("1".equals(type)) {
                // The helper screen is a chat: each page runs oldest to newest, older pages above.
                Collections.reverse(page);
            }
            return page;
        });
    }

    private void message(String toUid, String type, String fromUid, String feedId, String commentId, String content, String commentType) {
        if (toUid.isEmpty() || toUid.equals(fromUid)) {
            return;
        }
        Message m = new Message();
        m.mId = nextId();
        m.mToUid = toUid;
        m.mType = type;
        m.mFromUid = fromUid;
        m.mFeedId = feedId;
        m.mCommentId = commentId;
        m.mCommentContent = content;
        m.mCommentType = commentType;
        m.mCreated = now();
        mMessages.add(m);
    }

    private void removeMessages(String toUid, String type, String fromUid, String feedId) {
        for (int i = mMessages.size() - 1; i >= 0; i--) {
            Message m = mMessages.get(i);
            if (m.mToUid.equals(toUid) && m.mType.equals(type) && m.mFromUid.equals(fromUid) && m.mFeedId.equals(feedId)) {
                mMessages.remove(i);
            }
        }
    }

    private void assistant(String toUid, String kind, String detail) {
        JsonObject text = mData.getAsJsonObject("assistant").getAsJsonObject(kind);
        Message m = new Message();
        m.mId = nextId();
        m.mToUid = toUid;
        m.mType = "1";
        m.mTitle = s(text, "title");
        m.mContent = String.format(s(text, "content"), detail);
        m.mUrl = s(text, "url").isEmpty() ? "" : abs(s(text, "url"));
        m.mTail = s(text, "tail");
        m.mCreated = now();
        mMessages.add(m);
    }

    private Map<String, Object> messageItem(Message m, User me) {
        User from = mUsers.get(m.mFromUid);
        Post post = mPosts.get(m.mFeedId);
        return obj("pid", m.mId, "messageType", m.mType, "userId", m.mToUid,
                "fromUserId", m.mFromUid, "fromUserName", from == null ? "" : from.mName,
                "fromUserPhotoUrl", from == null ? "" : from.mPhotoUrl,
                "feedId", m.mFeedId, "feedUserId", post == null ? "" : post.mUid,
                "feedContent", post == null ? "" : (post.mContent.isEmpty() ? post.mTitle : shortText(post.mContent)),
                "feedImage", post == null || post.mImages.isEmpty() ? "" : post.mImages.split(";")[0],
                "commentContent", m.mCommentContent, "commentType", m.mCommentType,
                "assistantTitle", m.mTitle, "assistantContent", m.mContent, "redirctUrl", m.mUrl, "assistantTail", m.mTail,
                "hasFocus", from != null && me.mFollowing.containsKey(from.mId), "updateDate", date(m.mCreated));
    }

    // ---------------------------------------------------------------- config, version, ads, devices, uploads

    private void appConfig() {
        mRoutes.put("config/getConfig", c -> obj("jiuxiu", mData.getAsJsonObject("config").get("jiuxiu").getAsBoolean()));
        mRoutes.put("version/checkVersion", c -> {
            JsonObject v = mData.getAsJsonObject("version");
            int current = v.get("versionCode").getAsInt();
            int app;
            try {
                app = Integer.parseInt(header(c, "version", "0"));
            } catch (NumberFormatException e) {
                app = 0;
            }
            String need = app >= current ? "0" : app < v.get("forceBelow").getAsInt() ? "2" : "1";
            return obj("needUpdateVersion", need, "lastVersion", s(v, "versionName"), "versionName", s(v, "versionName"),
                    "updateContent", s(v, "updateContent"), "apkUrl", mBaseUrl + "download/app-" + s(v, "versionName") + ".apk",
                    "appType", "1", "status", "1", "forceUpdateVersion", String.valueOf(v.get("forceBelow").getAsInt()));
        });
        mRoutes.put("ad/getStartEffectAd", c -> ads("startAds"));
        mRoutes.put("ad/getBannerAd", c -> ads("bannerAds"));
        mRoutes.put("device/report", c -> {
            Map<String, String> device = new HashMap<>(c.mParams);
            device.remove("request-ts");
            mDevices.put(c.p("devicecode") + "/" + c.p("devicetoken"), device);
            return null;
        });
        mRoutes.put("ali/token", c -> {
            c.me();
            // These credentials only copy the shape of Alibaba Cloud STS answers: a key id that
            // starts with "STS.", a one-hour lifetime and an ISO 8601 UTC expiration. They are
            // random strings recorded only in mStsKeys, so OSS itself would reject them, and only
            // stsValid here accepts them.
            String keyId = "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            String secret = UUID.randomUUID().toString().replace("-", "");
            String token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
            long expires = now() + 3600 * 1000L;
            mStsKeys.put(keyId, new String[]{secret, token, String.valueOf(expires)});
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            return obj("accessKeyId", keyId, "accessKeySecret", secret, "securityToken", token, "expireTime", 3600,
                    "expiration", iso.format(new Date(expires)));
        });
    }

    private List<Object> ads(String kind) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        List<Object> list = new ArrayList<>();
        for (JsonElement e : mData.getAsJsonArray(kind)) {
            JsonObject ad = e.getAsJsonObject();
            if (s(ad, "startDate").compareTo(today) <= 0 && s(ad, "endDate").compareTo(today) >= 0) {
                list.add(obj("id", s(ad, "id"), "title", s(ad, "title"), "photoUrl", abs(s(ad, "photoUrl")),
                        "detailUrl", abs(s(ad, "detailUrl")), "adType", s(ad, "adType"), "startDate", s(ad, "startDate"),
                        "endDate", s(ad, "endDate"), "createDate", s(ad, "startDate"), "updateDate", s(ad, "startDate")));
            }
        }
        return list;
    }

    /** True when the OSS request's key id and security token are ones ali/token handed out and still valid. */
    boolean stsValid(String keyId, String securityToken) {
        // Only the key id, the security token and the expiry are compared; the stored secret
        // (sts[0]) is never read. A real OSS service would also verify the request signature made
        // with that secret.
        String[] sts = mStsKeys.get(keyId);
        return sts != null && sts[1].equals(securityToken) && Long.parseLong(sts[2]) > System.currentTimeMillis();
    }

    void setLiveSwitch(boolean on) {
        mData.getAsJsonObject("config").addProperty("jiuxiu", on);
    }

    /** The fields of the latest device/report that carried this push token, or null. */
    Map<String, String> deviceReport(String deviceToken) {
        Map<String, String> found = null;
        for (Map<String, String> device : mDevices.values()) {
            if (deviceToken != null && deviceToken.equals(device.get("devicetoken"))) {
                found = device;
            }
        }
        return found == null ? null : new HashMap<>(found);
    }

    void setCurrentVersion(int versionCode, String versionName, boolean force) {
        JsonObject v = mData.getAsJsonObject("version");
        v.addProperty("versionCode", versionCode);
        v.addProperty("versionName", versionName);
        v.addProperty("forceBelow", force ? versionCode : 0);
    }

    String versionName() {
        return s(mData.getAsJsonObject("version"), "versionName");
    }

    /** The page a share link or an ad opens, or null. */
    String page(String path, String feedId) {
        String title;
        String body;
        if (path.equals("share/feed")) {
            Post post = mPosts.get(feedId);
            if (post == null || post.mDeleted) {
                return null;
            }
            title = post.mTitle.isEmpty() ? mUsers.get(post.mUid).mName : post.mTitle;
            StringBuilder html = new StringBuilder(escape(post.mContent));
            for (String image : post.mImages.isEmpty() ? new String[0] : post.mImages.split(";")) {
                html.append("<br><img src=\"").append(escape(image)).append("\" width=\"100%\">");
            }
            body = html.toString();
        } else {
            JsonObject pages = mData.getAsJsonObject("pages");
            String name = path.substring("page/".length());
            if (!pages.has(name)) {
                return null;
            }
            title = s(pages.getAsJsonObject(name), "title");
            body = escape(s(pages.getAsJsonObject(name), "body"));
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h3>"
                + escape(title) + "</h3><p>" + body + "</p></body></html>";
    }

    // ---------------------------------------------------------------- radio

    private void radio() {
        mRoutes.put("fm/xmly/getCategoryAlbums", c -> {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : mData.getAsJsonObject("radio").getAsJsonArray("categories")) {
                JsonObject category = e.getAsJsonObject();
                List<Object> albums = new ArrayList<>();
                for (JsonObject album : albums()) {
                    if (s(album, "categoryId").equals(s(category, "id"))) {
                        albums.add(albumItem(album));
                    }
                }
                list.add(obj("categoryId", s(category, "id"), "category", obj("id", s(category, "id"),
                        "categoryName", s(category, "categoryName"), "kind", "category"), "albums", albums,
                        "currentPage", "1", "totalCount", String.valueOf(albums.size()), "totalPage", "1"));
            }
            return list;
        });
        mRoutes.put("fm/xmly/getRadioAlbums", c -> {
            int count = c.i("count", 3);
            List<Object> albums = new ArrayList<>();
            for (JsonObject album : slice(albums(), c.i("page", 1), count)) {
                albums.add(albumItem(album));
            }
            int total = albums().size();
            return obj("albums", albums, "currentPage", String.valueOf(c.i("page", 1)), "totalCount", String.valueOf(total),
                    "totalPage", String.valueOf((total + count - 1) / Math.max(1, count)));
        });
        mRoutes.put("fm/xmly/getTracks", c -> {
            JsonObject album = album(c.p("albumId"));
            JsonArray all = album.getAsJsonArray("tracks");
            int page = Math.max(1, c.i("page", 1));
            int count = Math.max(1, c.i("count", PAGE));
            List<Object> tracks = new ArrayList<>();
            for (int i = (page - 1) * count; i < all.size() && i < page * count; i++) {
                tracks.add(trackItem(album, all.get(i).getAsJsonArray(), i));
            }
            Map<String, Object> list = new LinkedHashMap<>();
            both(list, "tracks", tracks);
            both(list, "albumId", Long.parseLong(s(album, "id")));
            both(list, "albumTitle", s(album, "albumTitle"));
            both(list, "albumIntro", s(album, "albumIntro"));
            both(list, "categoryId", Integer.parseInt(s(album, "categoryId")));
            both(list, "coverUrlLarge", cover(album));
            both(list, "currentPage", page);
            both(list, "totalCount", all.size());
            both(list, "totalPage", (all.size() + count - 1) / count);
            return list;
        });
        mRoutes.put("fm/xmly/comment/add", c -> addComment(c, "album:" + s(album(c.p("albumId")), "id")));
        mRoutes.put("fm/xmly/comment/getList", c -> topComments("album:" + s(album(c.p("albumId")), "id"), c.p("commentId")));
        mRoutes.put("fm/xmly/comment/getDetailList", c -> replies(c.p("p0CommentId"), c.p("pnCommentId")));
        mRoutes.put("fm/xmly/hasCollectAlbum", c -> {
            String id = s(album(c.p("albumId")), "id");
            return obj("isCollect", c.mUser != null && stored(c.mUser).containsKey(id));
        });
        mRoutes.put("fm/xmly/collectAlbum", c -> {
            stored(c.me()).put(s(album(c.p("albumId")), "id"), now());
            return null;
        });
        mRoutes.put("fm/xmly/cancelCollectAlbum", c -> {
            stored(c.me()).remove(s(album(c.p("albumId")), "id"));
            return null;
        });
        mRoutes.put("fm/xmly/getCollectAlbums", c -> {
            List<Object> page = new ArrayList<>();
            for (String id : slice(byTime(stored(c.me())), c.i("page", 1), c.i("count", PAGE))) {
                page.add(albumItem(album(id)));
            }
            return page;
        });
    }

    private List<JsonObject> albums() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : mData.getAsJsonObject("radio").getAsJsonArray("albums")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject album(String id) {
        for (JsonObject album : albums()) {
            if (s(album, "id").equals(id)) {
                return album;
            }
        }
        throw new ApiException(FAIL, "专辑不存在");
    }

    private LinkedHashMap<String, Long> stored(User user) {
        LinkedHashMap<String, Long> albums = mStoredAlbums.get(user.mId);
        if (albums == null) {
            albums = new LinkedHashMap<>();
            mStoredAlbums.put(user.mId, albums);
        }
        return albums;
    }

    private String cover(JsonObject album) {
        return mBaseUrl + "img/album-" + s(album, "id") + ".png";
    }

    private Map<String, Object> albumItem(JsonObject album) {
        JsonArray tracks = album.getAsJsonArray("tracks");
        JsonArray last = tracks.get(tracks.size() - 1).getAsJsonArray();
        long created = album.get("createdAt").getAsLong();
        long playCount = album.get("playCount").getAsLong();
        return obj("id", s(album, "id"), "categoryId", s(album, "categoryId"), "kind", "album",
                "albumTitle", s(album, "albumTitle"), "albumIntro", s(album, "albumIntro"), "albumTags", s(album, "albumTags"),
                "announcer", obj("id", s(album, "categoryId") + "00", "nickname", s(album, "announcer"), "avatarUrl", ""),
                "coverUrl", cover(album), "coverUrlSmall", cover(album), "coverUrlMiddle", cover(album), "coverUrlLarge", cover(album),
                "includeTrackCount", String.valueOf(tracks.size()), "playCount", String.valueOf(playCount),
                "playCountDesc", playCount >= 10000 ? String.format(Locale.US, "%.1f万", playCount / 10000.0) : String.valueOf(playCount),
                "favoriteCount", s(album, "favoriteCount"), "shareCount", "0", "canDownload", "false", "isFinished", "0",
                "recommendReason", s(album, "albumIntro"), "tracksNaturalOrdered", true,
                "createdAt", String.valueOf(created), "updatedAt", String.valueOf(created),
                "lastUptrack", obj("trackId", trackId(album, tracks.size() - 1), "trackTitle", last.get(0).getAsString(),
                        "duration", last.get(1).getAsString(), "createdAt", String.valueOf(created), "updatedAt", String.valueOf(created)));
    }

    private String trackId(JsonObject album, int index) {
        return s(album, "id") + String.format(Locale.US, "%03d", index + 1);
    }

    /**
     * A track for the Ximalaya SDK's TrackList, parsed with Gson: every field under its Java name
     * and under the SDK's snake_case JSON name, so either mapping of the model finds it.
     */
    private Map<String, Object> trackItem(JsonObject album, JsonArray track, int index) {
        long created = album.get("createdAt").getAsLong() + index * 86400000L;
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", Long.parseLong(trackId(album, index)));
        item.put("dataId", Long.parseLong(trackId(album, index)));
        item.put("kind", "track");
        both(item, "trackTitle", track.get(0).getAsString());
        both(item, "trackIntro", s(album, "albumIntro"));
        both(item, "trackTags", s(album, "albumTags"));
        both(item, "coverUrlSmall", cover(album));
        both(item, "coverUrlMiddle", cover(album));
        both(item, "coverUrlLarge", cover(album));
        item.put("duration", track.get(1).getAsInt());
        // the sizes of the track's files in bytes, under the model's names (24 and 64 kbit/s m4a, 8 kbit/s amr)
        item.put("playSize24M4a", String.valueOf(track.get(1).getAsInt() * 3000));
        item.put("playSize64m4a", String.valueOf(track.get(1).getAsInt() * 8000));
        item.put("playSizeAmr", track.get(1).getAsInt() * 1000);
        both(item, "playCount", album.get("playCount").getAsLong() / (index + 2));
        both(item, "favoriteCount", 0);
        both(item, "orderNum", index + 1);
        both(item, "createdAt", created);
        both(item, "updatedAt", created);
        item.put("source", 1);
        item.put("announcer", obj("id", Long.parseLong(s(album, "categoryId") + "00"), "nickname", s(album, "announcer")));
        Map<String, Object> sub = new LinkedHashMap<>();
        item.put("album", obj("albumId", Long.parseLong(s(album, "id")), "albumTitle", s(album, "albumTitle"), "coverUrlLarge", cover(album)));
        sub.put("id", Long.parseLong(s(album, "id")));
        sub.put("album_title", s(album, "albumTitle"));
        sub.put("cover_url_large", cover(album));
        item.put("subordinated_album", sub);
        return item;
    }

    private static void both(Map<String, Object> map, String camel, Object value) {
        map.put(camel, value);
        String snake = camel.replaceAll("([A-Z])", "_$1").toLowerCase(Locale.US);
        if (!snake.equals(camel)) {
            map.put(snake, value);
        }
    }

    // ---------------------------------------------------------------- lookups and helpers

    private User user(String id) {
        User user = mUsers.get(id);
        if (user == null) {
            throw new ApiException(FAIL, "用户不存在");
        }
        return user;
    }

    private Post post(String id) {
        Post post = mPosts.get(id);
        if (post == null || post.mDeleted) {
            throw new ApiException(FEED_DELETED, "该动态已删除");
        }
        return post;
    }

    private JsonObject findCircle(String id) {
        for (JsonElement e : mData.getAsJsonArray("circles")) {
            if (s(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject circle(String id) {
        JsonObject circle = findCircle(id);
        if (circle == null) {
            throw new ApiException(FAIL, "圈子不存在");
        }
        return circle;
    }

    private String platformName(String id) {
        for (JsonElement e : mData.getAsJsonArray("platforms")) {
            if (s(e.getAsJsonObject(), "id").equals(id)) {
                return s(e.getAsJsonObject(), "platformName");
            }
        }
        return "";
    }

    private String cityName(String id) {
        for (JsonElement e : mData.getAsJsonArray("provinces")) {
            for (JsonElement city : e.getAsJsonObject().getAsJsonArray("cities")) {
                if (city.getAsJsonArray().get(0).getAsString().equals(id)) {
                    return city.getAsJsonArray().get(1).getAsString();
                }
            }
        }
        return "";
    }

    private static String zodiac(String birthDay) {
        Calendar day = Calendar.getInstance();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setLenient(false);
            day.setTime(format.parse(birthDay));
        } catch (ParseException e) {
            throw new ApiException(FAIL, "生日格式有误");
        }
        String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        int[] firstDays = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        int month = day.get(Calendar.MONTH);
        return names[day.get(Calendar.DAY_OF_MONTH) < firstDays[month] ? month : month + 1];
    }

    private List<Post> newestFirst(java.util.Collection<Post> posts) {
        List<Post> list = new ArrayList<>(posts);
        Collections.reverse(list);
        return list;
    }

    /** The keys of a key-to-time map, latest first. */
    private static List<String> byTime(LinkedHashMap<String, Long> times) {
        List<String> keys = new ArrayList<>(times.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.compare(times.get(b), times.get(a));
            }
        });
        return keys;
    }

    private static <T> List<T> slice(List<T> list, int page, int count) {
        int from = Math.max(0, (page - 1) * Math.max(1, count));
        return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + Math.max(1, count)));
    }

    private static String header(Call c, String name, String def) {
        String v = c.mHeaders.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    private String nextId() {
        return String.valueOf(mNextId++);
    }

    /** Strictly increasing milliseconds, so "latest first" never ties. */
    private long now() {
        mLastTime = Math.max(System.currentTimeMillis(), mLastTime + 1);
        return mLastTime;
    }

    private String abs(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : mBaseUrl + path;
    }

    private static String shortText(String text) {
        return text.length() > 50 ? text.substring(0, 50) + "…" : text;
    }

    private static String timeDesc(long time) {
        long minutes = (System.currentTimeMillis() - time) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 7 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    private static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String s(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    static Map<String, String> map(String... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
