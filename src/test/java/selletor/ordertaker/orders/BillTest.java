/*
 * Tests store-side flows around an order: downloading the invoice PDF and opening it, searching
 * bills by order number, and generating a bill. The bill tests edit a line, remove the last line,
 * and scan a product onto the bill. billFor is the shared path into the bill screen: it opens the
 * order's More menu, builds the started activity by hand, and waits until the expected number of
 * lines has loaded. The order helpers, dialog clicks, toasts and text checks come from
 * OrdersTestCase.
 */
package selletor.ordertaker.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;

import selletor.ordertaker.ActivityBillsSearch;
import selletor.ordertaker.ActivityOrderDetail;
import selletor.ordertaker.ActivityRetailerProductDetail;
import selletor.ordertaker.ActivityVendorGenerateBill;
import selletor.ordertaker.vishalstoremorbi.R;

/** The invoice PDF, finding an order by number, generating a bill. */
public class BillTest extends OrdersTestCase {

    @Test
    public void theStoreDownloadsAndOpensTheInvoice() throws Exception {
        // Storage permission is granted up front so the download runs without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityOrderDetail detail = detail(orders(ADMIN, ADMIN_PASSWORD), "901");
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menuOrderMore));
        click(R.id.bottomMenuOrderInvoice);
        assertTrue(dialogShows("Download invoice (Order No. 901)"));
        click(R.id.btnYes);
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // take it next.
        waitUntil("the viewer", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The viewer receives a content URI, and the same relative path is then read from external
        // storage.
        assertEquals("content://selletor.ordertaker.demoshop.fileprovider/external/OrderTaker/INVOICE_901.pdf", view.getDataString());
        File pdf = new File(Environment.getExternalStorageDirectory(), "OrderTaker/INVOICE_901.pdf");
        // Decoding as ISO-8859-1 maps each byte to one character, so the "%PDF" header check works
        // on binary content.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
    }

    /**
     * Signs the admin in and launches the bill search screen directly rather than through a menu.
     */
    private static ActivityBillsSearch search() {
        signIn(ADMIN, ADMIN_PASSWORD);
        return launch(ActivityBillsSearch.class, new Intent(RuntimeEnvironment.getApplication(), ActivityBillsSearch.class));
    }

    @Test
    public void theStoreFindsAnOrderByItsNumber() {
        ActivityBillsSearch search = search();
        ((EditText) search.findViewById(R.id.edSearch)).setText(" 902 ");
        search.findViewById(R.id.btnSearch).performClick();
        waitUntil("the order", () -> shadowOf(search).peekNextStartedActivity() != null);
        ActivityOrderDetail detail = detail(search);
        assertTrue(shows(detail, "Order No. 902"));
        assertTrue(shows(detail, "Basmati Rice"));
    }

    @Test
    public void anUnknownOrEmptyNumberFindsNothing() {
        ActivityBillsSearch search = search();
        // An empty search toasts at once, with no wait needed.
        search.findViewById(R.id.btnSearch).performClick();
        assertEquals("Please enter order number", toast());
        ((EditText) search.findViewById(R.id.edSearch)).setText("9999");
        search.findViewById(R.id.btnSearch).performClick();
        waitForToast("Order not found");
        // After a failed lookup the search button is enabled again, so another number can be
        // tried.
        assertTrue(search.findViewById(R.id.btnSearch).isEnabled());
    }

    /** The bill screen that the order's More menu opens for the store, with `lines` lines. */
    private static ActivityController<ActivityVendorGenerateBill> billFor(ActivityOrderDetail detail, int lines) {
        // Opens the More menu and chooses generate. Robolectric records the started intent without
        // running the activity, so the activity is built and set up from that intent.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menuOrderMore));
        click(R.id.bottomMenuOrderInvoiceGenerate);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityVendorGenerateBill.class.getName(), intent.getComponent().getClassName());
        ActivityController<ActivityVendorGenerateBill> bill = Robolectric.buildActivity(ActivityVendorGenerateBill.class, intent).setup();
        // The count must match exactly; a wrong lines value makes the wait time out.
        waitUntil("the bill's lines", () -> ((ListView) bill.get().findViewById(R.id.listOrderDetail)).getCount() == lines);
        return bill;
    }

    @Test
    public void theStoreEditsALineAndGeneratesTheBill() {
        ActivityOrderDetail detail = detail(orders(ADMIN, ADMIN_PASSWORD), "901");
        ActivityVendorGenerateBill bill = billFor(detail, 2).get();
        assertEquals("901", ((EditText) bill.findViewById(R.id.edInvoiceID)).getText().toString());
        // With 2 lines the total is 400.00. Raising Salted Peanuts from 3 to 5 gives 472.00, so
        // those 2 extra cost 72.00, which is 36.00 each.
        assertTrue(shows(bill, "Total: ₹ 400.00"));
        ListView lines = bill.findViewById(R.id.listOrderDetail);
        lines.getAdapter().getView(1, null, lines).findViewById(R.id.tvSelector).performClick(); // Salted Peanuts, 3 of them
        click(R.id.bottomMenuEdit);
        type(R.id.edQuantityDialog, "5");
        click(R.id.btnAddToCart);
        assertTrue(shows(bill, "Total: ₹ 472.00"));
        bill.findViewById(R.id.btnSubmit).performClick();
        waitForToast("Bill generated");
        assertTrue(bill.isFinishing());

        // The order comes back with its bill, and the store is still signed in.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, shadowOf(bill).getResultCode(), null);
        waitUntil("the order again", () -> detail.findViewById(R.id.listOrderDetail).getVisibility() == View.VISIBLE);
        ActivityVendorGenerateBill again = billFor(detail, 2).get();
        ListView saved = again.findViewById(R.id.listOrderDetail);
        // texts(detail) is the failure message, to show what the order screen held if the total
        // differs.
        assertTrue(texts(detail).toString(), shows(again, "Total: ₹ 472.00"));
        // A quantity of "5.00" after reopening shows the edit was saved, not just shown.
        assertEquals("5.00", ((TextView) saved.getAdapter().getView(1, null, saved).findViewById(R.id.tvQty)).getText().toString());
    }

    @Test
    public void removingTheLastLineEmptiesTheBill() {
        ActivityVendorGenerateBill bill = billFor(detail(orders(ADMIN, ADMIN_PASSWORD), "902"), 1).get();
        // The total is visible while the bill has one line.
        assertEquals(View.VISIBLE, bill.findViewById(R.id.viewTotal).getVisibility());
        ListView lines = bill.findViewById(R.id.listOrderDetail);
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.tvSelector).performClick();
        click(R.id.bottomMenuDelete);
        // Deleting the only line shows the empty message and hides the total.
        assertTrue(shows(bill, "No items in the cart"));
        assertEquals(View.GONE, bill.findViewById(R.id.viewTotal).getVisibility());
    }

    @Test
    public void theStoreScansAnItemOntoTheBill() {
        // Camera permission is granted so the scan intent is started without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<ActivityVendorGenerateBill> controller = billFor(detail(orders(ADMIN, ADMIN_PASSWORD), "902"), 1);
        ActivityVendorGenerateBill bill = controller.get();
        shadowOf(bill).clickMenuItem(R.id.menuAdd);
        click(R.id.btnNo); // Product
        click(R.id.btnDialogOK); // SCAN BARCODE/QR
        Intent scan = shadowOf(bill).getNextStartedActivity();
        // The scan goes out as an intent with the zxing SCAN action.
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // The bill is paused while the scanner result arrives and resumed once the product screen
        // is finished, as when a real scanner takes the foreground.
        controller.pause();
        // The scanner returns the code in the SCAN_RESULT extra; the toast below shows this code
        // matches Salted Peanuts.
        shadowOf(bill).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "8900000000035"));

        // The scanned code's product opens for the bill and goes onto it.
        ActivityRetailerProductDetail product = next(bill, ActivityRetailerProductDetail.class);
        waitForToast("Salted Peanuts added.");
        product.finish();
        controller.resume();
        // The bill goes from 1 line to 2 once the scanned product is added.
        waitUntil("the scanned line", () -> ((ListView) bill.findViewById(R.id.listOrderDetail)).getCount() == 2);
        assertTrue(shows(bill, "Total: ₹ 624.00"));
    }
}
