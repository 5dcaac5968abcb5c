package com.jalberen.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the live servers the embedded live module (com.ixvavel.sixninexiu) talks to, which
 * are not served to us: the sign-in bridge (auth/loginsdk, auth/loginout), the user's live profile
 * (user/getuserinfo), the hall's lists (channel/main/hot, attention, channelTag, city, search), the
 * follow list and room managers, the daily sign-in, the hall's configuration (v2/common/appConf),
 * the follow action, the two CDN node look-ups, and the pictures the answers link to; and the live
 * room: entering it (api/getroomc/get, with the address of the chat server), its stream (/live/FLOW,
 * answered while the anchor is live; as the Wangsu node, /live/FLOW.flv over HTTPS), its viewers and anchor card, report, blacklist, feedback, the
 * gift list, the shop and the recharge orders, and the rooms' chat server (a second, TCP, port; see
 * ChatServer). One JDK HTTP server on a loopback port (and the node's HTTPS one); the state users create (live accounts and
 * their tokens, follows, managers, sign-ins, blacklists, reports, who is in which room) lives in
 * memory; live-data.json holds only what no user action creates (the anchors, the system messages
 * and hot words, the sign-in rewards, the gifts, the chat's sensitive words). Coins come only from a
 * paid recharge, and no payment platform stands behind the replacement: orders stay unpaid unless a
 * test marks one paid ({@link #markPaid}).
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
    static final int NO_MONEY_BUY = 4301;
    static final int NO_MONEY_BROADCAST = 4202;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer mServer;
    /**
     * The CDN node the Wangsu look-up answers: the same answers over HTTPS (the player's https://NODE/... FLV).
     * Made on the first look-up, so its TLS is the provider then first, as the player's (in the tests' JVM
     * Robolectric puts Conscrypt first once it has set up, and the JDK's own TLS then fails).
     */
    private HttpsServer mNode;
    private final String mUrl;
    private final JsonObject mData;

    /** Anchors by uid, in the data file's order. */
    private final Map<String, JsonObject> mAnchors = new LinkedHashMap<>();
    /** Live accounts by the host's user id. */
    private final Map<String, LiveUser> mUsersByHostUid = new HashMap<>();
    /** Live accounts by live uid. */
    final Map<Long, LiveUser> mUsers = new HashMap<>();
    private final Map<String, LiveUser> mTokens = new HashMap<>();
    /** Tokens that still name their user but must be renewed (user/getuserinfo answers 4101). */
    private final Set<String> mExpired = new LinkedHashSet<>();
    /** Host accounts accepted by auth/loginsdk: host uid to {token, nickname}. */
    private final Map<String, String[]> mHostAccounts = new HashMap<>();
    private BiFunction<String, String, String> mHostVerifier;
    private final Map<String, Integer> mCalls = new HashMap<>();
    private final Map<String, String> mLastQuery = new HashMap<>();
    private boolean mAvailable = true;
    /** Reports made with homepage/addReport: {reporter uid, reported uid, type}. */
    private final List<long[]> mReports = new ArrayList<>();
    /** Feedback sent with feedback/add. */
    private final List<Map<String, String>> mFeedback = new ArrayList<>();
    /** Orders made with mobile/pay/createorder: order id to {uid, amount}. No payment platform confirms them. */
    final Map<String, long[]> mOrders = new LinkedHashMap<>();
    final ChatServer mChat;
    /** Orders marked paid by a test ({@link #markPaid}). */
    private final Set<String> mPaid = new LinkedHashSet<>();
    /** Guards bought with shop/buyGuard: {uid, rid, guardType (1 normal, 2 diamond), months}. */
    final List<long[]> mGuards = new ArrayList<>();
    private final LiveSeats mSeats = new LiveSeats(this);
    private long mNextUid = 10000001;
    private int mNextRid = 80001;

    /** A live account, made on the first sign-in of a host user. */
    static final class LiveUser {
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
        /** Users this user has blacklisted (user/setBlack), by live uid. */
        final Set<Long> mBlack = new LinkedHashSet<>();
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
        mChat = new ChatServer();
    }

    /** An HTTPS server of these answers on a free loopback port, its key made for 127.0.0.1 by the JDK's keytool. */
    private HttpsServer nodeServer() throws IOException {
        File store = File.createTempFile("live-node", ".p12");
        store.delete();
        store.deleteOnExit();
        char[] pass = "live-node".toCharArray();
        try {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keyalg", "EC", "-alias", "node", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(pass))
                    .redirectErrorStream(true).start();
            readAll(keytool.getInputStream());
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(store.toPath())) {
                keys.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer node = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            node.setHttpsConfigurator(new HttpsConfigurator(ssl));
            node.createContext("/", this::handle);
            node.start();
            return node;
        } catch (InterruptedException | java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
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
        if (mNode != null) {
            mNode.stop(0);
        }
        mChat.stop();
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

    /** The query string of the last call of a path ("" without one, null when never called). */
    public synchronized String lastQuery(String path) {
        return mLastQuery.get(path.replaceFirst("^/+", ""));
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
                String query = ex.getRequestURI().getRawQuery();
                mLastQuery.put(path, query == null ? "" : query);
                if (!mAvailable) {
                    send(ex, 503, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                if (path.startsWith("live/") && !path.startsWith("live/audoconnect/")) {
                    // A room's stream (a node's FLV path ends in .flv): live rooms answer with stream bytes, others 404.
                    String flow = path.substring("live/".length()).replaceFirst("\\.flv$", "");
                    JsonObject anchor = anchorByFlow(flow);
                    if (anchor != null && anchor.get("status").getAsInt() == 1) {
                        send(ex, 200, "video/x-flv", "FLV\u0001".getBytes(StandardCharsets.ISO_8859_1));
                    } else {
                        send(ex, 404, "text/plain", "no such stream".getBytes(StandardCharsets.UTF_8));
                    }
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
                    // Wangsu's node look-up: node addresses, one a line, each with the port of the node's HTTPS server.
                    if (mNode == null) {
                        mNode = nodeServer();
                    }
                    StringBuilder sb = new StringBuilder();
                    for (JsonElement node : mData.getAsJsonArray("cdnNodes")) {
                        sb.append(node.getAsString()).append(':').append(mNode.getAddress().getPort()).append('\n');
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
        String seats = mSeats.route(path, p, me == null ? 0 : me.mUid);
        if (seats != null) {
            return seats;
        }
        String extra = LiveExtras.route(this, path, p, me);
        if (extra != null) {
            return extra;
        }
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
            case "api/getroomc/get":
                a = roomInfo(p.get("rid"), me);
                break;
            case "v2/room_userlist/getUserList":
                a = userList(p.get("rid"));
                break;
            case "v2/room_userlist/getAnchorInfo":
                a = anchorCard(p.get("rid"), me);
                break;
            case "voiceroom/follow":
                a = subscribeFollow(p.get("followuid"), me);
                break;
            case "homepage/addReport":
                a = report(p, me);
                break;
            case "user/setBlack":
                a = setBlack(p, me);
                break;
            case "feedback/add":
                a = feedback(p, me);
                break;
            case "common/ping":
                a = new Answer(OK, "pong", null);
                break;
            case "index.php/common/getgiftlist":
                a = new Answer(OK, "成功", mData.getAsJsonArray("gifts"));
                break;
            case "room/getroomfans":
                a = roomFans(p.get("rid"));
                break;
            case "shop/buy":
            case "shop/buyGuard":
                a = buy(p, me);
                break;
            case "room/sendLoudspeaker":
            case "room/sendBarrage":
                a = me == null ? notLoggedIn() : new Answer(NO_MONEY_BROADCAST, "余额不足，请先充值", null);
                break;
            case "mobile/pay/createorder":
                a = createOrder(p, me);
                break;
            case "mobile/pay/checkorder":
                a = checkOrder(p.get("orderid"), me);
                break;
            case "activity/activity_2019newyear/getNianInfo":
                Map<String, Object> nian = new LinkedHashMap<>();
                nian.put("actStatus", 0);
                a = new Answer(OK, "活动未开始", nian);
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
    private Answer page(List<JsonObject> anchors, Map<String, String> p) {
        int page = Math.max(0, parseInt(p.get("page"), 0));
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = page * PAGE_SIZE; i < Math.min(anchors.size(), (page + 1) * PAGE_SIZE); i++) {
            data.add(anchorInfo(anchors.get(i)));
        }
        return new Answer(OK, "成功", data);
    }

    private Map<String, Object> anchorInfo(JsonObject a) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String key : new String[]{"uid", "rid", "nickname", "headimage", "poster", "title", "usercount", "status",
                "roomType", "city", "creditlevel", "video_flow"}) {
            JsonElement value = a.get(key);
            m.put(key, value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber() ? (Object) value.getAsInt() : value.getAsString());
        }
        m.put("video_domain", streamDomain(a));
        return m;
    }

    /**
     * A room's stream address prefix: the CDN's one its data names (Wangsu's, which the player turns
     * into the node its look-up answered), else this server's /live/ path (a live room's flow answers 200 there).
     */
    private String streamDomain(JsonObject anchor) {
        return anchor.has("video_domain") ? anchor.get("video_domain").getAsString() : mUrl + "live/";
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
        // The room hears the new follower count (chat message 31).
        JsonObject anchor = mAnchors.get(followUid);
        Map<String, Object> count = new LinkedHashMap<>();
        count.put("msgId", 31);
        count.put("attCount", followers(followUid));
        mChat.broadcast(anchor.get("rid").getAsInt(), count);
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

    // ---------------------------------------------------------------- the live room

    private JsonObject anchorByRid(String rid) {
        for (JsonObject anchor : mAnchors.values()) {
            if (String.valueOf(anchor.get("rid").getAsInt()).equals(rid)) {
                return anchor;
            }
        }
        return null;
    }

    private JsonObject anchorByFlow(String flow) {
        for (JsonObject anchor : mAnchors.values()) {
            if (anchor.get("video_flow").getAsString().equals(flow)) {
                return anchor;
            }
        }
        return null;
    }

    /** How many users follow an anchor. */
    private int followers(String anchorUid) {
        int count = 0;
        for (LiveUser user : mUsers.values()) {
            if (user.mFollows.contains(anchorUid)) {
                count++;
            }
        }
        return count;
    }

    /** Entering a room: the room in RoomInfo's fields, with the address of its chat server. */
    private Answer roomInfo(String rid, LiveUser me) {
        JsonObject anchor = anchorByRid(rid);
        if (anchor == null) {
            return new Answer(BAD_REQUEST, "房间不存在", null);
        }
        int room = anchor.get("rid").getAsInt();
        String anchorUid = anchor.get("uid").getAsString();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("rid", room);
        m.put("roomType", anchor.get("roomType").getAsInt());
        m.put("artistuid", Long.parseLong(anchorUid));
        m.put("nickname", anchor.get("nickname").getAsString());
        m.put("headimage", anchor.get("headimage").getAsString());
        m.put("usercount", anchor.get("usercount").getAsInt() + mChat.count(room));
        m.put("hotprice", mChat.hot(room));
        m.put("fans_count", followers(anchorUid));
        m.put("isfollow", me != null && me.mFollows.contains(anchorUid));
        m.put("status", anchor.get("status").getAsInt());
        m.put("video_domain", streamDomain(anchor));
        m.put("video_flow", anchor.get("video_flow").getAsString());
        m.put("g_ip", "127.0.0.1");
        m.put("g_port", mChat.port());
        m.put("hellocontent", "");
        m.put("creditlevel", anchor.get("creditlevel").getAsInt());
        m.put("credit", String.valueOf(anchor.get("creditlevel").getAsInt() * 1000));
        m.put("opentime", "");
        m.put("signed", 0);
        m.put("isbanspeek", me != null && mChat.isBanned(room, me.mUid));
        for (String key : new String[]{"thestarnum", "box_start", "box_prize"}) {
            if (anchor.has(key)) {
                m.put(key, anchor.get(key));
            }
        }
        int type = anchor.get("roomType").getAsInt();
        if (type == 8 || type == 10) {
            // the voice room's mic holder: the first of voiceroom/anchorMicList
            JsonObject holder = mAnchors.values().iterator().next();
            Map<String, Object> mic = new LinkedHashMap<>();
            mic.put("micUid", holder.get("uid").getAsInt());
            mic.put("micRid", holder.get("rid").getAsInt());
            mic.put("micNickname", holder.get("nickname").getAsString());
            mic.put("isFollow", me != null && me.mFollows.contains(holder.get("uid").getAsString()) ? 1 : 0);
            m.put("voiceMicInfo", mic);
        }
        return new Answer(OK, "成功", m);
    }

    /** The users in a room's chat now (signed-in ones), in UserBase's fields. */
    private Answer userList(String rid) {
        if (anchorByRid(rid) == null) {
            return new Answer(BAD_REQUEST, "房间不存在", null);
        }
        List<Map<String, Object>> users = new ArrayList<>();
        for (LiveUser user : mChat.users(parseInt(rid, -1))) {
            users.add(brief(user));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", users.size());
        data.put("user", users);
        return new Answer(OK, "成功", data);
    }

    private static Map<String, Object> brief(LiveUser user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", user.mUid);
        m.put("nickname", user.mNickname);
        m.put("headimage120", user.mHead);
        m.put("wealthlevel", user.mWealthlevel);
        m.put("stealthState", 0);
        return m;
    }

    /** The anchor's card (AnchorInfo's fields, with the guards bought in the room). */
    private Answer anchorCard(String rid, LiveUser me) {
        JsonObject anchor = anchorByRid(rid);
        if (anchor == null) {
            return new Answer(BAD_REQUEST, "房间不存在", null);
        }
        Map<String, Object> m = anchorInfo(anchor);
        m.put("isfollow", me != null && me.mFollows.contains(anchor.get("uid").getAsString()) ? 1 : 0);
        List<Object> guards = new ArrayList<>();
        for (long[] guard : mGuards) {
            if (guard[1] == anchor.get("rid").getAsInt()) {
                Map<String, Object> g = brief(mUsers.get(guard[0]));
                g.put("headimage", g.get("headimage120"));
                g.put("guardType", guard[2]);
                guards.add(g);
            }
        }
        m.put("guardList", guards);
        return new Answer(OK, "成功", m);
    }

    private Answer report(Map<String, String> p, LiveUser me) {
        if (me == null) {
            return notLoggedIn();
        }
        long subid = parseInt(p.get("subid"), -1);
        if (subid <= 0) {
            return new Answer(BAD_REQUEST, "参数错误", null);
        }
        mReports.add(new long[]{me.mUid, subid, parseInt(p.get("type"), 0)});
        return new Answer(OK, "举报成功", null);
    }

    /** type 1 puts uid on the caller's blacklist, any other type takes it off. */
    private Answer setBlack(Map<String, String> p, LiveUser me) {
        if (me == null) {
            return notLoggedIn();
        }
        long uid = parseLong(p.get("uid"), -1);
        boolean add = "1".equals(p.get("type"));
        if (uid == me.mUid) {
            return new Answer(405, "不能将自己加入黑名单", null);
        }
        if (!mUsers.containsKey(uid) && !mAnchors.containsKey(String.valueOf(uid))) {
            return new Answer(NOT_ANCHOR, "用户不存在", null);
        }
        if (add && !me.mBlack.add(uid)) {
            return new Answer(402, "此用户已经在您的黑名单", null);
        }
        if (!add) {
            me.mBlack.remove(uid);
        }
        return new Answer(OK, "操作成功", null);
    }

    private Answer feedback(Map<String, String> p, LiveUser me) {
        String content = p.getOrDefault("content", "").trim();
        if (content.length() < 5) {
            return new Answer(BAD_REQUEST, "反馈内容不能少于5个字", null);
        }
        Map<String, String> entry = new LinkedHashMap<>(p);
        entry.put("uid", me == null ? "0" : String.valueOf(me.mUid));
        mFeedback.add(entry);
        return new Answer(OK, "感谢您的反馈", null);
    }

    /** The room's gift ranking: who gave how much, most first. */
    private Answer roomFans(String rid) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map.Entry<Long, Long> e : mChat.giftTotals(parseInt(rid, -1))) {
            LiveUser user = mUsers.get(e.getKey());
            if (user != null) {
                Map<String, Object> m = brief(user);
                m.put("totalprice", e.getValue());
                users.add(m);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", users.size());
        data.put("user", users);
        // the fans panel's day and month lists (the replacement keeps one total for both)
        data.put("day", users);
        data.put("month", users);
        return new Answer(OK, "成功", data);
    }

    /** Buying in the shop: the price comes out of the caller's coins, which only a paid recharge adds. */
    private Answer buy(Map<String, String> p, LiveUser me) {
        if (me == null) {
            return notLoggedIn();
        }
        long price = parseLong(p.get("price"), 0);
        if (price <= 0) {
            price = "90003".equals(p.get("gid")) ? 499000L * Math.max(1, parseInt(p.get("month"), 1))
                    : 299000L * Math.max(1, parseInt(p.get("month"), 1));
        }
        if (me.mMoney < price) {
            return new Answer(NO_MONEY_BUY, "余额不足", null);
        }
        me.mMoney -= price;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("money", me.mMoney);
        return new Answer(OK, "购买成功", data);
    }

    private Answer createOrder(Map<String, String> p, LiveUser me) {
        if (me == null) {
            return notLoggedIn();
        }
        long amount = parseLong(p.get("amount"), 0);
        if (amount <= 0) {
            return new Answer(BAD_REQUEST, "金额错误", null);
        }
        String orderId = "NS" + (100000 + mOrders.size());
        mOrders.put(orderId, new long[]{me.mUid, amount});
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderid", orderId);
        return new Answer(OK, "成功", data);
    }

    /**
     * No payment platform stands behind the replacement: an order is paid only once a test marks it
     * ({@link #markPaid}).
     */
    private Answer checkOrder(String orderId, LiveUser me) {
        if (me == null) {
            return notLoggedIn();
        }
        long[] order = mOrders.get(orderId);
        if (order == null || order[0] != me.mUid) {
            return new Answer(BAD_REQUEST, "订单不存在", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_pay", mPaid.contains(orderId));
        data.put("firstcharge", 0);
        return new Answer(OK, mPaid.contains(orderId) ? "已支付" : "未支付", data);
    }

    /**
     * Test only: plays the payment platform confirming an order; its amount (in yuan, 100 coins
     * each) is added to the payer's coins. False when there is no such unpaid order.
     */
    public synchronized boolean markPaid(String orderId) {
        long[] order = mOrders.get(orderId);
        if (order == null || !mPaid.add(orderId)) {
            return false;
        }
        mUsers.get(order[0]).mMoney += order[1] * 100;
        return true;
    }

    /** The ids of the orders made so far, oldest first. */
    public synchronized List<String> orders() {
        return new ArrayList<>(mOrders.keySet());
    }

    /** A live account's coins. */
    public synchronized long money(long uid) {
        LiveUser user = mUsers.get(uid);
        return user == null ? 0 : user.mMoney;
    }

    /** The seats, mic link and phone binding endpoints' state. */
    public LiveSeats seats() {
        return mSeats;
    }

    /** Takes a price out of a user's coins; false, taking nothing, when they are short. */
    synchronized boolean spend(long uid, long price) {
        LiveUser user = mUsers.get(uid);
        if (user == null || user.mMoney < price) {
            return false;
        }
        user.mMoney -= price;
        return true;
    }

    synchronized Map<String, Object> briefOf(long uid) {
        LiveUser user = mUsers.get(uid);
        return user == null ? new LinkedHashMap<>() : brief(user);
    }

    /** An anchor of the data file by live uid, or null. */
    synchronized JsonObject anchorOf(String uid) {
        return mAnchors.get(uid);
    }

    synchronized boolean followsAnchor(long uid, String anchorUid) {
        LiveUser user = mUsers.get(uid);
        return user != null && user.mFollows.contains(anchorUid);
    }

    /** A room's contributors, most first (room/getroomfans' list). */
    @SuppressWarnings("unchecked")
    synchronized List<Map<String, Object>> fansOf(String rid) {
        return (List<Map<String, Object>>) ((Map<String, Object>) roomFans(rid).mData).get("user");
    }

    private static long parseLong(String value, long fallback) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    // ---------------------------------------------------------------- what tests see of the room

    /** The chat server's port (rooms' g_port). */
    public int chatPort() {
        return mChat.port();
    }

    /** The live uids in a room's chat now (guests are 0). */
    public synchronized List<Long> roomUids(int rid) {
        List<Long> uids = new ArrayList<>();
        for (ChatServer.Session session : mChat.sessions(rid)) {
            uids.add(session.mUser == null ? 0L : session.mUser.mUid);
        }
        return uids;
    }

    /** Makes a signed-in host user a manager of a room (may mute and kick there). */
    public synchronized void addRoomManager(int rid, String hostUid) {
        LiveUser user = mUsersByHostUid.get(hostUid);
        if (user == null) {
            throw new IllegalArgumentException("no such user");
        }
        mChat.addManager(rid, user.mUid);
    }

    /** Reports made so far: {reporter uid, reported uid, type}. */
    public synchronized List<long[]> reports() {
        return new ArrayList<>(mReports);
    }

    /** The live uids a signed-in host user has blacklisted. */
    public synchronized Set<Long> blacklist(String hostUid) {
        LiveUser user = mUsersByHostUid.get(hostUid);
        return user == null ? Collections.<Long>emptySet() : new LinkedHashSet<>(user.mBlack);
    }

    /** Feedback sent so far (the form fields, plus the sender's uid). */
    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(mFeedback);
    }

    /**
     * The rooms' chat server: one line of JSON per message over TCP. A client sends commands
     * ({"cmd":"login"|"chat"|"heart"|"gift"|"star"|"manage", ...}) and gets back answers to them
     * (with "cmd" and "code") and the room's chat messages (with "msgId", in ChatMessage's fields).
     * Its state (who is in which room, mutes, managers, gift totals) lives in memory, guarded by
     * the LiveServer's lock.
     */
    final class ChatServer {

        private final ServerSocket mSocket;
        private final Map<Integer, List<Session>> mRooms = new HashMap<>();
        private final Map<Integer, Set<Long>> mBanned = new HashMap<>();
        private final Map<Integer, Set<Long>> mManagers = new HashMap<>();
        private final Map<Integer, Map<Long, Long>> mGifts = new HashMap<>();
        private final Map<Integer, Integer> mHot = new HashMap<>();

        /** One client connection. */
        final class Session {
            final Socket mConnection;
            final Writer mOut;
            int mRid = -1;
            LiveUser mUser;
            final List<Long> mRecent = new ArrayList<>();

            Session(Socket connection) throws IOException {
                mConnection = connection;
                mOut = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8);
            }

            void send(Object message) {
                try {
                    mOut.write(GSON.toJson(message) + "\n");
                    mOut.flush();
                } catch (IOException e) {
                    close();
                }
            }

            void close() {
                try {
                    mConnection.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
        }

        ChatServer() throws IOException {
            mSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread accept = new Thread(this::accept, "live-chat-accept");
            accept.setDaemon(true);
            accept.start();
        }

        int port() {
            return mSocket.getLocalPort();
        }

        void stop() {
            try {
                mSocket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }

        private void accept() {
            while (!mSocket.isClosed()) {
                try {
                    Socket connection = mSocket.accept();
                    Thread reader = new Thread(() -> serve(connection), "live-chat-session");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }

        private void serve(Socket connection) {
            try {
                Session session = new Session(connection);
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.trim().isEmpty()) {
                        continue;
                    }
                    synchronized (LiveServer.this) {
                        command(session, new JsonParser().parse(line).getAsJsonObject());
                    }
                }
            } catch (IOException | RuntimeException e) {
                // the client went away or sent something unreadable
            }
            synchronized (LiveServer.this) {
                leave(connection);
            }
        }

        private void command(Session s, JsonObject c) {
            String cmd = c.has("cmd") ? c.get("cmd").getAsString() : "";
            if ("login".equals(cmd)) {
                login(s, c);
                return;
            }
            if (s.mRid < 0) {
                s.send(answer(cmd, BAD_REQUEST, "请先进入房间"));
                return;
            }
            switch (cmd) {
                case "chat":
                    chat(s, c);
                    break;
                case "heart":
                    heart(s, c);
                    break;
                case "gift":
                    gift(s, c);
                    break;
                case "star":
                    Map<String, Object> star = answer(cmd, BAD_REQUEST, "当前房间不能送星星");
                    star.put("starKey", c.has("starKey") ? c.get("starKey").getAsString() : "");
                    star.put("num", 0);
                    s.send(star);
                    break;
                case "manage":
                    manage(s, c);
                    break;
                default:
                    s.send(answer(cmd, BAD_REQUEST, "未知命令"));
                    break;
            }
        }

        private Map<String, Object> answer(String cmd, int code, String message) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("cmd", cmd);
            m.put("code", code);
            m.put("message", message);
            return m;
        }

        private void login(Session s, JsonObject c) {
            String rid = c.has("rid") ? c.get("rid").getAsString() : "";
            JsonObject anchor = anchorByRid(rid);
            if (anchor == null) {
                s.send(answer("login", BAD_REQUEST, "房间不存在"));
                s.close();
                return;
            }
            String token = c.has("token") ? c.get("token").getAsString() : "";
            LiveUser user = token.isEmpty() || mExpired.contains(token) ? null : mTokens.get(token);
            int room = anchor.get("rid").getAsInt();
            List<Session> sessions = mRooms.computeIfAbsent(room, k -> new ArrayList<>());
            if (user != null) {
                // The same account entering again from elsewhere: the old connection is told
                // (chat message 19, code 2) and closed.
                for (Session old : new ArrayList<>(sessions)) {
                    if (old.mUser == user) {
                        Map<String, Object> kicked = new LinkedHashMap<>();
                        kicked.put("msgId", 19);
                        kicked.put("code", 2);
                        old.send(kicked);
                        sessions.remove(old);
                        old.close();
                    }
                }
            }
            s.mRid = room;
            s.mUser = user;
            sessions.add(s);
            Map<String, Object> ok = answer("login", OK, "进入房间");
            ok.put("flowerNum", 0);
            s.send(ok);
            int count = anchor.get("usercount").getAsInt() + sessions.size();
            if (user != null) {
                Map<String, Object> enter = userFields(user, 1001);
                enter.put("wealth", user.mWealth);
                enter.put("welcome", "");
                enter.put("carId", 0);
                enter.put("intoRoomIdentity", "");
                enter.put("accountid", String.valueOf(user.mUid));
                enter.put("roomcount", count);
                enter.put("managerLevel", isManager(room, user.mUid) ? 1 : 0);
                broadcast(room, enter);
            } else {
                Map<String, Object> guests = new LinkedHashMap<>();
                guests.put("msgId", 1101);
                guests.put("roomcount", count);
                broadcast(room, guests);
            }
        }

        private Map<String, Object> userFields(LiveUser user, int msgId) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("msgId", msgId);
            m.put("uid", user.mUid);
            m.put("nickname", user.mNickname);
            m.put("avatarUrl120", user.mHead);
            m.put("wealthlevel", user.mWealthlevel);
            m.put("srclevel", user.mWealthlevel);
            m.put("srcwealth", user.mWealth);
            m.put("time", new java.text.SimpleDateFormat("HH:mm", Locale.CHINA).format(new java.util.Date()));
            return m;
        }

        /** A public (msgId 3) or private (msgId 4) chat line from user, to dstuid when not 0. */
        Map<String, Object> chatLine(LiveUser user, String content, long dstuid, String dstName) {
            Map<String, Object> m = userFields(user, 3);
            m.put("content", content);
            m.put("emojiId", -1);
            if (dstuid > 0) {
                m.put("dstuid", dstuid);
                m.put("dstusername", dstName);
            }
            return m;
        }

        private String nameOf(int room, long uid) {
            LiveUser user = mUsers.get(uid);
            if (user != null) {
                return user.mNickname;
            }
            JsonObject anchor = mAnchors.get(String.valueOf(uid));
            return anchor == null ? null : anchor.get("nickname").getAsString();
        }

        private void chat(Session s, JsonObject c) {
            if (s.mUser == null) {
                s.send(answer("chat", NOT_LOGGED_IN, "请先登录"));
                return;
            }
            String content = c.has("content") ? c.get("content").getAsString().trim() : "";
            if (content.isEmpty()) {
                s.send(answer("chat", BAD_REQUEST, "请输入内容"));
                return;
            }
            boolean isPrivate = c.has("private") && c.get("private").getAsInt() == 1;
            int errorMsg = isPrivate ? 4001 : 3001;
            if (isBanned(s.mRid, s.mUser.mUid)) {
                s.send(error(errorMsg, 1));
                return;
            }
            long now = System.currentTimeMillis();
            s.mRecent.removeIf(t -> now - t > 3000);
            if (!isPrivate && s.mRecent.size() >= 5) {
                s.send(error(3001, 3));
                return;
            }
            s.mRecent.add(now);
            for (JsonElement word : mData.getAsJsonArray("sensitiveWords")) {
                if (content.contains(word.getAsString())) {
                    s.send(error(errorMsg, isPrivate ? 8 : 2));
                    return;
                }
            }
            long dstuid = c.has("dstuid") ? c.get("dstuid").getAsLong() : 0;
            String dstName = dstuid > 0 ? nameOf(s.mRid, dstuid) : null;
            if (dstuid > 0 && dstName == null) {
                s.send(answer("chat", BAD_REQUEST, "对方不存在"));
                return;
            }
            if (isPrivate) {
                if (dstuid <= 0) {
                    s.send(answer("chat", BAD_REQUEST, "请选择私聊对象"));
                    return;
                }
                if (s.mUser.mBlack.contains(dstuid)) {
                    s.send(error(4001, 3));
                    return;
                }
                LiveUser dst = mUsers.get(dstuid);
                if (dst != null && dst.mBlack.contains(s.mUser.mUid)) {
                    s.send(error(4001, 4));
                    return;
                }
                Map<String, Object> line = chatLine(s.mUser, content, dstuid, dstName);
                line.put("msgId", 4);
                s.send(line);
                for (Session other : sessions(s.mRid)) {
                    if (other != s && other.mUser != null && other.mUser.mUid == dstuid) {
                        other.send(line);
                    }
                }
                s.send(answer("chat", OK, "已发送"));
                return;
            }
            Map<String, Object> line = chatLine(s.mUser, content, dstuid, dstName);
            broadcastExcept(s.mRid, line, s.mUser);
            // The sender sees the accepted line from the answer.
            Map<String, Object> ok = answer("chat", OK, "已发送");
            ok.put("msg", line);
            s.send(ok);
        }

        private Map<String, Object> error(int msgId, int code) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("msgId", msgId);
            m.put("code", code);
            return m;
        }

        private void heart(Session s, JsonObject c) {
            if (s.mUser == null) {
                s.send(answer("heart", NOT_LOGGED_IN, "请先登录"));
                return;
            }
            int count = c.has("count") ? c.get("count").getAsInt() : 0;
            if (count <= 0) {
                s.send(answer("heart", BAD_REQUEST, "心心不足"));
                return;
            }
            JsonObject anchor = anchorByRid(String.valueOf(s.mRid));
            int hot = mHot.merge(s.mRid, count, Integer::sum);
            Map<String, Object> m = userFields(s.mUser, 11);
            m.put("giftCount", count);
            m.put("giftName", "爱心");
            m.put("dstuid", Long.parseLong(anchor.get("uid").getAsString()));
            m.put("dstusername", anchor.get("nickname").getAsString());
            m.put("hotprice", hot);
            broadcast(s.mRid, m);
            Map<String, Object> lover = new LinkedHashMap<>();
            lover.put("msgId", 55);
            lover.put("loverCount", 0);
            lover.put("isGetLover", 1);
            s.send(lover);
            s.send(answer("heart", OK, "已送出"));
        }

        /** A gift costs its price in coins, which only a paid recharge adds. */
        private void gift(Session s, JsonObject c) {
            if (s.mUser == null) {
                s.send(answer("gift", NOT_LOGGED_IN, "请先登录"));
                return;
            }
            int gid = c.has("gid") ? c.get("gid").getAsInt() : 0;
            int count = Math.max(1, c.has("count") ? c.get("count").getAsInt() : 1);
            JsonObject gift = null;
            for (JsonElement e : mData.getAsJsonArray("gifts")) {
                if (e.getAsJsonObject().get("gid").getAsInt() == gid) {
                    gift = e.getAsJsonObject();
                }
            }
            if (gift == null) {
                s.send(answer("gift", BAD_REQUEST, "礼物不存在"));
                return;
            }
            long cost = gift.get("price").getAsLong() * count;
            if (s.mUser.mMoney < cost) {
                s.send(answer("gift", NO_MONEY_BROADCAST, "余额不足，请先充值"));
                return;
            }
            s.mUser.mMoney -= cost;
            s.mUser.mWealth += cost;
            mGifts.computeIfAbsent(s.mRid, k -> new HashMap<>()).merge(s.mUser.mUid, cost, Long::sum);
            JsonObject anchor = anchorByRid(String.valueOf(s.mRid));
            long dstuid = c.has("dstuid") ? c.get("dstuid").getAsLong() : Long.parseLong(anchor.get("uid").getAsString());
            int hot = mHot.merge(s.mRid, (int) cost, Integer::sum);
            Map<String, Object> m = userFields(s.mUser, 8);
            m.put("gid", gid);
            m.put("giftName", gift.get("name").getAsString());
            m.put("giftCount", count);
            // the gift list's fields the chat layer picks the effect by
            m.put("resType", gift.get("restype"));
            m.put("issvg", gift.get("issvg"));
            m.put("giftPrice", gift.get("price"));
            m.put("dstuid", dstuid);
            m.put("dstusername", nameOf(s.mRid, dstuid));
            m.put("hotprice", hot);
            broadcast(s.mRid, m);
            Map<String, Object> balance = new LinkedHashMap<>();
            balance.put("msgId", 24);
            Map<String, Object> me = new LinkedHashMap<>();
            me.put("uid", s.mUser.mUid);
            me.put("money", s.mUser.mMoney);
            me.put("tokencoin", s.mUser.mTokencoin);
            List<Object> users = new ArrayList<>();
            users.add(me);
            balance.put("updateUsers", users);
            s.send(balance);
            s.send(answer("gift", OK, "已送出"));
        }

        private void manage(Session s, JsonObject c) {
            if (s.mUser == null || !isManager(s.mRid, s.mUser.mUid)) {
                s.send(answer("manage", NOT_MANAGER, "您不是房管"));
                return;
            }
            String act = c.has("act") ? c.get("act").getAsString() : "";
            long dstuid = c.has("dstuid") ? c.get("dstuid").getAsLong() : 0;
            String dstName = nameOf(s.mRid, dstuid);
            if (dstName == null) {
                s.send(answer("manage", BAD_REQUEST, "对方不存在"));
                return;
            }
            int msgId;
            if ("ban".equals(act)) {
                mBanned.computeIfAbsent(s.mRid, k -> new LinkedHashSet<>()).add(dstuid);
                msgId = 16;
            } else if ("unban".equals(act)) {
                mBanned.computeIfAbsent(s.mRid, k -> new LinkedHashSet<>()).remove(dstuid);
                msgId = 17;
            } else if ("kick".equals(act)) {
                msgId = 18;
            } else {
                s.send(answer("manage", BAD_REQUEST, "未知操作"));
                return;
            }
            Map<String, Object> m = userFields(s.mUser, msgId);
            m.put("dstuid", dstuid);
            m.put("dstusername", dstName);
            broadcast(s.mRid, m);
            if (msgId == 18) {
                for (Session other : sessions(s.mRid)) {
                    if (other.mUser != null && other.mUser.mUid == dstuid) {
                        mRooms.get(s.mRid).remove(other);
                        other.close();
                    }
                }
            }
            s.send(answer("manage", OK, "操作成功"));
        }

        private void leave(Socket connection) {
            for (Map.Entry<Integer, List<Session>> room : mRooms.entrySet()) {
                for (Session s : new ArrayList<>(room.getValue())) {
                    if (s.mConnection == connection) {
                        room.getValue().remove(s);
                        JsonObject anchor = anchorByRid(String.valueOf(room.getKey()));
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("msgId", 2);
                        m.put("uid", s.mUser == null ? 0 : s.mUser.mUid);
                        m.put("roomcount", anchor.get("usercount").getAsInt() + room.getValue().size());
                        broadcast(room.getKey(), m);
                    }
                }
            }
        }

        List<Session> sessions(int rid) {
            List<Session> sessions = mRooms.get(rid);
            return sessions == null ? new ArrayList<>() : new ArrayList<>(sessions);
        }

        List<LiveUser> users(int rid) {
            List<LiveUser> users = new ArrayList<>();
            for (Session s : sessions(rid)) {
                if (s.mUser != null && !users.contains(s.mUser)) {
                    users.add(s.mUser);
                }
            }
            return users;
        }

        int count(int rid) {
            return sessions(rid).size();
        }

        int hot(int rid) {
            Integer hot = mHot.get(rid);
            return hot == null ? 0 : hot;
        }

        boolean isBanned(int rid, long uid) {
            Set<Long> banned = mBanned.get(rid);
            return banned != null && banned.contains(uid);
        }

        boolean isManager(int rid, long uid) {
            Set<Long> managers = mManagers.get(rid);
            return managers != null && managers.contains(uid);
        }

        void addManager(int rid, long uid) {
            mManagers.computeIfAbsent(rid, k -> new LinkedHashSet<>()).add(uid);
        }

        List<Map.Entry<Long, Long>> giftTotals(int rid) {
            List<Map.Entry<Long, Long>> totals = new ArrayList<>();
            Map<Long, Long> gifts = mGifts.get(rid);
            if (gifts != null) {
                totals.addAll(gifts.entrySet());
                totals.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            }
            return totals;
        }

        void broadcast(int rid, Map<String, Object> message) {
            broadcastExcept(rid, message, null);
        }

        void broadcastExcept(int rid, Map<String, Object> message, LiveUser except) {
            for (Session s : sessions(rid)) {
                if (except == null || s.mUser != except) {
                    s.send(message);
                }
            }
        }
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
