/*
 * Shows a form for adding or editing one variant: a name and an optional image are sent through
 * VariantViewModel.upload, and on success the host activity finishes with the returned variant.
 * onCreate reads the variant from the arguments Bundle or saved state. A null variant means add
 * mode and sends an empty id. onCreateView binds the views, sets up the image loader and fills the
 * form, in that order, because showContent and the click handlers use the bound views. Picking an
 * image first asks for storage and then camera permission, and the picker's result sets
 * imageFilePath, which the next upload reads.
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
import selletor.ordertaker.model2.OrderAmountSummaryResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.ImageCompressor;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.variant.VariantViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * Needs an Activity host, because the success path casts the attached context to Activity to set a
 * result and finish it.
 */
public class VariantAddFragment extends Fragment {

    /**
     * Variant being edited, or null when adding. onCreate sets it and onSaveInstanceState writes
     * it out.
     */
    private Variant variant;
    /**
     * Request code for the picker activity. onActivityResult reads a picked path only under this
     * code.
     */
    private static final int ACTION_PICK = 200;
    /**
     * Request code for the storage permission request. onActivityResult also handles it as an
     * activity result code.
     */
    private static final int PICK_IMAGE = 1;
    /**
     * Request code for the camera permission request, the second step once storage is granted.
     */
    private static final int CAMERA_PERMISSION = 2;
    private View rootView;
    private ProgressBar progressBar;
    private TextView emptyView;
    private EditText nameInput;
    private TextInputLayout nameLayout;
    /**
     * pickedPath is the file chosen in the picker. imageFilePath is the resized copy from
     * ImageCompressor, and it is what gets uploaded; null means no image is sent.
     */
    private String pickedPath, imageFilePath;
    private ImageView categoryImage;
    /**
     * Shared Universal Image Loader instance, set by initImageLoader and used here only for the
     * picked-image preview.
     */
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    /**
     * Captured in onAttach and used for toasts, resources, permission checks and the Activity
     * cast.
     */
    private Context context;
    /**
     * Supplies the admin id and request token for each upload. It is created in onAttach.
     */
    private MyPreferences preferences;
    private Button submitButton;

