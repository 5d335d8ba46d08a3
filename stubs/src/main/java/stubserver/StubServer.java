// Stands in for the SDK's own account server (/api/...) and pay server (/payment/...): in-memory, on loopback.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Account calls come as form fields data (Base64 of AES/ECB over the request JSON) and flag (MD5 hex
 * of data + key) and are answered {code, message, data}. Pay calls come as plain form fields signed
 * with sign (MD5 hex of the values in key order + secret) and are answered {code, msg, data}.
 * Ad and invite calls are plain forms. Routes are looked up by path: add one with route(), api() or pay().
 */
public class StubServer {

    /** The placeholders the SDK holds: NetworkDataProtectionKey, the iab BaseRequest salt, the PayBaseRequest key. */
    static final String NET_KEY = "REPLACE_ME_NET16";
    static final String IAB_SALT = "YOUR_SIGN_SALT";
    static final String ONESTORE_SALT = "YOUR_SIGN_KEY";

    /** Answers one request from its form (and query) fields. */
    public interface Route { JSONObject answer(Map<String, String> form) throws Exception; }

    /** Answers one request from its decrypted JSON (account calls) or its checked params (pay calls). */
    public interface Call { JSONObject answer(JSONObject req) throws Exception; }

    private static class Account { String muid, mail, pwd; final Map<String, String> openids = new TreeMap<>(); }

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();   // muid ->
    private final Map<String, String> mails = new HashMap<>();             // mail -> muid
    private final Map<String, String> tokens = new HashMap<>();            // token -> muid
    private final Map<String, String> bindings = new HashMap<>();          // openType:openid -> muid
    private final Map<String, JSONObject> roles = new LinkedHashMap<>();   // muid/server/roleid ->
    private final Set<String> devices = new LinkedHashSet<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();  // cno ->
    private final List<JSONObject> payResults = new ArrayList<>();
    private final List<JSONObject> inviteUploads = new ArrayList<>();
    private final List<JSONObject> inviteShares = new ArrayList<>();
    private volatile JSONObject adConfig = obj("status", 0);
    private volatile CountDownLatch adConfigHold;
    private final Map<String, Integer> counts = new HashMap<>();
    private final Map<String, JSONObject> lastRequests = new HashMap<>();
    private volatile boolean answering = true;
    private int seq = 100000;
    private final int wantedPort;
    private HttpServer http;

    /** Handed to OneStore's PurchaseClient with each order; a test may set the key its purchases are signed with. */
    private static final String ONESTORE_PUBLIC_KEY = "REPLACE_ME_ONESTORE_PUBLIC_KEY";

    public StubServer(int port) {
        wantedPort = port;
        api("signup", this::signup);
        api("login", this::login);
        api("gameLogin", req -> role(req, false));
        api("createRole", req -> role(req, true));
        api("resetPwd", req -> byMail(req.optString("mail")) == null ? fail(305, "unknown account") : ok(null));
        api("bindUser", this::bindUser);
        api("resetUser", this::resetUser);
        api("bind", this::bind);
        api("unbind", this::unbind);
        api("bindQuery", this::bindQuery);
        api("batchBindQuery", this::batchBindQuery);
        api("active", this::active);
        pay("androidCheck", IAB_SALT, req -> placeOrder(req, "google"));
        pay("androidresponse", IAB_SALT, req -> payResult(req, "google"));
        pay("onestoreCheck", ONESTORE_SALT, req -> placeOrder(req, "onestore"));
        pay("onestoreResponse", ONESTORE_SALT, req -> payResult(req, "onestore"));
        route("/api/adConfig", form -> {
            CountDownLatch hold = adConfigHold;
            if (hold != null) hold.await();
            return adConfig;
        });
        route("/api/inviteUpload", form -> {
            inviteUploads.add(new JSONObject(form));
            return ok(null);
        });
        route("/api/inviteShare", form -> {
            if (!accounts.containsKey(form.get("r2uid"))) return payReply(308, "unknown uid", null);
            inviteShares.add(new JSONObject(form));
            return payReply(0, "success", null);
        });
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("stand-in server listening on " + server.url());
    }

