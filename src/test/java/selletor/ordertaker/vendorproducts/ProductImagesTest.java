/*
 * Works the image screen of Salted Peanuts, reached through the product's menu in the Snacks list.
 * One test picks an image through the add screen, which opens the picker as it starts, and sees it
 * uploaded and listed. The other test uploads two images through the API, moves the second to the
 * front, and then deletes the other. openImages builds a new list and image screen on each call,
 * so checks made on a freshly opened screen read what the server kept. Tiles are built through the
 * grid's adapter to reach their buttons.
 */
package selletor.ordertaker.vendorproducts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import selletor.ordertaker.ActivityRetailerProductsSearching;
import selletor.ordertaker.ActivityVendorProductsImage;
import selletor.ordertaker.ActivityVendorProductsImageAdd;
import selletor.ordertaker.adapters.ProductImageAdapter;
import selletor.ordertaker.vishalstoremorbi.R;

/** A product's images, from the admin's product list. */
public class ProductImagesTest extends ProductsTestCase {

    /** Opens "Images" for Salted Peanuts in the Snacks list, as the admin does. */
    private static ActivityVendorProductsImage openImages() {
        // The list is opened again on each call, so the image screen returned always starts from a
        // fresh load.
        ActivityRetailerProductsSearching list = productList("3", "Snacks");
        rowWithText(list.findViewById(R.id.messageRecyclerView), "Salted Peanuts").performClick();
        shownDialog().findViewById(R.id.bottomMenuProductImages).performClick();
        return open(startedForResult(list), ActivityVendorProductsImage.class);
    }

    private static ProductImageAdapter images(Activity screen) {
        // The grid gets its adapter only after the images load, so the adapter is waited for
        // before it is cast and used.
        waitUntil("the images", () -> ((GridView) screen.findViewById(R.id.gridCategory)).getAdapter() != null);
        return (ProductImageAdapter) ((GridView) screen.findViewById(R.id.gridCategory)).getAdapter();
    }

    /** The button of the image's tile in the grid. */
    private static View tileButton(Activity screen, int position, int id) {
        // getView with a null convertView builds a new tile for that position, not the one drawn
        // on screen, and the button is taken from that tile.
        return images(screen).getView(position, null, screen.findViewById(R.id.gridCategory)).findViewById(id);
    }

    /**
     * 6.3: the add screen opens the picker at once; backed out of, it asks for an image; the
     * picture then picked is uploaded and listed.
     */
    @Test
    public void anImageIsPickedUploadedAndListed() throws Exception {
        signIn(ADMIN, ADMIN_PASSWORD);
        ActivityVendorProductsImage screen = openImages();
        // Before any upload, the screen shows the no-images text.
        waitUntil("no images yet", () -> screen.getString(R.string.no_images).equals(((TextView) screen.findViewById(R.id.tvEmpty)).getText().toString()));

        grantMediaPermissions();
        screen.findViewById(R.id.fabCreateProduct).performClick();
        ShadowActivity.IntentForResult addRequest = startedForResult(screen);
        ActivityVendorProductsImageAdd add = open(addRequest, ActivityVendorProductsImageAdd.class);
        // The picker opened on start is backed out of. Submitting with no picture then shows the
        // add-image prompt in place of finishing.
        answerPicker(add, false);
        add.findViewById(R.id.btnSubmit).performClick();
        assertEquals(add.getString(R.string.add_image), ((TextView) add.findViewById(R.id.tiImageColorImage)).getText().toString());

        add.findViewById(R.id.viewUpload).performClick();
        // Tapping the upload area opens the picker again, and this time a picture is returned,
        // which lets the screen finish with a result.
        answerPicker(add, true);
        returnResult(add, screen, addRequest);
        waitUntil("the uploaded image", () -> images(screen).getCount() == 1);
        // A freshly opened screen must also show exactly one image, so the upload reached the
        // server.
        assertEquals(1, images(openImages()).getCount());
    }

    /** 6.2: of two images, the second is shown first, then the other is deleted; the server keeps both changes. */
    @Test
    public void imagesAreReorderedAndDeleted() throws Exception {
        signIn(ADMIN, ADMIN_PASSWORD);
        for (String name : new String[]{"front.png", "back.png"}) {
            RequestBody body = RequestBody.Companion.create(MediaType.Companion.parse("image/png"), picture());
            // Both pictures are uploaded for product "2" as one form part each, named
            // "product_image[0]".
            api().uploadProductImage("2", MultipartBody.Part.Companion.createFormData("product_image[0]", name, body)).execute();
        }
        ActivityVendorProductsImage screen = openImages();
        waitUntil("two images", () -> images(screen).getCount() == 2);
        // The id at position 1 is remembered so it can be followed as the images move.
        String back = images(screen).getItem(1).getId();

        tileButton(screen, 1, R.id.btnDelete).performClick();
        // The tile's button opens a menu. Its edit entry, once confirmed, moves that image to the
        // front, after which the first tile shows the priority mark.
        shownDialog().findViewById(R.id.bottomMenuEdit).performClick();
        shownDialog().findViewById(R.id.bottomMenuYes).performClick();
        waitUntil("the back image first", () -> back.equals(images(screen).getItem(0).getId()));
        assertEquals(View.VISIBLE, tileButton(screen, 0, R.id.tvPriority).getVisibility());
        ActivityVendorProductsImage fresh = openImages();
        waitUntil("the images", () -> images(fresh).getCount() == 2);
        assertEquals(back, images(fresh).getItem(0).getId());

        // After the reorder, position 1 holds the other image, and the delete entry removes it,
        // leaving only the moved image on screen and on the server.
        tileButton(screen, 1, R.id.btnDelete).performClick();
        shownDialog().findViewById(R.id.bottomMenuDelete).performClick();
        shownDialog().findViewById(R.id.bottomMenuYes).performClick();
        waitUntil("one image left", () -> images(screen).getCount() == 1);
        ActivityVendorProductsImage after = openImages();
        waitUntil("one image on the server", () -> images(after).getCount() == 1);
        assertEquals(back, images(after).getItem(0).getId());
    }
}
