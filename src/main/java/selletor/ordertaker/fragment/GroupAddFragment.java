/*
 * Shows a form for adding or editing a category group inside a department, with a name and an
 * optional image. The group to edit and its department arrive as serializable arguments from
 * newInstance and are written back in onSaveInstanceState; a null group means a new one is
 * created. On submit the name, the department id and any resized image go to a GroupViewModel,
 * whose result LiveData is observed, and on success the saved group is returned to the host
 * activity before it finishes. Picking an image follows a storage-then-camera permission chain,
 * then an external picker whose path is resized for upload and shown in the preview.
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
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.model.CategoryGroup;
import selletor.ordertaker.model2.OrderDetailResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.ImageCompressor;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.group.GroupViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

public class GroupAddFragment extends Fragment {

    /**
     * Set in onAttach and used for toasts, resources and permission checks; handleSaveResponse
     * casts it to Activity to return the result.
     */
    private Context context;
    private MyPreferences preferences;

    /**
     * The group being edited, or null when adding; its id decides add versus update.
     */
    private CategoryGroup category;
    /**
     * Only its id is read, as the department id sent with the save.
     */
    private Category2 department;

    // views
    private View mainView;
    private ProgressBar progressBar;
    private TextView emptyView;

    private EditText nameInput;
    private TextInputLayout nameLayout;
    private ImageView categoryImage;

    private Button submitButton;

    // upload
    private String imagePath;
    /**
     * Original path returned by the picker, used for the preview and the media scan; the resized
     * upload copy is kept in imagePath.
     */
    private String filePath;

    private ImageLoader imageLoader;

    public GroupAddFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both objects under separate keys so they survive re-creation; either may be null.
     */
    public static GroupAddFragment newInstance(Category2 category2, CategoryGroup categoryGroup) {

        Bundle args = new Bundle();
        args.putSerializable(ExtraKeys.keyGroup, categoryGroup);
        args.putSerializable(ExtraKeys.keyCategory, category2);

        GroupAddFragment fragment = new GroupAddFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        preferences = new MyPreferences(context);

        setHasOptionsMenu(true);
        // A retained instance keeps its fields, including picked image paths, when the activity is
        // re-created.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            category = (CategoryGroup) getArguments().getSerializable(ExtraKeys.keyGroup);
            department = (Category2) getArguments().getSerializable(ExtraKeys.keyCategory);
        }

        // Read after the arguments so saved state, when present, replaces the values from
        // newInstance.
        if (savedInstanceState != null) {

            category = (CategoryGroup) savedInstanceState.getSerializable(ExtraKeys.keyGroup);
            department = (Category2) savedInstanceState.getSerializable(ExtraKeys.keyCategory);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_vendor_variant_add, container, false);

        // Views are bound first because showGroupData writes into them, and the loader must be
        // ready before a picked image is shown.
        initViews(view);
        initImageLoader();

        showGroupData();

        return view;
    }

    private void initViews(View view) {

        mainView = view.findViewById(R.id.viewMain);
        progressBar = view.findViewById(R.id.pbListMain);
        emptyView = view.findViewById(R.id.tvEmptyMain);

        nameInput = view.findViewById(R.id.edVariantName);
        nameLayout = view.findViewById(R.id.tiVariantName);

        View viewUpload = view.findViewById(R.id.viewUpload);
        categoryImage = view.findViewById(R.id.ivCategory);

        submitButton = view.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this::onSubmit);

        viewUpload.setOnClickListener(this::onUploadClicked);
    }

    private void initImageLoader() {

        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        // Memory cache only, no disk cache; images are stretched to the view and decoded as
        // RGB_565 to halve memory per pixel.
        optionsBuilder.cacheInMemory(true)
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565);

        DisplayImageOptions options = optionsBuilder.build();

        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(context);
        configBuilder.defaultDisplayImageOptions(options)
                .memoryCache(new WeakMemoryCache());

        ImageLoaderConfiguration config = configBuilder.build();

        imageLoader = ImageLoader.getInstance();
        // Configures the shared singleton loader used for the preview in onActivityResult.
        imageLoader.init(config);
    }

    private void showGroupData() {

        // Network is checked once when the view is built; offline the form stays hidden behind the
        // no_internet text.
        if (NetworkUtils.isNetworkAvailable(context)) {

            mainView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            // Only the name is prefilled when editing; the stored image is not loaded.
            if (category != null) {

                nameInput.setText(category.getName());
            }
        } else {

            mainView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(context.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Re-enables the submit button that saveGroup disabled, so the user can try again.
     */
    private void showError(String message) {

        progressBar.setVisibility(View.GONE);
        submitButton.setEnabled(true);

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private void onSubmit(View view) {

        String name = nameInput.getText().toString().trim();

        // An empty name only shows the error; the second check below skips the save.
        if (name.length() == 0) {
            nameLayout.setError(AppUtils.applyCustomFont(context, "Enter Name", getResources().getColor(R.color.my_red)));
        }

        if (name.length() > 0) {

            AppUtils.hideKeyboard(context);

            // An empty id marks a new group; the same id later selects the added or updated
            // message.
            saveGroup(category != null ? category.getId() : "", name);
        }
    }

    /**
     * Disables submit while the request runs; it is enabled again only through showError, or the
     * activity finishes on success.
     */
    private void saveGroup(String groupId, String name) {

        if (NetworkUtils.isNetworkAvailable(context)) {

            progressBar.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);

            // Scoped to this fragment, so repeated submits reuse the same view model.
            GroupViewModel groupViewModel = ViewModelProviders.of(this).get(GroupViewModel.class);

            File imageFile = null;

            // Without a picked image the file stays null and the group is saved without one.
            if (imagePath != null)
                imageFile = new File(imagePath);

            String adminId = preferences.getAdminDetail()
                    .getAdminId();

            String requestToken = preferences.getRequestToken();

            String departmentId = "";

            // With no department the id is sent as an empty string.
            if (department != null) {
                departmentId = department.getId();
            }

            groupViewModel.saveGroup(adminId, requestToken, groupId, departmentId, name, imageFile);

            // The lambda captures groupId so the handler can tell an add from an update.
            groupViewModel.getResult()
                    .observe(this, groupResponse -> handleSaveResponse(groupId, groupResponse));
        } else {

            showError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Success only when getSuccess equals "1"; a null response gives the generic error, and any
     * exception in the success path, such as a null success value, is caught and shown the same
     * way.
     */
    private void handleSaveResponse(String groupId, OrderDetailResponse groupResponse) {

        progressBar.setVisibility(View.GONE);

        if (groupResponse != null) {

            try {

                if (groupResponse.getSuccess()
                        .equals("1")) {

                    AppUtils.hideKeyboard(context);

                    if (groupId.isEmpty()) {

                        Toast.makeText(context, context.getResources()
                                .getString(R.string.group_added), Toast.LENGTH_SHORT)
                                .show();
                    } else {

                        Toast.makeText(context, context.getResources()
                                .getString(R.string.group_updated), Toast.LENGTH_SHORT)
                                .show();
                    }

                    // The response's getOrder supplies the saved group, which goes back under
                    // keyGroup for the caller to read.
                    CategoryGroup savedGroup = groupResponse.getOrder();

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(ExtraKeys.keyGroup, savedGroup);

                    ((Activity) context).setResult(Activity.RESULT_OK, returnIntent);
                    ((Activity) context).finish();

                } else {

                    // Shows the server message, then passes its error reason to the store status
                    // check.
                    showError(groupResponse.getMessage());

                    AppUtils.checkStoreStatusSafe(groupResponse.getErrorReason(), context, false);
                }
            } catch (Exception e) {

                if (ExtraKeys.DEBUG)
                    e.printStackTrace();

                showError(getResources().getString(R.string.error_message));
            }
        } else {

            showError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Storage is requested first with code 1 and camera with code 2; before Android M both are
     * granted at install, so the picker opens at once.
     */
    private void onUploadClicked(View view) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                    openImagePicker();
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                }
            } else {

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {

            openImagePicker();
        }
    }

    /**
     * Asks the external picker for a single image; the answer arrives in onActivityResult under
     * request code 200.
     */
    private void openImagePicker() {

        Intent intent = new Intent("samplestore.ACTION_MULTIPLE_PICK");
        intent.putExtra("samplestore.LIMIT", 1);

        startActivityForResult(intent, 200);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Code 1 answers the storage request and may chain to the camera request; code 2 answers
        // the camera request; an empty grantResults counts as a refusal.
        switch (requestCode) {

            case 1: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                        openImagePicker();
                    } else {

                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                    }
                } else {


                    Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT)
                            .show();
                }

                break;
            }

            case 2: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    openImagePicker();
                } else {

                    Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT)
                            .show();
                }

                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick keeps the current image and paths.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {

            case 200: { // image picker

                // Only the first returned path is used, matching the limit of one.
                String imagePaths[] = data != null ? data.getStringArrayExtra("all_path") : null;

                // Skips empty results and paths that resolve inside this app's data directory,
                // leaving the earlier image in place.
                if (imagePaths == null || imagePaths.length == 0 || !isOutsideAppData(imagePaths[0]))
                    break;

                filePath = imagePaths[0];
                // The resized copy is what saveGroup uploads; the original stays in filePath for
                // preview and scanning.
                imagePath = ImageCompressor.resizeAndSaveImage(context, filePath);

                imageLoader.displayImage("file://" + filePath, categoryImage, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        //your image with place holder
                        categoryImage.setImageResource(R.drawable.no_media);
                        super.onLoadingStarted(imageUri, view);
                    }
                });


                break;
            }
            // This code arrives as an activity result and is separate from the permission request
            // with the same number.
            case 1: {

                if (filePath != null)
                    scanMediaFile(); // scan so that image can be visible in gallery
                break;
            }
        }
    }

    /**
     * Returns false for null, empty or unresolvable paths. Comparing canonical paths catches ".."
     * and links, and the appended separator stops a sibling such as "/data/app2" from matching a
     * data dir of "/data/app".
     */
    private boolean isOutsideAppData(String path) {

        if (path == null || path.isEmpty())
            return false;

        try {
            String target = new File(path).getCanonicalPath();
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            return !(target.equals(dataDir) || target.startsWith(dataDir + File.separator));
        } catch (IOException e) {
            return false;
        }
    }

    private void scanMediaFile() {

        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(filePath));
        DebugLog.log("CONTENT_URI", contentUri.toString());
        scanIntent.setData(contentUri);
        context.sendBroadcast(scanIntent);
    }

    @Override
    public void onResume() {

        super.onResume();

        // Logs the size of the application's first cache on every resume.
        DebugLog.log("SizeInResume", "" + MyApplication.getInstance()
                .getFirstCache()
                .size());
    }

    /**
     * Saves the same two keys that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putSerializable(ExtraKeys.keyGroup, category);
        outState.putSerializable(ExtraKeys.keyCategory, department);

        super.onSaveInstanceState(outState);
    }
}
