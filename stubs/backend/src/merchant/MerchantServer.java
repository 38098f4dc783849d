/*
 * Stands in for the merchant backend that can't be had (ProtocolUtil.BASE_URL, .../webserver/api/...):
 * a small HTTP server that answers each call the app makes from its own data, loaded fresh from
 * stubs/backend/seed.json (relative to the working directory) at every start. Money is in fen,
 * times are yyyyMMddHHmmss; a seed time written "T-2 101500" means two days before today at 10:15:00.
 * Start: mvn -B -q test-compile exec:java -Dexec.mainClass=merchant.MerchantServer -Dexec.classpathScope=test -Dexec.args=18622
 */
package merchant;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class MerchantServer {

    public static final String SEED = "stubs/backend/seed.json";
    /** 会话空闲超时的应答码：app 收到后广播 "need to verify gesture" */
    public static final String IDLE_CODE = "1140000014";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Long> lastActive = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private String lastUser;
    private int seq;
    private final AtomicBoolean stopped = new AtomicBoolean();

    private MerchantServer(HttpServer http, JsonObject data) {
        this.http = http;
        this.data = data;
    }

    /** Starts on 127.0.0.1:port with fresh data from the seed file. */
    public static MerchantServer start(int port) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
        JsonObject data = resolveTimes(JsonParser.parseString(text)).getAsJsonObject();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        MerchantServer server = new MerchantServer(http, data);
        http.createContext("/webserver/", server::handle);
        http.start();
        System.out.println("merchant backend listening on http://127.0.0.1:" + port + "/webserver");
        return server;
    }

    public void stop() {
        if (stopped.compareAndSet(false, true)) {
            http.stop(0);
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18622);
    }

    /** The latest SMS code sent to a phone (also printed on the console), or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The live data (users, shops, products, qrcodes, records, feedbacks ...). */
    public JsonObject data() {
        return data;
    }

    /** Lets the user's session go idle past the timeout, as if the device had lain unused. */
    public synchronized void idleSession(String userId) {
        lastActive.put(userId, 0L);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort()) + "/webserver";
        byte[] out;
        String type;
        int status = 200;
        if (path.equals("/webserver/files/logo.png")) {
            out = logoPng();
            type = "image/png";
        } else if (path.equals("/webserver/files/youjifu_merth.apk")) {
            out = ("youjifu_merth " + s(data.getAsJsonObject("version"), "versionName")
                    + ": stand-in download from the merchant backend replacement, not an installable package\n")
                    .getBytes(StandardCharsets.UTF_8);
            type = "application/vnd.android.package-archive";
        } else if (path.startsWith("/webserver/api/")) {
            Map<String, String> form = form(ex);
            String name = path.substring(path.lastIndexOf('/') + 1).replace(".htm", "");
            JsonObject reply;
            synchronized (this) {
                reply = answer(name, form, base);
            }
            out = reply.toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=utf-8";
        } else {
            out = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain;charset=utf-8";
            status = 404;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Form fields of the POST body (and query string): the top-level fields of the app's JSON. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        String query = ex.getRequestURI().getRawQuery();
        String all = buf.toString("UTF-8") + "&" + (query != null ? query : "");
        Map<String, String> form = new HashMap<>();
        for (String pair : all.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] logoPng() throws IOException {
        BufferedImage img = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(0x29, 0xc1, 0x91).getRGB();
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- replies

    private JsonObject answer(String name, Map<String, String> f, String base) {
        String userId = first(f, "userId", "posReceiveHumanId", "posUserId", "memberId");
        JsonObject user = userId == null ? null : find("users", "userId", userId);
        if (user != null && !name.equals("loginByPassword") && !name.equals("exitLogin")) {
            lastUser = userId;
            Long last = lastActive.put(userId, System.currentTimeMillis());
            long idle = data.get("idleTimeoutSeconds").getAsLong() * 1000;
            if (last != null && System.currentTimeMillis() - last > idle) {
                return reply(false, IDLE_CODE, "会话已超时，请验证手势密码", 0, null, f, userId);
            }
        }
        try {
            return reply(true, "000000", dispatch(name, f, user, base), f, userId);
        } catch (Refusal r) {
            return reply(false, r.code, r.getMessage(), 0, null, f, userId);
        }
    }

    /** What a call answers: its message, totalCount and paraORrest. */
    private static final class Result {
        final String message;
        final int total;
        final JsonElement para;

        Result(String message, int total, JsonElement para) {
            this.message = message;
            this.total = total;
            this.para = para;
        }
    }

    /** A call the data refuses: a failed footer with this code and message. */
    private static final class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static Result ok(String message, JsonElement para) {
        return new Result(message, para == null ? 0 : para.isJsonArray() ? para.getAsJsonArray().size() : 1, para);
    }

    private static Refusal refuse(String message) {
        return new Refusal("100001", message);
    }

    private JsonObject reply(boolean ok, String code, Result r, Map<String, String> f, String userId) {
        return reply(ok, code, r.message, r.total, r.para, f, userId);
    }

    private JsonObject reply(boolean ok, String code, String message, int total, JsonElement para,
                             Map<String, String> f, String userId) {
        JsonObject header = new JsonObject();
        String now = now();
        header.addProperty("reqSeqNo", String.valueOf(++seq));
        header.addProperty("reqChannel", f.get("releaseChannel"));
        header.addProperty("reqTime", now);
        header.addProperty("desChannel", "webserver");
        header.addProperty("desTime", now);
        header.addProperty("version", f.get("clientVersion"));
        if (userId != null && lastActive.containsKey(userId)) {
            JsonObject token = new JsonObject();
            token.addProperty("userId", userId);
            token.addProperty("token", Integer.toHexString((userId + lastActive.get(userId)).hashCode()));
            header.add("token", token);
        }
        JsonObject body = new JsonObject();
        body.addProperty("totalCount", total);
        if (para != null) {
            body.add("paraORrest", para);
        }
        JsonObject footer = new JsonObject();
        footer.addProperty("respStatus", ok);
        footer.addProperty("respCode", code);
        footer.addProperty("respMessage", message);
        JsonObject all = new JsonObject();
        all.add("header", header);
        all.add("body", body);
        all.add("footer", footer);
        return all;
    }

    private Result dispatch(String name, Map<String, String> f, JsonObject user, String base) {
        switch (name) {
            case "loginByPassword": {
                JsonObject u = find("users", "username", f.get("loginId"));
                if (u == null) {
                    throw refuse("账号不存在");
                }
                if (!s(u, "password").equals(f.get("loginPsw"))) {
                    throw refuse("密码错误");
                }
                u.addProperty("loginFlag", "1");
                u.addProperty("loginTime", now());
                lastActive.put(s(u, "userId"), System.currentTimeMillis());
                lastUser = s(u, "userId");
                return ok("登录成功", obj("userId", s(u, "userId")));
            }
            case "exitLogin": {
                JsonObject u = need(user);
                u.addProperty("loginFlag", "2");
                lastActive.remove(s(u, "userId"));
                return ok("退出成功", null);
            }
            case "sendSMSCode": {
                String phone = f.get("phoneNo");
                if (phone == null || !phone.matches("[0-9]{11}")) {
                    throw refuse("手机号码格式不正确");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("[merchant backend] SMS code for " + phone + ": " + code);
                return ok("验证码已发送", null);
            }
            case "updatePhoneNo": {
                JsonObject u = need(user);
                checkSms(f.get("phoneNo"), f.get("smsCode"));
                u.addProperty("receiveNo", f.get("phoneNo"));
                u.addProperty("updateTime", now());
                return ok("修改绑定手机号成功", null);
            }
            case "backPassword": {
                JsonObject u = find("users", "receiveNo", f.get("phoneNo"));
                if (u == null) {
                    throw refuse("该手机号未绑定账号");
                }
                checkSms(f.get("phoneNo"), f.get("smsCode"));
                u.addProperty("password", f.get("newPassword"));
                return ok("重置密码成功", null);
            }
            case "updatePasswordByUserId": {
                JsonObject u = need(user);
                if (!s(u, "password").equals(f.get("oldPassword"))) {
                    throw refuse("原密码错误");
                }
                u.addProperty("password", f.get("newPassword"));
                return ok("修改成功", null);
            }
            case "getUserInfoById": {
                JsonObject u = need(user).deepCopy();
                u.remove("password");
                u.remove("shops");
                return ok("查询成功", u);
            }
            case "queryShopInfoMessage": {
                JsonArray a = new JsonArray();
                for (JsonObject shop : shopsOf(need(user))) {
                    JsonObject o = shop.deepCopy();
                    o.remove("parkingCards");
                    a.add(o);
                }
                return ok("查询成功", a);
            }
            case "changeShop": {
                JsonObject u = need(user);
                String id = f.get("shopId");
                if (id == null || id.isEmpty() || "ALL".equals(id)) {
                    throw refuse("请选择一个门店");
                }
                shopIds(u, id);
                u.addProperty("shopId", f.get("shopId"));
                return ok("切换门店成功", obj("shopId", f.get("shopId")));
            }
            case "queryAllProductMessage":
            case "queryProductMessageShopId": {
                List<String> shops = shopIds(need(user), name.equals("queryAllProductMessage") ? "ALL" : f.get("shopId"));
                JsonArray a = new JsonArray();
                for (JsonObject p : all("products", p -> shops.contains(s(p, "shopId")))) {
                    JsonObject o = obj("productId", s(p, "productId"));
                    o.addProperty("shopId", s(p, "shopId"));
                    o.addProperty("productName", s(p, "productName"));
                    o.addProperty("productIntroduce", s(p, "productDescript"));
                    a.add(o);
                }
                return ok("查询成功", a);
            }
            case "getQrCodeInfo": {
                JsonObject code = customerCode(need(user), f.get("qrCode"));
                JsonObject product = find("products", "productId", s(code, "productId"));
                JsonObject content = obj("count", s(code, "count"));
                content.addProperty("userPhone", s(code, "userPhone"));
                content.addProperty("merchandiseName", s(product, "productName"));
                JsonObject o = obj("qrtype", s(code, "qrtype"));
                o.addProperty("qrcode", s(code, "qrcode"));
                o.add("content", content);
                return ok("查询成功", o);
            }
            case "parseQrCode": {
                JsonObject u = need(user);
                JsonObject code = customerCode(u, f.get("qrCode"));
                JsonObject product = find("products", "productId", s(code, "productId"));
                code.addProperty("used", true);
                JsonObject rec = obj("receiveId", "R" + now() + String.format("%03d", ++seq % 1000));
                rec.addProperty("qrcode", s(code, "qrcode"));
                rec.addProperty("productId", s(code, "productId"));
                rec.addProperty("shopId", s(u, "shopId"));
                rec.addProperty("posUserId", s(u, "userId"));
                rec.addProperty("merchandiseNumber", s(code, "count"));
                rec.addProperty("telphone", s(code, "userPhone"));
                rec.addProperty("receiveTime", now());
                data.getAsJsonArray("receiveRecords").add(rec);
                JsonObject o = obj("qrCodeType", s(code, "qrtype"));
                o.addProperty("qrcode", s(code, "qrcode"));
                o.addProperty("receiveId", s(rec, "receiveId"));
                o.addProperty("consumerMemberId", s(code, "memberId"));
                o.addProperty("consumerMemberNickname", s(code, "nickname"));
                o.addProperty("consumerTelNo", s(code, "userPhone"));
                o.addProperty("productId", s(product, "productId"));
                o.addProperty("productName", s(product, "productName"));
                o.addProperty("productNum", s(code, "count"));
                o.addProperty("productType", s(product, "productType"));
                return ok("收单成功", o);
            }
            case "getReceiveRecordById": {
                JsonObject rec = find("receiveRecords", "receiveId", f.get("receiveId"));
                if (rec == null) {
                    throw refuse("记录不存在");
                }
                return ok("查询成功", receiveOut(rec));
            }
            case "findReceiveRecord": {
                List<String> shops = shopIds(need(user), f.get("shopId"));
                String product = f.get("productId");
                List<JsonObject> match = newestFirst(all("receiveRecords", r -> shops.contains(s(r, "shopId"))
                        && ("ALL".equals(product) || s(r, "productId").equals(product))
                        && within(s(r, "receiveTime"), f.get("beginTime"), f.get("endTime"))), "receiveTime");
                long clear = 0;
                JsonArray list = new JsonArray();
                for (JsonObject r : match) {
                    clear += receiveOut(r).get("merchandiseClearMoney").getAsLong();
                }
                for (JsonObject r : page(match, f)) {
                    list.add(receiveOut(r));
                }
                JsonObject o = obj("num", String.valueOf(match.size()));
                o.addProperty("totalClearMoney", String.valueOf(clear));
                o.add("recordList", list);
                return new Result("查询成功", match.size(), o);
            }
            case "findPaybillRecord": {
                List<String> shops = shopIds(need(user), f.get("shopId"));
                List<JsonObject> match = newestFirst(all("paybills", r -> shops.contains(s(r, "shopId"))
                        && within(s(r, "paybillTime"), f.get("startTime"), f.get("endTime"))), "paybillTime");
                long pay = 0;
                long fin = 0;
                for (JsonObject r : match) {
                    pay += r.get("paybillMoney").getAsLong();
                    fin += paybillOut(r).get("finallMoney").getAsLong();
                }
                JsonArray list = new JsonArray();
                for (JsonObject r : page(match, f)) {
                    list.add(paybillOut(r));
                }
                JsonObject o = obj("recordNum", String.valueOf(match.size()));
                o.addProperty("totalPayMoney", String.valueOf(pay));
                o.addProperty("totalMoney", String.valueOf(fin));
                o.add("recordList", list);
                return new Result("查询成功", match.size(), o);
            }
            case "getQualification": {
                JsonObject shop = shop(f.get("shopId"));
                long cards = shop.get("parkingCards").getAsLong();
                JsonObject o = obj("logoUrl", base + "/files/logo.png");
                o.addProperty("cardNum", String.valueOf(cards));
                o.addProperty("qualification", String.valueOf(cards > 0));
                return ok("查询成功", o);
            }
            case "createCardQrCode": {
                JsonObject shop = shop(f.get("shopId"));
                long cards = shop.get("parkingCards").getAsLong();
                if (cards <= 0) {
                    throw refuse("停车卡已领完");
                }
                JsonObject o = obj("qrCode", "PK" + s(shop, "shopId") + now() + String.format("%03d", ++seq % 1000));
                o.addProperty("cardNum", String.valueOf(cards));
                return ok("生成成功", o);
            }
            case "findCardReceiveRecord": {
                // the request names no user: "ALL" means the shops of the user last seen
                JsonObject u = find("users", "userId", lastUser);
                List<String> shops = u != null ? shopIds(u, f.get("shopId")) : Collections.singletonList(f.get("shopId"));
                List<JsonObject> match = newestFirst(all("cardReceiveRecords", r -> shops.contains(s(r, "shopId"))), "createTime");
                JsonObject o = obj("totalRecordNum", String.valueOf(match.size()));
                o.add("recordList", array(page(match, f)));
                return new Result("查询成功", match.size(), o);
            }
            case "createPreferentialPayQrCode": {
                JsonObject shop = shop(f.get("shopId"));
                JsonObject content = obj("shopId", s(shop, "shopId"));
                content.addProperty("shopName", s(shop, "shopName"));
                content.addProperty("createTime", now());
                JsonObject o = obj("telphone", s(shop, "telphone"));
                o.addProperty("qrcode", "PAY" + s(shop, "shopId") + now() + String.format("%03d", ++seq % 1000));
                o.add("content", content);
                return ok("生成成功", o);
            }
            case "findPresents": {
                List<String> shops = shopIds(need(user), "ALL");
                List<JsonObject> match = all("products", p -> shops.contains(s(p, "shopId")) && "1".equals(s(p, "productType")));
                return new Result("查询成功", match.size(), array(page(match, f)));
            }
            case "present": {
                JsonObject u = need(user);
                JsonObject p = find("products", "productId", f.get("productId"));
                if (p == null || !shopIds(u, "ALL").contains(s(p, "shopId"))) {
                    throw refuse("卡券不存在");
                }
                String phone = f.get("telphone");
                if (phone == null || !phone.matches("[0-9]{11}")) {
                    throw refuse("手机号码格式不正确");
                }
                int n = number(f.get("productNumber"));
                if (n < 1) {
                    throw refuse("赠送数量有误");
                }
                long stock = p.get("stockNumber").getAsLong();
                if (n > stock) {
                    throw refuse("库存不足，剩余" + stock + "张");
                }
                p.addProperty("stockNumber", String.valueOf(stock - n));
                p.addProperty("soldNumber", String.valueOf(p.get("soldNumber").getAsLong() + n));
                JsonObject rec = obj("pkid", "G" + now() + String.format("%03d", ++seq % 1000));
                rec.addProperty("recordId", s(rec, "pkid"));
                rec.addProperty("productId", s(p, "productId"));
                rec.addProperty("shopId", s(p, "shopId"));
                rec.addProperty("posUserId", s(u, "userId"));
                rec.addProperty("userTelphone", phone);
                rec.addProperty("productNumber", String.valueOf(n));
                rec.addProperty("billMoney", f.containsKey("billMoney") ? f.get("billMoney") : "");
                rec.addProperty("receiveFlag", "0");
                rec.addProperty("createTime", now());
                data.getAsJsonArray("presentRecords").add(rec);
                return ok("赠送成功", rec);
            }
            case "findPresentRecord": {
                List<JsonObject> match = newestFirst(all("presentRecords", r -> s(r, "productId").equals(f.get("productId"))
                        && within(s(r, "createTime"), f.get("beginTime"), f.get("endTime"))), "createTime");
                return new Result("查询成功", match.size(), array(page(match, f)));
            }
            case "merFeedBack": {
                String content = f.get("content");
                if (content == null || content.trim().isEmpty()) {
                    throw refuse("反馈内容不能为空");
                }
                JsonObject fb = obj("userId", f.get("userId"));
                fb.addProperty("phoneNo", f.get("phoneNo"));
                fb.addProperty("systemVersion", f.get("systemVersion"));
                fb.addProperty("content", content);
                fb.addProperty("createTime", now());
                data.getAsJsonArray("feedbacks").add(fb);
                return ok("反馈成功", null);
            }
            case "queryMessageList": {
                // pageCount (from 1) of pageItemCount messages, newest first, as their texts
                Map<String, String> at = new HashMap<>();
                at.put("page", f.get("pageCount"));
                at.put("rows", f.get("pageItemCount"));
                List<JsonObject> match = newestFirst(all("messages", m -> true), "createTime");
                JsonArray a = new JsonArray();
                for (JsonObject m : page(match, at)) {
                    a.add(s(m, "content"));
                }
                return new Result("查询成功", match.size(), a);
            }
            case "getVersionInfo": {
                JsonObject v = data.getAsJsonObject("version");
                boolean newer = v.get("versionCode").getAsInt() > number(f.get("currentVersion"));
                JsonObject o = obj("clientType", s(v, "clientType"));
                o.addProperty("isToUpdate", newer ? "YES" : "NO");
                o.addProperty("isForce", s(v, "isForce"));
                o.addProperty("updateExplain", s(v, "updateExplain"));
                o.addProperty("dowaddress", base + "/files/youjifu_merth.apk");
                return ok(newer ? "发现新版本" : "已是最新版本", o);
            }
            default:
                throw new Refusal("100404", "未知接口: " + name);
        }
    }

    // ---------------------------------------------------------------- rules over the data

    private JsonObject need(JsonObject user) {
        if (user == null) {
            throw refuse("用户不存在");
        }
        return user;
    }

    private void checkSms(String phone, String code) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
            throw refuse("验证码错误");
        }
        smsCodes.remove(phone);
    }

    /** A boss (isBoss "Y") has every shop of the merchant, others the shops listed for them. */
    private List<JsonObject> shopsOf(JsonObject u) {
        if ("Y".equalsIgnoreCase(s(u, "isBoss"))) {
            return all("shops", sh -> s(sh, "merchantId").equals(s(u, "merchantId")));
        }
        List<String> own = new ArrayList<>();
        for (JsonElement e : u.getAsJsonArray("shops")) {
            own.add(e.getAsString());
        }
        return all("shops", sh -> own.contains(s(sh, "shopId")));
    }

    /** "ALL", "" or none: all the user's shops; otherwise that shop, which must be one of them. */
    private List<String> shopIds(JsonObject u, String shopId) {
        List<String> ids = new ArrayList<>();
        for (JsonObject sh : shopsOf(u)) {
            ids.add(s(sh, "shopId"));
        }
        if (shopId == null || shopId.isEmpty() || "ALL".equals(shopId)) {
            return ids;
        }
        if (!ids.contains(shopId)) {
            throw refuse("无权访问该门店");
        }
        return Collections.singletonList(shopId);
    }

    private JsonObject shop(String shopId) {
        JsonObject shop = find("shops", "shopId", shopId);
        if (shop == null) {
            throw refuse("门店不存在");
        }
        return shop;
    }

    /** A customer's unused code for a product of one of the user's shops. */
    private JsonObject customerCode(JsonObject u, String qrcode) {
        JsonObject code = find("qrcodes", "qrcode", qrcode);
        if (code == null) {
            throw refuse("无效的验证码");
        }
        if (code.has("used") && code.get("used").getAsBoolean()) {
            throw refuse("该验证码已使用");
        }
        JsonObject product = find("products", "productId", s(code, "productId"));
        if (!shopIds(u, "ALL").contains(s(product, "shopId"))) {
            throw refuse("该验证码不属于本门店");
        }
        return code;
    }

    private JsonObject receiveOut(JsonObject r) {
        JsonObject product = find("products", "productId", s(r, "productId"));
        JsonObject pos = find("users", "userId", s(r, "posUserId"));
        long n = r.get("merchandiseNumber").getAsLong();
        JsonObject o = r.deepCopy();
        o.addProperty("merchandiseName", s(product, "productName"));
        o.addProperty("shopName", s(find("shops", "shopId", s(r, "shopId")), "shopName"));
        o.addProperty("posUsername", s(pos, "username"));
        o.addProperty("receiveNo", s(pos, "receiveNo"));
        o.addProperty("merchandiseOriginalMoney", String.valueOf(n * product.get("originalPrice").getAsLong()));
        o.addProperty("merchandiseCurentMoney", String.valueOf(n * product.get("curentPrice").getAsLong()));
        o.addProperty("merchandiseClearMoney", String.valueOf(n * product.get("clearPrice").getAsLong()));
        return o;
    }

    /** finallMoney = paybillMoney at the discount rate (85 = 8.5折), rounded to the fen. */
    private JsonObject paybillOut(JsonObject r) {
        JsonObject o = r.deepCopy();
        long money = r.get("paybillMoney").getAsLong();
        o.addProperty("finallMoney", String.valueOf(Math.round(money * r.get("discountRate").getAsLong() / 100.0)));
        o.addProperty("shopName", s(find("shops", "shopId", s(r, "shopId")), "shopName"));
        return o;
    }

    // ---------------------------------------------------------------- small helpers

    private JsonObject find(String array, String key, String value) {
        List<JsonObject> found = all(array, o -> value != null && value.equals(s(o, key)));
        return found.isEmpty() ? null : found.get(0);
    }

    private List<JsonObject> all(String array, Predicate<JsonObject> cond) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(array)) {
            if (cond.test(e.getAsJsonObject())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list, String timeKey) {
        list.sort((a, b) -> s(b, timeKey).compareTo(s(a, timeKey)));
        return list;
    }

    /** page (from 1) of rows records; rows 0 or none gives every record. */
    private static List<JsonObject> page(List<JsonObject> list, Map<String, String> f) {
        int rows = number(f.get("rows"));
        int page = Math.max(1, number(f.get("page")));
        if (rows <= 0) {
            return list;
        }
        int from = Math.min(list.size(), (page - 1) * rows);
        return list.subList(from, Math.min(list.size(), from + rows));
    }

    private static boolean within(String time, String begin, String end) {
        return (begin == null || begin.isEmpty() || time.compareTo(begin) >= 0)
                && (end == null || end.isEmpty() || time.compareTo(end) <= 0);
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o.deepCopy());
        }
        return a;
    }

    private static JsonObject obj(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static String s(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String first(Map<String, String> f, String... keys) {
        for (String k : keys) {
            if (f.get(k) != null && !f.get(k).isEmpty()) {
                return f.get(k);
            }
        }
        return null;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** Seed times "T-n HHmmss" (n days before today) become yyyyMMddHHmmss. */
    private static JsonElement resolveTimes(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolveTimes(a.get(i)));
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                en.setValue(resolveTimes(en.getValue()));
            }
        } else if (e.isJsonPrimitive() && e.getAsString().matches("T(-[0-9]+)? [0-9]{6}")) {
            String[] parts = e.getAsString().split(" ");
            int days = parts[0].length() > 1 ? Integer.parseInt(parts[0].substring(2)) : 0;
            return new JsonPrimitive(
                    LocalDate.now().minusDays(days).format(DateTimeFormatter.BASIC_ISO_DATE) + parts[1]);
        }
        return e;
    }
}
