/*
 * Builds its picking screen in code. onCreate reads the limit, sets up a three-column grid backed
 * by a MediaPickerAdapter plus a Done button, then either loads images at once or first asks for
 * read permission. Items reach finishWith by three routes: a tap when the limit is 1, Done with
 * the adapter's marked items, or onActivityResult after the system picker, whose uris go through
 * MediaPickerActivity.copyToLocal and keep only the non-null files. systemPickOpen is carried
 * through the saved state, so a recreated screen waits for that result instead of starting over.
 */
package selletor.ordertaker.mpicker;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

import selletor.ordertaker.osikupicker.activities.MediaPickerActivity;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * The gallery behind "samplestore.ACTION_MULTIPLE_PICK": a grid of the device's images, newest
 * first, from which the user picks up to "samplestore.LIMIT" (default 1; with 1 a tap picks at
 * once, otherwise taps mark images and Done returns them). The paths come back as the String[]
 * "all_path". When the images can't be read (no permission, or none found), the system's own
 * picker is opened instead and its images are copied into the app's pictures folder.
 */
public class ActivityGalleryPick extends AppCompatActivity {
    public static final String EXTRA_LIMIT = "samplestore.LIMIT";
    public static final String EXTRA_PATHS = "all_path";
    private static final int REQUEST_READ_PERMISSION = 1;
    private static final int REQUEST_SYSTEM_PICK = 2;

    private int limit;
    private MediaPickerAdapter adapter;
    private boolean systemPickOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or non-positive extra becomes 1; for example, 0 or -3 gives single-tap mode.
        limit = Math.max(1, getIntent().getIntExtra(EXTRA_LIMIT, 1));

