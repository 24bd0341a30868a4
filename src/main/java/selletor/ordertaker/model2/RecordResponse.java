/*
 * Response holding a single FilterOption under data, returned by getData as Gson decoded it.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import selletor.ordertaker.model.FilterOption;

public class RecordResponse extends BaseResponse {

    @SerializedName("data")
    private FilterOption data;

    public final FilterOption getData() {
        return this.data;
    }

}
