/*
 * Describes a product filter as read from JSON: its field, name, type, category, group, whether it
 * is required, and two lists of FilterOption entries. The value list can be replaced with
 * setValue, and filterName and filterType can be overwritten through their setters. The selected
 * flag has no JSON key annotation and starts false.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public final class ProductFilter implements Serializable {
    @SerializedName("field_id")
    private String fieldId;
    @SerializedName("name")
    private String name;
    /**
     * Options under the value key, returned by getValue and replaced by setValue;
     * group_field_options is a separate list that no setter touches.
     */
    @SerializedName("value")
    private ArrayList<FilterOption> value;
    @SerializedName("group_field_options")
    private ArrayList<FilterOption> groupFieldOptions;
    @SerializedName("type")
    private String type;
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("category_group_id")
    private String categoryGroupId;
    /**
     * Kept as the raw string from JSON; no conversion to boolean is done here.
     */
    @SerializedName("is_required")
    private String isRequired;
    @SerializedName("id")
    private String id;
    @SerializedName("filter_name")
    private String filterName;
    @SerializedName("filter_type")
    private String filterType;

    private boolean selected;

    public String getFilterName() {
        return this.filterName;
    }

    public String getFilterType() {
        return this.filterType;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getName() {
        return name;
    }

    public ArrayList<FilterOption> getGroupFieldOptions() {
        return groupFieldOptions;
    }

    public String getType() {
        return type;
    }

    public ArrayList<FilterOption> getValue() {
        return value;
    }

    public String getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getIsRequired() {
        return isRequired;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setValue(ArrayList<FilterOption> value) {
        this.value = value;
    }
}
