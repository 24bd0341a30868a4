/*
 * Adds, renames and deletes a brand through the brand list opened from the home tile. Each change
 * is checked in the live grid, and the rename and the delete are checked again in a newly launched
 * copy of the screen, which loads the brands afresh. Each sub-screen is opened from the request
 * recorded for a result, and the test hands its result back to the list.
 */
package selletor.ordertaker.vendorproducts;

import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivityVendorBrandAdd;
import selletor.ordertaker.ActivityVendorBrandSearching;
import selletor.ordertaker.vishalstoremorbi.R;

/** The store's brands ("Extra Category"), from the home tile. */
public class BrandsTest extends ProductsTestCase {

    /** 6.11: the brands are listed; one is added, renamed and deleted, and the server keeps it. */
    @Test
    public void brandsAreListedAddedEditedAndDeleted() {
        ActivityMain main = tapHomeTile("Extra Category");
        ActivityVendorBrandSearching brands = next(main, ActivityVendorBrandSearching.class);
        View grid = brands.findViewById(R.id.gridCategory);
        rowWithText(grid, "Fresh Farm");

        brands.findViewById(R.id.fabCreateProduct).performClick();
        // The add screen is built from the recorded request. returnResult then gives its result to
        // the list, after which the new brand must appear in the grid.
        ShadowActivity.IntentForResult addRequest = startedForResult(brands);
        ActivityVendorBrandAdd add = open(addRequest, ActivityVendorBrandAdd.class);
        ((EditText) add.findViewById(R.id.edVariantName)).setText("Green Valley");
        add.findViewById(R.id.btnSubmit).performClick();
        returnResult(add, brands, addRequest);

        rowWithText(grid, "Green Valley").findViewById(R.id.viewSelector).performClick();
        // Tapping a brand's selector opens a menu. Its edit entry starts the same add screen for a
        // result, this time for the existing brand.
        shownDialog().findViewById(R.id.bottomMenuEdit).performClick();
        ShadowActivity.IntentForResult editRequest = startedForResult(brands);
        ActivityVendorBrandAdd edit = open(editRequest, ActivityVendorBrandAdd.class);
        ((EditText) edit.findViewById(R.id.edVariantName)).setText("Blue Hills");
        edit.findViewById(R.id.btnSubmit).performClick();
        returnResult(edit, brands, editRequest);
        // A second launch with the same intent loads the brands again, so finding the new name
        // there shows the rename was kept.
        rowWithText(launch(ActivityVendorBrandSearching.class, brands.getIntent()).findViewById(R.id.gridCategory), "Blue Hills");

        rowWithText(grid, "Blue Hills").findViewById(R.id.viewSelector).performClick();
        shownDialog().findViewById(R.id.bottomMenuDelete).performClick();
        shownDialog().findViewById(R.id.bottomMenuYes).performClick();
        // The row leaves the grid only after the delete is answered, hence the wait.
        waitUntil("the brand to go", () -> !shows(grid, "Blue Hills"));
        View fresh = launch(ActivityVendorBrandSearching.class, brands.getIntent()).findViewById(R.id.gridCategory);
        rowWithText(fresh, "Fresh Farm");
        assertFalse(shows(fresh, "Blue Hills"));
    }
}
