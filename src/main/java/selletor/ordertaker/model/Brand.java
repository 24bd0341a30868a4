/*
 * Maps a brand record from JSON (id, name and image) and adds a selected flag that a list can
 * toggle.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Brand implements Serializable {

    @SerializedName("id")
    private String brandId;
    @SerializedName("brand")
    private String brandName;
    @SerializedName("brand_image")
    private String brandImage;

    private boolean selected;


    public String getBrandId() {
        return brandId;
    }

    public String getBrandImage() {
        return brandImage;
    }

    public String getBrandName() {
        return brandName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean aSelected) {
        selected = aSelected;
    }

    /**
     * getId and getName are aliases for getBrandId and getBrandName.
     */
    public String getId() {
        return brandId;
    }

    public String getName() {
        return brandName;
    }
}
