/*
 * Lets the user add a new sub-owner or edit an existing one, then sends the form to the server and
 * returns the saved account to the hosting Activity. A null subOwner means add mode and a non-null
 * one means edit mode, and this choice controls the password section, the validation rules and the
 * user id that is sent. The submit button validates every field, then calls saveUser, which calls
 * ProfileViewModel and routes the LiveData result to handleSaveResult. A duplicate email or mobile
 * error opens a bottom sheet. From there, a verify path can log in through LoginViewModel, store
 * the returned token in verifiedToken, submit it through CustomerViewModel and, when the server
 * asks, open an OTP screen whose OK result submits again. A picked image is compressed into
 * imageFile, and saveUser uploads it.
 */
package selletor.ordertaker.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.Objects;

import selletor.ordertaker.ActivityOTPGeneration;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.LoadingDialog;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.model.UserAccount2;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.MessageResponse;
import selletor.ordertaker.model2.QueryResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.ImageCompressor;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.customer2.CustomerViewModel;
import selletor.ordertaker.login.LoginViewModel;
import selletor.ordertaker.profile.ProfileViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * The context field is cast to Activity to set results and finish, so this fragment must be
 * attached to an Activity.
 */
public class SubOwnerAddFragment extends Fragment {
    private EditText edName,edEmail, edAddress;
    private AppCompatSpinner spinnerUserType;
    EditText edMobile;
    TextInputLayout tvErrorEmail ,tvErrorName,tvErrorAddress,tv_error_mobile,tiUserTypeError, tvErrorPassword, tvErrorConfirmPass;
    private Button btnSubmit;
    private View viewMain,viewPass;
    private TextView tvEmptyMain;
    EditText edUserPass, edUserConfPass,edUserType;
    private CheckBox checkboxPass;
    private SwitchCompat swithSOty;
    /**
     * Each submit click refills these from the form. mobile and emailAddress later prefill the
     * verify dialog and the OTP intents, and verifiedToken holds the data string from a successful
     * login check until submitUserVerification sends it.
     */
    private String password, confirmPassword, mobile, emailAddress, verifiedToken;
    private MyPreferences preferences;
    private LoadingDialog waitDialog;
    private Context context;
    /**
     * Null in add mode. When it is set, loadUserData prefills the form and hides the password
     * section, the password checks are skipped, and its id is sent as the user id.
     */
    private UserAccount2 subOwner;
    /**
     * Each dialog method reassigns these buttons, so they always refer to the most recently built
     * bottom sheet.
     */
    private Button btnYes, btnNo;
    private View pBarDialog;
    /**
     * Each dialog method replaces this reference, so dismiss calls reach only the sheet that was
     * built last.
     */
    private BottomSheetDialog bottomDialog;
    /**
     * Stored in the arguments and in saved state under the isOtg key. The notification switch on
     * the form is set from subOwner, not from this field.
     */
    private boolean sendNotifications;
    /**
     * Internal role values, read by index in parallel with the displayed sub_owner_role spinner
     * entries. Spinner position i is saved as strTypes[i], and loadUserData maps a stored type
     * back to a position.
     */
    private String[] strTypes;

    /**
     * Pass null as subOwner to open the form in add mode. The values go into the arguments so that
     * onCreate can read them back after the fragment is recreated.
     */
    public static SubOwnerAddFragment newInstance(UserAccount2 subOwner,boolean isParcel) {
        Bundle args = new Bundle();
        args.putSerializable(ExtraKeys.keySubowner, subOwner);
        args.putBoolean(ExtraKeys.isOtg, isParcel);
        SubOwnerAddFragment fragment = new SubOwnerAddFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onAttach loads strTypes before onCreateView runs, and the submit handler and loadUserData
     * both index into it. setRetainInstance(true) keeps this instance, and so fields such as
     * imageFile, across configuration changes.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        preferences = new MyPreferences(context);
        waitDialog = new LoadingDialog(context);
        waitDialog.setMessage("Wait...");
        strTypes = context.getResources().getStringArray(R.array.sub_owner_role_internal);
        setHasOptionsMenu(true);
        this.setRetainInstance(true);
    }

