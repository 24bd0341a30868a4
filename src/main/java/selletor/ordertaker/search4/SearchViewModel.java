package selletor.ordertaker.search4;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import selletor.ordertaker.model2.MessagesResponse;

public final class SearchViewModel extends u {
    private o<MessagesResponse> result;

    /**
     * Null until load has run; each load replaces the holder, so observers of an earlier one miss
     * later pages or searches.
     */
    public final LiveData<MessagesResponse> getResult() {
        return this.result;
    }

    public final void load(String baseUrl, String token, String field, String search, String page) {
        g_2.e(token, "token");
        g_2.e(field, "field");
        g_2.e(search, "search");
        g_2.e(page, "page");
        this.result = SearchRepository.instance.fetch(baseUrl, token, field, search, page);
    }
}
