package selletor.ordertaker.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import selletor.ordertaker.ActivityOrderDetail;
import selletor.ordertaker.ActivityVendorOrder;
import selletor.ordertaker.vishalstoremorbi.R;
import storebackend.Fixture;

/**
 * Paying for an order online. No gateway can be reached here: Razorpay's checkout (the
 * served SDK) can't load its page, so the customer can only leave it, which ends in its error
 * callback; the Paytm stand-in never takes a payment. Either way the order stays unpaid.
 */
public class PaymentTest extends OrdersTestCase {

    @Test
    public void razorpaysCheckoutEndsUnpaid() {
        ActivityOrderDetail detail = detail(orders(CUSTOMER, CUSTOMER_PASSWORD), "901");
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menuOrderMore));
        click(R.id.bottomMenuOrderTakeOnlinePayment);
        waitUntil("the checkout", () -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals("com.razorpay.CheckoutActivity", started.intent.getComponent().getClassName());
        assertTrue(started.intent.getStringExtra("OPTIONS").contains("\"amount\":\"40000\""));

        Activity checkout = Robolectric.buildActivity(com.razorpay.CheckoutActivity.class, started.intent).setup().get();
        checkout.onBackPressed();
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to cancel the ongoing payment?", shadowOf(leave).getMessage().toString());
        leave.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil("the checkout to close", checkout::isFinishing);
        shadowOf(detail).receiveResult(started.intent, shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent());

        waitForToast("Payment Cancelled.");
        assertTrue(shows(detail, "Online payment (pending):  ₹ 400.00"));
        assertTrue(shows(detail, "Pending Amount: ₹ 400.00"));
    }

    /** The checkout takes whole paise: 1.15 times 100 is a little less than 115 as a double. */
    @Test
    public void razorpayIsAskedForThePendingAmountInPaise() {
        ActivityVendorOrder list = orders(CUSTOMER, CUSTOMER_PASSWORD);
        Fixture.pendingPayment(server, "s1", "1.15");
        String options = razorpayOptions(detail(list, "901"));
        assertTrue(options, options.contains("\"amount\":\"115\""));
    }

    /** A device whose language writes a decimal comma still sends the amount in paise. */
    @Test
    public void razorpayIsAskedInPaiseUnderADecimalCommaLocale() {
        Locale given = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            String options = razorpayOptions(detail(orders(CUSTOMER, CUSTOMER_PASSWORD), "901"));
            assertTrue(options, options.contains("\"amount\":\"40000\""));
        } finally {
            Locale.setDefault(given);
        }
    }

    /** Asks to pay the order online and gives the options that Razorpay's checkout is opened with. */
    private String razorpayOptions(ActivityOrderDetail detail) {
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menuOrderMore));
        click(R.id.bottomMenuOrderTakeOnlinePayment);
        waitUntil("the checkout", () -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        return shadowOf(detail).getNextStartedActivityForResult().intent.getStringExtra("OPTIONS");
    }

    @Test
    public void paytmEndsUnpaid() {
        ActivityOrderDetail detail = detail(orders(CUSTOMER, CUSTOMER_PASSWORD), "902");
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menuOrderMore));
        click(R.id.bottomMenuOrderTakeOnlinePaymentViaPaytm);
        waitForToast("Transaction Cancelled.");
        assertTrue(shows(detail, "Online payment (pending):  ₹ 588.00"));
    }
}
