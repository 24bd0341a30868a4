/*
 * File and layout helpers reached through one shared instance. createCacheTempFile picks a
 * "caches" folder under the app's external files directory when storage is mounted, or the
 * internal cache directory otherwise. It hands that folder to createTempFileIn, which uses the
 * current time in milliseconds as the file-name prefix. getActionBarHeight reads the theme's
 * action bar size in pixels.
 */
package selletor.ordertaker.media;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Environment;

import com.razorpay.R;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.IOException;

public final class TempFileUtils {

    public static final TempFileUtils instance = new TempFileUtils();

    private TempFileUtils() {

    }

    public final File createCacheTempFile(Context context) throws IOException {
        Intrinsics.checkNotNullParameter(context, "context");
        File folder;
        if (!isExternalStorageMounted()) {
            folder = context.getCacheDir();
            return createTempFileIn(context, folder);
        } else {
            folder = context.getExternalFilesDir("caches");
            return createTempFileIn(context, folder);
        }
    }

    public final File createTempFileIn(Context context, File folder) throws IOException {
        Intrinsics.checkNotNullParameter(context, "context");
        String prefix = String.valueOf(System.currentTimeMillis());
        // With a null suffix, File.createTempFile adds ".tmp" and random characters after the
        // prefix, so calls in the same millisecond still get distinct files.
        File tempFile = File.createTempFile(prefix, null, folder);
        Intrinsics.checkNotNullExpressionValue(tempFile, "File.createTempFile(prefix, null, folder)");
        return tempFile;
    }

    @TargetApi(11)
    public final int getActionBarHeight(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        byte useFrameworkAttr;
        // From HONEYCOMB on, the framework attribute is used; before that, the attribute comes
        // from the imported library R class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            useFrameworkAttr = 1;
        } else {
            useFrameworkAttr = 0;
        }

        int attrId;
        if (useFrameworkAttr != 0) {
            attrId = android.R.attr.actionBarSize;
        } else {
            attrId = R.attr.actionBarSize;
        }

        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{attrId});
        // A theme without the attribute yields 0. recycle must follow, once the value has been
        // read.
        int actionBarHeight = (int)a.getDimension(0, 0.0F);
        a.recycle();
        return actionBarHeight;
    }

    public final boolean isExternalStorageMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        return Intrinsics.areEqual(Environment.getExternalStorageState(), "mounted");
    }
}
