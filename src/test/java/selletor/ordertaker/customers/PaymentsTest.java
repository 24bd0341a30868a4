/*
 * Tests the payment ledger of a store set up as a wholesaler from three places: the admin's
 * per-customer screen, the admin's all-customers screen and a customer's own ledger. Payments are
 * entered through one bottom sheet that addPayment fills, optionally with a picture supplied by
 * pickPicture. Each stored voucher is checked on the server for its customer id, amount, creator,
 * image or status. Seeded payments take a customer id, note, amount, status and creator, and the
 * ledger filters and sums them by status.
 */
package selletor.ordertaker.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivityVendorCustomerSearching;
import selletor.ordertaker.ActivityVendorPayments;
import selletor.ordertaker.ActivityVendorPaymentsBasedOnRetailer;
import selletor.ordertaker.osikupicker.activities.MediaPickerActivity;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;
import storebackend.Fixture;

/** The payments ledger between a wholesale store and its customers. */
public class PaymentsTest extends PeopleTestCase {

    /**
     * Runs before each test, so every ledger here belongs to a wholesale store.
     */
    @Before
    public void wholesaleStore() {
        Fixture.storeProfile(server, "admin_type", "wholesaler");
    }

    /** Fills the add-payment sheet of the screen and sends it. */
    private static void addPayment(String amount, String note) {
        ((EditText) sheet().findViewById(R.id.edOrderAmount)).setText(amount);
        ((EditText) sheet().findViewById(R.id.edOrderNote)).setText(note);
        clickInSheet(R.id.btnYes);
    }

    /** Picks a picture through the app's media picker, as a gallery app would hand it over. */
    private static void pickPicture(Activity screen) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The add-payment sheet must already be open, since its upload view is what starts the
        // picker.
        clickInSheet(R.id.viewUpload);
        Intent open = shadowOf(screen).getNextStartedActivity();
        MediaPickerActivity picker = launch(MediaPickerActivity.class, open);
        // Writes a 40 by 40 blue PNG to the cache directory to serve as the picked image.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the picker's own outgoing request with the file's Uri, as a gallery would; the
        // picker then finishes, and its result is relayed to the payments screen.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Index 1 of the filter lists the pending entries that the customer test looks for.
     */
    private static void showPending(Activity screen) {
        // As a user does, once the first page is shown.
        waitUntil("the first page", () -> screen.findViewById(R.id.progressBar).getVisibility() != android.view.View.VISIBLE);
        ((Spinner) screen.findViewById(R.id.spinnerOrderFilter)).setSelection(1);
    }

    @Test
    public void theStoreAdminRecordsAPaymentWithAPictureAndDeletesIt() throws Exception {
        ActivityMain main = signIn(ADMIN, ADMIN_PASSWORD);
        openTile(main, "1");
        ActivityVendorCustomerSearching customers = next(main, ActivityVendorCustomerSearching.class);
        tapRow(customers, "Ravi Patel");
        clickInSheet(R.id.bottomMenuCustomerShowPayments);
        ActivityVendorPaymentsBasedOnRetailer payments = next(customers, ActivityVendorPaymentsBasedOnRetailer.class);
        // The subtitle names the customer whose ledger is open.
        assertEquals("Ravi Patel", payments.getSupportActionBar().getSubtitle().toString());

        // The test waits for the add button to show before pressing it.
        waitUntil("the add button", () -> payments.findViewById(R.id.fabCreateProduct).getVisibility() == android.view.View.VISIBLE);
        payments.findViewById(R.id.fabCreateProduct).performClick();
        pickPicture(payments);
        addPayment("500", "Cash received");
        waitForToast("Payment added");
        // The row text joins the pending-from label, the customer's name and the note.
        waitForText(payments, "(" + payments.getString(R.string.pending_from) + " Ravi Patel) Cash received");
        JsonObject stored = Fixture.last(server, "vouchers");
        assertEquals("3", stored.get("retailer_id").getAsString());
        // The typed 500 is stored with two decimals and marked as created by the vendor, and it
        // carries a non-empty image from the picked picture.
        assertEquals("500.00", stored.get("amount").getAsString());
        assertEquals("vendor", stored.get("created_by").getAsString());
        assertFalse(stored.get("image").getAsString().isEmpty());

        // The store deletes its own pending payment.
        waitUntil("the delete button", () -> findView(payments.getWindow().getDecorView(), v -> v.getId() == R.id.ivAdjustmentDelete) != null);
        // Deleting the only voucher empties the table and shows the empty view.
        findView(payments.getWindow().getDecorView(), v -> v.getId() == R.id.ivAdjustmentDelete).performClick();
        clickInSheet(R.id.btnYes);
        waitForToast("Payment deleted");
        assertEquals(0, Fixture.rows(server, "vouchers"));
        waitUntil("the emptied ledger", () -> payments.findViewById(R.id.tvEmpty).isShown());
    }

