/*
 * Shows a form for adding a new brand or editing one passed in through the fragment arguments,
 * with a name field and an optional picked image. onCreate takes the brand from the arguments or
 * from saved state, and onCreateView binds the views, sets up the image loader and shows either
 * the form or a no-internet message. Tapping the upload area asks for storage and then camera
 * permission before opening the media picker, and the chosen file lands in imagePath and is
 * previewed. Submitting a non-empty name calls saveBrand, which uploads through BrandViewModel and
 * observes the result. On success, handleSaveResult returns the saved brand to the host activity
 * and finishes it.
 */
package selletor.ordertaker.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.media.MediaItem;
import selletor.ordertaker.media.MediaPickerConfig;
import selletor.ordertaker.model.Brand;
import selletor.ordertaker.model2.BaseWrapperResponse;
import selletor.ordertaker.osikupicker.activities.MediaPickerActivity;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.ImageCompressor;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.viewmodel.brand.BrandViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

public class BrandAddFragment extends Fragment {
    private Context context;
    private MyPreferences preferences;
    private View mainView;
    private ProgressBar progressBar;
    private TextView emptyView;
    /**
     * Null when adding a new brand; when set, its id makes the save an update instead of an add.
     */
    private Brand brand;
    private ImageView categoryImageView;
    private EditText nameEditText;

    private TextInputLayout nameInputLayout;
    /**
     * Raw path from the picker, while imagePath is the file that gets uploaded; for request code
     * 200 the two differ, because imagePath is a resized copy.
     */
    private String filePath;
    private String imagePath;
    private Button submitButton;
    private ImageLoader imageLoader;

