/*
 * One page of Notification entries returned by getList, with getLastPage reading last_page and
 * defaulting to 1 when it is absent.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import selletor.ordertaker.model.Notification;

public class PagedSummaries {

    @SerializedName("data")
    private ArrayList<Notification> data;

    @SerializedName("last_page")
    private int lastPage = 1;

    public final int getLastPage() {
        return this.lastPage;
    }

    public final ArrayList<Notification> getList() {
        return this.data;
    }

}
