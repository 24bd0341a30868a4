/*
 * Stores.java: the stores themselves in the store backend replacement (stubs/backend): the store
 * profile and settings (vendor_detail), the store list and cities the super admin browses, promo
 * images (stories), the greeting banner, promotions and notifications, offers (coupons), demo
 * requests, terms and the data plan.
 */
package storebackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static storebackend.Db.obj;
import static storebackend.Db.s;
import static storebackend.StoreServer.Access.AUTH;
import static storebackend.StoreServer.Access.PUBLIC;
import static storebackend.StoreServer.Access.STAFF;
import static storebackend.StoreServer.Access.USER;
import static storebackend.StoreServer.fail;
import static storebackend.StoreServer.ok;

final class Stores {
    private static final String[] OFFER_FIELDS = {"coupon_code", "description", "customer_type", "coupon_type", "coupon_value",
            "discount_type", "start_date", "end_date", "minimum_amount_of_order", "maximum_discount", "is_active"};
    private static final String[] NOTIFICATION_FIELDS = {"type", "title", "description", "expiry_date", "product_id", "category_id",
            "multiple_product_ids", "send_notification", "is_test"};

    private final StoreServer srv;
    private final Db db;

    Stores(StoreServer srv) {
        this.srv = srv;
        this.db = srv.db;
        srv.route("vendor_detail", PUBLIC, r -> ok("", withRequestStatus(r, profile(r.store), r.store)));
        srv.route("vendor_detail_full", PUBLIC, r -> ok("", withRequestStatus(r, profile(r.store), r.store)));
        srv.route("get_all_vendors", USER, r -> vendors(r, false));
        srv.route("get_all_vendors_open", PUBLIC, r -> vendors(r, false));
        srv.route("user_attached_admin_list", USER, r -> vendors(r, true));
        srv.route("city_list", PUBLIC, this::cities);
        srv.route("find_admin", PUBLIC, this::findAdmin);
        srv.route("get_term_condition", PUBLIC, r -> ok("", Lists.flat(java.util.Collections.singletonList(obj("disclaimer", r.store.setting("term_condition"))), x -> x)));
        srv.route("get_my_data_plan", STAFF, this::dataPlan);
        // promo images (stories) and the greeting banner
        srv.route("add_promo_image", STAFF, r -> r.files.isEmpty() ? fail("No image was sent", "invalid_data")
                : ok("Image added", Lists.save(r, "promo_images", null, "image", "product_id", "category_id")));
        srv.route("update_promo_image/{}", STAFF, r -> {
            JsonObject row = Lists.save(r, "promo_images", r.id(), "image", "product_id", "category_id");
            return row == null ? fail("Image not found", "not_found") : ok("Image updated", row);
        });
        srv.route("delete_promo_image/{}", STAFF, r -> Lists.delete(r, "promo_images", "Image"));
        srv.route("get_promo_image", PUBLIC, this::promoImages);
        srv.route("upload_greetings_image", STAFF, r -> {
            if (r.files.isEmpty()) return fail("No image was sent", "invalid_data");
            r.store.profile.addProperty("promotional_banner", r.file());
            return ok("Greeting uploaded", r.file());
        });
        srv.route("delete_greetings_image", STAFF, r -> {
            r.store.profile.addProperty("promotional_banner", "");
            return ok("Greeting removed", null);
        });
        // promotions and notifications
        srv.route("notification_add", STAFF, r -> ok("Saved", notification(r.store, Lists.save(r, "notifications", null, "notification_image", NOTIFICATION_FIELDS), true)));
        srv.route("notification_update/{}", STAFF, r -> {
            JsonObject row = Lists.save(r, "notifications", r.id(), "notification_image", NOTIFICATION_FIELDS);
            return row == null ? fail("Promotion not found", "not_found") : ok("Updated", notification(r.store, row, true));
        });
        srv.route("notification_delete/{}", STAFF, r -> Lists.delete(r, "notifications", "Promotion"));
        srv.route("get_all_promotions", PUBLIC, this::promotions);
        srv.route("send_general_notification", STAFF, r -> {
            if (r.s("title").isEmpty()) return fail("Title is required", "invalid_data");
            Lists.save(r, "general_notifications", null, "image", "title", "description");
            System.out.println("Notification to the customers of " + s(r.store.profile, "user_name") + ": " + r.s("title"));
            return ok("Notification sent", null);
        });
        // offers (coupons)
        srv.route("add_offer", STAFF, r -> saveOffer(r, null));
        srv.route("update_offer/{}", STAFF, r -> saveOffer(r, r.id()));
        srv.route("delete_offer/{}", STAFF, r -> Lists.delete(r, "coupons", "Offer"));
        srv.route("offer_detail/{}", USER, r -> {
            JsonObject c = r.store.get("coupons", r.id());
            return c == null ? fail("Offer not found", "not_found") : ok("", coupon(c));
        });
        srv.route("update_offer_status/{}", STAFF, r -> {
            JsonObject c = r.store.get("coupons", r.id());
            if (c == null) return fail("Offer not found", "not_found");
            c.addProperty("is_active", r.s("is_active"));
            return ok("Offer updated", null);
        });
        srv.route("get_all_offer_admin", STAFF, r -> offers(r, false));
        srv.route("get_all_offer_user", USER, r -> offers(r, true));
        srv.route("add_offer_for_customer", STAFF, this::addOfferCustomers);
        srv.route("delete_offer_customer/{}/{}", STAFF, this::deleteOfferCustomer);
        // demo requests: leads for the platform, kept by the platform's own store whichever app sends them
        srv.route("demo_request", AUTH, r -> {
            if (r.s("name").isEmpty() || (r.s("email").isEmpty() && r.s("mobile_number").isEmpty()))
                return fail("Name and e-mail or mobile are required", "invalid_data");
            r.store = platform();
            Lists.save(r, "demo_requests", null, null, "name", "business_name", "business_type", "email", "mobile_number",
                    "whatsapp_number", "city", "country", "country_code");
            return ok("Thank you. We will contact you soon.", null);
        });
        srv.route("get_demo_request", STAFF, r -> !isSuperAdmin(r) ? fail("Only the platform can do this.", "not_allowed")
                : ok("", Lists.page(Lists.newestFirst(Lists.search(platform().t("demo_requests"), r.s("search"),
                new String[]{"name", "business_name", "email", "mobile_number", "city"})), r, x -> x)));
        srv.route("delete_demo_request/{}", STAFF, r -> !isSuperAdmin(r) ? fail("Only the platform can do this.", "not_allowed")
                : platform().del("demo_requests", r.id()) ? ok("Request deleted", null) : fail("Request not found", "not_found"));
    }

