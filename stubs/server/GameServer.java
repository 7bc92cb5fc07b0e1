// Stand-in for the two game-platform servers (channel SDK server /sdk/*, ys3456 publish server /api/*): JDK only, state in memory.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class GameServer {
    private static HttpServer server;
    private static final SecureRandom RND = new SecureRandom();
    private static final Map<String, String> overrides = new HashMap<>();
    private static final Map<String, Acc> accounts = new HashMap<>(), phones = new HashMap<>(),
            tokens = new HashMap<>(), remembers = new HashMap<>();
    private static final Map<Integer, Acc> users = new LinkedHashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, Integer> signs = new HashMap<>(), ysUsers = new HashMap<>();
    private static final List<String> roles = new ArrayList<>();
    private static final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private static int nextId = 10000;

    private static class Acc {
        int id = ++nextId;
        String username, password, phone, trueName, idCard;
        boolean visitor, paid;
        int loginType = 1;
        long created = System.currentTimeMillis() / 1000;
        Set<String> devices = new LinkedHashSet<>();
    }

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static void main(String[] args) {
        for (int i = 1; i < args.length; i++) {
            String[] kv = args[i].split("=", 2);
            if (kv.length == 2) overrides.put(kv[0], kv[1]);
        }
        int p = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("GameServer listening on http://127.0.0.1:" + p
                + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + p + ")");
    }

    /**
     * start() binds only the loopback address and serves every path through serve() on daemon
     * threads. It then points the JVM-wide http.proxyHost and http.proxyPort at itself, so
     * plain-HTTP requests made in this process through the JDK's proxy settings reach this stub,
     * whatever host they name. A second call reuses the running server and only sets those
     * properties again.
     */
    public static synchronized int start(int port) {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (Exception e) {
                throw new IllegalStateException("cannot bind port " + port, e);
            }
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) {
                    serve(ex);
                }
            });
            server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "GameServer");
                    t.setDaemon(true);
                    return t;
                }
            }));
            server.start();
        }
        int p = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(p));
        return p;
    }

    public static synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    public static synchronized void set(String key, String value) {
        overrides.put(key, value);
    }

    public static synchronized void reset() {
        overrides.clear();
        accounts.clear();
        phones.clear();
        tokens.clear();
        remembers.clear();
        users.clear();
        smsCodes.clear();
        signs.clear();
        ysUsers.clear();
        roles.clear();
        orders.clear();
    }

    /** Uploaded roles, one "k=v&..." record each: channel uploads start "sdk&uid=", ys uploads "ys&userId=". */
    public static synchronized List<String> roles() {
        return new ArrayList<>(roles);
    }

    /** The last order made (ys or channel) as "k=v&..." , or null. */
    public static synchronized String lastOrder() {
        String last = null;
        for (Map<String, Object> o : orders.values()) last = query(o);
        return last;
    }

    private static void serve(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        String host = "http://" + ex.getRequestHeaders().getFirst("Host");
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            // Every request runs under the class lock, so the shared static maps are touched by
            // one request at a time even though the executor runs many threads.
            synchronized (GameServer.class) {
                if (path.startsWith("/api/")) {
                    out = ys(path.substring(5), body, q.get("sign"), host);
                } else if (path.startsWith("/sdk/")) {
                    out = channel(path.substring(5), form(body), host);
                } else if (path.startsWith("/download/")) {
                    out = apk();
                    type = "application/vnd.android.package-archive";
                } else if (path.startsWith("/avatar/")) {
                    out = avatar(path.substring(8));
                    type = "image/png";
                } else {
                    out = page(path, q.isEmpty() ? form(body) : q, host);
                    type = "text/html; charset=utf-8";
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
            if (out != null) ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static byte[] ys(String op, String body, String sign, String host) {
        Map<String, Object> r = new LinkedHashMap<>();
        try {
            // A ys request must be signed as md5 of the raw JSON body plus YsConfig app_key, and
            // its packageId must equal YsConfig app_id. Both values are read from the app's own
            // asset files.
            if (sign == null || !sign.equals(md5(body + cfg("YsConfig", "app_key")))) throw new Fail(403, "签名错误");
            Map<String, String> p = flat(body);
            if (!cfg("YsConfig", "app_id").equals(p.get("packageId"))) throw new Fail(400, "游戏包不存在");
            Map<String, Object> d = new LinkedHashMap<>();
            switch (op) {
                case "init":
                    d.put("gameName", get("game_name"));
                    d.put("updateStatus", get("ys_update_status"));
                    d.put("versionCode", get("ys_version_code"));
                    d.put("updateContent", get("ys_update_content"));
                    d.put("updateUrl", url(get("ys_update_url"), host));
                    break;
                case "login": {
                    String uid = p.get("sdkUserId"), token = p.get("sdkUserToken");
                    // A channel token is accepted only if login() issued it as the sign for this
                    // same uid and it re-hashes to md5(uid + tstamp + channelKey). So a ys login
                    // needs an earlier /sdk login in this same process.
                    Integer issued = signs.get(token);
                    if (issued == null || !String.valueOf(issued).equals(uid)
                            || !token.equals(md5(uid + p.get("tstamp") + cfg("WanConfig", "channelKey")))) {
                        throw new Fail(401, "渠道登录验证失败");
                    }
                    Integer ysId = ysUsers.get(uid);
                    // ys ids are handed out in order of each uid's first login, e.g. the second
                    // distinct uid gets 500000 + 1 + 1 = 500002.
                    if (ysId == null) ysUsers.put(uid, ysId = 500000 + ysUsers.size() + 1);
                    long t = System.currentTimeMillis() / 1000;
                    d.put("sdkUserId", uid);
                    d.put("sdkUserToken", token);
                    d.put("userId", ysId);
                    d.put("timestamp", t);
                    d.put("sign", md5(ysId + "" + t + cfg("YsConfig", "app_key")));
                    break;
                }
                case "pay": {
                    ysUser(p.get("userId"));
                    int amount = Integer.parseInt(p.get("amount"));
                    if (amount <= 0) throw new Fail(400, "金额错误");
                    // The suffix counts all orders, ys and channel together. After two channel
                    // orders, the next ys order id ends in 3.
                    String id = "YS" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + (orders.size() + 1);
                    Map<String, Object> o = new LinkedHashMap<>();
                    o.put("orderId", id);
                    o.put("userId", p.get("userId"));
                    o.put("amount", amount);
                    o.put("exInfo", p.get("exInfo"));
                    o.put("userData", p.get("userData"));
                    orders.put(id, o);
                    d.put("orderId", id);
                    break;
                }
                case "player/upgrade":
                    ysUser(p.get("userId"));
                    roles.add("ys&userId=" + p.get("userId") + "&sdkUserId=" + p.get("sdkUserId") + "&userData=" + p.get("userData"));
                    break;
                default:
                    return null;
            }
            r.put("errno", 1);
            r.put("msg", "ok");
            r.put("data", d);
        } catch (Fail f) {
            r.put("errno", 0);
            r.put("msg", f.getMessage());
        } catch (RuntimeException e) {
            r.put("errno", 0);
            r.put("msg", "请求数据错误：" + e);
        }
        return json(r).getBytes(StandardCharsets.UTF_8);
    }

    private static void ysUser(String userId) {
        for (Integer v : ysUsers.values()) if (String.valueOf(v).equals(userId)) return;
        throw new Fail(401, "用户不存在");
    }

    private static byte[] channel(String op, Map<String, String> p, String host) {
        Map<String, Object> r = new LinkedHashMap<>();
        try {
            // Channel form fields are signed as md5 of "k=v&k=v", sorted by key with sign left
            // out, plus channelKey. channel_ad_id is checked only when it is sent.
            checkSign(p);
            String ch = p.get("channel_ad_id");
            if (ch != null && !ch.equals(cfg("WanConfig", "channelId"))) throw new Fail(400, "渠道不存在");
            Object d = channelData(op, p, host);
            // NOT_FOUND marks an unknown op, which makes serve() answer 404. A null result means
            // success with no data field.
            if (d == NOT_FOUND) return null;
            r.put("code", 200);
            r.put("msg", "ok");
            if (d != null) r.put("data", d);
        } catch (Fail f) {
            r.put("code", f.code);
            r.put("msg", f.getMessage());
        } catch (RuntimeException e) {
            r.put("code", 500);
            r.put("msg", "请求数据错误：" + e);
        }
        return json(r).getBytes(StandardCharsets.UTF_8);
    }

    private static final Object NOT_FOUND = new Object();

    private static Object channelData(String op, Map<String, String> p, String host) {
        Map<String, Object> d = new LinkedHashMap<>();
        String device = p.get("random_id");
        switch (op) {
            case "init":
                for (String k : new String[]{"update", "update_version", "update_url", "update_notice", "is_visitor_mode",
                        "is_anti", "upload_interval_time", "force_read", "agreement_url", "h5_center_url", "show_win", "hide_ltd"}) {
                    d.put(k, url(get(k), host));
                }
                return d;
            case "history_account": {
                List<String> ph = new ArrayList<>(), ac = new ArrayList<>(), vi = new ArrayList<>();
                for (Acc a : users.values()) {
                    // Only accounts that logged in from the requesting random_id are listed.
                    // Phones are listed only when the account's last login type was not 1.
                    if (!a.devices.contains(device)) continue;
                    if (a.visitor) vi.add(a.username);
                    else if (a.username != null) ac.add(a.username);
                    if (a.phone != null && a.loginType != 1) ph.add(a.phone);
                }
                d.put("phones_list", ph);
                d.put("accounts_list", ac);
                d.put("visitor_list", vi);
                return d;
            }
            case "fast_register": {
                String name;
                // Only a free name and a password are proposed here. Nothing is stored until
                // register is called with them.
                do name = "u" + (100000 + RND.nextInt(900000)); while (accounts.containsKey(name));
                d.put("username", name);
                d.put("password", random(8));
                return d;
            }
            case "register": {
                String name = need(p, "username");
                if (accounts.containsKey(name)) throw new Fail(400, "用户名已存在");
                Acc a = new Acc();
                a.username = name;
                a.password = des(need(p, "password"));
                add(a);
                return login(a, 1, true, device, host);
            }
            case "login_account": {
                Acc a = accounts.get(need(p, "username"));
                if (a == null) throw new Fail(400, "账号不存在");
                if (!des(need(p, "password")).equals(a.password)) throw new Fail(400, "密码错误");
                return login(a, 1, false, device, host);
            }
            case "phone_login_code":
                return sms(need(p, "phone"));
            case "login_phone_code": {
                String phone = need(p, "phone");
                code(phone, p.get("code"));
                Acc a = phones.get(phone);
                boolean isNew = a == null;
                if (isNew) {
                    a = new Acc();
                    a.phone = phone;
                    add(a);
                }
                return login(a, 2, isNew, device, host);
            }
            case "login_phone_password": {
                Acc a = phones.get(need(p, "phone"));
                if (a == null) throw new Fail(400, "该手机号未注册");
                if (!des(need(p, "password")).equals(a.password)) throw new Fail(400, "密码错误");
                return login(a, 3, false, device, host);
            }
            case "login_auto": {
                Acc a = remembers.get(need(p, "remember_token"));
                if (a == null) throw new Fail(401, "登录已失效，请重新登录");
                return login(a, a.loginType, false, device, host);
            }
            case "reset_password_code":
                if (!phones.containsKey(need(p, "phone"))) throw new Fail(400, "该手机号未绑定账号");
                return sms(p.get("phone"));
            case "reset_password": {
                String phone = need(p, "phone");
                Acc a = phones.get(phone);
                if (a == null) throw new Fail(400, "该手机号未绑定账号");
                code(phone, p.get("sms_code"));
                a.password = des(need(p, "new_password"));
                return null;
            }
            case "visitor_login": {
                Acc a = null;
                // The last visitor account seen on this device is reused; otherwise a new "yk"+id
                // account is made. Its password is added to the reply.
                for (Acc u : users.values()) if (u.visitor && u.devices.contains(device)) a = u;
                boolean isNew = a == null;
                if (isNew) {
                    a = new Acc();
                    a.visitor = true;
                    a.username = "yk" + a.id;
                    a.password = random(8);
                    add(a);
                }
                Map<String, Object> m = login(a, 1, isNew, device, host);
                m.put("password", a.password);
                return m;
            }
            case "visitor_bind_account": {
                Acc a = user(p);
                if (!a.visitor) throw new Fail(400, "当前账号不是游客账号");
                String name = need(p, "username");
                if (accounts.containsKey(name)) throw new Fail(400, "用户名已存在");
                accounts.remove(a.username);
                a.username = name;
                a.password = des(need(p, "password"));
                a.visitor = false;
                accounts.put(name, a);
                return null;
            }
            case "bind_phone_code": {
                Acc a = user(p);
                Acc o = phones.get(need(p, "phone"));
                if (o != null && o != a) throw new Fail(400, "该手机号已绑定其他账号");
                return sms(p.get("phone"));
            }
            case "bind_phone": {
                Acc a = user(p);
                String phone = need(p, "phone");
                Acc o = phones.get(phone);
                if (o != null && o != a) throw new Fail(400, "该手机号已绑定其他账号");
                code(phone, p.get("sms_code"));
                if (a.phone != null) phones.remove(a.phone);
                a.phone = phone;
                phones.put(phone, a);
                return null;
            }
            case "real_name": {
                Acc a = user(p);
                String name = need(p, "true_name"), id = need(p, "id_card");
                if (age(id) < 0) throw new Fail(400, "身份证号码错误");
                a.trueName = name;
                a.idCard = id;
                return null;
            }
            case "is_adult": {
                Acc a = user(p);
                d.put("has_id_card", a.idCard != null ? "abc" : "0");
                d.put("is_adult", a.idCard != null && age(a.idCard) >= 18 ? "abc" : "0");
                d.put("forbid_time", get("forbid_time"));
                return d;
            }
            case "user_status":
                user(p);
                d.put("force_offline", get("force_offline"));
                d.put("tips_offline", get("tips_offline"));
                return d;
            case "personal_message": {
                Acc a = user(p);
                String t = "?token=" + p.get("token");
                d.put("h5_center_url", url(get("h5_center_url"), host) + t);
                for (String k : new String[]{"gift", "game", "service", "mymess", "realname"}) {
                    d.put("h5_" + k + "_url", host + "/h5/" + k + t);
                }
                for (String k : new String[]{"activity", "gift", "recgame", "service", "msg", "news"}) {
                    d.put("last_" + k + "_time", String.valueOf(a.created));
                }
                return d;
            }
            case "role_upload": {
                Acc a = user(p);
                Map<String, String> s = new TreeMap<>(p);
                s.remove("token");
                s.remove("sign");
                // Each role record is the key-sorted form fields minus token and sign, prefixed
                // with the account id. This is the form roles() returns.
                roles.add("sdk&uid=" + a.id + "&" + query(s));
                return null;
            }
            case "pay_check_real_name": {
                Acc a = user(p);
                d.put("identify_ask", a.idCard != null ? "1" : get("identify_ask"));
                d.put("identify_msg", get("identify_msg"));
                return d;
            }
            case "pay_check_limit": {
                user(p);
                int limit = Integer.parseInt(get("pay_limit"));
                if (limit > 0 && Integer.parseInt(need(p, "money")) > limit) throw new Fail(400, "充值金额达到上限！");
                return null;
            }
            case "pay_list": {
                user(p);
                // The reply follows the order of pay_types in the server config, not the order of
                // the request. It fails when the two lists share no type.
                List<?> asked = (List<?>) new Json(need(p, "my_type_list")).value();
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, String> t : payTypes().entrySet()) {
                    if (!asked.contains(t.getKey())) continue;
                    Map<String, Object> w = new LinkedHashMap<>();
                    w.put("pay_type", t.getKey());
                    w.put("name", t.getValue());
                    list.add(w);
                }
                if (list.isEmpty()) throw new Fail(400, "暂无可用的支付方式");
                d.put("pay_list", list);
                return d;
            }
            case "order":
                return order(user(p), p, host);
            default:
                return NOT_FOUND;
        }
    }

    private static Map<String, Object> order(Acc a, Map<String, String> p, String host) {
        int money = Integer.parseInt(need(p, "money"));
        if (money <= 0) throw new Fail(400, "金额错误");
        String type = need(p, "pay_type");
        if (!payTypes().containsKey(type)) throw new Fail(400, "不支持的支付方式");
        String id = "WO" + System.currentTimeMillis() + (orders.size() + 1);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("order_id", id);
        o.put("uid", a.id);
        o.put("money", money);
        o.put("pay_type", type);
        o.put("role_name", p.get("role_name"));
        o.put("server_id", p.get("server_id"));
        o.put("extra_info", p.get("extra_info"));
        o.put("status", "unpaid");
        orders.put(id, o);
        // One md5(order id + channelKey) is used as the token or prepay id for every wallet type,
        // and no wallet service is contacted. Orders are settled only through the local /pay
        // pages.
        String web = host + "/pay/web?order_id=" + id, token = md5(id + cfg("WanConfig", "channelKey"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("order_id", id);
        switch (type) {
            case "alipay": {
                String content = "out_trade_no=" + id + "&total_amount=" + money + "&subject=" + p.get("role_name");
                d.put("alipay_content", content);
                // This stub signs the order string with md5 over the channel key, unlike Alipay,
                // whose order strings carry an RSA signature.
                d.put("alipay_sign", md5(content + cfg("WanConfig", "channelKey")));
                break;
            }
            case "wftpay":
                d.put("wft_token_id", token);
                break;
            case "xcxpay":
                d.put("xcx_token_id", token);
                d.put("xcx_app_id", get("xcx_app_id"));
                d.put("xcx_min_program_id", get("xcx_min_program_id"));
                break;
            case "zwxpay":
                d.put("zwx_prepay_id", token);
                d.put("zwx_prepay_url", web);
                break;
            case "unionpay": {
                Map<String, Object> u = new LinkedHashMap<>();
                u.put("order_id", id);
                u.put("money", money);
                d.put("unionpay_url", host + "/pay/web");
                d.put("unionpay_params", json(u));
                break;
            }
            case "wxgfpay":
                d.put("wxgfurl", web);
                d.put("domainurl", host);
                break;
            default:
                d.put("yeepay".equals(type) ? "yeepay_url" : "xzfpay".equals(type) ? "xzfurl" : "pay_url", web);
        }
        return d;
    }

    private static byte[] page(String path, Map<String, String> q, String host) {
        String html;
        // Payment here is a local page. /pay/web shows confirm and cancel links, and
        // /pay/done?result=success marks the order paid. It also sets the account's paid flag,
        // which later login replies report as is_pay_user.
        if (path.equals("/pay/web") || path.equals("/pay/done")) {
            Map<String, Object> o = orders.get(q.get("order_id"));
            if (o == null) {
                html = "<p>订单不存在</p>";
            } else if (path.equals("/pay/web")) {
                String go = host + "/pay/done?order_id=" + o.get("order_id") + "&result=";
                html = "<p>订单 " + o.get("order_id") + " 金额 " + o.get("money") + " 元</p><a href=\"" + go
                        + "success\">确认支付</a> <a href=\"" + go + "failure\">取消支付</a>";
            } else {
                boolean ok = "success".equals(q.get("result"));
                if (ok) {
                    o.put("status", "paid");
                    users.get((Integer) o.get("uid")).paid = true;
                }
                html = "<script>alert('" + (ok ? "success" : "failure") + "');</script>";
            }
        } else if (path.startsWith("/h5/")) {
            Acc a = tokens.get(q.get("token"));
            html = "<h3>" + path.substring(4) + "</h3>" + (a == null ? "" : "<p>" + (a.username != null ? a.username : a.phone) + "</p>");
        } else {
            return null;
        }
        return ("<html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The update download is a zip holding one text file that names update_version, not an
     * installable APK.
     */
    private static byte[] apk() throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ZipOutputStream z = new ZipOutputStream(b);
        z.putNextEntry(new ZipEntry("update.txt"));
        z.write(("update package, version " + get("update_version")).getBytes(StandardCharsets.UTF_8));
        z.close();
        return b.toByteArray();
    }

    /** A 48x48 PNG in one colour picked from the name, drawn with the JDK's image classes. */
    private static byte[] avatar(String name) throws Exception {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        // The hue comes from the low 8 bits of the name's hash, so the same avatar path always
        // gives the same colour.
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }

    private static void add(Acc a) {
        users.put(a.id, a);
        if (a.username != null) accounts.put(a.username, a);
        if (a.phone != null) phones.put(a.phone, a);
    }

    private static Map<String, Object> login(Acc a, int type, boolean isNew, String device, String host) {
        // Each login issues a fresh token and remember_token and keeps the old ones, so earlier
        // tokens still work. The sign is recorded for the ys login check.
        String token = random(32), remember = random(32);
        tokens.put(token, a);
        remembers.put(remember, a);
        long t = System.currentTimeMillis() / 1000;
        String sign = md5(a.id + "" + t + cfg("WanConfig", "channelKey"));
        signs.put(sign, a.id);
        a.loginType = type;
        if (device != null) a.devices.add(device);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userid", a.id);
        m.put("username", a.username != null ? a.username : a.phone);
        m.put("visitor_account", a.visitor ? "1" : "0");
        m.put("token", token);
        m.put("remember_token", remember);
        m.put("phone", a.phone != null ? a.phone : "");
        m.put("is_pay_user", a.paid ? 1 : 0);
        m.put("identify_status", a.idCard != null ? 1 : 0);
        m.put("identify_ask", Integer.parseInt(get("identify_ask")));
        m.put("identify_msg", get("identify_msg"));
        m.put("is_new_user", isNew ? 1 : 0);
        m.put("login_type", type);
        m.put("avatar", host + "/avatar/" + a.id + ".png");
        m.put("sign", sign);
        m.put("tstamp", t);
        return m;
    }

    private static Acc user(Map<String, String> p) {
        Acc a = tokens.get(p.get("token"));
        if (a == null) throw new Fail(401, "登录已失效，请重新登录");
        return a;
    }

    private static Map<String, Object> sms(String phone) {
        // SMS codes are never texted. Each six-digit code is printed to stdout and kept for
        // lastSmsCode() until one successful check uses it up.
        String code = String.format("%06d", RND.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[GameServer] SMS code for " + phone + ": " + code);
        return null;
    }

    private static void code(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) throw new Fail(400, "验证码错误");
        smsCodes.remove(phone);
    }

    private static void checkSign(Map<String, String> p) {
        Map<String, String> s = new TreeMap<>(p);
        String sign = s.remove("sign");
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : s.entrySet()) b.append(b.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        if (sign == null || !sign.equals(md5(b + cfg("WanConfig", "channelKey")))) throw new Fail(403, "签名错误");
    }

    private static String des(String base64) {
        try {
            // The DES key is the first 8 bytes of channelKey's UTF-8 bytes, padded with zero bytes
            // when the key is shorter.
            byte[] key = Arrays.copyOf(cfg("WanConfig", "channelKey").getBytes(StandardCharsets.UTF_8), 8);
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
            return new String(c.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Fail(400, "密码解密失败");
        }
    }

    /** Age in years from an 18-digit id card's birth date, -1 when it has none. */
    private static int age(String id) {
        try {
            // Characters 6 to 13 are read as yyyyMMdd. A shorter id, or one with no valid date
            // there, gives -1.
            return Period.between(LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String need(Map<String, String> p, String k) {
        String v = p.get(k);
        if (v == null || v.isEmpty()) throw new Fail(400, "缺少参数" + k);
        return v;
    }

    /** An init switch: set() / command-line override first, then server.properties (read on each call). */
    static String get(String key) {
        // Values from set() or the command line win. Otherwise the properties file, whose path can
        // be set with -Dserver.config, is read again on every call, so edits apply at once. A key
        // that is not there gives "".
        if (overrides.containsKey(key)) return overrides.get(key);
        Properties props = new Properties();
        try (Reader r = Files.newBufferedReader(new File(System.getProperty("server.config", "stubs/server/server.properties")).toPath(), StandardCharsets.UTF_8)) {
            props.load(r);
        } catch (Exception e) {
            System.out.println("[GameServer] cannot read server.properties: " + e);
        }
        return props.getProperty(key, "");
    }

    /** A value of a shipped asset (JSON), e.g. WanConfig channelKey. */
    private static String cfg(String file, String key) {
        try {
            File f = new File(System.getProperty("server.assets", "src/main/assets"), file);
            Object v = ((Map<?, ?>) new Json(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).value()).get(key);
            return v == null ? "" : v.toString();
        } catch (Exception e) {
            // Any read or parse failure of the asset file becomes a 500 error, and the message
            // names only the file.
            throw new Fail(500, "服务器配置错误：" + file);
        }
    }

    /** pay_types: "type:name,type:name". */
    private static Map<String, String> payTypes() {
        Map<String, String> m = new LinkedHashMap<>();
        for (String t : get("pay_types").split(",")) {
            // For example, "alipay:A, wftpay" maps alipay to A and wftpay to itself.
            String[] kv = t.trim().split(":", 2);
            if (!kv[0].isEmpty()) m.put(kv[0], kv.length > 1 ? kv[1] : kv[0]);
        }
        return m;
    }

    private static String url(String v, String host) {
        return v.startsWith("/") ? host + v : v;
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String random(int n) {
        StringBuilder b = new StringBuilder();
        while (b.length() < n) b.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(RND.nextInt(31)));
        return b.toString();
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        try {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                // A pair with no '=' or an empty key is dropped.
                if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return m;
    }

    private static String query(Map<String, ?> m) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, ?> e : m.entrySet()) b.append(b.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        return b.toString();
    }

    /** A flat JSON object's values as strings (nested values as their JSON text). */
    private static Map<String, String> flat(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) new Json(body).value()).entrySet()) {
            Object v = e.getValue();
            m.put(e.getKey().toString(), v == null ? null : v instanceof String ? (String) v : json(v));
        }
        return m;
    }

    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        StringBuilder b = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) b.append(b.length() > 0 ? "," : "").append(json(e.getKey().toString())).append(':').append(json(e.getValue()));
            return "{" + b + "}";
        }
        if (o instanceof Collection) {
            for (Object x : (Collection<?>) o) b.append(b.length() > 0 ? "," : "").append(json(x));
            return "[" + b + "]";
        }
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return "\"" + b + "\"";
    }

    /** Minimal JSON reader: objects, arrays, strings; numbers and literals come back as their text (null as null). */
    private static class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                boolean obj = c == '{';
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == (obj ? '}' : ']')) {
                    i++;
                } else {
                    do {
                        if (obj) {
                            String k = (String) value();
                            ws();
                            if (s.charAt(i++) != ':') throw new IllegalArgumentException("bad JSON at " + i);
                            m.put(k, value());
                        } else {
                            l.add(value());
                        }
                        ws();
                    } while (s.charAt(i++) == ',');
                    if (s.charAt(i - 1) != (obj ? '}' : ']')) throw new IllegalArgumentException("bad JSON at " + i);
                }
                return obj ? m : l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; (c = s.charAt(i++)) != '"'; ) {
                    if (c != '\\') {
                        b.append(c);
                        continue;
                    }
                    c = s.charAt(i++);
                    if (c == 'u') {
                        b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                    } else {
                        int k = "bfnrt".indexOf(c);
                        b.append(k >= 0 ? "\b\f\n\r\t".charAt(k) : c);
                    }
                }
                return b.toString();
            }
            // Anything not quoted and not a container is kept as raw text up to the next
            // delimiter. Callers parse numbers themselves, as pay does with Integer.parseInt.
            int st = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String t = s.substring(st, i);
            if (t.isEmpty()) throw new IllegalArgumentException("bad JSON at " + i);
            return t.equals("null") ? null : t;
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }
    }
}
