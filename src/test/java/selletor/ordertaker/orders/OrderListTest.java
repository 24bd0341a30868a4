/*
 * Checks the order lists: a signed-in user's own list, the store's list with its status filter,
 * deletion, calling and confirming with a picture, and the list of one customer's orders. Rows are
 * found by the order number that ends their id text, and row returns null when a row isn't laid
 * out. OrdersTestCase's tall screen keeps every seeded row laid out. Row actions go through the
 * sheet that tvSelectOrder opens, or through the row's own buttons.
 */
package selletor.ordertaker.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import selletor.ordertaker.ActivityOrderHistory;
import selletor.ordertaker.ActivityVendorOrder;
import selletor.ordertaker.ActivityVendorOrderBasedOnRetailer;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model.Customer2;
import selletor.ordertaker.model.Order;
import selletor.ordertaker.vishalstoremorbi.R;

/** The order lists of a customer, of the store and of one customer. */
public class OrderListTest extends OrdersTestCase {

    @Test
    public void aCustomerSeesOwnOrders() {
        ActivityVendorOrder list = orders(CUSTOMER, CUSTOMER_PASSWORD);
        // A customer's list is titled as their own orders.
        assertTrue(shows(list, "My Orders"));
        assertNotNull(row(list, "901"));
        assertNotNull(row(list, "902"));
        // The row sums up each line as its name, then its details and quantity.
        assertTrue(shows(list, "Basmati Rice\nWeight: 1 kg (Qty: 2.0), Salted Peanuts (Qty: 3.0)"));
        // The store's charge of 20.00 on 901 waits for the customer, so it is not in the total.
        assertEquals("₹ 400", ((TextView) row(list, "901").findViewById(R.id.tvOrderAmount)).getText().toString());
    }

    /** The list reads an applied coupon's kind as the order's other screens do. */
    @Test
    public void anInstantDiscountCouponShowsAsADiscount() throws Exception {
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        // The order is placed through the API before the list opens, so the list's first load
        // already includes it.
        order("WELCOME10", "");
        ActivityVendorOrder list = launch(ActivityVendorOrder.class, new Intent(RuntimeEnvironment.getApplication(), ActivityVendorOrder.class));
        waitUntil("the order", () -> row(list, "1001") != null);
        // Two bags come to 1176.00, and 1176.00 - 100.00 = 1076.00, shown with a digit-group
        // separator as "₹ 1,076".
        assertEquals("₹ 1,076", ((TextView) row(list, "1001").findViewById(R.id.tvOrderAmount)).getText().toString());
        assertTrue(shows(list, "WELCOME10 coupon applied successfully. You got ₹ 100.00 instant discount on this order."));
    }

    @Test
    public void theStoreFiltersItsOrdersByStatus() {
        ActivityVendorOrder list = orders(ADMIN, ADMIN_PASSWORD);
        Spinner filter = list.findViewById(R.id.spinnerOrderFilter);
        // Index 1 is Pending: confirmed 902 drops out and pending 901 stays.
        filter.setSelection(1); // Pending
        waitUntil("the pending orders", () -> row(list, "902") == null && row(list, "901") != null);
        // Index 4 is Delivered, and no seeded order is delivered, so the empty text shows.
        filter.setSelection(4); // Delivered
        waitUntil("no delivered orders", () -> shows(list, "No orders"));
    }

    @Test
    public void theStoreDeletesAnOrder() {
        ActivityVendorOrder list = orders(ADMIN, ADMIN_PASSWORD);
        row(list, "902").findViewById(R.id.tvSelectOrder).performClick();
        click(R.id.bottomMenuOrderDelete);
        // The confirmation names the order's number in parentheses.
        assertTrue(dialogShows("(902) order?"));
        click(R.id.bottomMenuYes);
        waitForToast("Order deleted");
        // The row disappears as soon as the deletion toast shows.
        assertNull(row(list, "902"));

        // A fresh list loads from the server again, which proves the deletion was stored and not
        // only removed on screen.
        ActivityVendorOrder again = launch(ActivityVendorOrder.class, new Intent(list, ActivityVendorOrder.class));
        waitUntil("the orders", () -> row(again, "901") != null);
        assertNull(row(again, "902"));
    }

    @Test
    public void theStoreCallsTheCustomer() {
        ActivityVendorOrder list = orders(ADMIN, ADMIN_PASSWORD);
        // The row's own call button opens the dialer without going through the sheet.
        row(list, "901").findViewById(R.id.btnCall).performClick();
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000002", dial.getDataString());
    }

    @Test
    public void theStoreConfirmsAnOrderWithAPicture() throws Exception {
        // Robolectric reports permissions as denied unless they are granted, so both are granted
        // before the upload is tried.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityVendorOrder list = orders(ADMIN, ADMIN_PASSWORD);
        row(list, "901").findViewById(R.id.tvSelectOrder).performClick();
        click(R.id.bottomMenuOrderConfirm);
        waitUntil("the suggested note", () -> dialogShows("Your order is confirmed"));
        // The upload view starts the image picker, and pickImage answers it and returns its result
        // to the list.
        click(R.id.viewUpload);
        pickImage(list);
        click(R.id.btnYes);
        waitForToast("Order updated");
        assertEquals("CONFIRMED", ((TextView) row(list, "901").findViewById(R.id.tvOrderStatus)).getText().toString());

        // The row keeps its Order in a view tag under R.string.tag_data, which serves here as the
        // history screen's extra.
        Order stored = (Order) row(list, "901").findViewById(R.id.tvSelectOrder).getTag(R.string.tag_data);
        ActivityOrderHistory history = launch(ActivityOrderHistory.class,
                new Intent(list, ActivityOrderHistory.class).putExtra(ExtraKeys.order, stored));
        waitUntil("the history", () -> shows(history, "Your order is confirmed"));
        LinearLayout rows = history.findViewById(R.id.layoutOrderTrackingHistory);
        // The last history row, the confirmation, shows its note icon.
        assertEquals(View.VISIBLE, rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.ivOrderHistoryNote).getVisibility());
    }

    @Test
    public void theStoreSeesTheOrdersOfOneCustomer() {
        signIn(ADMIN, ADMIN_PASSWORD);
        // Only the id and name are needed, so the customer is built from JSON with Gson.
        Customer2 ravi = new Gson().fromJson("{\"id\":\"3\",\"name\":\"Ravi Patel\"}", Customer2.class);
        ActivityVendorOrderBasedOnRetailer list = launch(ActivityVendorOrderBasedOnRetailer.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityVendorOrderBasedOnRetailer.class).putExtra(ExtraKeys.keyCustomer, ravi));
        waitUntil("Ravi's orders", () -> row(list, "901") != null && row(list, "902") != null);
        // This list's subtitle names the customer whose orders it shows.
        assertEquals("Ravi Patel", list.getSupportActionBar().getSubtitle().toString());
    }
}
