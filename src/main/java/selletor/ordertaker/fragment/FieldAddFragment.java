/*
 * Shows a form for adding or editing one product field of a category group, with a name, a type
 * chosen from a spinner, a required switch and an optional image. The group and the field arrive
 * as serializable arguments from newInstance and are written back in onSaveInstanceState; a null
 * field means a new field is created. On submit the values go to a SaveItemViewModel, whose result
 * LiveData is observed, and on success the saved field is handed back to the host activity as its
 * result before it finishes. Picking an image first passes through a storage-then-camera
 * permission chain, then an external picker whose path is resized for upload and shown in the
 * preview.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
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
import java.util.ArrayList;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.model.CategoryGroup;
import selletor.ordertaker.model.ProductFilter;
import selletor.ordertaker.model2.RecordWrapperResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.ImageCompressor;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.saveitem.SaveItemViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

public class FieldAddFragment extends Fragment {

    /**
     * Set in onAttach and used for every toast, resource lookup and permission check;
     * handleSaveResponse also casts it to Activity to return the result.
     */
    private Context context;
    private MyPreferences preferences;

    /**
     * Null when adding; its id decides whether the save is an add or an update and which toast is
     * shown.
     */
    private ProductFilter field;
    /**
     * Only its id is read, as the category id sent with the save.
     */
    private CategoryGroup category;

    // views
    private View mainView;
    private ProgressBar progressBar;
    private TextView emptyView;

    private EditText nameInput;
    private TextInputLayout nameLayout;
    private ImageView categoryImage;
    private AppCompatSpinner fieldTypeSpinner;
    private SwitchCompat requiredSwitch;

    private Button submitButton;

    // upload
    private String imagePath;
    /**
     * Original path returned by the picker, used for the preview and the media scan; the resized
     * copy that is uploaded is kept in imagePath.
     */
    private String filePath;

    private ImageLoader imageLoader;

    /**
     * Spinner positions index into this list, both to read the type sent on save and to preselect
     * the stored type when editing.
     */
    private ArrayList<String> fieldTypes;

    public FieldAddFragment() {
        // Required empty public constructor
    }

    /**
     * Both objects go into the arguments bundle so they survive fragment re-creation; either may
     * be null.
     */
    public static FieldAddFragment newInstance(CategoryGroup categoryGroup, ProductFilter productFilter) {

        Bundle args = new Bundle();
        args.putSerializable(ExtraKeys.keyGroup, categoryGroup);
        args.putSerializable(ExtraKeys.keyField, productFilter);

        FieldAddFragment fragment = new FieldAddFragment();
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

            field = (ProductFilter) getArguments().getSerializable(ExtraKeys.keyField);
            category = (CategoryGroup) getArguments().getSerializable(ExtraKeys.keyGroup);
        }

        // Read after the arguments so that saved state, when present, replaces the values from
        // newInstance.
        if (savedInstanceState != null) {

            field = (ProductFilter) savedInstanceState.getSerializable(ExtraKeys.keyField);
            category = (CategoryGroup) savedInstanceState.getSerializable(ExtraKeys.keyGroup);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_vendor_category_field_add, container, false);

        // Views must exist before showFieldData fills them, and the loader must be set before a
        // picked image is displayed.
        initViews(view);
        initImageLoader();

        showFieldData();

        return view;
    }

    private void initViews(View view) {

        // The order here must line up with the entries of R.array.product_field_type, because only
        // the position is shared between the two.
        fieldTypes = new ArrayList<>();
        fieldTypes.add("single");
        fieldTypes.add("multi");
        fieldTypes.add("text");
        fieldTypes.add("date");

        mainView = view.findViewById(R.id.viewMain);
        progressBar = view.findViewById(R.id.pbListMain);
        emptyView = view.findViewById(R.id.tvEmptyMain);

        nameInput = view.findViewById(R.id.edVariantName);
        nameLayout = view.findViewById(R.id.tiVariantName);

        View viewUpload = view.findViewById(R.id.viewUpload);
        categoryImage = view.findViewById(R.id.ivCategory);

        fieldTypeSpinner = view.findViewById(R.id.spinnerFieldType);

        // The spinner shows labels from the resource array; the value actually used comes from
        // fieldTypes at the same position.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.product_field_type, R.layout.item_spinner_medium);
        adapter.setDropDownViewResource(R.layout.item_spinner_medium);
        fieldTypeSpinner.setAdapter(adapter);

        requiredSwitch = view.findViewById(R.id.switchFieldRequired);

        submitButton = view.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this::onSubmit);

        viewUpload.setOnClickListener(this::onUploadClicked);
    }

    private void initImageLoader() {

        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        // Memory cache only, no disk cache; images are stretched to the view size and decoded as
        // RGB_565, two bytes per pixel.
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
        // Configures the shared singleton loader that onActivityResult uses for the preview.
        imageLoader.init(config);
    }

    private void showFieldData() {

        // Network is checked once here; when offline the form stays hidden behind the no_internet
        // text until the view is built again.
        if (NetworkUtils.isNetworkAvailable(context)) {

            mainView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            if (field != null) {

                DebugLog.log("ID", field.getId());

                nameInput.setText(field.getName());

                // Case-insensitive match, so a stored type of "Text" selects position 2; with no
                // match or a null type the spinner keeps its default position.
                for (int i = 0; i < fieldTypes.size(); i++) {
                    if (field.getType() != null && fieldTypes.get(i).equalsIgnoreCase(field.getType())) {
                        fieldTypeSpinner.setSelection(i);
                        break;
                    }
                }

                // The flag is a string; only "1" (any case) turns the switch on, while null or any
                // other value leaves it off.
                requiredSwitch.setChecked(field.getIsRequired() != null && field.getIsRequired().equalsIgnoreCase("1"));
            }
        } else {

            mainView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(context.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes the busy state set by saveField so the user can submit again.
     */
    private void showError(String message) {

        progressBar.setVisibility(View.GONE);
        submitButton.setEnabled(true);

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private void onSubmit(View view) {

        String name = nameInput.getText().toString().trim();

        // An empty name only shows the error; the save below is skipped by the second length
        // check.
        if (name.length() == 0) {
            nameLayout.setError(AppUtils.applyCustomFont(context, "Enter Name", getResources().getColor(R.color.my_red)));
        }

        // The selected position maps into fieldTypes, for example position 1 gives "multi".
        String divisibleBy = fieldTypes.get(fieldTypeSpinner.getSelectedItemPosition());

        String isRequired = "0";

        if (requiredSwitch.isChecked())
            isRequired = "1";

        if (name.length() > 0) {

            AppUtils.hideKeyboard(context);

            // An empty id marks a new field; the same id reaches handleSaveResponse to pick the
            // added or updated message.
            saveField(field != null ? field.getId() : "", name, divisibleBy, isRequired);
        }
    }

    /**
     * Disables the submit button while the request runs; showError or finishing the activity ends
     * that state.
     */
    private void saveField(String fieldId, String name, String divisibleBy, String isRequired) {

        if (NetworkUtils.isNetworkAvailable(context)) {

            progressBar.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);

            // The view model is scoped to this fragment, so repeated submits reuse the same
            // instance.
            SaveItemViewModel saveItemViewModel = ViewModelProviders.of(this).get(SaveItemViewModel.class);

            File imageFile = null;

            // Without a picked image the file stays null and the save is sent without one.
            if (imagePath != null)
                imageFile = new File(imagePath);

            String adminId = preferences.getAdminDetail()
                    .getAdminId();

            String requestToken = preferences.getRequestToken();

            String categoryId = "";

            // With no category the id is sent as an empty string.
            if (category != null) {
                categoryId = category.getId();
            }

            saveItemViewModel.submit(adminId, requestToken, fieldId, categoryId, name, divisibleBy, isRequired, imageFile);

            // The lambda captures fieldId so the response handler knows whether this was an add or
            // an update.
            saveItemViewModel.getResult()
                    .observe(this, itemResponse -> handleSaveResponse(fieldId, itemResponse));
        } else {

            showError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Success only when getSuccess equals "1"; a null response gives the generic error, and any
     * exception in the success path, such as a null success value, is caught and also shown as the
     * generic error.
     */
    private void handleSaveResponse(String fieldId, RecordWrapperResponse fieldResponse) {

        progressBar.setVisibility(View.GONE);

        if (fieldResponse != null) {

            try {

                if (fieldResponse.getSuccess()
                        .equals("1")) {

                    AppUtils.hideKeyboard(context);

                    if (fieldId.isEmpty()) {

                        Toast.makeText(context, context.getResources()
                                .getString(R.string.field_added), Toast.LENGTH_SHORT)
                                .show();
                    } else {

                        Toast.makeText(context, context.getResources()
                                .getString(R.string.field_updated), Toast.LENGTH_SHORT)
                                .show();
                    }

                    // The saved field from the server goes back under the same key the arguments
                    // use, so the caller can read it as a ProductFilter.
                    ProductFilter savedField = fieldResponse.getData();

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(ExtraKeys.keyField, savedField);

                    ((Activity) context).setResult(Activity.RESULT_OK, returnIntent);
                    ((Activity) context).finish();

                } else {

                    // Shows the server message, then passes its error reason to the store status
                    // check.
                    showError(fieldResponse.getMessage());

                    AppUtils.checkStoreStatusSafe(fieldResponse.getErrorReason(), context, false);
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
     * Storage permission is asked first with request code 1, then camera with code 2; before
     * Android M permissions are granted at install, so the picker opens directly.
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
     * Asks an external picker for at most one image; its result comes back to onActivityResult
     * under request code 200.
     */
    private void openImagePicker() {

        Intent intent = new Intent("samplestore.ACTION_MULTIPLE_PICK");
        intent.putExtra("samplestore.LIMIT", 1);

        startActivityForResult(intent, 200);
    }

    /**
     * Code 1 is the storage answer and, when granted, goes on to check or request the camera; code
     * 2 is the camera answer; an empty grantResults, as when the dialog is dismissed, counts as a
     * refusal.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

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

        // Cancelled or failed picks leave the current image and paths unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {

            case 200: { // image picker

                // The picker returns an array of paths; only the first is used because the limit
                // is one.
                String imagePaths[] = data != null ? data.getStringArrayExtra("all_path") : null;

                // Paths that are empty or resolve inside this app's data directory are ignored,
                // leaving the previous image in place.
                if (imagePaths == null || imagePaths.length == 0 || !isOutsideAppData(imagePaths[0]))
                    break;

                filePath = imagePaths[0];
                // The resized copy is what saveField uploads; the original path is kept for the
                // preview and the scan.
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
            // This request code belongs to activity results and is separate from the permission
            // request that uses the same number.
            case 1: {

                if (filePath != null)
                    scanMediaFile(); // scan so that image can be visible in gallery
                break;
            }
        }
    }

    /**
     * Returns false for null, empty or unresolvable paths. Canonical paths resolve ".." and links,
     * so "/data/app/../app/x.jpg" with a data dir "/data/app" becomes "/data/app/x.jpg" and is
     * rejected; the separator is appended so "/data/app2/x.jpg" is not mistaken for a path under
     * "/data/app".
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

        // Logs the size of the application's first cache each time the fragment resumes.
        DebugLog.log("SizeInResume", "" + MyApplication.getInstance()
                .getFirstCache()
                .size());
    }

    /**
     * Writes the same keys onCreate reads, so restored state takes over from the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putSerializable(ExtraKeys.keyGroup, category);
        outState.putSerializable(ExtraKeys.keyField, field);

        super.onSaveInstanceState(outState);
    }
}
