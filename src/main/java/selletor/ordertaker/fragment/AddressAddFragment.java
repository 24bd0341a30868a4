/*
 * Collects a delivery address (name, street, landmark, city, state, mobile, country and GST) in a
 * form and sends it to the server through RegistrationViewModel, either as a new address or as an
 * update to the Customer passed in. newInstance packs the Customer and an owner id into the
 * arguments, onCreate unpacks them, and onCreateView binds the views, sets up the image loader and
 * prefills the form. The state comes back from ActivityState with request code 4. An optional
 * image comes from an external picker with request code 200, launched only after the storage and
 * camera permissions are granted. On a successful save the returned data is handed to the host
 * Activity, which is then finished.
 */
package selletor.ordertaker.fragment;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.Objects;

import selletor.ordertaker.ActivityState;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model.Customer;
import selletor.ordertaker.model.Region;
import selletor.ordertaker.model2.PaymentResponse;
import selletor.ordertaker.registration.RegistrationViewModel;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * Form fragment that its host Activity fills with one address; it reports back through the
 * Activity result, not through a listener.
 */
public class AddressAddFragment extends Fragment {

    /**
     * Holds the viewMain child, not the inflated root; populateFields shows or hides it depending
     * on connectivity.
     */
    private View mainView;
    private ProgressBar progressBar;
    private TextView emptyView;
    private EditText nameInput;
    private TextInputLayout nameLayout;
    private EditText addressInput;
    private TextInputLayout addressLayout;
    private EditText landmarkInput;
    private TextInputLayout landmarkLayout;
    private EditText cityInput;
    private TextInputLayout cityLayout;
    private EditText stateInput;
    private TextInputLayout stateLayout;
    private EditText mobileInput;
    private TextInputLayout mobileLayout;
    private EditText countryInput;
    private TextInputLayout countryLayout;
    private EditText gstInput;
    private TextInputLayout gstLayout;

    private MyPreferences prefs;
    private Context context;
    /**
     * Customer being edited, or null when adding; it decides whether submit sends its id or an
     * empty string.
     */
    private Customer address;
    /**
     * Set from the edited Customer or from the state picker; validation requires it non-null, and
     * its id, not the typed text, is what gets sent.
     */
    private Region selectedState;
    /**
     * First path returned by the image picker; it is used to show the image and for the media
     * scan.
     */
    private String imagePath;
    private ImageView imageView;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private Button submitButton;
    /**
     * Sent to the server only when prefs.isAdmin() is true.
     */
    private String ownerId;

