/*
 * Lets the user pick one image for a product, preview it and upload it. onCreate takes the product
 * and an optional existing image from the arguments or saved state. onCreateView then binds the
 * views, sets up the image loader and calls populateView. When online, populateView shows the form
 * and simulates a tap on the upload area, which checks storage and then camera permission before
 * opening the media picker. The picker result fills pickedImagePath and uploadFilePath, shows a
 * preview and uploads through ImageViewModel. A response with status "1" returns RESULT_OK to the
 * host activity and finishes it; any other outcome re-enables the submit button so the user can
 * retry.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.media.MediaItem;
import selletor.ordertaker.media.MediaPickerConfig;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.model.ProductColor;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.osikupicker.activities.MediaPickerActivity;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.ImageCompressor;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.orderimage.ImageViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

public class VendorProductImageFragment extends Fragment {

    /**
     * Stored in onAttach and used for resources, toasts and permission checks; handleUploadResult
     * casts it to Activity to set the result and finish.
     */
    private Context context;
    private MyPreferences preferences;

    /**
     * Supplies the id sent with the upload; a null product or a null id makes uploadImage throw.
     */
    private Product product;
    /**
     * Existing image to prefill the name and preview; null leaves the form blank.
     */
    private ProductColor imageItem;

    private View mainView;
    private View uploadView;
    private ProgressBar progressBar;
    private TextView emptyText, imageError;
    private EditText nameInput;
    private ImageView imagePreview;
    private Button submitButton;

    /**
     * pickedImagePath is the file chosen in the picker; uploadFilePath is the file actually sent,
     * a compressed copy for request 200 and the same path for request 201. Both stay null until a
     * pick succeeds, which is what submitForm checks.
     */
    private String pickedImagePath, uploadFilePath;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        preferences = new MyPreferences(context);
        setHasOptionsMenu(true);
        // The instance is kept across configuration changes, so the picked paths survive a
        // rotation even though they are not in the saved state.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            product = (Product) getArguments().getSerializable(ExtraKeys.product);
            imageItem = (ProductColor) getArguments().getSerializable(ExtraKeys.productImage);
        }
        // Saved state is read after the arguments, so values written in onSaveInstanceState
        // override those from newInstance. Without saved state, the argument values stay.
        if (savedInstanceState != null) {
            product = (Product) savedInstanceState.getSerializable(ExtraKeys.product);
            imageItem = (ProductColor) savedInstanceState.getSerializable(ExtraKeys.productImage);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View parentView = inflater.inflate(R.layout.fragment_vendor_product_image_add, container, false);
        bindViews(parentView);
        initImageLoader();
        // Must run after bindViews and initImageLoader, since it uses the bound views and
        // imageLoader.
        populateView();
        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("SizeInResume", ""+ MyApplication.getInstance().getFirstCache().getSize());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones onCreate reads back.
        outState.putSerializable(ExtraKeys.product, product);
        outState.putSerializable(ExtraKeys.productImage, imageItem);
        super.onSaveInstanceState(outState);
    }

    private void populateView() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            mainView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            if (imageItem != null) {
                nameInput.setText(imageItem.getName());
                // The image URL of the existing item is shown with the shared loader; the listener
                // swaps in the placeholder while the download runs.
                imageLoader.displayImage(imageItem.getImage(), imagePreview, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted (String imageUri, View view) {
                        imagePreview.setImageResource(R.drawable.no_media);
                        super .onLoadingStarted(imageUri, view);
                    }
                });
            }
            // Fires checkPermissionsAndPick, so the picker opens as soon as the view is built
            // online. Because this runs from onCreateView, recreating the view opens it again.
            uploadView.performClick();
        }else{
            mainView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(context.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
        }
    }

    private void bindViews(View parentView) {
        mainView = parentView.findViewById(R.id.viewMain);
        progressBar = parentView.findViewById(R.id.pbListMain);
        emptyText = parentView.findViewById(R.id.tvEmptyMain);
        nameInput = parentView.findViewById(R.id.edImageColorName);
        TextInputLayout nameInputLayout = parentView.findViewById(R.id.tiImageColorName);
        imageError = parentView.findViewById(R.id.tiImageColorImage);
        uploadView  = parentView.findViewById(R.id.viewUpload);
        imagePreview = parentView.findViewById(R.id.ivCategory);
        submitButton = parentView.findViewById(R.id.btnSubmit);

        // Both listeners are method references whose View parameter is ignored.
        submitButton.setOnClickListener(this::submitForm);
        uploadView.setOnClickListener(this::checkPermissionsAndPick);

        // Runs before populateView, so a name from imageItem set there replaces this empty text.
        nameInputLayout.setError("");
        nameInput.setText("");
    }

    private void initImageLoader() {
        // configure the image loader

        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder displayBuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        // Images are cached in memory only, never on disk. RGB_565 stores 2 bytes per pixel
        // instead of 4, so a 1000x1000 preview takes about 2 MB rather than 4 MB.
        displayBuilder.cacheInMemory(true);
        displayBuilder.cacheOnDisk(false);
        displayBuilder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED);
        displayBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        com.nostra13.universalimageloader.core.DisplayImageOptions options = displayBuilder.build();
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration imageLoaderConfig = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache())
                .build();
        // The loader is a process-wide singleton, so this configuration is shared with other users
        // of getInstance.
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        imageLoader.init(imageLoaderConfig);
    }

    private void uploadImage() {

        if (NetworkUtils.isNetworkAvailable(context)) {
            progressBar.setVisibility(View.VISIBLE);
            // Disabling submit while the request runs blocks a second upload; each failure path in
            // handleUploadResult re-enables it.
            submitButton.setEnabled(false);

            ImageViewModel viewModel = ViewModelProviders.of(this).get(ImageViewModel.class);
            // Sends the admin id, request token, product id and the file at uploadFilePath;
            // requireNonNull throws NullPointerException when the product id is null.
            viewModel.uploadImage(preferences.getAdminDetail().getId(), preferences.getRequestToken(), Objects.requireNonNull(product.getId()), new File(uploadFilePath));
            // The observer is tied to the fragment's lifecycle and receives each result the view
            // model publishes.
            viewModel.getResult().observe(this, this::handleUploadResult);

        } else {
            // Offline, the upload is not started and the button stays usable for a retry.
            submitButton.setEnabled(true);
            progressBar.setVisibility(View.GONE);
            Toast.makeText(context, getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
        }
    }

    private void handleUploadResult(BaseResponse response) {
        try {
            if (response != null) {
                // A null status throws here; the catch below turns that into the generic error
                // toast, just like a null response.
                if (response.getStatus().equals("1")) {
                    Toast.makeText(context, "Image uploaded.", Toast.LENGTH_SHORT).show();
                    ((Activity) context).setResult(Activity.RESULT_OK);
                    ((Activity) context).finish();
                } else {
                    submitButton.setEnabled(true);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                    // The server's error reason is passed on for app-wide handling, after the
                    // message is shown.
                    AppUtils.handleResponseCode(response.getErrorReason(), context, false);
                }
            } else {
                submitButton.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            if (ExtraKeys.debug)
                ex.printStackTrace();
            submitButton.setEnabled(true);
            progressBar.setVisibility(View.GONE);
            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    private void submitForm(View view) {

        // With no pick yet, the red "add image" hint is shown under the image.
        if (uploadFilePath == null) {
            imageError.setText(AppUtils.getColoredText(context, context.getResources().getString(R.string.add_image), getResources().getColor(R.color.my_red)));
        } else {
            imageError.setText("");
        }

        // An empty path clears the hint above but starts no upload; only a non-empty path is sent.
        if (uploadFilePath != null && uploadFilePath.length() > 0) {
            uploadImage();
        }
    }

    private void launchMediaPicker() {

        if (NetworkUtils.isNetworkAvailable(context)) {

            MediaPickerConfig.Builder configBuilder = new MediaPickerConfig.Builder();
            // The output file gets a random long as its name in the app's external pictures
            // folder, for example "-4821.jpg", since nextLong can be negative.
            File f = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), new Random().nextLong() + ".jpg");
            configBuilder.setGalleryEnabled(true);
            // Compression is off here, so a request 201 result uploads the picked file as it is.
            configBuilder.setCompressionEnabled(false);
            configBuilder.setOutputFile(f);

            MediaPickerConfig config = configBuilder.build();
            // 201 is the request code that onActivityResult matches to read the picker results.
            MediaPickerActivity.Companion.startForResult(this, 201, config);

        } else {
            Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }

    }

    // region GET FILE IMAGE

    private void checkPermissionsAndPick(View view) {
        // Before M, permissions are granted at install, so the picker opens directly. Storage is
        // checked before camera. Request codes 1 and 2 are matched in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    launchMediaPicker();
                } else {
                    // Storage is granted but camera is not, so only camera is requested, under
                    // code 2.
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                }
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            launchMediaPicker();
        }
    }

    /**
     * Puts the values under the same keys that onCreate and onSaveInstanceState use.
     */
    public static VendorProductImageFragment newInstance(Product product, ProductColor imageItem) {
        Bundle args = new Bundle();
        args.putSerializable(ExtraKeys.product, product);
        args.putSerializable(ExtraKeys.productImage, imageItem);
        VendorProductImageFragment fragment = new VendorProductImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results return early, so earlier picked paths and the preview stay
        // as they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {

            case 1:
                // Only scans the file into the media store when a path was already picked;
                // otherwise it does nothing.
                if (pickedImagePath != null) {
                    scanMediaFile();
                }
                break;

            case 200:
                // Only the first entry of the "all_path" array is used. It is compressed for
                // upload while the preview shows the original file. This case does not upload; the
                // user must press submit.
                pickedImagePath = data.getStringArrayExtra("all_path")[0];
                uploadFilePath = ImageCompressor.compress(context, pickedImagePath);
                imageLoader.displayImage("file://" + pickedImagePath, imagePreview, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted (String imageUri, View view) {
                        imagePreview.setImageResource(R.drawable.no_media);
                        super .onLoadingStarted(imageUri, view);
                    }
                });

                imageError.setText("");
                break;

            case 201:
                ArrayList<MediaItem> imagesList = MediaPickerActivity.Companion.getResults(data);

                if (imagesList != null) {
                    for (MediaItem uri : imagesList) {
                        // Items with no source are skipped, and each later match overwrites the
                        // path, so the last usable item wins. With none, the previous path is
                        // kept.
                        if (uri.getSource() != null) {
                            pickedImagePath = uri.getPath(context);
                        }
                    }
                }
                uploadFilePath = pickedImagePath;
                imageLoader.displayImage("file://" + uploadFilePath, imagePreview, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted (String imageUri, View view) {
                        imagePreview.setImageResource(R.drawable.no_media);
                        super .onLoadingStarted(imageUri, view);
                    }
                });

                imageError.setText("");

                // Unlike request 200, a usable pick is uploaded at once without pressing submit.
                if (uploadFilePath != null && uploadFilePath.length() > 0) {
                    uploadImage();
                }
                break;
        }
    }

    private void scanMediaFile() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(pickedImagePath));
        DebugLog.log("CONTENT_URI", contentUri.toString());
        mediaScanIntent.setData(contentUri);
        // The broadcast asks the media scanner to index pickedImagePath so it shows up in the
        // gallery.
        context.sendBroadcast(mediaScanIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case 1:
                // An empty grantResults, as when the request is interrupted, counts as a denial.
                // If storage is granted, camera is checked next, mirroring
                // checkPermissionsAndPick.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        launchMediaPicker();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.please_accept_permission), Toast.LENGTH_SHORT).show();
                }
                break;

            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Camera is requested only after storage was granted, so a grant here means
                    // both are held and the picker can open.
                    launchMediaPicker();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.please_accept_permission), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
