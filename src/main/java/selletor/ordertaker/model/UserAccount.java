/*
 * Maps a user account from JSON, with identity, contact, address, GST and state fields, role and
 * status flags, a token and a location. Most fields are only read through getters, and only the id
 * and the name can be set. The static of method builds a UserAccount from another account type by
 * copying just the id and the name through those two setters.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class UserAccount implements Serializable {

    @SerializedName("id")
    private String userId;
    @SerializedName("owner_name")
    private String ownerName;
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("whatsapp_number")
    private String whatsappNumber;
    @SerializedName("primary_address")
    private String primaryAddress;
    @SerializedName("secondary_address")
    private String secondaryAddress;
    @SerializedName("gst")
    private String gst;
    @SerializedName("state_name")
    private String stateName;
    @SerializedName("state_code")
    private String stateCode;
    @SerializedName("role")
    private String role;
    /**
     * Flags such as is_super_admin, is_active and is_stock_enable are kept as strings.
     */
    @SerializedName("is_super_admin")
    private String isSuperAdmin;
    @SerializedName("gcm")
    private String gcm;
    @SerializedName("password")
    private String password;
    @SerializedName("is_active")
    private String isActive;
    @SerializedName("is_stock_enable")
    private String isStockEnable;
    @SerializedName("current_version")
    private String currentVersion;
    @SerializedName("last_seen")
    private String lastSeen;
    @SerializedName("token")
    private String token;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("image")
    private String image;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getGstNumber() {
        return gst;
    }

    public String getUserId() {
        return userId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Returns the token field under another name.
     */
    public String getRequestToken() {
        return token;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(String aUserId) {
        this.userId = aUserId;
    }

    /**
     * getId and setId use the same userId field as getUserId and setUserId.
     */
    public String getId() {
        return userId;
    }

    public void setId(String id) {
        this.userId = id;
    }

    /**
     * The customer form shows the account name as the business name.
     */
    public String getBusinessName() {
        return name;
    }

    public String getImageUrl() {
        return image;
    }

    /**
     * The account that a screen was handed under keyCustomer: the customer list hands a Customer2
     * and the staff list a UserAccount2, where the payments screens read a UserAccount. Only the id
     * and the name are carried over.
     */
    public static UserAccount of(Serializable account) {
        // A null or an existing UserAccount is returned as it is, not copied, so changes to the
        // result change the caller's object.
        if (account == null || account instanceof UserAccount) {
            return (UserAccount) account;
        }
        // Any other type gets a fresh object; one that is neither Customer2 nor UserAccount2 comes
        // back with every field null.
        UserAccount userAccount = new UserAccount();
        if (account instanceof Customer2) {
            userAccount.setId(((Customer2) account).getId());
            userAccount.setName(((Customer2) account).getName());
        } else if (account instanceof UserAccount2) {
            userAccount.setId(((UserAccount2) account).getId());
            userAccount.setName(((UserAccount2) account).getName());
        }
        // Fields other than the id and the name stay null, even for the two known types.
        return userAccount;
    }
}
