package selletor.ordertaker.vendorproducts;

import static org.junit.Assert.fail;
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
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivityRetailerProductsSearching;
import selletor.ordertaker.AppTestCase;
import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.osikupicker.activities.MediaPickerActivity;
import selletor.ordertaker.vishalstoremorbi.R;

/** The store admin's catalogue screens: the home tiles, lists and sheets they open. */
public abstract class ProductsTestCase extends AppTestCase {

    /** Signs in as the store admin and taps the home tile with this caption. */
    protected static ActivityMain tapHomeTile(String caption) {
        ActivityMain main = signIn(ADMIN, ADMIN_PASSWORD);
        RecyclerView grid = main.findViewById(R.id.messageRecyclerView);
        waitUntil("the home tiles", () -> grid.getAdapter() != null);
        rowWithText(grid, caption).findViewById(R.id.viewContainerPlayer).performClick();
        return main;
    }

    /** The list or grid row (scrolled into view) that shows this text. */
    protected static View rowWithText(View list, String text) {
        waitUntil("a row showing " + text, () -> findRow(list, text) != null);
        return findRow(list, text);
    }

    protected static boolean shows(View list, String text) {
        return findRow(list, text) != null;
    }

    private static View findRow(View view, String text) {
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, (ViewGroup) view);
                if (textsOf(row).contains(text)) {
                    return row;
                }
            }
            return null;
        }
        RecyclerView list = (RecyclerView) view;
        if (list.getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && textsOf(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        return null;
    }

    private static List<String> textsOf(View view) {
        List<String> out = new ArrayList<>();
        collectTexts(view, out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The sheet or dialog shown last, once it is showing. */
    protected static Dialog shownDialog() {
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The screen that `from` started for a result, and the request it was started with. */
    protected static ShadowActivity.IntentForResult startedForResult(Activity from) {
        waitUntil("a screen to start", () -> shadowOf(from).peekNextStartedActivityForResult() != null);
        shadowOf(from).getNextStartedActivity(); // the same start, as the plain list holds it
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** Starts the screen `from` asked for, as the system does. */
    protected static <T extends Activity> T open(ShadowActivity.IntentForResult request, Class<T> type) {
        if (!type.getName().equals(request.intent.getComponent().getClassName())) {
            fail("started " + request.intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return launch(type, request.intent);
    }

    /** Hands the result that `child` set back to `host` once it finishes, as the system does. */
    protected static void returnResult(Activity child, Activity host, ShadowActivity.IntentForResult request) {
        waitUntil(child.getClass().getSimpleName() + " to finish", child::isFinishing);
        shadowOf(host).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        waitUntil("the result to be handled", () -> true); // idles the main looper once
    }

    /** A category's product list, opened as the category page opens it. */
    protected static ActivityRetailerProductsSearching productList(String categoryId, String name) {
        Category2 category = new Category2();
        category.setId(categoryId);
        category.setName(name);
        return launch(ActivityRetailerProductsSearching.class, new Intent(RuntimeEnvironment.getApplication(),
                ActivityRetailerProductsSearching.class).putExtra(ExtraKeys.keyCategory, category));
    }

    /** The chip showing this text inside the view group, once it is there. */
    protected static Chip chip(Activity activity, int groupId, String text) {
        waitUntil("the chip " + text, () -> findChip(activity.findViewById(groupId), text) != null);
        return findChip(activity.findViewById(groupId), text);
    }

    private static Chip findChip(View view, String text) {
        if (view instanceof Chip && text.equals(((Chip) view).getText().toString())) {
            return (Chip) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Chip found = findChip(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The signed-in admin's own calls to the server, for what a test sets up beforehand. */
    protected static ApiService api() {
        return ApiClient.getClient(ApiConfig.getConfig("MAY20191001",
                new MyPreferences(RuntimeEnvironment.getApplication()).getRequestToken())).create(ApiService.class);
    }

    /** The user allows the app to use storage and the camera. */
    protected static void grantMediaPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Taps the screen's image button and picks a new picture in the picker it opens. */
    protected static void pickImage(Activity host, View imageButton) throws Exception {
        grantMediaPermissions();
        imageButton.performClick();
        answerPicker(host, true);
    }

    /**
     * Answers the picker that `host` opened: the picture chosen in the system's gallery, or the
     * user backing out of it.
     */
    protected static void answerPicker(Activity host, boolean pick) throws Exception {
        ShadowActivity.IntentForResult request = startedForResult(host);
        File picture = picture();
        if ("samplestore.ACTION_MULTIPLE_PICK".equals(request.intent.getAction())) {
            shadowOf(host).receiveResult(request.intent, pick ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                    pick ? new Intent().putExtra("all_path", new String[]{picture.getPath()}) : null);
            return;
        }
        MediaPickerActivity picker = open(request, MediaPickerActivity.class);
        ShadowActivity.IntentForResult gallery = startedForResult(picker);
        shadowOf(picker).receiveResult(gallery.intent, pick ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                pick ? new Intent().setData(Uri.fromFile(picture)) : null);
        returnResult(picker, host, request);
    }

    protected static File picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        File file = File.createTempFile("picked", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the barcode scanner that `host` opened, as the scanner app does once it reads a code. */
    protected static void answerScan(Activity host, String code) {
        ShadowActivity.IntentForResult scan = startedForResult(host);
        shadowOf(host).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
    }
}
