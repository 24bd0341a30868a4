/*
 * Response whose data string is returned by getImageUrl; nothing here checks that it is a URL.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

public class TextResponse extends BaseResponse {

    @SerializedName("data")
    private String data;

    public final String getImageUrl() {
        return this.data;
    }

}
