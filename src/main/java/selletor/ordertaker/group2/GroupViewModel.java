/*
 * Holds the LiveData of the latest group create or update request for the UI to observe.
 */
package selletor.ordertaker.group2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;

import selletor.ordertaker.model2.RecordResponse;

public final class GroupViewModel extends ViewModel {

    private MutableLiveData<RecordResponse> result;

    /**
     * Null before submitGroup is first called. Each submission replaces it, so observers must
     * re-read it after submitting.
     */
    public LiveData<RecordResponse> getResult() {
        return result;
    }

    public void submitGroup(String storeId, String token, String id, String parent, String name, File image) {
        result = GroupRepository.instance.requestGroup(storeId, token, id, parent, name, image);
    }
}
