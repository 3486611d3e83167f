package com.calrovel.live.server;

import static com.calrovel.live.server.ApiServer.error;
import static com.calrovel.live.server.ApiServer.ok;
import static com.calrovel.live.server.ApiServer.parseInt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's API server, the room management area: a room's member list, and its
 * host or managers muting (the room's muted list, which the room's entry reply tells), kicking
 * (the room's blacklist, which the enter check refuses) and naming managers; the rooms a user
 * manages, their blacklist and muted lists, and a family's live rooms; a site manager muting a
 * user in one room or in all, closing an account and barring a user from going live. The member's
 * room learns of it from the IM group, where the app that acted sends the notice; a closed account
 * and a bar from going live are told to every live room, wherever the user is.
 */
final class RoomManageApi {
    /** How often (seconds) a room asks for its member list again. */
    private static final int MEMBERS_UPDATE_SECONDS = 20;
    private final ApiServer server;
    /** When (epoch seconds) each user went on a list: "blacklist", "nowords" or "manager", then host and user. */
    private final Map<String, Long> addedAt = new LinkedHashMap<>();

    private RoomManageApi(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        RoomManageApi api = new RoomManageApi(server);
        server.endpoints.put("/room/members", api::members);
        server.endpoints.put("/q100/groupManage", api::groupManage);
        server.endpoints.put("/q100/groupadmin", api::groupAdmin);
        server.endpoints.put("/room/managedRooms", api::managedRooms);
        server.endpoints.put("/room/restricted", api::restricted);
        server.endpoints.put("/room/managerOperate", api::managerOperate);
        server.endpoints.put("/family/lives", api::familyLives);
        server.endpoints.put("/q100/setnospeaking", api::setNoSpeaking);
        server.endpoints.put("/q100/setnologin", api::setNoLogin);
        server.endpoints.put("/q100/controlLiveStream", api::controlLiveStream);
    }

    /** The members in the room "category" (its avRoomId), newest first, twenty a page. */
    private Object members(Map<String, String> p) {
        if (server.authorized(p) == null) {
            return error("401", "请重新登录");
        }
        ApiServer.Room room = server.roomByRid(p.get("category"));
        List<Integer> uids = room == null ? new ArrayList<>() : new ArrayList<>(room.members);
        Collections.reverse(uids);
        int page = Math.max(1, parseInt(p.get("page"), 1));
        List<Object> rows = new ArrayList<>();
        for (Integer uid : uids.subList(Math.min(uids.size(), (page - 1) * 20), Math.min(uids.size(), page * 20))) {
            ApiServer.User member = server.users.get(uid);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("uid", String.valueOf(member.uid));
            row.put("nickname", member.nickname);
            row.put("avatar", member.avatar);
            row.put("level", LevelApi.level(server, member.uid, true));
            row.put("vip_level", member.vip_level);
            row.put("ismanager", member.siteManager);
            rows.add(row);
        }
        Map<String, Object> reply = ok(rows);
        reply.put("countNum", uids.size());
        reply.put("realCount", uids.size());
        reply.put("updateIn", MEMBERS_UPDATE_SECONDS);
        return reply;
    }

    /**
     * In the room of "auid", its host or a manager ("uid") adds or removes (method "add", "del")
     * "tuid" on the blacklist (type "blacklist": a kick, who leaves the room and may not enter
     * again) or the muted list ("nowords"); "get" answers whether tuid is on it.
     */
    private Object groupManage(Map<String, String> p) {
        ApiServer.Room room = server.rooms.get(parseInt(p.get("auid"), -1));
        int actor = parseInt(p.get("uid"), -1);
        ApiServer.User target = server.userById(p.get("tuid"));
        if (room == null || target == null) {
            return error("209", "用户不存在");
        }
        if (actor != room.hostUid && !room.managers.contains(actor)) {
            return error("217", "您无权管理该直播间");
        }
        if (target.uid == room.hostUid) {
            return error("218", "不能对主播操作");
        }
        Set<Integer> list = "blacklist".equals(p.get("type")) ? room.blacklist : room.muted;
        if ("add".equals(p.get("method"))) {
            list.add(target.uid);
            addedAt.put((list == room.blacklist ? "blacklist:" : "nowords:") + room.hostUid + ":" + target.uid, System.currentTimeMillis() / 1000);
            if (list == room.blacklist) {
                server.leave(room, target.uid);
            }
        } else if ("del".equals(p.get("method"))) {
            list.remove(target.uid);
        }
        return ok(Collections.singletonMap("on", list.contains(target.uid)));
    }

    /** The host ("uid") adds or removes (method "add", "del") "tuid" as a manager of its room. */
    private Object groupAdmin(Map<String, String> p) {
        ApiServer.Room room = server.rooms.get(parseInt(p.get("uid"), -1));
        ApiServer.User target = server.userById(p.get("tuid"));
        if (room == null || target == null || target.uid == room.hostUid) {
            return error("209", "用户不存在");
        }
        if ("add".equals(p.get("method"))) {
            room.managers.add(target.uid);
            addedAt.put("manager:" + room.hostUid + ":" + target.uid, System.currentTimeMillis() / 1000);
        } else if ("del".equals(p.get("method"))) {
            room.managers.remove(target.uid);
        }
        return ok(Collections.singletonMap("ismanager", room.managers.contains(target.uid)));
    }

    /**
     * A site manager ("uid") mutes "tuid": method "globalset" in every room for "time" seconds,
     * "cancelglobal" lifts that; "oneroom" in the room "rid" only, where "time" "0" lifts it.
     */
    private Object setNoSpeaking(Map<String, String> p) {
        Object refused = refused(p);
        if (refused != null) {
            return refused;
        }
        ApiServer.User target = server.userById(p.get("tuid"));
        String method = p.getOrDefault("method", "");
        if ("oneroom".equals(method)) {
            ApiServer.Room room = server.roomByRid(p.get("rid"));
            if (room == null) {
                return error("207", "直播间不存在");
            }
            if ("0".equals(p.get("time"))) {
                room.muted.remove(target.uid);
            } else {
                room.muted.add(target.uid);
                addedAt.put("nowords:" + room.hostUid + ":" + target.uid, System.currentTimeMillis() / 1000);
            }
        } else if ("globalset".equals(method)) {
            target.mutedUntil = until(p.get("time"));
        } else if ("cancelglobal".equals(method)) {
            target.mutedUntil = 0;
        } else {
            return error("220", "参数错误");
        }
        return ok(null);
    }

    /** A site manager ("uid") closes the account of "tuid": its login is refused from now on. */
    private Object setNoLogin(Map<String, String> p) {
        Object refused = refused(p);
        if (refused != null) {
            return refused;
        }
        ApiServer.User target = server.userById(p.get("tuid"));
        target.closed = true;
        target.token = null;
        forceOffline(target, "0", "该账号已被封停", 0);
        return ok(null);
    }

    /**
     * A site manager, or the agent of the family of "tuid" (the room admin), bars tuid from going
     * live for "time" seconds; "0" lifts it.
     */
    private Object controlLiveStream(Map<String, String> p) {
        ApiServer.User actor = server.userById(p.get("uid"));
        ApiServer.User target = server.userById(p.get("tuid"));
        if (target == null) {
            return error("209", "用户不存在");
        }
        if (actor == null || !actor.siteManager && !Integer.valueOf(actor.uid).equals(AgentApi.familyAgent(server, target.uid))) {
            return error("219", "请确认权限");
        }
        target.liveBannedUntil = "0".equals(p.get("time")) ? 0 : until(p.get("time"));
        if (target.liveBannedUntil > 0) {
            forceOffline(target, "1", "违规直播", target.liveBannedUntil / 1000);
        }
        return ok(null);
    }

    /**
     * Tells every live room that the target's account is closed (type "0") or that it may not go
     * live (type "1") until endTime (epoch seconds): the target's room shows it, and a host's live ends.
     */
    private void forceOffline(ApiServer.User target, String type, String contents, long endTime) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("uid", String.valueOf(target.uid));
        body.put("type", type);
        body.put("contents", contents);
        body.put("endTime", endTime);
        server.worldNotice("normal_forceOffline", body);
    }

    /** Null when "uid" is a site manager and "tuid" a user; else the error reply. */
    private Object refused(Map<String, String> p) {
        ApiServer.User actor = server.userById(p.get("uid"));
        if (actor == null || !actor.siteManager) {
            return error("219", "请确认权限");
        }
        return server.userById(p.get("tuid")) == null ? error("209", "用户不存在") : null;
    }

    /** The time (epoch ms) the given seconds from now. */
    private static long until(String seconds) {
        try {
            return System.currentTimeMillis() + Long.parseLong(seconds) * 1000;
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /** The hosts whose rooms the user manages, twenty a page (the app puts the user's own room above them). */
    private Object managedRooms(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        List<Integer> hosts = new ArrayList<>();
        for (ApiServer.Room room : server.rooms.values()) {
            if (room.managers.contains(user.uid)) {
                hosts.add(room.hostUid);
            }
        }
        return page(hosts, null, parseInt(p.get("pageIndex"), 1));
    }

    /**
     * The blacklist (operation 1) or muted list (2) of the room of "fragmentData", for its host or
     * a manager: type 2 takes "searchKeyword" (a uid) off it, type 4 lists only the users whose
     * uid or nickname holds the keyword, any other lists all; the answer is the list after the change.
     */
    private Object restricted(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        ApiServer.Room room = server.rooms.get(parseInt(p.get("fragmentData"), -1));
        if (room == null || (room.hostUid != user.uid && !room.managers.contains(user.uid))) {
            return error("217", "您无权管理该直播间");
        }
        boolean black = "1".equals(p.get("operation"));
        Set<Integer> list = black ? room.blacklist : room.muted;
        String keyword = p.getOrDefault("searchKeyword", "");
        if ("2".equals(p.get("type"))) {
            list.remove(parseInt(keyword, -1));
        }
        List<Integer> uids = new ArrayList<>();
        for (Integer uid : list) {
            ApiServer.User member = server.users.get(uid);
            if (!"4".equals(p.get("type")) || String.valueOf(uid).equals(keyword) || member.nickname.contains(keyword)) {
                uids.add(uid);
            }
        }
        return page(uids, (black ? "blacklist:" : "nowords:") + room.hostUid + ":", parseInt(p.get("pageIndex"), 1));
    }

    /**
     * The managers of the user's own room: type 1 names "targetUid" a manager, type 2 removes one,
     * any other lists them; the answer is the list after the change.
     */
    private Object managerOperate(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        ApiServer.Room room = server.room(user.uid);
        String type = p.get("type");
        if ("1".equals(type) || "2".equals(type)) {
            Map<String, String> change = new LinkedHashMap<>();
            change.put("uid", String.valueOf(user.uid));
            change.put("tuid", p.get("targetUid"));
            change.put("method", "1".equals(type) ? "add" : "del");
            Map<?, ?> reply = (Map<?, ?>) groupAdmin(change);
            if (!"200".equals(reply.get("code"))) {
                return reply;
            }
        }
        return page(new ArrayList<>(room.managers), "manager:" + room.hostUid + ":", parseInt(p.get("pageIndex"), 1));
    }

    /** The users as MangerModel rows, twenty a page, with when they went on the list (addedAt under prefix). */
    private Map<String, Object> page(List<Integer> uids, String prefix, int page) {
        List<Object> rows = new ArrayList<>();
        int from = Math.min(uids.size(), (Math.max(1, page) - 1) * 20);
        for (Integer uid : uids.subList(from, Math.min(uids.size(), from + 20))) {
            ApiServer.User member = server.users.get(uid);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("uid", String.valueOf(uid));
            row.put("nickname", member.nickname);
            row.put("avatar", member.avatar);
            row.put("join_time", String.valueOf(prefix == null ? 0 : addedAt.getOrDefault(prefix + uid, 0L)));
            rows.add(row);
        }
        Map<String, Object> reply = ok(rows);
        reply.put("countNum", uids.size());
        return reply;
    }

    /** The family of the host "hostUid": its name and the live rooms of its agent and anchors. */
    private Object familyLives(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        Integer agent = AgentApi.familyAgent(server, parseInt(p.get("hostUid"), -1));
        if (agent == null) {
            return error("312", "该主播暂无公会");
        }
        List<Integer> hosts = new ArrayList<>(AgentApi.anchorsOf(server, agent));
        hosts.add(0, agent);
        List<Object> lives = new ArrayList<>();
        for (Integer host : hosts) {
            ApiServer.Room room = server.rooms.get(host);
            if (room != null && room.live) {
                lives.add(server.liveData(room, user));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("family", server.users.get(agent).nickname);
        data.put("liveList", lives);
        return ok(data);
    }
}
