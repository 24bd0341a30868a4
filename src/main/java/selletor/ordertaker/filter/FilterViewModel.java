/*
 * Keeps the LiveData of the latest filter request for the view to observe. filter must be called
 * before the getter yields anything but null.
 */
package selletor.ordertaker.filter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.SummaryResponse;

public final  class FilterViewModel extends ViewModel {

    /**
     * Replaced on each filter call, so an observer on an earlier holder keeps seeing only that
     * request's result.
     */
    private MutableLiveData<SummaryResponse> filterResult;

    public FilterViewModel() {
        // Do nothing
    }

    public final LiveData<SummaryResponse> getFilterResult() {
        return filterResult;
    }

    /**
     * isPagination and page are strings passed through unchanged; storeKey skips the
     * Intrinsics.checkNotNullParameter call the rest get.
     */
    public final void filter(String storeKey,
                                String token,
                                String type,
                                String search,
                                String isPagination,
                                String page) {

        Intrinsics.checkNotNullParameter(token,"token");
        Intrinsics.checkNotNullParameter(type,"type");
        Intrinsics.checkNotNullParameter(search,"search");
        Intrinsics.checkNotNullParameter(isPagination,"isPagination");
        Intrinsics.checkNotNullParameter(page,"page");

        // The null checks above repeat the repository's, so bad input throws here before the
        // repository is reached.
        filterResult = FilterRepository.INSTANCE.filter(storeKey,token,type,search,isPagination,page);
    }
}
