/*
 * Edits an existing category or creates a new one. The form is filled from a category passed in at
 * creation, and the user can pick a main image and an alternate image through a media picker once
 * the runtime permissions are granted. Submitting sends everything through CategoryViewModel, and
 * on success the host activity finishes with the returned category as its result. Image picking
 * runs in a chain: a click handler sets isPromo, storage and camera permissions are checked or
 * requested, onRequestPermissionsResult resumes the chain, and onActivityResult stores the chosen
 * path that submitCategory uploads later. A bottom sheet confirms removal of the alternate image
 * through OrderDetailViewModel, and on success the local category is updated to match.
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

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import selletor.ordertaker.ActivityVendorCategoryAdd;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.media.MediaItem;
import selletor.ordertaker.media.MediaPickerConfig;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.BundleResponse;
import selletor.ordertaker.osikupicker.activities.MediaPickerActivity;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.ImageCompressor;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.viewmodel.category.CategoryViewModel;
import selletor.ordertaker.orderdetail.OrderDetailViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class VendorCategoryAddFragment extends Fragment {

    /**
     * This code is kept distinct from the picker codes 3 and 4 so each result branch in
     * onActivityResult can be told apart.
     */
    private static final int requestPickFromGallery = 200;
    /**
     * openMediaPicker chooses between 3 and 4 from isPromo, and onActivityResult uses that code to
     * route the result to the main image fields or to the alternate image fields.
     */
    private static final int REQUEST_PICK_IMAGE = 3;
    private static final int REQUEST_PICK_IMAGE_PROMO = 4;
    /**
     * onRequestPermissionsResult branches on these codes: after code 1 it still has to check the
     * camera, while code 2 opens the picker directly once granted.
     */
    private static final int REQUEST_READ_PERMISSION = 1;
    private static final int REQUEST_CAMERA_PERMISSION = 2;

    /**
     * A null category means create mode: onSubmitClick then sends an empty id, and
     * handleSubmitResponse shows the "added" message. A null parentCategory is sent as an empty
     * parent id.
     */
    private Category2 category, parentCategory;
    private Context context;
    private Button submitButton, removeImageButton;
    private TextView emptyView;
    private View mainView;
    private TextInputLayout nameLayout;
    private EditText nameField, priorityField, descriptionField;
    private ProgressBar progressBar;
    private SwitchCompat listSwitch;
    /**
     * The *Path fields hold the picked file path, and the *File fields hold the path that
     * submitCategory uploads. A null *File means no new image is sent for that slot.
     */
    private String promoImagePath, imagePath, promoImageFile, imageFile;
    private MyPreferences preferences;

    /**
     * Set by the image click handlers before any permission request, so it survives the
     * asynchronous permission callback and still tells openMediaPicker which request code to use.
     */
    private boolean isPromo;
    /**
     * Assigned in initImageLoader during onCreateView, so any display call must come after the
     * view is created.
     */
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private ImageView imageView, promoImageView;

    // dialog to show bottom boxs
    private BottomSheetDialog bottomDialog;
    /**
     * These are reassigned every time showDeleteDialog builds a sheet. deleteAlternateImage and
     * showDialogError use them, so those methods only work after the dialog has been shown at
     * least once.
     */
    private Button yesButton, noButton;
    private View dialogProgress;


    /**
     * Both categories go into the arguments under the same keys that onCreate reads back. Either
     * one may be null, for example a null category when creating a new top-level category.
     */
    public static VendorCategoryAddFragment newInstance(Category2 category, Category2 parentCategory) {
        Bundle args = new Bundle();
        args.putSerializable(ExtraKeys.keyCategory, category);
        args.putSerializable(ExtraKeys.keyCategorySub, parentCategory);
        VendorCategoryAddFragment fragment = new VendorCategoryAddFragment();
        fragment.setArguments(args);
        return fragment;

    }

    // setup the media picker
    private void openMediaPicker() {
        // The picker is gated on network availability. When there is no connection, only a toast
        // is shown and no picker is launched.
        if (NetworkUtils.isNetworkAvailable(context)) {
            MediaPickerConfig.MediaPickerConfigBuilder mediaPickerConfigBuilder = new MediaPickerConfig.MediaPickerConfigBuilder();
            // The camera output goes into the app-specific pictures directory under a random long
            // name. Because nextLong can be negative, a name such as "-4821.jpg" is possible.
            File temp = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), new Random().nextLong() + ".jpg");
            mediaPickerConfigBuilder.setCameraEnabled(true);
            mediaPickerConfigBuilder.setMultipleSelection(false);
            mediaPickerConfigBuilder.setOutputFile(temp);
            MediaPickerConfig mediaPickerConfig = mediaPickerConfigBuilder.build();
            // Passing the fragment itself makes the picker result arrive in this fragment's
            // onActivityResult, with code 4 for the alternate image and code 3 for the main one.
            MediaPickerActivity.Companion.startPicker(this, isPromo ? REQUEST_PICK_IMAGE_PROMO : REQUEST_PICK_IMAGE, mediaPickerConfig);
        } else {
            Toast.makeText(this.context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("SizeInResume", "" + MyApplication.getInstance().getFirstCache().size());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attached context is the host activity. It is kept for the rest of the fragment's
        // life, and handleSubmitResponse later casts it to Activity.
        this.context = context;
        preferences = new MyPreferences(context);
        setHasOptionsMenu(true);
        // Retaining the instance keeps fields such as imageFile and isPromo across configuration
        // changes, so a picked image is not lost on rotation.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments give the initial values, and a saved state below replaces the category
        // with the copy saved in onSaveInstanceState.
        if (getArguments() != null) {
            category = (Category2) getArguments().getSerializable(ExtraKeys.keyCategory);
            parentCategory = (Category2) getArguments().getSerializable(ExtraKeys.keyCategorySub);
        }
        if (savedInstanceState != null) {
            category = (Category2) savedInstanceState.getSerializable(ExtraKeys.keyCategory);
            // The parent category is still read from the arguments here, not from the saved
            // bundle.
            parentCategory = (Category2) getArguments().getSerializable(ExtraKeys.keyCategorySub);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews and initImageLoader must run before populateForm, because populateForm writes
        // into the bound views and calls imageLoader.displayImage.
        View v = inflater.inflate(R.layout.fragment_vendor_category_add, container, false);
        bindViews(v);
        initImageLoader();
        populateForm();
        return v;
    }

    private void initImageLoader() {
        // Images are cached in memory but not on disk, stretched to the view size, and decoded as
        // RGB_565, which uses 2 bytes per pixel instead of the 4 bytes of ARGB_8888.
        com.nostra13.universalimageloader.core.DisplayImageOptions defaultOptions =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(false)
                        .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config =
                new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(this.context)
                        .defaultDisplayImageOptions(defaultOptions)
                        .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache())
                        .build();
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        imageLoader.init(config);
    }

    private void populateForm() {
        // When offline, the form is hidden and the empty view shows the no-internet text. The form
        // fields are only filled while a connection is available.
        if (NetworkUtils.isNetworkAvailable(context)) {
            mainView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            if (category != null) {
                nameField.setText(category.getName());
                // A null or empty priority becomes an empty field instead of the text "null".
                priorityField.setText(category.getPriority() != null && category.getPriority().length() > 0 ? category.getPriority() : "");
                descriptionField.setText(category.getDescription());
                // The switch is checked only when isList equals "1", ignoring case. A null or any
                // other value leaves it unchecked.
                listSwitch.setChecked(category.getIsList() != null && category.getIsList().equalsIgnoreCase("1"));
                // The no_media drawable is shown as a placeholder while the remote image loads.
                if (category.getCategoryImage() != null && category.getCategoryImage().length() > 0)
                    imageLoader.displayImage(category.getCategoryImage(), imageView, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            imageView.setImageResource(R.drawable.no_media);
                            super.onLoadingStarted(imageUri, view);
                        }
                    });

                if (category.getCategoryImageAlternate() != null && category.getCategoryImageAlternate().length() > 0) {
                    imageLoader.displayImage(category.getCategoryImageAlternate(), promoImageView, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            promoImageView.setImageResource(R.drawable.no_media);
                            super.onLoadingStarted(imageUri, view);
                        }
                    });
                    // The remove button for the alternate image appears only when an alternate
                    // image exists and the role is admin, Subowner or Sub owner, compared ignoring
                    // case.
                    if (preferences.getUserRole().equalsIgnoreCase("admin") || preferences.getUserRole().equalsIgnoreCase("Subowner") || preferences.getUserRole().equalsIgnoreCase("Sub owner"))
                        removeImageButton.setVisibility(View.VISIBLE);
                    else
                        removeImageButton.setVisibility(View.GONE);
                } else {
                    removeImageButton.setVisibility(View.GONE);
                }
            }
        } else {
            mainView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(context.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
        }
    }

    private void bindViews(View v) {
        mainView = v.findViewById(R.id.viewMain);
        progressBar = (ProgressBar) v.findViewById(R.id.pbListMain);
        emptyView = (TextView) v.findViewById(R.id.tvEmptyMain);
        removeImageButton = (Button) v.findViewById(R.id.btnRemoveAlternateImage);
        // All click listeners are wired here as method references. The two upload regions differ
        // only in the isPromo value their handlers set.
        removeImageButton.setOnClickListener(this::onRemoveImageClick);
        descriptionField = (EditText) v.findViewById(R.id.edCategoryDescription);
        nameField = (EditText) v.findViewById(R.id.edCategoryName);
        priorityField = (EditText) v.findViewById(R.id.edCategoryPriority);
        nameLayout = (TextInputLayout) v.findViewById(R.id.tiCategoryName);
        View imageUploadRegionMain = v.findViewById(R.id.viewUpload);
        View imageUploadRegionPromo = v.findViewById(R.id.viewUploadPromo);
        imageView = (ImageView) v.findViewById(R.id.ivCategory);
        promoImageView = (ImageView) v.findViewById(R.id.ivCategoryPromo);
        listSwitch = (SwitchCompat) v.findViewById(R.id.switchList);
        submitButton = (Button) v.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this::onSubmitClick);
        imageUploadRegionMain.setOnClickListener(this::onMainImageClick);
        imageUploadRegionPromo.setOnClickListener(this::onPromoImageClick);

    }

    private void onRemoveImageClick(View view) {
        showDeleteDialog();
    }

    private void onSubmitClick(View view) {
        // The values are trimmed, so a name made only of spaces counts as empty and blocks the
        // submit.
        String name = nameField.getText().toString().trim();
        String description = descriptionField.getText().toString().trim();
        String priority = priorityField.getText().toString().trim();
        if (name.length() == 0) {
            nameLayout.setError(AppUtils.getColoredText(context, "Enter name", context.getResources().getColor(R.color.my_red)));
        }
        if (name.length() > 0) {
            AppUtils.hideKeyboard(context);
            // In create mode the id is an empty string. The switch state is sent as "1" or "0".
            submitCategory((category != null ? category.getId() : ""), name, description, priority, listSwitch.isChecked() ? "1" : "0");
        }
    }


    // submit category info to create or update
    private void submitCategory(String id, String name, String description, String priority, String isList) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            // The progress bar is shown and submit is disabled to stop a second submit. showError
            // enables it again, while the success path finishes the activity instead.
            progressBar.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);
            // ViewModelProviders.of(this) scopes the view model to this fragment, so later submits
            // reuse the same instance.
            CategoryViewModel viewModel = ViewModelProviders.of(this).get(CategoryViewModel.class);
            // An image file is sent only when a path was picked in this session. Otherwise null is
            // passed for that slot and the image is left as it is.
            viewModel.saveCategory(preferences.getAdminDetail().getAdminId(), preferences.getRequestToken(), id, (parentCategory != null ? parentCategory.getId() : ""), name, description, priority, isList, imageFile != null ? new File(imageFile) : null, promoImageFile != null ? new File(promoImageFile) : null);
            viewModel.getCategories().observe(this, response -> handleSubmitResponse(id, response));
        } else {
            showError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * The id passed in chooses the message: an empty id shows "category added", and any other id
     * shows "category updated".
     */
    private void handleSubmitResponse(String id, BundleResponse response) {
        progressBar.setVisibility(View.GONE);
        try {
            if (response != null) {

                // Success is the string "1". Any other value shows the server message and passes
                // the error reason to AppUtils.checkStoreStatusSafe.
                if (response.getSuccess().equals("1")) {
                    AppUtils.hideKeyboard(context);
                    if (id.isEmpty())
                        Toast.makeText(this.context, context.getResources().getString(R.string.category_added), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(this.context, context.getResources().getString(R.string.category_updated), Toast.LENGTH_SHORT).show();
                    // The category returned by the server goes back to the caller under
                    // keyCategory with RESULT_OK, and then the host activity is finished.
                    Category2 category = response.getData();
                    Intent intent = new Intent();
                    intent.putExtra(ExtraKeys.keyCategory, category);
                    ((Activity) this.context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) this.context).finish();
                } else {
                    showError(response.getMessage());
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, false);
                }

            } else {

                showError(getResources().getString(R.string.error_message));
            }
        } catch (Exception e) {
            if (ExtraKeys.debugMode)
                e.printStackTrace();
            showError(getResources().getString(R.string.error_message));
        }
    }


    // handle the image upload reqeust
    private void onMainImageClick(View view) {
        // A false isPromo makes openMediaPicker use REQUEST_PICK_IMAGE, so the result fills
        // imagePath and imageFile.
        isPromo = false;
        // Below Android M, permissions are granted at install time, so the picker opens without
        // any check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Storage permission is checked first and camera second. Each missing one is requested
            // in turn, and onRequestPermissionsResult continues the chain.
            if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                    openMediaPicker();
                else
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            } else
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_READ_PERMISSION);
        } else openMediaPicker();
    }

    private void onPromoImageClick(View view) {
        // This mirrors onMainImageClick, but a true isPromo routes the picked image to the
        // alternate image fields.
        isPromo = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                    openMediaPicker();
                else
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            } else
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_READ_PERMISSION);
        } else openMediaPicker();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored, so the previously picked paths stay in place.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestPickFromGallery) {
                // This branch reads the first entry of the "all_path" array. The compressed copy
                // is uploaded, while the original path is the one displayed.
                imagePath = data.getStringArrayExtra("all_path")[0];
                // compress the image file before upload
                imageFile = ImageCompressor.resizeAndSaveImage(context, imagePath);
                imageLoader.displayImage("file://" + imagePath, imageView, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        imageView.setImageResource(R.drawable.no_media);
                        super.onLoadingStarted(imageUri, view);
                    }
                });
            } else if (requestCode == REQUEST_PICK_IMAGE) {

                // The loop keeps the path of the last item that has a non-null URI. With single
                // selection configured, that is the one picked item. If nothing matches, imagePath
                // keeps its earlier value.
                ArrayList<MediaItem> selection = MediaPickerActivity.Companion.getSelectedMedia(data);
                if(selection!=null){
                    for(MediaItem item : selection){
                        if(item.getUri() != null)
                            imagePath = item.getPath(context);
                    }
                }
                // Here the picked path itself is uploaded, with no compression step as in the
                // gallery branch.
                imageFile = imagePath;
                imageLoader.displayImage("file://" + imagePath, imageView, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        imageView.setImageResource(R.drawable.no_media);
                        super.onLoadingStarted(imageUri, view);
                    }
                });
            } else if (requestCode == REQUEST_PICK_IMAGE_PROMO) {
                // This is the same selection logic as the main branch, writing promoImagePath and
                // promoImageFile.
                ArrayList<MediaItem> selection = MediaPickerActivity.Companion.getSelectedMedia(data);
                if(selection!=null){
                    for(MediaItem item : selection){
                        if(item.getUri() != null)
                            promoImagePath = item.getPath(context);
                    }
                }
                promoImageFile = promoImagePath;
                imageLoader.displayImage("file://" + promoImagePath, promoImageView, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        promoImageView.setImageResource(R.drawable.no_media);
                        super.onLoadingStarted(imageUri, view);
                    }
                });
            }
        }

    }

    private void showError(String s) {
        // Hiding the progress bar and enabling submit again lets the user retry after any failure.
        progressBar.setVisibility(View.GONE);
        submitButton.setEnabled(true);
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both categories are saved under the same keys that onCreate reads back.
        outState.putSerializable(ExtraKeys.keyCategory, category);
        // These are the values that onCreate restores when savedInstanceState is not null.
        outState.putSerializable(ExtraKeys.keyCategorySub, parentCategory);
        super.onSaveInstanceState(outState);
    }

    // handle permission response
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_PERMISSION: {
                // An empty grantResults array, which is what a cancelled request returns, is
                // treated the same as a denial. After storage is granted, the camera is checked
                // before the picker opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                        openMediaPicker();
                    else
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                } else Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();
                break;
            }
            case REQUEST_CAMERA_PERMISSION: {
                // Camera is the last step in the chain, so granting it opens the picker directly.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    openMediaPicker();
                else Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    private void showDeleteDialog() {
        // A new sheet is built on each tap, and the dialog fields are pointed at that sheet's
        // views.
        bottomDialog = new BottomSheetDialog(this.context);
        View bottomSheetView = getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomDialog.setContentView(bottomSheetView);
        TextView title = (TextView) bottomSheetView.findViewById(R.id.tvBottomTitle);
        title.setText(context.getResources().getString(R.string.want_to_delete_category_promo_image));
        dialogProgress = bottomSheetView.findViewById(R.id.pBarDialog);
        yesButton = (Button) bottomSheetView.findViewById(R.id.bottomMenuYes);
        yesButton.setText(context.getResources().getString(R.string.yes));
        yesButton.setOnClickListener(v -> {
            onDeleteConfirmed(v);
        });
        noButton = (Button) bottomSheetView.findViewById(R.id.bottomMenuNo);
        noButton.setText(context.getResources().getString(R.string.no));
        noButton.setOnClickListener(v -> {
            onDeleteCancelled(v);
        });
        bottomDialog.show();
    }

    private void onDeleteCancelled(View view) {
        bottomDialog.dismiss();
    }

    private void deleteAlternateImage() {
        // Both buttons are disabled and the dialog spinner is shown until handleDeleteResponse or
        // showDialogError runs. category must not be null here, and the remove button is only made
        // visible inside populateForm's branch for a non-null category.
        if (NetworkUtils.isNetworkAvailable(context)) {
            yesButton.setEnabled(false);
            noButton.setEnabled(false);
            dialogProgress.setVisibility(View.VISIBLE);
            OrderDetailViewModel viewModel = ViewModelProviders.of(this).get(OrderDetailViewModel.class);
            // The admin id, the request token and this category's id are sent, and the result is
            // observed on this fragment.
            viewModel.load(preferences.getAdminDetail().getAdminId(), preferences.getRequestToken(), category.getId());
            viewModel.getResult().observe(this, response -> handleDeleteResponse(response));
        } else {
            showDialogError(getResources().getString(R.string.internet_message));
        }
    }

    private void handleDeleteResponse(BaseResponse response) {
        try {
            if (response != null) {
                // On success, the alternate image is cleared locally, an empty photo is shown, and
                // the updated category is handed to the host when it is an
                // ActivityVendorCategoryAdd. An empty server message is replaced by the
                // alternate_image_deleted string.
                if (response.getSuccess().equals("1")) {
                    Toast.makeText(context, response.getMessage().isEmpty() ? context.getResources().getString(R.string.alternate_image_deleted) : response.getMessage(), Toast.LENGTH_SHORT).show();
                    category.setCategoryImageAlternate(null);
                    promoImageView.setImageResource(R.drawable.vc_empty_photo);
                    bottomDialog.dismiss();
                    if (context instanceof ActivityVendorCategoryAdd)
                        ((ActivityVendorCategoryAdd) context).setCategory(category);
                } else {

                    // On failure the dialog stays open with its buttons enabled again, and an
                    // empty server message falls back to the variant_alert string.
                    showDialogError(response.getMessage().isEmpty() ? context.getResources().getString(R.string.variant_alert) : response.getMessage());
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, false);
                }
            } else {
                showDialogError(getResources().getString(R.string.error_message));
            }
        } catch (Exception e) {
            if (ExtraKeys.debugMode)
                e.printStackTrace();
            showDialogError(getResources().getString(R.string.error_message));
        }

    }

    private void onDeleteConfirmed(View view) {
        deleteAlternateImage();
    }

    private void showDialogError(String s) {
        // The buttons are enabled again so the user can retry or cancel. INVISIBLE hides the
        // spinner but keeps its layout space, so the sheet does not resize.
        yesButton.setEnabled(true);
        noButton.setEnabled(true);
        dialogProgress.setVisibility(View.INVISIBLE);
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }
}
