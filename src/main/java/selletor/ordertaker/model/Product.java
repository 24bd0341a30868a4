/*
 * Maps a catalog product from JSON, with pricing, order limits, GST data, images, tags, variants
 * and stock lists, and also serves as a cart line in Cart. stockAdd is the list Cart reads and
 * writes: it matches its variants by SKU and sums their qty strings. Prices and qty are numbers,
 * while the order limits, the GST rate and flags such as isNew or favourite stay strings. A long
 * tail of alias getters and setters lets screens read the same fields under other names.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public final class Product implements Serializable {
    @SerializedName("id")
    private String productId;
    @SerializedName("name")
    private String name;
    @SerializedName("brand")
    private Brand brand;
    @SerializedName("description")
    private String description;
    @SerializedName("status")
    private String status;
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("category_name")
    private String categoryName;
    /**
     * Prices arrive as floats; a missing JSON key leaves them at 0, the Java default.
     */
    @SerializedName("price")
    private float price;
    @SerializedName("price_purchase")
    private float pricePurchase;
    @SerializedName("price_mrp")
    private float priceMrp;
    @SerializedName("price_hide")
    private String priceHide;
    /**
     * Order limits are strings, so callers must parse them before comparing them with a quantity.
     */
    @SerializedName("minimum_qty")
    private String minimumQty;
    @SerializedName("maximum_qty")
    private String maximumQty;
    @SerializedName("product_image")
    private String productImage;
    /**
     * This qty is an int, unlike the qty strings inside each ProductVariant that Cart sums.
     */
    @SerializedName("qty")
    private int qty;
    @SerializedName("product_label")
    private String productLabel;
    @SerializedName("product_code")
    private String productCode;
    @SerializedName("inventory_threshold")
    private String inventoryThreshold;
    @SerializedName("barcode_type")
    private String barcodeType;
    @SerializedName("hsn_code")
    private String hsnCode;
    @SerializedName("product_type")
    private String productType;
    @SerializedName("gst_rate")
    private String gstRate;
    @SerializedName("stock")
    private ArrayList<ProductVariant> stock;
    /**
     * Holds the chosen variants with their quantities, which Cart matches by SKU against other
     * lines; setStockAdd replaces the whole list instead of adding to it.
     */
    @SerializedName("stock_add")
    private ArrayList<ProductVariant> stockAdd;
    @SerializedName("stock_current")
    private ProductVariant stockCurrent;
    @SerializedName("stock_ui")
    private ProductSummary stockUi;
    /**
     * Flags such as is_new, is_gst_included and is_favourite stay strings, so their true and false
     * forms are whatever the JSON sent.
     */
    @SerializedName("is_new")
    private String isNew;
    @SerializedName("images")
    private ArrayList<ProductColor> images;
    @SerializedName("is_gst_included")
    private String gstIncluded;
    @SerializedName("priority")
    private String priority;
    @SerializedName("is_favourite")
    private String favourite;
    @SerializedName("variants")
    private ArrayList<Variant> variants;
    @SerializedName("group")
    private ArrayList<CategoryGroup> group;
    /**
     * Unlike the string flags above, this flag is held as a boolean.
     */
    @SerializedName("is_skipped")
    private boolean isSkipped;
    @SerializedName("tags")
    private ArrayList<ProductTag> tags;

    /**
     * A list screen's selection mark, unannotated like Customer's.
     */
    private boolean selected;

    public String getFavourite() {
        return favourite;
    }

    public String getGstIncluded() {
        return gstIncluded;
    }

    /**
     * Returns the raw is_new string, not a boolean, despite the is prefix.
     */
    public String isNew() {
        return isNew;
    }

    public boolean isSkipped() {
        return isSkipped;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public void setGstIncluded(String gstIncluded) {
        this.gstIncluded = gstIncluded;
    }

    public void setGstRate(String gstRate) {
        this.gstRate = gstRate;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public void setImages(ArrayList<ProductColor> images) {
        this.images = images;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNew(String aNew) {
        isNew = aNew;
    }

    public void setMaximumQty(String maximumQty) {
        this.maximumQty = maximumQty;
    }

    public void setMinimumQty(String minimumQty) {
        this.minimumQty = minimumQty;
    }

    public void setSkipped(boolean skipped) {
        isSkipped = skipped;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStockAdd(ArrayList<ProductVariant> stockAdd) {
        this.stockAdd = stockAdd;
    }

    public String getBarcodeType() {
        return barcodeType;
    }

    public Brand getBrand() {
        return brand;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<CategoryGroup> getGroup() {
        return group;
    }

    public String getGstRate() {
        return gstRate;
    }

    public String getPriceHide() { return priceHide; }

    public String getHsnCode() {
        return hsnCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductImage() {
        return productImage;
    }

    public ArrayList<ProductColor> getImages() {
        return images;
    }

    public String getInventoryThreshold() { return inventoryThreshold; }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public float getPriceMrp() {
        return priceMrp;
    }

    public float getPricePurchase() {
        return pricePurchase;
    }

    public String getProductLabel() {
        return productLabel;
    }

    public String getProductType() {
        return productType;
    }

    public String getMaximumQty() {
        return maximumQty;
    }

    public String getMinimumQty() {
        return minimumQty;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the list as held, not a copy.
     */
    public ArrayList<ProductVariant> getStock() {
        return stock;
    }

    public ArrayList<ProductVariant> getStockAdd() {
        return stockAdd;
    }

    public ArrayList<ProductTag> getTags() {
        return tags;
    }

    public ArrayList<Variant> getVariants() {
        return variants;
    }

    /**
     * getId and setId read and write productId, the same field as getProductId and setProductId,
     * which Cart compares.
     */
    public String getId() {
        return productId;
    }

    public void setId(String id) {
        this.productId = id;
    }

    /**
     * Callers that open a product by id alone set it to "", as others set the name.
     */
    public void setVariantId(String variantId) {
        // Writes the name field, so it overwrites whatever getName returned before.
        this.name = variantId;
    }

    /**
     * getFavorite, getIsFavorite and their setters all share the favourite field with getFavourite
     * and setFavourite.
     */
    public String getFavorite() {
        return favourite;
    }

    public void setFavorite(String favorite) {
        this.favourite = favorite;
    }

    public String getIsFavorite() {
        return favourite;
    }

    public void setIsFavorite(String isFavorite) {
        this.favourite = isFavorite;
    }

    /**
     * The selected flag is separate from favourite and from the JSON flags; only setSelected
     * changes it.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The aliases below only rename fields: getHidePrice is priceHide, getGst and getGstPercentage
     * are gstRate, getSaleIncludingTax is gstIncluded, getOfferText is productLabel, getColors is
     * images, the order-quantity getters return the minimum and maximum limits, and getSkus
     * returns the stock list.
     */
    public String getHidePrice() {
        return priceHide;
    }

    public String getGst() {
        return gstRate;
    }

    public String getGstPercentage() {
        return gstRate;
    }

    public String getSaleIncludingTax() {
        return gstIncluded;
    }

    public String getOfferText() {
        return productLabel;
    }

    public ArrayList<ProductColor> getColors() {
        return images;
    }

    public String getMinOrderQuantity() {
        return minimumQty;
    }

    public String getMaxOrderQuantity() {
        return maximumQty;
    }

    public ArrayList<ProductVariant> getSkus() {
        return stock;
    }
}