        ImageLoader imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so it is initialised only when nothing has set
        // it up yet, and a configuration made elsewhere is kept.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        // Each cell is a third of the screen width to match the three columns. For example, a 1080
        // px wide screen gives 360 px square thumbnails, and getView forces that size onto each
        // thumbnail.
        int cell = getResources().getDisplayMetrics().widthPixels / 3;
        adapter = new MediaPickerAdapter(this, imageLoader, null) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ImageView thumbnail = view.findViewById(R.id.imgQueue);
                thumbnail.setLayoutParams(new LinearLayout.LayoutParams(cell, cell));
                thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageView mark = view.findViewById(R.id.imgQueueMultiSelected);
                // The state drawable is built only when the mark has none yet, so a view that
                // already carries a drawable keeps it.
                if (mark.getDrawable() == null) {
                    // Shows the selection that the adapter sets on the mark.
                    StateListDrawable states = new StateListDrawable();
                    states.addState(new int[]{android.R.attr.state_selected}, ContextCompat.getDrawable(ActivityGalleryPick.this, R.drawable.vc_check_selected));
                    states.addState(new int[0], ContextCompat.getDrawable(ActivityGalleryPick.this, R.drawable.vc_check_normal));
                    mark.setImageDrawable(states);
                }
                return view;
            }
        };
        // Multi-select is set for every limit. With a limit of 1, onImageClick returns the tapped
        // item before any toggle happens.
        adapter.setMultiSelect(true);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onImageClick(view, position));
        // Zero height with weight 1 lets the grid fill the space left above the button.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> finishWith(adapter.getSelectedItems()));
        // Done shows only when more than one image may be picked; with a limit of 1, a single tap
        // finishes.
        done.setVisibility(limit > 1 ? View.VISIBLE : View.GONE);
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        // "system_pick" is the key written by onSaveInstanceState. Returning here skips a fresh
        // query or permission request, either of which could open a second system picker over the
        // first.
        if (savedInstanceState != null && savedInstanceState.getBoolean("system_pick")) {
            // The system picker is open; its result comes to onActivityResult.
            return;
        }
        String permission = readPermission();
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_READ_PERMISSION);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Records whether the system picker was started, so a recreated activity knows to wait for
        // its result.
        outState.putBoolean("system_pick", systemPickOpen);
    }

    private static String readPermission() {
        // From Android 13, images need READ_MEDIA_IMAGES; older versions use
        // READ_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_PERMISSION) {
            // An empty grantResults, as when the request is interrupted, counts as denied and
            // falls back to the system picker.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                openSystemPicker();
            }
        }
    }

    /** Lists the readable images on the device, newest first. */
    private void loadImages() {
        ArrayList<MediaItem> items = new ArrayList<>();
        // Reads only the DATA column, which holds file paths, newest DATE_ADDED first.
        // try-with-resources closes the cursor, including when the query throws.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // A missing DATA column gives index -1, which ends the loop at once and leaves the
                // list empty.
                while (column >= 0 && cursor.moveToNext()) {
                    String path = cursor.getString(column);
                    // Paths that can't be read now are skipped, so the grid offers only readable
                    // files.
                    if (path != null && new File(path).canRead()) {
                        MediaItem item = new MediaItem();
                        item.path = path;
                        items.add(item);
                    }
                }
            }
        } catch (RuntimeException e) {
            DebugLog.log("GalleryPick", "Query failed: " + e);
        }
        if (items.isEmpty()) {
            openSystemPicker();
        } else {
            adapter.setItems(items);
        }
    }

    private void onImageClick(View view, int position) {
        MediaItem item = adapter.getItem(position);
        if (limit == 1) {
            ArrayList<MediaItem> one = new ArrayList<>();
            one.add(item);
            finishWith(one);
            return;
        }
        // Unmarking is always allowed, but marking a new image is refused once the limit is
        // reached. For example, with limit 3 and three images marked, a fourth tap only shows the
        // toast.
        if (!item.selected && adapter.getSelectedItems().size() >= limit) {
            Toast.makeText(this, "You can pick up to " + limit + " images", Toast.LENGTH_SHORT).show();
            return;
        }
        adapter.toggleSelection(view, position);
    }

    private void finishWith(ArrayList<MediaItem> items) {
        // Done with nothing marked, or a system pick that yielded no usable file, ends as a cancel
        // instead of returning an empty array.
        if (items.isEmpty()) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        String[] paths = new String[items.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = items.get(i).path;
        }
        // The paths keep the order of the list passed in.
        setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_PATHS, paths));
        finish();
    }

    private void openSystemPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // EXTRA_ALLOW_MULTIPLE carries no count, so onActivityResult trims the returned uris to
        // the limit.
        if (limit > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            // Set before starting, so onSaveInstanceState sees it if the activity is stopped while
            // the picker is showing. It is cleared again if no app handles the intent.
            systemPickOpen = true;
            startActivityForResult(intent, REQUEST_SYSTEM_PICK);
        } catch (ActivityNotFoundException e) {
            systemPickOpen = false;
            Toast.makeText(this, "No app can pick images", Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored.
        if (requestCode != REQUEST_SYSTEM_PICK) {
            return;
        }
        // Cleared so that a later save no longer marks the picker as open.
        systemPickOpen = false;
        ArrayList<MediaItem> items = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            // A multiple selection arrives as ClipData, while a single pick may come only through
            // getData, so ClipData is read first and getData is the fallback.
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            for (Uri uri : uris) {
                // Stops once limit files have been copied. A uri whose copy fails does not count,
                // so later uris can fill its place; for example, with limit 2 and three uris where
                // the first copy fails, the second and third are kept.
                if (items.size() >= limit) {
                    break;
                }
                File file = MediaPickerActivity.copyToLocal(this, uri);
                if (file != null) {
                    MediaItem item = new MediaItem();
                    item.path = file.getAbsolutePath();
                    items.add(item);
                }
            }
        }
        // A cancelled pick, or one that produced no files, reaches finishWith with an empty list
        // and so cancels.
        finishWith(items);
    }
}
