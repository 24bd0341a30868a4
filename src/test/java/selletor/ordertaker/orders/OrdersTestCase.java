package selletor.ordertaker.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import selletor.ordertaker.ActivityOrderDetail;
import selletor.ordertaker.ActivityVendorOrder;
import selletor.ordertaker.AppTestCase;
import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.osikupicker.activities.MediaPickerActivity;
import selletor.ordertaker.vishalstoremorbi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The tests on orders, run on the orders seeded in seed.json, both the customer's: 901 (pending,
 * to be paid through Razorpay: two lines worth 360.00 and 40.00 delivery, and a charge of 20.00
 * that the store added and the customer has yet to accept) and 902 (confirmed, to be paid through
 * Paytm: one line worth 588.00). A tall screen shows every row of a list.
 */
@Config(qualifiers = "h3000dp")
public abstract class OrdersTestCase extends AppTestCase {
    private static final String REAL_SPINNER = "robolectric.useRealSpinnerSelection";

    /** A spinner reports a selection once, at layout, as on a device (not again at setSelection). */
    @Before
    public void spinnersAsOnDevice() {
        System.setProperty(REAL_SPINNER, "true");
    }

    @After
    public void spinnersAsRobolectric() {
        System.clearProperty(REAL_SPINNER);
    }

    /** Signs in and opens the order list as the home screen's Orders entry does. */
    protected static ActivityVendorOrder orders(String who, String password) {
        signIn(who, password);
        ActivityVendorOrder list = launch(ActivityVendorOrder.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityVendorOrder.class));
        waitUntil("the orders", () -> row(list, "901") != null || shows(list, "No orders"));
        return list;
    }

    /** The list row of this store order number, null when not shown. */
    protected static View row(Activity list, String number) {
        RecyclerView recycler = list.findViewById(R.id.messageRecyclerView);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            TextView id = row.findViewById(R.id.tvOrderId);
            if (id != null && id.getText().toString().endsWith(" " + number)) {
                return row;
            }
        }
        return null;
    }

    /**
     * The signed-in customer orders two 5 kg bags of Basmati Rice (1176.00) to be paid on
     * delivery, through the app's own call, as its cart sends it.
     */
    protected static void order(String coupon, String creditPoints) throws Exception {
        ApiClient.getClient(ApiConfig.getConfig("MAY20191001", new MyPreferences(RuntimeEnvironment.getApplication()).getRequestToken()))
                .create(ApiService.class).placeOrder("[{\"sku\":\"P1-2\",\"qty\":2}]", "1", "0", "Android", creditPoints, coupon, "1", "0").execute();
    }

    /** Opens the order's detail from its row's options, as a user does. */
    protected static ActivityOrderDetail detail(Activity list, String number) {
        row(list, number).findViewById(R.id.tvSelectOrder).performClick();
        click(R.id.bottomMenuOrderDetail);
        return detail(list);
    }

    /**
     * The order detail that `from` started, shown as on a device: its options menu is built at the
     * first frame after onCreate, before the server's answer comes (Robolectric builds it when the
     * window is shown, and would otherwise take the answer first).
     */
    protected static ActivityOrderDetail detail(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ActivityOrderDetail.class.getName(), intent.getComponent().getClassName());
        ActivityOrderDetail detail = Robolectric.buildActivity(ActivityOrderDetail.class, intent)
                .create().visible().start().postCreate(null).resume().get();
        waitUntil("the order's lines", () -> detail.findViewById(R.id.listOrderDetail).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** The dialog or sheet shown last. */
    protected static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shown", dialog != null && dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /** Clicks a view of the dialog or sheet shown last. */
    protected static void click(int id) {
        View view = dialog().findViewById(id);
        assertTrue("not shown: " + view, view != null && view.getVisibility() == View.VISIBLE);
        view.performClick();
    }

    protected static void type(int id, String text) {
        ((TextView) dialog().findViewById(id)).setText(text);
    }

    protected static boolean shows(Activity activity, String text) {
        return texts(activity).toString().contains(text);
    }

    protected static boolean dialogShows(String text) {
        List<String> out = new ArrayList<>();
        collect(dialog(), out);
        return out.toString().contains(text);
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Answers the image picker that `host` started with a picture from the gallery, as the
     * picker hands it back.
     */
    protected static void pickImage(Activity host) throws Exception {
        Intent start = shadowOf(host).getNextStartedActivity();
        assertEquals(MediaPickerActivity.class.getName(), start.getComponent().getClassName());
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, start).setup().get();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "parcel.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(picker.isFinishing());
        shadowOf(host).receiveResult(start, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitUntil("the toast " + text, () -> text.equals(toast()));
    }
}