    public StubServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wantedPort), 0);
        http.createContext("/", this::handle);
        http.createContext("/ad/", this::adImage);
        http.start();
        return this;
    }

    public void stop() { http.stop(0); }

    public int port() { return http.getAddress().getPort(); }

    /** The value for R2Constants.SDK_DOMAIN and PAY_DOMAIN. */
    public String url() { return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port(); }

    // ---------- routing ----------

    public synchronized void route(String path, Route r) { routes.put(path, r); }

    public synchronized Route route(String path) { return routes.get(path); }

    /** An account call at /api/name: flag checked, data decrypted. */
    public void api(String name, Call call) {
        String path = "/api/" + name;
        route(path, form -> {
            String data = form.get("data");
            if (data == null || !md5(data + NET_KEY).equals(form.get("flag"))) return fail(101, "bad data or flag");
            JSONObject req;
            try {
                Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(NET_KEY.getBytes(StandardCharsets.US_ASCII), "AES"));
                req = new JSONObject(new String(c.doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8));
            } catch (Exception e) {
                return fail(101, "bad data or flag");
            }
            lastRequests.put(path, req);
            return call.answer(req);
        });
    }

    /** A pay call at /payment/name: sign checked against the secret. */
    public void pay(String name, String secret, Call call) {
        String path = "/payment/" + name;
        route(path, form -> {
            TreeMap<String, String> sorted = new TreeMap<>(form);
            String sign = sorted.remove("sign");
            StringBuilder values = new StringBuilder();
            for (String v : sorted.values()) values.append(v);
            JSONObject req = new JSONObject(sorted);
            lastRequests.put(path, req);
            if (!md5(values + secret).equals(sign)) return payReply(101, "sign mismatch", null);
            return call.answer(req);
        });
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        counts.merge(path, 1, Integer::sum);
        Route r = routes.get(path);
        int status = r == null ? 404 : 500;
        byte[] body = new byte[0];
        if (r != null && answering) {
            try {
                Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
                form.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                body = r.answer(form).toString().getBytes(StandardCharsets.UTF_8);
                status = 200;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }

    /** GET /ad/name: any name gives the ad image, a small PNG made here. */
    private synchronized void adImage(HttpExchange ex) throws IOException {
        counts.merge(ex.getRequestURI().getPath(), 1, Integer::sum);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        ex.getResponseBody().write(png.toByteArray());
        ex.close();
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> form = new HashMap<>();
        if (s == null || s.isEmpty()) return form;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    // ---------- account calls ----------

    private JSONObject signup(JSONObject req) {
        String mail = req.optString("mail"), pwd = req.optString("pwd");
        if (!validMail(mail)) return fail(301, "email address format is not correct");
        if (pwd.isEmpty()) return fail(303, "password format is not correct");
        if (mails.containsKey(mail)) return fail(302, "account already exists");
        return loggedIn(newAccount(mail, pwd), true);
    }

    /** The mode comes from type (config.LoginType values), else from the fields present. */
    private JSONObject login(JSONObject req) {
        String type = req.optString("type");
        if (type.isEmpty()) type = req.has("token") ? "token" : req.has("mail") ? "r2" : req.has("openid") ? "thirdparty" : "firsttemp";
        switch (type) {
            case "token": {
                String muid = tokens.get(req.optString("token"));
                return muid == null ? fail(307, "invalid token") : loggedIn(accounts.get(muid), false);
            }
            case "r2": {
                String mail = req.optString("mail");
                if (!validMail(mail)) return fail(301, "email address format is not correct");
                Account a = byMail(mail);
                if (a == null) return fail(305, "unknown account");
                return a.pwd.equals(req.optString("pwd")) ? loggedIn(a, false) : fail(304, "wrong password");
            }
            case "thirdparty": {
                String openid = req.optString("openid"), openType = req.optString("openType");
                if (openid.isEmpty()) return fail(102, "openid missing");
                String muid = bindings.get(openType + ":" + openid);
                if (muid != null) return loggedIn(accounts.get(muid), false);
                Account a = newAccount(null, null);
                link(a, openType, openid);
                return loggedIn(a, true);
            }
            case "firsttemp":
                return loggedIn(newAccount(null, null), true);
            default:
                return fail(102, "unknown login type");
        }
    }

    /** Both requests of a new role may arrive in either order, so each creates the role if missing. */
    private JSONObject role(JSONObject req, boolean create) {
        String muid = req.optString("userid"), roleId = req.optString("roleid"), server = req.optString("server_id");
        if (!accounts.containsKey(muid)) return fail(308, "unknown uid");
        if (roleId.isEmpty()) return fail(102, "roleid missing");
        String key = muid + "/" + server + "/" + roleId;
        JSONObject r = roles.computeIfAbsent(key, k -> obj("userid", muid, "roleid", roleId, "server_id", server, "created", false, "logins", 0));
        put(r, "rolename", req.optString("rolename"));
        put(r, "level", req.optString("level"));
        if (create) put(r, "created", true);
        else put(r, "logins", r.optInt("logins") + 1);
        return ok(null);
    }

    /** Moves an existing mail account (checked by its password) onto the given uid. */
    private JSONObject bindUser(JSONObject req) {
        Account a = accounts.get(req.optString("muid")), owner = byMail(req.optString("mail"));
        if (a == null) return fail(308, "unknown uid");
        if (owner == null) return fail(305, "unknown account");
        if (!owner.pwd.equals(req.optString("pwd"))) return fail(304, "wrong password");
        if (owner == a) return ok(profile(a));
        if (a.mail != null) return fail(1012, "uid already has an account");
        a.mail = owner.mail;
        a.pwd = owner.pwd;
        owner.mail = owner.pwd = null;
        mails.put(a.mail, a.muid);
        return ok(profile(a));
    }

    /** Registers a new mail and password onto the given uid. */
    private JSONObject resetUser(JSONObject req) {
        Account a = accounts.get(req.optString("muid"));
        String mail = req.optString("mail"), pwd = req.optString("pwd");
        if (a == null) return fail(308, "unknown uid");
        if (!validMail(mail)) return fail(301, "email address format is not correct");
        if (pwd.isEmpty()) return fail(303, "password format is not correct");
        if (mails.containsKey(mail)) return fail(302, "account already exists");
        if (a.mail != null) return fail(1012, "uid already has an account");
        a.mail = mail;
        a.pwd = pwd;
        mails.put(mail, a.muid);
        return ok(profile(a));
    }

    /**
     * 1008: the uid holds another id of this type and this id is free (logging in with it creates an account).
     * 1009: this id belongs to another uid. 1010: both, this id belongs to another uid and the uid holds another id.
     */
    private JSONObject bind(JSONObject req) {
        Account a = accounts.get(req.optString("muid"));
        String openid = req.optString("openid"), openType = req.optString("openType");
        if (a == null) return fail(308, "unknown uid");
        if (openid.isEmpty() || openType.isEmpty()) return fail(102, "openid or openType missing");
        String owner = bindings.get(openType + ":" + openid), held = a.openids.get(openType);
        if (owner != null && !owner.equals(a.muid)) {
            return held != null ? fail(1010, "id bound to another uid, uid bound to another id") : fail(1009, "id bound to another uid");
        }
        if (held != null && !held.equals(openid)) return fail(1008, "uid bound to another id of this type");
        link(a, openType, openid);
        return ok(obj("muid", obj("muid", a.muid, "openid", openid),
                "openid", obj("openid", openid, "openType", openType, "muid", a.muid)));
    }

    private JSONObject unbind(JSONObject req) {
        Account a = accounts.get(req.optString("muid"));
        if (a == null) return fail(308, "unknown uid");
        String openid = a.openids.remove(req.optString("openType"));
        if (openid == null) return fail(1011, "nothing bound of this type");
        bindings.remove(req.optString("openType") + ":" + openid);
        return ok(null);
    }

    private JSONObject bindQuery(JSONObject req) {
        String muid = req.has("muid") ? req.optString("muid") : bindings.get(req.optString("openType") + ":" + req.optString("openid"));
        if (muid == null) return fail(306, "third-party id not bound");
        Account a = accounts.get(muid);
        return a == null ? fail(308, "unknown uid") : ok(profile(a));
    }

    /** data maps each bound openid to its uid; unbound ones are left out. */
    private JSONObject batchBindQuery(JSONObject req) {
        JSONArray ids = req.optJSONArray("openid");
        JSONObject data = new JSONObject();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            put(data, ids.optString(i), bindings.get(req.optString("openType") + ":" + ids.optString(i)));
        }
        return ok(data);
    }

    private JSONObject active(JSONObject req) {
        String id = req.optString("deviceid");
        if (id.isEmpty()) return fail(102, "deviceid missing");
        devices.add(id);
        return ok(null);
    }

    private Account newAccount(String mail, String pwd) {
        Account a = new Account();
        a.muid = String.valueOf(++seq);
        a.mail = mail;
        a.pwd = pwd;
        accounts.put(a.muid, a);
        if (mail != null) mails.put(mail, a.muid);
        return a;
    }

    private void link(Account a, String openType, String openid) {
        a.openids.put(openType, openid);
        bindings.put(openType + ":" + openid, a.muid);
    }

    private Account byMail(String mail) {
        String muid = mails.get(mail);
        return muid == null ? null : accounts.get(muid);
    }

    private JSONObject loggedIn(Account a, boolean isNew) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, a.muid);
        JSONObject data = profile(a);
        put(data, "token", token);
        put(data, "is_new", isNew ? 1 : 0);
        return ok(data);
    }

    /** Open types as the SDK names them: 2 Facebook, 3 Google Games, 8 Google account. */
    private static JSONObject profile(Account a) {
        return obj("muid", a.muid, "fbid", a.openids.get("2"), "gpid", a.openids.get("3"), "gaid", a.openids.get("8"),
                "r2", a.mail, "username", a.mail, "boundR2Account", a.mail);
    }

    private static boolean validMail(String mail) { return mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"); }

    // ---------- pay calls ----------

    private JSONObject placeOrder(JSONObject req, String store) {
        if (req.optString("userid").isEmpty() || req.optString("productId").isEmpty()) return payReply(102, "userid or productId missing", null);
        String cno = store + "-" + (++seq);
        JSONObject order = obj("cno", cno, "store", store, "paid", false);
        for (String k : new String[]{"userid", "productId", "server", "role", "mobile_transid"}) put(order, k, req.opt(k));
        orders.put(cno, order);
        return payReply(0, "success", "google".equals(store) ? obj("cno", cno) : obj("cno", cno, "publicKey", ONESTORE_PUBLIC_KEY));
    }

    /** 0 for the first result of an order, 1 for a repeat; an unknown order or another product is refused. */
    private JSONObject payResult(JSONObject req, String store) {
        JSONObject order = orders.get(req.optString("cno"));
        String product = parse(req.optString("order_json")).optString("productId");
        int code;
        if (order == null || !store.equals(order.optString("store"))) code = 201;
        else if (!product.isEmpty() && !product.equals(order.optString("productId"))) code = 202;
        else code = order.optBoolean("paid") ? 1 : 0;
        if (code <= 1) put(order, "paid", true);
        JSONObject rec = parse(req.toString());
        put(rec, "code", code);
        payResults.add(rec);
        return payReply(code, code == 201 ? "unknown order" : code == 202 ? "product does not match the order" : "success", null);
    }

    // ---------- replies and helpers ----------

    public static JSONObject ok(JSONObject data) { return reply("message", 0, "success", data); }

    public static JSONObject fail(int code, String message) { return reply("message", code, message, null); }

    /** The pay callers read msg, not message. */
    public static JSONObject payReply(int code, String msg, JSONObject data) { return reply("msg", code, msg, data); }

    private static JSONObject reply(String msgKey, int code, String msg, JSONObject data) {
        return obj("code", code, msgKey, msg, "data", data == null ? new JSONObject() : data);
    }

    /** A JSON object from key, value pairs; null values are left out. */
    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    private static void put(JSONObject o, String k, Object v) {
        try {
            if (v != null) o.put(k, v);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject parse(String s) {
        try {
            return new JSONObject(s);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------- hooks for tests ----------

    /** false: every call is answered with HTTP 500 and no body, as by a server that does not answer. */
    public void setAnswering(boolean answering) { this.answering = answering; }

    /** How many requests reached the path (answered or not), e.g. "/api/active". */
    public synchronized int count(String path) { return counts.getOrDefault(path, 0); }

    /** The last request JSON of the path (decrypted for /api/, the form params for /payment/), or null. */
    public synchronized JSONObject lastRequest(String path) { return lastRequests.get(path); }

    public synchronized String muidOfMail(String mail) { return mails.get(mail); }

    public synchronized String muidOfOpenid(String openType, String openid) { return bindings.get(openType + ":" + openid); }

    public synchronized String muidOfToken(String token) { return tokens.get(token); }

    /** Each {userid, roleid, server_id, rolename, level, created, logins}. */
    public synchronized List<JSONObject> roles() { return new ArrayList<>(roles.values()); }

    /** {cno, store, userid, productId, server, role, mobile_transid, paid} or null. */
    public synchronized JSONObject order(String cno) { return orders.get(cno); }

    /** Every pay result received, in order: its params plus the code answered. */
    public synchronized List<JSONObject> payResults() { return new ArrayList<>(payResults); }

    /** The ad config answered at /api/adConfig (status 1 shows it); the image is served here under /ad/imageName. */
    public void setAdConfig(int status, String imageName, String linkUrl, int width, int height) {
        adConfig = obj("status", status, "imageUrl", url() + "/ad/" + imageName, "imageLinkUrl", linkUrl, "width", width, "height", height);
    }

    /** While set, /api/adConfig answers only once the latch opens (every other call waits behind it). */
    public void holdAdConfig(CountDownLatch until) { adConfigHold = until; }

    /** The invite uploads received, in order: their form params. */
    public synchronized List<JSONObject> inviteUploads() { return new ArrayList<>(inviteUploads); }

    /** The shares received from known uids, in order: their form params. */
    public synchronized List<JSONObject> inviteShares() { return new ArrayList<>(inviteShares); }
}
