/*
 * Drives the store admin's staff screens under Robolectric against the test server, which Fixture
 * seeds and reads back. Each test signs in through openStaff, then works the staff list, the
 * option sheet a row opens and the add or edit form. When the form finishes, the test hands its
 * result to the list with receiveResult, as the system would, and only then checks the list's
 * rows. Fixture lookups by id or login check what the server stored as well as what the screen
 * shows.
 */
package selletor.ordertaker.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;

import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivityVendorUserAdd;
import selletor.ordertaker.ActivityVendorUserSearching;
import selletor.ordertaker.vishalstoremorbi.R;
import storebackend.Fixture;

/** The store admin's staff, listed, added, edited, switched off and deleted. */
public class StaffTest extends PeopleTestCase {

    /**
     * Uses PeopleTestCase.openTile, which scrolls the home grid until a view tagged "14" shows and
     * taps it. The staff list is then taken as the screen that tap started.
     */
    private ActivityVendorUserSearching openStaff() {
        ActivityMain main = signIn(ADMIN, ADMIN_PASSWORD);
        openTile(main, "14");
        return next(main, ActivityVendorUserSearching.class);
    }

    /**
     * The one password goes into both password fields, so a call never makes a mismatch by itself,
     * and "" leaves both empty.
     */
    private static void fill(Activity form, String name, String email, String mobile, String password) {
        ((EditText) form.findViewById(R.id.edUserName)).setText(name);
        ((EditText) form.findViewById(R.id.edUserEmail)).setText(email);
        ((EditText) form.findViewById(R.id.edUserMobile)).setText(mobile);
        ((EditText) form.findViewById(R.id.edUserPassword)).setText(password);
        ((EditText) form.findViewById(R.id.edUserPasswordConfirm)).setText(password);
        // Submitting here makes every call a save attempt, so callers read field errors or wait
        // for the form to close straight after.
        form.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void theStoreAdminAddsAStaffMember() {
        ActivityVendorUserSearching list = openStaff();
        // Waiting for the empty-list text shows that the list loaded, with no staff, before the
        // add button is tapped.
        waitForText(list, list.getString(R.string.no_users));
        list.findViewById(R.id.fabCreateProduct).performClick();
        ActivityVendorUserAdd form = next(list, ActivityVendorUserAdd.class);
        ((EditText) form.findViewById(R.id.edUserAddress)).setText("Shop 4, Main Bazaar");
        ((Spinner) form.findViewById(R.id.spinnerUserType)).setSelection(5); // Salesman
        fill(form, "Kiran Shah", "kiran@vishalstore.example", "9000000041", "Kiran@123");
        // The toast is read only once the form is finishing, so it is the message of the finished
        // save.
        waitUntil("the form to close", form::isFinishing);
        assertEquals(form.getString(R.string.user_added), toast());
        // Robolectric does not pass a finished activity's result back to the screen that started
        // it. This hands the form's own start intent and result intent to the list.
        shadowOf(list).receiveResult(form.getIntent(), Activity.RESULT_OK, shadowOf(form).getResultIntent());
        waitForText(list, "Kiran Shah");
        // The row shows the role the spinner picked, in capitals.
        waitForText(list, "SALESMAN");
    }

    @Test
    public void theStoreAdminEditsSwitchesOffAndDeletesAStaffMember() {
        // Keeps the salesman's server id so each later step can read that same record back.
        String id = Fixture.user(server, "Kiran Shah", "kiran@vishalstore.example", "9000000041", "Salesman");
        Fixture.user(server, "Mohan Das", "mohan@vishalstore.example", "9000000022", "DeliveryBoy");
        ActivityVendorUserSearching list = openStaff();
        waitForText(list, "Kiran Shah");
        ((EditText) list.findViewById(R.id.edSearch)).setText("mohan");
        // Both checks are needed: the salesman's row alone could be absent simply because the list
        // is still empty while it reloads. The lowercase search still finds the delivery member.
        waitUntil("Mohan alone", () -> text(list.getWindow().getDecorView(), "Kiran Shah") == null
                && text(list.getWindow().getDecorView(), "Mohan Das") != null);
        ((EditText) list.findViewById(R.id.edSearch)).setText("kiran");
        // Only the other row's absence is waited for here. tapRow below waits for the salesman's
        // text itself.
        waitUntil("Kiran alone", () -> text(list.getWindow().getDecorView(), "Mohan Das") == null);

        // tapRow climbs from the text to the RecyclerView's direct child and taps that row's
        // viewSelector, which opens the option sheet.
        tapRow(list, "Kiran Shah");
        clickInSheet(R.id.bottomMenuEdit);
        ActivityVendorUserAdd form = next(list, ActivityVendorUserAdd.class);
        // The edit form opens filled with the stored e-mail.
        assertEquals("kiran@vishalstore.example", ((EditText) form.findViewById(R.id.edUserEmail)).getText().toString());
        ((EditText) form.findViewById(R.id.edUserName)).setText("Kiran K. Shah");
        // Submits without fill, so both password fields stay empty. An edit still saves, unlike a
        // new member (see the check further down).
        form.findViewById(R.id.btnSubmit).performClick();
        waitUntil("the form to close", form::isFinishing);
        shadowOf(list).receiveResult(form.getIntent(), Activity.RESULT_OK, shadowOf(form).getResultIntent());
        waitForText(list, "Kiran K. Shah");
        // Reading by the same id shows the rename changed the existing record rather than adding a
        // new one.
        assertEquals("Kiran K. Shah", Fixture.userById(server, id).get("name").getAsString());

        tapRow(list, "Kiran K. Shah");
        // clickInSheet uses the dialog shown last, so the second call below taps the confirmation
        // sheet that this tap opens.
        clickInSheet(R.id.bottomMenuCustomerActive);
        clickInSheet(R.id.bottomMenuYes);
        waitForText(list, "DEACTIVATED");
        // A switched-off member is stored with status "0".
        assertEquals("0", Fixture.userById(server, id).get("status").getAsString());

        tapRow(list, "Kiran K. Shah");
        clickInSheet(R.id.bottomMenuDelete);
        clickInSheet(R.id.bottomMenuYes);
        // The search box still holds the salesman's name, so once he is gone the filtered list
        // shows the empty text even though the delivery member remains.
        waitForToast(list.getString(R.string.user_deleted));
        assertNull(Fixture.userById(server, id));
        waitForText(list, list.getString(R.string.no_users));
    }

    @Test
    public void theStatusFilterListsOnlyInactiveStaff() {
        Fixture.user(server, "Mohan Das", "mohan@vishalstore.example", "9000000022", "DeliveryBoy");
        // Puts status "0", the value a switched-off member holds, on the salesman's record before
        // the list opens.
        Fixture.userById(server, Fixture.user(server, "Kiran Shah", "kiran@vishalstore.example", "9000000041", "Salesman")).addProperty("status", "0");
        ActivityVendorUserSearching list = openStaff();
        // Waiting for the active member shows the list loaded before the filter changes.
        waitForText(list, "Mohan Das");
        ((Spinner) list.findViewById(R.id.spinnerCustomerStatus)).setSelection(2); // Inactive
        // Both checks are needed so that a list still empty from reloading does not pass.
        waitUntil("Kiran alone", () -> text(list.getWindow().getDecorView(), "Mohan Das") == null
                && text(list.getWindow().getDecorView(), "Kiran Shah") != null);
    }

    @Test
    public void theStaffFormRefusesBadOrTakenDetails() {
        ActivityVendorUserSearching list = openStaff();
        waitForText(list, list.getString(R.string.no_users));
        list.findViewById(R.id.fabCreateProduct).performClick();
        ActivityVendorUserAdd form = next(list, ActivityVendorUserAdd.class);
        // Empty name, an e-mail with nothing after "@" and a two-digit mobile each put an error on
        // their own field.
        fill(form, "", "ravi@", "12", "Ravi@123");
        assertEquals(form.getString(R.string.please_enter_valid_email), ((TextInputLayout) form.findViewById(R.id.tiUserEmail)).getError().toString());
        assertEquals(form.getString(R.string.please_enter_valid_mobile), ((TextInputLayout) form.findViewById(R.id.tiUserMobile)).getError().toString());
        assertEquals(form.getString(R.string.please_enter_full_name), ((TextInputLayout) form.findViewById(R.id.tiUserName)).getError().toString());

        // A new member's passwords, empty or not matching, hold the save back.
        fill(form, "Kiran Shah", "kiran@vishalstore.example", "9000000041", "");
        // The refusal is made on the form, so the button stays enabled for the next try.
        assertTrue(form.findViewById(R.id.btnSubmit).isEnabled());
        ((EditText) form.findViewById(R.id.edUserPassword)).setText("Kiran@123");
        // Only the first password field is filled, so the empty confirm field now differs from it
        // and takes the mismatch error.
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals(form.getString(R.string.password_not_match), ((TextInputLayout) form.findViewById(R.id.tiUserPasswordConfirm)).getError().toString());
        assertTrue(form.findViewById(R.id.btnSubmit).isEnabled());

        // A customer's e-mail can't be a staff member's too.
        fill(form, "Ravi", CUSTOMER, "9000000031", "Ravi@123");
        // CUSTOMER is already taken by a customer, so the server refuses and the sheet says so.
        waitUntil("the refusal", () -> text(sheet(), "User Exists") != null);
        // The sheet offers no way to go on: only the No button shows.
        assertEquals(View.GONE, sheet().findViewById(R.id.btnYes).getVisibility());
        clickInSheet(R.id.btnNo);
        // Dismissing the sheet clears the taken e-mail so that another can be typed.
        assertEquals("", ((EditText) form.findViewById(R.id.edUserEmail)).getText().toString());
        // The free mobile number stays.
        assertEquals("9000000031", ((EditText) form.findViewById(R.id.edUserMobile)).getText().toString());
        // The form stays open, and nothing was stored under the mobile number.
        assertFalse(form.isFinishing());
        assertNull(Fixture.userByLogin(server, "9000000031"));
    }
}
