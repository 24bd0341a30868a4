/*
 * Accounts.java: accounts in the store backend replacement (stubs/backend): sign-in, sign-up,
 * OTP verification (codes printed on the console), passwords, device status checks, customers
 * attached to a store, sub-owners (staff) and addresses. Users are platform-wide; a customer's
 * link to a store is a row of that store's "members" table.
 */
package storebackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static storebackend.Db.obj;
import static storebackend.Db.s;
import static storebackend.StoreServer.Access.AUTH;
import static storebackend.StoreServer.Access.PUBLIC;
import static storebackend.StoreServer.Access.STAFF;
import static storebackend.StoreServer.Access.USER;
import static storebackend.StoreServer.fail;
import static storebackend.StoreServer.ok;

final class Accounts {
    private final StoreServer srv;
    private final Db db;

    Accounts(StoreServer srv) {
        this.srv = srv;
        this.db = srv.db;
        srv.route("signin", AUTH, this::signin);
        srv.route("signup", AUTH, this::signup);
        srv.route("verify", AUTH, this::verify);
        srv.route("verify_user_email", AUTH, this::verify);
        srv.route("verify_user_mobile", AUTH, this::verify);
        srv.route("resend_otp", AUTH, this::resendOtp);
        srv.route("resend_otp_sms", AUTH, this::resendOtp);
        srv.route("send_mail", AUTH, r -> sendTo(r.s("email")));
        srv.route("send_sms", AUTH, r -> sendTo(r.s("mobile")));
        srv.route("forgot_password", AUTH, this::forgotPassword);
        srv.route("reset_password", AUTH, this::resetPassword);
        srv.route("check_user", AUTH, r -> db.userByLogin(r.s("data")) != null
                ? ok("User found", r.s("data")) : fail("No account with " + r.s("data"), "user_not_found"));
        srv.route("check_user_existence", PUBLIC, this::checkUserExistence);
        srv.route("change_password", USER, this::changePassword);
        srv.route("sign_out", USER, this::signOut);
        srv.route("check_admin_status", STAFF, this::staffStatus);
        srv.route("check_subowner_status", STAFF, this::staffStatus);
        srv.route("check_superadmin_status", USER, this::staffStatus);
        srv.route("check_customer_status", USER, this::customerStatus);
        srv.route("get_auth_user", USER, r -> ok("", customer(r.user, r.store)));
        srv.route("attach_user", USER, this::attachUser);
        srv.route("update_profile", USER, this::updateProfile);
        srv.route("customer_add", STAFF, this::customerAdd);
        srv.route("get_customer", STAFF, this::getCustomers);
        srv.route("update_customer_status", STAFF, r -> member(r.store, r.s("customer_id")) == null ? setStaffStatus(r)
                : setMember(r, r.s("customer_id"), "status", r.s("status")));
        srv.route("update_request_status", STAFF, r -> setMember(r, r.s("customer_id"), "request_status", r.s("request_status")));
        srv.route("vendor/delete_retailer/{}", STAFF, r -> r.store.t("members").removeIf(m -> s(m, "user_id").equals(r.id()))
                ? ok("Customer removed", null) : fail("Customer not found", "not_found"));
        srv.route("subowner_add", STAFF, r -> saveSubowner(r, null));
        srv.route("subowner_update/{}", STAFF, r -> saveSubowner(r, r.id()));
        srv.route("get_subowner", STAFF, this::getSubowners);
        srv.route("subowner_delete/{}", STAFF, this::deleteSubowner);
        srv.route("add_address", USER, r -> saveAddress(r, null));
        srv.route("update_address/{}", USER, r -> saveAddress(r, r.id()));
        srv.route("delete_address/{}", USER, this::deleteAddress);
    }

    // ---- views ----

    static boolean isCustomer(JsonObject u) {
        return s(u, "role").equalsIgnoreCase("Customer");
    }

