/*
 * Tests the main activity's shell for each role: which drawer entries are visible, the drawer
 * header for a guest, the toolbar scan, log out, the share, rate, website and help intents, the
 * information pages, and the demo request form. Drawer taps call onNavigationItemSelected directly
 * and read the next started activity from the shadow. Several tests first clear the started
 * activities left over from sign-in, so that queue holds only what the tapped entry started.
 * Scanner, picker and chooser results are fed back through receiveResult, not by running those
 * screens.
 */
package selletor.ordertaker.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;

import java.io.File;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import selletor.ordertaker.ActivityAboutDeveloper;
import selletor.ordertaker.ActivityDemoAdd;
import selletor.ordertaker.ActivityDisclaimer;
import selletor.ordertaker.ActivityLogin;
import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivityRetailerProductDetail;
import selletor.ordertaker.ActivityVendorAboutStore;
import selletor.ordertaker.fragment.FragmentRetailerCategoryPage;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.vishalstoremorbi.R;
import storebackend.Fixture;

/** The home shell and its drawer by role, the toolbar scan, log out, the info pages, a demo request. */
public class ShellTest extends StartTestCase {

    static MenuItem item(ActivityMain main, int id) {
        // Menu items are looked up on the NavigationView's menu, where visibility per role is set.
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(id);
    }

    /** Taps a drawer entry; returns what it started. */
    static Intent select(ActivityMain main, int id) {
        // Calls the drawer handler directly instead of opening the drawer; the returned intent is
        // null if the entry started nothing.
        main.onNavigationItemSelected(item(main, id));
        // Pops the intent, so a second call sees only what later taps start.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertShown(ActivityMain main, boolean shown, int... ids) {
        for (int id : ids) {
            // The item's title is the assertion message, so a failure names the entry whose
            // visibility is wrong.
            assertEquals(item(main, id).getTitle().toString(), shown, item(main, id).isVisible());
        }
    }

    @Test
    public void theDrawerFitsEachRole() {
        ActivityMain customer = signIn(CUSTOMER, CUSTOMER_PASSWORD);
        assertShown(customer, true, R.id.nav_orders, R.id.nav_favorites, R.id.nav_recents, R.id.nav_bills,
                R.id.nav_feedback, R.id.nav_about_store, R.id.nav_logout, R.id.nav_profile);
        // nav_developer stays hidden even for a customer.
        assertShown(customer, false, R.id.nav_requests, R.id.nav_vendor, R.id.nav_developer);

        ActivityMain admin = signIn(ADMIN, ADMIN_PASSWORD);
        assertShown(admin, true, R.id.nav_logout, R.id.nav_settings);
        // The admin drawer hides the customer's shopping entries and the super admin's requests
        // entry.
        assertShown(admin, false, R.id.nav_orders, R.id.nav_favorites, R.id.nav_feedback, R.id.nav_about_store, R.id.nav_requests);

        ActivityMain superAdmin = signIn(SUPER_ADMIN, SUPER_ADMIN_PASSWORD);
        assertShown(superAdmin, true, R.id.nav_requests, R.id.nav_logout, R.id.nav_feedback);
        // The super admin sees requests and feedback but no orders or bills.
        assertShown(superAdmin, false, R.id.nav_orders, R.id.nav_bills);
    }

    @Test
    public void aCustomerOfAStoreWithoutSettingsGetsTheDrawerWithoutCreditPoints() {
        // With admin_settings removed from the store profile, the customer drawer must still
        // build, only without the credit points entry.
        Fixture.storeProfile(server, "admin_settings", null);
        ActivityMain customer = signIn(CUSTOMER, CUSTOMER_PASSWORD);
        assertShown(customer, true, R.id.nav_orders, R.id.nav_bills, R.id.nav_logout, R.id.nav_profile);
        assertShown(customer, false, R.id.nav_credit_points);
    }

