/*
 * Drives the variant bottom sheet from a product's detail screen and from a cart row, then reads
 * the app's two caches: the first holds cart lines, the second invoice lines. Adding a variant
 * that is already in the cart merges into its line with the quantities summed. A second variant of
 * the same product gets its own row. A customer is held to a variant's maximum quantity, but a
 * maximum of zero does not block a repeat add.
 */
package selletor.ordertaker.checkout;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import selletor.ordertaker.ActivityCart;
import selletor.ordertaker.ActivityRetailerProductDetail;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.model.Cart;
import selletor.ordertaker.model.ProductVariant;
import selletor.ordertaker.vishalstoremorbi.R;
import storebackend.Fixture;

/** VariantBottomSheet adds the chosen variant and quantity to the cart or the invoice. */
public class VariantSheetTest extends CheckoutTestCase {

    @Test
    public void theChosenVariantGoesToTheCartOrTheInvoice() {
        signIn(ADMIN, ADMIN_PASSWORD);
        ActivityRetailerProductDetail detail = detail("1", false);
        add(detail, "5 kg", "2");
        waitForToast("Basmati Rice added.");
        // The second add of the same 5 kg variant updates the existing line, so the product count
        // stays 1 and the quantity becomes 2 + 1 = 3.
        add(detail, "5 kg", "1");
        waitForToast("Basmati Rice updated.");
        Cart cart = MyApplication.getInstance().getFirstCache();
        assertEquals(1, cart.getCount());
        ProductVariant line = cart.getProduct(0).getStockAdd().get(0);
        assertEquals("P1-2", line.getSku());
        assertEquals(3, Double.parseDouble(line.getQty()), 0);
        assertEquals("560", line.getPriceSale());

        // With true as the second argument, the sheet's button carries the add-to-invoice label
        // and the item goes to the second cache.
        ActivityRetailerProductDetail bill = detail("2", true);
        assertEquals(bill.getString(R.string.add_to_invoice), ((TextView) sheet(bill).findViewById(R.id.btnAddToCart)).getText().toString());
        add(bill, null, "4");
        waitForToast("Salted Peanuts added.");
        assertEquals("P2", MyApplication.getInstance().getSecondCache().getProduct(0).getStockAdd().get(0).getSku());
        // The invoice add leaves the cart filled in the first half untouched.
        assertEquals(1, cart.getCount());
    }

    @Test
    public void theCartsLineOffersTheSheetForAnotherVariant() {
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        ActivityCart cart = addAndOpenCart("1", "5 kg", "2");
        // Opens the variant sheet from the cart row's selector and its manage item rather than
        // from a detail screen.
        cart.findViewById(R.id.listCart).findViewById(R.id.tvSelector).performClick();
        dialog().findViewById(R.id.bottomMenuManage).performClick();
        waitUntil("the variant sheet", () -> sheet(cart) != null);
        add(cart, "1 kg", "1");
        waitForToast("Basmati Rice added.");
        // The 1 kg variant of the same product gets a row beside the 5 kg one instead of merging
        // into it.
        assertEquals(2, ((ListView) cart.findViewById(R.id.listCart)).getAdapter().getCount());
        // 2 x 588 + 1 x 126
        assertEquals("Items: ₹ 1,302.00", text(cart, R.id.tvTotalCart));
    }

    @Test
    public void aCustomerStaysWithinTheVariantsLimit() {
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        ActivityRetailerProductDetail detail = detail("1", false);
        // Six is over this variant's maximum of five, so the add is refused and nothing reaches
        // the cart.
        add(detail, "5 kg", "6");
        waitForToast("You can order maximum 5.0 quantity.");
        assertEquals(0, MyApplication.getInstance().getFirstCache().getCount());
    }

    @Test
    public void aVariantWithoutALimitIsAddedAgain() {
        Fixture.last(server, "stock").addProperty("maximum_qty", "0"); // Salted Peanuts: no limit
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        ActivityRetailerProductDetail detail = detail("2", false);
        add(detail, null, "1");
        waitForToast("Salted Peanuts added.");
        // With the maximum set to zero, the second add is not refused but merges, giving a
        // quantity of 1 + 1 = 2.
        add(detail, null, "1");
        waitForToast("Salted Peanuts updated.");
        ProductVariant line = MyApplication.getInstance().getFirstCache().getProduct(0).getStockAdd().get(0);
        assertEquals(2, Double.parseDouble(line.getQty()), 0);
    }
}