    /**
     * Shows progress and disables submit so a second tap cannot start another upload while one is
     * pending; showError re-enables the button, and on success the activity finishes instead.
     */
    private void saveBrand(String categoryId, String categoryName) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            progressBar.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);
            BrandViewModel viewModel = ViewModelProviders.of(this).get(BrandViewModel.class);
            viewModel.upload(
                preferences.getAdminDetail().getId(),
                preferences.getRequestToken(),
                categoryId, categoryName,
                imagePath != null ? new File(imagePath) : null
            );
            LiveData<BaseWrapperResponse> result = viewModel.getResult();
            Objects.requireNonNull(result);
            // The fragment is the lifecycle owner, so the callback only runs while the fragment is
            // at least started.
            result.observe(this, wrapperResponse -> handleSaveResult(categoryId, wrapperResponse));
        } else
            showError(getResources().getString(R.string.internet_message));
    }

    /**
     * Checks connectivity only when the view is created; in edit mode it prefills the name from
     * the existing brand.
     */
    private void refreshView() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            mainView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            if (brand != null) {
                nameEditText.setText(brand.getBrandName());
            }
        } else {
            mainView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(context.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Caches decoded previews in memory only, not on disk, and decodes as RGB_565, which uses 2
     * bytes per pixel instead of the 4 of ARGB_8888. EXACTLY_STRETCHED scales each image to fill
     * the target view.
     */
    private void initImageLoader() {
        DisplayImageOptions.Builder displayImageOptionsBuilder = new DisplayImageOptions.Builder();
        displayImageOptionsBuilder.cacheInMemory(true);
        displayImageOptionsBuilder.cacheOnDisk(false);
        displayImageOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        displayImageOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        DisplayImageOptions displayImageOptions = displayImageOptionsBuilder.build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        builder.defaultDisplayImageOptions(displayImageOptions);
        builder.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache());
        ImageLoaderConfiguration config = builder.build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    private void bindViews(View view) {
        mainView = view.findViewById(R.id.viewMain);
        progressBar = view.findViewById(R.id.pbListMain);
        emptyView = view.findViewById(R.id.tvEmptyMain);
        nameEditText = view.findViewById(R.id.edVariantName);
        nameInputLayout = view.findViewById(R.id.tiVariantName);
        View uploadView = view.findViewById(R.id.viewUpload);
        categoryImageView = view.findViewById(R.id.ivCategory);
        submitButton = view.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this::onSubmitClick);
        uploadView.setOnClickListener(this::onUploadClick);
    }

    /**
     * Success is the string "1". A null success field makes equals throw NullPointerException,
     * which lands in the catch and shows the generic error.
     */
    private void handleSaveResult(String categoryId, BaseWrapperResponse wrapperResponse) {
        progressBar.setVisibility(View.GONE);
        if (wrapperResponse != null) {
            try {
                if (wrapperResponse.getSuccess().equals("1")) {
                    AppUtils.hideKeyboard(context);
                    // An empty id marks an add, as sent by onSubmitClick when no brand was passed
                    // in, so it picks the "added" rather than the "updated" message.
                    if (categoryId.isEmpty()) {
                        Toast.makeText(context, context.getResources().getString(
                            R.string.brand_added),
                            Toast.LENGTH_SHORT)
                            .show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(
                            R.string.brand_updated),
                            Toast.LENGTH_SHORT)
                            .show();
                    }
                    Brand savedBrand = wrapperResponse.getData();
                    Intent intent = new Intent();
                    // The caller receives the brand as the server returned it. The cast below
                    // requires the fragment to be hosted by an Activity.
                    intent.putExtra(ExtraKeys.brand, savedBrand);
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).finish();
                } else {
                    showError(wrapperResponse.getMessage());
                    // On failure, the server's error reason is passed on in addition to showing
                    // the message.
                    AppUtils.checkStoreStatusSafe(wrapperResponse.getErrorReason(), context, false);
                }
            } catch (Exception exception) {
                if (ExtraKeys.debugMode) {
                    exception.printStackTrace();
                }
                showError(getResources().getString(R.string.error_message));
            }
        } else {
            showError(getResources().getString(R.string.error_message));
        }
    }

    private void onSubmitClick(View view) {
        // Trimming makes a name of only spaces count as empty, for example "   " becomes "", which
        // sets the field error and skips the save.
        String name = nameEditText.getText().toString().trim();
        if (name.length() == 0) {
            nameInputLayout.setError(AppUtils.applyCustomFont(context,
                "Enter Name",
                getResources().getColor(R.color.my_red)));
        }
        if (name.length() > 0) {
            AppUtils.hideKeyboard(context);
            if (brand != null) {
                // Passing an existing brand's id makes the request an update of that brand.
                saveBrand(brand.getBrandId(), name);
            } else {
                saveBrand("", name);
            }
        }
    }

    /**
     * Runtime permission checks exist only from API 23 (M); below that, permissions are granted at
     * install time. Storage is asked first with request code 1 and camera second with code 2, and
     * onRequestPermissionsResult carries on the chain from whichever step was reached.
     */
    private void onUploadClick(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    openMediaPicker();
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                }
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            openMediaPicker();
        }
    }

    /**
     * The brand may be null to open the form in add mode.
     */
    public static BrandAddFragment newInstance(Brand brand) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ExtraKeys.brand, brand);
        BrandAddFragment fragment = new BrandAddFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Refuses to open without a network connection and shows a toast instead. Request code 1 here
     * matches case 1 in onActivityResult.
     */
    private void openMediaPicker() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            MediaPickerConfig.MediaPickerConfigBuilder builder = new MediaPickerConfig.MediaPickerConfigBuilder();
            File dir = new File(
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                new Random().nextLong() + ".jpg");
            builder.setCameraEnabled(true);
            builder.setMultipleSelection(false);
            builder.setOutputFile(dir);
            MediaPickerConfig config = builder.build();
            MediaPickerActivity.Companion.open(this, 1, config);
        } else
            Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Resets the progress bar and re-enables submit so the user can retry after any failure.
     */
    private void showError(String message) {
        progressBar.setVisibility(View.GONE);
        submitButton.setEnabled(true);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the current image and paths unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case 1:
                // Getting the list of selected media
                ArrayList<MediaItem> selectedMedia = MediaPickerActivity.Companion.getResult(data);
                if (selectedMedia != null) {
                    // With multiple selection off, at most one item is expected; if several
                    // arrive, the last one with a non-null URI wins. If none qualifies, filePath
                    // keeps its earlier value.
                    for (MediaItem singleMedia : selectedMedia) {
                        if (singleMedia.getUri() != null)
                            filePath = singleMedia.getPath(context);
                    }
                }
                imagePath = filePath;
                imageLoader.displayImage("file://" + imagePath, categoryImageView, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        categoryImageView.setImageResource(R.drawable.no_media);
                        super.onLoadingStarted(imageUri, view);
                    }
                });
                break;

            case 200:
                // Results arrive under "all_path"; only the first path is used, and data is
                // assumed to be non-null.
                String[] list = data.getStringArrayExtra("all_path");
                filePath = list[0];

                // Only the first selected image is used
                imagePath = ImageCompressor.resizeAndSaveImage(context, filePath);
                // The preview shows the original file, while the upload uses the resized copy held
                // in imagePath.
                imageLoader.displayImage("file://" + filePath, categoryImageView, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        categoryImageView.setImageResource(R.drawable.no_media);
                        super.onLoadingStarted(imageUri, view);
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cached here because every other method uses it, including the casts to
        // Activity.
        this.context = context;
        this.preferences = new MyPreferences(context);
        this.setHasOptionsMenu(true);
        // Retaining the instance keeps fields such as imagePath and brand across configuration
        // changes such as rotation.
        this.setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            brand = (Brand) getArguments().getSerializable(ExtraKeys.brand);
        }
        // Saved state, when present, overrides the brand from the arguments.
        if (savedInstanceState != null) {
            brand = (Brand) savedInstanceState.getSerializable(ExtraKeys.brand);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vendor_brand_add, container, false);
        bindViews(view);
        // The image loader is set up before any result can call displayImage.
        initImageLoader();
        refreshView();
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // The length check covers the empty array that Android passes when a permission
                // request is interrupted. Once storage is granted, camera is still needed before
                // the picker can open.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        openMediaPicker();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                    }
                } else {
                    Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                // Camera granted means both permissions are now in place, because this code is
                // only requested after storage was granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openMediaPicker();
                } else {
                    Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the size of the application's first cache each time the screen resumes.
        DebugLog.log("SizeInResume", MyApplication.getInstance().getFirstCache().getSize() + "");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the brand so onCreate can restore edit mode after the fragment is recreated.
        outState.putSerializable(ExtraKeys.brand, brand);
        super.onSaveInstanceState(outState);
    }
}
