package com.calrovel.live.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the API server's levels and rankings (the app's own server, which can't be had):
 * user and anchor levels, an anchor's and a family's monthly star level, the ranking lists (also
 * of families and of a family's anchors), the day ranks of anchors (the room's charm badge) and the hot
 * rank, and a host's guardians, all counted from the gifts that ApiServer keeps (the hot rank from
 * the live rooms' viewers, as the hot list orders them). A level takes STEP points: the coins a
 * user has given, or the starlight an anchor has received.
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
        // the end-of-live screen's top guardians: the host (hostId) for the period (timetype)
        server.endpoints.put("/rank/guardianHost", p -> {
            Map<String, String> asked = new HashMap<>(p);
            asked.put("id", p.get("hostId"));
            asked.put("type", p.get("timetype"));
            return api.guardians(asked);
        });
        server.endpoints.put("/level/anchorStar", api::anchorStar);
        server.endpoints.put("/family/starLevel", api::familyStar);
        server.endpoints.put("/rank/family", api::familyAnchors);
        server.endpoints.put("/rank/eight", api::eightRank);
        server.endpoints.put("/q100/eightRank", api::charmRank);
        server.endpoints.put("/q100/hotRank", p -> api.hotRank(p, p.get("auid")));
        server.endpoints.put("/rank/anchor", p -> api.hotRank(p, p.get("avRoomId")));
    }

    /** Coins given (giver) or received (receiver) by the user since the time given. */
    long points(int uid, boolean giver, long since) {
        return points(uid, giver, since, Long.MAX_VALUE);
    }

    /** The same, given before the time until. */
    long points(int uid, boolean giver, long since, long until) {
        long sum = 0;
        for (ApiServer.Gift gift : server.gifts) {
            if ((giver ? gift.from : gift.to) == uid && gift.time >= since && gift.time < until) {
                sum += gift.coins;
            }
        }
        return sum;
    }

    static String level(long points) {
        return String.valueOf(1 + points / STEP);
    }

    /** The user level (user) or the anchor level, as /level/user and /level/anchor count them, for the replies that carry one. */
    static String level(ApiServer server, int uid, boolean user) {
        return level(new LevelApi(server).points(uid, user, 0));
    }

    /** The starlight the anchor received. */
    static long received(ApiServer server, int uid) {
        return new LevelApi(server).points(uid, false, 0);
    }

    /** The starlight the anchor received today. */
    static long receivedToday(ApiServer server, int uid) {
        return new LevelApi(server).points(uid, false, since("daily"));
    }

    private Object level(Map<String, String> p, boolean user) {
        ApiServer.User me = server.authorized(p);
        if (me == null) {
            return ApiServer.error("401", "请重新登录");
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
     * "charm" ranks anchors by starlight received; "recharge" (wealth) ranks users by coins given;
     * "spend" (luck) by what the lucky star paid them; "family" ranks the agents' families by the
     * starlight their anchors received. Highest first, each row with its gap to the row above.
     */
    private Object rankList(Map<String, String> p) {
        if (server.authorized(p) == null) {
            return ApiServer.error("401", "请重新登录");
        }
        String type = p.get("rankType");
        long since = since(p.get("fragmentData"));
        List<ApiServer.User> users = new ArrayList<>();
        for (ApiServer.User user : server.users.values()) {
            if (!"family".equals(type) || AgentApi.isAgent(server, user.uid)) {
                users.add(user);
            }
        }
        return ranked(users, user -> "family".equals(type) ? familyPoints(user.uid, since, Long.MAX_VALUE)
                : "spend".equals(type) ? GiftApi.luckyWinnings(server, user.uid, since)
                : points(user.uid, !"charm".equals(type), since));
    }

    /** The anchors of a family (data, its agent's uid) by the starlight they received in the period (type). */
    private Object familyAnchors(Map<String, String> p) {
        if (server.authorized(p) == null) {
            return ApiServer.error("401", "请重新登录");
        }
        long since = since(p.get("type"));
        List<ApiServer.User> anchors = new ArrayList<>();
        for (Integer uid : AgentApi.anchorsOf(server, ApiServer.parseInt(p.get("data"), 0))) {
            anchors.add(server.users.get(uid));
        }
        return ranked(anchors, user -> points(user.uid, false, since));
    }

    /** The users with points, highest first, as ranking rows. */
    private Map<String, Object> ranked(List<ApiServer.User> users, java.util.function.ToLongFunction<ApiServer.User> score) {
        List<ApiServer.User> ranked = new ArrayList<>();
        for (ApiServer.User user : users) {
            if (score.applyAsLong(user) > 0) {
                ranked.add(user);
            }
        }
        ranked.sort((a, b) -> Long.compare(score.applyAsLong(b), score.applyAsLong(a)));
        List<Map<String, Object>> data = new ArrayList<>();
        long above = 0;
        for (ApiServer.User user : ranked) {
            long points = score.applyAsLong(user);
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

    /** Starlight received by the agent's anchors in the time. */
    private long familyPoints(int agent, long since, long until) {
        long sum = 0;
        for (Integer anchor : AgentApi.anchorsOf(server, agent)) {
            sum += points(anchor, false, since, until);
        }
        return sum;
    }

    /** The start of this month (months 0) or of a month before it (-1). */
    private static long month(int months) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(since("daily"));
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.MONTH, months);
        return day.getTimeInMillis();
    }

    /** The days on which the anchors received gifts, and the noble givers, in the time: {days, vips}. */
    private long[] daysAndVips(List<Integer> anchors, long since, long until) {
        java.util.Set<String> days = new java.util.HashSet<>();
        java.util.Set<Integer> vips = new java.util.HashSet<>();
        for (ApiServer.Gift gift : server.gifts) {
            if (anchors.contains(gift.to) && gift.time >= since && gift.time < until) {
                days.add(gift.to + "@" + new java.text.SimpleDateFormat("yyyyMMdd").format(gift.time));
                if (!"0".equals(server.users.get(gift.from).vip_level)) {
                    vips.add(gift.from);
                }
            }
        }
        return new long[]{days.size(), vips.size()};
    }

    /**
     * An anchor's star level: star s takes, in a month, 5s days with gifts received, 10000s²
     * starlight and s noble givers. Last month's star, this month's figures, and the table.
     */
    private Object anchorStar(Map<String, String> p) {
        ApiServer.User me = server.authorized(p);
        if (me == null) {
            return ApiServer.error("401", "请重新登录");
        }
        List<Integer> self = java.util.Collections.singletonList(me.uid);
        long[] last = daysAndVips(self, month(-1), month(0));
        long lastPoints = points(me.uid, false, month(-1), month(0));
        long[] now = daysAndVips(self, month(0), Long.MAX_VALUE);
        int star = 0;
        List<Map<String, Object>> config = new ArrayList<>();
        for (int s = 1; s <= 6; s++) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("starName", s + "星");
            row.put("days", String.valueOf(5 * s));
            row.put("all_points", String.valueOf(10000L * s * s));
            row.put("vip_num", String.valueOf(s));
            config.add(row);
            star = last[0] >= 5 * s && lastPoints >= 10000L * s * s && last[1] >= s ? s : star;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("lastMonthData", java.util.Collections.singletonMap("star", String.valueOf(star)));
        data.put("thisMonthData", monthData("effective_days", now[0], points(me.uid, false, month(0)), now[1]));
        data.put("anchorStarConfig", config);
        return ApiServer.ok(data);
    }

    /**
     * A family's star level, for its agent: level l takes, in a month, 2l anchors with gifts,
     * 50000l² starlight and 2l noble givers.
     */
    private Object familyStar(Map<String, String> p) {
        ApiServer.User me = server.authorized(p);
        if (me == null) {
            return ApiServer.error("401", "请重新登录");
        }
        List<Integer> anchors = AgentApi.anchorsOf(server, me.uid);
        int level = 0;
        List<Map<String, Object>> config = new ArrayList<>();
        for (int l = 1; l <= 4; l++) {
            config.add(monthData("anchor_num", 2 * l, 50000L * l * l, 2 * l));
            level = active(anchors, month(-1), month(0)) >= 2 * l && familyPoints(me.uid, month(-1), month(0)) >= 50000L * l * l
                    && daysAndVips(anchors, month(-1), month(0))[1] >= 2 * l ? l : level;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("lastMonthData", java.util.Collections.singletonMap("level", String.valueOf(level)));
        data.put("thisMonthData", monthData("effective_anchors", active(anchors, month(0), Long.MAX_VALUE),
                familyPoints(me.uid, month(0), Long.MAX_VALUE), daysAndVips(anchors, month(0), Long.MAX_VALUE)[1]));
        data.put("familyLevelConfig", config);
        return ApiServer.ok(data);
    }

    /** How many of the anchors received gifts in the time. */
    private long active(List<Integer> anchors, long since, long until) {
        return anchors.stream().filter(uid -> points(uid, false, since, until) > 0).count();
    }

    private static Map<String, Object> monthData(String countName, long count, long points, long vips) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(countName, String.valueOf(count));
        data.put("all_points", String.valueOf(points));
        data.put("vip_num", String.valueOf(vips));
        return data;
    }

    /** The anchors who received gifts in the time, most first. */
    private List<ApiServer.User> anchorsBy(long since, long until) {
        List<ApiServer.User> ranked = new ArrayList<>();
        for (ApiServer.User user : server.users.values()) {
            if (points(user.uid, false, since, until) > 0) {
                ranked.add(user);
            }
        }
        ranked.sort((a, b) -> Long.compare(points(b.uid, false, since, until), points(a.uid, false, since, until)));
        return ranked;
    }

    /** The day's ("today" or "yesterday", fragmentData) eight anchors who received the most, and the host's (hostId) place. */
    private Object eightRank(Map<String, String> p) {
        if (server.authorized(p) == null) {
            return ApiServer.error("401", "请重新登录");
        }
        boolean yesterday = "yesterday".equals(p.get("fragmentData"));
        long since = since("daily") - (yesterday ? 86400000L : 0);
        long until = yesterday ? since("daily") : Long.MAX_VALUE;
        List<ApiServer.User> ranked = anchorsBy(since, until);
        List<Map<String, Object>> list = new ArrayList<>();
        for (ApiServer.User user : ranked.subList(0, Math.min(8, ranked.size()))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("uid", String.valueOf(user.uid));
            row.put("avatar", user.avatar);
            row.put("nickname", user.nickname);
            row.put("points", String.valueOf(points(user.uid, false, since, until)));
            list.add(row);
        }
        ApiServer.User host = server.userById(p.get("hostId"));
        Map<String, Object> self = new LinkedHashMap<>();
        if (host != null) {
            int place = ranked.indexOf(host);
            self.put("rank", place < 0 ? "" : String.valueOf(place + 1));
            self.put("avatar", host.avatar);
            self.put("nickname", host.nickname);
            self.put("points", String.valueOf(points(host.uid, false, since, until)));
            self.put("time_span", yesterday ? "yesterday" : "today");
            self.put("newStar", "0");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ranking_list", list);
        data.put("anchor_self", self);
        return ApiServer.ok(data);
    }

    /**
     * The room's charm badge: the host's (auid) place among the anchors by starlight received
     * today, as the day's eight rank counts, and the viewer's (uid) among the givers today, each
     * with the gap to the place above. The room's calls name the viewer by uid alone.
     */
    private Object charmRank(Map<String, String> p) {
        ApiServer.User viewer = server.userById(p.get("uid"));
        ApiServer.User host = server.userById(p.get("auid"));
        if (viewer == null || host == null) {
            return ApiServer.error("209", "用户不存在");
        }
        long today = since("daily");
        List<ApiServer.User> anchors = anchorsBy(today, Long.MAX_VALUE);
        List<ApiServer.User> givers = new ArrayList<>();
        for (ApiServer.User user : server.users.values()) {
            if (points(user.uid, true, today) > 0) {
                givers.add(user);
            }
        }
        givers.sort((a, b) -> Long.compare(points(b.uid, true, today), points(a.uid, true, today)));
        int rank = anchors.indexOf(host);
        int luck = givers.indexOf(viewer);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rank", rank + 1);
        data.put("differ_points", String.valueOf(rank > 0 ? points(anchors.get(rank - 1).uid, false, today) - points(host.uid, false, today) : 0));
        data.put("luck_rank", luck + 1);
        data.put("differ_coins", String.valueOf(luck > 0 ? points(givers.get(luck - 1).uid, true, today) - points(viewer.uid, true, today) : 0));
        return ApiServer.ok(data);
    }

    /** The place of the host's (id) room in the hot list, which orders the live rooms by viewers; 0 when not live. */
    private Object hotRank(Map<String, String> p, String id) {
        ApiServer.User host = server.userById(id);
        if (server.userById(p.get("uid")) == null || host == null) {
            return ApiServer.error("209", "用户不存在");
        }
        ApiServer.Room room = server.rooms.get(host.uid);
        int rank = 0;
        if (room != null && room.live) {
            rank = 1;
            for (ApiServer.Room other : server.rooms.values()) {
                rank += other.live && other.watchCount > room.watchCount ? 1 : 0;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rank", String.valueOf(rank));
        data.put("plane_expire_time", "0");
        return ApiServer.ok(data);
    }

    /** Who gave the host (id) the most in the period (type), twenty a page, with the period's total. */
    private Object guardians(Map<String, String> p) {
        ApiServer.User host = server.userById(p.get("id"));
        if (server.authorized(p) == null || host == null) {
            return ApiServer.error("401", "请重新登录");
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
