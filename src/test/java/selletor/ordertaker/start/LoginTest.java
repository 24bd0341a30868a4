/*
 * Drives the login screen end to end against the test store server, one scenario per test method.
 * The tests type into the screen's fields and click its buttons, wait for the password panel, then
 * take the main activity the login starts. They check which home fragment fills the main container
 * and the name in the drawer header for each role. Other cases cover a store profile without a
 * login type, a customer of another store, and the checks made before any request is sent.
 */
package selletor.ordertaker.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import selletor.ordertaker.ActivityLogin;
import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.fragment.FragmentOrderTaker;
import selletor.ordertaker.fragment.FragmentRetailerCategoryPage;
import selletor.ordertaker.fragment.FragmentVendorHome;
import selletor.ordertaker.vishalstoremorbi.R;
import storebackend.Fixture;

/** The user is identified first, then logs in, and the role's home opens. */
public class LoginTest extends StartTestCase {

    /**
     * Returns the fragment in the main container, or null until the main activity has added its
     * home fragment; the tests wait on that null before checking its type.
     */
    private static Fragment home(ActivityMain main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.llMain);
    }

    /**
     * Reads the user name shown in the drawer header, which tells which account the main screen
     * loaded.
     */
    private static String header(ActivityMain main) {
        return ((TextView) main.findViewById(R.id.tvUserName)).getText().toString();
    }

    @Test
    public void aCustomerIsIdentifiedThenLogsInToTheStoresHome() {
        ActivityLogin login = openLogin();
        // The first step only asks for an identifier; the password panel appears after the server
        // has answered about it.
        type(login, R.id.editTextCheckMobile, CUSTOMER);
        login.findViewById(R.id.buttonProceed).performClick();
        waitUntil("the password panel", () -> shown(login, R.id.viewLogin));
        // The identifier typed in the first step must be carried over into the login panel's user
        // field, so the user doesn't type it twice.
        assertEquals(CUSTOMER, ((EditText) login.findViewById(R.id.editText1)).getText().toString());

        type(login, R.id.editText2, CUSTOMER_PASSWORD);
        login.findViewById(R.id.button1).performClick();
        // Login hands over to the main activity, which this test then waits on.
        ActivityMain main = next(login, ActivityMain.class);
        waitUntil("the home", () -> home(main) != null);
        // The customer role's home is the retailer category page, unlike the admin homes checked
        // in the next test.
        assertTrue(home(main) instanceof FragmentRetailerCategoryPage);
        assertEquals("Ravi Patel", header(main));
        // A member of this store is not attached again.
        assertFalse(ShadowToast.showedToast("You are attached to the store"));
    }

    @Test
    public void aStoreWithNoLoginTypeIdentifiesTheUserByEmail() {
        // Clears the store's login_type in the server fixture, so the identifier check runs with
        // that setting absent.
        Fixture.storeProfile(server, "login_type", null);
        ActivityLogin login = openLogin();
        type(login, R.id.editTextCheckMobile, CUSTOMER);
        login.findViewById(R.id.buttonProceed).performClick();
        waitUntil("the password panel", () -> shown(login, R.id.viewLogin));
        // With no login type set, the value typed is still accepted as an e-mail and copied into
        // the login field, as in the default case.
        assertEquals(CUSTOMER, ((EditText) login.findViewById(R.id.editText1)).getText().toString());
    }

    @Test
    public void theStoreAdminAndTheSuperAdminGetTheirOwnHomes() {
        // Both roles sign in within one test; each signIn yields its own main activity, and each
        // home is checked on that instance.
        ActivityMain admin = signIn(ADMIN, ADMIN_PASSWORD);
        waitUntil("the vendor home", () -> home(admin) instanceof FragmentVendorHome);
        assertEquals("Vishal Shah", header(admin));

        ActivityMain superAdmin = signIn(SUPER_ADMIN, SUPER_ADMIN_PASSWORD);
        waitUntil("the store picker", () -> home(superAdmin) instanceof FragmentOrderTaker);
        assertEquals("Platform Admin", header(superAdmin));
    }

    /** A customer of another store who logs in here is attached to this open store. */
    @Test
    public void aCustomerOfAnotherStoreIsAttachedToThisOpenStore() {
        // This account belongs to a different store in the fixture, so logging in here must attach
        // it to this store.
        ActivityMain main = signIn("hetal@customer.example", "Customer@123");
        waitUntil("the home", () -> home(main) instanceof FragmentRetailerCategoryPage);
        assertEquals("Hetal Desai", header(main));
        // The stored admin detail names this store after login, which shows the customer was
        // attached here.
        assertEquals("Vishal Store", new MyPreferences(main).getAdminDetail().getName());
    }

    @Test
    public void theLoginScreenChecksWhatIsTypedBeforeAskingTheServer() {
        ActivityLogin login = openLogin();
        // Proceed with an empty identifier is refused with a toast before any request is made.
        login.findViewById(R.id.buttonProceed).performClick();
        assertEquals(login.getString(R.string.please_enter_email), toast());
        // A digits-only value is refused as not a valid e-mail, so the identifier step here
        // accepts e-mails only.
        type(login, R.id.editTextCheckMobile, "9000000002");
        login.findViewById(R.id.buttonProceed).performClick();
        assertEquals(login.getString(R.string.please_enter_valid_email), toast());

        // Login with empty fields gets a combined e-mail-and-password message, again without a
        // request.
        login.findViewById(R.id.button1).performClick();
        assertEquals(login.getString(R.string.please_enter_valid_email_and_password), toast());
        type(login, R.id.editText1, CUSTOMER);
        type(login, R.id.editText2, "Wrong@123");
        login.findViewById(R.id.button1).performClick();
        // A wrong password passes the local checks, so the refusal comes from the server as a
        // toast.
        waitForToast("Wrong password");
        // After the failed login the activity stays open for another try.
        assertFalse(login.isFinishing());
    }
}