    JsonObject member(Db.Store st, String userId) {
        List<JsonObject> m = st.where("members", "user_id", userId);
        return m.isEmpty() ? null : m.get(0);
    }

    JsonArray addresses(String userId) {
        JsonArray a = new JsonArray();
        for (JsonObject ad : db.platform.where("addresses", "user_id", userId)) a.add(address(ad));
        return a;
    }

    /** model.Customer: the state goes out as a Region object. */
    JsonObject address(JsonObject ad) {
        JsonObject o = ad.deepCopy();
        o.add("state", obj("id", s(ad, "state_id"), "state", s(ad, "state"), "code", s(ad, "state_code")));
        o.addProperty("addresses", s(ad, "address"));
        return o;
    }

    /** model.Customer2 (a customer, with this store's status of the customer). */
    JsonObject customer(JsonObject u, Db.Store st) {
        JsonObject o = publicUser(u);
        JsonObject m = member(st, s(u, "id"));
        o.addProperty("admin_status", m == null ? "" : s(m, "status"));
        o.addProperty("admin_request_status", m == null ? "" : s(m, "request_status"));
        o.addProperty("request_status", m == null ? "" : s(m, "request_status"));
        o.add("address", addresses(s(u, "id")));
        double wallet = srv.orders.walletBalance(st, s(u, "id"));
        o.addProperty("rewards", wallet);
        o.addProperty("credit_point", Db.money(wallet));
        o.addProperty("parent_user_name", s(st.profile, "user_name"));
        return o;
    }

    /** A user without the password. */
    static JsonObject publicUser(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        o.addProperty("gst", s(u, "gst_no"));
        o.addProperty("is_super_admin", s(u, "role").equalsIgnoreCase("SuperAdmin") ? "1" : "0");
        o.addProperty("is_active", s(u, "status"));
        return o;
    }

    /** The body of a successful sign-in (also answered by the verify paths). */
    JsonObject session(JsonObject u, Db.Store st, String message) {
        String token = UUID.randomUUID().toString().replace("-", "");
        db.tokens.put(token, s(u, "id"));
        JsonObject data = isCustomer(u) ? customer(u, st) : publicUser(u);
        data.addProperty("token", token);
        if (isCustomer(u)) {
            JsonArray att = new JsonArray();
            for (Db.Store other : db.stores) {
                JsonObject m = member(other, s(u, "id"));
                if (m == null) continue;
                JsonObject p = srv.stores.profile(other);
                p.addProperty("request_status", s(m, "request_status"));
                att.add(p);
            }
            data.add("admins_attachments", att);
        } else {
            Db.Store own = db.store(s(u, "admin"));
            data.add("admin_detail", srv.stores.profile(own != null ? own : st));
        }
        return ok(message, data);
    }

    // ---- sign-in, sign-up, OTP ----

    private JsonObject signin(Req r) {
        boolean byMobile = !r.has("email") && r.has("mobile");
        String login = byMobile ? r.s("mobile") : r.s("email");
        JsonObject u = db.userByLogin(login);
        if (u == null) return fail("No account found with " + login, "user_not_found");
        if (r.s("password").isEmpty() || !s(u, "password").equals(r.s("password"))) return fail("Wrong password", "invalid_credentials");
        if ("0".equals(s(u, "status"))) return fail("Your account is deactivated.", "system_block");
        String flag = byMobile ? "mobile_verified" : "email_verified";
        if (!"1".equals(s(u, flag))) {
            srv.sendOtp(login);
            return fail("Please verify your " + (byMobile ? "mobile" : "e-mail") + " with the OTP sent to " + login,
                    byMobile ? "mobile_verification_needed" : "email_verification_needed");
        }
        return session(u, r.store, "Logged in successfully");
    }

