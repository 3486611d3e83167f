package com.calrovel.live.server;

import static com.calrovel.live.server.ApiServer.error;
import static com.calrovel.live.server.ApiServer.ok;
import static com.calrovel.live.server.ApiServer.parseInt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's API server, the PK area: the list of hosts to PK with, invitations and
 * answers, the PK's state and scores (the coins of the gifts each host gets while it runs), its
 * end and result, and each host's PK record. The hosts' own invitations and answers go between
 * them over IM (TCPKMgr); the scores and the result reach both rooms as system messages of their
 * IM groups ("normal_pkprocess", "normal_pkfinal"), as the real server sends them. Hosts who
 * match wait in a pool until a match request pairs two of them, a PK takes them or they cancel.
 */
final class PkApi {
    /** How long a PK runs, and its punishment after the result. */
    static final int PK_SECONDS = 300;
    static final int PUNISH_SECONDS = 180;

    /** One PK between two hosts. */
    static final class Pk {
        final int a;
        final int b;
        final long start = System.currentTimeMillis();
        final long timeout = start / 1000 + PK_SECONDS;
        /** When it ended (ms); the gifts up to then count. */
        long endedAt = Long.MAX_VALUE;
        String winner = "";

        Pk(int a, int b) {
            this.a = a;
            this.b = b;
        }

        int other(int uid) {
            return uid == a ? b : a;
        }
    }

    private final ApiServer server;
    /** Pending invitations: the inviting host to the invited host. */
    private final Map<Integer, Integer> invites = new HashMap<>();
    private final Map<Integer, Pk> running = new HashMap<>();
    private final List<Pk> finished = new ArrayList<>();
    /** The hosts each host no longer takes PK requests from. */
    private final Map<Integer, Set<Integer>> blocked = new HashMap<>();
    /** The hosts who refuse all PK invitations (/pk/refuse). */
    private final Set<Integer> refusing = new LinkedHashSet<>();
    /** The hosts matching now. */
    private final Set<Integer> matching = new LinkedHashSet<>();

    private PkApi(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        PkApi api = new PkApi(server);
        server.endpoints.put("/pk/list", api::list);
        server.endpoints.put("/pk/request", api::request);
        server.endpoints.put("/pk/match", api::match);
        server.endpoints.put("/pk/matchRequest", api::matchRequest);
        server.endpoints.put("/pk/respond", api::respond);
        server.endpoints.put("/pk/status", api::status);
        server.endpoints.put("/pk/end", api::end);
        server.endpoints.put("/pk/info", api::info);
        server.endpoints.put("/pk/record", api::record);
        server.endpoints.put("/pk/refuse", api::refuse);
        server.giftHooks.add(api::onGift);
    }

    /** Live hosts to invite, not in a PK: type "1" only those the user follows; keyword matches nickname or id. */
    private Object list(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        String keyword = p.getOrDefault("keyword", "").trim();
        List<Object> rows = new ArrayList<>();
        for (ApiServer.Room room : server.rooms.values()) {
            ApiServer.User host = server.users.get(room.hostUid);
            if (!room.live || host.uid == user.uid || running.containsKey(host.uid)
                    || ("1".equals(p.get("type")) && !user.follows.contains(host.uid))
                    || (!keyword.isEmpty() && !keyword.equals(String.valueOf(host.uid)) && !host.nickname.contains(keyword))) {
                continue;
            }
            rows.add(row(host));
        }
        int page = Math.max(1, parseInt(p.get("page"), 1));
        Map<String, Object> reply = ok(new ArrayList<>(rows.subList(Math.min(rows.size(), (page - 1) * 20), Math.min(rows.size(), page * 20))));
        reply.put("npi", rows.size() > page * 20 ? page + 1 : -1);
        return reply;
    }

