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
 * code is bound to the agent's family until the agent removes them.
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
            return ApiServer.error("401", "please log in again");
        }
        String code = codes.get(user.uid);
        if (code == null) {
            return ApiServer.error("308", "only agents can invite anchors");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", code);
        return ApiServer.ok(data);
    }

    private Object join(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return ApiServer.error("401", "please log in again");
        }
        Integer agent = agentByCode.get(String.valueOf(p.get("code")).trim());
        if (agent == null) {
            return ApiServer.error("309", "wrong invitation code");
        }
        if (agentOf.containsKey(user.uid) || codes.containsKey(user.uid)) {
            return ApiServer.error("310", "you are already in a family");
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
            return ApiServer.error("401", "please log in again");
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
            return ApiServer.error("401", "please log in again");
        }
        int anchor = ApiServer.parseInt(p.get("anchorUid"), 0);
        if (!Integer.valueOf(user.uid).equals(agentOf.get(anchor))) {
            return ApiServer.error("311", "this anchor is not in your family");
        }
        agentOf.remove(anchor);
        joined.remove(anchor);
        return ApiServer.ok(null);
    }
}
