/*
 * Collects a business's contact details in a form, checks them on the device and sends them
 * through CreateOrderViewModel, then finishes the host activity once the server reports success.
 * onAttach stores the context and preferences, onCreate restores the BusinessProfile, and
 * onCreateView binds the views, sets up the image loader, prefills the form and opens the Google
 * account chooser. A submission runs from onSubmitClick through submitRequest to
 * handleSubmitResponse, which shows either a bottom-sheet confirmation or a toast. Image picking
 * goes through runtime permission checks, launchImagePicker and onActivityResult, which also puts
 * the chosen account name into the email field.
 */
package selletor.ordertaker.fragment;

import android.accounts.AccountManager;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.Objects;

import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.create.CreateOrderViewModel;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.model.BusinessProfile;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.vishalstoremorbi.R;

// Form for requesting to start the business online
public class DemoRequestAddFragment extends Fragment {
    /**
     * Set in onAttach and cast to Activity in showSuccessDialog and finishWithResult, so the host
     * must be an Activity.
     */
    private Context context;
    private MyPreferences preferences;
    private View mainView;
    private TextView emptyView;
    private ProgressBar progressBar;
    // Views on UI
    private EditText addressNameField, addressField, cityField, mobileField, whatsAppField, countryField, countryCodeField, businessTypeField, businessNameField;
    /**
     * Each layout wraps the field with the matching prefix and shows the error message that
     * onSubmitClick sets for that field.
     */
    private TextInputLayout addressNameLayout, addressLayout, cityLayout, mobileLayout, whatsAppLayout, countryLayout, countryCodeLayout, businessTypeLayout, businessNameLayout;
    private View changeEmailView;
    private ImageView categoryImage;
    private ImageButton changeEmailButton;
    private Button submitButton;
    /**
     * A new dialog is built on every showSuccessDialog call, and onSuccessDialogOk dismisses the
     * one built most recently.
     */
    private BottomSheetDialog successDialog;
    /**
     * Profile used to prefill the form; it is null when the fragment was created without one, and
     * it is written to the saved state so it survives recreation.
     */
    private BusinessProfile businessDetail;
    private String selectedFilePath;
    /**
     * Shared ImageLoader singleton, configured in initImageLoader before any picked image is
     * displayed.
     */
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    /**
     * Must run before loadFormData and before any click handler, because those dereference the
     * fields assigned here; the upload view is kept local because only its click listener is
     * needed.
     */
    private void bindViews(View view) {
        changeEmailButton = (ImageButton) view.findViewById(R.id.btnChangeEmail);
        changeEmailButton.setOnClickListener(this::onChangeEmailButtonClick);
        changeEmailView = view.findViewById(R.id.tvChangeEmail);
        changeEmailView.setOnClickListener(this::onChangeEmailViewClick);
        mainView = view.findViewById(R.id.viewMain);
        progressBar = (ProgressBar) view.findViewById(R.id.pbListMain);
        emptyView = (TextView) view.findViewById(R.id.tvEmptyMain);
        addressNameField = (EditText) view.findViewById(R.id.edAddressName);
        addressNameLayout = (TextInputLayout) view.findViewById(R.id.tiAddressName);
        addressField = (EditText) view.findViewById(R.id.edAddressAddress);
        addressLayout = (TextInputLayout) view.findViewById(R.id.tiAddressAddress);
        businessTypeField = (EditText) view.findViewById(R.id.edBusinessType);
        businessTypeLayout = (TextInputLayout) view.findViewById(R.id.tiBusinessType);
        cityField = (EditText) view.findViewById(R.id.edAddressCity);
        cityLayout = (TextInputLayout) view.findViewById(R.id.tiAddressCity);
        businessNameField = (EditText) view.findViewById(R.id.edBusinessName);
        businessNameLayout = (TextInputLayout) view.findViewById(R.id.tiBusinessName);
        mobileField = (EditText) view.findViewById(R.id.edAddressMobile);
        mobileLayout = (TextInputLayout) view.findViewById(R.id.tiAddressMobile);
        whatsAppField = (EditText) view.findViewById(R.id.edAddressMobileWhatsAPp);
        whatsAppLayout = (TextInputLayout) view.findViewById(R.id.tiAddressMobileWhatsApp);
        countryField = (EditText) view.findViewById(R.id.edAddressCountry);
        countryLayout = (TextInputLayout) view.findViewById(R.id.tiAddressCountry);
        countryCodeField = (EditText) view.findViewById(R.id.edAddressCountryCode);
        countryCodeLayout = (TextInputLayout) view.findViewById(R.id.tiAddressCountryCode);
        View uploadView = view.findViewById(R.id.viewUpload);
        categoryImage = (ImageView) view.findViewById(R.id.ivCategory);
        submitButton = (Button) view.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this::onSubmitClick);
        uploadView.setOnClickListener(this::onUploadClick);
    }

    /**
     * Reuses the edit/delete bottom-sheet layout: the edit button is relabelled Okay and wired to
     * finish, and the delete button is hidden.
     */
    private void showSuccessDialog() {
        successDialog = new BottomSheetDialog(context);
        // This cast throws if the context is not an Activity.
        LayoutInflater inflater = (LayoutInflater) (((Activity) context)).getLayoutInflater();
        View view = inflater.inflate(R.layout.bottom_dialog_edit_delete, null);
        successDialog.setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.tvBottomTitle);
        title.setText("Your request for starting business online is submitted successfully. Our executive will communicate with your shortly.\n\nIf you don't receive any response within next 2 days, feel free to call directly us on +91 00000 00000 or write us to info@company.example");
        Button editBtn = (Button) view.findViewById(R.id.bottomMenuEdit);
        editBtn.setText(context.getResources().getString(R.string.okay));
        editBtn.setOnClickListener(this::onSuccessDialogOk);
        Button deleteBtn = (Button) view.findViewById(R.id.bottomMenuDelete);
        deleteBtn.setText(context.getResources().getString(R.string.delete));
        deleteBtn.setVisibility(View.GONE);
        successDialog.show();
        // With cancel disabled, back presses and outside taps leave the sheet open, so Okay is the
        // only way out, and Okay ends in finishWithResult.
        successDialog.setCancelable(false);
    }

    private void onSuccessDialogOk(View view) {
        successDialog.dismiss();
        // Dismissing first keeps the dialog from outliving the activity that finishWithResult
        // closes.
        finishWithResult();

    }

    /**
     * Handle the response of the submitted request
     */
    private void handleSubmitResponse(BaseResponse response) {
        // The progress bar is hidden before branching, so it stops on every outcome, including
        // exceptions.
        progressBar.setVisibility(View.GONE);
        if (response != null) {
            try {
                // Success is the exact string "1"; any other value takes the error branch, and a
                // null value throws and is caught below as a generic error.
                if (response.getSuccess().equals("1")) {
                    AppUtils.hideKeyboard(context);
                    showSuccessDialog();
                } else {
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, false);
                    // An empty server message falls back to the generic error string; a null
                    // message throws and reaches the catch, which shows the same generic text.
                    showError(response.getMessage().isEmpty() ? context.getResources().getString(R.string.error_message) : response.getMessage());
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) e.printStackTrace();
                showError(getResources().getString(R.string.error_message));
            }
        } else {
            // A null response gets the generic error too, and the submit button is re-enabled
            // through showError.
            showError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Show the error message if something goes wrong
     */
    private void showError(String string) {
        // Re-enables the submit button that submitRequest disabled, so the user can retry after
        // any failure or when offline.
        progressBar.setVisibility(View.GONE);
        submitButton.setEnabled(true);
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
    }

    /**
     * Chaging the existing Email
     */
    private void onChangeEmailButtonClick(View v) {
        pickAccount();
    }

    /**
     * Chaging the existing Email
     */
    private void onChangeEmailViewClick(View v) {
        pickAccount();
    }

    /**
     * When clicked on submit Button of the form
     */
    private void onSubmitClick(View view) {
        // Every field is checked on its own rather than stopping at the first failure, so all
        // errors show at once; setError("") replaces an earlier message when the field is now
        // filled.
        String name = addressNameField.getText().toString().trim();
        if (name.length() == 0) {
            addressNameLayout.setError(AppUtils.applyCustomFont(context, "Enter Name", getResources().getColor(R.color.my_red)));
        } else {
            addressNameLayout.setError("");
        }
        String address = addressField.getText().toString().trim();
        if (address.length() == 0) {
            // addressField holds the email: an empty value gets the first message, and a non-empty
            // value rejected by AppUtils.isValidEmail gets the second.
            addressLayout.setError(AppUtils.applyCustomFont(context, "Enter Email Address", getResources().getColor(R.color.my_red)));
        } else if (!AppUtils.isValidEmail(address)) {
            addressLayout.setError(AppUtils.applyCustomFont(context, "Enter Valid Email Address", getResources().getColor(R.color.my_red)));
        } else {
            addressLayout.setError("");
        }
        // shopName holds the business type text.
        String shopName = businessTypeField.getText().toString().trim();
        if (shopName.length() == 0) {
            businessTypeLayout.setError(AppUtils.applyCustomFont(context, "Enter Business Type", getResources().getColor(R.color.my_red)));
        } else {
            businessTypeLayout.setError("");
        }
        String city = cityField.getText().toString().trim();
        if (city.length() == 0) {
            cityLayout.setError(AppUtils.applyCustomFont(context, "Enter City", getResources().getColor(R.color.my_red)));
        } else {
            cityLayout.setError("");
        }
        // state holds the business name text, and it is passed to submitRequest in the state
        // parameter.
        String state = businessNameField.getText().toString().trim();
        if (state.length() == 0) {
            businessNameLayout.setError(AppUtils.applyCustomFont(context, "Enter Business Name", getResources().getColor(R.color.my_red)));
        } else {
            businessNameLayout.setError("");
        }
        String mobile = mobileField.getText().toString().trim();
        if (mobile.length() == 0) {
            mobileLayout.setError(AppUtils.applyCustomFont(context, "Enter Mobile Number", getResources().getColor(R.color.my_red)));
        } else {
            mobileLayout.setError("");
        }
        String alternate = whatsAppField.getText().toString().trim();
        if (alternate.length() == 0) {
            whatsAppLayout.setError(AppUtils.applyCustomFont(context, "Enter WhatsApp Number", getResources().getColor(R.color.my_red)));
        } else {
            whatsAppLayout.setError("");
        }
        // landmark holds the country and zone holds the country code.
        String landmark = countryField.getText().toString().trim();
        if (landmark.length() == 0) {
            countryLayout.setError(AppUtils.applyCustomFont(context, "Enter Country", getResources().getColor(R.color.my_red)));
        } else {
            countryLayout.setError("");
        }
        String zone = countryCodeField.getText().toString().trim();
        if (zone.length() == 0) {
            countryCodeLayout.setError(AppUtils.applyCustomFont(context, "Enter Country Code", getResources().getColor(R.color.my_red)));
        } else {
            countryCodeLayout.setError("");
        }
        // Repeats every rule above instead of tracking a flag, so a rule changed above must be
        // changed here too or the form's errors and its submission will disagree.
        if (name.length() > 0 && address.length() > 0 && AppUtils.isValidEmail(address) && shopName.length() > 0 && city.length() > 0 && mobile.length() > 0 && landmark.length() > 0 && zone.length() > 0 && state.length() > 0 && alternate.length() > 0) {
            // Argument order matches submitRequest's parameter list, so for example the business
            // name goes in second as state.
            submitRequest(name, state, shopName, address, mobile, alternate, city, landmark, zone);
        }
    }

    /**
     * Submitting the request to server
     */
    private void submitRequest(String name, String state, String shopName, String address, String mobile, String alternate, String city, String landmark, String zone) {
        // When offline, only a toast is shown and nothing is sent.
        if (NetworkUtils.isNetworkAvailable(context)) {
            progressBar.setVisibility(View.VISIBLE);
            // The button stays disabled until showError re-enables it; on success it stays
            // disabled, because the dialog then finishes the activity.
            submitButton.setEnabled(false);
            // ViewModelProviders.of(this) scopes the model to this fragment, so repeated submits
            // reuse the same instance.
            CreateOrderViewModel model = ViewModelProviders.of(this).get(CreateOrderViewModel.class);
            // Credentials come from the preferences; getAdminDetail() is dereferenced here, so it
            // has to return a stored admin.
            String userId = preferences.getAdminDetail().getUserId();
            String requestToken = preferences.getRequestToken();
            model.load(userId, requestToken, name, state, shopName, address, mobile, alternate, city, landmark, zone);
            // requireNonNull throws if load left no result LiveData; the observer is tied to this
            // fragment's lifecycle, and each value it receives goes to handleSubmitResponse.
            Objects.requireNonNull(model.getResult()).observe(this, this::handleSubmitResponse);
        } else {
            showError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Fills the form with the existing details
     */
    private void loadFormData() {
        // Called only from onCreateView; without a network the form is hidden, the no-internet
        // text is shown, and nothing in this class loads the form again.
        if (NetworkUtils.isNetworkAvailable(context)) {
            mainView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            // With a profile, values come from it, and the country defaults to "India" when the
            // profile has none; the WhatsApp, business name and country code fields are not filled
            // in this branch.
            if (businessDetail != null) {
                addressNameField.setText(businessDetail.getName());
                addressField.setText(businessDetail.getEmail());
                cityField.setText(businessDetail.getCity());
                mobileField.setText(businessDetail.getMobile());
                countryField.setText(businessDetail.getCountry() != null ? businessDetail.getCountry() : "India");
                businessTypeField.setText(businessDetail.getBusinessType());
                mobileField.setText(businessDetail.getMobile());
            } else {
                // Without a profile, the preferences supply the values, and the stored mobile
                // number fills both the mobile and WhatsApp fields.
                mobileField.setText(preferences.getMobile());
                whatsAppField.setText(preferences.getMobile());
                addressNameField.setText(preferences.getUserName());
                addressField.setText(preferences.getEmail());
                cityField.setText(preferences.getCity());
            }
        } else {
            mainView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(context.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Choose the Valid email accounts
     */
    private void pickAccount() {
        // Limits the chooser to "com.google" accounts with nothing preselected; the choice comes
        // back under request code 16, where onActivityResult reads the "authAccount" extra.
        Intent googlePicker = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
        startActivityForResult(googlePicker, 16);
    }

    /**
     * Finish the activity once the request is submitted successfully
     */
    private void finishWithResult() {
        ((Activity) context).setResult(Activity.RESULT_OK);
        ((Activity) context).finish();
    }

    /**
     * Asks the media scanner to index the picked file; selectedFilePath must be non-null, which is
     * why case 1 in onActivityResult checks it first.
     */
    private void scanMediaFile() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(selectedFilePath));
        DebugLog.log("CONTENT_URI", contentUri.toString());
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Keeps images in memory only, in RGB_565, which uses 2 bytes per pixel instead of the 4 of
     * ARGB_8888; the weak cache lets the garbage collector reclaim the bitmaps.
     */
    private void initImageLoader() {
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder optionsBuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(false);
        optionsBuilder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        com.nostra13.universalimageloader.core.DisplayImageOptions defaultImageOptions = optionsBuilder.build();
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder imageLoaderConfigBuilder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        imageLoaderConfigBuilder.defaultDisplayImageOptions(defaultImageOptions);
        imageLoaderConfigBuilder.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache());
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration = imageLoaderConfigBuilder.build();
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        imageLoader.init(configuration);
    }
    /**
     * On API 23 and above, storage is checked before the camera, and only the first missing
     * permission is requested (code 1 for storage, code 2 for camera); onRequestPermissionsResult
     * carries the chain on. Older versions grant these at install, so the picker opens directly.
     */
    private void onUploadClick(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (context.checkCallingOrSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    launchImagePicker();
                } else {
                    requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 2);
                }
            } else {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            launchImagePicker();
        }

    }

    /**
     * Stores the profile in the arguments under ExtraKeys.demoRequest for onCreate to read back; a
     * null profile is allowed and makes loadFormData prefill from the preferences.
     */
    public static DemoRequestAddFragment newInstance(BusinessProfile businessDetail) {
        Bundle args = new Bundle();
        args.putSerializable(ExtraKeys.demoRequest, businessDetail);
        DemoRequestAddFragment fragment = new DemoRequestAddFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks the picker for one image with the LIMIT extra; the result comes back under request code
     * 200 with the paths in the "all_path" extra.
     */
    private void launchImagePicker() {
        Intent i = new Intent("samplestore.ACTION_MULTIPLE_PICK");
        i.putExtra("samplestore.LIMIT", 1);
        startActivityForResult(i, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code, so dismissing the account chooser
        // leaves the email field as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 200: image picked, 1: rescan the picked file, 16: account chosen
        switch (requestCode) {
            case 200:
                // Only the first path is used, and data is dereferenced without a null check in
                // this case.
                selectedFilePath = data.getStringArrayExtra("all_path")[0];
                imageLoader.displayImage("file://" + selectedFilePath, categoryImage, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // The no_media placeholder stays in place until the picked bitmap is
                        // ready.
                        categoryImage.setImageResource(R.drawable.no_media);
                        super.onLoadingStarted(imageUri, view);
                    }
                });
                break;
            case 1:
                if (selectedFilePath != null) {
                    scanMediaFile();
                }
                break;
            case 16:
                // A result with no data or extras sets the field to an empty string, which clears
                // any email already typed.
                String accountName = (data != null && data.getExtras() != null) ? data.getExtras().getString("authAccount") : "";
                addressField.setText(accountName);
                break;
        }
    }
    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // The context is kept for the fragment's lifetime, and the preferences are built from it
        // before any view code runs.
        context = ctx;
        preferences = new MyPreferences(context);
        setHasOptionsMenu(true);
        // A retained instance keeps its fields, such as selectedFilePath and businessDetail,
        // across configuration changes, and onCreate is not called again for it.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            businessDetail = (BusinessProfile) getArguments().getSerializable(ExtraKeys.demoRequest);
        }
        if (savedInstanceState != null) {
            // Read after the arguments, so a saved state, when there is one, takes precedence.
            businessDetail = (BusinessProfile) savedInstanceState.getSerializable(ExtraKeys.demoRequest);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before loadFormData writes into them, and the image loader is set up
        // before any picker result can arrive.
        View root = inflater.inflate(R.layout.fragment_demo_request_add, container, false);
        bindViews(root);
        initImageLoader();
        loadFormData();
        // The account chooser opens each time the view is created, so the user picks an email
        // straight away.
        pickAccount();
        return root;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The codes match onUploadClick: 1 for storage and 2 for camera.
        switch (requestCode) {
            case 1:
                // grantResults is empty when the request is interrupted, and that case is treated
                // as a denial; once storage is granted, the camera check from onUploadClick is
                // repeated before launching the picker.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (context.checkCallingOrSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        launchImagePicker();
                    } else {
                        requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 2);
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
        // Logs the size reported by the application's first cache on each resume; the form itself
        // does not use this value.
        DebugLog.log("SizeInResume", MyApplication.getInstance().getFirstCache().getSize() + "");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the profile under the same key onCreate reads, so a recreated fragment gets its
        // prefill data back.
        outState.putSerializable(ExtraKeys.demoRequest, businessDetail);
        super.onSaveInstanceState(outState);
    }


}