    /**
     * Arguments are read first, and saved state overrides them when it is present.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            subOwner = (UserAccount2) getArguments().getSerializable(ExtraKeys.keySubowner);
            sendNotifications = getArguments().getBoolean(ExtraKeys.isOtg, false);
        }
        if (savedInstanceState != null) {
            subOwner = (UserAccount2) savedInstanceState.getSerializable(ExtraKeys.keySubowner);
            sendNotifications = savedInstanceState.getBoolean(ExtraKeys.isOtg, false);
        }
    }

    /**
     * Order matters here: bindViews must run before the other two calls because they use its
     * views, and setupImageLoader must run before loadUserData because loadUserData calls
     * imageLoader.displayImage in edit mode.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vendor_users_add, container, false);
        bindViews(view);
        setupImageLoader();
        loadUserData();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(ExtraKeys.keySubowner, subOwner);
        outState.putBoolean(ExtraKeys.isOtg, sendNotifications);
        super.onSaveInstanceState(outState);
    }

    /**
     * Starts a picker through a custom action with a limit of one image. The chosen paths come
     * back in onActivityResult under request 200 as the "all_path" string array.
     */
    private void openImagePicker() {
        Intent i = new Intent("samplestore.ACTION_MULTIPLE_PICK");
        i.putExtra("samplestore.LIMIT", 1);
        startActivityForResult(i, 200);
    }

