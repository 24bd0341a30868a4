/*
 * Represents one line of an order as read from JSON: the product, quantity, prices, discount,
 * total, SKU and chosen variants. Unlike OrderItem, the discount here is a string, and the line
 * holds a full Product object rather than just its id. Quantity is the only value with a setter.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public final class OrderLine implements Serializable {
    @SerializedName("id")
    private String id;
    /**
     * Quantity as a double; setQty overwrites the parsed value, and a missing key reads as 0.0.
     */
    @SerializedName("qty")
    private double qty;
    @SerializedName("product")
    private Product product;
    @SerializedName("image")
    private String image;
    @SerializedName("sale_price")
    private double salePrice;
    @SerializedName("discount")
    private String discount;
    @SerializedName("discount_on_sale")
    private String discountOnSale;
    @SerializedName("total")
    private double total;
    @SerializedName("mrp")
    private double mrp;
    @SerializedName("price_purchase")
    private double pricePurchase;
    @SerializedName("sku")
    private String sku;
    @SerializedName("product_name")
    private String productName;
    /**
     * The variant choices for this line, null when the variant key is absent.
     */
    @SerializedName("variant")
    private ArrayList<SelectedVariant> variant;

    public String getDiscount() {
        return discount;
    }

    public String getDiscountOnSale() {
        return discountOnSale;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public double getMrp() {
        return mrp;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public Product getProduct() {
        return product;
    }

    public String getProductName() {
        return productName;
    }

    public double getQty() {
        return qty;
    }

    public String getSku() {
        return sku;
    }

    public ArrayList<SelectedVariant> getVariant() {
        return variant;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }
}
