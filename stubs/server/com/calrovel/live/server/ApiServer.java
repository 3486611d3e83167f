package com.calrovel.live.server;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMGroupManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's API server, which can't be had: a small HTTP server on this machine that
 * keeps users in memory and answers the endpoints the app calls (form posts, JSON replies in the
 * envelope {"code", "message", "data"} that CommonParseModel reads; "200" is success). Start it,
 * then point the app at it through the system property "live.api" (AppConfig). The state and
 * the reply helpers are package-private: the endpoints of each area of the app stand in classes
 * of this package beside this one, which register them here.
 */
public class ApiServer {
    private static final Gson GSON = new Gson();

    /** One account of the stand-in. */
    public static class User {
        public int uid;
        public String account;
        public String password;
        public String nickname;
        public String avatar = "";
        public String sex = "0";
        public String sign = "";
        public String vip_level = "0";
        public String coin = "0";
        public String shell = "0";
        public String cellphone = "";
        public String token;
        /** The uids this user follows. */
        public final Set<Integer> follows = new LinkedHashSet<>();
        /** The reasons of the reports made against this user. */
        public final List<String> reports = new ArrayList<>();
        public double longitude;
        public double latitude;
        /** The Me tab's state (MeApi): profile extras, real-name auth, blocked uids, feedback sent. */
        public String birthday = "";
        public int freeRenames = 1;
        public String authName = "未认证";
        public String authStatus = "3";
        public byte[] avatarImage;
        /** The uids this user has blacklisted. */
        public final Set<Integer> blacklist = new LinkedHashSet<>();
        public final List<String> feedback = new ArrayList<>();
        /** A site manager (超管), whom only the staff appoint (appointSiteManager). */
        boolean siteManager;
        /** Until when (epoch ms) a site manager has muted the user in every room, closed its account, and barred it from going live (RoomManageApi). */
        long mutedUntil;
        boolean closed;
        long liveBannedUntil;

        /** Muted in the room, by its host or managers or by a site manager, or site-wide. */
        boolean mutedIn(Room room) {
            return room.muted.contains(uid) || mutedUntil > System.currentTimeMillis();
        }
    }

    /** A user's live room: its host, what viewers see of it, and who may not enter. */
    public static class Room {
        public final int hostUid;
        public String title = "";
        public String cover = "";
        /** Null for an open room. */
        public String password;
        public boolean live;
        public long startTime;
        public int watchCount;
        public final Set<Integer> blacklist = new LinkedHashSet<>();
        /** Who may not chat in the room (RoomManageApi). */
        final Set<Integer> muted = new LinkedHashSet<>();
        /** Who is in the room now, in the order they came in. */
        public final Set<Integer> members = new LinkedHashSet<>();
        public final Set<Integer> managers = new LinkedHashSet<>();
        /** The viewers on link mic with the host now (LinkMicApi). */
        public final Set<Integer> linked = new LinkedHashSet<>();
        /** When each viewer in the room came in: the time watched counts for the daily tasks (TaskApi). */
        final Map<Integer, Long> watchingSince = new ConcurrentHashMap<>();

        Room(int hostUid) {
            this.hostUid = hostUid;
        }

        /** The room's IM group: the app uses one id for the AV room and the chat room. */
        public String chatRoomId() {
            return String.valueOf(hostUid);
        }
    }

    /** A gift given in a room: who gave it, to whom, its coins, and when. Levels and ranks count these. */
    public static class Gift {
        public final int from;
        public final int to;
        public final long coins;
        public final long time = System.currentTimeMillis();

        Gift(int from, int to, long coins) {
            this.from = from;
            this.to = to;
            this.coins = coins;
        }
    }

    interface Endpoint {
        Object answer(Map<String, String> params);
    }

