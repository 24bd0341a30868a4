/*
 * Lets a user add a new option under a category, or edit an existing one, with an optional picked
 * image, and submits it through GroupViewModel. newInstance puts the category and option into the
 * arguments, and onCreate reads them back. onCreateView binds the views, sets up the image loader
 * and fills in the name when editing. The upload control checks storage and then camera permission
 * before it launches the picker, and the result records the image paths. Submit checks the name
 * and posts it, and on success the host activity gets the saved option as its result and finishes.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;

import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.model.FilterOption;
import selletor.ordertaker.model.ProductFilter;
import selletor.ordertaker.model2.RecordResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.ImageCompressor;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.group2.GroupViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

public class VariantAddFragment2 extends Fragment {
    private Context context;
    private MyPreferences preferences;
    private View mainView;
    private ProgressBar progressBar;
    private TextView emptyText;
    private EditText variantNameInput;
    private Button submitButton;
    private TextInputLayout variantNameLayout;
    /**
     * mediaPath is the picked original file, used for the preview and the media scan;
     * imageFilePath is the resized copy that saveVariant uploads, and stays null when no image was
     * picked.
     */
    private String mediaPath, imageFilePath;
    /**
     * A non-null filterOption means edit mode: its id is sent with the save. When it is null the
     * id is sent empty, which means a new option.
     */
    private FilterOption filterOption;
    private ImageView categoryImage;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    /**
     * The category's id is sent as the parent of the option; an empty string goes instead when no
     * category was passed.
     */
    private ProductFilter category;

    public VariantAddFragment2() {

    }

    private void bindViews(View view) {
        mainView = view.findViewById(R.id.viewMain);
        progressBar = view.findViewById(R.id.pbListMain);
        emptyText = view.findViewById(R.id.tvEmptyMain);
        variantNameInput = view.findViewById(R.id.edVariantName);
        variantNameLayout = view.findViewById(R.id.tiVariantName);
        View upload = view.findViewById(R.id.viewUpload);
        categoryImage = view.findViewById(R.id.ivCategory);
        submitButton = view.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(view1 -> onSubmitClicked(view1));
        upload.setOnClickListener(view1 -> onUploadClicked(view1));
    }

    private void onSubmitClicked(View view) {
        String variantName = variantNameInput.getText().toString().trim();
        // The name is trimmed first, so input such as "   " counts as empty. The two checks
        // exclude each other, so a click either shows the error or saves, never both.
        if (variantName.length() == 0) {
            variantNameLayout.setError(AppUtils.applyCustomFont(context, "Enter Name", getResources().getColor(R.color.my_red)));
        }

        if (variantName.length() > 0) {
            AppUtils.hideKeyboard(context);
            // An empty id marks an add. handleSaveResponse gets this same id and uses it to choose
            // between the "added" and "updated" toast.
            String variantID = filterOption != null ? filterOption.getId() : "";
            saveVariant(variantID, variantName);
        }
    }

    private void onUploadClicked(View view) {
        // From API 23 (M) permissions are granted at runtime. Below that they are granted at
        // install, so the picker opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Storage is checked first, and camera only once storage is granted. Request codes 1
            // (storage) and 2 (camera) are matched in onRequestPermissionsResult.
            int permissionCheck = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                int permissionCheck2 = context.checkCallingOrSelfPermission(Manifest.permission.CAMERA);
                if (permissionCheck2 == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                }
            } else
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            openImagePicker();
        }
    }

    private void openImagePicker() {
        // The limit of 1 asks the picker for a single path. Request code 200 routes the reply to
        // the matching case in onActivityResult.
        Intent i = new Intent("samplestore.ACTION_MULTIPLE_PICK");
        i.putExtra("samplestore.LIMIT", 1);
        startActivityForResult(i, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled pick, is ignored, so an image
        // picked earlier stays selected.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1:
                if (mediaPath != null) {
                    scanMediaFile();
                }
                break;

            case 200:
                // Only index 0 is read, which matches the limit of one requested in
                // openImagePicker.
                String[] allPath = data.getStringArrayExtra("all_path");
                mediaPath = allPath[0];

                imageFilePath = ImageCompressor.resizeAndSaveImage(context, mediaPath);
                imageLoader.displayImage("file://" + mediaPath, categoryImage, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    // shows the placeholder while the picked image loads
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        categoryImage.setImageResource(R.drawable.no_media);
                        super.onLoadingStarted(imageUri, view);
                    }
                });
                break;
        }
    }

    private void scanMediaFile() {
        // Broadcasts a media-scanner request for mediaPath so the file gets indexed; the caller
        // checks first that mediaPath is non-null.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(mediaPath));
        DebugLog.log("CONTENT_URI", contentUri.toString());
        intent.setData(contentUri);
        context.sendBroadcast(intent);
    }

    private void saveVariant(String optionID, String title) {
        // When offline, no request is made. showError then toasts the internet message and leaves
        // the button enabled.
        if (NetworkUtils.isNetworkAvailable(context)) {
            progressBar.setVisibility(View.VISIBLE);
            // The button is disabled so a second tap can't send a duplicate save while the request
            // runs. showError enables it again, and on success the activity finishes instead.
            submitButton.setEnabled(false);

            // ViewModelProviders.of(this) scopes the model to this fragment, so every call returns
            // the same GroupViewModel instance.
            GroupViewModel groupViewModel = ViewModelProviders.of(this).get(GroupViewModel.class);
            // The arguments are, in order: owner id, request token, option id, category id, name,
            // and the image file (null when no image was picked).
            groupViewModel.submitGroup(preferences.getAdminDetail().getOwnerId(),
                    preferences.getRequestToken(),
                    optionID,
                    category != null ? category.getId() : "",
                    title,
                    imageFilePath != null ? new File(imageFilePath) : null);

            // The result LiveData is observed with this fragment as lifecycle owner, and optionID
            // is captured so the handler can word its toast.
            groupViewModel.getResult().observe(this, result -> handleSaveResponse(optionID, result));
        } else {
            showError(getResources().getString(R.string.internet_message));
        }
    }

    private void handleSaveResponse(String optionID, RecordResponse response) {
        // The progress bar is hidden for every outcome, but the button is enabled again only on
        // the error paths, through showError.
        progressBar.setVisibility(View.GONE);
        if (response != null) {
            try {
                // Success is the string "1"; any other value takes the error branch with the
                // server's message. A null success value throws here and ends in the catch, which
                // shows the generic error.
                if (response.getSuccess().equals("1")) {
                    AppUtils.hideKeyboard(context);
                    if (optionID.isEmpty()) {
                        Toast.makeText(context, context.getResources().getString(R.string.option_added), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.option_updated), Toast.LENGTH_SHORT).show();
                    }


                    // The saved option goes back under keyFieldValue, the same key newInstance
                    // uses for the incoming option, so the caller reads the new or edited option
                    // under that key.
                    FilterOption savedOption = response.getData();
                    Intent intent = new Intent();
                    intent.putExtra(ExtraKeys.keyFieldValue, savedOption);
                    ((Activity)context).setResult(Activity.RESULT_OK, intent);
                    ((Activity)context).finish();

                } else {
                    showError(response.getMessage());
                    // The server's error reason is passed to the store-status check after the
                    // message is shown.
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, false);
                }
            } catch (Exception ex) {
                // The stack trace is printed only in debug mode; the user sees the generic error
                // message either way.
                if (ExtraKeys.debugMode) {
                    ex.printStackTrace();
                }
                showError(getResources().getString(R.string.error_message));
            }
        } else {
            showError(getResources().getString(R.string.error_message));
        }
    }

    private void showError(String message) {
        progressBar.setVisibility(View.GONE);
        submitButton.setEnabled(true);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Both values go in as Serializable, and either may be null; a null filterOption puts the
     * fragment in add mode.
     */
    public static VariantAddFragment2 newInstance(ProductFilter category, FilterOption filterOption) {
        Bundle args = new Bundle();
        args.putSerializable(ExtraKeys.keyField, category);
        args.putSerializable(ExtraKeys.keyFieldValue, filterOption);
        VariantAddFragment2 fragment = new VariantAddFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The context is kept for the toasts, permission checks and resources used later.
        // Preferences are built here, so they exist before any save.
        this.context = context;
        preferences = new MyPreferences(context);
        setHasOptionsMenu(true);
        // A retained instance survives configuration changes, so fields such as mediaPath and
        // imageFilePath are kept.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = ((ProductFilter) getArguments().getSerializable(ExtraKeys.keyField));
            filterOption = ((FilterOption) getArguments().getSerializable(ExtraKeys.keyFieldValue));
        }
        // Saved state is read after the arguments, so when both exist the saved values win.
        if (savedInstanceState != null) {
            category = (ProductFilter) savedInstanceState.getSerializable(ExtraKeys.keyField);
            filterOption = (FilterOption) savedInstanceState.getSerializable(ExtraKeys.keyFieldValue);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vendor_variant_add, container, false);
        // bindViews must run before showInitialState, because showInitialState writes to the bound
        // views.
        bindViews(view);
        initImageLoader();
        showInitialState();
        return view;
    }

    private void initImageLoader() {
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder optionsBuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        // Images are cached in memory only, not on disk. RGB_565 uses 2 bytes per pixel instead of
        // 4 with ARGB_8888, so a 1000x1000 preview takes about 2 MB rather than 4 MB.
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(false);
        optionsBuilder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        com.nostra13.universalimageloader.core.DisplayImageOptions options = optionsBuilder.build();

        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder configBuilder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        configBuilder.defaultDisplayImageOptions(options);
        // A weak-reference memory cache lets the garbage collector reclaim cached bitmaps under
        // memory pressure.
        configBuilder.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache());
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = configBuilder.build();

        // ImageLoader is a process-wide singleton that is configured here each time the view is
        // created.
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        imageLoader.init(config);
    }

    private void showInitialState() {
        // Connectivity is checked only when the view is built. When offline, the form is hidden
        // and the empty text shows the no-internet message.
        if (NetworkUtils.isNetworkAvailable(context)) {
            mainView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            if (filterOption != null) {
                // In edit mode the input is filled with the existing option's name.
                variantNameInput.setText(filterOption.getOption());
            }
        } else {
            mainView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(context.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grantResults array, which comes from an interrupted request, is treated
                // as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int permissionCheck2 = context.checkCallingOrSelfPermission(Manifest.permission.CAMERA);
                    if (permissionCheck2 == PackageManager.PERMISSION_GRANTED) {
                        openImagePicker();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                    }
                } else {
                    Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();
                }
                break;

            case 2:
                // Camera permission was the last one needed, so a grant here opens the picker
                // directly.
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
        // Logs the size of the application's second cache on each resume.
        DebugLog.log("SizeInResume", "" + MyApplication.getInstance().getSecondCache().getSize());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The values are saved under the same keys as the arguments, so onCreate restores them
        // with the same reads.
        outState.putSerializable(ExtraKeys.keyField, category);
        outState.putSerializable(ExtraKeys.keyFieldValue, filterOption);
        super.onSaveInstanceState(outState);
    }
}
