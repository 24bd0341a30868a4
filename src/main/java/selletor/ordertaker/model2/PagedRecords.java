/*
 * One page of ProductFilter entries via getItems, plus getLastPage, whose value is 1 unless the
 * JSON supplies last_page.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import selletor.ordertaker.model.ProductFilter;

public class PagedRecords {

    @SerializedName("data")
    private ArrayList<ProductFilter> data;

    @SerializedName("last_page")
    private int lastPage = 1;

    public final ArrayList<ProductFilter> getItems() {
        return this.data;
    }

    public final int getLastPage() {
        return this.lastPage;
    }

}
