/*
 * Catalog.java: the catalog of the store backend replacement (stubs/backend): categories and
 * their groups, fields and options, brands, variants and values, products with their stock rows
 * and images, product search, sort and filter, favourites, recent categories, GST rates and
 * states. Rows are stored as posted; the views shape them the way the app's models read them.
 */
package storebackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static storebackend.Db.d;
import static storebackend.Db.obj;
import static storebackend.Db.s;
import static storebackend.StoreServer.Access.PUBLIC;
import static storebackend.StoreServer.Access.STAFF;
import static storebackend.StoreServer.Access.USER;
import static storebackend.StoreServer.fail;
import static storebackend.StoreServer.ok;

final class Catalog {
    private static final String[] PRODUCT_FIELDS = {"category_id", "name", "hsn_code", "inventory_threshold", "gst_rate",
            "is_gst_included", "brand_id", "variants", "group", "tags", "minimum_qty", "maximum_qty", "status", "price_hide",
            "product_type", "product_label", "description"};
    private static final String[] STOCK_FIELDS = {"qty", "barcode", "alternate_barcode", "price_sale", "price_purchase",
            "price_mrp", "discount", "discount_on_sale", "variant_detail", "minimum_qty", "maximum_qty"};
    /**
     * The numeric columns, kept as a store's database keeps them: an empty number is 0. The
     * quantity limits are left out: empty is no limit there.
     */
    private static final String[] PRODUCT_NUMBERS = {"inventory_threshold", "gst_rate"};
    private static final String[] STOCK_NUMBERS = {"qty", "price_sale", "price_purchase", "price_mrp", "discount"};

    private final Db db;

