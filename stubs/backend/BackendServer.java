/*
 * Stands in for the shop's backend (which can't be had) and for Qiniu's form-upload host.
 * A small HTTP server on 127.0.0.1 that answers every call the app makes
 * from in-memory state, which starts from /backend/data.json on the class path. It also takes
 * Qiniu's form upload (multipart POST to "/": token, file, key), keeps the file and serves it back
 * under /files/<hash>. SMS is a stand-in: codes are printed to stdout. POST /stub/approve?storeId=N
 * approves a shop that is under review.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {

    /** One request: path groups, query and form parameters, raw body. */
    static class Req {
        Matcher path;
        Map<String, String> p = new HashMap<>();
        byte[] body;
        String contentType;

        String s(String k) { return p.getOrDefault(k, ""); }
        long l(String k) { return num(s(k)); }
        double d(String k) { return s(k).matches("\\d+(\\.\\d+)?") ? Double.parseDouble(s(k)) : -1; }
        long g(int i) { return num(path.group(i)); }
        String text() { return new String(body, StandardCharsets.UTF_8); }
    }

    /** A non-JSON answer. */
    static class Raw {
        final int status; final String type; final byte[] body;
        Raw(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    interface Handler { Object handle(Req r) throws Exception; }

    /** Paths that answer whatever the token header holds. */
    private static final Pattern OPEN = Pattern.compile("/|/files/.*|/stub/.*|/admin/api/version/check"
            + "|/message/sendSMS\\d+|/people/user/(login|register|updateUser)");

    private final HttpServer server;
    private final List<Object[]> routes = new ArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private JSONObject db;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task);
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::exchange);
        routes();
        reset();
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        BackendServer s;
        try {
            s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        } catch (BindException e) {
            s = start(0);
        }
        System.out.println("BackendServer listening on " + s.baseUrl());
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() { server.stop(0); }

    /** Reloads the data file: every change since is dropped, tokens and SMS codes too. */
    public synchronized void reset() {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json")) {
            db = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.AllowComment);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        files.clear();
        ((JSONObject) db.remove("files")).forEach((k, v) -> files.put(k, Base64.getDecoder().decode((String) v)));
        db.put("tokens", new JSONObject());
        db.put("sms", new JSONObject());
        db.put("smsSent", new JSONObject());
    }

    /** The live state: the data file's collections plus "tokens" (token -> user id), "sms" (phone -> code) and "smsSent" (phone@day -> count). */
    public synchronized JSONObject state() { return db; }

    /** The last SMS code issued for a phone, or null. */
    public synchronized String smsCode(String phone) { return db.getJSONObject("sms").getString(phone); }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        Object out;
        try {
            Req r = new Req();
            r.body = ex.getRequestBody().readAllBytes();
            r.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            parse(ex.getRequestURI().getRawQuery(), r.p);
            if (r.contentType.startsWith("application/x-www-form-urlencoded")) parse(r.text(), r.p);
            String path = ex.getRequestURI().getPath(), token = ex.getRequestHeaders().getFirst("token");
            out = new Raw(404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
            for (Object[] route : routes) {
                r.path = ((Pattern) route[1]).matcher(path);
                if (route[0].equals(ex.getRequestMethod()) && r.path.matches()) {
                    synchronized (this) {
                        boolean known = token == null || token.isEmpty() || db.getJSONObject("tokens").containsKey(token);
                        out = known || OPEN.matcher(path).matches() ? ((Handler) route[2]).handle(r) : fail("401", "登录已失效，请重新登录");
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = new Raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        Raw raw = out instanceof Raw ? (Raw) out : new Raw(200, "application/json;charset=utf-8",
                JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(random.nextLong()));
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        ex.getResponseBody().write(raw.body);
        ex.close();
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void on(String method, String regex, Handler h) { routes.add(new Object[]{method, Pattern.compile(regex), h}); }

    // ---------------------------------------------------------------- helpers

    static JSONObject ok(Object data) { return envelope("200", "success", data); }

    static JSONObject fail(String code, String message) { return envelope(code, message, null); }

    static JSONObject envelope(String code, String message, Object data) { return obj("code", code, "message", message, "data", data); }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String money(double d) { return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static double round2(double d) { return Double.parseDouble(money(d)); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private List<JSONObject> all(String coll, Predicate<JSONObject> p) {
        return db.getJSONArray(coll).stream().map(o -> (JSONObject) o).filter(p).collect(Collectors.toList());
    }

    private JSONObject find(String coll, String key, Object value) {
        return all(coll, o -> String.valueOf(o.get(key)).equals(String.valueOf(value))).stream().findFirst().orElse(null);
    }

    /** Adds o to a collection under the next free id. */
    private JSONObject add(String coll, JSONObject o) {
        o.put("id", all(coll, x -> true).stream().mapToLong(x -> x.getLongValue("id")).max().orElse(0) + 1);
        db.getJSONArray(coll).add(o);
        return o;
    }

    private <T> List<T> page(List<T> list, long pageNum) {
        int size = db.getJSONObject("settings").getIntValue("pageSize"), from = (int) Math.max(0, (pageNum - 1) * size);
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
    }

    private JSONObject pageInfo(List<?> list, long pageNum) { return obj("pageNum", pageNum, "total", list.size(), "list", page(list, pageNum)); }

    /** Absolute URL of a stored file name or hash. */
    private String url(String ref) { return ref == null || ref.isEmpty() || ref.startsWith("http") ? ref : baseUrl() + "/files/" + ref; }

    private static List<JSONObject> newestFirst(List<JSONObject> list) {
        list.sort(Comparator.comparing((JSONObject o) -> o.getString("createTime")).reversed());
        return list;
    }

    private static boolean modeIn(JSONObject o, String... modes) { return Arrays.asList(modes).contains(o.getString("mode")); }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long d = (i < x.length ? num(x[i]) : 0) - (i < y.length ? num(y[i]) : 0);
            if (d != 0) return Long.signum(d);
        }
        return 0;
    }

    // ---------------------------------------------------------------- views

    private JSONArray specs(JSONObject g) { return g.containsKey("goodsSpecifications") ? g.getJSONArray("goodsSpecifications") : new JSONArray(); }

    private String price(JSONObject g) {
        return money(specs(g).isEmpty() ? g.getDoubleValue("price")
                : specs(g).stream().mapToDouble(x -> ((JSONObject) x).getDoubleValue("price")).min().getAsDouble());
    }

    private long stock(JSONObject g) {
        return specs(g).isEmpty() ? g.getLongValue("total") : specs(g).stream().mapToLong(x -> ((JSONObject) x).getLongValue("inventory")).sum();
    }

    /** "parent/child" from the current category names, else the title the goods was saved with. */
    private String categoryTitle(JSONObject g) {
        JSONObject c = find("categories", "id", g.get("categoryId"));
        if (c == null) return g.getString("categoryTitle");
        JSONObject parent = find("categories", "id", c.get("parentId"));
        return parent == null ? c.getString("title") : parent.getString("title") + "/" + c.getString("title");
    }

    /** Goods of the request's store, filtered by category (either level) and status when given. */
    private boolean goodsMatch(Req r, JSONObject g) {
        JSONObject c = find("categories", "id", g.get("categoryId"));
        return g.getLongValue("storeId") == r.l("storeId")
                && (!r.p.containsKey("categoryId") || g.getLongValue("categoryId") == r.l("categoryId")
                    || c != null && c.getLongValue("parentId") == r.l("categoryId"))
                && (!r.p.containsKey("status") || g.getLongValue("status") == r.l("status"));
    }

    private JSONObject goodsRow(JSONObject g) {
        return obj("id", g.getLongValue("id"), "title", g.getString("title"), "price", price(g), "img", url(g.getString("img")),
                "monthlySales", g.getLongValue("monthlySales"), "total", stock(g), "status", g.getIntValue("status"));
    }

    private JSONObject goodsDetail(JSONObject g) {
        JSONObject o = goodsRow(g);
        o.putAll(obj("brand", g.getString("brand"), "totalSales", g.getLongValue("totalSales"), "categoryId", g.getLongValue("categoryId"),
                "categoryKey", g.getString("categoryKey"), "categoryTitle", categoryTitle(g), "specification", g.getString("specification"),
                "goodsSpecifications", specs(g), "displayPrice", Objects.toString(g.get("displayPrice"), price(g)),
                "units", Objects.toString(g.get("units"), ""), "weight", Objects.toString(g.get("weight"), "")));
        return o;
    }

    /** One level of a store's categories in their order; the first level carries its children as "childes". */
    private JSONArray categoryTree(long storeId, long parentId) {
        List<JSONObject> list = all("categories", c -> c.getLongValue("storeId") == storeId && c.getLongValue("parentId") == parentId);
        list.sort(Comparator.comparingInt((JSONObject c) -> c.getIntValue("sort")).thenComparingLong(c -> c.getLongValue("id")));
        JSONArray out = new JSONArray();
        for (JSONObject c : list) {
            JSONObject o = obj("id", c.getLongValue("id"), "title", c.getString("title"), "code", c.getString("id"),
                    "parentId", parentId, "sort", c.getIntValue("sort"));
            if (parentId == 0) o.put("childes", categoryTree(storeId, c.getLongValue("id")));
            out.add(o);
        }
        return out;
    }

    private JSONObject orderRow(JSONObject o) {
        JSONArray d = o.getJSONArray("details");
        JSONObject first = d.isEmpty() ? null : d.getJSONObject(0), store = find("stores", "id", o.get("storeId"));
        return obj("id", o.getLongValue("id"), "orderType", o.getString("orderType"), "mode", o.getString("mode"),
                "createTime", o.getString("createTime"), "storeTitle", store == null ? "" : store.getString("name"),
                "summary", first == null ? o.getString("summary") : first.getString("goodsTitle"),
                "count", d.isEmpty() ? 1 : d.stream().mapToLong(x -> ((JSONObject) x).getLongValue("total")).sum(),
                "total", money(o.getDoubleValue("total")),
                "avatar", url(first != null ? first.getString("img") : store == null ? null : store.getString("headPortrait")));
    }

    private List<JSONObject> orders(long storeId, Predicate<JSONObject> p) {
        return newestFirst(all("orders", o -> o.getLongValue("storeId") == storeId && p.test(o)));
    }

    /** One page of a store's orders created before the cursor, newest first. */
    private Object orderPage(long storeId, long cursor, Predicate<JSONObject> p) {
        List<JSONObject> list = orders(storeId, o -> millis(o.getString("createTime")) < cursor && p.test(o));
        return ok(page(list, 1).stream().map(this::orderRow).collect(Collectors.toList()));
    }

    private boolean joined(long activityId, long storeId) {
        return !all("activityStores", x -> x.getLongValue("activityId") == activityId && x.getLongValue("storeId") == storeId).isEmpty();
    }

    private JSONObject selected(Req r, JSONObject g) {
        return all("activityGoods", x -> x.getLongValue("activityId") == r.l("activityId") && x.getLongValue("storeId") == r.l("storeId")
                && x.getLongValue("goodsId") == g.getLongValue("id")).stream().findFirst().orElse(null);
    }

    // ---------------------------------------------------------------- Qiniu

    private String sign(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(db.getJSONObject("qiniu").getString("secretKey").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    /** Qiniu's etag: URL-safe base64 of 0x16 + sha1 (one 4 MB block), or of 0x96 + sha1 of the blocks' sha1s. */
    static String etag(byte[] data) throws Exception {
        ByteArrayOutputStream sums = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        for (int i = 0; i < Math.max(1, data.length); i += 4 << 20) {
            sums.write(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(data, i, Math.min(data.length, i + (4 << 20)))));
        }
        boolean one = sums.size() == 20;
        out.write(one ? 0x16 : 0x96);
        out.write(one ? sums.toByteArray() : MessageDigest.getInstance("SHA-1").digest(sums.toByteArray()));
        return Base64.getUrlEncoder().encodeToString(out.toByteArray());
    }

    /** Parts of a multipart/form-data body by field name. */
    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        byte[] delim = ("\r\n--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        Map<String, byte[]> parts = new HashMap<>();
        for (int pos = indexOf(all, delim, 0); pos >= 0 && all[pos + delim.length] != '-'; ) {
            int head = pos + delim.length + 2, end = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            int next = indexOf(all, delim, end + 4);
            String headers = new String(all, head, end - head, StandardCharsets.UTF_8);
            parts.put(headers.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1"), Arrays.copyOfRange(all, end + 4, next));
            pos = next;
        }
        return parts;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Qiniu form upload: checks the token as Qiniu would (AK, HMAC-SHA1 sign, deadline, bucket) and keeps the file. */
    private Object qiniuUpload(Req r) throws Exception {
        Map<String, byte[]> parts = multipart(r.body, r.contentType);
        JSONObject q = db.getJSONObject("qiniu");
        String[] t = new String(parts.getOrDefault("token", new byte[0]), StandardCharsets.UTF_8).split(":");
        String error = null;
        if (t.length != 3 || !t[0].equals(q.getString("accessKey")) || !t[1].equals(sign(t[2]))) {
            error = "bad token";
        } else {
            // Only the policy's deadline and the bucket before the colon in its scope are checked
            // here. Qiniu also enforces the policy's limits when they are set, such as fsizeLimit,
            // mimeLimit and insertOnly, and this stub accepts any file regardless. When the scope
            // names a key as "bucket:key", Qiniu refuses an upload under a different key, while
            // this stub ignores the part after the colon.
            JSONObject policy = JSON.parseObject(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8));
            if (policy.getLongValue("deadline") < System.currentTimeMillis() / 1000) error = "expired token";
            else if (!policy.getString("scope").split(":")[0].equals(q.getString("bucket"))) error = "incorrect scope";
            else if (!parts.containsKey("file")) error = "file is empty";
        }
        if (error != null) return new Raw(401, "application/json", JSON.toJSONString(obj("error", error)).getBytes(StandardCharsets.UTF_8));
        byte[] file = parts.get("file");
        String hash = etag(file), key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
        files.put(hash, file);
        // A key that already holds a file is overwritten here without any check. Qiniu refuses
        // such an upload with status 614 unless the token's scope names that same key.
        files.put(key, file);
        // The answer here is always just hash and key. Qiniu builds its answer from the policy's
        // returnBody when one is set, and this stub ignores that field.
        return obj("hash", hash, "key", key);
    }

    private Object file(Req r) throws IOException {
        String name = r.path.group(1);
        byte[] b = files.get(name);
        if (b == null) return new Raw(404, "text/plain", new byte[0]);
        String type = URLConnection.guessContentTypeFromName(name);
        if (type == null) type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(b));
        return new Raw(200, type == null ? "application/octet-stream" : type, b);
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        on("POST", "/", this::qiniuUpload);
        on("GET", "/files/(.+)", this::file);
        on("POST", "/stub/approve", r -> {
            JSONObject s = find("stores", "id", r.l("storeId"));
            if (s == null) return fail("202", "店铺不存在");
            s.put("status", "approved");
            return ok(s.getLongValue("id"));
        });

        // version check: 301 forces the update below "forceBelow"
        on("GET", "/admin/api/version/check", r -> {
            JSONObject v = db.getJSONObject("version");
            boolean forced = compareVersions(r.s("version"), v.getString("forceBelow")) < 0;
            return envelope(forced ? "301" : "200", forced ? "此版本有重大更新，请更新" : "success",
                    obj("version", v.getString("latest"), "downloadLink", url(v.getString("file"))));
        });

        // SMS codes
        on("POST", "/message/sendSMS\\d+", r -> {
            if (r.s("phone").isEmpty()) return fail("202", "手机号不能为空");
            // as SMS gateways do, a phone gets at most 5 codes a day
            String day = r.s("phone") + "@" + java.time.LocalDate.now();
            if (db.getJSONObject("smsSent").getIntValue(day) >= 5) return fail("203", "今日验证码发送次数已达上限");
            db.getJSONObject("smsSent").put(day, db.getJSONObject("smsSent").getIntValue(day) + 1);
            String code = String.format("%06d", random.nextInt(1000000));
            db.getJSONObject("sms").put(r.s("phone"), code);
            System.out.println("[sms] code for " + r.s("phone") + ": " + code);
            return ok(null);
        });

        // login by password or SMS code: 200, 201 unknown phone, 206 no shop, 209 shop under review
        on("POST", "/people/user/login", r -> {
            String mobile = r.s("mobile");
            JSONObject u = find("users", "mobile", mobile);
            if (r.p.containsKey("smsCode")) {
                if (!r.s("smsCode").equals(smsCode(mobile))) return fail("202", "验证码错误");
            } else if (u != null && !u.getString("password").equals(r.s("password"))) {
                return fail("202", "密码错误");
            }
            if (u == null) return fail("201", "该手机号未注册");
            String token = UUID.randomUUID().toString().replace("-", "");
            db.getJSONObject("tokens").put(token, u.getLongValue("id"));
            JSONObject store = find("stores", "userId", u.get("id"));
            JSONObject data = obj("id", u.getLongValue("id"), "mobile", mobile, "token", token, "storeId", store == null ? null : store.getLongValue("id"));
            if (store == null) return envelope("206", "请填写店铺资料", data);
            return "approved".equals(store.getString("status")) ? ok(data) : envelope("209", "店铺审核中", data);
        });

        // register, password reset
        on("POST", "/people/user/register", r -> {
            if (find("users", "mobile", r.s("mobile")) != null) return fail("202", "该手机号已注册");
            return ok(add("users", obj("mobile", r.s("mobile"), "password", r.s("password"))).getLongValue("id"));
        });
        on("POST", "/people/user/updateUser", r -> {
            JSONObject u = find("users", "mobile", r.s("mobile"));
            if (u == null) return fail("201", "该手机号未注册");
            u.put("password", r.s("password"));
            return ok(null);
        });

        // Qiniu upload token: AK:sign:policy, the policy holding scope and deadline
        on("GET", "/basic/goodsImage/getUpToken", r -> {
            JSONObject q = db.getJSONObject("qiniu");
            String policy = Base64.getUrlEncoder().encodeToString(JSON.toJSONString(obj("scope", q.getString("bucket"),
                    "deadline", System.currentTimeMillis() / 1000 + q.getLongValue("tokenSeconds"))).getBytes(StandardCharsets.UTF_8));
            return ok(q.getString("accessKey") + ":" + sign(policy) + ":" + policy);
        });

        // business categories, their first level
        on("GET", "/basic/businessCategory/all", r -> ok(db.getJSONArray("businessCategories")));
        on("GET", "/basic/category/all", r -> ok(all("businessCategories", c -> true).stream()
                .map(c -> obj("id", c.getLongValue("id"), "title", c.getString("title"))).collect(Collectors.toList())));

        // store create (under review until approved), get, update
        on("POST", "/basic/store/create", r -> {
            if (find("users", "id", r.l("userId")) == null) return fail("202", "用户不存在");
            if (find("stores", "userId", r.l("userId")) != null) return fail("202", "该用户已有店铺");
            JSONObject s = obj("userId", r.l("userId"), "businessCategoryId", r.l("businessCategoryId"), "summary", "", "status", "review");
            for (String k : new String[]{"name", "headPortrait", "phoneNum", "address", "businessLicense", "idCardFront", "idCardBack",
                    "storePlacardImage", "storeEnvironmentImage", "latitude", "longitude", "province", "city", "district", "businessType"}) {
                s.put(k, r.s(k));
            }
            add("stores", s);
            add("wallets", obj("storeId", s.getLongValue("id"), "cashBalance", 0, "totalRevenue", 0));
            return ok(s.getLongValue("id"));
        });
        on("GET", "/basic/store/get/([^/]+)", r -> {
            JSONObject s = find("stores", "id", r.g(1));
            if (s == null) return fail("202", "店铺不存在");
            JSONObject o = (JSONObject) s.clone();
            o.put("headPortrait", url(s.getString("headPortrait")));
            return ok(o);
        });
        on("POST", "/basic/store/update", r -> {
            JSONObject s = find("stores", "id", r.l("id"));
            if (s == null) return fail("202", "店铺不存在");
            for (String k : new String[]{"name", "summary"}) if (r.p.containsKey(k)) s.put(k, r.s(k));
            return ok(null);
        });

        // a store's categories (sent as "data" and as "result"), the children of one
        on("GET", "/category/store/category/getCategoriesByStoreId/([^/]+)", r -> {
            JSONObject o = ok(categoryTree(r.g(1), 0));
            o.put("result", o.get("data"));
            return o;
        });
        on("GET", "/category/store/category/getCategoriesByParentId/parentId:([^,]+),storeId:(.+)", r -> ok(categoryTree(r.g(2), r.g(1))));

        // reorder: level 1 sends codes, level 2 ids; a code is its category's id
        on("POST", "/category/v2/store/category/updateSort", r -> {
            JSONArray ids = JSON.parseArray(r.text());
            for (int i = 0; i < ids.size(); i++) {
                JSONObject c = find("categories", "id", ids.getLongValue(i));
                if (c != null) c.put("sort", i);
            }
            return ok(null);
        });

        // create (appended last, names unique among siblings; the add screen toasts a refusal only under code 200),
        // rename, delete (refused while it has children or goods)
        on("POST", "/category/v2/store/category/create", r -> {
            long storeId = r.l("storeId"), parentId = r.l("parentId");
            if (r.s("title").trim().isEmpty()) return envelope("200", "分类名称不能为空", null);
            List<JSONObject> siblings = all("categories", c -> c.getLongValue("storeId") == storeId && c.getLongValue("parentId") == parentId);
            if (siblings.stream().anyMatch(c -> c.getString("title").equals(r.s("title")))) return envelope("200", "分类名称已存在", null);
            int sort = siblings.stream().mapToInt(c -> c.getIntValue("sort") + 1).max().orElse(0);
            return ok(add("categories", obj("storeId", storeId, "parentId", parentId, "title", r.s("title"), "sort", sort)).getLongValue("id"));
        });
        on("POST", "/category/store/category/update", r -> {
            JSONObject c = find("categories", "id", r.l("id"));
            if (c == null) return fail("202", "分类不存在");
            c.put("title", r.s("title"));
            return ok(null);
        });
        on("POST", "/category/v2/store/category/delete/?", r -> {
            JSONObject c = find("categories", "id", r.l("id"));
            if (c == null) return fail("202", "分类不存在");
            if (find("categories", "parentId", c.get("id")) != null) return fail("202", "该分类下还有二级分类，不能删除");
            if (find("goods", "categoryId", c.get("id")) != null) return fail("202", "该分类下还有商品，不能删除");
            db.getJSONArray("categories").remove(c);
            return ok(null);
        });

        // goods list, newest first: page, store, category, status, title
        on("GET", "/basic/goods/getGoodsList", r -> {
            List<JSONObject> list = all("goods", g -> goodsMatch(r, g) && g.getString("title").contains(r.s("title")));
            list.sort(Comparator.comparingLong((JSONObject g) -> g.getLongValue("id")).reversed());
            return ok(page(list, r.l("pageNum")).stream().map(this::goodsRow).collect(Collectors.toList()));
        });

        // goods details, v2 and legacy
        Handler details = r -> {
            JSONObject g = find("goods", "id", r.g(1));
            return g == null ? fail("202", "商品不存在") : ok(goodsDetail(g));
        };
        on("GET", "/basic/v2/goods/getGoods/goodsId:(\\d+)", details);
        on("GET", "/basic/goods/get/(\\d+)", details);

        // detail images, add one, delete one, set the cover
        on("GET", "/basic/goodsImage/getGoodsImageList/(\\d+)", r -> ok(all("goodsImages", i -> i.getLongValue("goodsId") == r.g(1))
                .stream().map(i -> obj("id", i.getLongValue("id"), "url", url(i.getString("img")))).collect(Collectors.toList())));
        on("POST", "/basic/goodsImage/create", r -> {
            if (find("goods", "id", r.l("goodsId")) == null) return fail("202", "商品不存在");
            return ok(add("goodsImages", obj("goodsId", r.l("goodsId"), "img", r.s("img"))).getLongValue("id"));
        });
        on("POST", "/basic/goodsImage/delete", r -> db.getJSONArray("goodsImages").remove(find("goodsImages", "id", r.l("id")))
                ? ok(null) : fail("202", "图片不存在"));
        on("POST", "/basic/goods/uploadGoodsImg", r -> {
            JSONObject g = find("goods", "id", r.l("id"));
            if (g == null) return fail("202", "商品不存在");
            g.put("img", r.s("img"));
            return ok(null);
        });

        // status 0 off shelf, 1 on sale, 2 out of stock; the new one is sent as "data" and as "date"
        on("POST", "/basic/goods/updateGoodsStatus", r -> {
            JSONObject g = find("goods", "id", r.l("id"));
            int status = (int) r.l("status");
            if (g == null || status < 0 || status > 2) return fail("202", "商品或状态有误");
            g.put("status", status);
            JSONObject o = ok(status);
            o.put("date", status);
            return o;
        });

        // spec tags
        on("GET", "/basic/goodsSpecificationTag/listGoodsSpecificationTags", r -> ok(db.getJSONArray("specTags")));

        // save, update: JSON bodies of AddNewGoodsBean
        on("POST", "/basic/v2/goods/saveGoods", r -> {
            JSONObject b = JSON.parseObject(r.text());
            if (b.getString("title") == null || b.getString("title").trim().isEmpty()) return fail("202", "请输入商品名称");
            if (find("stores", "id", b.get("storeId")) == null) return fail("202", "店铺不存在");
            b.putAll(obj("img", "", "totalSales", 0, "monthlySales", 0));
            return ok(add("goods", b).getLongValue("id"));
        });
        on("POST", "/basic/v2/goods/updateGoods", r -> {
            JSONObject b = JSON.parseObject(r.text()), g = find("goods", "id", b.get("id"));
            if (g == null) return fail("202", "商品不存在");
            for (String k : new String[]{"title", "brand", "status", "specification", "categoryId", "categoryKey", "categoryTitle", "goodsSpecifications"}) {
                if (b.containsKey(k)) g.put(k, b.get(k));
            }
            return ok(null);
        });

        // legacy create, legacy update: form fields, price and stock without spec rows
        String[] legacy = {"title", "price", "displayPrice", "brand", "specification", "units", "weight", "categoryTitle", "categoryKey"};
        String[] legacyNumbers = {"status", "total", "categoryId"};
        on("POST", "/basic/goods/create", r -> {
            JSONObject g = obj("storeId", r.l("storeId"), "img", "", "totalSales", 0, "monthlySales", 0);
            for (String k : legacy) g.put(k, r.s(k));
            for (String k : legacyNumbers) g.put(k, r.l(k));
            return ok(add("goods", g).getLongValue("id"));
        });
        on("POST", "/basic/goods/update", r -> {
            JSONObject g = find("goods", "id", r.l("id"));
            if (g == null) return fail("202", "商品不存在");
            for (String k : legacy) if (r.p.containsKey(k)) g.put(k, r.s(k));
            for (String k : legacyNumbers) if (r.p.containsKey(k)) g.put(k, r.l(k));
            return ok(null);
        });

        // orders by store, tab and time cursor; refund orders
        on("GET", "/order/seller/([^/]+)/(all|paid|wait-receiving|finished)/(\\d+)", r ->
                orderPage(r.g(1), r.g(3), o -> r.path.group(2).equals("all") || modeIn(o, r.path.group(2))));
        on("GET", "/order/seller/refund/([^/]+)/(\\d+)", r -> orderPage(r.g(1), r.g(2), o -> modeIn(o, "requesting-refund", "already-refund")));

        // moves an order on (ship, refunded), refund, price change, details
        on("POST", "/order/v2/order/updateOrderStatus", r -> {
            JSONObject o = find("orders", "id", r.l("id"));
            Map<String, String> from = Map.of("wait-receiving", "paid", "already-refund", "requesting-refund");
            if (o == null || !o.getString("mode").equals(from.get(r.s("mode")))) return fail("202", "订单状态不允许此操作");
            o.put("mode", r.s("mode"));
            return ok(null);
        });
        on("POST", "/pay/aliPay/refund", r -> {
            JSONObject o = find("orders", "id", r.l("orderId"));
            if (o == null || !modeIn(o, "requesting-refund")) return envelope("202", "订单不在退款中", "fail");
            if (Math.abs(o.getDoubleValue("total") - r.d("totalAmount")) > 0.001) return envelope("202", "退款金额不符", "fail");
            o.put("refundTime", now());
            return envelope("200", "success", "success");
        });
        on("POST", "/order/modify-price", r -> {
            JSONObject o = find("orders", "id", r.l("orderId"));
            if (o == null || !modeIn(o, "non-pay")) return fail("202", "只有未支付的订单可以改价");
            if (r.d("price") <= 0) return fail("202", "价格有误");
            o.put("total", round2(r.d("price")));
            return ok(null);
        });
        on("GET", "/order/v2/order/getBySeller", r -> {
            JSONObject o = find("orders", "id", r.l("id"));
            if (o == null) return fail("202", "订单不存在");
            JSONArray lines = new JSONArray();
            for (Object x : o.getJSONArray("details")) {
                JSONObject d = (JSONObject) x;
                lines.add(obj("goodsTitle", d.getString("goodsTitle"), "specification", d.getString("specification"),
                        "price", money(d.getDoubleValue("price")), "total", d.getLongValue("total"), "avatar", url(d.getString("img"))));
            }
            JSONObject out = orderRow(o);
            out.putAll(obj("refundSummary", o.getString("refundSummary"), "address", o.getString("address"), "linkman", o.getString("linkman"),
                    "mobile", o.getString("mobile"), "details", lines));
            return ok(out);
        });

        // the text of the store's payment QR code
        on("GET", "/ORDER/payment/received/qrCode", r -> {
            JSONObject s = find("stores", "id", r.l("storeId"));
            return s == null ? fail("202", "店铺不存在") : ok(baseUrl() + "/pay?storeId=" + s.getLongValue("id"));
        });

        // wallet (amountRecorded: paid orders not yet finished), its Alipay account
        on("GET", "/wallet/wallet/get/storeId:([^/]+)", r -> {
            JSONObject w = find("wallets", "storeId", r.g(1));
            if (w == null) return fail("202", "钱包不存在");
            double pending = orders(r.g(1), o -> modeIn(o, "paid", "wait-receiving")).stream().mapToDouble(o -> o.getDoubleValue("total")).sum();
            return ok(obj("id", w.getLongValue("id"), "cashBalance", w.getDoubleValue("cashBalance"),
                    "totalRevenue", money(w.getDoubleValue("totalRevenue")), "amountRecorded", money(pending)));
        });
        on("GET", "/wallet/walletAccount/getWalletAccount/storeId:([^/]+)/walletId:([^/]+)", r ->
                ok(all("walletAccounts", x -> x.getLongValue("storeId") == r.g(1) && x.getLongValue("walletId") == r.g(2)).stream().findFirst().orElse(null)));

        // fee quote by MoneyActivity's rules (over 10 yuan, data file's rate, at least 1), withdraw (the SMS code sent for it, lowers the balance, adds a record)
        on("GET", "/wallet/rate/rateCalculation", r -> {
            double amount = r.d("tolat"), rate = db.getJSONObject("settings").getDoubleValue("withdrawRate");
            if (amount <= 10) return fail("202", "每笔提现金额需大于10元");
            return ok(obj("computedTotal", money(amount), "serviceCharge", money(Math.max(1, amount * rate)),
                    "rate", BigDecimal.valueOf(rate * 100).stripTrailingZeros().toPlainString() + "%"));
        });
        on("POST", "/wallet/wallet/withdraw", r -> {
            JSONObject u = find("users", "id", r.l("userId")), w = find("wallets", "id", r.l("walletId"));
            double total = r.d("total");
            if (u == null || r.s("smsCode").isEmpty() || !r.s("smsCode").equals(smsCode(u.getString("mobile")))) return fail("202", "验证码错误");
            if (w == null || w.getLongValue("storeId") != r.l("storeId")) return fail("202", "钱包不存在");
            if (r.s("account").isEmpty() || r.s("name").isEmpty()) return fail("202", "请填写支付宝账户和姓名");
            if (total <= 0 || total > w.getDoubleValue("cashBalance")) return fail("202", "提现金额超过可提现余额");
            db.getJSONObject("sms").remove(u.getString("mobile"));
            JSONObject a = find("walletAccounts", "walletId", w.get("id"));
            if (a == null) a = add("walletAccounts", obj("storeId", w.getLongValue("storeId"), "walletId", w.getLongValue("id")));
            a.putAll(obj("alipayName", r.s("name"), "alipayAccount", r.s("account")));
            w.put("cashBalance", round2(w.getDoubleValue("cashBalance") - total));
            JSONObject x = add("withdrawals", obj("storeId", w.getLongValue("storeId"), "walletId", w.getLongValue("id"), "total", round2(total),
                    "serviceCharge", Math.max(0, r.d("serviceCharge")), "createTime", now(), "account", r.s("account"), "accountType", "支付宝"));
            x.put("outTradeNo", "W" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + x.getLongValue("id"));
            return ok(x.getLongValue("id"));
        });

        // withdrawals, their sum, income (finalize: finished orders, payment: paid ones not yet finished)
        on("GET", "/wallet/walletDeal/listPageWithdraw", r ->
                ok(pageInfo(newestFirst(all("withdrawals", x -> x.getLongValue("storeId") == r.l("storeId"))), r.l("pageNum"))));
        on("GET", "/wallet/walletDeal/sumWithdrawTotal", r ->
                ok(round2(all("withdrawals", x -> x.getLongValue("storeId") == r.l("storeId")).stream().mapToDouble(x -> x.getDoubleValue("total")).sum())));
        on("GET", "/wallet/walletDeal/listAccountBalance", r -> {
            String[] modes = r.s("mode").equals("finalize") ? new String[]{"finished"} : new String[]{"paid", "wait-receiving"};
            return ok(pageInfo(orders(r.l("storeId"), o -> modeIn(o, modes)).stream().map(this::orderRow).collect(Collectors.toList()), r.l("pageNum")));
        });

        // a summary per notice type (trade, system), mark all read, the notices of one type
        on("GET", "/message/notifyCentre/notifyCentreList", r -> ok(all("notifyTypes", t -> true).stream().map(t -> {
            List<JSONObject> n = newestFirst(all("notices", x -> x.getLongValue("userId") == r.l("userId") && x.getLongValue("notifyTypeId") == t.getLongValue("id")));
            return obj("id", t.getLongValue("id"), "title", t.getString("title"), "unreadCount", (int) n.stream().filter(x -> !x.getBooleanValue("read")).count(),
                    "lastNotify", n.isEmpty() ? "暂无消息" : n.get(0).getString("title"), "lastNotifyDate", n.isEmpty() ? "" : n.get(0).getString("createTime"));
        }).collect(Collectors.toList())));
        on("GET", "/message/notifyCentre/allRead", r -> {
            all("notices", x -> x.getLongValue("userId") == r.l("userId")).forEach(x -> x.put("read", true));
            return ok(null);
        });
        on("GET", "/message/notifyCentre/notifyPageList", r -> ok(pageInfo(newestFirst(all("notices", x -> x.getLongValue("userId") == r.l("userId")
                && x.getLongValue("notifyTypeId") == r.l("notifyTypeId"))), r.l("pageNum"))));

        // promotions, sign-up, goods for one (participation=yes: the selected only), toggles a goods
        on("GET", "/activity/activity/page", r -> ok(pageInfo(all("activities", a -> true).stream().map(a -> obj("id", a.getLongValue("id"),
                "title", a.getString("title"), "iconUrl", url(a.getString("iconUrl")),
                "participation", joined(a.getLongValue("id"), r.l("storeId")) ? "yes" : "no")).collect(Collectors.toList()), r.l("pageNum"))));
        on("POST", "/activity/activityStore/save", r -> {
            if (find("activities", "id", r.l("activityId")) == null || find("stores", "id", r.l("storeId")) == null) return fail("202", "活动或店铺不存在");
            if (joined(r.l("activityId"), r.l("storeId"))) return fail("202", "已报名该活动");
            db.getJSONArray("activityStores").add(obj("activityId", r.l("activityId"), "storeId", r.l("storeId")));
            return ok(r.l("activityId"));
        });
        on("GET", "/activity/activityGoods/page", r -> {
            List<JSONObject> list = all("goods", g -> goodsMatch(r, g) && (!r.s("participation").equals("yes") || selected(r, g) != null));
            return ok(pageInfo(list.stream().map(g -> {
                JSONObject o = goodsRow(g);
                o.put("select", selected(r, g) == null ? "no" : "yes");
                return o;
            }).collect(Collectors.toList()), r.l("pageNum")));
        });
        on("POST", "/activity/activityGoods/selectGoods", r -> {
            JSONObject g = find("goods", "id", r.l("goodsId"));
            if (g == null || !joined(r.l("activityId"), r.l("storeId"))) return fail("202", "请先报名该活动");
            JSONObject s = selected(r, g);
            if (s != null) db.getJSONArray("activityGoods").remove(s);
            else db.getJSONArray("activityGoods").add(obj("activityId", r.l("activityId"), "storeId", r.l("storeId"), "goodsId", r.l("goodsId")));
            return ok(s == null ? "yes" : "no");
        });
    }
}
