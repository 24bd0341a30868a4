/*
 * Describes a category briefly as read from JSON: its id, name, type, image, parent and how many
 * subcategories it holds. There are no setters, so values come only from deserialization, and
 * subcategoriesCount is 0 when its key is absent.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class CategoryInfo implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private String type;
    @SerializedName("parent_id")
    private String parentId;
    @SerializedName("parent_name")
    private String parentName;
    @SerializedName("image")
    private String image;
    @SerializedName("subcategories_count")
    private int subcategoriesCount;

    public String getId() {
        return this.id;
    }

    public String getImage() {
        return this.image;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the parent_name key; getCategory returns the same field.
     */
    public String getParentName() {
        return parentName;
    }

    public int getSubcategoriesCount() {
        return this.subcategoriesCount;
    }

    public String getType() {
        return this.type;
    }

    /**
     * The name of the category this one sits in.
     */
    public String getCategory() {
        return parentName;
    }
}
