/*
 * One page of BusinessProfile entries. getLastPage gives the page count from last_page, which
 * stays 1 when the key is missing, so an absent key reads as a single page.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import selletor.ordertaker.model.BusinessProfile;

public class PagedItems {

    @SerializedName("data")
    private ArrayList<BusinessProfile> data;

    @SerializedName("last_page")
    private int lastPage = 1;

    public final ArrayList<BusinessProfile> getItems() {
        return this.data;
    }

    public final int getLastPage() {
        return this.lastPage;
    }
}
