/*
 * Exercises the customer's profile screen: the account details it shows, the edit and password
 * sheets with their local checks and server replies, photo picking through the media picker, and
 * the address list's edit and delete menu. Changes are checked on the open screen and, where it
 * matters, again on a profile launched afresh from the same intent, so the values must come from
 * storage and not only from the views.
 */
package selletor.ordertaker.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import selletor.ordertaker.ActivityAddressAdd;
import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivityMyProfile;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.osikupicker.activities.MediaPickerActivity;
import selletor.ordertaker.vishalstoremorbi.R;

/** The customer's own profile, photo, password and addresses. */
public class ProfileTest extends CatalogTestCase {

    /**
     * The profile opens from the navigation drawer's header view. Waiting for the customer's name
     * makes sure the account data has loaded.
     */
    private static ActivityMyProfile openProfile() {
        ActivityMain main = signIn(CUSTOMER, CUSTOMER_PASSWORD);
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).performClick();
        ActivityMyProfile profile = next(main, ActivityMyProfile.class);
        waitUntil("the profile", () -> find(profile, "Ravi Patel") != null);
        return profile;
    }

    /**
     * Reads from the latest sheet, so it only works while the edit sheet is showing.
     */
    private static EditText field(int id) {
        return sheet().findViewById(id);
    }

    @Test
    public void theProfileShowsTheAccountAndItsEditsAreStored() throws Exception {
        ActivityMyProfile profile = openProfile();
        assertTrue(texts(profile).containsAll(java.util.Arrays.asList(CUSTOMER, "9000000002", "12 Station Road")));

        profile.findViewById(R.id.btnEditProfile).performClick();
        // A single space must count as no name: the name field then carries the
        // please_enter_full_name error.
        field(R.id.edProfileName).setText(" ");
        tapInSheet(R.id.btnDialogSubmit);
        assertEquals(profile.getString(R.string.please_enter_full_name), field(R.id.edProfileName).getError().toString());
        field(R.id.edProfileName).setText("Ravi Kumar Patel");
        field(R.id.edProfileGst).setText("24AAAAA0000A1Z5");
        tapInSheet(R.id.btnDialogSubmit);
        waitUntil("the new name", () -> find(profile, "Ravi Kumar Patel") != null);

        // A new profile screen from the same intent must show the stored name, and the GST number
        // in the profile_gst format.
        ActivityMyProfile again = launch(ActivityMyProfile.class, profile.getIntent());
        waitUntil("the stored profile", () -> find(again, "Ravi Kumar Patel") != null);
        assertNotNull(find(again, again.getString(R.string.profile_gst, "24AAAAA0000A1Z5")));
    }

    @Test
    public void thePasswordIsChangedOnlyWithTheCurrentOne() throws Exception {
        ActivityMyProfile profile = openProfile();
        profile.findViewById(R.id.btnChangePassword).performClick();
        // The password fields live in the dialog the button opens, so they are looked up on the
        // latest dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        EditText current = sheet.findViewById(R.id.edCurrentPassword);
        EditText password = sheet.findViewById(R.id.edNewPassword);
        EditText confirm = sheet.findViewById(R.id.edConfirmPassword);
        current.setText("Wrong@123");
        password.setText("Ravi@2024");
        // Confirm differs from the new password, so the check fails on the confirm field itself.
        confirm.setText("Ravi@2025");
        sheet.findViewById(R.id.btnDialogSubmit).performClick();
        assertEquals(profile.getString(R.string.password_not_match), confirm.getError().toString());
        confirm.setText("Ravi@2024");
        sheet.findViewById(R.id.btnDialogSubmit).performClick();
        // A wrong current password is refused by the server with its own message, and the sheet
        // must stay open.
        waitUntil("the refusal", () -> "Current password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sheet.isShowing());

        current.setText(CUSTOMER_PASSWORD);
        sheet.findViewById(R.id.btnDialogSubmit).performClick();
        waitUntil("the change", () -> "Password changed successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sheet.isShowing());
        // Signing in with the new password shows that the change was stored.
        assertNotNull(signIn(CUSTOMER, "Ravi@2024"));
    }

    @Test
    public void aPickedPhotoIsUploadedAndAddressesAreEditedAndDeleted() throws Exception {
        ActivityMyProfile profile = openProfile();
        // Camera permission is granted before the tap, and the tap must then start the media
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        profile.findViewById(R.id.btnChangePhoto).performClick();
        Intent pickerIntent = started(profile);
        // The picker is launched from the exact intent the profile started, and in turn starts a
        // gallery request.
        MediaPickerActivity picker = launch(MediaPickerActivity.class, pickerIntent);
        Intent gallery = started(picker);
        // A real 40 by 40 PNG is written to the cache directory, so the picker receives a readable
        // file URI.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(picker.isFinishing());
        // The picker's result is forwarded to the profile by hand. Success shows as a stored
        // display image path that contains /files/.
        shadowOf(profile).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        MyPreferences preferences = new MyPreferences(profile);
        waitUntil("the uploaded photo", () -> preferences.getDisplayImage() != null && preferences.getDisplayImage().contains("/files/"));

        // The add button and the address menu's Edit both open ActivityAddressAdd; Edit must also
        // pass the address along.
        profile.findViewById(R.id.btnAddAddress).performClick();
        assertEquals(ActivityAddressAdd.class.getName(), started(profile).getComponent().getClassName());
        inCard(profile, "12 Station Road", R.id.tvSelectorAddress).performClick();
        tapInSheet(R.id.bottomMenuEdit);
        Intent edit = started(profile);
        assertEquals(ActivityAddressAdd.class.getName(), edit.getComponent().getClassName());
        assertNotNull(edit.getSerializableExtra(ExtraKeys.keyAddress));

        inCard(profile, "12 Station Road", R.id.tvSelectorAddress).performClick();
        // Delete asks for confirmation first, and Yes must remove the address from the list.
        tapInSheet(R.id.bottomMenuDelete);
        tapInSheet(R.id.bottomMenuYes);
        waitUntil("the address deleted", () -> find(profile, "12 Station Road") == null);
        // A fresh profile must show tvNoAddress and stay open once no address is left.
        ActivityMyProfile again = launch(ActivityMyProfile.class, profile.getIntent());
        waitUntil("the stored profile", () -> find(again, "Ravi Patel") != null);
        assertNull(find(again, "12 Station Road"));
        assertTrue(again.findViewById(R.id.tvNoAddress).isShown());
        assertFalse(again.isFinishing());
    }
}
