/*
 * Tests the store admin's add-customer form against the test server: field validation, the refusal
 * of the admin's own e-mail, a new sign-up that goes through e-mail OTP, and an already registered
 * user who is attached only after the code sent to their mobile is entered. openForm signs in,
 * opens the customer list and keeps it in a field. backToTheList later relies on that field to
 * hand the form's result to the list and search for the added name. Activity results are relayed
 * between screens by hand through Robolectric shadows.
 */
package selletor.ordertaker.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivityOTPGeneration;
import selletor.ordertaker.ActivityVendorCustomerAdd;
import selletor.ordertaker.ActivityVendorCustomerSearching;
import selletor.ordertaker.vishalstoremorbi.R;
import storebackend.Fixture;
import storebackend.StoreServer;

/** The store admin adds a customer, new or already registered elsewhere. */
public class CustomerAddTest extends PeopleTestCase {
    /**
     * Set by openForm and read by backToTheList, so a test must call openForm first.
     */
    private ActivityVendorCustomerSearching list;

    private ActivityVendorCustomerAdd openForm() {
        ActivityMain main = signIn(ADMIN, ADMIN_PASSWORD);
        openTile(main, "1");
        list = next(main, ActivityVendorCustomerSearching.class);
        // Waiting for the seeded customer makes sure the list has loaded before its add button is
        // pressed.
        waitForText(list, "Ravi Patel");
        list.findViewById(R.id.fabCreateProduct).performClick();
        return next(list, ActivityVendorCustomerAdd.class);
    }

    /**
     * Types all four fields and submits at once; empty or malformed values are passed as given so
     * that validation can be tested.
     */
    private static void fill(Activity form, String name, String email, String mobile, String password) {
        ((EditText) form.findViewById(R.id.edCustomerBusinessName)).setText(name);
        ((EditText) form.findViewById(R.id.edCustomerEmail)).setText(email);
        ((EditText) form.findViewById(R.id.edCustomerMobile)).setText(mobile);
        ((EditText) form.findViewById(R.id.edCustomerPassword)).setText(password);
        form.findViewById(R.id.btnSubmit).performClick();
    }

