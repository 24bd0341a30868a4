/*
 * Opens the customer's wallet of credit points. One test checks the seeded welcome bonus, which
 * opens nothing while no order has used it, and follows the menu to the FAQ. The other places an
 * order that spends all 50 points and follows the wallet row to that order's detail.
 */
package selletor.ordertaker.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import selletor.ordertaker.ActivityFAQs;
import selletor.ordertaker.ActivityOrderDetail;
import selletor.ordertaker.ActivityWallet;
import selletor.ordertaker.vishalstoremorbi.R;

/** The customer's credit points and the FAQ about them. */
public class WalletTest extends OrdersTestCase {

    @Test
    public void aCustomerSeesTheCreditPointsAndTheirFaq() {
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        ActivityWallet wallet = launch(ActivityWallet.class, new Intent(RuntimeEnvironment.getApplication(), ActivityWallet.class));
        waitUntil("the credit points", () -> shows(wallet, "Welcome bonus"));
        assertTrue(shows(wallet, "₹ 50.00"));
        // The dialog shown last is kept; if the same one is still latest after the click, the
        // click opened nothing.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        wallet.findViewById(R.id.tvAdjustmentSelector).performClick(); // no order has used the row yet
        assertSame(before, ShadowDialog.getLatestDialog());
        // clickMenuItem goes through the activity's menu handling as a tap would.
        shadowOf(wallet).clickMenuItem(R.id.menuFaq);
        ActivityFAQs faqs = next(wallet, ActivityFAQs.class);
        assertTrue(shows(faqs, "1. How do i check balance of my Vishal Store Credit Points?"));
    }

    /** The points an order used leave the row they came from, which names the order; the order shows them paid. */
    @Test
    public void creditPointsUsedOnAnOrderShowInTheWalletAndTheOrder() throws Exception {
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        // No coupon; 50 credit points are spent on the 1176.00 order.
        order("", "50");
        ActivityWallet wallet = launch(ActivityWallet.class, new Intent(RuntimeEnvironment.getApplication(), ActivityWallet.class));
        waitUntil("the credit points", () -> shows(wallet, "Welcome bonus"));
        // 50 - 50 leaves nothing, and the row writes that as "₹ 0.0", not in the "₹ 50.00" form.
        assertEquals("₹ 0.0", ((TextView) wallet.findViewById(R.id.tvAdjustmentAmount)).getText().toString());
        assertTrue(shows(wallet, "Expires on 31st December, 2099"));
        // Once used, the row opens a sheet, and its payment method button starts the detail of the
        // order that used the points.
        wallet.findViewById(R.id.tvAdjustmentSelector).performClick();
        click(R.id.btnPaymentMethod);
        ActivityOrderDetail detail = detail(wallet);
        // The points are counted as paid: 1176.00 - 50.00 = 1126.00 is still pending.
        waitUntil("the payments", () -> shows(detail, "Pending Amount: ₹ 1,126.00"));
        // The assertion message prints every text of the detail if the line isn't found.
        assertTrue(texts(detail).toString(), shows(detail, "- ₹ 50.00\nWelcome bonus (0.0 out of 50.0) with expiry date 31st December, 2099"));
    }
}
