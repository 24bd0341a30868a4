/*
 * Lets the user pick an image, upload it as the store's promotional banner, or remove the current
 * banner. On view creation it binds the views, sets up the shared image loader and shows the
 * banner URL cached in preferences. Tapping the promo area runs a permission chain (storage, then
 * camera) before launching a media picker, whose result arrives in onActivityResult and fills
 * selectedPromoPath; Submit then uploads that file through a view model. Remove opens a bottom
 * sheet whose Yes button runs a view-model request, and on success both result handlers rewrite
 * the cached store profile.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.mapper.AdminDetailMapper;
import selletor.ordertaker.media.MediaItem;
import selletor.ordertaker.media.MediaPickerConfig;
import selletor.ordertaker.model.StoreProfile;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.TextResponse;
import selletor.ordertaker.osikupicker.activities.MediaPickerActivity;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.ImageCompressor;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.banner.BannerViewModel;
import selletor.ordertaker.orderlist2.OrderListViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

public class VendorGreetingsFragment extends Fragment {

    private View contentView;
    private ImageView categoryImageView;
    private ImageView promoImageView;
    private ProgressBar progressBar;
    private Button submitButton;
    private Button removeImageButton;
    /**
     * Set by picker results under request codes 3 and 200; it is only shown in categoryImageView
     * and never read by the upload.
     */
    private String selectedImagePath;
    /**
     * For request code 3 this is the picked path itself; for code 200 it is the compressed copy
     * returned by ImageCompressor.
     */
    private String selectedFilePath;
    /**
     * Last usable path from a promo pick; it is kept across picks, so a result without a usable
     * item leaves the earlier path in place.
     */
    private String pickedImagePath;
    /**
     * The only file uploadGreetings sends; Submit uploads only when this is non-empty and
     * otherwise just closes the host activity.
     */
    private String selectedPromoPath;
    private TextView emptyText;
    private View dialogProgress;
    /**
     * These buttons and dialogProgress are reassigned each time showDeleteDialog runs, so
     * deleteGreetings and showDeleteError depend on the dialog having been shown first.
     */
    private Button yesButton, noButton;
    /**
     * Chooses the picker request code (4 for promo, 3 otherwise) and must be set before the
     * permission chain, since the permission callback relaunches the picker without knowing which
     * area was tapped.
     */
    private boolean isPromoSelected;
    private ImageLoader imageLoader;
    private BottomSheetDialog bottomDialog;
    /**
     * The host passed to onAttach; it is later cast to Activity so the screen can be closed with
     * finish().
     */
    private Context context;
    private MyPreferences preferences;

    /**
     * Attaches an empty argument Bundle; the fragment reads no arguments.
     */
    public static VendorGreetingsFragment newInstance() {
        Bundle args = new Bundle();
        VendorGreetingsFragment fragment = new VendorGreetingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void launchMediaPicker() {
        // The network is checked before picking, so an offline user can't choose an image at all
        // and only sees a toast.
        if (NetworkUtils.isNetworkAvailable(context)) {
            MediaPickerConfig.MediaPickerConfigBuilder mediaPickerConfigBuilder = new MediaPickerConfig.MediaPickerConfigBuilder();
            // The camera output goes to app-specific external storage under a random long name,
            // which can be negative, for example "-73...jpg".
            File outputFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), new Random().nextLong() + ".jpg");
            mediaPickerConfigBuilder.setShowCamera(true);
            mediaPickerConfigBuilder.setShowGallery(true);
            mediaPickerConfigBuilder.setMaxSelection(3);
            mediaPickerConfigBuilder.setColumnCount(2);
            mediaPickerConfigBuilder.setOutputFile(outputFile);

            MediaPickerConfig mediaPickerConfig = mediaPickerConfigBuilder.build();
            // The request code returned here is the one onActivityResult switches on: 4 fills the
            // promo path, 3 the category path.
            MediaPickerActivity.picker.launch(this, isPromoSelected ? 4 : 3, mediaPickerConfig);
        } else {
            Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * get called when any error occurred in image upload.
     */
    private void showUploadError(String errorMessage) {
        // Undoes what uploadGreetings set up: it hides the spinner and re-enables Submit so the
        // user can retry.
        progressBar.setVisibility(View.GONE);
        submitButton.setEnabled(true);
        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
    }

    private void showDeleteError(String errorMessage) {
        // Re-enables the dialog buttons that deleteGreetings disabled and hides its spinner,
        // leaving the dialog open for another try.
        yesButton.setEnabled(true);
        noButton.setEnabled(true);
        dialogProgress.setVisibility(View.INVISIBLE);
        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a new bottom sheet on every call and stores it in bottomDialog, which the No handler
     * and a successful delete later dismiss.
     */
    private void showDeleteDialog() {
        bottomDialog = new BottomSheetDialog(context);
        View dialogView = getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomDialog.setContentView(dialogView);
        TextView dialogTitle = dialogView.findViewById(R.id.tvBottomTitle);
        dialogTitle.setText("Want to remove this greetings?");
        dialogProgress = dialogView.findViewById(R.id.pBarDialog);
        yesButton = dialogView.findViewById(R.id.bottomMenuYes);
        yesButton.setText(context.getResources().getString(R.string.yes));
        yesButton.setOnClickListener(this::onYesClicked);
        noButton = dialogView.findViewById(R.id.bottomMenuNo);
        noButton.setText(context.getResources().getString(R.string.no));
        noButton.setOnClickListener(this::onNoClicked);
        bottomDialog.show();
    }

    private void deleteGreetings() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            // Both buttons are disabled while the request runs so a second tap can't start a
            // second request.
            yesButton.setEnabled(false);
            noButton.setEnabled(false);
            dialogProgress.setVisibility(View.VISIBLE);
            final OrderListViewModel viewModel = ViewModelProviders.of(this).get(OrderListViewModel.class);
            // The request is built from the admin id and token stored in preferences, and its
            // LiveData result is handled by handleDeleteResponse.
            viewModel.loadOrders(preferences.getAdminDetail().getAdminId(), preferences.getRequestToken());
            viewModel.getResult().observe(VendorGreetingsFragment.this, this::handleDeleteResponse);
        } else {
            showDeleteError(getResources().getString(R.string.internet_message));
        }
    }

    private void uploadGreetings() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            progressBar.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);
            final BannerViewModel viewModel = ViewModelProviders.of(this).get(BannerViewModel.class);
            // A null path gives a null file, but onSubmitClicked only calls here after checking
            // that selectedPromoPath is non-empty.
            File file = selectedPromoPath != null ?
                    new File(selectedPromoPath) : null;
            viewModel.uploadBanner(preferences.getAdminDetail().getAdminId(), preferences.getRequestToken(), file);
            viewModel.getResult().observe(VendorGreetingsFragment.this, this::handleUploadResponse);
        } else
            showUploadError(getResources().getString(R.string.internet_message));
    }

    private void loadAdminImage() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            contentView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            // The remove button shows only when the cached profile has a non-empty banner URL; a
            // null URL and "" are treated the same.
            if (preferences.getAdminDetail().getPromotionalBanner() != null && preferences.getAdminDetail().getPromotionalBanner().length() > 0) {
                removeImageButton.setVisibility(View.VISIBLE);
                imageLoader.displayImage(preferences.getAdminDetail().getPromotionalBanner(),
                        promoImageView, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                // The placeholder is set before loading starts so the previous
                                // image doesn't stay visible while the download runs.
                                promoImageView.setImageResource(R.drawable.no_media);
                                super.onLoadingStarted(imageUri, view);
                            }
                        });
            } else
                removeImageButton.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(context.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
        }
    }

    private void initImageLoader() {
        // Images are cached in memory only, and RGB_565 uses two bytes per pixel instead of four,
        // which halves bitmap memory at the cost of alpha.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(displayImageOptions)
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache())
                .build();
        // ImageLoader is a process-wide singleton, so this configuration applies to every screen
        // that uses it.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    private void bindViews(View view) {
        contentView = view.findViewById(R.id.viewMain);
        progressBar = view.findViewById(R.id.pbListMain);
        emptyText = view.findViewById(R.id.tvEmptyMain);
        removeImageButton = view.findViewById(R.id.btnRemoveAlternateImage);
        removeImageButton.setOnClickListener(this::onRemoveImageClicked);
        View categoryImageContainer = view.findViewById(R.id.viewUpload);
        View promoImageContainer = view.findViewById(R.id.viewUploadPromo);
        categoryImageView = view.findViewById(R.id.ivCategory);
        promoImageView = view.findViewById(R.id.ivCategoryPromo);
        submitButton = view.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this::onSubmitClicked);
        categoryImageContainer.setOnClickListener(this::onUploadClicked);
        // The category container is hidden, so in this layout only the promo area can be tapped to
        // pick an image.
        categoryImageContainer.setVisibility(View.GONE);
        promoImageContainer.setOnClickListener(this::onPromoUploadClicked);
    }

    private void handleDeleteResponse(BaseResponse response) {
        if (response != null) {
            try {
                // A status of "1" takes the success path; a null status throws inside the try and
                // is reported as the generic error.
                if (response.getStatus().equals("1")) {
                    // The server's message is preferred, and the local string is used only when
                    // that message is empty.
                    Toast.makeText(context, response.getMessage().isEmpty() ?
                            context.getResources().getString(R.string.greetings_deleted) : response.getMessage(), Toast.LENGTH_SHORT).show();
                    promoImageView.setImageResource(R.drawable.vc_empty_photo);
                    StoreProfile profile = preferences.getAdminDetail();
                    // Clearing the banner to "" makes loadAdminImage hide the remove button on the
                    // next load.
                    profile.setPromotionalBanner("");
                    String adminData = AdminDetailMapper.getInstance().toJson(profile);
                    // The whole profile is serialized back to JSON so that other screens reading
                    // preferences see the change.
                    preferences.setAdminDetail(adminData);
                    bottomDialog.dismiss();
                } else {
                    showDeleteError(response.getMessage());
                    // After the error is shown, the store status in the response is passed on for
                    // the app's own handling.
                    AppUtils.checkStoreStatus(response.getStoreStatus(), context, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                showDeleteError(getResources().getString(R.string.error_message));
            }
        } else
            showDeleteError(getResources().getString(R.string.error_message));
    }

    private void handleUploadResponse(TextResponse response) {
        // The spinner is hidden first so that every outcome below, success or error, ends with it
        // gone.
        progressBar.setVisibility(View.GONE);
        if (response != null) {
            try {
                if (response.getStatus().equals("1")) {
                    Toast.makeText(context, context.getResources().getString(R.string.greetings_uploaded), Toast.LENGTH_SHORT).show();
                    StoreProfile profile = preferences.getAdminDetail();
                    // The URL returned by the server replaces the cached banner before the profile
                    // is saved and the screen closes.
                    profile.setPromotionalBanner(response.getImageUrl());
                    String adminData = AdminDetailMapper.getInstance().toJson(profile);
                    preferences.setAdminDetail(adminData);
                    ((Activity) context).finish();
                } else {
                    showUploadError(response.getMessage());
                    AppUtils.checkStoreStatusSafe(response.getStoreStatus(), context, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                showUploadError(getResources().getString(R.string.error_message));
            }
        } else
            showUploadError(getResources().getString(R.string.error_message));
    }

    /**
     * called when Remove Image button is clicked.
     */
    private void onRemoveImageClicked(View v) {
        showDeleteDialog();
    }

    /**
     * called when Submit button is clicked.
     */
    private void onSubmitClicked(View v) {
        // Whether a banner already exists or not, the same rule applies: upload when a promo image
        // was picked, otherwise close the host activity.
        if (preferences.getAdminDetail().getPromotionalBanner() == null || preferences.getAdminDetail().getPromotionalBanner().length() == 0) {
            if (selectedPromoPath != null && selectedPromoPath.length() > 0)
                uploadGreetings();
            else
                ((Activity) context).finish();
        } else {
            if (selectedPromoPath != null && selectedPromoPath.length() > 0)
                uploadGreetings();
            else
                ((Activity) context).finish();
        }
    }

    private void onUploadClicked(View v) {
        isPromoSelected = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6 and later, storage is checked first and camera second, each with its
            // own request code (1 and 2); onRequestPermissionsResult continues the same chain.
            if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    launchMediaPicker();
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                }
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            // Before Android 6, permissions are granted at install time, so the picker launches
            // directly.
            launchMediaPicker();
        }
    }

    private void onPromoUploadClicked(View v) {
        // Same flow as onUploadClicked, but it marks the pick as a promo so that the result fills
        // selectedPromoPath.
        isPromoSelected = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    launchMediaPicker();
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                }
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            launchMediaPicker();
        }
    }

    private void onYesClicked(View v) {
        deleteGreetings();
    }

    private void onNoClicked(View v) {
        bottomDialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns here and leaves every earlier selection unchanged.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 3:
                ArrayList<MediaItem> mediaItems = MediaPickerActivity.picker.getMediaItems(data);

                if (mediaItems != null) {
                    // With up to three items allowed, the last item that has a URI wins; for
                    // example, picking A, B and C keeps C's path.
                    for (MediaItem item : mediaItems) {
                        if (item.getUri() != null) {
                            selectedImagePath = item.getPath(context);
                        }
                    }
                }
                selectedFilePath = selectedImagePath;

                imageLoader.displayImage("file://" + selectedFilePath,
                        categoryImageView, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                categoryImageView.setImageResource(R.drawable.no_media);
                                super.onLoadingStarted(imageUri, view);
                            }
                        });
                break;
            case 200:
                // Only the first path in "all_path" is used; the preview shows the original file
                // while selectedFilePath holds the compressed copy.
                String[] pathsSelected = data.getStringArrayExtra("all_path");
                selectedImagePath = pathsSelected[0];
                selectedFilePath = ImageCompressor.compressImage(context, selectedImagePath);
                imageLoader.displayImage("file://" + selectedImagePath,
                        categoryImageView, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                categoryImageView.setImageResource(R.drawable.no_media);
                                super.onLoadingStarted(imageUri, view);
                            }
                        });
                break;
            case 4:
                ArrayList<MediaItem> promoMediaItems = MediaPickerActivity.picker.getMediaItems(data);

                if (promoMediaItems != null) {
                    for (MediaItem item : promoMediaItems) {
                        if (item.getUri() != null) {
                            pickedImagePath = item.getPath(context);
                        }
                    }
                }
                // This assignment is what makes the Submit button upload instead of just closing
                // the screen.
                selectedPromoPath = pickedImagePath;

                imageLoader.displayImage("file://" + selectedPromoPath,
                        promoImageView, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                promoImageView.setImageResource(R.drawable.no_media);
                                super.onLoadingStarted(imageUri, view);
                            }
                        });
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Context and preferences are set here, before onCreateView, so every later handler can
        // use them.
        this.context = context;
        preferences = new MyPreferences(context);
        setHasOptionsMenu(true);
        // A retained instance keeps its fields, including the picked paths, across configuration
        // changes such as rotation.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vendor_greetings, container, false);
        // Views must be bound and the loader initialised before loadAdminImage, which uses both.
        bindViews(rootView);
        initImageLoader();
        loadAdminImage();
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Storage was granted, so the camera is checked next; this mirrors the chain in
                // the click handlers.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        launchMediaPicker();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                    }
                } else {
                    // A denial ends the chain with a toast, and the picker is not launched.
                    Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchMediaPicker();
                } else {
                    Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the size of the application's first cache each time the fragment resumes.
        DebugLog.log("SizeInResume", MyApplication.getInstance().getFirstCache().getSize() + "");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
