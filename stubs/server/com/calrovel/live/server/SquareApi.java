package com.calrovel.live.server;

import java.util.Map;

/**
 * Stand-in for the app's API server, part two: reporting a user, and a user's blacklist, which
 * the square and the find-friend cards call (the square's posts come from "/live/list").
 */
final class SquareApi {
    private SquareApi() {
    }

    static void register(ApiServer server) {
        server.endpoints.put("/report/user", p -> report(server, p));
        server.endpoints.put("/black/operate", p -> black(server, p));
    }

    /** Keeps the "reason" with the reported user "targetUid". */
    private static Object report(ApiServer server, Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return ApiServer.error("401", "请重新登录");
        }
        ApiServer.User target = server.userById(p.get("targetUid"));
        if (target == null || target.uid == user.uid) {
            return ApiServer.error("209", "用户不存在");
        }
        target.reports.add(p.get("reason"));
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