    /** The reason an e-mail or mobile can't be used for a new account, null when both are free. */
    private String taken(String email, String mobile, String exceptId) {
        JsonObject byEmail = email.isEmpty() ? null : db.userByLogin(email);
        JsonObject byMobile = mobile.isEmpty() ? null : db.userByLogin(mobile);
        if (byEmail != null && s(byEmail, "id").equals(exceptId)) byEmail = null;
        if (byMobile != null && s(byMobile, "id").equals(exceptId)) byMobile = null;
        if (byEmail == null && byMobile == null) return null;
        String what = byEmail != null && byMobile != null ? "email_mobile" : byEmail != null ? "email" : "mobile";
        JsonObject u = byEmail != null ? byEmail : byMobile;
        return what + "_already_exists" + (isCustomer(u) ? "" : "_admin");
    }

    private JsonObject newUser(String name, String email, String mobile, String password, String role) {
        return obj("name", name, "email", email, "mobile", mobile, "password", password, "role", role,
                "status", "1", "email_verified", "0", "mobile_verified", "0", "image", "", "gst_no", "", "pan_no", "", "city", "");
    }

    private JsonObject signup(Req r) {
        String email = r.s("email"), mobile = r.s("mobile");
        if (email.isEmpty() && mobile.isEmpty()) return fail("E-mail or mobile is required", "invalid_data");
        if (r.s("password").isEmpty()) return fail("Password is required", "invalid_data");
        String reason = taken(email, mobile, "");
        if (reason != null) return fail("An account with these details already exists", reason);
        db.platform.add("users", newUser(r.s("name"), email, mobile, r.s("password"), "Customer"));
        boolean viaMobile = "mobile".equalsIgnoreCase(r.store.setting("login_type")) && !mobile.isEmpty() || email.isEmpty();
        String to = viaMobile ? mobile : email;
        srv.sendOtp(to);
        return ok("Registered successfully. Please verify with the OTP sent to " + to, null);
    }

    /** verify, verify_user_email, verify_user_mobile: the OTP marks the address verified and signs in. */
    private JsonObject verify(Req r) {
        boolean byMobile = !r.has("email") && r.has("mobile");
        String login = byMobile ? r.s("mobile") : r.s("email");
        if (!srv.checkOtp(login, r.s("otp"))) return fail("Invalid OTP", "invalid_otp");
        JsonObject u = db.userByLogin(login);
        if (u == null) return ok("Verified", obj("email", r.s("email"), "mobile", r.s("mobile")));
        u.addProperty(byMobile ? "mobile_verified" : "email_verified", "1");
        if (!byMobile) u.addProperty("email_verified_at", Db.now());
        return session(u, r.store, "Verified successfully");
    }

    private JsonObject resendOtp(Req r) {
        String login = r.has("email") ? r.s("email") : r.s("mobile");
        JsonObject u = db.userByLogin(login);
        if (u == null) return fail("No account found with " + login, "user_not_found");
        if (!r.s("password").isEmpty() && !s(u, "password").equals(r.s("password")))
            return fail("Wrong password", "invalid_credentials");
        return sendTo(login);
    }

    private JsonObject sendTo(String address) {
        if (address.isEmpty()) return fail("E-mail or mobile is required", "invalid_data");
        srv.sendOtp(address);
        return ok("OTP sent to " + address, null);
    }

    private JsonObject forgotPassword(Req r) {
        String login = r.has("email") ? r.s("email") : r.s("mobile");
        if (db.userByLogin(login) == null) return fail("No account found with " + login, "user_not_found");
        return sendTo(login);
    }

    private JsonObject resetPassword(Req r) {
        String login = r.has("email") ? r.s("email") : r.s("mobile");
        String password = r.s("password");
        JsonObject u = db.userByLogin(login);
        if (u == null) return fail("No account found", "user_not_found");
        if (password.isEmpty()) return fail("Password is required", "invalid_data");
        if (!srv.checkOtp(login, r.s("otp"))) return fail("Invalid OTP", "invalid_otp");
        u.addProperty("password", password);
        u.addProperty(login.contains("@") ? "email_verified" : "mobile_verified", "1");
        return ok("Password changed successfully", null);
    }