    /**
     * Shows progress and disables the button so repeat taps cannot start a second request; when
     * offline it only shows a toast. On success the Activity finishes, so the button is re-enabled
     * only on the failure paths of handleSubmitResponse.
     */
    private void submitAddress(final String addressId, final String name, final String mobile, String address, final String landmark, final String city, final String state, final String countryName, String stateName) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            progressBar.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);
            // ViewModelProviders.of(this) scopes the view model to this fragment, so every submit
            // reuses the same instance.
            final RegistrationViewModel registrationViewModel = ViewModelProviders.of(this).get(RegistrationViewModel.class);
            registrationViewModel.register(prefs.getAdminDetail().getId(),
                    prefs.getRequestToken(),
                    prefs.isAdmin() ? ownerId : "",
                    addressId,
                    name,
                    mobile,
                    address,
                    landmark,
                    city,
                    state,
                    countryName,
                    stateName
            );
            // Objects.requireNonNull throws NullPointerException if the view model exposes no
            // LiveData; the fragment is the lifecycle owner, so updates stop once it is destroyed.
            Objects.requireNonNull(registrationViewModel.getResultLiveData()).observe(this, (Observer<PaymentResponse>) response -> handleSubmitResponse(addressId, response));
        } else {
            submitButton.setEnabled(true);
            progressBar.setVisibility(View.GONE);
            Toast.makeText(context, getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When offline the form is hidden and the empty view shows the no-internet text. When editing,
     * the Customer's fields are copied, with country defaulting to "India" and GST to "". When
     * adding, mobile and name come from prefs and country from a string resource.
     */
    private void populateFields() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            mainView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            if (address != null) {
                nameInput.setText(address.getName());
                addressInput.setText(address.getAddress());
                cityInput.setText(address.getCity());
                mobileInput.setText(address.getMobile());
                countryInput.setText(address.getCountry() != null ? address.getCountry() : "India");
                landmarkInput.setText(address.getLandmark());
                gstInput.setText(address.getGst() != null ? address.getGst() : "");
                // Taking the state from the Customer lets an edit pass validation without picking
                // the state again.
                selectedState = address.getState();
                if (selectedState != null) {
                    stateInput.setText(selectedState.getName());
                }
                mobileInput.setText(address.getMobile());
            } else {
                mobileInput.setText(prefs.getMobile());
                countryInput.setText(context.getResources().getString(R.string.india));
                nameInput.setText(prefs.getUserName());
            }
        } else {
            mainView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(context.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Broadcasts a media-scanner intent for the file URI so the image at imagePath gets indexed;
     * it needs imagePath to be non-null, which its caller checks.
     */
    private void scanMediaFile() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri fileContentUri = Uri.fromFile(new File(imagePath));
        DebugLog.log("CONTENT_URI", fileContentUri.toString());
        mediaScanIntent.setData(fileContentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Configures the singleton ImageLoader to cache in memory only, through a weak-reference
     * cache, with stretched exact scaling and RGB_565 bitmaps, which use 2 bytes per pixel instead
     * of 4 for ARGB_8888.
     */
    private void initImageLoader() {
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder optionsBuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(false);
        optionsBuilder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        com.nostra13.universalimageloader.core.DisplayImageOptions defaultOptions = optionsBuilder.build();
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder configBuilder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        configBuilder.defaultDisplayImageOptions(defaultOptions);
        configBuilder.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache());
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = configBuilder.build();

        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * The parameter shadows the field: lookups run on the inflated root, while this.mainView gets
     * its viewMain child.
     */
    private void bindViews(View mainView) {
        this.mainView = mainView.findViewById(R.id.viewMain);
        progressBar = mainView.findViewById(R.id.pbListMain);
        emptyView = mainView.findViewById(R.id.tvEmptyMain);

        nameInput = mainView.findViewById(R.id.edAddressName);
        nameLayout = mainView.findViewById(R.id.tiAddressName);
        addressInput = mainView.findViewById(R.id.edAddressAddress);
        addressLayout = mainView.findViewById(R.id.tiAddressAddress);
        landmarkInput = mainView.findViewById(R.id.edAddressLandmark);
        landmarkLayout = mainView.findViewById(R.id.tiAddressLandmark);
        cityInput = mainView.findViewById(R.id.edAddressCity);
        cityLayout = mainView.findViewById(R.id.tiAddressCity);

        stateInput = mainView.findViewById(R.id.edAddressState);
        // The state field cannot be typed into, so the state can only come from the picker and the
        // text stays in step with selectedState.
        stateInput.setEnabled(false);
        stateLayout = mainView.findViewById(R.id.tiAddressState);

        mobileInput = mainView.findViewById(R.id.edAddressMobile);
        mobileLayout = mainView.findViewById(R.id.tiAddressMobile);
        gstInput = mainView.findViewById(R.id.edAddressGST);

        gstLayout = mainView.findViewById(R.id.tiAddressGST);

        gstLayout.setVisibility(View.VISIBLE);

        countryInput = mainView.findViewById(R.id.edAddressCountry);
        countryLayout = mainView.findViewById(R.id.tiAddressCountry);

        TextView choose = mainView.findViewById(R.id.tvSelectState);
        // Tapping the select-state label opens ActivityState; its result arrives in
        // onActivityResult as request code 4.
        choose.setOnClickListener(this::openStatePicker);

        View viewUploadImage = mainView.findViewById(R.id.viewUpload);
        imageView = mainView.findViewById(R.id.ivCategory);
        submitButton = mainView.findViewById(R.id.btnSubmit);
        // Submit goes through validation first; submitAddress is never called straight from a
        // click.
        submitButton.setOnClickListener(this::validateAndSubmit);
        viewUploadImage.setOnClickListener(this::onUploadClicked);
    }


    /**
     * Success needs status "1" and non-null data. The toast then shows the server message, or a
     * fallback when that message is empty: an empty addressId gives "Address added.", and an id
     * such as "12" gives "Address updated.". Every other outcome re-enables the button, hides
     * progress and shows an error, including any exception such as a null status.
     */
    private void handleSubmitResponse(String addressId, PaymentResponse response) {
        if (response != null) {
            try {
                if (response.getStatus().equals("1")) {

                    if (response.getData() != null) {
                        AppUtils.hideKeyboard(context);

                        Toast.makeText(context, response.getMessage().isEmpty() ? addressId.isEmpty() ? "Address added." : "Address updated." : response.getMessage(), Toast.LENGTH_SHORT).show();

                        // The saved address goes back to the caller as a RESULT_OK extra under
                        // keyAddress.
                        Intent addressIntent = new Intent();
                        addressIntent.putExtra(ExtraKeys.keyAddress, response.getData());
                        ((Activity) context).setResult(Activity.RESULT_OK, addressIntent);
                        ((Activity) context).finish();
                    } else {
                        submitButton.setEnabled(true);
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    submitButton.setEnabled(true);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                    // A rejected save also passes the server's store status to
                    // AppUtils.checkStoreStatusSafe, with false as its last argument.
                    AppUtils.checkStoreStatusSafe(response.getStoreStatus(), context, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.DebugMode) e.printStackTrace();
                submitButton.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        } else {
            submitButton.setEnabled(true);
            progressBar.setVisibility(View.GONE);
            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Launches ActivityState with three boolean flags set; request code 4 routes the chosen Region
     * to onActivityResult.
     */
    private void openStatePicker(View view) {
        Intent stateIntent = new Intent(context, ActivityState.class);
        stateIntent.putExtra(ExtraKeys.isCommon, true);
        stateIntent.putExtra(ExtraKeys.isSearch, true);
        stateIntent.putExtra(ExtraKeys.isSelection, true);
        startActivityForResult(stateIntent, 4);
    }

    /**
     * Every field is checked before deciding, so each empty required field gets its own red error
     * at once rather than one at a time. The submit goes ahead only when all seven required values
     * are present; GST is optional.
     */
    private void validateAndSubmit(View view) {
        String address;
        String messageText;

        String name = nameInput.getText().toString().trim();
        if (name.length() == 0) {
            messageText = "Enter Name";
            nameLayout.setError(AppUtils.applyCustomFont(context, messageText, getResources().getColor(R.color.my_red)));
        }
        address = addressInput.getText().toString().trim();
        if (address.length() == 0) {
            messageText = "Enter Address";
            addressLayout.setError(AppUtils.applyCustomFont(context, messageText, getResources().getColor(R.color.my_red)));
        }
        String landmark = landmarkInput.getText().toString().trim();
        if (landmark.length() == 0) {
            messageText = "Enter Landmark";
            landmarkLayout.setError(AppUtils.applyCustomFont(context, messageText, getResources().getColor(R.color.my_red)));
        }
        String city = cityInput.getText().toString().trim();
        if (city.length() == 0) {
            messageText = "Enter City";
            cityLayout.setError(AppUtils.applyCustomFont(context, messageText, getResources().getColor(R.color.my_red)));
        }
        if (selectedState == null) {
            messageText = "Choose State";
            stateLayout.setError(AppUtils.applyCustomFont(context, messageText, getResources().getColor(R.color.my_red)));
        }
        String mobile = mobileInput.getText().toString().trim();
        if (mobile.length() == 0) {
            messageText = "Enter Mobile Number";
            mobileLayout.setError(AppUtils.applyCustomFont(context, messageText, getResources().getColor(R.color.my_red)));
        }
        String country = countryInput.getText().toString().trim();
        if (country.length() == 0) {
            messageText = "Enter Country";
            countryLayout.setError(AppUtils.applyCustomFont(context, messageText, getResources().getColor(R.color.my_red)));
        }

        // The GST text is passed as the stateName argument of submitAddress and may be empty.
        String stateName = gstInput.getText().toString().trim();


        if (name.length() > 0 && address.length() > 0 && landmark.length() > 0 && city.length() > 0 &&
                selectedState != null && mobile.length() > 0 && country.length() > 0) {
            // An existing address sends its id so the server updates it; an empty id creates a new
            // one and also selects the "added" toast text.
            if (this.address != null) {
                submitAddress(this.address.getId(), name, mobile, address, landmark, city, selectedState.getId(), country, stateName);
            } else {
                submitAddress("", name, mobile, address, landmark, city, selectedState.getId(), country, stateName);
            }
        }
    }

    /**
     * From API 23, permissions are asked for at runtime: storage first with code 1, then camera
     * with code 2, and the picker opens only once both are granted. Below 23 they are granted at
     * install, so the picker opens at once.
     */
    private void onUploadClicked(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkCallingOrSelfPermission(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                if (context.checkCallingOrSelfPermission(CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    launchImagePicker();
                } else {
                    requestPermissions(new String[]{CAMERA}, 2);
                }

            } else {
                requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            launchImagePicker();
        }
    }


    /**
     * The address may be null to add a new one; it is stored as Serializable and read back in
     * onCreate.
     */
    public static AddressAddFragment newInstance(Customer address, String customerId) {
        Bundle args = new Bundle();
        args.putSerializable(ExtraKeys.keyAddress, address);
        args.putString(ExtraKeys.keyCustomer, customerId);
        AddressAddFragment fragment = new AddressAddFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts a picker activity by a custom action string with a limit of 1; request code 200 sends
     * its "all_path" result to onActivityResult.
     */
    private void launchImagePicker() {
        Intent intent = new Intent("samplestore.ACTION_MULTIPLE_PICK");
        intent.putExtra("samplestore.LIMIT", 1);
        startActivityForResult(intent, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result is ignored, so the current state and image stay as they
        // were.
        if (resultCode != Activity.RESULT_OK)
            return;

        // 200: image picker result, 4: state picker result
        switch (requestCode) {
            case 1:
                if (imagePath != null) {
                    scanMediaFile();
                }
                break;
            case 200:
                // Only the first path is used, matching the limit of 1; this needs data to be
                // non-null and the array to be non-empty.
                String[] all_path = data.getStringArrayExtra("all_path");
                imagePath = all_path[0];
                imageLoader.displayImage("file://" + imagePath, imageView, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        imageView.setImageResource(R.drawable.no_media);
                        super.onLoadingStarted(imageUri, view);
                    }
                });
                break;
            case 4:
                if (data != null) {
                    // The picker returns a Region under keyState; storing it and clearing the
                    // state error lets the next validation pass for the state.
                    Region pickedState = (Region) data.getSerializableExtra(ExtraKeys.keyState);
                    if (pickedState != null) {
                        selectedState = pickedState;
                        stateInput.setText(selectedState.getName());
                        stateLayout.setError("");
                    }
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the context for the later toasts, intents and casts, and creates prefs before
        // onCreateView needs them.
        this.context = context;
        prefs = new MyPreferences(context);
        setHasOptionsMenu(true);
        // A retained instance keeps fields such as selectedState and imagePath across
        // configuration changes.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Reads the arguments first; a saved state, when present, then replaces the address
            // with the saved copy.
            address = (Customer) getArguments().getSerializable(ExtraKeys.keyAddress);
            ownerId = getArguments().getString(ExtraKeys.keyCustomer);
        }
        if (savedInstanceState != null) {
            address = (Customer) savedInstanceState.getSerializable(ExtraKeys.keyAddress);
            ownerId = getArguments().getString(ExtraKeys.keyCustomer);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_add, container, false);
        // bindViews must run before populateFields, which writes into the bound views; the loader
        // must be set up before onActivityResult calls displayImage.
        bindViews(view);
        initImageLoader();
        populateFields();
        return view;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Each request asks for one permission, so only grantResults[0] is checked. Code 1
        // (storage) then checks the camera the same way onUploadClicked does, and code 2 (camera)
        // opens the picker. A denial only shows a toast.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (context.checkCallingOrSelfPermission(CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        launchImagePicker();
                    } else {
                        requestPermissions(new String[]{CAMERA}, 2);
                    }
                } else {
                    Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchImagePicker();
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
        DebugLog.log("SizeInResume", "" + MyApplication.getInstance().getFirstCache().getSize());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the address and owner id so onCreate can restore them after the process is
        // recreated.
        outState.putSerializable(ExtraKeys.keyAddress, address);
        outState.putString(ExtraKeys.keyCustomer, ownerId);
        super.onSaveInstanceState(outState);
    }
}
