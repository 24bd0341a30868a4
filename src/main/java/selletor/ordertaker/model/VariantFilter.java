/*
 * Describes a variant filter as read from JSON, with its field, variant, names and types, and its
 * values as RangeFilter entries. getValue and getValues return the same list. The selected flag
 * has no JSON key annotation, starts false, and changes only through setSelected.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public final class VariantFilter implements Serializable {
    @SerializedName("field_id")
    private String fieldId;
    @SerializedName("variant_id")
    private String variantId;
    @SerializedName("field_name")
    private String fieldName;
    @SerializedName("field_type")
    private String fieldType;
    @SerializedName("value")
    private ArrayList<RangeFilter> value;

    private boolean selected;
    /**
     * filter_name and filter_type sit beside field_name and field_type as separate keys, and each
     * pair is read by its own getters.
     */
    @SerializedName("filter_name")
    private String filterName;
    @SerializedName("filter_type")
    private String filterType;

    public String getFieldType() {
        return fieldType;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public ArrayList<RangeFilter> getValue() {
        return value;
    }

    public String getVariantId() {
        return variantId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ArrayList<RangeFilter> getValues() {
        return value;
    }

    public String getFilterName() {
        return filterName;
    }

    public String getFilterType() {
        return filterType;
    }
}
