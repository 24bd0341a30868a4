/*
 * One page of Brand entries from the data array, with last_page kept at 1 when the key is missing.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import selletor.ordertaker.model.Brand;

public class PagedBundles {

    @SerializedName("data")
    private ArrayList<Brand> data;

    @SerializedName("last_page")
    private int lastPage = 1;

    public final ArrayList<Brand> getBrands() {
        return this.data;
    }

}
