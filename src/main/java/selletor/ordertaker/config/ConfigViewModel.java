/*
 * Holds the LiveData from the latest config load so a screen can observe the vendor details.
 */
package selletor.ordertaker.config;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.FilterResponse;

public final class ConfigViewModel extends ViewModel {
    private MutableLiveData<FilterResponse> result;

    /**
     * Null until loadConfig is called. Each call replaces the LiveData, so earlier observers stop
     * receiving results.
     */
    public final LiveData<FilterResponse> getResult() {
        return this.result;
    }

    public final void loadConfig() {
        this.result = ConfigRepository.INSTANCE.fetchConfig();
    }
}