    /**
     * Shows the progress bar and disables submit until a response arrives, then sends the admin
     * id, request token, id, name and optional file. The id is empty in add mode. When offline,
     * nothing is sent; showError re-enables the button and shows the internet message.
     */
    private void submitVariant(String id, String name) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            progressBar.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);
            VariantViewModel variantViewModel = ViewModelProviders.of(this).get(VariantViewModel.class);
            variantViewModel.upload(preferences.getAdminDetail().getId(), preferences.getRequestToken(), id, name, imageFilePath != null ? new File(imageFilePath) : null);
            // With the fragment as lifecycle owner, LiveData delivers the response only while the
            // fragment is active. getResult must return a non-null LiveData, or requireNonNull
            // throws.
            Objects.requireNonNull(variantViewModel.getResult()).observe(this, response -> handleSubmitResponse(id, response));
        } else {
            showError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Runs once per view creation. When offline, it hides the form and the empty view shows a
     * no-internet text, so a later reconnect does not bring the form back from here.
     */
    private void showContent() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            // Set view properly
            rootView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            // Set values
            if (variant != null) {
                // In edit mode the existing name is prefilled. In add mode the field keeps its
                // inflated contents.
                nameInput.setText(variant.getName());
            }
        } else {
            rootView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(context.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Broadcasts a media-scan request so the media store indexes the file at pickedPath. The
     * caller checks that pickedPath is non-null first.
     */
    private void scanPickedFile() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(pickedPath));
        DebugLog.log("CONTENT_URI", contentUri.toString());
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Configures the shared ImageLoader singleton with memory-only caching through a
     * weak-reference cache, exact stretched scaling and RGB_565 bitmaps. RGB_565 uses 2 bytes per
     * pixel instead of 4, so a 1000x1000 preview takes about 2 MB rather than 4 MB.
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
     * Stores the view references that every other UI method uses and wires the submit and upload
     * clicks. It must run before showContent or any handler.
     */
    private void bindViews(View root) {
        rootView = root.findViewById(R.id.viewMain);
        progressBar = root.findViewById(R.id.pbListMain);
        emptyView = root.findViewById(R.id.tvEmptyMain);
        nameInput = root.findViewById(R.id.edVariantName);
        nameLayout = root.findViewById(R.id.tiVariantName);
        View uploadView = root.findViewById(R.id.viewUpload);
        categoryImage = root.findViewById(R.id.ivCategory);
        submitButton = root.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(view -> onSubmitClicked(view));
        uploadView.setOnClickListener(view -> requestPickImage(view));
    }

    /**
     * Success means the success string equals "1". The returned summary then goes into the result
     * Intent under keyVariant, and the host finishes with RESULT_OK. A null response, or any
     * exception while reading it such as a null success field, leads to a generic error toast with
     * submit re-enabled.
     */
    private void handleSubmitResponse(String id, OrderAmountSummaryResponse response) {
        progressBar.setVisibility(View.GONE);
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    AppUtils.hideKeyboard(context);
                    // The id was empty only in add mode, so it selects the added or updated
                    // message.
                    if (id.isEmpty()) {
                        Toast.makeText(context, context.getResources().getString(R.string.variant_added), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.variant_updated), Toast.LENGTH_SHORT).show();
                    }
                    Variant variant = response.getSummary();
                    Intent intent = new Intent();
                    intent.putExtra(ExtraKeys.keyVariant, variant);
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).finish();
                } else {
                    //If Error Then Show Error
                    showError(response.getMessage());
                    // After the error toast, the server's error reason is passed to AppUtils for a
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
     * The name is trimmed first, so whitespace-only input counts as empty: the layout shows an
     * error and nothing is sent. Otherwise the existing variant's id is used, or an empty string
     * when adding.
     */
    private void onSubmitClicked(View view) {
        String name = nameInput.getText().toString().trim();
        if (name.length() == 0) {
            nameLayout.setError(AppUtils.applyCustomFont(context, "Enter Name", getResources().getColor(R.color.my_red)));
        }
        if (name.length() > 0) {
            submitVariant(variant != null ? variant.getId() : "", name);
        }
    }

    /**
     * On API 23 and up, it checks storage first (request code PICK_IMAGE) and then camera
     * (CAMERA_PERMISSION), and opens the picker only when both are granted.
     * onRequestPermissionsResult continues the same chain. Below API 23 the picker opens directly,
     * because runtime permission prompts do not exist there.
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
     * A null variant opens the form in add mode. The variant is stored in the arguments Bundle and
     * read back in onCreate.
     */
    public static VariantAddFragment newInstance(Variant variant) {
        Bundle bundle = new Bundle();
        // Bundle accepts a null value, so add mode stores null under the key and onCreate reads
        // null back.
        bundle.putSerializable(ExtraKeys.keyVariant, variant);
        VariantAddFragment fragment = new VariantAddFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Starts the picker by its custom action with a limit extra of 1. The chosen path comes back
     * in onActivityResult under ACTION_PICK.
     */
    private void openImagePicker() {
        Intent intent = new Intent("samplestore.ACTION_MULTIPLE_PICK");
        intent.putExtra("samplestore.LIMIT", 1);
        startActivityForResult(intent, ACTION_PICK);
    }

    /**
     * Shared failure path: hides progress and re-enables submit so the user can retry, then shows
     * the message.
     */
    private void showError(String message) {
        progressBar.setVisibility(View.GONE);
        submitButton.setEnabled(true);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result changes nothing, so any image picked earlier stays
        // selected.
        if (!(resultCode == Activity.RESULT_OK)) {
            return;
        }
        switch (requestCode) {
            // A PICK_IMAGE result requests a media scan of the last picked file, if there is one.
            case PICK_IMAGE:
                if (pickedPath != null) {
                    scanPickedFile();
                }
                break;
            case ACTION_PICK:
                // Only the first entry of the all_path array is used, matching the limit of 1 sent
                // to the picker.
                pickedPath = data.getStringArrayExtra("all_path")[0];

                // Resize and save picked file
                imageFilePath = ImageCompressor.resizeAndSaveImage(context, pickedPath);
                // The preview loads the original picked file, not the resized upload copy. The
                // no_media placeholder is shown while loading starts.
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
        super.onCreate(savedInstanceState);
        // Get Data
        if (getArguments() != null) {
            variant = (Variant) getArguments().getSerializable(ExtraKeys.keyVariant);
        }

        // Saved state is applied after the arguments, so the variant written by onSaveInstanceState
        // overrides the one from newInstance.
        if (savedInstanceState != null) {
            variant = (Variant) savedInstanceState.getSerializable(ExtraKeys.keyVariant);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vendor_variant_add, container, false);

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
        outState.putSerializable(ExtraKeys.keyVariant, variant);
        super.onSaveInstanceState(outState);
    }
}
