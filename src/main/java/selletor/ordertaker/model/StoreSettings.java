/*
 * Holds store-level settings that Gson decodes from JSON, each field bound to its SerializedName
 * key. Apart from three int flags, every value stays the raw string from the server, so callers
 * compare or parse it themselves and get null when a key was absent. Many getters are aliases that
 * return one shared field; for example, six getters all return is_inquiry_on. Any change to a
 * field's meaning or type therefore reaches every alias at once.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class StoreSettings implements Serializable {

    /**
     * Backs getRoundingDisabled, getShowDecimals and getDisableRounding. All three give the same
     * string, so none of them inverts the value, even though the names read in opposite senses.
     */
    @SerializedName("is_rounding_disabled")
    private String roundingDisabled;

    /**
     * Also returned by getFreeDeliveryAbove, so that name and getMinimumOrderValue always give the
     * same string.
     */
    @SerializedName("minimum_order_value")
    private String minimumOrderValue;

    @SerializedName("delivery_charge")
    private String deliveryCharge;

    /**
     * Int flags such as this one decode from JSON numbers and stay 0 when the key is missing.
     */
    @SerializedName("is_public_visibility_disabled")
    private int publicVisibilityDisabled;

    /**
     * Read by both getAllBillingEnabled and getShowInvoiceWithoutBill.
     */
    @SerializedName("all_billing_enabled")
    private int allBillingEnabled;

    @SerializedName("series")
    private String series;

    @SerializedName("is_customer_wise_stock_price_enabled")
    private int customerWiseStockPriceEnabled;

    @SerializedName("about_store")
    private String aboutStore;

    @SerializedName("return_policy")
    private String returnPolicy;

    @SerializedName("payment_detail")
    private String paymentDetail;

    @SerializedName("share_url")
    private String shareUrl;

    /**
     * Backs five getters, from getCreditPointWallet through getRewardsEnabled, and all of them
     * return this same string.
     */
    @SerializedName("is_credit_point_wallet")
    private String creditPointWallet;

    @SerializedName("is_offer_coupon_enable")
    private String offerCouponEnabled;

    @SerializedName("is_manual_delivery")
    private String manualDelivery;

    /**
     * Backs six getters: getInquiryOn, getOrdersDisabled, getCatalogOnly, getCartDisabled,
     * getHideCart and getCartHidden.
     */
    @SerializedName("is_inquiry_on")
    private String inquiryOn;

    @SerializedName("product_compare")
    private String productCompare;

    @SerializedName("payment_account")
    private String paymentAccount;

    @SerializedName("is_promo_group_enable")
    private String promoGroupEnabled;

    @SerializedName("product_services")
    private String productServices;

    @SerializedName("priority")
    private String priority;

    /**
     * Backs getExtraCategory, getExtraCategoryEnabled and getShowExtraCategory.
     */
    @SerializedName("extra_category")
    private String extraCategory;

    @SerializedName("whatsapp_order")
    private String whatsappOrder;

    @SerializedName("alternate_support")
    private String alternateSupport;

    @SerializedName("top_categories")
    private String topCategories;

    @SerializedName("pick_up_at_store")
    private String pickUpAtStore;

    @SerializedName("only_pick_up")
    private String onlyPickUp;

    @SerializedName("delivery_note")
    private String deliveryNote;

    @SerializedName("is_payment_on_delivery")
    private String paymentOnDelivery;

    @SerializedName("is_prefill_defaults")
    private String prefillDefaults;

    /**
     * Read by getHidePrice; like most flags here it is a string, not a boolean.
     */
    @SerializedName("price_hide")
    private String hidePrice;

    public final String getAlternateSupport() {
        return this.alternateSupport;
    }

    public final String getDeliveryCharge() {
        return this.deliveryCharge;
    }

    public final String getAboutStore() {
        return this.aboutStore;
    }

    public final String getMinimumOrderValue() {
        return this.minimumOrderValue;
    }

    public final String getPaymentDetail() {
        return this.paymentDetail;
    }

    public final String getPickUpAtStore() {
        return this.pickUpAtStore;
    }

    public final String getOnlyPickUp() {
        return this.onlyPickUp;
    }

    public final String getReturnPolicy() {
        return this.returnPolicy;
    }

    public final String getShareUrl() {
        return this.shareUrl;
    }

    public final int getAllBillingEnabled() {
        return this.allBillingEnabled;
    }

    public final String getCreditPointWallet() {
        return this.creditPointWallet;
    }

    public final String getExtraCategory() {
        return this.extraCategory;
    }

    public final String getInquiryOn() {
        return this.inquiryOn;
    }

    public final String getManualDelivery() {
        return this.manualDelivery;
    }

    public final String getOfferCouponEnabled() {
        return this.offerCouponEnabled;
    }

    public final String getProductCompare() {
        return this.productCompare;
    }

    public final String getPromoGroupEnabled() {
        return this.promoGroupEnabled;
    }

    public final String getRoundingDisabled() {
        return this.roundingDisabled;
    }

    /**
     * An inquiry-only store takes no orders: callers hide the cart and the order entries.
     */
    public final String getOrdersDisabled() {
        // Returns is_inquiry_on unchanged; the caller decides which string value means orders are
        // off.
        return this.inquiryOn;
    }

    public final String getCatalogOnly() {
        return this.inquiryOn;
    }

    /**
     * Same is_inquiry_on string as getInquiryOn.
     */
    public final String getCartDisabled() {
        return this.inquiryOn;
    }

    public final String getHideCart() {
        return this.inquiryOn;
    }

    public final String getCartHidden() {
        return this.inquiryOn;
    }

    /**
     * Alias of getCreditPointWallet, returning the raw string.
     */
    public final String getCreditPoints() {
        return this.creditPointWallet;
    }

    public final String getWalletStatus() {
        return this.creditPointWallet;
    }

    public final String getWalletEnabled() {
        return this.creditPointWallet;
    }

    public final String getRewardsEnabled() {
        return this.creditPointWallet;
    }

    /**
     * Alias of getPromoGroupEnabled; only the plural name differs.
     */
    public final String getPromoGroupsEnabled() {
        return this.promoGroupEnabled;
    }

    public final String getExtraCategoryEnabled() {
        return this.extraCategory;
    }

    public final String getShowExtraCategory() {
        return this.extraCategory;
    }

    /**
     * Alias of getOfferCouponEnabled.
     */
    public final String getOffersEnabled() {
        return this.offerCouponEnabled;
    }

    /**
     * Returns alternate_support, the same value as getAlternateSupport.
     */
    public final String getAlternateNumber() {
        return this.alternateSupport;
    }

    /**
     * Alias of getProductCompare.
     */
    public final String getCompareEnabled() {
        return this.productCompare;
    }

    /**
     * The order value from which delivery is free; below it deliveryCharge applies.
     */
    public final String getFreeDeliveryAbove() {
        // Reads the same field as getMinimumOrderValue; this class makes no comparison with the
        // delivery charge.
        return this.minimumOrderValue;
    }

    /**
     * Alias of getPaymentDetail.
     */
    public final String getPaymentDetails() {
        return this.paymentDetail;
    }

    /**
     * Alias of getShareUrl.
     */
    public final String getShareLink() {
        return this.shareUrl;
    }

    /**
     * Gives is_rounding_disabled as it is, not its negation.
     */
    public final String getShowDecimals() {
        return this.roundingDisabled;
    }

    public final String getDisableRounding() {
        return this.roundingDisabled;
    }

    /**
     * Returns the all_billing_enabled int, which is 0 when the key was absent.
     */
    public final int getShowInvoiceWithoutBill() {
        return this.allBillingEnabled;
    }

    public final String getDeliveryNote() {
        return this.deliveryNote;
    }

    public final String getPaymentOnDelivery() {
        return this.paymentOnDelivery;
    }

    public final String getPrefillDefaults() {
        return this.prefillDefaults;
    }

    public final String getHidePrice() {
        return this.hidePrice;
    }
}
