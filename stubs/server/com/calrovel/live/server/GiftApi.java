package com.calrovel.live.server;

import static com.calrovel.live.server.ApiServer.error;
import static com.calrovel.live.server.ApiServer.ok;
import static com.calrovel.live.server.ApiServer.parseInt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's API server, the gift area: the gift list, sending gifts for coins
 * (ApiServer.gift), the backpack and its props (its medals and entry effects are the user's
 * honors), the lucky star game that a run of lucky gifts starts, and the one-price gift. The
 * one-price offer is paid on the server's recharge page, a billing service that is not rebuilt:
 * it stays unpaid, except by a test's own call to payOnePrice().
 */
public final class GiftApi {
    /** The gifts: id, cid (1 lucky, 2 big, 3 red packet), name, price, multi_click, is_luck, svga. */
    private static final String[][] GIFTS = {
            {"1", "0", "Rose", "10", "1", "0", ""},
            {"2", "1", "Clover", "20", "1", "1", ""},
            {"3", "2", "Rocket", "1000", "0", "0", "rocket.svga"},
            {"4", "3", "Red packet", "1", "0", "0", ""}};
    /** The one-price gift: not on the list, sent once after the one-price recharge. */
    private static final String[] ONE_PRICE_GIFT = {"49", "0", "Heartbeat", "520", "0", "0", ""};
    /** Lucky gifts sent in a row that start the lucky star, and the game's seconds and presses. */
    private static final int LUCKY_STAR_AT = 10;
    private static final int PREPARE_TIME = 3;
    private static final int PLAY_TIME = 10;
    private static final int COUNT_LIMIT = 3;
    private static final int[] MULTIPLES = {0, 0, 1, 2, 5, 10};
    /** The room's paid chat props and their prices: a bullet chat, a site-wide broadcast, a transfer. */
    private static final String[][] CHAT_PROPS = {{"barrage", "10"}, {"broadcast", "100"}, {"transfer", "50"}};
    /** The colour of a noble's name (and number) in its entry effect, by tier. */
    private static final String[] NOBLE_COLORS = {"#4FC3F7", "#BA68C8", "#FFD54F"};
    /** The colour of the name (and number) in an entry effect worn from the honors. */
    private static final String EFFECT_COLOR = "#81C784";
    private static final Map<ApiServer, GiftApi> APIS = new ConcurrentHashMap<>();

    /** A lucky star game in play: the lucky gift, to whom, presses and winnings so far. */
    private static final class LuckyStar {
        String[] gift;
        int receiver;
        int count;
        int multi;
        int gain;
        int currentMulti;
    }

    private final ApiServer server;
    private final Random random = new Random();
    /** Lucky gifts each user has sent since the last lucky star. */
    private final Map<Integer, Integer> luckyRun = new ConcurrentHashMap<>();
    private final Map<Integer, LuckyStar> luckyStars = new ConcurrentHashMap<>();
    /** What the lucky star paid out, press by press: {uid, coins won, when}. */
    private final List<long[]> luckyWins = new ArrayList<>();
    /** Each user's backpack: prop rows as BoxModel reads them, keyed by prid. */
    private final Map<Integer, Map<String, Map<String, Object>>> backpacks = new ConcurrentHashMap<>();
    /** One-price recharges paid, and one-price gifts sent. */
    private final Map<Integer, Boolean> onePricePaid = new ConcurrentHashMap<>();
    private final Map<Integer, Boolean> onePriceUsed = new ConcurrentHashMap<>();

