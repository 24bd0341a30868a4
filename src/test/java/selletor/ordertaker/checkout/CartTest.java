/*
 * Places orders from the cart and checks the cart's totals, the confirm screen's summary, and the
 * Order handed to the placed-order screen. One test has a customer using a coupon and credit
 * points. Another has a store admin ordering for the seeded customer against the stock. The third
 * checks the delivery charge, pickup, the customer's quantity maximum and a coupon the server
 * refuses. Each test adds a product through its detail screen and opens the cart with
 * addAndOpenCart.
 */
package selletor.ordertaker.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;

import java.util.List;

import selletor.ordertaker.ActivityCart;
import selletor.ordertaker.ActivityConfirmOrder;
import selletor.ordertaker.ActivityOffers;
import selletor.ordertaker.ActivityOrderPlaced;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model.Order;
import selletor.ordertaker.vishalstoremorbi.R;

/** The cart, by a customer and by a store admin for a customer, and its summary. */
public class CartTest extends CheckoutTestCase {

    @Test
    public void aCustomerOrdersWithACouponAndCreditPoints() {
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        ActivityCart cart = addAndOpenCart("1", "5 kg", "2");
        CheckBox credit = cart.findViewById(R.id.cbUseCredit);
        waitUntil("the saved address and the wallet", () -> text(cart, R.id.tvAddress).contains("12 Station Road")
                && credit.getVisibility() == View.VISIBLE);
        cart.findViewById(R.id.btnApplyCoupon).performClick();
        // The offer is picked by its row in ActivityOffers and handed back; 10% of 1176 is 117.60,
        // which is capped at 100.
        pick(cart, ActivityOffers.class, "WELCOME10", R.id.viewContainerPlayer);
        waitUntil("the coupon", () -> text(cart, R.id.tvCoupon).equals("Coupon WELCOME10 applied: - ₹ 100.00"));
        // The checkbox appears only once the wallet has loaded, which is why the wait above also
        // waits for it to become visible.
        credit.setChecked(true);
        // 2 x (560 + 5% GST) = 1176, less 10% capped at 100, less 50 credit points
        assertEquals("To pay: ₹ 1,026.00", text(cart, R.id.tvTotalPayable));

        ActivityConfirmOrder confirm = placeOrder(cart);
        List<String> summary = texts(confirm);
        assertTrue(summary.toString(), summary.contains("Coupon applied (WELCOME10) - ₹ 100.00")
                && summary.contains("Cash on Delivery: ₹ 1026.00"));
        ActivityOrderPlaced placed = next(cart, ActivityOrderPlaced.class);
        assertEquals(View.GONE, placed.findViewById(R.id.btnOrderInvoiceDownload).getVisibility());
        Order order = (Order) placed.getIntent().getSerializableExtra(ExtraKeys.order);
        // 1176 less the 100 coupon and the 50 credit points leaves 1026 pending.
        assertEquals(1026, order.getPendingPayment(), 0.001);
        assertEquals("100.00", order.getCouponDiscountValue());
        assertEquals("12 Station Road", order.getDeliveryAddress().getAddress());
        // After a placed order the first cache counts zero; the refused admin order below leaves
        // it at one.
        assertEquals(0, MyApplication.getInstance().getFirstCache().getCount());
    }

    @Test
    public void aStoreAdminOrdersForACustomer() {
        signIn(ADMIN, ADMIN_PASSWORD);
        ActivityCart cart = addAndOpenCart("2", null, "150");
        cart.findViewById(R.id.btnPlaceOrder).performClick();
        // Until a customer is chosen, the admin's cart refuses to go on and says so in a toast.
        waitForToast(cart.getString(R.string.please_choose_customer));

        chooseCustomer(cart);
        waitUntil("the customer's address", () -> text(cart, R.id.tvAddress).contains("12 Station Road"));
        ((CheckBox) cart.findViewById(R.id.cbConfirmed)).setChecked(true);
        placeOrder(cart);
        // 150 packets exceed the 100 in stock, so the order is refused and the cache still counts
        // one.
        waitForToast("Only 100 of Salted Peanuts left in stock");
        assertEquals(1, MyApplication.getInstance().getFirstCache().getCount());

        // An admin is held to no quantity limit, only to the stock.
        cart.findViewById(R.id.listCart).findViewById(R.id.tvSelector).performClick();
        dialog().findViewById(R.id.bottomMenuEdit).performClick();
        ((EditText) dialog().findViewById(R.id.edQuantityDialog)).setText("30");
        dialog().findViewById(R.id.btnAddToCart).performClick();
        placeOrder(cart);
        Order order = (Order) next(cart, ActivityOrderPlaced.class).getIntent().getSerializableExtra(ExtraKeys.order);
        assertEquals("Ravi Patel", order.getCustomerData().getName());
        assertEquals("1", order.getStatus());
        assertEquals("0", order.getByCustomer());
        // 30 x (40 less 10%, GST included) = 1080
        assertEquals(1080, order.getPendingPayment(), 0.001);
    }

    @Test
    public void aCustomersCartKeepsToTheStoresRules() {
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        ActivityCart cart = addAndOpenCart("2", null, "1");
        waitUntil("the saved address", () -> text(cart, R.id.tvAddress).contains("12 Station Road"));
        // Below the minimum order value of 500 a delivery costs 40; picking up costs nothing.
        assertEquals("To pay: ₹ 76.00", text(cart, R.id.tvTotalPayable));
        ((CheckBox) cart.findViewById(R.id.cbPickup)).setChecked(true);
        // With pickup the 40 delivery charge is dropped, leaving 36, which is 40 less 10% with GST
        // already included.
        assertEquals("To pay: ₹ 36.00", text(cart, R.id.tvTotalPayable));

        // A customer stays within the product's maximum of 20.
        cart.findViewById(R.id.listCart).findViewById(R.id.tvSelector).performClick();
        dialog().findViewById(R.id.bottomMenuEdit).performClick();
        ((EditText) dialog().findViewById(R.id.edQuantityDialog)).setText("25");
        dialog().findViewById(R.id.btnAddToCart).performClick();
        // 25 is over the maximum of 20, so the edit is refused and the message names the limit.
        waitForToast("You can order maximum 20.00 quantity.");

        // The server refuses a coupon the cart does not qualify for; none stays applied.
        cart.findViewById(R.id.btnApplyCoupon).performClick();
        pick(cart, ActivityOffers.class, "WELCOME10", R.id.viewContainerPlayer);
        // The cart's 36 is below the coupon's minimum of 200.
        waitForToast("The order must be at least 200.00");
        // The coupon line falls back to the no-coupon text.
        assertEquals(cart.getString(R.string.no_coupon), text(cart, R.id.tvCoupon));
        assertFalse(texts(cart).contains("Coupon WELCOME10"));
    }
}
