package com.calrovel.live.server;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the API server's daily tasks and sign-in (the app's own server, which can't be
 * had): watch tasks (minutes watched today, from the room entries and leaves that ApiServer
 * records) and share tasks (shares today: the room's share notices, which the messaging server
 * hands on from the group messages sent), each claimed once a day for its coins, a share task's
 * only with WeChat bound, and a daily sign-in whose reward grows with the days signed in a row,
 * over a cycle of seven.
 */
public final class TaskApi {
    /** Minutes to watch, and the coins for it. */
    private static final int[][] WATCH = {{10, 10}, {30, 30}, {60, 60}};
    /** Shares to make, and the coins for it. */
    private static final int[][] SHARE = {{1, 10}, {3, 30}};
    private static final Map<ApiServer, TaskApi> APIS = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();
    /** The group notice (action 266) that a room sends once its user has shared it. */
    private static final String SHARE_NOTICE = "分享了主播";

    private final ApiServer server;
    /** Per user: today's date, seconds watched and shares made that day, the tasks claimed ("watch10"). */
    private final Map<Integer, LocalDate> day = new ConcurrentHashMap<>();
    private final Map<Integer, Long> watched = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> shared = new ConcurrentHashMap<>();
    private final Map<Integer, Set<String>> claimed = new ConcurrentHashMap<>();
    /** Per user: the last day signed in and the days signed in a row up to it. */
    private final Map<Integer, LocalDate> signedOn = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> signedDays = new ConcurrentHashMap<>();
    /** Per user: every day signed in. */
    private final Map<Integer, Set<LocalDate>> signIns = new ConcurrentHashMap<>();

    private TaskApi(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        TaskApi api = new TaskApi(server);
        APIS.put(server, api);
        server.endpoints.put("/task/daily", p -> api.daily(server.authorized(p)));
        // the viewer room's task icon asks with the uid alone
        server.endpoints.put("/q100/dailyTask", p -> api.daily(server.userById(p.get("uid"))));
        server.endpoints.put("/task/reward", api::reward);
        server.endpoints.put("/task/attendance", api::attendance);
        TIMManager.getInstance().setGroupMessageCallback(api::groupMessages);
    }

    /** The messaging server's callback with the group messages sent: each share notice counts a share for its sender. */
    private boolean groupMessages(List<TIMMessage> msgs) {
        synchronized (server) {
            for (TIMMessage msg : msgs) {
                ApiServer.User sender = server.userById(msg.getSender());
                for (int i = 0; sender != null && i < msg.getElementCount(); i++) {
                    if (msg.getElement(i) instanceof TIMCustomElem && isShareNotice(((TIMCustomElem) msg.getElement(i)).getData())) {
                        today(sender.uid);
                        shared.merge(sender.uid, 1, Integer::sum);
                    }
                }
            }
        }
        return false;
    }

    /** Whether a room message, {"userAction", "actionParam": its chat line}, is the share notice. */
    private static boolean isShareNotice(byte[] data) {
        try {
            Map<?, ?> message = GSON.fromJson(new String(data, StandardCharsets.UTF_8), Map.class);
            if (message == null || !Double.valueOf(266).equals(message.get("userAction"))) {
                return false;
            }
            Map<?, ?> line = GSON.fromJson((String) message.get("actionParam"), Map.class);
            return line != null && SHARE_NOTICE.equals(line.get("normal_Msg"));
        } catch (JsonParseException | ClassCastException e) {
            return false;
        }
    }

    /** The user watched a live room for these seconds (ApiServer.leave). */
    public static void watched(ApiServer server, int uid, long seconds) {
        TaskApi api = APIS.get(server);
        api.today(uid);
        api.watched.merge(uid, seconds, Long::sum);
    }

    /** The days the user signed in within the time, in milliseconds [since, until). */
    static long signIns(ApiServer server, int uid, long since, long until) {
        return APIS.get(server).signIns.getOrDefault(uid, java.util.Collections.emptySet()).stream().filter(day -> {
            long at = day.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            return at >= since && at < until;
        }).count();
    }