    /** The platform's own store (admin_type super), which the super admin runs. */
    Db.Store platform() {
        for (Db.Store st : db.stores) if (s(st.profile, "admin_type").equalsIgnoreCase("super")) return st;
        return db.stores.get(0);
    }

    private static boolean isSuperAdmin(Req r) {
        return s(r.user, "role").equalsIgnoreCase("SuperAdmin");
    }

    /** model.StoreProfile, with its stories and promotions. */
    JsonObject profile(Db.Store st) {
        JsonObject o = st.profile.deepCopy();
        o.add("promo_image", Lists.flat(st.t("promo_images"), x -> x));
        JsonArray promos = new JsonArray(), groups = new JsonArray();
        for (JsonObject n : st.t("notifications")) (s(n, "type").equals("2") ? groups : promos).add(notification(st, n, false));
        o.add("promotions", promos);
        o.add("promotion_categories", groups);
        o.addProperty("max_products", (int) Db.d(st.profile, "max_products"));
        return o;
    }

    private JsonObject vendors(Req r, boolean attachedOnly) {
        List<JsonObject> rows = new ArrayList<>();
        String q = r.s("search").toLowerCase();
        for (Db.Store st : db.stores) {
            JsonObject p = st.profile;
            if (s(p, "admin_type").equalsIgnoreCase("super")) continue;
            if (attachedOnly && !superAdmin(r.user) && srv.accounts.member(st, r.userId()) == null && !s(r.user, "admin").equals(st.id())) continue;
            if (!r.s("city").isEmpty() && !city(r.s("city")).equalsIgnoreCase(s(p, "city"))) continue;
            if (!q.isEmpty() && !(s(p, "name") + " " + s(p, "user_name") + " " + s(p, "subdomain") + " " + s(p, "category")).toLowerCase().contains(q))
                continue;
            rows.add(withRequestStatus(r, profile(st), st));
        }
        return ok("", Lists.page(rows, r, x -> x));
    }

