/*
 * Base fragment that takes its image loader from the hosting activity when attached, and keeps the
 * activity as its context once the activity is created. Subclasses reach both through the final
 * getters, which only return values after those lifecycle callbacks have run.
 */
package selletor.ordertaker.osikupicker.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.image.ImageLoader;

public class BaseFragment extends Fragment {
    private Context context;
    protected ImageLoader mMediaImageLoader;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Until this runs, getHostContext returns null.
        context = getActivity();
    }

    @Override
    public void onAttach(Context activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        super.onAttach(activity);
        // The host must implement MediaImageLoaderProvider, or this cast throws
        // ClassCastException.
        this.mMediaImageLoader = ((MediaImageLoaderProvider) activity).getMediaImageLoader();
    }

    protected final Context getHostContext() {
        return this.context;
    }

    protected final ImageLoader getMediaImageLoader() {
        ImageLoader imageLoader = this.mMediaImageLoader;
        if (imageLoader != null) {
            return imageLoader;
        }
        // Reached when the loader is read before onAttach has set it.
        Intrinsics.throwUninitializedPropertyAccessException("mMediaImageLoader");
        throw null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }

    public void clearViews() {
        throw null;
    }
}
