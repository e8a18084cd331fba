/* Stand-in for the SDK's own server (JZHttpService BASE_URL): a JDK HttpServer on 127.0.0.1 that answers
   the paths JZService calls with JSON computed from the request; accounts, tokens and orders live in memory. */
package com.zensatra.unitesdk.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SdkServer {

    public static final String BASE_URL_PROPERTY = "jzyx.sdk.baseUrl";

    private static final int TOKEN_SECONDS = 7 * 24 * 3600;

    /** Every path the client calls, with the parameters it must send besides appid. */
    private static final Map<String, String> REQUIRED = new HashMap<>();

    static {
        REQUIRED.put("player/gLogin", "device");
        REQUIRED.put("player/login", "login_code password");
        REQUIRED.put("player/register", "login_code password captcha device");
        REQUIRED.put("ems/send", "email event");
        REQUIRED.put("ems/check", "email captcha event");
        REQUIRED.put("player/forgotPwd", "login_code captcha password");
        REQUIRED.put("player/resetPwd", "login_code old_password password");
        REQUIRED.put("player/bindFormal", "login_code password");
        REQUIRED.put("player/bindRegister", "login_code password captcha device");
        REQUIRED.put("player/thirdLogin", "uid type");
        REQUIRED.put("player/bindThird", "uid type");
        REQUIRED.put("token/check", "token");
        REQUIRED.put("pay/recharge", "source game_id userid role_id product_id amount server_id cp_order");
        REQUIRED.put("pay/orderCheck", "order_no userid product_id order_token");
    }

    private static class User {
        String userId, loginCode, loginCodeExt, loginType, nickname, password;
    }

    private HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();      // by user_id
    private final Map<String, User> guests = new HashMap<>();     // by device
    private final Map<String, User> accounts = new HashMap<>();   // by login_code: email or <type>_<uid>
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Integer> expiries = new HashMap<>(); // token -> unix seconds
    private final Map<String, String> captchas = new HashMap<>();  // email/event -> captcha
    private final Map<String, String> lastCaptchas = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private int nextUserId = 10001;
    private int nextOrder = 1;

    /** Binds 127.0.0.1 on a free port, starts serving and points the app at it (BASE_URL_PROPERTY). */
    public static SdkServer start() {
        try {
            final SdkServer server = new SdkServer();
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.http.createContext("/api/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    server.handle(exchange);
                }
            });
            server.http.start();
            System.setProperty(BASE_URL_PROPERTY, server.baseUrl());
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last captcha "mailed" to this address (the real server sends it by email). */
    public synchronized String lastCaptcha(String email) {
        return lastCaptchas.get(email);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        String raw = "POST".equals(exchange.getRequestMethod())
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        String answer = null;
        if (REQUIRED.containsKey(path)) {
            synchronized (this) {
                answer = answer(path, parse(raw), exchange.getRequestHeaders().getFirst("token"));
            }
        }
        byte[] body = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s);
    }

    private String answer(String path, Map<String, String> p, String headerToken) {
        for (String name : ("appid " + REQUIRED.get(path)).split(" ")) {
            if (blank(p.get(name))) {
                // ems/send's callers read code 0 as "a code is on its way already", so its
                // refusals carry -1.
                return fail("ems/send".equals(path) ? -1 : 0, "missing parameter: " + name);
            }
        }
        String email = p.get("login_code");
        User current = current(headerToken);
        switch (path) {
            case "player/gLogin": {
                User u = guests.get(p.get("device"));
                if (u == null) {
                    u = newUser();
                    u.loginType = "quick";
                    u.loginCode = u.userId;
                    u.loginCodeExt = u.nickname = "guest" + u.userId;
                    guests.put(p.get("device"), u);
                }
                return login(u);
            }
            case "player/thirdLogin": {
                User u = accounts.get(p.get("type") + "_" + p.get("uid"));
                if (u == null) {
                    u = newUser();
                    setThird(u, p);
                }
                return login(u);
            }
            case "player/login": {
                User u = accounts.get(email);
                if (u == null || !p.get("password").equals(u.password)) {
                    return fail("wrong account or password");
                }
                return login(u);
            }
            case "player/register":
                if (accounts.containsKey(email)) {
                    return fail("account already exists");
                }
                if (!takeCaptcha(email, "register", p.get("captcha"))) {
                    return fail("captcha invalid");
                }
                User u = newUser();
                setEmail(u, email, p.get("password"));
                return login(u);
            case "player/bindThird":
            case "player/bindFormal":
            case "player/bindRegister":
                if (current == null) {
                    return fail("token invalid");
                }
                if (!"quick".equals(current.loginType)) {
                    return fail("only a guest account can be bound");
                }
                if (path.endsWith("bindThird")) {
                    if (accounts.containsKey(p.get("type") + "_" + p.get("uid"))) {
                        return fail("account already bound");
                    }
                    setThird(current, p);
                } else {
                    if (accounts.containsKey(email)) {
                        return fail("account already exists");
                    }
                    if (path.endsWith("bindRegister") && !takeCaptcha(email, "register", p.get("captcha"))) {
                        return fail("captcha invalid");
                    }
                    setEmail(current, email, p.get("password"));
                }
                return login(current);
            case "token/check":
                User owner = current(p.get("token"));
                return owner == null ? fail("token invalid") : ok("ok", userinfo(owner, p.get("token")));
            case "ems/send":
                String captcha = String.format("%06d", random.nextInt(1000000));
                captchas.put(p.get("email") + "/" + p.get("event"), captcha);
                lastCaptchas.put(p.get("email"), captcha);
                return ok("captcha sent", data());
            case "ems/check":
                boolean match = p.get("captcha").equals(captchas.get(p.get("email") + "/" + p.get("event")));
                return match ? ok("captcha ok", data()) : fail("captcha invalid");
            case "player/forgotPwd":
                User account = accounts.get(email);
                if (account == null || !"email".equals(account.loginType)) {
                    return fail("account not found");
                }
                if (!takeCaptcha(email, "resetpwd", p.get("captcha"))) {
                    return fail("captcha invalid");
                }
                account.password = p.get("password");
                return ok("password reset", data());
            case "player/resetPwd":
                if (current == null) {
                    return fail("token invalid");
                }
                if (!p.get("old_password").equals(current.password)) {
                    return fail("old password wrong");
                }
                if (!email.equals(current.loginCode)) {
                    return fail("account does not match");
                }
                current.password = p.get("password");
                return ok("password changed", data());
            case "pay/recharge": {
                if (!users.containsKey(p.get("userid"))) {
                    return fail("unknown user");
                }
                String orderNo = String.format("JZ%d%05d", System.currentTimeMillis(), nextOrder++);
                orders.put(orderNo, new HashMap<>(p));
                return ok("order created", data("order_no", orderNo));
            }
            default: { // pay/orderCheck
                Map<String, String> order = orders.get(p.get("order_no"));
                if (order == null) {
                    return fail("order not found");
                }
                if (!order.get("userid").equals(p.get("userid")) || !order.get("product_id").equals(p.get("product_id"))) {
                    return fail("order does not match");
                }
                if (order.containsKey("paid")) {
                    return fail("order already checked");
                }
                order.put("paid", p.get("order_token"));
                return ok("order paid", data("order_no", p.get("order_no")));
            }
        }
    }

    private User newUser() {
        User u = new User();
        u.userId = String.valueOf(nextUserId++);
        users.put(u.userId, u);
        return u;
    }

    private void setThird(User u, Map<String, String> p) {
        u.loginType = p.get("type");
        u.loginCode = p.get("type") + "_" + p.get("uid");
        u.loginCodeExt = u.nickname = blank(p.get("nickname")) ? u.loginCode : p.get("nickname");
        accounts.put(u.loginCode, u);
        guests.values().remove(u);
    }

    private void setEmail(User u, String email, String password) {
        u.loginType = "email";
        u.loginCode = u.loginCodeExt = u.nickname = email;
        u.password = password;
        accounts.put(email, u);
        guests.values().remove(u);
    }

    private boolean takeCaptcha(String email, String event, String captcha) {
        return captcha.equals(captchas.get(email + "/" + event)) && captchas.remove(email + "/" + event) != null;
    }

    private User current(String token) {
        Integer expiry = token == null ? null : expiries.get(token);
        return expiry != null && expiry > now() ? tokens.get(token) : null;
    }

    private String login(User u) {
        String token = new BigInteger(128, random).toString(16);
        tokens.put(token, u);
        expiries.put(token, now() + TOKEN_SECONDS);
        return ok("login success", userinfo(u, token));
    }

    private Map<String, Object> userinfo(User u, String token) {
        return data("userinfo", data("login_code", u.loginCode, "login_code_ext", u.loginCodeExt,
                "expiretime", expiries.get(token), "token", token, "login_type", u.loginType,
                "user_id", u.userId, "nickname", u.nickname));
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private static String ok(String msg, Map<String, Object> data) {
        return new Gson().toJson(data("code", 1, "msg", msg, "data", data));
    }

    private static String fail(String msg) {
        return fail(0, msg);
    }

    private static String fail(int code, String msg) {
        return new Gson().toJson(data("code", code, "msg", msg, "data", data()));
    }

    private static Map<String, Object> data(Object... pairs) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put((String) pairs[i], pairs[i + 1]);
        }
        return data;
    }
}
