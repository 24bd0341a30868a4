/*
 * Models a notification or promotion as read from JSON: its title, description, image, dates and
 * status, and what it points at, which may be one product, a list of products, a category or store
 * admin data. Several getters are other names for a single field. Only the id has a setter.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public final class Notification implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("notification_image")
    private String notificationImage;
    @SerializedName("product")
    private Product product;
    @SerializedName("product_id")
    private String productId;
    @SerializedName("category_id")
    private String categoryId;
    /**
     * Distinct from product: getProduct returns the single product key, and getProducts returns
     * this all_products list.
     */
    @SerializedName("all_products")
    private ArrayList<Product> allProducts;
    @SerializedName("category")
    private Category2 category;
    @SerializedName("expiry_date")
    private String expiryDate;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("type")
    private String type;
    @SerializedName("admin_data")
    private StoreProfile adminData;
    @SerializedName("status")
    private String status;
    /**
     * The flag the promotion form sends as is_test.
     */
    @SerializedName("is_test")
    private String notificationType;


    public Category2 getCategory() {
        return category;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getId() {
        return id;
    }

    public String getNotificationImage() {
        return notificationImage;
    }

    public Product getProduct() {
        return product;
    }

    public ArrayList<Product> getProducts() {
        return allProducts;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The line shown under the title: the description.
     */
    public String getSubtitle() {
        return description;
    }

    /**
     * Returns the description, the same string that getSubtitle and getDescription return.
     */
    public String getCount() {
        return description;
    }

    /**
     * Returns expiry_date, the same value as getExpiryDate.
     */
    public String getEndDate() {
        return expiryDate;
    }

    /**
     * Both getImage and getImageUrl return notification_image, as getNotificationImage does.
     */
    public String getImage() {
        return notificationImage;
    }

    public String getImageUrl() {
        return notificationImage;
    }

    public String getStatus() {
        return status;
    }

    public String getNotificationType() {
        return notificationType;
    }
}
