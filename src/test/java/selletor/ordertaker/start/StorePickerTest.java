/*
 * Drives the super admin's store picker under Robolectric: finding a store by search text, reading
 * a store's QR with the camera or from a picture, listing the admin's stores by city, and loading
 * the list page by page. Every helper reaches the picker through the fragment in the main
 * container and reads its view again on each call, so no view is kept across a screen change.
 * Scanner and gallery results are delivered with receiveResult on the caller's shadow, as the
 * system would deliver them. An opened store is checked twice: by the profile in the started
 * screen's extra, and by the admin detail saved in preferences.
 */
package selletor.ordertaker.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivityRetailerProductDetail;
import selletor.ordertaker.ActivityVendor;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.fragment.FragmentOrderTaker;
import selletor.ordertaker.media.MediaItem;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.model.StoreProfile;
import selletor.ordertaker.vishalstoremorbi.R;
import storebackend.Fixture;

/** The super admin's store picker, and browsing the store picked. */
public class StorePickerTest extends StartTestCase {

    /**
     * Returns null while the container holds no fragment or a different kind of fragment, because
     * instanceof is false for null, so every caller checks for null before using the result.
     */
    private static FragmentOrderTaker picker(ActivityMain main) {
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.llMain);
        return home instanceof FragmentOrderTaker ? (FragmentOrderTaker) home : null;
    }

    /**
     * Signs in, then waits until the picker exists and has inflated its view. Clearing the started
     * screens afterwards means later checks see only screens started by the test's own taps.
     */
    private static ActivityMain superAdmin() {
        ActivityMain main = signIn(SUPER_ADMIN, SUPER_ADMIN_PASSWORD);
        waitUntil("the store picker", () -> picker(main) != null && picker(main).getView() != null);
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /**
     * The search answers later, so callers then wait for a toast or for a started screen rather
     * than checking at once.
     */
    private static void search(ActivityMain main, String text) {
        View picker = picker(main).getView();
        ((EditText) picker.findViewById(R.id.edSearchStore)).setText(text);
        picker.findViewById(R.id.btnSearchStore).performClick();
    }

    /** The store the picker opened, shown as the system would show it. */
    private static ActivityVendor opened(ActivityMain main, String name) {
        // The picker must have started the store screen. Both the profile in its extra and the
        // admin detail saved in preferences must carry the store's name.
        ActivityVendor vendor = next(main, ActivityVendor.class);
        assertEquals(name, ((StoreProfile) vendor.getIntent().getSerializableExtra(ExtraKeys.keyVendor)).getName());
        assertEquals(name, new MyPreferences(main).getAdminDetail().getName());
        return vendor;
    }

    @Test
    public void aStoreIsFoundByItsDomainOrCodeAndBrowsedWithItsScan() {
        // The first two searches match no store, and each must be answered with a toast that names
        // the searched text.
        ActivityMain main = superAdmin();
        search(main, "nostore");
        waitForToast("No store found for nostore");
        search(main, "kirana123");
        waitForToast("No store found for kirana123");

        // A search by domain opens Patel Mart. Its categories load from the server after the
        // screen opens, hence the wait.
        search(main, "patelmart");
        ActivityVendor patel = opened(main, "Patel Mart");
        waitUntil("its categories", () -> texts(patel).contains("Dairy"));

        // A full link is accepted as search text too, and this one must open Vishal Store.
        search(main, "https://storefront.example/MAY20191001");
        ActivityVendor vishal = opened(main, "Vishal Store");
        waitUntil("its categories", () -> texts(vishal).contains("Groceries"));
        // The camera permission is granted first, so the scan menu action goes on to start the
        // scanner for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        vishal.onOptionsItemSelected(new RoboMenuItem(R.id.action_scan));
        // startedForResult also clears the started-screen queue, so waitForStart below can only
        // return the screen started after the scan.
        Intent scanner = startedForResult(vishal);
        // The scanned code goes back under the SCAN_RESULT extra. The store then opens the detail
        // screen of the matching product.
        shadowOf(vishal).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "8900000000035"));
        Intent detail = waitForStart(vishal);
        assertEquals(ActivityRetailerProductDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("Salted Peanuts", ((Product) detail.getSerializableExtra(ExtraKeys.product)).getName());

        // With something in the cart, leaving the store asks first and then empties the cart.
        MyApplication.getInstance().getFirstCache().addProduct((Product) detail.getSerializableExtra(ExtraKeys.product));
        // The latest dialog is closed first, so the dialog read after the back press is one that
        // the back press opened.
        ShadowDialog.getLatestDialog().dismiss();
        vishal.onBackPressed();
        // With a product in the cart, back must not finish the screen at once.
        assertFalse(vishal.isFinishing());
        Dialog leave = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) leave.findViewById(R.id.tvBottomMessage)).getText().toString().contains("clear your cart for Vishal Store"));
        // Answering yes must both finish the store screen and bring the cart's item count to zero.
        leave.findViewById(R.id.bottomMenuYes).performClick();
        assertTrue(vishal.isFinishing());
        assertEquals(0, MyApplication.getInstance().getFirstCache().getItemCount());
    }

    /**
     * Polls with peek, which leaves the queue intact, then takes the intent with getNext, which
     * removes it.
     */
    private static Intent waitForStart(Activity activity) {
        waitUntil("a screen to start", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Grants camera and storage permissions, taps the scan button, and then taps the chosen option
     * in the latest dialog, which is the chooser that the button opened.
     */
    private static void pickScanOption(ActivityMain main, int option) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        picker(main).getView().findViewById(R.id.btnScanStore).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    @Test
    public void aStoresQrIsReadByTheCameraOrFromAPicture() throws Exception {
        // Camera path: the scanner's result is a link, and that link must lead to Patel Mart.
        ActivityMain main = superAdmin();
        pickScanOption(main, R.id.btnScanCamera);
        Intent scanner = startedForResult(main);
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://patelmart.storefront.example"));
        opened(main, "Patel Mart");

        // Gallery path: the picker's result is a list of MediaItem under the media picker's result
        // key. The QR has to be read from the picture file itself to find Vishal Store.
        pickScanOption(main, R.id.btnScanGallery);
        Intent gallery = startedForResult(main);
        File picture = qrPicture(main, "https://storefront.example/MAY20191001");
        ArrayList<MediaItem> picked = new ArrayList<>();
        picked.add(new MediaItem(Uri.fromFile(picture), picture));
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("selletor.ordertaker.media_picker.result", picked));
        opened(main, "Vishal Store");
    }

    /**
     * Encodes the text as a 240 by 240 QR matrix and paints each pixel black or white from it.
     * BitMatrix.get takes the column first, then the row, which matches setPixel. The image is
     * written as a PNG to a fixed file name in the cache dir, so each call overwrites the last.
     * try-with-resources closes the stream before the file is read.
     */
    private static File qrPicture(Activity activity, String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(activity.getCacheDir(), "store-qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void theSuperAdminsStoresAreListedByCity() {
        // My stores must list two stores. A city is then chosen from the dialog's second entry,
        // Rajkot, which must narrow the list to Patel Mart and show the city's name.
        ActivityMain main = superAdmin();
        picker(main).getView().findViewById(R.id.btnMyStores).performClick();
        // Counts are polled because the list loads from the server after the tap.
        waitUntil("the list", () -> storeCount(main) == 2);
        waitUntil("its first row", () -> storeNames(main).contains("Vishal Store"));

        picker(main).getView().findViewById(R.id.tvCitySelector).performClick();
        Dialog cities = ShadowDialog.getLatestDialog();
        waitUntil("the cities", () -> ((ViewGroup) cities.findViewById(R.id.layoutCity)).getChildCount() == 2);
        View rajkot = ((ViewGroup) cities.findViewById(R.id.layoutCity)).getChildAt(1);
        assertEquals("Rajkot", ((TextView) rajkot.findViewById(R.id.tvStateName)).getText().toString());
        // The click goes to the entry's container view, not to its name label.
        rajkot.findViewById(R.id.viewContainerPlayer).performClick();
        waitUntil("the stores of Rajkot", () -> storeCount(main) == 1);
        waitUntil("its row", () -> storeNames(main).contains("Patel Mart"));
        assertEquals("Rajkot", ((TextView) picker(main).getView().findViewById(R.id.tvCity)).getText().toString());
    }

    @Test
    public void scrollingToTheEndOfTheStoresLoadsTheNextPage() {
        // Eleven stores: the list comes in pages of ten.
        for (int i = 1; i <= 9; i++) {
            // These nine stores are added to the two seeded ones, which gives the eleven the
            // comment counts: ten on the first page and one on the second.
            Fixture.storeLike(server, "JUN20211003", "Mart " + i);
        }
        ActivityMain main = superAdmin();
        picker(main).getView().findViewById(R.id.btnMyStores).performClick();
        waitUntil("the first page", () -> storeCount(main) == 10);
        waitUntil("its first row", () -> storeNames(main).contains("Vishal Store"));

        // Scrolling to the last store asks for the next page; scrolling on shows its loading row.
        RecyclerView list = picker(main).getView().findViewById(R.id.messageRecyclerView);
        list.scrollBy(0, 100000);
        list.scrollBy(0, 100000);
        // Scrolling again inside the poll brings newly loaded rows into view. storeNames reads
        // only laid-out rows, so the second page's store is not seen until it is on screen.
        waitUntil("the second page's store", () -> {
            list.scrollBy(0, 100000);
            return storeCount(main) == 11 && storeNames(main).contains("Mart 9");
        });
    }

    /**
     * Gives -1 when the picker, its view, the list's visibility or the adapter is missing, so
     * waits that compare the result with a count keep polling instead of throwing. It counts the
     * adapter's items, not just the rows on screen.
     */
    private static int storeCount(ActivityMain main) {
        if (picker(main) == null || picker(main).getView() == null) {
            return -1;
        }
        RecyclerView list = picker(main).getView().findViewById(R.id.messageRecyclerView);
        return list.isShown() && list.getAdapter() != null ? list.getAdapter().getItemCount() : -1;
    }

    /** The store names of the rows on screen. */
    private static java.util.List<String> storeNames(ActivityMain main) {
        // Reads only the rows attached to the list, that is, those laid out, and takes each name
        // from the row's tvPrice view. It returns an empty list while the picker or the list is
        // not shown.
        java.util.List<String> names = new ArrayList<>();
        if (picker(main) == null || picker(main).getView() == null) {
            return names;
        }
        ViewGroup list = picker(main).getView().findViewById(R.id.messageRecyclerView);
        if (!list.isShown()) {
            return names;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvPrice)).getText().toString());
        }
        return names;
    }
}
