package com.calrovel.live.server;

import static com.calrovel.live.server.ApiServer.error;
import static com.calrovel.live.server.ApiServer.ok;
import static com.calrovel.live.server.ApiServer.parseInt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the API server's part behind the Me tab (ApiServer holds the state): the user's
 * own page with counts, auth state and family (AgentApi), profile editing and avatar upload, a user's home page,
 * feedback, the user's blacklist, binding a phone with an SMS code and WeChat, and real-name
 * auth.
 */
final class MeApi {
    /** Star coins a nickname change costs once the free changes are used up. */
    static final int RENAME_PRICE = 100;

    private final ApiServer server;

    private MeApi(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        MeApi api = new MeApi(server);
        Map<String, ApiServer.Endpoint> e = server.endpoints;
        e.put("/user/center", api::center);
        e.put("/user/multInfo", api::multInfo);
        e.put("/user/edit", api::edit);
        e.put("/user/nickname", api::nickname);
        e.put("/user/home", p -> {
            Map<String, String> q = new HashMap<>(p);
            q.put("tuid", p.get("targetUid"));
            return e.get("/q100/roomUserInfo").answer(q);
        });
        e.put("/user/feedback", api::feedback);
        e.put("/black/list", api::blacklist);
        e.put("/black/cancel", api::unblock);
        e.put("/user/bindSmsCode", api::bindSmsCode);
        e.put("/user/bindPhone", p -> api.bindPhone(p, true));
        e.put("/user/unbindPhone", p -> api.bindPhone(p, false));
        e.put("/user/bindWechat", api::bindWechat);
        e.put("/user/identity", api::identity);
    }

    /** The user's profile with the counts and the auth state that the Me tab shows. */
    private Object center(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        int fans = 0;
        for (ApiServer.User other : server.users.values()) {
            fans += other.follows.contains(user.uid) ? 1 : 0;
        }
        Map<String, Object> data = server.profile(user);
        data.put("concern", String.valueOf(user.follows.size()));
        data.put("fans", String.valueOf(fans));
        data.put("authName", user.authName);
        data.put("authStatus", user.authStatus);
        AgentApi.family(server, user, data);
        return ok(data);
    }

    private Object multInfo(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        Map<String, Object> data = server.profile(user);
        data.put("freeNum", String.valueOf(user.freeRenames));
        return ok(data);
    }

    /**
     * Either the avatar, sent as a Base64 image in "avatarBase64", or the fields given of
     * birthday, sign and sex ("sexCode"); an empty field is left as it is.
     */
    private Object edit(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        if (p.containsKey("avatarBase64")) {
            byte[] image = ApiServer.decodeImage(p.get("avatarBase64"));
            if (image.length == 0) {
                return error("212", "图片上传失败");
            }
            user.avatarImage = image;
            user.avatar = server.saveImage("avatar/" + user.uid, image);
            return ok(java.util.Collections.singletonMap("avatar", user.avatar));
        }
        String before = user.birthday + "|" + user.sign + "|" + user.sex;
        user.birthday = given(p.get("birthday"), user.birthday);
        user.sign = p.containsKey("sign") ? p.get("sign") : user.sign;
        user.sex = given(p.get("sexCode"), user.sex);
        return before.equals(user.birthday + "|" + user.sign + "|" + user.sex) ? error("213", "资料无修改") : ok(null);
    }

    /** A new nickname: free while free changes are left, then for RENAME_PRICE star coins. */
    private Object nickname(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        String nickname = p.get("inputText");
        if (user == null) {
            return error("401", "请重新登录");
        }
        if (nickname == null || nickname.trim().isEmpty()) {
            return error("214", "昵称不能为空");
        }
        if (user.freeRenames > 0) {
            user.freeRenames--;
        } else if (parseInt(user.coin, 0) >= RENAME_PRICE) {
            user.coin = String.valueOf(parseInt(user.coin, 0) - RENAME_PRICE);
        } else {
            return error("215", "修改昵称，所需星币不足");
        }
        user.nickname = nickname;
        return done("修改成功");
    }