    @Test
    public void aGuestCanOnlyLogInFromTheDrawer() {
        openStore();
        // Launching main without signing in gives the guest shell; openStore has already loaded
        // the store.
        ActivityMain guest = launch(ActivityMain.class, new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class));
        assertShown(guest, false, R.id.nav_logout, R.id.nav_orders, R.id.nav_profile);
        assertEquals(guest.getString(R.string.login_signup), ((TextView) guest.findViewById(R.id.tvUserEmail)).getText().toString());
        // Drains an activity started at launch, so the header tap's login request is the next one
        // read.
        shadowOf(guest).getNextStartedActivity();
        ((NavigationView) guest.findViewById(R.id.nav_view)).getHeaderView(0).performClick();
        Intent login = startedForResult(guest);
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        // The login is opened with isResult set, so it returns to this screen instead of replacing
        // it.
        assertTrue(login.getBooleanExtra(ExtraKeys.isResult, false));
    }

    /** Runs the toolbar scan and hands the scanner's answer back to the main screen. */
    private static Dialog scan(ActivityMain main, String code) {
        // Grants the camera first so the scan starts the scanner rather than asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_scan));
        Intent scanner = startedForResult(main);
        assertNotNull(scanner);
        // Returns the scanner's answer under the SCAN_RESULT extra, as the main screen reads it in
        // its result handler.
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        // For an unknown code this is the answer dialog; for a found code it may be an older
        // dialog and is ignored.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theToolbarScanLooksTheProductUpByItsCode() {
        ActivityMain main = signIn(CUSTOMER, CUSTOMER_PASSWORD);
        // Clears sign-in's started activities so the wait below fires only on the product detail.
        shadowOf(main).clearNextStartedActivities();
        scan(main, "8900000000011");
        waitUntil("the product", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityRetailerProductDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("Basmati Rice", ((Product) detail.getSerializableExtra(ExtraKeys.product)).getName());

        // The code 1234 is unknown to the server, so a dialog offers to scan again instead of
        // opening a product.
        Dialog unknown = scan(main, "1234");
        waitUntil("the answer", () -> unknown.findViewById(R.id.tvTitleProductDialog).isShown());
        assertTrue(unknown.isShowing());
        assertEquals(main.getString(R.string.scan_again), ((TextView) unknown.findViewById(R.id.btnYes)).getText().toString());
    }

    private static void logOut(ActivityMain main) {
        select(main, R.id.nav_logout);
        // Log out asks for confirmation; OK in the latest dialog carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogOK).performClick();
    }

    @Test
    public void loggingOutKeepsACustomerInTheOpenStoreAndSendsAnAdminToTheLogin() {
        ActivityMain customer = signIn(CUSTOMER, CUSTOMER_PASSWORD);
        logOut(customer);
        // For a customer, log out turns the drawer into the guest one in place rather than closing
        // the screen.
        waitUntil("the guest drawer", () -> !item(customer, R.id.nav_logout).isVisible());
        MyPreferences prefs = new MyPreferences(customer);
        assertFalse(prefs.isLoggedIn());
        // The request token is emptied while the store's admin detail is kept, so the open store
        // still loads for the guest.
        assertEquals("", prefs.getRequestToken());
        assertEquals("Vishal Store", prefs.getAdminDetail().getName());
        assertFalse(customer.isFinishing());
        Fragment home = customer.getSupportFragmentManager().findFragmentById(R.id.llMain);
        assertTrue(home instanceof FragmentRetailerCategoryPage);

        ActivityMain admin = signIn(ADMIN, ADMIN_PASSWORD);
        logOut(admin);
        // An admin is sent to the login screen and the main activity finishes.
        next(admin, ActivityLogin.class);
        assertTrue(admin.isFinishing());
        // Log out clears the admin flag from preferences.
        assertFalse(new MyPreferences(admin).isAdmin());
    }

    @Test
    public void shareRateWebsiteAndHelpSendTheirIntents() {
        ActivityMain main = signIn(CUSTOMER, CUSTOMER_PASSWORD);
        // Clears sign-in's started activities so each select returns the intent of its own entry.
        shadowOf(main).clearNextStartedActivities();
        Intent share = select(main, R.id.nav_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(main.getString(R.string.host_url_share), share.getStringExtra(Intent.EXTRA_TEXT));

        Intent rate = select(main, R.id.nav_rate);
        // Rate opens this app's Play Store page by package name and marks the app as rated in
        // preferences.
        assertEquals("market://details?id=" + main.getPackageName(), rate.getDataString());
        assertTrue(new MyPreferences(main).isRated());

        Intent website = select(main, R.id.nav_ordertaker);
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("https://www.shopdesk.example", website.getDataString());

        Intent help = select(main, R.id.nav_help);
        // Help wraps the mail intent in a chooser; the mail intent and its recipient sit in
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, help.getAction());
        Intent mail = help.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@shopdesk.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void theTermsAndTheAboutPagesShowTheStoresTexts() {
        ActivityMain main = signIn(CUSTOMER, CUSTOMER_PASSWORD);
        shadowOf(main).clearNextStartedActivities();
        // For a customer the settings entry starts the disclaimer page, which loads the store's
        // terms.
        ActivityDisclaimer terms = launch(ActivityDisclaimer.class, select(main, R.id.nav_settings));
        waitUntil("the terms", () -> ((TextView) terms.findViewById(R.id.tvMessage)).getText().toString()
                .startsWith("Prices include the taxes shown on the bill"));

        ActivityVendorAboutStore about = launch(ActivityVendorAboutStore.class, select(main, R.id.nav_about_store));
        assertTrue(texts(about).contains("Vishal Store"));
        // The about page shows the store's name and its return policy text.
        assertTrue(texts(about).contains("Unopened items can be returned within 7 days."));

        // The developer's entry is hidden by the code; its drawer handler still opens the page.
        assertFalse(item(main, R.id.nav_developer).isVisible());
        ActivityAboutDeveloper developer = launch(ActivityAboutDeveloper.class, select(main, R.id.nav_developer));
        assertTrue(texts(developer).contains("OrderTaker"));
    }

    @Test
    public void aDemoRequestIsSentFromTheDrawerWithAPickedImage() throws Exception {
        ActivityMain main = signIn(CUSTOMER, CUSTOMER_PASSWORD);
        shadowOf(main).clearNextStartedActivities();
        ActivityDemoAdd demo = launch(ActivityDemoAdd.class, select(main, R.id.nav_feedback));
        // Pops the chooser the demo form opens at start, so the image picker is the next result
        // request read.
        startedForResult(demo); // the account chooser it opens first
        // The form starts from the signed-in user's details.
        assertEquals("Ravi Patel", text(demo, R.id.edAddressName));
        assertEquals(CUSTOMER, text(demo, R.id.edAddressAddress));
        assertEquals("9000000002", text(demo, R.id.edAddressMobileWhatsAPp));

        type(demo, R.id.edBusinessName, "Ravi Sweets");
        // Remembers the current dialog so the thank-you sheet can be told apart from it later.
        Dialog before = ShadowDialog.getLatestDialog();
        demo.findViewById(R.id.btnSubmit).performClick();
        // An empty business type stops the submit with a field error.
        assertEquals("Enter Business Type", String.valueOf(((TextInputLayout) demo.findViewById(R.id.tiBusinessType)).getError()));
        // The progress bar stays hidden, which shows no request was sent.
        assertFalse(demo.findViewById(R.id.pbListMain).isShown()); // nothing was sent

        // Grants camera and storage so tapping the upload view opens the picker straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        demo.findViewById(R.id.viewUpload).performClick();
        Intent picker = startedForResult(demo);
        assertEquals("samplestore.ACTION_MULTIPLE_PICK", picker.getAction());
        File image = new File(demo.getCacheDir(), "shop.png");
        // An empty file in the cache is enough; the form only needs a path that exists.
        image.createNewFile();
        // The picker returns its paths as a string array under all_path.
        shadowOf(demo).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("all_path", new String[]{image.getPath()}));

        type(demo, R.id.edBusinessType, "Sweets");
        type(demo, R.id.edAddressCity, "Morbi");
        type(demo, R.id.edAddressCountry, "India");
        type(demo, R.id.edAddressCountryCode, "91");
        demo.findViewById(R.id.btnSubmit).performClick();
        // A successful submit shows a new sheet, seen as the latest dialog changing.
        waitUntil("the thank-you sheet", () -> ShadowDialog.getLatestDialog() != before);
        ShadowDialog.getLatestDialog().findViewById(R.id.bottomMenuEdit).performClick();
        assertTrue(demo.isFinishing());
        // The sheet's button finishes the form with RESULT_OK for the screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(demo).getResultCode());
    }

    /**
     * Reads a TextView's current text as a plain string for the form assertions.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
