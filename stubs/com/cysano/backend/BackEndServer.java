// Stand-in for the app's back end and Weibo's user API: a small local HTTP server (JDK httpserver) on
// 127.0.0.1:PORT that stores users per platform, answers login and the VIP status check from what it
// stored, and extends a user's VIP only when a paid trade is notified for that user's session.
package com.cysano.backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BackEndServer {
    public static final int PORT = 18080;
    private static final Map<String, Map<String, String>> users = new HashMap<>();
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", BackEndServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> in = body.startsWith("{")
                ? new Gson().<Map<String, String>>fromJson(body, new TypeToken<Map<String, String>>() {}.getType())
                : form(body.isEmpty() ? exchange.getRequestURI().getRawQuery() : body);
        Object out;
        int status = 200;
        synchronized (users) {
            switch (exchange.getRequestURI().getPath()) {
                case "/api/login": out = login(in); break;
                case "/api/vipStatus": out = vipStatus(in); break;
                case "/api/payNotify": out = payNotify(in); break;
                case "/2/users/show.json":
                    out = map("idstr", in.get("uid"), "name", "微博用户" + in.get("uid"));
                    if (in.get("access_token") == null) { out = map("error", "invalid_access_token"); status = 401; }
                    break;
                default: out = map("error", "not found"); status = 404;
            }
        }
        byte[] bytes = new Gson().toJson(out).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static Object login(Map<String, String> in) {
        String platform = in.get("loginPlatform");
        String id = "ALI".equals(platform) && in.get("aliUserId") != null ? in.get("aliUserId") : in.get("openId");
        if (platform == null || id == null || id.isEmpty()) return answer(false, "缺少登录信息", null);
        Map<String, String> user = users.get(platform + ":" + id);
        if (user == null) {
            users.put(platform + ":" + id, user = map("userId", UUID.randomUUID().toString(), "timeExpire", "", "password", in.get("password")));
        } else if ("ZH".equals(platform) && !user.get("password").equals(in.get("password"))) {
            return answer(false, "密码错误", null);
        }
        user.put("accessToken", UUID.randomUUID().toString());
        return answer(true, "登录成功", user);
    }

    private static Object vipStatus(Map<String, String> in) {
        Map<String, String> user = bySession(in.get("accessToken"));
        if (user == null) return answer(false, "登录已失效，请重新登录", null);
        boolean vip = !user.get("timeExpire").isEmpty() && !overdue(user);
        return answer(vip, vip ? "VIP有效" : "您还未开通VIP", user);
    }

    private static Object payNotify(Map<String, String> in) {
        Map<String, String> user = bySession(in.get("passback_params"));
        int months = "oneYear".equals(in.get("subject")) ? 12 : "threeMonth".equals(in.get("subject")) ? 3 : 1;
        if (user == null || !"TRADE_SUCCESS".equals(in.get("trade_status"))) return "fail";
        Calendar expire = Calendar.getInstance();
        if (!user.get("timeExpire").isEmpty() && !overdue(user)) expire.setTime(parse(user.get("timeExpire")));
        expire.add(Calendar.MONTH, months);
        user.put("timeExpire", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(expire.getTime()));
        return "success";
    }

    private static Map<String, String> bySession(String accessToken) {
        for (Map<String, String> user : users.values()) {
            if (accessToken != null && accessToken.equals(user.get("accessToken"))) return user;
        }
        return null;
    }

    private static boolean overdue(Map<String, String> user) {
        return parse(user.get("timeExpire")).before(new Date());
    }

    private static Date parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
        } catch (Exception e) {
            return new Date(0);
        }
    }

    private static Object answer(boolean succ, String msg, Map<String, String> user) {
        Map<String, Object> out = new HashMap<>();
        out.put("succ", succ);
        out.put("msg", msg);
        if (user != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("userId", user.get("userId"));
            data.put("accessToken", user.get("accessToken"));
            data.put("timeExpire", user.get("timeExpire"));
            data.put("isR", !user.get("timeExpire").isEmpty());
            data.put("overdue", !user.get("timeExpire").isEmpty() && overdue(user));
            out.put("data", data);
        }
        return out;
    }

    private static Map<String, String> form(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static Map<String, String> map(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int k = 0; k < keyValues.length; k += 2) map.put(keyValues[k], keyValues[k + 1]);
        return map;
    }
}
