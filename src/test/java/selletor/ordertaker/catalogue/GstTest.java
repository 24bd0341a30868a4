/*
 * Drives the store's GST rate screens as an admin would and checks each outcome both on screen and
 * through the list_gst endpoint. Two tests open the rate list from the admin home tile and change
 * it: one deletes a rate, the other adds a rate and then renames it. A third launches the list in
 * selection mode and checks what it hands back to the calling screen. From the assertions, each
 * test starts from the seeded rates 0, 5, 12, 18 and 28.
 */
package selletor.ordertaker.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import selletor.ordertaker.ActivityGSTAdd;
import selletor.ordertaker.ActivityGSTSearching;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.model.SelectableItem;
import selletor.ordertaker.vishalstoremorbi.R;

/** The store's GST rates, listed from the home tile, added and edited. */
public class GstTest extends CatalogueTestCase {

    /**
     * Reads the rates from the server unpaged (is_pagination 0) and returns their names in the
     * order the data array lists them; an empty array gives an empty list.
     */
    private static List<String> storedRates() throws Exception {
        JSONArray rows = api("POST", "list_gst", "search", "", "page", "1", "is_pagination", "0").getJSONArray("data");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            names.add(rows.getJSONObject(i).getString("name"));
        }
        return names;
    }

    @Test
    public void theGstTileListsTheRatesAndTheAdminDeletesOne() throws Exception {
        ActivityGSTSearching rates = next(adminTile("18"), ActivityGSTSearching.class);
        waitForText(rates, "12");
        // Tapping a row opens a bottom sheet of actions, and delete then asks for confirmation
        // through a yes button.
        tapRow(rates, "28");
        click(sheet(), R.id.bottomMenuDelete);
        click(sheet(), R.id.bottomMenuYes);

        waitForToast("GST rate deleted");
        assertFalse(texts(rates).contains("28"));
        // The server's own list confirms that only 28 was removed and that the other rates kept
        // their order.
        assertEquals(java.util.Arrays.asList("0", "5", "12", "18"), storedRates());
    }

    @Test
    public void asAPickerTheTappedRateGoesBackToTheScreenThatAsked() {
        signIn(ADMIN, ADMIN_PASSWORD);
        ActivityGSTSearching picker = launch(ActivityGSTSearching.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityGSTSearching.class)
                        .putExtra(ExtraKeys.isSelection, true));
        // With isSelection set, tapping a row picks the rate instead of opening actions, so the
        // screen finishes at once.
        tapRow(picker, "18");

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("18", ((SelectableItem) shadowOf(picker).getResultIntent().getSerializableExtra(ExtraKeys.keyGst)).getName());
    }

    @Test
    public void theAdminAddsARateAndEditsIt() throws Exception {
        ActivityGSTSearching rates = next(adminTile("18"), ActivityGSTSearching.class);
        waitForView(rates, v -> v.getId() == R.id.fabCreateProduct).performClick();
        ActivityGSTAdd add = next(rates, ActivityGSTAdd.class);
        add.findViewById(R.id.btnSubmit).performClick();
        // An empty name sets the field error and keeps the form open, so no rate is saved.
        assertEquals("Enter Name", String.valueOf(((TextInputLayout) add.findViewById(R.id.tiGSTName)).getError()));
        assertFalse(add.isFinishing());
        type(add, R.id.edGSTName, "3");
        add.findViewById(R.id.btnSubmit).performClick();
        // returnResult passes the form's answer back to the list, which then shows the new rate.
        returnResult(rates, add);
        waitForText(rates, "3");

        tapRow(rates, "3");
        click(sheet(), R.id.bottomMenuEdit);
        ActivityGSTAdd edit = next(rates, ActivityGSTAdd.class);
        type(edit, R.id.edGSTName, "0.25");
        edit.findViewById(R.id.btnSubmit).performClick();
        returnResult(rates, edit);

        waitForText(rates, "0.25");
        // The renamed rate holds the last place that the added rate took, so the edit changed that
        // row rather than adding another.
        assertEquals(java.util.Arrays.asList("0", "5", "12", "18", "28", "0.25"), storedRates());
        // Saving a rate leaves the admin signed in.
        assertTrue(new MyPreferences(RuntimeEnvironment.getApplication()).isLoggedIn());
    }
}
