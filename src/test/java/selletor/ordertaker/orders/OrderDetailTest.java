/*
 * Drives the order detail screen under Robolectric, signed in either as the store's admin or as
 * the customer, with the helpers of OrdersTestCase. Each test opens an order's detail from the
 * list and mostly works through the action sheet that more opens. It clicks the sheet's buttons,
 * types into its fields and confirms. Server answers come asynchronously, so every change is
 * awaited with waitUntil or waitForToast before asserting. The status is read from the action bar
 * subtitle, and totals, charges and history from the visible texts.
 */
package selletor.ordertaker.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import selletor.ordertaker.ActivityOrderDetail;
import selletor.ordertaker.ActivityOrderHistory;
import selletor.ordertaker.ActivityVendorOrder;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * An order's detail, its status changes, address, call and tracking, its
 * adjustments (901 has a pending charge "Packing" of 20.00 added by the store) and its status
 * history.
 */
public class OrderDetailTest extends OrdersTestCase {

    /**
     * Sends the options-menu selection straight to the activity, so the sheet of order actions
     * opens and later click calls find its buttons in the latest dialog.
     */
    private static void more(ActivityOrderDetail detail) {
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menuOrderMore));
    }

    /**
     * The tests read the order's status from here; this throws NullPointerException if no subtitle
     * has been set yet.
     */
    private static String subtitle(ActivityOrderDetail detail) {
        return detail.getSupportActionBar().getSubtitle().toString();
    }

    /** The adjustment row of the order's totals that reads `text`. */
    private static View adjustment(ActivityOrderDetail detail, String text) {
        // Walks only the direct children of the totals layout, and each child must hold a
        // tvAdjustmentDescription, or description is null and the loop throws. Matching is exact,
        // so callers include the pending prefix, as in "(Pending from you) Packing".
        LinearLayout rows = detail.findViewById(R.id.layoutTotalDescription);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView description = rows.getChildAt(i).findViewById(R.id.tvAdjustmentDescription);
            if (text.equals(description.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        // The failure message carries every visible text of the screen, which shows which rows
        // were there instead.
        throw new AssertionError("no adjustment " + text + " in " + texts(detail));
    }

    @Test
    public void theStoreSeesTheLinesAndTotalsAndConfirmsTheOrder() {
        // The list is kept so the detail's result can be handed back to it at the end.
        ActivityVendorOrder list = orders(ADMIN, ADMIN_PASSWORD);
        ActivityOrderDetail detail = detail(list, "901");
        assertTrue(shows(detail, "Basmati Rice"));
        // The lines come to 360.00, shown as two parts: 336.43 + 23.57 = 360.00. The total of
        // 400.00 adds the 40.00 delivery and leaves out the pending 20.00 charge.
        assertTrue(shows(detail, "Order: ₹ 336.43 + ₹ 23.57 = ₹ 360.00"));
        assertTrue(shows(detail, "Total: ₹ 400.00"));
        more(detail);
        click(R.id.bottomMenuOrderConfirm);
        // Confirming fills the note dialog with a suggested text; waiting for it keeps Yes from
        // being pressed with an empty note.
        waitUntil("the suggested note", () -> dialogShows("Your order is confirmed"));
        click(R.id.btnYes);
        waitForToast("Order updated");
        // The subtitle changes only after the server's answer, which the toast marks.
        assertEquals("CONFIRMED", subtitle(detail));

        // Back in the list, the order's row shows its new status.
        detail.onBackPressed();
        // Robolectric doesn't deliver activity results on its own, so the detail's result code and
        // intent are handed to the list by hand.
        shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // The list reloads the row asynchronously after receiving the result.
        waitUntil("the row's status", () -> "CONFIRMED".equals(((TextView) row(list, "901").findViewById(R.id.tvOrderStatus)).getText().toString()));
    }

    @Test
    public void aCustomerCancelsAPendingOrderButNotAConfirmedOne() {
        ActivityOrderDetail pending = detail(orders(CUSTOMER, CUSTOMER_PASSWORD), "901");
        more(pending);
        click(R.id.bottomMenuOrderCancel);
        // The suggested note arrives after the sheet opens; pressing Yes before that would be
        // refused for a missing note.
        waitUntil("the suggested note", () -> ((TextView) dialog().findViewById(R.id.edOrderNote)).length() > 0);
        click(R.id.btnYes);
        waitForToast("Order updated");
        assertEquals("CANCELLED", subtitle(pending));

        ActivityOrderDetail confirmed = detail(orders(CUSTOMER, CUSTOMER_PASSWORD), "902");
        more(confirmed);
        click(R.id.bottomMenuOrderCancel);
        waitUntil("the suggested note", () -> ((TextView) dialog().findViewById(R.id.edOrderNote)).length() > 0);
        click(R.id.btnYes);
        // Order 902 is already confirmed, so the server refuses the customer's cancel and the
        // status stays unchanged.
        waitForToast("Only a pending order can be cancelled by the customer");
        assertEquals("CONFIRMED", subtitle(confirmed));
    }

    @Test
    public void aStatusChangeNeedsANote() {
        ActivityOrderDetail detail = detail(orders(ADMIN, ADMIN_PASSWORD), "902");
        more(detail);
        click(R.id.bottomMenuOrderDispatch);
        waitUntil("the suggested note", () -> ((TextView) dialog().findViewById(R.id.edOrderNote)).length() > 0);
        // A note made only of a space counts as no note at all.
        type(R.id.edOrderNote, " ");
        click(R.id.btnYes);
        // The toast is read right after the click, without waiting, so the check runs at once and
        // makes no server call.
        assertEquals(detail.getString(R.string.please_write_reason_comment), toast());
        assertEquals("CONFIRMED", subtitle(detail));
    }

    @Test
    public void theStoreSeesTheAddressCallsAndTracksTheOrder() {
        ActivityOrderDetail detail = detail(orders(ADMIN, ADMIN_PASSWORD), "901");
        more(detail);
        click(R.id.bottomMenuDeliveryAddress);
        // The address dialog joins the name, phone number, street and city with line breaks.
        assertTrue(dialogShows("To,\nRavi Patel,\n9000000002,\n12 Station Road, Near Mani Mandir,\nMorbi, Gujarat"));
        click(R.id.btnYes);

        more(detail);
        click(R.id.bottomMenuOrderCallCustomer);
        // The call button only opens the dialer with the number; nothing is dialled.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000002", dial.getDataString());

        more(detail);
        click(R.id.bottomMenuOrderTracking);
        // The tracking button starts the history screen, which loads its entries asynchronously.
        ActivityOrderHistory history = next(detail, ActivityOrderHistory.class);
        waitUntil("the history", () -> shows(history, "Order placed"));
    }

    @Test
    public void aCustomerSeesWhoChangedTheStatus() {
        ActivityOrderDetail detail = detail(orders(CUSTOMER, CUSTOMER_PASSWORD), "901");
        // The history can also be opened from the toolbar menu, without the action sheet.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menuOrderHistory));
        ActivityOrderHistory history = next(detail, ActivityOrderHistory.class);
        waitUntil("the history", () -> shows(history, "Order placed"));
        // The customer's own status changes are labelled "by You" rather than with a name.
        assertTrue(shows(history, "by You"));
    }

    @Test
    public void theStoreAddsAChargeForTheCustomerToAccept() {
        ActivityOrderDetail detail = detail(orders(ADMIN, ADMIN_PASSWORD), "901");
        more(detail);
        click(R.id.bottomMenuOrderAdjustment);
        type(R.id.edAdjustmentDescription, "Cold storage");
        type(R.id.edAdjustmentAmount, "15");
        click(R.id.btnDialogSubmit);
        waitForToast("Adjustment added");
        // A charge the store adds waits for the customer, so it shows with the pending prefix
        // naming the customer.
        waitUntil("the new charge", () -> shows(detail, "(Pending from Ravi Patel) Cold storage"));
        // The store that added the pending charge gets a delete icon on its row.
        assertEquals(View.VISIBLE, adjustment(detail, "(Pending from Ravi Patel) Cold storage").findViewById(R.id.ivAdjustmentDelete).getVisibility());
    }

    @Test
    public void theStoreAddsAChargeFromTheMenuOnceItsAmountIsANumber() {
        ActivityOrderDetail detail = detail(orders(ADMIN, ADMIN_PASSWORD), "901");
        // The toolbar's adjustment item opens the same form as the action sheet does.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menuAdjustment));
        // The form is kept to check that it closes only once a submit succeeds.
        Dialog form = ShadowDialog.getLatestDialog();
        type(R.id.edAdjustmentDescription, "Gift wrap");
        // A lone "." is rejected as an amount, and the toast shows at once without any server
        // call.
        type(R.id.edAdjustmentAmount, ".");
        click(R.id.btnDialogSubmit);
        assertEquals("Please enter valid amount", toast());

        type(R.id.edAdjustmentAmount, "50");
        click(R.id.btnDialogSubmit);
        waitForToast("Adjustment added");
        // After the successful submit the form has been dismissed.
        assertFalse(form.isShowing());
        waitUntil("the new charge", () -> shows(detail, "(Pending from Ravi Patel) Gift wrap"));
    }

    @Test
    public void aChargeNeedsADescription() {
        ActivityOrderDetail detail = detail(orders(ADMIN, ADMIN_PASSWORD), "901");
        more(detail);
        click(R.id.bottomMenuOrderAdjustment);
        // The amount is valid, so only the missing description causes the refusal.
        type(R.id.edAdjustmentAmount, "15");
        click(R.id.btnDialogSubmit);
        assertEquals(detail.getString(R.string.please_enter_description), toast());
    }

    @Test
    public void theCustomerAcceptsTheStoresCharge() {
        ActivityOrderDetail detail = detail(orders(CUSTOMER, CUSTOMER_PASSWORD), "901");
        // Before it is accepted, the 20.00 charge isn't counted in the total.
        assertTrue(shows(detail, "Total: ₹ 400.00"));
        // On the customer's side, the operation icon of a pending row accepts that charge.
        adjustment(detail, "(Pending from you) Packing").findViewById(R.id.ivAdjustmentOperation).performClick();
        // The confirmation names the charge in parentheses before its amount.
        assertTrue(dialogShows("(Packing: "));
        click(R.id.btnYes);
        waitForToast("Adjustment accepted");
        // Once accepted, the charge joins the total: 400.00 + 20.00 = 420.00.
        waitUntil("the new total", () -> shows(detail, "Total: ₹ 420.00"));
        assertTrue(shows(detail, "Packing"));
    }

    @Test
    public void theStoreDeletesItsPendingCharge() {
        ActivityOrderDetail detail = detail(orders(ADMIN, ADMIN_PASSWORD), "901");
        // The store deletes its own pending charge with the row's delete icon, then confirms.
        adjustment(detail, "(Pending from Ravi Patel) Packing").findViewById(R.id.ivAdjustmentDelete).performClick();
        click(R.id.btnYes);
        waitForToast("Adjustment deleted");
        // Passes only when no visible text anywhere on the screen still contains "Packing".
        waitUntil("the charge gone", () -> !shows(detail, "Packing"));
    }
}
