/*
 * Pays for an order through the Paytm page in ActivityWebpay and checks that the order comes back
 * unpaid. One test leaves the page; the other has the page report a result. Both share
 * payThroughPaytm, which places the order and returns the page, and unpaidOrder, which hands the
 * page's result to the cart and reads the Order from the placed screen.
 */
package selletor.ordertaker.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import org.junit.Test;

import selletor.ordertaker.ActivityCart;
import selletor.ordertaker.ActivityOrderPlaced;
import selletor.ordertaker.ActivityWebpay;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model.Order;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * Paytm's payment page, ActivityWebpay, joined from the cart, and its answer verified through
 * validate_checksum. No gateway can be reached here, so the order stays unpaid.
 */
public class PaytmTest extends CheckoutTestCase {

    /** A customer orders 5 kg of rice (588.00) to be paid through Paytm; the cart opens the page. */
    private static ActivityWebpay payThroughPaytm(ActivityCart[] cart) {
        // The cart is passed as a one-slot array so the helper can hand it back alongside the page
        // it returns.
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        cart[0] = addAndOpenCart("1", "5 kg", "1");
        waitUntil("the saved address", () -> text(cart[0], R.id.tvAddress).contains("12 Station Road"));
        cart[0].findViewById(R.id.btnChoosePaymentMethod).performClick();
        find(dialog(), "Paytm").performClick();
        assertEquals("Payment method: Paytm", text(cart[0], R.id.tvPaymentMethod));
        placeOrder(cart[0]);
        ActivityWebpay page = next(cart[0], ActivityWebpay.class);
        // The page loads an HTML form as data, so the WebView's last loaded data holds the form it
        // would post.
        String form = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadData().data;
        // The action URL appears HTML-escaped in the data, hence the entity forms of the question
        // mark and the ampersand.
        assertTrue(form, form.contains("showPaymentPage&quest;mid=VISHAL00000001&amp;orderId=1001") && form.contains("name=\"txnToken\" value=\"PTM"));
        return page;
    }

    private static Order unpaidOrder(ActivityCart cart, ActivityWebpay page) {
        shadowOf(cart).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        Order order = (Order) next(cart, ActivityOrderPlaced.class).getIntent().getSerializableExtra(ExtraKeys.order);
        // 5 kg at 560 plus 5% GST is 588, all of it still owing.
        assertEquals(588, order.getPendingPayment(), 0.001);
        return order;
    }

    @Test
    public void leavingThePaymentPageLeavesTheOrderUnpaid() {
        ActivityCart[] cart = new ActivityCart[1];
        ActivityWebpay page = payThroughPaytm(cart);
        // Going back from the page returns to the cart without any payment.
        page.onBackPressed();
        unpaidOrder(cart[0], page);
        waitForToast("Transaction Cancelled.");
    }

    @Test
    public void thePagesAnswerIsVerifiedByTheServer() {
        ActivityCart[] cart = new ActivityCart[1];
        ActivityWebpay page = payThroughPaytm(cart);
        WebView webView = page.findViewById(R.id.webview);
        // The page's web chrome client receives the status page's log line as the real page would
        // log it; the JSON after the prefix carries the transaction fields.
        shadowOf(webView).getWebChromeClient().onConsoleMessage(new ConsoleMessage("Log => {\"message\":\"Txn Status Page is Loaded\","
                + "\"formData\":{\"STATUS\":\"TXN_SUCCESS\",\"ORDERID\":\"1001\",\"MID\":\"VISHAL00000001\",\"TXNID\":\"20240301111\","
                + "\"TXNAMOUNT\":\"588.00\",\"CURRENCY\":\"INR\",\"CHECKSUMHASH\":\"c2lnbmVk\"}}", "", 1, ConsoleMessage.MessageLevel.LOG));
        unpaidOrder(cart[0], page);
        // Even though the logged status reads success, the order stays unpaid and the toast says
        // so.
        waitForToast("The payment could not be confirmed: no payment gateway is reachable. The order stays unpaid.");
    }
}
