/*
 * Maps a category's id and name from JSON and carries a selected flag for a list to toggle;
 * setCategoryName can replace the name.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Category implements Serializable {

    @SerializedName("id")
    private String categoryId;
    @SerializedName("name")
    private String categoryName;

    private boolean selected;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCategoryName(String name) {
        this.categoryName = name;
    }


    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Alias of getCategoryName, reading the same field that setCategoryName writes.
     */
    public String getName() {
        return categoryName;
    }
}
