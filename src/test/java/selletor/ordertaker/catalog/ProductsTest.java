/*
 * Covers the product list screen in each way it is opened: by category, as recent, as a promotion
 * and as a product picker. It also covers the list's search, brand taps, sort sheet, price range
 * sheet and the separate filter screen. Helpers seed a second, cheaper rice of another brand and
 * optional detail fields through admin calls, open Rice & Grains directly with a hand-built
 * Category2, and read which of three known products are on screen and in what order. Filter
 * results are handed from the filter screen to the list by hand; the tests then wait for the list
 * to reload with the expected names.
 */
package selletor.ordertaker.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import selletor.ordertaker.ActivityFilter;
import selletor.ordertaker.ActivityRetailerProductsSearching;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.rangeseekbar.SeekBarRangedView;
import selletor.ordertaker.vishalstoremorbi.R;

/** The product lists, their narrowing and sorting, the filter screen and the picker. */
public class ProductsTest extends CatalogTestCase {

    /** A second rice of another brand, cheaper and only in 1 kg, and the category's Weight filter. */
    private static String givenBrownRice() throws Exception {
        // Brown Rice gets a brand of its own, so the brand tap below can single it out.
        String brand = asAdmin("add_brand", false, "brand", "Green Valley").getAsJsonObject().get("id").getAsString();
        String id = asAdmin("product_add", false, "category_id", "2", "name", "Brown Rice", "brand_id", brand, "status", "1",
                "gst_rate", "5", "is_gst_included", "0",
                "variants", "[1]").getAsJsonObject().get("id").getAsString();
        // A sale price of 90 keeps it the cheaper rice, so low-to-high sorting puts it first. Its
        // only stock row uses variant value 1, so choosing 5 kg on the filter screen drops it.
        asAdmin("stock_add", false, "product_id", id, "qty", "30", "price_sale", "90", "price_mrp", "100", "price_purchase", "70",
                "discount", "0", "discount_on_sale", "0",
                "variant_detail", "[{\"variant_id\":\"1\",\"variant_value_id\":\"1\"}]");
        // This category filter on variant 1, Weight, is what makes the filter screen offer the
        // variant's values.
        asAdmin("category_filter_add", false, "category_id", "2", "fields", "[]", "variants", "[{\"id\":\"1\",\"name\":\"Weight\"}]");
        // The id is returned for givenFilterField, which writes a field value onto this product.
        return id;
    }

    /**
     * The signed-in screen only serves as the context for an intent that carries the category, so
     * the list opens without going through home.
     */
    private static ActivityRetailerProductsSearching openCategory(String id, String name) {
        Category2 category = new Category2();
        category.setId(id);
        category.setName(name);
        Activity from = signIn(CUSTOMER, CUSTOMER_PASSWORD);
        return launch(ActivityRetailerProductsSearching.class,
                new Intent(from, ActivityRetailerProductsSearching.class).putExtra(ExtraKeys.keyCategory, category));
    }

    /**
     * The search box lives in the action bar's custom view, not the activity layout, so it is
     * looked up there. The tests rely on setText alone to run the search.
     */
    private static void typeSearch(ActivityRetailerProductsSearching screen, String text) {
        ((EditText) screen.getSupportActionBar().getCustomView().findViewById(R.id.edSearch)).setText(text);
    }

    /**
     * Only the three known product names are checked. They are sorted by their first position in
     * the screen's texts, so the result follows on-screen order; texts is read anew on every
     * comparison.
     */
    private static List<String> shown(Activity screen) {
        List<String> names = new ArrayList<>();
        for (String name : new String[]{"Basmati Rice", "Brown Rice", "Salted Peanuts"})
            if (find(screen, name) != null) names.add(name);
        names.sort((a, b) -> texts(screen).indexOf(a) - texts(screen).indexOf(b));
        return names;
    }

    /**
     * Passes only when the shown names equal the arguments in the same order. It therefore checks
     * both that unwanted products are gone and the sort order.
     */
    private static void waitShown(Activity screen, String... names) {
        waitUntil(String.join(", ", names), () -> shown(screen).equals(java.util.Arrays.asList(names)));
    }

