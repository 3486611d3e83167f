package com.calrovel.live.server;

import static com.calrovel.live.server.ApiServer.error;
import static com.calrovel.live.server.ApiServer.firstOf;
import static com.calrovel.live.server.ApiServer.ok;
import static com.calrovel.live.server.ApiServer.parseInt;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's API server, the room area: a host starting and ending a live (with its
 * push address, cover upload and end-of-live figures, and the QR code of the room's share link
 * that the end-of-live screen shows), a viewer leaving a room, a room's blacklist and managers.
 * State beside ApiServer's users and rooms.
 */
final class LiveRoomApi {
    private final ApiServer server;
    /** Seconds each host has been live today, counted when a live ends. */
    private final Map<Integer, Long> todaySeconds = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> todayDay = new ConcurrentHashMap<>();
    /** The host whose live ended last: the end-of-live screen asks for its QR code naming no one. */
    private int lastEnded;

    private LiveRoomApi(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        LiveRoomApi api = new LiveRoomApi(server);
        server.endpoints.put("/live/start", api::startLive);
        server.endpoints.put("/live/pushUrl", api::pushUrl);
        server.endpoints.put("/upload/image", api::uploadImage);
        server.endpoints.put("/live/end", api::endLive);
        server.endpoints.put("/live/qrcode", api::qrCode);
        server.endpoints.put("/room/exit", api::exitRoom);
        // the viewer screen leaves a room at /q100/outRoom: its others are told as well
        ApiServer.Endpoint outRoom = server.endpoints.get("/q100/outRoom");
        server.endpoints.put("/q100/outRoom", p -> {
            api.exitNotice(server.roomByRid(p.get("rid")), server.userById(p.get("uid")));
            return outRoom.answer(p);
        });
        server.endpoints.put("/room/managers", api::managers);
    }

