package selletor.ordertaker.media;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * One image returned by the media picker: where it came from (a gallery content uri, or the
 * camera's output uri) and the local file that holds it.
 */
public class MediaItem implements Parcelable {
    private final Uri uri;
    private final File file;

    public MediaItem(Uri uri, File file) {
        this.uri = uri;
        this.file = file;
    }

    protected MediaItem(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        String path = in.readString();
        file = path == null ? null : new File(path);
    }

    public Uri getUri() {
        return uri;
    }

    public File getFile() {
        return file;
    }

    /** The picked source, i.e. its uri. */
    public Uri getSource() {
        return uri;
    }

    /** The local file's path; for an item without one, the path of a file uri, else null. */
    public String getPath(Context context) {
        if (file != null) {
            return file.getAbsolutePath();
        }
        if (uri != null && "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(file == null ? null : file.getAbsolutePath());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
