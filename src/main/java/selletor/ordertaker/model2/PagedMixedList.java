/*
 * Page that carries three parts at once: Category2 entries under "data", Story entries under
 * "story" and a StoreProfile under "admin", plus the page count.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import selletor.ordertaker.customviews.stories.model.Story;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.model.StoreProfile;

public class PagedMixedList {

    @SerializedName("data")
    private ArrayList<Category2> entries;

    @SerializedName("story")
    private ArrayList<Story> story;

    @SerializedName("admin")
    private StoreProfile admin;

    @SerializedName("last_page")
    private int lastPage = 1;

    public final ArrayList<Category2> getCategories() {
        return entries;
    }

    public final int getLastPage() {
        return lastPage;
    }

    public final StoreProfile getStoreProfile() {
        return admin;
    }

}
