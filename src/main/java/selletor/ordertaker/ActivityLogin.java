/*
 * Runs the store app's sign-in screen. A check panel asks the server whether the entered email or
 * mobile is known, then opens either a password login panel or a sign-up panel, and bottom sheets
 * handle forgotten passwords. A successful login goes through parseUserData, which saves the
 * account and role flags in MyPreferences. A Firebase token request follows, then either
 * requestLoginSession for a customer not yet linked to this store, or performRoleLogin to register
 * the device, and finally navigateToMain. OTP screens are opened for a result, and
 * onActivityResult resumes the flow from the request code. The email, mobile, password and
 * serverMessage fields carry values from the handler that sets them to the OTP screen opened after
 * it.
 */
package selletor.ordertaker;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.razorpay.Checkout;

import java.util.ArrayList;
import java.util.List;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.LoadingDialog;
import selletor.ordertaker.customviews.TouchImageView;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.listeners.SmsListener;
import selletor.ordertaker.mapper.AdminDetailMapper;
import selletor.ordertaker.model.Customer2;
import selletor.ordertaker.model.StoreProfile;
import selletor.ordertaker.model.TextState;
import selletor.ordertaker.model.UserAccount;
import selletor.ordertaker.model2.AdminResponse;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.MessageResponse;
import selletor.ordertaker.counter.CounterViewModel;
import selletor.ordertaker.utils.AnalyticsEvents;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.MyBraodCastReveiver;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.utils.ToastHelper;
import selletor.ordertaker.customer2.CustomerViewModel;
import selletor.ordertaker.devicereg.DeviceViewModel;
import selletor.ordertaker.features.item.ItemViewModel;
import selletor.ordertaker.login2.LoginViewModel;
import selletor.ordertaker.register3.RegisterViewModel;
import selletor.ordertaker.orderlist4.OrderListViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only panel visibility changes between steps, so the same inputs keep their text when the user
 * moves between check, login and sign-up. Each request reaches its result through a ViewModel's
 * LiveData observed with this activity as lifecycle owner, and the handler named in the observer
 * lambda continues the flow.
 */
public class ActivityLogin extends ActivityMyBaseNormal {
    // Request codes of the activities started for a result
    private static final int ADDRESS_REQUEST = 11;
    /**
     * A RESULT_OK here makes onActivityResult call requestLoginSession again. A cancel closes the
     * activity with RESULT_CANCELED only when it was opened for attaching (fromExternal).
     */
    private static final int SESSION_OTP_REQUEST = 12;
    /**
     * A RESULT_OK here goes straight to navigateToMain, because the verification was asked for
     * after the account and device steps had already run.
     */
    private static final int REG_OTP_REQUEST = 13;
    /**
     * A RESULT_OK here must carry the full login JSON in the "data" extra, which parseUserData
     * handles exactly like a direct login response.
     */
    private static final int LOGIN_OTP_REQUEST = 14;
    /**
     * The account chooser result comes back under this code, and its account name is written into
     * the sign-up email field.
     */
    private static final int ACCOUNT_REQUEST = 16;

    // Codes of the "user exists" dialog; codes above 2 only offer to dismiss it
    private static final int EMAIL_EXISTS_USER = 0;
    /**
     * onAccountRejected clears the email field for codes 0 and 3, the mobile field for 1 and 4,
     * and both fields for 2 and 5.
     */
    private static final int MOBILE_EXISTS_USER = 1;
    private static final int EMAIL_MOBILE_EXISTS_USER = 2;
    /**
     * For the three admin codes showUserExistsDialog hides the "yes, this is me" button, so
     * onAccountChosen can only receive codes 0 to 2.
     */
    private static final int EMAIL_EXISTS_ADMIN = 3;
    private static final int MOBILE_EXISTS_ADMIN = 4;
    private static final int EMAIL_MOBILE_EXISTS_ADMIN = 5;

    EditText fullNameInput;
    EditText mobileInput;
    EditText emailInput;
    private EditText addressInput;
    EditText passwordInput;
    EditText repeatPasswordInput;

    Button submitRegButton;
    EditText loginIdInput;
    EditText loginPasswordInput;
    /**
     * Shared by the forgot-password and reset-password sheets. Each show assigns a new sheet here,
     * so the dismiss handlers and response handlers act on whichever sheet was shown last. The
     * user-exists dialog uses a local variable and leaves this field alone.
     */
    private BottomSheetDialog dialog;
    /**
     * Reassigned to the progress bar and buttons of the sheet being shown. The response handlers
     * re-enable these after a failure so the user can try again.
     */
    private View dialogProgress;
    private Button dialogCancelButton;
    private Button dialogSubmitButton;
    /**
     * Assigned only when the reset sheet is built. submitNewPassword and the SMS listener read it,
     * so both depend on showResetPasswordDialog having run.
     */
    private EditText otpInput;
    /**
     * Filled in onCreate with one view per pager image. The page listener indexes it by page
     * position, so its length must match the adapter's count.
     */
    private ImageView[] indicatorViews;
    private ViewPager imagePager;
    /**
     * Each request method creates and shows a fresh dialog here, and the matching handler
     * dismisses the field. A handler therefore closes the dialog most recently shown, not
     * necessarily the one its own request opened.
     */
    private LoadingDialog loadingDialog;
    private View initImage, initOnlyImage, loginImage, loginOnlyImage, signUpImage, signUpOnlyImage;
    /**
     * Null until the reset sheet is built, which is why the OTP text watcher checks it before use.
     */
    private View otpProgress;
    private Context context;
    private View loginView, signUpView, loginCheckView, tutorialView;
    private Button contactUsButton;
    private MyPreferences prefs;
    /**
     * needsStoreAccess is set by parseUserData and read by handleFcmToken to choose between
     * requesting store access and the role login. fromExternal comes from the isOnlyAttaching
     * extra. When it is true, onCreate starts requestLoginSession at once, handlers skip their
     * panel changes, and a cancelled verification finishes the activity with RESULT_CANCELED.
     */
    private boolean needsStoreAccess, fromExternal;
    private StoreProfile storeInfo;
    /**
     * Set from the isResult extra. When true, navigateToMain hands RESULT_OK back to the caller
     * instead of starting ActivityMain.
     */
    private boolean returnResultOnLogin;
    /**
     * Read only by updateInputHint(false), which picks the login hint and input type from it.
     */
    private boolean usingMobileLogin;
    private EditText identifierInput;
    /**
     * Set in onRegisterClicked and handleLoginResponse from trimmed input, then passed as extras
     * by openOtpForResult and openVerificationOtp. They must hold the current values before an OTP
     * screen is opened.
     */
    private String fullName, password;
    private String email;
    private String mobile;
    private String serverMessage;
    /**
     * Captured untrimmed by onLoginClicked and sent by performLogin as typed.
     */
    private String loginId;
    private String loginPassword;
    List<String> listItems;
    private View changeEmailButton;

    /**
     * Needs fullName, email, mobile and password already set by onRegisterClicked. The admin id
     * comes from the store details saved in MyPreferences. The server's raw body reaches
     * handleSignUpResponse, which closes the loading dialog.
     */
    private void performSignUp() {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("Signing up...");
        loadingDialog.show();

        RegisterViewModel viewModel = ViewModelProviders.of(this).get(RegisterViewModel.class);
        viewModel.register(fullName,email,mobile,password,prefs.getAdminDetail().getAdminId());
        viewModel.getResult().observe(this, body -> handleSignUpResponse(body));
    }

