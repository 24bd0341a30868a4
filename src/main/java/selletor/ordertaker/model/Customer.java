/*
 * Maps a customer record from JSON. It holds contact details, a GST number and an address spread
 * over address, landmark, city, state, country and pincode, plus a selected flag for list screens.
 * Several getters are aliases, so screens can read the same fields under other names. setSelected
 * is the only setter, so nothing else can be changed after Gson fills the object.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Customer implements Serializable {

    @SerializedName("id")
    private String customerId;
    @SerializedName("name")
    private String customerName;
    /**
     * Separate from address: addresses and address come from two JSON keys, and each is read as
     * plain text.
     */
    @SerializedName("addresses")
    private String addresses;
    @SerializedName("address")
    private String address;
    @SerializedName("city")
    private String city;
    /**
     * The state is a nested Region object, unlike the other address parts, which are plain
     * strings.
     */
    @SerializedName("state")
    private Region state;
    @SerializedName("country")
    private String country;
    @SerializedName("landmark")
    private String landmark;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("gst_no")
    private String gstNumber;
    @SerializedName("pincode")
    private String pincode;

    private boolean selected;

    public String getAddress() {
        return address;
    }

    public String getCity() { return city; }

    public String getCountry() {
        return country;
    }

    public String getGstNumber() {
        return gstNumber;
    }

    public String getCustomerId() { return customerId; }

    public String getLandmark() {
        return landmark;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getAddresses() {
        return addresses;
    }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Region getState() {
        return state;
    }

    /**
     * getId, getName, getGst and getAddressLine repeat getCustomerId, getCustomerName,
     * getGstNumber and getAddress.
     */
    public String getId() {
        return customerId;
    }

    public String getName() {
        return customerName;
    }

    public String getGst() {
        return gstNumber;
    }

    public String getAddressLine() {
        return address;
    }

    /**
     * An address prints as two lines: the street address, then the landmark.
     */
    public String getAddressLine1() {
        return address;
    }

    public String getAddressLine2() {
        return landmark;
    }

    public String getPincode() {
        return pincode;
    }
}