    @Test
    public void aWholesaleCustomerApprovesTheStoresPaymentAndRecordsTheirOwn() {
        // Seeds a vendor voucher of -1200.00 for customer 3 with status 0; approving it changes
        // the status to 1.
        Fixture.payment(server, "3", "Goods on credit", "-1200.00", "0", "vendor");
        ActivityMain main = signIn(CUSTOMER, CUSTOMER_PASSWORD);
        MenuItem ledger = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_calc);
        // The ledger item in the drawer is visible to a wholesale customer.
        assertTrue(ledger.isVisible());
        main.onNavigationItemSelected(ledger);
        ActivityVendorPayments payments = next(main, ActivityVendorPayments.class);
        showPending(payments);
        waitForText(payments, "(" + payments.getString(R.string.pending_from_you) + ") Goods on credit");
        findView(payments.getWindow().getDecorView(), v -> v.getId() == R.id.ivAdjustmentOperation).performClick();
        clickInSheet(R.id.btnYes); // approve
        waitForToast("Payment approved");
        assertEquals("1", Fixture.last(server, "vouchers").get("status").getAsString());

        payments.findViewById(R.id.fabCreateProduct).performClick();
        addPayment("300", "UPI transfer");
        waitForToast("Payment added");
        // A customer's own payment is labelled pending-from without a name, unlike the store's
        // entry in the admin test.
        waitForText(payments, "(" + payments.getString(R.string.pending_from) + ") UPI transfer");
        JsonObject stored = Fixture.last(server, "vouchers");
        assertEquals("3", stored.get("retailer_id").getAsString());
        // Though the customer entered it, the voucher is still tied to customer 3 and marked as
        // created by the customer.
        assertEquals("customer", stored.get("created_by").getAsString());
    }

    @Test
    public void theLedgerSumsThePaymentsOfTheChosenStatus() {
        Fixture.payment(server, "3", "Goods on credit", "-1200.00", "0", "vendor");
        // An accepted 500.00 payment next to the pending -1200.00 one lets the two filters give
        // different totals.
        Fixture.payment(server, "3", "Cash paid", "500.00", "1", "customer");
        ActivityMain main = signIn(CUSTOMER, CUSTOMER_PASSWORD);
        ActivityVendorPayments payments = launch(ActivityVendorPayments.class, new Intent(main, ActivityVendorPayments.class));
        TextView total = payments.findViewById(R.id.tvPaymentFinalFigure);
        // Accepted payments first.
        waitForText(payments, "Cash paid");
        // Only the accepted 500 counts under the first filter.
        assertEquals(AppUtils.formatPriceWithDecimals(payments, 500), total.getText().toString());
        ((Spinner) payments.findViewById(R.id.spinnerOrderFilter)).setSelection(0);
        // All: 500 - 1200, shown as an amount owed to the store, in green.
        waitUntil("the sum of all", () -> AppUtils.formatPriceWithDecimals(payments, -700).equals(total.getText().toString()));
        assertEquals(payments.getResources().getColor(R.color.my_green), total.getCurrentTextColor());
    }

    @Test
    public void theStoreAdminsLedgerAsksForACustomerAnAmountAndANote() {
        ActivityMain main = signIn(ADMIN, ADMIN_PASSWORD);
        // As the home screen's Payment tile opens it: every customer's payments.
        ActivityVendorPayments payments = launch(ActivityVendorPayments.class, new Intent(main, ActivityVendorPayments.class));
        waitUntil("the add button", () -> payments.findViewById(R.id.fabCreateProduct).getVisibility() == android.view.View.VISIBLE);
        payments.findViewById(R.id.fabCreateProduct).performClick();
        addPayment("250", "Cheque");
        // With no customer chosen, the sheet refuses the payment with a toast.
        assertEquals("Please choose customer", toast());

        clickInSheet(R.id.tvChooseCustomer);
        ActivityVendorCustomerSearching picker = next(payments, ActivityVendorCustomerSearching.class);
        tapRow(picker, "Ravi Patel");
        // The picker's result is relayed by hand, and the sheet then shows the chosen name.
        shadowOf(payments).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Ravi Patel", ((EditText) sheet().findViewById(R.id.edOrderCustomer)).getText().toString());

        // A zero amount and an empty note are each refused, and none of the three refusals stores
        // a voucher.
        addPayment("0", "Cheque");
        assertEquals("Please enter valid amount", toast());
        addPayment("250", "");
        assertEquals("Please write note for this payment", toast());
        assertEquals(0, Fixture.rows(server, "vouchers"));

        addPayment("250", "Cheque");
        waitForToast("Payment added");
        waitForText(payments, "Ravi Patel");
        assertNotNull(Fixture.last(server, "vouchers"));
        // The accepted payment belongs to the picked customer, id 3.
        assertEquals("3", Fixture.last(server, "vouchers").get("retailer_id").getAsString());
    }
}
