/*
 * Stand-in for the game's HTTP API server (account, billing, content and analytics hosts that the game SDK
 * calls), for local runs and tests. It serves every path on one port of 127.0.0.1 with the JDK's HTTP server,
 * holds its data in memory and computes each answer from the request. Start: main(port), or start(0)/stop().
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class ApiServer {
    /** The one game service this server knows; its content is filtered by this id. */
    public static final long SERVICE_ID = 1001;
    static final String[] KOL_CODES = {"KOL100", "KOL200", "KOL300"};
    private static final long DAY = 86_400_000L, OTP_LIFE = 300_000L;
    private static ApiServer current;

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final long started = System.currentTimeMillis();
    private long nextUserId = 100_000_001L, nextTransaction = 7_000_001L;
    private int nextRequestId = 1;
    private boolean underReview;
    private final Map<String, Account> accounts = new HashMap<>();   // user id -> account
    private final Map<String, String> names = new HashMap<>();       // lower-case username -> user id
    private final Map<String, Session> sessions = new HashMap<>();   // access token -> session
    private final Map<String, String> devices = new HashMap<>();     // device id -> access token of its last login
    private final Map<String, String> guests = new HashMap<>();      // device id -> user id of its guest account
    private final Map<String, Otp> otps = new HashMap<>();           // purpose -> pending OTP
    private final Map<String, String> lastOtps = new HashMap<>();    // mobile number -> last OTP sent to it
    private final Map<String, String> mails = new HashMap<>();       // email -> last mail sent to it
    private final Map<Integer, JSONObject> infoRequests = new HashMap<>(); // request id -> profile awaiting its OTP
    private final Map<String, String> supportTokens = new HashMap<>(); // support token -> user id
    private final List<JSONObject> events = new ArrayList<>();

    static final class Account {
        String id, username, password, mobile = "", email = "", facebookEmail = "", googleEmail = "", sponsorCode;
        boolean active = true, locked, guest;
        JSONObject profile = new JSONObject();
        final List<JSONObject> purchases = new ArrayList<>(), supports = new ArrayList<>();
        int reported;                // purchases[0, reported) were saved through ads/v1/lpm
        byte[] avatar;
    }

    record Session(String userId, String device, long expires) {}

    record Otp(String code, String mobile, long expires) {}

    /** One request: merged query and body parameters, plus what the answer may need. */
    static final class Req {
        final Map<String, Object> params = new HashMap<>();
        String method, base, ip, authorization;
        int status = 200;

        String p(String name) {
            Object v = params.get(name);
            return v == null || v == JSONObject.NULL ? "" : v.toString().trim();
        }
    }

    private ApiServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
    }

    public static void main(String[] args) throws Exception {
        System.out.println("API stand-in on http://127.0.0.1:" + start(args.length > 0 ? Integer.parseInt(args[0]) : 8099));
    }

    /** Starts a fresh server (empty data) on the port, 0 for any free one, and returns the bound port. */
    public static synchronized int start(int port) throws Exception {
        stop();
        current = new ApiServer(port);
        current.http.start();
        return current.http.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (current != null) current.http.stop(0);
        current = null;
    }

    /** The last OTP "sent by SMS" to this mobile number, or null. */
    public static String lastOtp(String mobile) {
        synchronized (current) { return current.lastOtps.get(mobile); }
    }

    /** The last mail "sent" to this address, or null. */
    public static String lastMail(String email) {
        synchronized (current) { return current.mails.get(email); }
    }

    /** Every analytics event received on ads/v1/log, in order. */
    public static List<JSONObject> events() {
        synchronized (current) { return new ArrayList<>(current.events); }
    }

    /** Locks or unlocks an account, as the game's operators would. */
    public static void setLocked(String username, boolean locked) {
        synchronized (current) {
            Account a = current.byName(username);
            if (a != null) a.locked = locked;
        }
    }

    /** Puts the SDK "under review": the app info then answers sdkStatus false with its review URL. */
    public static void setUnderReview(boolean review) {
        synchronized (current) { current.underReview = review; }
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) {
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.base = "http://" + ex.getRequestHeaders().getFirst("Host");
            r.ip = ex.getRemoteAddress().getAddress().getHostAddress();
            r.authorization = ex.getRequestHeaders().getFirst("Authorization");
            if (r.authorization == null) r.authorization = ex.getRequestHeaders().getFirst("token");
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) form(query, r.params);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                JSONObject json = new JSONObject(body);
                for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String k = it.next();
                    r.params.put(k, json.get(k));
                }
            } else if (!body.isEmpty()) form(body, r.params);
            String path = ex.getRequestURI().getPath().toLowerCase();
            Object answer;
            String type = "application/json; charset=utf-8";
            synchronized (this) { answer = route(path, r); }
            if (answer instanceof byte[]) type = "image/png";
            else if (answer instanceof String) type = "text/html; charset=utf-8";
            byte[] out = answer instanceof byte[] b ? b : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(r.status, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static void form(String text, Map<String, Object> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private Object route(String path, Req r) throws Exception {
        switch (path) {
            case "/": return "ok";
            // gameapi (production, sandbox and backup hosts)
            case "/appconfig/default.aspx": return config(r);
            case "/billingapi/server/get_inapp_product.aspx": return products(r);
            case "/billingapiv4/server/from_inapp.aspx": return logInApp(r);
            case "/accountapiv4/server/check_device.aspx": return checkDevice(r);
            case "/accountapiv4/server/login": return login(r);
            case "/accountapiv4/server/fast_login.aspx": return fastLogin(r);
            case "/accountapiv4/server/oauth_facebook.aspx":
                return social(r, "fb_", r.p("facebookId"), r.p("email"), r.p("facebookName"));
            case "/accountapiv4/server/create_info_google":
                return social(r, "gg_", r.p("googleId"), r.p("googleEmail"), r.p("googleName"));
            case "/accountapiv4/server/register": return register(r);
            case "/accountapiv4/server/register_mobile.aspx": return registerMobile(r);
            case "/accountapiv4/server/register_mobile_active.aspx": return activateMobile(r);
            case "/accountapiv4/server/logout": return logout(r);
            case "/accountapiv4/server/get_user_info.aspx": return userInfo(r);
            case "/accountapiv4/server/get_user_info_by_name.aspx": return userInfoByName(r);
            case "/accountapiv4/server/update_profile.aspx": return bindGuest(r);
            case "/accountapiv4/server/forgot_by_mobile.aspx": return forgotByMobile(r);
            case "/accountapiv4/server/forgot_by_email.aspx": return forgotByEmail(r);
            case "/accountapiv4/server/change_passport.aspx": return changePassword(r);
            case "/accountapiv4/server/upload_image.aspx": return uploadImage(r);
            case "/accountapiv4/server/delete.aspx":
            case "/accountapiv4/server/delete_by_email.aspx":
            case "/accountapiv4/server/delete_by_mobile.aspx": return delete(path, r);
            case "/accountapiv4/server/sponsor_newinfo.aspx": return sponsorInfo(r);
            case "/accountapiv4/server/sponsor_start.aspx": return sponsorStart(r);
            case "/accountapiv4/server/query_role_exist.aspx": return roleExists(r);
            case "/accountapiv4/server/check_updateinfo.aspx": return profile(r);
            case "/accountapiv4/server/update_infomation.aspx": return updateProfile(r);
            case "/accountapiv4/server/authen_otp_myvtc.aspx": return confirmProfile(r);
            // services host
            case "/ads/v1/lpm": return webPurchases(r);
            case "/ads/v1/log": return track(r);
            case "/spa/button/appinfo": return appInfo(r);
            case "/spa/button/trackinginfo": return trackingInfo(r);
            case "/spa/content/news": return news(r);
            case "/spa/content/newsdetail": return newsDetail(r);
            case "/spa/ranking/role": return rankRoles(r);
            case "/spa/ranking/group": return rankGuilds(r);
            case "/spa/ranking/servers": return servers(r);
            case "/inf/users/authentokensdk": return supportToken(r);
            case "/inf/support/submitsupport": return submitSupport(r);
            // ads host
            case "/api/dynamic-advertising/contents": return banners(r);
            default:
        }
        if (path.startsWith("/img/")) return png(path);
        if (path.startsWith("/page/")) return "<html><body><h1>" + path.substring(6) + "</h1></body></html>";
        if (path.startsWith("/avatar/account/")) {   // .../<id>/<id>.png.200.200.cache
            String[] parts = path.split("/");
            Account a = accounts.get(parts[parts.length - 2]);
            return a != null && a.avatar != null ? a.avatar : png("avatar");
        }
        r.status = 404;
        return err(-404, "No such endpoint: " + path);
    }

    // ---------------------------------------------------------------- answers

    static JSONObject ok(String message) throws Exception {
        return new JSONObject().put("status", true).put("error_code", 0).put("message", message);
    }

    static JSONObject err(int code, String message) throws Exception {
        return new JSONObject().put("status", false).put("error_code", code).put("message", message);
    }

    static JSONObject expired() throws Exception {
        return err(-2, "Your session has expired, please log in again");
    }

    /** The "code"/"message"/"data" shape of the services host. */
    static JSONObject coded(Req r, int httpStatus, int code, String message, Object data) throws Exception {
        r.status = httpStatus;
        return new JSONObject().put("code", code).put("message", message).put("data", data);
    }

    /** Opens a session and answers with it, hashed as SplaySession.deserialize verifies it. */
    private JSONObject session(Account a, Req r, boolean firstLogin) throws Exception {
        String token = hex(16), refresh = hex(16), expiresIn = "86400", device = r.p("device_id");
        sessions.put(token, new Session(a.id, device, System.currentTimeMillis() + DAY));
        if (!device.isEmpty()) devices.put(device, token);
        JSONObject data = new JSONObject().put("access_token", token).put("refresh_token", refresh)
            .put("expires_in", expiresIn).put("username", a.username).put("user_id", a.id).put("email", a.email)
            .put("hash", md5(token + expiresIn + refresh + a.id + a.username));
        return ok("Welcome, " + a.username).put("first_login", firstLogin ? 1 : 0).put("data", data);
    }

    private Account auth(Req r) {
        return auth(r.p("access_token"));
    }

    private Account auth(String token) {
        Session s = sessions.get(token);
        if (s == null || s.expires < System.currentTimeMillis()) return null;
        return accounts.get(s.userId);
    }

    private Account byName(String username) {
        String id = names.get(username.toLowerCase());
        return id == null ? null : accounts.get(id);
    }

    private Account create(String username, String password) {
        Account a = new Account();
        a.id = String.valueOf(nextUserId++);
        a.username = username;
        a.password = password;
        accounts.put(a.id, a);
        names.put(username.toLowerCase(), a.id);
        return a;
    }

    private void remove(Account a) {
        accounts.remove(a.id);
        names.remove(a.username.toLowerCase());
        sessions.values().removeIf(s -> s.userId.equals(a.id));
        devices.values().removeIf(t -> !sessions.containsKey(t));
        guests.values().remove(a.id);
    }

    /** -30 with three free names built from the taken one. */
    private JSONObject taken(String username) throws Exception {
        String stem = username.replaceAll("[^A-Za-z0-9]", "");
        if (stem.length() < 4 || stem.matches("\\d+")) stem = "player" + stem;
        stem = stem.substring(0, Math.min(stem.length(), 26));
        JSONArray free = new JSONArray();
        while (free.length() < 3) {
            String name = stem + (10 + random.nextInt(9990));
            if (!names.containsKey(name.toLowerCase())) free.put(new JSONObject().put("UserName", name));
        }
        return err(-30, "The name " + username + " is taken").put("data", free);
    }

    /** The rule of registration and of naming a guest account. */
    static boolean badName(String username, String password) {
        return !username.matches("[A-Za-z0-9]{4,30}") || username.matches("\\d+") || password.isEmpty();
    }

    /** Whether hidemobile is the last four digits of the account's mobile number. */
    static boolean lastDigitsMatch(Account a, Req r) {
        String digits = r.p("hidemobile");
        return !a.mobile.isEmpty() && digits.length() == 4 && a.mobile.endsWith(digits);
    }

    private String sendOtp(String purpose, String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        otps.put(purpose, new Otp(code, mobile, System.currentTimeMillis() + OTP_LIFE));
        lastOtps.put(mobile, code);
        return code;
    }

    private boolean otpMatches(String purpose, String code) {
        Otp o = otps.get(purpose);
        return o != null && o.expires >= System.currentTimeMillis() && o.code.equals(code);
    }

    static String maskMobile(String m) {
        return m.isEmpty() ? "" : m.substring(0, Math.max(0, m.length() - 4)) + "****";
    }

    static String maskEmail(String e) {
        int at = e.indexOf('@');
        return at < 1 ? e : e.charAt(0) + "***" + e.substring(at);
    }

    // ---------------------------------------------------------------- configuration and products

    private Object config(Req r) throws Exception {
        if (r.p("api_key").isEmpty() || r.p("api_key").equals("null")) return err(-1, "Missing api_key");
        List<String> langs = new ArrayList<>(List.of("vi", "en", "km"));
        if (langs.remove(r.p("lang"))) langs.add(0, r.p("lang"));   // the client's language becomes the default
        JSONArray amounts = new JSONArray();
        for (JSONObject p : productList()) amounts.put(new JSONObject().put("amount", Long.parseLong(p.getString("price")))
            .put("gameCurrency", p.getInt("gameCurrency")));
        JSONObject data = new JSONObject().put("showLog", false).put("serviceId", SERVICE_ID)
            .put("lang", String.join("|", langs)).put("ip_client", r.ip).put("minVersionAndroid", 0).put("enableITOXI", 1)
            .put("loginMethods", new JSONArray(List.of("LOGIN_SCOIN", "LOGIN_FAST", "LOGIN_GG", "LOGIN_FB")))
            .put("registerMethods", new JSONArray(List.of("USERNAME", "MOBILE")))
            .put("tracking_partners", new JSONArray(List.of("thinkingdata")))
            .put("gameCurrency", new JSONObject().put("type", "text").put("data", "Gems"))
            .put("paymentMethods", new JSONArray().put(new JSONObject().put("method", "GOOGLE_PLAY")
                .put("options", new JSONArray().put(new JSONObject().put("currency", "VND").put("amounts", amounts)))));
        return ok("OK").put("data", data);
    }

    static List<JSONObject> productList() throws Exception {
        return List.of(new JSONObject().put("productid", "gems_100").put("price", "22000").put("gameCurrency", 100),
            new JSONObject().put("productid", "gems_500").put("price", "99000").put("gameCurrency", 500).put("promotion", 10));
    }

    private Object products(Req r) throws Exception {
        if (auth(r) == null) return expired();
        return ok("OK").put("data", new JSONArray(productList()));
    }

    private Object logInApp(Req r) throws Exception {
        Account a = auth(r);
        if (a == null) return expired();
        String[] info = r.p("verification_info").split("\\|", -1);   // package|productId|purchase token
        String tx = r.p("transaction_id"), product = info.length > 1 ? info[1] : "";
        if (tx.isEmpty() || productList().stream().noneMatch(p -> p.optString("productid").equals(product)))
            return err(-1, "Unknown transaction or product");
        JSONObject purchase = null;
        for (JSONObject p : a.purchases) if (p.getString("transactionId").equals(tx)) purchase = p;   // a retried log
        if (purchase == null) {
            purchase = new JSONObject().put("transactionId", tx).put("purchaseAmount", r.p("amount").replaceAll("\\D", ""))
                .put("paymentType", "GOOGLE_PLAY").put("currency", "VND").put("eventName", "vtc_purchase")
                .put("id", nextTransaction++).put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            a.purchases.add(purchase);
        }
        String amount = purchase.getString("purchaseAmount");
        return ok("Payment recorded").put("data", new JSONObject().put("amount", amount.isEmpty() ? 0 : Integer.parseInt(amount))
            .put("time", purchase.getString("time")).put("type", "GOOGLE_PLAY")
            .put("transaction_id", purchase.getLong("id")).put("currency", "VND"));
    }

    /** GET lists the purchases not yet reported; POST with lastTransactionId marks them reported up to it. */
    private Object webPurchases(Req r) throws Exception {
        Account a = auth(r);
        if (a == null) return coded(r, 200, -2, "Invalid access token", new JSONArray());
        if (r.method.equals("POST")) {
            String last = r.p("lastTransactionId");
            for (int i = a.reported; i < a.purchases.size(); i++)
                if (a.purchases.get(i).getString("transactionId").equals(last)) a.reported = i + 1;
            return coded(r, 200, 0, "Saved", "");
        }
        JSONArray list = new JSONArray();
        for (JSONObject p : a.purchases.subList(a.reported, a.purchases.size())) list.put(p);
        return coded(r, 200, 0, "OK", list);
    }

    // ---------------------------------------------------------------- login, registration, logout

    private Object checkDevice(Req r) throws Exception {
        String token = devices.get(r.p("device_id"));
        Account a = token == null ? null : auth(token);
        if (a == null || !(r.p("username").isEmpty() || r.p("username").equalsIgnoreCase(a.username)))
            return err(-2, "No saved login on this device");
        if (a.locked) return err(-48, "This account is locked");
        sessions.remove(token);
        return session(a, r, false);
    }

    private Object login(Req r) throws Exception {
        if (r.p("username").isEmpty() || r.p("password").isEmpty()) return err(-1, "Enter your account and password");
        Account a = byName(r.p("username"));
        if (a == null) return err(-3, "The account does not exist");
        if (a.password == null || !a.password.equals(r.p("password"))) return err(-4, "Wrong password");
        if (a.locked) return err(-48, "This account is locked");
        if (!a.active) return err(-49, "Confirm your mobile number to finish registering");
        return session(a, r, false);
    }

    private Object fastLogin(Req r) throws Exception {
        String device = r.p("device_id");
        if (device.isEmpty()) return err(-1, "Missing device id");
        Account a = accounts.get(guests.getOrDefault(device, ""));
        boolean first = a == null;
        if (first) {
            a = create("_fastlogin_" + hex(5), null);
            a.guest = true;
            guests.put(device, a.id);
        }
        if (a.locked) return err(-48, "This account is locked");
        return session(a, r, first);
    }

    private Object social(Req r, String prefix, String socialId, String email, String name) throws Exception {
        if (socialId.isEmpty()) return err(-1, "Missing account id");
        Account a = byName(prefix + socialId);
        boolean first = a == null;
        if (first) {
            a = create(prefix + socialId, null);
            a.email = email;
            a.profile.put("full_name", name);
        }
        if (prefix.equals("fb_")) a.facebookEmail = email; else a.googleEmail = email;
        if (a.locked) return err(-48, "This account is locked");
        return session(a, r, first);
    }

    private Object register(Req r) throws Exception {
        String username = r.p("username");
        if (badName(username, r.p("password")))
            return err(-1, "The name needs 4 to 30 letters or digits, not only digits, and a password");
        if (names.containsKey(username.toLowerCase())) return taken(username);
        return session(create(username, r.p("password")), r, true);
    }

    private Object registerMobile(Req r) throws Exception {
        String mobile = r.p("mobile");
        if (!mobile.matches("\\+?\\d{8,15}") || r.p("password").isEmpty()) return err(-1, "Invalid mobile number or password");
        Account a = byName(mobile);
        if (a != null && a.active) return err(-31, "This mobile number is already registered");
        if (a == null) {
            a = create(mobile, r.p("password"));
            a.active = false;
            a.mobile = mobile;
        }
        boolean resent = otps.containsKey("reg:" + mobile);
        a.password = r.p("password");
        sendOtp("reg:" + mobile, mobile);
        return resent ? err(-701, "A new code was sent to " + mobile) : ok("A code was sent to " + mobile);
    }

    private Object activateMobile(Req r) throws Exception {
        String mobile = r.p("mobile");
        Account a = byName(mobile);
        if (a == null || a.active) return err(-3, "No registration awaits confirmation for " + mobile);
        if (!otpMatches("reg:" + mobile, r.p("otp"))) return err(-5, "Wrong or expired code");
        otps.remove("reg:" + mobile);
        a.active = true;
        if (!r.p("password").isEmpty()) a.password = r.p("password");
        return session(a, r, true);
    }

    private Object logout(Req r) throws Exception {
        String user = r.p("user_id"), device = r.p("device_id");
        // Any id logs out, a just deleted account's too: the SDK logs out right after deleting the account.
        if (user.isEmpty()) return new JSONObject().put("_code", "0").put("message", "Missing user_id");
        sessions.values().removeIf(s -> s.userId.equals(user) && (device.isEmpty() || s.device.equals(device)));
        devices.values().removeIf(t -> !sessions.containsKey(t));
        return new JSONObject().put("_code", "1").put("message", "Logged out");
    }

    /** Turns the guest account user_id into a named account with a password. */
    private Object bindGuest(Req r) throws Exception {
        Account a = accounts.get(r.p("user_id"));
        String username = r.p("username");
        if (a == null || !a.guest) return err(-3, "Only a guest account can be given a name");
        if (badName(username, r.p("password")))
            return err(-1, "The name needs 4 to 30 letters or digits, not only digits, and a password");
        if (names.containsKey(username.toLowerCase())) return taken(username);
        names.remove(a.username.toLowerCase());
        names.put(username.toLowerCase(), a.id);
        guests.values().remove(a.id);
        a.username = username;
        a.password = r.p("password");
        a.guest = false;
        if (!r.p("email").isEmpty()) a.email = r.p("email");
        return session(a, r, false);
    }

    // ---------------------------------------------------------------- account info, recovery, deletion

    private Object userInfo(Req r) throws Exception {
        Account a = auth(r);
        if (a == null) return expired();
        return ok("OK").put("data", new JSONObject().put("user_id", a.id).put("username", a.username)
            .put("mobile", a.mobile).put("email", a.email).put("facebook_email", a.facebookEmail)
            .put("google_email", a.googleEmail));
    }

    private Object userInfoByName(Req r) throws Exception {
        Account a = byName(r.p("username"));
        if (a == null) return err(-3, "The account does not exist");
        return ok("OK").put("data", new JSONObject().put("user_id", a.id).put("username", a.username)
            .put("mobile", maskMobile(a.mobile)).put("email", maskEmail(a.email)).put("has_password", a.password != null));
    }

    /** Step 1 checks the hidden last four digits and sends an OTP, step 2 checks it, step 3 sets new_password. */
    private Object forgotByMobile(Req r) throws Exception {
        Account a = byName(r.p("username"));
        if (a == null) return err(-3, "The account does not exist");
        if (a.mobile.isEmpty()) return err(-7, "The account has no mobile number");
        if (!lastDigitsMatch(a, r))
            return err(-6, "The digits do not match the account's mobile number");
        String purpose = "mobile:" + a.id;
        switch (r.p("step")) {
            case "1":
                sendOtp(purpose, a.mobile);
                return ok("A code was sent to " + maskMobile(a.mobile));
            case "2":
                return otpMatches(purpose, r.p("otp")) ? ok("Code confirmed") : err(-5, "Wrong or expired code");
            case "3":
                if (!otpMatches(purpose, r.p("otp"))) return err(-5, "Wrong or expired code");
                if (r.p("new_password").isEmpty()) return err(-1, "Enter a new password");
                otps.remove(purpose);
                a.password = r.p("new_password");
                return ok("Your password was changed");
            default:
                return err(-1, "Unknown step");
        }
    }

    /** Sets a new random password and mails it to the account's address. */
    private Object forgotByEmail(Req r) throws Exception {
        Account a = byName(r.p("username"));
        if (a == null) return err(-3, "The account does not exist");
        if (a.email.isEmpty()) return err(-7, "The account has no email address");
        a.password = hex(4);
        mails.put(a.email, "Account " + a.username + ": your new password is " + a.password);
        return ok("A new password was sent to " + maskEmail(a.email));
    }

    private Object changePassword(Req r) throws Exception {
        Account a = auth(r);
        if (a == null) return expired();
        if (a.password != null && !a.password.equals(r.p("old_passport"))) return err(-4, "Wrong password");
        if (!r.p("passport").isEmpty()) a.password = r.p("passport");
        if (!r.p("email").isEmpty()) a.email = r.p("email");
        if (!r.p("mobile").isEmpty()) a.mobile = r.p("mobile");
        return ok("Your account was updated");
    }

    private Object delete(String path, Req r) throws Exception {
        Account a = auth(r);
        if (a == null) return expired();
        if (path.endsWith("delete_by_mobile.aspx")) {
            if (!lastDigitsMatch(a, r))
                return err(-6, "The digits do not match the account's mobile number");
            if (!otpMatches("mobile:" + a.id, r.p("otp"))) return err(-5, "Wrong or expired code");
            otps.remove("mobile:" + a.id);
        } else if (path.endsWith("delete_by_email.aspx")) {
            if (a.email.isEmpty()) return err(-7, "The account has no email address");
            mails.put(a.email, "Account " + a.username + " was deleted");
        } else if (!a.mobile.isEmpty() || !a.email.isEmpty()) {
            return err(-8, "Confirm the deletion by mobile or email");
        }
        remove(a);
        return ok("The account " + a.username + " was deleted");
    }

    private Object uploadImage(Req r) throws Exception {
        Account a = auth(r);
        if (a == null) return expired();
        String b64 = r.p("ibase64");
        try {
            a.avatar = Base64.getMimeDecoder().decode(b64.substring(b64.indexOf(',') + 1));
        } catch (IllegalArgumentException e) {
            return err(-1, "The image is not valid base64");
        }
        if (a.avatar.length == 0) return err(-1, "The image is empty");
        return ok("Image uploaded (" + a.avatar.length + " bytes)");
    }

    // ---------------------------------------------------------------- profile update with OTP

    private Account authWithId(Req r) {
        Account a = auth(r);
        return a != null && (r.p("account_id").isEmpty() || r.p("account_id").equals(a.id)) ? a : null;
    }

    private Object profile(Req r) throws Exception {
        Account a = authWithId(r);
        if (a == null) return expired();
        return ok("OK").put("data", new JSONObject(a.profile.toString()));
    }

    /** Applies at once without a mobile; with one, sends it an OTP and answers the request_id to confirm. */
    private Object updateProfile(Req r) throws Exception {
        Account a = authWithId(r);
        if (a == null) return expired();
        if (r.p("full_name").isEmpty() || r.p("birthday").isEmpty()) return err(-1, "Enter your name and birthday");
        JSONObject info = new JSONObject();
        for (String k : List.of("full_name", "mobile", "birthday", "guardian_name", "guardian_mobile", "guardian_birthday"))
            info.put(k, r.p(k));
        String mobile = r.p("mobile").isEmpty() ? r.p("guardian_mobile") : r.p("mobile");
        if (mobile.isEmpty()) {
            apply(a, info);
            return ok("Your information was updated").put("request_id", 0);
        }
        if (!mobile.matches("\\+?\\d{8,15}")) return err(-1, "Invalid mobile number");
        int id = nextRequestId++;
        infoRequests.put(id, info.put("user_id", a.id));
        sendOtp("info:" + id, mobile);
        return ok("A code was sent to " + mobile).put("request_id", id);
    }

    private Object confirmProfile(Req r) throws Exception {
        Account a = authWithId(r);
        if (a == null) return expired();
        int id = r.p("request_id").matches("\\d+") ? Integer.parseInt(r.p("request_id")) : -1;
        JSONObject info = infoRequests.get(id);
        if (info == null || !info.getString("user_id").equals(a.id)) return err(-1, "Unknown request");
        if (!otpMatches("info:" + id, r.p("otp"))) return err(-5, "Wrong or expired code");
        otps.remove("info:" + id);
        infoRequests.remove(id);
        info.remove("user_id");
        apply(a, info);
        return ok("Your information was updated");
    }

    private static void apply(Account a, JSONObject info) throws Exception {
        a.profile = info;
        if (!info.getString("mobile").isEmpty()) a.mobile = info.getString("mobile");
    }

    // ---------------------------------------------------------------- KOL codes and support

    private Object sponsorInfo(Req r) throws Exception {
        Account a = accounts.get(r.p("gameAccount"));
        if (a == null || !r.p("gameAbbr").equals(String.valueOf(SERVICE_ID))) return coded(r, 200, 1004, "Unknown account", "");
        return a.sponsorCode == null ? coded(r, 200, 1011, "Enter a sponsor code", "")
            : coded(r, 200, 1012, "Sponsor code already entered", a.sponsorCode);
    }

    private Object sponsorStart(Req r) throws Exception {
        Account a = accounts.get(r.p("gameAccount"));
        String code = r.p("sponsorCode").toUpperCase();
        if (a == null) return coded(r, 400, 1004, "Unknown account", "");
        if (a.sponsorCode != null) return coded(r, 400, 1012, "Sponsor code already entered", a.sponsorCode);
        if (!List.of(KOL_CODES).contains(code)) return coded(r, 400, 1001, "Invalid sponsor code", "");
        a.sponsorCode = code;
        return coded(r, 200, 1000, "Sponsor code accepted", code);
    }

    private Object supportToken(Req r) throws Exception {
        Account a = accounts.get(r.p("user_id"));
        if (a == null || !a.username.equals(r.p("user_name"))) return coded(r, 401, 1004, "Unknown account", "");
        String token = hex(16);
        supportTokens.put(token, a.id);
        return coded(r, 200, 1000, "OK", new JSONObject().put("token", token));
    }

    /** The token from authenTokenSdk comes as an Authorization (Bearer) or token header, or a body field. */
    private Object submitSupport(Req r) throws Exception {
        String token = r.authorization != null ? r.authorization.replaceFirst("(?i)^Bearer\\s+", "").trim() : r.p("token");
        Account a = accounts.get(supportTokens.getOrDefault(token, ""));
        if (a == null) return coded(r, 401, 401, "Invalid token", "");
        a.supports.add(new JSONObject().put("code", r.p("code")).put("serviceId", r.p("serviceId")).put("type", r.p("type")));
        return coded(r, 200, 1000, "Support request received", String.valueOf(a.supports.size()));
    }

    /** A role exists once the game has logged vtc_role_login for the account. */
    private Object roleExists(Req r) throws Exception {
        boolean exists = false;
        for (JSONObject e : events)
            exists |= e.optString("eventName").equals("vtc_role_login") && e.optString("accountId").equals(r.p("roleId"));
        return new JSONObject().put("result", true).put("exist", exists ? 1 : 0);
    }

    // ---------------------------------------------------------------- analytics

    private Object track(Req r) throws Exception {
        JSONObject event = new JSONObject();
        for (Map.Entry<String, Object> e : r.params.entrySet()) {
            Object v = e.getValue();
            if (v instanceof String s && s.startsWith("{")) v = new JSONObject(s);   // eventValue sent as form text
            event.put(e.getKey(), v);
        }
        if (event.optString("eventName").isEmpty()) return coded(r, 400, -1, "Missing eventName", "");
        event.put("receivedAt", System.currentTimeMillis());
        events.add(event);
        return coded(r, 200, 1, "Logged", String.valueOf(events.size()));
    }

    /** Tracking settings for the partners asked for, as plain JSON text in "data". */
    private Object trackingInfo(Req r) throws Exception {
        Object asked = r.params.get("tracking_partners");
        JSONArray wanted = asked instanceof JSONArray a ? a : new JSONArray(r.p("tracking_partners").isEmpty() ? "[]" : r.p("tracking_partners"));
        JSONArray partners = new JSONArray();
        for (int i = 0; i < wanted.length(); i++)
            if (wanted.optString(i).equalsIgnoreCase("thinkingdata") && r.p("service_id").equals(String.valueOf(SERVICE_ID)))
                partners.put(new JSONObject().put("name", "thinkingdata").put("appId", "app" + SERVICE_ID).put("apiUrl", r.base)
                    .put("events", new JSONArray(List.of("vtc_complete_first_open", "vtc_role_login", "vtc_level_achieved",
                        "ta_app_start", "ta_app_end"))));
        return coded(r, 200, 1, "OK", new JSONObject().put("tracking_partners", partners).toString());
    }

    // ---------------------------------------------------------------- content: app info, news, rankings, banners

    private boolean ourService(Req r, String param) {
        return r.p(param).equals(String.valueOf(SERVICE_ID));
    }

    private Object appInfo(Req r) throws Exception {
        if (!ourService(r, "serviceId")) return err(-1, "Unknown service");
        return ok("OK").put("data", new JSONObject().put("sdkStatus", !underReview)
            .put("sdkReviewUrl", r.base + "/page/review").put("butonAdroid", true)
            .put("websiteUrl", r.base + "/page/website").put("fanpageUrl", r.base + "/page/fanpage")
            .put("groupUrl", r.base + "/page/group").put("messagerUrl", r.base + "/page/messenger")
            .put("mobile", "1900 0000").put("hasRanking", true)
            .put("rankGroup", true).put("rankPower", true).put("rankLevel", true));
    }

    /** News (odd ids) and events (even ids) of the service, newest first; contentType 1 news, 2 events, -1 both. */
    private List<JSONObject> newsList(Req r) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
        for (int id = 1; id <= 8; id++) {
            long published = started / 1000 - id * 86_400L;
            boolean event = id % 2 == 0;
            list.add(new JSONObject().put("id", id).put("isEvent", event)
                .put("title", (event ? "Event " : "News ") + id).put("publishDate", day.format(new Date(published * 1000)))
                .put("publishDateInt", published).put("eventEndTimeInt", event ? published + 14 * 86_400L : 0)
                .put("imageUrl", r.base + "/img/news-" + id + ".png")
                .put("detail", "<p>" + (event ? "Event " : "News ") + id + ": details for the players.</p>"));
        }
        return list;
    }

    private Object news(Req r) throws Exception {
        if (!ourService(r, "serviceId")) return ok("OK").put("data", new JSONArray());
        String type = r.p("contentType");
        int page = Math.max(1, parseInt(r.p("pageindex"), 1)), size = Math.max(1, parseInt(r.p("pagesize"), 15));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : newsList(r))
            if (type.equals("-1") || type.isEmpty() || type.equals(n.getBoolean("isEvent") ? "2" : "1")) list.add(n);
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) data.put(list.get(i));
        return ok("OK").put("data", data);
    }

    private Object newsDetail(Req r) throws Exception {
        for (JSONObject n : newsList(r)) if (String.valueOf(n.getInt("id")).equals(r.p("id"))) return ok("OK").put("data", n);
        return err(-3, "No such article");
    }

    static final String[] SERVERS = {"S1 Dawn", "S2 Dusk", "S3 Tide"};

    /** Eight roles on each of the three servers, with their guild. */
    private static List<JSONObject> roles() throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int s = 1; s <= SERVERS.length; s++)
            for (int n = 1; n <= 8; n++)
                list.add(new JSONObject().put("serverId", s).put("serverName", SERVERS[s - 1])
                    .put("roleName", "Hero" + s + n).put("power", 1000L * ((n * 7 + s * 3) % 11 + 1) + 37L * n)
                    .put("level", 10 + (n * 5 + s) % 40).put("vip", n % 6).put("guild", "Guild" + s + (n % 3 + 1)));
        return list;
    }

    private Object rankRoles(Req r) throws Exception {
        if (!ourService(r, "serviceId")) return ok("OK").put("data", new JSONArray());
        String key = r.p("type").equals("2") ? "level" : "power";
        int server = parseInt(r.p("serverId"), 0);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject role : roles()) if (server == 0 || role.getInt("serverId") == server) list.add(role);
        list.sort(Comparator.comparingLong((JSONObject o) -> o.optLong(key)).reversed());
        JSONArray data = new JSONArray();
        for (JSONObject o : list.subList(0, Math.min(10, list.size()))) data.put(o.put("position", data.length() + 1));
        return ok("OK").put("data", data);
    }

    /** Guilds with the summed power of their roles, their member count as level and the best role as leader. */
    private Object rankGuilds(Req r) throws Exception {
        if (!ourService(r, "serviceId")) return ok("OK").put("data", new JSONArray());
        int server = parseInt(r.p("serverId"), 0);
        Map<String, JSONObject> guilds = new LinkedHashMap<>();
        for (JSONObject role : roles()) {
            if (server != 0 && role.getInt("serverId") != server) continue;
            String key = role.getInt("serverId") + role.getString("guild");
            JSONObject g = guilds.get(key);
            if (g == null) guilds.put(key, g = new JSONObject().put("serverName", role.getString("serverName"))
                .put("name", role.getString("guild")).put("power", 0L).put("level", 0).put("ceo", role.getString("roleName")).put("best", 0L));
            g.put("power", g.getLong("power") + role.getLong("power")).put("level", g.getInt("level") + 1);
            if (role.getLong("power") > g.getLong("best")) g.put("best", role.getLong("power")).put("ceo", role.getString("roleName"));
        }
        List<JSONObject> list = new ArrayList<>(guilds.values());
        list.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("power")).reversed());
        JSONArray data = new JSONArray();
        for (JSONObject g : list) {
            g.remove("best");
            data.put(g.put("position", data.length() + 1));
        }
        return ok("OK").put("data", data);
    }

    private Object servers(Req r) throws Exception {
        JSONArray data = new JSONArray();
        if (ourService(r, "serviceId"))
            for (int s = 1; s <= SERVERS.length; s++)
                data.put(new JSONObject().put("serverId", s).put("serverName", SERVERS[s - 1]));
        return ok("OK").put("data", data);
    }

    /** Banners of the service: login popups, the on-call banner and the in-game button's notices; a third column, a news id, links that article. */
    private Object banners(Req r) throws Exception {
        JSONArray data = new JSONArray();
        if (!ourService(r, "service_id")) return ok("OK").put("data", data);
        String[][] rows = {{"popup", "browser"}, {"popup", "web-view"}, {"trigger-banner", "web-view", "1"},
            {"button-in-game", "browser"}, {"button-in-game", "web-view"}};
        for (int i = 0; i < rows.length; i++)
            data.put(new JSONObject().put("id", i + 1).put("type", rows[i][0]).put("title", "Banner " + (i + 1))
                .put("image_url", r.base + "/img/banner-" + (i + 1) + ".png")
                .put("destination_url", rows[i].length > 2 ? rows[i][2] : r.base + "/page/banner-" + (i + 1)).put("sort", i + 1).put("url_open_type", rows[i][1]));
        return ok("OK").put("data", data);
    }

    // ---------------------------------------------------------------- helpers

    private static final int[] COLORS = {0x1E88E5, 0x43A047, 0xFB8C00, 0x8E24AA, 0xE53935, 0x00897B};

    /** A solid 160x90 PNG, its colour picked from the path so that images tell apart. */
    static byte[] png(String path) throws Exception {
        BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        int color = COLORS[Math.floorMod(path.hashCode(), COLORS.length)];
        for (int y = 0; y < 90; y++) for (int x = 0; x < 160; x++) img.setRGB(x, y, color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String md5(String text) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
