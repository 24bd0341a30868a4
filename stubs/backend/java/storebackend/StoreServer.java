/*
 * StoreServer.java: the entry point of the store backend replacement (stubs/backend). The store's
 * real REST backend can't be had, so this small in-memory server (JDK com.sun.net.httpserver with
 * Gson) serves every path of api/ApiService.java on 127.0.0.1, fresh from seed.json on each start.
 * Requests carry "Authorization: Bearer <token>" and "X-Store-Key: <store user_name or id>", as
 * api.ApiClient sends them. OTPs are printed on the console (its stand-in for SMS and e-mail) and
 * readable through lastOtp. Start: StoreServer.start(18080), or run main.
 */
package storebackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class StoreServer {
    /** Who may call a path: the sign-in paths ignore any token; the others refuse one not issued. */
    enum Access { AUTH, PUBLIC, USER, STAFF }

    interface Handler {
        JsonObject handle(Req r) throws Exception;
    }

    private static final class Route {
        final String[] parts;
        final Access access;
        final Handler handler;

        Route(String pattern, Access access, Handler handler) {
            this.parts = pattern.split("/");
            this.access = access;
            this.handler = handler;
        }
    }

    private static final Map<String, String> LAST_OTP = new ConcurrentHashMap<>();
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Random RANDOM = new Random();

    final Db db = Db.load();
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    final Catalog catalog;
    final Accounts accounts;
    final Orders orders;
    final Stores stores;

    private StoreServer(int port) throws IOException {
        accounts = new Accounts(this);
        catalog = new Catalog(this);
        orders = new Orders(this);
        stores = new Stores(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** A running server with fresh state from seed.json, bound to 127.0.0.1. */
    public static StoreServer start(int port) throws IOException {
        return new StoreServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The last OTP the server printed for this e-mail or mobile, null when none. */
    public static String lastOtp(String mobileOrEmail) {
        return mobileOrEmail == null ? null : LAST_OTP.get(mobileOrEmail.trim().toLowerCase());
    }

    public static void main(String[] args) throws IOException {
        StoreServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Store backend on http://127.0.0.1:" + s.port() + "/");
    }

    void route(String pattern, Access access, Handler handler) {
        routes.add(new Route(pattern, access, handler));
    }

    // ---- envelope ----

    static JsonObject ok(String message, Object data) {
        JsonObject o = Db.obj("code", 200, "success", "1", "message", message, "error", "", "error_reason", "");
        if (data != null) Db.put(o, "data", data);
        return o;
    }

    static JsonObject fail(String message, String reason) {
        return Db.obj("code", 200, "success", "0", "message", message, "error", reason, "error_reason", reason);
    }

    // ---- OTP: the console stands in for SMS and e-mail ----

    String sendOtp(String address) {
        String key = address.trim().toLowerCase();
        String code = String.format("%04d", RANDOM.nextInt(10000));
        db.otps.put(key, code);
        LAST_OTP.put(key, code);
        System.out.println("OTP " + code + " is the verification code for " + address.trim());
        return code;
    }

    /** True and consumed when the code is the one last sent to the address. */
    boolean checkOtp(String address, String code) {
        String key = address.trim().toLowerCase();
        if (code == null || code.trim().isEmpty() || !code.trim().equals(db.otps.get(key))) return false;
        db.otps.remove(key);
        return true;
    }

    // ---- dispatch ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawPath().replaceAll("^/+", "");
            if (raw.startsWith("files/")) {
                serveFile(ex, raw.substring(6));
                return;
            }
            Req r = new Req(ex, db);
            Route route = find(r);
            if (route == null) {
                send(ex, 404, fail("Unknown path " + r.path, "not_found"));
                return;
            }
            send(ex, 200, call(route, r, ex));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, fail("Server error: " + e, "server_error"));
        }
    }

    private Route find(Req r) {
        String[] parts = r.path.split("/");
        for (Route route : routes) {
            if (route.parts.length != parts.length) continue;
            List<String> ids = new ArrayList<>();
            boolean match = true;
            for (int i = 0; i < parts.length && match; i++) {
                if (route.parts[i].equals("{}")) ids.add(decode(parts[i]));
                else match = route.parts[i].equals(parts[i]);
            }
            if (match) {
                r.ids.addAll(ids);
                return route;
            }
        }
        return null;
    }

    private JsonObject call(Route route, Req r, HttpExchange ex) throws Exception {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : "";
        if (route.access != Access.AUTH && !token.isEmpty()) {
            String uid = db.tokens.get(token);
            if (uid == null || db.user(uid) == null)
                return fail("You are not authorized. Please login again.", "token_invalid");
            r.user = db.user(uid);
            r.token = token;
            if ("0".equals(Db.s(r.user, "status"))) return fail("Your account is deactivated.", "system_block");
        }
        if ((route.access == Access.USER || route.access == Access.STAFF) && r.user == null)
            return fail("Please login to continue.", "token_not_present");
        String key = ex.getRequestHeaders().getFirst("X-Store-Key");
        r.store = db.store(key);
        if (r.store == null && key != null && !key.isEmpty()) return fail("No store found for " + key, "not_found");
        if (r.store == null && r.user != null) r.store = db.store(Db.s(r.user, "admin"));
        if (r.store == null) r.store = db.store(Db.DEFAULT_STORE);
        for (String url : r.files.values()) db.fileStores.put(url.substring(url.lastIndexOf('/') + 1), r.store.id());
        if (route.access == Access.STAFF && !isStaff(r.user, r.store))
            return fail("Only the store's staff can do this.", "not_allowed");
        return route.handler.handle(r);
    }

    static boolean isStaff(JsonObject user, Db.Store store) {
        if (user == null) return false;
        String role = Db.s(user, "role");
        if (role.equalsIgnoreCase("SuperAdmin")) return true;
        return !role.equalsIgnoreCase("Customer") && Db.s(user, "admin").equals(store.id());
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] data = db.files.get(decode(name));
        if (data == null) {
            send(ex, 404, fail("No such file", "not_found"));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", db.fileTypes.get(decode(name)));
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String decode(String s) {
        try {
            return java.net.URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
