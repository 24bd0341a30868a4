/*
 * Maps one entry of an order's status history from JSON: who made the update, the status and its
 * image, a date-time and a note. Nothing can be set after Gson fills the object, and the getters
 * return the strings as received, with no parsing of the date.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class OrderUpdate implements Serializable {
    @SerializedName("id")
    private String updateId;
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("update_by")
    private String updateBy;
    @SerializedName("status")
    private String status;
    @SerializedName("name")
    private String name;
    @SerializedName("status_image")
    private String statusImage;
    @SerializedName("date_time")
    private String dateTime;
    @SerializedName("note")
    private String note;

    public String getNote() {
        return note;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getStatusImage() {
        return statusImage;
    }

    public String getStatus() {
        return status;
    }

    public String getUpdateBy() {
        return updateBy;
    }
}
