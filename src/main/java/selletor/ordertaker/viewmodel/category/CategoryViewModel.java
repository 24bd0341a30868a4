/*
 * Gives the UI the result of saving a category: saveCategory passes every argument to
 * CategoryRepository.instance and keeps the LiveData it returns, and getCategories hands that
 * LiveData out.
 */
package selletor.ordertaker.viewmodel.category;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;

import selletor.ordertaker.model2.BundleResponse;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryViewModel extends ViewModel {

    /**
     * Null until the first saveCategory; each save replaces it with a new LiveData, so an observer
     * attached before a save keeps watching the previous result.
     */
    private MutableLiveData<BundleResponse> categories;

    /**
     * Returns null if called before any save, so call it after saveCategory and observe the value
     * it returns.
     */
    public final LiveData<BundleResponse> getCategories() {
        return categories;
    }

    public final void saveCategory(
            String storeKey,
            String token,
            String id,
            String parentId,
            String name,
            String description,
            String priority,
            String isList,
            File catImage,
            File catImageAlt
    ) {
        // The repository repeats these checks, but a null here fails before any request is built.
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(parentId, "parentId");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(priority, "priority");
        Intrinsics.checkNotNullParameter(isList, "isList");

        // storeKey and both image files are not checked here. Either file may be null, and that
        // choice decides which endpoint the repository calls.
        categories = CategoryRepository.instance.requestCategory(
                storeKey,
                token,
                id,
                parentId,
                name,
                description,
                priority,
                isList,
                catImage,
                catImageAlt
        );
    }


}
