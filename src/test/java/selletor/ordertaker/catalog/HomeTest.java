/*
 * Drives the customer's store home end to end. Tests that need extra data first seed it through
 * admin calls, then sign in or enter as a guest, wait for the server-loaded views, tap them and
 * check the intent each tap starts or the screen it opens. The tests share the customer account
 * and the seeded catalogue, in which product 1 is Basmati Rice and product 2 is Salted Peanuts, as
 * the assertions show.
 */
package selletor.ordertaker.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import selletor.ordertaker.ActivityLogin;
import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivityPager;
import selletor.ordertaker.ActivityRetailerProductDetail;
import selletor.ordertaker.ActivityRetailerProductsSearching;
import selletor.ordertaker.ActivityRetailerPromo;
import selletor.ordertaker.ActivitySubCategoryCustomer;
import selletor.ordertaker.ActivityVendorPaymentDetail;
import selletor.ordertaker.ActivityVendorOrder;
import selletor.ordertaker.ActivityVendorReturnPolicy;
import selletor.ordertaker.ActivityWallet;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.vishalstoremorbi.R;

/** The customer's store home and what it opens. */
public class HomeTest extends CatalogTestCase {

    @Test
    public void homeShowsCategoriesPromotionsStoriesAndQuickTiles() throws Exception {
        // The first notification names product 1 and is expected as the home banner, so the banner
        // click below must open that product's detail.
        asAdmin("notification_add", false, "type", "1", "title", "Rice festival", "description", "Basmati at its best price",
                "product_id", "1", "expiry_date", "2099-12-31 23:59:59");
        // The second notification lists product 2. Its id is kept because the promo tile must pass
        // exactly this id on to the product search screen.
        String snackWeek = asAdmin("notification_add", true, "type", "2", "title", "Snack week", "multiple_product_ids", "[2]",
                "expiry_date", "2099-12-31 23:59:59").getAsJsonObject().get("id").getAsString();
        // A promo image for product 2 with an empty category. The test expects it to be the single
        // story, whose Open button leads to product 2.
        asAdmin("add_promo_image", true, "product_id", "2", "category_id", "");
        ActivityMain main = signIn(CUSTOMER, CUSTOMER_PASSWORD);
        waitUntil("the top categories", () -> find(main, "Snacks") != null && find(main, "Groceries") != null);
        waitUntil("the promo banner", () -> find(main, "Rice festival") != null);
        GridView promoCategories = main.findViewById(R.id.listPromoCategory);
        // Counting the tiles before the grid has an adapter would throw on null, hence the wait.
        waitUntil("the promo categories", () -> promoCategories.getAdapter() != null);
        assertEquals(2, promoCategories.getAdapter().getCount()); // "Snack week" and the "view all" tile
        LinearLayout stories = main.findViewById(R.id.layoutStory);
        // Exactly one story view is expected: the one for product 2's promo image.
        waitUntil("the stories", () -> stories.getChildCount() == 1);

        // The banner tap must start the detail screen carrying the Product for Basmati Rice, the
        // product named by the first notification.
        main.findViewById(R.id.tvSelector).performClick();
        Intent banner = started(main);
        assertEquals(ActivityRetailerProductDetail.class.getName(), banner.getComponent().getClassName());
        assertEquals("Basmati Rice", ((Product) banner.getSerializableExtra(ExtraKeys.product)).getName());

        // Tapping the story only opens a sheet; the sheet's Open button is what starts the product
        // detail.
        stories.findViewById(R.id.viewContainerPlayer).performClick();
        waitUntil("the story viewer", () -> find(sheet(), "Open") != null);
        find(sheet(), "Open").performClick();
        Intent story = started(main);
        assertEquals(ActivityRetailerProductDetail.class.getName(), story.getComponent().getClassName());
        assertEquals("2", ((Product) story.getSerializableExtra(ExtraKeys.product)).getId());

        // The tile view is built straight from the adapter at position 0 rather than found on
        // screen. Position 0 is Snack week, so the started intent must carry snackWeek as its
        // promo extra.
        promoCategories.getAdapter().getView(0, null, promoCategories).findViewById(R.id.viewSelector).performClick();
        Intent promo = started(main);
        assertEquals(ActivityRetailerProductsSearching.class.getName(), promo.getComponent().getClassName());
        assertEquals(snackWeek, promo.getStringExtra(ExtraKeys.promo));

        // The quick tiles are checked in turn. Favourites and recent both open the product search
        // screen and are told apart by the isFavorite and isRecent flags, while notifications,
        // orders and wallet each open their own screen.
        main.findViewById(R.id.tvExtraFavorites).performClick();
        Intent favourites = started(main);
        assertEquals(ActivityRetailerProductsSearching.class.getName(), favourites.getComponent().getClassName());
        assertTrue(favourites.getBooleanExtra(ExtraKeys.isFavorite, false));
        main.findViewById(R.id.tvExtraRecent).performClick();
        assertTrue(started(main).getBooleanExtra(ExtraKeys.isRecent, false));
        main.findViewById(R.id.tvExtraNotifications).performClick();
        assertEquals(ActivityRetailerPromo.class.getName(), started(main).getComponent().getClassName());
        main.findViewById(R.id.tvExtraOrders).performClick();
        assertEquals(ActivityVendorOrder.class.getName(), started(main).getComponent().getClassName());
        main.findViewById(R.id.tvExtraWallet).performClick();
        assertEquals(ActivityWallet.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void aProductOfARecentCategoryIsMarkedAndUnmarkedAsFavourite() throws Exception {
        ActivityMain main = signIn(CUSTOMER, CUSTOMER_PASSWORD);
        waitUntil("the top categories", () -> find(main, "Snacks") != null);
        // Opening a category's products records it as recent on the server.
        tapInCard(main, "Snacks", R.id.viewSelector);
        // Snacks opens its product list directly, unlike Groceries in the sub-category test below.
        ActivityRetailerProductsSearching snacks = next(main, ActivityRetailerProductsSearching.class);
        waitUntil("the snacks", () -> find(snacks, "Salted Peanuts") != null);

        // Pulling to refresh reloads home, so the just-recorded recent category and its Salted
        // Peanuts card appear there.
        pullToRefresh(main.findViewById(R.id.swipe_container));
        waitUntil("the recent category", () -> find(main, "Salted Peanuts") != null);
        // The toast is asserted straight after the tap, without waiting. The favourites list
        // launched next is what proves the mark reached the server.
        tapInCard(main, "Salted Peanuts", R.id.favorite_button);
        assertEquals("Salted Peanuts added to favorites.", ShadowToast.getTextOfLatestToast());

        // A freshly launched favourites list loads from the server, so finding the product there
        // shows the mark was stored and not just drawn on the card.
        ActivityRetailerProductsSearching favourites = launch(ActivityRetailerProductsSearching.class,
                new Intent(main, ActivityRetailerProductsSearching.class).putExtra(ExtraKeys.isFavorite, true));
        waitUntil("the favourite on the server", () -> find(favourites, "Salted Peanuts") != null);

        // A second tap on the same home card unmarks it. A new favourites list must then show the
        // no_products message instead of any card.
        tapInCard(main, "Salted Peanuts", R.id.favorite_button);
        assertEquals("Salted Peanuts removed from favorites.", ShadowToast.getTextOfLatestToast());
        ActivityRetailerProductsSearching none = launch(ActivityRetailerProductsSearching.class,
                new Intent(main, ActivityRetailerProductsSearching.class).putExtra(ExtraKeys.isFavorite, true));
        waitUntil("no favourites", () -> find(none, none.getString(R.string.no_products)) != null);
    }

    @Test
    public void aCategoryWithSubCategoriesOpensThemAndASubCategoryItsProducts() throws Exception {
        ActivityMain main = signIn(CUSTOMER, CUSTOMER_PASSWORD);
        waitUntil("the top categories", () -> find(main, "Groceries") != null);
        // Groceries opens the sub-category screen rather than a product list. A sub-category there
        // in turn opens the product list holding Basmati Rice.
        tapInCard(main, "Groceries", R.id.viewSelector);
        ActivitySubCategoryCustomer groceries = next(main, ActivitySubCategoryCustomer.class);
        waitUntil("the sub-categories", () -> find(groceries, "Rice & Grains") != null);
        tapInCard(groceries, "Rice & Grains", R.id.viewSelector);
        ActivityRetailerProductsSearching rice = next(groceries, ActivityRetailerProductsSearching.class);
        waitUntil("the products of the sub-category", () -> find(rice, "Basmati Rice") != null);
    }

    @Test
    public void theStoresReturnPolicyAndPaymentDetailsOpenFromHome() throws Exception {
        ActivityMain main = signIn(CUSTOMER, CUSTOMER_PASSWORD);
        // The policy selector is only checked after it is shown, hence the wait before anything
        // else.
        waitUntil("the store's policy label", () -> main.findViewById(R.id.viewVendorPolicySelector).isShown());
        // The return policy link stays hidden until the selector is tapped. The tap reveals it
        // together with the support call line.
        assertFalse(main.findViewById(R.id.tvReturnPolicy).isShown());
        main.findViewById(R.id.viewVendorPolicySelector).performClick();
        assertTrue(main.findViewById(R.id.tvReturnPolicy).isShown());
        assertTrue(texts(main).contains("CALL TO SUPPORT: 9000000001"));
        main.findViewById(R.id.tvReturnPolicy).performClick();
        ActivityVendorReturnPolicy policy = next(main, ActivityVendorReturnPolicy.class);
        // The policy screen must show both the store's policy text and its name. The list of texts
        // is the failure message, so a miss prints what was on screen.
        assertTrue(texts(policy).toString(), texts(policy).contains("Unopened items can be returned within 7 days."));
        assertTrue(texts(policy).contains("Vishal Store"));

        // Payment details also open from home and must show the store's payment text.
        main.findViewById(R.id.tvPaymentDetail).performClick();
        ActivityVendorPaymentDetail payment = next(main, ActivityVendorPaymentDetail.class);
        assertTrue(texts(payment).toString(), texts(payment).contains("Cash on delivery or online payment."));
    }

    @Test
    public void aGuestBrowsesTheCatalogueAndIsAskedToSignInToKeepAFavourite() throws Exception {
        // A fresh start with no session goes through the intro pager. Its Get started button
        // enters the home screen without signing in.
        ActivityPager intro = next(openStore(), ActivityPager.class);
        intro.findViewById(R.id.intro_btn_login).performClick(); // "Get started"
        ActivityMain main = next(intro, ActivityMain.class);
        waitUntil("the top categories", () -> find(main, "Snacks") != null);
        tapInCard(main, "Snacks", R.id.viewSelector);
        ActivityRetailerProductsSearching snacks = next(main, ActivityRetailerProductsSearching.class);
        waitUntil("the products", () -> find(snacks, "Salted Peanuts") != null);
        // For a guest the heart marks nothing. Instead it starts the login screen with isResult
        // set to true.
        tapInCard(snacks, "Salted Peanuts", R.id.favorite_button);
        Intent login = started(snacks);
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra(ExtraKeys.isResult, false));
    }
}
