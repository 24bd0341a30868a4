/*
 * Covers the store's variants and each variant's values through their list screens, add-and-edit
 * forms and options sheets. The forms are started for a result and their results handed back with
 * returnResult, so the open list updates as it does in the app; a freshly launched copy of the
 * list then confirms the change was stored. Deletes go through an options sheet and then a confirm
 * dialog. The last test changes server data behind an open form to see how the form shows a
 * refusal.
 */
package selletor.ordertaker.vendorproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivityVendorVariantAdd;
import selletor.ordertaker.ActivityVendorVariantSearching;
import selletor.ordertaker.ActivityVendorVariantValueAdd;
import selletor.ordertaker.ActivityVendorVariantValueSearching;
import selletor.ordertaker.vishalstoremorbi.R;

/** The store's variants and their values, from the home tile "Variants". */
public class VariantsTest extends ProductsTestCase {

    /**
     * Signs in through tapHomeTile and returns the variant list that the home screen starts.
     */
    private static ActivityVendorVariantSearching openVariants() {
        ActivityMain main = tapHomeTile("Variants");
        return next(main, ActivityVendorVariantSearching.class);
    }

    /** The same list opened afresh, as the server has it now. */
    private static RecyclerView reopened(ActivityVendorVariantSearching screen) {
        // A new copy launched with the first screen's intent carries the same extras, and its list
        // is returned.
        return launch(ActivityVendorVariantSearching.class, screen.getIntent()).findViewById(R.id.messageRecyclerView);
    }

    /** 6.7 and 6.8: the list shows the store's variants; one is added, renamed and deleted. */
    @Test
    public void variantsAreListedAddedEditedAndDeleted() {
        ActivityVendorVariantSearching variants = openVariants();
        RecyclerView list = variants.findViewById(R.id.messageRecyclerView);
        // Waiting for the existing Weight variant makes sure the list has loaded before adding.
        rowWithText(list, "Weight");

        variants.findViewById(R.id.fabCreateProduct).performClick();
        ShadowActivity.IntentForResult addRequest = startedForResult(variants);
        ActivityVendorVariantAdd add = open(addRequest, ActivityVendorVariantAdd.class);
        ((EditText) add.findViewById(R.id.edVariantName)).setText("Colour");
        add.findViewById(R.id.btnSubmit).performClick();
        returnResult(add, variants, addRequest);
        // The added variant appears in the open list once its result is handled; tapping its row
        // container opens the options sheet.
        rowWithText(list, "Colour").findViewById(R.id.viewContainerPlayer).performClick();

        Dialog options = shownDialog();
        options.findViewById(R.id.bottomMenuEdit).performClick();
        ShadowActivity.IntentForResult editRequest = startedForResult(variants);
        ActivityVendorVariantAdd edit = open(editRequest, ActivityVendorVariantAdd.class);
        // Editing opens the same activity as adding, prefilled with the current name.
        assertEquals("Colour", ((EditText) edit.findViewById(R.id.edVariantName)).getText().toString());
        ((EditText) edit.findViewById(R.id.edVariantName)).setText("Shade");
        edit.findViewById(R.id.btnSubmit).performClick();
        returnResult(edit, variants, editRequest);
        // shows checks at once, without waiting, because returnResult has already let the list
        // handle the edit's result.
        assertTrue(shows(list, "Shade"));
        rowWithText(reopened(variants), "Shade");

        rowWithText(list, "Shade").findViewById(R.id.viewContainerPlayer).performClick();
        shownDialog().findViewById(R.id.bottomMenuDelete).performClick();
        shownDialog().findViewById(R.id.bottomMenuYes).performClick();
        // Deleting needs the sheet's delete and then the confirm's yes; the wait repeats until the
        // row is gone from the open list.
        waitUntil("the variant to go", () -> !shows(list, "Shade"));
        RecyclerView fresh = reopened(variants);
        // Weight is awaited first so the fresh list has loaded and the absence of Shade means
        // something.
        rowWithText(fresh, "Weight");
        assertFalse(shows(fresh, "Shade"));
    }

