package selletor.ordertaker.details2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import selletor.ordertaker.model2.StoreResponse;

public final class DetailsViewModel extends u {

    private o<StoreResponse> detailsResult;

    public DetailsViewModel() {
        // Do nothing
    }

    /**
     * Null until details has run. Each call replaces the object, so earlier references stay on the
     * old one.
     */
    public final LiveData<StoreResponse> getDetailsResult() {
        return detailsResult;
    }

    /**
     * isDoubleTap picks which product detail request the repository sends.
     */
    public final void details(String baseUrl,String token,String id,boolean isDoubleTap) {

        g_2.e(token,"token");
        g_2.e(id,"id");

        detailsResult = DetailsRepository.INSTANCE.details(baseUrl,token,id, isDoubleTap);
    }
}
