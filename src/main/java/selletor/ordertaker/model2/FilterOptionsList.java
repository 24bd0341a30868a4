/*
 * Gson-bound page of filter data: Product entries under "data", the "all_brands" list, the "tags"
 * list and the page count from "last_page".
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import selletor.ordertaker.model.Brand;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.model.ProductTag;

public class FilterOptionsList {

    @SerializedName(value = "last_page")
    private int lastPage = 1;

    @SerializedName("all_brands")
    private ArrayList<Brand> brands;

    @SerializedName("data")
    private ArrayList<Product> items;

    @SerializedName("tags")
    private ArrayList<ProductTag> tags;

    public final ArrayList<Brand> getBrands() {
        return brands;
    }

    public final int getLastPage() {
        return lastPage;
    }

    public final ArrayList<Product> getItems() {
        return items;
    }

    /**
     * Returns the same list object as getItems.
     */
    public final ArrayList<Product> getProducts() {
        return items;
    }
}
