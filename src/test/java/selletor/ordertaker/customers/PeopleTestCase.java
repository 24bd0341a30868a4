package selletor.ordertaker.customers;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.AppTestCase;
import selletor.ordertaker.vishalstoremorbi.R;

/** Helpers for the screens of customers, staff, payments and demo requests. */
abstract class PeopleTestCase extends AppTestCase {

    /** Taps a tile of the store admin's home grid, as the user does. */
    static void openTile(ActivityMain main, String id) {
        View root = main.getWindow().getDecorView();
        waitUntil("the home tiles", () -> findView(root, v -> v.getTag(R.string.tag_id) != null) != null);
        RecyclerView grid = (RecyclerView) findView(root, v -> v instanceof RecyclerView && findView(v, t -> t.getTag(R.string.tag_id) != null) != null);
        // Scrolls down the grid, as the user does, until the tile shows.
        for (int i = 0; findView(root, v -> id.equals(v.getTag(R.string.tag_id))) == null; i++) {
            assertNotNull("no tile " + id, i < grid.getAdapter().getItemCount() ? grid : null);
            grid.scrollToPosition(i);
            waitUntil("the grid to scroll", () -> true);
        }
        findView(root, v -> id.equals(v.getTag(R.string.tag_id))).performClick();
    }

    static View text(View root, String text) {
        return findView(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    static View waitForText(Activity activity, String text) {
        waitUntil("\"" + text + "\" on " + activity.getClass().getSimpleName(),
                () -> text(activity.getWindow().getDecorView(), text) != null);
        return text(activity.getWindow().getDecorView(), text);
    }

    /** Taps the list row that shows the text, where the row takes its taps. */
    static void tapRow(Activity activity, String text) {
        View view = waitForText(activity, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.findViewById(R.id.viewSelector).performClick();
    }

    /** The dialog or bottom sheet shown last. */
    static View sheet() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog.getWindow().getDecorView();
    }

    static void clickInSheet(int id) {
        View button = sheet().findViewById(id);
        assertNotNull(button);
        button.performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitForToast(String text) {
        waitUntil("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