    Catalog(StoreServer srv) {
        this.db = srv.db;
        // categories
        srv.route("get_subcategories/{}", PUBLIC, this::subcategories);
        srv.route("get_subcategories_open/{}", PUBLIC, this::subcategories);
        srv.route("category_add", STAFF, r -> saveCategory(r, null));
        srv.route("category_update/{}", STAFF, r -> saveCategory(r, r.id()));
        srv.route("category_delete/{}", STAFF, this::deleteCategory);
        srv.route("get_category_detail/{}", PUBLIC, this::categoryDetail);
        srv.route("get_category_detail_open/{}", PUBLIC, this::categoryDetail);
        srv.route("category_filter_add", STAFF, this::addCategoryFilter);
        srv.route("update_category_status/{}", STAFF, r -> setField(r, "categories", "status", r.s("status"), "Category"));
        srv.route("delete_alternate_image/{}", STAFF, r -> setField(r, "categories", "category_image_alternate", "", "Image"));
        srv.route("get_recent_category", USER, this::recentCategories);
        srv.route("add_recent_category/{}", USER, this::addRecentCategory);
        srv.route("top_categories", PUBLIC, r -> topCategories(r, srv));
        srv.route("top_categories_open", PUBLIC, r -> topCategories(r, srv));
        // category groups, fields, options
        srv.route("category_group_add", STAFF, r -> ok("Group added", group(r.store, Lists.save(r, "category_groups", null, "category_group_image", "category_id", "name"))));
        srv.route("category_group_update/{}", STAFF, r -> saved(r, Lists.save(r, "category_groups", r.id(), "category_group_image", "name"), "Group", x -> group(r.store, x)));
        srv.route("category_group_delete/{}", STAFF, r -> Lists.delete(r, "category_groups", "Group"));
        srv.route("get_all_category_groups/{}", STAFF, r -> ok("", Lists.page(Lists.search(r.store.t("category_groups"), r.s("search"), new String[]{"name"}, "category_id", r.id()), r, x -> group(r.store, x))));
        srv.route("category_group_field_add", STAFF, r -> ok("Field added", field(r.store, Lists.save(r, "group_fields", null, "field_image", "category_group_id", "name", "type", "is_required"))));
        srv.route("category_group_field_update/{}", STAFF, r -> saved(r, Lists.save(r, "group_fields", r.id(), "field_image", "name", "type", "is_required"), "Field", x -> field(r.store, x)));
        srv.route("category_group_field_delete/{}", STAFF, r -> Lists.delete(r, "group_fields", "Field"));
        srv.route("get_all_category_group_fields/{}", STAFF, r -> ok("", Lists.page(Lists.search(r.store.t("group_fields"), r.s("search"), new String[]{"name"}, "category_group_id", r.id()), r, x -> field(r.store, x))));
        srv.route("category_group_field_option_add", STAFF, r -> ok("Option added", option(Lists.save(r, "field_options", null, "image", "field_id", "option"))));
        srv.route("category_group_field_option_update/{}", STAFF, r -> saved(r, Lists.save(r, "field_options", r.id(), "image", "option"), "Option", Catalog::option));
        srv.route("category_group_field_option_delete/{}", STAFF, r -> Lists.delete(r, "field_options", "Option"));
        srv.route("get_all_category_group_field_options/{}", STAFF, r -> ok("", Lists.page(Lists.search(r.store.t("field_options"), r.s("search"), new String[]{"option"}, "field_id", r.id()), r, Catalog::option)));
        // brands
        srv.route("add_brand", STAFF, r -> ok("Brand added", Lists.save(r, "brands", null, "brand_image", "brand")));
        srv.route("update_brand/{}", STAFF, r -> saved(r, Lists.save(r, "brands", r.id(), "brand_image", "brand"), "Brand", x -> x));
        srv.route("delete_brand/{}", STAFF, r -> Lists.delete(r, "brands", "Brand"));
        srv.route("get_all_brands", PUBLIC, r -> ok("", Lists.page(Lists.search(r.store.t("brands"), r.s("search"), new String[]{"brand"}), r, x -> x)));
        // variants and values
        srv.route("add_variant", STAFF, r -> ok("Variant added", variant(r.store, Lists.save(r, "variants", null, "variant_image", "name"))));
        srv.route("update_variant/{}", STAFF, r -> saved(r, Lists.save(r, "variants", r.id(), "variant_image", "name"), "Variant", x -> variant(r.store, x)));
        srv.route("delete_variant/{}", STAFF, this::deleteVariant);
        srv.route("get_all_variants", STAFF, r -> ok("", Lists.pageOrFlat(Lists.search(r.store.t("variants"), r.s("search"), new String[]{"name"}), r, x -> variant(r.store, x))));
        srv.route("get_variant/{}", STAFF, this::getVariant);
        srv.route("add_variant_value", STAFF, r -> ok("Value added", value(r.store, Lists.save(r, "variant_values", null, "variant_value_image", "variant_id", "value"))));
        srv.route("update_variant_value/{}", STAFF, r -> saved(r, Lists.save(r, "variant_values", r.id(), "variant_value_image", "value"), "Value", x -> value(r.store, x)));
        srv.route("delete_variant_value/{}", STAFF, r -> r.store.del("variant_values", r.id()) ? ok("Value deleted", new JsonArray()) : fail("Value not found", "not_found"));
        // products
        srv.route("product_add", STAFF, r -> saveProduct(r, null));
        srv.route("product_update/{}", STAFF, r -> saveProduct(r, r.id()));
        srv.route("product_delete/{}", STAFF, this::deleteProduct);
        srv.route("product_detail/{}", PUBLIC, this::productDetail);
        srv.route("product_detail_open/{}", PUBLIC, this::productDetail);
        srv.route("product_detail_based_on_code", PUBLIC, this::productByCode);
        srv.route("product_detail_based_on_code_open", PUBLIC, this::productByCode);
        srv.route("get_product", PUBLIC, r -> products(r, r.s("category_id"), null));
        srv.route("get_product_open", PUBLIC, r -> products(r, r.s("category_id"), null));
        srv.route("get_products", PUBLIC, r -> products(r, "", r.s("id")));
        srv.route("get_products_based_on_promo", PUBLIC, r -> products(r, "", r.s("id")));
        srv.route("copy_product", STAFF, this::copyProduct);
        srv.route("search", PUBLIC, this::search);
        srv.route("favourite", USER, this::favourite);
        srv.route("unfavourite/{}", USER, r -> r.store.t("favourites").removeIf(f -> s(f, "user_id").equals(r.userId()) && s(f, "product_id").equals(r.id()))
                ? ok("Removed from favourites", null) : fail("Not a favourite", "not_found"));
        srv.route("update_product_status/{}", STAFF, r -> setField(r, "products", "status", r.s("status"), "Product"));
        srv.route("update_product_gst_hsn", STAFF, r -> bulkProducts(r, r.has("gst_rate") ? "gst_rate" : "hsn_code"));
        srv.route("update_product_is_gst_included", STAFF, r -> bulkProducts(r, "is_gst_included"));
        srv.route("update_product_stock_discount", STAFF, this::bulkDiscount);
        srv.route("upload_product_image/{}", STAFF, this::uploadImage);
        srv.route("product_images_delete/{}", STAFF, this::deleteImage);
        srv.route("image_priority/{}", STAFF, this::imagePriority);
        // stock
        srv.route("stock_add", STAFF, r -> saveStock(r, null));
        srv.route("stock_update/{}", STAFF, r -> saveStock(r, r.id()));
        srv.route("stock_delete/{}", STAFF, r -> Lists.delete(r, "stock", "Stock"));
        srv.route("stock_priority/{}", STAFF, this::stockPriority);
        // GST rates and states
        srv.route("add_gst", STAFF, r -> ok("GST rate added", Lists.save(r, "gst", null, "image", "name")));
        srv.route("update_gst/{}", STAFF, r -> saved(r, Lists.save(r, "gst", r.id(), "image", "name"), "GST rate", x -> x));
        srv.route("delete_gst/{}", STAFF, r -> Lists.delete(r, "gst", "GST rate"));
        srv.route("list_gst", PUBLIC, r -> ok("", Lists.pageOrFlat(Lists.search(r.store.t("gst"), r.s("search"), new String[]{"name"}), r, x -> x)));
        srv.route("state_data", PUBLIC, r -> ok("", Lists.page(Lists.search(r.store.t("states"), r.s("search"), new String[]{"state", "code"}), r, x -> x)));
        srv.route("state_delete/{}", STAFF, r -> Lists.delete(r, "states", "State"));
    }

