package selletor.ordertaker.marketing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivityRetailerProductsSearching;
import selletor.ordertaker.AppTestCase;
import selletor.ordertaker.osikupicker.activities.MediaPickerActivity;
import selletor.ordertaker.vishalstoremorbi.R;

/** Helpers for the store admin's home grid and the marketing screens it opens. */
public abstract class MarketingTestCase extends AppTestCase {

    /** Signs the store admin in and waits for the home grid. */
    protected static ActivityMain adminHome() {
        ActivityMain main = signIn(ADMIN, ADMIN_PASSWORD);
        waitUntil("the home grid", () -> tile(main, "Order") != null);
        return main;
    }

    /** The clickable part of the home tile with this caption, or null. */
    protected static View tile(Activity main, String caption) {
        RecyclerView grid = main.findViewById(R.id.messageRecyclerView);
        int count = grid == null || grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
        for (int position = 0; position < count; position++) {
            grid.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < grid.getChildCount(); i++) {
                View item = grid.getChildAt(i);
                TextView name = item.findViewById(R.id.tvPlayerName);
                if (name != null && caption.contentEquals(name.getText())) {
                    return item.findViewById(R.id.viewContainerPlayer);
                }
            }
        }
        return null;
    }

    /** The captions of the home grid, in order. */
    protected static java.util.List<String> tiles(Activity main) {
        RecyclerView grid = main.findViewById(R.id.messageRecyclerView);
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int position = 0; position < grid.getAdapter().getItemCount(); position++) {
            grid.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            TextView name = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvPlayerName);
            out.add(name.getText().toString());
        }
        return out;
    }

    /** The texts of every row of the screen's list, scrolled through from the top. */
    protected static java.util.List<String> listTexts(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.messageRecyclerView);
        java.util.List<String> out = new java.util.ArrayList<>();
        int count = list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getItemCount();
        for (int position = 0; position < count; position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
            if (row != null) collectTexts(row.itemView, out);
        }
        list.scrollToPosition(0);
        return out;
    }

    private static void collectTexts(View view, java.util.List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collectTexts(((android.view.ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Taps a home tile and starts the screen it opens. */
    protected static <T extends Activity> T openTile(Activity main, String caption, Class<T> type) {
        View tile = tile(main, caption);
        assertNotNull("no tile " + caption, tile);
        tile.performClick();
        return next(main, type);
    }

    /**
     * Taps the upload button with the storage and camera permissions allowed, and answers the
     * media picker that the fragment starts: the picker asks the system for content, the system
     * hands back an image file, and the picker's result goes back to the fragment.
     */
    protected static void pickImage(FragmentActivity host, Fragment fragment, int uploadId, int requestCode) throws Exception {
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        host.findViewById(uploadId).performClick();
        MediaPickerActivity picker = next(host, MediaPickerActivity.class);
        Intent system = shadowOf(picker).getNextStartedActivity();
        assertNotNull("the picker asked the system for nothing", system);
        File image = imageFile("picked.png");
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        returnTo(fragment, requestCode, picker);
    }

    /** The view showing this text, or null. */
    protected static View textView(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = textView(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the text as a user does: on the nearest view around it that answers taps. */
    protected static void tapText(Activity activity, String text) {
        tap(textView(activity.getWindow().getDecorView(), text), text);
    }

    /** Taps the text shown in the same row as the text rowText. */
    protected static void tapText(Activity activity, String rowText, String text) {
        View row = textView(activity.getWindow().getDecorView(), rowText);
        assertNotNull("no text " + rowText + " in " + texts(activity), row);
        View view = null;
        while (view == null && row.getParent() instanceof View) {
            row = (View) row.getParent();
            view = textView(row, text);
        }
        tap(view, text);
    }

    /** Taps the list row showing the text, on the view of the row that takes its taps. */
    protected static void tapRow(Activity activity, String text) {
        View view = textView(activity.getWindow().getDecorView(), text);
        assertNotNull("no text " + text + " in " + texts(activity), view);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        View target = tappable(view);
        assertNotNull("nothing in the row of " + text + " takes a tap", target);
        target.performClick();
    }

    private static View tappable(View view) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.hasOnClickListeners()) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = tappable(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void tap(View view, String text) {
        assertNotNull("no text " + text, view);
        while (!view.hasOnClickListeners() && !view.isClickable()) {
            assertNotNull("nothing answers a tap on " + text, view.getParent());
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Calls the store's server directly, outside the app, to set up data for a test or to read
     * back what a screen stored: fields go as multipart parts, a File value as an image part.
     */
    protected JsonObject api(String token, String path, Object... fields) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("_", "");
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] instanceof File) {
                File file = (File) fields[i + 1];
                body.addFormDataPart((String) fields[i], file.getName(), RequestBody.create(file, MediaType.parse("image/png")));
            } else {
                body.addFormDataPart((String) fields[i], String.valueOf(fields[i + 1]));
            }
        }
        Request.Builder request = new Request.Builder().url("http://127.0.0.1:" + server.port() + "/" + path)
                .header("X-Store-Key", "MAY20191001").post(body.build());
        if (token != null) request.header("Authorization", "Bearer " + token);
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** A session token of the account, as the server issues it at sign-in. */
    protected String token(String email, String password) {
        return api(null, "signin", "email", email, "password", password).getAsJsonObject("data").get("token").getAsString();
    }

    /** A small image file, as a gallery holds one. */
    protected static File imageFile(String name) throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image;
    }

    /** The fragment a host screen shows. */
    protected static Fragment fragment(FragmentActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.llHome);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a view of the dialog shown last. */
    protected static void tapInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        dialog.findViewById(id).performClick();
    }

    /** Taps the date field, sets the date in the picker sheet that opens, and confirms it. */
    protected static void chooseDate(Activity activity, int fieldId, int year, int month, int day) {
        activity.findViewById(fieldId).performClick();
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datePicker1)).updateDate(year, month, day);
        tapInDialog(R.id.datetime1);
    }

    /** Picks a product in the app's product picker that the fragment started for a result. */
    protected static void pickProduct(FragmentActivity host, Fragment fragment, int requestCode, String search, String name) {
        ActivityRetailerProductsSearching picker = next(host, ActivityRetailerProductsSearching.class);
        type(picker, R.id.edSearch, search);
        waitUntil(name + " in the picker", () -> texts(picker).contains(name));
        tapText(picker, name);
        assertTrue("the picker did not answer", picker.isFinishing());
        fragment.onActivityResult(requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Hands the result of a screen that finished to the fragment that started it, as the system does. */
    protected static void returnTo(Fragment fragment, int requestCode, Activity finished) {
        assertTrue(finished.getClass().getSimpleName() + " did not finish", finished.isFinishing());
        fragment.onActivityResult(requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
}