    private final HttpServer server;
    final Map<String, Endpoint> endpoints = new HashMap<>();
    /** How many requests each path has had, so that a test can tell how often the app asked. */
    public final Map<String, AtomicInteger> asked = new ConcurrentHashMap<>();
    final Map<Integer, User> users = new ConcurrentHashMap<>();
    final Map<String, User> thirdParty = new ConcurrentHashMap<>();
    private final AtomicInteger nextUid = new AtomicInteger(10001);
    final Map<Integer, Room> rooms = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> banners = new ConcurrentHashMap<>();
    /** The last code "sent" to each phone number, and the id sent with it. */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> smsIds = new ConcurrentHashMap<>();
    private final Random random = new Random();
    final List<Gift> gifts = new ArrayList<>();
    /** Told of each gift once it is recorded (e.g. PkApi counts the PK scores). */
    final List<java.util.function.Consumer<Gift>> giftHooks = new ArrayList<>();
    /** The pictures served, by path: the default avatar and the ones uploaded. */
    final Map<String, byte[]> images = new ConcurrentHashMap<>();

    /**
     * The server's feature switches, by the type the app asks for: "grabsocket" (a room's chat and
     * beauty controls) and "thirdapps" (the Me tab's third-party apps).
     */
    final Map<String, Boolean> switches = new ConcurrentHashMap<>();

    /** The path of the default avatar, which the stand-in serves. */
    static final String DEFAULT_AVATAR = "/avatar/default.png";

