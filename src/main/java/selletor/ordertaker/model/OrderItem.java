/*
 * Models one item of an order or cart: a product in a particular size and colour, with its prices,
 * discount, codes, brand, quantity limits and stock variants. Prices, discount and quantity are
 * doubles, so a missing key reads as 0.0. The quantity limits stay strings and need converting
 * before any arithmetic. Two fields accept either of two JSON keys, and many getters are second
 * names for one field.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public final class OrderItem implements Serializable {
    @SerializedName("product_id")
    private String productId;
    /**
     * Quantity as a double, also returned by getQuantity; setQty(2) makes both return 2.0.
     */
    @SerializedName("qty")
    private double qty;
    /**
     * sizeName and colorName are also returned by getSize and getColor; the size_id and color_id
     * keys are stored alongside them.
     */
    @SerializedName("size_name")
    private String sizeName;
    @SerializedName("color_name")
    private String colorName;
    @SerializedName("size_id")
    private String sizeId;
    @SerializedName("color_id")
    private String colorId;
    @SerializedName("product")
    private String product;
    @SerializedName("product_name")
    private String productName;
    @SerializedName("product_image")
    private String productImage;
    /**
     * A list of ProductColor images, separate from the single product_image string.
     */
    @SerializedName("image")
    private ArrayList<ProductColor> image;
    /**
     * Gson fills price from either price or price_sale; given {"price_sale": 120}, both getPrice
     * and getPriceSale return 120.0. If both keys appear, the last one read wins, and
     * serialization writes the price key.
     */
    @SerializedName(value = "price", alternate = "price_sale")
    private double price;
    @SerializedName("price_mrp")
    private double priceMrp;
    @SerializedName("price_purchase")
    private double pricePurchase;
    /**
     * discount is numeric here, while discount_on_sale stays a string.
     */
    @SerializedName("discount")
    private double discount;
    @SerializedName("discount_on_sale")
    private String discountOnSale;
    @SerializedName("barcode")
    private String barcode;
    @SerializedName("alternate_barcode")
    private String alternateBarcode;
    @SerializedName("sort_sku")
    private String sortSku;
    @SerializedName("brand")
    private Brand brand;
    @SerializedName("sku")
    private String sku;
    /**
     * Filled from stock or stock_variant, whichever is present; getStock and getVariants return
     * the same list, and setStock replaces it for both.
     */
    @SerializedName(value = "stock", alternate = "stock_variant")
    private ArrayList<SelectedVariant> stock;
    /**
     * Read and written both as priority and as showFirst; setShowFirst("1") makes getPriority
     * return "1".
     */
    @SerializedName("priority")
    private String priority;
    /**
     * The limits are kept as text as parsed; getMinQty and getMaxQty return these same strings,
     * which are null when the keys are absent.
     */
    @SerializedName("minimum_qty")
    private String minimumQty;
    @SerializedName("maximum_qty")
    private String maximumQty;
    /**
     * The stock line's own id, when the item is built from a ProductVariant.
     */
    @SerializedName("id")
    private String id;

    public void setImage(ArrayList<ProductColor> image) {
        this.image = image;
    }

    public void setPriceMrp(double priceMrp) {
        this.priceMrp = priceMrp;
    }

    public void setPricePurchase(double pricePurchase) {
        this.pricePurchase = pricePurchase;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public void setMaximumQty(String maximumQty) {
        this.maximumQty = maximumQty;
    }

    public void setMinimumQty(String minimumQty) {
        this.minimumQty = minimumQty;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setSortSku(String sortSku) {
        this.sortSku = sortSku;
    }

    public void setStock(ArrayList<SelectedVariant> stock) {
        this.stock = stock;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getAlternateBarcode() {
        return alternateBarcode;
    }

    public Brand getBrand() {
        return brand;
    }

    public String getColorName() {
        return colorName;
    }

    public double getDiscount() {
        return discount;
    }

    public String getDiscountOnSale() {
        return discountOnSale;
    }

    public String getProductId() {
        return productId;
    }

    public ArrayList<ProductColor> getImage() {
        return image;
    }

    public double getPriceMrp() {
        return priceMrp;
    }

    public double getPricePurchase() {
        return pricePurchase;
    }

    public String getPriority() {
        return priority;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getProductName() {
        return productName;
    }

    public double getPrice() {
        return price;
    }

    public double getQty() {
        return qty;
    }

    public String getMaximumQty() {
        return maximumQty;
    }

    public String getMinimumQty() {
        return minimumQty;
    }

    public String getSizeName() {
        return sizeName;
    }

    public String getSku() {
        return sku;
    }

    public ArrayList<SelectedVariant> getStock() {
        return stock;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setAlternateBarcode(String alternateBarcode) {
        this.alternateBarcode = alternateBarcode;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setDiscountOnSale(String discountOnSale) {
        this.discountOnSale = discountOnSale;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getId() {
        return id;
    }

    /**
     * "1" marks the line shown first; it is the priority that stock_priority sets.
     */
    public String getShowFirst() {
        return priority;
    }

    public void setShowFirst(String showFirst) {
        this.priority = showFirst;
    }

    public ArrayList<SelectedVariant> getVariants() {
        return stock;
    }

    /**
     * Same value as getAlternateBarcode; setAlternateBarcode changes both.
     */
    public String getBarcodeAlternate() {
        return alternateBarcode;
    }

    public double getPriceSale() {
        return price;
    }

    public String getColor() {
        return colorName;
    }

    public String getSize() {
        return sizeName;
    }

    public double getQuantity() {
        return qty;
    }

    public String getMinQty() {
        return minimumQty;
    }

    public String getMaxQty() {
        return maximumQty;
    }
}
