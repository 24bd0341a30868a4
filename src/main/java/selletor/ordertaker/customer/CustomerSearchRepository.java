/*
 * Picks one of three offer-listing endpoints from the caller's flags and sends back the paged
 * result through LiveData. searchCustomers builds a service from the store key and token and
 * chooses the users, admin, or admin-for-customers endpoint. It then enqueues that endpoint with a
 * matching callback. All three callbacks behave the same: the body on success, and null on an HTTP
 * error or a failure.
 */
package selletor.ordertaker.customer;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.NestedListResponse;

public final class CustomerSearchRepository {
    public static final CustomerSearchRepository INSTANCE = new CustomerSearchRepository();

    /**
     * Used only for the admin route that also sends a customers list. Its behaviour is identical
     * to that of AdminCallback and UsersCallback.
     */
    public static final class ForCustomerCallback implements Callback<NestedListResponse> {
        final MutableLiveData liveData;

        ForCustomerCallback(MutableLiveData liveData) {
            this.liveData = liveData;
        }

        @Override
        public void onResponse(Call<NestedListResponse> call, Response<NestedListResponse> response) {
            if (response.isSuccessful()) {
                this.liveData.setValue(response.body());
            } else {
                this.liveData.setValue(null);
            }
        }

        @Override
        public void onFailure(Call<NestedListResponse> call, Throwable t) {
            if (ExtraKeys.debugMode) {
                t.printStackTrace();
            }
            this.liveData.setValue(null);
        }
    }

    public static final class AdminCallback implements Callback<NestedListResponse> {
        final MutableLiveData liveData;

        AdminCallback(MutableLiveData liveData) {
            this.liveData = liveData;
        }

        @Override
        public void onResponse(Call<NestedListResponse> call, Response<NestedListResponse> response) {
            if (response.isSuccessful()) {
                this.liveData.setValue(response.body());
            } else {
                this.liveData.setValue(null);
            }
        }

        @Override
        public void onFailure(Call<NestedListResponse> call, Throwable t) {
            if (ExtraKeys.debugMode) {
                t.printStackTrace();
            }
            this.liveData.setValue(null);
        }
    }

    public static final class UsersCallback implements Callback<NestedListResponse> {
        final MutableLiveData liveData;

        UsersCallback(MutableLiveData liveData) {
            this.liveData = liveData;
        }

        @Override
        public void onResponse(Call<NestedListResponse> call, Response<NestedListResponse> response) {
            if (response.isSuccessful()) {
                this.liveData.setValue(response.body());
            } else {
                this.liveData.setValue(null);
            }
        }

        @Override
        public void onFailure(Call<NestedListResponse> call, Throwable t) {
            if (ExtraKeys.debugMode) {
                t.printStackTrace();
            }
            this.liveData.setValue(null);
        }
    }

    private CustomerSearchRepository() {
    }

    /**
     * The page and pagination flag are passed through as strings unchanged. When useFilters is
     * true, customers must not be null, because its length is read before any request is sent.
     */
    public final MutableLiveData<NestedListResponse> searchCustomers(String storeKey, String token, String type, String search, String page, String isPagination, String customers, boolean useFilters) {
        final MutableLiveData<NestedListResponse> liveData = new MutableLiveData<>();
        ApiService apiService = ApiClient.getClient(ApiConfig.getConfig(storeKey, token)).create(ApiService.class);
        if (useFilters) {
            // Selected customers are only sent when the type is not meant for all customers
            if (customers.length() != 0) {
                // Kotlin's Intrinsics.areEqual is a null-safe equality, so a null type counts as
                // not equal and takes the customer route. Example: customers "12,15" with type "x"
                // goes to getAllOfferAdminForCustomer, while the same list with "forAllCustomer"
                // falls through to getAllOfferAdmin.
                if (!Intrinsics.areEqual(type, "forAllCustomer")) {
                    apiService.getAllOfferAdminForCustomer(type, search, page, isPagination, customers).enqueue(new ForCustomerCallback(liveData));
                    // An early return stops the shared admin call below from also being enqueued.
                    return liveData;
                }
            }
            // Reached with filters on when customers is empty or the type is "forAllCustomer". In
            // both cases the customers list is dropped.
            apiService.getAllOfferAdmin(type, search, page, isPagination).enqueue(new AdminCallback(liveData));
        } else {
            // With filters off, customers and its null check are ignored entirely.
            apiService.getAllOfferUsers(type, search, page, isPagination).enqueue(new UsersCallback(liveData));
        }
        return liveData;
    }
}
