/*
 * Checks the tiles on the admin's home grid and their order, and that the Product, Payment and
 * Send Notification tiles open their screens. It also checks the toolbar search and cart. A
 * delivery staff user is then created through the API and signed in, to check that their grid
 * shrinks to the order tiles and that search and cart are hidden. Tile lookup and opening come
 * from MarketingTestCase.
 */
package selletor.ordertaker.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import selletor.ordertaker.ActivityCart;
import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivityNotificationSend;
import selletor.ordertaker.ActivityRetailerProductsSearching;
import selletor.ordertaker.ActivitySearchIngredient;
import selletor.ordertaker.ActivityVendorPayments;
import selletor.ordertaker.vishalstoremorbi.R;

/** The store admin's home grid, its tiles by role, and its cart and search menu. */
public class VendorHomeTest extends MarketingTestCase {

    @Test
    public void theAdminsGridOpensEveryScreenIncludingProductPaymentAndNotification() {
        ActivityMain main = adminHome();
        List<String> grid = tiles(main);
        // Payment sits beside Customer, Product beside Category, Send Notification after the
        // store's own marketing tiles (the seed store has offers, promo groups and extra categories on).
        assertEquals(Arrays.asList("Order", "Search Order", "Status", "Customer", "Payment", "Category", "Product",
                "Stock", "Variants", "Extra Category", "Promo Banners", "What's New", "Promo Groups", "GST", "Users", "Data Plan",
                "Greetings", "Offers", "Send Notification", "Label Printer"), grid);

        // The product tile opens the product search screen, which is identified here by its llHome
        // view.
        ActivityRetailerProductsSearching products = openTile(main, "Product", ActivityRetailerProductsSearching.class);
        assertNotNull(products.findViewById(R.id.llHome));
        openTile(main, "Payment", ActivityVendorPayments.class);
        ActivityNotificationSend send = openTile(main, "Send Notification", ActivityNotificationSend.class);
        assertNotNull(send.findViewById(R.id.edNotificationTitle));

        // clickMenuItem on the search action opens ActivitySearchIngredient.
        shadowOf(main).clickMenuItem(R.id.action_search);
        next(main, ActivitySearchIngredient.class);
        ((View) main.findViewById(R.id.counter).getParent()).performClick();
        next(main, ActivityCart.class);
    }

    @Test
    public void deliveryStaffGetOnlyTheOrderTilesAndNoCartOrSearch() throws Exception {
        String admin = token(ADMIN, ADMIN_PASSWORD);
        // Creates a DeliveryBoy user and asserts success "1" first, so a failed creation stops
        // here rather than as a confusing sign-in failure.
        assertEquals("1", api(admin, "subowner_add", "name", "Deepak", "email", "deepak@vishalstore.example",
                "mobile", "9000000005", "address", "Morbi", "type", "DeliveryBoy", "is_notify", "0",
                "password", "Deliver@123").get("success").getAsString());

        ActivityMain main = signIn("deepak@vishalstore.example", "Deliver@123");
        // The "Order" tile appearing shows the grid has been built for this role.
        waitUntil("the home grid", () -> tile(main, "Order") != null);
        assertEquals(Arrays.asList("Order", "Search Order"), tiles(main));
        assertNull(tile(main, "Offers"));
        // Both menu items still exist for this user but are hidden, so findItem returns them and
        // isVisible is false.
        assertFalse(shadowOf(main).getOptionsMenu().findItem(R.id.action_search).isVisible());
        assertFalse(shadowOf(main).getOptionsMenu().findItem(R.id.action_cart).isVisible());
    }
}
