/*
 * Models one stock line of a product: a size and colour with prices, discount, codes, quantity,
 * limits, priority and nested stock variants. Unlike OrderItem, every price and quantity is a
 * string, so a missing key yields null rather than 0, and arithmetic needs a conversion first.
 * Most fields can be read and written under several names, and a write through any alias is seen
 * through all of them. The available and featured flags have no JSON key annotation and start
 * false.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public final class ProductVariant implements Serializable {
    @SerializedName("id")
    private String id;
    /**
     * setPriceMrp and setMrp both write this field, and getPriceMrp, getMrp and getBasePrice all
     * read it.
     */
    @SerializedName("price_mrp")
    private String priceMrp;
    /**
     * Written by setPriceSale and setSalePrice; setSalePrice("99") makes getPriceSale,
     * getSalePrice, getPrice and getSellingPrice all return "99".
     */
    @SerializedName("price_sale")
    private String priceSale;
    @SerializedName("price_purchase")
    private String pricePurchase;
    /**
     * Stock quantity as text; setQty and setQuantity write it, and getQty, getStockQuantity,
     * getStock and getQuantity read it. Here getStock returns this string, whereas
     * OrderItem.getStock returns a variant list.
     */
    @SerializedName("qty")
    private String qty;
    /**
     * size_id and color_id sit beside size_name and color_name, so a stock line carries both the
     * id and the label of its size and colour.
     */
    @SerializedName("size_id")
    private String sizeId;
    @SerializedName("discount")
    private String discount;
    /**
     * getDiscountOnSale, getDiscountOnPrice and getDiscountType all return this one value.
     */
    @SerializedName("discount_on_sale")
    private String discountOnSale;
    @SerializedName("barcode")
    private String barcode;
    @SerializedName("alternate_barcode")
    private String alternateBarcode;
    /**
     * sort_sku is kept as parsed and read only through getSortSku; there is no setter for it.
     */
    @SerializedName("sort_sku")
    private String sortSku;
    @SerializedName("size_name")
    private String sizeName;
    @SerializedName("color_id")
    private String colorId;
    @SerializedName("color_name")
    private String colorName;
    @SerializedName("priority")
    private String priority;
    @SerializedName("sku")
    private String sku;
    /**
     * minimumQty and maximumQty are also reachable as MinQuantity and MaxQuantity through their
     * own getters and setters.
     */
    @SerializedName("minimum_qty")
    private String minimumQty;
    @SerializedName("maximum_qty")
    private String maximumQty;
    /**
     * getStockVariant, getVariants and getSelectedVariants return this same list; setStockVariant
     * and setVariants replace it.
     */
    @SerializedName("stock_variant")
    private ArrayList<SelectedVariant> stockVariant;

    private boolean available;

    private boolean featured;

    public void setPriceSale(String priceSale) {
        this.priceSale = priceSale;
    }

    public void setQty(String qty) {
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

    public void setStockVariant(ArrayList<SelectedVariant> stockVariant) {
        this.stockVariant = stockVariant;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getAlternateBarcode() {
        return alternateBarcode;
    }

    public String getColorId() {
        return colorId;
    }

    public String getColorName() {
        return colorName;
    }

    public String getDiscount() {
        return discount;
    }

    public String getDiscountOnSale() {
        return discountOnSale;
    }

    public String getId() {
        return id;
    }

    public String getPriceMrp() {
        return priceMrp;
    }

    public String getPricePurchase() {
        return pricePurchase;
    }

    public String getPriceSale() {
        return priceSale;
    }

    public String getPriority() {
        return priority;
    }

    public String getQty() {
        return qty;
    }

    public String getMaximumQty() {
        return maximumQty;
    }

    public String getMinimumQty() {
        return minimumQty;
    }

    public String getSizeId() {
        return sizeId;
    }

    public String getSizeName() {
        return sizeName;
    }

    public String getSku() {
        return sku;
    }

    public String getSortSku() {
        return sortSku;
    }

    public ArrayList<SelectedVariant> getStockVariant() {
        return stockVariant;
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setDiscountOnSale(String discountOnSale) {
        this.discountOnSale = discountOnSale;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setPriceMrp(String priceMrp) {
        this.priceMrp = priceMrp;
    }

    public String getMrp() {
        return priceMrp;
    }

    public void setMrp(String mrp) {
        this.priceMrp = mrp;
    }

    public String getSalePrice() {
        return priceSale;
    }

    public void setSalePrice(String salePrice) {
        this.priceSale = salePrice;
    }

    public String getStockQuantity() {
        return qty;
    }

    public void setQuantity(String quantity) {
        this.qty = quantity;
    }

    public String getMinQuantity() {
        return minimumQty;
    }

    public void setMinQuantity(String minQuantity) {
        this.minimumQty = minQuantity;
    }

    public String getMaxQuantity() {
        return maximumQty;
    }

    public void setMaxQuantity(String maxQuantity) {
        this.maximumQty = maxQuantity;
    }

    public ArrayList<SelectedVariant> getVariants() {
        return stockVariant;
    }

    public void setVariants(ArrayList<SelectedVariant> variants) {
        this.stockVariant = variants;
    }

    /**
     * The names the product list, the promotion preview and the order summary read a stock line
     * by.
     */
    public String getPrice() {
        return priceSale;
    }

    public String getSellingPrice() {
        return priceSale;
    }

    public String getBasePrice() {
        return priceMrp;
    }

    public String getDiscountOnPrice() {
        return discountOnSale;
    }

    public String getDiscountType() {
        return discountOnSale;
    }

    public String getStock() {
        return qty;
    }

    public String getQuantity() {
        return qty;
    }

    public ArrayList<SelectedVariant> getSelectedVariants() {
        return stockVariant;
    }
}
