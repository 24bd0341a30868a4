package selletor.ordertaker.categoryitems;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import selletor.ordertaker.model2.BaseResponse;

public final class CategoryViewModel extends u {

    private o<BaseResponse> result;

    /**
     * Null until load has run at least once.
     */
    public final LiveData<BaseResponse> getResult() {
        return result;
    }

    /**
     * Each call replaces result with a new holder, so code still holding the earlier holder never
     * sees this load's outcome.
     */
    public final void load(String baseUrl, String token, String category) {
        g_2.e(token, "token");
        g_2.e(category, "category");

        CategoryRepository repository = CategoryRepository.instance;
        result = repository.fetchByCategory(baseUrl, token, category);
    }
}
