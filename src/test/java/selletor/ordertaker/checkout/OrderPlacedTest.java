/*
 * Places an admin order for the seeded customer, then uses each button of the placed-order screen.
 * It downloads the invoice PDF, shares it by mail, shares it via WhatsApp to a chosen contact, and
 * finally opens the order. Each sharing button starts another app, so the test reads the intent
 * that was started rather than a screen.
 */
package selletor.ordertaker.checkout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import selletor.ordertaker.ActivityCart;
import selletor.ordertaker.ActivityOrderDetail;
import selletor.ordertaker.ActivityOrderPlaced;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model.Order;
import selletor.ordertaker.vishalstoremorbi.R;

/** The order placed screen opens the order and sends or downloads its invoice PDF. */
public class OrderPlacedTest extends CheckoutTestCase {

    /**
     * Waits until some activity has been started, then takes that intent off the queue, so the
     * next call sees only the one started after it.
     */
    private static Intent started(ActivityOrderPlaced placed) {
        waitUntil("an app to be started", () -> shadowOf(placed).peekNextStartedActivity() != null);
        return shadowOf(placed).getNextStartedActivity();
    }

    @Test
    public void aStoreAdminSendsAndDownloadsTheInvoiceThenOpensTheOrder() throws Exception {
        signIn(ADMIN, ADMIN_PASSWORD);
        // The download writes to external storage, so the write permission is granted before
        // anything is ordered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityCart cart = addAndOpenCart("2", null, "2");
        chooseCustomer(cart);
        waitUntil("the customer's address", () -> text(cart, R.id.tvAddress).contains("12 Station Road"));
        placeOrder(cart);
        ActivityOrderPlaced placed = next(cart, ActivityOrderPlaced.class);

        placed.findViewById(R.id.btnOrderInvoiceDownload).performClick();
        Intent view = started(placed);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        File pdf = new File(Environment.getExternalStorageDirectory(), "OrderTaker/INVOICE_1001.pdf");
        // ISO-8859-1 maps every byte to one character, so the binary PDF decodes without error and
        // its header and text can be searched.
        String content = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
        assertTrue(content, content.startsWith("%PDF") && content.contains("Salted Peanuts"));

        placed.findViewById(R.id.btnOrderInvoiceShare).performClick();
        Intent mail = started(placed);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"ravi@customer.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        placed.findViewById(R.id.btnOrderInvoiceShareViaWhatsApp).performClick();
        ((RadioButton) dialog().findViewById(R.id.radioCustomerDelivery)).setChecked(true);
        dialog().findViewById(R.id.btnDialogSubmit).performClick();
        Intent whatsApp = started(placed);
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals("919000000002@s.whatsapp.net", whatsApp.getStringExtra("jid"));

        placed.findViewById(R.id.btnOrderPlaced).performClick();
        ActivityOrderDetail detail = next(placed, ActivityOrderDetail.class);
        assertEquals("1001", ((Order) detail.getIntent().getSerializableExtra(ExtraKeys.order)).getStoreOrderId());
        assertTrue(texts(detail).contains("Order No. 1001"));
        // The placed screen finishes once the order detail opens.
        assertTrue(placed.isFinishing());
    }
}
