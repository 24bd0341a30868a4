/*
 * From order 901's detail, a customer opens the product of one line and adds it back to the cart
 * through the product screen's quantity sheet. The cart's count is then read from the
 * application's first cache.
 */
package selletor.ordertaker.orders;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import selletor.ordertaker.ActivityOrderDetail;
import selletor.ordertaker.ActivityRetailerProductDetail;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.vishalstoremorbi.R;

/** Ordering a line of an order again, through its product. */
public class ReorderTest extends OrdersTestCase {

    @Test
    public void aCustomerPutsALineOfAnOrderBackInTheCart() {
        ActivityOrderDetail detail = detail(orders(CUSTOMER, CUSTOMER_PASSWORD), "901");
        ListView lines = detail.findViewById(R.id.listOrderDetail);
        // Child 1 is the second line shown.
        lines.getChildAt(1).findViewById(R.id.tvSelector).performClick(); // Salted Peanuts
        ActivityRetailerProductDetail product = next(detail, ActivityRetailerProductDetail.class);
        waitUntil("the product", () -> shows(product, "Roasted and salted, 200 g"));

        // The dialog shown last is kept, so the wait can notice when the quantity sheet opens.
        Dialog before = ShadowDialog.getLatestDialog();
        product.findViewById(R.id.btnAddToCart).performClick();
        waitUntil("the quantity sheet", () -> ShadowDialog.getLatestDialog() != before);
        // This clicks the sheet's own add button, which shares its id with the screen's button.
        click(R.id.btnAddToCart);
        waitForToast("Salted Peanuts added.");
        assertEquals(1, MyApplication.getInstance().getFirstCache().getCount());
    }
}
