/*
 * Runs the cart and checkout screen: it lists the products held in MyApplication's first cache,
 * lets the user edit or remove each line, prices the order on the device and then sends it.
 * onResume calls refreshCart, which rebuilds the list, prices an applied coupon again when the
 * lines changed, and calls showCheckout; showCheckout decides which checkout rows show and ends in
 * updateTotals, whose results are kept in fields for the confirm screen and place_order to read.
 * The checkout choices (customer, address, coupon, credit points, payment method) are fields set
 * by bottom sheets and by results in onActivityResult, and each change is followed by showCheckout
 * or updateTotals. Placing an order goes in a fixed order: onPlaceOrderClick validates and opens
 * ActivityConfirmOrder, its OK result calls placeOrder, and handleOrder clears the cache and opens
 * ActivityOrderPlaced, first passing through the Paytm page and validate_checksum when the order
 * has a pending Paytm payment.
 */
package selletor.ordertaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Objects;

import selletor.ordertaker.adapters.ProductCartAdapter;
import selletor.ordertaker.checkout.CheckoutViewModel;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.LoadingDialog;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.fragment.VariantBottomSheet;
import selletor.ordertaker.mapper.AdminDetailMapper;
import selletor.ordertaker.model.Category;
import selletor.ordertaker.model.Coupon;
import selletor.ordertaker.model.Customer;
import selletor.ordertaker.model.Customer2;
import selletor.ordertaker.model.Order;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.model.ProductVariant;
import selletor.ordertaker.model.StoreSettings;
import selletor.ordertaker.model2.CouponResponse;
import selletor.ordertaker.model2.ItemDetailResponse;
import selletor.ordertaker.model2.Payment;
import selletor.ordertaker.model2.StringResponse;
import selletor.ordertaker.model2.VendorResponse;
import selletor.ordertaker.orders2.OrderViewModel;
import selletor.ordertaker.tokenitems.TokenViewModel;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.utils.ToastHelper;
import selletor.ordertaker.vishalstoremorbi.R;

import org.apache.commons.lang3.SerializationUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The cart: the lines of MyApplication's first cache, each changed through a quantity sheet or
 * VariantBottomSheet, or removed. Checkout picks the customer (admins order for one), pick-up or
 * a delivery address, a coupon (apply_coupon), credit points (get_wallet_balance) and a payment
 * method, shows the summary on ActivityConfirmOrder, then sends place_order and opens
 * ActivityOrderPlaced with the new order (a Paytm order first goes through ActivityWebpay).
 */
public class ActivityCart extends ActivityMyBase {

    /**
     * Request codes that onActivityResult uses to tell the screens it started apart.
     * REQUEST_PAYMENT is handled before the RESULT_OK check, so a cancelled payment still reaches
     * the order placed screen; every other code is ignored unless its result is RESULT_OK.
     */
    private static final int REQUEST_CONFIRM = 5;
    private static final int REQUEST_ADDRESS = 7;
    private static final int REQUEST_COUPON = 8;
    private static final int REQUEST_CUSTOMER = 16;
    private static final int REQUEST_LOGIN = 22;
    private static final int REQUEST_PAYMENT = 17;

    private Context context;
    private MyPreferences preferences;
    private LoadingDialog loadingDialog;
    /**
     * One field holds whichever sheet is open. Each sheet method creates a new dialog and stores
     * it here, and the lambdas dismiss through this field, so they act on the sheet opened most
     * recently.
     */
    private BottomSheetDialog bottomSheetDialog;

    private ListView cartList;
    private TextView emptyText;
    private View checkoutView;
    private Button placeOrderButton;
    private View customerView, couponView, paymentMethodView, adminOptionsView;
    private TextView customerText, addressText, couponText, paymentMethodText;
    private Button addressButton, couponButton;
    private CheckBox pickupCheck, creditCheck, chargeDisableCheck, confirmedCheck;
    private TextView totalCartText, totalTaxText, totalCouponText, totalDeliveryText, totalCreditText, totalPayableText;

    /**
     * Stays null until the first refreshCart in onResume. onCreate already reaches showCheckout,
     * through loadCustomerData and through the pick-up listener, so updateTotals returns early on
     * null rather than summing lines that are not loaded yet.
     */
    private ArrayList<Product> cartItems;

    /**
     * The customer an admin orders for; a customer orders for itself and leaves this null.
     */
    private Customer2 selectedCustomer;
    /**
     * For an admin this is the picked customer's own address list object when it has one, so
     * adding to it also adds to that customer.
     */
    private ArrayList<Customer> addresses = new ArrayList<>();
    /**
     * Its getCustomerId is sent to place_order as the address id; it may stay null only when
     * pick-up is checked.
     */
    private Customer selectedAddress;
    private Coupon coupon;
    /**
     * The amount apply_coupon returned. updateTotals treats it as a money discount for an
     * instantDiscount coupon and as points for any other type.
     */
    private double couponValue;
    /**
     * The cart the coupon was priced for, so a changed cart prices it again.
     */
    private String couponCart;
    /**
     * Reset to 0 each time loadWalletBalance starts and only set again from a successful answer;
     * while it is 0 the credit check is hidden and unchecked.
     */
    private double walletBalance;
    /**
     * Chosen through showPaymentMethods; onCreate defaults it to the store's first method unless a
     * saved state brought one back.
     */
    private Category paymentMethod;
    /**
     * The order place_order answered with, kept while its online payment runs.
     */
    private Order placedOrder;

    /**
     * Written only by updateTotals. onPlaceOrderClick and placeOrder read them as they are, so
     * they hold whatever the last updateTotals call computed.
     */
    private double cartTotal, taxTotal, couponDiscount, couponPoints, deliveryCharge, creditUsed, payable;

    /**
     * One listener shared by three of the adapter's listener slots; it finds the row through the
     * index tag the row's view carries.
     */
    private final View.OnClickListener itemMenuClickListener = this::showItemActions;

