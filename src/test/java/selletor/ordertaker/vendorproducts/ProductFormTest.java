/*
 * Runs the admin's add-product screen from the Snacks product list. One test first checks the
 * refusals, then fills every part of the form and saves. It then opens the edit screen, checks
 * that it is filled from what was saved, and renames the product. The other test saves a product
 * with only a name, adds stock through the API, and finds the product in a freshly loaded list. A
 * required Flavour choice and a Pack size text field are set up for the category through the API
 * before the screen opens, so the form shows them.
 */
package selletor.ordertaker.vendorproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import selletor.ordertaker.ActivityRetailerProductsSearching;
import selletor.ordertaker.ActivityVendorBrandSearching;
import selletor.ordertaker.ActivityVendorProductsAdd;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.vishalstoremorbi.R;

/** The store admin adds a product from a category's product list, then edits it. */
public class ProductFormTest extends ProductsTestCase {

    /**
     * 6.1: category, brand, GST, variant, tag, group-field values and image reach the server; a
     * missing name and an unanswered required field are refused first.
     */
    @Test
    public void aProductIsAddedWithEverythingTheFormOffersAndEdited() throws Exception {
        signIn(ADMIN, ADMIN_PASSWORD);
        // The group has to exist before the list and form open, because the form's group fields
        // come from it.
        addFlavourGroupToSnacks();
        ActivityRetailerProductsSearching list = productList("3", "Snacks");
        RecyclerView rows = list.findViewById(R.id.messageRecyclerView);
        rowWithText(rows, "Salted Peanuts");

        list.findViewById(R.id.fabCreateProduct).performClick();
        ShadowActivity.IntentForResult addRequest = startedForResult(list);
        ActivityVendorProductsAdd add = open(addRequest, ActivityVendorProductsAdd.class);
        // The Masala chip is only looked up here, not clicked, so the required Flavour choice is
        // still unanswered when the form is submitted.
        chip(add, R.id.viewProductStructureLayout, "Masala");
        add.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Enter Name", ((TextInputLayout) add.findViewById(R.id.tiProductName)).getError().toString());
        assertEquals("Please choose Flavour", ((TextView) add.findViewById(R.id.tvErrorProductPropertySingleChoice)).getText().toString());
        // With both errors set, the screen must stay open.
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.edProductName)).setText("Masala Peanuts");
        add.findViewById(R.id.btnChooseCategoryExtra).performClick();
        ShadowActivity.IntentForResult brandRequest = startedForResult(add);
        ActivityVendorBrandSearching brands = open(brandRequest, ActivityVendorBrandSearching.class);
        rowWithText(brands.findViewById(R.id.gridCategory), "Fresh Farm").findViewById(R.id.viewSelector).performClick();
        // Choosing a brand and returning its result fills the form's extra category field with the
        // brand's name.
        returnResult(brands, add, brandRequest);
        assertEquals("Fresh Farm", ((EditText) add.findViewById(R.id.edProductCategoryExtra)).getText().toString());
        chip(add, R.id.chipGroupGST, "5").performClick();
        chip(add, R.id.chipGroupVariants, "Weight").performClick();
        ((EditText) add.findViewById(R.id.mainTagAutoCompleteTextView)).setText("crunchy,");
        chip(add, R.id.viewProductStructureLayout, "Masala").performClick();
        ((EditText) add.findViewById(R.id.edProductProperty)).setText("200 g");
        pickImage(add, add.findViewById(R.id.viewUpload));
        add.findViewById(R.id.btnSubmit).performClick();
        returnResult(add, list, addRequest);

        // The row's tag_data holds the saved Product. An image path containing /files/ shows the
        // picture was uploaded, not just kept on the device.
        Product added = (Product) rowWithText(rows, "Masala Peanuts").getTag(R.string.tag_data);
        assertTrue(added.getProductImage(), added.getProductImage().contains("/files/"));
        rowWithText(rows, "Masala Peanuts").performClick();
        shownDialog().findViewById(R.id.bottomMenuEdit).performClick();
        ShadowActivity.IntentForResult editRequest = startedForResult(list);
        ActivityVendorProductsAdd edit = open(editRequest, ActivityVendorProductsAdd.class);
        assertEquals("Fresh Farm", ((EditText) edit.findViewById(R.id.edProductCategoryExtra)).getText().toString());
        assertTrue(chip(edit, R.id.chipGroupGST, "5").isChecked());
        assertTrue(chip(edit, R.id.chipGroupVariants, "Weight").isChecked());
        assertTrue(chip(edit, R.id.viewProductStructureLayout, "Masala").isChecked());
        chip(edit, R.id.mainTagChipGroup, "crunchy");
        // The group field's value fills in after the screen opens, so it is waited for rather than
        // read at once.
        waitUntil("the field's value", () -> "200 g".equals(((EditText) edit.findViewById(R.id.edProductProperty)).getText().toString()));
        ((EditText) edit.findViewById(R.id.edProductName)).setText("Masala Peanuts 200 g");
        edit.findViewById(R.id.btnSubmit).performClick();
        returnResult(edit, list, editRequest);
        rowWithText(rows, "Masala Peanuts 200 g");
        // A newly opened list reloads from the server, so the renamed row there shows the edit was
        // stored.
        rowWithText(productList("3", "Snacks").findViewById(R.id.messageRecyclerView), "Masala Peanuts 200 g");
    }

    /** A product saved with no GST chosen is still listed once it has stock. */
    @Test
    public void aProductWithoutGstIsListedOnceItHasStock() throws Exception {
        signIn(ADMIN, ADMIN_PASSWORD);
        ActivityRetailerProductsSearching list = productList("3", "Snacks");
        RecyclerView rows = list.findViewById(R.id.messageRecyclerView);
        rowWithText(rows, "Salted Peanuts");
        list.findViewById(R.id.fabCreateProduct).performClick();
        ShadowActivity.IntentForResult addRequest = startedForResult(list);
        ActivityVendorProductsAdd add = open(addRequest, ActivityVendorProductsAdd.class);
        ((EditText) add.findViewById(R.id.edProductName)).setText("Roasted Chana");
        // Only the name is typed, so no GST chip is chosen when the form is saved.
        add.findViewById(R.id.btnSubmit).performClick();
        returnResult(add, list, addRequest);

        Product added = (Product) rowWithText(rows, "Roasted Chana").getTag(R.string.tag_data);
        // Stock is added straight through the API for the id read from the row's Product. The
        // other arguments are fixed strings. The product must then appear in a newly loaded list.
        api().addStock(added.getProductId(), "10", "", "", "50", "", "60", "0", "0", "[]", "", "").execute();
        rowWithText(productList("3", "Snacks").findViewById(R.id.messageRecyclerView), "Roasted Chana");
    }

    /** A required "Flavour" choice and a "Pack size" text field for Snacks, as the admin sets them up. */
    private static void addFlavourGroupToSnacks() throws Exception {
        // The group must be created first, and its success field must read "1". Fields are added
        // next, and then the options of the single-choice field. Only the group call's answer is
        // checked.
        ApiService api = api();
        assertEquals("1", api.addCategoryGroup("3", "Details").execute().body().getSuccess());
        api.addCategoryGroupField("1", "Flavour", "single", "1").execute();
        api.addCategoryGroupField("1", "Pack size", "text", "0").execute();
        api.addCategoryGroupFieldOption("1", "Salted").execute();
        api.addCategoryGroupFieldOption("1", "Masala").execute();
    }
}
