/*
 * Covers two per-category admin screens reached from the Snacks sheet. The bulk edit screen writes
 * one product field across the category's items, and the filters screen chooses which section
 * fields and variants the category filters by. Each test drives its form, then reads the result
 * back from the server's product or category detail.
 */
package selletor.ordertaker.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import selletor.ordertaker.ActivityVendorCategory;
import selletor.ordertaker.ActivityVendorCategoryBulkEdit;
import selletor.ordertaker.ActivityVendorCategoryFiltersAdd;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.vishalstoremorbi.R;

/** A category's items edited at once, and the filters a category offers. */
public class CategoryItemsAndFiltersTest extends CatalogueTestCase {

    /** Sets one field for every item of the category, as the bulk edit screen sends it. */
    private static void bulkEdit(Activity screen, int field, String value) {
        ((Spinner) screen.findViewById(R.id.spinnerField)).setSelection(field);
        // Spinner selection reaches the screen only after layout, so the screen is laid out and
        // the test waits until the input's tag is set, which marks the field as chosen.
        layOut(screen);
        waitUntil("the field to be chosen", () -> screen.findViewById(R.id.edField).getTag() != null);
        type(screen, R.id.edGSTName, value);
        screen.findViewById(R.id.btnSubmit).performClick();
        // Success is read from the status text, which must start with Updated.
        waitUntil("the update", () -> ((TextView) screen.findViewById(R.id.tvEmptyMain)).getText().toString().startsWith("Updated"));
    }

    @Test
    public void bulkEditSetsGstHsnAndDiscountForEveryItemOfTheCategory() throws Exception {
        // The category sheet offers bulk edit in the app's debug builds.
        ExtraKeys.debugMode = true;
        // debugMode is a static flag, so the finally block resets it even when an assertion fails,
        // and later tests see the normal sheet.
        try {
            ActivityVendorCategory categories = next(adminTile("2"), ActivityVendorCategory.class);
            tapRow(categories, "Snacks");
            View bulk = sheet().findViewById(R.id.bottomMenuCategoryBulkEditProducts);
            assertEquals(View.VISIBLE, bulk.getVisibility());
            bulk.performClick();
            ActivityVendorCategoryBulkEdit screen = next(categories, ActivityVendorCategoryBulkEdit.class);

            // An empty value is refused on the form, with the error shown on its layout.
            type(screen, R.id.edGSTName, "");
            screen.findViewById(R.id.btnSubmit).performClick();
            assertEquals("Enter Value", String.valueOf(((TextInputLayout) screen.findViewById(R.id.tiGSTName)).getError()));

            bulkEdit(screen, 0, "18");
            // The status message names the stored column, the value and the category: here
            // gst_rate, 18 and Snacks.
            assertEquals("Updated gst_rate with 18 for Snacks", ((TextView) screen.findViewById(R.id.tvEmptyMain)).getText().toString());
            // The checks below expect positions 1, 2 and 3 to set hsn_code, is_gst_included and
            // the stock entry's discount.
            bulkEdit(screen, 1, "2106");
            bulkEdit(screen, 2, "0");
            bulkEdit(screen, 3, "15");
        } finally {
            ExtraKeys.debugMode = false;
        }
        // Product 2 is one of the Snacks items; its discount is kept on its first stock entry.
        JSONObject product = api("GET", "product_detail/2").getJSONObject("data");
        assertEquals("18", product.getString("gst_rate"));
        assertEquals("2106", product.getString("hsn_code"));
        assertEquals("0", product.getString("is_gst_included"));
        assertEquals("15", product.getJSONArray("stock").getJSONObject(0).getString("discount"));
        // The admin stays signed in after the edits.
        assertTrue(new MyPreferences(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test
    public void theAdminChoosesWhichFieldsAndVariantsFilterACategory() throws Exception {
        ActivityVendorCategory categories = next(adminTile("2"), ActivityVendorCategory.class);
        // A section with one single-choice field gives the filters screen a field to list under
        // Nutrition.
        String group = api("POST", "category_group_add", "category_id", "3", "name", "Nutrition").getJSONObject("data").getString("id");
        api("POST", "category_group_field_add", "category_group_id", group, "name", "Flavour", "type", "single", "is_required", "0");
        tapRow(categories, "Snacks");
        click(sheet(), R.id.bottomMenuManageCategoryFilter);
        ActivityVendorCategoryFiltersAdd filters = next(categories, ActivityVendorCategoryFiltersAdd.class);
        waitForText(filters, "Nutrition");
        ((CompoundButton) waitForView(filters, v -> v.getId() == R.id.switchFilter)).setChecked(true);
        ((Chip) waitForView(filters, v -> v instanceof Chip && "Weight".contentEquals(((Chip) v).getText()))).setChecked(true);

        // A chosen field needs the name its filter shows.
        EditText name = filters.findViewById(R.id.edProductPropertyFilter);
        // The name box is cleared to show that a switched-on field needs a filter name; the error
        // names the field.
        name.setText("");
        filters.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter name for Flavour", ((TextView) filters.findViewById(R.id.tvErrorProductPropertyFilter)).getText().toString());
        name.setText("Taste");
        filters.findViewById(R.id.btnSubmit).performClick();
        waitForToast("Filters added.");
        assertTrue(filters.isFinishing());
        JSONArray saved = api("GET", "get_category_detail/3").getJSONObject("data").getJSONArray("filters");
        // Two filters are saved in order: the field Flavour under its chosen name Taste, then the
        // Weight variant.
        assertEquals(2, saved.length());
        assertEquals("Flavour", saved.getJSONObject(0).getString("field_name"));
        assertEquals("Taste", saved.getJSONObject(0).getString("filter_name"));
        assertEquals("Weight", saved.getJSONObject(1).getString("field_name"));
    }
}