    /**
     * The listeners are attached before the saved state and the store settings are applied, so
     * setting pick-up on for an only-pick-up store already fires showCheckout, while the list is
     * still empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        context = this;
        preferences = new MyPreferences(this);
        loadingDialog = new LoadingDialog(context);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(context, getResources().getString(R.string.cart), getResources().getColor(R.color.colorTitleActionBar)));
        }
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        cartList = findViewById(R.id.listCart);
        emptyText = findViewById(R.id.tvEmptyCart);
        checkoutView = findViewById(R.id.viewCheckout);
        placeOrderButton = findViewById(R.id.btnPlaceOrder);
        customerView = findViewById(R.id.viewCustomer);
        customerText = findViewById(R.id.tvCustomer);
        pickupCheck = findViewById(R.id.cbPickup);
        addressText = findViewById(R.id.tvAddress);
        addressButton = findViewById(R.id.btnChooseAddress);
        couponView = findViewById(R.id.viewCoupon);
        couponText = findViewById(R.id.tvCoupon);
        couponButton = findViewById(R.id.btnApplyCoupon);
        creditCheck = findViewById(R.id.cbUseCredit);
        paymentMethodView = findViewById(R.id.viewPaymentMethod);
        paymentMethodText = findViewById(R.id.tvPaymentMethod);
        adminOptionsView = findViewById(R.id.viewAdminOptions);
        chargeDisableCheck = findViewById(R.id.cbChargeDisable);
        confirmedCheck = findViewById(R.id.cbConfirmed);
        totalCartText = findViewById(R.id.tvTotalCart);
        totalTaxText = findViewById(R.id.tvTotalTax);
        totalCouponText = findViewById(R.id.tvTotalCoupon);
        totalDeliveryText = findViewById(R.id.tvTotalDelivery);
        totalCreditText = findViewById(R.id.tvTotalCredit);
        totalPayableText = findViewById(R.id.tvTotalPayable);

        findViewById(R.id.btnChooseCustomer).setOnClickListener(this::chooseCustomer);
        addressButton.setOnClickListener(this::showAddressChooser);
        couponButton.setOnClickListener(this::onCouponClick);
        findViewById(R.id.btnChoosePaymentMethod).setOnClickListener(this::showPaymentMethods);
        placeOrderButton.setOnClickListener(this::onPlaceOrderClick);
        pickupCheck.setOnCheckedChangeListener((button, checked) -> showCheckout());
        creditCheck.setOnCheckedChangeListener((button, checked) -> updateTotals());
        chargeDisableCheck.setOnCheckedChangeListener((button, checked) -> updateTotals());

        // couponValue, couponCart and walletBalance are not saved. A restored coupon therefore has
        // couponCart null, so the first refreshCart sees a different cart and calls applyCoupon to
        // fetch its value again, and loadCustomerData below reloads the balance.
        if (savedInstanceState != null) {
            selectedCustomer = (Customer2) savedInstanceState.getSerializable(ExtraKeys.keyCustomer);
            selectedAddress = (Customer) savedInstanceState.getSerializable(ExtraKeys.keyAddress);
            coupon = (Coupon) savedInstanceState.getSerializable(ExtraKeys.keyOffer);
            paymentMethod = (Category) savedInstanceState.getSerializable(ExtraKeys.keyPayment);
            placedOrder = (Order) savedInstanceState.getSerializable(ExtraKeys.order);
        }

        // The settings may be null; every check on them here and in showCheckout, updateTotals and
        // loadWalletBalance tests for null first and treats a missing setting as off.
        StoreSettings settings = preferences.getAdminDetail().getAdminSettings();
        // A store that only hands orders over at the counter keeps pick-up on.
        if (settings != null && "1".equals(settings.getOnlyPickUp())) {
            pickupCheck.setChecked(true);
            pickupCheck.setEnabled(false);
        }

        ArrayList<Category> methods = preferences.getAdminDetail().getAdminPaymentMethods();
        // A restored method wins; otherwise the first store method is used, and with no methods it
        // stays null and place_order gets an empty id.
        if (paymentMethod == null && methods != null && methods.size() > 0) {
            paymentMethod = methods.get(0);
        }

        // Loads the addresses and credit balance once on creation; later it runs again only after
        // a new customer is picked or after a login.
        loadCustomerData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Other screens may have changed the cache while this one was stopped.
        refreshCart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(ExtraKeys.keyCustomer, selectedCustomer);
        outState.putSerializable(ExtraKeys.keyAddress, selectedAddress);
        outState.putSerializable(ExtraKeys.keyOffer, coupon);
        outState.putSerializable(ExtraKeys.keyPayment, paymentMethod);
        outState.putSerializable(ExtraKeys.order, placedOrder);
        super.onSaveInstanceState(outState);
    }

    /**
     * Re-reads the first cache and rebuilds the list and every total. VariantBottomSheet calls it
     * after it adds or updates a line while this screen hosts it.
     */
    public void refreshCart() {
        // Each call takes the list afresh from the cache, which is why removeLine and the quantity
        // sheet end with refreshCart.
        cartItems = MyApplication.getInstance().getFirstCache().getProducts();
        DebugLog.log("Cart Size", cartItems.size() + "");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(AppUtils.applyCustomFont(context, getResources().getString(R.string.cart_items, cartItems.size()), getResources().getColor(R.color.colorTitleActionBar)));
        }

        if (cartItems.size() > 0) {
            // The second listener slot removes the row at its index tag straight away; the other
            // three open showItemActions for that row.
            ProductCartAdapter adapter = new ProductCartAdapter(context, cartItems, itemMenuClickListener, v -> removeLine(lineIndex(v)), itemMenuClickListener, itemMenuClickListener);
            cartList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            cartList.setVisibility(View.VISIBLE);
            checkoutView.setVisibility(View.VISIBLE);
            placeOrderButton.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            cartList.setAdapter(null);
            cartList.setVisibility(View.GONE);
            checkoutView.setVisibility(View.GONE);
            placeOrderButton.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }

        // A coupon's value depends on the cart, so it is priced again when the lines changed.
        if (coupon != null && cartItems.size() > 0 && !buildItemsJson().equals(couponCart)) {
            // applyCoupon returns early when offline without setting couponCart, so the next
            // refreshCart tries the pricing again while the old value stays shown.
            applyCoupon(coupon);
        }
        showCheckout();
    }

    /**
     * The row's view must carry its position under the tag_index key; the tag is turned into text
     * and parsed as an int.
     */
    private int lineIndex(View v) {
        return Integer.valueOf(v.getTag(R.string.tag_index).toString());
    }

    /**
     * An index outside the list removes nothing, but the screen is still rebuilt from the cache.
     */
    private void removeLine(int position) {
        if (position >= 0 && position < cartItems.size()) {
            cartItems.remove(position);
        }
        refreshCart();
    }

    /**
     * The actions of one line: change its quantity, add more of the product through
     * VariantBottomSheet, or remove it.
     */
    private void showItemActions(View view) {
        // A position left over from an older, longer list (for example 3 in a cart that now has
        // two lines) opens no sheet.
        final int position = lineIndex(view);
        if (position >= cartItems.size()) return;
        final Product product = cartItems.get(position);

        // Replaces the stored sheet; the buttons below dismiss it before they act, so only one
        // sheet is on screen at a time.
        bottomSheetDialog = new BottomSheetDialog(context);
        @SuppressLint("InflateParams") View sheet = getLayoutInflater().inflate(R.layout.bottom_dialog_edit_delete, null);
        bottomSheetDialog.setContentView(sheet);

        ((TextView) sheet.findViewById(R.id.tvBottomTitle)).setText(product.getName());

        Button edit = sheet.findViewById(R.id.bottomMenuEdit);
        edit.setText(getResources().getString(R.string.change_quantity));
        edit.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            showQuantityDialog(product, position);
        });

        Button manage = sheet.findViewById(R.id.bottomMenuManage);
        manage.setText(getResources().getString(R.string.more_options));
        // The sheet picks variants from the product's stock, which a line keeps from its product.
        manage.setVisibility(product.getStock() != null && product.getStock().size() > 0 ? View.VISIBLE : View.GONE);
        manage.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            // The SKU of the line's first stock entry, or null when the line has none, goes to the
            // sheet along with the copy.
            String sku = product.getStockAdd() != null && product.getStockAdd().size() > 0 ? product.getStockAdd().get(0).getSku() : null;
            // The sheet sets its choice on the product it is given, so it gets a copy, not the line.
            VariantBottomSheet.newInstance(false, SerializationUtils.clone(product), sku, false).show(getSupportFragmentManager(), "variants");
        });

        Button remove = sheet.findViewById(R.id.bottomMenuDelete);
        remove.setText(getResources().getString(R.string.remove));
        remove.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            // Uses the position captured when the sheet opened; the list has not been refreshed in
            // between, so it still points at this line.
            removeLine(position);
        });

        bottomSheetDialog.show();
    }

    /**
     * Sets the quantity of one line. Customers stay within the quantity limits of the line's stock
     * entry, else of the product; 0 means no limit.
     */
    private void showQuantityDialog(final Product product, final int position) {
        // product is the object stored in cartItems, so setQty on its first stock entry changes
        // the line itself; the set call afterwards puts it back at its position while that
        // position is still in range.
        @SuppressLint("InflateParams") View sheet = getLayoutInflater().inflate(R.layout.bottom_dialog_add_to_cart, null);
        bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(sheet);

        // Only the first stock entry's quantity is edited here; any later entries of the same line
        // keep their own quantities.
        final ProductVariant line = product.getStockAdd().get(0);

        ((TextView) sheet.findViewById(R.id.tvTitleProductDialog)).setText(product.getName());
        TextView brand = sheet.findViewById(R.id.tvBrandProductDialog);
        if (product.getBrand() != null) {
            brand.setText(product.getBrand().getName());
            brand.setVisibility(View.VISIBLE);
        } else {
            brand.setVisibility(View.GONE);
        }
        sheet.findViewById(R.id.tvSizeProductDialog).setVisibility(View.GONE);
        TextView variantText = sheet.findViewById(R.id.tvColorProductDialog);
        // An empty text, when the entry has no variants, hides the variant row.
        String variants = variantText(line);
        variantText.setText(variants);
        variantText.setVisibility(variants.length() > 0 ? View.VISIBLE : View.GONE);
        ((TextView) sheet.findViewById(R.id.tvPriceProductDialog)).setText(AppUtils.formatPriceWithDecimals(context, unitPrice(product)));

        final ImageView image = sheet.findViewById(R.id.ivProductImage);
        ((ProgressBar) sheet.findViewById(R.id.pBarProductImage)).setVisibility(View.GONE);
        Glide.with(context).load(product.getProductImage()).apply(new RequestOptions().placeholder(R.drawable.ic_holder).fitCenter()).into(image);

        final EditText quantityEdit = sheet.findViewById(R.id.edQuantityDialog);
        // The quantity is kept as text, so the field shows the stored value exactly as it was
        // saved.
        quantityEdit.setText(line.getQty());
        quantityEdit.setSelection(quantityEdit.getText().length());

        // Adds one to any quantity of 1 or more and resets anything smaller, empty or unreadable
        // to 1. Example: "2.5" becomes "3.5", "2" becomes "3.0" (String.valueOf of a double),
        // "0.5" and "" become "1".
        sheet.findViewById(R.id.btnPlus).setOnClickListener(v -> {
            double q = toDouble(quantityEdit.getText().toString().trim());
            quantityEdit.setText(String.valueOf(q >= 1 ? q + 1 : 1));
            quantityEdit.setSelection(quantityEdit.getText().length());
        });
        // Subtracts one only while the value is above 1, else sets 1. Example: "3" becomes "2.0",
        // "1" stays "1.0", and "1.5" becomes "0.5", which the Save check still accepts because it
        // is above 0.
        sheet.findViewById(R.id.btnMinus).setOnClickListener(v -> {
            double q = toDouble(quantityEdit.getText().toString().trim());
            quantityEdit.setText(String.valueOf(q > 1 ? q - 1 : 1));
            quantityEdit.setSelection(quantityEdit.getText().length());
        });

        Button save = sheet.findViewById(R.id.btnAddToCart);
        save.setText(getResources().getString(R.string.save));
        save.setOnClickListener(v -> {
            // The trimmed text is stored as typed, not the parsed number, so "2" and "2.0" are
            // different strings and buildItemsJson sees a changed cart.
            String text = quantityEdit.getText().toString().trim();
            double quantity = toDouble(text);
            if (quantity <= 0) {
                Toast.makeText(context, getResources().getString(R.string.enter_valid_quantity), Toast.LENGTH_SHORT).show();
                return;
            }
            // Admins may set any positive quantity; only customers are held to the limits.
            if (!preferences.isAdmin()) {
                double min = quantityLimit(product, line.getSku(), true);
                double max = quantityLimit(product, line.getSku(), false);
                // A limit of 0 means none. Example: min 2 and max 10 for the SKU; 1 is refused
                // with the at-least toast, 12 with the at-most toast, and 5 is saved.
                if (min > 0 && quantity < min) {
                    ToastHelper.showShortToast(context, getResources().getString(R.string.quantity_at_least, AppUtils.formatAmountAbs(context, min)));
                    return;
                }
                if (max > 0 && quantity > max) {
                    ToastHelper.showShortToast(context, getResources().getString(R.string.quantity_at_most, AppUtils.formatAmountAbs(context, max)));
                    return;
                }
            }
            // The sheet closes only after the input passed, so a refused quantity leaves it open
            // for another try.
            bottomSheetDialog.dismiss();
            line.setQty(text);
            if (position < cartItems.size()) cartItems.set(position, product);
            refreshCart();
        });
        sheet.findViewById(R.id.btnCancel).setOnClickListener(v -> bottomSheetDialog.dismiss());

        bottomSheetDialog.show();
    }

    /**
     * The positive limit of the stock entry with this SKU, else of the product, else 0.
     */
    private double quantityLimit(Product product, String sku, boolean minimum) {
        if (product.getStock() != null) {
            for (ProductVariant stock : product.getStock()) {
                if (stock.getSku() != null && stock.getSku().equalsIgnoreCase(sku)) {
                    double limit = toDouble(minimum ? stock.getMinimumQty() : stock.getMaximumQty());
                    if (limit > 0) return limit;
                    break;
                }
            }
        }
        // Returns 0 when the product has no usable limit either, which callers read as no limit.
        return toDouble(minimum ? product.getMinimumQty() : product.getMaximumQty());
    }

    /**
     * Joins each variant as name and value, separated by commas, for example "Size: M, Colour:
     * Red"; a line without variants gives an empty string.
     */
    private String variantText(ProductVariant line) {
        StringBuilder builder = new StringBuilder();
        if (line.getStockVariant() != null) {
            for (int i = 0; i < line.getStockVariant().size(); i++) {
                if (i > 0) builder.append(", ");
                builder.append(line.getStockVariant().get(i).getVariantName()).append(": ").append(line.getStockVariant().get(i).getValue());
            }
        }
        return builder.toString();
    }

    /**
     * The price of one unit of a line, as the cart rows show it: the sale price less the
     * percentage discount (of the sale price when discountOnSale is "1", else of the MRP), with
     * GST added when the store bills with GST and the product's price excludes it.
     */
    private double unitPrice(Product product) {
        // Uses only the line's first stock entry, matching the single entry the quantity sheet
        // edits.
        return linePrice(product)[0];
    }

    /**
     * {unit price with GST, GST in it} for the line's first stock entry.
     */
    private double[] linePrice(Product product) {
        // The line must have at least one stock entry; callers reach this only for lines shown in
        // the cart.
        return linePrice(product, product.getStockAdd().get(0));
    }

    /**
     * {unit price with GST, GST in it} for one stock entry of the line.
     */
    private double[] linePrice(Product product, ProductVariant line) {
        // Example: sale 100, MRP 120, discount 10, discountOnSale not "1", so the base is the MRP
        // and the price becomes 100 - 12 = 88. With an 18% GST rate that excludes tax, GST is
        // 15.84 and the price 103.84; if tax is included, GST is 88 × 18 / 118 ≈ 13.42 and the
        // price stays 88.
        double price = toDouble(line.getPriceSale());
        double discount = toDouble(line.getDiscount());
        if (discount > 0) {
            double base = line.getDiscountOnSale() != null && line.getDiscountOnSale().equalsIgnoreCase("1") ? toDouble(line.getPriceSale()) : toDouble(line.getPriceMrp());
            price -= base * discount / 100;
        }
        // GST stays 0 unless the store has GST on and the product's rate is above 0; a missing
        // rate reads as 0.
        double gst = 0;
        double rate = toDouble(product.getGstRate());
        if (preferences.getAdminDetail().getGstEnabled() != null && preferences.getAdminDetail().getGstEnabled().equalsIgnoreCase("1") && rate > 0) {
            if (product.getGstIncluded() != null && product.getGstIncluded().equalsIgnoreCase("1")) {
                gst = price * rate / (100 + rate);
            } else {
                gst = price * rate / 100;
                price += gst;
            }
        }
        return new double[]{price, gst};
    }

    /**
     * The lines as place_order and apply_coupon read them: [{"sku":..,"qty":..},..].
     */
    private String buildItemsJson() {
        try {
            JSONArray array = new JSONArray();
            for (Product product : cartItems) {
                for (ProductVariant line : product.getStockAdd()) {
                    JSONObject object = new JSONObject();
                    object.put("sku", line.getSku());
                    object.put("qty", line.getQty());
                    array.put(object);
                }
            }
            return array.toString();
        } catch (Exception e) {
            if (ExtraKeys.debugMode) e.printStackTrace();
            // A failure gives an empty array rather than null, so callers can always compare or
            // send the result.
            return "[]";
        }
    }

    /**
     * Null, blank and unreadable text all count as 0. Example: "abc" gives 0 and " 2.5 " gives
     * 2.5, which is why missing prices, quantities and limits behave as zero throughout.
     */
    private static double toDouble(String value) {
        try {
            return value == null || value.trim().length() == 0 ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Every request from this screen sends the admin detail's id as the store key.
     */
    private String storeKey() {
        return preferences.getAdminDetail().getId();
    }

    /**
     * Shows which checkout rows apply to this user and store, then the totals.
     */
    private void showCheckout() {
        StoreSettings settings = preferences.getAdminDetail().getAdminSettings();
        boolean admin = preferences.isAdmin();

        // Only admins pick a customer and see the waive-charge and confirm options; a customer
        // orders for itself.
        customerView.setVisibility(admin ? View.VISIBLE : View.GONE);
        adminOptionsView.setVisibility(admin ? View.VISIBLE : View.GONE);
        customerText.setText(selectedCustomer != null
                ? getResources().getString(R.string.customer) + ": " + selectedCustomer.getName() + (selectedCustomer.getMobile() != null ? ", " + selectedCustomer.getMobile() : "")
                : getResources().getString(R.string.please_choose_customer));

        // Pick-up is offered when the store allows it, and also when it allows nothing else, where
        // onCreate has already checked and locked it.
        pickupCheck.setVisibility(settings != null && ("1".equals(settings.getPickUpAtStore()) || "1".equals(settings.getOnlyPickUp())) ? View.VISIBLE : View.GONE);

        addressText.setText(selectedAddress != null ? getResources().getString(R.string.delivery_address) + ":\n" + addressLine(selectedAddress) : getResources().getString(R.string.no_address));

        couponView.setVisibility(settings != null && "1".equals(settings.getOfferCouponEnabled()) ? View.VISIBLE : View.GONE);

        ArrayList<Category> methods = preferences.getAdminDetail().getAdminPaymentMethods();
        paymentMethodView.setVisibility(methods != null && methods.size() > 0 ? View.VISIBLE : View.GONE);
        paymentMethodText.setText(getResources().getString(R.string.payment_method) + ": " + (paymentMethod != null ? paymentMethod.getCategoryName() : "-"));

        // The credit row shows only with the wallet setting on and a positive balance; unchecking
        // it at zero balance keeps updateTotals from using old credit.
        creditCheck.setVisibility(settings != null && "1".equals(settings.getCreditPointWallet()) && walletBalance > 0 ? View.VISIBLE : View.GONE);
        creditCheck.setText(getResources().getString(R.string.use_credit_points, AppUtils.formatPriceWithDecimals(context, walletBalance)));
        if (walletBalance <= 0) creditCheck.setChecked(false);

        updateTotals();
    }

    /**
     * Builds one block: name and mobile on the first line, then address, landmark when given,
     * city, state when given and country when given.
     */
    private String addressLine(Customer address) {
        StringBuilder builder = new StringBuilder();
        builder.append(address.getCustomerName()).append(", ").append(address.getMobile()).append("\n").append(address.getAddress());
        if (address.getLandmark() != null && address.getLandmark().length() > 0) builder.append(", ").append(address.getLandmark());
        builder.append(", ").append(address.getCity());
        if (address.getState() != null) builder.append(", ").append(address.getState().getState());
        if (address.getCountry() != null && address.getCountry().length() > 0) builder.append(", ").append(address.getCountry());
        return builder.toString();
    }

    /**
     * Totals as the server prices the order: the lines with GST; less an instant coupon; plus the
     * store's delivery charge when the order is delivered, the admin did not waive it and it stays
     * below the minimum order value; less the credit points used, which cover at most the rest.
     */
    private void updateTotals() {
        // Returns until refreshCart has loaded the lines; every total below is recomputed from
        // scratch on each call.
        if (cartItems == null) return;
        StoreSettings settings = preferences.getAdminDetail().getAdminSettings();

        cartTotal = 0;
        taxTotal = 0;
        // Sums unit price × quantity over every stock entry of every line, together with the GST
        // contained in those prices.
        for (Product product : cartItems) {
            for (ProductVariant line : product.getStockAdd()) {
                double[] price = linePrice(product, line);
                double quantity = toDouble(line.getQty());
                cartTotal += price[0] * quantity;
                taxTotal += price[1] * quantity;
            }
        }

        couponDiscount = 0;
        couponPoints = 0;
        // Example for an instantDiscount coupon (matched ignoring case): a value of 150 on a cart
        // of 100 gives a discount of 100 and 0 left to pay. Any other coupon type only records
        // points and leaves the amount unchanged.
        if (coupon != null) {
            if (coupon.getCouponType() != null && coupon.getCouponType().equalsIgnoreCase("instantDiscount")) {
                couponDiscount = Math.min(couponValue, cartTotal);
            } else {
                couponPoints = couponValue;
            }
        }
        double afterCoupon = cartTotal - couponDiscount;

        deliveryCharge = 0;
        boolean waived = preferences.isAdmin() && chargeDisableCheck.isChecked();
        // Example: minimum order 500, charge 40; 450 after the coupon with delivery gives 40,
        // while exactly 500 gives 0 because the test is strictly less than. A missing minimum
        // reads as 0, so no charge applies, since the amount after the coupon is never negative.
        if (settings != null && !pickupCheck.isChecked() && !waived && afterCoupon < toDouble(settings.getMinimumOrderValue())) {
            deliveryCharge = toDouble(settings.getDeliveryCharge());
        }

        // Credit covers at most what is left. Example: balance 200, 150 after the coupon plus 40
        // delivery gives 190 in credit and 0 payable; a balance of 50 leaves 140 payable.
        creditUsed = creditCheck.getVisibility() == View.VISIBLE && creditCheck.isChecked() ? Math.min(walletBalance, afterCoupon + deliveryCharge) : 0;
        payable = afterCoupon + deliveryCharge - creditUsed;

        totalCartText.setText(getResources().getString(R.string.cart_total, AppUtils.formatPriceWithDecimals(context, cartTotal)));
        totalTaxText.setText(getResources().getString(R.string.cart_tax, AppUtils.formatPriceWithDecimals(context, taxTotal)));
        totalTaxText.setVisibility(taxTotal > 0 ? View.VISIBLE : View.GONE);

        if (coupon != null) {
            // The discount wording is shown whenever there is a discount or no points, so an
            // instant coupon worth 0 reads as applied with 0.
            couponText.setText(couponDiscount > 0 || couponPoints <= 0
                    ? getResources().getString(R.string.coupon_applied, coupon.getCouponCode(), AppUtils.formatPriceWithDecimals(context, couponDiscount))
                    : getResources().getString(R.string.coupon_points, coupon.getCouponCode(), AppUtils.formatAmountAbs(context, couponPoints)));
            // While a coupon is on, the same button removes it; onCouponClick checks coupon for
            // the same reason.
            couponButton.setText(getResources().getString(R.string.remove_coupon));
        } else {
            couponText.setText(getResources().getString(R.string.no_coupon));
            couponButton.setText(getResources().getString(R.string.apply_coupon));
        }
        totalCouponText.setText(getResources().getString(R.string.coupon_discount, AppUtils.formatPriceWithDecimals(context, couponDiscount)));
        totalCouponText.setVisibility(couponDiscount > 0 ? View.VISIBLE : View.GONE);

        totalDeliveryText.setText(getResources().getString(R.string.delivery_charges) + getResources().getString(R.string.single_space) + AppUtils.formatPriceWithDecimals(context, deliveryCharge));
        totalDeliveryText.setVisibility(deliveryCharge > 0 ? View.VISIBLE : View.GONE);

        totalCreditText.setText(getResources().getString(R.string.credit_points_used, AppUtils.formatPriceWithDecimals(context, creditUsed)));
        totalCreditText.setVisibility(creditUsed > 0 ? View.VISIBLE : View.GONE);

        totalPayableText.setText(getResources().getString(R.string.payable, AppUtils.formatPriceWithDecimals(context, payable)));

        // With pick-up an address is optional; the store delivers there when nobody comes.
        addressText.setVisibility(!pickupCheck.isChecked() || selectedAddress != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads what checkout needs about the customer: the saved addresses and the credit point
     * balance. A customer's addresses come from its own account (get_auth_user), an admin's from
     * the customer it picked.
     */
    private void loadCustomerData() {
        if (preferences.isAdmin()) {
            addresses = selectedCustomer != null && selectedCustomer.getAddress() != null ? selectedCustomer.getAddress() : new ArrayList<>();
            keepSelectedAddress();
        } else if (preferences.isLoggedIn()) {
            // The saved addresses show at once; the account answer below replaces them only when
            // it succeeds, and only when online.
            ArrayList<Customer> saved = preferences.getCustomerAddressKot();
            addresses = saved != null ? saved : new ArrayList<>();
            keepSelectedAddress();
            if (NetworkUtils.isConnected(context)) {
                TokenViewModel viewModel = ViewModelProviders.of(this).get(TokenViewModel.class);
                viewModel.load(storeKey(), preferences.getRequestToken());
                Objects.requireNonNull(viewModel.getResult()).observe(this, (Observer<ItemDetailResponse>) this::handleAccount);
            }
        } else {
            addresses = new ArrayList<>();
            selectedAddress = null;
        }
        loadWalletBalance();
        showCheckout();
    }

    /**
     * Used only when the answer is "1" with an item; a failed or empty answer leaves the saved
     * addresses in place. On success the new list is also written to preferences as JSON.
     */
    private void handleAccount(ItemDetailResponse response) {
        if (response != null && "1".equals(response.getSuccess()) && response.getItem() != null) {
            addresses = response.getItem().getAddress() != null ? response.getItem().getAddress() : new ArrayList<>();
            preferences.setCustomerAddress(AdminDetailMapper.getInstance().toJson(addresses));
            keepSelectedAddress();
            showCheckout();
        }
    }

    /**
     * Keeps the chosen address when it is still among the addresses, else takes the first one.
     */
    private void keepSelectedAddress() {
        Customer keep = null;
        for (Customer address : addresses) {
            if (selectedAddress != null && address.getCustomerId() != null && address.getCustomerId().equals(selectedAddress.getCustomerId())) {
                keep = address;
            }
        }
        selectedAddress = keep != null ? keep : (addresses.size() > 0 ? addresses.get(0) : null);
    }

    /**
     * Skips the request (leaving the balance at 0) when the wallet setting is off, nobody is
     * logged in, an admin has not picked a customer yet, or there is no connection. An admin asks
     * for the picked customer's balance by id; a customer sends an empty id for its own.
     */
    private void loadWalletBalance() {
        StoreSettings settings = preferences.getAdminDetail().getAdminSettings();
        walletBalance = 0;
        boolean forCustomer = preferences.isAdmin();
        if (settings == null || !"1".equals(settings.getCreditPointWallet()) || !preferences.isLoggedIn()
                || (forCustomer && selectedCustomer == null) || !NetworkUtils.isConnected(context)) {
            return;
        }
        OrderViewModel viewModel = ViewModelProviders.of(this).get(OrderViewModel.class);
        viewModel.load(storeKey(), preferences.getRequestToken(), forCustomer ? selectedCustomer.getId() : "", forCustomer);
        Objects.requireNonNull(viewModel.getResult()).observe(this, (Observer<StringResponse>) response -> {
            if (response != null && "1".equals(response.getSuccess())) {
                walletBalance = toDouble(response.getData());
                showCheckout();
            }
        });
    }

    /**
     * The picked Customer2 comes back under REQUEST_CUSTOMER, where the address, coupon and credit
     * are reset.
     */
    private void chooseCustomer(View view) {
        Intent intent = new Intent(context, ActivityVendorCustomerSearching.class);
        intent.putExtra(ExtraKeys.isCommon, true);
        intent.putExtra(ExtraKeys.isSearch, true);
        intent.putExtra(ExtraKeys.isSelection, true);
        startActivityForResult(intent, REQUEST_CUSTOMER);
    }

    /**
     * Lists the saved addresses; a tap chooses one. The last button adds a new address (for the
     * chosen customer when an admin orders).
     */
    private void showAddressChooser(View view) {
        if (!preferences.isLoggedIn()) {
            openLogin();
            return;
        }
        if (preferences.isAdmin() && selectedCustomer == null) {
            ToastHelper.showShortToast(context, getResources().getString(R.string.please_choose_customer));
            return;
        }
        bottomSheetDialog = new BottomSheetDialog(context);
        @SuppressLint("InflateParams") View sheet = getLayoutInflater().inflate(R.layout.bottom_dialog_cart_choice, null);
        bottomSheetDialog.setContentView(sheet);
        ((TextView) sheet.findViewById(R.id.tvBottomTitle)).setText(getResources().getString(addresses.size() > 0 ? R.string.choose_address : R.string.no_addresses));

        LinearLayout choices = sheet.findViewById(R.id.viewChoices);
        for (final Customer address : addresses) {
            @SuppressLint("InflateParams") View row = getLayoutInflater().inflate(R.layout.item_select_address, null);
            ((TextView) row.findViewById(R.id.tvAddressName)).setText(address.getCustomerName());
            ((TextView) row.findViewById(R.id.tvAddressAddress)).setText(address.getAddress());
            ((TextView) row.findViewById(R.id.tvAddressLandmark)).setText(address.getLandmark());
            ((TextView) row.findViewById(R.id.tvAddressCity)).setText(address.getCity());
            ((TextView) row.findViewById(R.id.tvAddressState)).setText(address.getState() != null ? address.getState().getState() : "");
            ((TextView) row.findViewById(R.id.tvAddressCountry)).setText(address.getCountry());
            ((TextView) row.findViewById(R.id.tvAddressMobile)).setText(address.getMobile());
            // The marker is matched by customer id, like keepSelectedAddress, so an equal address
            // in a reloaded list still shows as selected.
            boolean selected = selectedAddress != null && address.getCustomerId() != null && address.getCustomerId().equals(selectedAddress.getCustomerId());
            TextView selectedText = row.findViewById(R.id.tvSelectorAddressSelected);
            selectedText.setText(getResources().getString(R.string.address_selected));
            selectedText.setVisibility(selected ? View.VISIBLE : View.GONE);
            TextView choose = row.findViewById(R.id.tvSelectorAddress);
            choose.setText(getResources().getString(R.string.deliver_here));
            // Choosing an address only sets the field; delivery charge and the rows follow through
            // showCheckout.
            choose.setOnClickListener(v -> {
                selectedAddress = address;
                bottomSheetDialog.dismiss();
                showCheckout();
            });
            choices.addView(row);
        }

        Button add = sheet.findViewById(R.id.btnBottomAction);
        add.setText(getResources().getString(R.string.add_new_address));
        add.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            Intent intent = new Intent(context, ActivityAddressAdd.class);
            // An admin passes the customer's id so the new address is added for that customer; the
            // result comes back under REQUEST_ADDRESS.
            if (preferences.isAdmin()) intent.putExtra(ExtraKeys.keyCustomer, selectedCustomer.getId());
            startActivityForResult(intent, REQUEST_ADDRESS);
        });
        bottomSheetDialog.show();
    }

    /**
     * Lists the store's methods as buttons; the sheet's own action button is hidden because there
     * is nothing to add. With no methods at all the sheet is not opened.
     */
    private void showPaymentMethods(View view) {
        ArrayList<Category> methods = preferences.getAdminDetail().getAdminPaymentMethods();
        if (methods == null) return;
        bottomSheetDialog = new BottomSheetDialog(context);
        @SuppressLint("InflateParams") View sheet = getLayoutInflater().inflate(R.layout.bottom_dialog_cart_choice, null);
        bottomSheetDialog.setContentView(sheet);
        ((TextView) sheet.findViewById(R.id.tvBottomTitle)).setText(getResources().getString(R.string.choose_payment_method));
        sheet.findViewById(R.id.btnBottomAction).setVisibility(View.GONE);
        LinearLayout choices = sheet.findViewById(R.id.viewChoices);
        for (final Category method : methods) {
            @SuppressLint("InflateParams") View row = getLayoutInflater().inflate(R.layout.item_payment_method, null);
            Button button = row.findViewById(R.id.btnPaymentMethod);
            button.setText(method.getCategoryName());
            button.setOnClickListener(v -> {
                paymentMethod = method;
                bottomSheetDialog.dismiss();
                showCheckout();
            });
            choices.addView(row);
        }
        bottomSheetDialog.show();
    }

    /**
     * Removes an applied coupon, else opens the store's offers to pick one.
     */
    private void onCouponClick(View view) {
        if (coupon != null) {
            coupon = null;
            couponValue = 0;
            couponCart = null;
            updateTotals();
            return;
        }
        if (!preferences.isLoggedIn()) {
            openLogin();
            return;
        }
        Intent intent = new Intent(context, ActivityOffers.class);
        intent.putExtra(ExtraKeys.isCommon, true);
        intent.putExtra(ExtraKeys.isSearch, true);
        intent.putExtra(ExtraKeys.isSelection, true);
        // The chosen customer, when there is one, goes along with the request; the picked offer
        // comes back under REQUEST_COUPON and is priced through applyCoupon.
        if (selectedCustomer != null) intent.putExtra(ExtraKeys.keyCustomer, selectedCustomer);
        startActivityForResult(intent, REQUEST_COUPON);
    }

    /**
     * Prices the coupon for the current lines through apply_coupon; the coupon stays only when the
     * server accepts it.
     */
    private void applyCoupon(final Coupon offer) {
        if (!NetworkUtils.isConnected(context)) {
            ToastHelper.showShortToast(context, getResources().getString(R.string.internet_message));
            return;
        }
        loadingDialog.setMessage(getResources().getString(R.string.applying_coupon));
        loadingDialog.show();
        final String items = buildItemsJson();
        // Marks these lines as priced while the answer is on its way.
        couponCart = items;
        CheckoutViewModel viewModel = ViewModelProviders.of(this).get(CheckoutViewModel.class);
        // This CheckoutViewModel is the one imported from the checkout package; placeOrder uses a
        // different class of the same name. The coupon id and the customer id (empty for a
        // customer ordering for itself) go with the lines.
        viewModel.startCheckout(storeKey(), preferences.getRequestToken(), items, offer.getId(), selectedCustomer != null ? selectedCustomer.getId() : "");
        Objects.requireNonNull(viewModel.getResult()).observe(this, (Observer<CouponResponse>) response -> handleCoupon(offer, items, response));
    }

    /**
     * The loading dialog closes for every answer, even for one that is then dropped.
     */
    private void handleCoupon(Coupon offer, String items, CouponResponse response) {
        loadingDialog.dismiss();
        // An answer for lines that changed since, or for a removed coupon, is dropped.
        if (!items.equals(couponCart)) return;
        // On success the server's coupon is kept when it sent one, else the offer that was picked,
        // and the returned value becomes couponValue.
        if (response != null && "1".equals(response.getSuccess())) {
            coupon = response.getData() != null ? response.getData() : offer;
            couponValue = toDouble(response.getCouponValue());
            Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            // A rejected coupon clears all three coupon fields, so the cart is priced without it
            // and refreshCart does not try it again.
            coupon = null;
            couponValue = 0;
            couponCart = null;
            Toast.makeText(context, response != null && response.getMessage() != null && response.getMessage().length() > 0 ? response.getMessage() : getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            // Passes the error reason on to AppUtils.checkStoreStatusSafe when there is an answer
            // to read it from.
            if (response != null) AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, false);
        }
        updateTotals();
    }

    /**
     * Asks for the login to report back; REQUEST_LOGIN then reloads the customer data.
     */
    private void openLogin() {
        Intent intent = new Intent(context, ActivityLogin.class);
        intent.putExtra(ExtraKeys.isResult, true);
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    /**
     * Checks that the order can go, then shows the summary on ActivityConfirmOrder; its OK places
     * the order.
     */
    private void onPlaceOrderClick(View view) {
        if (cartItems == null || cartItems.size() == 0) {
            ToastHelper.showShortToast(context, getResources().getString(R.string.no_item_in_cart));
            return;
        }
        if (!preferences.isLoggedIn()) {
            ToastHelper.showShortToast(context, getResources().getString(R.string.please_login));
            openLogin();
            return;
        }
        if (preferences.isAdmin() && selectedCustomer == null) {
            ToastHelper.showShortToast(context, getResources().getString(R.string.please_choose_customer));
            return;
        }
        if (!pickupCheck.isChecked() && selectedAddress == null) {
            ToastHelper.showShortToast(context, getResources().getString(R.string.please_choose_address));
            return;
        }
        Intent intent = new Intent(context, ActivityConfirmOrder.class);
        // The same orderStatus value is shown here and later sent by placeOrder, so the summary
        // and the order agree.
        intent.putExtra(ExtraKeys.keyConfirmStatus, AppUtils.getOrderStatusText(orderStatus()));
        intent.putExtra(ExtraKeys.keyConfirmPickup, pickupCheck.isChecked());
        // These are the totals from the last updateTotals call; coupon extras are added only when
        // a coupon is applied.
        intent.putExtra(ExtraKeys.keyConfirmDeliveryCharges, deliveryCharge);
        intent.putExtra(ExtraKeys.keyConfirmFinalTotal, payable);
        intent.putExtra(ExtraKeys.keyConfirmAddress, selectedAddress);
        intent.putExtra(ExtraKeys.keyConfirmCreditPoints, creditUsed);
        intent.putExtra(ExtraKeys.keyConfirmPaymentMethod, paymentMethod);
        if (coupon != null) {
            intent.putExtra(ExtraKeys.keyConfirmCoupon, coupon);
            intent.putExtra(ExtraKeys.keyConfirmCouponDiscount, couponDiscount);
            intent.putExtra(ExtraKeys.keyConfirmCouponPoints, couponPoints);
        }
        startActivityForResult(intent, REQUEST_CONFIRM);
    }

    /**
     * "1" (confirmed) when an admin confirms the order while taking it, else "0" (pending).
     */
    private String orderStatus() {
        return preferences.isAdmin() && confirmedCheck.isChecked() ? "1" : "0";
    }

    /**
     * Runs only after ActivityConfirmOrder returned OK. The button is disabled and the dialog
     * cannot be cancelled, so no second order starts before handleOrder runs.
     */
    private void placeOrder() {
        if (!NetworkUtils.isConnected(context)) {
            ToastHelper.showShortToast(context, getResources().getString(R.string.internet_message));
            return;
        }
        loadingDialog.setMessage(getResources().getString(R.string.placing_order));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        placeOrderButton.setEnabled(false);

        boolean admin = preferences.isAdmin();
        selletor.ordertaker.viewmodel.checkout.CheckoutViewModel viewModel = ViewModelProviders.of(this).get(selletor.ordertaker.viewmodel.checkout.CheckoutViewModel.class);
        // An empty address id is sent for a pick-up order without an address, and the credit is
        // rounded to two decimals. onPlaceOrderClick has already checked that an admin has a
        // customer.
        viewModel.placeOrder(storeKey(), preferences.getRequestToken(), buildItemsJson(),
                selectedAddress != null ? selectedAddress.getCustomerId() : "",
                "Android",
                admin ? selectedCustomer.getId() : "",
                admin && chargeDisableCheck.isChecked() ? "1" : "0",
                orderStatus(),
                admin,
                String.valueOf(AppUtils.roundToTwoDecimals(context, creditUsed)),
                coupon != null ? coupon.getId() : "",
                paymentMethod != null ? paymentMethod.getCategoryId() : "",
                pickupCheck.isChecked() ? "1" : "0");
        Objects.requireNonNull(viewModel.getResult()).observe(this, (Observer<String>) this::handleOrder);
    }

    /**
     * A placed order empties the cart and opens ActivityOrderPlaced, after Paytm's payment page when
     * it is paid through Paytm; the server's message is shown otherwise.
     */
    private void handleOrder(String response) {
        loadingDialog.dismiss();
        placeOrderButton.setEnabled(true);
        try {
            if (response == null) {
                ToastHelper.showShortToast(context, getResources().getString(R.string.error_message));
                return;
            }
            JSONObject jsonObject = new JSONObject(response);
            String message = jsonObject.optString("message", "");
            if ("1".equals(jsonObject.optString("success"))) {
                // The order is parsed and kept in placedOrder before the cache is cleared, so the
                // payment and the order placed screen still have it; placedOrder is also saved in
                // onSaveInstanceState.
                Order order = AdminDetailMapper.getInstance().parseOrder(jsonObject);
                if (message.length() > 0) Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                MyApplication.getInstance().clearFirstCache();
                placedOrder = order;
                String txnToken = paytmToken(order);
                if (txnToken != null) {
                    openPaytmPage(order, txnToken);
                } else {
                    openOrderPlaced();
                }
            } else {
                Toast.makeText(context, message.length() > 0 ? message : getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                // On a failure the whole JSON answer goes to AppUtils.handleErrorResponse after
                // the message toast.
                AppUtils.handleErrorResponse(jsonObject, context, false);
            }
        } catch (Exception e) {
            if (ExtraKeys.debugMode) e.printStackTrace();
            ToastHelper.showShortToast(context, getResources().getString(R.string.error_message));
        }
    }

    /**
     * An admin's order uses the picked customer's mobile and email, a customer's its own from
     * preferences. The delivery number is the address's mobile, else the customer's. The screen
     * finishes so the emptied cart is not left behind.
     */
    private void openOrderPlaced() {
        boolean admin = preferences.isAdmin();
        String customerNumber = admin ? selectedCustomer.getMobile() : preferences.getMobile();
        Intent intent = new Intent(context, ActivityOrderPlaced.class);
        intent.putExtra(ExtraKeys.order, placedOrder);
        intent.putExtra(ExtraKeys.emailCustomer, admin ? selectedCustomer.getEmail() : preferences.getEmail());
        intent.putExtra(ExtraKeys.numberCustomer, customerNumber);
        intent.putExtra(ExtraKeys.numberDelivery, selectedAddress != null ? selectedAddress.getMobile() : customerNumber);
        startActivity(intent);
        finish();
    }

    /**
     * The Paytm transaction token of the order's pending online payment (its Paytm order id), as
     * the order screen reads it; null when the order is not paid through Paytm or the store has
     * no Paytm merchant id.
     */
    private String paytmToken(Order order) {
        String merchantId = preferences.getAdminDetail().getPaytmMerchantId();
        if (order == null || order.getPaymentTransactions() == null || merchantId == null || merchantId.length() == 0) return null;
        for (Payment payment : order.getPaymentTransactions()) {
            if (!"successful".equalsIgnoreCase(payment.getStatus()) && payment.getPaytmOrderId() != null && payment.getPaytmOrderId().length() > 0) {
                return payment.getPaytmOrderId();
            }
        }
        return null;
    }

    /**
     * Opens Paytm's payment page in ActivityWebpay: a form that posts the merchant id, the store
     * order id and the transaction token to the page the order screen hands Paytm's SDK. The page
     * answers with Paytm's fields, which validate_checksum verifies. WebView.loadData reads the page
     * as a data URL, so it holds no '?' or '#': the query's '?' is written as an entity.
     */
    private void openPaytmPage(Order order, String txnToken) {
        String merchantId = preferences.getAdminDetail().getPaytmMerchantId();
        String page = "<html><body onload=\"document.forms[0].submit()\">"
                + "<form method=\"post\" action=\"https://securegw.paytm.in/theia/api/v1/showPaymentPage&quest;mid=" + TextUtils.htmlEncode(merchantId) + "&amp;orderId=" + TextUtils.htmlEncode(order.getStoreOrderId()) + "\">"
                + "<input type=\"hidden\" name=\"mid\" value=\"" + TextUtils.htmlEncode(merchantId) + "\"/>"
                + "<input type=\"hidden\" name=\"orderId\" value=\"" + TextUtils.htmlEncode(order.getStoreOrderId()) + "\"/>"
                + "<input type=\"hidden\" name=\"txnToken\" value=\"" + TextUtils.htmlEncode(txnToken) + "\"/>"
                + "</form></body></html>";
        Intent intent = new Intent(context, ActivityWebpay.class);
        intent.putExtra("data", page);
        startActivityForResult(intent, REQUEST_PAYMENT);
    }

    /**
     * Sends a successful page answer to validate_checksum; the order placed screen opens once the
     * server answers, or at once when the payment did not go through.
     */
    private void verifyPaytmPayment(String response) {
        try {
            JSONObject fields = new JSONObject(response);
            String status = fields.optString("STATUS");
            if (!status.equalsIgnoreCase("TXN_SUCCESS") || !NetworkUtils.isConnected(context)) {
                ToastHelper.showShortToast(context, status.equalsIgnoreCase("TXN_SUCCESS") ? getResources().getString(R.string.internet_message) : "Payment failed.");
                openOrderPlaced();
                return;
            }
            loadingDialog.setMessage("Completing payment...");
            loadingDialog.show();
            selletor.ordertaker.payment3.PaymentViewModel viewModel = ViewModelProviders.of(this).get(selletor.ordertaker.payment3.PaymentViewModel.class);
            // Paytm's answer fields go to validate_checksum unchanged, together with the store
            // order id of placedOrder; missing fields are sent as empty strings by optString.
            viewModel.verifyPayment(storeKey(), preferences.getRequestToken(), placedOrder.getStoreOrderId(), fields.optString("CHECKSUMHASH"),
                    fields.optString("TXNID"), status, fields.optString("ORDERID"), fields.optString("MID"), fields.optString("TXNAMOUNT"),
                    fields.optString("PAYMENTMODE"), fields.optString("CURRENCY"), fields.optString("TXNDATE"), fields.optString("BANKNAME"),
                    fields.optString("RESPCODE"), fields.optString("RESPMSG"), fields.optString("GATEWAYNAME"), fields.optString("BANKTXNID"));
            Objects.requireNonNull(viewModel.getPaymentResult()).observe(this, (Observer<VendorResponse>) result -> {
                // The result's own message is shown when the server rejects the payment; the order
                // placed screen opens in either case.
                loadingDialog.dismiss();
                ToastHelper.showShortToast(context, result == null ? getResources().getString(R.string.error_message)
                        : "1".equals(result.getSuccess()) ? "Payment successful" : result.getMessage());
                openOrderPlaced();
            });
        } catch (Exception e) {
            // Unreadable answer text also goes on to the order placed screen, with the generic
            // error toast.
            if (ExtraKeys.debugMode) e.printStackTrace();
            ToastHelper.showShortToast(context, getResources().getString(R.string.error_message));
            openOrderPlaced();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAYMENT) {
            // Leaving the payment page without its answer leaves the order unpaid, to be paid from the order.
            if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("response") != null) {
                verifyPaytmPayment(data.getStringExtra("response"));
            } else {
                ToastHelper.showShortToast(context, "Transaction Cancelled.");
                openOrderPlaced();
            }
            return;
        }
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case REQUEST_CONFIRM:
                // The confirm screen's OK is the only path to placeOrder.
                placeOrder();
                break;
            case REQUEST_CUSTOMER:
                // A new customer clears the address and rebuilds the address list from that
                // customer, so the previous customer's choices cannot carry over.
                Customer2 customer = data != null ? (Customer2) data.getSerializableExtra(ExtraKeys.EXTRA_CUSTOMER) : null;
                if (customer != null) {
                    selectedCustomer = customer;
                    selectedAddress = null;
                    // Coupons and credit points belong to the customer, so they are chosen again.
                    coupon = null;
                    couponValue = 0;
                    couponCart = null;
                    creditCheck.setChecked(false);
                    loadCustomerData();
                }
                break;
            case REQUEST_ADDRESS:
                Customer address = data != null ? (Customer) data.getSerializableExtra(ExtraKeys.keyAddress) : null;
                if (address != null) {
                    // An admin's customer that had no address list gets the current list, so the
                    // added address also belongs to that customer when loadCustomerData runs
                    // again.
                    if (preferences.isAdmin() && selectedCustomer != null && selectedCustomer.getAddress() == null) {
                        selectedCustomer.setAddress(addresses);
                    }
                    addresses.add(address);
                    // Only a customer's own addresses are written to preferences; an admin's
                    // picked customer keeps them in memory.
                    if (!preferences.isAdmin()) {
                        preferences.setCustomerAddress(AdminDetailMapper.getInstance().toJson(addresses));
                    }
                    // The new address becomes the chosen one right away.
                    selectedAddress = address;
                    showCheckout();
                }
                break;
            case REQUEST_COUPON:
                Coupon offer = data != null ? (Coupon) data.getSerializableExtra(ExtraKeys.keyOffer) : null;
                // A picked offer is not applied until apply_coupon accepts it in handleCoupon.
                if (offer != null) applyCoupon(offer);
                break;
            case REQUEST_LOGIN:
                // The signed-in user may be an admin now, or have saved addresses.
                loadCustomerData();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
