/*
 * Starts the app through its splash activity in several ways, with the start helpers the test case
 * inherits. splash launches the splash with a given intent, throughTheIntro pages through the
 * intro, and follow opens a link and returns what the home screen started for it. Tests cover the
 * first and later launches, a retry after the store server has stopped and been restarted, deep
 * links of this and another store, and the data-update receiver.
 */
package selletor.ordertaker.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import selletor.ordertaker.ActivityLogin;
import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivityOrderDetail;
import selletor.ordertaker.ActivityPager;
import selletor.ordertaker.ActivityRetailerProductDetail;
import selletor.ordertaker.ActivityRetailerProductsSearching;
import selletor.ordertaker.ActivitySplash;
import selletor.ordertaker.ActivityWallet;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.model.Order;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.services.DataUpdateReceiver;
import selletor.ordertaker.vishalstoremorbi.R;
import storebackend.StoreServer;

/** The launch, the intro, deep links and the data-update broadcast. */
public class LaunchTest extends StartTestCase {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ActivitySplash splash(Intent intent) {
        // setClass keeps the intent's action and data and only points it at the splash.
        return launch(ActivitySplash.class, intent.setClass(app(), ActivitySplash.class));
    }

    /** The intro as the first launch shows it, paged to its last slide and left by its button. */
    private static ActivityMain throughTheIntro() {
        ActivityPager pager = next(openStore(), ActivityPager.class);
        // Next is pressed eight times, each time while it is still shown, which moves from the
        // first slide to the ninth.
        for (int slide = 1; slide < 9; slide++) {
            assertTrue(shown(pager, R.id.intro_btn_next));
            pager.findViewById(R.id.intro_btn_next).performClick();
        }
        // On the last slide Next is gone, and the get-started button takes its place.
        assertFalse(shown(pager, R.id.intro_btn_next));
        TextView start = pager.findViewById(R.id.intro_btn_login);
        assertTrue(start.isShown());
        assertEquals(pager.getString(R.string.get_started), start.getText().toString());
        start.performClick();
        return next(pager, ActivityMain.class);
    }

    @Test
    public void theIntroLeadsAGuestIntoTheStoreAndIsShownOnlyOnce() {
        throughTheIntro();
        MyPreferences prefs = new MyPreferences(app());
        // A guest leaves the intro with the Customer role and is not logged in.
        assertEquals("Customer", prefs.getUserRole());
        assertFalse(prefs.isLoggedIn());
        // The next launch goes straight to the store, which is in customer mode.
        next(openStore(), ActivityMain.class);
    }

    @Test
    public void aLaunchWithoutTheServerOffersARetry() throws Exception {
        // The port is kept so the restarted server listens where the app already sends its
        // requests.
        int port = server.port();
        server.stop();
        ActivitySplash splash = splash(new Intent(Intent.ACTION_MAIN));
        waitUntil("the error", () -> shown(splash, R.id.btnSplashRetry));
        assertTrue(shown(splash, R.id.tvSplashError));
        // The splash shows its error and retry button and stays open.
        assertFalse(splash.isFinishing());

        server = StoreServer.start(port);
        splash.findViewById(R.id.btnSplashRetry).performClick();
        // After the retry, the launch goes on to the intro as a first launch does.
        next(splash, ActivityPager.class);
        // The store's details fetched on the retry are saved in the preferences.
        assertEquals("Vishal Store", new MyPreferences(app()).getAdminDetail().getName());
    }

    /** Opens the link as the system does and returns what the store's home opened for it. */
    private static Intent follow(String link) {
        ActivitySplash splash = splash(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        ActivityMain main = next(splash, ActivityMain.class);
        // This is null when the home starts nothing for the link.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertOpens(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void aDeepLinkOpensWhatItNames() {
        // The intro is done first, so each follow lands on the home screen.
        throughTheIntro();
        String store = "https://vishalstore.storefront.example/";
        // The link's path segment after product names the product whose id the next line asserts.
        Intent product = follow(store + "product/MQ==");
        assertOpens(ActivityRetailerProductDetail.class, product);
        assertEquals("1", ((Product) product.getSerializableExtra(ExtraKeys.product)).getId());
        assertOpens(ActivityWallet.class, follow(store + "wallet"));
        Intent promo = follow(store + "promo/4");
        assertOpens(ActivityRetailerProductsSearching.class, promo);
        assertEquals("4", promo.getStringExtra(ExtraKeys.promo));
        Intent order = follow(store + "order/12");
        assertOpens(ActivityOrderDetail.class, order);
        assertEquals("12", ((Order) order.getSerializableExtra(ExtraKeys.order)).getId());
        // The category's name is percent-decoded from the link, so %20%26%20 becomes " & ".
        Intent category = follow(store + "category/2/Rice%20%26%20Grains");
        assertOpens(ActivityRetailerProductsSearching.class, category);
        assertEquals("Rice & Grains", ((Category2) category.getSerializableExtra(ExtraKeys.keyCategory)).getName());

        // Another store's product link isn't opened here, and it isn't kept for later.
        assertNull(follow("https://otherstore.storefront.example/product/MQ=="));
        // The other store's product is not saved for a later launch either.
        assertEquals("", new MyPreferences(app()).getDeepLinkProduct());
    }

    @Test
    public void theDataUpdateBroadcastClearsTheServiceFlag() {
        // Mode 0 is MODE_PRIVATE; the flag is set true first so that a change to it can be seen.
        SharedPreferences prefs = app().getSharedPreferences("demoshop_android_version_pref", 0);
        prefs.edit().putBoolean("isServiceOn", true).commit();
        app().sendBroadcast(new Intent().setClass(app(), DataUpdateReceiver.class));
        // The read defaults to true, so the wait passes only when false has been stored, not when
        // the key has been removed.
        waitUntil("the broadcast", () -> !prefs.getBoolean("isServiceOn", true));
    }
}
