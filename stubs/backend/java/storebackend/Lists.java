/*
 * Lists.java: the generic table work of the store backend replacement (stubs/backend): create,
 * update and delete a row from the posted fields and files, search rows, and page a list the way
 * the app parses it ({"data":[...],"current_page","last_page","total"}, or a flat list when the
 * request says is_pagination "0").
 */
package storebackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import static storebackend.Db.s;

final class Lists {
    static final int PAGE_SIZE = 10;

    private Lists() {
    }

    /** One page of rows, each shown through view. */
    static JsonObject page(List<JsonObject> rows, Req r, Function<JsonObject, ? extends JsonElement> view) {
        int last = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int page = r.page();
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) data.add(view.apply(rows.get(i)));
        return Db.obj("data", data, "current_page", page, "last_page", last, "per_page", PAGE_SIZE, "total", rows.size());
    }

    static JsonArray flat(List<JsonObject> rows, Function<JsonObject, ? extends JsonElement> view) {
        JsonArray data = new JsonArray();
        for (JsonObject o : rows) data.add(view.apply(o));
        return data;
    }

    /** A page, or the whole list flat when is_pagination is "0". */
    static JsonElement pageOrFlat(List<JsonObject> rows, Req r, Function<JsonObject, ? extends JsonElement> view) {
        return r.paged() ? page(rows, r, view) : flat(rows, view);
    }

    /** The rows whose text fields contain the search text (case-insensitive), optionally filtered by field = value. */
    static List<JsonObject> search(List<JsonObject> rows, String q, String[] fields, String... filters) {
        List<JsonObject> out = new ArrayList<>();
        String needle = q == null ? "" : q.trim().toLowerCase();
        outer:
        for (JsonObject o : rows) {
            for (int i = 0; i + 1 < filters.length; i += 2)
                if (!filters[i + 1].isEmpty() && !s(o, filters[i]).equals(filters[i + 1])) continue outer;
            if (needle.isEmpty()) {
                out.add(o);
                continue;
            }
            for (String f : fields)
                if (s(o, f).toLowerCase().contains(needle)) {
                    out.add(o);
                    continue outer;
                }
        }
        return out;
    }

    /** Newest first, as the app's lists show them. */
    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort((a, b) -> Double.compare(Db.d(b, "id"), Db.d(a, "id")));
        return out;
    }

    /**
     * Adds (id null) or updates a row of the table from the posted fields; on add, absent fields
     * are stored empty. An uploaded file goes to imageKey. Null when the id is unknown.
     */
    static JsonObject save(Req r, String table, String id, String imageKey, String... fields) {
        JsonObject row = id == null ? new JsonObject() : r.store.get(table, id);
        if (row == null) return null;
        for (String f : fields) if (id == null || r.has(f)) row.addProperty(f, r.s(f));
        String main = "";
        for (java.util.Map.Entry<String, String> f : r.files.entrySet()) {
            row.addProperty(f.getKey(), f.getValue());
            if (main.isEmpty() && !f.getKey().endsWith("_alternate")) main = f.getValue();
        }
        if (imageKey != null && !r.files.containsKey(imageKey) && (!main.isEmpty() || !row.has(imageKey)))
            row.addProperty(imageKey, main);
        if (id == null) r.store.add(table, row);
        else row.addProperty("updated_at", Db.now());
        return row;
    }

    static JsonObject delete(Req r, String table, String what) {
        return r.store.del(table, r.id()) ? StoreServer.ok(what + " deleted", null) : StoreServer.fail(what + " not found", "not_found");
    }
}
