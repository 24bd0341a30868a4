/*
 * Holds one picked media file's path and whether it is currently selected.
 */
package selletor.ordertaker.mpicker;

@SuppressWarnings("unused")
public class MediaItem
{

    public String path;

    public boolean selected = false;
}