    /** The form closes with RESULT_OK, and the list it returns to finds the customer. */
    private void backToTheList(ActivityVendorCustomerAdd form, String name) {
        waitUntil("the form to close", form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Robolectric does not deliver the form's result to the list by itself, so it is handed
        // over here before waiting for any refresh to end.
        shadowOf(list).receiveResult(form.getIntent(), Activity.RESULT_OK, null);
        SwipeRefreshLayout reloading = list.findViewById(R.id.swipe_container);
        waitUntil("the list to reload", () -> !reloading.isRefreshing());
        ((EditText) list.findViewById(R.id.edSearch)).setText(name);
        // Searching by name must hide the seeded Ravi Patel and show the new customer, so the row
        // must have come back from the server and the filter must apply.
        waitUntil(name + " alone in the list", () -> text(list.getWindow().getDecorView(), "Ravi Patel") == null
                && text(list.getWindow().getDecorView(), name) != null);
    }

    @Test
    public void aNewCustomerIsRegisteredAndVerifiesTheirEmail() {
        ActivityVendorCustomerAdd form = openForm();
        fill(form, "Asha Mehta", "asha@customer.example", "9000000011", "Asha@123");
        // The store needs a verified e-mail, so the OTP screen opens and sends the code.
        ActivityOTPGeneration otp = next(form, ActivityOTPGeneration.class);
        // The server records the code it sent for each login, so the test reads the real code
        // instead of guessing it.
        waitUntil("the OTP", () -> StoreServer.lastOtp("asha@customer.example") != null);
        ((EditText) otp.findViewById(R.id.edOTP)).setText(StoreServer.lastOtp("asha@customer.example"));
        otp.findViewById(R.id.btnDialogSubmit).performClick();
        waitUntil("the OTP screen to close", otp::isFinishing);
        // Passes the OTP screen's result code and data back to the form, which then finishes as
        // backToTheList expects.
        shadowOf(form).receiveResult(otp.getIntent(), shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
        backToTheList(form, "Asha Mehta");
    }

    @Test
    public void anExistingUserIsConfirmedByOtpAndAttached() {
        // Seeds a registered user who is not yet this store's customer; the returned id is later
        // used to look up the membership row.
        String id = Fixture.user(server, "Meera Joshi", "meera@customer.example", "9000000003", "Customer");
        ActivityVendorCustomerAdd form = openForm();
        fill(form, "Meera Joshi", "meera@customer.example", "9000000003", "Meera@123");
        waitUntil("the user-exists sheet", () -> text(sheet(), "User Exists") != null);
        clickInSheet(R.id.btnYes);
        // The code goes to the user's mobile, and the sheet asks for it.
        waitUntil("the OTP", () -> StoreServer.lastOtp("9000000003") != null);
        waitUntil("the code field", () -> sheet().findViewById(R.id.RelativeLayout1).getVisibility() == View.VISIBLE);
        ((EditText) sheet().findViewById(R.id.edLoginPass)).setText("0000".equals(StoreServer.lastOtp("9000000003")) ? "1111" : "0000");
        clickInSheet(R.id.btnYes);
        waitForToast("Invalid OTP");
        assertTrue(sheet().findViewById(R.id.btnYes).isEnabled());
        // The wrong code leaves the button usable for a retry and creates no membership row.
        assertNull(Fixture.member(server, id));

        ((EditText) sheet().findViewById(R.id.edLoginPass)).setText(StoreServer.lastOtp("9000000003"));
        clickInSheet(R.id.btnYes);
        backToTheList(form, "Meera Joshi");
        // The attached customer's request is stored with status 1, the same value that the accept
        // action in the customer list sets.
        assertEquals("1", Fixture.member(server, id).get("request_status").getAsString());
    }

    @Test
    public void backingOutOfTheCodeSheetAfterItFailsLetsTheFormBeSentAgain() {
        Fixture.user(server, "Meera Joshi", "meera@customer.example", "9000000003", "Customer");
        ActivityVendorCustomerAdd form = openForm();
        fill(form, "Meera Joshi", "meera@customer.example", "9000000003", "Meera@123");
        waitUntil("the user-exists sheet", () -> text(sheet(), "User Exists") != null);
        // The connection drops before the code is sent.
        shadowOf((ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        clickInSheet(R.id.btnYes);
        assertNotNull(text(sheet(), form.getString(R.string.internet_message)));
        // The latest dialog is the code sheet; backing out of it must close it and re-enable the
        // form's submit button.
        Dialog codeSheet = ShadowDialog.getLatestDialog();
        codeSheet.onBackPressed();
        waitUntil("the code sheet to close", () -> !codeSheet.isShowing());
        assertTrue(form.findViewById(R.id.btnSubmit).isEnabled());
    }

    @Test
    public void theFormRefusesWhatCannotBeACustomer() {
        ActivityVendorCustomerAdd form = openForm();
        // Each of the four fields fails its own rule: empty name, an address with no @, a
        // two-digit mobile and an empty password.
        fill(form, "", "not-an-email", "12", "");
        assertNotNull(((TextInputLayout) form.findViewById(R.id.tiCustomerBusinessName)).getError());
        assertEquals(form.getString(R.string.please_enter_valid_email), ((TextInputLayout) form.findViewById(R.id.tiCustomerEmail)).getError().toString());
        assertEquals(form.getString(R.string.please_enter_valid_mobile), ((TextInputLayout) form.findViewById(R.id.tiCustomerMobile)).getError().toString());
        assertEquals(form.getString(R.string.please_enter_password), ((TextInputLayout) form.findViewById(R.id.tiCustomerPassword)).getError().toString());

        // The store admin's own e-mail can't become a customer: only OK is offered, and it clears the e-mail.
        fill(form, "Vishal", ADMIN, "9000000012", "Vishal@123");
        waitUntil("the refusal", () -> text(sheet(), "Not Allowed") != null);
        assertEquals(View.GONE, sheet().findViewById(R.id.btnYes).getVisibility());
        clickInSheet(R.id.btnNo);
        // After the refusal, the form stays open with the e-mail cleared, ready for another
        // address.
        assertEquals("", ((EditText) form.findViewById(R.id.edCustomerEmail)).getText().toString());
        assertFalse(form.isFinishing());
    }
}
