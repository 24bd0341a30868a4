/*
 * Keeps the LiveData of the latest profile save, which ProfileRepository builds and fills
 * asynchronously with the response body or null.
 */
package selletor.ordertaker.profile;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;

import selletor.ordertaker.model2.QueryResponse;

public final class ProfileViewModel extends ViewModel {

    private MutableLiveData<QueryResponse> profileResult;

    /**
     * Null before updateProfile runs; every updateProfile replaces it, so observe the new object
     * after each save.
     */
    public final LiveData<QueryResponse> getProfileResult() {
        return this.profileResult;
    }

    public final void updateProfile(String storeKey, String token, String id, String name, String email, String mobile,
                                    String address, String type, String isNotify, String password,
                                    File file)
    {
        profileResult = ProfileRepository.INSTANCE.saveProfile(storeKey, token, id, name, email, mobile, address,
                type, isNotify, password, file);
    }
}
