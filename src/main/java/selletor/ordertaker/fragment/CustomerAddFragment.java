/*
 * Screen for adding a customer through a form and a chain of server calls that share fields of
 * this fragment. Submit validates the inputs, stores email, mobile and password in fields, and
 * registers the customer. A success then triggers a status check that either finishes the host
 * activity with RESULT_OK or opens a verification activity, whose OK result repeats the check.
 * When the server reports the email or mobile is already taken, a bottom sheet asks whether it is
 * the same customer. Confirming opens an OTP sheet that requests a code and then verifies it,
 * which also ends in the status check. The two sheets reuse the same dialog and button fields, so
 * only one may be showing at a time.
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
import android.text.method.PasswordTransformationMethod;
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
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

import selletor.ordertaker.ActivityOTPGeneration;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.LoadingDialog;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.model.UserAccount;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.ItemDetailResponse;
import selletor.ordertaker.model2.MessageResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.ImageCompressor;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.customer2.CustomerViewModel;
import selletor.ordertaker.login.LoginViewModel;
import selletor.ordertaker.register.RegisterViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

public class CustomerAddFragment extends Fragment {

    /**
     * Host context captured in onAttach; later code casts it to Activity, so the fragment must be
     * attached to an Activity.
     */
    private Context context;
    private MyPreferences preferences;

    /**
     * Path returned by ImageCompressor for the picked image; submitNewCustomer uploads this file,
     * or null when no image was chosen.
     */
    private String imageFile;
    private ImageLoader imageLoader;
    /**
     * Path of the originally picked image, used for the preview and the media-scanner broadcast.
     */
    private String imagePath;

    /**
     * Id of the customer to check, taken from the register response or the OTP-login response
     * before each status check.
     */
    private String customerId;

    private String secondaryText;
    private UserAccount customer;
    /**
     * Stored under ExtraKeys.isOtg in both the arguments and the saved state, so the same key must
     * be used when reading it back.
     */
    private boolean isEditMode;
    /**
     * email, mobile and password are filled on submit and later read by the OTP requests and
     * verification intents, so a dialog started afterwards sees the values from the last submit.
     */
    private String email;
    private String mobile;
    private String password;

    private View mainView;
    private ProgressBar progressBar;
    private TextView emptyText;

    private View otpLayout;
    private ProgressBar otpProgressBar;
    private TextView otpEmptyText;

    /**
     * Shared by the user-exists sheet and the OTP sheet; each show method replaces it, and the
     * click handlers dismiss whichever sheet is current.
     */
    private BottomSheetDialog bottomSheetDialog;

    private EditText businessNameInput;
    private EditText emailInput;
    private EditText mobileInput;
    private EditText passwordInput;
    private EditText gstInput;

    private TextInputLayout businessNameLayout;
    private TextInputLayout emailLayout;
    private TextInputLayout mobileLayout;
    private TextInputLayout passwordLayout;

    private ImageView imageView;
    private Button submitButton;


    private LoadingDialog waitDialog;
    /**
     * Reassigned by each bottom sheet; resendButton exists only in the OTP sheet, which is why
     * showVerifyError checks it for null.
     */
    private Button yesButton, noButton, resendButton;
    /**
     * Progress indicator inside the OTP sheet, shown while the code is being verified.
     */
    private View dialogProgressView;

    /**
     * No-button handler of the OTP sheet, which dismisses the sheet and lets the user submit
     * again. Key 1 clears only the sheet's read-only field, key 0 clears the form's email, and key
     * 2 clears both the form's email and the sheet's field.
     */
    private void clearFieldsOnCancel(int key, EditText emailMobileInput, View v) {
        bottomSheetDialog.dismiss();
        submitButton.setEnabled(true);
        if (key == 0) {
            emailInput.setText("");
        } else if (key == 1) {
            emailMobileInput.setText("");
        } else {
            emailInput.setText("");
            emailMobileInput.setText("");
        }
    }

    /**
     * Resend uses the same key as the first request, so it goes to the same email or mobile
     * target.
     */
    private void resendOtp(int key, View v) {
        resendOtpRequest(key);
    }

    /**
     * Yes-button handler of the user-exists sheet; the OTP sheet replaces it in bottomSheetDialog.
     * It is only reachable for keys 0 to 2, because the yes button is hidden for higher keys.
     */
    private void confirmSameCustomer(int key, View v) {
        bottomSheetDialog.dismiss();
        showOtpDialog(key);
    }

    /**
     * Clears the form field that clashed, so the user must enter a different value. Keys 0 and 3
     * mean email, 1 and 4 mean mobile, and 2 and 5 mean both. Any other key also clears both
     * fields.
     */
    private void declineSameCustomer(int key, View v) {
        submitButton.setEnabled(true);
        bottomSheetDialog.dismiss();
        if (key == 0 || key == 3) {
            emailInput.setText("");
        } else if (key == 1 || key == 4) {
            mobileInput.setText("");
        } else if (key == 2 || key == 5) {
            emailInput.setText("");
            mobileInput.setText("");
        } else {
            emailInput.setText("");
            mobileInput.setText("");
        }
    }

    /**
     * Factory that packs the customer and the edit flag into the arguments, so onCreate can
     * restore them after the system recreates the fragment.
     */
    public static CustomerAddFragment newInstance(UserAccount customer, boolean isEditMode) {
        Bundle args = new Bundle();
        args.putSerializable(ExtraKeys.keyCustomer, customer);
        args.putBoolean(ExtraKeys.isOtg, isEditMode);
        CustomerAddFragment fragment = new CustomerAddFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Launches an external multi-pick activity limited to one image; the result arrives in
     * onActivityResult under request code 200.
     */
    private void openImagePicker() {
        Intent intent = new Intent("samplestore.ACTION_MULTIPLE_PICK");
        intent.putExtra("samplestore.LIMIT", 1);
        startActivityForResult(intent, 200);
    }

    /**
     * Resets the form after a failed submit: hides the progress bar and re-enables submit so the
     * user can retry.
     */
    private void showError(String message) {
        progressBar.setVisibility(View.GONE);
        submitButton.setEnabled(true);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Leaves the OTP sheet showing only the message. It becomes cancelable, and cancelling
     * re-enables submit, because the sheet was opened as non-cancelable.
     */
    private void showOtpError(String message) {
        otpProgressBar.setVisibility(View.GONE);
        otpEmptyText.setVisibility(View.VISIBLE);
        otpEmptyText.setText(message);
        otpLayout.setVisibility(View.GONE);
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setOnCancelListener(dialog -> submitButton.setEnabled(true));
    }

    /**
     * Re-enables the OTP sheet's buttons that verifyOtp disabled, so the user can retry or resend.
     */
    private void showVerifyError(String message) {
        yesButton.setEnabled(true);
        noButton.setEnabled(true);
        if (resendButton != null) {
            resendButton.setEnabled(true);
        }
        dialogProgressView.setVisibility(View.GONE);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Reports success to the caller of the host activity and closes it; this is the only exit
     * after a successful status check.
     */
    private void finishWithSuccess() {
        ((Activity) context).setResult(Activity.RESULT_OK);
        ((Activity) context).finish();
    }

    /**
     * Builds and shows the non-cancelable OTP sheet, then immediately requests a code. The input
     * area stays hidden until onResendResponse reports success. Key 1 targets the mobile number;
     * keys 0 and 2 show the email in the read-only field. The field's text is what verifyOtp sends
     * as the login identifier.
     */
    private void showOtpDialog(int key) {
        View sheetView = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_login, null);

        otpLayout = sheetView.findViewById(R.id.RelativeLayout1);
        otpProgressBar = (ProgressBar) sheetView.findViewById(R.id.pBarEmptyOTP);
        otpEmptyText = (TextView) sheetView.findViewById(R.id.tvEmptyOTP);
        otpLayout.setVisibility(View.GONE);
        otpProgressBar.setVisibility(View.VISIBLE);
        otpEmptyText.setVisibility(View.VISIBLE);
        TextView textView = (TextView) sheetView.findViewById(R.id.tvTitleBottom);
        textView.setText(context.getResources().getString(R.string.verify_user));
        dialogProgressView = sheetView.findViewById(R.id.pBarDialog);

        // A new dialog replaces the reference to the previous one, so the user-exists sheet must
        // already have been dismissed. confirmSameCustomer does that before calling this method.
        bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(sheetView);

        EditText emailMobileInput = (EditText) sheetView.findViewById(R.id.edLoginMobileEmail);
        if (key == 1) {
            emailMobileInput.setHint(context.getResources().getString(R.string.mobile));
            emailMobileInput.setText(mobile);
        } else {
            emailMobileInput.setHint(context.getResources().getString(R.string.email));
            emailMobileInput.setText(email);
        }
        emailMobileInput.setEnabled(false);
        EditText otpInput = (EditText) sheetView.findViewById(R.id.edLoginPass);

        yesButton = (Button) sheetView.findViewById(R.id.btnYes);
        yesButton.setOnClickListener(view -> onYesClicked(otpInput, emailMobileInput, view));
        noButton = (Button) sheetView.findViewById(R.id.btnNo);
        noButton.setOnClickListener(view -> clearFieldsOnCancel(key, emailMobileInput, view));
        resendButton = (Button) sheetView.findViewById(R.id.btnResend);
        resendButton.setOnClickListener(view -> resendOtp(key, view));
        // Non-cancelable so the sheet can only be closed through its buttons, which also re-enable
        // submit. showOtpError later allows cancelling.
        bottomSheetDialog.setCancelable(false);

        bottomSheetDialog.show();
        resendOtpRequest(key);
    }

    /**
     * Key 0 to 2 means the value belongs to an existing customer and offers yes/no. Key 3 to 5
     * means it cannot be used at all, so only an okay button remains. That button still runs
     * declineSameCustomer, which clears the clashing fields.
     */
    private void showUserExistsDialog(String title, String message, int key) {
        View sheetView = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_generic, null);

        TextView titleTextView = (TextView) sheetView.findViewById(R.id.tvTitleBottom);
        titleTextView.setText(title);
        TextView messageTextView = (TextView) sheetView.findViewById(R.id.tvMessageBottom);
        messageTextView.setText(message);

        bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(sheetView);
        yesButton = (Button) sheetView.findViewById(R.id.btnYes);
        yesButton.setText(context.getResources().getString(R.string.yes_it_is_same_customer));
        yesButton.setOnClickListener(view -> confirmSameCustomer(key, view));
        noButton = (Button) sheetView.findViewById(R.id.btnNo);
        if (key > 2) {
            yesButton.setVisibility(View.GONE);
            noButton.setText(context.getResources().getString(R.string.okay));
        } else {
            noButton.setText(context.getResources().getString(R.string.no_it_is_not_the_same));
        }
        noButton.setOnClickListener(view -> declineSameCustomer(key, view));
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.show();
    }

    /**
     * Opens the shared OTP activity in email mode. Request code 14 adds extras for type, register
     * flag, message and password. With code 12, which onStatusResponse uses, only the mode flag
     * and email are sent.
     */
    private void openEmailVerification(int requestCode) {
        Intent intent = new Intent(context, ActivityOTPGeneration.class);
        intent.putExtra(ExtraKeys.keyMobileVerification, false);
        intent.putExtra(ExtraKeys.email, email);
        if (requestCode == 14) {
            intent.putExtra(ExtraKeys.verificationType, 1);
            intent.putExtra(ExtraKeys.isRegister, false);
            intent.putExtra(ExtraKeys.email, email);
            intent.putExtra(ExtraKeys.message, secondaryText);
            intent.putExtra(ExtraKeys.password, password);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the OTP activity in mobile mode; an OK result under request code 12 reruns
     * checkVerificationStatus.
     */
    private void openMobileVerification(int requestCode) {
        Intent intent = new Intent(context, ActivityOTPGeneration.class);
        intent.putExtra(ExtraKeys.verificationType, 1);
        intent.putExtra(ExtraKeys.keyMobileVerification, true);
        intent.putExtra(ExtraKeys.mobile, mobile);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Shows the blocking wait dialog and asks the server about customerId; onStatusResponse
     * dismisses the dialog on every path. customerId must already be set by a register or OTP
     * response.
     */
    private void checkVerificationStatus() {
        waitDialog.show();
        CustomerViewModel customerViewModel = ViewModelProviders.of(this).get(CustomerViewModel.class);
        customerViewModel.submitCustomer(preferences.getAdminDetail().getId(), preferences.getRequestToken(), customerId);
        customerViewModel.getResult().observe(this, this::onStatusResponse);
    }

    /**
     * Uploads the form and the optional compressed image; the result goes to onSubmitResponse.
     * Submit stays disabled until a response handler re-enables it. When offline, showError
     * re-enables it at once.
     */
    private void submitNewCustomer(String businessName, String email, String password, String mobile, String gstNumber) {
        if (NetworkUtils.isConnected(context)) {
            progressBar.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);
            RegisterViewModel registerViewModel = ViewModelProviders.of(this).get(RegisterViewModel.class);
            File file = imageFile != null ? new File(imageFile) : null;
            registerViewModel.register(preferences.getAdminDetail().getId(), preferences.getRequestToken(),
                    "", businessName, email, password, mobile, gstNumber, file);
            registerViewModel.getResult().observe(this, this::onSubmitResponse);
        } else {
            showError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Asks the server to send an OTP. It shows the progress bar and hides the input area until
     * onResendResponse decides what to show. When offline, the sheet goes straight to its error
     * state.
     */
    private void resendOtpRequest(int key) {
        if (NetworkUtils.isConnected(context)) {
            // Request type sent to the server: 3 for the email dialog, 4 for the mobile or both dialogs
            int type = 0;
            // Only keys 0 to 2 reach this method, because the OTP sheet is opened only from the
            // yes button, which is hidden for higher keys. Key 2, the case where both values
            // exist, uses the mobile type.
            if (key == 0) {
                type = 3;
            } else if (key == 1 || key == 2) {
                type = 4;
            }
            otpProgressBar.setVisibility(View.VISIBLE);
            otpEmptyText.setVisibility(View.GONE);
            otpLayout.setVisibility(View.GONE);

            selletor.ordertaker.register2.RegisterViewModel otpViewModel = ViewModelProviders.of(this).get(selletor.ordertaker.register2.RegisterViewModel.class);
            otpViewModel.load(type,
                    preferences.getAdminDetail().getId(),
                    preferences.getRequestToken(),
                    email,
                    mobile,
                    "",
                    preferences.getCountryCode());
            otpViewModel.getResult().observe(this, this::onResendResponse);
        } else {
            showOtpError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Sends the identifier and OTP as a login; all three sheet buttons stay disabled until
     * onVerifyOtpResponse succeeds or calls showVerifyError.
     */
    private void verifyOtp(String emailMobile, String otp) {
        dialogProgressView.setVisibility(View.VISIBLE);
        noButton.setEnabled(false);
        yesButton.setEnabled(false);
        resendButton.setEnabled(false);
        LoginViewModel loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        loginViewModel.login(preferences.getAdminDetail().getId(), preferences.getRequestToken(), emailMobile, otp);
        loginViewModel.getLoginResult().observe(this, this::onVerifyOtpResponse);
    }

    /**
     * Fills the form in edit mode. When offline, the form is hidden and a no-internet message is
     * shown instead; there is no retry here. With a null customer, the form is shown empty.
     */
    private void populateFields() {
        if (NetworkUtils.isConnected(context)) {
            mainView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            if (customer != null) {
                businessNameInput.setText(customer.getBusinessName());
                mobileInput.setText(customer.getMobile());
                gstInput.setText(customer.getGstNumber());
                emailInput.setText(customer.getEmail());
                passwordInput.setText(customer.getPassword());

                // The listener sets a placeholder when loading starts, so a previous bitmap is not
                // shown while the new one loads.
                imageLoader.displayImage(customer.getImageUrl(), imageView, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        imageView.setImageResource(R.drawable.no_media);
                        super.onLoadingStarted(imageUri, view);
                    }
                });
            }
        } else {
            mainView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(context.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Broadcasts the picked file to the media scanner; imagePath must be non-null, as
     * onActivityResult checks before calling.
     */
    private void notifyMediaScanner() {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(imagePath));
        DebugLog.log("CONTENT_URI", contentUri.toString());
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Images are cached in memory only. Each image is stretched to the exact view size and decoded
     * as RGB_565, which uses 2 bytes per pixel instead of the 4 used by ARGB_8888. The
     * weak-reference cache lets the garbage collector drop bitmaps under memory pressure.
     */
    private void initImageLoader() {
        DisplayImageOptions.Builder displayImageOptionsBuilder = new DisplayImageOptions.Builder();
        displayImageOptionsBuilder.cacheInMemory(true);
        displayImageOptionsBuilder.cacheOnDisk(false);
        displayImageOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        displayImageOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);

        DisplayImageOptions options = displayImageOptionsBuilder.build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        builder.defaultDisplayImageOptions(options);


        builder.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache());

        ImageLoaderConfiguration config = builder.build();

        // ImageLoader is a process-wide singleton, so this configuration applies to every user of
        // getInstance.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * Looks up every form view and wires the submit and upload clicks; it must run before
     * populateFields, which writes into these views.
     */
    private void bindViews(View view) {

        mainView = view.findViewById(R.id.viewMain);
        progressBar = (ProgressBar) view.findViewById(R.id.pbListMain);
        emptyText = (TextView) view.findViewById(R.id.tvEmptyMain);
        businessNameInput = (EditText) view.findViewById(R.id.edCustomerBusinessName);
        emailInput = (EditText) view.findViewById(R.id.edCustomerEmail);
        gstInput = (EditText) view.findViewById(R.id.edCustomerGSTNumber);
        mobileInput = (EditText) view.findViewById(R.id.edCustomerMobile);
        passwordInput = (EditText) view.findViewById(R.id.edCustomerPassword);
        // Masks the password, including the stored one that populateFields fills in edit mode.
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        businessNameLayout = (TextInputLayout) view.findViewById(R.id.tiCustomerBusinessName);
        emailLayout = (TextInputLayout) view.findViewById(R.id.tiCustomerEmail);
        mobileLayout = (TextInputLayout) view.findViewById(R.id.tiCustomerMobile);
        passwordLayout = (TextInputLayout) view.findViewById(R.id.tiCustomerPassword);
        View uploadButton = view.findViewById(R.id.viewUpload);
        imageView = (ImageView) view.findViewById(R.id.ivCategory);
        submitButton = view.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(view1 -> onSubmitClicked(view1));
        uploadButton.setOnClickListener(view1 -> onUploadClicked(view1));

    }

    /**
     * Result of the status check. Success "1" closes the screen. Otherwise the error reason can
     * open email or mobile verification under code 12, whose OK result repeats the check. Any
     * other reason only shows the server message. A null response or an exception thrown while
     * reading it, such as a null success field, shows the generic error.
     */
    private void onStatusResponse(BaseResponse baseResponse) {
        waitDialog.dismiss();
        if (baseResponse != null) {
            try {
                if (baseResponse.getSuccess().equals("1")) {
                    Toast.makeText(context, baseResponse.getMessage(), Toast.LENGTH_LONG).show();
                    finishWithSuccess();
                } else {
                    Toast.makeText(context, baseResponse.getMessage(), Toast.LENGTH_LONG).show();
                    // The checked reason is matched case-insensitively; a null result means no
                    // verification screen is opened.
                    String errorReason = AppUtils.checkStoreStatusSafe(baseResponse.getErrorReason(), context, true);
                    if (errorReason != null) {
                        if (errorReason.equalsIgnoreCase("email_verification_needed")) {
                            openEmailVerification(12);
                        } else if (errorReason.equalsIgnoreCase("mobile_verification_needed")) {
                            openMobileVerification(12);
                        }
                    }
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) e.printStackTrace();
                waitDialog.dismiss();
                Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        } else {
            waitDialog.dismiss();
            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Result of registration. On success, the new item's id becomes customerId and the status
     * check follows. Known error reasons map to user-exists keys 0 to 5, as explained at
     * showUserExistsDialog. Anything else shows the server message, or the generic error when the
     * message is empty. Submit stays disabled while a user-exists sheet is open, and that sheet's
     * buttons re-enable it.
     */
    private void onSubmitResponse(ItemDetailResponse baseResponse) {
        progressBar.setVisibility(View.GONE);
        if (baseResponse != null) {
            try {
                // Success is compared as the string "1"; a null success throws into the catch
                // below and is treated as a failure.
                if (baseResponse.getSuccess().equals("1")) {
                    AppUtils.hideKeyboard(context);
                    Toast.makeText(context, context.getResources().getString(R.string.brand_added), Toast.LENGTH_SHORT).show();
                    submitButton.setEnabled(true);
                    customerId = baseResponse.getItem().getId();
                    checkVerificationStatus();
                } else {
                    String errorReason = AppUtils.checkStoreStatusSafe(baseResponse.getErrorReason(), context, false);
                    if (errorReason != null) {
                        if (errorReason.equalsIgnoreCase("email_already_exists")) {
                            showUserExistsDialog("User Exists", "Customer with given email addresses already exists. If it's the same customer you want to add, then please enter password to complete the process. If not, then please add different email addresses.", 0);
                        } else if (errorReason.equalsIgnoreCase("mobile_already_exists")) {
                            showUserExistsDialog("User Exists", "Customer with given mobile number already exists. If it's the same customer you want to add, then please enter password to complete the process. If not, then please add different mobile number.", 1);
                        } else if (errorReason.equalsIgnoreCase("email_mobile_already_exists")) {
                            showUserExistsDialog("User Exists", "Customer with given email addresses & mobile number already exists. If it's the same customer you want to add, then please enter password to complete the process. If not, then please add different email addresses & mobile number. ", 2);
                        } else if (errorReason.equalsIgnoreCase("email_already_exists_admin")) {
                            showUserExistsDialog("Not Allowed", "Given email addresses cannot be used as a customer. Please add different email addresses.", 3);
                        } else if (errorReason.equalsIgnoreCase("mobile_already_exists_admin")) {
                            showUserExistsDialog("Not Allowed", "Given mobile number cannot be used as a customer. Please add different mobile number.", 4);
                        } else if (errorReason.equalsIgnoreCase("email_mobile_already_exists_admin")) {
                            showUserExistsDialog("Not Allowed", "Given email addresses & mobile number cannot be used as a customer. Please add different email addresses & mobile number. ", 5);
                        } else {
                            String message = baseResponse.getMessage().isEmpty() ? context.getResources().getString(R.string.error_message) : baseResponse.getMessage();
                            showError(message);
                        }
                    } else {
                        String message = baseResponse.getMessage().isEmpty() ? context.getResources().getString(R.string.error_message) : baseResponse.getMessage();
                        showError(message);
                    }
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) e.printStackTrace();
                showError(getResources().getString(R.string.error_message));
            }
        } else {
            showError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Result of an OTP request. On success, the input area is revealed; on failure, the sheet
     * switches to its cancelable error state, so further tries need a new submit.
     */
    private void onResendResponse(BaseResponse baseResponse) {

        if (baseResponse != null) {
            try {
                if (baseResponse.getSuccess().equals("1")) {
                    Toast.makeText(context, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    otpProgressBar.setVisibility(View.GONE);
                    otpEmptyText.setVisibility(View.GONE);
                    otpLayout.setVisibility(View.VISIBLE);
                } else {
                    showOtpError(baseResponse.getMessage());
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) e.printStackTrace();
                showOtpError(getResources().getString(R.string.error_message));
            }
        } else {
            showOtpError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Result of OTP verification. On success, the returned data becomes customerId, the sheet
     * closes, and the status check runs, which finishes the same way as a fresh registration. On
     * failure, the sheet stays open with its buttons re-enabled.
     */
    private void onVerifyOtpResponse(MessageResponse baseResponse) {
        waitDialog.dismiss();
        if (baseResponse != null) {
            try {
                if (baseResponse.getSuccess().equals("1")) {
                    customerId = baseResponse.getData();
                    bottomSheetDialog.dismiss();
                    submitButton.setEnabled(true);
                    checkVerificationStatus();
                } else {
                    showVerifyError(baseResponse.getMessage());
                    AppUtils.checkStoreStatusSafe(baseResponse.getErrorReason(), context, true);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) e.printStackTrace();
                showVerifyError(getResources().getString(R.string.error_message));
            }
        } else {
            showVerifyError(getResources().getString(R.string.error_message));
        }
    }


    /**
     * From API 23 on, runtime permissions are requested one at a time, storage first with code 1
     * and then camera with code 2. onRequestPermissionsResult continues the chain; the picker
     * opens only once both permissions are granted. Older versions open the picker directly.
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
     * Validates every field on each tap so all errors show at once. The trimmed email, mobile and
     * password go into fields that the later OTP and verification steps read. The request is sent
     * only when all checks pass; GST is optional.
     */
    private void onSubmitClicked(View view) {
        String businessName = businessNameInput.getText().toString().trim();
        mobile = mobileInput.getText().toString().trim();
        String gstNumber = gstInput.getText().toString().trim();
        email = emailInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();

        //Validation
        if (businessName.length() == 0) {
            businessNameLayout.setError(AppUtils.applyCustomFont(context, context.getResources().getString(R.string.please_enter_full_name), getResources().getColor(R.color.my_red)));
        } else {
            businessNameLayout.setError("");
        }

        if (email.length() == 0) {
            emailLayout.setError(AppUtils.applyCustomFont(context, context.getResources().getString(R.string.please_enter_email), getResources().getColor(R.color.my_red)));
        } else {
            emailLayout.setError("");
        }

        // Runs after the empty check on the same layout, so whichever error this check sets is the
        // one left showing.
        if (!AppUtils.isValidEmail(email)) {
            emailLayout.setError(AppUtils.applyCustomFont(context, context.getResources().getString(R.string.please_enter_valid_email), getResources().getColor(R.color.my_red)));
        } else {
            emailLayout.setError("");
        }

        if (password.length() == 0) {
            passwordLayout.setError(AppUtils.applyCustomFont(context, context.getResources().getString(R.string.please_enter_password), getResources().getColor(R.color.my_red)));
        } else {
            passwordLayout.setError("");
        }

        if (mobile.length() == 0) {
            mobileLayout.setError(AppUtils.applyCustomFont(context, context.getResources().getString(R.string.please_enter_mobile), getResources().getColor(R.color.my_red)));
        } else {
            mobileLayout.setError("");
        }

        if (!AppUtils.isValidPhone(mobile)) {
            mobileLayout.setError(AppUtils.applyCustomFont(context, context.getResources().getString(R.string.please_enter_valid_mobile), getResources().getColor(R.color.my_red)));
        } else {
            mobileLayout.setError("");
        }

        // Repeats the checks above instead of tracking a flag; any new rule must be added here
        // too, or invalid input will still be sent.
        if (businessName.length() > 0 && email.length() > 0 && AppUtils.isValidEmail(email) && mobile.length() > 0 && AppUtils.isValidPhone(mobile) && password.length() > 0) {
            submitNewCustomer(businessName, email, password, mobile, gstNumber);
        }

    }

    /**
     * Verifies only a non-empty code; the identifier comes from the sheet's read-only field set in
     * showOtpDialog.
     */
    private void onYesClicked(EditText otpInput, EditText emailMobileInput, View view) {
        String otp = otpInput.getText().toString().trim();
        if (otp.length() > 0) {
            verifyOtp(emailMobileInput.getText().toString().trim(), otp);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.please_enter_otp), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request code, so a cancelled
        // verification leaves the screen as it is and skips the status check.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1:
                if (imagePath != null) {
                    notifyMediaScanner();
                }
                break;
            case 200:
                // Takes the first path from the picker's array; the picker was limited to one
                // image. The compressed copy goes into imageFile for upload, while the preview
                // shows the original file.
                imagePath = data.getStringArrayExtra("all_path")[0];
                imageFile = ImageCompressor.resizeAndSaveImage(context, imagePath);
                imageLoader.displayImage("file://" + imagePath, imageView, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        imageView.setImageResource(R.drawable.no_media);
                        super.onLoadingStarted(imageUri, view);
                    }
                });
                break;

            // Returns from the verification activity opened under code 12 and checks the status
            // again.
            case 12:
                checkVerificationStatus();
                break;
        }

    }

    /**
     * Creates the preferences and wait dialog from the attached context before any view or network
     * code uses them. setRetainInstance keeps this instance, with its fields, across configuration
     * changes.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        preferences = new MyPreferences(context);
        waitDialog = new LoadingDialog(this.context);
        waitDialog.setMessage("Wait...");
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    /**
     * Saved state is applied after the arguments, so values from onSaveInstanceState take
     * precedence over the factory's.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            customer = (UserAccount) getArguments().getSerializable(ExtraKeys.keyCustomer);
            isEditMode = getArguments().getBoolean(ExtraKeys.isOtg, false);
        }
        if (savedInstanceState != null) {
            customer = (UserAccount) savedInstanceState.getSerializable(ExtraKeys.keyCustomer);
            isEditMode = savedInstanceState.getBoolean(ExtraKeys.isOtg, false);
        }
    }

    /**
     * Order matters: views must be bound and the image loader initialised before populateFields
     * writes text and loads the customer image.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vendor_customers_add, container, false);
        bindViews(view);
        initImageLoader();
        populateFields();
        return view;
    }


    /**
     * Continues the permission chain from onUploadClicked. A granted storage request (code 1)
     * checks the camera permission next, and a granted camera request (code 2) opens the picker. A
     * denial or an empty result array, which the length check covers, only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        openImagePicker();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                    }
                } else {
                    Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                } else {
                    Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Logs the size of the application's first cache each time the screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("SizeInResume", "" + MyApplication.getInstance().getFirstCache().getSize());
    }

    /**
     * Saves the same two values under the same keys that onCreate reads, so they survive process
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(ExtraKeys.keyCustomer, customer);
        outState.putBoolean(ExtraKeys.isOtg, isEditMode);
        super.onSaveInstanceState(outState);
    }
}