    /** The paths whose next request fails: the server answers it with HTTP 503, as one that is down does. */
    private final Set<String> failing = ConcurrentHashMap.newKeySet();

    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        images.put(DEFAULT_AVATAR, placeholder());
        switches.put("grabsocket", true);
        switches.put("thirdapps", false);
        // the app reads the server's clock from the Date header of the reply (Utility.getNetworkTime)
        endpoints.put("/", p -> ok(null));
        endpoints.put("/user/login", this::login);
        endpoints.put("/user/thirdLogin", this::thirdLogin);
        endpoints.put("/user/info", this::userInfo);
        endpoints.put("/user/smsCode", this::smsCode);
        endpoints.put("/user/register", this::register);
        endpoints.put("/user/modifyPassword", this::modifyPassword);
        endpoints.put("/user/search", this::search);
        endpoints.put("/user/browse", this::browse);
        endpoints.put("/banner/home", p -> bannerList("home", p));
        endpoints.put("/banner/live", p -> bannerList("live", p));
        endpoints.put("/found/list", p -> bannerList("found", p));
        endpoints.put("/live/list", this::liveList);
        endpoints.put("/live/nearby", this::nearbyList);
        endpoints.put("/room/enter", this::enterRoom);
        endpoints.put("/room/unlock", this::unlockRoom);
        endpoints.put("/follow", this::follow);
        endpoints.put("/follow/recommend", this::followRecommend);
        endpoints.put("/q100/enterRoom", this::roomEnter);
        endpoints.put("/q100/outRoom", this::roomLeave);
        endpoints.put("/q100/roomMember", this::roomMembers);
        endpoints.put("/q100/roomUserInfo", this::roomUserInfo);
        endpoints.put("/q100/follow", this::follow);
        endpoints.put("/q100/isliving", this::isLiving);
        endpoints.put("/q100/mycoin", this::myCoin);
        endpoints.put("/q100/banner", p -> bannerList("room", p));
        endpoints.put("/config/switch", this::configSwitch);
        endpoints.put("/user/thirdApps", this::configSwitch);
        LevelApi.register(this);
        WalletApi.register(this);
        TaskApi.register(this);
        AgentApi.register(this);
        MeApi.register(this);
        SquareApi.register(this);
        LiveRoomApi.register(this);
        PkApi.register(this);
        RoomManageApi.register(this);
        GiftApi.register(this);
        RedPacketApi.register(this);
        LinkMicApi.register(this);
    }

    public ApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address to give the app as "live.api". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized User addUser(String account, String password, String nickname) {
        User user = new User();
        user.uid = nextUid.getAndIncrement();
        user.account = account;
        user.password = password;
        user.nickname = nickname;
        user.avatar = url() + DEFAULT_AVATAR;
        users.put(user.uid, user);
        return user;
    }

    /** A plain placeholder picture, the avatar of a user who has set none: a small PNG of one grey. */
    private static byte[] placeholder() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] grey = new int[64 * 64];
        Arrays.fill(grey, 0x9E9E9E);
        image.setRGB(0, 0, 64, 64, grey, 0, 64);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The picture sent in Base64, or no bytes when it holds none. */
    static byte[] decodeImage(String base64) {
        try {
            return Base64.getDecoder().decode(base64);
        } catch (IllegalArgumentException | NullPointerException e) {
            return new byte[0];
        }
    }

    /** Serves the picture under the name (with its hash, so that a new one gets a new address) and answers its address. */
    String saveImage(String name, byte[] image) {
        String path = "/" + name + "-" + Integer.toHexString(Arrays.hashCode(image)) + ".jpg";
        images.put(path, image);
        return url() + path;
    }

    public User user(int uid) {
        return users.get(uid);
    }

    /** The user's room, made on first use. */
    public synchronized Room room(int hostUid) {
        return rooms.computeIfAbsent(hostUid, Room::new);
    }

    /** A system message of the host's room group: {"type", "msgBody"} in Base64, as the room reads it. */
    void roomNotice(int hostUid, String type, Map<String, Object> body) {
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("type", type);
        notice.put("msgBody", GSON.toJson(body));
        byte[] text = Base64.getEncoder().encode(GSON.toJson(notice).getBytes(StandardCharsets.UTF_8));
        TIMGroupManager.getInstance().sendCustomSystemMessage(room(hostUid).chatRoomId(), text);
    }

    /** A site-wide notice: the system message sent to the group of every live room. */
    void worldNotice(String type, Map<String, Object> body) {
        for (Room room : rooms.values()) {
            if (room.live) {
                roomNotice(room.hostUid, type, body);
            }
        }
    }

    /** Puts the user's room on the live lists. */
    public synchronized Room startLive(int hostUid, String title) {
        Room room = room(hostUid);
        room.title = title;
        room.live = true;
        room.startTime = System.currentTimeMillis();
        return room;
    }

    /** Adds a banner to the home ("home") or live-list ("live") banners, or an entry of the Found tab ("found"). */
    public synchronized void addBanner(String position, String img, String title, String href) {
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("img", img);
        banner.put("title", title);
        banner.put("href", href);
        banners.computeIfAbsent(position, k -> new ArrayList<>()).add(banner);
    }

    /** The giver pays the coins and the receiver gets as much starlight; the gift counts for levels and ranks. */
    public synchronized void gift(int from, int to, long coins) {
        User giver = users.get(from);
        User receiver = users.get(to);
        giver.coin = String.valueOf(Long.parseLong(giver.coin) - coins);
        receiver.shell = String.valueOf(Long.parseLong(receiver.shell) + coins);
        Gift gift = new Gift(from, to, coins);
        gifts.add(gift);
        giftHooks.forEach(hook -> hook.accept(gift));
    }

    /** The last SMS code that the stand-in "sent" to the number, or null. */
    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Closes the account, as the service staff do when its user asks for it in the service chat. */
    public synchronized void closeAccount(int uid) {
        users.remove(uid);
        thirdParty.values().removeIf(user -> user.uid == uid);
    }

    /** Makes the user a site manager, as the staff do; no path of the app makes one. */
    public void appointSiteManager(int uid) {
        users.get(uid).siteManager = true;
    }

    /** Sets a feature switch (/config/switch), as the staff do; "grabsocket" is told to every live room. */
    public void setSwitch(String type, boolean on) {
        switches.put(type, on);
        if ("grabsocket".equals(type)) {
            worldNotice("normal_grabsocket", Collections.<String, Object>singletonMap("status", on));
        }
    }

    /** Makes the next request to the path fail, as in a short outage of the server. */
    public void failNextRequest(String path) {
        failing.add(path);
    }

    /** Sends the user a message from the staff: its room shows it in a "提示" dialog. */
    public void sendMsgToUser(int uid, String contents) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("uid", String.valueOf(uid));
        body.put("contents", contents);
        worldNotice("normal_sendMsgtoUser", body);
    }

    public User thirdPartyUser(String platform, String openId) {
        return thirdParty.get(platform + ":" + openId);
    }

    private Object login(Map<String, String> p) {
        for (User user : users.values()) {
            if (user.account != null && user.account.equals(p.get("account"))) {
                if (!user.password.equals(p.get("password"))) {
                    return error("201", "密码错误");
                }
                if (user.closed) {
                    return error("219", "该账号已被封停");
                }
                squeezeOut(user);
                return ok(loginData(user));
            }
        }
        // the login screen shows its own prompt for any message that names the "account"
        return error("202", "account does not exist");
    }

    private Object thirdLogin(Map<String, String> p) {
        String openId = p.get("openid");
        if (openId == null || openId.isEmpty()) {
            return error("203", "授权失败");
        }
        String key = p.get("platform") + ":" + openId;
        User user = thirdParty.get(key);
        if (user == null) {
            user = addUser(null, "", p.get("nickname"));
            user.avatar = p.containsKey("avatar") && !p.get("avatar").isEmpty() ? p.get("avatar") : user.avatar;
            user.sex = p.containsKey("sex") ? p.get("sex") : "0";
            thirdParty.put(key, user);
        }
        if (user.closed) {
            return error("219", "该账号已被封停");
        }
        squeezeOut(user);
        return ok(loginData(user));
    }

    /**
     * A login of an account that an earlier login has in a live room (as a member or its host):
     * every live room is told ("登录压线"), and the earlier login leaves its room. A host's live
     * ends here, as the earlier login can no longer end it.
     */
    private void squeezeOut(User user) {
        for (Room room : rooms.values()) {
            if (room.live && (room.members.contains(user.uid) || room.hostUid == user.uid)) {
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("uid", String.valueOf(user.uid));
                body.put("showMsg", String.format("您的账号于%tR在其他设备登录，是否重新登录？", System.currentTimeMillis()));
                worldNotice("normal_waplogin", body);
                if (room.hostUid == user.uid) {
                    endRoom(room);
                }
                return;
            }
        }
    }

    private Object userInfo(Map<String, String> p) {
        User user = authorized(p);
        return user == null ? error("401", "请重新登录") : ok(profile(user));
    }

    /** The user whose login token is "token" (and whose uid is "uid", where it is sent), or null. */
    User authorized(Map<String, String> p) {
        String token = p.get("token");
        for (User user : users.values()) {
            if (token != null && token.equals(user.token)) {
                return p.get("uid") == null || p.get("uid").equals(String.valueOf(user.uid)) ? user : null;
            }
        }
        return null;
    }

    /** The user whose account (a registered phone) is given, or null. */
    public User userByAccount(String account) {
        for (User user : users.values()) {
            if (account != null && account.equals(user.account)) {
                return user;
            }
        }
        return null;
    }

    User userById(String uid) {
        try {
            return uid == null ? null : users.get(Integer.parseInt(uid));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A code of six digits for the phone, kept as the one a register or reset must give back. */
    private Object smsCode(Map<String, String> p) {
        String phone = p.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return error("204", "请输入正确的手机号码");
        }
        boolean registered = userByAccount(phone) != null;
        if ("1".equals(p.get("type")) && registered) {
            return error("205", "该手机号已注册");
        }
        if ("3".equals(p.get("type")) && !registered) {
            return error("202", "账号不存在");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        String smsId = UUID.randomUUID().toString();
        smsCodes.put(phone, code);
        smsIds.put(phone, smsId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("smsid", smsId);
        return ok(data);
    }

    /** Null when vcode is the last code sent to the phone; else the error reply. */
    Object checkSmsCode(Map<String, String> p) {
        String code = smsCodes.get(p.get("phone"));
        if (code == null || !code.equals(p.get("vcode"))) {
            return error("206", "验证码错误");
        }
        smsCodes.remove(p.get("phone"));
        return null;
    }

    private Object register(Map<String, String> p) {
        if (userByAccount(p.get("phone")) != null) {
            return error("205", "该手机号已注册");
        }
        Object wrongCode = checkSmsCode(p);
        if (wrongCode != null) {
            return wrongCode;
        }
        String phone = p.get("phone");
        User user = addUser(phone, p.get("pwd"), "user" + phone.substring(phone.length() - 4));
        user.cellphone = phone;
        return ok(loginData(user));
    }

    private Object modifyPassword(Map<String, String> p) {
        User user = userByAccount(p.get("phone"));
        if (user == null) {
            return error("202", "账号不存在");
        }
        Object wrongCode = checkSmsCode(p);
        if (wrongCode != null) {
            return wrongCode;
        }
        user.password = p.get("pwd");
        return ok(null);
    }

    private Object bannerList(String position, Map<String, String> p) {
        return ok(banners.getOrDefault(position, new ArrayList<>()));
    }

    /**
     * Live rooms by list type: "gz" the followed hosts, "gxx" the rooms of hosts not followed,
     * "rm" by watchers, any other the newest first; paged by pageNum and pageSize, with "npi" the
     * next page or -1 on the last.
     */
    private Object liveList(Map<String, String> p) {
        User user = authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        String type = p.getOrDefault("type", "rm");
        List<Room> list = new ArrayList<>();
        for (Room room : rooms.values()) {
            boolean followed = user.follows.contains(room.hostUid);
            if (room.live && room.hostUid != user.uid && ("gz".equals(type) ? followed : !"gxx".equals(type) || !followed)) {
                list.add(room);
            }
        }
        list.sort("rm".equals(type) ? Comparator.comparingInt((Room r) -> -r.watchCount)
                : Comparator.comparingLong((Room r) -> -r.startTime));
        int size = parseInt(p.get("pageSize"), 20);
        int page = Math.max(1, parseInt(firstOf(p, "pageNum", "page"), 1));
        int from = Math.min(list.size(), (page - 1) * size);
        int to = Math.min(list.size(), from + size);
        List<Object> data = new ArrayList<>();
        for (Room room : list.subList(from, to)) {
            data.add(liveData(room, user));
        }
        Map<String, Object> reply = ok(data);
        reply.put("npi", to < list.size() ? page + 1 : -1);
        return reply;
    }

    /** Live rooms of other hosts, nearest to the given position first, with their distance in km. */
    private Object nearbyList(Map<String, String> p) {
        User user = authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        user.longitude = parseDouble(p.get("longitude"));
        user.latitude = parseDouble(p.get("latitude"));
        List<Map<String, Object>> data = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (room.live && room.hostUid != user.uid) {
                User host = users.get(room.hostUid);
                Map<String, Object> live = liveData(room, user);
                live.put("distance", String.format(Locale.US, "%.1f",
                        distanceKm(user.latitude, user.longitude, host.latitude, host.longitude)));
                data.add(live);
            }
        }
        data.sort(Comparator.comparingDouble(m -> Double.parseDouble((String) m.get("distance"))));
        return ok(data);
    }

    /** Entry to a live room: "countNum" 1 when the room has blacklisted the user, else 0. */
    private Object enterRoom(Map<String, String> p) {
        User user = authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        Room room = rooms.get(parseInt(p.get("hostUid"), -1));
        if (room == null || !room.live) {
            return error("207", "主播未开播");
        }
        Map<String, Object> reply = ok(Collections.singletonList(liveData(room, user)));
        reply.put("countNum", room.blacklist.contains(user.uid) ? 1 : 0);
        return reply;
    }

    /** Checks a password room's password; "extraInfo" is the room's avRoomId. */
    private Object unlockRoom(Map<String, String> p) {
        if (authorized(p) == null) {
            return error("401", "请重新登录");
        }
        Room room = rooms.get(parseInt(p.get("extraInfo"), -1));
        if (room == null) {
            return error("207", "主播未开播");
        }
        return room.password == null || room.password.equals(p.get("psd")) ? ok(null) : error("208", "房间密码错误");
    }

    /**
     * Follows ("follow") or unfollows (any other action) the users named, comma-separated, in
     * whichever of the callers' field names the request uses.
     */
    private Object follow(Map<String, String> p) {
        User user = p.containsKey("token") ? authorized(p) : userById(p.get("uid"));
        if (user == null) {
            return error("401", "请重新登录");
        }
        String targets = firstOf(p, "targetUid", "hostUid", "ttid", "fid", "target");
        String action = firstOf(p, "action", "type");
        if (targets == null || targets.isEmpty()) {
            return error("209", "请选择关注的用户");
        }
        for (String target : targets.split(",")) {
            User other = userById(target.trim());
            if (other == null || other.uid == user.uid) {
                return error("209", "用户不存在");
            }
            if ("follow".equals(action)) {
                user.follows.add(other.uid);
            } else {
                user.follows.remove(other.uid);
            }
        }
        return ok(null);
    }

    /** Hosts the user does not follow yet, for the follow page. */
    private Object followRecommend(Map<String, String> p) {
        User user = authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        List<Object> data = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (room.hostUid != user.uid && !user.follows.contains(room.hostUid)) {
                User host = users.get(room.hostUid);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("uid", String.valueOf(host.uid));
                row.put("nickname", host.nickname);
                row.put("avatar", host.avatar);
                data.add(row);
            }
        }
        return ok(data);
    }

    /** Users whose id is the keyword or whose nickname holds it, with their rooms when live. */
    private Object search(Map<String, String> p) {
        User user = authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        String keyword = p.getOrDefault("keyword", "").trim();
        if (keyword.isEmpty()) {
            return error("210", "请输入昵称或ID");
        }
        List<Object> data = new ArrayList<>();
        for (User other : users.values()) {
            if (other.uid != user.uid && (keyword.equals(String.valueOf(other.uid))
                    || (other.nickname != null && other.nickname.contains(keyword)))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("uid", String.valueOf(other.uid));
                row.put("nickname", other.nickname);
                row.put("avatar", other.avatar);
                row.put("level", LevelApi.level(this, other.uid, true));
                row.put("follow", user.follows.contains(other.uid));
                Room room = rooms.get(other.uid);
                if (room != null && room.live) {
                    row.put("avroom", liveData(room, user));
                }
                data.add(row);
            }
        }
        return ok(data);
    }

    /** The rooms of the hosts in "uids" (comma-separated), "status" 1 for those live now. */
    private Object browse(Map<String, String> p) {
        User user = authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        List<Object> data = new ArrayList<>();
        for (String uid : p.getOrDefault("uids", "").split(",")) {
            Room room = rooms.get(parseInt(uid.trim(), -1));
            if (room != null) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("status", room.live ? 1 : 0);
                row.put("livedata", liveData(room, user));
                data.add(row);
            }
        }
        return ok(data);
    }

    /** The room named by its chatRoomId or by its host's uid, or null. */
    Room roomByRid(String rid) {
        for (Room room : rooms.values()) {
            if (room.chatRoomId().equals(rid) || String.valueOf(room.hostUid).equals(rid)) {
                return room;
            }
        }
        return null;
    }

    /** A viewer comes into a live room: refused when blacklisted or without the room's password. */
    private Object roomEnter(Map<String, String> p) {
        User user = userById(p.get("uid"));
        Room room = roomByRid(p.get("rid"));
        if (user == null || room == null || !room.live) {
            return error("207", "主播未开播");
        }
        if (room.blacklist.contains(user.uid)) {
            return error("211", "您已被该直播间拉黑");
        }
        if (room.password != null && room.hostUid != user.uid && !room.password.equals(p.get("pass"))) {
            return error("208", "房间密码错误");
        }
        if (room.members.add(user.uid)) {
            room.watchCount++;
        }
        if (user.uid != room.hostUid) {
            room.watchingSince.putIfAbsent(user.uid, System.currentTimeMillis());
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ismanager", user.siteManager);
        data.put("liveManage", room.managers.contains(user.uid));
        // the agent of the host's family is the room's admin
        data.put("my_agent", Integer.valueOf(user.uid).equals(AgentApi.familyAgent(this, room.hostUid)));
        data.put("vipLevel", user.vip_level);
        data.put("followed", user.follows.contains(room.hostUid));
        data.put("noWords", user.mutedIn(room));
        // the host's starlight received, which the room's gift messages add to
        data.put("accumulate_points", String.valueOf(LevelApi.received(this, room.hostUid)));
        // the host's new-star badge, 1 to 4; the stand-in ranks no new stars
        data.put("newStar", "0");
        return ok(data);
    }

    private Object roomLeave(Map<String, String> p) {
        Room room = roomByRid(p.get("rid"));
        User user = userById(p.get("uid"));
        if (room != null && user != null) {
            leave(room, user.uid);
        }
        return ok(null);
    }

    /** The user leaves the room: the time watched counts for the daily watch tasks. */
    /** Takes the room off the live lists and its members out of it. */
    void endRoom(Room room) {
        room.live = false;
        new ArrayList<>(room.members).forEach(uid -> leave(room, uid));
    }

    void leave(Room room, int uid) {
        room.members.remove(uid);
        Long since = room.watchingSince.remove(uid);
        if (since != null) {
            TaskApi.watched(this, uid, (System.currentTimeMillis() - since) / 1000);
        }
    }

    /** The members in the room, newest first, twenty a page. */
    private Object roomMembers(Map<String, String> p) {
        Room room = roomByRid(p.get("rid"));
        List<Integer> uids = room == null ? new ArrayList<>() : new ArrayList<>(room.members);
        Collections.reverse(uids);
        int page = Math.max(1, parseInt(p.get("page"), 1));
        List<Object> data = new ArrayList<>();
        for (Integer uid : uids.subList(Math.min(uids.size(), (page - 1) * 20), Math.min(uids.size(), page * 20))) {
            User member = users.get(uid);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("uid", String.valueOf(member.uid));
            row.put("avatar", member.avatar);
            row.put("vip_level", member.vip_level);
            row.put("ismanager", member.siteManager);
            // whether the member is the agent of the host's family, as roomEnter tells the member
            row.put("my_agent", Integer.valueOf(member.uid).equals(AgentApi.familyAgent(this, room.hostUid)));
            data.add(row);
        }
        Map<String, Object> reply = ok(data);
        reply.put("count", uids.size());
        reply.put("realCount", uids.size());
        return reply;
    }

    /** What a member of a room sees of another user ("tuid") there. */
    private Object roomUserInfo(Map<String, String> p) {
        User viewer = userById(p.get("uid"));
        User user = userById(p.get("tuid"));
        Room room = roomByRid(p.get("rid"));
        if (viewer == null || user == null) {
            return error("209", "用户不存在");
        }
        int fans = 0;
        for (User other : users.values()) {
            fans += other.follows.contains(user.uid) ? 1 : 0;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("showId", String.valueOf(user.uid));
        data.put("nickname", user.nickname);
        data.put("avatar", user.avatar);
        data.put("sex", user.sex);
        data.put("level", LevelApi.level(this, user.uid, true));
        data.put("vip_level", user.vip_level);
        // host star levels, 1 to 6; the stand-in ranks no hosts
        data.put("star", "0");
        data.put("anchor_star", "0");
        data.put("fans", String.valueOf(fans));
        data.put("ismanager", user.siteManager);
        data.put("is_agent", AgentApi.isAgent(this, user.uid));
        data.put("liveManage", room != null && room.managers.contains(user.uid));
        data.put("noWords_live", room != null && room.muted.contains(user.uid));
        data.put("noWords_all", user.mutedUntil > System.currentTimeMillis());
        data.put("myconcern", viewer.follows.contains(user.uid));
        return ok(data);
    }

    private Object isLiving(Map<String, String> p) {
        Room room = rooms.get(parseInt(p.get("uid"), -1));
        return ok(Collections.singletonMap("is_living", room != null && room.live));
    }

    /** Whether the switch of the "type" asked is on; a type the server holds no switch for is off. */
    private Object configSwitch(Map<String, String> p) {
        return ok(Collections.singletonMap("switch", switches.getOrDefault(p.get("type"), false)));
    }

    private Object myCoin(Map<String, String> p) {
        User user = userById(p.get("uid"));
        return user == null ? error("209", "用户不存在") : ok(Collections.singletonMap("coin_ramin", user.coin));
    }

    /** A room as the app's LiveModel reads it. */
    Map<String, Object> liveData(Room room, User viewer) {
        User host = users.get(room.hostUid);
        Map<String, Object> hostData = new LinkedHashMap<>();
        hostData.put("uid", String.valueOf(host.uid));
        hostData.put("username", host.nickname);
        hostData.put("avatar", host.avatar);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rid", String.valueOf(room.hostUid));
        data.put("title", room.title);
        data.put("cover", room.cover);
        data.put("host", hostData);
        Map<String, Object> lbs = new LinkedHashMap<>();
        lbs.put("address", "");
        lbs.put("latitude", String.valueOf(host.latitude));
        lbs.put("longitude", String.valueOf(host.longitude));
        data.put("lbs", lbs);
        data.put("chatRoomId", room.chatRoomId());
        data.put("avRoomId", String.valueOf(room.hostUid));
        data.put("watchCount", room.watchCount);
        data.put("createTime", String.valueOf(room.startTime));
        data.put("room_password", room.password == null ? "0" : "1");
        data.put("steamurl", Arrays.asList(url().replaceFirst("^http", "rtmp") + "/live/" + room.hostUid, url() + "/live/" + room.hostUid + ".flv"));
        data.put("level", Integer.parseInt(LevelApi.level(this, host.uid, true)));
        data.put("vip_level", host.vip_level);
        data.put("isFollow", viewer.follows.contains(host.uid));
        data.put("anchor_level", LevelApi.level(this, host.uid, false));
        data.put("newStar", "0");
        data.put("tag", "");
        Integer agent = AgentApi.familyAgent(this, host.uid);
        data.put("family", agent == null ? "暂无公会" : users.get(agent).nickname);
        return data;
    }

    static String firstOf(Map<String, String> p, String... names) {
        for (String name : names) {
            if (p.get(name) != null) {
                return p.get(name);
            }
        }
        return null;
    }

    static int parseInt(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static double parseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Map<String, Object> loginData(User user) {
        user.token = UUID.randomUUID().toString();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userid", user.uid);
        data.put("token", user.token);
        data.put("sig", "sig-" + user.uid);
        data.put("isagent", false);
        data.put("havesendgrab", "0");
        data.put("age", user.birthday);
        data.put("has_recharge", WalletApi.recharged(this, user.uid));
        data.put("ismanager", user.siteManager);
        data.put("userinfo", profile(user));
        return data;
    }

    Map<String, Object> profile(User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", user.uid);
        data.put("nickname", user.nickname);
        data.put("avatar", user.avatar);
        data.put("sex", user.sex);
        data.put("sign", user.sign);
        data.put("age", user.birthday);
        data.put("level", LevelApi.level(this, user.uid, true));
        data.put("vip_level", user.vip_level);
        data.put("coin", user.coin);
        data.put("shell", user.shell);
        data.put("cellphone", user.cellphone);
        return data;
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> reply = error("200", "操作成功");
        reply.put("data", data);
        return reply;
    }

    static Map<String, Object> error(String code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        return reply;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        asked.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
        Endpoint endpoint = endpoints.get(path);
        byte[] body = images.get(path);
        int status = 200;
        if (body != null) {
            exchange.getResponseHeaders().add("Content-Type", path.endsWith(".png") ? "image/png" : "image/jpeg");
        } else if (failing.remove(path)) {
            status = 503;
            body = "service unavailable".getBytes(StandardCharsets.UTF_8);
        } else if (endpoint == null) {
            status = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        } else {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(read(exchange.getRequestBody())));
            synchronized (this) {
                body = GSON.toJson(endpoint.answer(params)).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
        return params;
    }
}
