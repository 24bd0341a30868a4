/*
 * Adds or edits one GST entry: the name field is filled from the SelectableItem passed to
 * newInstance, and an optional image is picked through a storage-then-camera permission chain and
 * compressed. Submit sends the item id (empty for a new entry), the trimmed name and the
 * compressed image file through VariantImageUploadViewModel. On success, the SelectableItem from
 * the response is handed back to the host activity as an OK result and the activity finishes.
 * onAttach must run first because it supplies context and preferences, and onCreate restores the
 * edited item from arguments or saved state.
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
import selletor.ordertaker.model.SelectableItem;
import selletor.ordertaker.model2.SingleItemResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.ImageCompressor;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.variantupload.VariantImageUploadViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

public class GstAddFragment extends Fragment {

    private Context context;
    private MyPreferences preferences;
    private View mainView;
    private ProgressBar progressBar;
    private TextView emptyText;
    private EditText valueEdit;
    private TextInputLayout valueLayout;
    private Button submitButton;
    private ImageLoader imageLoader;
    private ImageView imageView;
    /**
     * imagePath is the picked source file, used for the preview and the media scan; imageFile is
     * the path returned by ImageCompressor and is the only one uploaded, staying null when no
     * image is picked.
     */
    private String imagePath, imageFile;
    /**
     * Item being edited; null means add mode, so an empty id is sent and the "added" toast is
     * shown.
     */
    private SelectableItem gst;


    /**
     * Runs only when connected and disables submit until onUpdateResult or showError enables it
     * again. The file argument is null when no image was picked.
     */
    private void updateGst(String gstId, String name) {
        if (NetworkUtils.isConnected(context)) {
            progressBar.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);

            VariantImageUploadViewModel variantImageUploadViewModel = ViewModelProviders.of(this).get(VariantImageUploadViewModel.class);
            variantImageUploadViewModel.load(
                    preferences.getAdminDetail().getId(),
                    preferences.getRequestToken(),
                    gstId,
                    name,
                    imageFile != null ? new File(imageFile) : null);

            // gstId is captured so onUpdateResult can tell an add (empty id) from an update.
            variantImageUploadViewModel.getResult().observe(this, singleItemResponse -> onUpdateResult(gstId, singleItemResponse));
        } else {
            showError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * With a connection it also fills the name box from the edited item, if there is one; without
     * one the form is hidden behind the no-internet text.
     */
    private void updateViewState() {
        if (NetworkUtils.isConnected(context)) {
            mainView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            if (gst != null) {
                valueEdit.setText(gst.getName());
            }

        } else {
            mainView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(context.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the media scanner to index the picked source image; the only caller checks that
     * imagePath is non-null.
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
     * Configures the shared ImageLoader singleton for previews with memory-only caching, stretched
     * scaling and RGB_565 bitmaps, which use half the memory of ARGB_8888.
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
        valueLayout = view.findViewById(R.id.tiGSTName);

        View uploadView = view.findViewById(R.id.viewUpload);
        imageView = view.findViewById(R.id.ivCategory);

        submitButton = view.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(v -> onSubmitClicked(v));

        uploadView.setOnClickListener(v -> onUploadClicked(v));
    }

    /**
     * Success is only when getSuccess() equals "1". On success it shows the added or updated toast
     * depending on gstId, puts the returned item under keyGst and finishes the host. This relies
     * on the attached context being the host Activity. Other values show the server message and
     * pass the error reason to checkStoreStatusSafe.
     */
    private void onUpdateResult(String gstId, SingleItemResponse singleItemResponse) {
        progressBar.setVisibility(View.GONE);

        if (singleItemResponse != null) {
            try {
                if (singleItemResponse.getSuccess().equals("1")) {
                    AppUtils.hideKeyboard(context);
                    if (gstId.isEmpty()) {
                        Toast.makeText(context, context.getResources().getString(R.string.gst_added), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.gst_updated), Toast.LENGTH_SHORT).show();
                    }
                    //return data back
                    SelectableItem gst = singleItemResponse.getData();
                    Intent intent = new Intent();
                    intent.putExtra(ExtraKeys.keyGst, gst);
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).finish();
                } else {
                    showError(singleItemResponse.getMessage());
                    AppUtils.checkStoreStatusSafe(singleItemResponse.getErrorReason(), context, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) e.printStackTrace();
                // Also reached when getSuccess() is null or the cast to Activity fails.
                showError(getResources().getString(R.string.error_message));
            }
        } else {
            showError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * An empty trimmed name only shows the error. Otherwise the item id is sent, with "" in add
     * mode. For example, editing an item with id "7" and typing " GST 12 " calls updateGst("7",
     * "GST 12").
     */
    private void onSubmitClicked(View view) {
        String value = valueEdit.getText().toString().trim();
        if (value.length() == 0) {
            valueLayout.setError(AppUtils.applyCustomFont(context, "Enter Name", getResources().getColor(R.color.my_red)));
        }
        if (value.length() > 0) {
            String gstId = gst != null ? gst.getId() : "";
            updateGst(gstId, value);
        }
    }

    /**
     * From API 23 on, storage is checked first (request code 1) and camera second (code 2), and
     * onRequestPermissionsResult continues the chain; older versions open the picker directly.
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
     * The item is passed as a Serializable argument under keyGst, and null is allowed for add
     * mode.
     */
    public static GstAddFragment newInstance(SelectableItem gst) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ExtraKeys.keyGst, gst);
        GstAddFragment categoryEditFragment = new GstAddFragment();
        categoryEditFragment.setArguments(bundle);
        return categoryEditFragment;
    }

    private void pickImage() {
        Intent intent = new Intent("samplestore.ACTION_MULTIPLE_PICK");
        intent.putExtra("samplestore.LIMIT", 1);
        startActivityForResult(intent, 200);
    }

    /**
     * Enables submit again so the user can retry; unlike a status line, the message appears only
     * as a toast.
     */
    private void showError(String message) {
        progressBar.setVisibility(View.GONE);
        submitButton.setEnabled(true);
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

                imageFile = ImageCompressor.resizeAndSaveImage(context, imagePath);

                imageLoader.displayImage(
                        "file://" + imagePath,
                        imageView,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                // Placeholder shown while the new preview loads.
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
            gst = (SelectableItem) getArguments().getSerializable(ExtraKeys.keyGst);
        }

        if (savedInstanceState != null) {
            gst = (SelectableItem) savedInstanceState.getSerializable(ExtraKeys.keyGst);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gst_add, container, false);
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
        outState.putSerializable(ExtraKeys.keyGst, gst);
        super.onSaveInstanceState(outState);
    }
}