    private static JsonObject saved(Req r, JsonObject row, String what, java.util.function.Function<JsonObject, JsonObject> view) {
        return row == null ? fail(what + " not found", "not_found") : ok(what + " updated", view.apply(row));
    }

    private static JsonObject setField(Req r, String table, String field, String value, String what) {
        JsonObject row = r.store.get(table, r.id());
        if (row == null) return fail(what + " not found", "not_found");
        row.addProperty(field, value);
        return ok(what + " updated", null);
    }

    /** Ids from a JSON list of ids or of {"id":..} objects, or from a comma-separated text. */
    static List<String> ids(String text) {
        List<String> out = new ArrayList<>();
        JsonElement e = Db.json(text);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray())
                out.add(x.isJsonObject() ? s(x.getAsJsonObject(), x.getAsJsonObject().has("id") ? "id" : "variant_id") : x.getAsString());
        } else if (text != null) {
            for (String t : text.split(",")) if (!t.trim().isEmpty()) out.add(t.trim().replaceAll("[\\[\\]\"]", ""));
        }
        return out;
    }

    // ---- categories ----

    /** model.Category2 */
    JsonObject category(Db.Store st, JsonObject c) {
        if (c == null) return null;
        JsonObject o = c.deepCopy();
        o.remove("fields");
        o.remove("variants");
        String id = s(c, "id");
        o.addProperty("products", st.where("products", "category_id", id).size());
        int subs = st.where("categories", "parent_id", id).size();
        o.addProperty("subcategories", subs);
        o.addProperty("subcategories_count", subs);
        JsonArray groups = new JsonArray();
        for (JsonObject g : st.where("category_groups", "category_id", id)) groups.add(group(st, g));
        o.add("group", groups);
        o.add("filters", filters(st, c));
        Set<String> tags = new LinkedHashSet<>();
        for (JsonObject p : st.where("products", "category_id", id))
            for (JsonElement t : Db.jsonArray(s(p, "tags"))) tags.add(tagName(t));
        JsonArray ta = new JsonArray();
        for (String t : tags) ta.add(obj("id", "", "tag", t));
        o.add("tags", ta);
        return o;
    }

    private static String tagName(JsonElement t) {
        if (!t.isJsonObject()) return t.getAsString();
        JsonObject o = t.getAsJsonObject();
        return o.has("name") ? s(o, "name") : s(o, "tag");
    }

    /** model.VariantFilter list from the fields and variants chosen by category_filter_add. */
    private JsonArray filters(Db.Store st, JsonObject c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Db.jsonArray(s(c, "fields"))) {
            JsonObject f = e.getAsJsonObject();
            JsonArray values = new JsonArray();
            for (JsonObject op : st.where("field_options", "field_id", s(f, "id")))
                values.add(obj("id", s(op, "id"), "value_id", s(op, "id"), "value", s(op, "option"), "name", s(op, "option")));
            // A text, numeric or date group has no options: its one entry holds what is typed.
            if (s(f, "type").matches("(?i)text|numeric|date")) values.add(obj("id", "", "value_id", "", "value", "", "from_value", "", "to_value", "", "name", s(f, "name")));
            JsonObject row = st.get("group_fields", s(f, "id"));
            out.add(obj("field_id", s(f, "id"), "variant_id", "", "field_name", row == null ? s(f, "name") : s(row, "name"), "field_type", s(f, "type"),
                    "filter_name", s(f, "name"), "filter_type", s(f, "type"), "value", values));
        }
        for (JsonElement e : Db.jsonArray(s(c, "variants"))) {
            JsonObject v = e.getAsJsonObject();
            JsonArray values = new JsonArray();
            for (JsonObject val : st.where("variant_values", "variant_id", s(v, "id")))
                values.add(obj("id", s(val, "id"), "value_id", s(val, "id"), "value", s(val, "value"), "name", s(val, "value")));
            out.add(obj("field_id", "", "variant_id", s(v, "id"), "field_name", s(v, "name"), "field_type", "multiple",
                    "filter_name", s(v, "name"), "filter_type", "multiple", "value", values));
        }
        return out;
    }

    private List<JsonObject> visibleChildren(Req r, String parentId) {
        boolean staff = StoreServer.isStaff(r.user, r.store);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : r.store.where("categories", "parent_id", parentId.isEmpty() ? "0" : parentId))
            if (staff || !"0".equals(s(c, "status"))) out.add(c);
        out.sort(Comparator.comparingDouble((JsonObject c) -> s(c, "priority").isEmpty() ? 1e9 : d(c, "priority")).thenComparingDouble(c -> d(c, "id")));
        return out;
    }

    private JsonObject subcategories(Req r) {
        return ok("", Lists.page(visibleChildren(r, r.id()), r, c -> category(r.store, c)));
    }

    private JsonObject topCategories(Req r, StoreServer srv) {
        JsonObject page = Lists.page(visibleChildren(r, "0"), r, c -> category(r.store, c));
        page.add("story", Lists.flat(r.store.t("promo_images"), x -> x));
        page.add("admin", srv.stores.profile(r.store));
        return ok("", page);
    }

    private JsonObject categoryDetail(Req r) {
        JsonObject c = r.store.get("categories", r.id());
        return c == null ? fail("Category not found", "not_found") : ok("", category(r.store, c));
    }

    private JsonObject saveCategory(Req r, String id) {
        if (id == null && r.s("name").isEmpty()) return fail("Name is required", "invalid_data");
        JsonObject c = Lists.save(r, "categories", id, "category_image", "parent_id", "name", "description", "priority", "is_list");
        if (c == null) return fail("Category not found", "not_found");
        if (s(c, "parent_id").isEmpty()) c.addProperty("parent_id", "0");
        if (!c.has("status")) c.addProperty("status", "1");
        if (!c.has("category_image_alternate")) c.addProperty("category_image_alternate", "");
        return ok(id == null ? "Category added" : "Category updated", category(r.store, c));
    }

    private JsonObject deleteCategory(Req r) {
        if (r.store.get("categories", r.id()) == null) return fail("Category not found", "not_found");
        if (!r.store.where("categories", "parent_id", r.id()).isEmpty() || !r.store.where("products", "category_id", r.id()).isEmpty())
            return fail("Delete its subcategories and products first", "not_empty");
        r.store.del("categories", r.id());
        return ok("Category deleted", null);
    }

    private JsonObject addCategoryFilter(Req r) {
        JsonObject c = r.store.get("categories", r.s("category_id"));
        if (c == null) return fail("Category not found", "not_found");
        c.add("fields", Db.jsonArray(r.s("fields")));
        c.add("variants", Db.jsonArray(r.s("variants")));
        return ok("Filters saved", null);
    }

    private JsonObject addRecentCategory(Req r) {
        if (r.store.get("categories", r.id()) == null) return fail("Category not found", "not_found");
        r.store.t("recent").removeIf(x -> s(x, "user_id").equals(r.userId()) && s(x, "category_id").equals(r.id()));
        r.store.add("recent", obj("user_id", r.userId(), "category_id", r.id()));
        return ok("Saved", null);
    }

    /** model.CategoryTree list: the caller's recent categories, newest first, with their products. */
    private JsonObject recentCategories(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject x : Lists.newestFirst(r.store.where("recent", "user_id", r.userId()))) {
            JsonObject c = r.store.get("categories", s(x, "category_id"));
            if (c == null) continue;
            JsonObject t = category(r.store, c);
            JsonArray subs = new JsonArray();
            for (JsonObject sc : visibleChildren(r, s(c, "id"))) subs.add(category(r.store, sc));
            t.add("subcategories", subs);
            JsonArray prods = new JsonArray();
            for (JsonObject p : r.store.where("products", "category_id", s(c, "id")))
                if (visible(r, p)) prods.add(product(r, p, null));
            t.add("products", prods);
            out.add(t);
        }
        return ok("", out);
    }

    // ---- groups, fields, options, variants ----

    /** model.CategoryGroup */
    JsonObject group(Db.Store st, JsonObject g) {
        JsonObject o = g.deepCopy();
        JsonArray fields = new JsonArray();
        for (JsonObject f : st.where("group_fields", "category_group_id", s(g, "id"))) fields.add(field(st, f));
        o.add("fields", fields);
        return o;
    }

    /** model.ProductFilter */
    JsonObject field(Db.Store st, JsonObject f) {
        JsonObject o = f.deepCopy();
        JsonObject g = st.get("category_groups", s(f, "category_group_id"));
        o.addProperty("field_id", s(f, "id"));
        o.addProperty("category_id", s(g, "category_id"));
        o.addProperty("filter_name", s(f, "name"));
        // The kind of filter a field offers until the admin picks one: choices filter by several values.
        o.addProperty("filter_type", s(f, "type").matches("(?i)single|multi") ? "multiple" : s(f, "type"));
        o.add("group_field_options", Lists.flat(st.where("field_options", "field_id", s(f, "id")), Catalog::option));
        o.add("value", new JsonArray());
        return o;
    }

    /** model.FilterOption */
    static JsonObject option(JsonObject op) {
        JsonObject o = op.deepCopy();
        o.addProperty("value", s(op, "option"));
        return o;
    }

    /** model.Variant, with its values. */
    JsonObject variant(Db.Store st, JsonObject v) {
        if (v == null) return null;
        JsonObject o = v.deepCopy();
        o.add("value", Lists.flat(st.where("variant_values", "variant_id", s(v, "id")), x -> value(st, x)));
        return o;
    }

    /** model.VariantValue */
    JsonObject value(Db.Store st, JsonObject val) {
        JsonObject o = val.deepCopy();
        o.addProperty("variant_name", s(st.get("variants", s(val, "variant_id")), "name"));
        return o;
    }

    private JsonObject getVariant(Req r) {
        JsonObject v = r.store.get("variants", r.id());
        if (v == null) return fail("Variant not found", "not_found");
        JsonObject o = v.deepCopy();
        o.add("values", Lists.page(Lists.search(r.store.where("variant_values", "variant_id", r.id()), r.s("search"), new String[]{"value"}), r, x -> value(r.store, x)));
        return ok("", o);
    }

    private JsonObject deleteVariant(Req r) {
        if (!r.store.del("variants", r.id())) return fail("Variant not found", "not_found");
        r.store.t("variant_values").removeIf(x -> s(x, "variant_id").equals(r.id()));
        return ok("Variant deleted", new JsonArray());
    }

    // ---- products ----

    /** model.ProductVariant: a stock row with its variant values. */
    JsonObject stock(Db.Store st, JsonObject row) {
        JsonObject o = row.deepCopy();
        JsonArray sel = new JsonArray();
        List<String> names = new ArrayList<>();
        for (JsonElement e : Db.jsonArray(s(row, "variant_detail"))) {
            if (!e.isJsonObject()) continue;
            JsonObject vd = e.getAsJsonObject();
            JsonObject val = st.get("variant_values", s(vd, "variant_value_id"));
            sel.add(obj("id", s(vd, "variant_value_id"), "variant_id", s(vd, "variant_id"),
                    "variant_name", s(st.get("variants", s(vd, "variant_id")), "name"), "value_id", s(vd, "variant_value_id"), "value", s(val, "value")));
            names.add(s(val, "value"));
        }
        o.remove("variant_detail");
        o.add("stock_variant", sel);
        o.addProperty("color_name", String.join(" / ", names));
        return o;
    }

    /** The SKU the app's variant sheet looks a stock row up by: "P" + product id, then "-" + value id per variant, by variant id. */
    static String sku(String productId, JsonObject row) {
        List<JsonObject> values = new ArrayList<>();
        for (JsonElement e : Db.jsonArray(s(row, "variant_detail"))) if (e.isJsonObject()) values.add(e.getAsJsonObject());
        values.sort(Comparator.comparingDouble(x -> d(x, "variant_id")));
        StringBuilder b = new StringBuilder("P" + productId);
        for (JsonObject v : values) b.append('-').append(s(v, "variant_value_id"));
        return b.toString();
    }

    List<JsonObject> stockRows(Db.Store st, String productId) {
        List<JsonObject> rows = st.where("stock", "product_id", productId);
        rows.sort(Comparator.comparingInt((JsonObject x) -> "1".equals(s(x, "priority")) ? 0 : 1).thenComparingDouble(x -> d(x, "id"))); // "1" is shown first
        return rows;
    }

    /** model.Product, seen by the caller (favourite flag); matched = the stock row a code named. */
    JsonObject product(Req r, JsonObject p, JsonObject matched) {
        Db.Store st = r.store;
        JsonObject o = p.deepCopy();
        String id = s(p, "id");
        JsonObject brand = st.get("brands", s(p, "brand_id"));
        o.add("brand", brand == null ? JsonNull.INSTANCE : brand);
        o.addProperty("category_name", s(st.get("categories", s(p, "category_id")), "name"));
        List<JsonObject> rows = stockRows(st, id);
        o.add("stock", Lists.flat(rows, x -> stock(st, x)));
        JsonObject first = rows.isEmpty() ? null : rows.get(0);
        o.addProperty("price", d(first, "price_sale"));
        o.addProperty("price_mrp", d(first, "price_mrp"));
        o.addProperty("price_purchase", d(first, "price_purchase"));
        double qty = 0;
        for (JsonObject x : rows) qty += d(x, "qty");
        o.addProperty("qty", (int) qty);
        if (first != null) o.add("stock_ui", obj("id", s(first, "id"), "barcode", s(first, "barcode"), "discount", s(first, "discount"),
                "variants", "", "price_mrp", s(first, "price_mrp"), "price_sale", s(first, "price_sale")));
        if (matched != null) o.add("stock_current", stock(st, matched));
        List<JsonObject> images = st.where("product_images", "product_id", id);
        images.sort(Comparator.comparingDouble((JsonObject x) -> -d(x, "priority"))); // "1" is shown first
        o.add("images", Lists.flat(images, x -> x));
        JsonArray variants = new JsonArray();
        for (String vid : ids(s(p, "variants"))) {
            JsonObject v = variant(st, st.get("variants", vid));
            if (v != null) variants.add(v);
        }
        o.add("variants", variants);
        JsonArray groups = new JsonArray();
        for (JsonElement e : Db.jsonArray(s(p, "group"))) {
            if (!e.isJsonObject()) continue;
            JsonObject g = e.getAsJsonObject();
            JsonArray fields = new JsonArray();
            for (JsonElement fe : g.has("fields") ? g.getAsJsonArray("fields") : new JsonArray()) {
                JsonObject f = fe.getAsJsonObject();
                JsonObject def = st.get("group_fields", s(f, "id"));
                fields.add(obj("id", s(f, "id"), "field_id", s(f, "id"), "name", s(f, "name"), "type", s(def, "type"),
                        "is_required", s(def, "is_required"), "filter_name", s(f, "name"), "filter_type", s(def, "type"),
                        "value", f.has("values") ? f.get("values") : new JsonArray(), "group_field_options", new JsonArray()));
            }
            groups.add(obj("id", s(g, "id"), "name", s(st.get("category_groups", s(g, "id")), "name"), "fields", fields));
        }
        o.add("group", groups);
        JsonArray tags = new JsonArray();
        for (JsonElement t : Db.jsonArray(s(p, "tags"))) tags.add(obj("id", "", "tag", tagName(t)));
        o.add("tags", tags);
        boolean fav = false;
        for (JsonObject f : st.where("favourites", "product_id", id)) fav |= s(f, "user_id").equals(r.userId());
        o.addProperty("is_favourite", fav ? "1" : "0");
        o.addProperty("is_new", "0");
        return o;
    }

    boolean visible(Req r, JsonObject p) {
        return !"0".equals(s(p, "status")) || StoreServer.isStaff(r.user, r.store);
    }

    private JsonObject productDetail(Req r) {
        JsonObject p = r.store.get("products", r.id());
        return p == null || !visible(r, p) ? fail("Product not found", "not_found") : ok("", product(r, p, null));
    }

    private JsonObject productByCode(Req r) {
        String code = r.s("code");
        for (JsonObject row : r.store.t("stock")) {
            if (code.isEmpty() || !(code.equalsIgnoreCase(s(row, "barcode")) || code.equalsIgnoreCase(s(row, "alternate_barcode")) || code.equalsIgnoreCase(s(row, "sku"))))
                continue;
            JsonObject p = r.store.get("products", s(row, "product_id"));
            if (p != null && visible(r, p)) return ok("", product(r, p, row));
        }
        return fail("No product with code " + code, "not_found");
    }

    private JsonObject saveProduct(Req r, String id) {
        if (id == null && r.s("name").isEmpty()) return fail("Name is required", "invalid_data");
        if (r.has("minimum_quantity")) r.p.put("minimum_qty", r.s("minimum_quantity"));
        if (r.has("maximum_quantity")) r.p.put("maximum_qty", r.s("maximum_quantity"));
        JsonObject p = Lists.save(r, "products", id, "product_image", PRODUCT_FIELDS);
        if (p == null) return fail("Product not found", "not_found");
        numbers(p, PRODUCT_NUMBERS);
        if (s(p, "status").isEmpty()) p.addProperty("status", "1");
        if (!r.file().isEmpty()) r.store.add("product_images", obj("product_id", s(p, "id"), "product_image", r.file(), "priority", "", "color_name", ""));
        return ok(id == null ? "Product added" : "Product updated", product(r, p, null));
    }

    private JsonObject deleteProduct(Req r) {
        if (!r.store.del("products", r.id())) return fail("Product not found", "not_found");
        for (String t : new String[]{"stock", "product_images", "favourites"}) r.store.t(t).removeIf(x -> s(x, "product_id").equals(r.id()));
        return ok("Product deleted", null);
    }

    private JsonObject copyProduct(Req r) {
        JsonObject src = r.store.get("products", r.s("id"));
        if (src == null) return fail("Product not found", "not_found");
        JsonObject p = src.deepCopy();
        p.remove("id");
        p.remove("created_at");
        if (!r.s("name").isEmpty()) p.addProperty("name", r.s("name"));
        r.store.add("products", p);
        for (JsonObject row : stockRows(r.store, s(src, "id"))) {
            JsonObject c = row.deepCopy();
            c.addProperty("product_id", s(p, "id"));
            r.store.add("stock", c);
            c.addProperty("sku", sku(s(p, "id"), c));
        }
        for (JsonObject img : r.store.where("product_images", "product_id", s(src, "id"))) {
            JsonObject c = img.deepCopy();
            c.addProperty("product_id", s(p, "id"));
            r.store.add("product_images", c);
        }
        return ok("Product copied", product(r, p, null));
    }

    private JsonObject saveStock(Req r, String id) {
        JsonObject existing = id == null ? null : r.store.get("stock", id);
        if (id != null && existing == null) return fail("Stock not found", "not_found");
        String productId = id == null ? r.s("product_id") : s(existing, "product_id");
        JsonObject p = r.store.get("products", productId);
        if (p == null) return fail("Product not found", "not_found");
        JsonObject row = Lists.save(r, "stock", id, null, STOCK_FIELDS);
        numbers(row, STOCK_NUMBERS);
        row.addProperty("product_id", productId);
        row.addProperty("sku", sku(productId, row));
        if (!row.has("priority")) row.addProperty("priority", "");
        return ok(id == null ? "Stock added" : "Stock updated", product(r, p, row));
    }

    private static void numbers(JsonObject row, String[] fields) {
        for (String f : fields) if (d(row, f) == 0) row.addProperty(f, "0");
    }

    /** Priority "1" shows the stock line first, so the product's other lines lose it ("0"). */
    private JsonObject stockPriority(Req r) {
        JsonObject row = r.store.get("stock", r.id());
        if (row == null) return fail("Stock not found", "not_found");
        if ("1".equals(r.s("priority")))
            for (JsonObject o : r.store.where("stock", "product_id", s(row, "product_id"))) o.addProperty("priority", "0");
        row.addProperty("priority", r.s("priority"));
        return ok("Stock updated", null);
    }

    private JsonObject bulkProducts(Req r, String field) {
        int n = 0;
        for (JsonObject p : r.store.where("products", "category_id", r.s("category_id"))) {
            p.addProperty(field, r.s(field));
            n++;
        }
        return ok(n + " products updated", null);
    }

    private JsonObject bulkDiscount(Req r) {
        String field = r.has("discount") ? "discount" : "discount_on_sale";
        int n = 0;
        for (JsonObject p : r.store.where("products", "category_id", r.s("category_id")))
            for (JsonObject row : r.store.where("stock", "product_id", s(p, "id"))) {
                row.addProperty(field, r.s(field));
                n++;
            }
        return ok(n + " stock rows updated", null);
    }

    private JsonObject uploadImage(Req r) {
        JsonObject p = r.store.get("products", r.id());
        if (p == null) return fail("Product not found", "not_found");
        if (r.files.isEmpty()) return fail("No image was sent", "invalid_data");
        for (String url : r.files.values())
            r.store.add("product_images", obj("product_id", r.id(), "product_image", url, "priority", "", "color_name", ""));
        if (s(p, "product_image").isEmpty()) p.addProperty("product_image", r.file());
        return ok("Image uploaded", null);
    }

    /** Priority "1" shows the image first, so the product's other images lose it ("0"). */
    private JsonObject imagePriority(Req r) {
        JsonObject img = r.store.get("product_images", r.id());
        if (img == null) return fail("Image not found", "not_found");
        if ("1".equals(r.s("priority")))
            for (JsonObject o : r.store.where("product_images", "product_id", s(img, "product_id"))) o.addProperty("priority", "0");
        img.addProperty("priority", r.s("priority"));
        return ok("Image updated", null);
    }

    private JsonObject deleteImage(Req r) {
        JsonObject img = r.store.get("product_images", r.id());
        if (img == null) return fail("Image not found", "not_found");
        r.store.del("product_images", r.id());
        JsonObject p = r.store.get("products", s(img, "product_id"));
        if (p != null && s(p, "product_image").equals(s(img, "product_image"))) {
            List<JsonObject> left = r.store.where("product_images", "product_id", s(p, "id"));
            p.addProperty("product_image", left.isEmpty() ? "" : s(left.get(0), "product_image"));
        }
        return ok("Image deleted", null);
    }

    private JsonObject favourite(Req r) {
        if (r.store.get("products", r.s("product_id")) == null) return fail("Product not found", "not_found");
        r.store.t("favourites").removeIf(f -> s(f, "user_id").equals(r.userId()) && s(f, "product_id").equals(r.s("product_id")));
        r.store.add("favourites", obj("user_id", r.userId(), "product_id", r.s("product_id")));
        return ok("Added to favourites", null);
    }

    /** The category and all below it. */
    private Set<String> subtree(Db.Store st, String id) {
        Set<String> out = new LinkedHashSet<>();
        out.add(id);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (JsonObject c : st.t("categories"))
                if (out.contains(s(c, "parent_id")) && out.add(s(c, "id"))) grew = true;
        }
        return out;
    }

    /** get_product(_open), get_products, get_products_based_on_promo: search, filter, sort and page. */
    private JsonObject products(Req r, String categoryId, String promoId) {
        Db.Store st = r.store;
        Set<String> only = null;
        if (promoId != null && !promoId.isEmpty()) {
            JsonObject promo = st.get("notifications", promoId);
            if (promo == null) return fail("Promotion not found", "not_found");
            only = new LinkedHashSet<>(ids(s(promo, "multiple_product_ids")));
            if (!s(promo, "product_id").isEmpty()) only.add(s(promo, "product_id"));
            if (!s(promo, "category_id").isEmpty())
                for (String c : subtree(st, s(promo, "category_id")))
                    for (JsonObject p : st.where("products", "category_id", c)) only.add(s(p, "id"));
        }
        Set<String> cats = categoryId.isEmpty() ? null : subtree(st, categoryId);
        Set<String> favs = new LinkedHashSet<>();
        for (JsonObject f : st.where("favourites", "user_id", r.userId())) favs.add(s(f, "product_id"));
        Set<String> recent = new LinkedHashSet<>();
        for (JsonObject x : st.where("recent", "user_id", r.userId())) recent.add(s(x, "category_id"));
        Set<String> brandIds = new LinkedHashSet<>(ids(r.s("brand")));
        String q = r.s("search").toLowerCase();
        double from = d(r.s("from")), to = d(r.s("to"));
        JsonArray filters = Db.jsonArray(r.s("filters"));
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> beforeBrand = new ArrayList<>();
        for (JsonObject p : st.t("products")) {
            String id = s(p, "id");
            if (!visible(r, p) || (only != null && !only.contains(id)) || (cats != null && !cats.contains(s(p, "category_id")))) continue;
            if ("1".equals(r.s("favourite")) && !favs.contains(id)) continue;
            if ("1".equals(r.s("is_recent")) && !recent.contains(s(p, "category_id"))) continue;
            if (!q.isEmpty() && !(s(p, "name") + " " + s(p, "hsn_code") + " " + s(p, "product_label") + " " + s(p, "tags") + " "
                    + s(st.get("brands", s(p, "brand_id")), "brand")).toLowerCase().contains(q)) continue;
            List<JsonObject> sr = stockRows(st, id);
            double price = d(sr.isEmpty() ? null : sr.get(0), "price_sale");
            if ((from > 0 && price < from) || (to > 0 && price > to)) continue;
            if (!matchesFilters(st, p, filters)) continue;
            beforeBrand.add(p);
            if (!brandIds.isEmpty() && !brandIds.contains(s(p, "brand_id"))) continue;
            rows.add(p);
        }
        String sortBy = r.s("sort_by");
        boolean desc = !"0".equals(r.s("order_by"));
        Comparator<JsonObject> cmp = Comparator.comparingDouble(p -> {
            List<JsonObject> sr = stockRows(st, s(p, "id"));
            JsonObject first = sr.isEmpty() ? null : sr.get(0);
            return sortBy.equals("price") ? d(first, "price_sale") : sortBy.equals("discount") ? d(first, "discount") : d(p, "id");
        });
        rows.sort(desc ? cmp.reversed() : cmp);
        JsonObject page = Lists.page(rows, r, p -> product(r, p, null));
        Set<String> brandSeen = new LinkedHashSet<>();
        JsonArray brands = new JsonArray();
        Set<String> tagSeen = new LinkedHashSet<>();
        for (JsonObject p : beforeBrand) {
            JsonObject b = st.get("brands", s(p, "brand_id"));
            if (b != null && brandSeen.add(s(b, "id"))) brands.add(b);
            for (JsonElement t : Db.jsonArray(s(p, "tags"))) tagSeen.add(tagName(t));
        }
        page.add("all_brands", brands);
        JsonArray tags = new JsonArray();
        for (String t : tagSeen) tags.add(obj("id", "", "tag", t));
        page.add("tags", tags);
        return ok("", page);
    }

    /** Every filter the app sent must match: a variant value in some stock row, or a group field value. */
    private boolean matchesFilters(Db.Store st, JsonObject p, JsonArray filters) {
        for (JsonElement e : filters) {
            if (!e.isJsonObject()) continue;
            JsonObject f = e.getAsJsonObject();
            List<String> wanted = ids(s(f, "field_value_id"));
            if (!s(f, "variant_id").isEmpty()) {
                boolean hit = false;
                for (JsonObject row : st.where("stock", "product_id", s(p, "id")))
                    for (JsonElement vd : Db.jsonArray(s(row, "variant_detail")))
                        hit |= vd.isJsonObject() && wanted.contains(s(vd.getAsJsonObject(), "variant_value_id"));
                if (!hit) return false;
                continue;
            }
            List<String> values = new ArrayList<>();
            for (JsonElement g : Db.jsonArray(s(p, "group")))
                if (g.isJsonObject() && g.getAsJsonObject().has("fields"))
                    for (JsonElement fe : g.getAsJsonObject().getAsJsonArray("fields"))
                        if (s(fe.getAsJsonObject(), "id").equals(s(f, "field_id")) && fe.getAsJsonObject().has("values"))
                            for (JsonElement v : fe.getAsJsonObject().getAsJsonArray("values"))
                                values.add(v.isJsonObject() ? s(v.getAsJsonObject(), "value") : v.getAsString());
            boolean hit = false;
            String type = s(f, "field_type");
            for (String v : values) {
                if (type.equalsIgnoreCase("multiple")) {
                    for (String optId : wanted) hit |= v.equalsIgnoreCase(s(st.get("field_options", optId), "option"));
                } else if (type.equalsIgnoreCase("numeric") || type.equalsIgnoreCase("date")) {
                    String lo = s(f, "field_value_from"), hi = s(f, "field_value_to");
                    boolean num = type.equalsIgnoreCase("numeric");
                    hit |= (lo.isEmpty() || (num ? d(v) >= d(lo) : Orders.day(v).compareTo(Orders.day(lo)) >= 0)) && (hi.isEmpty() || (num ? d(v) <= d(hi) : Orders.day(v).compareTo(Orders.day(hi)) <= 0));
                } else {
                    hit |= v.toLowerCase().contains(s(f, "field_value").toLowerCase());
                }
            }
            if (!hit) return false;
        }
        return true;
    }

    /** model.CategoryInfo list: categories and (with is_product "1") products whose name matches. */
    private JsonObject search(Req r) {
        String q = r.s("search").toLowerCase();
        JsonArray out = new JsonArray();
        boolean staff = StoreServer.isStaff(r.user, r.store);
        for (JsonObject c : r.store.t("categories")) {
            if (!s(c, "name").toLowerCase().contains(q) || (!staff && "0".equals(s(c, "status")))) continue;
            JsonObject parent = r.store.get("categories", s(c, "parent_id"));
            out.add(obj("id", s(c, "id"), "name", s(c, "name"), "type", "category", "parent_id", s(c, "parent_id"),
                    "parent_name", s(parent, "name"), "image", s(c, "category_image"),
                    "subcategories_count", r.store.where("categories", "parent_id", s(c, "id")).size()));
        }
        if ("1".equals(r.s("is_product")))
            for (JsonObject p : r.store.t("products")) {
                if (!s(p, "name").toLowerCase().contains(q) || !visible(r, p)) continue;
                JsonObject c = r.store.get("categories", s(p, "category_id"));
                out.add(obj("id", s(p, "id"), "name", s(p, "name"), "type", "product", "parent_id", s(p, "category_id"),
                        "parent_name", s(c, "name"), "image", s(p, "product_image"), "subcategories_count", 0));
            }
        return ok("", out);
    }
}
