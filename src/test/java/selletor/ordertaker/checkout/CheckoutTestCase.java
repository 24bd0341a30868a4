package selletor.ordertaker.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import selletor.ordertaker.ActivityCart;
import selletor.ordertaker.ActivityConfirmOrder;
import selletor.ordertaker.ActivityRetailerProductDetail;
import selletor.ordertaker.ActivityVendorCustomerSearching;
import selletor.ordertaker.AppTestCase;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.VariantBottomSheet;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * The cart as a user reaches it: a product's detail (opened as the lists open it), its variant
 * sheet, the toolbar's cart, and the pickers the cart opens for a result. Seed: Basmati Rice
 * (product 1: 1 kg at 120, 5 kg at 560, 5% GST added) and Salted Peanuts (product 2: 40 less 10%,
 * 12% GST included); coupon WELCOME10; the customer Ravi Patel has one address and 50 credit points.
 */
public abstract class CheckoutTestCase extends AppTestCase {

    /** Opens a product's detail and its variant sheet, as a user taps "Add to cart". */
    protected static ActivityRetailerProductDetail detail(String productId, boolean invoice) {
        Product product = new Product();
        product.setProductId(productId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityRetailerProductDetail.class);
        intent.putExtra(ExtraKeys.product, product);
        intent.putExtra(ExtraKeys.isInvoice, invoice);
        ActivityRetailerProductDetail detail = launch(ActivityRetailerProductDetail.class, intent);
        waitUntil("the product", () -> detail.findViewById(R.id.viewContent).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.btnAddToCart).performClick();
        waitUntil("the variant sheet", () -> sheet(detail) != null);
        return detail;
    }

    /** The variant sheet shown on this screen, null when none. */
    protected static View sheet(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VariantBottomSheet) return fragment.getView();
        }
        return null;
    }

    /** Picks the variant value (null: the product has none), types the quantity and adds it. */
    protected static void add(FragmentActivity detail, String value, String quantity) {
        View sheet = sheet(detail);
        if (value != null) {
            ((android.widget.CompoundButton) find(sheet, value)).setChecked(true);
        }
        ((EditText) sheet.findViewById(R.id.edQuantity)).setText(quantity);
        sheet.findViewById(R.id.btnAddToCart).performClick();
    }

    protected static ActivityCart addAndOpenCart(String productId, String value, String quantity) {
        ActivityRetailerProductDetail detail = detail(productId, false);
        add(detail, value, quantity);
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_cart));
        ActivityCart cart = next(detail, ActivityCart.class);
        waitUntil("the cart's totals", () -> text(cart, R.id.tvTotalPayable).length() > 0);
        return cart;
    }

    /** The first view under root showing exactly this text. */
    protected static View find(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of a list (RecyclerView or ListView) under root whose texts include this one. */
    protected static View row(View root, String text) {
        if (root.getVisibility() != View.VISIBLE || !(root instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = group instanceof androidx.recyclerview.widget.RecyclerView || group instanceof android.widget.AbsListView
                    ? (texts(child).contains(text) ? child : null) : row(child, text);
            if (found != null) return found;
        }
        return null;
    }

    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The sheet or dialog shown last. */
    protected static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog.getWindow().getDecorView();
    }

    protected static void waitForToast(String text) {
        try {
            waitUntil("the toast", () -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * In a picker that `caller` opened for a result: waits for the list row showing text, taps its
     * view clickId, and hands the picker's answer back to the caller as the system does.
     */
    protected static <T extends Activity> T pick(Activity caller, Class<T> picker, String text, int clickId) {
        T screen = next(caller, picker);
        waitUntil(text + " in " + picker.getSimpleName(), () -> row(screen.getWindow().getDecorView(), text) != null);
        row(screen.getWindow().getDecorView(), text).findViewById(clickId).performClick();
        waitUntil(picker.getSimpleName() + " to answer", screen::isFinishing);
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    /** Chooses the seeded customer in the cart of a store admin. */
    protected static void chooseCustomer(ActivityCart cart) {
        cart.findViewById(R.id.btnChooseCustomer).performClick();
        pick(cart, ActivityVendorCustomerSearching.class, "Ravi Patel", R.id.viewSelector);
    }

    /** Places the order: the summary shows and its confirm button sends place_order. */
    protected static ActivityConfirmOrder placeOrder(ActivityCart cart) {
        cart.findViewById(R.id.btnPlaceOrder).performClick();
        ActivityConfirmOrder confirm = next(cart, ActivityConfirmOrder.class);
        confirm.findViewById(R.id.btnConfirmOrder).performClick();
        shadowOf(cart).receiveResult(confirm.getIntent(), shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        return confirm;
    }
}
