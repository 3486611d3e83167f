package com.calrovel.live.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the API server's levels and rankings (the app's own server, which can't be had):
 * user and anchor levels, the ranking lists and a host's guardians, all counted from the gifts
 * that ApiServer keeps. A level takes STEP points: the coins a user has given, or the starlight an
 * anchor has received.
 */
final class LevelApi {
    static final long STEP = 1000;

    private final ApiServer server;

    private LevelApi(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        LevelApi api = new LevelApi(server);
        server.endpoints.put("/level/user", p -> api.level(p, true));
        server.endpoints.put("/level/anchor", p -> api.level(p, false));
        server.endpoints.put("/rank/list", api::rankList);
        server.endpoints.put("/rank/guardian", api::guardians);
    }

    /** Coins given (giver) or received (receiver) by the user since the time given. */
    long points(int uid, boolean giver, long since) {
        long sum = 0;
        for (ApiServer.Gift gift : server.gifts) {
            if ((giver ? gift.from : gift.to) == uid && gift.time >= since) {
                sum += gift.coins;
            }
        }
        return sum;
    }

    static String level(long points) {
        return String.valueOf(1 + points / STEP);
    }

    private Object level(Map<String, String> p, boolean user) {
        ApiServer.User me = server.authorized(p);
        if (me == null) {
            return ApiServer.error("401", "please log in again");
        }
        long points = points(me.uid, user, 0);
        Map<String, Object> data = new LinkedHashMap<>();
        if (user) {
            data.put("lev", level(points));
            data.put("exp", String.valueOf(points % STEP));
            data.put("nextexp", String.valueOf(STEP - points % STEP));
        } else {
            data.put("level", level(points));
            data.put("my_points", String.valueOf(points));
            data.put("next_need_points", String.valueOf(STEP - points % STEP));
        }
        return ApiServer.ok(data);
    }

    /** The start of the period: "daily" today, "week" the last seven days, else all time. */
    private static long since(String period) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        if ("daily".equals(period)) {
            return day.getTimeInMillis();
        }
        if ("week".equals(period)) {
            day.add(Calendar.DAY_OF_MONTH, -6);
            return day.getTimeInMillis();
        }
        return 0;
    }

    /**
     * "charm" ranks anchors by starlight received; "recharge" and "spend" rank users by coins
     * given. Highest first, each row with its gap to the row above.
     */
    private Object rankList(Map<String, String> p) {
        if (server.authorized(p) == null) {
            return ApiServer.error("401", "please log in again");
        }
        boolean giver = !"charm".equals(p.get("rankType"));
        long since = since(p.get("fragmentData"));
        List<ApiServer.User> ranked = new ArrayList<>();
        for (ApiServer.User user : server.users.values()) {
            if (!"family".equals(p.get("rankType")) && points(user.uid, giver, since) > 0) {
                ranked.add(user);
            }
        }
        ranked.sort((a, b) -> Long.compare(points(b.uid, giver, since), points(a.uid, giver, since)));
        List<Map<String, Object>> data = new ArrayList<>();
        long above = 0;
        for (ApiServer.User user : ranked) {
            long points = points(user.uid, giver, since);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("uid", String.valueOf(user.uid));
            row.put("avatar", user.avatar);
            row.put("nickname", user.nickname);
            row.put("level", level(points(user.uid, true, 0)));
            row.put("numval", String.valueOf(points));
            row.put("diff_numval", String.valueOf(data.isEmpty() ? 0 : above - points));
            row.put("star", level(points(user.uid, false, 0)));
            data.add(row);
            above = points;
        }
        return ApiServer.ok(data);
    }

    /** Who gave the host (id) the most in the period (type), twenty a page, with the period's total. */
    private Object guardians(Map<String, String> p) {
        ApiServer.User host = server.userById(p.get("id"));
        if (server.authorized(p) == null || host == null) {
            return ApiServer.error("401", "please log in again");
        }
        long since = since(p.get("type"));
        Map<Integer, Long> given = new LinkedHashMap<>();
        long total = 0;
        for (ApiServer.Gift gift : server.gifts) {
            if (gift.to == host.uid && gift.time >= since) {
                given.merge(gift.from, gift.coins, Long::sum);
                total += gift.coins;
            }
        }
        List<Map.Entry<Integer, Long>> ranked = new ArrayList<>(given.entrySet());
        ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        int page = Math.max(1, ApiServer.parseInt(p.get("page"), 1));
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map.Entry<Integer, Long> entry : ranked.subList(Math.min(ranked.size(), (page - 1) * 20), Math.min(ranked.size(), page * 20))) {
            ApiServer.User user = server.users.get(entry.getKey());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("uid", String.valueOf(user.uid));
            row.put("ouid", String.valueOf(host.uid));
            row.put("nickname", user.nickname);
            row.put("avatar", user.avatar);
            row.put("amount", String.valueOf(entry.getValue()));
            data.add(row);
        }
        Map<String, Object> reply = ApiServer.ok(data);
        reply.put("total", String.valueOf(total));
        reply.put("npi", ranked.size() > page * 20 ? page + 1 : -1);
        return reply;
    }
}
