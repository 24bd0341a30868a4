package selletor.ordertaker.saveitem;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import java.io.File;

import selletor.ordertaker.model2.RecordWrapperResponse;

public final class SaveItemViewModel extends u {

    private o<RecordWrapperResponse> result;

    /**
     * Null until submit has run. Each submit swaps in a new holder, so observers must re-attach
     * after every call.
     */
    public final LiveData<RecordWrapperResponse> getResult() {
        return result;
    }

    /**
     * baseUrl and file are not passed to g_2.e. A null file selects the request without an image.
     */
    public final void submit(String baseUrl,
                             String token,
                             String id,
                             String parent,
                             String name,
                             String type,
                             String isRequired,
                             File file) {
        g_2.e(token, "token");
        g_2.e(id, "id");
        g_2.e(parent, "parent");
        g_2.e(name, "name");
        g_2.e(type, "type");
        g_2.e(isRequired, "isRequired");

        result = SaveItemRepository.instance.save(baseUrl, token, id, parent, name, type, isRequired, file);
    }
}