    /**
     * Asks for storage first (request 1) and then camera (request 2), and opens the picker only
     * when both are granted. Below API 23 there are no runtime permissions, so the picker opens
     * directly. The View parameter lets this method serve as a click listener reference.
     */
    private void checkPermissionsAndPickImage(View view) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Marshmallow+
            if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                }
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else { // Pre-Marshmallow
            openImagePicker();
        }
    }

    /**
     * Continues the chain that checkPermissionsAndPickImage starts. An empty grantResults array,
     * which happens when the request is interrupted, counts as a denial. Request codes other than
     * 1 and 2 are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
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
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    openImagePicker();
                } else {
                    Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Shared by the loading and saving paths. saveUser shows it, and showFormError or
     * handleSaveResult hides it.
     */
    ProgressBar progressBar;
    ImageView categoryImage;
    Button submitButton;
    /**
     * imagePath is the original picked file. imageFile is the path of its compressed copy, which
     * saveUser uploads, and it stays null when no new image is picked.
     */
    String imagePath, imageFile;

    private void bindViews(View view) {
        viewMain = view.findViewById(R.id.viewMain);
        progressBar = view.findViewById(R.id.pbListMain);
        tvEmptyMain = view.findViewById(R.id.tvEmptyMain);
        edUserType = view.findViewById(R.id.edUserType);
        edAddress = view.findViewById(R.id.edUserAddress);
        edName = (EditText) view.findViewById(R.id.edUserName);
        edEmail = view.findViewById(R.id.edUserEmail);
        edMobile = view.findViewById(R.id.edUserMobile);
        edUserPass = view.findViewById(R.id.edUserPassword);
        // Both password fields start masked, and checkboxPass switches them between masked and
        // plain text together.
        edUserPass.setTransformationMethod(new PasswordTransformationMethod());

        edUserConfPass = view.findViewById(R.id.edUserPasswordConfirm);
        edUserConfPass.setTransformationMethod(new PasswordTransformationMethod());
        viewPass = view.findViewById(R.id.viewPassword);
        checkboxPass = view.findViewById(R.id.checkboxPasswordSubOwner);

        checkboxPass.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                showPasswordVisible();
            } else {
                hidePassword();
            }
        });
        swithSOty = view.findViewById(R.id.switchSubOwnerNotifications);

        tvErrorName = (TextInputLayout) view.findViewById(R.id.tiUserName);
        tvErrorEmail = (TextInputLayout) view.findViewById(R.id.tiUserEmail);
        tvErrorAddress = (TextInputLayout) view.findViewById(R.id.tiUserAddress);
        tiUserTypeError = (TextInputLayout) view.findViewById(R.id.tiUserType);
        tv_error_mobile = (TextInputLayout) view.findViewById(R.id.tiUserMobile);
        tvErrorPassword = (TextInputLayout) view.findViewById(R.id.tiUserPassword);
        tvErrorConfirmPass = (TextInputLayout) view.findViewById(R.id.tiUserPasswordConfirm);

        spinnerUserType = view.findViewById(R.id.spinnerUserType);
        // The entries shown come from sub_owner_role, while the saved value comes from the
        // parallel sub_owner_role_internal array held in strTypes.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.sub_owner_role, R.layout.item_spinner_small);
        adapter.setDropDownViewResource(R.layout.item_spinner_medium);
        spinnerUserType.setAdapter(adapter);
        spinnerUserType.setSelection(0);
        // Tags edUserType with "0" for the first role and "1" for any other role. The save reads
        // strTypes by spinner position instead of this tag.
        spinnerUserType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    edUserType.setTag("0");
                } else {
                    edUserType.setTag("1");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        View viewUpload = view.findViewById(R.id.viewUpload);
        categoryImage = view.findViewById(R.id.ivCategory);
        submitButton = view.findViewById(R.id.btnSubmit);
        // All checks run before the final gate, so every invalid field shows its error at once
        // instead of stopping at the first failure.
        submitButton.setOnClickListener(view1 -> {
            // The notification switch is sent as the string "1" when on and "0" when off.
            String strIsNotify = swithSOty.isChecked() ? "1" : "0";
            String strTitle = edName.getText().toString().trim();
            String strAddress = edAddress.getText().toString().trim();
            // For example, spinner position 1 sends strTypes[1] as strTabBg.
            String strTabBg = strTypes[spinnerUserType.getSelectedItemPosition()];
            mobile = edMobile.getText().toString().trim();
            emailAddress = edEmail.getText().toString().trim();
            password = edUserPass.getText().toString().trim();
            confirmPassword = edUserConfPass.getText().toString().trim();
            if (strTitle.length() == 0) {
                tvErrorName.setError(AppUtils.coloredText(context, context.getResources().getString(R.string.please_enter_full_name),
                       getResources().getColor(R.color.my_red)));
            } else {
                tvErrorName.setError("");
            }
            if (emailAddress.length() == 0) {
                tvErrorEmail.setError(AppUtils.coloredText(context, context.getResources().getString(R.string.please_enter_email), getResources().getColor(R.color.my_red)));
            } else {
                tvErrorEmail.setError("");
            }
            // This check runs after the empty check, and its setError replaces the earlier result,
            // so the message finally shown comes from isValidEmail.
            if (!AppUtils.isValidEmail(emailAddress)) {
                tvErrorEmail.setError(AppUtils.coloredText(context, context.getResources().getString(R.string.please_enter_valid_email), getResources().getColor(R.color.my_red)));
            } else {
                tvErrorEmail.setError("");
            }

            // In edit mode both password fields may stay empty, and their errors are cleared.
            if (password.length() == 0 && subOwner==null) {
                tvErrorPassword.setError(AppUtils.coloredText(context, context.getResources().getString(R.string.please_enter_password), getResources().getColor(R.color.my_red)));
            } else {
                tvErrorPassword.setError("");
            }
            if (confirmPassword.length() == 0 && subOwner==null) {
                tvErrorConfirmPass.setError(AppUtils.coloredText(context, context.getResources().getString(R.string.please_confirm_password), getResources().getColor(R.color.my_red)));
            } else {
                tvErrorConfirmPass.setError("");
            }
            // In add mode a mismatch replaces the empty-field message. In edit mode the error was
            // already cleared by the confirm check above.
            if (subOwner==null && !password.equals(confirmPassword)) {
                tvErrorConfirmPass.setError(AppUtils.coloredText(context, context.getResources().getString(R.string.password_not_match), getResources().getColor(R.color.my_red)));
            } else if (confirmPassword.length() > 0) {
                tvErrorConfirmPass.setError("");
            }
            if (mobile.length() == 0) {
                tv_error_mobile.setError(AppUtils.coloredText(context, context.getResources().getString(R.string.please_enter_mobile), getResources().getColor(R.color.my_red)));
            } else {
                tv_error_mobile.setError("");
            }
            // Like the email check, this runs last and decides which message the mobile field
            // finally shows.
            if (!AppUtils.isValidPhone(mobile)) {
                tv_error_mobile.setError(AppUtils.coloredText(context, context.getResources().getString(R.string.please_enter_valid_mobile), getResources().getColor(R.color.my_red)));
            } else {
                tv_error_mobile.setError("");
            }

            // Name, email, mobile and, on an add, the two matching passwords gate the save.
            if (strTitle.length() > 0 && emailAddress.length() > 0 && AppUtils.isValidEmail(emailAddress)  && mobile.length() > 0 && AppUtils.isValidPhone(mobile)
                    && (subOwner != null || (password.length() > 0 && password.equals(confirmPassword)))) {
                // An empty id means add. handleSaveResult tests the same emptiness to choose
                // between the added and updated toasts.
                String strUserId = subOwner != null ? subOwner.getId() : "";
                // save user
                saveUser(strUserId, strTitle, emailAddress, mobile,strAddress, strTabBg,password,strIsNotify);
            }
        });
        viewUpload.setOnClickListener(this::checkPermissionsAndPickImage);
    }

    /**
     * When offline, only a toast appears and the button stays enabled. When online, the submit
     * button is disabled until showFormError re-enables it or a successful save finishes the
     * Activity. The password is sent in both modes, even when it is empty in edit mode.
     */
    private void saveUser(String strUserId, String strTitle, String strEmail, String strMob,String strAddress, String strTabBg,String strPass,String strIsNotify) {
        if (NetworkUtils.isConnected(context)) {
            progressBar.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);
            // ViewModelProviders.of(this) scopes the view model to this fragment.
            ProfileViewModel profileViewModel = ViewModelProviders.of(this).get(ProfileViewModel.class);
            String strAdminId = preferences.getAdminDetail().getAdminId();
            String strToken = preferences.getRequestToken();

            // A null file means no new image is uploaded.
            File file = imageFile != null ? new File(imageFile) : null;
            profileViewModel.updateProfile(strAdminId, strToken, strUserId,
                    strTitle, strEmail, strMob,strAddress,strTabBg,strIsNotify,
                    strPass, file);
            LiveData<QueryResponse> liveData = profileViewModel.getProfileResult();
            Objects.requireNonNull(liveData);
            // The observer is tied to this fragment's lifecycle. It captures strUserId so the
            // result handler knows whether this was an add or an update.
            liveData.observe(this, response -> handleSaveResult(strUserId, response));
        } else {
            showFormError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * On success ("1"), hides the keyboard, shows the added or updated toast, puts the returned
     * account in the result intent under keySubowner and finishes the Activity. Failures go
     * through showFormError, which re-enables submit, or through the exists dialog. Any exception,
     * such as a null success string reaching equals, falls back to the generic error.
     */
    private void handleSaveResult(String strUserId, QueryResponse response) {
        progressBar.setVisibility(View.GONE);
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    AppUtils.hideKeyboard(context);
                    if (strUserId.isEmpty()) {
                        Toast.makeText(context, context.getResources().getString(R.string.user_added), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.user_updated), Toast.LENGTH_SHORT).show();
                    }
                    UserAccount2 updateUser = response.getData();
                    Intent intent = new Intent();
                    intent.putExtra(ExtraKeys.keySubowner, updateUser);
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).finish();
                } else {
                    String errorReason = response.getErrorReason();
                    // A null code means there is no special case and the server's message is
                    // shown. Only the three duplicate codes open the exists dialog, using codes 3,
                    // 4 and 7.
                    String strErrorCode = AppUtils.checkStoreStatusSafe(errorReason, context, false);
                    if (strErrorCode == null) {
                        showFormError(response.getMessage());
                    } else {
                        if (strErrorCode.equalsIgnoreCase("email_already_exists")) {
                            showUserExistsDialog("User Exists", "Given email addresses already used by other user. Please add different email addresses.", 3);
                        } else if (strErrorCode.equalsIgnoreCase("mobile_already_exists")) {
                            String errorMessage = "Given mobile number already used by other user. Please add different mobile number.";
                            showUserExistsDialog("User Exists", errorMessage, 4);
                        } else if (strErrorCode.equalsIgnoreCase("email_mobile_already_exists")) {
                            String errorMessage = "Given email addresses & mobile number already used by other customer. Please add different email addresses & mobile number. ";
                            showUserExistsDialog("User Exists", errorMessage, 7);
                        } else {
                            // An error code that the branches above do not recognise falls back to
                            // the server's own message.
                            showFormError(response.getMessage());
                        }
                    }
                }
            } catch (Exception ex) {
                if (ExtraKeys.debugMode) {
                    ex.printStackTrace();
                }
                showFormError(getResources().getString(R.string.error_message));
            }
        } else {
            showFormError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * When offline, hides the form and shows the no-internet text. When online in add mode, only
     * the form is shown. In edit mode the password section is hidden and the fields are filled
     * from subOwner.
     */
    private void loadUserData() {
        if (NetworkUtils.isConnected(context)) {
            viewMain.setVisibility(View.VISIBLE);
            tvEmptyMain.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            if (subOwner != null) {
                viewPass.setVisibility(View.GONE);
                int selected = 0;
                // Case-insensitive search, with index 0 as the default when nothing matches. For
                // example, if strTypes were {"a", "b"} and the stored type "B", the spinner would
                // select 1.
                for (int i = 0; i < strTypes.length; i++) {
                    if (strTypes[i].equalsIgnoreCase(subOwner.getType())) {
                        selected = i;
                        break;
                    }
                }
                // The switch is turned on only when isNotify equals "1", ignoring case. A null
                // value or any other value leaves it off.
                if (subOwner.getIsNotify()!=null) {
                    if (subOwner.getIsNotify().equalsIgnoreCase("1")) {
                        swithSOty.setChecked(true);
                    } else {
                        swithSOty.setChecked(false);
                    }
                } else {
                    swithSOty.setChecked(false);
                }

                spinnerUserType.setSelection(selected);
                edName.setText(subOwner.getName());
                edMobile.setText(subOwner.getMobile());
                edEmail.setText(subOwner.getEmail());
                // A null address shows as an empty field instead of the text "null".
                edAddress.setText(subOwner.getAddresses()!=null ? subOwner.getAddresses() :"");
                imageLoader.displayImage(subOwner.getImage(), categoryImage, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                        // Shows the no_media placeholder while the remote image loads.
                        categoryImage.setImageResource(R.drawable.no_media);

                        super.onLoadingStarted(imageUri, view);
                    }
                });
            }
        } else {
            viewMain.setVisibility(View.GONE);
            tvEmptyMain.setVisibility(View.VISIBLE);
            tvEmptyMain.setText(context.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * HideReturnsTransformationMethod shows the text in plain form. Each setSelection puts the
     * cursor back at the end after the transformation is swapped.
     */
    private void showPasswordVisible() {
        //Show Password
        edUserPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        edUserPass.setSelection(edUserPass.getText().length());

        //Show Password Confirm
        edUserConfPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        edUserConfPass.setSelection(edUserConfPass.getText().length());
    }

    private void hidePassword() {
        //Hide Password
        edUserPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edUserPass.setSelection(edUserPass.getText().length());

        //Hide Password Confirm
        edUserConfPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edUserConfPass.setSelection(edUserConfPass.getText().length());

    }

    /**
     * The shared failure exit: hides the progress bar and re-enables submit so the user can try
     * again.
     */
    private void showFormError(String errorMessage) {
        progressBar.setVisibility(View.GONE);
        submitButton.setEnabled(true);
        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Error code 1 prefills the dialog field with the mobile number, and any other code prefills
     * it with the email. The field is disabled, so the user only types a password. Because the
     * sheet cannot be cancelled, it closes only through No or a successful verification.
     */
    private void showVerifyDialog(int errorCode) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View view1 = inflater.inflate(R.layout.bottom_dialog_login, null);

        TextView tv = (TextView) view1.findViewById(R.id.tvTitleBottom);
        tv.setText(context.getResources().getString(R.string.verify_user));

        pBarDialog = view1.findViewById(R.id.pBarDialog);
        bottomDialog = new BottomSheetDialog(context);
        bottomDialog.setContentView(view1);
        EditText edLoginMobileEmail = (EditText) view1.findViewById(R.id.edLoginMobileEmail);
        if (errorCode == 1) {
            edLoginMobileEmail.setHint(context.getResources().getString(R.string.mobile));
            edLoginMobileEmail.setText(mobile);
        } else {
            edLoginMobileEmail.setHint(context.getResources().getString(R.string.email));
            edLoginMobileEmail.setText(emailAddress);
        }

        edLoginMobileEmail.setEnabled(false);
        EditText edLoginPass = (EditText) view1.findViewById(R.id.edLoginPass);
        btnYes = (Button) view1.findViewById(R.id.btnYes);
        btnYes.setOnClickListener(view2 -> onVerifyClicked(edLoginPass, edLoginMobileEmail, view2));
        btnNo = (Button) view1.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(view2 -> onVerifyCancelled(errorCode, edLoginMobileEmail, view2));
        bottomDialog.setCancelable(false);
        bottomDialog.show();

    }

    /**
     * With an empty password, shows a toast and leaves the dialog open. Otherwise the disabled
     * identifier field and the typed password go to verifyPassword.
     */
    private void onVerifyClicked(EditText edLoginPass, EditText edLoginMobileEmail, View view2) {
        String confirmPassword = edLoginPass.getText().toString().trim();
        if (confirmPassword.length() > 0) {
            verifyPassword(edLoginMobileEmail.getText().toString().trim(), confirmPassword);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.please_enter_password), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Code 0 clears the form email, code 1 clears the dialog's identifier field, and any other
     * code clears both.
     */
    private void onVerifyCancelled(int errorCode, EditText edLoginMobileEmail, View view2) {
        bottomDialog.dismiss();
        submitButton.setEnabled(true);
        if (errorCode == 0) {
            edEmail.setText("");
        } else if (errorCode == 1) {
            edLoginMobileEmail.setText("");
        } else {
            edEmail.setText("");
            edLoginMobileEmail.setText("");
        }
    }


    /**
     * Builds the generic bottom sheet with the given heading and message. Yes leads to
     * showVerifyDialog with the same code, and No goes to onExistingUserNo.
     */
    private void showUserExistsDialog(String strHeading, String strMsg, int errorCode) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View view1 = inflater.inflate(R.layout.bottom_dialog_generic, null);

        TextView tvHeading = (TextView) view1.findViewById(R.id.tvTitleBottom);
        tvHeading.setText(strHeading);
        TextView tvMessage = (TextView) view1.findViewById(R.id.tvMessageBottom);
        tvMessage.setText(strMsg);
        bottomDialog = new BottomSheetDialog(context);
        bottomDialog.setContentView(view1);
        btnYes = (Button) view1.findViewById(R.id.btnYes);
        btnYes.setText(context.getResources().getString(R.string.yes_it_is_same_customer));
        btnYes.setOnClickListener(view2 -> onExistingUserYes(errorCode, view2));
        btnNo = (Button) view1.findViewById(R.id.btnNo);
        // The save-result path passes codes 3, 4 and 7. These hide the Yes button, so only No (now
        // labelled okay) can close the dialog, and showVerifyDialog is reached only with codes 0
        // to 2.
        if (errorCode > 2) {
            btnYes.setVisibility(View.GONE);
            btnNo.setText(context.getResources().getString(R.string.okay));
        } else {
            btnNo.setText(context.getResources().getString(R.string.no_it_is_not_the_same));
        }
        btnNo.setOnClickListener(view2 -> onExistingUserNo(errorCode, view2));
        bottomDialog.setCancelable(false);
        bottomDialog.show();

    }

    /**
     * Closes the exists sheet before replacing bottomDialog with the verify sheet.
     */
    private void onExistingUserYes(int errorCode, View view2) {
        bottomDialog.dismiss();
        showVerifyDialog(errorCode);
    }


    /**
     * Re-enables submit so the user can correct the cleared fields and save again.
     */
    private void onExistingUserNo(int errorCode, View view2) {
        submitButton.setEnabled(true);
        bottomDialog.dismiss();
        // Codes 0 to 2 come from the verify flow and 3 to 5 from the save flow. Code 7 falls to
        // the default branch and clears both email and mobile.
        switch (errorCode) {
            case 0:
            case 3:
                edEmail.setText("");
                break;
            case 1:
            case 4:
                edMobile.setText("");
                break;
            case 2:
            case 5:
                edEmail.setText("");
                edMobile.setText("");
                break;
            default:
                edEmail.setText("");
                edMobile.setText("");
                break;

        }

    }

    /**
     * Shows the dialog's progress bar and disables both buttons until a result arrives.
     * showVerifyError re-enables them. requireNonNull throws if no admin id is stored.
     */
    private void verifyPassword(String strEmail, String password) {
        pBarDialog.setVisibility(View.VISIBLE);
        btnNo.setEnabled(false);
        btnYes.setEnabled(false);
        LoginViewModel loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        String strAdminId = preferences.getAdminDetail().getAdminId();
        Objects.requireNonNull(strAdminId);
        loginViewModel.login(strAdminId, preferences.getRequestToken(), strEmail, password);
        LiveData<MessageResponse> loginResult = loginViewModel.getLoginResult();
        Objects.requireNonNull(loginResult);
        loginResult.observe(this, response -> handleVerifyResult(response));
    }

    /**
     * On success ("1"), the response data becomes verifiedToken, the sheet closes and the token is
     * submitted. On failure, the server message is shown, the buttons are re-enabled, and
     * checkStoreStatusSafe is called with true while its return value is ignored.
     */
    private void handleVerifyResult(MessageResponse response) {
        waitDialog.dismiss();
        if (response == null) {
            showVerifyError(getResources().getString(R.string.error_message));
        } else {
            if (response.getSuccess().equalsIgnoreCase("1")) {
                verifiedToken = response.getData();
                bottomDialog.dismiss();
                submitButton.setEnabled(true);
                submitUserVerification();
            } else {
                String strMsg = response.getMessage();
                showVerifyError(strMsg);
                String errorReason = response.getErrorReason();
                AppUtils.checkStoreStatusSafe(errorReason, context, true);
            }
        }

    }

    /**
     * Leaves the verify sheet open so the user can try another password.
     */
    private void showVerifyError(String errorMsg) {
        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
        btnYes.setEnabled(true);
        btnNo.setEnabled(true);
        pBarDialog.setVisibility(View.GONE);

    }

    /**
     * Shows the wait dialog and sends the stored verifiedToken. onActivityResult calls this again
     * with the same token after the OTP screen returns OK.
     */
    private void submitUserVerification() {
        waitDialog.show();
        CustomerViewModel customerViewModel = ViewModelProviders.of(this).get(CustomerViewModel.class);
        String strAdminId = preferences.getAdminDetail().getAdminId();
        Objects.requireNonNull(strAdminId);
        String token = preferences.getRequestToken();
        customerViewModel.submitCustomer(strAdminId, token, verifiedToken);
        LiveData<BaseResponse> baseResponseLiveData = customerViewModel.getResult();
        Objects.requireNonNull(baseResponseLiveData);
        baseResponseLiveData.observe(this, response -> onAddUserResult(response));
    }

    /**
     * On success, finishes with RESULT_OK and no data intent, unlike the save path, which attaches
     * the account. The email and mobile verification codes open the OTP screen, and any other code
     * shows only the toast.
     */
    private void onAddUserResult(BaseResponse response) {
        waitDialog.dismiss();
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {

                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_LONG).show();
                    finishWithResult();
                } else {
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_LONG).show();
                    String errorCode = AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, true);
                    if (errorCode != null) {
                        if (errorCode.equalsIgnoreCase("email_verification_needed")) {
                            openEmailVerification();
                        } else if (errorCode.equalsIgnoreCase("mobile_verification_needed")) {
                            openMobileVerification();
                        }
                    }
                }

            } catch (Exception ex) {
                if (ExtraKeys.debugMode) {
                    ex.printStackTrace();
                }
                Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }

    }

    private void finishWithResult() {
        ((Activity) context).setResult(Activity.RESULT_OK);
        ((Activity) context).finish();
    }

    /**
     * Uses request 12, so an OK result from the OTP screen resubmits through
     * submitUserVerification.
     */
    private void openEmailVerification() {
        Intent intent = new Intent(context, ActivityOTPGeneration.class);
        intent.putExtra(ExtraKeys.keyMobileVerification, false);
        intent.putExtra(ExtraKeys.email, emailAddress);
        startActivityForResult(intent, 12);
    }

    /**
     * Same request 12 as the email path, but it also sets verificationType to 1 and sends the
     * mobile number.
     */
    private void openMobileVerification() {
        Intent intent = new Intent(context, ActivityOTPGeneration.class);
        intent.putExtra(ExtraKeys.verificationType, 1);
        intent.putExtra(ExtraKeys.keyMobileVerification, true);
        intent.putExtra(ExtraKeys.mobile, mobile);
        startActivityForResult(intent, 12);
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled picker or OTP screen changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 12:
                    submitUserVerification();
                    break;

                case 200:
                    String[] all_path = data.getStringArrayExtra("all_path");
                    // The picker was limited to one image, so only the first path is used.
                    imagePath = all_path[0];
                    imageFile = ImageCompressor.resizeAndSaveImage(context, imagePath);
                    imageLoader.displayImage("file://" + imagePath, categoryImage, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            categoryImage.setImageResource(R.drawable.no_media);
                            super.onLoadingStarted(imageUri, view);
                        }
                    });
                    break;
                // Request code 1 sends imagePath to the media scanner when a picked path exists.
                case 1:
                    if (imagePath != null) {
                        scanMediaFile();
                    }
            }

        }

    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with a file URI so the system media index picks up
     * the file at imagePath.
     */
    private void scanMediaFile() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(imagePath));
        DebugLog.log("CONTENT_URI", contentUri.toString());
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    ImageLoader imageLoader;

    /**
     * Caches bitmaps in memory only, never on disk. RGB_565 uses 2 bytes per pixel instead of 4
     * for ARGB_8888, and WeakMemoryCache lets the garbage collector reclaim cached bitmaps.
     * ImageLoader is a process-wide singleton, and this fragment configures it each time its view
     * is created.
     */
    private void setupImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration
                .Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Logs the size of the application's first cache on every resume.
        DebugLog.log("SizeInResume", "" + MyApplication.getInstance().getFirstCache().size());
    }
}
