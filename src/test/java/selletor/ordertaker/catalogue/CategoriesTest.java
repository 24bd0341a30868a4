/*
 * Exercises the admin's category screens through their UI and checks each outcome against the
 * server with direct API reads. Most tests reach the list from home tile 2, tap rows to open their
 * option sheets, and confirm choices on follow-up sheets. One test launches the list as a picker
 * and reads the result it finishes with. The last test adds a category with two images and then
 * edits it.
 */
package selletor.ordertaker.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivitySubCategoryCustomer;
import selletor.ordertaker.ActivityVendorCategory;
import selletor.ordertaker.ActivityVendorCategoryAdd;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.vishalstoremorbi.R;

/** The admin's categories, as a list to manage and as a picker; add and edit. */
public class CategoriesTest extends CatalogueTestCase {

    /**
     * Reads one category's stored fields straight from the server, bypassing the screens, so a
     * test can check what a screen saved.
     */
    private static JSONObject category(String id) throws Exception {
        return api("GET", "get_category_detail/" + id).getJSONObject("data");
    }

    @Test
    public void categoryTileListsTheCategoriesAndTheAdminDeactivatesOne() throws Exception {
        ActivityVendorCategory categories = next(adminTile("2"), ActivityVendorCategory.class);
        // Tapping a row opens its options sheet; Show detail leads to the customer-side
        // subcategory screen, where the child row must appear.
        tapRow(categories, "Groceries");
        click(sheet(), R.id.bottomMenuCategoryShowDetail);
        waitForText(next(categories, ActivitySubCategoryCustomer.class), "Rice & Grains");
        tapRow(categories, "Snacks");
        Dialog options = sheet();
        // Snacks starts active, so its status button offers DEACTIVATE; after confirming, the row
        // must show Inactive.
        assertEquals("DEACTIVATE", ((Button) options.findViewById(R.id.bottomMenuManageCategoryStatus)).getText().toString());
        click(options, R.id.bottomMenuManageCategoryStatus);
        click(sheet(), R.id.bottomMenuYes);

        waitForText(categories, "Inactive");
        // Snacks is category 3 in the data these tests rely on, and deactivation is stored as
        // status 0.
        assertEquals("0", category("3").getString("status"));
    }

    @Test
    public void onlyACategoryWithoutProductsOrSubcategoriesIsDeleted() throws Exception {
        ActivityMain main = signIn(ADMIN, ADMIN_PASSWORD);
        // Creates an empty top-level category (parent 0) over the API before the list opens, so it
        // appears in the first load and takes the next id, 4.
        api("POST", "category_add", "parent_id", "0", "name", "Offers", "description", "", "priority", "", "is_list", "0");
        ActivityVendorCategory categories = next(tile(main, "2"), ActivityVendorCategory.class);
        tapRow(categories, "Snacks");
        click(sheet(), R.id.bottomMenuDelete);
        Dialog confirm = sheet();
        click(confirm, R.id.bottomMenuYes);
        // Snacks still has children, so the delete is refused: the confirm button stays enabled
        // for another try and the name is unchanged on the server.
        waitForToast("Delete its subcategories and products first");
        assertTrue(confirm.findViewById(R.id.bottomMenuYes).isEnabled());
        assertEquals("Snacks", category("3").getString("name"));

        // Closes the refused confirm sheet before moving on to the empty category.
        confirm.dismiss();
        tapRow(categories, "Offers");
        click(sheet(), R.id.bottomMenuDelete);
        click(sheet(), R.id.bottomMenuYes);
        waitForToast("Category deleted");
        assertFalse(texts(categories).contains("Offers"));
        assertTrue(texts(categories).contains("Snacks"));
        // Once deleted, the removed id reads back with success 0, while Snacks stays in the list.
        assertEquals("0", api("GET", "get_category_detail/4").getString("success"));
    }

