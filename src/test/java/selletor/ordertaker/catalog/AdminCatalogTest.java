/*
 * Signs in as the store admin, opens the category list and drives each card's bottom-sheet
 * actions. Navigation actions are checked by the class name of the intent they queue. Status,
 * delete and copy actions are checked by the card's inactive label, a toast or the card
 * disappearing, then checked again against a list reloaded from the server. Test data is added
 * first through asAdmin. ExtraKeys.debugMode is switched on where an action is offered only in
 * debug builds.
 */
package selletor.ordertaker.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import selletor.ordertaker.ActivityCategoryGroups;
import selletor.ordertaker.ActivityRetailerProductDetail;
import selletor.ordertaker.ActivityRetailerProductsSearching;
import selletor.ordertaker.ActivitySubCategoryCustomer;
import selletor.ordertaker.ActivityVendorCategory;
import selletor.ordertaker.ActivityVendorCategoryAdd;
import selletor.ordertaker.ActivityVendorCategoryBulkEdit;
import selletor.ordertaker.ActivityVendorCategoryFiltersAdd;
import selletor.ordertaker.ActivityVendorProductsAdd;
import selletor.ordertaker.ActivityVendorProductsImage;
import selletor.ordertaker.ActivityVendorProductsStock;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.vishalstoremorbi.R;

/** The store admin's catalogue actions on the category and product lists. */
public class AdminCatalogTest extends CatalogTestCase {

    /**
     * ExtraKeys.debugMode is static, so it is reset after each test; otherwise a test that sets it
     * would change which sheet actions later tests see.
     */
    @After
    public void releaseBuild() {
        ExtraKeys.debugMode = false;
    }

    /**
     * Opens the category screen directly from the signed-in main screen and waits for Snacks,
     * which every test expects in the list without adding it.
     */
    private static ActivityVendorCategory openCategories() {
        Activity vendorHome = signIn(ADMIN, ADMIN_PASSWORD);
        ActivityVendorCategory categories = launch(ActivityVendorCategory.class, new Intent(vendorHome, ActivityVendorCategory.class));
        waitUntil("the categories", () -> find(categories, "Snacks") != null);
        return categories;
    }

    /** Taps the card, then the sheet's action, and returns the screen the action opened. */
    private static String action(Activity screen, String card, int id) {
        tapInCard(screen, card, R.id.viewSelector);
        tapInSheet(id);
        // started takes the intent off the queue, so each call sees only the screen this action
        // opened and the next call waits for a new one.
        return started(screen).getComponent().getClassName();
    }

    /**
     * Status changes and deletions all ask for the same confirmation button in the sheet shown
     * last.
     */
    private static void confirm() {
        tapInSheet(R.id.bottomMenuYes);
    }

