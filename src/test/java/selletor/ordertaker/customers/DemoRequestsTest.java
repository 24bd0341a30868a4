/*
 * Tests the super admin's demo requests against demo_requests rows seeded on the test server,
 * reached either from the navigation drawer or from a new-request push notification. Searching for
 * patel keeps only Suresh Patel, and deleting his request leaves one row. The list's add button
 * opens the vendor form, whose submit stores the account and moves on to OTP verification.
 */
package selletor.ordertaker.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

import selletor.ordertaker.ActivityDemo;
import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivityOTPGeneration;
import selletor.ordertaker.ActivityVendorCustomerAdd;
import selletor.ordertaker.ActivityVendorDemoRequestSearching;
import selletor.ordertaker.model.QuizNotification;
import selletor.ordertaker.vishalstoremorbi.R;
import storebackend.Fixture;

/** The super admin's demo requests, searched, deleted and turned into a vendor account. */
public class DemoRequestsTest extends PeopleTestCase {

    @Test
    public void theSuperAdminSearchesDeletesAndTakesOnDemoRequests() {
        // Only Suresh's name and business contain patel, so the search narrows the two requests to
        // him.
        Fixture.demoRequest(server, "Suresh Patel", "Patel Traders", "suresh@traders.example");
        Fixture.demoRequest(server, "Nina Rao", "Rao Stores", "nina@raostores.example");
        ActivityMain main = signIn(SUPER_ADMIN, SUPER_ADMIN_PASSWORD);
        MenuItem requests = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_requests);
        assertTrue(requests.isVisible());
        // Selects the drawer item directly, as a tap would.
        main.onNavigationItemSelected(requests);
        ActivityVendorDemoRequestSearching list = next(main, ActivityVendorDemoRequestSearching.class);
        waitForText(list, "Nina Rao");

        ((EditText) list.findViewById(R.id.edSearch)).setText("patel");
        waitUntil("Suresh alone", () -> text(list.getWindow().getDecorView(), "Nina Rao") == null
                && text(list.getWindow().getDecorView(), "Suresh Patel") != null);
        // The btnMore of the one row left in view, Suresh's, opens the delete confirmation.
        findView(list.getWindow().getDecorView(), v -> v.getId() == R.id.btnMore).performClick();
        clickInSheet(R.id.bottomMenuYes);
        waitForToast("Request deleted");
        waitForText(list, list.getString(R.string.no_demo_requests));
        // Nina's request is the one row that remains.
        assertEquals(1, Fixture.rows(server, "demo_requests"));

        // The remaining lead becomes an account of its own.
        ((EditText) list.findViewById(R.id.edSearch)).setText("");
        waitForText(list, "Nina Rao");
        assertEquals(View.VISIBLE, list.findViewById(R.id.fabCreateProduct).getVisibility());
        list.findViewById(R.id.fabCreateProduct).performClick();
        ActivityVendorCustomerAdd form = next(list, ActivityVendorCustomerAdd.class);
        // The add form opened from this list is titled for a vendor rather than a customer.
        assertEquals("Add Vendor", form.getSupportActionBar().getTitle().toString());
        ((EditText) form.findViewById(R.id.edCustomerBusinessName)).setText("Nina Rao");
        ((EditText) form.findViewById(R.id.edCustomerEmail)).setText("nina@raostores.example");
        ((EditText) form.findViewById(R.id.edCustomerMobile)).setText("9100000001");
        ((EditText) form.findViewById(R.id.edCustomerPassword)).setText("Nina@123");
        form.findViewById(R.id.btnSubmit).performClick();
        // The new account is stored, and its e-mail goes to verification.
        next(form, ActivityOTPGeneration.class);
        // The account exists on the server as soon as the OTP screen opens, before any code is
        // entered.
        assertNotNull(Fixture.userByLogin(server, "nina@raostores.example"));
    }

    @Test
    public void theNewRequestNotificationOpensASearchableList() {
        Fixture.demoRequest(server, "Suresh Patel", "Patel Traders", "suresh@traders.example");
        Fixture.demoRequest(server, "Nina Rao", "Rao Stores", "nina@raostores.example");
        ActivityMain main = signIn(SUPER_ADMIN, SUPER_ADMIN_PASSWORD);
        // The push notification of a new request opens the main screen with it.
        QuizNotification notification = new QuizNotification();
        notification.type = "new_demo_request";
        Bundle payload = new Bundle();
        payload.putSerializable("data", notification);
        ActivityMain opened = launch(ActivityMain.class, new Intent(main, ActivityMain.class).putExtra("notification", payload));
        ActivityDemo list = next(opened, ActivityDemo.class);
        waitForText(list, "Nina Rao");
        ((EditText) list.findViewById(R.id.edSearch)).setText("patel");
        waitUntil("Suresh alone", () -> text(list.getWindow().getDecorView(), "Nina Rao") == null
                && text(list.getWindow().getDecorView(), "Suresh Patel") != null);
    }
}
