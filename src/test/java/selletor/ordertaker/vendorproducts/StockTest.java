/*
 * Exercises one product's stock screen: listing lines, moving one first, editing one with a
 * scanned barcode, deleting, drawing a barcode image and printing QR labels. The package-level
 * helpers openStock, grid, line and actions are shared with StockEntryTest. Each check on stored
 * data opens a new stock screen, so the lines come from the server rather than from the open
 * screen's adapter. Lines are told apart by the OrderItem id in the GridView's adapter; the first
 * test asserts id "1" first and waits for id "2" to lead after the 5 kg line is moved.
 */
package selletor.ordertaker.vendorproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import selletor.ordertaker.ActivityPrinterTCS;
import selletor.ordertaker.ActivityRetailerProductsSearching;
import selletor.ordertaker.ActivityVendorProductsStock;
import selletor.ordertaker.model.OrderItem;
import selletor.ordertaker.vishalstoremorbi.R;

/** A product's stock lines, from the admin's product list. */
public class StockTest extends ProductsTestCase {

    /** Opens "Manage stock" for Basmati Rice in the Rice & Grains list, as the admin does. */
    static ActivityVendorProductsStock openStock() {
        // Opens category "2" directly through productList, with the same extra the category page
        // passes, then picks the stock entry in the product's bottom sheet.
        ActivityRetailerProductsSearching list = productList("2", "Rice & Grains");
        rowWithText(list.findViewById(R.id.messageRecyclerView), "Basmati Rice").performClick();
        shownDialog().findViewById(R.id.bottomMenuProductStock).performClick();
        // The list starts the stock screen for a result; open fails the test if another class was
        // started.
        return open(startedForResult(list), ActivityVendorProductsStock.class);
    }

    static GridView grid(Activity screen) {
        return screen.findViewById(R.id.gridCategory);
    }

    /**
     * Reads the OrderItem behind a position from the adapter rather than from the row view, so ids
     * and quantities can be compared; a null adapter throws here, which is why callers wait for
     * the adapter first.
     */
    static OrderItem line(Activity screen, int position) {
        return (OrderItem) grid(screen).getAdapter().getItem(position);
    }

    /** Taps the stock line showing this text; its actions sheet opens. */
    static Dialog actions(Activity screen, String text) {
        // The tap goes to the row's tvSelector, not to the whole row.
        rowWithText(grid(screen), text).findViewById(R.id.tvSelector).performClick();
        return shownDialog();
    }

    /** 6.4: the lines are listed; one is shown first, one edited with a scanned barcode, one deleted. */
    @Test
    public void stockLinesAreListedShownFirstEditedAndDeleted() {
        signIn(ADMIN, ADMIN_PASSWORD);
        ActivityVendorProductsStock stock = openStock();
        rowWithText(grid(stock), "Weight: 1 kg");
        assertEquals("1", line(stock, 0).getId());

        actions(stock, "Weight: 5 kg").findViewById(R.id.bottomMenuShowFirst).performClick();
        shownDialog().findViewById(R.id.bottomMenuYes).performClick();
        // Both the count and the first id are checked, so the move must keep two lines, not drop
        // or duplicate one.
        waitUntil("5 kg first", () -> grid(stock).getAdapter().getCount() == 2 && "2".equals(line(stock, 0).getId()));
        ActivityVendorProductsStock fresh = openStock();
        // A second screen reads the order back from the server; the first screen stays open and is
        // used again below.
        waitUntil("5 kg first on the server", () -> grid(fresh).getAdapter() != null && "2".equals(line(fresh, 0).getId()));

        actions(stock, "Weight: 1 kg").findViewById(R.id.bottomMenuEdit).performClick();
        Dialog edit = shownDialog();
        // The plus-ten button is tapped once; the quantity read back from the server below must
        // then be exactly 60.0.
        edit.findViewById(R.id.btnPlusTen).performClick();
        edit.findViewById(R.id.btnScan).performClick();
        // The scan is answered on the stock screen, which started the scanner, yet its code must
        // land in the edit dialog's barcode field.
        answerScan(stock, "8901234567893");
        assertEquals("8901234567893", ((EditText) edit.findViewById(R.id.edBarcode)).getText().toString());
        edit.findViewById(R.id.btnDialogOK).performClick();
        rowWithText(grid(stock), "Barcode/QR: 8901234567893, SKU: P1-1");
        // Position 1 is read because the 5 kg line was moved to position 0; a delta of zero
        // demands the exact quantity.
        assertEquals(60.0, line(openStockAfterLoad(), 1).getQty(), 0.0);

        actions(stock, "Weight: 5 kg").findViewById(R.id.bottomMenuDelete).performClick();
        shownDialog().findViewById(R.id.bottomMenuYes).performClick();
        // Waits for the open screen to drop to one line before a reloaded screen checks that only
        // id "1" remains.
        waitUntil("one line left", () -> grid(stock).getAdapter().getCount() == 1);
        ActivityVendorProductsStock after = openStockAfterLoad();
        assertEquals(1, grid(after).getAdapter().getCount());
        assertEquals("1", line(after, 0).getId());
    }