    private Map<String, Object> row(ApiServer.User host) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("uid", String.valueOf(host.uid));
        row.put("nickname", host.nickname);
        row.put("avatar", host.avatar);
        row.put("star", "");
        row.put("level", LevelApi.level(server, host.uid, true));
        return row;
    }

    /** Invites targetUid. */
    private Object request(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        return invite(user, parseInt(p.get("targetUid"), -1));
    }

    /** The user starts or goes on matching: the other live hosts matching now and in no PK. */
    private Object match(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        if (!isLive(user.uid)) {
            return error("207", "主播未开播");
        }
        matching.add(user.uid);
        List<Object> rows = new ArrayList<>();
        for (int uid : matching) {
            if (uid != user.uid && isLive(uid) && !running.containsKey(uid)) {
                rows.add(row(server.users.get(uid)));
            }
        }
        return ok(rows);
    }

    /** Invites matchUid, who must still be matching. */
    private Object matchRequest(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        int target = parseInt(p.get("matchUid"), -1);
        if (!matching.contains(target)) {
            return error("217", "主播已取消匹配");
        }
        return invite(user, target);
    }

    /**
     * Both must be live and free, and the target must not refuse PKs or have blocked the user;
     * neither matches on.
     */
    private Object invite(ApiServer.User user, int target) {
        ApiServer.Room room = server.rooms.get(target);
        if (room == null || !room.live || !isLive(user.uid)) {
            return error("207", "主播未开播");
        }
        if (running.containsKey(target) || running.containsKey(user.uid)) {
            return error("214", "主播正在PK中");
        }
        if (refusing.contains(target) || blocked.getOrDefault(target, new LinkedHashSet<>()).contains(user.uid)) {
            return error("215", "主播已屏蔽您的PK邀请");
        }
        invites.put(user.uid, target);
        matching.remove(target);
        matching.remove(user.uid);
        return ok(null);
    }

    /** The host refuses all PK invitations ("refuse" "1") or takes them again ("0"); "type" is the setting now. */
    private Object refuse(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        if ("1".equals(p.get("refuse"))) {
            refusing.add(user.uid);
        } else {
            refusing.remove(user.uid);
        }
        return ok(Collections.singletonMap("type", refusing.contains(user.uid) ? "1" : "0"));
    }

    /**
     * The invited host (uid) answers the inviter (pkId): action "1" starts the PK and answers its
     * end time (seconds) as timeout; "2" refuses; "3" refuses and blocks the inviter.
     */
    private Object respond(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        int inviter = parseInt(p.get("pkId"), -1);
        Integer invited = invites.remove(inviter);
        Map<String, Object> data = new LinkedHashMap<>();
        if (!"1".equals(p.get("action"))) {
            if ("3".equals(p.get("action"))) {
                blocked.computeIfAbsent(user.uid, k -> new LinkedHashSet<>()).add(inviter);
            }
            data.put("timeout", "");
            return ok(data);
        }
        if (invited == null || invited != user.uid) {
            return error("216", "PK邀请已过期");
        }
        if (running.containsKey(user.uid) || running.containsKey(inviter) || !isLive(inviter)) {
            return error("214", "主播正在PK中");
        }
        Pk pk = new Pk(inviter, user.uid);
        running.put(inviter, pk);
        running.put(user.uid, pk);
        data.put("timeout", String.valueOf(pk.timeout));
        return ok(data);
    }

    /**
     * "start" when a host plays the other's stream (refused when no PK runs); "cancel" ends it
     * early, or else drops the host's match and pending invitation.
     */
    private Object status(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        Pk pk = running.get(user.uid);
        if ("cancel".equals(p.get("status"))) {
            if (pk != null) {
                finish(pk, true);
            }
            matching.remove(user.uid);
            invites.remove(user.uid);
            return ok(null);
        }
        return pk == null ? error("213", "当前没有PK") : ok(null);
    }

    /** The host ends its PK: type "1" when its time is up, "0" before. */
    private Object end(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        Pk pk = running.get(user.uid);
        if (pk != null) {
            finish(pk, !"1".equals(p.get("type")));
        }
        return ok(null);
    }

    /** The PK of hostUid as its room sees it, or the one just over while its punishment lasts. */
    private Object info(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        int host = parseInt(p.get("hostUid"), -1);
        Pk pk = running.get(host);
        for (Pk last : finished) {
            pk = pk == null && (last.a == host || last.b == host) && last.timeout + PUNISH_SECONDS > System.currentTimeMillis() / 1000 ? last : pk;
        }
        return pk == null ? error("213", "当前没有PK") : ok(pkData(pk, host, user));
    }

    /** The user's PKs, newest first, with the number, the share won and the coins they brought. */
    private Object record(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        List<Object> rows = new ArrayList<>();
        int won = 0;
        long coins = 0;
        for (Pk pk : finished) {
            if (pk.a == user.uid || pk.b == user.uid) {
                ApiServer.User other = server.users.get(pk.other(user.uid));
                long mine = score(pk, user.uid);
                won += pk.winner.equals(String.valueOf(user.uid)) ? 1 : 0;
                coins += mine;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("pkResult", pk.winner.equals(String.valueOf(user.uid)) ? "1" : "0");
                row.put("pkUidAvatar", other.avatar);
                row.put("pkUidNickname", other.nickname);
                row.put("myPkShell", String.valueOf(mine));
                rows.add(0, row);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("pk_num", rows.size());
        result.put("success_rate", rows.isEmpty() ? 0 : won * 100 / rows.size());
        result.put("all_mypkshell", String.valueOf(coins));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("myResult", result);
        data.put("myList", rows);
        return ok(data);
    }

    /** A gift to a host in a PK raises its side's score; both rooms are told the new scores. */
    private void onGift(ApiServer.Gift gift) {
        Pk pk = running.get(gift.to);
        if (pk != null) {
            for (int host : new int[]{pk.a, pk.b}) {
                Map<String, Object> body = ok(pkData(pk, host, server.users.get(host)));
                server.roomNotice(host, "normal_pkprocess", body);
            }
        }
    }

    /**
     * Ends the PK: the higher score wins (none on a tie), and both rooms get the result with the
     * punishment's seconds; is_abnormal "1" when it ended before its time.
     */
    private void finish(Pk pk, boolean early) {
        pk.endedAt = System.currentTimeMillis();
        long scoreA = score(pk, pk.a);
        long scoreB = score(pk, pk.b);
        pk.winner = scoreA == scoreB ? "" : String.valueOf(scoreA > scoreB ? pk.a : pk.b);
        running.remove(pk.a);
        running.remove(pk.b);
        finished.add(pk);
        ApiServer.User winner = server.userById(pk.winner);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("suid", pk.winner);
        data.put("is_abnormal", early ? "1" : "0");
        data.put("ptime", PUNISH_SECONDS);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("message", winner == null ? "平局" : winner.nickname + " 获胜");
        body.put("data", data);
        server.roomNotice(pk.a, "normal_pkfinal", body);
        server.roomNotice(pk.b, "normal_pkfinal", body);
    }

    private long score(Pk pk, int host) {
        long coins = 0;
        for (ApiServer.Gift gift : server.gifts) {
            coins += counts(pk, gift, host) ? gift.coins : 0;
        }
        return coins;
    }

    private static boolean counts(Pk pk, ApiServer.Gift gift, int host) {
        return gift.to == host && gift.time >= pk.start && gift.time <= pk.endedAt;
    }

    /** The PK seen from host's room: its side, the other side, the end time and the other room. */
    private Map<String, Object> pkData(Pk pk, int host, ApiServer.User viewer) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("thisUidData", side(pk, host));
        data.put("otherUidData", side(pk, pk.other(host)));
        data.put("timeout", String.valueOf(pk.timeout));
        data.put("otherUidLiveRoom", server.liveData(server.room(pk.other(host)), viewer));
        return data;
    }

    private Map<String, Object> side(Pk pk, int host) {
        ApiServer.User user = server.users.get(host);
        Map<Integer, Long> givers = new LinkedHashMap<>();
        for (ApiServer.Gift gift : server.gifts) {
            if (counts(pk, gift, host)) {
                givers.merge(gift.from, gift.coins, Long::sum);
            }
        }
        List<Object> top = new ArrayList<>();
        givers.entrySet().stream().sorted((x, y) -> Long.compare(y.getValue(), x.getValue())).limit(3).forEach(entry -> {
            ApiServer.User giver = server.users.get(entry.getKey());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("uid", String.valueOf(giver.uid));
            row.put("avatar", giver.avatar);
            row.put("nickname", giver.nickname);
            row.put("level", LevelApi.level(server, giver.uid, true));
            row.put("shell", String.valueOf(entry.getValue()));
            row.put("vip_level", giver.vip_level);
            top.add(row);
        });
        Map<String, Object> side = new LinkedHashMap<>();
        side.put("uid", String.valueOf(host));
        side.put("nickname", user.nickname);
        side.put("avatar", user.avatar);
        side.put("all_shell", String.valueOf(score(pk, host)));
        side.put("topUid", top);
        return side;
    }

    private boolean isLive(int uid) {
        ApiServer.Room room = server.rooms.get(uid);
        return room != null && room.live;
    }
}
