/*
 * Represents one selectable option of a filter as read from JSON, with its value, option label, id
 * and the field it belongs to. The selected flag has no JSON key annotation, starts false, and is
 * turned on and off through setSelected.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class FilterOption implements Serializable {
    @SerializedName("value")
    private String value;
    @SerializedName("id")
    private String id;
    @SerializedName("option")
    private String option;
    @SerializedName("field_id")
    private String fieldId;

    private boolean selected;

    public String getFieldId() {
        return fieldId;
    }

    public String getId() {
        return id;
    }

    public String getOption() {
        return option;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
