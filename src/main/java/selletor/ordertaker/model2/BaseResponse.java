/*
 * Holds the status fields shared by every response class in this package, all of which extend it.
 * Gson fills them from the keys code, success, error, message and error_reason. A missing key
 * keeps the field's initializer, so code reads 200 and the strings read empty.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseResponse implements Serializable {

    @SerializedName("code")
    private int code = 200;

    @SerializedName("success")
    private String success = "";

    @SerializedName("error")
    private String error = "";

    @SerializedName("message")
    private String message = "";

    @SerializedName("error_reason")
    private String errorReason = "";

    public final int getCode() {
        return this.code;
    }

    public final String getErrorReason() {
        return this.errorReason;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getSuccess() {
        return this.success;
    }

    /**
     * The only setter; it lets code replace the status code after decoding.
     */
    public final void setCode(int code) {
        this.code = code;
    }

    /**
     * Alias of getCode; both read the same field.
     */
    public final int getStatusCode() {
        return this.code;
    }

    /** The "success" flag, "1" or "0". */
    public final String getStatus() {
        return this.success;
    }

    /** The error_reason that AppUtils.checkStoreStatus reads. */
    public final String getStoreStatus() {
        return this.errorReason;
    }

    /**
     * Returns the same error_reason value as getErrorReason and getStoreStatus.
     */
    public final String getErrorCode() {
        return this.errorReason;
    }

}
