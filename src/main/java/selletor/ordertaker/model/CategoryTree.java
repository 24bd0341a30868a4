/*
 * Holds one category node as read from JSON, together with what lies directly under it: its
 * subcategories as Category2 entries and its products. It is read-only, and every getter returns a
 * field filled by Gson. The lists are returned directly, not copied, so changes a caller makes to
 * them show up in this object.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public final class CategoryTree implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("subcategories")
    private ArrayList<Category2> subcategories;
    @SerializedName("products")
    private ArrayList<Product> products;
    @SerializedName("is_list")
    private String isList;
    @SerializedName("category_image")
    private String categoryImage;
    @SerializedName("category_image_alternate")
    private String categoryImageAlternate;
    @SerializedName("description")
    private String description;
    @SerializedName("priority")
    private String priority;

    public String getId() {
        return id;
    }

    /**
     * Returns category_image; the alternate image has its own getter.
     */
    public String getImage() {
        return categoryImage;
    }

    public String getCategoryImageAlternate() {
        return categoryImageAlternate;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    public ArrayList<Category2> getSubcategories() {
        return subcategories;
    }

    public String getIsList() {
        return isList;
    }

    /**
     * Returns the same list as getSubcategories.
     */
    public ArrayList<Category2> getChildren() {
        return subcategories;
    }

    public String getDescription() {
        return description;
    }

    public String getPriority() {
        return priority;
    }
}
