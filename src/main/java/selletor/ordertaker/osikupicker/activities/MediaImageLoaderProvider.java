/*
 * Lets a host activity supply the image loader its fragments share.
 */
package selletor.ordertaker.osikupicker.activities;

import selletor.ordertaker.image.ImageLoader;

public interface MediaImageLoaderProvider {
    ImageLoader getMediaImageLoader();
}
