package com.jalberen.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiFunction;

import javax.imageio.ImageIO;

/**
 * Stands in for the live servers the embedded live module (com.ixvavel.sixninexiu) talks to, which
 * are not served to us: the sign-in bridge (auth/loginsdk, auth/loginout), the user's live profile
 * (user/getuserinfo), the hall's lists (channel/main/hot, attention, channelTag, city, search), the
 * follow list and room managers, the daily sign-in, the hall's configuration (v2/common/appConf),
 * the follow action, the two CDN node look-ups, and the pictures the answers link to. One JDK HTTP
 * server on a loopback port; the state users create (live accounts and their tokens, follows,
 * managers, sign-ins) lives in memory; live-data.json holds only what no user action creates (the
 * anchors, the system messages and hot words, the sign-in rewards).
 *
 * <p>The module sends every request to the host its code names (*.example and two CDN hosts); the
 * system property jalberen.live.url, set to {@link #url()}, points them all here, keeping path and
 * query. The original host is not needed: paths are unique across the module's hosts. A request
 * names its user by the header "token" (or a "token" field).
 *
 * <p>Answers have the module's BaseResultInfo shape: {"code":200,"message":...,"data":...}; code
 * 4100 means "not signed in", 4101 a token that must be replaced by the one in data.token.
 */
public final class LiveServer {

    /** The value the module's setting is read from. */
    public static final String PROPERTY = "jalberen.live.url";

    static final int OK = 200;
    static final int NOT_LOGGED_IN = 4100;
    static final int TOKEN_RENEWED = 4101;
    static final int BAD_ACCOUNT = 4001;
    static final int ALREADY_SIGNED = 4002;
    static final int NOT_MANAGER = 4004;
    static final int NOT_ANCHOR = 4403;
    static final int BAD_REQUEST = 4000;
    static final int PAGE_SIZE = 20;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer mServer;
    private final String mUrl;
    private final JsonObject mData;

    /** Anchors by uid, in the data file's order. */
    private final Map<String, JsonObject> mAnchors = new LinkedHashMap<>();
    /** Live accounts by the host's user id. */
    private final Map<String, LiveUser> mUsersByHostUid = new HashMap<>();
    /** Live accounts by live uid. */
    private final Map<Long, LiveUser> mUsers = new HashMap<>();
    private final Map<String, LiveUser> mTokens = new HashMap<>();
    /** Tokens that still name their user but must be renewed (user/getuserinfo answers 4101). */
    private final Set<String> mExpired = new LinkedHashSet<>();
    /** Host accounts accepted by auth/loginsdk: host uid to {token, nickname}. */
    private final Map<String, String[]> mHostAccounts = new HashMap<>();
    private BiFunction<String, String, String> mHostVerifier;
    private final Map<String, Integer> mCalls = new HashMap<>();
    private boolean mAvailable = true;
    private long mNextUid = 100001;
    private int mNextRid = 80001;

    /** A live account, made on the first sign-in of a host user. */
    private static final class LiveUser {
        long mUid;
        String mHostUid;
        String mNickname;
        String mHead;
        int mRid;
        long mMoney;
        long mTokencoin;
        long mWealth;
        int mWealthlevel = 1;
        final Set<String> mFollows = new LinkedHashSet<>();
        final Set<String> mManagers = new LinkedHashSet<>();
        LocalDate mLastSign;
        int mSignDays;
    }

    private static final class Answer {
        final int mCode;
        final String mMessage;
        final Object mData;

        Answer(int code, String message, Object data) {
            mCode = code;
            mMessage = message;
            mData = data;
        }
    }

    private LiveServer(HttpServer server) throws IOException {
        mServer = server;
        mUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        mData = loadData();
        for (JsonElement e : mData.getAsJsonArray("anchors")) {
            JsonObject anchor = e.getAsJsonObject();
            mAnchors.put(anchor.get("uid").getAsString(), anchor);
        }
        mServer.createContext("/", this::handle);
    }

