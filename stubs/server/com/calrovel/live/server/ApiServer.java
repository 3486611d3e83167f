package com.calrovel.live.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's API server, which can't be had: a small HTTP server on this machine that
 * keeps users in memory and answers the endpoints the app calls (form posts, JSON replies in the
 * envelope {"code", "message", "data"} that CommonParseModel reads; "200" is success). Start it,
 * then point the app at it through the system property "live.api" (AppConfig).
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
        public String level = "1";
        public String vip_level = "0";
        public String coin = "0";
        public String shell = "0";
        public String cellphone = "";
        public String token;
    }

    private interface Endpoint {
        Object answer(Map<String, String> params);
    }

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<Integer, User> users = new ConcurrentHashMap<>();
    private final Map<String, User> thirdParty = new ConcurrentHashMap<>();
    private final AtomicInteger nextUid = new AtomicInteger(10001);

    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        endpoints.put("/user/login", this::login);
        endpoints.put("/user/thirdLogin", this::thirdLogin);
        endpoints.put("/user/info", this::userInfo);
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
        users.put(user.uid, user);
        return user;
    }

    public User user(int uid) {
        return users.get(uid);
    }

    public User thirdPartyUser(String platform, String openId) {
        return thirdParty.get(platform + ":" + openId);
    }

    private Object login(Map<String, String> p) {
        for (User user : users.values()) {
            if (user.account != null && user.account.equals(p.get("account"))) {
                if (!user.password.equals(p.get("password"))) {
                    return error("201", "wrong password");
                }
                return ok(loginData(user));
            }
        }
        return error("202", "account does not exist");
    }

    private Object thirdLogin(Map<String, String> p) {
        String openId = p.get("openid");
        if (openId == null || openId.isEmpty()) {
            return error("203", "missing openid");
        }
        String key = p.get("platform") + ":" + openId;
        User user = thirdParty.get(key);
        if (user == null) {
            user = addUser(null, "", p.get("nickname"));
            user.avatar = p.containsKey("avatar") ? p.get("avatar") : "";
            user.sex = p.containsKey("sex") ? p.get("sex") : "0";
            thirdParty.put(key, user);
        }
        return ok(loginData(user));
    }

    private Object userInfo(Map<String, String> p) {
        User user = authorized(p);
        return user == null ? error("401", "please log in again") : ok(profile(user));
    }

    /** The user whose "uid" and "token" match a login, or null. */
    private User authorized(Map<String, String> p) {
        try {
            User user = users.get(Integer.parseInt(p.get("uid")));
            return user != null && user.token != null && user.token.equals(p.get("token")) ? user : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Map<String, Object> loginData(User user) {
        user.token = UUID.randomUUID().toString();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userid", user.uid);
        data.put("token", user.token);
        data.put("sig", "sig-" + user.uid);
        data.put("isagent", false);
        data.put("havesendgrab", "0");
        data.put("ismanager", false);
        data.put("userinfo", profile(user));
        return data;
    }

    private Map<String, Object> profile(User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", user.uid);
        data.put("nickname", user.nickname);
        data.put("avatar", user.avatar);
        data.put("sex", user.sex);
        data.put("sign", user.sign);
        data.put("level", user.level);
        data.put("vip_level", user.vip_level);
        data.put("coin", user.coin);
        data.put("shell", user.shell);
        data.put("cellphone", user.cellphone);
        return data;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> reply = error("200", "success");
        reply.put("data", data);
        return reply;
    }

    private static Map<String, Object> error(String code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        return reply;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
        byte[] body;
        int status = 200;
        if (endpoint == null) {
            status = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        } else {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(read(exchange.getRequestBody())));
            synchronized (this) {
                body = GSON.toJson(endpoint.answer(params)).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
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