    @Test
    public void theCategoryActionsReachTheirScreensAndTheServer() throws Exception {
        ExtraKeys.debugMode = true; // bulk edit is offered in debug builds only
        // Parent 0 makes Spices a top-level category; it is added on the server before the list
        // loads.
        asAdmin("category_add", false, "name", "Spices", "parent_id", "0", "priority", "3");
        ActivityVendorCategory categories = openCategories();
        waitUntil("the new category", () -> find(categories, "Spices") != null);
        // The add-subcategory action on Spices and the edit action on Snacks both open the same
        // add screen.
        assertEquals(ActivityVendorCategoryAdd.class.getName(), action(categories, "Spices", R.id.bottomMenuCategoryAddSub));
        assertEquals(ActivityVendorCategoryAdd.class.getName(), action(categories, "Snacks", R.id.bottomMenuEdit));
        assertEquals(ActivityCategoryGroups.class.getName(), action(categories, "Snacks", R.id.bottomMenuManageCategoryDetail));
        assertEquals(ActivityVendorCategoryFiltersAdd.class.getName(), action(categories, "Snacks", R.id.bottomMenuManageCategoryFilter));
        assertEquals(ActivityVendorCategoryBulkEdit.class.getName(), action(categories, "Snacks", R.id.bottomMenuCategoryBulkEditProducts));
        assertEquals(ActivityRetailerProductsSearching.class.getName(), action(categories, "Snacks", R.id.bottomMenuCategoryShowDetail));

        // Disabling: the inactive label shows first from the screen's own update. After a
        // pull-to-refresh the label is still shown, which proves the server stored the new status.
        tapInCard(categories, "Snacks", R.id.viewSelector);
        tapInSheet(R.id.bottomMenuManageCategoryStatus);
        confirm();
        waitUntil("the category disabled", () -> inCard(categories, "Snacks", R.id.tvCategoryInactive).isShown());
        pullToRefresh(categories.findViewById(R.id.swipe_container));
        // pullToRefresh set refreshing to true, so waiting for it to turn false waits for the
        // reload to finish.
        waitUntil("the server's answer", () -> !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) categories.findViewById(R.id.swipe_container)).isRefreshing());
        assertTrue(inCard(categories, "Snacks", R.id.tvCategoryInactive).isShown());

        // Snacks still holds subcategories or products, so the server refuses the deletion with
        // this toast, and the sheet's confirm button stays enabled for another try.
        tapInCard(categories, "Snacks", R.id.viewSelector);
        tapInSheet(R.id.bottomMenuDelete);
        confirm();
        waitUntil("the refusal", () -> "Delete its subcategories and products first".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sheet().findViewById(R.id.bottomMenuYes).isEnabled());

        // Spices holds nothing, so the deletion goes through. The reloaded list then shows Snacks
        // but not Spices, proving the server removed it.
        tapInCard(categories, "Spices", R.id.viewSelector);
        tapInSheet(R.id.bottomMenuDelete);
        confirm();
        waitUntil("the category deleted", () -> find(categories, "Spices") == null);
        pullToRefresh(categories.findViewById(R.id.swipe_container));
        waitUntil("the server's list", () -> find(categories, "Snacks") != null && find(categories, "Spices") == null);
    }

    @Test
    public void theSubCategoryListOffersTheSameActions() throws Exception {
        // Parent 1 places Pulses under Groceries, where the subcategory screen must list it next
        // to Rice & Grains.
        asAdmin("category_add", false, "name", "Pulses", "parent_id", "1", "priority", "2");
        ActivityVendorCategory categories = openCategories();
        tapInCard(categories, "Groceries", R.id.viewSelector);
        tapInSheet(R.id.bottomMenuCategoryShowDetail);
        // For Groceries the show-detail action opens the subcategory screen, while for Snacks the
        // same action opened the product list.
        ActivitySubCategoryCustomer groceries = next(categories, ActivitySubCategoryCustomer.class);
        waitUntil("the sub-categories", () -> find(groceries, "Rice & Grains") != null && find(groceries, "Pulses") != null);
        assertEquals(ActivityCategoryGroups.class.getName(), action(groceries, "Rice & Grains", R.id.bottomMenuManageCategoryDetail));
        assertEquals(ActivityRetailerProductsSearching.class.getName(), action(groceries, "Rice & Grains", R.id.bottomMenuCategoryShowDetail));

        tapInCard(groceries, "Rice & Grains", R.id.viewSelector);
        tapInSheet(R.id.bottomMenuManageCategoryStatus);
        confirm();
        waitUntil("the sub-category disabled", () -> inCard(groceries, "Rice & Grains", R.id.tvCategoryInactive).isShown());

        tapInCard(groceries, "Pulses", R.id.viewSelector);
        tapInSheet(R.id.bottomMenuDelete);
        confirm();
        waitUntil("the sub-category deleted", () -> find(groceries, "Pulses") == null);
        // Relaunching with the same intent makes the screen load its list from the server again.
        // This checks that both the deletion and the status change were stored there.
        ActivitySubCategoryCustomer again = launch(ActivitySubCategoryCustomer.class, groceries.getIntent());
        waitUntil("the server's list", () -> find(again, "Rice & Grains") != null);
        assertNull(find(again, "Pulses"));
        assertTrue(inCard(again, "Rice & Grains", R.id.tvCategoryInactive).isShown());
    }

    @Test
    public void theProductActionsReachTheirScreensAndTheServer() throws Exception {
        ExtraKeys.debugMode = true; // copying is offered in debug builds only
        ActivityVendorCategory categories = openCategories();
        tapInCard(categories, "Snacks", R.id.viewSelector);
        tapInSheet(R.id.bottomMenuCategoryShowDetail);
        // The product list is reached as a user reaches it, through the Snacks show-detail action.
        ActivityRetailerProductsSearching snacks = next(categories, ActivityRetailerProductsSearching.class);
        waitUntil("the products", () -> find(snacks, "Salted Peanuts") != null);

        assertEquals(ActivityRetailerProductDetail.class.getName(), productAction(snacks, R.id.bottomMenuProductShowDetail));
        assertEquals(ActivityVendorProductsStock.class.getName(), productAction(snacks, R.id.bottomMenuProductStock));
        assertEquals(ActivityVendorProductsImage.class.getName(), productAction(snacks, R.id.bottomMenuProductImages));
        assertEquals(ActivityVendorProductsAdd.class.getName(), productAction(snacks, R.id.bottomMenuEdit));

        // Products open their sheet by a click on the whole card, while categories need a tap on
        // the card's selector view.
        card(snacks, "Salted Peanuts").performClick();
        tapInSheet(R.id.bottomMenuProductActive);
        confirm();
        waitUntil("the product disabled", () -> inCard(snacks, "Salted Peanuts", R.id.tvProductInactive).isShown());

        // The copy action needs a new name typed into the sheet's text field before it is
        // confirmed; the toast tells the copy succeeded.
        card(snacks, "Salted Peanuts").performClick();
        tapInSheet(R.id.bottomMenuProductCopy);
        ((EditText) sheet().findViewById(R.id.edBottom)).setText("Salted Peanuts 500 g");
        confirm();
        waitUntil("the copy", () -> "Product copied".equals(ShadowToast.getTextOfLatestToast()));

        card(snacks, "Salted Peanuts").performClick();
        tapInSheet(R.id.bottomMenuDelete);
        confirm();
        waitUntil("the product deleted", () -> find(snacks, "Salted Peanuts") == null);

        // After the reload the copy is listed and the original is gone, so the server kept the
        // copy as a separate product when the original was deleted.
        pullToRefresh(snacks.findViewById(R.id.swipe_container));
        waitUntil("the server's list", () -> find(snacks, "Salted Peanuts 500 g") != null);
        assertNull(find(snacks, "Salted Peanuts"));
        assertTrue(inCard(snacks, "Salted Peanuts 500 g", R.id.tvProductInactive).isShown()); // copied as it was
    }

    /**
     * Same as action, but it opens the sheet by clicking the card of Salted Peanuts, the only
     * product these checks use.
     */
    private static String productAction(Activity screen, int id) {
        card(screen, "Salted Peanuts").performClick();
        tapInSheet(id);
        return started(screen).getComponent().getClassName();
    }
}
