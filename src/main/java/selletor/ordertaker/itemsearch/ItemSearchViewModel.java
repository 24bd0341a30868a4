package selletor.ordertaker.itemsearch;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import selletor.ordertaker.model2.VariantResponse;

public final class ItemSearchViewModel extends u {

    private o<VariantResponse> result;

    /**
     * Null until load has run at least once.
     */
    public final LiveData<VariantResponse> getResult() {
        return result;
    }

    /**
     * id, search and page are all passed as Strings unchanged. Each call swaps in a new holder.
     */
    public final void load(String baseUrl, String token, String id, String search, String page) {
        g_2.e(token, "token");
        g_2.e(id, "id");
        g_2.e(search, "search");
        g_2.e(page, "page");

        ItemSearchRepository repository = ItemSearchRepository.instance;
        result = repository.fetchItemSearch(baseUrl, token, id, search, page);
    }
}
