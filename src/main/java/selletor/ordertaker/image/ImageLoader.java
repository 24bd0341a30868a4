/*
 * Contract for displaying the image found at a URI inside an ImageView.
 */
package selletor.ordertaker.image;

import android.net.Uri;
import android.widget.ImageView;

public interface ImageLoader {

    void loadImage(Uri uri, ImageView imageView);
}
