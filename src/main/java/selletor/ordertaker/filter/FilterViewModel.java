package selletor.ordertaker.filter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import selletor.ordertaker.model2.SummaryResponse;

public final  class FilterViewModel extends u {

    private o<SummaryResponse> filterResult;

    public FilterViewModel() {
        // Do nothing
    }

    /**
     * Null until filter has run. Each filter call installs a new object, so references from
     * earlier calls stay on the old one.
     */
    public final LiveData<SummaryResponse> getFilterResult() {
        return filterResult;
    }

    /**
     * isPagination and page are strings passed through unchanged; baseUrl skips the g_2.e call the
     * rest get.
     */
    public final void filter(String baseUrl,
                                String token,
                                String type,
                                String search,
                                String isPagination,
                                String page) {

        g_2.e(token,"token");
        g_2.e(type,"type");
        g_2.e(search,"search");
        g_2.e(isPagination,"isPagination");
        g_2.e(page,"page");

        filterResult = FilterRepository.INSTANCE.filter(baseUrl,token,type,search,isPagination,page);
    }
}
