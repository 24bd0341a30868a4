/*
 * Holds the LiveData from the latest customer or offer search so a screen can observe paged
 * results.
 */
package selletor.ordertaker.customer;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.NestedListResponse;

public final class CustomerSearchViewModel extends ViewModel {
    private MutableLiveData<NestedListResponse> result;

    /**
     * Null until searchCustomers runs. Each search replaces the LiveData, so a list screen must
     * observe again after every new page or query, or it will miss the result.
     */
    public final LiveData<NestedListResponse> getResult() {
        return this.result;
    }

    public final void searchCustomers(String storeKey, String token, String type, String search, String page, String isPagination, String customers, boolean useFilters) {
        this.result = CustomerSearchRepository.INSTANCE.searchCustomers(storeKey, token, type, search, page, isPagination, customers, useFilters);
    }
}
