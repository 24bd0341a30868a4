/*
 * Shows a form for adding or editing one value under a parent variant. The name and an optional
 * image are sent through VariantViewModel.saveVariant together with the parent's id, and on
 * success the host activity finishes with the returned value. onCreate takes the value and its
 * parent from the arguments or saved state. A null value means add mode with an empty id, while
 * the parent must be present or the submit throws. onCreateView binds views, configures the image
 * loader and fills the form. A storage-then-camera permission chain gates the picker, and the
 * picker's result sets the resized file that the submit uploads.
 */
package selletor.ordertaker.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.Objects;

import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.model.Variant;
import selletor.ordertaker.model.VariantValue;
import selletor.ordertaker.model2.OptionsListResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.ImageCompressor;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.variants.VariantViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * Has to be hosted by an Activity, since a successful save casts the context to Activity to return
 * a result and finish.
 */
public class VariantValueAddFragment extends Fragment {

    /**
     * Value being edited, or null when adding. onCreate sets it and onSaveInstanceState keeps it.
     */
    private VariantValue variantValue;
    /**
     * Parent variant, whose id goes with every save. submitValue cannot proceed without it.
     */
    private Variant variant;
    /**
     * Request code for the picker activity, and the only code under which onActivityResult reads a
     * path.
     */
    private static final int ACTION_PICK = 200;
    /**
     * Request code for the storage permission request. It is also handled as an activity result
     * code in onActivityResult.
     */
    private static final int PICK_IMAGE = 1;
    /**
     * Request code for the camera permission request, asked only after storage is granted.
     */
    private static final int CAMERA_PERMISSION = 2;
    private View rootView;
    private ProgressBar progressBar;
    private TextView emptyView;
    private EditText valueNameInput;
    private TextInputLayout valueLayout;
    /**
     * pickedPath is the picker's original file. imageFilePath is the resized copy that is
     * uploaded, and it stays null when no image was chosen.
     */
    private String pickedPath, imageFilePath;
    private ImageView categoryImage;
    /**
     * Shared Universal Image Loader instance, set in initImageLoader and used only for the
     * preview.
     */
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    /**
     * Stored in onAttach and used for toasts, resources, permission checks and the Activity cast.
     */
    private Context context;
    /**
     * Source of the admin id and request token sent with each save. It is created in onAttach.
     */
    private MyPreferences preferences;
    private Button submitButton;