    private GiftApi(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        GiftApi api = new GiftApi(server);
        APIS.put(server, api);
        server.endpoints.put("/q100/grablist", api::giftList);
        server.endpoints.put("/q100/buygrab", api::buyGift);
        server.endpoints.put("/q100/mycapital", api::capital);
        server.endpoints.put("/q100/sendLuckyStarGift", api::luckyStarPress);
        server.endpoints.put("/q100/luckyStarResult", api::luckyStarResult);
        server.endpoints.put("/luckystar/check", api::luckyStarRoom);
        server.endpoints.put("/q101/rucksack", api::backpack);
        server.endpoints.put("/q101/useprop", p -> api.useProp(p.get("uid"), p.get("prid"), p.get("auid"), p.get("is_used")));
        server.endpoints.put("/q100/allprice", api::chatPropPrices);
        server.endpoints.put("/q100/useprop", api::buyChatProp);
        server.endpoints.put("/gift/boxes", api::boxes);
        server.endpoints.put("/gift/useBox", p -> api.useProp(p.get("uid"), p.get("prid"), p.get("receiverUid"), p.get("is_used")));
        server.endpoints.put("/gift/onePriceStatus", api::onePriceStatus);
        server.endpoints.put("/honor/list", api::honors);
        // wearing (honorId, the row's status, "2") or taking off ("1") the medal or effect targetUid
        server.endpoints.put("/honor/use", p -> server.authorized(p) == null ? error("401", "请重新登录")
                : api.useProp(p.get("uid"), p.get("targetUid"), null, "2".equals(p.get("honorId")) ? "1" : "0"));
        // the medal and entry effect a user shows on entering a room, asked by both room screens
        server.endpoints.put("/room/notice", api::entryEffects);
        server.endpoints.put("/q100/specialEffects", api::entryEffects);
        server.endpoints.put("/user/action", p -> server.authorized(p) == null ? error("401", "请重新登录") : ok(null));
        server.endpoints.put("/user/share", api::share);
    }

    /**
     * The billing service's word that the user paid the one-price recharge (a test's own call
     * only): the user gets the one-price gift's coins and may send it once.
     */
    public static void payOnePrice(ApiServer server, int uid) {
        synchronized (server) {
            ApiServer.User user = server.users.get(uid);
            user.coin = String.valueOf(Long.parseLong(user.coin) + Long.parseLong(ONE_PRICE_GIFT[3]));
            APIS.get(server).onePricePaid.put(uid, true);
        }
    }

    /**
     * A prop put into the user's backpack, as an event reward gives it: cateid "1" is used up one
     * at a time, others are worn or taken off.
     */
    public static void giveProp(ApiServer server, int uid, String pid, String name, String cateid, int num) {
        synchronized (server) {
            Map<String, Map<String, Object>> pack = APIS.get(server).backpacks.computeIfAbsent(uid, k -> new LinkedHashMap<>());
            String prid = String.valueOf(pack.size() + 1);
            Map<String, Object> prop = new LinkedHashMap<>();
            for (String field : new String[]{"img", "sub_img", "desctxt", "svga"}) {
                prop.put(field, "");
            }
            if ("2".equals(cateid)) {
                // a medal's picture, shown beside its wearer's chat lines: a plain placeholder
                prop.put("img", server.saveImage("medal" + pid, server.images.get(ApiServer.DEFAULT_AVATAR)));
            }
            prop.put("pid", pid);
            prop.put("prid", prid);
            prop.put("cateid", cateid);
            prop.put("prop", name);
            prop.put("num", String.valueOf(num));
            prop.put("newer", "1");
            prop.put("is_used", "0");
            pack.put(prid, prop);
        }
    }

    /** The coins that the lucky star paid the user since the time given (the luck ranking). */
    static long luckyWinnings(ApiServer server, int uid, long since) {
        long sum = 0;
        for (long[] win : APIS.get(server).luckyWins) {
            sum += win[0] == uid && win[2] >= since ? win[1] : 0;
        }
        return sum;
    }

    /** Whether the user paid the one-price recharge. */
    static boolean onePricePaid(ApiServer server, int uid) {
        return APIS.get(server).onePricePaid.containsKey(uid);
    }

    private static String[] gift(String id) {
        for (String[] gift : GIFTS) {
            if (gift[0].equals(id)) {
                return gift;
            }
        }
        return ONE_PRICE_GIFT[0].equals(id) ? ONE_PRICE_GIFT : null;
    }

