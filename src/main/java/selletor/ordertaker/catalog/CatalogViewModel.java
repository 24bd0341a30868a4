package selletor.ordertaker.catalog;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import selletor.ordertaker.model2.PagedEntryResponse;

/**
 * result stays null until the first fetch, and each fetch replaces it, so observers must read
 * getResult again after calling fetch.
 */
public final class CatalogViewModel extends u {
    private o<PagedEntryResponse> result;

    public final LiveData<PagedEntryResponse> getResult() {
        return result;
    }

    public final void fetch(String baseUrl, String token, String category, String page,
                            boolean open) {
        g_2.e(token, "token");
        g_2.e(category, "category");
        g_2.e(page, "page");

        result = CatalogRepository.INSTANCE.fetchPage(baseUrl, token, category, page, open);
    }
}