    @Test
    public void aCategorysProductsAreSearchedNarrowedByBrandAndPriceAndSorted() throws Exception {
        givenBrownRice();
        ActivityRetailerProductsSearching rice = openCategory("2", "Rice & Grains");
        // Two products are expected: Basmati from the seeded catalogue and the Brown Rice just
        // added.
        waitUntil("the products", () -> shown(rice).size() == 2);

        // Searching for brown keeps only Brown Rice, and clearing the search must bring both back.
        typeSearch(rice, "brown");
        waitShown(rice, "Brown Rice");
        typeSearch(rice, "");
        waitUntil("all products again", () -> shown(rice).size() == 2);

        // Tapping the Green Valley name narrows the list to its product, and a second tap lifts
        // that narrowing again.
        find(rice, "Green Valley").performClick();
        waitShown(rice, "Brown Rice");
        find(rice, "Green Valley").performClick();
        waitUntil("both brands again", () -> shown(rice).size() == 2);

        // Low to high puts Brown Rice at 90 before Basmati; high to low reverses the pair.
        rice.findViewById(R.id.tvSortClick).performClick();
        tapInSheet(R.id.bottomMenuSortLowToHigh);
        waitShown(rice, "Brown Rice", "Basmati Rice");
        rice.findViewById(R.id.tvSortClick).performClick();
        tapInSheet(R.id.bottomMenuSortHighToLow);
        waitShown(rice, "Basmati Rice", "Brown Rice");

        // tvDateStart opens the sheet that holds the price range bar.
        rice.findViewById(R.id.tvDateStart).performClick();
        SeekBarRangedView range = sheet().findViewById(R.id.rangeBar);
        // The bar is measured and laid out by hand to a width of 1000, so x 0 lands on its left
        // end for the touches below.
        range.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        range.layout(0, 0, 1000, range.getMeasuredHeight());
        touch(range, MotionEvent.ACTION_DOWN, 0);
        touch(range, MotionEvent.ACTION_UP, 0); // the lower end stays at the bar's least, 100
        tapInSheet(R.id.btnDialogSubmit);
        // With the lower bound at 100, Brown Rice's 90 (94.50 with 5% GST) falls below it either
        // way, and only Basmati stays.
        waitShown(rice, "Basmati Rice");
    }

    /**
     * Builds a one-pointer event at x and y 10, with its down time and event time both set to now
     * and no meta state.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    @Test
    public void theFilterScreenReturnsTheChosenVariantValuesAndTheListFollows() throws Exception {
        givenBrownRice();
        ActivityRetailerProductsSearching rice = openCategory("2", "Rice & Grains");
        waitUntil("the products", () -> shown(rice).size() == 2);
        // The Filter button opens ActivityFilter, which lists Weight's values from the category
        // filter that givenBrownRice added.
        rice.findViewById(R.id.tvFilterClick).performClick();
        ActivityFilter filter = next(rice, ActivityFilter.class);
        waitUntil("the values of Weight", () -> find(filter, "5 kg") != null);
        tapInCard(filter, "5 kg", R.id.tvSelector);
        filter.findViewById(R.id.btnFilterApply).performClick();
        // Apply must finish the filter screen. Its result code and intent are then passed to the
        // list by hand.
        assertTrue(filter.isFinishing());
        shadowOf(rice).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        waitShown(rice, "Basmati Rice");
        // The filter label is formatted with 1, matching the single value picked.
        assertEquals(rice.getString(R.string.filter_place, "1"), ((android.widget.TextView) rice.findViewById(R.id.tvFilter)).getText().toString());
    }

    /** A detail field of the given type on Rice & Grains, filled for Basmati and Brown Rice, and its filter. */
    private static void givenFilterField(String type, String name, String basmati, String brownRice) throws Exception {
        // Builds on givenBrownRice, then adds a Details group with one optional field of the given
        // type.
        String brown = givenBrownRice();
        String group = asAdmin("category_group_add", false, "category_id", "2", "name", "Details").getAsJsonObject().get("id").getAsString();
        String field = asAdmin("category_group_field_add", false, "category_group_id", group, "name", name,
                "type", type, "is_required", "0").getAsJsonObject().get("id").getAsString();
        // Pairs each product id with its value: 1 is Basmati Rice, and brown is the id of the
        // Brown Rice just created.
        String[][] values = {{"1", basmati}, {brown, brownRice}};
        for (String[] p : values)
            asAdmin("product_update/" + p[0], false, "group", "[{\"id\":\"" + group + "\",\"fields\":[{\"id\":\"" + field + "\",\"values\":[{\"value\":\"" + p[1] + "\"}]}]}]");
        // This filter lists only the new field and no variants, so the filter screen shows just
        // its range or date row.
        asAdmin("category_filter_add", false, "category_id", "2", "fields",
                "[{\"id\":\"" + field + "\",\"name\":\"" + name + "\",\"type\":\"" + type + "\"}]", "variants", "[]");
    }

