package com.calrovel.live.server;

import static com.calrovel.live.server.ApiServer.error;
import static com.calrovel.live.server.ApiServer.ok;
import static com.calrovel.live.server.ApiServer.parseInt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's API server, the room management area: a room's member list, and its
 * host or managers muting, kicking (the room's blacklist, which the enter check refuses) and
 * naming managers. The member's room learns of it from the IM group, where the app that acted
 * sends the notice.
 */
final class RoomManageApi {
    private final ApiServer server;
    /** The users muted in each host's room. */
    private final Map<Integer, Set<Integer>> muted = new LinkedHashMap<>();

    private RoomManageApi(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        RoomManageApi api = new RoomManageApi(server);
        server.endpoints.put("/room/members", api::members);
        server.endpoints.put("/q100/groupManage", api::groupManage);
        server.endpoints.put("/q100/groupadmin", api::groupAdmin);
    }

    /** The members in the room "category" (its avRoomId), newest first, twenty a page. */
    private Object members(Map<String, String> p) {
        if (server.authorized(p) == null) {
            return error("401", "please log in again");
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
            row.put("level", member.level);
            row.put("vip_level", member.vip_level);
            row.put("ismanager", room.managers.contains(member.uid));
            rows.add(row);
        }
        Map<String, Object> reply = ok(rows);
        reply.put("countNum", uids.size());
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
            return error("209", "no such user");
        }
        if (actor != room.hostUid && !room.managers.contains(actor)) {
            return error("217", "you do not manage this room");
        }
        if (target.uid == room.hostUid) {
            return error("218", "the host cannot be managed");
        }
        Set<Integer> list = "blacklist".equals(p.get("type")) ? room.blacklist
                : muted.computeIfAbsent(room.hostUid, k -> new LinkedHashSet<>());
        if ("add".equals(p.get("method"))) {
            list.add(target.uid);
            if (list == room.blacklist) {
                room.members.remove(target.uid);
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
            return error("209", "no such user");
        }
        if ("add".equals(p.get("method"))) {
            room.managers.add(target.uid);
        } else if ("del".equals(p.get("method"))) {
            room.managers.remove(target.uid);
        }
        return ok(Collections.singletonMap("ismanager", room.managers.contains(target.uid)));
    }
}
