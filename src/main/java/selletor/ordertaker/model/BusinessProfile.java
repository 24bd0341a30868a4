/*
 * Holds a business account's profile as read from JSON, with each field bound by Gson to the
 * snake_case key in its @SerializedName. The class has getters only, so its values come from
 * deserialization, and a field whose key is missing stays null. Because it is Serializable, a
 * whole profile can be passed or stored as one object.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class BusinessProfile implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("business_name")
    private String businessName;
    @SerializedName("email")
    private String email;
    @SerializedName("mobile_number")
    private String mobileNumber;
    @SerializedName("whatsapp_number")
    private String whatsappNumber;
    @SerializedName("name")
    private String name;
    @SerializedName("country_code")
    private String countryCode;
    @SerializedName("business_type")
    private String businessType;
    @SerializedName("country")
    private String country;
    @SerializedName("city")
    private String city;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("state")
    private String state;
    @SerializedName("address")
    private String address;
    /**
     * The message key is stored like any other profile field and returned unchanged by getMessage.
     */
    @SerializedName("message")
    private String message;

    public String getBusinessType() {
        return businessType;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the value of the mobile_number key.
     */
    public String getMobile() {
        return mobileNumber;
    }

    public String getBusinessName() {
        return businessName;
    }

    /**
     * Returns the created_at value; no separate requested-at key is mapped.
     */
    public String getRequestedAt() {
        return createdAt;
    }

    public String getName() {
        return name;
    }

    public String getWhatsappNumber() {
        return whatsappNumber;
    }

    public String getState() {
        return state;
    }

    public String getAddress() {
        return address;
    }

    public String getMessage() {
        return message;
    }
}
