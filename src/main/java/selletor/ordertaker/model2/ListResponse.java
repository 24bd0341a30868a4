/*
 * Response whose data is an array of CategoryTree objects, returned unpaged as the decoded list.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import selletor.ordertaker.model.CategoryTree;

public class ListResponse extends BaseResponse {

    @SerializedName("data")
    private ArrayList<CategoryTree> data;

    public final ArrayList<CategoryTree> getData() {
        return this.data;
    }

}