    @Test
    public void aNumericRangeTypedOnTheFilterScreenNarrowsTheListAndClearBringsAllBack() throws Exception {
        givenFilterField("numeric", "Net weight in grams", "5000", "1000");
        ActivityRetailerProductsSearching rice = openCategory("2", "Rice & Grains");
        waitUntil("the products", () -> shown(rice).size() == 2);

        rice.findViewById(R.id.tvFilterClick).performClick();
        ActivityFilter filter = next(rice, ActivityFilter.class);
        // The range row is only usable once the filter screen has built it, hence the wait.
        waitUntil("the range row", () -> filter.findViewById(R.id.tvRangeStartNumberValue) != null);
        ((EditText) filter.findViewById(R.id.tvRangeStartNumberValue)).setText("2000");
        ((EditText) filter.findViewById(R.id.tvRangeFromNumberValue)).setText("6000");
        // The start field ends on 2000 again. With 2000 to 6000, Basmati's 5000 is kept and Brown
        // Rice's 1000 is dropped.
        EditText from = filter.findViewById(R.id.tvRangeStartNumberValue);
        from.setText("."); // "From" typed over: a lone decimal point is no number yet
        from.setText("2000");
        apply(rice, filter);
        waitShown(rice, "Basmati Rice");

        // Reopening the filter and pressing Clear returns a result that removes the range, so both
        // rice products come back.
        rice.findViewById(R.id.tvFilterClick).performClick();
        ActivityFilter again = next(rice, ActivityFilter.class);
        again.findViewById(R.id.btnFilterClear).performClick();
        shadowOf(rice).receiveResult(again.getIntent(), shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        waitUntil("both products again", () -> shown(rice).size() == 2);
    }

    /**
     * Opens the date sheet from the given selector, sets the DatePicker and confirms. DatePicker
     * months count from 0, so 3 is April and 11 is December.
     */
    private static void pickDate(ActivityFilter filter, int selector, int year, int month, int day) {
        filter.findViewById(selector).performClick();
        ((DatePicker) sheet().findViewById(R.id.datePicker1)).updateDate(year, month, day);
        tapInSheet(R.id.datetime1);
    }

    /**
     * Presses Apply, then hands the filter screen's result code and intent to the list by hand.
     */
    private static void apply(ActivityRetailerProductsSearching rice, ActivityFilter filter) {
        filter.findViewById(R.id.btnFilterApply).performClick();
        shadowOf(rice).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    @Test
    public void aDateRangeKeepsTheProductsInsideItAndAReopenedRangeKeepsItsStart() throws Exception {
        givenFilterField("date", "Best before", "2027-3-15", "2027-11-2");
        ActivityRetailerProductsSearching rice = openCategory("2", "Rice & Grains");
        waitUntil("the products", () -> shown(rice).size() == 2);

        rice.findViewById(R.id.tvFilterClick).performClick();
        ActivityFilter filter = next(rice, ActivityFilter.class);
        waitUntil("the date row", () -> filter.findViewById(R.id.tvSetDateStart) != null);
        // 1 April to 31 December 2027 drops Basmati, best before 15 March, and keeps Brown Rice,
        // best before 2 November.
        pickDate(filter, R.id.tvSetDateStart, 2027, 3, 1);
        pickDate(filter, R.id.tvSetDateEnd, 2027, 11, 31);
        apply(rice, filter);
        waitShown(rice, "Brown Rice");

        // Only the end date is picked again. If the 1 April start were lost on reopening,
        // Basmati's 15 March would fall inside the range and the list would not be empty.
        rice.findViewById(R.id.tvFilterClick).performClick();
        ActivityFilter again = next(rice, ActivityFilter.class);
        waitUntil("the date row", () -> again.findViewById(R.id.tvSetDateEnd) != null);
        pickDate(again, R.id.tvSetDateEnd, 2027, 9, 31); // 1 April to 31 October holds neither product
        apply(rice, again);
        // An empty result must show tvEmpty, and none of the three names may remain on screen.
        waitUntil("the empty list", () -> rice.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
        assertEquals(new ArrayList<String>(), shown(rice));
    }

    @Test
    public void recentCategoriesAndAPromotionListTheirProducts() throws Exception {
        // The promotion holds product 2 only, so the list opened with its id must show Salted
        // Peanuts alone.
        String promo = asAdmin("notification_add", false, "type", "2", "title", "Snack week", "multiple_product_ids", "[2]",
                "expiry_date", "2099-12-31 23:59:59").getAsJsonObject().get("id").getAsString();
        ActivityRetailerProductsSearching rice = openCategory("2", "Rice & Grains"); // records the category as recent
        waitShown(rice, "Basmati Rice");

        // The isRecent list must show Basmati Rice, from the Rice & Grains category opened just
        // above.
        ActivityRetailerProductsSearching recent = launch(ActivityRetailerProductsSearching.class,
                new Intent(rice, ActivityRetailerProductsSearching.class).putExtra(ExtraKeys.isRecent, true));
        waitShown(recent, "Basmati Rice");

        ActivityRetailerProductsSearching promotion = launch(ActivityRetailerProductsSearching.class,
                new Intent(rice, ActivityRetailerProductsSearching.class).putExtra(ExtraKeys.promo, promo));
        waitShown(promotion, "Salted Peanuts");
    }

    @Test
    public void thePickerReturnsTheProductOrProductsChosen() throws Exception {
        // Signed in as admin. The picker is opened with the selection, search and common flags,
        // and shows the type_to_search prompt before any search.
        Activity promotionForm = signIn(ADMIN, ADMIN_PASSWORD);
        ActivityRetailerProductsSearching picker = launch(ActivityRetailerProductsSearching.class,
                new Intent(promotionForm, ActivityRetailerProductsSearching.class).putExtra(ExtraKeys.isSelection, true)
                        .putExtra(ExtraKeys.isSearch, true).putExtra(ExtraKeys.isCommon, true));
        assertTrue(texts(picker).contains(picker.getString(R.string.type_to_search)));
        typeSearch(picker, "basm");
        waitShown(picker, "Basmati Rice");
        // In single selection a card tap finishes the picker at once, returning that Product as
        // its result.
        card(picker, "Basmati Rice").performClick();
        assertTrue(picker.isFinishing());
        assertEquals("Basmati Rice", ((Product) shadowOf(picker).getResultIntent().getSerializableExtra(ExtraKeys.product)).getName());

        ActivityRetailerProductsSearching many = launch(ActivityRetailerProductsSearching.class,
                new Intent(promotionForm, ActivityRetailerProductsSearching.class).putExtra(ExtraKeys.isSelection, true)
                        .putExtra(ExtraKeys.isSelectionMultiple, true).putExtra(ExtraKeys.isSearch, true));
        // Submitting with nothing picked must show please_select_products.
        many.findViewById(R.id.btnSelectProduct).performClick();
        assertEquals(many.getString(R.string.please_select_products), ShadowToast.getTextOfLatestToast());
        // Typing and then clearing the search is how the test fills the list with every product
        // before picking.
        typeSearch(many, "a");
        typeSearch(many, "");
        waitShown(many, "Salted Peanuts", "Basmati Rice"); // an admin sees the newest first
        // Each tap adds to the selection. The button label counts the picks and is formatted with
        // 2 once both are taken.
        card(many, "Basmati Rice").performClick();
        card(many, "Salted Peanuts").performClick();
        waitUntil("two picked", () -> find(many, many.getString(R.string.select_product, "2")) != null);
        many.findViewById(R.id.btnSelectProduct).performClick();
        assertTrue(many.isFinishing());
        // The multi-pick result carries the list under productList and no single product.
        assertEquals(2, ((ArrayList<?>) shadowOf(many).getResultIntent().getSerializableExtra(ExtraKeys.productList)).size());
        assertNull(shadowOf(many).getResultIntent().getSerializableExtra(ExtraKeys.product));
    }

    @Test
    public void aFavouriteTheServerRefusesIsTakenBack() throws Exception {
        ActivityRetailerProductsSearching snacks = openCategory("3", "Snacks");
        waitShown(snacks, "Salted Peanuts");
        // The product is deleted on the server while its card stays on screen.
        asAdmin("product_delete/2", false); // gone from the store while on screen
        // The added toast shows at once; the server's refusal arrives later as a toast of its own.
        tapInCard(snacks, "Salted Peanuts", R.id.favorite_button);
        assertEquals("Salted Peanuts added to favorites.", ShadowToast.getTextOfLatestToast());
        waitUntil("the refusal", () -> "Product not found".equals(ShadowToast.getTextOfLatestToast()));
        ImageButton heart = (ImageButton) inCard(snacks, "Salted Peanuts", R.id.favorite_button);
        // After the refusal, the heart's drawable must come from vc_favorite.
        assertEquals(R.drawable.vc_favorite, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }
}
