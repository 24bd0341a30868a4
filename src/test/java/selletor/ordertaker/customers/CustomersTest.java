/*
 * Exercises the store admin's customer list against the test server, whose seeded customer Ravi
 * Patel has id 3 and an accepted request. The tests cover search and the request-status spinner.
 * They use the row's bottom sheet to switch the customer off and to reject or accept the request,
 * checking each change both in the list and in the server's membership row. They also launch the
 * list as a single or multiple picker that returns Customer2 objects in its result intent.
 */
package selletor.ordertaker.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivityVendorCustomerSearching;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model.Customer2;
import selletor.ordertaker.vishalstoremorbi.R;
import storebackend.Fixture;

/** The store's customers, searched, filtered, switched on and off, and picked. */
public class CustomersTest extends PeopleTestCase {

    /**
     * Leaves waiting to the caller, so the list may still be loading when this returns.
     */
    private ActivityVendorCustomerSearching openCustomers() {
        ActivityMain main = signIn(ADMIN, ADMIN_PASSWORD);
        openTile(main, "1");
        return next(main, ActivityVendorCustomerSearching.class);
    }

    @Test
    public void theStoreAdminSearchesAndFiltersItsCustomers() {
        ActivityVendorCustomerSearching list = openCustomers();
        waitForText(list, "Ravi Patel");
        // Passing the visible texts as the message prints all of them if the assertion fails.
        assertTrue(texts(list).toString(), texts(list).contains(list.getString(R.string.request_accepted)));
        // The seeded customer's wallet balance row must mention 50.
        assertTrue(texts(list).toString(), texts(list).stream().anyMatch(t -> t.startsWith("Wallet Balance:") && t.contains("50")));

        EditText search = list.findViewById(R.id.edSearch);
        // No customer here matches meera, so the empty message appears; clearing the search brings
        // Ravi Patel back.
        search.setText("meera");
        waitForText(list, list.getString(R.string.no_customers));
        search.setText("");
        waitForText(list, "Ravi Patel");

        Spinner requests = list.findViewById(R.id.spinnerCustomerStatusRequest);
        requests.setSelection(1); // pending requests
        waitForText(list, list.getString(R.string.no_customers));
        requests.setSelection(2); // accepted
        waitForText(list, "Ravi Patel");
    }

    @Test
    public void theStoreAdminSwitchesACustomerOffAndDecidesTheirRequest() {
        ActivityVendorCustomerSearching list = openCustomers();
        tapRow(list, "Ravi Patel");
        // For an active customer, the toggle offers DEACTIVATE.
        assertEquals("DEACTIVATE", ((android.widget.Button) sheet().findViewById(R.id.bottomMenuCustomerActive)).getText().toString());
        // An accepted request can only be rejected.
        assertEquals(View.GONE, sheet().findViewById(R.id.bottomMenuCustomerActiveRequestAccept).getVisibility());
        clickInSheet(R.id.bottomMenuCustomerActive);
        clickInSheet(R.id.bottomMenuYes);
        waitForText(list, "Deactivated");
        // Deactivation stores status 0 on the membership row of customer 3.
        assertEquals("0", Fixture.member(server, "3").get("status").getAsString());

        tapRow(list, "Ravi Patel");
        clickInSheet(R.id.bottomMenuCustomerActiveRequestReject);
        clickInSheet(R.id.bottomMenuYes);
        waitForText(list, list.getString(R.string.request_rejected));
        // Rejecting stores request status 2.
        assertEquals("2", Fixture.member(server, "3").get("request_status").getAsString());

        tapRow(list, "Ravi Patel");
        // Once the request is rejected, the reject action is hidden and accept is offered, which
        // stores request status 1.
        assertEquals(View.GONE, sheet().findViewById(R.id.bottomMenuCustomerActiveRequestReject).getVisibility());
        clickInSheet(R.id.bottomMenuCustomerActiveRequestAccept);
        clickInSheet(R.id.bottomMenuYes);
        waitForText(list, list.getString(R.string.request_accepted));
        assertEquals("1", Fixture.member(server, "3").get("request_status").getAsString());
    }

    @Test
    public void aCustomerWhoLeftCannotBeSwitchedAndTheSheetStaysForAnotherTry() {
        ActivityVendorCustomerSearching list = openCustomers();
        waitForText(list, "Ravi Patel");
        // Removes the membership on the server after the list has loaded, so the row is still
        // shown when tapped.
        Fixture.detach(server, "3");
        tapRow(list, "Ravi Patel");
        clickInSheet(R.id.bottomMenuCustomerActive);
        clickInSheet(R.id.bottomMenuYes);
        // The failed call keeps the sheet open with Yes enabled and leaves the row marked Active.
        waitForToast("Customer not found");
        assertTrue(sheet().isShown());
        assertTrue(sheet().findViewById(R.id.bottomMenuYes).isEnabled());
        assertTrue(texts(list).contains("Active"));
    }

    @Test
    public void thePickersHandBackTheChosenCustomers() {
        signIn(ADMIN, ADMIN_PASSWORD);
        // The single picker, as the payments screen opens it.
        Intent single = new Intent(RuntimeEnvironment.getApplication(), ActivityVendorCustomerSearching.class)
                .putExtra(ExtraKeys.isCommon, true).putExtra(ExtraKeys.isSearch, true).putExtra(ExtraKeys.isSelection, true);
        // Launched directly with the picker extras; in single mode one tap picks the customer and
        // closes the screen.
        ActivityVendorCustomerSearching picker = launch(ActivityVendorCustomerSearching.class, single);
        tapRow(picker, "Ravi Patel");
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Customer2 chosen = (Customer2) shadowOf(picker).getResultIntent().getSerializableExtra(ExtraKeys.EXTRA_CUSTOMER);
        // The returned customer is the seeded one, id 3.
        assertEquals("3", chosen.getId());

        // The multiple picker, as the offer form opens it: nothing chosen keeps it open.
        Intent multiple = new Intent(single).putExtra(ExtraKeys.isSelectionMultiple, true);
        picker = launch(ActivityVendorCustomerSearching.class, multiple);
        waitForText(picker, "Ravi Patel");
        // Pressing select with nothing chosen shows a toast and keeps the picker open.
        picker.findViewById(R.id.btnSelectCustomer).performClick();
        assertEquals(picker.getString(R.string.please_select_customers), toast());
        assertFalse(picker.isFinishing());
        tapRow(picker, "Ravi Patel");
        // After one tap, the select button's label carries the count 1; waitForText returns that
        // view, which is then clicked.
        waitForText(picker, picker.getString(R.string.select_customer, "1")).performClick();
        assertTrue(picker.isFinishing());
        @SuppressWarnings("unchecked")
        ArrayList<Customer2> all = (ArrayList<Customer2>) shadowOf(picker).getResultIntent().getSerializableExtra(ExtraKeys.EXTRA_SELECTED_CUSTOMERS);
        assertNotNull(all);
        assertEquals(1, all.size());
        assertEquals("Ravi Patel", all.get(0).getName());
    }
}