    static boolean superAdmin(JsonObject user) {
        return user != null && s(user, "role").equalsIgnoreCase("SuperAdmin");
    }

    /**
     * The caller's standing with the store, as the store picker reads it: the platform's super admin
     * and the store's own staff "1", a customer their request's status, anyone else none (null).
     */
    private JsonObject withRequestStatus(Req r, JsonObject profile, Db.Store st) {
        JsonObject m = r.user == null ? null : srv.accounts.member(st, r.userId());
        if (StoreServer.isStaff(r.user, st)) profile.addProperty("request_status", "1");
        else if (m != null) profile.addProperty("request_status", s(m, "request_status"));
        else profile.remove("request_status");
        return profile;
    }

    /** The stores' cities; city_list numbers them from 1 in this order. */
    private List<String> cityNames() {
        Set<String> names = new LinkedHashSet<>();
        for (Db.Store st : db.stores) if (!s(st.profile, "city").isEmpty() && !s(st.profile, "admin_type").equalsIgnoreCase("super")) names.add(s(st.profile, "city"));
        return new ArrayList<>(names);
    }

    /** A city filter as the app sends it (the id city_list gave it) or as a name. */
    private String city(String idOrName) {
        List<String> names = cityNames();
        try {
            int i = Integer.parseInt(idOrName);
            if (i >= 1 && i <= names.size()) return names.get(i - 1);
        } catch (NumberFormatException ignored) {
        }
        return idOrName;
    }

    private JsonObject cities(Req r) {
        JsonArray out = new JsonArray();
        int i = 0;
        for (String n : cityNames()) out.add(obj("id", String.valueOf(++i), "name", n));
        return ok("", out);
    }

    private JsonObject findAdmin(Req r) {
        String sub = r.s("subdomain").trim();
        for (Db.Store st : db.stores)
            if (!sub.isEmpty() && (sub.equalsIgnoreCase(s(st.profile, "subdomain")) || sub.equalsIgnoreCase(s(st.profile, "user_name"))))
                return ok("Store found", s(st.profile, "user_name"));
        return fail("No store found for " + sub, "not_found");
    }

    private JsonObject dataPlan(Req r) {
        long bytes = 0;
        for (Map.Entry<String, String> e : db.fileStores.entrySet())
            if (e.getValue().equals(r.store.id())) bytes += db.files.get(e.getKey()).length;
        return ok("", obj("mbs", obj("maximum", s(r.store.profile, "max_mbs"), "used", String.format(java.util.Locale.US, "%.2f", bytes / 1048576.0)),
                "products", obj("maximum", s(r.store.profile, "max_products"), "used", String.valueOf(r.store.t("products").size()))));
    }

    private JsonObject promoImages(Req r) {
        Db.Store st = db.store(r.s("admin_id"));
        if (st == null) st = r.store;
        JsonObject res = ok("", obj("data", Lists.flat(st.t("promo_images"), x -> x)));
        res.addProperty("last_page", 1);
        return res;
    }

    // ---- promotions ----

    /** model.Notification: with the product, category and products it points at. */
    JsonObject notification(Db.Store st, JsonObject n, boolean withStore) {
        JsonObject o = n.deepCopy();
        JsonObject p = st.get("products", s(n, "product_id"));
        o.add("product", p == null ? JsonNull.INSTANCE : lightProduct(st, p));
        JsonObject c = st.get("categories", s(n, "category_id"));
        o.add("category", c == null ? JsonNull.INSTANCE : srv.catalog.category(st, c));
        JsonArray all = new JsonArray();
        for (String id : Catalog.ids(s(n, "multiple_product_ids"))) {
            JsonObject x = st.get("products", id);
            if (x != null) all.add(lightProduct(st, x));
        }
        o.add("all_products", all);
        if (withStore) o.add("admin_data", st.profile.deepCopy());
        return o;
    }

    /** A product with its stock rows, for the promotion lists. */
    private JsonObject lightProduct(Db.Store st, JsonObject p) {
        JsonObject o = p.deepCopy();
        for (String k : new String[]{"variants", "group", "tags"}) o.remove(k);
        o.add("stock", Lists.flat(srv.catalog.stockRows(st, s(p, "id")), x -> srv.catalog.stock(st, x)));
        return o;
    }

