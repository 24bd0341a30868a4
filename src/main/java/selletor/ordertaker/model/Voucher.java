/*
 * Maps a voucher record from JSON: its amount, description, image, status and creation time, the
 * retailer it belongs to and who created it. Every field is kept as received text, and status is
 * the only field that can be changed after Gson fills the object.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Voucher implements Serializable {

    @SerializedName("id")
    private String voucherId;
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("status")
    private String status;
    /**
     * The amount is a string, so callers must parse it before any arithmetic.
     */
    @SerializedName("amount")
    private String amount;
    @SerializedName("description")
    private String description;
    @SerializedName("image")
    private String image;
    @SerializedName("retailer_id")
    private String retailerId;
    @SerializedName("retailer_name")
    private String retailerName;
    @SerializedName("created_by")
    private String createdBy;

    public String getAmount() {
        return amount;
    }

    /**
     * getDate returns the create_time string as received, without parsing or formatting.
     */
    public String getDate() {
        return createTime;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return voucherId;
    }

    public String getImage() {
        return image;
    }

    public String getRetailerId() {
        return retailerId;
    }

    public String getRetailerName() {
        return retailerName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
