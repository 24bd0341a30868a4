/*
 * Page of VariantValue entries from "data", with the last page number from "last_page";
 * ProductVariant nests one of these under its "values" key.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import selletor.ordertaker.model.VariantValue;

public class PagedValueList {

    @SerializedName(value = "last_page")
    private int lastPage = 1;

    @SerializedName(value = "data")
    private ArrayList<VariantValue> items;

    public final int getLastPage() {
        return lastPage;
    }

    public final ArrayList<VariantValue> getValues() {
        return items;
    }

}
