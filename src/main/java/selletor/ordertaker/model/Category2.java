/*
 * Models one category as Gson reads it from JSON: its identity, images, counts, display flag, and
 * the filters, groups and tags attached to it. Many getters and setters are second names for the
 * same field, so a write through one name is seen through all its aliases; setProductCount(5), for
 * instance, makes both getProducts() and getProductCount() return 5. The three int counts are 0
 * when their keys are absent, while the lists stay null.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public final class Category2 implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("category_image")
    private String categoryImage;
    @SerializedName("category_image_alternate")
    private String categoryImageAlternate;
    @SerializedName("isservice")
    private String isService;
    @SerializedName("parent_id")
    private String parentId;
    /**
     * Count of products under the products key; getProducts and getProductCount both read it, and
     * setProducts and setProductCount both write it.
     */
    @SerializedName("products")
    private int products;
    /**
     * Under the subcategories key; getSubcategories, getSubCategoryCount and both setters use this
     * field, not subcategoriesCount.
     */
    @SerializedName("subcategories")
    private int subcategories;
    /**
     * A separate subcategories_count value, read by getSubcategoriesCount and getNestedCount; no
     * setter here changes it, so setSubcategoryCount(3) leaves it as parsed.
     */
    @SerializedName("subcategories_count")
    private int subcategoriesCount;
    @SerializedName("priority")
    private String priority;
    @SerializedName("filters")
    private ArrayList<VariantFilter> filters;
    @SerializedName("group")
    private ArrayList<CategoryGroup> group;
    @SerializedName("is_list")
    private String isList;
    @SerializedName("status")
    private String status;
    @SerializedName("tags")
    private ArrayList<ProductTag> tags;

    public String getDescription() {
        return description;
    }

    public ArrayList<VariantFilter> getFilters() {
        return filters;
    }

    public ArrayList<CategoryGroup> getGroup() {
        return group;
    }

    public String getId() {
        return id;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public String getCategoryImageAlternate() {
        return categoryImageAlternate;
    }

    public String getName() {
        return name;
    }

    public String getPriority() {
        return priority;
    }

    public int getProducts() {
        return products;
    }

    public String getStatus() {
        return status;
    }

    public int getSubcategories() {
        return subcategories;
    }

    public int getSubcategoriesCount() {
        return subcategoriesCount;
    }

    public ArrayList<ProductTag> getTags() {
        return tags;
    }

    public String getIsList() {
        return isList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public void setCategoryImageAlternate(String categoryImageAlternate) {
        this.categoryImageAlternate = categoryImageAlternate;
    }

    public void setIsList(String isList) {
        this.isList = isList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProducts(int products) {
        this.products = products;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubcategories(int subcategories) {
        this.subcategories = subcategories;
    }

    /**
     * Same list as getGroup, and null when the group key is missing.
     */
    public ArrayList<CategoryGroup> getGroups() {
        return group;
    }

    /**
     * The category's id under another name; setId changes what both return.
     */
    public String getCode() {
        return id;
    }

    public String getImage() {
        return categoryImage;
    }

    /**
     * Writes categoryImage, the field behind both getImage and getCategoryImage; the alternate
     * image is left alone.
     */
    public void setImage(String image) {
        this.categoryImage = image;
    }

    /**
     * "1" lays the category's children out as a single-column list.
     */
    public String getDisplayType() {
        return isList;
    }

    public int getProductCount() {
        return products;
    }

    public void setProductCount(int productCount) {
        this.products = productCount;
    }

    public int getSubCategoryCount() {
        return subcategories;
    }

    public void setSubcategoryCount(int subcategoryCount) {
        this.subcategories = subcategoryCount;
    }

    public int getNestedCount() {
        return subcategoriesCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }
}