    /**
     * The store's staff confirms an existing customer by the OTP sent to their e-mail or mobile
     * (data names either of them); data = the customer id.
     */
    private JsonObject checkUserExistence(Req r) {
        JsonObject u = db.userByLogin(r.s("data"));
        if (u == null) return fail("No account found with " + r.s("data"), "user_not_found");
        boolean byEmail = srv.checkOtp(s(u, "email"), r.s("otp"));
        boolean otpOk = byEmail || srv.checkOtp(s(u, "mobile"), r.s("otp"));
        if (!otpOk && (r.s("otp").isEmpty() || !s(u, "password").equals(r.s("otp")))) return fail("Invalid OTP", "invalid_otp");
        if (otpOk) u.addProperty(byEmail ? "email_verified" : "mobile_verified", "1");
        return ok("Verified", s(u, "id"));
    }

    private JsonObject changePassword(Req r) {
        if (!s(r.user, "password").equals(r.s("current_password"))) return fail("Current password is wrong", "invalid_credentials");
        if (r.s("new_password").isEmpty() || !r.s("new_password").equals(r.s("confirm_password")))
            return fail("New password and confirmation differ", "invalid_data");
        r.user.addProperty("password", r.s("new_password"));
        return ok("Password changed successfully", null);
    }

    private JsonObject signOut(Req r) {
        db.tokens.remove(r.token);
        r.store.t("devices").removeIf(d -> s(d, "user_id").equals(r.userId()));
        return ok("Signed out", null);
    }

    private void recordDevice(Req r) {
        r.store.t("devices").removeIf(d -> s(d, "user_id").equals(r.userId()) && s(d, "device_model").equals(r.s("device_model")));
        r.store.add("devices", obj("user_id", r.userId(), "app_id", r.s("app_id"), "platform_type", r.s("platform_type"),
                "device_model", r.s("device_model"), "version", r.s("version"), "token", r.s("token")));
    }

    private JsonObject staffStatus(Req r) {
        if (isCustomer(r.user)) return fail("Only the store's staff can do this.", "not_allowed");
        recordDevice(r);
        Db.Store own = db.store(s(r.user, "admin"));
        return ok("", obj("admin_detail", srv.stores.profile(own != null ? own : r.store)));
    }

    /** Why a customer may not shop in this store, null when they may. */
    String customerBlock(JsonObject u, Db.Store st) {
        if (!isCustomer(u)) return null;
        JsonObject m = member(st, s(u, "id"));
        if (m == null) return "admin_close";
        if ("0".equals(s(m, "request_status"))) return "request_pending";
        if ("2".equals(s(m, "request_status"))) return "request_rejected";
        if ("0".equals(s(m, "status"))) return "admin_block";
        return null;
    }

    private JsonObject customerStatus(Req r) {
        String block = customerBlock(r.user, r.store);
        if (block != null) return fail("You can't shop in this store yet.", block);
        recordDevice(r);
        return ok("", obj("admin_detail", srv.stores.profile(r.store)));
    }

