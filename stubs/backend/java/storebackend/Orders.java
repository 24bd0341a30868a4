/*
 * Orders.java: orders and money in the store backend replacement (stubs/backend): coupons, order
 * placement with totals computed from the stored stock (the app's own price rule: sale price less
 * the discount, GST added or included), stock taken and given back, status changes, adjustments,
 * invoices (a small PDF, Base64), the store/retailer payment ledger and the credit-point wallet.
 * No payment gateway can confirm a payment here, so online payments stay unpaid.
 */
package storebackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import static storebackend.Db.d;
import static storebackend.Db.money;
import static storebackend.Db.obj;
import static storebackend.Db.round2;
import static storebackend.Db.s;
import static storebackend.StoreServer.Access.STAFF;
import static storebackend.StoreServer.Access.USER;
import static storebackend.StoreServer.fail;
import static storebackend.StoreServer.ok;

/**
 * Registers each of its handlers with StoreServer in the constructor and answers every request by
 * reading the posted fields through Req and changing the current store's JSON tables held in Db.
 * Placing an order prices the lines from the stock rows in price(), subtracts an instant coupon,
 * adds the delivery charge and spends wallet credit. It then stores the order, lowers the stock
 * and opens a pending online payment. Cancelling or deleting an order returns the stock and the
 * credit. Handlers that read orders call priceSeeded() first, so that seeded orders get their
 * computed fields before they are shown. order() works out what is still to pay: the final price,
 * plus accepted adjustments, minus successful payments.
 */
final class Orders {
    private final StoreServer srv;

    Orders(StoreServer srv) {
        this.srv = srv;
        srv.route("apply_coupon", USER, this::applyCoupon);
        srv.route("place_order", USER, this::placeOrder);
        srv.route("my_orders", USER, this::myOrders);
        srv.route("order_detail/{}", USER, r -> withOrder(r, r.id(), o -> ok("", order(r, o))));
        srv.route("update_order/{}", USER, this::updateOrder);
        srv.route("order_delete/{}", STAFF, this::deleteOrder);
        srv.route("download_invoice/{}", USER, r -> withOrder(r, r.id(), o -> ok("Invoice ready", Base64.getEncoder().encodeToString(invoicePdf(r, o)))));
        srv.route("invoice_create", STAFF, this::createInvoice);
        srv.route("verify_payment_online", USER, r -> unpaid(r, r.s("razorpay_order_id")));
        srv.route("validate_checksum", USER, r -> unpaid(r, r.s("ORDERID")));
        srv.route("extra_charges_add", USER, this::addExtraCharge);
        srv.route("extra_charges_update/{}", USER, this::updateExtraCharge);
        srv.route("extra_charges_delete/{}", USER, this::deleteExtraCharge);
        srv.route("add_new_adjustment", USER, r -> addVoucher(r, r.userId(), "customer"));
        srv.route("add_new_adjustment_vendor", STAFF, r -> addVoucher(r, r.s("customer_id"), "vendor"));
        srv.route("new_adjustment_approved_or_rejected_by_retailer/{}", USER, this::decideVoucher);
        srv.route("get_payment", USER, r -> vouchers(r, r.userId()));
        srv.route("get_vendor_payment", STAFF, r -> vouchers(r, r.s("customer_id")));
        srv.route("payment_delete/{}", USER, this::deleteVoucher);
        srv.route("get_wallet_balance", USER, this::walletBalance);
        srv.route("get_credit_point_history", USER, this::creditHistory);
    }

    private interface OrderAction {
        JsonObject apply(JsonObject order) throws Exception;
    }

    /** The order named by id or store order id, if the caller may see it. */
    private JsonObject withOrder(Req r, String key, OrderAction action) throws Exception {
        priceSeeded(r);
        JsonObject found = null;
        for (JsonObject o : r.store.t("orders"))
            if (s(o, "store_order_id").equals(key) || (found == null && s(o, "id").equals(key))) found = o;
        if (found == null || !(StoreServer.isStaff(r.user, r.store) || s(found, "customer_id").equals(r.userId())))
            return fail("Order not found", "not_found");
        return action.apply(found);
    }

    // ---- pricing ----

    private static final class Cart {
        final JsonArray lines = new JsonArray();
        double total, discount, tax;
        String error;
    }

