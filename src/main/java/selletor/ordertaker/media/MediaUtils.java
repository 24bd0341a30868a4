/*
 * Media helpers for camera and gallery features, reached through the single shared instance. They
 * shrink bitmaps while decoding, create and register picture files in public storage, read video
 * and media durations, turn MediaStore cursor rows into content URIs, and resolve file paths from
 * content URIs. No mutable state is shared. The only shared values are the two fixed projections,
 * which select exactly the _id column that appendIdToUri later reads from a row for getImageUri
 * and getVideoUri.
 */
package selletor.ordertaker.media;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class MediaUtils {

    public static final MediaUtils instance = new MediaUtils();

    private static final String[] imageIdProjection = new String[]{MediaStore.Images.ImageColumns._ID};

    private static final String[] videoIdProjection = new String[]{MediaStore.Video.VideoColumns._ID};

    private MediaUtils() {

    }

    /**
     * Expects options filled by a bounds-only decode, so outHeight and outWidth hold the real
     * size. It returns a power of two: with 3000x4000 and a request of 1000x1000, the halves are
     * 1500 and 2000, so the sample grows from 1 to 2, then stops because 750 is not above 1000.
     */
    public final int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        Intrinsics.checkNotNullParameter(options, "options");
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // When neither side is larger than requested, no subsampling is needed and the method
        // returns 1.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // The sample doubles only while both halved sides still exceed the request, so it
            // stops as soon as either side would not.
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Names the file with a timestamp down to the second, in the public Pictures directory.
     * Nothing is written to disk, and two calls within the same second produce the same name.
     */
    public final File createImageFile() {
        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".jpg";
        File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!f.exists()) {
            f.mkdirs();
        }
        return new File(f, imageFileName);
    }

    /**
     * Decodes in two passes. The first only measures the image so that calculateInSampleSize can
     * read its size, and the second decodes pixels at the chosen sample size.
     */
    public final Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        Intrinsics.checkNotNullParameter(path, "pathFile");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // This flag must be cleared before the second decode; while it is set, decodeFile returns
        // no pixels.
        options.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(path, options);
        // decodeFile gives null for a missing or undecodable file, and this check then throws
        // instead of returning null.
        Intrinsics.checkNotNullExpressionValue(bm, "BitmapFactory.decodeFile(pathFile, options)");
        return bm;
    }

    /**
     * Asks the media scanner to index the file, for example a photo saved at a createImageFile
     * path, so that MediaStore queries can find it.
     */
    public final void scanFile(Context context, File file) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(file, "file");
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Duration in milliseconds from the MediaStore row; 0 when the query yields no cursor or no row.
     */
    public final long getVideoDuration(Context context, Uri uri) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uri, "uri");
        long duration = 0L;
        Cursor cursor = MediaStore.Video.query(context.getContentResolver(), uri, new String[] {"duration"});
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex("duration");
            if (cursor.moveToFirst()) {
                duration = cursor.getLong(columnIndex);
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }

        return duration;
    }

    /**
     * Reads the duration in milliseconds by preparing a MediaPlayer on the path parsed as a URI.
     * Any failure during setup or prepare is printed, and 0 is returned.
     */
    public final long getMediaDuration(Context context, String path) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(path, "path");
        long duration = 0;
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(context, Uri.parse(path));
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Reset and release run on both the success and the failure path, so the player's
            // resources are always freed.
            if(mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
            }
        }

        return duration;
    }

    /**
     * Returns everything from the last dot onward, dot included: "photo.v2.JPG" gives ".JPG" and
     * ".hidden" gives the whole name. A name without a dot gives an empty string.
     */
    public final String getFileExtension(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        String fileName = file.getName();
        Intrinsics.checkNotNullExpressionValue(fileName, "name");
        int startIndex = fileName.lastIndexOf(".");
        String extension;
        if(startIndex == -1) {
            extension = "";
        } else {
            extension = fileName.substring(startIndex);
            Intrinsics.checkNotNullExpressionValue(extension, "(this as java.lang.String).substring(startIndex)");
        }

        return extension;
    }

    /**
     * The cursor must be positioned on a row that has an _id column. The id is read as text and
     * appended as a path segment, so id 42 on the images collection gives that collection URI
     * ending in /42.
     */
    public final Uri appendIdToUri(Cursor cursor, Uri uri) {
        Intrinsics.checkNotNullParameter(cursor, "cursor");
        Intrinsics.checkNotNullParameter(uri, "uri");
        int columnId = cursor.getColumnIndex("_id");
        String id = cursor.getString(columnId);
        Uri appendedUri = Uri.withAppendedPath(uri, id);
        Intrinsics.checkNotNullExpressionValue(appendedUri, "Uri.withAppendedPath(uri, id)");
        return appendedUri;
    }

    public final String[] getImageIdProjection() {
        return imageIdProjection;
    }

    public final String[] getVideoIdProjection() {
        return videoIdProjection;
    }

    /**
     * getImageUri and getVideoUri differ only in the collection URI that the row's id is appended
     * to.
     */
    public final Uri getImageUri(Cursor cursor) {
        Intrinsics.checkNotNullParameter(cursor, "cursor");
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Intrinsics.checkNotNullExpressionValue(uri, "Images.Media.EXTERNAL_CONTENT_URI");
        return appendIdToUri(cursor, uri);
    }


    /**
     * Reads the DATA column of the first row the URI returns. If the resolver gives no cursor, the
     * URI's own path is returned instead. An empty result or a missing DATA column makes getString
     * throw, and the method then returns null. The cursor is closed in every branch that opened
     * it.
     */
    public final String getPathFromUri(ContentResolver contentResolver, Uri contentUri) {
        Intrinsics.checkNotNullParameter(contentResolver, "contentResolver");
        Intrinsics.checkNotNullParameter(contentUri, "contentURI");
        Cursor cursor = contentResolver.query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
        cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            try {
                return cursor.getString(idx);
            }catch (Exception remove){
                return null;
            } finally {
                cursor.close();
            }

        }
    }
    /**
     * Performs the same lookup as getPathFromUri, step for step.
     */
    public final String getDataPathFromUri(ContentResolver contentResolver, Uri contentUri) {
        Intrinsics.checkNotNullParameter(contentResolver, "contentResolver");
        Intrinsics.checkNotNullParameter(contentUri, "contentURI");
        Cursor cursor = contentResolver.query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            try {
                return cursor.getString(idx);
            }catch (Exception remove){
                return null;
            } finally {
                cursor.close();
            }

        }
    }

    public final Uri getVideoUri(Cursor cursor) {
        Intrinsics.checkNotNullParameter(cursor, "cursor");
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Intrinsics.checkNotNullExpressionValue(uri, "Video.Media.EXTERNAL_CONTENT_URI");
        return appendIdToUri(cursor, uri);
    }

    /**
     * Compares without regard to case against ".jpg" and ".jpeg", leading dot included, the form
     * that getFileExtension returns; "jpg" without a dot gives false.
     */
    public final boolean isJpegExtension(String extension) {
        Intrinsics.checkNotNullParameter(extension, "extension");
        String[] jpegList = new String[]{".jpg", ".jpeg"};
        int i = 0;

        for(int size = jpegList.length; i < size; ++i) {
            String jpegExt = jpegList[i];
            if (kotlin.text.StringsKt.equals(extension, jpegExt, true)) {
                return true;
            }
        }

        return false;
    }
}
