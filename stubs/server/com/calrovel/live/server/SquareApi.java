package com.calrovel.live.server;

import java.util.Map;

/**
 * Stand-in for the app's API server, part two: reporting a user, which the square, the find-friend
 * cards and the rooms call, and a user's blacklist (the square's posts come from "/live/list").
 */
final class SquareApi {
    private SquareApi() {
    }

    static void register(ApiServer server) {
        server.endpoints.put("/report/user", p -> report(server, server.authorized(p), p.get("targetUid"), p.get("reason")));
        // a room's report of its host, from the room's tools
        server.endpoints.put("/report/live", p -> report(server, server.authorized(p), p.get("hostUid"), p.get("item")));
        // the viewer room's report icon and a user card's: "ruid" the reported user, "uid" the reporter
        server.endpoints.put("/q100/report", p -> report(server, server.userById(p.get("uid")), p.get("ruid"), p.get("reason")));
        server.endpoints.put("/black/operate", p -> black(server, p));
    }

    /** Keeps the reason with the reported user (targetUid), as the reporter (user) gives it. */
    private static Object report(ApiServer server, ApiServer.User user, String targetUid, String reason) {
        if (user == null) {
            return ApiServer.error("401", "请重新登录");
        }
        ApiServer.User target = server.userById(targetUid);
        if (target == null || target.uid == user.uid) {
            return ApiServer.error("209", "用户不存在");
        }
        target.reports.add(reason);
        return ApiServer.ok(null);
    }

    /** "add" puts "targetUid" on the user's blacklist; any other action takes it off. */
    private static Object black(ApiServer server, Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return ApiServer.error("401", "请重新登录");
        }
        ApiServer.User target = server.userById(p.get("targetUid"));
        if (target == null || target.uid == user.uid) {
            return ApiServer.error("209", "用户不存在");
        }
        if ("add".equals(p.get("action"))) {
            user.blacklist.add(target.uid);
        } else {
            user.blacklist.remove(target.uid);
        }
        return ApiServer.ok(null);
    }
}
