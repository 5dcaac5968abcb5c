package com.jalberen.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The live replacement's endpoints of the seats, the mic link and the phone binding,
 * called by {@link LiveServer#route} before its own: the room's four sofas (room/getSeatUser,
 * send/buySeat, paid with coins, which only a paid recharge adds; a short balance answers 4202), the
 * room's cars (room/getRoomCar), the audience's mic link requests (live/audoconnect/*), and binding
 * a phone number (user/sendBindingCode texts a six-digit code, readable by tests with
 * {@link #smsCode}; user/bindingMobile checks it), and the voice rooms' lists (voiceroom/anchorMicList:
 * the anchors on the mic; voiceroom/rankList and roomRankList: the room's contributors or the anchors),
 * and the true love groups a user joined (api/truelove/myTrueLoveList, setRepresent,
 * ucenter/lovefans/cancleLove).
 */
public final class LiveSeats {

    /** The price of one sofa in coins. */
    public static final long SEAT_PRICE = 1000;
    static final int NO_MONEY = 4202;
    static final int BAD_CODE = 4003;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final LiveServer mServer;
    /** Room id to sofa gid to {uid, count}. */
    private final Map<String, Map<String, long[]>> mSeats = new HashMap<>();
    /** Room id to the uids asking for the mic, in order. */
    private final Map<String, Set<Long>> mRequests = new HashMap<>();
    /** Room id to the uids the anchor has answered (on the mic). */
    private final Map<String, Set<Long>> mConnected = new HashMap<>();
    /** Uids whose mic is muted. */
    private final Set<Long> mMuted = new LinkedHashSet<>();
    /** Uid to the anchors whose true love group they joined: anchor uid to {expire millis, represent 0/1}. */
    private final Map<Long, Map<String, long[]>> mLoves = new HashMap<>();
    /** Phone to the code texted for binding. */
    private final Map<String, String> mCodes = new HashMap<>();
    /** Uid to the phone bound. */
    private final Map<Long, String> mPhones = new HashMap<>();
    private int mNextCode = 314159;

    LiveSeats(LiveServer server) {
        mServer = server;
    }

    /** The JSON answer of one of these paths, or null when the path is not one of them. */
    synchronized String route(String path, Map<String, String> p, long uid) {
        if (!path.startsWith("room/getSeatUser") && !path.startsWith("room/getRoomCar")
                && !path.startsWith("send/buySeat") && !path.startsWith("live/audoconnect/")
                && !path.equals("user/sendBindingCode") && !path.equals("user/bindingMobile")
                && !path.startsWith("voiceroom/rankList") && !path.startsWith("voiceroom/roomRankList")
                && !path.startsWith("voiceroom/anchorMicList") && !path.startsWith("api/truelove/")
                && !path.equals("ucenter/lovefans/cancleLove")) {
            return null;
        }
        if (uid == 0 && !path.startsWith("room/") && !path.startsWith("voiceroom/")) {
            return answer(LiveServer.NOT_LOGGED_IN, "请先登录", null);
        }
        String rid = p.getOrDefault("rid", "");
        if (path.startsWith("voiceroom/roomRankList")) {
            // the "anchor" list is the anchors' star list, the "fans" list the room's contributors
            path = "anchor".equals(p.get("type")) ? "voiceroom/anchorMicList" : "voiceroom/rankList";
        }
        switch (path) {
            case "api/truelove/myTrueLoveList": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map.Entry<String, long[]> e : loves(uid).entrySet()) {
                    com.google.gson.JsonObject anchor = mServer.anchorOf(e.getKey());
                    Map<String, Object> love = new LinkedHashMap<>();
                    love.put("rid", String.valueOf(anchor.get("rid").getAsInt()));
                    love.put("uid", e.getKey());
                    love.put("nickname", anchor.get("nickname").getAsString());
                    love.put("headimage", anchor.get("headimage").getAsString());
                    love.put("expire", e.getValue()[0]);
                    love.put("isRepresent", e.getValue()[1]);
                    list.add(love);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("list", list);
                return answer(LiveServer.OK, "成功", data);
            }
            case "ucenter/lovefans/cancleLove":
                return loves(uid).remove(anchorOfRoom(rid)) == null ? answer(LiveServer.BAD_REQUEST, "未加入该真爱团", null)
                        : answer(LiveServer.OK, "已退出真爱团", null);
            case "api/truelove/setRepresent": {
                long[] love = loves(uid).get(anchorOfRoom(rid));
                if (love == null) {
                    return answer(LiveServer.BAD_REQUEST, "未加入该真爱团", null);
                }
                boolean select = "1".equals(p.get("type"));
                for (long[] other : loves(uid).values()) {
                    other[1] = 0;
                }
                love[1] = select ? 1 : 0;
                return answer(LiveServer.OK, select ? "已设为代表团" : "已取消代表团", null);
            }
            case "voiceroom/rankList":
                return answer(LiveServer.OK, "成功", mServer.fansOf(rid));
            case "voiceroom/anchorMicList": {
                // the anchors on the voice room's mic, in the data file's order; the first one's
                // turn ends in half an hour
                List<Map<String, Object>> mics = new ArrayList<>();
                for (String anchorUid : mServer.anchorUids()) {
                    com.google.gson.JsonObject anchor = mServer.anchorOf(anchorUid);
                    Map<String, Object> mic = new LinkedHashMap<>();
                    mic.put("uid", anchorUid);
                    mic.put("nickname", anchor.get("nickname").getAsString());
                    mic.put("headimage", anchor.get("headimage").getAsString());
                    mic.put("headimage120", anchor.get("headimage").getAsString());
                    mic.put("isFollow", mServer.followsAnchor(uid, anchorUid) ? 1 : 0);
                    mic.put("outtime", mics.isEmpty() ? 1800 : 0);
                    mics.add(mic);
                }
                return answer(LiveServer.OK, "成功", mics);
            }
            case "room/getSeatUser": {
                Map<String, Object> data = new LinkedHashMap<>();
                for (Map.Entry<String, long[]> e : seats(rid).entrySet()) {
                    Map<String, Object> seat = new LinkedHashMap<>(mServer.briefOf(e.getValue()[0]));
                    seat.put("srcnickname", seat.get("nickname"));
                    seat.put("srcheadimage120", seat.get("headimage120"));
                    seat.put("srcUidStatus", 0);
                    seat.put("giftcount", e.getValue()[1]);
                    data.put(e.getKey(), seat);
                }
                return answer(LiveServer.OK, "成功", data);
            }
            case "room/getRoomCar": {
                // the cars of the room's users: the data file gives some anchors a car, seen while they are live
                List<Map<String, Object>> cars = new ArrayList<>();
                com.google.gson.JsonObject anchor = mServer.anchorOf(anchorOfRoom(rid));
                if (anchor != null && anchor.has("carId") && anchor.get("status").getAsInt() == 1) {
                    Map<String, Object> car = new LinkedHashMap<>();
                    car.put("uid", Long.parseLong(anchor.get("uid").getAsString()));
                    car.put("nickname", anchor.get("nickname").getAsString());
                    car.put("carId", anchor.get("carId").getAsInt());
                    car.put("carName", anchor.get("carName").getAsString());
                    cars.add(car);
                }
                return answer(LiveServer.OK, "成功", cars);
            }
            case "send/buySeat": {
                long count = Math.max(1, parseLong(p.get("count")));
                String gid = p.getOrDefault("gid", "");
                long[] seat = seats(rid).get(gid);
                if (seat != null && count <= seat[1]) {
                    return answer(4601, "沙发数量不足", null);
                }
                if (!mServer.spend(uid, count * SEAT_PRICE)) {
                    return answer(NO_MONEY, "余额不足", null);
                }
                seats(rid).put(gid, new long[]{uid, count});
                return answer(LiveServer.OK, "抢座成功", null);
            }
            case "live/audoconnect/sendRequest":
                requests(rid).add(uid);
                return answer(LiveServer.OK, "申请成功", null);
            case "live/audoconnect/cancelRequest":
                requests(rid).remove(uid);
                return answer(LiveServer.OK, "已取消", null);
            case "live/audoconnect/exitConnect":
                requests(rid).remove(uid);
                connected(rid).remove(uid);
                mMuted.remove(uid);
                return answer(LiveServer.OK, "已下麦", null);
            case "live/audoconnect/closeQuiet":
                // the anchor names whose mic ("uid"); a viewer mutes their own
                mMuted.add(p.containsKey("uid") ? parseLong(p.get("uid")) : uid);
                return answer(LiveServer.OK, "已静音", null);
            case "live/audoconnect/openQuiet":
                mMuted.remove(p.containsKey("uid") ? parseLong(p.get("uid")) : uid);
                return answer(LiveServer.OK, "已取消静音", null);
            case "live/audoconnect/agreeRequest": {
                long who = parseLong(p.get("uid"));
                if (!requests(rid).remove(who)) {
                    return answer(LiveServer.BAD_REQUEST, "该用户已取消申请", null);
                }
                connected(rid).add(who);
                return answer(LiveServer.OK, "已接听", null);
            }
            case "live/audoconnect/hangUp":
                connected(rid).remove(parseLong(p.get("uid")));
                return answer(LiveServer.OK, "已挂断", null);
            case "live/audoconnect/getRequestList": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (long u : requests(rid)) {
                    Map<String, Object> user = new LinkedHashMap<>(mServer.briefOf(u));
                    user.put("userId", String.valueOf(u));
                    user.put("userName", user.get("nickname"));
                    user.put("headimage", user.get("headimage120"));
                    user.put("isQuiet", mMuted.contains(u) ? 1 : 0);
                    list.add(user);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("reqNum", list.size());
                data.put("list", list);
                return answer(LiveServer.OK, "成功", data);
            }
            case "user/sendBindingCode": {
                String phone = p.getOrDefault("mobile", "");
                if (!phone.matches("1\\d{10}")) {
                    return answer(LiveServer.BAD_REQUEST, "手机号码错误", null);
                }
                mCodes.put(phone, String.valueOf(mNextCode++));
                return answer(LiveServer.OK, "成功", null);
            }
            default: {
                // user/bindingMobile
                String phone = p.getOrDefault("mobile", "");
                String code = mCodes.get(phone);
                if (code == null || !code.equals(p.get("code"))) {
                    return answer(BAD_CODE, "验证码错误", null);
                }
                mCodes.remove(phone);
                mPhones.put(uid, phone);
                return answer(LiveServer.OK, "绑定成功", null);
            }
        }
    }

    /** The code last texted to a phone for binding, or null. */
    public synchronized String smsCode(String phone) {
        return mCodes.get(phone);
    }

    /** The phone bound to a live uid, or null. */
    public synchronized String phoneOf(long uid) {
        return mPhones.get(uid);
    }

    /** The uids asking for the mic in a room. */
    public synchronized List<Long> micRequests(int rid) {
        return new ArrayList<>(requests(String.valueOf(rid)));
    }

    public synchronized boolean muted(long uid) {
        return mMuted.contains(uid);
    }

    /** Who sits on a room's sofa (by gid), or 0. */
    public synchronized long seatOwner(int rid, int gid) {
        long[] seat = seats(String.valueOf(rid)).get(String.valueOf(gid));
        return seat == null ? 0 : seat[0];
    }

    private Map<String, long[]> seats(String rid) {
        return mSeats.computeIfAbsent(rid, k -> new LinkedHashMap<>());
    }

    /**
     * A user joins an anchor's true love group until the given time (how one joins, with gifts, is
     * not served here).
     */
    public synchronized void addTrueLove(long uid, String anchorUid, long expire) {
        loves(uid).put(anchorUid, new long[]{expire, 0});
    }

    /** The anchors whose true love group a user is in, with the representative one first. */
    public synchronized List<String> trueLoves(long uid) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, long[]> e : loves(uid).entrySet()) {
            list.add(e.getValue()[1] == 1 ? 0 : list.size(), e.getKey());
        }
        return list;
    }

    private Map<String, long[]> loves(long uid) {
        return mLoves.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    private String anchorOfRoom(String rid) {
        for (String anchorUid : mServer.anchorUids()) {
            if (String.valueOf(mServer.anchorOf(anchorUid).get("rid").getAsInt()).equals(rid)) {
                return anchorUid;
            }
        }
        return null;
    }

    private Set<Long> connected(String rid) {
        return mConnected.computeIfAbsent(rid, k -> new LinkedHashSet<>());
    }

    /** The uids on a room's mic. */
    public synchronized List<Long> onMic(int rid) {
        return new ArrayList<>(connected(String.valueOf(rid)));
    }

    private Set<Long> requests(String rid) {
        return mRequests.computeIfAbsent(rid, k -> new LinkedHashSet<>());
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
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
}
