package storebackend;

import com.google.gson.JsonObject;

/**
 * Test data put straight into a running backend replacement, for what no screen of the app
 * creates: the app's own store (MAY20191001) made a wholesaler, users outside it, demo requests;
 * and the stored rows that the tests read back.
 */
public final class Fixture {
    private Fixture() {
    }

    private static Db.Store store(StoreServer server) {
        return server.db.store(Db.DEFAULT_STORE);
    }

    public static void storeProfile(StoreServer server, String field, String value) {
        store(server).profile.addProperty(field, value);
    }

    /**
     * Another store with the profile of the store named by its user name, under a new id, user
     * name, subdomain and this name.
     */
    public static void storeLike(StoreServer server, String userName, String name) {
        JsonObject profile = server.db.store(userName).profile.deepCopy();
        String id = String.valueOf(server.db.stores.size() + 1);
        profile.addProperty("id", id);
        profile.addProperty("user_name", "STORE" + id);
        profile.addProperty("subdomain", "store" + id);
        profile.addProperty("name", name);
        server.db.stores.add(new Db.Store(profile));
    }

    /** A customer with a verified e-mail and mobile, attached to no store; returns the id. */
    public static String user(StoreServer server, String name, String email, String mobile, String role) {
        JsonObject u = server.db.platform.add("users", Db.obj("name", name, "email", email, "mobile", mobile,
                "password", "Secret@123", "role", role, "status", "1", "email_verified", "1", "mobile_verified", "1",
                "image", "", "gst_no", "", "pan_no", "", "city", ""));
        if (!role.equals("Customer")) {
            u.addProperty("admin", store(server).id());
            u.addProperty("type", role);
        }
        return Db.s(u, "id");
    }

    public static JsonObject userById(StoreServer server, String id) {
        return server.db.user(id);
    }

    public static JsonObject userByLogin(StoreServer server, String emailOrMobile) {
        return server.db.userByLogin(emailOrMobile);
    }

    public static JsonObject member(StoreServer server, String userId) {
        return server.accounts.member(store(server), userId);
    }

    public static void demoRequest(StoreServer server, String name, String businessName, String email) {
        server.stores.platform().add("demo_requests", Db.obj("name", name, "business_name", businessName, "business_type", "Retail",
                "email", email, "mobile_number", "9100000000", "whatsapp_number", "9100000000", "city", "Rajkot", "country", "India"));
    }

    /** A payment between the store and the customer, recorded by "vendor" or "customer". */
    public static void payment(StoreServer server, String customerId, String description, String amount, String status, String createdBy) {
        store(server).add("vouchers", Db.obj("retailer_id", customerId, "retailer_name", Db.s(server.db.user(customerId), "name"),
                "description", description, "amount", amount, "status", status, "created_by", createdBy,
                "creator_id", createdBy.equals("vendor") ? "1" : customerId, "image", "", "create_time", Db.now()));
    }

    /** The amount of the order's pending online payment. */
    public static void pendingPayment(StoreServer server, String orderId, String amount) {
        for (JsonObject p : store(server).where("payments", "order_id", orderId))
            if (Db.s(p, "status").equals("pending")) p.addProperty("amount", amount);
    }

    /** The customer leaves the store. */
    public static void detach(StoreServer server, String userId) {
        store(server).t("members").removeIf(m -> Db.s(m, "user_id").equals(userId));
    }

    public static int rows(StoreServer server, String table) {
        return (table.equals("demo_requests") ? server.stores.platform() : store(server)).t(table).size();
    }

    /** The store's last row of the table, null when it has none. */
    public static JsonObject last(StoreServer server, String table) {
        int n = rows(server, table);
        return n == 0 ? null : store(server).t(table).get(n - 1);
    }
}
