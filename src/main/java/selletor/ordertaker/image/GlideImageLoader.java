package selletor.ordertaker.image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.j_2;
import com.bumptech.glide.q.f_2;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.vishalstoremorbi.R;

public final class GlideImageLoader implements ImageLoader {

    /**
     * The context is only null-checked and never kept; each load takes its context from the target
     * view instead.
     */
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
        com.bumptech.glide.q.a options = new f_2().c0(R.drawable.ic_loading);
        Intrinsics.checkNotNullExpressionValue(options, "RequestOptions().placeho…er(R.drawable.ic_loading)");
        // The cast assumes the options call returns an f_2; any other type fails with
        // ClassCastException.
        f_2 requestOptions = (f_2) options;


        /**
         * Request Manager
         */
        j_2 requestManager = com.bumptech.glide.b.t(imageView.getContext());
        requestManager.A(requestOptions);

        /**
         * Load Image
         */
        requestManager.t(uri).C0(imageView);

    }


}
