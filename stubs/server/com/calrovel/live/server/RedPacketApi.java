/*
 * Keeps red packets in an in-memory list, where send takes the sender's coins, splits them into
 * shares and tells the host's room and the world groups, receive hands out the first remaining
 * share, and list and record only read what send and receive stored. Packet ids come from the
 * list's size at send time. register must run after the enter-room endpoint is in the map, since
 * it wraps whatever endpoint it finds there to add the count of open packets.
 */
package com.calrovel.live.server;

import static com.calrovel.live.server.ApiServer.error;
import static com.calrovel.live.server.ApiServer.ok;
import static com.calrovel.live.server.ApiServer.parseInt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the app's API server, the red packets: a member puts coins into a number of shares
 * in a host's room, members grab the shares until none is left, and anyone may see who got what.
 * The room's enter reply counts the packets still open there ("redPackageNum"), and the room's
 * group is told when a packet comes and when the last one is empty; every live room's group is
 * told of each packet ("normal_bigRed"), whose portal leads to the packet's room.
 */
final class RedPacketApi {
    /** One packet: its sender, room, the shares not yet grabbed, and who got what, in order. */
    private static final class Packet {
        String id;
        int sender;
        int hostUid;
        long time;
        int count;
        final List<Long> shares = new ArrayList<>();
        final Map<Integer, Long> grabbed = new LinkedHashMap<>();
    }

    private final ApiServer server;
    private final Random random = new Random();
    private final List<Packet> packets = new ArrayList<>();

    private RedPacketApi(ApiServer server) {
        this.server = server;
    }

    @SuppressWarnings("unchecked")
    static void register(ApiServer server) {
        RedPacketApi api = new RedPacketApi(server);
        server.endpoints.put("/redpacket/send", api::send);
        server.endpoints.put("/redpacket/list", api::list);
        server.endpoints.put("/redpacket/receive", api::receive);
        server.endpoints.put("/redpacket/record", api::record);
        ApiServer.Endpoint enter = server.endpoints.get("/q100/enterRoom");
        server.endpoints.put("/q100/enterRoom", p -> {
            Map<String, Object> reply = (Map<String, Object>) enter.answer(p);
            ApiServer.Room room = server.roomByRid(p.get("rid"));
            if (reply.get("data") instanceof Map && room != null) {
                ((Map<String, Object>) reply.get("data")).put("redPackageNum", api.open(room.hostUid).size());
            }
            return reply;
        });
    }

    private List<Packet> open(int hostUid) {
        List<Packet> open = new ArrayList<>();
        for (Packet packet : packets) {
            if (packet.hostUid == hostUid && !packet.shares.isEmpty()) {
                open.add(packet);
            }
        }
        return open;
    }

    private Packet packet(String id) {
        for (Packet packet : packets) {
            if (packet.id.equals(id)) {
                return packet;
            }
        }
        return null;
    }

    /** Takes the amount from the sender's coins and splits it at random into count shares of at least one coin. */
    private Object send(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        ApiServer.Room room = server.rooms.get(parseInt(p.get("hostId"), -1));
        long amount = parseInt(p.get("amount"), 0);
        int count = parseInt(p.get("count"), 0);
        if (user == null) {
            return error("401", "请重新登录");
        }
        if (room == null || !room.live) {
            return error("207", "主播未开播");
        }
        if (amount <= 0 || count <= 0 || count > amount) {
            return error("301", "金额不正确");
        }
        if (amount > Long.parseLong(user.coin)) {
            return error("502", "星币不足，请充值");
        }
        user.coin = String.valueOf(Long.parseLong(user.coin) - amount);
        Packet packet = new Packet();
        packet.id = String.valueOf(packets.size() + 1);
        packet.sender = user.uid;
        packet.hostUid = room.hostUid;
        packet.time = System.currentTimeMillis() / 1000;
        packet.count = count;
        long left = amount;
        for (int i = count; i > 1; i--) {
            long share = 1 + random.nextInt((int) (left - i) / i * 2 + 1);
            packet.shares.add(share);
            left -= share;
        }
        packet.shares.add(left);
        packets.add(packet);
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("live_id", String.valueOf(room.hostUid));
        notice.put("red_number", String.valueOf(open(room.hostUid).size()));
        server.roomNotice(room.hostUid, "normal_sendLiveRed", notice);
        ApiServer.User host = server.users.get(room.hostUid);
        Map<String, Object> bigRed = new LinkedHashMap<>();
        bigRed.put("living", server.liveData(room, host));
        bigRed.put("anchor", host.nickname);
        bigRed.put("avatar", user.avatar);
        bigRed.put("nickname", user.nickname);
        server.worldNotice("normal_bigRed", bigRed);
        return ok(null);
    }

    /** The room's packets, newest first, with whether the user has grabbed each. */
    private Object list(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        List<Object> data = new ArrayList<>();
        for (Packet packet : packets) {
            if (String.valueOf(packet.hostUid).equals(p.get("hostId"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", packet.id);
                row.put("nickname", server.users.get(packet.sender).nickname);
                row.put("red_type", 0);
                row.put("can_recevice", 1);
                row.put("received", packet.grabbed.containsKey(user.uid) ? 1 : 0);
                row.put("end_time", packet.time);
                row.put("now", System.currentTimeMillis() / 1000);
                data.add(0, row);
            }
        }
        return ok(data);
    }

    /** Grabs the next share into the user's coins; "500" when none is left. */
    private Object receive(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        Packet packet = packet(p.getOrDefault("id", ""));
        if (user == null) {
            return error("401", "请重新登录");
        }
        if (packet == null || packet.grabbed.containsKey(user.uid)) {
            return error("505", packet == null ? "红包不存在" : "您已抢过该红包");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> reply;
        if (packet.shares.isEmpty()) {
            reply = error("500", "红包已抢完");
            data.put("amount", "0");
        } else {
            long share = packet.shares.remove(0);
            packet.grabbed.put(user.uid, share);
            user.coin = String.valueOf(Long.parseLong(user.coin) + share);
            reply = ok(null);
            data.put("amount", String.valueOf(share));
            if (open(packet.hostUid).isEmpty()) {
                Map<String, Object> notice = new LinkedHashMap<>();
                notice.put("live_id", String.valueOf(packet.hostUid));
                server.roomNotice(packet.hostUid, "normal_liveRedOver", notice);
            }
        }
        data.put("myCoins", user.coin);
        reply.put("data", data);
        return reply;
    }

    /** Who got what of the packet; the biggest share is marked. */
    private Object record(Map<String, String> p) {
        if (server.authorized(p) == null) {
            return error("401", "请重新登录");
        }
        Packet packet = packet(p.getOrDefault("redId", ""));
        if (packet == null) {
            return error("505", "红包不存在");
        }
        long big = 0;
        for (long share : packet.grabbed.values()) {
            big = Math.max(big, share);
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Long> entry : packet.grabbed.entrySet()) {
            ApiServer.User user = server.users.get(entry.getKey());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("uid", String.valueOf(user.uid));
            row.put("nickname", user.nickname);
            row.put("avatar", user.avatar);
            row.put("amount", String.valueOf(entry.getValue()));
            row.put("is_big", packet.shares.isEmpty() && entry.getValue() == big);
            list.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("send_red_info", Collections.singletonMap("title",
                server.users.get(packet.sender).nickname + ": " + packet.grabbed.size() + "/" + packet.count));
        data.put("list", list);
        return ok(data);
    }
}
