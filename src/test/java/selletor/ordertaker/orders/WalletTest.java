package selletor.ordertaker.orders;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import selletor.ordertaker.ActivityFAQs;
import selletor.ordertaker.ActivityWallet;
import selletor.ordertaker.vishalstoremorbi.R;

/** Job 4.11: the customer's credit points and the FAQ about them. */
public class WalletTest extends OrdersTestCase {

    @Test
    public void aCustomerSeesTheCreditPointsAndTheirFaq() {
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        ActivityWallet wallet = launch(ActivityWallet.class, new Intent(RuntimeEnvironment.getApplication(), ActivityWallet.class));
        waitUntil("the credit points", () -> shows(wallet, "Welcome bonus"));
        assertTrue(shows(wallet, "₹ 50.00"));
        shadowOf(wallet).clickMenuItem(R.id.menuFaq);
        ActivityFAQs faqs = next(wallet, ActivityFAQs.class);
        assertTrue(shows(faqs, "1. How do i check balance of my Vishal Store Credit Points?"));
    }
}