    private static Map<String, Object> giftData(String[] gift) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", gift[0]);
        row.put("cid", gift[1]);
        row.put("name", gift[2]);
        row.put("grab_name", gift[2]);
        row.put("price", gift[3]);
        row.put("multi_click", gift[4]);
        row.put("is_luck", gift[5]);
        row.put("svga", gift[6]);
        row.put("img", "");
        row.put("count", "1");
        row.put("comment", "(" + gift[3] + ")");
        row.put("charge_assign", "100");
        row.put("agent_assign", "0");
        return row;
    }

    private Object giftList(Map<String, String> p) {
        if (server.userById(p.get("uid")) == null) {
            return error("401", "请重新登录");
        }
        List<Object> data = new ArrayList<>();
        for (String[] gift : GIFTS) {
            data.add(giftData(gift));
        }
        Map<String, Object> reply = ok(data);
        reply.put("multiLick", new ArrayList<>(Arrays.asList("1", "10", "66", "99", "520")));
        // The highest price each noble level (0 to 5) may send of lucky gifts, and of big gifts.
        reply.put("luckyGrabsPrivileges", Arrays.asList("1000", "5000", "10000", "50000", "100000", "1000000"));
        reply.put("vipGrabLimit", Arrays.asList("10000", "50000", "100000", "500000", "1000000"));
        return reply;
    }

    /**
     * Sends num of the gift to auid for its price in coins; a run of lucky gifts starts the lucky
     * star. Every live room is told of a big gift, and of a lucky gift with the multiple it won.
     */
    private Object buyGift(Map<String, String> p) {
        ApiServer.User user = server.userById(p.get("uid"));
        ApiServer.User receiver = server.userById(p.get("auid"));
        String[] gift = gift(p.get("grabid"));
        int num = parseInt(p.get("num"), 0);
        if (user == null) {
            return error("401", "请重新登录");
        }
        if (receiver == null || receiver.uid == user.uid || gift == null || num <= 0) {
            return error("501", "该礼物无法赠送");
        }
        boolean onePrice = gift == ONE_PRICE_GIFT;
        if (onePrice && (!onePricePaid.containsKey(user.uid) || onePriceUsed.containsKey(user.uid) || num != 1)) {
            return error("504", "心动礼物不可赠送");
        }
        long cost = Long.parseLong(gift[3]) * num;
        if (cost > Long.parseLong(user.coin)) {
            return error("502", "星币不足，请充值");
        }
        server.gift(user.uid, receiver.uid, cost);
        if (onePrice) {
            onePriceUsed.put(user.uid, true);
        }
        Map<String, Object> star = new LinkedHashMap<>();
        star.put("luckyStar", false);
        if ("1".equals(gift[5]) && luckyRun.merge(user.uid, num, Integer::sum) >= LUCKY_STAR_AT && !luckyStars.containsKey(user.uid)) {
            luckyRun.remove(user.uid);
            LuckyStar game = new LuckyStar();
            game.gift = gift;
            game.receiver = receiver.uid;
            luckyStars.put(user.uid, game);
            star.put("luckyStar", true);
            star.put("prepare_time", PREPARE_TIME);
            star.put("play_time", PLAY_TIME);
            star.put("count_limit", COUNT_LIMIT);
        }
        int multiple = 0;
        if ("1".equals(gift[5])) {
            // a lucky gift draws its multiple as a lucky star press does, and wins that many times its cost
            multiple = MULTIPLES[random.nextInt(MULTIPLES.length)];
            user.coin = String.valueOf(Long.parseLong(user.coin) + cost * multiple);
            luckyWins.add(new long[]{user.uid, cost * multiple, System.currentTimeMillis()});
            server.worldNotice(multiple > 0 ? "normal_luckGrab" : "normal_enterLuckGrab", worldGift(user, receiver, gift, multiple));
        } else if ("2".equals(gift[1])) {
            server.worldNotice("normal_bigGrab", worldGift(user, receiver, gift, 0));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("remainCoins", user.coin);
        data.put("selectedNum", String.valueOf(num));
        data.put("mutil", String.valueOf(multiple));
        data.put("daily_shell", receiver.shell);
        data.put("grab_info", giftData(gift));
        data.put("lucky_star", star);
        return ok(data);
    }

    /** A gift as the rooms' banner tells of it: who sent what in whose room, and the multiple it won. */
    private static Map<String, Object> worldGift(ApiServer.User user, ApiServer.User receiver, String[] gift, int multiple) {
        Map<String, Object> contents = new LinkedHashMap<>();
        contents.put("grab", gift[2]);
        contents.put("anchor", receiver.nickname);
        contents.put("mutil", multiple);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("nickname", user.nickname);
        body.put("contents", contents);
        return body;
    }

    private Object capital(Map<String, String> p) {
        ApiServer.User user = server.userById(p.get("uid"));
        if (user == null) {
            return error("401", "请重新登录");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("coin", user.coin);
        data.put("shell", user.shell);
        return ok(data);
    }

    /** The chat props' prices, with the coins the user has left. */
    private Object chatPropPrices(Map<String, String> p) {
        ApiServer.User user = server.userById(p.get("uid"));
        if (user == null) {
            return error("401", "请重新登录");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        for (String[] prop : CHAT_PROPS) {
            data.put(prop[0], prop[1]);
        }
        data.put("remainCoins", user.coin);
        return ok(data);
    }

    /** A chat prop (field) bought for its price; the app itself sends the bullet chat to the room. */
    private Object buyChatProp(Map<String, String> p) {
        ApiServer.User user = server.userById(p.get("uid"));
        if (user == null) {
            return error("401", "请重新登录");
        }
        for (String[] prop : CHAT_PROPS) {
            if (prop[0].equals(p.get("field"))) {
                long left = Long.parseLong(user.coin) - Long.parseLong(prop[1]);
                if (left < 0) {
                    return error("502", "星币不足，请充值");
                }
                user.coin = String.valueOf(left);
                return chatPropPrices(p);
            }
        }
        return error("501", "道具不存在");
    }

    /**
     * One press of the lucky star: one more lucky gift to the same receiver, with a multiple of
     * its price won back in coins. The game ends at its press limit.
     */
    private Object luckyStarPress(Map<String, String> p) {
        String contents = p.getOrDefault("contents", "");
        Matcher uid = Pattern.compile("\"uid\"\\s*:\\s*\"?(\\d+)").matcher(contents);
        ApiServer.User user = uid.find() ? server.userById(uid.group(1)) : null;
        LuckyStar game = user == null ? null : luckyStars.get(user.uid);
        if (game == null) {
            return error("503", "幸运星模式未开启");
        }
        long price = Long.parseLong(game.gift[3]);
        if (price > Long.parseLong(user.coin)) {
            return error("502", "星币不足，请充值");
        }
        server.gift(user.uid, game.receiver, price);
        game.count++;
        game.currentMulti = MULTIPLES[random.nextInt(MULTIPLES.length)];
        game.multi += game.currentMulti;
        game.gain += price * game.currentMulti;
        user.coin = String.valueOf(Long.parseLong(user.coin) + price * game.currentMulti);
        luckyWins.add(new long[]{user.uid, price * game.currentMulti, System.currentTimeMillis()});
        if (game.count >= COUNT_LIMIT) {
            luckyStars.remove(user.uid);
        }
        return ok(luckyStarData(game, game.count >= COUNT_LIMIT, server.users.get(game.receiver)));
    }

    /** The end of the lucky star when its time runs out: what it came to. */
    private Object luckyStarResult(Map<String, String> p) {
        ApiServer.User user = server.userById(p.get("uid"));
        if (user == null) {
            return error("401", "请重新登录");
        }
        LuckyStar game = luckyStars.remove(user.uid);
        return game == null ? error("503", "幸运星模式未开启") : ok(luckyStarData(game, true, server.users.get(game.receiver)));
    }

    /** Whether a lucky star game runs in the user's room: one whose gifts go to the user. */
    private Object luckyStarRoom(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        boolean running = luckyStars.values().stream().anyMatch(game -> game.receiver == user.uid);
        return ok(Collections.singletonMap("lucky_star_room", running));
    }

    private static Map<String, Object> luckyStarData(LuckyStar game, boolean end, ApiServer.User receiver) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("grab_id", Integer.parseInt(game.gift[0]));
        data.put("grab_name", game.gift[2]);
        data.put("price", Integer.parseInt(game.gift[3]));
        data.put("grab_per_count", 1);
        data.put("count", game.count);
        data.put("current_multi", game.currentMulti);
        data.put("multi", game.multi);
        data.put("gain", game.gain);
        data.put("end", end);
        data.put("charge_assign", "100");
        data.put("agent_assign", "0");
        data.put("daily_shell", receiver.shell);
        return data;
    }

    private List<Map<String, Object>> props(ApiServer.User user) {
        return new ArrayList<>(backpacks.getOrDefault(user.uid, new LinkedHashMap<>()).values());
    }

    private Object backpack(Map<String, String> p) {
        ApiServer.User user = server.userById(p.get("uid"));
        return user == null ? error("401", "请重新登录") : ok(Collections.singletonMap("prop", props(user)));
    }

    /** The backpack as the room's gift panel reads it: props, medals and entry effects by category. */
    @SuppressWarnings("unchecked")
    private Object boxes(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("prop", new ArrayList<>());
        data.put("medal", new ArrayList<>());
        data.put("entry_effect", new ArrayList<>());
        for (Map<String, Object> prop : props(user)) {
            String key = "2".equals(prop.get("cateid")) ? "medal" : "3".equals(prop.get("cateid")) ? "entry_effect" : "prop";
            ((List<Object>) data.get(key)).add(prop);
        }
        return ok(data);
    }

    /** Uses a prop: one of a "1" prop is used up; others are worn (is_used "1"), one per category, or taken off. */
    private Object useProp(String uid, String prid, String receiverUid, String isUsed) {
        ApiServer.User user = server.userById(uid);
        Map<String, Map<String, Object>> pack = user == null ? null : backpacks.get(user.uid);
        Map<String, Object> prop = pack == null ? null : pack.get(prid);
        if (prop == null) {
            return error("500", "您没有该道具");
        }
        if ("1".equals(prop.get("cateid"))) {
            int left = parseInt((String) prop.get("num"), 0) - 1;
            prop.put("num", String.valueOf(left));
            if (left <= 0) {
                pack.remove(prid);
            }
            ApiServer.User receiver = server.userById(receiverUid);
            if ("1".equals(prop.get("pid")) && receiver != null) {
                // the gift prop that the sender's room plays (pid "1"), given to the host of the room
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("giftName", prop.get("prop"));
                body.put("svgaUrl", prop.get("svga"));
                body.put("sendId", String.valueOf(user.uid));
                body.put("sendName", user.nickname);
                body.put("reciveId", String.valueOf(receiver.uid));
                body.put("reciveName", receiver.nickname);
                server.roomNotice(receiver.uid, "normal_usePlane", body);
            }
        } else {
            for (Map<String, Object> other : pack.values()) {
                if ("1".equals(isUsed) && other.get("cateid").equals(prop.get("cateid"))) {
                    other.put("is_used", "0");
                }
            }
            prop.put("is_used", "1".equals(isUsed) ? "1" : "0");
        }
        Map<String, Object> star = new LinkedHashMap<>();
        star.put("luckyStar", false);
        return ok(Collections.singletonMap("lucky_star", star));
    }

    /**
     * The honors: the user's medals (type "1", props of cateid "2") or entry effects (type "2",
     * cateid "3") from the backpack, status "1" the one worn, "2" the others.
     */
    private Object honors(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> prop : props(user)) {
            if (String.valueOf(parseInt(p.get("type"), 0) + 1).equals(prop.get("cateid"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", prop.get("prid"));
                row.put("name", prop.get("prop"));
                row.put("status", "1".equals(prop.get("is_used")) ? "1" : "2");
                row.put("img", prop.get("img"));
                data.add(row);
            }
        }
        return ok(data);
    }

    /**
     * What the user ("uid") shows on entering a room: the medal worn (its picture as "chat_img"),
     * and the entry effect worn (cateid "3"), else for a noble (vip_level above 0) the tier's;
     * each left out when not held.
     */
    private Object entryEffects(Map<String, String> p) {
        ApiServer.User user = server.userById(p.get("uid"));
        if (user == null) {
            return error("209", "用户不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        for (Map<String, Object> prop : props(user)) {
            if ("2".equals(prop.get("cateid")) && "1".equals(prop.get("is_used"))) {
                data.put("medal", Collections.singletonMap("chat_img", prop.get("img")));
            }
            if ("3".equals(prop.get("cateid")) && "1".equals(prop.get("is_used"))) {
                Map<String, Object> effect = new LinkedHashMap<>();
                effect.put("svga", "effect" + prop.get("pid") + ".svga");
                effect.put("numColor", EFFECT_COLOR);
                effect.put("nameColor", EFFECT_COLOR);
                data.put("entry_effect", effect);
            }
        }
        int tier = parseInt(user.vip_level, 0);
        if (tier > 0 && !data.containsKey("entry_effect")) {
            String color = NOBLE_COLORS[Math.min(tier, NOBLE_COLORS.length) - 1];
            Map<String, Object> effect = new LinkedHashMap<>();
            effect.put("svga", "noble" + tier + ".svga");
            effect.put("numColor", color);
            effect.put("nameColor", color);
            data.put("entry_effect", effect);
        }
        return ok(data);
    }

    /** Whether the user paid the one-price recharge, and may still send its gift. */
    private Object onePriceStatus(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        boolean paid = onePricePaid.containsKey(user.uid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("has_recharge", paid);
        data.put("can_use", paid && !onePriceUsed.containsKey(user.uid));
        return ok(data);
    }

    /** The address the user's shares point to. */
    private Object share(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        return user == null ? error("401", "请重新登录")
                : ok(Collections.singletonMap("share_path", server.url() + "/share?uid=" + user.uid));
    }
}
