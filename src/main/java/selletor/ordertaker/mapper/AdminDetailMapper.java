/*
 * Converts between JSON and the app's models with one shared Gson instance, reached through
 * getInstance. Readers hand a JSONObject to read, which unwraps an envelope under "data" when
 * there is one. Store-profile writers go through wrap, which builds that same envelope, so what
 * map writes can be read back by toStoreProfile. getStockList and getAmountSummary turn one model
 * into another by serialising to a JSON tree and deserialising it as the target class, so only
 * fields whose JSON names match carry over.
 */
package selletor.ordertaker.mapper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import selletor.ordertaker.model.AmountSummary;
import selletor.ordertaker.model.BusinessProfile;
import selletor.ordertaker.model.Customer;
import selletor.ordertaker.model.Customer2;
import selletor.ordertaker.model.Notification;
import selletor.ordertaker.model.Order;
import selletor.ordertaker.model.OrderItem;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.model.ProductVariant;
import selletor.ordertaker.model.StoreProfile;
import selletor.ordertaker.model.UserAccount;
import selletor.ordertaker.model.Voucher;
import selletor.ordertaker.model2.OrderAmountSummary;

/**
 * Turns the JSON the app stores or receives into models and back. The stored admin detail is
 * {"data": admin_detail}; readers take the object under "data" when there is one, else the root.
 */
public final class AdminDetailMapper {
    private static final AdminDetailMapper INSTANCE = new AdminDetailMapper();

    private final Gson gson = new Gson();

    private AdminDetailMapper() {
    }

    public static AdminDetailMapper getInstance() {
        return INSTANCE;
    }

    /**
     * When "data" is absent or is not an object, optJSONObject gives null and the whole object is
     * parsed instead. So {"data":{...}} and the bare {...} yield the same model.
     */
    private <T> T read(JSONObject object, Class<T> type) throws JSONException {
        JSONObject data = object.optJSONObject("data");
        return gson.fromJson((data != null ? data : object).toString(), type);
    }

    /**
     * Builds the envelope by concatenating strings around Gson's output; a null value gives
     * {"data":null}.
     */
    private String wrap(Object value) {
        return "{\"data\":" + gson.toJson(value) + "}";
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public StoreProfile toStoreProfile(JSONObject object) throws JSONException {
        return read(object, StoreProfile.class);
    }

    /**
     * map, toAdminDetail and adminToJson all produce the same envelope.
     */
    public String map(StoreProfile profile) {
        return wrap(profile);
    }

    public String toAdminDetail(StoreProfile profile) {
        return wrap(profile);
    }

    public String adminToJson(StoreProfile profile) {
        return wrap(profile);
    }

    /**
     * Parses a bare array with no "data" unwrapping. The TypeToken keeps the element type, so Gson
     * builds Customer objects rather than generic maps.
     */
    public ArrayList<Customer> toCustomers(JSONArray array) {
        return gson.fromJson(array.toString(), new TypeToken<ArrayList<Customer>>() {
        }.getType());
    }

    public Customer toAdminOrderCustomer(JSONObject object) throws JSONException {
        return read(object, Customer.class);
    }

    public Customer2 parseCustomer(JSONObject object) throws JSONException {
        return read(object, Customer2.class);
    }

    public UserAccount parseUserAccount(JSONObject object) throws JSONException {
        return read(object, UserAccount.class);
    }

    public Order parseOrder(JSONObject object) throws JSONException {
        return read(object, Order.class);
    }

    public Product parseProduct(JSONObject object) throws JSONException {
        return read(object, Product.class);
    }

    public Notification parsePromo(JSONObject object) throws JSONException {
        return read(object, Notification.class);
    }

    public StoreProfile parseStoreProfile(JSONObject object) throws JSONException {
        return read(object, StoreProfile.class);
    }

    public Voucher parsePayment(JSONObject object) throws JSONException {
        return read(object, Voucher.class);
    }

    public BusinessProfile parseDemoRequest(JSONObject object) throws JSONException {
        return read(object, BusinessProfile.class);
    }

    /** The product's stock lines as order items, field by field under the same JSON names. */
    public ArrayList<OrderItem> getStockList(Product product) {
        ArrayList<OrderItem> items = new ArrayList<>();
        // A product whose stock is null yields an empty list, never null.
        if (product.getStock() != null) {
            for (ProductVariant variant : product.getStock()) {
                // Each variant passes through a JsonElement rather than a string. Variant fields
                // with no matching OrderItem name are dropped, and OrderItem fields with no source
                // keep their defaults.
                items.add(gson.fromJson(gson.toJsonTree(variant), OrderItem.class));
            }
        }
        return items;
    }

    public AmountSummary getAmountSummary(OrderAmountSummary summary) {
        // Copies by matching JSON names in the same way as getStockList.
        return gson.fromJson(gson.toJsonTree(summary), AmountSummary.class);
    }
}
