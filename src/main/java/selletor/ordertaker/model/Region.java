/*
 * Models a region with an id, a code and a state name; getName and getState return the same state
 * field.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Region implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("state")
    private String state;
    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getState() {
        return state;
    }

    public String getName() {
        return state;
    }
}