    /** The shares the user made today. */
    static int sharesToday(ApiServer server, int uid) {
        TaskApi api = APIS.get(server);
        api.today(uid);
        return api.shared.get(uid);
    }

    /** Starts a new day's counts when the date has changed. */
    private void today(int uid) {
        if (!LocalDate.now().equals(day.put(uid, LocalDate.now()))) {
            watched.put(uid, 0L);
            shared.put(uid, 0);
            claimed.put(uid, ConcurrentHashMap.newKeySet());
        }
    }

    /** Seconds watched today: the rooms left, and the rooms the user is in now. */
    private long watching(int uid) {
        long seconds = watched.get(uid);
        for (ApiServer.Room room : server.rooms.values()) {
            Long since = room.watchingSince.get(uid);
            seconds += since == null ? 0 : (System.currentTimeMillis() - since) / 1000;
        }
        return seconds;
    }

    /** 0 not done, 1 done and not claimed, 2 claimed. */
    private int status(int uid, String cate, int inx) {
        if (claimed.get(uid).contains(cate + inx)) {
            return 2;
        }
        boolean done = "watch".equals(cate) ? watching(uid) >= inx * 60L : shared.get(uid) >= inx;
        return done ? 1 : 0;
    }

    private Object daily(ApiServer.User user) {
        if (user == null) {
            return ApiServer.error("401", "请重新登录");
        }
        today(user.uid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("watch", tasks(user.uid, "watch", WATCH));
        data.put("share", tasks(user.uid, "share", SHARE));
        return ApiServer.ok(data);
    }

    private List<Map<String, Object>> tasks(int uid, String cate, int[][] rows) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int[] row : rows) {
            Map<String, Object> task = new LinkedHashMap<>();
            task.put("coins", String.valueOf(row[1]));
            task.put("desctxt", "watch".equals(cate) ? "观看直播" + row[0] + "分钟" : "分享直播间" + row[0] + "次");
            task.put("inx", row[0]);
            task.put("status", status(uid, cate, row[0]));
            if ("watch".equals(cate)) {
                task.put("have_watch_time", watching(uid));
            }
            list.add(task);
        }
        return list;
    }

    private Object reward(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return ApiServer.error("401", "请重新登录");
        }
        today(user.uid);
        String cate = p.get("cate");
        int inx = ApiServer.parseInt(p.get("taskID"), 0);
        for (int[] row : "watch".equals(cate) ? WATCH : "share".equals(cate) ? SHARE : new int[0][]) {
            if (row[0] == inx) {
                if ("share".equals(cate) && server.thirdParty.entrySet().stream()
                        .noneMatch(bound -> bound.getKey().startsWith("weixin:") && bound.getValue().uid == user.uid)) {
                    return ApiServer.error("403", "需要先绑定微信");
                }
                int status = status(user.uid, cate, inx);
                if (status != 1) {
                    return ApiServer.error("305", status == 2 ? "奖励已领取" : "任务未完成");
                }
                claimed.get(user.uid).add(cate + inx);
                user.coin = String.valueOf(Long.parseLong(user.coin) + row[1]);
                return ApiServer.ok(null);
            }
        }
        return ApiServer.error("306", "任务不存在");
    }

    /** Signs in for today: day N of the run (1 to 7) gives N * 10 coins. */
    private Object attendance(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return ApiServer.error("401", "请重新登录");
        }
        LocalDate today = LocalDate.now();
        LocalDate last = signedOn.get(user.uid);
        if (today.equals(last)) {
            return ApiServer.error("307", "今日已签到");
        }
        int days = today.minusDays(1).equals(last) ? signedDays.get(user.uid) % 7 + 1 : 1;
        signedOn.put(user.uid, today);
        signedDays.put(user.uid, days);
        signIns.computeIfAbsent(user.uid, uid -> ConcurrentHashMap.newKeySet()).add(today);
        user.coin = String.valueOf(Long.parseLong(user.coin) + days * 10L);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("day", days);
        data.put("coins", String.valueOf(days * 10));
        return ApiServer.ok(data);
    }
}
