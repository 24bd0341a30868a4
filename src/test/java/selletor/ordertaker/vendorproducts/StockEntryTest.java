/*
 * Drives the stock-entry form and the admin's Stock home tile against the app's backend, using the
 * helpers inherited from ProductsTestCase. Each screen is reached the way the app starts it: a
 * start for a result is caught with startedForResult, launched with open, and its result is handed
 * back with returnResult, so the host's own result handling runs. The first test steps through the
 * form's refusals in a fixed order before a valid save. The second reaches the stock screen by
 * scanning and then by searching.
 */
package selletor.ordertaker.vendorproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivitySearchIngredient;
import selletor.ordertaker.ActivityVendorProductsStock;
import selletor.ordertaker.ActivityVendorProductsStockAddDynamo;
import selletor.ordertaker.ActivityVendorVariantValueSearching;
import selletor.ordertaker.vishalstoremorbi.R;

import static org.robolectric.Shadows.shadowOf;

/** Stock added to a product, and stock found from the admin's home tile. */
public class StockEntryTest extends ProductsTestCase {

    /**
     * Reads the error a TextInputLayout shows under its field and returns an empty string when
     * none is set, so assertEquals compares text with text and a missing error fails as a readable
     * mismatch.
     */
    private static String error(ActivityVendorProductsStockAddDynamo add, int layoutId) {
        CharSequence error = ((TextInputLayout) add.findViewById(layoutId)).getError();
        return error == null ? "" : error.toString();
    }

    /**
     * Sets the field's text directly rather than sending key events, so only listeners on the text
     * itself see the change.
     */
    private static void type(ActivityVendorProductsStockAddDynamo add, int id, String text) {
        ((EditText) add.findViewById(id)).setText(text);
    }

    /**
     * 6.5: the variant's value is picked, prices and quantities typed and the barcode scanned; a
     * missing value, a maximum below the minimum and a missing MRP are refused first. The purchase
     * price may stay empty.
     */
    @Test
    public void stockIsAddedWithAPickedValueAndAScannedBarcode() throws Exception {
        // api() builds its client from the request token saved in MyPreferences, so it is called
        // only after this sign-in.
        signIn(ADMIN, ADMIN_PASSWORD);
        // The value is added on the server before the stock screen opens, so the value picker
        // lists 10 kg later on.
        api().addVariantValue("1", "10 kg").execute(); // a new pack size the admin added before
        ActivityVendorProductsStock stock = StockTest.openStock();
        // Waits for the existing 1 kg line, so the list has loaded before the add button is
        // tapped.
        rowWithText(StockTest.grid(stock), "Weight: 1 kg");
        stock.findViewById(R.id.fabCreateProduct).performClick();
        // addRequest is kept because returnResult needs it at the end to hand the form's result
        // back to the stock screen.
        ShadowActivity.IntentForResult addRequest = startedForResult(stock);
        ActivityVendorProductsStockAddDynamo add = open(addRequest, ActivityVendorProductsStockAddDynamo.class);

        type(add, R.id.edProductQty, "30");
        type(add, R.id.edProductPriceSale, "1150");
        // Quantity and sale price are filled but no value is chosen, so the first refusal expected
        // is the value's error.
        add.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Choose Weight", error(add, R.id.tiVariantValueName));

        // The selector starts the value list for a result; the row picked there comes back into
        // the form's value field once returnResult delivers it.
        add.findViewById(R.id.tvSelectorVariant).performClick();
        ShadowActivity.IntentForResult pick = startedForResult(add);
        ActivityVendorVariantValueSearching values = open(pick, ActivityVendorVariantValueSearching.class);
        rowWithText(values.findViewById(R.id.messageRecyclerView), "10 kg").findViewById(R.id.viewContainerPlayer).performClick();
        returnResult(values, add, pick);
        assertEquals("10 kg", ((EditText) add.findViewById(R.id.edVariantValueName)).getText().toString());

        // A minimum of 5 with a maximum of 2 must be refused on the maximum field, and the form
        // must not finish.
        type(add, R.id.edProductMinQty, "5");
        type(add, R.id.edProductMaxQty, "2");
        add.findViewById(R.id.btnSubmit).performClick();
        assertEquals(add.getString(R.string.max_qty_cannot_be_less), error(add, R.id.tiProductMaxQty));
        assertFalse(add.isFinishing());

        type(add, R.id.edProductMaxQty, "10");
        // The scanner is started for a result, and answerScan answers it with RESULT_OK, this code
        // and the EAN_13 format.
        add.findViewById(R.id.btnScan).performClick();
        answerScan(add, "8900000000042");
        type(add, R.id.edProductBarcodeQRCodeAlternate, "BR-10");
        add.findViewById(R.id.btnSubmit).performClick();
        // With everything but the MRP filled, only the MRP is refused, and submit stays enabled
        // for a retry. The purchase price is never typed, so an empty one must pass.
        assertEquals(add.getString(R.string.enter_mrp), error(add, R.id.tiProductPriceMRP));
        assertTrue(add.findViewById(R.id.btnSubmit).isEnabled());

        type(add, R.id.edProductPriceMRP, "1400");
        add.findViewById(R.id.btnSubmit).performClick();
        // The valid submit finishes the form and its result reaches the open stock screen;
        // reopening the stock screen afterwards checks the new line was stored, not only shown.
        returnResult(add, stock, addRequest);
        rowWithText(StockTest.grid(stock), "Barcode/QR: 8900000000042, Alternate: BR-10, SKU: P1-3");
        rowWithText(StockTest.grid(StockTest.openStock()), "Barcode/QR: 8900000000042, Alternate: BR-10, SKU: P1-3");
    }

    /** 6.6: the home tile's scan finds a product's stock by its barcode; its search finds one by name. */
    @Test
    public void theStockTileFindsAProductByScanAndBySearch() {
        // Camera permission is granted first so that the tile's scan route can open the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityMain main = tapHomeTile("Stock");
        // OK in the tile's dialog takes the scan route; the code answered is an existing line's
        // barcode, and its stock screen is started from the home screen.
        shownDialog().findViewById(R.id.btnDialogOK).performClick();
        answerScan(main, "8900000000035");
        ActivityVendorProductsStock scanned = next(main, ActivityVendorProductsStock.class);
        rowWithText(StockTest.grid(scanned), "Barcode/QR: 8900000000035, SKU: P2");

        // Tapping the tile again and cancelling its dialog takes the search route instead.
        rowWithText(main.findViewById(R.id.messageRecyclerView), "Stock").findViewById(R.id.viewContainerPlayer).performClick();
        shownDialog().findViewById(R.id.btnDialogCancel).performClick();
        ActivitySearchIngredient search = next(main, ActivitySearchIngredient.class);
        ((EditText) search.findViewById(R.id.edSearch)).setText("Basmati");
        // Tapping the Basmati Rice result opens that product's stock, which must list its 5 kg
        // line.
        rowWithText(search.findViewById(R.id.rvSearch), "Basmati Rice").performClick();
        ActivityVendorProductsStock found = next(search, ActivityVendorProductsStock.class);
        rowWithText(StockTest.grid(found), "Weight: 5 kg");
    }
}
