/*
 * Passes a variant save to VariantRepository and keeps the returned LiveData for observers of
 * getVariantData.
 */
package selletor.ordertaker.variants;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import selletor.ordertaker.model2.OptionsListResponse;

public final class VariantViewModel extends ViewModel {
    /**
     * Null until saveVariant is first called.
     */
    private MutableLiveData<OptionsListResponse> variantData;

    public final LiveData<OptionsListResponse> getVariantData() {
        return this.variantData;
    }

    public final void saveVariant(String storeKey, String token, String id, String parent, String name, File imageFile) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(name, "name");
        // imageFile may be null and id may be empty; together they pick one of four requests in
        // VariantRepository. The held LiveData is replaced on every save.
        this.variantData = VariantRepository.INSTANCE.saveVariant(storeKey, token, id, parent, name, imageFile);
    }
}
