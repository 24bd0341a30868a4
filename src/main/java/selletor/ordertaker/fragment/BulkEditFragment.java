/*
 * Edits one field of a single category in bulk: a spinner picks the field, the text box shows the
 * last value the user submitted for that field (kept in MyPreferences), and submitting stores the
 * value again and sends the category code, field key and value through UpdateViewModel. The view
 * model's result then drives the progress bar, status text and toast. The spinner listener leaves
 * the server field key as the tag of fieldEdit, and onSubmitClicked reads it, so a selection must
 * be reported before a submit. onAttach must run first because it supplies context and preferences
 * to every other method. An image can also be picked through a storage-then-camera permission
 * chain, and is compressed and previewed when it comes back.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.ImageCompressor;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.itemupdate.UpdateViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

public class BulkEditFragment extends Fragment {

    private Context context;
    private MyPreferences preferences;
    private View mainView;
    private ProgressBar progressBar;
    private TextView emptyText;
    private EditText valueEdit;
    private TextInputLayout valueLayout;
    private AppCompatSpinner fieldSpinner;
    private EditText fieldEdit;
    private Button submitButton;
    private ImageLoader imageLoader;
    private ImageView imageView;
    /**
     * Source path of the last picked image, set when request 200 returns and read by
     * scanImageFile.
     */
    private String imagePath;
    /**
     * Category whose field is updated; its code goes into the request and its name into every
     * status message, and it is restored from arguments or saved state in onCreate.
     */
    private Category2 category;


    /**
     * Runs only when connected. It shows progress and disables submit so no second request starts
     * until onUpdateResult or showError enables it again.
     */
    private void updateCategoryField(String categoryCode, String field, String value) {
        if (NetworkUtils.isConnected(context)) {
            progressBar.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("Updating " + field + " with " + value + " for " + category.getName());
            submitButton.setEnabled(false);

            // ViewModelProviders.of(this) scopes the view model to this fragment, so repeated
            // submits reuse the same UpdateViewModel instance.
            UpdateViewModel updateViewModel = ViewModelProviders.of(this).get(UpdateViewModel.class);
            updateViewModel.load(
                    preferences.getAdminDetail().getId(),
                    preferences.getRequestToken(),
                    categoryCode,
                    field,
                    value);

            // The observer is tied to this fragment's lifecycle, and the lambda captures field and
            // value so the result messages name what was sent.
            updateViewModel.getResult().observe(this, baseResponse -> onUpdateResult(field, value, baseResponse));
        } else {
            showError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Connectivity is checked once here, when the view is created: with a connection the form is
     * shown, without one the form is hidden behind the no-internet text.
     */
    private void updateViewState() {
        if (NetworkUtils.isConnected(context)) {
            mainView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            mainView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(context.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the media scanner to index the file at imagePath so it appears to other apps; imagePath
     * must be non-null, which the only caller checks.
     */
    private void scanImageFile() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(imagePath);
        Uri contentUri = Uri.fromFile(file);
        DebugLog.log("CONTENT_URI", contentUri.toString());
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Configures the shared ImageLoader singleton for previews: memory-only caching, images
     * stretched to the view size, and RGB_565 bitmaps, which use 2 bytes per pixel instead of 4
     * for ARGB_8888, with a weak-reference memory cache.
     */
    private void initImageLoader() {
        DisplayImageOptions.Builder displayImageOptionsBuilder = new DisplayImageOptions.Builder();
        displayImageOptionsBuilder.cacheInMemory(true);
        displayImageOptionsBuilder.cacheOnDisk(false);
        displayImageOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        displayImageOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);

        DisplayImageOptions defaultDisplayImageOptions = displayImageOptionsBuilder.build();

        ImageLoaderConfiguration.Builder imageLoaderConfigBuilder = new ImageLoaderConfiguration.Builder(context);
        imageLoaderConfigBuilder.defaultDisplayImageOptions(defaultDisplayImageOptions);
        imageLoaderConfigBuilder.memoryCache(new WeakMemoryCache());
        ImageLoaderConfiguration imageLoaderConfig = imageLoaderConfigBuilder.build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(imageLoaderConfig);

    }

    private void initViews(View view) {
        mainView = view.findViewById(R.id.viewMain);
        progressBar = view.findViewById(R.id.pbListMain);
        emptyText = view.findViewById(R.id.tvEmptyMain);

        valueEdit = view.findViewById(R.id.edGSTName);
        // Starting text only; the spinner's selection callback replaces it with the stored value
        // for the selected field once it fires.
        valueEdit.setText("18");
        valueLayout = view.findViewById(R.id.tiGSTName);

        fieldEdit = view.findViewById(R.id.edField);

        fieldSpinner = view.findViewById(R.id.spinnerField);
        // The order of entries in R.array.arr_bulk_edit must match the position-to-field mapping
        // in the listener below and in onSubmitClicked.
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(context, R.array.arr_bulk_edit, R.layout.item_spinner_medium);
        spinnerAdapter.setDropDownViewResource(R.layout.item_spinner_medium);
        fieldSpinner.setAdapter(spinnerAdapter);
        fieldSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each position sets the field key as the tag and loads that field's saved value.
                // For example, position 1 tags "hsn_code" and shows getBulkHSN(). A position above
                // 4 leaves both the tag and the text unchanged.
                if (position == 0) {
                    fieldEdit.setTag("gst_rate");
                    valueEdit.setText(preferences.getBulkGST());
                } else if (position == 1) {
                    fieldEdit.setTag("hsn_code");
                    valueEdit.setText(preferences.getBulkHSN());
                } else if (position == 2) {
                    fieldEdit.setTag("is_gst_included");
                    valueEdit.setText(preferences.getBulkIsGstIncluded());
                } else if (position == 3) {
                    fieldEdit.setTag("discount");
                    valueEdit.setText(preferences.getBulkDiscount());
                } else if (position == 4) {
                    fieldEdit.setTag("discount_on_sale");
                    valueEdit.setText(preferences.getBulkDiscountOnSale());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Selecting position 0 makes sure a tag is set before any submit, since onSubmitClicked
        // calls toString() on the tag.
        fieldSpinner.setSelection(0);

        View uploadView = view.findViewById(R.id.viewUpload);
        imageView = view.findViewById(R.id.ivCategory);

        submitButton = view.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(v -> onSubmitClicked(v));

        uploadView.setOnClickListener(v -> onUploadClicked(v));
    }

    /**
     * A response counts as success only when getSuccess() equals "1". Success hides the keyboard,
     * enables submit and reports the update. Any other value shows the server message and passes
     * the error reason to checkStoreStatusSafe.
     */
    private void onUpdateResult(String field, String value, BaseResponse baseResponse) {
        progressBar.setVisibility(View.GONE);

        if (baseResponse != null) {
            try {
                // A null success string throws here and is handled by the catch below as a generic
                // error.
                if (baseResponse.getSuccess().equals("1")) {
                    AppUtils.hideKeyboard(context);
                    submitButton.setEnabled(true);
                    emptyText.setText("Updated " + field + " with " + value + " for " + category.getName());
                    Toast.makeText(context, "Updated " + field + " with " + value + " for " + category.getName(), Toast.LENGTH_SHORT).show();
                } else {
                    showError(baseResponse.getMessage());
                    AppUtils.checkStoreStatusSafe(baseResponse.getErrorReason(), context, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) e.printStackTrace();
                showError(getResources().getString(R.string.error_message));
            }
        } else {
            // A null response, for example one with no body, falls back to the generic error
            // message.
            showError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Trims the input, and an empty result only shows the "Enter Value" error. Otherwise it saves
     * the value to the preference slot of the selected position and sends it. For example,
     * position 3 with " 5 " stores "5" through setBulkDiscount and sends field "discount" with
     * value "5".
     */
    private void onSubmitClicked(View view) {
        String value = valueEdit.getText().toString().trim();
        if (value.length() == 0) {
            valueLayout.setError(AppUtils.applyCustomFont(context, "Enter Value", getResources().getColor(R.color.my_red)));
        } else {
            // An empty string hides the error shown by an earlier empty submit.
            valueLayout.setError("");
            if (fieldSpinner.getSelectedItemPosition() == 0) {
                preferences.setBulkGST(value);
            } else if (fieldSpinner.getSelectedItemPosition() == 1) {
                preferences.setBulkHSN(value);
            } else if (fieldSpinner.getSelectedItemPosition() == 2) {
                preferences.setBulkIsGstIncluded(value);
            } else if (fieldSpinner.getSelectedItemPosition() == 3) {
                preferences.setBulkDiscount(value);
            } else if (fieldSpinner.getSelectedItemPosition() == 4) {
                preferences.setBulkDiscountOnSale(value);
            }
        }
        // The field key comes from the tag that the spinner listener set for the current
        // selection.
        if (value.length() > 0) {
            updateCategoryField(category.getCode(), fieldEdit.getTag().toString(), value);
        }
    }

    /**
     * From API 23 on, permissions are checked at runtime in a fixed order: storage first,
     * requested with code 1, then camera, requested with code 2. onRequestPermissionsResult
     * continues the same chain. Below API 23, permissions are granted at install, so the picker
     * opens directly.
     */
    private void onUploadClicked(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //check storage permission
            if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    pickImage();
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                }
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            pickImage();
        }
    }

    /**
     * The category travels as a Serializable argument under keyCategorySub, which onCreate reads
     * back.
     */
    public static BulkEditFragment newInstance(Category2 category) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ExtraKeys.keyCategorySub, category);
        BulkEditFragment categoryEditFragment = new BulkEditFragment();
        categoryEditFragment.setArguments(bundle);
        return categoryEditFragment;
    }

    /**
     * Starts the picker with a limit of one image; the result comes back as request 200 with the
     * paths in the "all_path" extra.
     */
    private void pickImage() {
        Intent intent = new Intent("samplestore.ACTION_MULTIPLE_PICK");
        intent.putExtra("samplestore.LIMIT", 1);
        startActivityForResult(intent, 200);
    }

    /**
     * Enables submit again so the user can retry, and shows the message both in the status text
     * and as a toast.
     */
    private void showError(String message) {
        progressBar.setVisibility(View.GONE);
        submitButton.setEnabled(true);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText(message);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case 200:
                String[] all_path = data.getStringArrayExtra("all_path");
                imagePath = all_path[0];

                ImageCompressor.resizeAndSaveImage(context, imagePath);

                imageLoader.displayImage(
                        "file://" + imagePath,
                        imageView,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                // Shows the no_media drawable while loading, so the earlier image
                                // does not stay visible until the new one arrives.
                                imageView.setImageResource(R.drawable.no_media);
                                super.onLoadingStarted(imageUri, view);
                            }
                        });
                break;
            case 1:
                if (imagePath != null)
                    scanImageFile();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.preferences = new MyPreferences(context);
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            category = (Category2) getArguments().getSerializable(ExtraKeys.keyCategorySub);
        }

        if (savedInstanceState != null) {
            category = (Category2) savedInstanceState.getSerializable(ExtraKeys.keyCategorySub);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_bulk_edit, container, false);
        initViews(view);
        initImageLoader();
        updateViewState();
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {

            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        pickImage();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                    }
                } else {
                    Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage();
                } else {
                    Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //debug
        DebugLog.log("SizeInResume", "" + MyApplication.getInstance().getFirstCache().getSize());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(ExtraKeys.keyCategorySub, category);
        super.onSaveInstanceState(outState);
    }
}
