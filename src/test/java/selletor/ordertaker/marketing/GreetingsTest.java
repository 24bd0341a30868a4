/*
 * Checks the greeting banner round trip. The admin picks an image on the greetings screen and
 * saves, the server's vendor record gains a file path, and a second visit removes it again.
 * Results are read from the server through api and from the admin details the app keeps.
 */
package selletor.ordertaker.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivityVendorGreetings;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.vishalstoremorbi.R;

/** The store's greeting banner, uploaded and removed by the admin. */
public class GreetingsTest extends MarketingTestCase {

    /**
     * Reads promotional_banner from vendor_detail with no token. The removal check below waits for
     * this value to become empty.
     */
    private String banner() {
        return api(null, "vendor_detail").getAsJsonObject("data").get("promotional_banner").getAsString();
    }

    @Test
    public void theAdminUploadsTheGreetingAndRemovesIt() throws Exception {
        ActivityMain main = adminHome();
        ActivityVendorGreetings screen = openTile(main, "Greetings", ActivityVendorGreetings.class);
        // While no banner is set, the remove button is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.btnRemoveAlternateImage).getVisibility());
        // Request code 4 is the one the picker's result is handed back to the screen's fragment
        // with.
        pickImage(screen, fragment(screen), R.id.viewUploadPromo, 4);
        screen.findViewById(R.id.btnSubmit).performClick();
        waitUntil("the greeting to upload", screen::isFinishing);
        assertEquals(screen.getString(R.string.greetings_uploaded), ShadowToast.getTextOfLatestToast());
        assertTrue(banner().contains("/files/"));

        ActivityVendorGreetings again = openTile(main, "Greetings", ActivityVendorGreetings.class);
        again.findViewById(R.id.btnRemoveAlternateImage).performClick();
        tapInDialog(R.id.bottomMenuYes);
        // The server clearing the banner and the app's saved admin details forgetting it are
        // awaited one after the other.
        waitUntil("the greeting to go", () -> banner().isEmpty());
        waitUntil("the app to forget it", () -> new MyPreferences(again).getAdminDetail().getPromotionalBanner().isEmpty());
    }
}
