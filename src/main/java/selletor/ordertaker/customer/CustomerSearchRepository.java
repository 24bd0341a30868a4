package selletor.ordertaker.customer;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.NestedListResponse;

public final class CustomerSearchRepository {
    public static final CustomerSearchRepository INSTANCE = new CustomerSearchRepository();

    /**
     * All three callbacks pass a successful body on, and pass null for a failed response or a
     * network error.
     */
    public static final class ForCustomerCallback implements f_2<NestedListResponse> {
        final o liveData;

        ForCustomerCallback(o liveData) {
            this.liveData = liveData;
        }

        @Override
        public void a(d_2<NestedListResponse> call, t<NestedListResponse> response) {
            if (response.d()) {
                this.liveData.l(response.a());
            } else {
                this.liveData.l(null);
            }
        }

        @Override
        public void b(d_2<NestedListResponse> call, Throwable t) {
            // The trace is printed only in debug mode; callers still see just null.
            if (ExtraKeys.debugMode) {
                t.printStackTrace();
            }
            this.liveData.l(null);
        }
    }

    public static final class AdminCallback implements f_2<NestedListResponse> {
        final o liveData;

        AdminCallback(o liveData) {
            this.liveData = liveData;
        }

        @Override
        public void a(d_2<NestedListResponse> call, t<NestedListResponse> response) {
            if (response.d()) {
                this.liveData.l(response.a());
            } else {
                this.liveData.l(null);
            }
        }

        @Override
        public void b(d_2<NestedListResponse> call, Throwable t) {
            if (ExtraKeys.debugMode) {
                t.printStackTrace();
            }
            this.liveData.l(null);
        }
    }

    public static final class UsersCallback implements f_2<NestedListResponse> {
        final o liveData;

        UsersCallback(o liveData) {
            this.liveData = liveData;
        }

        @Override
        public void a(d_2<NestedListResponse> call, t<NestedListResponse> response) {
            if (response.d()) {
                this.liveData.l(response.a());
            } else {
                this.liveData.l(null);
            }
        }

        @Override
        public void b(d_2<NestedListResponse> call, Throwable t) {
            if (ExtraKeys.debugMode) {
                t.printStackTrace();
            }
            this.liveData.l(null);
        }
    }

    private CustomerSearchRepository() {
    }

    /**
     * Picks one of three endpoints. When useFilters is false, the users list is fetched and
     * customers is ignored. When it is true, customers must not be null because its length is
     * read. All string arguments are passed through unchanged.
     */
    public final o<NestedListResponse> searchCustomers(String baseUrl, String token, String type, String search, String page, String isPagination, String customers, boolean useFilters) {
        final o<NestedListResponse> liveData = new o<>();
        ApiService apiService = (ApiService) ApiClient.getClient(ApiConfig.getConfig(baseUrl, token)).b(ApiService.class);
        if (useFilters) {
            // Selected customers are only sent when the type is not meant for all customers
            if (customers.length() != 0) {
                if (!g_2.a(type, "forAllCustomer")) {
                    // Returns early so the admin call below is not also sent for the same holder.
                    apiService.getAllOfferAdminForCustomer(type, search, page, isPagination, customers).m(new ForCustomerCallback(liveData));
                    return liveData;
                }
            }
            // Reached when customers is empty or the type check fails. The customers value is then
            // dropped.
            apiService.getAllOfferAdmin(type, search, page, isPagination).m(new AdminCallback(liveData));
        } else {
            apiService.getAllOfferUsers(type, search, page, isPagination).m(new UsersCallback(liveData));
        }
        return liveData;
    }
}
