package selletor.ordertaker.catalogue;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.Predicate;

import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.AppTestCase;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.osikupicker.activities.MediaPickerActivity;
import selletor.ordertaker.vishalstoremorbi.R;

/** Store-admin screens of the catalogue structure, reached as the admin reaches them. */
public abstract class CatalogueTestCase extends AppTestCase {

    /** Signs in as the store admin and taps the home tile with this id. */
    protected static ActivityMain adminTile(String tileId) {
        return tile(signIn(ADMIN, ADMIN_PASSWORD), tileId);
    }

    /** Taps the admin's home tile with this id. */
    protected static ActivityMain tile(ActivityMain main, String tileId) {
        waitForView(main, v -> tileId.equals(v.getTag(R.string.tag_id))).performClick();
        return main;
    }

    /**
     * Asks the server directly, as the signed-in admin (form fields as name, value pairs), and
     * returns its answer: to set up rows a test needs, and to read back what a screen stored.
     */
    protected static JSONObject api(String method, String path, String... form) throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        HttpURLConnection http = (HttpURLConnection) new URL(app.getString(R.string.server_url) + path).openConnection();
        http.setRequestMethod(method);
        http.setRequestProperty("Authorization", "Bearer " + new MyPreferences(app).getRequestToken());
        http.setRequestProperty("X-Store-Key", "MAY20191001");
        if (form.length > 0) {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            http.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream(); Scanner text = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(text.next());
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Idles until the latest toast says this. */
    protected static void waitForToast(String text) {
        waitUntil("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Hands the result the callee finished with back to the caller, as the system does. */
    protected static void returnResult(Activity caller, Activity callee) {
        waitUntil(callee.getClass().getSimpleName() + " to finish", callee::isFinishing);
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
    }

    /**
     * Picks a small image in the device's gallery for the media picker that `host` opened, and
     * hands the picker's result back to the host.
     */
    protected static void pickImage(Activity host, int color) throws Exception {
        MediaPickerActivity picker = next(host, MediaPickerActivity.class);
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        File file = File.createTempFile("pick", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        returnResult(host, picker);
    }

    protected static void grantMediaPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** The bottom sheet or dialog shown last, with its views laid out. */
    protected static Dialog sheet() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** Taps the list row that shows this text, where the row takes its taps. */
    protected static void tapRow(Activity activity, String text) {
        View view = waitForText(activity, text);
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        findView(view, View::hasOnClickListeners).performClick();
    }

    /** Lays the screen out tall, so every row of its lists is bound. */
    protected static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
    }

    /** Idles until a shown view passes the test, laying the screen out as it goes. */
    protected static View waitForView(Activity activity, Predicate<View> test) {
        View[] found = new View[1];
        waitUntil("a view", () -> {
            layOut(activity);
            found[0] = findView(activity.getWindow().getDecorView(), test);
            return found[0] != null;
        });
        return found[0];
    }

    /** The shown view whose text is exactly this, waiting for it. */
    protected static View waitForText(Activity activity, String text) {
        View[] found = new View[1];
        waitUntil("\"" + text + "\" on " + activity.getClass().getSimpleName(), () -> {
            layOut(activity);
            found[0] = findView(activity.getWindow().getDecorView(),
                    v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
            return found[0] != null;
        });
        return found[0];
    }
}
