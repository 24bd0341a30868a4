/*
 * Response holding one UserAccount2 under data, or null when the server omits that key.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import selletor.ordertaker.model.UserAccount2;

public class QueryResponse extends BaseResponse {

    @SerializedName("data")
    private UserAccount2 data;

    public final UserAccount2 getData() {
        return this.data;
    }

}