    /**
     * The body is parsed as JSON, and any parse failure or missing key ends in the generic error
     * toast. The dialog is dismissed first, so every path closes it. On success the login panel is
     * filled from the sign-up inputs, and an OTP screen opens under LOGIN_OTP_REQUEST. Its result
     * carries login data that onActivityResult passes to parseUserData, so the user is logged in
     * without typing the password again.
     */
    private void handleSignUpResponse(String body) {
        loadingDialog.dismiss();
        try {
            JSONObject responseJson = new JSONObject(body);
            if (responseJson.getString("success").equals("1")) {
                AnalyticsEvents.logSignUp(context, AnalyticsEvents.normalSourceType);
                Toast.makeText(context, responseJson.getString("message"), Toast.LENGTH_SHORT).show();
                signUpView.setVisibility(View.GONE);
                loginView.setVisibility(View.VISIBLE);
                serverMessage = responseJson.getString("message");
                // Stores with login type "mobile" verify by SMS. Passing isNormalReg true makes
                // openVerificationOtp add the mobile, message and password extras.
                if(prefs.getAdminDetail().getLoginType()!=null && prefs.getAdminDetail().getLoginType().equalsIgnoreCase("mobile")) {

                    loginIdInput.setText(mobileInput.getText().toString().trim());
                    loginPasswordInput.setText(passwordInput.getText().toString().trim());
                    openVerificationOtp(LOGIN_OTP_REQUEST,true);
                }else{
                    loginIdInput.setText(emailInput.getText().toString().trim());
                    loginPasswordInput.setText(passwordInput.getText().toString().trim());
                    openOtpForResult(LOGIN_OTP_REQUEST);
                }
            } else {
                // error_reason is compared ignoring case, and six known values map to dialog codes
                // 0 to 5. For example "Mobile_Already_Exists" gives MOBILE_EXISTS_USER, code 1. An
                // unknown reason only shows the server's message.
                String errorReason = responseJson.getString("error_reason");
                if(errorReason.equalsIgnoreCase("email_already_exists")) {

                    showUserExistsDialog("User Exists", "User with given email addresses already exists. If it's you, then please enter password to login. If not, then please add new email addresses.", EMAIL_EXISTS_USER);

                }else if(errorReason.equalsIgnoreCase("mobile_already_exists")) {

                    showUserExistsDialog("User Exists", "User with given mobile number already exists. If it's you, then please enter password to login. If not, then please add new mobile number.", MOBILE_EXISTS_USER);

                }else if(errorReason.equalsIgnoreCase("email_mobile_already_exists")) {

                    showUserExistsDialog("User Exists", "User with given email addresses & mobile number already exists. If it's you, then please enter password to login. If not, then please add new email addresses & mobile number. ", EMAIL_MOBILE_EXISTS_USER);

                } else if(errorReason.equalsIgnoreCase("email_already_exists_admin")) {

                    showUserExistsDialog("Not Allowed", "Given email addresses cannot be used. Please add different email addresses.", EMAIL_EXISTS_ADMIN);

                }else if(errorReason.equalsIgnoreCase("mobile_already_exists_admin")) {

                    showUserExistsDialog("Not Allowed", "Given mobile number cannot be used. Please add different mobile number.", MOBILE_EXISTS_ADMIN);

                }else if(errorReason.equalsIgnoreCase("email_mobile_already_exists_admin")) {

                    showUserExistsDialog("Not Allowed", "Given email addresses & mobile number cannot be used. Please add different email addresses & mobile number. ", EMAIL_MOBILE_EXISTS_ADMIN);

                } else {
                    Toast.makeText(context, responseJson.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            if (ExtraKeys.debugMode)
                e.printStackTrace();
            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles "yes, this is me". It moves the user to the login panel with the conflicting
     * identifier copied in. Code 0 copies the email and sets an email hint, and code 1 copies the
     * mobile and sets a mobile hint. The hint matters because onLoginClicked and performLogin
     * decide email versus mobile from it.
     */
    private void onAccountChosen(BottomSheetDialog dialog, int code,  View v) {
        dialog.dismiss();
        loginView.setVisibility(View.VISIBLE);
        signUpView.setVisibility(View.GONE);
        tutorialView.setVisibility(View.GONE);
        if (code == EMAIL_EXISTS_USER) {
            loginIdInput.setText(emailInput.getText().toString().trim());
            usingMobileLogin = false;
            updateInputHint(false);
        } else if (code == MOBILE_EXISTS_USER) {
            loginIdInput.setText(mobileInput.getText().toString().trim());
            usingMobileLogin = true;
            updateInputHint(false);
        } else {
            if(prefs.getAdminDetail()!=null && prefs.getAdminDetail().getLoginType()!=null && prefs.getAdminDetail().getLoginType().equalsIgnoreCase("mobile")) {
                loginIdInput.setText(mobileInput.getText().toString().trim());
            }else {
                loginIdInput.setText(emailInput.getText().toString().trim());
            }
            usingMobileLogin = false;
        }
    }

    /**
     * Handles the device update sent for plain customers (role "1"). Reaching the main screen
     * needs both HTTP 200 and success "1". A verification error opens an OTP screen under
     * REG_OTP_REQUEST, whose success result leads straight to navigateToMain.
     */
    private void handleLoginApiResponse(BaseResponse baseResponse) {
        loadingDialog.dismiss();
        if (baseResponse != null && baseResponse.getStatusCode() == 200) {
            if (baseResponse.getSuccess().equalsIgnoreCase("1")) {
                if (!fromExternal) {
                    signUpView.setVisibility(View.GONE);
                    loginView.setVisibility(View.VISIBLE);
                }
                navigateToMain();
            } else {
                if (!baseResponse.getErrorReason().equalsIgnoreCase("request_pending") && !baseResponse.getErrorReason().equalsIgnoreCase("attached_request_pending")) {
                    String errorCode = AppUtils.handleErrorReason(baseResponse.getErrorReason(), context, true);
                    if (errorCode != null) {
                        if (errorCode.equalsIgnoreCase("email_verification_needed")) {
                            openOtpForResult(REG_OTP_REQUEST);
                        } else if (errorCode.equalsIgnoreCase("mobile_verification_needed")) {
                            openVerificationOtp(REG_OTP_REQUEST, false);
                        }
                    }
                } else {
                    AppUtils.handleErrorReason(baseResponse.getErrorReason(), context, true);
                    if (!fromExternal) {
                        signUpView.setVisibility(View.GONE);
                        loginView.setVisibility(View.GONE);
                        loginCheckView.setVisibility(View.GONE);
                        tutorialView.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the "no" or "okay" button. It clears the conflicting input or inputs so the user can
     * type a different email or mobile on the sign-up panel, which stays open.
     */
    private void onAccountRejected(BottomSheetDialog dialog,int code, View v) {
        dialog.dismiss();

        if(code == 0 || code == 3) {
            emailInput.setText("");
        }else if(code == 1 || code == 4) {
            mobileInput.setText("");
        }else if(code == 2 || code == 5) {
            emailInput.setText("");
            mobileInput.setText("");
        }else{
            emailInput.setText("");
        }
    }


    /**
     * The first argument is true only when the identifier hint reads "email", ignoring case and
     * surrounding spaces. It is the same test onLoginClicked used to validate loginId, so
     * validation and the request agree.
     */
    private void performLogin() {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("Logging in...");
        loadingDialog.show();

        LoginViewModel viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        viewModel.login(loginIdInput.getHint().toString().trim().equalsIgnoreCase("email"), loginId, loginPassword);
        viewModel.getLoginResult().observe(this, response -> handleLoginResponse(response));
    }



    /**
     * Handles the request to link the customer to this store. On success it continues to
     * performRoleLogin. If the server asks for verification, an OTP screen opens under
     * SESSION_OTP_REQUEST, and its success result calls requestLoginSession again.
     */
    private void handleVerificationResponse(BaseResponse baseResponse) {
        loadingDialog.dismiss();
        if (baseResponse != null) {
            try {
                if (baseResponse.getSuccess().equals("1")) {
                    Toast.makeText(context, baseResponse.getMessage(), Toast.LENGTH_LONG).show();
                    performRoleLogin();
                } else {
                    Toast.makeText(context, baseResponse.getMessage(), Toast.LENGTH_LONG).show();

                    String errorCode = AppUtils.handleErrorReason(baseResponse.getErrorReason(), context, true);
                    if (errorCode != null) {
                        if (errorCode.equalsIgnoreCase("email_verification_needed")) {
                            openOtpForResult(SESSION_OTP_REQUEST);
                        } else if (errorCode.equalsIgnoreCase("mobile_verification_needed")) {
                            openVerificationOtp(SESSION_OTP_REQUEST, false);
                        }
                    }
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    private void dismissForgotDialog(View v) {
        dialog.dismiss();
    }

    /**
     * The keyboard is hidden, and both buttons stay disabled while the request runs so it cannot
     * be sent twice. The lambda keeps userInput and isMobile, so the reset sheet opened on success
     * targets the same identifier.
     */
    private void requestPasswordReset(String userInput, boolean isMobile) {
        hideKeyboard();
        dialogSubmitButton.setEnabled(false);
        dialogCancelButton.setEnabled(false);
        dialogProgress.setVisibility(View.VISIBLE);
        ItemViewModel viewModel = ViewModelProviders.of(this).get(ItemViewModel.class);
        viewModel.load("MAY20191001", userInput, isMobile);
        viewModel.getResult().observe(this, (response) -> {
            handleOtpRequestResponse(userInput, isMobile, response);
        });
    }


    /**
     * Handles the final reset call. Success closes the reset sheet and shows the server's message.
     * Failure, an exception or a null response re-enables the buttons and hides the progress bar,
     * so the user can correct the OTP or password and submit again.
     */
    private void handleOtpPasswordResponse(BaseResponse baseResponse) {
        if (baseResponse != null) {
            try {
                if (baseResponse.getSuccess().equals("1")) {
                    dialog.dismiss();
                    Toast.makeText(context, baseResponse.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    dialogProgress.setVisibility(View.GONE);
                    dialogCancelButton.setEnabled(true);
                    dialogSubmitButton.setEnabled(true);
                    Toast.makeText(context, baseResponse.getMessage(), Toast.LENGTH_LONG).show();

                    AppUtils.handleErrorReason(baseResponse.getErrorReason(), context, true);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                dialogProgress.setVisibility(View.GONE);
                dialogCancelButton.setEnabled(true);
                dialogSubmitButton.setEnabled(true);
                Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            dialogCancelButton.setEnabled(true);
            dialogSubmitButton.setEnabled(true);
            dialogProgress.setVisibility(View.GONE);

        }
    }

    private void dismissResetDialog(View v) {
        dialog.dismiss();
    }

    /**
     * The check depends on the store's login type. "mobile" needs a valid mobile number, and
     * anything else, including no type, needs a valid email. An empty input only shows a toast, so
     * no request is sent.
     */
    private void onForgotSubmit(EditText editEmail, View v) {
        String input = editEmail.getText().toString().trim();
        if (prefs.getAdminDetail().getLoginType() != null && prefs.getAdminDetail().getLoginType().equalsIgnoreCase("mobile")) {
            if (input.length() > 0) {
                if (AppUtils.isValidMobile(input)) {
                    requestPasswordReset(input, true);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.please_enter_valid_mobile), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.please_enter_mobile), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (input.length() > 0) {
                if (AppUtils.isValidEmail(input)) {
                    requestPasswordReset(input, false);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.please_enter_valid_email), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.please_enter_email), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles the OTP request for a password reset. Success closes the forgot sheet and opens the
     * reset sheet for the same identifier. Failure re-enables the buttons so the identifier can be
     * changed.
     */
    private void handleOtpRequestResponse(String userInput, boolean isMobile, BaseResponse baseResponse) {
        if (baseResponse != null) {
            try {
                if (baseResponse.getSuccess().equals("1")) {
                    dialog.dismiss();
                    Toast.makeText(context, baseResponse.getMessage(), Toast.LENGTH_LONG).show();
                    showResetPasswordDialog(userInput, isMobile);
                } else {
                    dialogCancelButton.setEnabled(true);
                    dialogSubmitButton.setEnabled(true);
                    dialogProgress.setVisibility(View.GONE);
                    Toast.makeText(context, baseResponse.getMessage(), Toast.LENGTH_LONG).show();

                    AppUtils.handleErrorReason(baseResponse.getErrorReason(), context, true);
                }

                // After success, showResetPasswordDialog has already pointed dialogProgress at the
                // new reset sheet, so this hides that sheet's bar and not the closed one's.
                dialogProgress.setVisibility(View.GONE);
            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                dialogCancelButton.setEnabled(true);
                dialogSubmitButton.setEnabled(true);
                dialogProgress.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            dialogCancelButton.setEnabled(true);
            dialogSubmitButton.setEnabled(true);
            dialogProgress.setVisibility(View.GONE);
        }
    }

    /**
     * A null response or any JSON error dismisses the dialog and shows the generic error. On
     * success the dialog stays open, because handleFcmToken or the token failure listener
     * dismisses it later. A verification error copies the typed identifier and password into the
     * fields read by the OTP screen helpers.
     */
    private void handleLoginResponse(String response) {
        try {
            if (response != null) {
                DebugLog.log("Res_MyPosts", "response received--");
                JSONObject responseJson = new JSONObject(response);
                if (responseJson.getString("success").equals("1")) {

                    // Saves the account and role flags, then continues asynchronously with the
                    // Firebase token request.
                    parseUserData(responseJson);
                } else {
                    loadingDialog.dismiss();
                    Toast.makeText(context, responseJson.getString("message"), Toast.LENGTH_SHORT).show();
                    String errorCode = AppUtils.handleErrorResponse(responseJson, context, true);
                    if (errorCode != null) {
                        if (errorCode.equalsIgnoreCase("email_verification_needed")) {
                            serverMessage = responseJson.getString("message");
                            email = loginIdInput.getText().toString().trim();
                            password = loginPasswordInput.getText().toString().trim();
                            openOtpForResult(LOGIN_OTP_REQUEST);
                        } else if (errorCode.equalsIgnoreCase("mobile_verification_needed")) {
                            serverMessage = responseJson.getString("message");
                            mobile = loginIdInput.getText().toString().trim();
                            password = loginPasswordInput.getText().toString().trim();
                            openVerificationOtp(LOGIN_OTP_REQUEST, true);
                        }
                    }
                }
            } else {
                loadingDialog.dismiss();
                Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            if (ExtraKeys.debugMode)
                e.printStackTrace();
            loadingDialog.dismiss();
            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();

        }

    }


    /**
     * Saves the session from a login JSON. The role string in data.role, compared ignoring case,
     * chooses which flags and admin details are stored. Every branch sets needsStoreAccess, which
     * handleFcmToken reads next. The same method handles direct login responses and the "data"
     * extra returned by an OTP screen.
     */
    private void parseUserData(JSONObject object) throws JSONException {
        prefs.setUserRole(object.getJSONObject("data").has("role")? object.getJSONObject("data").getString("role"):"");

        // Customers get all four admin flags cleared. Their addresses are saved as the raw JSON
        // array text from data.address.
        if (object.getJSONObject("data").getString("role").equalsIgnoreCase("Customer")) {
            Customer2 customer = AdminDetailMapper.getInstance().parseCustomer(object);
            prefs.setRequestToken(customer.getRequestToken());
            prefs.setUserName(customer.getName());
            prefs.setEmail(customer.getEmail());
            prefs.setMobile(customer.getMobile());
            prefs.setCustomerAddress(object.getJSONObject("data").getJSONArray("address").toString());
            prefs.setUserId(customer.getUserId());
            prefs.setAdmin(false);
            prefs.setSubAdmin(false);
            prefs.setSuperAdmin(false);
            prefs.setLimitedAdmin(false);

            // The store's admin details are taken from admins_attachments at the same index as the
            // matching parsed admin, so the mapper's list must keep the JSON array's order.
            JSONArray adminArray = object.getJSONObject("data").getJSONArray("admins_attachments");
            if (customer.getAdmins() != null && customer.getAdmins().size() > 0) {
                // needsStoreAccess ends false only when some entry's admin id equals the fixed id
                // string. For example, with two entries where only the second matches, index 0
                // sets it true, then index 1 sets it false, saves attachment 1 and stops.
                for (int i = 0; i < customer.getAdmins().size(); i++) {
                    DebugLog.log("Compare (" + i + ") ", "MAY20191001" + " TO " + customer.getAdmins().get(i).getAdminId());
                    if ("MAY20191001".equalsIgnoreCase(customer.getAdmins().get(i).getAdminId())) {
                        JSONObject adminObject = new JSONObject();
                        adminObject.put("data", adminArray.getJSONObject(i));
                        prefs.setAdminDetail(adminObject.toString());
                        needsStoreAccess = false;
                        break;
                    } else {
                        needsStoreAccess = true;
                    }
                }
            } else {
                needsStoreAccess = true;
            }
        } else
        if (object.getJSONObject("data").getString("role").equalsIgnoreCase("Admin")) {
            UserAccount account = AdminDetailMapper.getInstance().parseUserAccount(object);
            JSONObject adminObject = new JSONObject();
            JSONObject admin = object.getJSONObject("data").getJSONObject("admin_detail");
            adminObject.put("data", admin);
            prefs.setAdminDetail(adminObject.toString());
            prefs.setRequestToken(account.getRequestToken());
            prefs.setUserName(account.getName());
            prefs.setEmail(account.getEmail());
            prefs.setMobile(account.getMobile());
            prefs.setUserId(account.getUserId());
            prefs.setAdmin(true);
            prefs.setSubAdmin(false);
            prefs.setSuperAdmin(false);
            prefs.setLimitedAdmin(false);
            needsStoreAccess = false;
        }else
        if ((object.getJSONObject("data").getString("role").equalsIgnoreCase("Subowner"))||(object.getJSONObject("data").getString("role").equalsIgnoreCase("Delivery Boy"))||(object.getJSONObject("data").getString("role").equalsIgnoreCase("Delivery"))||(object.getJSONObject("data").getString("role").equalsIgnoreCase("DeliveryBoy"))||(object.getJSONObject("data").getString("role").equalsIgnoreCase("Partner"))||(object.getJSONObject("data").getString("role").equalsIgnoreCase("Sub Owner"))||(object.getJSONObject("data").getString("role").equalsIgnoreCase("Operator"))||(object.getJSONObject("data").getString("role").equalsIgnoreCase("Employee"))||(object.getJSONObject("data").getString("role").equalsIgnoreCase("Salesman"))) {
            UserAccount account = AdminDetailMapper.getInstance().parseUserAccount(object);
            JSONObject adminObject = new JSONObject();
            JSONObject admin = object.getJSONObject("data").getJSONObject("admin_detail");
            adminObject.put("data", admin);
            prefs.setAdminDetail(adminObject.toString());
            prefs.setRequestToken(account.getRequestToken());
            prefs.setUserName(account.getName());
            prefs.setEmail(account.getEmail());
            prefs.setMobile(account.getMobile());
            prefs.setUserId(account.getUserId());
            prefs.setAdmin(true);
            prefs.setSubAdmin(true);
            prefs.setSuperAdmin(false);
            // Limited access is set for Operator, DeliveryBoy, Delivery Boy and Salesman. For
            // example "salesman" gives true, while "Delivery" and "Partner" give false.
            if(object.getJSONObject("data").getString("role").equalsIgnoreCase("Operator") || object.getJSONObject("data").getString("role").equalsIgnoreCase("DeliveryBoy") || object.getJSONObject("data").getString("role").equalsIgnoreCase("Delivery Boy")|| object.getJSONObject("data").getString("role").equalsIgnoreCase("Salesman")) {
                prefs.setLimitedAdmin(true);
            }else{
                prefs.setLimitedAdmin(false);
            }
            needsStoreAccess = false;
        } else
        if (object.getJSONObject("data").getString("role").equalsIgnoreCase("SuperAdmin")) {
            UserAccount account = AdminDetailMapper.getInstance().parseUserAccount(object);
            prefs.setRequestToken(account.getRequestToken());
            prefs.setUserName(account.getName());
            prefs.setEmail(account.getEmail());
            prefs.setMobile(account.getMobile());
            prefs.setUserId(account.getUserId());
            prefs.setAdmin(false);
            prefs.setSubAdmin(false);
            prefs.setSuperAdmin(true);
            prefs.setLimitedAdmin(false);
            needsStoreAccess = false;
        } else {
            UserAccount account = AdminDetailMapper.getInstance().parseUserAccount(object);
            prefs.setRequestToken(account.getRequestToken());
            prefs.setUserName(account.getName());
            prefs.setEmail(account.getEmail());
            prefs.setMobile(account.getMobile());
            prefs.setUserId(account.getUserId());
            prefs.setAdmin(false);
            prefs.setSubAdmin(false);
            prefs.setSuperAdmin(false);
            prefs.setLimitedAdmin(false);
            needsStoreAccess = false;
        }

        // Marked logged in before the messaging token arrives. If the token request fails, the
        // loading dialog closes and the logged-in flag is cleared again.
        prefs.setLoggedIn(true);
        // On success the token goes to handleFcmToken, which closes the loading dialog and picks
        // the next step.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult -> handleFcmToken(instanceIdResult))
                .addOnFailureListener(e -> {
                    loadingDialog.dismiss();
                    prefs.setLoggedIn(false);
                    Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                });
    }

    /**
     * The token is saved and GCMDone is reset to false. A customer without store access gets
     * requestLoginSession only when the store's registration type is "open". Otherwise an
     * information dialog is shown and the user stays on this screen. Every other case continues
     * with performRoleLogin.
     */
    private void handleFcmToken(InstanceIdResult instanceIdResult) {
        loadingDialog.dismiss();
        String fcmToken = instanceIdResult.getToken();
        prefs.setGCMRegistrationId(fcmToken);
        prefs.setGCMDone(false);
        if(needsStoreAccess) {
            if(prefs.getAdminDetail().getRegistrationType()!=null && prefs.getAdminDetail().getRegistrationType().equalsIgnoreCase("open")) {
                requestLoginSession();
            }else{
                AppUtils.showInfoDialog("Request Not Allowed", "Your request for shopping from this store is not allowed as this store is only for selected group. Please contact the store personally to join the group and start shopping.", context, true, true);
            }
        }else{
            performRoleLogin();
        }
    }

    /**
     * Only the mobile-login reset sheet calls this. On success startOtpAutoRead installs the SMS
     * listener. On failure the auto-read spinner is hidden so the user types the OTP by hand.
     */
    private void startSmsRetriever() {
        SmsRetrieverClient client = SmsRetriever.getClient(this);

        // Starts SmsRetriever, which waits for ONE matching SMS message until timeout
        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(aVoid -> startOtpAutoRead(aVoid));
        task.addOnFailureListener(e -> onOtpReadFailed(e));

    }

    private void onOtpReadFailed(Exception e) {
        otpProgress.setVisibility(View.GONE);
    }

    /**
     * Shows the password text by switching to HideReturnsTransformationMethod. true acts on both
     * sign-up password fields and false on the login password field. Each cursor is moved back to
     * the end of its text after the switch.
     */
    private void setPasswordHidden(boolean hidden){
        if(hidden){
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordInput.setSelection(passwordInput.getText().length());
            repeatPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            repeatPasswordInput.setSelection(repeatPasswordInput.getText().length());
        }else {
            loginPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            loginPasswordInput.setSelection(loginPasswordInput.getText().length());
        }
    }

    /**
     * The confirm value is sent as the new password. submitNewPassword has already checked that it
     * equals the new password. Both buttons stay disabled until handleOtpPasswordResponse
     * re-enables them or closes the sheet.
     */
    private void resetPasswordApi(String newPassword, String otp, String identifier, boolean isMobile) {
        hideKeyboard();
        dialogProgress.setVisibility(View.VISIBLE);
        dialogSubmitButton.setEnabled(false);
        dialogCancelButton.setEnabled(false);
        OrderListViewModel viewModel = ViewModelProviders.of(this).get(OrderListViewModel.class);
        viewModel.load("MAY20191001", newPassword, otp, identifier, isMobile);
        viewModel.getResult().observe(this, (response) -> {
            handleOtpPasswordResponse(response);
        });
    }

    /**
     * Builds the reset sheet. This replaces the shared dialog, progress and button fields that the
     * forgot sheet used, so later handlers act on this sheet. Any edit to the OTP hides the
     * auto-read spinner, since the user is entering the code by hand. The submit lambda keeps the
     * identifier and the mobile flag from the OTP request.
     */
    private void showResetPasswordDialog(String userInput, boolean isMobile) {
        View dialogView = getLayoutInflater().inflate(R.layout.bottom_dialog_reset_password, null);

        otpInput = dialogView.findViewById(R.id.edChangePassOTP);
        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (otpProgress != null) {
                    otpProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        EditText newPasswordInput = dialogView.findViewById(R.id.edChangePassNew);
        EditText confirmPasswordInput = dialogView.findViewById(R.id.edChangePassConfirm);
        CheckBox checkShowPass = dialogView.findViewById(R.id.checkboxPasswordReset);
        // Shows or masks both new-password fields together. Each cursor is put back at the end of
        // its text.
        checkShowPass.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                newPasswordInput.setSelection(newPasswordInput.getText().length());
                confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                confirmPasswordInput.setSelection(confirmPasswordInput.getText().length());
            } else {
                newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                newPasswordInput.setSelection(newPasswordInput.getText().length());
                confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                confirmPasswordInput.setSelection(confirmPasswordInput.getText().length());
            }
        });

        dialogProgress = dialogView.findViewById(R.id.pBarDialog);
        otpProgress = dialogView.findViewById(R.id.pBarDialogOTP);

        // Only mobile-login stores wait for an SMS. For email stores the OTP spinner is hidden at
        // once.
        if (prefs.getAdminDetail().getLoginType() != null && prefs.getAdminDetail().getLoginType().equalsIgnoreCase("mobile")) {
            startSmsRetriever();
        } else {
            otpProgress.setVisibility(View.GONE);
        }


        dialogCancelButton = dialogView.findViewById(R.id.btnDialogCancel);
        dialogCancelButton.setOnClickListener(v -> dismissResetDialog(v));

        dialogSubmitButton = dialogView.findViewById(R.id.btnDialogSubmit);
        dialogSubmitButton.setOnClickListener(v -> submitNewPassword(newPasswordInput, confirmPasswordInput, userInput, isMobile, v));

        dialog = new BottomSheetDialog(this);
        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Asks the server to link the saved customer token to this store's admin id. It is reached
     * from handleFcmToken for open stores, from onActivityResult after a session OTP, and from
     * onCreate when attaching. The reply goes to handleVerificationResponse, which dismisses this
     * dialog.
     */
    private void requestLoginSession() {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("Wait...");
        loadingDialog.show();


        prefs.getAdminDetail().getAdminId();
        String adminId = prefs.getAdminDetail().getAdminId();

        CustomerViewModel viewModel = ViewModelProviders.of(this).get(CustomerViewModel.class);
        viewModel.submitCustomer( adminId, prefs.getRequestToken(),"");
        LiveData<BaseResponse> baseResponseLiveData = viewModel.getResult();
        baseResponseLiveData.observe(this, response -> {
            handleVerificationResponse(response);
        });
    }

    /**
     * Handles the sign-up "show password" checkbox. Checked shows both sign-up password fields and
     * unchecked masks them again.
     */
    private void onRegisterPasswordToggle(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            setPasswordHidden(true);
        } else {
            maskPassword(true);
        }
    }

    /**
     * Handles the login "show password" checkbox, toggling only the login password field.
     */
    private void onLoginPasswordToggle(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            setPasswordHidden(false);
        } else {
            maskPassword(false);
        }
    }

    /**
     * Opens the mobile verification screen with the register and mobile flags set. The mobile,
     * server message and password extras are added only for LOGIN_OTP_REQUEST with isNormalReg
     * true, and then ExtraKeys.email carries that true value. Every other call sends only the two
     * flags.
     */
    private void openVerificationOtp(int requestCode, boolean isNormalReg) {
        Intent otpIntent = new Intent(context, ActivityOTPGeneration.class);
        otpIntent.putExtra(ExtraKeys.isRegister, true);
        otpIntent.putExtra(ExtraKeys.keyMobileVerification, true); // the OTP screen reads the mobile path under this key
        DebugLog.log("VERIFICATION", requestCode + "  " + isNormalReg);
        if (requestCode == LOGIN_OTP_REQUEST && isNormalReg) {
            DebugLog.log("VERIFICATION-YES", requestCode + "  " + isNormalReg);
            otpIntent.putExtra(ExtraKeys.email, isNormalReg);
            otpIntent.putExtra(ExtraKeys.mobile, mobile);
            otpIntent.putExtra(ExtraKeys.message, serverMessage);
            otpIntent.putExtra(ExtraKeys.password, password);
            otpIntent.putExtra(ExtraKeys.isRegister, true);
        } else {
            DebugLog.log("VERIFICATION-NO", requestCode + "  " + isNormalReg);
        }
        startActivityForResult(otpIntent, requestCode);
    }

    /**
     * Opens the email verification screen with isRegister false. The email, server message and
     * password extras are added only for LOGIN_OTP_REQUEST. Other request codes send just the
     * flag.
     */
    private void openOtpForResult(int requestCode) {
        Intent otpIntent = new Intent(context, ActivityOTPGeneration.class);
        otpIntent.putExtra(ExtraKeys.isRegister, false);
        if (requestCode == LOGIN_OTP_REQUEST) {
            otpIntent.putExtra(ExtraKeys.email, true);
            otpIntent.putExtra(ExtraKeys.emailAddress, email);
            otpIntent.putExtra(ExtraKeys.message, serverMessage);
            otpIntent.putExtra(ExtraKeys.password, password);
        }
        startActivityForResult(otpIntent, requestCode);
    }

    /**
     * Maps the saved flags to a role string. Admin plus sub-admin gives "3", admin alone "2",
     * super admin "0" with the fixed id string, and anything else "1". For example, a saved
     * Salesman has both admin flags and sends "3" with the stored admin id. Role "1" uses the
     * device update call handled by handleLoginApiResponse, and the others use the device register
     * call handled by handleProfileResponse.
     */
    private void performRoleLogin() {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("Just a second...");
        loadingDialog.show();
        String role;
        String adminId;
        if (prefs.isAdmin()) {
            if (prefs.isSubAdmin()) {
                role = "3";

            } else {
                role = "2";

            }
            adminId = prefs.getAdminDetail().getAdminId();

        } else {
            if(prefs.isSuperAdmin()) {
                role = "0";
                adminId = "MAY20191001";
            }else{
                role = "1";
                adminId = prefs.getAdminDetail().getAdminId();
            }
        }
        if (role.equals("1")) {
            DeviceViewModel viewModel = ViewModelProviders.of(this).get(DeviceViewModel.class);
            viewModel.updateDevice(1, adminId, prefs.getRequestToken(), "MAY20191001", "Android", Build.MODEL, "2.60", prefs.getGCMRegistrationId());
            viewModel.getResult().observe(this, response -> handleLoginApiResponse(response));
        } else {
            selletor.ordertaker.device.RegisterViewModel viewModel = ViewModelProviders.of(this).get(selletor.ordertaker.device.RegisterViewModel.class);
            viewModel.register(Integer.parseInt(role), adminId, prefs.getRequestToken(), "MAY20191001", "Android", Build.MODEL, "2.60", prefs.getGCMRegistrationId());
            viewModel.getResult().observe(this, response -> handleProfileResponse(response));
        }
    }

    /**
     * Opens ActivityDemoAdd without waiting for a result.
     */
    private void openRegisterRequest(View view) {
        Intent intent = new Intent(context, ActivityDemoAdd.class);
        startActivity(intent);
    }

    /**
     * Handles the device register call for admins, staff and super admins. On success, admin and
     * staff accounts replace the saved admin details with the returned admin, converted back to
     * JSON by the mapper. Errors follow the same verification path as handleLoginApiResponse.
     */
    private void handleProfileResponse(AdminResponse baseResponse) {
        loadingDialog.dismiss();
        if (baseResponse != null && baseResponse.getStatusCode() == 200) {
            if (baseResponse.getSuccess().equalsIgnoreCase("1")) {
                if (prefs.isAdmin()) {
                    prefs.setAdminDetail(AdminDetailMapper.getInstance().adminToJson(baseResponse.getData().getAdmin()));
                }

                if (!fromExternal) {
                    signUpView.setVisibility(View.GONE);
                    loginView.setVisibility(View.VISIBLE);
                }
                navigateToMain();
            } else {
                Toast.makeText(context, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                String errorCode = AppUtils.handleErrorReason(baseResponse.getErrorReason(), context, true);
                if (errorCode != null) {
                    if (errorCode.equalsIgnoreCase("email_verification_needed")) {
                        openOtpForResult(REG_OTP_REQUEST);
                    } else if (errorCode.equalsIgnoreCase("mobile_verification_needed")) {
                        openVerificationOtp(REG_OTP_REQUEST, false);
                    }
                }
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Goes to the main screen without logging in and closes this screen.
     */
    private void onSkipAdminClicked(View view) {
        AppUtils.hideKeyboard(context);
        startActivity(new Intent(context, ActivityMain.class));
        finish();
    }

    /**
     * Logs the login event and hides the keyboard. It then returns RESULT_OK to a caller that
     * asked for a result, or starts the main screen. finish() runs in both cases, so back never
     * returns to the login screen.
     */
    private void navigateToMain() {
        Intent mainIntent;
        mainIntent = new Intent(context, ActivityMain.class);
        AnalyticsEvents.logLogin(context, AnalyticsEvents.normalType);
        AppUtils.hideKeyboard(context);
        if (returnResultOnLogin) {
            setResult(RESULT_OK);
        } else {
            startActivity(mainIntent);
        }
        finish();
    }

    /**
     * Empty input shows a toast whose wording depends on the hint. Otherwise the identifier is
     * checked as an email or a mobile by the same hint test performLogin uses, and the request is
     * sent only when the device is online.
     */
    private void onLoginClicked(View v) {
        loginId = loginIdInput.getText().toString();
        loginPassword = loginPasswordInput.getText().toString();
        if (loginId.length() == 0 || loginPassword.length() == 0) {
            Toast.makeText(context, loginIdInput.getHint().toString().trim().equalsIgnoreCase("email") ? context.getResources().getString(R.string.please_enter_valid_email_and_password) : context.getResources().getString(R.string.please_enter_valid_mobile_and_password), Toast.LENGTH_SHORT).show();
        } else {
            boolean valid = loginIdInput.getHint().toString().trim().equalsIgnoreCase("email") ? AppUtils.isValidEmail(loginId) : AppUtils.isValidMobile(loginId);
            if (valid) {
                if (NetworkUtils.isConnected(context)) {
                    performLogin();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, loginIdInput.getHint().toString().trim().equalsIgnoreCase("email") ? context.getResources().getString(R.string.please_enter_valid_email) : context.getResources().getString(R.string.please_enter_valid_mobile), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles the check panel's proceed button. It validates the identifier against the store's
     * login type before requestOtp asks the server whether that identifier is known.
     */
    private void onSendOtpClicked(View view) {
        if (identifierInput.getText().toString().trim().length() > 0) {
            // A missing login type is validated as an email, matching the hint. Any other login
            // type than "email" is validated as a mobile number.
            if (prefs.getAdminDetail().getLoginType() == null || prefs.getAdminDetail().getLoginType().equalsIgnoreCase("email")) {
                if (AppUtils.isValidEmail(identifierInput.getText().toString().trim())) {
                    requestOtp();
                } else {
                    ToastHelper.showLongToast(context, context.getResources().getString(R.string.please_enter_valid_email));
                }
            } else {
                if (AppUtils.isValidMobile(identifierInput.getText().toString().trim())) {
                    requestOtp();
                } else {
                    ToastHelper.showLongToast(context, context.getResources().getString(R.string.please_enter_valid_mobile));
                }
            }
        } else {
            // For an empty input, the mobile message is chosen only when the login type is
            // "mobile". A null type fails the comparison and gives the email message.
            ToastHelper.showLongToast(context, "mobile".equalsIgnoreCase(prefs.getAdminDetail().getLoginType()) ? context.getResources().getString(R.string.please_enter_mobile) : context.getResources().getString(R.string.please_enter_email));
        }
    }

    /**
     * Only the identifier is sent, and the other arguments are empty strings. The MessageResponse
     * goes to handleCheckResponse, which dismisses this dialog.
     */
    private void requestOtp() {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("Wait...");
        loadingDialog.show();

        selletor.ordertaker.login.LoginViewModel viewModel = ViewModelProviders.of(this).get(selletor.ordertaker.login.LoginViewModel.class);
        viewModel.login("", "", identifierInput.getText().toString().trim(), "");
        viewModel.getLoginResult().observe(this, response -> handleCheckResponse(response));
    }

    /**
     * Success "1" means the identifier is known. The login panel then opens with the identifier
     * filled in and focus on the password.
     */
    private void handleCheckResponse(MessageResponse response) {
        loadingDialog.dismiss();
        if (response == null) {
            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        } else if (response.getSuccess().equalsIgnoreCase("1")) {
            loginView.setVisibility(View.VISIBLE);
            loginCheckView.setVisibility(View.GONE);
            loginIdInput.setText(identifierInput.getText().toString().trim());
            loginPasswordInput.requestFocus();
        } else if (prefs.getAdminDetail().getRegistrationType() != null && prefs.getAdminDetail().getRegistrationType().equalsIgnoreCase("open")) {
            // Unknown user: open the sign-up form since the store allows open registration
            signUpView.setVisibility(View.VISIBLE);
            loginCheckView.setVisibility(View.GONE);
            loginView.setVisibility(View.GONE);
            if (prefs.getAdminDetail().getLoginType() != null && prefs.getAdminDetail().getLoginType().equalsIgnoreCase("mobile")) {
                mobileInput.setText(identifierInput.getText().toString().trim());
                chooseGoogleAccount();
                changeEmailButton.setVisibility(View.VISIBLE);
            } else {
                changeEmailButton.setVisibility(View.GONE);
                emailInput.setText(identifierInput.getText().toString().trim());
            }
        } else {
            AppUtils.showInfoDialog("Request Not Allowed", "Your request for shopping from this store is not allowed as this store is only for selected group. Please contact the store personally to join the group and start shopping.", context, true, true);
        }
    }

    private void showLoginFields(View view) {
        loginView.setVisibility(View.VISIBLE);
        signUpView.setVisibility(View.GONE);
        tutorialView.setVisibility(View.GONE);
    }

    /**
     * Starts the reset chain: onForgotSubmit, requestPasswordReset, handleOtpRequestResponse,
     * showResetPasswordDialog, submitNewPassword, resetPasswordApi and handleOtpPasswordResponse.
     * The hint, label and keyboard type follow the store's login type.
     */
    private void showForgotPasswordDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.bottom_dialog_forgot_password, null);

        TextView tvHint = dialogView.findViewById(R.id.tvDialogHint);
        EditText editEmail = dialogView.findViewById(R.id.edCommentDialog);
        if (prefs.getAdminDetail().getLoginType() != null && prefs.getAdminDetail().getLoginType().equalsIgnoreCase("mobile")) {
            tvHint.setText(context.getResources().getString(R.string.please_provide_mobile_for_reset_password));
            editEmail.setHint(context.getResources().getString(R.string.mobile));
            editEmail.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            editEmail.setHint(context.getResources().getString(R.string.email));
            editEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            tvHint.setText(context.getResources().getString(R.string.please_provide_email_for_reset_password));
        }

        dialogProgress = dialogView.findViewById(R.id.pBarDialog);

        dialogCancelButton = dialogView.findViewById(R.id.btnDialogCancel);
        dialogCancelButton.setOnClickListener(v -> dismissForgotDialog(v));

        dialogSubmitButton = dialogView.findViewById(R.id.btnDialogSubmit);
        dialogSubmitButton.setOnClickListener(v -> onForgotSubmit(editEmail, v));

        dialog = new BottomSheetDialog(this);
        dialog.setContentView(dialogView);
        dialog.show();
    }

    private void onForgotClicked(View v) {
        showForgotPasswordDialog();
    }

    /**
     * Sets the login identifier's hint and keyboard. With isLogin true they follow the store's
     * login type, and a missing admin detail or type falls back to email. With false they follow
     * usingMobileLogin. The hint text chosen here is what onLoginClicked and performLogin later
     * test to decide between email and mobile.
     */
    private void updateInputHint( boolean isLogin) {
        DebugLog.log("SET", "MOBILE LOGIN");
        if (isLogin) {
            if(prefs.getAdminDetail()!=null && prefs.getAdminDetail().getLoginType()!=null && prefs.getAdminDetail().getLoginType().equalsIgnoreCase("mobile")) {
                loginIdInput.setHint(context.getResources().getString(R.string.mobile));
                loginIdInput.setInputType(InputType.TYPE_CLASS_PHONE);
            }else{
                loginIdInput.setHint(context.getResources().getString(R.string.email));
                loginIdInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
        } else {
            if(usingMobileLogin) {
                loginIdInput.setHint(context.getResources().getString(R.string.mobile));
                loginIdInput.setInputType(InputType.TYPE_CLASS_PHONE);
            }else{
                loginIdInput.setHint(context.getResources().getString(R.string.email));
                loginIdInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
        }
    }

    /**
     * Sets the check panel's identifier hint and keyboard from the store's login type, with email
     * as the fallback when no type is set.
     */
    private void updateLoginHint() {

            DebugLog.log("SET", "MOBILE LOGIN");
            if(prefs.getAdminDetail().getLoginType()!=null && prefs.getAdminDetail().getLoginType().equalsIgnoreCase("mobile")) {
                identifierInput.setHint(context.getResources().getString(R.string.mobile));
                identifierInput.setInputType(InputType.TYPE_CLASS_PHONE);
            }else{
                identifierInput.setHint(context.getResources().getString(R.string.email));
                identifierInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }

    }

    /**
     * Trimmed values are kept in fields, because performSignUp and the OTP helpers read them
     * later. The checks run in order: all fields filled, valid email, valid mobile, matching
     * passwords, then network. For example, passwords "abc" and "abc " both trim to "abc" and
     * count as a match.
     */
    private void onRegisterClicked(View v) {
        DebugLog.log("List",""+listItems);
        email = emailInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        mobile = mobileInput.getText().toString().trim();

        String repeatPassword = repeatPasswordInput.getText().toString().trim();
        fullName = fullNameInput.getText().toString().trim();

        if (fullName.isEmpty() || password.isEmpty() || repeatPassword.isEmpty() || email.isEmpty() || mobile.isEmpty()
        ) {
            Toast.makeText(context, context.getResources().getString(R.string.please_fill_all_the_fields), Toast.LENGTH_SHORT).show();
        } else {
            boolean valid = AppUtils.isValidEmail(emailInput.getText().toString().trim());
            if (valid) {
                if(!AppUtils.isValidMobile(mobile)){
                    Toast.makeText(context, context.getResources().getString(R.string.please_enter_valid_mobile), Toast.LENGTH_SHORT).show();
                } else {
                    if (!password.equals(repeatPassword)) {
                        Toast.makeText(context, context.getResources().getString(R.string.password_not_match), Toast.LENGTH_SHORT).show();
                    } else {
                        if (NetworkUtils.isConnected(context)) {
                            performSignUp();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.please_enter_valid_email), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Wired to the register button. It shows the sign-up panel and hides the login and tutorial
     * panels.
     */
    private void showLoginOnlyPanel(View view) {
        loginView.setVisibility(View.GONE);
        signUpView.setVisibility(View.VISIBLE);
        tutorialView.setVisibility(View.GONE);
    }


    /**
     * Hides the tutorial and shows the sign-up panel, leaving the other panels as they are.
     */
    private void showSignUpOnlyPanel(View view) {
        tutorialView.setVisibility(View.GONE);
        signUpView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the tutorial and shows the login panel, leaving the other panels as they are.
     */
    private void showLoginPanel(View view) {
        tutorialView.setVisibility(View.GONE);
        loginView.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the AccountManager chooser limited to Google accounts. The chosen name comes back
     * under ACCOUNT_REQUEST in the standard "authAccount" extra.
     */
    private void chooseGoogleAccount() {
        String[] accountTypes = new String[]{"com.google"};
        Intent intent = AccountManager.newChooseAccountIntent(null, null,
                accountTypes, false, null, null, null, null);
        startActivityForResult(intent, ACCOUNT_REQUEST);
    }

    private void openAccountChooser(View view) {
        chooseGoogleAccount();
    }

    /**
     * Any failure to start a viewer, such as no app handling the link, is caught so the screen
     * stays open.
     */
    private void openWebsite(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://vendor.example"));
            startActivity(intent);
        } catch (Exception e) {
            if (ExtraKeys.debugMode)
                e.printStackTrace();
        }
    }

    /**
     * The picker's result comes back under ADDRESS_REQUEST as a serialized TextState whose address
     * fills the address input.
     */
    private void openLocationPicker(View view) {
        Intent locIntent = new Intent(context, ActivityLoadLocation.class);
        startActivityForResult(locIntent, ADDRESS_REQUEST);
    }

    /**
     * Each request code is checked in its own if. The codes are distinct, so at most one branch
     * acts on a given result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADDRESS_REQUEST && resultCode == RESULT_OK &&
                null != data) {
            TextState state = (TextState) data.getSerializableExtra(ExtraKeys.serializedChooseLocation);
            if (state != null) {
                addressInput.setText(state.getAddress());
            }
        }
        // A cancelled session verification only closes the screen when it was opened for
        // attaching. Otherwise the user stays on the current panel.
        if(requestCode == SESSION_OTP_REQUEST) {
            if(resultCode == RESULT_OK) {
                requestLoginSession();
            } else {
                if(fromExternal) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        }
        if(requestCode == REG_OTP_REQUEST) {
            if(resultCode == RESULT_OK) {
                navigateToMain();
            } else {
                if(fromExternal) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        }
        // The OTP screen returns the complete login JSON as a string, so the login continues
        // through parseUserData. A malformed string shows the generic error instead.
        if(requestCode == LOGIN_OTP_REQUEST && resultCode == RESULT_OK) {
            try {
                parseUserData(new JSONObject(data.getStringExtra("data")));
            } catch (JSONException e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == ACCOUNT_REQUEST && resultCode == Activity.RESULT_OK) {
            // With no extras the email field is set to an empty string.
            String accountName = data != null && data.getExtras() != null ? data.getExtras().getString("authAccount") : "";
            emailInput.setText(accountName);
        }

    }


    /**
     * Index 0 moves the pager to page 1 and sets the counter to 1. Any other index moves it back
     * to page 0. Starting from observeIndicator(0) in onCreate, the pager goes to page 1 and the
     * counter becomes 1, which then sends it to page 0.
     */
    private void onPagerIndexChanged(Integer index) {
        if (index == 0) {
            imagePager.setCurrentItem(1);
            observeIndicator(1);
        } else {
            imagePager.setCurrentItem(0);
        }
    }

    /**
     * Back from the sign-up or login panel returns to the check panel instead of closing the
     * screen. Only when neither is visible does the default back behaviour run.
     */
    @Override
    public void onBackPressed() {
        if (signUpView.getVisibility() == View.VISIBLE) {
            loginCheckView.setVisibility(View.VISIBLE);
            signUpView.setVisibility(View.GONE);
            tutorialView.setVisibility(View.GONE);
        } else if (loginView.getVisibility() == View.VISIBLE) {
            loginCheckView.setVisibility(View.VISIBLE);
            loginView.setVisibility(View.GONE);
            tutorialView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The SMS listener is held statically by the receiver. Clearing it stops later messages from
     * reaching this activity's views after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        MyBraodCastReveiver.setSmsListener(null);
        super.onDestroy();
    }

     /**
      * Hides the keyboard using the token of the focused view. If nothing has focus the call
      * throws, and the exception is caught so the caller continues.
      */
     private void hideKeyboard(){
        try{InputMethodManager inputManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputManager!=null){
            inputManager.hideSoftInputFromWindow(((AppCompatActivity)context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }} catch (Exception e){
            if (ExtraKeys.debugMode)
                e.printStackTrace();
        }

    }

    /**
     * context and prefs are assigned before anything else, because every later call and handler
     * reads them. The hint methods run only after the login input has been looked up. The pager
     * listener is attached before indicatorViews is filled, which works because the listener is
     * first called only after a page change. The last step chooses between attaching directly and
     * showing the check panel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("Login");

        context = this;
        prefs = new MyPreferences(this);
        // Clears the first-launch flag as soon as this screen opens.
        prefs.setFirstTimeLaunch(false);
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("Wait...");

        initImage = findViewById(R.id.imageViewInit);
        initOnlyImage = findViewById(R.id.imageViewInitOnly);
        loginImage = findViewById(R.id.imageViewLogin);
        loginOnlyImage = findViewById(R.id.imageViewLoginOnly);
        signUpImage = findViewById(R.id.imageViewSignUp);
        signUpOnlyImage = findViewById(R.id.imageViewSignUpOnly);
        // The "only" image variants are shown and the other three hidden.
        loginOnlyImage.setVisibility(View.VISIBLE);
        loginImage.setVisibility(View.GONE);
        initOnlyImage.setVisibility(View.VISIBLE);
        initImage.setVisibility(View.GONE);
        signUpOnlyImage.setVisibility(View.VISIBLE);
        signUpImage.setVisibility(View.GONE);

        contactUsButton = findViewById(R.id.buttonContactUs);
        contactUsButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(context, ActivityDemoAdd.class);
                    startActivity(intent);
                }
        });
        contactUsButton.setVisibility(View.GONE);
        // Razorpay's Checkout.clearUserData removes any payment user data the library saved on the
        // device before this login.
        Checkout.clearUserData(context);


        identifierInput = findViewById(R.id.editTextCheckMobile);

        changeEmailButton = findViewById(R.id.btnChangeEmail);
        changeEmailButton.setOnClickListener(this::openAccountChooser);
        View checkButton = findViewById(R.id.buttonProceed);
        loginCheckView = findViewById(R.id.viewLoginCheck);
        loginIdInput = findViewById(R.id.editText1);
        loginPasswordInput = findViewById(R.id.editText2);
        storeInfo = (StoreProfile) getIntent().getSerializableExtra(ExtraKeys.keyVendor);
        // Decides whether the screen just links an existing session to the store instead of asking
        // for credentials.
        fromExternal = getIntent().getBooleanExtra(ExtraKeys.isOnlyAttaching, false);
        updateInputHint(true);
        updateLoginHint();
        View poweredByButton = findViewById(R.id.buttonPoweredBy);
        poweredByButton.setOnClickListener(this::openWebsite);
        Button forgotLogin = findViewById(R.id.buttonForgotPassword);
        forgotLogin.setOnClickListener(this::onForgotClicked);
        checkButton.setOnClickListener(this::onSendOtpClicked);

        returnResultOnLogin = getIntent().getBooleanExtra(ExtraKeys.isResult, false);

        TextView regText = findViewById(R.id.regtxt);
        regText.setText(context.getResources().getString(R.string.login_to));

        CheckBox loginSeePass = findViewById(R.id.checkboxPassword);
        loginSeePass.setOnCheckedChangeListener((buttonView, isChecked) -> onLoginPasswordToggle(buttonView, isChecked));
        CheckBox regSeePass = findViewById(R.id.checkboxPasswordRegister);
        regSeePass.setOnCheckedChangeListener((buttonView, isChecked) -> onRegisterPasswordToggle(buttonView, isChecked));

        addressInput = findViewById(R.id.edUserAddress);

        Button skipLoginAdminButton = findViewById(R.id.btnSkipLoginForAdmin);

        if(prefs.getAdminDetail().getSkipLogin()!=null && prefs.getAdminDetail().getSkipLogin().equalsIgnoreCase("1")) {

            skipLoginAdminButton.setVisibility(View.GONE);
            forgotLogin.setBackground(null);
            forgotLogin.setTextColor(context.getResources().getColor(R.color.colorSplashText));

        } else {
            skipLoginAdminButton.setVisibility(View.GONE);
            forgotLogin.setBackground(null);
            forgotLogin.setTextColor(context.getResources().getColor(R.color.colorSplashText));
        }
        skipLoginAdminButton.setOnClickListener(this::onSkipAdminClicked);

        TextView addressTextTGhana = findViewById(R.id.tvSelectLocation);
        addressTextTGhana.setOnClickListener(this::openLocationPicker);

        Button signupOnly = findViewById(R.id.btnRegisterRequest);
        signupOnly.setOnClickListener(this::openRegisterRequest);

        View signupOnlyV = findViewById(R.id.viewRegisterRequest);
        // When labels are shown, the register-request button and its view are hidden.
        if (ExtraKeys.showLabels) {
            signupOnly.setVisibility(View.GONE);
            signupOnlyV.setVisibility(View.GONE);
        } else {
            signupOnly.setVisibility(View.VISIBLE);
            signupOnlyV.setVisibility(View.VISIBLE);
        }



        View loginOnlyButton = findViewById(R.id.btnAlreadyRegistered);
        loginOnlyButton.setOnClickListener(this::showLoginFields);

        Button loginButton = findViewById(R.id.button1);
        loginButton.setOnClickListener(this::onLoginClicked);
        Button registerButton = findViewById(R.id.button2);
        View registerView= findViewById(R.id.viewRegister);

        // The register entry is shown only when the store allows open registration. A missing
        // admin detail or registration type hides it.
        if(prefs.getAdminDetail()!=null && prefs.getAdminDetail().getRegistrationType()!=null && prefs.getAdminDetail().getRegistrationType().equalsIgnoreCase("open")) {
            registerView.setVisibility(View.VISIBLE);
        }else{
            registerView.setVisibility(View.GONE);
        }

        registerButton.setOnClickListener(this::showLoginOnlyPanel);
        // Seven tutorial images, one pager page and one indicator dot each.
        ArrayList<Integer> pagerImages = new ArrayList<>();
        pagerImages.add(R.drawable.order_taker_1);
        pagerImages.add(R.drawable.order_taker_2);
        pagerImages.add(R.drawable.order_taker_3);
        pagerImages.add(R.drawable.order_taker_4);
        pagerImages.add(R.drawable.order_taker_5);
        pagerImages.add(R.drawable.order_taker_6);
        pagerImages.add(R.drawable.order_taker_7);

        LinearLayout indicatorView = findViewById(R.id.viewIndicator);

        tutorialView = findViewById(R.id.viewTutorial);
        Button loginSkip = findViewById(R.id.btnSkipLogin);
        loginSkip.setOnClickListener(this::showLoginPanel);

        Button signupSkip = findViewById(R.id.btnSkipSignup);
        signupSkip.setOnClickListener(this::showSignUpOnlyPanel);

        loginView = findViewById(R.id.viewLogin);
        signUpView = findViewById(R.id.viewSignUp);
        ProgressBar attachingProgress = findViewById(R.id.pBarAttaching);

        imagePager = findViewById(R.id.pagerImages);
        // No URL list is passed, and the pages come only from these drawable ids.
        ImagePagerAdapter adapter = new ImagePagerAdapter(context, null, pagerImages);
        imagePager.setAdapter(adapter);
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // Only the dot at the selected position gets the large image, and every other dot gets
            // the small one.
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < indicatorViews.length; i++) {
                    if (i == position) {
                        indicatorViews[i].setImageResource(R.drawable.indicator_big_white);
                    } else {
                        indicatorViews[i].setImageResource(R.drawable.indicator_small_white);
                    }
                }
            }
        });
        // One dot per image, laid out at its own size with 4-pixel margins, and replacing any
        // views already in the container.
        indicatorViews = new ImageView[pagerImages.size()];
        indicatorView.removeAllViews();
        for (int i = 0; i < indicatorViews.length; i++) {
            ImageView indicator = new ImageView(context);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.
                            LayoutParams.WRAP_CONTENT);
            imageParams.setMargins(4, 4, 4, 4);
            indicator.setLayoutParams(imageParams);
            indicatorViews[i] = indicator;
            indicatorView.addView(indicator);
        }
        observeIndicator(0);

        fullNameInput = findViewById(R.id.userFullname);
        mobileInput = findViewById(R.id.userMobile);
        emailInput = findViewById(R.id.userNameReg);

        passwordInput = findViewById(R.id.paaswordReg);
        repeatPasswordInput = findViewById(R.id.repaaswordReg);

        submitRegButton = findViewById(R.id.submitReg);

        submitRegButton.setOnClickListener(this::onRegisterClicked);

        tutorialView.setVisibility(View.GONE);
        // When attaching, the check and login panels stay hidden behind a progress bar while
        // requestLoginSession runs.
        if (fromExternal) {
            loginCheckView.setVisibility(View.GONE);
            attachingProgress.setVisibility(View.VISIBLE);
            loginView.setVisibility(View.GONE);
            requestLoginSession();
        } else {
            loginCheckView.setVisibility(View.VISIBLE);
            loginView.setVisibility(View.GONE);
            attachingProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the index in the activity-scoped CounterViewModel and observes it. The observer
     * receives the stored value once the activity is active, and onPagerIndexChanged moves the
     * pager from it.
     */
    private void observeIndicator(int limit) {
        CounterViewModel viewModel = ViewModelProviders.of(this).get(CounterViewModel.class);
        viewModel.setCount(limit);
        viewModel.getCount().observe(this, fetchLimit -> onPagerIndexChanged(fetchLimit));
    }

    /**
     * Checks run in order: OTP filled, new password filled, confirmation filled, then both equal.
     * Only the first failure shows a toast. For example, an OTP with an empty new password reports
     * the missing password without checking the confirmation.
     */
    private void submitNewPassword(EditText newPassInput, EditText confirmPassInput, String userInput, boolean isMobile, View v) {
        String otp = otpInput.getText().toString().trim();
        String newPass = newPassInput.getText().toString().trim();
        String confirm = confirmPassInput.getText().toString().trim();

        if (otp.length() > 0) {
            if (newPass.length() > 0) {
                if (confirm.length() > 0) {
                    if (newPass.equals(confirm)) {
                        resetPasswordApi(confirm, otp, userInput, isMobile);
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.password_not_match), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.please_confirm_password), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.please_enter_password), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.please_enter_otp), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses a local sheet so the shared forgot and reset dialog fields stay untouched. The sheet
     * cannot be cancelled, so the user must press one of its buttons. Codes above 2 hide the "yes"
     * button and relabel "no" as "okay", because those values cannot be used for a login.
     */
    private void showUserExistsDialog(String title, String message, int code) {
        View dialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_generic, null);
        TextView titleTv = dialogView.findViewById(R.id.tvTitleBottom);
        titleTv.setText(title);
        TextView subTitleTv = dialogView.findViewById(R.id.tvMessageBottom);
        subTitleTv.setText(message);

        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(dialogView);

        Button yesBtn = dialogView.findViewById(R.id.btnYes);
        yesBtn.setText(context.getResources().getString(R.string.yes_this_is_me));
        yesBtn.setOnClickListener(v -> onAccountChosen(dialog, code, v));

        Button noBtn = dialogView.findViewById(R.id.btnNo);
        if (code > 2){
            yesBtn.setVisibility(View.GONE);
            noBtn.setText(context.getResources().getString(R.string.okay));
        } else {
            yesBtn.setVisibility(View.VISIBLE);
            noBtn.setText(context.getResources().getString(R.string.no_this_is_not_me));
        }
        noBtn.setOnClickListener(v -> onAccountRejected(dialog, code, v));

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shows the auto-read spinner and installs a static listener. A "Timeout" value only hides the
     * spinner. Any other message fills the OTP input and presses submit, so submitNewPassword runs
     * with the code read from the message.
     */
    private void startOtpAutoRead(Void aVoid) {
        otpProgress.setVisibility(View.VISIBLE);
        MyBraodCastReveiver.setSmsListener(new SmsListener() {
            @Override
            public void onSmsReceived(String otp) {

                otpProgress.setVisibility(View.VISIBLE);
                if (otp != null) {
                    otpProgress.setVisibility(View.GONE);

                    if (otp.equalsIgnoreCase("Timeout")) {
                        otpProgress.setVisibility(View.GONE);
                    } else {
                        DebugLog.log("MESSAGE", "SMS received");
                        // The OTP is taken from characters 4 to 7 of the message
                        otp = otp.substring(4, 8);
                        otpInput.setText(otp);
                        dialogSubmitButton.performClick();
                    }
                }
            }

        });
    }

    /**
     * Masks with PasswordTransformationMethod. true acts on both sign-up fields and false on the
     * login field, and each cursor is moved back to the end of its text.
     */
    private void maskPassword(boolean isReg) {
        if (isReg) {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordInput.setSelection(passwordInput.getText().length());
            repeatPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            repeatPasswordInput.setSelection(repeatPasswordInput.getText().length());
        } else {
            loginPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            loginPasswordInput.setSelection(loginPasswordInput.getText().length());
        }
    }


    /**
     * Inner class, so it can call the activity's getPackageName when looking up fallback images by
     * name. Each page is a freshly inflated layout showing one drawable id from the list.
     */
    public class ImagePagerAdapter extends PagerAdapter {
            private Context context;

            private ArrayList<Integer> drawableIds;

            ImagePagerAdapter(Context context, ArrayList<String> imageUrls, ArrayList<Integer> bitmaps) {
                this.context = context;
                this.drawableIds = bitmaps;
            }


            @Override
            public int getCount() {
                return drawableIds.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the inflated layout itself as the page key, so an
                // identity comparison is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {

                ViewGroup layout = (ViewGroup)
                        LayoutInflater.from(context).inflate(R.layout.item_pager_images_full, container, false);

                TouchImageView imageView = layout.findViewById(R.id.ivPager);

                final ProgressBar progressBar = layout.findViewById(R.id.pBarPagerItems);

                // Glide loads the already resolved Drawable, scaled to fit, and the listener below
                // switches off the page's progress bar.
                RequestBuilder<Drawable> thumbnail = Glide.with(imageView.getContext()).load(context.getResources().getDrawable(drawableIds.get(position)))
                        .apply(new RequestOptions().fitCenter());
                thumbnail.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        // The fallback image is looked up by the name "ot_" followed by the page
                        // position. For example, page 2 looks up "ot_2" in this package's
                        // drawables.
                        imageView.setImageResource(context.getResources().getIdentifier("ot_" + position, "drawable", getPackageName()));
                        progressBar.setVisibility(View.GONE);
                        // Returning true keeps Glide from putting its error drawable over the
                        // fallback set above.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        imageView.setImageDrawable(resource);
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide also pass the drawable to the target as
                        // usual.
                        return false;
                    }
                });
                thumbnail.into(imageView);

                // View.setTag with a key requires a resource id as the key, which is why a string
                // resource id serves as the key for the page position.
                imageView.setTag(com.razorpay.R.string.app_name, position);
                container.addView(layout);
                return layout;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The object is the layout returned by instantiateItem, so removing it takes the
                // whole page out of the pager.
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The title is the drawable id written as decimal text.
                return String.valueOf(drawableIds.get(position));
            }
        }

    }
