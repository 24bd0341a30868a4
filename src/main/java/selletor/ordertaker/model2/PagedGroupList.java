package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import selletor.ordertaker.model.RewardPoints;

public class PagedGroupList {

    /**
     * Left at 1 when last_page is absent; getItems returns null without "data".
     */
    @SerializedName(value = "last_page")
    private int lastPage = 1;

    @SerializedName(value = "data")
    private ArrayList<RewardPoints> groups;

    public final ArrayList<RewardPoints> getItems() {
        return groups;
    }

    public final int getLastPage() {
        return lastPage;
    }
}
