/*
 * Db.java: the in-memory state of the store backend replacement (stubs/backend). Each store is a
 * set of tables (a list of JSON rows per collection, with its own id counters); the users, their
 * addresses, the issued tokens, the OTPs and the uploaded files are platform-wide. Loaded fresh
 * from seed.json on every start. Also holds the small JSON helpers the handlers share.
 */
package storebackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Db {
    static final String DEFAULT_STORE = "MAY20191001";

    /** One store (or the platform): its profile and its tables. */
    static final class Store {
        final JsonObject profile;
        final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
        final Map<String, Integer> seq = new HashMap<>();

        Store(JsonObject profile) {
            this.profile = profile;
        }

        String id() {
            return s(profile, "id");
        }

        List<JsonObject> t(String table) {
            return tables.computeIfAbsent(table, k -> new ArrayList<>());
        }

        String nextId(String table) {
            int n = seq.getOrDefault(table, 0) + 1;
            seq.put(table, n);
            return String.valueOf(n);
        }

        JsonObject add(String table, JsonObject row) {
            row.addProperty("id", nextId(table));
            if (!row.has("created_at")) row.addProperty("created_at", now());
            t(table).add(row);
            return row;
        }

        JsonObject get(String table, String id) {
            for (JsonObject o : t(table)) if (s(o, "id").equals(id)) return o;
            return null;
        }

        boolean del(String table, String id) {
            return t(table).removeIf(o -> s(o, "id").equals(id));
        }

        List<JsonObject> where(String table, String field, String value) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : t(table)) if (s(o, field).equals(value)) out.add(o);
            return out;
        }

        /** The setting as text, from the profile or its admin_settings. */
        String setting(String key) {
            if (profile.has(key)) return s(profile, key);
            JsonElement st = profile.get("admin_settings");
            return st != null && st.isJsonObject() ? s(st.getAsJsonObject(), key) : "";
        }
    }

    final Store platform = new Store(new JsonObject()); // users, addresses
    final List<Store> stores = new ArrayList<>();
    final Map<String, String> tokens = new HashMap<>(); // token -> user id
    final Map<String, String> otps = new HashMap<>(); // address -> pending code
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    final Map<String, String> fileStores = new HashMap<>();

    /** Fresh state from seed.json on the class path. */
    static Db load() {
        Db db = new Db();
        InputStream in = Db.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IllegalStateException("seed.json is not on the class path");
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        fill(db.platform, seed.getAsJsonObject("platform"));
        for (JsonElement e : seed.getAsJsonArray("stores")) {
            JsonObject so = e.getAsJsonObject();
            Store st = new Store(so.getAsJsonObject("profile"));
            fill(st, so.getAsJsonObject("tables"));
            db.stores.add(st);
        }
        return db;
    }

    private static void fill(Store st, JsonObject tables) {
        if (tables == null) return;
        for (Map.Entry<String, JsonElement> t : tables.entrySet()) {
            int max = 0;
            for (JsonElement r : t.getValue().getAsJsonArray()) {
                JsonObject row = r.getAsJsonObject();
                st.t(t.getKey()).add(row);
                try {
                    max = Math.max(max, Integer.parseInt(s(row, "id")));
                } catch (NumberFormatException ignored) {
                }
            }
            st.seq.put(t.getKey(), max);
        }
    }

    /** A store by its user_name or its numeric id; null when unknown. */
    Store store(String key) {
        if (key == null || key.isEmpty()) return null;
        for (Store s : stores)
            if (key.equalsIgnoreCase(s(s.profile, "user_name")) || key.equals(s.id())) return s;
        return null;
    }

    JsonObject user(String id) {
        return platform.get("users", id);
    }

    /** The user owning this e-mail or mobile (case-insensitive e-mail). */
    JsonObject userByLogin(String login) {
        if (login == null || login.trim().isEmpty()) return null;
        String l = login.trim();
        for (JsonObject u : platform.t("users"))
            if (l.equalsIgnoreCase(s(u, "email")) || l.equals(s(u, "mobile"))) return u;
        return null;
    }

    // ---- JSON helpers ----

    static String s(JsonObject o, String k) {
        if (o == null) return "";
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(String v) {
        try {
            return v == null || v.trim().isEmpty() ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double d(JsonObject o, String k) {
        return d(s(o, k));
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v == null) o.add(k, null);
        else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.add(k, new JsonPrimitive((Number) v));
        else if (v instanceof Boolean) o.add(k, new JsonPrimitive((Boolean) v));
        else o.addProperty(k, v.toString());
    }

    /** Parses a JSON text the app sent in one field; null when it is not JSON. */
    static JsonElement json(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static JsonArray jsonArray(String text) {
        JsonElement e = json(text);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static double round2(double v) {
        return Math.round(v * 100.0) / 100.0;
    }
}
