/*
 * Loads the signed-in account through TokenViewModel, draws it with its saved addresses, and lets
 * the user change the photo, profile fields, password and addresses. Each network action follows
 * the same steps: check connectivity, show a progress view or loading dialog, start a ViewModel
 * call, observe its LiveData result, and pass a BaseResponse through handleResult. The field user
 * holds the last account drawn; the delete path edits its address list in place and rewrites the
 * JSON copy in preferences, so no reload is needed. Results from the address screen and the media
 * picker come back through onActivityResult, which either reloads the profile or uploads the
 * chosen image.
 */
package selletor.ordertaker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

import selletor.ordertaker.address.AddressViewModel;
import selletor.ordertaker.business.BusinessViewModel;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.LoadingDialog;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.features.password.PasswordViewModel;
import selletor.ordertaker.mapper.AdminDetailMapper;
import selletor.ordertaker.model.Customer;
import selletor.ordertaker.model.Customer2;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.ItemDetailResponse;
import selletor.ordertaker.osikupicker.activities.MediaPickerActivity;
import selletor.ordertaker.media.MediaItem;
import selletor.ordertaker.media.MediaPickerConfig;
import selletor.ordertaker.tokenitems.TokenViewModel;
import selletor.ordertaker.uploadimage.UploadImageViewModel;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.ImageCompressor;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.utils.ToastHelper;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * The signed-in user's profile: loaded with get_auth_user, the photo changed with update_profile
 * (image), name, city, GST and PAN with update_profile, the password with change_password, and
 * the saved addresses added or edited on ActivityAddressAdd and deleted with delete_address.
 */
public class ActivityMyProfile extends ActivityMyBase {

    /**
     * onActivityResult tells the address screen and the media picker apart by these codes, and
     * onRequestPermissionsResult checks REQUEST_CAMERA, so each code must stay distinct.
     */
    private static final int REQUEST_ADDRESS = 7;
    private static final int REQUEST_PICK_IMAGE = 201;
    private static final int REQUEST_CAMERA = 2;

    /**
     * Kept as a field so the many click and observer lambdas can reach the activity as a Context.
     */
    private Context context;
    private MyPreferences preferences;
    private LoadingDialog loadingDialog;
    /**
     * One field is shared by every sheet this screen opens; the cancel, submit, edit and delete
     * listeners dismiss through this field, so they close whichever sheet was assigned to it most
     * recently.
     */
    private BottomSheetDialog bottomSheetDialog;

    private View progressBar, retryButton, profileView;
    private TextView emptyText, nameText, emailText, mobileText, gstText, creditText, noAddressText;
    private ImageView profileImage;
    private LinearLayout addressesView;

    /**
     * Null until the first successful load. showError uses it to keep an already drawn profile on
     * screen, and showEditProfile will not open while it is null.
     */
    private Customer2 user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        context = this;
        preferences = new MyPreferences(this);
        loadingDialog = new LoadingDialog(context);

