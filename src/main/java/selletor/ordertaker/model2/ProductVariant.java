/*
 * Gson-bound variant record with an id, a name, an image and two selection strings read from
 * "tmpSelection" and "tmpSelectionValue", plus a nested page of values.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

public class ProductVariant {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("variant_image")
    private String image;

    @SerializedName(value = "tmpSelection")
    private String selection;

    @SerializedName(value = "tmpSelectionValue")
    private String selectionValue;

    @SerializedName(value = "values")
    private PagedValueList values;

    /**
     * Returns the PagedValueList bound from "values", or null when that key is absent.
     */
    public final PagedValueList getData() {
        return values;
    }

}