    /** Prices [{"sku","qty"}] from the stored stock rows, as the app does in its order screens. */
    private Cart price(Req r, String skuJson) {
        Cart cart = new Cart();
        Db.Store st = r.store;
        boolean gst = "1".equals(st.setting("is_billing_with_gst_enabled"));
        int n = 0;
        for (JsonElement e : Db.jsonArray(skuJson)) {
            if (!e.isJsonObject()) continue;
            JsonObject item = e.getAsJsonObject();
            JsonObject row = null;
            for (JsonObject x : st.t("stock")) if (s(x, "sku").equals(s(item, "sku"))) row = x;
            JsonObject p = row == null ? null : st.get("products", s(row, "product_id"));
            if (p == null || "0".equals(s(p, "status"))) {
                cart.error = "Product " + s(item, "sku") + " is not available";
                return cart;
            }
            double qty = d(item, "qty");
            if (qty <= 0) {
                cart.error = "Quantity of " + s(p, "name") + " must be at least 1";
                return cart;
            }
            if ("1".equals(st.setting("is_stock_enable")) && d(row, "qty") < qty) {
                cart.error = "Only " + (int) d(row, "qty") + " of " + s(p, "name") + " left in stock";
                return cart;
            }
            double sale = d(row, "price_sale"), mrp = d(row, "price_mrp"), pct = d(row, "discount");
            double off = pct > 0 ? ("1".equals(s(row, "discount_on_sale")) ? sale : mrp) * pct / 100 : 0;
            double unit = sale - off, rate = d(p, "gst_rate"), tax = 0;
            if (gst && rate > 0) {
                if ("1".equals(s(p, "is_gst_included"))) tax = unit * rate / (rate + 100);
                else {
                    tax = unit * rate / 100;
                    unit += tax;
                }
            }
            JsonObject stockView = srv.catalog.stock(st, row);
            cart.lines.add(obj("id", String.valueOf(++n), "sku", s(row, "sku"), "stock_id", s(row, "id"), "product_id", s(p, "id"),
                    "qty", qty, "product", srv.catalog.product(r, p, row), "product_name", s(p, "name"), "image", s(p, "product_image"),
                    "sale_price", sale, "mrp", mrp, "price_purchase", d(row, "price_purchase"), "discount", s(row, "discount"),
                    "discount_on_sale", s(row, "discount_on_sale"), "tax", round2(tax * qty), "total", round2(unit * qty),
                    "variant", stockView.get("stock_variant")));
            cart.total += unit * qty;
            cart.discount += off * qty;
            cart.tax += tax * qty;
        }
        if (cart.lines.size() == 0 && cart.error == null) cart.error = "The cart is empty";
        cart.total = round2(cart.total);
        return cart;
    }

    static String day(String date) {
        String[] p = date.trim().split("[ T]")[0].split("-");
        if (p.length != 3) return date;
        return String.format(Locale.US, "%04d-%02d-%02d", (int) d(p[0]), (int) d(p[1]), (int) d(p[2]));
    }

    /** The coupon's value for this cart, or an error text. */
    private Object couponValue(Db.Store st, JsonObject c, double total, String customerId) {
        if (c == null) return "Coupon not found";
        if (!"1".equals(s(c, "is_active"))) return "This coupon is not active";
        String today = day(Db.now());
        if (!s(c, "start_date").isEmpty() && today.compareTo(day(s(c, "start_date"))) < 0) return "This coupon is not valid yet";
        if (!s(c, "end_date").isEmpty() && today.compareTo(day(s(c, "end_date"))) > 0) return "This coupon has expired";
        if (total < d(c, "minimum_amount_of_order")) return "The order must be at least " + money(d(c, "minimum_amount_of_order"));
        if (!s(c, "customer_type").equalsIgnoreCase("forAllCustomer") && !Catalog.ids(s(c, "customers")).contains(customerId))
            return "This coupon is not for you";
        boolean percent = s(c, "coupon_type").equalsIgnoreCase("Percentage") || s(c, "discount_type").equalsIgnoreCase("Percentage");
        double v = percent ? total * d(c, "coupon_value") / 100 : Math.min(d(c, "coupon_value"), total);
        if (percent && d(c, "maximum_discount") > 0) v = Math.min(v, d(c, "maximum_discount"));
        return round2(v);
    }

    /**
     * A coupon as the checkout and the order show it once applied: coupon_type names what it
     * gives (instantDiscount or rewards), and discount_type how its value counts (Percentage or
     * Amount), the other way round from the offer as the offer form stores it.
     */
    private JsonObject appliedCoupon(JsonObject c) {
        JsonObject o = srv.stores.coupon(c);
        o.addProperty("coupon_type", s(c, "discount_type"));
        o.addProperty("discount_type", s(c, "coupon_type"));
        return o;
    }

    private static boolean instant(JsonObject c) {
        return s(c, "coupon_type").equalsIgnoreCase("instantDiscount") || s(c, "discount_type").equalsIgnoreCase("instantDiscount");
    }

    private JsonObject findCoupon(Db.Store st, String idOrCode) {
        for (JsonObject c : st.t("coupons"))
            if (s(c, "id").equals(idOrCode) || s(c, "coupon_code").equalsIgnoreCase(idOrCode)) return c;
        return null;
    }

