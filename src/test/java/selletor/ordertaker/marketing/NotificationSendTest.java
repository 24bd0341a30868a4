/*
 * Checks the admin's general push notification screen. One test fills the title and description,
 * answers the image picker through the app's own gallery screen and saves, then reads the stored
 * notification back with Fixture.last. The other test checks that a missing description stops the
 * send on the screen.
 */
package selletor.ordertaker.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivityNotificationSend;
import selletor.ordertaker.vishalstoremorbi.R;
import storebackend.Fixture;

/** The store admin sends a general push notification to the store's customers. */
public class NotificationSendTest extends MarketingTestCase {

    /**
     * Taps the upload button and answers the gallery it asks for: the system resolves the
     * gallery's action to the app's own gallery screen, which has no images here and asks the
     * system's picker, which hands back an image file.
     */
    private static void pickFromGallery(ActivityNotificationSend host) throws Exception {
        // Grants storage, camera and media-image permissions up front, so tapping upload goes
        // straight to picking instead of a permission prompt.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                "android.permission.READ_MEDIA_IMAGES", Manifest.permission.READ_EXTERNAL_STORAGE);
        host.findViewById(R.id.viewUpload).performClick();
        // The tap starts no screen by itself under Robolectric. This reads the intent the screen
        // asked to start.
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertNotNull(pick);
        List<ResolveInfo> galleries = host.getPackageManager().queryIntentActivities(pick, 0);
        // Exactly one app screen must answer the intent's action; the action is the failure
        // message.
        assertEquals(pick.getAction(), 1, galleries.size());
        // Makes the intent explicit, naming the gallery screen that answered it.
        pick.setClassName(host, galleries.get(0).activityInfo.name);
        // Builds and sets up that gallery screen with the intent, standing in for the system
        // starting it.
        Activity gallery = Robolectric.buildActivity(Class.forName(galleries.get(0).activityInfo.name).asSubclass(Activity.class), pick).setup().get();
        Intent system = shadowOf(gallery).getNextStartedActivity();
        // With no images to show, the gallery asks the system for content, and the image file is
        // returned as that request's result.
        assertEquals(Intent.ACTION_GET_CONTENT, system.getAction());
        shadowOf(gallery).receiveResult(system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(imageFile("greeting.png"))));
        // Request code 200 hands the gallery's result to the notification screen's fragment.
        returnTo(fragment(host), 200, gallery);
    }

    @Test
    public void theAdminSendsANotificationWithAnImage() throws Exception {
        ActivityMain main = adminHome();
        ActivityNotificationSend screen = openTile(main, "Send Notification", ActivityNotificationSend.class);
        type(screen, R.id.edNotificationTitle, "Weekend sale");
        type(screen, R.id.edNotificationDescription, "Everything 10% off till Sunday");
        pickFromGallery(screen);
        screen.findViewById(R.id.btnSubmit).performClick();
        waitUntil("the notification to go out", screen::isFinishing);
        // Fixture.last reads the newest stored general notification, which is the one this screen
        // just sent.
        JsonObject sent = Fixture.last(server, "general_notifications");
        assertEquals("Weekend sale", sent.get("title").getAsString());
        assertEquals("Everything 10% off till Sunday", sent.get("description").getAsString());
        assertTrue(sent.get("image").getAsString().contains("/files/"));
    }

    @Test
    public void aNotificationNeedsATitleAndADescription() {
        ActivityMain main = adminHome();
        ActivityNotificationSend screen = openTile(main, "Send Notification", ActivityNotificationSend.class);
        type(screen, R.id.edNotificationTitle, "Weekend sale");
        screen.findViewById(R.id.btnSubmit).performClick();
        // Only the missing description is flagged; the typed title raises no error.
        assertTrue(texts(screen).contains("Enter Description"));
        assertFalse(texts(screen).contains("Enter Title"));
        assertFalse(screen.isFinishing());
        // The screen stays open with its button enabled, so nothing was sent.
        assertTrue(screen.findViewById(R.id.btnSubmit).isEnabled());
    }
}