    /** Attaches the caller, or (for staff) the given customer, to this store. */
    private JsonObject attachUser(Req r) {
        boolean byStaff = !r.s("customer_id").isEmpty();
        JsonObject u = byStaff ? db.user(r.s("customer_id")) : r.user;
        if (byStaff && !StoreServer.isStaff(r.user, r.store)) return fail("Only the store's staff can do this.", "not_allowed");
        if (u == null) return fail("Customer not found", "not_found");
        if (!isCustomer(u)) return fail("This account is not a customer account", "not_allowed");
        boolean mobileLogin = "mobile".equalsIgnoreCase(r.store.setting("login_type"));
        if (mobileLogin && !"1".equals(s(u, "mobile_verified")))
            return fail("The mobile number needs verification", "mobile_verification_needed");
        if (!mobileLogin && !"1".equals(s(u, "email_verified")))
            return fail("The e-mail needs verification", "email_verification_needed");
        JsonObject m = member(r.store, s(u, "id"));
        if (m == null) {
            boolean open = byStaff || "open".equalsIgnoreCase(r.store.setting("registration_type"));
            m = r.store.add("members", obj("user_id", s(u, "id"), "request_status", open ? "1" : "0", "status", "1"));
        } else if (byStaff) {
            m.addProperty("request_status", "1");
        }
        if ("0".equals(s(m, "request_status"))) return fail("Your request is sent to the store", "request_pending");
        if ("2".equals(s(m, "request_status"))) return fail("Your request was rejected by the store", "request_rejected");
        return ok(byStaff ? "Customer added to the store" : "You are attached to the store", null);
    }

    private JsonObject updateProfile(Req r) {
        JsonObject u = r.user;
        for (String k : new String[]{"name", "city"}) if (r.has(k)) u.addProperty(k, r.s(k));
        if (r.has("gst")) u.addProperty("gst_no", r.s("gst"));
        if (r.has("pan")) u.addProperty("pan_no", r.s("pan"));
        if (!r.files.isEmpty()) u.addProperty("image", r.file());
        return ok("Profile updated", customer(u, r.store));
    }

    // ---- customers of a store ----

    private JsonObject customerAdd(Req r) {
        String reason = taken(r.s("email"), r.s("mobile"), "");
        if (reason != null) return fail("A user with these details already exists", reason);
        if (r.s("email").isEmpty() && r.s("mobile").isEmpty()) return fail("E-mail or mobile is required", "invalid_data");
        JsonObject u = db.platform.add("users", newUser(r.s("name"), r.s("email"), r.s("mobile"), r.s("password"), "Customer"));
        u.addProperty("gst_no", r.s("gst"));
        if (!r.files.isEmpty()) u.addProperty("image", r.file());
        return ok("Customer created", customer(u, r.store));
    }

    private JsonObject getCustomers(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        String q = r.s("search").toLowerCase();
        for (JsonObject m : r.store.t("members")) {
            JsonObject u = db.user(s(m, "user_id"));
            if (u == null) continue;
            if (!r.s("status").isEmpty() && !r.s("status").equals(s(m, "status"))) continue;
            if (!r.s("request_status").isEmpty() && !r.s("request_status").equals(s(m, "request_status"))) continue;
            if (!q.isEmpty() && !(s(u, "name") + " " + s(u, "email") + " " + s(u, "mobile")).toLowerCase().contains(q)) continue;
            rows.add(u);
        }
        return ok("", Lists.page(rows, r, u -> customer(u, r.store)));
    }

    private JsonObject setMember(Req r, String userId, String field, String value) {
        JsonObject m = member(r.store, userId);
        if (m == null) return fail("Customer not found", "not_found");
        m.addProperty(field, value);
        return ok("Status updated", null);
    }

    // ---- sub-owners (staff) ----

    /** A staff member of this store is switched on or off as a user (update_customer_status). */
    private JsonObject setStaffStatus(Req r) {
        JsonObject u = db.user(r.s("customer_id"));
        if (u == null || isCustomer(u) || !s(u, "admin").equals(r.store.id()) || s(u, "role").equalsIgnoreCase("Admin"))
            return fail("Customer not found", "not_found");
        u.addProperty("status", r.s("status"));
        return ok("Status updated", null);
    }

    /** model.UserAccount2 */
    static JsonObject staff(JsonObject u) {
        JsonObject o = publicUser(u);
        o.addProperty("addresses", s(u, "addresses"));
        return o;
    }

