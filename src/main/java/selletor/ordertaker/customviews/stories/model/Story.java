/*
 * Holds one store story as Gson builds it from the server's JSON, and as it moves between screens
 * through Java serialization. Each field is a string read from the JSON key named in its
 * SerializedName. The image URL comes from "image_url" or the alternate "image" key, and two
 * getters return it.
 */
package selletor.ordertaker.customviews.stories.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A story (promotional image) of the store, linking to a product or a category. */
public class Story implements Serializable {
    @SerializedName("id")
    private String id;
    /**
     * Gson fills this one field from whichever of the two keys the JSON object carries.
     */
    @SerializedName(value = "image_url", alternate = {"image"})
    private String imageUrl;
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("product_id")
    private String productId;
    @SerializedName("category")
    private String category;
    @SerializedName("description")
    private String description;
    @SerializedName("link")
    private String link;
    @SerializedName("created_at")
    private String createdAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns the same field as getImageUrl, so a value set through setImageUrl shows in both
     * getters.
     */
    public String getImage() {
        return imageUrl;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
