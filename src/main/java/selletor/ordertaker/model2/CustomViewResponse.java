/*
 * Response holding a single Story under data, returned by getData, or null when the key is
 * missing.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import selletor.ordertaker.customviews.stories.model.Story;

public class CustomViewResponse extends BaseResponse {

    @SerializedName("data")
    private Story data;

    public final Story getData() {
        return this.data;
    }

}