    /** Starts a server on a free loopback port. */
    public static LiveServer start() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            LiveServer live = new LiveServer(server);
            server.start();
            return live;
        } catch (IOException e) {
            throw new IllegalStateException("live server replacement did not start", e);
        }
    }

    /** "http://127.0.0.1:PORT/", the value for the system property jalberen.live.url. */
    public String url() {
        return mUrl;
    }

    public void stop() {
        mServer.stop(0);
    }

    // ---------------------------------------------------------------- what tests and runs set up

    /**
     * Lets auth/loginsdk accept this host account (uid and token as the host app passes them to
     * NsLive.loginIxvaVel): the login bridge then reports 200. Any other pair is refused with a
     * message (the bridge reports 400).
     */
    public synchronized void addHostAccount(String hostUid, String hostToken, String nickname) {
        mHostAccounts.put(hostUid, new String[]{hostToken, nickname});
    }

    /**
     * Also accepts any pair the app's backend replacement knows: its user/getUserInfo with that
     * token must name that user id; the live nickname is the backend's name.
     */
    public synchronized void trustHost(final BackendServer backend) {
        mHostVerifier = (uid, token) -> {
            String json = backend.call(token, "user/getUserInfo");
            if (json == null) {
                return null;
            }
            JsonObject answer = new JsonParser().parse(json).getAsJsonObject();
            if (!answer.has("success") || !answer.get("success").getAsBoolean()) {
                return null;
            }
            JsonObject info = answer.getAsJsonObject("data").getAsJsonObject("userInfo");
            if (!uid.equals(info.get("userId").getAsString())) {
                return null;
            }
            return info.has("name") && !info.get("name").isJsonNull() ? info.get("name").getAsString() : uid;
        };
    }

    /**
     * With false every call answers HTTP 503, as a server that cannot be reached: the login bridge
     * then reports 500.
     */
    public synchronized void setAvailable(boolean available) {
        mAvailable = available;
    }

    /** How many times a path (e.g. "channel/main/hot") was called. */
    public synchronized int calls(String path) {
        Integer count = mCalls.get(path.replaceFirst("^/+", ""));
        return count == null ? 0 : count;
    }

    /** The live uid of a host user who has signed in, or -1. */
    public synchronized long liveUid(String hostUid) {
        LiveUser user = mUsersByHostUid.get(hostUid);
        return user == null ? -1 : user.mUid;
    }

    /** The current live token of a host user who has signed in, or null. */
    public synchronized String liveToken(String hostUid) {
        LiveUser user = mUsersByHostUid.get(hostUid);
        if (user == null) {
            return null;
        }
        for (Map.Entry<String, LiveUser> e : mTokens.entrySet()) {
            if (e.getValue() == user && !mExpired.contains(e.getKey())) {
                return e.getKey();
            }
        }
        return null;
    }

    /** Makes a live token stale: the next user/getuserinfo with it answers 4101 and a new token. */
    public synchronized void expireToken(String token) {
        if (mTokens.containsKey(token)) {
            mExpired.add(token);
        }
    }

    /** The live uids of the anchors, in the data file's order. */
    public synchronized List<String> anchorUids() {
        return new ArrayList<>(mAnchors.keySet());
    }

    /** Makes the signed-in host user follow an anchor, as user/subscribeFollow does. */
    public synchronized void follow(String hostUid, String anchorUid) {
        LiveUser user = mUsersByHostUid.get(hostUid);
        if (user == null || !mAnchors.containsKey(anchorUid)) {
            throw new IllegalArgumentException("no such user or anchor");
        }
        user.mFollows.add(anchorUid);
    }

    /** Makes the anchor a manager of the signed-in host user's room (what the room's manager action does). */
    public synchronized void addManager(String hostUid, String managerUid) {
        LiveUser user = mUsersByHostUid.get(hostUid);
        if (user == null) {
            throw new IllegalArgumentException("no such user");
        }
        user.mManagers.add(managerUid);
    }

    /** The uids of the managers of the signed-in host user's room. */
    public synchronized Set<String> managers(String hostUid) {
        LiveUser user = mUsersByHostUid.get(hostUid);
        return user == null ? Collections.<String>emptySet() : new LinkedHashSet<>(user.mManagers);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            synchronized (this) {
                mCalls.merge(path, 1, Integer::sum);
                if (!mAvailable) {
                    send(ex, 503, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                if (path.endsWith(".png") || path.endsWith(".jpg")) {
                    send(ex, 200, "image/png", picture(path));
                    return;
                }
                Map<String, String> params = new LinkedHashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), params);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                }
                String token = ex.getRequestHeaders().getFirst("token");
                if (token == null || token.isEmpty()) {
                    token = params.get("token");
                }
                if (path.isEmpty() && ex.getRequestHeaders().getFirst("WS_URL") != null) {
                    // Wangsu's node look-up: node addresses, one a line.
                    StringBuilder sb = new StringBuilder();
                    for (JsonElement node : mData.getAsJsonArray("cdnNodes")) {
                        sb.append(node.getAsString()).append('\n');
                    }
                    send(ex, 200, "text/plain", sb.toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String json = route(path, params, token);
                if (json == null) {
                    send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The JSON answer of a path, or null when there is no such endpoint. */
    private String route(String path, Map<String, String> p, String token) {
        LiveUser me = token == null || mExpired.contains(token) ? null : mTokens.get(token);
        Answer a;
        switch (path) {
            case "auth/loginsdk":
                a = loginSdk(p.get("uid"), p.get("token"));
                break;
            case "auth/loginout":
                a = logout(token, me);
                break;
            case "user/getuserinfo":
                a = userInfo(token, me);
                break;
            case "v2/common/appConf":
                a = new Answer(OK, "成功", mData.getAsJsonObject("appConf"));
                break;
            case "channel/main/hot":
                a = page(sortedAnchors(null), p);
                break;
            case "channel/main/attention":
                a = me == null ? notLoggedIn() : page(sortedAnchors(me.mFollows), p);
                break;
            case "channel/main/channelTag":
                a = page(anchorsWhere(anchor -> hasTag(anchor, p.getOrDefault("tag", "0"))), p);
                break;
            case "channel/main/city":
                a = page(anchorsWhere(anchor -> String.valueOf(anchor.get("province").getAsInt()).equals(p.get("id"))), p);
                break;
            case "channel/main/search":
                a = search(p);
                break;
            case "dynamic/videoshort/followList":
                a = followList(p, me);
                break;
            case "ucenter/usermanager/delManager":
                a = delManager(p.get("dstuid"), me);
                break;
            case "user/subscribeFollow":
                a = subscribeFollow(p.get("followuid"), me);
                break;
            case "sign/getSignInfo":
                a = new Answer(OK, "成功", signInfo(me));
                break;
            case "sign/doSign":
                a = doSign(me);
                break;
            case "v1/query/play":
                // Qiniu's node look-up.
                JsonArray items = new JsonArray();
                for (JsonElement node : mData.getAsJsonArray("cdnNodes")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("ip", node.getAsString());
                    items.add(item);
                }
                JsonObject nodes = new JsonObject();
                nodes.add("items", items);
                return GSON.toJson(nodes);
            default:
                return null;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", a.mCode);
        result.put("message", a.mMessage);
        if (a.mData != null) {
            result.put("data", a.mData);
        }
        return GSON.toJson(result);
    }

    // ---------------------------------------------------------------- endpoints

    private static Answer notLoggedIn() {
        return new Answer(NOT_LOGGED_IN, "请先登录", null);
    }

    /** The host's user id and token in; a live account (made on first use) and a new live token out. */
    private Answer loginSdk(String hostUid, String hostToken) {
        if (hostUid == null || hostUid.isEmpty() || hostToken == null || hostToken.isEmpty()) {
            return new Answer(BAD_REQUEST, "参数错误", null);
        }
        String nickname = null;
        String[] account = mHostAccounts.get(hostUid);
        if (account != null && account[0].equals(hostToken)) {
            nickname = account[1];
        } else if (mHostVerifier != null) {
            nickname = mHostVerifier.apply(hostUid, hostToken);
        }
        if (nickname == null) {
            return new Answer(BAD_ACCOUNT, "账号验证失败，请重新登录", null);
        }
        LiveUser user = mUsersByHostUid.get(hostUid);
        if (user == null) {
            user = new LiveUser();
            user.mUid = mNextUid++;
            user.mHostUid = hostUid;
            user.mRid = mNextRid++;
            user.mHead = "http://img.example/head/u" + user.mUid + ".png";
            mUsersByHostUid.put(hostUid, user);
            mUsers.put(user.mUid, user);
        }
        user.mNickname = nickname;
        String token = newToken(user);
        return new Answer(OK, "登录成功", userBase(user, token));
    }

    private String newToken(LiveUser user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, user);
        return token;
    }

    private Answer logout(String token, LiveUser me) {
        if (me == null) {
            return notLoggedIn();
        }
        mTokens.remove(token);
        return new Answer(OK, "注销成功", null);
    }

    private Answer userInfo(String token, LiveUser me) {
        if (token != null && mExpired.contains(token)) {
            LiveUser user = mTokens.remove(token);
            mExpired.remove(token);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("token", newToken(user));
            return new Answer(TOKEN_RENEWED, "token已更新", data);
        }
        if (me == null) {
            return notLoggedIn();
        }
        return new Answer(OK, "成功", userBase(me, token));
    }

    /** A user in UserBase's fields. */
    private static Map<String, Object> userBase(LiveUser u, String token) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.mUid);
        m.put("username", "live" + u.mUid);
        m.put("nickname", u.mNickname);
        m.put("token", token);
        m.put("phone", "");
        m.put("headimage120", u.mHead);
        m.put("money", u.mMoney);
        m.put("tokencoin", u.mTokencoin);
        m.put("wealth", u.mWealth);
        m.put("wealthlevel", u.mWealthlevel);
        m.put("nextlevelvalues", 1000L * u.mWealthlevel);
        m.put("sex", 0);
        m.put("stealthState", 0);
        m.put("stealthDueTime", "");
        m.put("rid", u.mRid);
        m.put("is_anchor", 0);
        m.put("vipId", 0);
        m.put("isCharge", u.mMoney > 0 ? 1 : 0);
        m.put("credit", "0");
        m.put("isCert", 0);
        m.put("pictureState", 0);
        m.put("pictureDueTime", "");
        m.put("dt_ticket", 0);
        return m;
    }

    private interface AnchorFilter {
        boolean keep(JsonObject anchor);
    }

    private List<JsonObject> anchorsWhere(AnchorFilter filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject anchor : mAnchors.values()) {
            if (filter.keep(anchor)) {
                list.add(anchor);
            }
        }
        sortLiveFirst(list);
        return list;
    }

    /** All anchors, or those in uids, live first and then by viewers. */
    private List<JsonObject> sortedAnchors(Set<String> uids) {
        return anchorsWhere(anchor -> uids == null || uids.contains(anchor.get("uid").getAsString()));
    }

    private static void sortLiveFirst(List<JsonObject> list) {
        list.sort(Comparator.<JsonObject>comparingInt(a -> -a.get("status").getAsInt())
                .thenComparingInt(a -> -a.get("usercount").getAsInt()));
    }

    private static boolean hasTag(JsonObject anchor, String tag) {
        for (JsonElement t : anchor.getAsJsonArray("tags")) {
            if (t.getAsString().equals(tag)) {
                return true;
            }
        }
        return false;
    }

    private Answer search(Map<String, String> p) {
        String keyword = p.getOrDefault("keyword", "").trim();
        if (keyword.isEmpty()) {
            return new Answer(BAD_REQUEST, "请输入关键字", null);
        }
        String lower = keyword.toLowerCase(Locale.ROOT);
        return page(anchorsWhere(anchor -> anchor.get("nickname").getAsString().toLowerCase(Locale.ROOT).contains(lower)
                || String.valueOf(anchor.get("rid").getAsInt()).equals(keyword)), p);
    }

    /** One page (page=0, 1, ...; 20 a page) of anchors in AnchorInfo's fields. */
    private static Answer page(List<JsonObject> anchors, Map<String, String> p) {
        int page = Math.max(0, parseInt(p.get("page"), 0));
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = page * PAGE_SIZE; i < Math.min(anchors.size(), (page + 1) * PAGE_SIZE); i++) {
            data.add(anchorInfo(anchors.get(i)));
        }
        return new Answer(OK, "成功", data);
    }

    private static Map<String, Object> anchorInfo(JsonObject a) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String key : new String[]{"uid", "rid", "nickname", "headimage", "poster", "title", "usercount", "status",
                "roomType", "city", "creditlevel", "video_flow", "video_domain"}) {
            JsonElement value = a.get(key);
            m.put(key, value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber() ? (Object) value.getAsInt() : value.getAsString());
        }
        return m;
    }

    /** The people a user follows, 20 a page; isManager tells whether each manages the caller's room. */
    private Answer followList(Map<String, String> p, LiveUser me) {
        String uidParam = p.get("uid");
        LiveUser owner = me;
        if (uidParam != null && !uidParam.isEmpty() && !"0".equals(uidParam) && !"null".equals(uidParam)) {
            owner = mUsers.get((long) parseInt(uidParam, -1));
            if (owner == null) {
                return new Answer(BAD_REQUEST, "用户不存在", null);
            }
        }
        if (owner == null) {
            return notLoggedIn();
        }
        List<String> follows = new ArrayList<>(owner.mFollows);
        int page = Math.max(0, parseInt(p.get("page"), 0));
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = page * PAGE_SIZE; i < Math.min(follows.size(), (page + 1) * PAGE_SIZE); i++) {
            String uid = follows.get(i);
            JsonObject anchor = mAnchors.get(uid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uid", uid);
            m.put("rid", anchor.get("rid").getAsInt());
            m.put("nickname", anchor.get("nickname").getAsString());
            m.put("headimage", anchor.get("headimage").getAsString());
            m.put("wealthlevel", anchor.get("creditlevel").getAsInt());
            m.put("status", anchor.get("status").getAsInt());
            m.put("isManager", me != null && me.mManagers.contains(uid) ? 1 : 0);
            data.add(m);
        }
        return new Answer(OK, "成功", data);
    }

    private Answer delManager(String dstuid, LiveUser me) {
        if (me == null) {
            return notLoggedIn();
        }
        if (dstuid == null || !me.mManagers.remove(dstuid)) {
            return new Answer(NOT_MANAGER, "对方不是您房间的管理员", null);
        }
        return new Answer(OK, "操作成功", null);
    }

    private Answer subscribeFollow(String followUid, LiveUser me) {
        if (me == null) {
            return notLoggedIn();
        }
        if (followUid == null || !mAnchors.containsKey(followUid)) {
            return new Answer(NOT_ANCHOR, "不是主播，无法关注", null);
        }
        me.mFollows.add(followUid);
        return new Answer(OK, "关注成功", null);
    }

    /** The sign-in calendar (SignCellInfo's fields); a signed-out caller sees an empty one. */
    private Map<String, Object> signInfo(LiveUser me) {
        List<String> rewards = new ArrayList<>();
        for (JsonElement r : mData.getAsJsonArray("signRewards")) {
            rewards.add(r.getAsInt() + "秀币");
        }
        LocalDate today = LocalDate.now();
        int days = 0;
        int status = 0;
        if (me != null && me.mLastSign != null) {
            if (me.mLastSign.equals(today)) {
                status = 1;
                days = me.mSignDays;
            } else if (me.mLastSign.equals(today.minusDays(1))) {
                days = me.mSignDays % rewards.size();
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("signStatus", status);
        m.put("signDays", days);
        m.put("rewards", rewards);
        return m;
    }

    /** Signs the caller in for today: the next day of the 7-day cycle, its reward added to tokencoin. */
    private Answer doSign(LiveUser me) {
        if (me == null) {
            return notLoggedIn();
        }
        LocalDate today = LocalDate.now();
        if (today.equals(me.mLastSign)) {
            return new Answer(ALREADY_SIGNED, "今天已经签到过了", signInfo(me));
        }
        JsonArray rewards = mData.getAsJsonArray("signRewards");
        int days = me.mLastSign != null && me.mLastSign.equals(today.minusDays(1)) ? me.mSignDays % rewards.size() + 1 : 1;
        int reward = rewards.get(days - 1).getAsInt();
        me.mSignDays = days;
        me.mLastSign = today;
        me.mTokencoin += reward;
        return new Answer(OK, "签到成功，获得" + reward + "秀币", signInfo(me));
    }

    // ---------------------------------------------------------------- pictures, data, plumbing

    /** A small solid picture for any picture path, its colour taken from the path. */
    private static byte[] picture(String path) throws IOException {
        int rgb = 0x808080 | (path.hashCode() & 0x7F7F7F);
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static JsonObject loadData() throws IOException {
        InputStream in = LiveServer.class.getResourceAsStream("live-data.json");
        if (in == null) {
            File file = new File("stubs/server/com/jalberen/server/live-data.json");
            if (!file.isFile()) {
                throw new IOException("live-data.json is neither on the class path nor at " + file.getAbsolutePath());
            }
            in = Files.newInputStream(file.toPath());
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(name), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
