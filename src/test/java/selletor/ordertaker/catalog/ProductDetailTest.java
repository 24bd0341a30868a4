/*
 * Opens Basmati Rice's detail the way a customer reaches it, from its card in the Rice & Grains
 * list. It then checks what the detail shows and starts: the variant cart sheet, the favourite
 * mark, the full-screen image pager, and the share link that leads back into the app. One shared
 * helper does the sign-in and navigation, so each test begins on a fully loaded detail screen.
 */
package selletor.ordertaker.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivityRetailerProductDetail;
import selletor.ordertaker.ActivityRetailerProductsSearching;
import selletor.ordertaker.ActivityShowImages;
import selletor.ordertaker.ActivitySplash;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.vishalstoremorbi.R;

/** A product's detail, from its card in a list, and its images full-screen. */
public class ProductDetailTest extends CatalogTestCase {

    /**
     * The list is launched directly with a hand-built Category2 carrying the id and name of Rice &
     * Grains, skipping home navigation; the signed-in screen only serves as the launching context.
     */
    private static ActivityRetailerProductDetail openBasmati() {
        Category2 rice = new Category2();
        rice.setId("2");
        rice.setName("Rice & Grains");
        Activity home = signIn(CUSTOMER, CUSTOMER_PASSWORD);
        ActivityRetailerProductsSearching list = launch(ActivityRetailerProductsSearching.class,
                new Intent(home, ActivityRetailerProductsSearching.class).putExtra(ExtraKeys.keyCategory, rice));
        waitUntil("the products", () -> find(list, "Basmati Rice") != null);
        card(list, "Basmati Rice").performClick();
        ActivityRetailerProductDetail detail = next(list, ActivityRetailerProductDetail.class);
        // Waiting for the description text makes sure the detail has finished loading before any
        // test reads or taps it.
        waitUntil("the product's detail", () -> find(detail, "Long grain basmati rice") != null);
        return detail;
    }

    @Test
    public void theDetailShowsTheProductAndAddsTheChosenVariantToTheCart() throws Exception {
        ActivityRetailerProductDetail detail = openBasmati();
        List<String> texts = texts(detail);
        assertTrue(texts.toString(), texts.contains("Fresh Farm"));
        assertTrue(texts.toString(), texts.contains("₹ 126.00")); // 120 and 5% GST, as on its card
        assertTrue(texts.toString(), texts.contains("16% OFF"));

        // Add to cart opens a variant sheet rather than adding at once. Choosing 5 kg must refresh
        // the sheet's price.
        detail.findViewById(R.id.btnAddToCart).performClick();
        waitUntil("the variant sheet", () -> find(sheet(), "5 kg") != null);
        find(sheet(), "5 kg").performClick();
        // 588.00 is 560 with 5% GST added, the same 5% that gives the 126.00 shown first.
        waitUntil("the 5 kg price with GST", () -> find(sheet(), "₹ 588.00") != null);
        ((EditText) sheet().findViewById(R.id.edQuantity)).setText("2");
        // Quantity 2 of one variant must become one cart line, not two, holding 2.0. It is
        // compared within 0.001 because the quantity is a double.
        tapInSheet(R.id.btnAddToCart);
        assertEquals("Basmati Rice added.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MyApplication.getInstance().getFirstCache().getCount());
        assertEquals(2.0, MyApplication.getInstance().getFirstCache().getProductQuantity(
                MyApplication.getInstance().getFirstCache().getProducts().get(0)), 0.001);
    }

    @Test
    public void theProductIsMarkedFavouriteAndItsImagesOpenFullScreen() throws Exception {
        // Two images are uploaded for product 1, so the full-screen pager below must hold exactly
        // two pages.
        asAdmin("upload_product_image/1", true);
        asAdmin("upload_product_image/1", true);
        ActivityRetailerProductDetail detail = openBasmati();
        detail.findViewById(R.id.favorite_button).performClick();
        // The toast is only checked to name the product, whatever its wording. The favourites list
        // launched next confirms the server stored the mark.
        waitUntil("the favourite stored", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Basmati Rice"));
        ActivityRetailerProductsSearching favourites = launch(ActivityRetailerProductsSearching.class,
                new Intent(detail, ActivityRetailerProductsSearching.class).putExtra(ExtraKeys.isFavorite, true));
        waitUntil("the favourite listed", () -> find(favourites, "Basmati Rice") != null);

        // Tapping the main image opens the image screen, which must also show the product name.
        detail.findViewById(R.id.ivProduct).performClick();
        ActivityShowImages images = next(detail, ActivityShowImages.class);
        assertEquals(2, ((ViewPager) images.findViewById(R.id.pagerTestCaseImages)).getAdapter().getCount());
        assertTrue(texts(images).contains("Basmati Rice"));
    }

    @Test
    public void theSharedLinkOpensTheAppAtTheProduct() throws Exception {
        ActivityRetailerProductDetail detail = openBasmati();
        // Share starts a chooser. The actual ACTION_SEND intent sits inside it under EXTRA_INTENT.
        detail.findViewById(R.id.btnShare).performClick();
        Intent chooser = started(detail);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Basmati Rice ₹ 126.00"));

        String link = text.substring(text.indexOf("https://"));
        // Opening that link as ACTION_VIEW on the splash screen must lead through home to the
        // detail of product 1, Basmati Rice.
        ActivitySplash splash = launch(ActivitySplash.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link), detail, ActivitySplash.class));
        ActivityMain main = next(splash, ActivityMain.class);
        Intent opened = started(main);
        assertEquals(ActivityRetailerProductDetail.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", ((Product) opened.getSerializableExtra(ExtraKeys.product)).getId());
    }
}
