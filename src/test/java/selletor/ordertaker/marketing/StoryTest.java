/*
 * Tests the admin's stories screen, opened from the "Status" tile. The tests add a story for a
 * category and delete it, check that a story needs an image, and check that ten stories block
 * adding more. State is checked both on screen through shown() and on the server through
 * stories(). The flow of form, finish and returnTo follows the promotion tests.
 */
package selletor.ordertaker.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivityVendorCategory;
import selletor.ordertaker.ActivityVendorStory;
import selletor.ordertaker.ActivityVendorStoryAdd;
import selletor.ordertaker.vishalstoremorbi.R;

/** The store's stories, which the admin adds and deletes. */
public class StoryTest extends MarketingTestCase {

    /**
     * Reads anonymously; the list sits two levels down, under data.data.
     */
    private JsonArray stories() throws Exception {
        return api(null, "get_promo_image").getAsJsonObject("data").getAsJsonArray("data");
    }

    /**
     * Returns 0 when the grid has no adapter or is not visible, so an empty state that hides the
     * grid counts as zero whatever the adapter still holds. Otherwise it returns the adapter's
     * item count.
     */
    private static int shown(ActivityVendorStory screen) {
        RecyclerView grid = screen.findViewById(R.id.messageRecyclerView);
        return grid.getAdapter() == null || grid.getVisibility() != android.view.View.VISIBLE ? 0 : grid.getAdapter().getItemCount();
    }

    @Test
    public void theAdminAddsAStoryForACategoryAndDeletesIt() throws Exception {
        ActivityMain main = adminHome();
        ActivityVendorStory screen = openTile(main, "Status", ActivityVendorStory.class);
        waitUntil("the empty list", () -> texts(screen).contains(screen.getString(R.string.no_story)));

        screen.findViewById(R.id.fabCreateProduct).performClick();
        ActivityVendorStoryAdd add = next(screen, ActivityVendorStoryAdd.class);
        pickImage(add, fragment(add), R.id.viewUpload, 201);
        // Choosing the category tab brings up the category chooser that the next tap opens.
        tapText(add, add.getString(R.string.tab_category));
        add.findViewById(R.id.tvChooseCategory).performClick();
        ActivityVendorCategory categories = next(add, ActivityVendorCategory.class);
        waitUntil("the categories", () -> texts(categories).contains("Snacks"));
        tapRow(categories, "Snacks");
        // The chosen category only reaches the form when the category screen's result is handed
        // back here.
        returnTo(fragment(add), 4, categories);
        assertTrue(texts(add).contains("Snacks"));
        add.findViewById(R.id.btnSubmit).performClick();
        waitUntil("the story to save", add::isFinishing);
        assertEquals(add.getString(R.string.story_added), ShadowToast.getTextOfLatestToast());
        returnTo(fragment(screen), 13, add);
        assertEquals(1, shown(screen));
        JsonObject saved = stories().get(0).getAsJsonObject();
        assertEquals("3", saved.get("category_id").getAsString());
        assertFalse(saved.get("image").getAsString().isEmpty());

        RecyclerView grid = screen.findViewById(R.id.messageRecyclerView);
        // The adapter can already count one item before any row is laid out. Waiting for one child
        // makes sure getChildAt(0) exists.
        waitUntil("the story shown", () -> grid.getChildCount() == 1);
        // Tapping the story's player area asks whether to delete it, and the Yes tap answers that.
        grid.getChildAt(0).findViewById(R.id.viewContainerPlayer).performClick();
        tapInDialog(R.id.bottomMenuYes);
        waitUntil("the story to go", () -> texts(screen).contains(screen.getString(R.string.no_story)));
        assertEquals(screen.getString(R.string.story_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(0, stories().size());
    }

    @Test
    public void aStoryNeedsAnImage() throws Exception {
        ActivityMain main = adminHome();
        ActivityVendorStory screen = openTile(main, "Status", ActivityVendorStory.class);
        waitUntil("the empty list", () -> texts(screen).contains(screen.getString(R.string.no_story)));
        screen.findViewById(R.id.fabCreateProduct).performClick();
        ActivityVendorStoryAdd add = next(screen, ActivityVendorStoryAdd.class);
        add.findViewById(R.id.btnSubmit).performClick();
        assertTrue(texts(add).contains("Add an Image"));
        assertFalse(add.isFinishing());
        assertEquals(0, stories().size());
    }

    @Test
    public void tenStoriesAreTheMostAStoreCanShow() throws Exception {
        String admin = token(ADMIN, ADMIN_PASSWORD);
        for (int i = 0; i < 10; i++) {
            // Adds ten stories straight through the API, each with its own image file and pointing
            // at product 1.
            api(admin, "add_promo_image", "product_id", "1", "category_id", "", "image", imageFile("story" + i + ".png"));
        }
        ActivityMain main = adminHome();
        ActivityVendorStory screen = openTile(main, "Status", ActivityVendorStory.class);
        // The test waits until all ten are on screen, so the cap is tested against a fully loaded
        // list.
        waitUntil("the stories", () -> shown(screen) == 10);
        screen.findViewById(R.id.fabCreateProduct).performClick();
        // At ten stories the add button starts no screen; a toast mentioning "delete" appears
        // instead.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("delete"));
    }
}
