/*
 * Holds the store or admin profile that Gson reads from the server: contact details, images,
 * flags, payment keys, limits, products, promotion lists, and nested settings and billing objects.
 * Most flags, such as is_stock_enable or is_billing_with_gst_enabled, arrive as strings rather
 * than booleans, so callers compare their text. Many getters are aliases, with several names
 * returning one field. For example, getStoreId, getVendorId, getClientId, getUserId, getOwnerId
 * and getValue all return id. The only setters change the promotional banner, the request status
 * and the promo image list.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;
import selletor.ordertaker.customviews.stories.model.Story;

public final class StoreProfile implements Serializable {
  @SerializedName("id")
  private String id;
  @SerializedName("name")
  private String name;
  @SerializedName("category")
  private String category;
  @SerializedName("owner_name")
  private String ownerName;
  @SerializedName("mobile")
  private String mobile;
  @SerializedName("mobile_whatsapp")
  private String mobileWhatsapp;
  @SerializedName("email")
  private String email;
  /**
   * addresses is a single string; getAddresses and getAddress both return it.
   */
  @SerializedName("addresses")
  private String addresses;
  /**
   * state is a nested Region object rather than text, and it stays null when the key is missing.
   */
  @SerializedName("state")
  private Region state;
  @SerializedName("latitude")
  private String latitude;
  @SerializedName("longitude")
  private String longitude;
  @SerializedName("website")
  private String website;
  @SerializedName("physical_location")
  private String physicalLocation;
  @SerializedName("image")
  private String image;
  @SerializedName("login_logo")
  private String loginLogo;
  @SerializedName("login_banner")
  private String loginBanner;
  @SerializedName("promotional_banner")
  private String promotionalBanner;
  @SerializedName("subdomain")
  private String subdomain;
  @SerializedName("status")
  private String status;
  @SerializedName("login_type")
  private String loginType;
  @SerializedName("login_auth_type")
  private String loginAuthType;
  @SerializedName("login_auth_verification_needed")
  private String loginAuthVerificationNeeded;
  @SerializedName("user_name")
  private String userName;
  @SerializedName("min")
  private String min;
  @SerializedName("max")
  private String max;
  @SerializedName("priority")
  private String priority;
  /**
   * isOpen is text read from is_open; getIsOpen returns it unchanged, so callers decide which
   * values mean open.
   */
  @SerializedName("is_open")
  private String isOpen;
  @SerializedName("admin_type")
  private String adminType;
  @SerializedName("gst_no")
  private String gstNo;
  @SerializedName("pan_no")
  private String panNo;
  @SerializedName("footer")
  private String footer;
  /**
   * products and the other list fields stay null when their keys are absent, so a caller must
   * check for null before iterating.
   */
  @SerializedName("products")
  private ArrayList<Product> products;
  @SerializedName("is_stock_enable")
  private String isStockEnable;
  @SerializedName("is_billing_enable")
  private String isBillingEnable;
  @SerializedName("admin_verification")
  private String adminVerification;
  /**
   * razorpayApiKey is returned by both getRazorpayApiKey and getRazorpayKeyId.
   */
  @SerializedName("razorpay_api_key")
  private String razorpayApiKey;
  @SerializedName("paytm_api_key")
  private String paytmApiKey;
  /**
   * promo_image is read as a list of Story objects; setPromoImages replaces the whole list
   * reference.
   */
  @SerializedName("promo_image")
  private ArrayList<Story> promoImages;
  /**
   * adminSettings is the one StoreSettings object behind getAdminSettings, getSettings,
   * getStoreSettings and getPolicies, so all four see the same instance.
   */
  @SerializedName("admin_settings")
  private StoreSettings adminSettings;
  /**
   * admin_payment_method is read as Category entries; getAdminPaymentMethods and getPaymentMethods
   * return the same list.
   */
  @SerializedName("admin_payment_method")
  private ArrayList<Category> adminPaymentMethods;
  /**
   * promotions and promotionCategories are both Notification lists, read from separate keys.
   */
  @SerializedName("promotions")
  private ArrayList<Notification> promotions;
  @SerializedName("promotion_categories")
  private ArrayList<Notification> promotionCategories;
  /**
   * billingDetail backs both getBillingDetail and getInvoiceSettings.
   */
  @SerializedName("billing_detail")
  private InvoiceSettings billingDetail;
  /**
   * The three billing and GST flags are separate fields. isBillingForOrderEnabled feeds
   * getIsBillingForOrderEnabled, getInvoiceTemplateEnabled and getShareInvoiceEnabled, while
   * isPriceWithGstEnabled and isBillingWithGstEnabled each have their own set of aliases further
   * down.
   */
  @SerializedName("is_billing_for_order_enabled")
  private String isBillingForOrderEnabled;
  @SerializedName("is_price_with_gst_enabled")
  private String isPriceWithGstEnabled;
  @SerializedName("is_billing_with_gst_enabled")
  private String isBillingWithGstEnabled;
  @SerializedName("request_status")
  private String requestStatus;
  @SerializedName("confirmation_date")
  private String confirmationDate;
  @SerializedName("confirmation_value")
  private String confirmationValue;
  @SerializedName("verification_date")
  private String verificationDate;
  @SerializedName("verification_value")
  private String verificationValue;
  /**
   * maxProducts, maxCustomers and maxOrders are ints, so they read 0 when their keys are missing,
   * and a caller cannot tell that apart from a real limit of 0.
   */
  @SerializedName("max_products")
  private int maxProducts;
  @SerializedName("max_customers")
  private int maxCustomers;
  @SerializedName("max_orders")
  private int maxOrders;
  @SerializedName("qty_label")
  private String qtyLabel;
  @SerializedName("registration_type")
  private String registrationType;
  @SerializedName("customer_mode")
  private String customerMode;
  @SerializedName("skip_login")
  private String skipLogin;
  @SerializedName("paytm_merchant_id")
  private String paytmMerchantId;

  public final String getIsBillingEnable() {
    return isBillingEnable;
  }

  public final String getIsBillingForOrderEnabled() {
    return isBillingForOrderEnabled;
  }

  public final String getIsBillingWithGstEnabled() {
    return isBillingWithGstEnabled;
  }

  public final String getIsOpen() {
    return isOpen;
  }

  public final String getIsPriceWithGstEnabled() {
    return isPriceWithGstEnabled;
  }

  public final String getIsStockEnable() {
    return isStockEnable;
  }

  public final void setPromotionalBanner(String promotionalBanner) {
    this.promotionalBanner = promotionalBanner;
  }

  public final void setRequestStatus(String requestStatus) {
    this.requestStatus = requestStatus;
  }

  public final void setPromoImages(ArrayList<Story> promoImages) {
    this.promoImages = promoImages;
  }

  public final String getAddresses() {
    return addresses;
  }

  public final String getAdminType() {
    return adminType;
  }

  public final String getAdminVerification() {
    return adminVerification;
  }

  public final InvoiceSettings getBillingDetail() {
    return billingDetail;
  }

  public final String getCategory() {
    return category;
  }

  public final String getId() {
    return id;
  }

  public final String getLatitude() {
    return latitude;
  }

  public final ArrayList<Category> getAdminPaymentMethods() {
    return adminPaymentMethods;
  }

  public final ArrayList<Notification> getPromotions() {
    return promotions;
  }

  public final String getLoginAuthType() {
    return loginAuthType;
  }

  public final String getLoginLogo() {
    return loginLogo;
  }

  public final String getLoginType() {
    return loginType;
  }

  public final String getLongitude() {
    return longitude;
  }

  public final StoreSettings getAdminSettings() {
    return adminSettings;
  }

  public final String getMobileWhatsapp() {
    return mobileWhatsapp;
  }

  public final String getName() {
    return name;
  }

  public final String getPaytmApiKey() {
    return paytmApiKey;
  }

  public final String getPhysicalLocation() {
    return physicalLocation;
  }

  public final String getPriority() {
    return priority;
  }

  public final ArrayList<Product> getProducts() {
    return products;
  }

  public final String getPromotionalBanner() {
    return promotionalBanner;
  }

  public final String getRazorpayApiKey() {
    return razorpayApiKey;
  }

  public final String getRequestStatus() {
    return requestStatus;
  }

  public final ArrayList<Story> getPromoImages() {
    return promoImages;
  }

  public final String getSubdomain() {
    return subdomain;
  }

  public final String getUserName() {
    return userName;
  }

  public final StoreSettings getSettings() {
    return adminSettings;
  }

  public final StoreSettings getStoreSettings() {
    return adminSettings;
  }

  public final StoreSettings getPolicies() {
    return adminSettings;
  }

  public final InvoiceSettings getInvoiceSettings() {
    return billingDetail;
  }

  public final ArrayList<Category> getPaymentMethods() {
    return adminPaymentMethods;
  }

  /**
   * The store key callers pass to ApiConfig and compare with store codes such as "MAY20191001".
   */
  public final String getAdminId() {
    return userName;
  }

  /**
   * Returns userName, the same value as getAdminId and getUserName; none of these three returns
   * id.
   */
  public final String getStoreCode() {
    return userName;
  }

  /**
   * getStoreId, getVendorId, getClientId, getUserId, getOwnerId and getValue all return id, so
   * changing what one means changes them all.
   */
  public final String getStoreId() {
    return id;
  }

  public final String getVendorId() {
    return id;
  }

  public final String getClientId() {
    return id;
  }

  public final String getUserId() {
    return id;
  }

  public final String getOwnerId() {
    return id;
  }

  public final String getValue() {
    return id;
  }

  public final String getStoreName() {
    return name;
  }

  public final String getAddress() {
    return addresses;
  }

  /**
   * getLogo and getStoreLogo return loginLogo, the login_logo image, not the separate image field.
   */
  public final String getLogo() {
    return loginLogo;
  }

  public final String getStoreLogo() {
    return loginLogo;
  }

  /**
   * Returns promotionalBanner, so setPromotionalBanner also changes the greeting image that
   * callers see.
   */
  public final String getGreetingImage() {
    return promotionalBanner;
  }

  /**
   * getPhone and getSupportNumber both return mobile; mobileWhatsapp is a separate field with its
   * own getter.
   */
  public final String getPhone() {
    return mobile;
  }

  public final String getSupportNumber() {
    return mobile;
  }

  /**
   * Returns adminVerification, the same text as getAdminVerification, not requestStatus.
   */
  public final String getRequestApproval() {
    return adminVerification;
  }

  /**
   * getBusinessType and getUserType both return adminType, the same as getAdminType.
   */
  public final String getBusinessType() {
    return adminType;
  }

  public final String getUserType() {
    return adminType;
  }

  /**
   * getGstEnabled, getBillingWithGstEnabled and getGstLine all return isBillingWithGstEnabled,
   * which is separate from the price-with-GST flag below.
   */
  public final String getGstEnabled() {
    return isBillingWithGstEnabled;
  }

  public final String getBillingWithGstEnabled() {
    return isBillingWithGstEnabled;
  }

  public final String getGstLine() {
    return isBillingWithGstEnabled;
  }

  /**
   * Five getters from here down to getPriceWithGstEnabled return isPriceWithGstEnabled, the same
   * text as getIsPriceWithGstEnabled.
   */
  public final String getGstInclusive() {
    return isPriceWithGstEnabled;
  }

  public final String getPriceWithGst() {
    return isPriceWithGstEnabled;
  }

  public final String getPriceWithTax() {
    return isPriceWithGstEnabled;
  }

  public final String getShowPriceWithTax() {
    return isPriceWithGstEnabled;
  }

  public final String getPriceWithGstEnabled() {
    return isPriceWithGstEnabled;
  }

  /**
   * Five getters from here down to getStockEnabled all return isStockEnable, so getShowOutOfStock
   * and getManageStock can never differ.
   */
  public final String getManageStock() {
    return isStockEnable;
  }

  public final String getStockCheck() {
    return isStockEnable;
  }

  public final String getShowOutOfStock() {
    return isStockEnable;
  }

  public final String getShowOutOfStockMessage() {
    return isStockEnable;
  }

  public final String getStockEnabled() {
    return isStockEnable;
  }

  /**
   * Returns isBillingEnable, while the next two getters return isBillingForOrderEnabled, so the
   * general billing flag and the per-order billing flag can hold different values.
   */
  public final String getInvoiceEnabled() {
    return isBillingEnable;
  }

  public final String getInvoiceTemplateEnabled() {
    return isBillingForOrderEnabled;
  }

  public final String getShareInvoiceEnabled() {
    return isBillingForOrderEnabled;
  }

  public final String getRazorpayKeyId() {
    return razorpayApiKey;
  }

  /**
   * paytmMerchantId and paytmApiKey come from separate keys and have their own getters.
   */
  public final String getPaytmMerchantId() {
    return paytmMerchantId;
  }

  public final String getRegistrationType() {
    return registrationType;
  }

  public final String getCustomerMode() {
    return customerMode;
  }

  public final String getSkipLogin() {
    return skipLogin;
  }
}
