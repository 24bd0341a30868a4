/*
 * Decodes in two passes, bounds first and pixels second, so a large photo is never loaded at full
 * size. One Matrix then carries both the remaining downscale and the rotation read by rotationOf,
 * and a second bitmap is made only when that matrix is not identity. The two other public names
 * delegate to resizeAndSaveImage unchanged.
 */
package selletor.ordertaker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Shrinks a picked or captured image before upload: scaled down to at most MAX_EDGE pixels on its
 * longer side, turned upright from its EXIF orientation, and saved as a JPEG in the app's pictures
 * folder. Returns the new file's path, or the given path when the image can't be read or written.
 * The three names are the same operation.
 */
public final class ImageCompressor {
    private static final int MAX_EDGE = 1280;
    private static final int QUALITY = 80;

    private ImageCompressor() {
    }

    public static String resizeAndSaveImage(Context context, String path) {
        if (context == null || path == null || !new File(path).isFile()) {
            return path;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Non-positive bounds mean the file did not decode as an image.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return path;
            }
            int sample = 1;
            // Doubles the sample only while the halved longer side still reaches MAX_EDGE, so the
            // decode stays at or above 1280 on its longer side. For 4000x3000: 4000/2=2000 passes,
            // giving sample 2; 4000/4=1000 fails, so it decodes near 2000x1500.
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_EDGE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return path;
            }
            Matrix matrix = new Matrix();
            // Finishes the downscale exactly: 2000x1500 gives scale 0.64 and 1280x960. Images
            // already within MAX_EDGE get a scale of 1 or more and are not enlarged.
            float scale = (float) MAX_EDGE / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale < 1f) {
                matrix.postScale(scale, scale);
            }
            int degrees = rotationOf(path);
            if (degrees != 0) {
                matrix.postRotate(degrees);
            }
            if (!matrix.isIdentity()) {
                Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // Recycles the source only when a different bitmap came back, freeing its pixels
                // before compressing.
                if (turned != bitmap) {
                    bitmap.recycle();
                    bitmap = turned;
                }
            }
            File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // getExternalFilesDir returns null when shared storage is unavailable, so the app
            // cache is used instead.
            if (folder == null) {
                folder = context.getCacheDir();
            }
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // createTempFile inserts a unique part between prefix and suffix, so earlier outputs
            // are kept.
            File out = File.createTempFile("IMG_", ".jpg", folder);
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
            }
            bitmap.recycle();
            return out.getAbsolutePath();
        } catch (Exception | OutOfMemoryError e) {
            DebugLog.log("ImageCompressor", String.valueOf(e));
            return path;
        }
    }

    public static String compressImage(Context context, String path) {
        return resizeAndSaveImage(context, path);
    }

    public static String compress(Context context, String path) {
        return resizeAndSaveImage(context, path);
    }

    private static int rotationOf(String path) {
        try {
            // Only the three plain rotations map to degrees; mirrored, transposed and unknown
            // values give 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
