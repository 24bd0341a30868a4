/*
 * Response whose data key is a JSON array of Story objects; getStories returns the decoded list
 * itself.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import selletor.ordertaker.customviews.stories.model.Story;

public class CustomViewListResponse extends BaseResponse {

    @SerializedName("data")
    private ArrayList<Story> data;

    public final ArrayList<Story> getStories() {
        return this.data;
    }

}
