/*
 * One page of UserAccount2 entries returned by getUsers; getLastPage reports last_page and falls
 * back to 1 when the key is absent.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import selletor.ordertaker.model.UserAccount2;

public class PagedQueries {

    @SerializedName("data")
    private ArrayList<UserAccount2> data;

    @SerializedName("last_page")
    private int lastPage = 1;

    public final int getLastPage() {
        return this.lastPage;
    }

    public final ArrayList<UserAccount2> getUsers() {
        return this.data;
    }

}