    private static ActivityVendorProductsStock openStockAfterLoad() {
        ActivityVendorProductsStock screen = openStock();
        waitUntil("the stock lines", () -> grid(screen).getAdapter() != null);
        return screen;
    }

    /**
     * 6.4 and 6.12: a line's barcode is drawn and saved; its QR code is printed as labels on the
     * TSC printer.
     */
    @Test
    public void aLinesBarcodeIsSavedAndItsQrLabelsPrinted() {
        signIn(ADMIN, ADMIN_PASSWORD);
        // Storage permissions let the app write the barcode image that is looked for below.
        grantMediaPermissions();
        ActivityVendorProductsStock stock = openStock();

        actions(stock, "Weight: 1 kg").findViewById(R.id.bottomMenuGenerateBarcode).performClick();
        Dialog barcode = shownDialog();
        TextView title = barcode.findViewById(R.id.tvTitleProductDialog);
        // The expected title is built from the barcode string resource with the line's code, so a
        // match shows the right line was drawn.
        waitUntil("the barcode", () -> title.getText().toString().equals(stock.getString(R.string.barcode, "8900000000011")));
        assertTrue(((ImageView) barcode.findViewById(R.id.ivEmptyCartCode)).getDrawable() instanceof BitmapDrawable);
        barcode.findViewById(R.id.btnNo).performClick();
        // The No button is expected to have saved the image under OrderTaker; a missing file has
        // length 0 too, and the latest toast is the failure message.
        File saved = new File(Environment.getExternalStorageDirectory(), "OrderTaker/Basmati Rice_8900000000011.jpg");
        assertTrue(ShadowToast.getTextOfLatestToast(), saved.length() > 0);

        actions(stock, "Weight: 1 kg").findViewById(R.id.bottomMenuGenerateQRCode).performClick();
        Dialog qr = shownDialog();
        waitUntil("the QR code", () -> ((TextView) qr.findViewById(R.id.tvTitleProductDialog)).getText().toString().equals(stock.getString(R.string.qrcode, "8900000000011")));
        qr.findViewById(R.id.btnPrint).performClick();
        Dialog count = shownDialog();
        ((NumberPicker) count.findViewById(R.id.numberPickerLabelCount)).setValue(3);
        count.findViewById(R.id.bottomMenuYes).performClick();

        // LabelsTest.attachPrinter runs before the printer screen is launched, and
        // LabelsTest.printed returns the strings sent to it.
        LabelsTest.attachPrinter();
        open(startedForResult(stock), ActivityPrinterTCS.class);
        List<String> sent = LabelsTest.printed();
        // Each command is matched as a whole string, so a change of position, size or text fails;
        // the whole sent list is the failure message.
        assertTrue(sent.toString(), sent.contains("QRCODE 64,28,L,7,M,0,M2,S7,\"A8900000000011\""));
        assertTrue(sent.toString(), sent.contains("TEXT 230,28,\"3\",0,1,1,\"Rs.120.00\""));
        assertTrue(sent.toString(), sent.contains("PRINT 3"));
    }
}
