/*
 * Shows images with Glide. Each call sets a loading placeholder, gets a Glide request manager from
 * the target view's own context and loads the URI into the view. The constructor only rejects a
 * null context and keeps nothing, so instances hold no state.
 */
package selletor.ordertaker.image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.vishalstoremorbi.R;

public final class GlideImageLoader implements ImageLoader {

    public GlideImageLoader(Context context) {

        Intrinsics.checkNotNullParameter(context, "context");

    }


    @Override
    public void loadImage(Uri uri, ImageView imageView) {

        Intrinsics.checkNotNullParameter(uri, "uri");

        Intrinsics.checkNotNullParameter(imageView, "imageView");

        /**
         * Request Options
         */
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.ic_loading);
        Intrinsics.checkNotNullExpressionValue(requestOptions, "RequestOptions().placeho…er(R.drawable.ic_loading)");


        /**
         * Request Manager
         */
        RequestManager requestManager = com.bumptech.glide.Glide.with(imageView.getContext());
        // The placeholder is set as the manager's default options, so the view shows it until the
        // URI's image has loaded.
        requestManager.setDefaultRequestOptions(requestOptions);

        /**
         * Load Image
         */
        requestManager.load(uri).into(imageView);

    }


}
