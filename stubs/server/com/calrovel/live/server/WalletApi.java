package com.calrovel.live.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the API server's wallet and noble ranks (the app's own server, which can't be had):
 * a user's starlight (shell), its cash value, exchanging starlight for coins, withdrawals, and the
 * noble tiers. Noble ranks and recharges are paid on the server's web pages, a billing service
 * that is not rebuilt: no order is ever paid here, except by a test's own call to pay().
 */
public final class WalletApi {
    /** Starlight for one coin. */
    static final long SHELL_PER_COIN = 10;
    /** Starlight for one yuan of cash. */
    static final long SHELL_PER_YUAN = 100;
    /** The noble tiers: id, price in yuan, coins given, monthly recharge to keep it. */
    private static final String[][] TIERS = {{"1", "30", "300", "30"}, {"2", "300", "3000", "300"}, {"3", "3000", "30000", "3000"}};
    private static final Map<ApiServer, WalletApi> APIS = new ConcurrentHashMap<>();

    private final ApiServer server;
    /** Yuan withdrawn by each user, and the withdrawals in order. */
    private final Map<Integer, Long> withdrawn = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> withdrawals = new ArrayList<>();
    /** Yuan paid for noble ranks by each user. */
    private final Map<Integer, Long> paid = new ConcurrentHashMap<>();
    /** When each user last paid for a noble tier (ms): a tier above the first holds for 31 days from then. */
    private final Map<Integer, Long> paidAt = new ConcurrentHashMap<>();

    private WalletApi(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        WalletApi api = new WalletApi(server);
        APIS.put(server, api);
        server.endpoints.put("/wallet/capital", api::capital);
        server.endpoints.put("/wallet/exchangeList", api::exchangeList);
        server.endpoints.put("/wallet/exchange", api::exchange);
        server.endpoints.put("/wallet/withdraw", api::withdraw);
        server.endpoints.put("/wallet/withdrawRecord", api::withdrawRecord);
        server.endpoints.put("/noble/info", api::nobleInfo);
    }

    /**
     * The billing service's word that the user paid for the noble tier (a test's own call only):
     * the user gets the tier and its coins.
     */
    public static void pay(ApiServer server, int uid, String tier) {
        synchronized (server) {
            WalletApi api = APIS.get(server);
            ApiServer.User user = server.users.get(uid);
            String[] row = TIERS[Integer.parseInt(tier) - 1];
            user.vip_level = tier;
            user.coin = String.valueOf(Long.parseLong(user.coin) + Long.parseLong(row[2]));
            api.paid.merge(uid, Long.parseLong(row[1]), Long::sum);
            api.paidAt.put(uid, System.currentTimeMillis());
        }
    }

    /** Whether the user ever paid a recharge: a noble tier or the one-price offer. */
    static boolean recharged(ApiServer server, int uid) {
        return APIS.get(server).paid.containsKey(uid) || GiftApi.onePricePaid(server, uid);
    }

    private Map<String, Object> capitalData(ApiServer.User user) {
        long out = withdrawn.getOrDefault(user.uid, 0L);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cash", String.valueOf(Long.parseLong(user.shell) / SHELL_PER_YUAN));
        data.put("todayCash", String.valueOf(Long.parseLong(user.shell) / SHELL_PER_YUAN));
        data.put("shell", user.shell);
        data.put("coin", user.coin);
        data.put("cashOuted", String.valueOf(out));
        data.put("cashout", String.valueOf(out));
        data.put("pub_agent", false);
        return data;
    }

    private Object capital(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        return user == null ? ApiServer.error("401", "请重新登录") : ApiServer.ok(capitalData(user));
    }

    /** The amounts offered, up to the user's starlight and at least the smallest. */
    private Object exchangeList(Map<String, String> p) {
        if (server.authorized(p) == null) {
            return ApiServer.error("401", "请重新登录");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (long shell = 100; shell <= 100000; shell *= 10) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("shell", String.valueOf(shell));
            row.put("coin", String.valueOf(shell / SHELL_PER_COIN));
            data.add(row);
        }
        return ApiServer.ok(data);
    }

    private Object exchange(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return ApiServer.error("401", "请重新登录");
        }
        long shell = ApiServer.parseInt(p.get("shellNum"), 0);
        if (shell <= 0 || shell % SHELL_PER_COIN != 0) {
            return ApiServer.error("301", "金额不正确");
        }
        if (shell > Long.parseLong(user.shell)) {
            return ApiServer.error("302", "星光不足");
        }
        user.shell = String.valueOf(Long.parseLong(user.shell) - shell);
        user.coin = String.valueOf(Long.parseLong(user.coin) + shell / SHELL_PER_COIN);
        return ApiServer.ok(capitalData(user));
    }

    private Object withdraw(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return ApiServer.error("401", "请重新登录");
        }
        long amount = ApiServer.parseInt(p.get("amount"), 0);
        if (amount <= 0 || amount * SHELL_PER_YUAN > Long.parseLong(user.shell)) {
            return ApiServer.error("303", "余额不足");
        }
        user.shell = String.valueOf(Long.parseLong(user.shell) - amount * SHELL_PER_YUAN);
        withdrawn.merge(user.uid, amount, Long::sum);
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("uid", user.uid);
        record.put("amount", String.valueOf(amount));
        record.put("add_time", System.currentTimeMillis() / 1000);
        record.put("status", "0");
        withdrawals.add(record);
        return ApiServer.ok(capitalData(user));
    }

    private Object withdrawRecord(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return ApiServer.error("401", "请重新登录");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> record : withdrawals) {
            if (record.get("uid").equals(user.uid)) {
                Map<String, Object> row = new LinkedHashMap<>(record);
                row.remove("uid");
                data.add(row);
            }
        }
        return ApiServer.ok(data);
    }

    private Object nobleInfo(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return ApiServer.error("401", "请重新登录");
        }
        Map<String, Object> level = new LinkedHashMap<>();
        level.put("vip_level", user.vip_level);
        level.put("url", "/webview/buyVip");
        // the first tier is for good (the app shows "永久"); the others end 31 days after payment
        Long since = paidAt.get(user.uid);
        level.put("expire_time", since == null || "1".equals(user.vip_level) ? ""
                : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(since + 31 * 86400000L)));
        List<Map<String, Object>> items = new ArrayList<>();
        for (String[] tier : TIERS) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", tier[0]);
            item.put("base_recharge", tier[1]);
            item.put("coin", tier[2]);
            item.put("month_need", tier[3]);
            item.put("more_recharge", tier[3]);
            items.add(item);
        }
        String money = String.valueOf(paid.getOrDefault(user.uid, 0L));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("viplevel", level);
        if (!"".equals(level.get("expire_time"))) {
            // a held tier above the first: its end, which the page shows as "到期时间" (no 保级 window is kept)
            Map<String, Object> relegation = new LinkedHashMap<>();
            relegation.put("start_time", "");
            relegation.put("expire_time", level.get("expire_time"));
            data.put("canRelegationBean", relegation);
        }
        data.put("nowmoeny", money);
        data.put("recharge_amount", money);
        data.put("items", items);
        return ApiServer.ok(data);
    }
}
