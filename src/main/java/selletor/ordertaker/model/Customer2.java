/*
 * Carries a customer account as read from JSON, with its addresses, store admin links,
 * verification flags, tax numbers and reward balance, plus a few flags kept only on the client.
 * Most fields can be read under two names, and the three status strings each have a second getter
 * and setter pair. The boolean flags active, muted, featured, selected and saved have no JSON key
 * annotation and start false.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public final class Customer2 implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("image")
    private String image;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("parent_user_name")
    private String parentUserName;
    @SerializedName("reason")
    private String reason;
    @SerializedName("email_verified")
    private String emailVerified;
    @SerializedName("credit_point")
    private String creditPoint;
    @SerializedName("mobile_verified")
    private String mobileVerified;
    @SerializedName("email_verified_at")
    private String emailVerifiedAt;
    @SerializedName("token")
    private String token;
    @SerializedName("status")
    private String status;
    @SerializedName("admin_status")
    private String adminStatus;
    @SerializedName("admin_request_status")
    private String adminRequestStatus;
    /**
     * Each address is a Customer object; getLandmark reads only the first of them.
     */
    @SerializedName("address")
    private ArrayList<Customer> address;
    @SerializedName("admins_attachments")
    private ArrayList<StoreProfile> adminsAttachments;
    @SerializedName("gst_no")
    private String gstNo;
    @SerializedName("pan_no")
    private String panNo;
    /**
     * Returned by getWalletBalance; it is 0.0 when the rewards key is absent.
     */
    @SerializedName("rewards")
    private double rewards;

    /**
     * Independent of the status string: isActive reads this boolean, while getActive and setActive
     * work on status.
     */
    private boolean active;
    private boolean muted;
    private boolean featured;
    /**
     * A picker's selection mark, and whether the customer is already stored with an offer.
     */
    private boolean selected;
    /**
     * No method in this class sets saved, so isSaved reports only what deserialization placed
     * here.
     */
    private boolean saved;

    public ArrayList<Customer> getAddress() {
        return address;
    }

    public String getAdminRequestStatus() {
        return adminRequestStatus;
    }

    public String getAdminStatus() {
        return adminStatus;
    }

    public String getCreditPoint() {
        return creditPoint;
    }

    public String getEmail() {
        return email;
    }

    public String getGstNo() {
        return gstNo;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public ArrayList<StoreProfile> getAdminsAttachments() {
        return this.adminsAttachments;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setAddress(ArrayList<Customer> address) {
        this.address = address;
    }

    public void setAdminRequestStatus(String adminRequestStatus) {
        this.adminRequestStatus = adminRequestStatus;
    }

    public void setAdminStatus(String adminStatus) {
        this.adminStatus = adminStatus;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Same value as getId.
     */
    public String getUserId() {
        return id;
    }

    /**
     * Same value as getToken.
     */
    public String getRequestToken() {
        return token;
    }

    /**
     * Same list as getAdminsAttachments, the StoreProfile entries from admins_attachments.
     */
    public ArrayList<StoreProfile> getAdmins() {
        return adminsAttachments;
    }

    /**
     * The account's own status; getCustomerActive is the status within the store.
     */
    public String getActive() {
        return status;
    }

    /**
     * Writes the status string, so getStatus sees the new value; the boolean that isActive reads
     * is left unchanged.
     */
    public void setActive(String active) {
        this.status = active;
    }

    public String getCustomerActive() {
        return adminStatus;
    }

    /**
     * Writes adminStatus, which getAdminStatus also returns.
     */
    public void setCustomerActive(String customerActive) {
        this.adminStatus = customerActive;
    }

    public String getRequestStatus() {
        return adminRequestStatus;
    }

    /**
     * Writes adminRequestStatus, which getAdminRequestStatus also returns.
     */
    public void setRequestStatus(String requestStatus) {
        this.adminRequestStatus = requestStatus;
    }

    public double getWalletBalance() {
        return rewards;
    }

    /**
     * Returns the email; getDescription2 below returns the mobile number.
     */
    public String getDescription() {
        return email;
    }

    public String getDescription2() {
        return mobile;
    }

    /**
     * The landmark of the customer's first address, null when there is none.
     */
    public String getLandmark() {
        // The null check comes first, so a missing address key never reaches size(); the first
        // entry's own landmark may itself be null.
        return address != null && address.size() > 0 ? address.get(0).getLandmark() : null;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSaved() {
        return saved;
    }
}