    /**
     * Shows progress and disables submit, then sends the admin id, token, value id (empty when
     * adding), parent id, name and optional image file. Without a network connection nothing is
     * sent; showError re-enables submit and shows the internet message.
     */
    private void submitValue(String id, String name) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            progressBar.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);
            VariantViewModel variantViewModel = ViewModelProviders.of(this).get(VariantViewModel.class);
            // A null parent throws NullPointerException on variant.getId(), and a null parent id
            // makes requireNonNull throw.
            variantViewModel.saveVariant(preferences.getAdminDetail().getId(), preferences.getRequestToken(), id, Objects.requireNonNull(variant.getId()), name, imageFilePath != null ? new File(imageFilePath) : null);
            // The observer is tied to the fragment's lifecycle, so responses arrive only while it
            // is active. getVariantData must not return null, or requireNonNull throws.
            Objects.requireNonNull(variantViewModel.getVariantData()).observe(this, response -> handleSubmitResponse(id, response));
        } else {
            showError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Checked once each time the view is created. When offline, the form stays hidden behind a
     * no-internet message, and nothing here shows it again after reconnecting.
     */
    private void showContent() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            // Set view properly
            rootView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            // Set values
            if (variantValue != null) {
                // Edit mode prefills the current value name. Add mode leaves the field as
                // inflated.
                valueNameInput.setText(variantValue.getName());
            }
        } else {
            rootView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(context.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a media-scan broadcast for pickedPath so the media store picks up the file. The caller
     * skips this when pickedPath is null.
     */
    private void scanPickedFile() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(pickedPath));
        DebugLog.log("CONTENT_URI", contentUri.toString());
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Sets up the shared ImageLoader with weak-reference memory caching, no disk cache, exact
     * stretched scaling and RGB_565 bitmaps. At 2 bytes per pixel, an 800x600 preview needs about
     * 960 KB instead of about 1.9 MB at 4 bytes.
     */
    private void initImageLoader() {
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder optionsBuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(false);
        optionsBuilder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        com.nostra13.universalimageloader.core.DisplayImageOptions options = optionsBuilder.build();

        // Set options for Image Loader
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder configBuilder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        configBuilder.defaultDisplayImageOptions(options);
        configBuilder.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache());
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration imageLoaderConfig = configBuilder.build();
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        imageLoader.init(imageLoaderConfig);
    }

    /**
     * Fills the view fields used everywhere else and attaches the submit and upload click
     * handlers. It must run before showContent.
     */
    private void bindViews(View root) {
        rootView = root.findViewById(R.id.viewMain);
        progressBar = root.findViewById(R.id.pbListMain);
        emptyView = root.findViewById(R.id.tvEmptyMain);
        valueNameInput = root.findViewById(R.id.edVariantValueName);
        valueLayout = root.findViewById(R.id.tiVariantValueName);
        View uploadView = root.findViewById(R.id.viewUpload);
        categoryImage = root.findViewById(R.id.ivCategory);
        submitButton = root.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(view -> onSubmitClicked(view));
        uploadView.setOnClickListener(view -> requestPickImage(view));
    }

    /**
     * A success string equal to "1" puts the returned options object into the result Intent under
     * keyVariantValue and finishes the host with RESULT_OK. A null response, or any exception
     * while reading it such as a null success field, ends in the generic error toast with submit
     * re-enabled.
     */
    private void handleSubmitResponse(String id, OptionsListResponse response) {
        progressBar.setVisibility(View.GONE);
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    AppUtils.hideKeyboard(context);
                    // An empty id only comes from add mode, so it chooses between the added and
                    // updated messages.
                    if (id.isEmpty()) {
                        Toast.makeText(context, context.getResources().getString(R.string.variant_value_added), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.variant_value_updated), Toast.LENGTH_SHORT).show();
                    }
                    VariantValue variantValue = response.getOptions();
                    Intent intent = new Intent();
                    intent.putExtra(ExtraKeys.keyVariantValue, variantValue);
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).finish();
                } else {
                    //If Error Then Show Error
                    showError(response.getMessage());
                    // After the message is shown, the server's error reason goes to AppUtils for a
                    // store-status check.
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, false);
                }
            } catch (Exception ex) {
                if (ExtraKeys.debugMode) {
                    ex.printStackTrace();
                }
                showError(getResources().getString(R.string.error_message));
            }
        } else {
            showError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * The name is trimmed, so input made only of spaces sets an error on the layout and nothing is
     * submitted. A non-empty name is sent with the existing value's id, or with an empty string
     * when adding.
     */
    private void onSubmitClicked(View view) {
        String name = valueNameInput.getText().toString().trim();
        if (name.length() == 0) {
            valueLayout.setError(AppUtils.applyCustomFont(context, "Enter Name", getResources().getColor(R.color.my_red)));
        }
        if (name.length() > 0) {
            submitValue(variantValue != null ? variantValue.getId() : "", name);
        }
    }

    /**
     * From API 23, storage permission is checked first (code PICK_IMAGE), then camera (code
     * CAMERA_PERMISSION), and the picker opens only with both granted. onRequestPermissionsResult
     * resumes this chain. Older versions grant permissions at install, so the picker opens
     * directly.
     */
    private void requestPickImage(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storagePermissionCheck = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storagePermissionCheck == PackageManager.PERMISSION_GRANTED) {
                if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION);
                }
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PICK_IMAGE);
            }
        } else {
            openImagePicker();
        }
    }

    /**
     * A null variantValue opens the form in add mode. The variant is the parent and must be
     * non-null before submitting. Both are stored in the arguments and read back in onCreate.
     */
    public static VariantValueAddFragment newInstance(VariantValue variantValue, Variant variant) {
        Bundle bundle = new Bundle();
        // A null value is allowed in the Bundle, so add mode round-trips as null through onCreate.
        bundle.putSerializable(ExtraKeys.keyVariantValue, variantValue);
        bundle.putSerializable(ExtraKeys.keyVariant, variant);
        VariantValueAddFragment fragment = new VariantValueAddFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Launches the picker through its custom action with a limit extra of 1. The result returns to
     * onActivityResult with request code ACTION_PICK.
     */
    private void openImagePicker() {
        Intent intent = new Intent("samplestore.ACTION_MULTIPLE_PICK");
        intent.putExtra("samplestore.LIMIT", 1);
        startActivityForResult(intent, ACTION_PICK);
    }

    /**
     * Single failure path: stops the progress indicator and re-enables submit so another attempt
     * is possible, then shows the message.
     */
    private void showError(String message) {
        progressBar.setVisibility(View.GONE);
        submitButton.setEnabled(true);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are dropped, so a previously picked image stays in place.
        if (!(resultCode == Activity.RESULT_OK)) {
            return;
        }
        switch (requestCode) {
            case PICK_IMAGE:
                // A PICK_IMAGE result only triggers a media scan of the last picked file, when one
                // exists.
                if (pickedPath != null) {
                    scanPickedFile();
                }
                break;
            case ACTION_PICK:
                // Only the first element of all_path is taken, consistent with the picker limit of
                // 1.
                pickedPath = data.getStringArrayExtra("all_path")[0];

                // Resize and save picked file
                imageFilePath = ImageCompressor.resizeAndSaveImage(context, pickedPath);
                // The preview is loaded from the original picked file rather than the resized
                // upload copy. The no_media drawable fills the view when loading starts.
                imageLoader.displayImage("file://" + pickedPath, categoryImage, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        categoryImage.setImageResource(R.drawable.no_media);
                        super.onLoadingStarted(imageUri, view);
                    }
                });
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        preferences = new MyPreferences(context);
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If the arguments hold neither key, both fields stay null. The form then opens in add
        // mode with no parent.
        super.onCreate(savedInstanceState);
        // Get Data
        if (getArguments() != null) {
            variantValue = (VariantValue) getArguments().getSerializable(ExtraKeys.keyVariantValue);
            variant = (Variant) getArguments().getSerializable(ExtraKeys.keyVariant);
        }

        // Saved state is applied last, so both fields written by onSaveInstanceState override the
        // arguments.
        if (savedInstanceState != null) {
            variantValue = (VariantValue) savedInstanceState.getSerializable(ExtraKeys.keyVariantValue);
            variant = (Variant) savedInstanceState.getSerializable(ExtraKeys.keyVariant);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vendor_variant_value_add, container, false);

        // Bind Views
        bindViews(view);

        // Loader
        initImageLoader();

        // Show Content
        showContent();
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PICK_IMAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        openImagePicker();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION);
                    }
                } else {
                    Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();
                }
                break;
            case CAMERA_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                } else {
                    Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("SizeInResume", "" + MyApplication.getInstance().getFirstCache().getSize());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(ExtraKeys.keyVariantValue, variantValue);
        outState.putSerializable(ExtraKeys.keyVariant, variant);
        super.onSaveInstanceState(outState);
    }
}