    /** 6.9 and 6.10: a variant's values are listed, one is added, renamed and deleted. */
    @Test
    public void aVariantsValuesAreListedAddedEditedAndDeleted() {
        ActivityVendorVariantSearching variants = openVariants();
        rowWithText(variants.findViewById(R.id.messageRecyclerView), "Weight").findViewById(R.id.viewContainerPlayer).performClick();
        shownDialog().findViewById(R.id.bottomMenuManageValues).performClick();
        // Managing values starts the value list with a plain start, so next picks it up rather
        // than startedForResult.
        ActivityVendorVariantValueSearching values = next(variants, ActivityVendorVariantValueSearching.class);
        RecyclerView list = values.findViewById(R.id.messageRecyclerView);
        rowWithText(list, "5 kg");

        values.findViewById(R.id.fabCreateProduct).performClick();
        ShadowActivity.IntentForResult addRequest = startedForResult(values);
        ActivityVendorVariantValueAdd add = open(addRequest, ActivityVendorVariantValueAdd.class);
        ((EditText) add.findViewById(R.id.edVariantValueName)).setText("10 kg");
        add.findViewById(R.id.btnSubmit).performClick();
        returnResult(add, values, addRequest);

        rowWithText(list, "10 kg").findViewById(R.id.viewContainerPlayer).performClick();
        shownDialog().findViewById(R.id.bottomMenuEdit).performClick();
        ShadowActivity.IntentForResult editRequest = startedForResult(values);
        ActivityVendorVariantValueAdd edit = open(editRequest, ActivityVendorVariantValueAdd.class);
        ((EditText) edit.findViewById(R.id.edVariantValueName)).setText("25 kg");
        edit.findViewById(R.id.btnSubmit).performClick();
        returnResult(edit, values, editRequest);
        // The reopened list reuses the first one's intent, so it shows the same variant's values.
        RecyclerView fresh = launch(ActivityVendorVariantValueSearching.class, values.getIntent()).findViewById(R.id.messageRecyclerView);
        rowWithText(fresh, "25 kg");

        // The delete runs on the original list, which the edit's result has already refreshed.
        rowWithText(list, "25 kg").findViewById(R.id.viewContainerPlayer).performClick();
        shownDialog().findViewById(R.id.bottomMenuDelete).performClick();
        shownDialog().findViewById(R.id.bottomMenuYes).performClick();
        waitUntil("the value to go", () -> !shows(list, "25 kg"));
        fresh = launch(ActivityVendorVariantValueSearching.class, values.getIntent()).findViewById(R.id.messageRecyclerView);
        // 1 kg is awaited before asserting 25 kg is gone, so the check runs on a loaded list.
        rowWithText(fresh, "1 kg");
        assertFalse(shows(fresh, "25 kg"));
    }

    /** 6.8: renaming a variant the server no longer has shows its refusal and keeps the form open. */
    @Test
    public void renamingAVariantDeletedMeanwhileShowsTheServersRefusal() throws Exception {
        ActivityVendorVariantSearching variants = openVariants();
        rowWithText(variants.findViewById(R.id.messageRecyclerView), "Weight").findViewById(R.id.viewContainerPlayer).performClick();
        shownDialog().findViewById(R.id.bottomMenuEdit).performClick();
        ActivityVendorVariantAdd edit = open(startedForResult(variants), ActivityVendorVariantAdd.class);
        // Variant "1" is deleted through api() while the form is open, so the form still holds the
        // removed variant.
        api().deleteVariant("1").execute(); // another admin deletes it meanwhile
        ((EditText) edit.findViewById(R.id.edVariantName)).setText("Pack weight");
        edit.findViewById(R.id.btnSubmit).performClick();
        // The toast must carry the server's message, and the form must stay open with submit
        // enabled for another try.
        waitUntil("the refusal", () -> "Variant not found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        assertTrue(edit.findViewById(R.id.btnSubmit).isEnabled());
    }
}
