/*
 * Reads the "data" value as a String, exposed by getMessage2 and null when missing.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

public class MessageResponse2 extends BaseResponse {

    @SerializedName(value = "data")
    private String message2;

    public final String getMessage2() {
        return message2;
    }

}
