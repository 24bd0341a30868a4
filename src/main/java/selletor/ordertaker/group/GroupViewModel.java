package selletor.ordertaker.group;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import java.io.File;

import selletor.ordertaker.model2.OrderDetailResponse;

public final class GroupViewModel extends u {

    private o<OrderDetailResponse> result;

    public final LiveData<OrderDetailResponse> getResult() {
        return result;
    }

    /**
     * file may be null and is not checked here. The repository uses it to choose between plain and
     * image-upload requests.
     */
    public final void saveGroup(String baseUrl, String token, String id, String parent, String name, File file) {
        g_2.e(token, "token");
        g_2.e(id, "id");
        g_2.e(parent, "parent");
        g_2.e(name, "name");
        result = GroupRepository.instance.saveGroup(baseUrl, token, id, parent, name, file);
    }
}
