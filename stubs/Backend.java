/*
 * Stand-in for the app's backend at http://203.0.113.10/, which can't be had here; JDK only.
 * The app's requests reach it through the JVM's http.proxyHost/http.proxyPort set to 127.0.0.1 and
 * its port, so they arrive as "GET http://203.0.113.10/index.php?... HTTP/1.1". Requests for any
 * other host are answered 404. State lives in memory, seeded from backend-data.txt beside this file;
 * every answer is computed from that state and the request.
 * Run from the project's root: java stubs/Backend.java [port]   (port 39128 unless given)
 */
package com.telsavo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Backend {
    public static final String HOST = "203.0.113.10";

    public static class Rider {
        public String uid, phone, password, username, logo;
        /** 0 online, 1 resting */
        public String state;
    }

    public static class Order {
        public String id, dno, uid, status, buyername, buyeraddress, buyerphone, postdate, sendtime;
        /** name, count, cost */
        public final List<String[]> goods = new ArrayList<>();
    }

    public final Map<String, Rider> riders = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** image path, link */
    public final List<String[]> ads = new ArrayList<>();
    /** phone to the last SMS code sent to it */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** uploaded files by the path they are served under */
    public final Map<String, byte[]> uploads = new HashMap<>();
    private final Path dir;
    private final Random random = new Random();
    private HttpServer server;

    public Backend(Path dir) throws IOException {
        this.dir = dir;
        for (String line : Files.readAllLines(dir.resolve("backend-data.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|", -1);
            if (f[0].equals("rider")) {
                Rider r = new Rider();
                r.uid = f[1];
                r.phone = f[2];
                r.password = f[3];
                r.username = f[4];
                r.logo = f[5];
                r.state = f[6];
                riders.put(r.uid, r);
            } else if (f[0].equals("order")) {
                Order o = new Order();
                o.id = f[1];
                o.dno = f[2];
                o.uid = f[3];
                o.status = f[4];
                o.buyername = f[5];
                o.buyeraddress = f[6];
                o.buyerphone = f[7];
                o.postdate = f[8];
                o.sendtime = f[9];
                for (String goods : f[10].split(";")) {
                    o.goods.add(goods.split("\\*"));
                }
                orders.put(o.id, o);
            } else if (f[0].equals("ad")) {
                ads.add(new String[]{f[1], f[2]});
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 39128;
        new Backend(Paths.get("stubs")).start(port);
        System.out.println("backend stand-in for " + HOST + " on 127.0.0.1:" + port);
    }

    public Backend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String type = "application/json; charset=utf-8";
        String json = null;
        byte[] body = null;
        if (HOST.equals(uri.getHost())) {
            Map<String, String> q = query(uri.getRawQuery());
            String path = uri.getPath();
            if (path.equals("/index.php") && "member".equals(q.get("ctrl"))) {
                json = member(q.get("action"), q);
            } else if (path.equals("/new_sms.php")) {
                json = sms(q.get("wx_mobile"));
            } else if (path.equals("/update.php") && exchange.getRequestMethod().equals("POST")) {
                json = upload(exchange);
            } else {
                body = file(path.substring(1));
                type = "image/png";
            }
        }
        if (json != null) {
            body = json.getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().add("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private String member(String action, Map<String, String> q) {
        if (action == null) {
            return null;
        }
        Rider rider = riders.get(q.get("uid"));
        switch (action) {
            case "login_yd": {
                Rider r = byPhone(q.get("uname"));
                if (r == null) {
                    return result(false, "该手机号未注册");
                }
                if (!r.password.equals(q.get("pwd"))) {
                    return result(false, "密码错误");
                }
                return obj("result", List.of(obj("success", true, "uid", r.uid, "content", "登录成功")));
            }
            case "findPwdByPhone": {
                Rider r = byPhone(q.get("phone"));
                if (r == null) {
                    return result(false, "该手机号未注册");
                }
                String code = q.get("sms_code");
                if (code == null || !code.equals(smsCodes.get(r.phone))) {
                    return result(false, "验证码错误");
                }
                smsCodes.remove(r.phone);
                r.password = q.get("pwd");
                return result(true, "密码已重置");
            }
            case "updatepwdByUid":
                if (rider == null || !rider.password.equals(q.get("pwd"))) {
                    return result(false, "原密码错误");
                }
                rider.password = q.get("newpwd");
                return result(true, "密码修改成功");
            case "findUinfoByUid": {
                List<String> users = new ArrayList<>();
                if (rider != null) {
                    users.add(obj("logo", rider.logo, "username", rider.username, "phone", rider.phone));
                }
                return obj("result", users);
            }
            case "updateForinfo": {
                if (rider == null) {
                    return result(false, "用户不存在");
                }
                Rider owner = byPhone(q.get("newphone"));
                if (owner != null && owner != rider) {
                    return result(false, "该手机号已被使用");
                }
                rider.logo = q.get("logo");
                rider.username = q.get("username");
                rider.phone = q.get("newphone");
                return result(true, "修改成功");
            }
            case "updateStateByUid":
                if (rider == null) {
                    return result(false, "用户不存在");
                }
                rider.state = q.get("state");
                return result(true, "0".equals(rider.state) ? "已上线" : "已下线");
            case "showOrderByUid": {
                List<String> rows = new ArrayList<>();
                if (rider != null && "0".equals(rider.state)) {
                    for (Order o : orders(rider.uid, "offered")) {
                        rows.add(obj("order_id", o.id, "buyername", o.buyername, "buyeraddress", o.buyeraddress,
                                "buyerphone", o.buyerphone, "sendtime", o.sendtime));
                    }
                }
                return obj("result", rows);
            }
            case "receiveOrder": {
                int accepted = 0;
                for (String id : String.valueOf(q.get("oid")).split(",")) {
                    Order o = orders.get(id);
                    if (o != null && o.status.equals("offered")) {
                        o.status = "accepted";
                        accepted++;
                    }
                }
                return accepted > 0 ? result(true, "已接" + accepted + "单") : result(false, "没有可接的订单");
            }
            case "showReceiveOrder": {
                List<String> rows = new ArrayList<>();
                for (Order o : orders(q.get("uid"), "accepted")) {
                    rows.add(obj("id", o.id, "buyername", o.buyername, "buyeraddress", o.buyeraddress,
                            "buyerphone", o.buyerphone, "postdate", o.postdate, "sendtime", o.sendtime));
                }
                return obj("result", rows);
            }
            case "showFinshOrder": {
                List<String> rows = new ArrayList<>();
                for (Order o : orders(q.get("uid"), "finished")) {
                    rows.add(obj("id", o.id, "dno", o.dno, "buyername", o.buyername, "buyeraddress", o.buyeraddress,
                            "postdate", o.postdate));
                }
                return obj("result", rows, "allnum", List.of(obj("allnum", String.valueOf(rows.size()))));
            }
            case "showOrderInfo": {
                Order o = orders.get(q.get("orderid"));
                List<String> state = new ArrayList<>();
                List<String> goods = new ArrayList<>();
                if (o != null) {
                    state.add(obj("dno", o.dno, "buyername", o.buyername, "buyeraddress", o.buyeraddress,
                            "buyerphone", o.buyerphone, "postdate", o.postdate, "sendtime", o.sendtime));
                    for (String[] g : o.goods) {
                        goods.add(obj("goodsname", g[0], "goodscount", g[1], "goodscost", g[2]));
                    }
                }
                return obj("orderState", state, "orderInfo", goods);
            }
            case "getImgByqs": {
                List<String> rows = new ArrayList<>();
                for (String[] ad : ads) {
                    rows.add(obj("img", ad[0], "linkurl", ad[1]));
                }
                return obj("result", rows);
            }
            default:
                return null;
        }
    }

    /** Stands in for the SMS gateway: the code goes to the console instead of the phone. */
    private String sms(String phone) {
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            return result(false, "手机号无效");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return result(true, "已发送");
    }

    /** Stores the multipart part named "file" and answers the url it is then served under. */
    private String upload(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return obj("error", "1");
        }
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "");
        // ISO-8859-1 maps each byte to one char and back, so the file's bytes survive the string search.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.substring(0, headEnd).contains("name=\"file\"")) {
                continue;
            }
            String data = part.substring(headEnd + 4, part.lastIndexOf("\r\n"));
            String url = "uploads/" + (uploads.size() + 1) + ".png";
            uploads.put(url, data.getBytes(StandardCharsets.ISO_8859_1));
            return obj("error", "0", "files", new Raw(obj("file", new Raw(obj("url", url)))));
        }
        return obj("error", "1");
    }

    private byte[] file(String path) throws IOException {
        if (uploads.containsKey(path)) {
            return uploads.get(path);
        }
        if (path.matches("images/[\\w-]+\\.png") && Files.isRegularFile(dir.resolve(path))) {
            return Files.readAllBytes(dir.resolve(path));
        }
        return null;
    }

    private Rider byPhone(String phone) {
        for (Rider r : riders.values()) {
            if (r.phone.equals(phone)) {
                return r;
            }
        }
        return null;
    }

    private List<Order> orders(String uid, String status) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.uid.equals(uid) && o.status.equals(status)) {
                list.add(o);
            }
        }
        return list;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        return q;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String result(boolean success, String content) {
        return obj("result", List.of(obj("success", success, "content", content)));
    }

    /** JSON that is already rendered, written as it is. */
    private static final class Raw {
        private final String json;

        Raw(String json) {
            this.json = json;
        }

        @Override
        public String toString() {
            return json;
        }
    }

    /** A JSON object from key, value pairs: a List holds rendered objects; a Boolean or Raw stays bare. */
    @SuppressWarnings("unchecked")
    private static String obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            sb.append(i > 0 ? "," : "").append(quote((String) kv[i])).append(':');
            if (v instanceof List) {
                sb.append('[').append(String.join(",", (List<String>) v)).append(']');
            } else if (v instanceof Boolean || v instanceof Raw) {
                sb.append(v);
            } else {
                sb.append(quote(String.valueOf(v)));
            }
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
