/*
 * Drives the admin's promotion screens and the customer's promotions screen through Robolectric,
 * and checks both what the screens show and what the server returns. Most tests start at the admin
 * home, open a tile, fill the add form, submit, and wait for the form to finish. They then hand
 * the form's result back to the list fragment with returnTo and wait for the list to refresh. Some
 * tests seed promotions straight through notification_add with an admin token before opening any
 * screen. promotions(type) reads the saved rows: the banner test reads type "1", the group test
 * "2" and the What's New test "0".
 */
package selletor.ordertaker.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivityRetailerProductDetail;
import selletor.ordertaker.ActivityRetailerProductsSearching;
import selletor.ordertaker.ActivityRetailerPromo;
import selletor.ordertaker.ActivityVendorPromo;
import selletor.ordertaker.ActivityVendorPromoAdd;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * The admin's promo banners, What's New and promo groups, adding and editing one,
 * and the customer's promotions screen where a tap opens the product or category.
 */
public class PromoTest extends MarketingTestCase {

    /**
     * Asks anonymously (null token) for every promotion of one type with pagination off and
     * returns its "data" array. Tests read element 0, so they rely on the list holding only what
     * the test itself added.
     */
    private JsonArray promotions(String type) throws Exception {
        return api(null, "get_all_promotions", "type", type, "is_pagination", "0").getAsJsonArray("data");
    }

    @Test
    public void theAdminAddsABannerForAProductAndEditsIt() throws Exception {
        ActivityMain main = adminHome();
        ActivityVendorPromo promos = openTile(main, "Promo Banners", ActivityVendorPromo.class);
        // Waiting for the empty message first lets the initial load finish before the tap, so the
        // later refresh is not mistaken for the first one.
        waitUntil("the empty list", () -> texts(promos).contains(promos.getString(R.string.no_promotions)));

        promos.findViewById(R.id.fabCreateProduct).performClick();
        ActivityVendorPromoAdd add = next(promos, ActivityVendorPromoAdd.class);
        type(add, R.id.edPromoTitle, "Diwali sale");
        type(add, R.id.edPromoDescription, "Rice at festival prices");
        pickImage(add, fragment(add), R.id.viewUpload, 201);
        add.findViewById(R.id.tvChooseProduct).performClick();
        // The search text "Basmati" brings up "Basmati Rice". The saved row later carries product
        // id "1", which ties that product to id 1 in the seed data.
        pickProduct(add, fragment(add), 3, "Basmati", "Basmati Rice");
        // The month is zero-based, so 2031, 0, 15 means 15 January 2031, which the expiry_date
        // check for "2031-01-15" confirms.
        chooseDate(add, R.id.tvChooseDate, 2031, 0, 15);
        // Ticking this box is what makes send_notification come back as "1".
        add.findViewById(R.id.checkboxPromoNotification).performClick();
        add.findViewById(R.id.btnSubmit).performClick();
        // The form only finishes once the save has returned, so the toast check just after it
        // reads the success message rather than an earlier one.
        waitUntil("the promotion to save", add::isFinishing);
        assertEquals(add.getString(R.string.promotion_added), ShadowToast.getTextOfLatestToast());

        // The list only reloads when the form's result is delivered to its fragment; without this
        // step "Diwali sale" would never appear.
        returnTo(fragment(promos), 13, add);
        waitUntil("the new banner", () -> texts(promos).contains("Diwali sale"));
        assertTrue(texts(promos).contains("Basmati Rice"));
        JsonObject saved = promotions("1").get(0).getAsJsonObject();
        assertEquals("Diwali sale", saved.get("title").getAsString());
        assertEquals("1", saved.getAsJsonObject("product").get("id").getAsString());
        assertTrue(saved.get("expiry_date").getAsString().startsWith("2031-01-15"));
        // The picked image is stored as notification_image, so a non-empty value shows the upload
        // reached the server.
        assertFalse(saved.get("notification_image").getAsString().isEmpty());
        assertEquals("1", saved.get("send_notification").getAsString());

        // Saving kept the admin signed in: a tap offers edit and delete.
        tapRow(promos, "Diwali sale");
        // The tap on the row opens a bottom menu, and Edit is chosen from it.
        tapInDialog(R.id.bottomMenuEdit);
        ActivityVendorPromoAdd edit = next(promos, ActivityVendorPromoAdd.class);
        // Seeing the product name confirms the form has loaded the saved banner before the title
        // is overwritten.
        waitUntil("the form", () -> texts(edit).contains("Basmati Rice"));
        type(edit, R.id.edPromoTitle, "Diwali mega sale");
        edit.findViewById(R.id.btnSubmit).performClick();
        waitUntil("the edit to save", edit::isFinishing);
        returnTo(fragment(promos), 14, edit);
        waitUntil("the edited banner", () -> texts(promos).contains("Diwali mega sale"));
        assertEquals("Diwali mega sale", promotions("1").get(0).getAsJsonObject().get("title").getAsString());
        // A count still at 1 shows the edit updated the existing row rather than adding a second
        // one.
        assertEquals(1, promotions("1").size());
    }

