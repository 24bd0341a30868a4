/*
 * Signs in as a customer, opens the compare sheet from the home tile, and fills it with products
 * picked in the search screen. Each pick's result is handed back to the main screen as the system
 * would. Picking the same product twice is refused with a toast. After a second, different product
 * is picked, the comparison screen opens and must show both products' names, prices, sizes and
 * categories.
 */
package selletor.ordertaker.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivityProductCompare;
import selletor.ordertaker.ActivitySearchIngredient;
import selletor.ordertaker.vishalstoremorbi.R;

/** Two products picked on the store home, compared side by side. */
public class CompareTest extends CatalogTestCase {

    /** Picks the product in the search that the compare sheet opened, and hands it back. */
    private static void pick(ActivityMain main, String query, String name) {
        // Each pick starts a new search from the main screen; next waits for that intent, takes it
        // off the queue and creates the screen.
        ActivitySearchIngredient search = next(main, ActivitySearchIngredient.class);
        ((EditText) search.findViewById(R.id.edSearch)).setText(query);
        waitUntil(name, () -> find(search, name) != null);
        // Clicking a result's card finishes the search, so the assertion below checks the pick was
        // taken.
        card(search, name).performClick();
        assertTrue(search.isFinishing());
        // receiveResult delivers the search's result intent to the main screen, matched by the
        // intent that started the search, as onActivityResult would get it.
        shadowOf(main).receiveResult(search.getIntent(), Activity.RESULT_OK, shadowOf(search).getResultIntent());
    }

    @Test
    public void twoPickedProductsAreComparedAndTheSameOneTwiceIsRefused() throws Exception {
        ActivityMain main = signIn(CUSTOMER, CUSTOMER_PASSWORD);
        waitUntil("the compare tile", () -> main.findViewById(R.id.tvCompareProducts).isShown());
        main.findViewById(R.id.tvCompareProducts).performClick();
        pick(main, "basm", "Basmati Rice");
        // Picking Basmati Rice a second time is what the toast below refuses.
        pick(main, "basm", "Basmati Rice");
        assertEquals("There is no point comparing same products.", ShadowToast.getTextOfLatestToast());

        // After the refusal the compare sheet is still the latest dialog, and its second-product
        // button starts another search.
        sheet().findViewById(R.id.tvSelectProduct2).performClick();
        pick(main, "pea", "Salted Peanuts");
        // Once two different products are picked, the main screen opens the comparison itself
        // without another tap.
        ActivityProductCompare compare = next(main, ActivityProductCompare.class);
        waitUntil("the comparison", () -> find(compare, "Roasted and salted, 200 g") != null);
        List<String> texts = texts(compare);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Basmati Rice", "Salted Peanuts",
                "₹ 126.00", "₹ 36.00", "1 kg, 5 kg", "Rice & Grains", "Snacks")));
    }
}
