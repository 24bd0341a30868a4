/*
 * Persists the app's session, user profile, role flags, deep-link targets, store pricing settings
 * and vendor options in one private SharedPreferences file, mostly as getter and setter pairs with
 * one key each. The constructor opens the file and creates a single Editor that every setter
 * reuses; each setter puts one value and commits at once, so values are saved one key at a time.
 * Getters fall back to fixed defaults when a key is missing. Three entries hold JSON text that
 * getters parse and hand to AdminDetailMapper to build StoreProfile or Customer objects.
 */
package selletor.ordertaker.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.mapper.AdminDetailMapper;
import selletor.ordertaker.model.Customer;
import selletor.ordertaker.model.StoreProfile;
import selletor.ordertaker.utils.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPreferences {


    /**
     * Name of the preferences file behind every getter and setter; renaming it points the class at
     * a new, empty file, so every getter would return its default until values are written again.
     */
    private static final String PREFERENCES_NAME = "demoshop_android_version_pref";

    /**
     * Each key string below is the name a value is saved under on the device; changing one leaves
     * data saved under the old name unread, and its getter falls back to its default.
     */
    private static final String APP_VERSION_CODE = "applicationVersionCode";
    private static final String USER_ID = "user_id";
    private static final String REQUEST_TOKEN = "request_token";
    private static final String USER_NAME = "userNamePref";
    private static final String USER_ROLE = "userRole";
    private static final String GCM_REGISTRATION_ID = "gcmRegistrationId";
    private static final String IS_DATA_NULL = "isDataNull";
    private static final String IS_GCM_DONE = "is_gcm_done";
    private static final String IS_SERVICE_ON = "isServiceOn";
    private static final String IS_LOGGED_IN = "isLoggedInPref";
    private static final String IS_FIRST_LAUNCH = "isFirstTimeLaunchPref";
    private static final String IS_DEVICE_REGISTERED_TO_SERVER = "isDeviceRegisteredToServer";

    private static final String IS_CITY_SELECTION_ENABLED = "isCitySelectionEnabled";
    private static final String CITY_NAME = "city_name";
    private static final String CITY_ID = "city_id";

    private static final String IS_NOTIFICATION = "is_notification";

    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String EMAIL = "email";
    private static final String MOBILE = "mobile";
    private static final String CITY = "city";

    private static final String COURSE_ID = "course_id";
    private static final String IS_COURSE_ADDED = "isCourseAdded";

    private static final String USER_POSTED = "user_posted";
    private static final String USER_ANSWERED = "user_answered";
    private static final String USER_SCORE = "user_score";
    private static final String LAST_ID = "last_id_pref";

    private static final String GENDER = "gender";
    private static final String QUALIFICATION = "qualification";
    private static final String INTEREST = "interest";
    private static final String BIRTH_DATE = "birth_date";
    private static final String DISPLAY_IMAGE = "displayImage";

    private static final String LOCATION = "location";
    private static final String COUNTRY_CODE = "country_code";

    private static final String IS_PROMO_ENABLED = "isPromoEnabled";
    //Rate App
    private static final String IS_RATED = "is_rated";
    private static final String IS_ADMIN = "is_admin";
    private static final String IS_SUPER_ADMIN = "is_super_admin";
    private static final String IS_SUB_ADMIN = "is_sub_admin";
    private static final String IS_LIMITED_ADMIN = "is_limited_admin";
    /**
     * Holds the admin detail as JSON object text, written by setAdminDetail and parsed back by
     * getAdminDetail.
     */
    private static final String ADMIN_DETAIL = "admin_detail";
    private static final String ADMIN_DETAIL_TEMP = "admin_detail_temp";
    /**
     * Holds a JSON array of customers as text, written by setCustomerAddress and parsed back by
     * getCustomerAddressKot.
     */
    private static final String CUSTOMER_ADDRESS = "customer_address";
    /**
     * Holds one customer as JSON object text, written by setCustomerForAdminOrder and parsed back
     * by getCustomerForAdminOrderKot.
     */
    private static final String CUSTOMER_FOR_ADMIN_ORDER = "customer_for_admin_order";

    private static final String DEEP_LINK = "deep_link";
    private static final String DEEP_LINK_PRODUCT = "deep_link_product";
    private static final String DEEP_LINK_CATEGORY_NAME = "deep_link_category_name";
    private static final String DEEP_LINK_CATEGORY_ID = "deep_link_category_id";
    private static final String DEEP_LINK_HOST = "deep_link_host";
    private static final String DEEP_LINK_PRODUCT_ID = "deep_link_product_id";
    private static final String DEEP_LINK_PROMO_ID = "deep_link_promo_id";
    private static final String DEEP_LINK_WALLET = "deep_link_wallet";
    private static final String DEEP_LINK_ORDER_ID = "deep_link_order_id";


    private static final String ADDRESS = "addresses";
    private static final String ADDRESS_PRIMARY = "address_primary";
    private static final String ADDRESS_SECONDARY = "address_secondary";

    private static final String IS_QUESTION_NULL = "isQuestionNull";
    private static final String IS_ABOUT_ON = "isAboutStoreOn";

    private static final String SMS_TYPE = "sms_type";

    private static final String NOTIFICATION_ID = "notification_id";

    private static final String IS_VENDOR_DATA_ENABLED = "isVendorDataEnabled";
    private static final String IS_VENDOR_SEARCH_ENABLED = "isVendorSearchEnabled";
    private static final String IS_VENDOR_PICKUP_ENABLED = "isVendorPickupEnabled";

    private static final String VENDOR_ID = "vendor_id";
    private static final String VENDOR_MOBILE = "vendor_mobile";
    private static final String VENDOR_NAME = "vendor_name";
    private static final String VENDOR_EMAIL = "vendor_email";
    private static final String VENDOR_FULL_NAME = "full_name";
    private static final String VENDOR_IMAGE = "vendor_image";
    private static final String VENDOR_ADDRESS = "vendor_address";
    private static final String VENDOR_LONGITUDE = "vendor_longitude";
    private static final String VENDOR_LATITUDE = "vendor_latitude";
    private static final String VENDOR_INVOICE_NO = "invoice_number";

    private static final String VENDOR_FREE_DELIVORY = "vendor_free";
    private static final String VENDOR_SERVICE_TAX_PERCENTAGE = "service_tax_per";
    private static final String VENDOR_VAT_PER = "vat_per";
    private static final String VENDOR_GST_PER = "gst_per";
    private static final String VENDOR_SERVICE_TAX_NO = "service_tax_no";
    private static final String VENDOR_VAT_NO = "vat_no";
    private static final String VENDOR_GST_NO = "gst_no";
    private static final String VENDOR_TAN_NO = "tan_no";

    private static final String VENDOR_SWACHH = "swachh";
    private static final String VENDOR_KRISHI = "krishi";

    /**
     * Bulk pricing values are kept as strings; their getters supply "0" for both discounts, "" for
     * GST and HSN, and "1" for the GST-included flag when nothing is stored.
     */
    private static final String BULK_DISCOUNT = "bulk_discount";
    private static final String BULK_DISCOUNT_ON_SALE = "bulk_discount_on_sale";
    private static final String BULK_GST = "bulk_gst";
    private static final String BULK_HSN = "bulk_hsn";
    private static final String BULK_IS_GST_INCLUDED = "bulk_is_gst_included";


    /**
     * Used only in the constructor to open the preferences file.
     */
    private Context context;
    /**
     * Store read by every getter; because each setter commits before returning, a later getter
     * call sees the new value.
     */
    private SharedPreferences preferences;
    /**
     * One Editor created in the constructor and reused by every setter, each of which puts a
     * single value and then commits it.
     */
    private SharedPreferences.Editor editor;

    /**
     * Opens the preferences file and creates the shared editor; the apply right after edit has no
     * pending changes, so it writes nothing.
     */
    public MyPreferences(Context context) {
        this.context = context;

        preferences = this.context.getSharedPreferences(PREFERENCES_NAME, 0); // 0 - for private mode
        editor = preferences.edit();
        editor.apply();

    }

    /**
     * Defaults to false, so a fresh install reads as logged out until setLoggedIn(true) is
     * committed.
     */
    public boolean isLoggedIn() {
        return preferences.getBoolean(IS_LOGGED_IN, false);
    }

    public void setLoggedIn(boolean isLoggedIn) {
        editor.putBoolean(IS_LOGGED_IN, isLoggedIn);
        // commit writes synchronously and returns only after the write, so the flag is saved even
        // if the process ends right after this call.
        editor.commit();
    }

    /**
     * Defaults to true, so a fresh install reports a first launch until setFirstTimeLaunch(false)
     * is committed.
     */
    public boolean isFirstTimeLaunch() {

        return preferences.getBoolean(IS_FIRST_LAUNCH, true);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {

        editor.putBoolean(IS_FIRST_LAUNCH, isFirstTime);
        // commit changes
        editor.commit();
    }

    /**
     * Returns an empty string when no registration id has been stored, so an empty result means
     * none is saved.
     */
    public String getGCMRegistrationId() {

        return preferences.getString(GCM_REGISTRATION_ID, "");

    }

    public void setGCMRegistrationId(String gcmRegistrationId) {

        editor.putString(GCM_REGISTRATION_ID, gcmRegistrationId);
        editor.commit();
    }

    /**
     * Defaults to false until setDeviceRegistered(true) is committed.
     */
    public boolean isDeviceRegistered() {

        return preferences.getBoolean(IS_DEVICE_REGISTERED_TO_SERVER, false);
    }

    public void setDeviceRegistered(boolean isDeviceRegistered) {

        editor.putBoolean(IS_DEVICE_REGISTERED_TO_SERVER, isDeviceRegistered);
        editor.commit();
    }

    /**
     * Defaults to false, so city selection counts as off until enabled.
     */
    public boolean isCitySelectionEnabled() {

        return preferences.getBoolean(IS_CITY_SELECTION_ENABLED, false);
    }

    public void setCitySelectionEnabled(boolean isCitySelectionEnabled) {

        editor.putBoolean(IS_CITY_SELECTION_ENABLED, isCitySelectionEnabled);
        editor.commit();
    }

    /**
     * City name and city id each default to "" when nothing has been stored.
     */
    public String getCityName() {

        return preferences.getString(CITY_NAME, "");

    }

    public void setCityName(String cityName) {

        editor.putString(CITY_NAME, cityName);
        editor.commit();
    }

    public String getCityId() {

        return preferences.getString(CITY_ID, "");

    }

    public void setCityId(String cityId) {

        editor.putString(CITY_ID, cityId);
        editor.commit();
    }

    /**
     * Returns "1" rather than "" when no user id has been stored, so an unset id reads the same as
     * a stored "1".
     */
    public String getUserId() {
        return preferences.getString(USER_ID, "1");
    }

    public void setUserId(String userId) {
        editor.putString(USER_ID, userId);
        editor.commit();
    }
    public String getRequestToken() {
        return preferences.getString(REQUEST_TOKEN, "");
    }

    /**
     * Stores the given value as the request token; getRequestToken returns "" until this has been
     * called.
     */
    public void setRequestToken(String userId) {
        editor.putString(REQUEST_TOKEN, userId);
        editor.commit();
    }

    public String getUserName() {
        return preferences.getString(USER_NAME, "");
    }

    public void setUserName(String userName) {
        editor.putString(USER_NAME, userName);
        editor.commit();
    }

    public void setIsDataNull(boolean isDataNull) {

        editor.putBoolean(IS_DATA_NULL, isDataNull);
        editor.commit();
    }

    public void setIsServiceOn(boolean isServiceOn) {
        editor.putBoolean(IS_SERVICE_ON, isServiceOn);
        editor.commit();
    }

    /**
     * Defaults to false until setGCMDone(true) is committed.
     */
    public boolean isGCMDone() {
        return preferences.getBoolean(IS_GCM_DONE, false);
    }

    public void setGCMDone(boolean isGcmDone) {
        editor.putBoolean(IS_GCM_DONE, isGcmDone);
        editor.commit();
    }

    /**
     * Coordinates are stored and returned as strings, "" when unset, so callers must parse them
     * and handle the empty case.
     */
    public String getLatitude() {
        return preferences.getString(LATITUDE, "");
    }

    public void setLatitude(String latitude) {
        editor.putString(LATITUDE, latitude);
        editor.commit();
    }

    public String getLongitude() {
        return preferences.getString(LONGITUDE, "");
    }

    public void setLongitude(String longitude) {
        editor.putString(LONGITUDE, longitude);
        editor.commit();
    }

    public String getEmail() {
        return preferences.getString(EMAIL, "");
    }

    public void setEmail(String email) {
        editor.putString(EMAIL, email);
        editor.commit();
    }

    public String getMobile() {
        return preferences.getString(MOBILE, "");
    }

    public void setMobile(String mobile) {
        editor.putString(MOBILE, mobile);
        editor.commit();
    }

    public String getCity() {
        return preferences.getString(CITY, "");
    }

    public void setCity(String city) {
        editor.putString(CITY, city);
        editor.commit();
    }

    /**
     * Reads the value stored under the "addresses" key, "" when unset.
     */
    public String getAddress() {
        return preferences.getString(ADDRESS, "");
    }

    public void setAddress(String address) {
        editor.putString(ADDRESS, address);
        editor.commit();
    }

    /**
     * Defaults to true, so notifications count as on until setNotification(false) is stored.
     */
    public boolean isNotification() {
        return preferences.getBoolean(IS_NOTIFICATION, true);
    }

    public void setNotification(boolean isNotification) {
        editor.putBoolean(IS_NOTIFICATION, isNotification);
        editor.commit();
    }

    public String getGender() {
        return preferences.getString(GENDER, "");
    }

    public void setGender(String gender) {
        editor.putString(GENDER, gender);
        editor.commit();
    }

    /**
     * When nothing has been stored, returns a fixed drawable URI string as the default image.
     */
    public String getDisplayImage() {
        return preferences.getString(DISPLAY_IMAGE, "drawable://2131230948");
    }

    /**
     * A null argument is replaced by a different fixed drawable URI, so this setter never writes
     * null; any other string is stored as given.
     */
    public void setDisplayImage(String displayImage) {

        if (displayImage == null) {
            editor.putString(DISPLAY_IMAGE, "drawable://2131231006");
        } else {
            editor.putString(DISPLAY_IMAGE, displayImage);
        }
        editor.commit();
    }

    /**
     * Defaults to false until setIsCourseAdded(true) is committed.
     */
    public boolean isCourseAdded() {

        return preferences.getBoolean(IS_COURSE_ADDED, false);
    }

    public void setIsCourseAdded(boolean isAdded) {

        editor.putBoolean(IS_COURSE_ADDED, isAdded);
        editor.commit();
    }

    public String getLocation() {
        return preferences.getString(LOCATION, "");
    }

    public void setLocation(String location) {
        editor.putString(LOCATION, location);
        editor.commit();
    }

    public String getCountryCode() {
        return preferences.getString(COUNTRY_CODE, "");
    }

    public void setCountryCode(String countryCode) {
        editor.putString(COUNTRY_CODE, countryCode);
        editor.commit();
    }

    /**
     * Defaults to false, so promotions count as off until setPromoEnabled(true) is stored.
     */
    public boolean isPromoEnabled() {

        return preferences.getBoolean(IS_PROMO_ENABLED, false);
    }

    public void setPromoEnabled(boolean isAdded) {

        editor.putBoolean(IS_PROMO_ENABLED, isAdded);
        editor.commit();
    }

    /**
     * Defaults to false until setRated(true) is committed.
     */
    public boolean isRated() {
        return preferences.getBoolean(IS_RATED, false);
    }

    public void setRated(boolean isLoggedIn) {
        editor.putBoolean(IS_RATED, isLoggedIn);
        editor.commit();
    }

    /**
     * Defaults to false until setIsAboutOn(true) is committed.
     */
    public boolean isAboutOn() {
        return preferences.getBoolean(IS_ABOUT_ON, false);
    }

    public void setIsAboutOn(boolean isLoggedIn) {
        editor.putBoolean(IS_ABOUT_ON, isLoggedIn);
        editor.commit();
    }

    /**
     * The four admin flags below are independent booleans, each false by default; nothing in this
     * class keeps them mutually exclusive, so callers set and check each one on its own.
     */
    public boolean isAdmin() {
        return preferences.getBoolean(IS_ADMIN, false);
    }

    public void setAdmin(boolean isLoggedIn) {
        editor.putBoolean(IS_ADMIN, isLoggedIn);
        editor.commit();
    }

    public boolean isSuperAdmin() {
        return preferences.getBoolean(IS_SUPER_ADMIN, false);
    }

    public void setSuperAdmin(boolean isLoggedIn) {
        editor.putBoolean(IS_SUPER_ADMIN, isLoggedIn);
        editor.commit();
    }

    public boolean isSubAdmin() {
        return preferences.getBoolean(IS_SUB_ADMIN, false);
    }

    public void setSubAdmin(boolean isProLoggedIn) {
        editor.putBoolean(IS_SUB_ADMIN, isProLoggedIn);
        editor.commit();
    }

    public boolean isLimitedAdmin() {
        return preferences.getBoolean(IS_LIMITED_ADMIN, false);
    }

    public void setLimitedAdmin(boolean isProLoggedIn) {
        editor.putBoolean(IS_LIMITED_ADMIN, isProLoggedIn);
        editor.commit();
    }

    /**
     * Returns "" when no role has been stored.
     */
    public String getUserRole() {
        return preferences.getString(USER_ROLE, "");
    }

    public void setUserRole(String userRole) {
        editor.putString(USER_ROLE, userRole);
        editor.commit();
    }

    /**
     * Rebuilds the stored admin detail as a StoreProfile. The stored text is parsed as a
     * JSONObject and passed to AdminDetailMapper; when nothing is stored, or parsing or mapping
     * fails, a new empty StoreProfile is returned instead of null.
     */
    public StoreProfile getAdminDetail() {

        try {
            String data = preferences.getString(ADMIN_DETAIL, "");
            // An empty string means nothing was saved, so an empty profile is returned without
            // trying to parse.
            if (data.length() > 0) {
                JSONObject jsonObject = new JSONObject(data);
                // Logs the whole stored object before mapping it.
                DebugLog.log("GET ADMIN", jsonObject.toString());
                return AdminDetailMapper.getInstance().toStoreProfile(jsonObject);
            } else {
                return new StoreProfile();
            }
        } catch (Exception e) {
            // Malformed JSON or a mapper failure ends up here; the stack trace is printed only
            // when ExtraKeys.debugMode is set, and the method then falls through to an empty
            // profile.
            if (ExtraKeys.debugMode) {
                e.printStackTrace();
            }
        }
        return new StoreProfile();
    }

    /**
     * Expects JSON object text. It is logged and stored without checks, so bad text shows up only
     * later, when getAdminDetail fails to parse it and returns an empty profile.
     */
    public void setAdminDetail(String data) {
        DebugLog.log("SET ADMIN", data);
        editor.putString(ADMIN_DETAIL, data);
        editor.commit();
    }

    /**
     * Expects JSON array text for getCustomerAddressKot; it is logged and stored without checks.
     */
    public void setCustomerAddress(String data) {

        DebugLog.log("SetAddress", data);
        editor.putString(CUSTOMER_ADDRESS, data);
        editor.commit();

    }

    /**
     * Parses the stored text as a JSONArray and maps it to customers through AdminDetailMapper.
     * There is no empty check: with nothing stored, the empty string fails to parse, the exception
     * is caught and printed, and null is returned, so callers must handle a null list.
     */
    public ArrayList<Customer> getCustomerAddressKot() {
        try {
            String data = preferences.getString(CUSTOMER_ADDRESS, "");

            JSONArray jsonArray = new JSONArray(data);


            // Logs the parsed array before it is mapped.
            DebugLog.log("SetAddress", jsonArray.toString());
            return AdminDetailMapper.getInstance().toCustomers(jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Expects JSON object text for getCustomerForAdminOrderKot; it is stored without checks or
     * logging.
     */
    public void setCustomerForAdminOrder(String data) {
        editor.putString(CUSTOMER_FOR_ADMIN_ORDER, data);
        editor.commit();
    }

    /**
     * Parses the stored text as a JSONObject and maps it to one Customer. Empty or malformed text
     * throws inside the try, the trace is printed only in debug mode, and null is returned.
     */
    public Customer getCustomerForAdminOrderKot() {
        try {
            String data = preferences.getString(CUSTOMER_FOR_ADMIN_ORDER, "");
            JSONObject jsonObject = new JSONObject(data);
            return AdminDetailMapper.getInstance().toAdminOrderCustomer(jsonObject);
        } catch (Exception e) {
            if (ExtraKeys.debugMode) {
                e.printStackTrace();
            }
        }
        return null;
}

    /**
     * Each deep-link value is stored under its own key and read back as "" when unset. Each setter
     * logs its value through DebugLog before committing it.
     */
    public String getDeepLink() {
        return preferences.getString(DEEP_LINK, "");
    }

    public void setDeepLink(String data) {
        DebugLog.log("SET DEEP LINK", data);
        editor.putString(DEEP_LINK, data);
        editor.commit();
    }

    public String getDeepLinkProduct() {
        return preferences.getString(DEEP_LINK_PRODUCT, "");
    }

    public void setDeepLinkProduct(String data) {
        DebugLog.log("SET DEEP LINK PRODUCT", data);
        editor.putString(DEEP_LINK_PRODUCT, data);
        editor.commit();
    }

    public String getDeepLinkCategoryName() {
        return preferences.getString(DEEP_LINK_CATEGORY_NAME, "");
    }

    public void setDeepLinkCategoryName(String data) {
        DebugLog.log("SET DEEP LINK CATEGORY NAME", data);
        editor.putString(DEEP_LINK_CATEGORY_NAME, data);
        editor.commit();
    }

    public String getDeepLinkCategoryId() {
        return preferences.getString(DEEP_LINK_CATEGORY_ID, "");
    }

    public void setDeepLinkCategoryId(String data) {
        DebugLog.log("SET DEEP LINK CATEGORY ID", data);
        editor.putString(DEEP_LINK_CATEGORY_ID, data);
        editor.commit();
    }

    public String getDeepLinkHost() {
        return preferences.getString(DEEP_LINK_HOST, "");
    }

    public void setDeepLinkHost(String data) {
        DebugLog.log("SET DEEP LINK PRODUCT HOST", data);
        editor.putString(DEEP_LINK_HOST, data);
        editor.commit();
    }

    public String getDeepLinkProductId() {
        return preferences.getString(DEEP_LINK_PRODUCT_ID, "");
    }

    public void setDeepLinkProductId(String data) {
        DebugLog.log("SET DEEP LINK PRODUCT ID", data);
        editor.putString(DEEP_LINK_PRODUCT_ID, data);
        editor.commit();
    }

    public String getDeepLinkPromoId() {
        return preferences.getString(DEEP_LINK_PROMO_ID, "");
    }

    public void setDeepLinkPromoId(String data) {
        DebugLog.log("SET DEEP LINK PROMO ID", data);
        editor.putString(DEEP_LINK_PROMO_ID, data);
        editor.commit();
    }

    public String getDeepLinkWallet() {
        return preferences.getString(DEEP_LINK_WALLET, "");
    }

    public void setDeepLinkWallet(String data) {
        DebugLog.log("SET DEEP LINK WALLET", data);
        editor.putString(DEEP_LINK_WALLET, data);
        editor.commit();
    }

    public String getDeepLinkOrderId() {
        return preferences.getString(DEEP_LINK_ORDER_ID, "");
    }

    public void setDeepLinkOrderId(String data) {
        DebugLog.log("SET DEEP LINK ORDER ID", data);
        editor.putString(DEEP_LINK_ORDER_ID, data);
        editor.commit();
    }

    /**
     * Defaults to "0" when unset, unlike most string getters here, which default to "".
     */
    public String getBulkDiscount() {
        return preferences.getString(BULK_DISCOUNT, "0");
    }

    public void setBulkDiscount(String bulkDiscount) {
        editor.putString(BULK_DISCOUNT, bulkDiscount);
        editor.commit();
    }

    /**
     * Also defaults to "0" when nothing is stored.
     */
    public String getBulkDiscountOnSale() {
        return preferences.getString(BULK_DISCOUNT_ON_SALE, "0");
    }

    public void setBulkDiscountOnSale(String bulkDiscount) {
        editor.putString(BULK_DISCOUNT_ON_SALE, bulkDiscount);
        editor.commit();
    }

    public String getBulkGST() {
        return preferences.getString(BULK_GST, "");
    }

    public void setBulkGST(String bulkGST) {
        editor.putString(BULK_GST, bulkGST);
        editor.commit();
    }

    public String getBulkHSN() {
        return preferences.getString(BULK_HSN, "");
    }

    public void setBulkHSN(String bulkHsn) {
        editor.putString(BULK_HSN, bulkHsn);
        editor.commit();
    }

    /**
     * Defaults to "1" when nothing is stored.
     */
    public String getBulkIsGstIncluded() {
        return preferences.getString(BULK_IS_GST_INCLUDED, "1");
    }

    public void setBulkIsGstIncluded(String bulkIsGstIncluded) {
        editor.putString(BULK_IS_GST_INCLUDED, bulkIsGstIncluded);
        editor.commit();
    }

    /**
     * Defaults to "0" when no SMS type has been stored.
     */
    public String getSMSType() {
        return preferences.getString(SMS_TYPE, "0");
    }

    public void setSMSType(String smsType) {
        editor.putString(SMS_TYPE, smsType);
        editor.commit();
    }

    /**
     * Stored with putInt, so this returns 0 when unset; writing the same key with another type
     * would make getInt throw ClassCastException.
     */
    public int getNotificationId() {
        return preferences.getInt(NOTIFICATION_ID, 0);
    }

    public void setNotificationId(int notificationId) {
        editor.putInt(NOTIFICATION_ID, notificationId);
        editor.commit();
    }

    /**
     * The three vendor flags below are independent booleans, each false until its setter stores
     * true.
     */
    public boolean isVendorDataEnabled() {
        return preferences.getBoolean(IS_VENDOR_DATA_ENABLED, false);
    }

    public void setVendorDataEnabled(boolean isLoggedIn) {
        editor.putBoolean(IS_VENDOR_DATA_ENABLED, isLoggedIn);
        editor.commit();
    }

    public boolean isVendorSearchEnabled() {
        return preferences.getBoolean(IS_VENDOR_SEARCH_ENABLED, false);
    }

    public void setVendorSearchEnabled(boolean isLoggedIn) {
        editor.putBoolean(IS_VENDOR_SEARCH_ENABLED, isLoggedIn);
        editor.commit();
    }

    public boolean isVendorPickUpEnabled() {
        return preferences.getBoolean(IS_VENDOR_PICKUP_ENABLED, false);
    }

    public void setVendorPickUpEnabled(boolean isLoggedIn) {
        editor.putBoolean(IS_VENDOR_PICKUP_ENABLED, isLoggedIn);
        editor.commit();
    }

}
