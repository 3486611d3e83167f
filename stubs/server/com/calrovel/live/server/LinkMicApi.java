package com.calrovel.live.server;

import static com.calrovel.live.server.ApiServer.error;
import static com.calrovel.live.server.ApiServer.ok;
import static com.calrovel.live.server.ApiServer.parseInt;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's API server, the link-mic area: a user's link-mic config (the real-name
 * state that the room checks before a viewer may ask), the push address a viewer gets to ask a
 * live host for a link, where the viewer's stream plays, and the host's reports of a link starting
 * and ending. The request and the host's answer go between the two apps over IM
 * (TCMultiLinkMicMgr), as the real server leaves them.
 */
final class LinkMicApi {
    private final ApiServer server;
    /** The viewers that got a push address for each host's room, who may be linked. */
    private final Map<Integer, Set<Integer>> asked = new HashMap<>();

    private LinkMicApi(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        LinkMicApi api = new LinkMicApi(server);
        server.endpoints.put("/room/grabConfig", p -> api.config(server.authorized(p)));
        server.endpoints.put("/q100/authInfo", p -> api.config(server.userById(p.get("uid"))));
        server.endpoints.put("/linkmic/pushUrl", p -> api.pushUrl(server.authorized(p), p.get("hostUid")));
        server.endpoints.put("/q100/smPushUrl", p -> api.pushUrl(server.userById(p.get("uid")), p.get("muid")));
        server.endpoints.put("/linkmic/playUrl", api::playUrl);
        server.endpoints.put("/linkmic/status", api::status);
    }

    /** The user's real-name state and VIP level, which the room checks before a viewer may ask. */
    private Object config(ApiServer.User user) {
        if (user == null) {
            return error("401", "请重新登录");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("authName", user.authName);
        data.put("vip_level", user.vip_level);
        return ok(data);
    }

    /** A viewer's push address for a link with the host, whose room must be live. */
    private synchronized Object pushUrl(ApiServer.User user, String host) {
        if (user == null) {
            return error("401", "请重新登录");
        }
        int hostUid = parseInt(host, 0);
        ApiServer.Room room = server.rooms.get(hostUid);
        if (room == null || !room.live || hostUid == user.uid) {
            return error("230", "主播未开播");
        }
        asked.computeIfAbsent(hostUid, k -> new LinkedHashSet<>()).add(user.uid);
        String stream = stream(hostUid, user.uid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pushUrl", "rtmp://" + server.url().substring("http://".length()) + stream);
        data.put("playUrl", server.url() + stream + ".flv");
        return ok(data);
    }

    /** The stream a viewer pushes for a link with the host. */
    private static String stream(int hostUid, int viewerUid) {
        return "/live/" + hostUid + "_" + viewerUid;
    }

    /**
     * Where the stream of the viewer "linkUid" (the asking user when not given) plays, who must
     * have got a push address for the room of "hostUid".
     */
    private synchronized Object playUrl(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        int hostUid = parseInt(p.get("hostUid"), 0);
        int viewerUid = parseInt(p.getOrDefault("linkUid", String.valueOf(user.uid)), 0);
        if (!asked.getOrDefault(hostUid, new LinkedHashSet<>()).contains(viewerUid)) {
            return error("231", "没有该用户的连麦请求");
        }
        return ok(Collections.singletonMap("playUrl", server.url() + stream(hostUid, viewerUid) + ".flv"));
    }

    /**
     * The host "uid" reports "start" for the viewers of "itemUid" (one uid, or two joined by a
     * comma), who must have asked for a push address of its room, or "cancel" for one of them.
     */
    private synchronized Object status(Map<String, String> p) {
        ApiServer.User host = server.authorized(p);
        if (host == null) {
            return error("401", "请重新登录");
        }
        Set<Integer> guests = server.room(host.uid).linked;
        Set<Integer> askers = asked.getOrDefault(host.uid, new LinkedHashSet<>());
        String[] uids = String.valueOf(p.get("itemUid")).split(",");
        if ("start".equals(p.get("status"))) {
            for (String uid : uids) {
                if (!askers.contains(parseInt(uid, 0))) {
                    return error("231", "没有该用户的连麦请求");
                }
            }
            for (String uid : uids) {
                guests.add(parseInt(uid, 0));
            }
        } else if ("cancel".equals(p.get("status"))) {
            for (String uid : uids) {
                guests.remove(parseInt(uid, 0));
                askers.remove(parseInt(uid, 0));
            }
        } else {
            return error("232", "未知状态");
        }
        return ok(null);
    }
}