    private Object feedback(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        if (given(p.get("connectContent"), "").isEmpty()) {
            return error("216", "请输入反馈内容");
        }
        user.feedback.add(p.get("contactWay") + ": " + p.get("connectContent"));
        return ok(null);
    }

    /** The blocked users, twenty a page; "inx" is the next page to ask for. */
    private Object blacklist(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        List<Integer> uids = new ArrayList<>(user.blacklist);
        int page = Math.max(1, parseInt(p.get("page"), 1));
        List<Object> list = new ArrayList<>();
        for (Integer uid : uids.subList(Math.min(uids.size(), (page - 1) * 20), Math.min(uids.size(), page * 20))) {
            ApiServer.User other = server.users.get(uid);
            if (other != null) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("uid", String.valueOf(other.uid));
                row.put("nickname", other.nickname);
                row.put("avatar", other.avatar);
                row.put("level", LevelApi.level(server, other.uid, true));
                row.put("sex", other.sex);
                list.add(row);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("inx", page + 1);
        data.put("seq", p.get("seqCursor"));
        data.put("list", list);
        return ok(data);
    }

    private Object unblock(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        return user.blacklist.remove(parseInt(p.get("targetUid"), -1)) ? ok(null) : error("209", "用户不存在");
    }

    /** The code for binding ("bindMode" 4) a phone no one has, or unbinding (6) a bound one. */
    private Object bindSmsCode(Map<String, String> p) {
        boolean bound = boundTo(p.get("phone")) != null;
        if ("4".equals(p.get("bindMode")) && bound) {
            return error("217", "该手机号已被绑定");
        }
        if ("6".equals(p.get("bindMode")) && !bound) {
            return error("218", "该手机号未绑定");
        }
        return server.endpoints.get("/user/smsCode").answer(p);
    }

    private Object bindPhone(Map<String, String> p, boolean bind) {
        ApiServer.User user = server.authorized(p);
        String phone = p.get("phoneNumber");
        if (user == null) {
            return error("401", "请重新登录");
        }
        if (bind ? boundTo(phone) != null : !user.cellphone.equals(phone)) {
            return bind ? error("217", "该手机号已被绑定") : error("218", "该手机号未绑定");
        }
        Map<String, String> check = new HashMap<>();
        check.put("phone", phone);
        check.put("vcode", p.get("code"));
        Object wrongCode = server.checkSmsCode(check);
        if (wrongCode != null) {
            return wrongCode;
        }
        user.cellphone = bind ? phone : "";
        return done(bind ? "绑定成功" : "解绑成功");
    }

    /** Binds the WeChat account "otherId" (its unionid), so that a WeChat login reaches the user. */
    private Object bindWechat(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        String key = "weixin:" + p.get("otherId");
        if (user == null) {
            return error("401", "请重新登录");
        }
        ApiServer.User owner = server.thirdParty.get(key);
        if (owner != null && owner.uid != user.uid) {
            return error("219", "该微信已绑定其他账号");
        }
        server.thirdParty.put(key, user);
        return done("绑定成功");
    }

    /** Real-name auth: a name, an ID number of 17 digits and a check digit or X, and a phone. */
    private Object identity(Map<String, String> p) {
        ApiServer.User user = server.authorized(p);
        if (user == null) {
            return error("401", "请重新登录");
        }
        if (given(p.get("real_name"), "").isEmpty() || !given(p.get("idCard"), "").matches("\\d{17}[\\dXx]")) {
            return error("220", "身份证号格式不正确");
        }
        user.authName = "已认证";
        user.authStatus = "4";
        return ok(null);
    }

    /** The user whose bound phone is the number, or null. */
    private ApiServer.User boundTo(String phone) {
        for (ApiServer.User user : server.users.values()) {
            if (phone != null && !phone.isEmpty() && phone.equals(user.cellphone)) {
                return user;
            }
        }
        return null;
    }

    /** A success reply with its own message, which the app shows. */
    private static Map<String, Object> done(String message) {
        return error("200", message);
    }

    private static String given(String value, String otherwise) {
        return value == null || value.isEmpty() ? otherwise : value;
    }
}