    @Test
    public void theAdminAddsAPromoGroupOfProducts() throws Exception {
        ActivityMain main = adminHome();
        ActivityVendorPromo groups = openTile(main, "Promo Groups", ActivityVendorPromo.class);
        // Groups use the same list activity class as banners but show their own empty message.
        waitUntil("the empty list", () -> texts(groups).contains(groups.getString(R.string.no_promotion_categories)));
        groups.findViewById(R.id.fabCreateProduct).performClick();
        ActivityVendorPromoAdd add = next(groups, ActivityVendorPromoAdd.class);
        type(add, R.id.edPromoTitle, "Snack box");
        pickImage(add, fragment(add), R.id.viewUpload, 201);
        // A group takes several products through the product picker instead of a single chosen
        // product.
        add.findViewById(R.id.btnAddProducts).performClick();
        ActivityRetailerProductsSearching picker = next(add, ActivityRetailerProductsSearching.class);
        type(picker, R.id.edSearch, "Salted");
        waitUntil("the product in the picker", () -> texts(picker).contains("Salted Peanuts"));
        tapRow(picker, "Salted Peanuts");
        // The button label counts the selected products, so "(1)" only exists once the tap on the
        // row has registered.
        tapText(picker, "Select products (1)");
        returnTo(fragment(add), 5, picker);
        waitUntil("the product on the form", () -> texts(add).contains("Salted Peanuts"));
        chooseDate(add, R.id.tvChooseDate, 2031, 0, 15);
        add.findViewById(R.id.btnSubmit).performClick();
        waitUntil("the group to save", add::isFinishing);
        assertEquals(add.getString(R.string.promotion_category_added), ShadowToast.getTextOfLatestToast());

        returnTo(fragment(groups), 13, add);
        waitUntil("the new group", () -> texts(groups).contains("Snack box"));
        JsonObject saved = promotions("2").get(0).getAsJsonObject();
        // Salted Peanuts comes back as the first entry of all_products with id "2".
        assertEquals("2", saved.getAsJsonArray("all_products").get(0).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void theAdminDeletesAWhatsNewPost() throws Exception {
        // Seeds a What's New post (type "0") for product 2 through the API, so the list opens with
        // one row already in it.
        api(token(ADMIN, ADMIN_PASSWORD), "notification_add", "type", "0", "title", "Fresh stock", "description", "",
                "expiry_date", "2031-01-01 10:00:00", "product_id", "2", "category_id", "", "multiple_product_ids", "[]",
                "send_notification", "0", "is_test", "0");
        ActivityMain main = adminHome();
        ActivityVendorPromo promos = openTile(main, "What's New", ActivityVendorPromo.class);
        waitUntil("the post", () -> texts(promos).contains("Fresh stock"));

        tapRow(promos, "Fresh stock");
        tapInDialog(R.id.bottomMenuDelete);
        // Delete asks for confirmation, and this second tap confirms it.
        tapInDialog(R.id.bottomMenuYes);
        waitUntil("the post to go", () -> texts(promos).contains(promos.getString(R.string.nothing_new)));
        assertEquals(promos.getString(R.string.notification_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(0, promotions("0").size());
    }

    @Test
    public void aBannerNeedsAProductAndAnImageBeforeItIsSent() throws Exception {
        ActivityMain main = adminHome();
        ActivityVendorPromo promos = openTile(main, "Promo Banners", ActivityVendorPromo.class);
        waitUntil("the empty list", () -> texts(promos).contains(promos.getString(R.string.no_promotions)));
        promos.findViewById(R.id.fabCreateProduct).performClick();
        ActivityVendorPromoAdd add = next(promos, ActivityVendorPromoAdd.class);
        type(add, R.id.edPromoTitle, "Diwali sale");
        chooseDate(add, R.id.tvChooseDate, 2031, 0, 15);

        add.findViewById(R.id.btnSubmit).performClick();
        // Submitting without a product stops at the product field's error. String.valueOf turns
        // the CharSequence from getError into a comparable String.
        assertEquals("Choose product", String.valueOf(((TextInputLayout) add.findViewById(R.id.tiPromoProductName)).getError()));

        add.findViewById(R.id.tvChooseProduct).performClick();
        pickProduct(add, fragment(add), 3, "Basmati", "Basmati Rice");
        add.findViewById(R.id.btnSubmit).performClick();
        // With the product chosen, the missing image is the next check to fail. The form stays
        // open and nothing reaches the server.
        assertTrue(texts(add).contains("Add an Image"));
        assertFalse(add.isFinishing());
        assertEquals(0, promotions("1").size());
    }

    @Test
    public void aCustomerOpensThePromotionsAndATapOpensTheProductOrCategory() throws Exception {
        String admin = token(ADMIN, ADMIN_PASSWORD);
        // One post points at product 1 and the other at category 3, each with the other field
        // empty, so the two taps take different paths.
        api(admin, "notification_add", "type", "0", "title", "Rice week", "description", "", "expiry_date", "2031-01-01 10:00:00",
                "product_id", "1", "category_id", "", "multiple_product_ids", "[]", "send_notification", "0", "is_test", "0");
        api(admin, "notification_add", "type", "0", "title", "Snack time", "description", "", "expiry_date", "2031-01-01 10:00:00",
                "product_id", "", "category_id", "3", "multiple_product_ids", "[]", "send_notification", "0", "is_test", "0");

        ActivityMain main = signIn(CUSTOMER, CUSTOMER_PASSWORD);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // In the customer's drawer, the nav_bills item is the one that opens
        // ActivityRetailerPromo, as the next step shows.
        assertTrue(drawer.getMenu().findItem(R.id.nav_bills).isVisible());
        drawer.getMenu().performIdentifierAction(R.id.nav_bills, 0);
        ActivityRetailerPromo promos = next(main, ActivityRetailerPromo.class);
        waitUntil("the promotions", () -> texts(promos).contains("Rice week") && texts(promos).contains("Snack time"));

        tapRow(promos, "Rice week");
        // getNextStartedActivity removes the intent it returns, so the next tap's intent is read
        // on its own.
        Intent product = shadowOf(promos).getNextStartedActivity();
        assertEquals(ActivityRetailerProductDetail.class.getName(), product.getComponent().getClassName());
        assertEquals("1", ((Product) product.getSerializableExtra(ExtraKeys.product)).getId());

        tapRow(promos, "Snack time");
        Intent category = shadowOf(promos).getNextStartedActivity();
        assertEquals(ActivityRetailerProductsSearching.class.getName(), category.getComponent().getClassName());
        // Category 3 is "Snacks" in the seed data, which StoryTest also relies on.
        assertEquals("Snacks", ((Category2) category.getSerializableExtra(ExtraKeys.keyCategory)).getName());
    }
}