    /** Opens the user's room with its title, cover and password, and lists it as live. */
    private Object startLive(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return failed("401", "请重新登录");
        }
        if (!String.valueOf(user.uid).equals(p.get("roomId"))) {
            return failed("212", "不是您的直播间");
        }
        if (user.liveBannedUntil > System.currentTimeMillis()) {
            return failed("221", "您已被禁止直播");
        }
        ApiServer.Room room = server.startLive(user.uid, p.getOrDefault("liveTitle", ""));
        room.cover = p.getOrDefault("coverUrl", "");
        String password = p.get("password");
        room.password = password == null || password.isEmpty() ? null : password;
        room.watchCount = 0;
        room.members.clear();
        room.watchingSince.clear();
        Map<String, Object> live = server.liveData(room, user);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("xanchor", "0");
        data.put("vip_level", user.vip_level);
        data.put("steamurl", live.get("steamurl"));
        data.put("star", "0");
        Map<String, Object> reply = ok(data);
        reply.put("errorCode", "0");
        return reply;
    }

    /** Start-live replies carry errorCode ("0" on success) and errorInfo beside code. */
    private static Map<String, Object> failed(String code, String message) {
        Map<String, Object> reply = error(code, message);
        reply.put("errorCode", code);
        reply.put("errorInfo", message);
        return reply;
    }

    /** Where the host's stream goes; viewers play it from the room's steamurl. */
    private Object pushUrl(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pushUrl", "rtmp://" + server.url().substring("http://".length()) + "/live/" + user.uid);
        return ok(data);
    }

    /** Takes the host's room off the live lists and answers with the figures of this live. */
    private Object endLive(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        ApiServer.Room room = server.rooms.get(user.uid);
        if (room == null || !room.live) {
            return error("207", "主播未开播");
        }
        server.endRoom(room);
        lastEnded = user.uid;
        long seconds = (System.currentTimeMillis() - room.startTime) / 1000;
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (!Integer.valueOf(day).equals(todayDay.put(user.uid, day))) {
            todaySeconds.remove(user.uid);
        }
        long today = todaySeconds.merge(user.uid, seconds, Long::sum);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("record", server.liveData(room, user));
        data.put("todayGain", String.valueOf(LevelApi.receivedToday(server, user.uid)));
        data.put("currentLiveTime", String.valueOf(seconds));
        data.put("todayTimeSpan", String.valueOf(today));
        return ok(data);
    }

    /** A QR code (PNG) of the share link of the room whose live ended last, served as uploads are. */
    private Object qrCode(Map<String, String> p) {
        if (server.users.get(lastEnded) == null) {
            return error("207", "直播间不存在");
        }
        String link = server.url() + "/share/live?uid=" + lastEnded + "&from=" + lastEnded;
        try {
            BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return ok(Collections.singletonMap("ercode_image", server.saveImage("qrcode/" + lastEnded, png.toByteArray())));
        } catch (WriterException | IOException e) {
            return error("213", "二维码生成失败");
        }
    }

    private Object exitRoom(Map<String, String> p) {
        ApiServer.Room room = server.roomByRid(p.get("chatRoomId"));
        ApiServer.User user = server.userById(p.get("uid"));
        exitNotice(room, user);
        if (room != null && user != null) {
            server.leave(room, user.uid);
        }
        return ok(null);
    }

    /**
     * Tells the room's group that a member left ("… 离开了直播间" in the others' chat), with its
     * levels and the medal it wears as its entry line shows it; a user not in the room is not told.
     */
    @SuppressWarnings("unchecked")
    private void exitNotice(ApiServer.Room room, ApiServer.User user) {
        if (room == null || user == null || !room.members.contains(user.uid)) {
            return;
        }
        Map<String, Object> shows = (Map<String, Object>) ((Map<String, Object>) server.endpoints.get("/room/notice")
                .answer(Collections.singletonMap("uid", String.valueOf(user.uid)))).get("data");
        Object medal = shows.get("medal");
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("uid", String.valueOf(user.uid));
        body.put("nickname", user.nickname);
        body.put("level", LevelApi.level(server, user.uid, true));
        body.put("vipLevel", user.vip_level);
        body.put("chat_img", medal == null ? "" : ((Map<String, Object>) medal).get("chat_img"));
        server.roomNotice(room.hostUid, "normal_outLiveSendMsg", body);
    }

    /**
     * A picture uploaded in Base64 ("image") of a kind ("type"), served from then on; a "cover"
     * is kept as the user's room's cover. The app reads the picture's address from the message.
     */
    private Object uploadImage(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        byte[] image = ApiServer.decodeImage(p.get("image"));
        if (image.length == 0) {
            return error("212", "图片上传失败");
        }
        String url = server.saveImage(p.getOrDefault("type", "image") + "/" + user.uid, image);
        if ("cover".equals(p.get("type"))) {
            server.room(user.uid).cover = url;
        }
        Map<String, Object> reply = ok(url);
        reply.put("message", url);
        return reply;
    }

    /**
     * A room's blacklist (mode 0) or managers (any other mode), only the user "targetUid" when it
     * is given, paged by pageindex and pagesize; countNum is how many match.
     */
    private Object managers(Map<String, String> p) {
        if (server.authorized(p) == null) {
            return error("401", "请重新登录");
        }
        ApiServer.Room room = server.rooms.get(parseInt(firstOf(p, "hostUid", "roomId"), -1));
        if (room == null) {
            return error("207", "直播间不存在");
        }
        Set<Integer> list = "0".equals(p.get("mode")) ? room.blacklist : room.managers;
        String target = p.get("targetUid");
        List<Object> rows = new ArrayList<>();
        for (Integer uid : list) {
            if (target == null || target.isEmpty() || target.equals(String.valueOf(uid))) {
                ApiServer.User user = server.users.get(uid);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("uid", String.valueOf(uid));
                row.put("nickname", user.nickname);
                row.put("avatar", user.avatar);
                rows.add(row);
            }
        }
        int size = Math.max(1, parseInt(p.get("pagesize"), 20));
        int page = Math.max(1, parseInt(p.get("pageindex"), 1));
        Map<String, Object> reply = ok(rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size)));
        reply.put("countNum", rows.size());
        return reply;
    }
}