    private JsonObject applyCoupon(Req r) {
        String customer = r.s("for_customer").isEmpty() ? r.userId() : r.s("for_customer");
        Cart cart = price(r, r.s("sku"));
        if (cart.error != null) return fail(cart.error, "invalid_cart");
        JsonObject c = findCoupon(r.store, r.s("offer_id"));
        Object v = couponValue(r.store, c, cart.total, customer);
        if (v instanceof String) return fail((String) v, "invalid_coupon");
        JsonObject res = ok("Coupon applied", appliedCoupon(c));
        res.addProperty("coupon_value", money((Double) v));
        res.addProperty("discount_type", s(c, "discount_type"));
        res.addProperty("minimum_amount_of_order", s(c, "minimum_amount_of_order"));
        res.addProperty("maximum_discount", s(c, "maximum_discount"));
        res.addProperty("cart_price", cart.total);
        return res;
    }

    // ---- orders ----

    private JsonObject placeOrder(Req r) {
        Db.Store st = r.store;
        boolean byStaff = !r.s("customer_id").isEmpty();
        if (byStaff && !StoreServer.isStaff(r.user, st)) return fail("Only the store's staff can do this.", "not_allowed");
        JsonObject customer = byStaff ? srv.db.user(r.s("customer_id")) : r.user;
        if (customer == null) return fail("Customer not found", "not_found");
        String block = srv.accounts.customerBlock(customer, st);
        if (block != null) return fail("You can't shop in this store yet.", block);
        Cart cart = price(r, r.s("sku"));
        if (cart.error != null) return fail(cart.error, "invalid_cart");
        String cid = s(customer, "id");
        JsonObject coupon = null;
        double couponValue = 0;
        if (!r.s("coupon").isEmpty()) {
            coupon = findCoupon(st, r.s("coupon"));
            Object v = couponValue(st, coupon, cart.total, cid);
            if (v instanceof String) return fail((String) v, "invalid_coupon");
            couponValue = (Double) v;
        }
        double afterCoupon = cart.total - (coupon != null && instant(coupon) ? couponValue : 0);
        boolean pickUp = "1".equals(r.s("pick_up_at_store"));
        double delivery = 0;
        if (!pickUp && !"1".equals(r.s("charge_disable")) && afterCoupon < d(st.setting("minimum_order_value")))
            delivery = d(st.setting("delivery_charge"));
        double credit = Math.min(Math.min(d(r.s("credit_point")), walletBalance(st, cid)), afterCoupon + delivery);
        JsonElement address = JsonNull.INSTANCE;
        JsonObject ad = srv.db.platform.get("addresses", r.s("delivery_address"));
        if (ad != null) address = srv.accounts.address(ad);
        else if (Db.json(r.s("delivery_address")) != null && Db.json(r.s("delivery_address")).isJsonObject()) address = Db.json(r.s("delivery_address"));
        double finalPrice = round2(afterCoupon + delivery);
        String status = byStaff && !r.s("status").isEmpty() ? r.s("status") : "0";
        JsonObject o = obj("store_order_id", String.valueOf(1000 + st.seq.getOrDefault("orders", 0) + 1), "customer_id", cid,
                "by_customer", byStaff ? "0" : "1", "status", status, "cart", cart.lines, "cart_price", cart.total,
                "discount", round2(cart.discount), "tax", round2(cart.tax), "order_delivery_charge", delivery, "final_price", finalPrice,
                "coupon_id", coupon == null ? "" : s(coupon, "id"), "coupon_discount_value", coupon == null ? "" : money(couponValue),
                "delivery_address", address, "source", r.s("source"), "payment_method", r.s("payment_method"),
                "pick_up_at_store", pickUp ? "1" : "0", "date_time", Db.now(), "admin", st.id(), "is_bill_generated", 0,
                "order_by", obj("id", r.userId(), "name", s(r.user, "name"), "role", s(r.user, "role")),
                "order_status", new JsonArray(), "invoices", JsonNull.INSTANCE, "razorpay_order_id", "");
        st.add("orders", o);
        addUpdate(r, o, status, "Order placed", "");
        for (JsonElement l : cart.lines) {
            JsonObject row = st.get("stock", s(l.getAsJsonObject(), "stock_id"));
            if (row != null) row.addProperty("qty", trim(d(row, "qty") - d(l.getAsJsonObject(), "qty")));
        }
        if (credit > 0) useCredit(st, o, round2(credit));
        openOnlinePayment(st, o, r.s("payment_method"), finalPrice - Math.max(0, round2(credit)));
        return ok("Order placed successfully", order(r, o));
    }

