package com.calrovel.live.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the API server's families and agents (the app's own server, which can't be had):
 * the platform appoints agents; each agent has an invite code, and an anchor who joins with that
 * code is bound to the agent's family until the agent removes them. The agent earns DEDUCT percent
 * of the gifts its anchors receive, in starlight, and may look up those earnings and its anchors'
 * sign-ins, fans and shares. The Me tab's profile tells agents and family names (family()).
 */
public final class AgentApi {
    private static final Map<ApiServer, AgentApi> APIS = new ConcurrentHashMap<>();

    private final ApiServer server;
    /** Agent uid by invite code, and each agent's code. */
    private final Map<String, Integer> agentByCode = new ConcurrentHashMap<>();
    private final Map<Integer, String> codes = new ConcurrentHashMap<>();
    /** Each bound anchor's agent, and when they joined. */
    private final Map<Integer, Integer> agentOf = new ConcurrentHashMap<>();
    private final Map<Integer, Date> joined = new ConcurrentHashMap<>();
    /** Percent of a bound anchor's gifts that the agent earns. */
    static final long DEDUCT = 10;
    /** The earnings, in order: agent, anchor, time, starlight. */
    private final List<long[]> deductions = new ArrayList<>();

    private AgentApi(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        AgentApi api = new AgentApi(server);
        APIS.put(server, api);
        server.endpoints.put("/agent/inviteCode", api::inviteCode);
        server.endpoints.put("/family/join", api::join);
        server.endpoints.put("/agent/anchors", api::anchors);
        server.endpoints.put("/agent/removeAnchor", api::remove);
        server.endpoints.put("/agent/giftDeduct", api::giftDeduct);
        server.endpoints.put("/agent/dataQuery", api::dataQuery);
        server.giftHooks.add(gift -> {
            Integer agent = api.agentOf.get(gift.to);
            if (agent != null) {
                ApiServer.User user = server.users.get(agent);
                user.shell = String.valueOf(Long.parseLong(user.shell) + gift.coins * DEDUCT / 100);
                synchronized (api.deductions) {
                    api.deductions.add(new long[]{agent, gift.to, gift.time, gift.coins * DEDUCT / 100});
                }
            }
        });
    }

    static boolean isAgent(ApiServer server, int uid) {
        return APIS.get(server).codes.containsKey(uid);
    }

    /** The anchors bound to the agent. */
    static List<Integer> anchorsOf(ApiServer server, int agent) {
        List<Integer> anchors = new ArrayList<>();
        APIS.get(server).agentOf.forEach((anchor, of) -> {
            if (of == agent) {
                anchors.add(anchor);
            }
        });
        return anchors;
    }

    /** Puts into the profile whether the user is an agent, and the name of their family (the agent's nickname), if any. */
    static void family(ApiServer server, ApiServer.User user, Map<String, Object> profile) {
        AgentApi api = APIS.get(server);
        Integer agent = familyAgent(server, user.uid);
        profile.put("is_agent", api.codes.containsKey(user.uid));
        profile.put("is_viceAgent", false);
        profile.put("familyname", agent == null ? "" : server.users.get(agent).nickname);
    }

    /** The agent whose family the user is in (the user itself when an agent), or null. */
    static Integer familyAgent(ApiServer server, int uid) {
        AgentApi api = APIS.get(server);
        return api.codes.containsKey(uid) ? Integer.valueOf(uid) : api.agentOf.get(uid);
    }

    /** The platform makes the user an agent (no app screen does). */
    public static void appoint(ApiServer server, int uid) {
        AgentApi api = APIS.get(server);
        String code = String.valueOf(100000 + uid);
        api.codes.put(uid, code);
        api.agentByCode.put(code, uid);
    }

    /** The agent whose family the anchor is in, or null. */
    public static Integer agentOf(ApiServer server, int uid) {
        return APIS.get(server).agentOf.get(uid);
    }

    private Object inviteCode(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return ApiServer.error("401", "请重新登录");
        }
        String code = codes.get(user.uid);
        if (code == null) {
            return ApiServer.error("308", "只有代理才能邀请主播");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", code);
        return ApiServer.ok(data);
    }

