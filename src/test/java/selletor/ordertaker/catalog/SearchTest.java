/*
 * Drives the search screen end to end as a signed-in customer: the test types longer and longer
 * queries into the search box, waits for the rows it expects, then taps results and checks the
 * intent each tap starts. The second test opens the same screen in stock mode and then in invoice
 * mode, using intent flags, and follows each tap to the screen it leads to. It ends with one item
 * added to the invoice.
 */
package selletor.ordertaker.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;

import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivityRetailerProductDetail;
import selletor.ordertaker.ActivitySearchIngredient;
import selletor.ordertaker.ActivitySubCategoryCustomer;
import selletor.ordertaker.ActivityVendorProductsStock;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.vishalstoremorbi.R;

/** The store-wide search of products and categories, and its stock and invoice modes. */
public class SearchTest extends CatalogTestCase {

    /**
     * Replaces the whole query in one step rather than appending keystrokes, so each call below
     * stands for the full text now in the box.
     */
    private static void type(ActivitySearchIngredient search, String text) {
        ((EditText) search.findViewById(R.id.edSearch)).setText(text);
    }

    @Test
    public void theHomeSearchFindsProductsAndCategoriesAndOpensThem() throws Exception {
        ActivityMain main = signIn(CUSTOMER, CUSTOMER_PASSWORD);
        waitUntil("the home", () -> find(main, "Groceries") != null);
        shadowOf(main).clickMenuItem(R.id.action_search);
        ActivitySearchIngredient search = next(main, ActivitySearchIngredient.class);
        type(search, "gr");
        // With two letters the screen still shows its prompt, while three letters in the next step
        // bring results; checked at once because no lookup is awaited.
        assertTrue(texts(search).contains(search.getString(R.string.type_to_search)));
        type(search, "gro");
        waitUntil("the category found", () -> find(search, "Groceries") != null);
        // A fourth letter that matches nothing must replace the earlier rows with the empty-result
        // message.
        type(search, "groz");
        waitUntil("nothing left", () -> find(search, search.getString(R.string.nothing_found)) != null);

        type(search, "ric");
        // "ric" matches both a product and a category, so both kinds of row must be shown
        // together.
        waitUntil("the product and the category", () -> find(search, "Basmati Rice") != null && find(search, "Rice & Grains") != null);
        card(search, "Basmati Rice").performClick();
        // A product card starts a screen carrying the whole Product as a serializable extra; id 1
        // is expected for Basmati Rice.
        assertEquals("1", ((Product) started(search).getSerializableExtra(ExtraKeys.product)).getId());

        type(search, "groc");
        waitUntil("the category found", () -> find(search, "Groceries") != null);
        // A category card instead opens the customer subcategory screen, with the Category2 under
        // keyCategory.
        card(search, "Groceries").performClick();
        Intent category = started(search);
        assertEquals(ActivitySubCategoryCustomer.class.getName(), category.getComponent().getClassName());
        assertEquals("1", ((Category2) category.getSerializableExtra(ExtraKeys.keyCategory)).getId());
    }

    @Test
    public void theStockSearchOpensTheProductsStockAndTheInvoiceSearchAddsToTheInvoice() throws Exception {
        ActivityMain main = signIn(ADMIN, ADMIN_PASSWORD);
        // The isStock flag switches the same search screen so that a product tap leads to the
        // stock screen.
        ActivitySearchIngredient stock = launch(ActivitySearchIngredient.class,
                new Intent(main, ActivitySearchIngredient.class).putExtra(ExtraKeys.isStock, true));
        type(stock, "pea");
        waitUntil("the product", () -> find(stock, "Salted Peanuts") != null);
        card(stock, "Salted Peanuts").performClick();
        ActivityVendorProductsStock stockScreen = next(stock, ActivityVendorProductsStock.class);
        Product product = (Product) stockScreen.getIntent().getSerializableExtra(ExtraKeys.product);
        // The product handed to the stock screen carries its stock entries; one is expected for
        // Salted Peanuts.
        assertEquals(1, product.getStock().size());

        ActivitySearchIngredient invoice = launch(ActivitySearchIngredient.class,
                new Intent(main, ActivitySearchIngredient.class).putExtra(ExtraKeys.isInvoice, true));
        type(invoice, "pea");
        waitUntil("the product", () -> find(invoice, "Salted Peanuts") != null);
        card(invoice, "Salted Peanuts").performClick();
        ActivityRetailerProductDetail detail = next(invoice, ActivityRetailerProductDetail.class);
        waitUntil("the detail", () -> find(detail, detail.getString(R.string.add_to_invoice)) != null && find(detail, "Roasted and salted, 200 g") != null);
        detail.findViewById(R.id.btnAddToCart).performClick();
        // The detail's add button opens a bottom sheet to choose a variant, and tapping the
        // sheet's own add button commits it.
        waitUntil("the variant sheet", () -> sheet().findViewById(R.id.btnAddToCart) != null);
        tapInSheet(R.id.btnAddToCart);
        // Invoice mode counts the item in the second cache and leaves the first at zero.
        assertEquals(1, MyApplication.getInstance().getSecondCache().getCount());
        assertEquals(0, MyApplication.getInstance().getFirstCache().getCount());
    }
}