    private JsonObject saveSubowner(Req r, String id) {
        JsonObject u = id == null ? null : db.user(id);
        if (id != null && (u == null || !s(u, "admin").equals(r.store.id()))) return fail("User not found", "not_found");
        String reason = taken(r.s("email"), r.s("mobile"), id == null ? "" : id);
        if (reason != null) return fail("A user with these details already exists", reason);
        String role = r.s("type").isEmpty() ? "Subowner" : r.s("type");
        if (u == null) {
            if (r.s("password").isEmpty()) return fail("Password is required", "invalid_data");
            u = db.platform.add("users", newUser(r.s("name"), r.s("email"), r.s("mobile"), r.s("password"), role));
            u.addProperty("admin", r.store.id());
            u.addProperty("email_verified", "1");
            u.addProperty("mobile_verified", "1");
        }
        for (String k : new String[]{"name", "email", "mobile", "is_notify"}) if (r.has(k)) u.addProperty(k, r.s(k));
        if (r.has("address") || r.has("addresses")) u.addProperty("addresses", r.has("address") ? r.s("address") : r.s("addresses"));
        if (r.has("type")) u.addProperty("type", r.s("type"));
        u.addProperty("role", role);
        if (id != null && !r.s("password").isEmpty()) u.addProperty("password", r.s("password"));
        if (!r.files.isEmpty()) u.addProperty("image", r.file());
        return ok(id == null ? "User added" : "User updated", staff(u));
    }

    private JsonObject getSubowners(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        String q = r.s("search").toLowerCase();
        for (JsonObject u : db.platform.t("users")) {
            if (!s(u, "admin").equals(r.store.id()) || s(u, "role").equalsIgnoreCase("Admin") || isCustomer(u)) continue;
            if (!r.s("status").isEmpty() && !r.s("status").equals(s(u, "status"))) continue;
            if (!q.isEmpty() && !(s(u, "name") + " " + s(u, "email") + " " + s(u, "mobile")).toLowerCase().contains(q)) continue;
            rows.add(u);
        }
        return ok("", Lists.page(rows, r, Accounts::staff));
    }

    private JsonObject deleteSubowner(Req r) {
        JsonObject u = db.user(r.id());
        if (u == null || !s(u, "admin").equals(r.store.id()) || s(u, "role").equalsIgnoreCase("Admin"))
            return fail("User not found", "not_found");
        db.platform.del("users", r.id());
        db.tokens.values().removeIf(v -> v.equals(r.id()));
        return ok("User deleted", null);
    }

    // ---- addresses ----

    private JsonObject saveAddress(Req r, String id) {
        String owner = r.s("customer_id").isEmpty() ? r.userId() : r.s("customer_id");
        if (!owner.equals(r.userId()) && !StoreServer.isStaff(r.user, r.store)) return fail("Not allowed", "not_allowed");
        JsonObject ad = id == null ? new JsonObject() : db.platform.get("addresses", id);
        if (ad == null || (id != null && !s(ad, "user_id").equals(owner))) return fail("Address not found", "not_found");
        for (String k : new String[]{"name", "mobile", "address", "landmark", "city", "state", "country", "gst_no"})
            if (r.has(k) || id == null) ad.addProperty(k, r.s(k));
        ad.addProperty("user_id", owner);
        JsonObject region = r.store.get("states", r.s("state")); // the app sends the picked state's id
        if (region != null) {
            ad.addProperty("state", s(region, "state"));
            ad.addProperty("state_id", s(region, "id"));
            ad.addProperty("state_code", s(region, "code"));
        }
        if (id == null) db.platform.add("addresses", ad);
        return ok(id == null ? "Address added" : "Address updated", address(ad));
    }

    private JsonObject deleteAddress(Req r) {
        JsonObject ad = db.platform.get("addresses", r.id());
        if (ad == null || !(s(ad, "user_id").equals(r.userId()) || StoreServer.isStaff(r.user, r.store)))
            return fail("Address not found", "not_found");
        db.platform.del("addresses", r.id());
        return ok("Address deleted", null);
    }
}