    private Object join(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return ApiServer.error("401", "请重新登录");
        }
        Integer agent = agentByCode.get(String.valueOf(p.get("code")).trim());
        if (agent == null) {
            return ApiServer.error("309", "邀请码错误");
        }
        if (agentOf.containsKey(user.uid) || codes.containsKey(user.uid)) {
            return ApiServer.error("310", "您已在家族中");
        }
        agentOf.put(user.uid, agent);
        joined.put(user.uid, new Date());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("agentid", String.valueOf(agent));
        data.put("familyname", server.users.get(agent).nickname);
        return ApiServer.ok(data);
    }

    /** The agent's anchors, newest first, matching the keyword (nickname or id), twenty a page. */
    private Object anchors(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return ApiServer.error("401", "请重新登录");
        }
        String keyword = p.getOrDefault("keyword", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<Integer, Integer> bound : agentOf.entrySet()) {
            ApiServer.User anchor = server.users.get(bound.getKey());
            if (bound.getValue() == user.uid && (anchor.nickname.contains(keyword) || String.valueOf(anchor.uid).equals(keyword))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("uid", String.valueOf(anchor.uid));
                row.put("nickname", anchor.nickname);
                row.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(joined.get(anchor.uid)));
                rows.add(row);
            }
        }
        rows.sort((a, b) -> joined.get(Integer.parseInt((String) b.get("uid"))).compareTo(joined.get(Integer.parseInt((String) a.get("uid")))));
        int page = Math.max(1, ApiServer.parseInt(p.get("page"), 1));
        Map<String, Object> reply = ApiServer.ok(new ArrayList<>(rows.subList(Math.min(rows.size(), (page - 1) * 20), Math.min(rows.size(), page * 20))));
        reply.put("npi", rows.size() > page * 20 ? page + 1 : -1);
        return reply;
    }

    private Object remove(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return ApiServer.error("401", "请重新登录");
        }
        int anchor = ApiServer.parseInt(p.get("anchorUid"), 0);
        if (!Integer.valueOf(user.uid).equals(agentOf.get(anchor))) {
            return ApiServer.error("311", "该主播不在您的家族");
        }
        agentOf.remove(anchor);
        joined.remove(anchor);
        return ApiServer.ok(null);
    }

    /** The day range [startTime, endTime], in seconds, to milliseconds, the end day included. */
    private static long[] days(Map<String, String> p) {
        long start = ApiServer.parseInt(p.get("startTime"), 0) * 1000L;
        long end = ApiServer.parseInt(p.get("endTime"), 0) * 1000L + 86400000L;
        return new long[]{start, end};
    }

    /** The agent's earnings from its anchors' gifts in the days given, newest first, twenty a page, with their sum. */
    private Object giftDeduct(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return ApiServer.error("401", "请重新登录");
        }
        long[] days = days(p);
        String keyword = p.getOrDefault("keyword", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        long sum = 0;
        synchronized (deductions) {
            for (long[] d : deductions) {
                ApiServer.User anchor = server.users.get((int) d[1]);
                if (d[0] == user.uid && d[2] >= days[0] && d[2] < days[1] && anchor != null
                        && (anchor.nickname.contains(keyword) || String.valueOf(anchor.uid).equals(keyword))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(d[2])));
                    row.put("gain", String.valueOf(d[3]));
                    row.put("nickname", anchor.nickname);
                    row.put("uid", String.valueOf(anchor.uid));
                    rows.add(0, row);
                    sum += d[3];
                }
            }
        }
        int page = Math.max(1, ApiServer.parseInt(p.get("page"), 1));
        Map<String, Object> reply = ApiServer.ok(new ArrayList<>(rows.subList(Math.min(rows.size(), (page - 1) * 20), Math.min(rows.size(), page * 20))));
        reply.put("npi", rows.size() > page * 20 ? page + 1 : -1);
        reply.put("countGain", String.valueOf(sum));
        return reply;
    }

    /**
     * A figure for each of the agent's anchors, with their sum: type 1 the days signed in within
     * the days given, 2 their fans, 4 their shares today (today within the days given). The
     * stand-in keeps no WeChat visits (type 3).
     */
    private Object dataQuery(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return ApiServer.error("401", "请重新登录");
        }
        String type = String.valueOf(p.get("type"));
        if (!"1".equals(type) && !"2".equals(type) && !"4".equals(type)) {
            return ApiServer.error("312", "暂无数据");
        }
        long[] days = days(p);
        List<Map<String, Object>> rows = new ArrayList<>();
        long total = 0;
        for (Integer uid : anchorsOf(server, user.uid)) {
            long value = 0;
            if ("1".equals(type)) {
                value = TaskApi.signIns(server, uid, days[0], days[1]);
            } else if ("2".equals(type)) {
                for (ApiServer.User other : server.users.values()) {
                    value += other.follows.contains(uid) ? 1 : 0;
                }
            } else if (System.currentTimeMillis() >= days[0] && System.currentTimeMillis() < days[1]) {
                value = TaskApi.sharesToday(server, uid);
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("title", server.users.get(uid).nickname);
            row.put("value", String.valueOf(value));
            rows.add(row);
            total += value;
        }
        Map<String, Object> reply = ApiServer.ok(rows);
        reply.put("total", String.valueOf(total));
        return reply;
    }
}
