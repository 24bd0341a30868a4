/*
 * Holds public, static, non-final settings with starting values, and the string keys that code
 * writing and reading a shared value looks up by field name. Nothing here enforces a value, and
 * any class can read or reassign any field. A writer and a reader meet only when both use the same
 * field, or fields holding the same string. The alias block near the end copies values from
 * earlier fields once, when the class is first initialized, and is not linked to them afterwards.
 */
package selletor.ordertaker.constants;

/**
 * Extra keys and shared settings used in the application.
 */
public class ExtraKeys {

    // Shared settings

    public static int maxItems = 6;

    public static boolean showLabels = true;

    public static boolean showIcons = true;

    /**
     * Never given a value here, so it starts at Java's default of false, which is also what DEBUG,
     * DebugMode and debug receive.
     */
    public static boolean debugMode;

    public static int thumbnailSize = 100;

    public static int maxFileSize = 10000;

    // Extra keys

    public static String product = "product";

    public static String productSecond = "product_second";

    public static String productList = "product_list";


    /**
     * EXTRA_SELECTED_CUSTOMERS below holds this same string, so either name reads and writes one
     * key.
     */
    public static String customerList = "customer_list";

    public static String sku = "sku";

    public static String promo = "promo";

    public static String story = "story";

    public static String order = "order";

    public static String emailCustomer = "email_customer";

    public static String numberCustomer = "number_customer";

    public static String numberDelivery = "number_delivery";

    public static String isFavorite = "is_favorite";

    public static String isSelection = "is_selection";

    public static String isRecent = "is_recent";

    public static String isSelectionMultiple = "is_selection_multiple";

    public static String isList = "is_list";

    public static String isInvoice = "is_invoice";

    public static String filter = "filter";

    public static String brand = "brand";

    public static String isPos = "is_pos";

    public static String keyConfirmStatus = "key_confirm_status";

    public static String keyConfirmType = "key_confirm_type";

    public static String keyConfirmPickup = "key_confirm_pickup";

    public static String keyConfirmDeliveryCharges = "key_confirm_delivery_charges";

    public static String keyConfirmFinalTotal = "key_confirm_final_total";

    public static String keyConfirmAddress = "key_confirm_address";

    public static String keyConfirmCreditPoints = "key_confirm_credit_points";

    public static String keyConfirmPaymentMethod = "key_confirm_payment_method";

    public static String keyConfirmCoupon = "key_confirm_coupon";

    public static String keyConfirmCouponDiscount = "key_confirm_coupon_discount";

    public static String keyConfirmCouponPoints = "key_confirm_coupon_points";

    public static String isNotification = "is_notification";

    public static String isTopCategory = "is_top_category";

    public static String promoType = "promo_type";

    public static String offerType = "offer_type";

    public static String isCommon = "is_common";

    public static String isRegister = "is_register";

    public static String email = "email";

    public static String mobile = "mobile";

    public static String verificationType = "verification_type";

    public static String message = "message";

    public static String userId = "user_id";

    public static String userName = "user_name";

    public static String password = "password";

    /**
     * EXTRA_IS_VENDOR holds this same string, so code using either name shares the key.
     */
    public static String isOtg = "is_otg";

    public static String isOnlyAttaching = "is_only_attaching";

    /**
     * Both EXTRA_SELECTED_POSITION and requestStatusFilter hold this string, so all three names
     * address a single key.
     */
    public static String filterCustomerRequest = "filter_customer_request";

    public static String isSearch = "is_search";

    /**
     * The key text is search_query and is not built from the field name, so code must use this
     * field to match it.
     */
    public static String searchText = "search_query";

    public static String demoRequest = "demo_request";

    public static String isStock = "is_stock";

    public static String productImage = "product_image";

    public static String isResult = "is_result";

    public static String keyCategory = "key_category";

    public static String keyCategorySub = "key_category_sub";

    public static String serializedChooseLocation = "serialized_choose_location";

    public static String keyBarcodeCount = "key_barcode_count";

    public static String keyBarcodeLabel = "key_barcode_label";

    public static String keyBarcodePrice = "key_barcode_price";

    public static String keyIsQr = "key_is_qr";

    public static String keyPayment = "key_payment";

    /**
     * EXTRA_CUSTOMER below starts as this same string.
     */
    public static String keyCustomer = "key_customer";

    public static String keyAddress = "key_address";

    public static String keyOffer = "key_offer";

    public static String keyGst = "key_gst";

    public static String keyGroup = "key_group";

    public static String keyField = "key_field";

    public static String keyFieldValue = "key_field_value";

    public static String keyVariant = "key_variant";

    public static String keyVariantValue = "key_variant_value";

    public static String keyVendor = "key_vendor";

    public static String keySubowner = "key_subowner";

    public static String keyMobileVerification = "key_mobile_verification";

    public static String keyState = "key_state";

    public static String count = "count";

    // Other names the screens use for the settings and keys above. Each starts from the one it
    // stands for, so a writer and a reader that use different names still meet on one key.

    public static boolean DEBUG = debugMode;

    /**
     * The three boolean aliases are copied from debugMode once, at class initialization. Assigning
     * debugMode later leaves them unchanged, and assigning one alias leaves debugMode and the
     * other aliases unchanged.
     */
    public static boolean DebugMode = debugMode;

    public static boolean debug = debugMode;

    /**
     * Starts at 6, copied from maxItems, but afterwards it is an independent int, so changing
     * either one leaves the other as it was.
     */
    public static int LOAD_MORE_THRESHOLD = maxItems;

    /**
     * Each String alias copies the reference its source holds at initialization. If the source
     * field is reassigned later, the alias keeps the old key and the two names stop matching.
     */
    public static String EXTRA_CUSTOMER = keyCustomer;

    public static String EXTRA_SELECTED_CUSTOMERS = customerList;

    public static String EXTRA_IS_VENDOR = isOtg;

    public static String EXTRA_IS_SELECTABLE = isSelection;

    public static String EXTRA_IS_MULTI_SELECT = isSelectionMultiple;

    public static String EXTRA_SELECTED_POSITION = filterCustomerRequest;

    public static String requestStatusFilter = filterCustomerRequest;

    public static String emailAddress = email;

    /**
     * Unlike the aliases around it, this is a key of its own and not a copy of an earlier field.
     */
    public static String keyItem = "key_item";

}