    private JsonObject promotions(Req r) {
        boolean staff = StoreServer.isStaff(r.user, r.store);
        String today = Db.now().substring(0, 10);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : Lists.newestFirst(Lists.search(r.store.t("notifications"), r.s("search"), new String[]{"title", "description"}, "type", r.s("type")))) {
            String exp = s(n, "expiry_date");
            if (!staff && !exp.isEmpty() && exp.length() >= 10 && exp.substring(0, 10).compareTo(today) < 0) continue;
            rows.add(n);
        }
        JsonElement data = Lists.pageOrFlat(rows, r, n -> notification(r.store, n, false));
        JsonObject res = ok("", data);
        res.addProperty("last_page", data.isJsonObject() ? data.getAsJsonObject().get("last_page").getAsInt() : 1);
        return res;
    }

    // ---- offers ----

    /** model.Coupon, with the customers it is given to. */
    JsonObject coupon(JsonObject c) {
        JsonObject o = c.deepCopy();
        JsonArray customers = new JsonArray();
        for (String id : Catalog.ids(s(c, "customers"))) {
            JsonObject u = db.user(id);
            if (u != null) customers.add(obj("id", id, "name", s(u, "name"), "email", s(u, "email"), "mobile", s(u, "mobile")));
        }
        o.add("customers", customers);
        return o;
    }

    private JsonObject saveOffer(Req r, String id) {
        if (id == null && r.s("coupon_code").isEmpty()) return fail("Coupon code is required", "invalid_data");
        for (JsonObject c : r.store.t("coupons"))
            if (s(c, "coupon_code").equalsIgnoreCase(r.s("coupon_code")) && !s(c, "id").equals(id)) return fail("This coupon code already exists", "duplicate");
        JsonObject c = Lists.save(r, "coupons", id, "image", OFFER_FIELDS);
        if (c == null) return fail("Offer not found", "not_found");
        if (!c.has("customers")) c.addProperty("customers", "[]");
        return ok(id == null ? "Offer added" : "Offer updated", coupon(c));
    }

    private JsonObject offers(Req r, boolean forCaller) {
        List<String> wanted = Catalog.ids(r.s("for_customer"));
        String today = Db.now().substring(0, 10);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : Lists.newestFirst(Lists.search(r.store.t("coupons"), r.s("search"), new String[]{"coupon_code", "description"}))) {
            List<String> given = Catalog.ids(s(c, "customers"));
            boolean forAll = s(c, "customer_type").equalsIgnoreCase("forAllCustomer");
            if (forCaller) {
                if (!"1".equals(s(c, "is_active")) || (!forAll && !given.contains(r.userId()))) continue;
                if (!s(c, "end_date").isEmpty() && s(c, "end_date").length() >= 10 && s(c, "end_date").substring(0, 10).compareTo(today) < 0) continue;
            } else {
                String type = r.s("customer_type");
                if (!type.isEmpty() && !type.equals("null") && !type.equalsIgnoreCase(s(c, "customer_type"))) continue;
                if (!wanted.isEmpty() && !forAll && java.util.Collections.disjoint(wanted, given)) continue;
            }
            rows.add(c);
        }
        return ok("", Lists.page(rows, r, this::coupon));
    }

    private JsonObject addOfferCustomers(Req r) {
        JsonObject c = r.store.get("coupons", r.s("offers_master_id"));
        if (c == null) return fail("Offer not found", "not_found");
        Set<String> ids = new LinkedHashSet<>(Catalog.ids(s(c, "customers")));
        for (String id : Catalog.ids(r.s("customers"))) if (db.user(id) != null) ids.add(id);
        c.addProperty("customers", new com.google.gson.Gson().toJson(ids));
        return ok("Customers added to the offer", null);
    }

    private JsonObject deleteOfferCustomer(Req r) {
        JsonObject c = r.store.get("coupons", r.id(0));
        if (c == null) return fail("Offer not found", "not_found");
        List<String> ids = Catalog.ids(s(c, "customers"));
        if (!ids.remove(r.id(1))) return fail("The customer doesn't have this offer", "not_found");
        c.addProperty("customers", new com.google.gson.Gson().toJson(ids));
        return ok("Customer removed from the offer", null);
    }
}