        // An optional extra; it becomes the toolbar subtitle only when it is present and
        // non-empty.
        String userName = getIntent().getStringExtra(ExtraKeys.userName);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(context, getResources().getString(R.string.my_profile), getResources().getColor(R.color.colorTitleActionBar)));
            if (userName != null && userName.length() > 0) {
                getSupportActionBar().setSubtitle(AppUtils.applyCustomFont(context, userName, getResources().getColor(R.color.colorTitleActionBar)));
            }
        }
        // The navigation icon is set after setSupportActionBar; its click arrives as
        // android.R.id.home in onOptionsItemSelected.
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        progressBar = findViewById(R.id.pbProfile);
        emptyText = findViewById(R.id.tvEmptyProfile);
        retryButton = findViewById(R.id.btnRetry);
        profileView = findViewById(R.id.viewProfile);
        profileImage = findViewById(R.id.ivProfile);
        nameText = findViewById(R.id.tvProfileName);
        emailText = findViewById(R.id.tvProfileEmail);
        mobileText = findViewById(R.id.tvProfileMobile);
        gstText = findViewById(R.id.tvProfileGst);
        creditText = findViewById(R.id.tvProfileCredit);
        noAddressText = findViewById(R.id.tvNoAddress);
        addressesView = findViewById(R.id.viewAddresses);

        // Retry simply runs the whole load again, including the connectivity check.
        retryButton.setOnClickListener(v -> loadProfile());
        findViewById(R.id.btnChangePhoto).setOnClickListener(this::onChangePhotoClick);
        findViewById(R.id.btnEditProfile).setOnClickListener(this::showEditProfile);
        findViewById(R.id.btnChangePassword).setOnClickListener(this::showChangePassword);
        // Passing null puts the address screen in add mode, because openAddress then attaches no
        // address extra.
        findViewById(R.id.btnAddAddress).setOnClickListener(v -> openAddress(null));

        // The first load runs once all views and listeners exist, since handleProfile and
        // showError touch them.
        loadProfile();
    }

    /**
     * The admin detail id stored in preferences; every ViewModel call on this screen sends it as
     * the first argument, together with the request token.
     */
    private String storeKey() {
        return preferences.getAdminDetail().getId();
    }

    /**
     * When offline, the request is skipped and showError shows the internet message with a retry
     * button. When online, the error views are hidden and the progress bar shows until
     * handleProfile runs.
     */
    private void loadProfile() {
        if (NetworkUtils.isConnected(context)) {
            progressBar.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            TokenViewModel viewModel = ViewModelProviders.of(this).get(TokenViewModel.class);
            viewModel.load(storeKey(), preferences.getRequestToken());
            // requireNonNull throws at once if the ViewModel has no result LiveData. Observing
            // with this activity as owner stops delivery once the activity is destroyed.
            Objects.requireNonNull(viewModel.getResult()).observe(this, (Observer<ItemDetailResponse>) this::handleProfile);
        } else {
            showError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * The profile stays visible under the error when user was set by an earlier load. For example,
     * a reload that fails after an edit keeps the old data with the message and retry button,
     * while a failed first load shows only the message.
     */
    private void showError(String message) {
        progressBar.setVisibility(View.GONE);
        profileView.setVisibility(user != null ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText(message);
        retryButton.setVisibility(View.VISIBLE);
    }

    /**
     * Success needs all three: a non-null response, a success field of exactly "1", and a non-null
     * item. Otherwise the message is the server's text when non-empty, else the generic error; a
     * null response gets the generic error and skips the store status check.
     */
    private void handleProfile(ItemDetailResponse response) {
        if (response != null && "1".equals(response.getSuccess()) && response.getItem() != null) {
            progressBar.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            showProfile(response.getItem());
        } else {
            showError(response != null && response.getMessage() != null && response.getMessage().length() > 0 ? response.getMessage() : getResources().getString(R.string.error_message));
            if (response != null) AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, false);
        }
    }

    /**
     * Shows the account and keeps the copies in preferences (drawer header, cart addresses) in
     * step with it.
     */
    private void showProfile(Customer2 account) {
        // Set first, so that showAddresses and later error or edit paths read this account.
        user = account;
        profileView.setVisibility(View.VISIBLE);

        nameText.setText(account.getName());
        emailText.setText(account.getEmail());
        // Each optional line is hidden when its value is null or empty; for example an email of ""
        // sets the email row to GONE.
        emailText.setVisibility(account.getEmail() != null && account.getEmail().length() > 0 ? View.VISIBLE : View.GONE);
        mobileText.setText(account.getMobile());
        mobileText.setVisibility(account.getMobile() != null && account.getMobile().length() > 0 ? View.VISIBLE : View.GONE);
        // The GST value fills a string resource template, while visibility tests the raw value, so
        // an empty GST never shows the template with a blank in it.
        gstText.setText(getResources().getString(R.string.profile_gst, account.getGstNo()));
        gstText.setVisibility(account.getGstNo() != null && account.getGstNo().length() > 0 ? View.VISIBLE : View.GONE);
        creditText.setText(getResources().getString(R.string.profile_credit, account.getCreditPoint()));
        creditText.setVisibility(account.getCreditPoint() != null && account.getCreditPoint().length() > 0 ? View.VISIBLE : View.GONE);
        // The placeholder image shows while Glide loads the account image.
        Glide.with(context).load(account.getImage()).apply(new RequestOptions().placeholder(R.drawable.ic_holder)).into(profileImage);

        // These copies let other screens show the same name, email, mobile and image without their
        // own request.
        preferences.setUserName(account.getName());
        preferences.setEmail(account.getEmail());
        preferences.setMobile(account.getMobile());
        preferences.setDisplayImage(account.getImage());
        // A null address list becomes an empty one, so showAddresses and deleteAddress can call
        // size and remove without null checks, and preferences store an empty JSON list.
        if (account.getAddress() == null) account.setAddress(new ArrayList<>());
        preferences.setCustomerAddress(AdminDetailMapper.getInstance().toJson(account.getAddress()));

        showAddresses();
    }

    /**
     * Rows are rebuilt from scratch, so removeAllViews must come first or each reload or delete
     * would add duplicate rows. The method needs user and its address list to be non-null, which
     * showProfile ensures.
     */
    private void showAddresses() {
        addressesView.removeAllViews();
        ArrayList<Customer> addresses = user.getAddress();
        noAddressText.setVisibility(addresses.size() > 0 ? View.GONE : View.VISIBLE);
        for (final Customer address : addresses) {
            @SuppressLint("InflateParams") View row = getLayoutInflater().inflate(R.layout.item_select_address, null);
            ((TextView) row.findViewById(R.id.tvAddressName)).setText(address.getCustomerName());
            ((TextView) row.findViewById(R.id.tvAddressAddress)).setText(address.getAddress());
            ((TextView) row.findViewById(R.id.tvAddressLandmark)).setText(address.getLandmark());
            ((TextView) row.findViewById(R.id.tvAddressCity)).setText(address.getCity());
            ((TextView) row.findViewById(R.id.tvAddressState)).setText(address.getState() != null ? address.getState().getState() : "");
            ((TextView) row.findViewById(R.id.tvAddressCountry)).setText(address.getCountry());
            ((TextView) row.findViewById(R.id.tvAddressMobile)).setText(address.getMobile());
            // The row layout has a selected marker, which this screen hides because it only lists
            // addresses and does not select one.
            row.findViewById(R.id.tvSelectorAddressSelected).setVisibility(View.GONE);
            TextView options = row.findViewById(R.id.tvSelectorAddress);
            // The label joins the two strings with " / ", giving for example "Edit / Delete".
            options.setText(getResources().getString(R.string.edit) + " / " + getResources().getString(R.string.delete));
            // Each row's listener captures its own Customer, so the sheet acts on the address that
            // was tapped.
            options.setOnClickListener(v -> showAddressActions(address));
            addressesView.addView(row);
        }
    }

    private void showAddressActions(final Customer address) {
        bottomSheetDialog = new BottomSheetDialog(context);
        @SuppressLint("InflateParams") View sheet = getLayoutInflater().inflate(R.layout.bottom_dialog_edit_delete, null);
        bottomSheetDialog.setContentView(sheet);
        ((TextView) sheet.findViewById(R.id.tvBottomTitle)).setText(address.getCustomerName());
        // The manage entry is hidden, leaving only edit and delete; both dismiss the sheet before
        // acting.
        sheet.findViewById(R.id.bottomMenuManage).setVisibility(View.GONE);
        Button edit = sheet.findViewById(R.id.bottomMenuEdit);
        edit.setText(getResources().getString(R.string.edit));
        edit.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            openAddress(address);
        });
        Button delete = sheet.findViewById(R.id.bottomMenuDelete);
        delete.setText(getResources().getString(R.string.delete));
        delete.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            confirmDeleteAddress(address);
        });
        bottomSheetDialog.show();
    }

    private void openAddress(Customer address) {
        Intent intent = new Intent(context, ActivityAddressAdd.class);
        // When an address is passed, the Customer goes along as an extra so the address screen can
        // edit it.
        if (address != null) intent.putExtra(ExtraKeys.keyAddress, address);
        startActivityForResult(intent, REQUEST_ADDRESS);
    }

    /**
     * Deletion needs a second, yes/no sheet; its title asks the question and its message shows the
     * street address. The dialog's progress bar and tvTmp view are not used here, so they are
     * hidden.
     */
    private void confirmDeleteAddress(final Customer address) {
        bottomSheetDialog = new BottomSheetDialog(context);
        @SuppressLint("InflateParams") View sheet = getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomSheetDialog.setContentView(sheet);
        ((TextView) sheet.findViewById(R.id.tvBottomTitle)).setText(getResources().getString(R.string.want_to_delete_address));
        ((TextView) sheet.findViewById(R.id.tvBottomMessage)).setText(address.getAddress());
        sheet.findViewById(R.id.pBarDialog).setVisibility(View.GONE);
        sheet.findViewById(R.id.tvTmp).setVisibility(View.GONE);
        sheet.findViewById(R.id.bottomMenuNo).setOnClickListener(v -> bottomSheetDialog.dismiss());
        sheet.findViewById(R.id.bottomMenuYes).setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            deleteAddress(address);
        });
        bottomSheetDialog.show();
    }

    /**
     * The address is identified by its customer id. On success the list is changed locally rather
     * than reloaded from the server.
     */
    private void deleteAddress(final Customer address) {
        if (!NetworkUtils.isConnected(context)) {
            ToastHelper.showShortToast(context, getResources().getString(R.string.internet_message));
            return;
        }
        loadingDialog.show();
        AddressViewModel viewModel = ViewModelProviders.of(this).get(AddressViewModel.class);
        viewModel.loadAddress(storeKey(), preferences.getRequestToken(), address.getCustomerId());
        Objects.requireNonNull(viewModel.getResult()).observe(this, (Observer<BaseResponse>) response -> {
            loadingDialog.dismiss();
            if (handleResult(response)) {
                // Removes the row's own Customer from the same list the rows were built from, then
                // the preferences copy is rewritten from the shortened list and the rows are
                // redrawn.
                user.getAddress().remove(address);
                preferences.setCustomerAddress(AdminDetailMapper.getInstance().toJson(user.getAddress()));
                showAddresses();
            }
        });
    }

    /**
     * Toasts the server's message and reports whether the call succeeded.
     */
    private boolean handleResult(BaseResponse response) {
        // A null response means no usable answer; it shows the generic error and counts as
        // failure.
        if (response == null) {
            ToastHelper.showShortToast(context, getResources().getString(R.string.error_message));
            return false;
        }
        // A non-empty server message is toasted on success as well as on failure, so a success
        // confirmation from the server also reaches the user.
        if (response.getMessage() != null && response.getMessage().length() > 0) {
            Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Only the exact string "1" counts as success; any other value goes through the store
        // status check and returns false.
        if ("1".equals(response.getSuccess())) return true;
        AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, false);
        return false;
    }

    /**
     * Name, city, GST and PAN go to update_profile. An empty PAN is not sent, so the saved one
     * stays.
     */
    private void showEditProfile(View view) {
        // Nothing opens before the first successful load, because the fields are prefilled from
        // user.
        if (user == null) return;
        bottomSheetDialog = new BottomSheetDialog(context);
        @SuppressLint("InflateParams") View sheet = getLayoutInflater().inflate(R.layout.bottom_dialog_edit_profile, null);
        bottomSheetDialog.setContentView(sheet);
        final EditText nameEdit = sheet.findViewById(R.id.edProfileName);
        final EditText cityEdit = sheet.findViewById(R.id.edProfileCity);
        final EditText gstEdit = sheet.findViewById(R.id.edProfileGst);
        final EditText panEdit = sheet.findViewById(R.id.edProfilePan);
        nameEdit.setText(user.getName());
        // City is prefilled from preferences rather than from the account, and it is written back
        // there at once after a successful update. The PAN field always starts empty.
        cityEdit.setText(preferences.getCity());
        gstEdit.setText(user.getGstNo());
        sheet.findViewById(R.id.btnDialogCancel).setOnClickListener(v -> bottomSheetDialog.dismiss());
        sheet.findViewById(R.id.btnDialogSubmit).setOnClickListener(v -> {
            final String name = nameEdit.getText().toString().trim();
            final String city = cityEdit.getText().toString().trim();
            String pan = panEdit.getText().toString().trim();
            // Only the name is required. City and GST may be empty, and an empty GST is still sent
            // as an empty string.
            if (name.length() == 0) {
                nameEdit.setError(getResources().getString(R.string.please_enter_full_name));
                return;
            }
            if (!NetworkUtils.isConnected(context)) {
                ToastHelper.showShortToast(context, getResources().getString(R.string.internet_message));
                return;
            }
            // The sheet closes before the request starts, so after a refusal the typed values are
            // no longer on screen; the server's message still appears as a toast.
            bottomSheetDialog.dismiss();
            loadingDialog.show();
            BusinessViewModel viewModel = ViewModelProviders.of(this).get(BusinessViewModel.class);
            viewModel.submitBusiness(storeKey(), preferences.getRequestToken(), name, city, gstEdit.getText().toString().trim(), pan.length() > 0 ? pan : null);
            Objects.requireNonNull(viewModel.getResult()).observe(this, (Observer<BaseResponse>) response -> {
                loadingDialog.dismiss();
                if (handleResult(response)) {
                    // After success the city is saved locally, and a full reload shows the
                    // server's stored values.
                    preferences.setCity(city);
                    loadProfile();
                }
            });
        });
        bottomSheetDialog.show();
    }

    /**
     * The three password fields are not trimmed, so leading and trailing spaces count.
     */
    private void showChangePassword(View view) {
        bottomSheetDialog = new BottomSheetDialog(context);
        @SuppressLint("InflateParams") View sheet = getLayoutInflater().inflate(R.layout.bottom_dialog_change_password, null);
        bottomSheetDialog.setContentView(sheet);
        final EditText currentEdit = sheet.findViewById(R.id.edCurrentPassword);
        final EditText newEdit = sheet.findViewById(R.id.edNewPassword);
        final EditText confirmEdit = sheet.findViewById(R.id.edConfirmPassword);
        sheet.findViewById(R.id.btnDialogCancel).setOnClickListener(v -> bottomSheetDialog.dismiss());
        sheet.findViewById(R.id.btnDialogSubmit).setOnClickListener(v -> {
            String current = currentEdit.getText().toString();
            String password = newEdit.getText().toString();
            String confirm = confirmEdit.getText().toString();
            // Checks run in order and stop at the first failure, which sets an error on that
            // field. For example, current "x", new "abc" and confirm "abd" fail the match check,
            // and the error appears on the confirm field.
            if (current.length() == 0) {
                currentEdit.setError(getResources().getString(R.string.please_enter_password));
                return;
            }
            if (password.length() == 0) {
                newEdit.setError(getResources().getString(R.string.please_enter_password));
                return;
            }
            if (!password.equals(confirm)) {
                confirmEdit.setError(getResources().getString(R.string.password_not_match));
                return;
            }
            if (!NetworkUtils.isConnected(context)) {
                ToastHelper.showShortToast(context, getResources().getString(R.string.internet_message));
                return;
            }
            loadingDialog.show();
            PasswordViewModel viewModel = ViewModelProviders.of(this).get(PasswordViewModel.class);
            // The confirmation is sent to the server too, along with the current and new
            // passwords.
            viewModel.load(storeKey(), preferences.getRequestToken(), current, password, confirm);
            Objects.requireNonNull(viewModel.getResult()).observe(this, (Observer<BaseResponse>) response -> {
                loadingDialog.dismiss();
                // The sheet stays open after a refusal, so a mistyped password can be corrected.
                if (handleResult(response)) bottomSheetDialog.dismiss();
            });
        });
        bottomSheetDialog.show();
    }

    /**
     * The picker's camera shot goes to the app's own pictures folder, so only the camera needs a
     * permission.
     */
    private void onChangePhotoClick(View view) {
        // Runtime permissions exist only from API 23; below that the camera permission is granted
        // at install, so the picker opens straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult under REQUEST_CAMERA, which opens
            // the picker if the permission was granted.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        } else {
            launchMediaPicker();
        }
    }

    private void launchMediaPicker() {
        // The picker opens only with a network available, because a pick leads straight to an
        // upload.
        if (NetworkUtils.isNetworkAvailable(context)) {
            MediaPickerConfig.Builder builder = new MediaPickerConfig.Builder();
            // The camera's file name is a random long plus ".jpg" and may be negative, giving a
            // name like "-1234.jpg" in the app's external pictures folder.
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), new Random().nextLong() + ".jpg");
            builder.setShowCamera(true);
            // One image only, with a camera option; the picker returns its selection through
            // onActivityResult with REQUEST_PICK_IMAGE.
            builder.setAllowMultiple(false);
            builder.setCameraOutputFile(file);
            MediaPickerActivity.Companion.start(this, REQUEST_PICK_IMAGE, builder.build());
        } else {
            Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The picked image is resized and saved by ImageCompressor, and that new file is uploaded
     * rather than the original path.
     */
    private void uploadPhoto(String path) {
        if (!NetworkUtils.isConnected(context)) {
            ToastHelper.showShortToast(context, getResources().getString(R.string.internet_message));
            return;
        }
        loadingDialog.setMessage(getResources().getString(R.string.uploading_photo));
        loadingDialog.show();
        UploadImageViewModel viewModel = ViewModelProviders.of(this).get(UploadImageViewModel.class);
        viewModel.upload(storeKey(), preferences.getRequestToken(), new File(ImageCompressor.resizeAndSaveImage(context, path)));
        Objects.requireNonNull(viewModel.getResult()).observe(this, (Observer<ItemDetailResponse>) response -> {
            loadingDialog.dismiss();
            // handleResult runs first and returns false for a null response, so getItem is never
            // called on null. The returned account is drawn directly, which also updates the
            // preferences copies.
            if (handleResult(response) && response.getItem() != null) {
                showProfile(response.getItem());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result from either screen does nothing.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_ADDRESS) {
            // The saved address comes back from the server with the account on the next load.
            loadProfile();
        } else if (requestCode == REQUEST_PICK_IMAGE) {
            // The loop keeps the path of the last item that has a non-null Uri. With multiple
            // selection off, that is the single pick.
            ArrayList<MediaItem> mediaItems = MediaPickerActivity.Companion.getSelectedMedia(data);
            String path = null;
            if (mediaItems != null) {
                for (MediaItem item : mediaItems) {
                    if (item.getUri() != null) path = item.getPath(context);
                }
            }
            // If no item had a Uri, nothing is uploaded.
            if (path != null) uploadPhoto(path);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // grantResults can be empty when the request is interrupted, which is treated like a
            // denial and shows the permission toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchMediaPicker();
            } else {
                Toast.makeText(context, getResources().getString(R.string.please_accept_permission), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts like the back button; the item is still passed to super
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