    /**
     * Credit points pay part of an order: the customer's earned rows that are still valid, oldest
     * first, lose what is used from their available_point and name the order among their
     * used_store_order_id; the order gets a successful payment with no method for the points.
     */
    private void useCredit(Db.Store st, JsonObject o, double credit) {
        double left = credit;
        for (JsonObject x : st.where("rewards", "user_id", s(o, "customer_id"))) {
            double take = Math.min(left, available(x));
            if (take <= 0 || !valid(x)) continue;
            x.addProperty("available_point", round2(available(x) - take));
            String used = s(x, "used_store_order_id");
            x.addProperty("used_store_order_id", (used.isEmpty() ? "" : used + ",") + s(o, "store_order_id"));
            st.add("credit_uses", obj("order_id", s(o, "id"), "reward_id", s(x, "id"), "value", take));
            left = round2(left - take);
        }
        st.add("payments", obj("order_id", s(o, "id"), "amount", money(credit), "status", "Successful", "comment", "Credit points",
                "transaction_id", "", "razorpay_order_id", "", "paytm_order_id", "", "payment_method", JsonNull.INSTANCE));
    }

    /** A cancelled or deleted order gives its credit points back to the rows that paid. */
    private void releaseCredit(Db.Store st, JsonObject o) {
        for (JsonObject u : st.where("credit_uses", "order_id", s(o, "id"))) {
            JsonObject x = st.get("rewards", s(u, "reward_id"));
            if (x == null) continue;
            x.addProperty("available_point", round2(available(x) + d(u, "value")));
            List<String> used = new ArrayList<>(Arrays.asList(s(x, "used_store_order_id").split(",")));
            used.remove(s(o, "store_order_id"));
            x.addProperty("used_store_order_id", String.join(",", used));
        }
        st.t("credit_uses").removeIf(u -> s(u, "order_id").equals(s(o, "id")));
    }

    /** An order paid online gets a pending payment with the gateway's order id, to be confirmed by the gateway. */
    private void openOnlinePayment(Db.Store st, JsonObject o, String methodId, double amount) {
        JsonObject method = paymentMethod(st, methodId);
        String mname = s(method, "name").toLowerCase();
        if (mname.contains("razorpay") || mname.contains("paytm") || mname.contains("online")) {
            String gatewayId = (mname.contains("paytm") ? "PTM" : "order_") + Long.toHexString(System.nanoTime());
            o.addProperty("razorpay_order_id", mname.contains("paytm") ? "" : gatewayId);
            st.add("payments", obj("order_id", s(o, "id"), "amount", money(amount), "status", "pending", "comment", "Online payment",
                    "transaction_id", "", "razorpay_order_id", mname.contains("paytm") ? "" : gatewayId,
                    "paytm_order_id", mname.contains("paytm") ? gatewayId : "", "payment_method", method));
        }
    }

    /**
     * Orders in seed.json carry only their lines ("sku": [{"sku","qty"}]) and a few fields; on first use they
     * are priced and completed as place_order does (stock is left as seeded).
     */
    private void priceSeeded(Req r) {
        Db.Store st = r.store;
        for (JsonObject o : st.t("orders")) {
            if (o.has("cart")) continue;
            Cart cart = price(r, o.get("sku").toString());
            boolean pickUp = "1".equals(s(o, "pick_up_at_store"));
            double delivery = !pickUp && cart.total < d(st.setting("minimum_order_value")) ? d(st.setting("delivery_charge")) : 0;
            JsonObject ad = srv.db.platform.get("addresses", s(o, "delivery_address"));
            JsonObject customer = srv.db.user(s(o, "customer_id"));
            Db.put(o, "cart", cart.lines);
            Db.put(o, "delivery_address", ad == null ? JsonNull.INSTANCE : srv.accounts.address(ad));
            for (Object[] kv : new Object[][]{{"cart_price", cart.total}, {"discount", round2(cart.discount)}, {"tax", round2(cart.tax)},
                    {"order_delivery_charge", delivery}, {"final_price", round2(cart.total + delivery)}, {"coupon_id", ""}, {"coupon_discount_value", ""},
                    {"by_customer", "1"}, {"admin", st.id()}, {"is_bill_generated", 0}, {"invoices", JsonNull.INSTANCE}, {"razorpay_order_id", ""},
                    {"order_by", obj("id", s(customer, "id"), "name", s(customer, "name"), "role", s(customer, "role"))}})
                Db.put(o, (String) kv[0], kv[1]);
            JsonArray ups = new JsonArray();
            ups.add(obj("id", "1", "order_id", s(o, "id"), "update_by", s(customer, "id"), "name", s(customer, "name"), "status", "0",
                    "status_image", "", "date_time", s(o, "date_time"), "note", "Order placed"));
            o.add("order_status", ups);
            openOnlinePayment(st, o, s(o, "payment_method"), d(o, "final_price"));
        }
    }