    @Test
    public void aSubcategoryAddedFromASubcategoryPageGoesUnderTheTappedRow() throws Exception {
        ActivityVendorCategory categories = next(adminTile("2"), ActivityVendorCategory.class);
        tapRow(categories, "Groceries");
        click(sheet(), R.id.bottomMenuCategoryShowDetail);
        ActivitySubCategoryCustomer groceries = next(categories, ActivitySubCategoryCustomer.class);
        tapRow(groceries, "Rice & Grains");
        // Add sub on a subcategory row opens the add form for a child of that row, not of the
        // page's category.
        click(sheet(), R.id.bottomMenuCategoryAddSub);
        ActivityVendorCategoryAdd add = next(groceries, ActivityVendorCategoryAdd.class);
        type(add, R.id.edCategoryName, "Brown Rice");
        add.findViewById(R.id.btnSubmit).performClick();
        returnResult(groceries, add);
        // The new category takes id 4, and parent_id 2 places it under the tapped Rice & Grains
        // row rather than under Groceries, whose id is 1.
        assertEquals("2", category("4").getString("parent_id"));
    }

    @Test
    public void asAPickerTheTappedCategoryGoesBackToTheScreenThatAsked() {
        signIn(ADMIN, ADMIN_PASSWORD);
        // isSelection turns the list into a picker: a row tap finishes it at once with RESULT_OK
        // and the Category2 under keyCategory, and no options sheet is needed.
        ActivityVendorCategory picker = launch(ActivityVendorCategory.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityVendorCategory.class)
                        .putExtra(ExtraKeys.isSelection, true));
        tapRow(picker, "Snacks");

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Category2 picked = (Category2) shadowOf(picker).getResultIntent().getSerializableExtra(ExtraKeys.keyCategory);
        assertEquals("3", picked.getId());
    }

    @Test
    public void adminAddsACategoryWithItsImagesThenEditsItAndRemovesTheAlternateImage() throws Exception {
        // The image pickers need storage and camera permissions, so both are granted before any
        // image view is tapped.
        grantMediaPermissions();
        ActivityVendorCategory categories = next(adminTile("2"), ActivityVendorCategory.class);
        waitForText(categories, "Groceries");
        categories.findViewById(R.id.fabCreateProduct).performClick();
        ActivityVendorCategoryAdd add = next(categories, ActivityVendorCategoryAdd.class);
        // Without a name nothing is sent.
        add.findViewById(R.id.btnSubmit).performClick();
        // The missing name is caught on the form itself: the error shows on the name layout and
        // the form stays open.
        assertEquals("Enter name", String.valueOf(((TextInputLayout) add.findViewById(R.id.tiCategoryName)).getError()));
        assertFalse(add.isFinishing());

        type(add, R.id.edCategoryName, "Beverages");
        type(add, R.id.edCategoryPriority, "3");
        add.findViewById(R.id.viewUpload).performClick();
        // Red fills the main image and blue the alternate one, so the two uploads are distinct
        // files.
        pickImage(add, Color.RED);
        add.findViewById(R.id.viewUploadPromo).performClick();
        pickImage(add, Color.BLUE);
        add.findViewById(R.id.btnSubmit).performClick();
        returnResult(categories, add);
        waitForToast("Category added");
        JSONObject added = category("4");
        assertEquals("Beverages", added.getString("name"));
        // Both image columns are non-empty, so both uploads were stored against the new category.
        assertNotEquals("", added.getString("category_image"));
        assertNotEquals("", added.getString("category_image_alternate"));

        tapRow(categories, "Beverages");
        click(sheet(), R.id.bottomMenuEdit);
        ActivityVendorCategoryAdd edit = next(categories, ActivityVendorCategoryAdd.class);
        View remove = edit.findViewById(R.id.btnRemoveAlternateImage);
        // Editing a category that has an alternate image shows the button that removes it.
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        click(sheet(), R.id.bottomMenuYes);
        // Waits for the confirm sheet to close before typing the new name.
        waitUntil("the image to go", () -> !sheet().isShowing());
        type(edit, R.id.edCategoryName, "Cold Drinks");
        edit.findViewById(R.id.btnSubmit).performClick();
        returnResult(categories, edit);

        waitForText(categories, "Cold Drinks");
        JSONObject edited = category("4");
        assertEquals("Cold Drinks", edited.getString("name"));
        // The edit leaves the main image path as it was, while the alternate is cleared to an
        // empty string.
        assertEquals(added.getString("category_image"), edited.getString("category_image"));
        assertEquals("", edited.getString("category_image_alternate"));
    }
}
