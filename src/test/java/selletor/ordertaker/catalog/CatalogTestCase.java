package selletor.ordertaker.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;


import selletor.ordertaker.AppTestCase;
import selletor.ordertaker.vishalstoremorbi.R;

/** Finds and taps views by the text they show, as a user picks them. */
abstract class CatalogTestCase extends AppTestCase {

    /** The first shown view under root whose text is exactly text, or null. */
    static View find(View root, String text) {
        return findView(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** The card (a direct child of a list) that shows the text. */
    static View card(Activity activity, String text) {
        View view = find(activity, text);
        assertNotNull(text + " is not shown", view);
        while (view.getParent() instanceof View && !(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)
                && !(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The view with this id in the card that shows the text. */
    static View inCard(Activity activity, String text, int id) {
        return card(activity, text).findViewById(id);
    }

    /** Taps the view with this id in the card that shows the text. */
    static void tapInCard(Activity activity, String text, int id) {
        View view = inCard(activity, text, id);
        assertNotNull(view);
        view.performClick();
    }

    /** The content of the dialog or bottom sheet shown last. */
    static View sheet() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog is shown", dialog);
        return dialog.getWindow().getDecorView();
    }

    /** Taps the button of the sheet shown last. */
    static void tapInSheet(int id) {
        sheet().findViewById(id).performClick();
    }

    /** The intent that the activity started last, taken off the queue. */
    static Intent started(Activity from) {
        waitUntil("a screen to start", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Pulls the list down, as a user refreshes it. */
    static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * Test data: posts the fields (name, value, ...) to the server as the store admin, as the
     * admin's own screens do, with an image part when image is true; returns the answer's data.
     */
    static JsonElement asAdmin(String path, boolean image, String... fields) throws Exception {
        if (adminToken == null) {
            adminToken = "";
            adminToken = asAdmin("signin", false, "email", ADMIN, "password", ADMIN_PASSWORD)
                    .getAsJsonObject().get("token").getAsString();
        }
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url) + path;
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        http.setRequestProperty("Authorization", "Bearer " + adminToken);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < fields.length; i += 2)
            body.append("--XyZ\r\nContent-Disposition: form-data; name=\"").append(fields[i]).append("\"\r\n\r\n").append(fields[i + 1]).append("\r\n");
        if (image)
            body.append("--XyZ\r\nContent-Disposition: form-data; name=\"image\"; filename=\"a.png\"\r\nContent-Type: image/png\r\n\r\npng\r\n");
        http.getOutputStream().write(body.append("--XyZ--\r\n").toString().getBytes(StandardCharsets.UTF_8));
        JsonObject answer = JsonParser.parseReader(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(answer.toString(), "1", answer.get("success").getAsString());
        return answer.get("data");
    }

    private static String adminToken;

    @org.junit.Before
    public void forgetAdminToken() {
        adminToken = null;
    }
}
