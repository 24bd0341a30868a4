/*
 * Shows a read-only review of the cart before an order is placed and returns RESULT_OK to the
 * caller when the confirm button is pressed. Item totals are recomputed here from the products in
 * MyApplication's first cache, while the delivery charge, coupon, discount, credit points, payable
 * amount, payment method and address all arrive as intent extras from the caller. onCreate reads
 * those extras and binds the views before calling showOrderSummary, which depends on both. The
 * order id received under ExtraKeys.keyConfirmType is handed back unchanged under the same key.
 */
package selletor.ordertaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import selletor.ordertaker.adapters.CartAdapter;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.model.Category;
import selletor.ordertaker.model.Coupon;
import selletor.ordertaker.model.Customer;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityConfirmOrder extends ActivityMyBase {
    private String orderTitle;
    private MyPreferences preferences;
    private Button confirmButton;
    private ArrayList<Product> cartItems;
    private ListView orderDetailList;
    /**
     * From the intent, default 0; a value of zero or less hides the delivery charge row.
     */
    private double deliveryCharge;
    private Coupon coupon;
    /**
     * Subtracted from the displayed totals only when the coupon type is "instantDiscount".
     */
    private double discountAmount;
    /**
     * Shown in the coupon message for coupon types other than "instantDiscount".
     */
    private double creditPointsEarned;
    private double creditPointsUsed;
    /**
     * Displayed as the amount to pay exactly as received; none of the totals computed below feed
     * into it.
     */
    private double pendingPaymentAmount;
    /**
     * Its category name labels the final amount; when null the label falls back to "Pending
     * Payment".
     */
    private Category paymentInfo;
    private Customer deliveryAddress;
    private Context context;
    private View couponConfirmationView;
    private TextView couponConfirmationText;
    private View deliveryConfirmationView;
    private TextView deliveryConfirmationText;
    /**
     * Read from the intent with default 0 and returned as is in the result intent.
     */
    private int orderId;
    private boolean pickUpFromStore;

    private void onConfirmClicked(View view) {
        // The result carries only the order id, under the same key it arrived with.
        Intent intent = new Intent();
        intent.putExtra(ExtraKeys.keyConfirmType, orderId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void showOrderSummary() {
        // With no cache or an empty one the whole summary is skipped, and every row keeps its
        // layout default.
        if (MyApplication.getInstance().getFirstCache() != null && MyApplication.getInstance().getFirstCache().getCount() > 0) {
            cartItems = MyApplication.getInstance().getFirstCache().getItems();
            int cartSize = cartItems.size();
            DebugLog.log("New Size", "" + cartSize);
            ArrayAdapter<Product> productAdapter = new CartAdapter(context, cartItems);
            orderDetailList.setAdapter(productAdapter);
            productAdapter.notifyDataSetChanged();

            orderDetailList.setVisibility(View.VISIBLE);

            double totalCartAmount = 0;
            double totalGstAmountInTotal = 0;

            // Each product needs at least one stock entry whose quantity, selling price, base
            // price and discount are numeric strings; only the first entry is read, and
            // Double.valueOf throws on non-numeric text.
            for (int i = 0; i < cartItems.size(); i++) {
                Product product = cartItems.get(i);

                double quantity = 0;
                quantity += Double.valueOf(cartItems.get(i).getStockAdd().get(0).getQuantity());

                double price = Double.valueOf(cartItems.get(i).getStockAdd().get(0).getSellingPrice());
                double discountPrice = 0;

                // A discount counts only when present and positive. Type "1" takes a percentage of
                // the selling price, any other type a percentage of the base price: selling 200,
                // base 180, discount 10 gives 20 off (price 180) for type "1" and 18 off (price
                // 182) otherwise.
                if (cartItems.get(i).getStockAdd().get(0).getDiscount() != null && Double.valueOf(cartItems.get(i).getStockAdd().get(0).getDiscount()) > 0) {
                    if (cartItems.get(i).getStockAdd().get(0).getDiscountType() != null && cartItems.get(i).getStockAdd().get(0).getDiscountType().equalsIgnoreCase("1")) {
                        discountPrice = (Double.valueOf(cartItems.get(i).getStockAdd().get(0).getSellingPrice()) *
                                Double.valueOf(cartItems.get(i).getStockAdd().get(0).getDiscount())) / 100;
                    } else {
                        discountPrice = (Double.valueOf(cartItems.get(i).getStockAdd().get(0).getBasePrice()) *
                                Double.valueOf(cartItems.get(i).getStockAdd().get(0).getDiscount())) / 100;
                    }
                }

                DebugLog.log("CHECK DISCOUNT PRICE: ", discountPrice + "");

                DebugLog.log("PRICE BEFORE DISCOUNT: ", price + "");
                price -= discountPrice;
                DebugLog.log("PRICE AFTER DISCOUNT: ", price + "");

                double totalGstCalculated = 0;

                // Tax applies only when the admin GST setting is "1" and the product has a
                // positive GST percentage; otherwise the tax for this product stays 0.
                boolean isTotalRequired = preferences.getAdminDetail().getGstEnabled() != null &&
                        preferences.getAdminDetail().getGstEnabled().equalsIgnoreCase("1") &&
                        product.getGstPercentage() != null &&
                        Double.valueOf(product.getGstPercentage()) > 0;

                // GST is either already contained in the price or added on top of it
                if (isTotalRequired) {
                    double gstPercentage = Double.valueOf(product.getGstPercentage());
                    boolean isSaleIncludingTax = product.getSaleIncludingTax() != null && product.getSaleIncludingTax().equalsIgnoreCase("1");

                    // Inclusive price 118 at 18% holds 18*118/118 = 18 of tax and stays 118.
                    // Exclusive price 100 at 18% adds 18 and becomes 118. Either way price now
                    // includes tax.
                    if (isSaleIncludingTax) {
                        totalGstCalculated = (gstPercentage * price) / (gstPercentage + 100);
                    } else {
                        totalGstCalculated = (gstPercentage * price) / 100;
                        price += totalGstCalculated;
                    }

                    DebugLog.log("CHECK TOTAL REQUIRED: ", "YES");
                } else {
                    DebugLog.log("CHECK TOTAL REQUIRED: ", "NO");
                }

                DebugLog.log("CHECK TOTAL: ", price + " " + totalGstCalculated);

                // Per-unit price and tax are scaled by quantity: two units at 118 with 18 tax add
                // 236 and 36. The line after the loop prints net plus tax equals total, here 200 +
                // 36 = 236.
                totalCartAmount += price * quantity;
                totalGstAmountInTotal += totalGstCalculated * quantity;
            }

            ((TextView) (findViewById(R.id.tvTotalSub))).setText("Order: " + getResources().getString(R.string.Rs) + " " + String.format("%.2f", totalCartAmount - totalGstAmountInTotal) + " + " + getResources().getString(R.string.Rs) + " " + String.format("%.2f", totalGstAmountInTotal) + " = " + getResources().getString(R.string.Rs) + " " + String.format("%.2f", totalCartAmount));

            DebugLog.log("CHECK TOTAL: ", totalCartAmount + " " + totalGstAmountInTotal);

            View viewTotalSub = findViewById(R.id.viewTotalSub);
            // The net-plus-tax row is shown whenever GST is enabled for the store, even if no
            // product in the cart carried tax.
            if (preferences.getAdminDetail().getGstEnabled() != null &&
                    preferences.getAdminDetail().getGstEnabled().equalsIgnoreCase("1")) {
                viewTotalSub.setVisibility(View.VISIBLE);
            } else {
                viewTotalSub.setVisibility(View.GONE);
            }


            double discountAmountInTotal = 0;
            View viewCouponTotal = findViewById(R.id.viewTotalCoupon);
            TextView tvTotalCoupon = findViewById(R.id.tvTotalCoupon);
            View viewTotalSubWithCoupon = findViewById(R.id.viewTotalSubWithCoupon);
            TextView tvTotalSubWithCoupon = findViewById(R.id.tvTotalSubWithCoupon);

            // An instant discount is shown and subtracted from the totals; any other coupon type
            // leaves the totals alone and shows the credit points to be earned after delivery
            // instead.
            if (coupon != null) {
                if (coupon.getCouponType().equalsIgnoreCase("instantDiscount")) {
                    tvTotalCoupon.setText("Coupon applied (" + coupon.getCouponCode() + ") - " + AppUtils.formatPriceWithDecimals(context, discountAmount));
                    tvTotalSubWithCoupon.setText("After Discount: " + AppUtils.formatPriceWithDecimals(context, totalCartAmount - Double.valueOf(discountAmount)));

                    discountAmountInTotal += Double.valueOf(discountAmount);

                    viewCouponTotal.setVisibility(View.VISIBLE);
                    viewTotalSubWithCoupon.setVisibility(View.VISIBLE);

                    couponConfirmationView.setVisibility(View.GONE);
                } else {
                    couponConfirmationText.setText(coupon.getCouponCode() + " coupon applied successfully. " + creditPointsEarned + " credit points will be added to your account after successful delivery of this order.");
                    couponConfirmationView.setVisibility(View.VISIBLE);
                }
            } else {
                viewCouponTotal.setVisibility(View.GONE);
                viewTotalSubWithCoupon.setVisibility(View.GONE);
                couponConfirmationView.setVisibility(View.GONE);
            }

            double finalDeliveryCharges = 0;
            double finalTotal = 0;
            double deliveryChargesInTotal = 0;


            View viewTotalSubWithAdjustment = findViewById(R.id.viewTotalSubWithAdjustment);
            viewTotalSubWithAdjustment.setVisibility(View.GONE);

            TextView tvDeliveryCharges = findViewById(R.id.tvTotalDeliveryChargeNew);
            View viewTotalDeliveryChargeNew = findViewById(R.id.viewTotalDeliveryChargeNew);

            // A positive charge is added and shown; otherwise the text is still set to zero but
            // the row is hidden.
            if (deliveryCharge > 0) {
                finalDeliveryCharges += Double.valueOf(deliveryCharge);

                viewTotalDeliveryChargeNew.setVisibility(View.VISIBLE);

                tvDeliveryCharges.setText(context.getResources().getString(R.string.delivery_charges) + context.getResources().getString(R.string.single_space) + getResources().getString(R.string.Rs) + context.getResources().getString(R.string.single_space) + String.format("%.2f", finalDeliveryCharges));
            } else {
                tvDeliveryCharges.setText(context.getResources().getString(R.string.delivery_charge) + context.getResources().getString(R.string.single_space) + getResources().getString(R.string.Rs) + context.getResources().getString(R.string.single_space) + String.format("%.2f", 0d));
                viewTotalDeliveryChargeNew.setVisibility(View.GONE);
            }


            TextView tvTotalSubBeforePayment = findViewById(R.id.tvTotalSubBeforePayment);
            View viewTotalSubBeforePayment = findViewById(R.id.viewTotalSubBeforePayment);
            TextView tvTotalSubAfterPayment = findViewById(R.id.tvTotalSubAfterPayment);
            View viewTotalSubAfterPayment = findViewById(R.id.viewTotalSubAfterPayment);
            TextView tvTotalCreditPoints = findViewById(R.id.tvTotalCreditPoints);
            View viewTotalCreditPoints = findViewById(R.id.viewTotalCreditPoints);
            TextView tvTotalPayment = findViewById(R.id.tvTotalPayment);
            View viewTotalPayment = findViewById(R.id.viewTotalPayment);

            // The combined total row appears only when a delivery charge or an instant discount
            // changes it: cart 236 plus delivery 40 minus discount 20 gives 256.
            if (finalDeliveryCharges > 0 || discountAmountInTotal > 0) {
                finalTotal = totalCartAmount +
                        finalDeliveryCharges + deliveryChargesInTotal -
                        discountAmountInTotal;

                viewTotalSubBeforePayment.setVisibility(View.VISIBLE);
                tvTotalSubBeforePayment.setText("Total: " + AppUtils.formatPriceWithDecimals(context, finalTotal));
            } else {
                viewTotalSubBeforePayment.setVisibility(View.GONE);
            }

            // Credit points used appear as a deduction only when above zero.
            if (creditPointsUsed <= 0) {
                viewTotalPayment.setVisibility(View.GONE);
            } else {
                viewTotalPayment.setVisibility(View.VISIBLE);
                tvTotalPayment.setText("Credit Points Used: " + " - " + AppUtils.formatPriceWithDecimals(context, creditPointsUsed));
            }

            double finalPay = pendingPaymentAmount;
            // The credit points total row is hidden on this screen.
            viewTotalCreditPoints.setVisibility(View.GONE);

            tvTotalSubAfterPayment = findViewById(R.id.tvTotalSubAfterPayment);
            if (paymentInfo != null) {
                tvTotalSubAfterPayment.setText(paymentInfo.getCategoryName() + ":" + context.getResources().getString(R.string.single_space) + getResources().getString(R.string.Rs) + context.getResources().getString(R.string.single_space) + String.format("%.2f", finalPay));
            } else {
                tvTotalSubAfterPayment.setText("Pending Payment:" + context.getResources().getString(R.string.single_space) + getResources().getString(R.string.Rs) + context.getResources().getString(R.string.single_space) + String.format("%.2f", finalPay));
            }

            if (deliveryAddress != null) {

                // Pickup orders still print the address as the fallback destination.
                String pickUpMessage = pickUpFromStore ? "Pick Up From Store\nIn Case of No Pickup, Delivery to " : "Delivery to ";
                // The address must carry a non-null state; the country is appended only when it is
                // present and non-empty.
                deliveryConfirmationText.setText(pickUpMessage + deliveryAddress.getCustomerName() + ",\n" +
                        deliveryAddress.getMobile() + ", " + deliveryAddress.getAddress() + ", " + deliveryAddress.getLandmark() +
                        ", " + deliveryAddress.getCity() + ", " + deliveryAddress.getState().getName() +
                        ((deliveryAddress.getCountry() != null && deliveryAddress.getCountry().length() > 0) ? ", " + deliveryAddress.getCountry() : ""));

                deliveryConfirmationView.setVisibility(View.VISIBLE);
            } else {
                deliveryConfirmationView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);

        context = this;
        preferences = new MyPreferences(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(AppUtils.applyCustomFont(context, "Confirm Order", getResources().getColor(R.color.colorTitleActionBar)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        deliveryCharge = getIntent().getDoubleExtra(ExtraKeys.keyConfirmDeliveryCharges, 0);
        orderTitle = getIntent().getStringExtra(ExtraKeys.keyConfirmStatus);

        coupon = (Coupon) getIntent().getSerializableExtra(ExtraKeys.keyConfirmCoupon);
        discountAmount = getIntent().getDoubleExtra(ExtraKeys.keyConfirmCouponDiscount, 0);
        creditPointsEarned = getIntent().getDoubleExtra(ExtraKeys.keyConfirmCouponPoints, 0);
        creditPointsUsed = getIntent().getDoubleExtra(ExtraKeys.keyConfirmCreditPoints, 0);
        // The amount to pay is trusted from the caller rather than derived from the cart totals.
        pendingPaymentAmount = getIntent().getDoubleExtra(ExtraKeys.keyConfirmFinalTotal, 0);
        paymentInfo = (Category) getIntent().getSerializableExtra(ExtraKeys.keyConfirmPaymentMethod);
        deliveryAddress = (Customer) getIntent().getSerializableExtra(ExtraKeys.keyConfirmAddress);

        orderId = getIntent().getIntExtra(ExtraKeys.keyConfirmType, 0);
        pickUpFromStore = getIntent().getBooleanExtra(ExtraKeys.keyConfirmPickup, false);

        deliveryConfirmationText = findViewById(R.id.tvDeliveryConfirmation);
        deliveryConfirmationView = findViewById(R.id.viewDeliveryConfirmation);
        couponConfirmationText = findViewById(R.id.tvCouponConfirmation);
        couponConfirmationView = findViewById(R.id.viewCouponConfirmation);

        confirmButton = findViewById(R.id.btnConfirmOrder);
        confirmButton.setOnClickListener(view -> onConfirmClicked(view));

        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        if (orderTitle != null) {
            getSupportActionBar().setSubtitle(AppUtils.applyCustomFont(context, orderTitle, getResources().getColor(R.color.colorTitleActionBar)));
        }

        orderDetailList = findViewById(R.id.listOrderDetail);

        // Runs last because it uses the preferences, the order list and the confirmation views
        // assigned above.
        showOrderSummary();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
