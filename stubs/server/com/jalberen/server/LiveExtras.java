package com.jalberen.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The live replacement's endpoints for the room's extras: the gift and car resources'
 * version and list, the paid fly-screen (bullet comment) and loudspeaker, and, for tests only, the
 * call that marks a recharge order paid (no payment platform stands behind the replacement, so
 * nothing else adds coins).
 */
public final class LiveExtras {

    /** Coins a fly-screen or a loudspeaker costs. */
    public static final long BARRAGE_PRICE = 1000;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<LiveServer, Long> sResourceVersion = new java.util.WeakHashMap<>();

    private LiveExtras() {
    }

    /** The JSON answer of one of these paths, or null when the path is not one of them. */
    static String route(LiveServer server, String path, Map<String, String> p, LiveServer.LiveUser me) {
        switch (path) {
            case "common/resourceversion":
                return answer(LiveServer.OK, "成功", resourceVersion(server));
            case "index.php/common/getresource":
                List<Object> cars = new ArrayList<>();
                for (int i = 1; i <= 2; i++) {
                    Map<String, Object> car = new LinkedHashMap<>();
                    car.put("id", i);
                    car.put("src", "http://img.example/resource/mobile/car/car" + i + ".png");
                    cars.add(car);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("carlist", cars);
                return answer(LiveServer.OK, "成功", data);
            case "shop/buyGuard":
                return buyGuard(server, p, me);
            case "room/sendLoudspeaker":
                return barrage(server, p, me, 12, p.get("msg"));
            case "room/sendBarrage":
                return barrage(server, p, me, 13, p.get("content"));
            default:
                if (path.endsWith(".svga")) {
                    // An effect's animation file: an (empty) SVGA container, a zip's first bytes.
                    return "PK\u0003\u0004" + path;
                }
                return null;
        }
    }

    /** A fly-screen (message 13) or a loudspeaker (message 12) costs its price in coins; the room sees it. */
    private static String barrage(LiveServer server, Map<String, String> p, LiveServer.LiveUser me, int msgId, String content) {
        if (me == null) {
            return answer(LiveServer.NOT_LOGGED_IN, "请先登录", null);
        }
        if (me.mMoney < BARRAGE_PRICE) {
            return answer(LiveServer.NO_MONEY_BROADCAST, "余额不足，请先充值", null);
        }
        int rid;
        try {
            rid = Integer.parseInt(p.get("rid"));
        } catch (RuntimeException e) {
            return answer(LiveServer.BAD_REQUEST, "房间不存在", null);
        }
        me.mMoney -= BARRAGE_PRICE;
        me.mWealth += BARRAGE_PRICE;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msgId", msgId);
        m.put("uid", me.mUid);
        m.put("nickname", me.mNickname);
        m.put("content", content);
        m.put("srclevel", me.mWealthlevel);
        server.mChat.broadcast(rid, m);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("money", me.mMoney);
        return answer(LiveServer.OK, "成功", data);
    }

    /**
     * A guard for a month costs 299000 coins (diamond 499000); the app reads the balance from data[0].
     * The guard is kept (user, room, type, months; buying the same again adds the months).
     */
    private static String buyGuard(LiveServer server, Map<String, String> p, LiveServer.LiveUser me) {
        if (me == null) {
            return answer(LiveServer.NOT_LOGGED_IN, "请先登录", null);
        }
        com.google.gson.JsonObject anchor = server.anchorOf(p.get("anchor_uid"));
        if (anchor == null) {
            return answer(LiveServer.BAD_REQUEST, "主播不存在", null);
        }
        int month;
        try {
            month = Math.max(1, Integer.parseInt(p.get("month")));
        } catch (RuntimeException e) {
            month = 1;
        }
        long type = "90003".equals(p.get("gid")) ? 2 : 1;
        long price = (type == 2 ? 499000L : 299000L) * month;
        if (me.mMoney < price) {
            return answer(LiveServer.NO_MONEY_BUY, "余额不足", null);
        }
        me.mMoney -= price;
        me.mWealth += price;
        long rid = anchor.get("rid").getAsInt();
        long[] guard = null;
        for (long[] g : server.mGuards) {
            if (g[0] == me.mUid && g[1] == rid && g[2] == type) {
                guard = g;
            }
        }
        if (guard == null) {
            guard = new long[]{me.mUid, rid, type, 0};
            server.mGuards.add(guard);
        }
        guard[3] += month;
        Map<String, Object> balance = new LinkedHashMap<>();
        balance.put("money", me.mMoney);
        balance.put("tokencoin", me.mTokencoin);
        List<Object> data = new ArrayList<>();
        data.add(balance);
        return answer(LiveServer.OK, "购买成功", data);
    }

    private static String answer(int code, String message, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("message", message);
        if (data != null) {
            result.put("data", data);
        }
        return GSON.toJson(result);
    }

    private static long resourceVersion(LiveServer server) {
        synchronized (sResourceVersion) {
            Long v = sResourceVersion.get(server);
            return v == null ? 1 : v;
        }
    }

    /** Tests: the version common/resourceversion answers (1 until set). */
    public static void setResourceVersion(LiveServer server, long version) {
        synchronized (sResourceVersion) {
            sResourceVersion.put(server, version);
        }
    }

    /**
     * Tests (playing the live platform's own events: notices, effects, red packets, PK...): sends one
     * chat message, given as JSON, to everyone in the room.
     */
    public static void roomMessage(LiveServer server, int rid, String json) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, com.google.gson.JsonElement> e : new com.google.gson.JsonParser().parse(json).getAsJsonObject().entrySet()) {
            m.put(e.getKey(), e.getValue());
        }
        synchronized (server) {
            server.mChat.broadcast(rid, m);
        }
    }
}