    private static String trim(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private JsonObject paymentMethod(Db.Store st, String id) {
        JsonElement list = st.profile.get("admin_payment_method");
        if (list != null && list.isJsonArray())
            for (JsonElement e : list.getAsJsonArray()) if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return obj("id", id, "name", id.isEmpty() ? "Cash" : id);
    }

    private void addUpdate(Req r, JsonObject o, String status, String note, String image) {
        JsonArray ups = o.getAsJsonArray("order_status");
        ups.add(obj("id", String.valueOf(ups.size() + 1), "order_id", s(o, "id"), "update_by", r.userId(), "name", s(r.user, "name"),
                "status", status, "status_image", image, "date_time", Db.now(), "note", note));
    }

    /** model.Order, with its current adjustments, payments, customer, store and what is still to pay. */
    JsonObject order(Req r, JsonObject o) {
        Db.Store st = r.store;
        JsonObject v = o.deepCopy();
        String id = s(o, "id");
        JsonObject customer = srv.db.user(s(o, "customer_id"));
        v.add("customer_data", customer == null ? JsonNull.INSTANCE : srv.accounts.customer(customer, st));
        v.add("admin_data", srv.stores.profile(st));
        List<JsonObject> adjustments = st.where("adjustments", "order_id", id);
        v.add("adjustment", Lists.flat(adjustments, x -> x));
        List<JsonObject> payments = st.where("payments", "order_id", id);
        v.add("order_payment_transaction", Lists.flat(payments, x -> x));
        JsonObject coupon = st.get("coupons", s(o, "coupon_id"));
        v.add("order_applied_coupon", coupon == null ? JsonNull.INSTANCE : appliedCoupon(coupon));
        List<JsonObject> used = new ArrayList<>();
        for (JsonObject u : st.where("credit_uses", "order_id", id)) if (st.get("rewards", s(u, "reward_id")) != null) used.add(st.get("rewards", s(u, "reward_id")));
        v.add("used_credit_point", Lists.flat(used, this::reward));
        double pending = d(o, "final_price");
        for (JsonObject a : adjustments) if ("1".equals(s(a, "status"))) pending += d(a, "amount");
        for (JsonObject p : payments) if ("successful".equalsIgnoreCase(s(p, "status"))) pending -= d(p, "amount");
        v.addProperty("pending_payment", round2(pending));
        v.addProperty("payment_status", pending <= 0.005 ? "1" : "0");
        return v;
    }

    private JsonObject myOrders(Req r) {
        priceSeeded(r);
        boolean staff = StoreServer.isStaff(r.user, r.store);
        String customer = staff ? r.s("customer_id") : r.userId();
        String from = r.s("from").isEmpty() ? "" : day(r.s("from")), to = r.s("to").isEmpty() ? "" : day(r.s("to"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : Lists.newestFirst(r.store.t("orders"))) {
            String when = day(s(o, "date_time"));
            if (!customer.isEmpty() && !customer.equals(s(o, "customer_id"))) continue;
            if (!r.s("by_customer").isEmpty() && !r.s("by_customer").equals(s(o, "by_customer"))) continue;
            if (!r.s("status").isEmpty() && !r.s("status").equals(s(o, "status"))) continue;
            if ((!from.isEmpty() && when.compareTo(from) < 0) || (!to.isEmpty() && when.compareTo(to) > 0)) continue;
            rows.add(o);
        }
        return ok("", Lists.page(rows, r, o -> order(r, o)));
    }

    private JsonObject updateOrder(Req r) throws Exception {
        return withOrder(r, r.id(), o -> {
            boolean staff = StoreServer.isStaff(r.user, r.store);
            String status = r.s("status").isEmpty() ? s(o, "status") : r.s("status");
            String old = s(o, "status");
            if (!staff && !(status.equals("4") && old.equals("0"))) return fail("Only a pending order can be cancelled by the customer", "not_allowed");
            if (old.equals("4") && !status.equals("4")) return fail("A cancelled order can't be changed", "not_allowed");
            Db.Store st = r.store;
            if (status.equals("4") && !old.equals("4")) { // cancelled: stock and credit points go back
                for (JsonElement l : o.getAsJsonArray("cart")) {
                    JsonObject row = st.get("stock", s(l.getAsJsonObject(), "stock_id"));
                    if (row != null) row.addProperty("qty", trim(d(row, "qty") + d(l.getAsJsonObject(), "qty")));
                }
                releaseCredit(st, o);
            }
            JsonObject coupon = st.get("coupons", s(o, "coupon_id"));
            if (status.equals("3") && !old.equals("3") && coupon != null && !instant(coupon) && d(o, "coupon_discount_value") > 0)
                st.add("rewards", obj("user_id", s(o, "customer_id"), "order_id", s(o, "id"), "value", d(o, "coupon_discount_value"),
                        "remark", "Coupon " + s(coupon, "coupon_code") + " on order " + s(o, "store_order_id"), "used_store_order_id", "",
                        "expiry_date", LocalDate.now().plusYears(1).toString()));
            if (d(r.s("amount")) > 0)
                st.add("payments", obj("order_id", s(o, "id"), "amount", money(d(r.s("amount"))), "status", "successful",
                        "comment", r.s("note").isEmpty() ? "Paid on delivery" : r.s("note"), "transaction_id", "", "razorpay_order_id", "",
                        "paytm_order_id", "", "payment_method", obj("id", "", "name", "Cash")));
            o.addProperty("status", status);
            addUpdate(r, o, status, r.s("note"), r.file());
            JsonObject res = ok("Order updated", null);
            res.add("order_transaction", Lists.flat(st.where("payments", "order_id", s(o, "id")), x -> x));
            res.add("order_adjustment", Lists.flat(st.where("adjustments", "order_id", s(o, "id")), x -> x));
            return res;
        });
    }

    private JsonObject deleteOrder(Req r) throws Exception {
        return withOrder(r, r.id(), o -> {
            releaseCredit(r.store, o);
            if (!"4".equals(s(o, "status")))
                for (JsonElement l : o.getAsJsonArray("cart")) {
                    JsonObject row = r.store.get("stock", s(l.getAsJsonObject(), "stock_id"));
                    if (row != null) row.addProperty("qty", trim(d(row, "qty") + d(l.getAsJsonObject(), "qty")));
                }
            r.store.del("orders", s(o, "id"));
            for (String t : new String[]{"adjustments", "payments", "rewards"}) r.store.t(t).removeIf(x -> s(x, "order_id").equals(s(o, "id")));
            return ok("Order deleted", null);
        });
    }

    /** No gateway can confirm a payment here: the order stays unpaid. */
    private JsonObject unpaid(Req r, String gatewayOrderId) throws Exception {
        priceSeeded(r);
        JsonObject res = fail("The payment could not be confirmed: no payment gateway is reachable. The order stays unpaid.", "payment_not_verified");
        for (JsonObject p : r.store.t("payments"))
            if (!gatewayOrderId.isEmpty() && (gatewayOrderId.equals(s(p, "razorpay_order_id")) || gatewayOrderId.equals(s(p, "paytm_order_id")))) {
                JsonObject o = r.store.get("orders", s(p, "order_id"));
                if (o != null) res.add("data", order(r, o));
            }
        return res;
    }

    // ---- invoices ----

    private JsonObject createInvoice(Req r) throws Exception {
        return withOrder(r, r.s("order_id"), o -> {
            JsonArray items = Db.jsonArray(r.s("product"));
            Cart cart = items.size() > 0 ? price(r, r.s("product")) : null;
            if (cart != null && cart.error != null && !cart.error.startsWith("Only ")) return fail(cart.error, "invalid_cart");
            JsonArray adjustments = new JsonArray();
            for (JsonElement e : Db.jsonArray(r.s("adjustments")))
                if (e.isJsonObject()) adjustments.add(obj("id", String.valueOf(adjustments.size() + 1), "description", s(e.getAsJsonObject(), "description"),
                        "amount", s(e.getAsJsonObject(), "amount"), "status", "1", "order_id", s(o, "id"), "type", "", "created_by", r.userId(), "create_time", Db.now()));
            JsonElement transport = Db.json(r.s("transport_detail"));
            o.add("invoices", obj("id", s(o, "id"), "order_id", s(o, "id"), "invoice_id", r.s("invoice_id").isEmpty() ? s(o, "store_order_id") : r.s("invoice_id"),
                    "date_time", Db.now(), "transport_detail", transport != null && transport.isJsonObject() ? transport : JsonNull.INSTANCE,
                    "invoice", cart != null ? cart.lines : o.getAsJsonArray("cart"), "adjustments", adjustments));
            o.addProperty("is_bill_generated", 1);
            return ok("Bill generated", null);
        });
    }

    private byte[] invoicePdf(Req r, JsonObject o) {
        JsonObject v = order(r, o);
        List<String> lines = new ArrayList<>();
        lines.add(s(r.store.profile, "name"));
        lines.add(s(r.store.profile, "addresses"));
        lines.add("");
        JsonElement inv = o.get("invoices");
        lines.add("Invoice for order " + s(o, "store_order_id") + (inv != null && inv.isJsonObject() ? "   Bill " + s(inv.getAsJsonObject(), "invoice_id") : ""));
        lines.add("Date: " + s(o, "date_time") + "   Status: " + statusText(s(o, "status")));
        JsonElement cust = v.get("customer_data");
        if (cust != null && cust.isJsonObject()) lines.add("Customer: " + s(cust.getAsJsonObject(), "name") + "  " + s(cust.getAsJsonObject(), "mobile"));
        lines.add("");
        lines.add(String.format(Locale.US, "%-32s %8s %10s %12s", "Item", "Qty", "Price", "Total"));
        JsonArray items = inv != null && inv.isJsonObject() ? inv.getAsJsonObject().getAsJsonArray("invoice") : o.getAsJsonArray("cart");
        for (JsonElement e : items) {
            JsonObject l = e.getAsJsonObject();
            String name = s(l, "product_name");
            lines.add(String.format(Locale.US, "%-32s %8s %10s %12s", name.length() > 32 ? name.substring(0, 32) : name,
                    trim(d(l, "qty")), money(d(l, "sale_price")), money(d(l, "total"))));
        }
        lines.add("");
        lines.add("Items total: " + money(d(o, "cart_price")));
        if (!s(o, "coupon_discount_value").isEmpty()) lines.add("Coupon: " + s(o, "coupon_discount_value"));
        if (d(o, "order_delivery_charge") > 0) lines.add("Delivery charge: " + money(d(o, "order_delivery_charge")));
        JsonArray adjustments = v.getAsJsonArray("adjustment").deepCopy();
        if (inv != null && inv.isJsonObject()) adjustments.addAll(inv.getAsJsonObject().getAsJsonArray("adjustments"));
        for (JsonElement e : adjustments)
            if ("1".equals(s(e.getAsJsonObject(), "status"))) lines.add(s(e.getAsJsonObject(), "description") + ": " + s(e.getAsJsonObject(), "amount"));
        lines.add("Order total: " + money(d(o, "final_price")));
        lines.add("Still to pay: " + money(d(v, "pending_payment")));
        return Pdf.page(lines);
    }

    private static String statusText(String status) {
        String[] names = {"Pending", "Confirmed", "Dispatched", "Delivered", "Cancelled", "Not Delivered", "Ready To Dispatch"};
        int i = (int) d(status);
        return i >= 0 && i < names.length && !status.isEmpty() ? names[i] : status;
    }

    // ---- adjustments on an order ----

    private JsonObject addExtraCharge(Req r) throws Exception {
        return withOrder(r, r.s("order_id"), o -> {
            double amount = Math.abs(d(r.s("amount")));
            if (amount <= 0 || r.s("description").isEmpty()) return fail("Description and amount are required", "invalid_data");
            if (r.s("adjustment").equalsIgnoreCase("minus")) amount = -amount;
            r.store.add("adjustments", obj("order_id", s(o, "id"), "description", r.s("description"), "amount", money(amount),
                    "type", r.s("adjustment"), "status", "1".equals(r.s("is_verification_off")) ? "1" : "0",
                    "created_by", r.userId(), "create_time", Db.now()));
            return ok("Adjustment added", null);
        });
    }

    private JsonObject adjustmentFor(Req r) {
        JsonObject a = r.store.get("adjustments", r.id());
        JsonObject o = a == null ? null : r.store.get("orders", s(a, "order_id"));
        if (o == null || !(StoreServer.isStaff(r.user, r.store) || s(o, "customer_id").equals(r.userId()))) return null;
        return a;
    }

    /** The other side (not the creator) accepts ("1") or rejects ("2") a pending adjustment. */
    private JsonObject updateExtraCharge(Req r) {
        JsonObject a = adjustmentFor(r);
        if (a == null) return fail("Adjustment not found", "not_found");
        if (s(a, "created_by").equals(r.userId())) return fail("The other side decides on this adjustment", "not_allowed");
        if (!"0".equals(s(a, "status"))) return fail("This adjustment is already decided", "not_allowed");
        a.addProperty("status", r.s("status"));
        return ok("2".equals(r.s("status")) ? "Adjustment rejected" : "Adjustment accepted", null);
    }

    private JsonObject deleteExtraCharge(Req r) {
        JsonObject a = adjustmentFor(r);
        if (a == null) return fail("Adjustment not found", "not_found");
        if (!s(a, "created_by").equals(r.userId()) && !StoreServer.isStaff(r.user, r.store)) return fail("Not allowed", "not_allowed");
        r.store.del("adjustments", r.id());
        return ok("Adjustment deleted", null);
    }

    // ---- the payment ledger between the store and a retailer ----

    private JsonObject addVoucher(Req r, String retailerId, String createdBy) {
        JsonObject retailer = srv.db.user(retailerId);
        if (retailer == null) return fail("Customer not found", "not_found");
        if (d(r.s("amount")) == 0 || r.s("description").isEmpty()) return fail("Description and amount are required", "invalid_data");
        r.store.add("vouchers", obj("retailer_id", retailerId, "retailer_name", s(retailer, "name"), "description", r.s("description"),
                "amount", money(d(r.s("amount"))), "status", "0", "created_by", createdBy, "creator_id", r.userId(), "image", r.file(), "create_time", Db.now()));
        return ok("Payment added", null);
    }

    private JsonObject decideVoucher(Req r) {
        JsonObject v = r.store.get("vouchers", r.id());
        boolean staff = StoreServer.isStaff(r.user, r.store);
        if (v == null || !(staff || s(v, "retailer_id").equals(r.userId()))) return fail("Payment not found", "not_found");
        if (s(v, "creator_id").equals(r.userId())) return fail("The other side decides on this payment", "not_allowed");
        if (!"0".equals(s(v, "status"))) return fail("This payment is already decided", "not_allowed");
        String op = r.s("operation");
        v.addProperty("status", op.equals("2") || op.equalsIgnoreCase("reject") ? "2" : "1");
        return ok("2".equals(s(v, "status")) ? "Payment rejected" : "Payment approved", null);
    }

    private JsonObject deleteVoucher(Req r) {
        JsonObject v = r.store.get("vouchers", r.id());
        if (v == null || !(s(v, "creator_id").equals(r.userId()) || StoreServer.isStaff(r.user, r.store))) return fail("Payment not found", "not_found");
        if (!"0".equals(s(v, "status"))) return fail("Only a pending payment can be deleted", "not_allowed");
        r.store.del("vouchers", r.id());
        return ok("Payment deleted", null);
    }

    /** The vouchers (filtered, paged) with the six sums the payments screen shows. */
    private JsonObject vouchers(Req r, String retailerId) {
        String from = r.s("start_date").isEmpty() ? "" : day(r.s("start_date")), to = r.s("end_date").isEmpty() ? "" : day(r.s("end_date"));
        String q = r.s("search").toLowerCase();
        List<JsonObject> rows = new ArrayList<>();
        double[] sums = new double[6]; // positive pending/approved/rejected, negative pending/approved/rejected
        for (JsonObject v : Lists.newestFirst(r.store.t("vouchers"))) {
            String when = day(s(v, "create_time"));
            if (!retailerId.isEmpty() && !retailerId.equals(s(v, "retailer_id"))) continue;
            if ((!from.isEmpty() && when.compareTo(from) < 0) || (!to.isEmpty() && when.compareTo(to) > 0)) continue;
            if (!q.isEmpty() && !(s(v, "description") + " " + s(v, "retailer_name")).toLowerCase().contains(q)) continue;
            int st = (int) d(v, "status");
            if (st >= 0 && st <= 2) sums[(d(v, "amount") < 0 ? 3 : 0) + (st == 0 ? 0 : st == 1 ? 1 : 2)] += d(v, "amount");
            if (!r.s("status").isEmpty() && !r.s("status").equals(s(v, "status"))) continue;
            rows.add(v);
        }
        JsonObject res = ok("", Lists.page(rows, r, x -> x));
        String[] keys = {"positive_pending_amount", "positive_approved_amount", "positive_rejected_amount",
                "negative_pending_amount", "negative_approved_amount", "negative_rejected_amount"};
        for (int i = 0; i < 6; i++) res.addProperty(keys[i], money(sums[i]));
        return res;
    }

    // ---- credit-point wallet ----

    double walletBalance(Db.Store st, String userId) {
        double sum = 0;
        for (JsonObject x : st.where("rewards", "user_id", userId)) if (valid(x)) sum += available(x);
        return round2(sum);
    }

    /** What is left of an earned row: its value, less what orders used. */
    private static double available(JsonObject x) {
        return x.has("available_point") ? d(x, "available_point") : Math.max(0, d(x, "value"));
    }

    private static boolean valid(JsonObject x) {
        return day(s(x, "expiry_date")).compareTo(day(Db.now())) >= 0;
    }

    /** model.RewardPoints */
    private JsonObject reward(JsonObject x) {
        JsonObject o = x.deepCopy();
        o.addProperty("value", d(x, "value"));
        o.addProperty("available_point", available(x));
        if (s(x, "used_store_order_id").isEmpty()) o.add("used_store_order_id", JsonNull.INSTANCE); // no order used it yet
        return o;
    }

    private JsonObject walletBalance(Req r) {
        String who = r.s("for_customer").isEmpty() || !StoreServer.isStaff(r.user, r.store) ? r.userId() : r.s("for_customer");
        return ok("", money(walletBalance(r.store, who)));
    }

    private JsonObject creditHistory(Req r) {
        JsonObject res = ok("", Lists.page(Lists.newestFirst(r.store.where("rewards", "user_id", r.userId())), r, this::reward));
        res.addProperty("wallet_balance", walletBalance(r.store, r.userId()));
        return res;
    }
}
