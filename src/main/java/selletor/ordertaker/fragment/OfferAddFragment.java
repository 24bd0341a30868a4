/*
 * Drives a form that creates or edits a discount offer (Coupon) and sends it to the server through
 * view models. onAttach builds the value lists that spinner positions map to, onCreateView binds
 * the views and prefills them from the offer held in the arguments or saved state, and
 * onSubmitClick validates the form before saveOffer posts it. When the saved offer targets
 * selected customers, onOfferSubmitted chains a second request through updateOffer to attach the
 * customers not yet stored, and the activity then finishes with the offer as its result. Customer,
 * state and image choices come back through onActivityResult. The chosen customers are shown by an
 * inner pager adapter that shares the selectedCustomers list and the selectedIndex field with the
 * removal sheet.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import selletor.ordertaker.ActivityRetailerProductDetail;
import selletor.ordertaker.ActivityVendorCustomerSearching;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.features.customerorder.CustomerOrderViewModel;
import selletor.ordertaker.offer.OfferViewModel;
import selletor.ordertaker.ordercustomer.CustomerViewModel;
import selletor.ordertaker.model.Coupon;
import selletor.ordertaker.model.Customer2;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.UnitResponse;
import selletor.ordertaker.osikupicker.activities.MediaPickerActivity;
import selletor.ordertaker.media.MediaItem;
import selletor.ordertaker.media.MediaPickerConfig;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.vishalstoremorbi.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on onAttach running before onCreateView: the context, preferences and type lists set
 * there are used by bindViews, bindOffer and onSubmitClick.
 */
public class OfferAddFragment extends Fragment {

    /**
     * Set by initImageLoader on each view creation; used to show the offer's stored image in
     * bindOffer and the picked file in onActivityResult.
     */
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private ProgressBar progressBar;
    private TextView emptyText;
    private View mainView;
    private Context context;
    private TextView emptyAddressText;
    private Button yesButton;
    private Button noButton;
    private Button addAddressButton;
    private AppCompatSpinner customerTypeSpinner;
    private AppCompatSpinner discountTypeSpinner;
    private AppCompatSpinner offerTypeSpinner;
    private EditText nameField;
    private EditText descriptionField;
    private EditText minimumOrderField;
    private EditText maximumDiscountField;
    private EditText stateField;
    private EditText valueField;
    private EditText startDateField;
    private EditText endDateField;
    private TextView startDateText;
    private TextView endDateText;
    private ImageView categoryImage;
    private Button submitButton;
    private TextInputLayout nameLayout;
    private TextInputLayout descriptionLayout;
    private TextInputLayout maximumDiscountLayout;
    private TextInputLayout stateLayout;
    private TextInputLayout valueLayout;
    private TextInputLayout startDateLayout;
    private TextInputLayout endDateLayout;
    private SwitchCompat activeSwitch;
    /**
     * Offer being edited; null or an id of "-1" means a new offer is created, so saveOffer gets an
     * empty id in that case. An offer with id "-1" still prefills every field except the code and
     * the image.
     */
    private Coupon offer;
    /**
     * Holds whichever bottom sheet was opened last, the removal confirmation or the date-time
     * picker; the dismiss calls in onNoClick, onYesClick, onCustomerRemoved and onDateTimeSelected
     * act on that one.
     */
    private BottomSheetDialog dialog;
    /**
     * Created on the first customer selection and kept; it wraps the same list object as
     * selectedCustomers, so list changes appear after notifyDataSetChanged.
     */
    private AddressPagerAdapter addressAdapter;
    private MyPreferences preferences;
    /**
     * Customers picked for a forSelectedCustomer offer; null until the first search result
     * arrives. Entries whose isSaved() is true are already stored with the offer on the server.
     */
    private ArrayList<Customer2> selectedCustomers;
    /**
     * Position of the customer whose card was tapped; written by the pager adapter and read by the
     * removal sheet, removeOffer, buildCustomerIds and onCustomerRemoved.
     */
    private int selectedIndex;
    /**
     * Local path of the picked image; null means no new image, and saveOffer then passes no file.
     */
    private String imagePath;
    /**
     * Progress view inside the removal sheet; it is set in showRemoveDialog, so showError and
     * removeOffer need that sheet to have been shown first.
     */
    private View dialogProgress;
    /**
     * Start and end are kept in server form, from AppUtils.toServerDate or as received with the
     * offer, while the date fields show the display form.
     */
    private String startDate;
    private String endDate;
    private ViewPager addressPager;
    private Customer2 selectedAddress;
    private View customerView;
    /**
     * These three lists map spinner positions to server values by index, so their order must match
     * the order of the string arrays given to each spinner's adapter.
     */
    private ArrayList<String> offerTypes;
    private ArrayList<String> customerTypes;
    private ArrayList<String> offerCustomerTypes;

    public OfferAddFragment() {
        // Required empty public constructor
    }

    /**
     * Passes the offer through the arguments bundle, where onCreate reads it back.
     */
    public static OfferAddFragment newInstance(Coupon offer) {

        Bundle args = new Bundle();
        args.putSerializable(ExtraKeys.keyOffer, offer);
        OfferAddFragment fragment = new OfferAddFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handles the reply to the customer-attach request started by updateOffer. On status "1" the
     * activity finishes with tempOffer1, the offer returned by the first save, as its result.
     * Every other case, including a null reply or an exception while reading it, re-enables the
     * submit button, hides the progress bar and shows a message.
     */
    private void onOfferSaved(Coupon tempOffer1, BaseResponse response) {
        if (response != null) {
            try {
                if (response.getStatus().equals("1")) {
                    AppUtils.hideKeyboard(context);
                    // The wording depends on the offer the form was opened with: an existing id
                    // gives "Offer updated.", while null or "-1" gives "Offer added.".
                    Toast.makeText(context, offer != null && !offer.getId().equalsIgnoreCase("-1") ? "Offer updated." : "Offer added.", Toast.LENGTH_SHORT).show();
                    Intent tempIntent1 = new Intent();
                    tempIntent1.putExtra(ExtraKeys.keyOffer, tempOffer1);
                    ((Activity) context).setResult(Activity.RESULT_OK, tempIntent1);
                    ((Activity) context).finish();
                } else {
                    submitButton.setEnabled(true);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                    AppUtils.handleResponseCode(response.getErrorReason(), context, false);
                }
            } catch (Exception exception) {
                if (ExtraKeys.debugMode) {
                    exception.printStackTrace();
                }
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
     * Handles the reply to saveOffer; tempId is the offer id that was sent, empty for a new offer.
     * Each failure path re-enables the submit button and hides the progress bar so the form can be
     * sent again.
     */
    private void onOfferSubmitted(String tempId, UnitResponse response) {
        if (response != null) {
            try {
                if (response.getStatus().equals("1")) {
                    if (response.getData() != null) {
                        // A forSelectedCustomer offer with at least one customer not yet stored
                        // needs a second request to attach them; buildCustomerJson returns null
                        // when every chosen customer is already saved, and then the activity
                        // finishes straight away.
                        if (response.getData().getCustomerType().equalsIgnoreCase("forSelectedCustomer") && buildCustomerJson() != null) {
                            AppUtils.hideKeyboard(context);
                            updateOffer(response.getData(), buildCustomerJson());
                        } else {
                            AppUtils.hideKeyboard(context);
                            // An empty server message is replaced by a local one chosen from
                            // tempId: "" gives "Offer added.", an id such as "12" gives "Offer
                            // updated."; a non-empty server message is shown as is.
                            Toast.makeText(context, response.getMessage().isEmpty() ? tempId.isEmpty() ? "Offer added." : "Offer updated." : response.getMessage(), Toast.LENGTH_SHORT).show();
                            Intent tempIntent = new Intent();
                            tempIntent.putExtra(ExtraKeys.keyOffer, response.getData());
                            ((Activity) context).setResult(Activity.RESULT_OK, tempIntent);
                            ((Activity) context).finish();
                        }
                    } else {
                        // A success status without data is treated as a failure, so the user can
                        // submit again.
                        submitButton.setEnabled(true);
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    submitButton.setEnabled(true);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                    AppUtils.handleResponseCode(response.getErrorReason(), context, false);
                }
            } catch (Exception exception) {
                if (ExtraKeys.debugMode) {
                    exception.printStackTrace();
                }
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
     * Handles the server reply to removeOffer. On success it drops the entry at selectedIndex,
     * which must still point at the same customer, refreshes the pager and closes the sheet; when
     * the list becomes empty the pager is hidden and the prompt to pick customers returns.
     * Failures go through showError, which re-enables the sheet's buttons so the user can retry or
     * cancel.
     */
    private void onCustomerRemoved(BaseResponse response) {
        if (response != null) {
            try {
                if (response.getStatus().equals("1")) {
                    // Prefers the server's message and falls back to a fixed text when it is
                    // empty.
                    Toast.makeText(context, !response.getMessage().isEmpty() ? response.getMessage() : "Customer removed.", Toast.LENGTH_LONG).show();
                    selectedCustomers.remove(selectedIndex);
                    addressAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                    if (selectedCustomers.size() == 0) {
                        addressPager.setVisibility(View.GONE);
                        emptyAddressText.setVisibility(View.VISIBLE);
                        emptyAddressText.setText(context.getResources().getString(R.string.please_select_customers));
                    }
                } else {
                    showError(response.getMessage());
                    AppUtils.handleResponseCode(response.getErrorReason(), context, true);
                }
            } catch (Exception exception) {
                if (ExtraKeys.debugMode) {
                    exception.printStackTrace();
                }
                showError(getResources().getString(R.string.error_message));
            }
        } else {
            showError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Opens the customer search in multi-select mode; the picked list returns under request code 5
     * and is merged in onActivityResult.
     */
    private void openCustomerSearch(View view) {
        Intent tempIntent = new Intent(context, ActivityVendorCustomerSearching.class);
        tempIntent.putExtra(ExtraKeys.isSelection, true);
        tempIntent.putExtra(ExtraKeys.isSelectionMultiple, true);
        tempIntent.putExtra(ExtraKeys.isSearch, true);
        tempIntent.putExtra(ExtraKeys.isCommon, true);
        startActivityForResult(tempIntent, 5);
    }

    /**
     * Start and end share one picker; the flag tells onDateTimeSelected which field to fill and
     * which reference time to check against.
     */
    private void onStartDateClick(View view) {
        showDateTimePicker(false);
    }

    private void onEndDateClick(View view) {
        showDateTimePicker(true);
    }

    /**
     * Opens the same search activity for a single selection; the result returns under request code
     * 4 and fills the disabled state field, which has no other way to be edited.
     */
    private void openStateSearch(View view) {
        Intent tempIntent = new Intent(context, ActivityVendorCustomerSearching.class);
        tempIntent.putExtra(ExtraKeys.isCommon, true);
        tempIntent.putExtra(ExtraKeys.isSearch, true);
        tempIntent.putExtra(ExtraKeys.isSelection, true);
        startActivityForResult(tempIntent, 4);
    }

    /**
     * Checks each field on its own and marks every failing one, so all errors show at once, then
     * calls saveOffer only when the joined condition further down holds. Nothing here blocks a
     * second tap; saveOffer disables the button while a request runs.
     */
    private void onSubmitClick(View view) {
        String tempName = nameField.getText().toString().trim();
        if (tempName.length() == 0) {
            nameLayout.setError(AppUtils.applyCustomFont(context, "Enter Code", getResources().getColor(R.color.my_red)));
        }
        String tempDescription = descriptionField.getText().toString().trim();
        if (tempDescription.length() == 0) {
            descriptionLayout.setError(AppUtils.applyCustomFont(context, "Enter Description", getResources().getColor(R.color.my_red)));
        }
        // Spinner positions are turned into server values through the lists filled in onAttach.
        String tempOfferType = offerTypes.get(offerTypeSpinner.getSelectedItemPosition());
        String tempCustomerType = customerTypes.get(customerTypeSpinner.getSelectedItemPosition());
        String tempValue = valueField.getText().toString().trim();
        // The value must parse to more than zero; "0" or an empty field marks the value field with
        // an error.
        if (tempValue.length() > 0 && ActivityRetailerProductDetail.toDouble(tempValue) > 0.0) {
            // For a fixed amount the maximum discount equals the value itself, so the hidden field
            // is overwritten: a value of 50 with type Amount sends 50 as the maximum discount. A
            // percentage keeps whatever the user entered.
            if (!tempOfferType.equalsIgnoreCase("Percentage")) {
                maximumDiscountField.setText(tempValue);
            }
        } else {
            valueLayout.setError(AppUtils.applyCustomFont(context, "Enter Offer Value", getResources().getColor(R.color.my_red)));
        }
        String tempOfferCustomerType = offerCustomerTypes.get(discountTypeSpinner.getSelectedItemPosition());
        if (startDate == null || startDate.length() <= 0) {
            startDateLayout.setError(AppUtils.applyCustomFont(context, "Set Start Date", getResources().getColor(R.color.my_red)));
        } else {
            startDateLayout.setError("");
        }
        if (endDate == null || endDate.length() <= 0) {
            endDateLayout.setError(AppUtils.applyCustomFont(context, "Set End Date", getResources().getColor(R.color.my_red)));
        } else {
            endDateLayout.setError("");
        }
        // An empty minimum order is sent as "0" rather than failing validation.
        String tempMinimumOrder = minimumOrderField.getText().toString().trim();
        if (tempMinimumOrder.length() == 0) {
            tempMinimumOrder = "0";
        }
        String tempMaximumDiscount = maximumDiscountField.getText().toString().trim();
        // A percentage needs a cap; the error text repeats the entered percentage, for example
        // "(10 %)" for a value of 10.
        if (tempMaximumDiscount.length() == 0 && tempOfferType.equalsIgnoreCase("Percentage")) {
            maximumDiscountLayout.setError(AppUtils.applyCustomFont(context, "Enter Maximum Discount To Be Allowed For The Given Percentage (" + tempValue + " %)", getResources().getColor(R.color.my_red)));
        } else {
            maximumDiscountLayout.setError("");
        }
        // Active is sent as "1" when the switch is on and "0" otherwise.
        String tempActive = "0";
        // Position 1 is forSelectedCustomer; the prompt text is set here, but the check that stops
        // the request comes inside the main condition.
        if (customerTypeSpinner.getSelectedItemPosition() == 1) {
            if (selectedCustomers != null && selectedCustomers.size() > 0) {
                emptyAddressText.setText("");
            } else {
                emptyAddressText.setText(context.getResources().getString(R.string.please_select_customers));
            }
        }

        // The same tests as above, joined: name, description, a positive value, both dates, and
        // for a percentage a maximum discount. The state field and the image are not part of it.
        if (tempName.length() > 0 && tempDescription.length() > 0 && tempValue.length() > 0 && ActivityRetailerProductDetail.toDouble(tempValue) > 0.0 && startDate != null && startDate.length() > 0 && endDate != null && endDate.length() > 0 && (!tempOfferType.equalsIgnoreCase("Percentage") || tempMaximumDiscount.length() > 0)) {
            // A selected-customer offer without customers returns without a request; the prompt
            // set above is the only feedback.
            if (customerTypeSpinner.getSelectedItemPosition() == 1 && (selectedCustomers == null || selectedCustomers.size() <= 0)) {
                return;
            }
            // An existing offer is updated by its id; a new one, or one with id "-1", is sent with
            // an empty id.
            if (offer != null && !offer.getId().equalsIgnoreCase("-1")) {
                saveOffer(offer.getId(), tempName, tempDescription, tempCustomerType, tempOfferType, tempValue, tempOfferCustomerType, startDate, endDate, tempMinimumOrder, tempMaximumDiscount, activeSwitch.isChecked() ? "1" : tempActive);
            } else {
                saveOffer("", tempName, tempDescription, tempCustomerType, tempOfferType, tempValue, tempOfferCustomerType, startDate, endDate, tempMinimumOrder, tempMaximumDiscount, activeSwitch.isChecked() ? "1" : tempActive);
            }
        }
    }

    /**
     * From API level M on, permissions are checked one at a time: storage first (request code 1),
     * then camera (code 2), and onRequestPermissionsResult continues the same chain. Older levels
     * grant them at install, so the picker opens directly.
     */
    private void onUploadClick(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    openMediaPicker();
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                }
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            openMediaPicker();
        }
    }

    /**
     * Opens the picker only with a network connection; otherwise it shows a toast and does nothing
     * else.
     */
    private void openMediaPicker() {
        if (NetworkUtils.isConnected(context)) {
            MediaPickerConfig.MediaPickerConfigBuilder builder = new MediaPickerConfig.MediaPickerConfigBuilder();

            // A random long names the camera output file in the app's external pictures folder, so
            // each capture gets a fresh name; a negative value just gives a name starting with a
            // minus sign.
            long random = new Random().nextLong();
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), random + ".jpg");
            builder.showCamera(true);
            builder.showGallery(true);
            // Allows up to three items, while onActivityResult keeps only the path of the last one
            // that has a URI.
            builder.setMaxCount(3);
            builder.setMediaType(2);
            builder.setOutputFile(file);

            // Results come back to onActivityResult under request code 200.
            MediaPickerActivity.Companion.start(this, 200, builder.build());
        } else {
            Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets the removal sheet after a failed or skipped request: it hides the sheet's progress
     * view and re-enables both buttons, leaving the sheet open. It needs showRemoveDialog to have
     * run, since the views it touches are set there.
     */
    private void showError(String message) {
        dialogProgress.setVisibility(View.GONE);
        noButton.setEnabled(true);
        yesButton.setEnabled(true);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Merges a new search result into the existing list. Entries already present, as judged by
     * Customer2's equals through contains, are logged and skipped; new ones get their selected
     * flag cleared so the pager shows them without the selected marker. Example: current [A, B]
     * and result [B, C] give [A, B, C].
     */
    private void addCustomers(ArrayList<Customer2> customerList) {
        for (int i = 0; i < customerList.size(); i++) {
            if (selectedCustomers.contains(customerList.get(i))) {
                DebugLog.log("EXIST", customerList.get(i).getName());
                continue;
            }
            customerList.get(i).setSelected(false);
            selectedCustomers.add(customerList.get(i));
        }
    }

    /**
     * Builds the removal confirmation for the customer at selectedIndex, which must be a valid
     * position when this is called. The sheet's progress view and buttons are stored in fields so
     * removeOffer, showError and onCustomerRemoved can reach them.
     */
    private void showRemoveDialog() {
        View tempSheetView = getLayoutInflater().inflate(R.layout.bottom_dialog_confirm, null);

        TextView tempTextView = tempSheetView.findViewById(R.id.tvTitleProductDialog);
        String tempName = selectedCustomers.get(selectedIndex).getName();
        tempTextView.setText("Want to remove this customer (" + tempName + ")?");

        dialog = new BottomSheetDialog(context);
        dialog.setContentView(tempSheetView);
        dialogProgress = tempSheetView.findViewById(R.id.pBarDialog);

        yesButton = tempSheetView.findViewById(R.id.btnYes);
        yesButton.setOnClickListener(this::onYesClick);

        noButton = tempSheetView.findViewById(R.id.btnNo);
        noButton.setOnClickListener(this::onNoClick);

        dialog.show();
    }

    /**
     * Opens a bottom sheet with a date picker and a 24-hour time picker; the sheet stays open
     * until onDateTimeSelected accepts a choice.
     */
    private void showDateTimePicker(boolean isEnd) {
        dialog = new BottomSheetDialog(context);
        View tempSheetView = getLayoutInflater().inflate(R.layout.bottom_dialog_date_time_picker, null);
        dialog.setContentView(tempSheetView);

        DatePicker tempDatePicker = tempSheetView.findViewById(R.id.datePicker1);
        TimePicker tempTimePicker = tempSheetView.findViewById(R.id.timePicker1);
        Button tempDateTimeView = tempSheetView.findViewById(R.id.datetime1);

        tempDatePicker.setSpinnersShown(true);
        tempTimePicker.setIs24HourView(Boolean.TRUE);
        tempDateTimeView.setOnClickListener(view1 -> onDateTimeSelected(tempDatePicker, tempTimePicker, isEnd, view1));
        dialog.show();
    }

    /**
     * Second step for a forSelectedCustomer offer: sends the saved offer's id with the JSON list
     * of customers to attach through CustomerOrderViewModel, and onOfferSaved handles the reply.
     * The submit button stays disabled and the progress bar visible while it runs.
     */
    private void updateOffer(Coupon tempOffer, String tempCustomerIds) {
        if (NetworkUtils.isConnected(context)) {
            progressBar.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);

            // ViewModelProviders.of(this) scopes the view model to this fragment, so repeated
            // submits reuse one instance.
            CustomerOrderViewModel tempViewModel = ViewModelProviders.of(this).get(CustomerOrderViewModel.class);
            tempViewModel.load(preferences.getAdminDetail().getAdminId(), preferences.getRequestToken(), tempOffer.getId(), tempCustomerIds);
            LiveData<BaseResponse> tempLiveData = tempViewModel.getResult();
            tempLiveData.observe(this, response -> onOfferSaved(tempOffer, response));
        } else {
            submitButton.setEnabled(true);
            progressBar.setVisibility(View.GONE);
            Toast.makeText(context, getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends every form value plus the optional image file through OfferViewModel; an empty
     * tempOfferId means a new offer. The observer hands the id to onOfferSubmitted, which uses it
     * to word the toast. Without a connection it resets the button and progress bar and shows a
     * message instead.
     */
    private void saveOffer(String tempOfferId, String tempName, String tempDescription, String tempType, String tempOfferType, String tempValue, String tempOfferCustomerType, String tempStartDate, String tempEndDate, String tempMinimumOrder, String tempMaximumDiscount, String tempActive) {
        if (NetworkUtils.isConnected(context)) {
            progressBar.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);

            OfferViewModel tempViewModel = ViewModelProviders.of(this).get(OfferViewModel.class);
            tempViewModel.saveOffer(preferences.getAdminDetail().getAdminId(), preferences.getRequestToken(), tempOfferId, tempName, tempDescription, tempType, tempOfferType, tempValue, tempOfferCustomerType, tempStartDate, tempEndDate, tempMinimumOrder, tempMaximumDiscount, imagePath != null ? new File(imagePath) : null, tempActive);
            LiveData<UnitResponse> tempLiveData = tempViewModel.getResult();
            tempLiveData.observe(this, response -> onOfferSubmitted(tempOfferId, response));
        } else {
            submitButton.setEnabled(true);
            progressBar.setVisibility(View.GONE);
            Toast.makeText(context, getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the server, through CustomerViewModel.updateCustomer, to take the customer at
     * selectedIndex off the current offer, sending the offer id and that customer's plain id from
     * buildCustomerIds(true). It reads offer.getId(), so offer must be set. Both sheet buttons
     * stay disabled until onCustomerRemoved or showError re-enables them.
     */
    private void removeOffer() {
        if (NetworkUtils.isConnected(context)) {
            yesButton.setEnabled(false);
            noButton.setEnabled(false);
            dialogProgress.setVisibility(View.VISIBLE);

            CustomerViewModel tempViewModel = ViewModelProviders.of(this).get(CustomerViewModel.class);
            tempViewModel.updateCustomer(preferences.getAdminDetail().getAdminId(), preferences.getRequestToken(), offer.getId(), buildCustomerIds(true));
            LiveData<BaseResponse> tempLiveData = tempViewModel.getResult();
            tempLiveData.observe(this, this::onCustomerRemoved);
        } else {
            showError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Fills the form from offer. Offline it hides the form and shows the no-internet text, so an
     * edit opened without a connection stays blank. The spinner positions chosen here follow the
     * order of the lists built in onAttach.
     */
    private void bindOffer() {
        if (NetworkUtils.isConnected(context)) {

            mainView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            if (offer != null) {
                // An offer with id "-1" leaves the code field empty while the other fields are
                // copied.
                if (!offer.getId().equalsIgnoreCase("-1")) {
                    nameField.setText(offer.getCode());
                }
                descriptionField.setText(offer.getDescription());
                maximumDiscountField.setText(offer.getMaximumDiscount());
                minimumOrderField.setText(offer.getMinimumOrderValue());
                valueField.setText(offer.getValue());
                // The dates keep the offer's own format for resubmitting; only the visible fields
                // get the local display form.
                endDate = offer.getEndDate();
                startDate = offer.getStartDate();
                startDateField.setText(AppUtils.utcToLocalDisplay(startDate));
                endDateField.setText(AppUtils.utcToLocalDisplay(endDate));
                activeSwitch.setChecked(offer.getActive() != null && offer.getActive().equalsIgnoreCase("1"));
                // Any customer type other than forAllCustomer selects position 1; value type and
                // discount type below follow the same pattern.
                if (offer.getCustomerType().equalsIgnoreCase("forAllCustomer")) {
                    customerTypeSpinner.setSelection(0);
                } else {
                    customerTypeSpinner.setSelection(1);
                }
                if (offer.getValueType().equalsIgnoreCase("Percentage")) {
                    offerTypeSpinner.setSelection(0);
                } else {
                    offerTypeSpinner.setSelection(1);
                }

                if (offer.getDiscountType().equalsIgnoreCase("instantDiscount")) {
                    discountTypeSpinner.setSelection(0);
                } else {
                    discountTypeSpinner.setSelection(1);
                }

                // The stored image is loaded only for an offer with a real id and a non-empty
                // image URL, with the placeholder shown while it loads.
                if (!offer.getId().equalsIgnoreCase("-1") && offer.getImage() != null && offer.getImage().length() > 0) {
                    imageLoader.displayImage(offer.getImage(), categoryImage, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            categoryImage.setImageResource(R.drawable.no_media);
                            super.onLoadingStarted(imageUri, view);
                        }
                    });
                }
            }
        } else {
            mainView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(context.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Only logs the size of the application's first cache; the form is not refreshed here.
     */
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("SizeInResume", "" + MyApplication.getInstance().getFirstCache().size());
    }


    /**
     * Broadcasts a media-scanner request for imagePath so the file appears in the device's
     * gallery; imagePath must be non-null, which the caller checks.
     */
    private void scanMediaFile() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imagePath);
        Uri contentUri = Uri.fromFile(f);
        DebugLog.log("CONTENT_URI", contentUri.toString());
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * For removal it returns the bare id of the customer at selectedIndex; otherwise it wraps that
     * one id in a JSON array, so id "17" becomes [{"id":"17"}]. A JSON error yields an empty
     * string.
     */
    private String buildCustomerIds(boolean isRemoval) {
        if (isRemoval) {
            return selectedCustomers.get(selectedIndex).getId();
        }
        try {
            JSONArray tempIds = new JSONArray();
            JSONObject tempJsonObject = new JSONObject();
            tempJsonObject.put("id", selectedCustomers.get(selectedIndex).getId());
            tempIds.put(tempJsonObject);
            return tempIds.toString();
        } catch (Exception exception) {
            if (ExtraKeys.debugMode) {
                exception.printStackTrace();
            }
            return "";
        }
    }

    /**
     * Any result other than RESULT_OK is dropped before the request code is read, so a cancelled
     * search or picker leaves the form unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                if (imagePath != null) {
                    scanMediaFile();
                }
                break;
            case 5:
                // Code 5 is the multi-select customer search. The first result is taken as the
                // list itself; later ones go through addCustomers to skip duplicates.
                if (data != null) {
                    ArrayList<Customer2> tempCustomers = (ArrayList<Customer2>) data.getSerializableExtra(ExtraKeys.customerList);

                    if (tempCustomers != null && tempCustomers.size() > 0) {
                        if (selectedCustomers == null) {
                            selectedCustomers = new ArrayList<>();
                            selectedCustomers.addAll(tempCustomers);
                        } else {
                            addCustomers(tempCustomers);
                        }
                        // The adapter is made once and holds the same list object, so only
                        // notifyDataSetChanged is needed afterwards; side padding with clipping
                        // off lets neighbouring cards show at the edges.
                        if (addressAdapter == null) {
                            addressAdapter = new AddressPagerAdapter(context, selectedCustomers);
                            addressPager.setAdapter(addressAdapter);
                            addressPager.setClipToPadding(false);
                            addressPager.setPadding(24, 0, 24, 0);
                        }
                        addressAdapter.notifyDataSetChanged();
                        emptyAddressText.setText("");
                        addressPager.setVisibility(View.VISIBLE);
                        emptyAddressText.setVisibility(View.GONE);
                    }
                }
                break;
            // Code 4 is the single-select search; the chosen customer's name fills the state field
            // and clears its error.
            case 4:
                if (data != null) {
                    selectedAddress = (Customer2) data.getSerializableExtra(ExtraKeys.keyCustomer);
                    if (selectedAddress != null) {
                        stateField.setText(selectedAddress.getName());
                        stateLayout.setError("");
                    }
                }
                break;
            // Code 200 is the media picker. The loop overwrites imagePath for each item with a
            // URI, so the last such item wins; when none has one, imagePath keeps its previous
            // value.
            case 200:
                ArrayList<MediaItem> tempResult = MediaPickerActivity.Companion.getResults(data);

                if (tempResult != null) {
                    for (MediaItem tempItem : tempResult) {
                        if (tempItem.getUri() != null) {
                            imagePath = tempItem.getPath(context);
                        }
                    }
                }

                // The local path is shown through the file scheme, with the placeholder image set
                // while it loads.
                imageLoader.displayImage("file://" + imagePath, categoryImage, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        categoryImage.setImageResource(R.drawable.no_media);
                        super.onLoadingStarted(imageUri, view);
                    }
                });

                break;
        }
    }

    /**
     * Builds a JSON array of {"id": ...} objects for customers not yet saved with the offer. It
     * returns null when the list is null or empty, when every customer is already saved, or on a
     * JSON error. Example: customers A (saved), B and C give an array holding only B's and C's
     * ids.
     */
    private String buildCustomerJson() {
        String temp = null;
        try {
            JSONArray tempIds = new JSONArray();
            if (selectedCustomers != null && selectedCustomers.size() > 0) {
                for (int i = 0; i < selectedCustomers.size(); i++) {
                    // Only customers not yet stored with the offer are sent
                    if (!selectedCustomers.get(i).isSaved()) {
                        JSONObject tempJsonObject = new JSONObject();
                        tempJsonObject.put("id", selectedCustomers.get(i).getId());
                        tempIds.put(tempJsonObject);
                    }
                }
                if (tempIds.length() > 0) {
                    temp = tempIds.toString();
                }
            }
            return temp;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Configures the shared image loader singleton with memory-only caching, RGB_565 bitmaps and
     * exact stretched scaling, backed by a weak-reference memory cache; it runs in each
     * onCreateView before bindOffer uses the loader.
     */
    private void initImageLoader() {
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder tempImageOptionsBuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        tempImageOptionsBuilder.cacheInMemory(true);
        tempImageOptionsBuilder.cacheOnDisk(false);
        tempImageOptionsBuilder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED);
        tempImageOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        com.nostra13.universalimageloader.core.DisplayImageOptions tempOptions = tempImageOptionsBuilder.build();

        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder tempBuilder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);

        tempBuilder.defaultDisplayImageOptions(tempOptions);
        tempBuilder.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache());
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration tempConfig = tempBuilder.build();
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        imageLoader.init(tempConfig);
    }

    /**
     * Closes the removal sheet without touching the list.
     */
    private void onNoClick(View view) {
        dialog.dismiss();
    }

    /**
     * Confirms removal of the customer at selectedIndex.
     */
    private void onYesClick(View view) {
        // Customers already stored with the offer have to be removed on the server
        if (selectedCustomers.get(selectedIndex).isSaved()) {
            removeOffer();
        } else {
            // Unsaved customers exist only in this list, so they are dropped locally with the same
            // refresh and empty-state steps that onCustomerRemoved runs after the server confirms.
            selectedCustomers.remove(selectedIndex);
            addressAdapter.notifyDataSetChanged();
            dialog.dismiss();
            if (selectedCustomers.size() == 0) {
                addressPager.setVisibility(View.GONE);
                emptyAddressText.setVisibility(View.VISIBLE);
                emptyAddressText.setText(context.getResources().getString(R.string.please_select_customers));
            }
        }
    }

    /**
     * Continues the chain begun in onUploadClick: a granted storage request (code 1) checks camera
     * next and either opens the picker or asks for camera (code 2); a granted camera request opens
     * the picker. A denial or an empty result array only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        openMediaPicker();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                    }
                } else {
                    Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openMediaPicker();
                } else {
                    Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    /**
     * Builds the picked moment as year-month-day hour:minute:00 without zero padding; DatePicker
     * months start at zero, hence the +1, and five past nine in the morning reads "9:5:00". The
     * reference time is startDate for the end field and the current time for the start field, and
     * the choice is accepted only when AppUtils.isAfter(reference, picked) returns true; otherwise
     * a toast states the rule and the sheet stays open.
     */
    private void onDateTimeSelected(DatePicker datePicker, TimePicker timePicker, boolean isEnd, View view) {
        String tempSelectedTime = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth() + " " + timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute() + ":00";
        // The end check uses startDate as stored, in server form, while the picked time uses the
        // unpadded form built above.
        String tempCurrentTime = isEnd ? startDate : AppUtils.getCurrentDateTime();
        if (isEnd) {
            if (AppUtils.isAfter(tempCurrentTime, tempSelectedTime)) {
                tempSelectedTime = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth() + " " + timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute() + ":00";
                // The display text is converted back to server form from the field, so endDate
                // matches what the field shows.
                endDateField.setText(AppUtils.toDisplayDate(tempSelectedTime));
                endDate = AppUtils.toServerDate(endDateField.getText().toString());
                endDateLayout.setError("");
                dialog.dismiss();
            } else {
                Toast.makeText(context, "End date & time must be greater than start date & time", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (AppUtils.isAfter(tempCurrentTime, tempSelectedTime)) {
                tempSelectedTime = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth() + " " + timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute() + ":00";
                startDateField.setText(AppUtils.toDisplayDate(tempSelectedTime));
                startDate = AppUtils.toServerDate(startDateField.getText().toString());
                startDateLayout.setError("");
                dialog.dismiss();
            } else {
                Toast.makeText(context, "Start date & time must be a future time", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Keeps only the offer; typed values, picked customers and dates are not put into the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(ExtraKeys.keyOffer, offer);
        super.onSaveInstanceState(outState);
    }

    /**
     * The saved state is read after the arguments, so on re-creation it wins over the offer passed
     * to newInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            offer = (Coupon) getArguments().getSerializable(ExtraKeys.keyOffer);
        }
        if (savedInstanceState != null) {
            offer = (Coupon) savedInstanceState.getSerializable(ExtraKeys.keyOffer);
        }
    }

    /**
     * Order matters: bindViews sets the views that the loader from initImageLoader and bindOffer
     * then use.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View tempView = inflater.inflate(R.layout.fragment_offer_add, container, false);
        bindViews(tempView);
        initImageLoader();
        bindOffer();
        return tempView;
    }

    /**
     * Stores the context and preferences used everywhere else and fills the lists that map spinner
     * positions to server values. setRetainInstance(true) keeps this fragment's fields across
     * configuration changes; onAttach runs again then and rebuilds the lists.
     */
    @Override
    public void onAttach(Context tempContext) {
        super.onAttach(tempContext);
        this.context = tempContext;
        preferences = new MyPreferences(tempContext);
        setHasOptionsMenu(true);
        setRetainInstance(true);
        offerTypes = new ArrayList<>();
        offerTypes.add("Percentage");
        offerTypes.add("Amount");
        customerTypes = new ArrayList<>();
        customerTypes.add("forAllCustomer");
        customerTypes.add("forSelectedCustomer");
        offerCustomerTypes = new ArrayList<>();
        offerCustomerTypes.add("instantDiscount");
        // "rewards" becomes position 1 of the discount list when the admin settings include a
        // rewards value.
        if (preferences.getAdminDetail().getSettings() != null && preferences.getAdminDetail().getSettings().getRewardsEnabled() != null && preferences.getAdminDetail().getSettings().getRewardsEnabled() != null) {
            offerCustomerTypes.add("rewards");
        }
    }

    /**
     * Finds every view, fills the three spinners from string arrays and wires the click listeners;
     * emptyAddressText starts with the prompt to pick customers.
     */
    private void bindViews(View view) {
        mainView = view.findViewById(R.id.viewMain);
        progressBar = view.findViewById(R.id.pbListMain);
        emptyText = view.findViewById(R.id.tvEmptyMain);
        addressPager = view.findViewById(R.id.viewPagerAddress);
        customerView = view.findViewById(R.id.viewCustomer);
        emptyAddressText = view.findViewById(R.id.tvEmptyAddress);
        addAddressButton = view.findViewById(R.id.btnAddAddress);
        addAddressButton.setOnClickListener(this::openCustomerSearch);
        activeSwitch = view.findViewById(R.id.switchOfferActive);
        nameField = view.findViewById(R.id.edOfferName);
        nameLayout = view.findViewById(R.id.tiOfferName);
        descriptionField = view.findViewById(R.id.edOfferDescription);
        descriptionLayout = view.findViewById(R.id.tiOfferDescription);
        minimumOrderField = view.findViewById(R.id.edOfferMinimumOrderValue);
        TextInputLayout tiOfferMinimumOrderValue = view.findViewById(R.id.tiOfferMinimumOrderValue);
        maximumDiscountField = view.findViewById(R.id.edMaximumDiscount);
        maximumDiscountLayout = view.findViewById(R.id.tiOfferMaximumDiscount);
        stateField = view.findViewById(R.id.edAddressState);
        // Disabled so the state can only be set through openStateSearch.
        stateField.setEnabled(false);
        stateLayout = view.findViewById(R.id.tiAddressState);
        valueField = view.findViewById(R.id.edOfferValue);
        valueLayout = view.findViewById(R.id.tiOfferValue);
        customerTypeSpinner = view.findViewById(R.id.spinnerOfferCustomerType);
        TextInputLayout tiOfferCustomerType = view.findViewById(R.id.tiOfferCustomerType);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.offer_customer_type, R.layout.item_spinner_small);
        adapter.setDropDownViewResource(R.layout.item_spinner_small);
        customerTypeSpinner.setAdapter(adapter);
        customerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is forAllCustomer, which hides the customer picker section.
                if (position == 0) {
                    customerView.setVisibility(View.GONE);
                } else {
                    customerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        discountTypeSpinner = view.findViewById(R.id.spinnerOfferDiscountType);
        TextInputLayout tiOfferDiscountType = view.findViewById(R.id.tiOfferDiscountType);
        // The discount type array shown depends on the rewards setting being "1".
        if (preferences.getAdminDetail().getSettings() != null && preferences.getAdminDetail().getSettings().getRewardsEnabled() != null && preferences.getAdminDetail().getSettings().getRewardsEnabled() != null && preferences.getAdminDetail().getSettings().getRewardsEnabled().equalsIgnoreCase("1")) {
            adapter = ArrayAdapter.createFromResource(context, R.array.offer_discount_type, R.layout.item_spinner_small);
        } else {
            adapter = ArrayAdapter.createFromResource(context, R.array.offer_discount_type_regular, R.layout.item_spinner_small);
        }
        adapter.setDropDownViewResource(R.layout.item_spinner_small);
        discountTypeSpinner.setAdapter(adapter);
        offerTypeSpinner = view.findViewById(R.id.spinnerOfferType);
        TextInputLayout tiOfferType = view.findViewById(R.id.tiOfferType);
        adapter = ArrayAdapter.createFromResource(context, R.array.offer_type, R.layout.item_spinner_small);
        adapter.setDropDownViewResource(R.layout.item_spinner_small);
        offerTypeSpinner.setAdapter(adapter);
        offerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is Percentage, the only type that shows the maximum discount field;
                // onSubmitClick fills that field itself for Amount.
                if (position == 0) {
                    maximumDiscountLayout.setVisibility(View.VISIBLE);
                } else {
                    maximumDiscountLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        emptyAddressText.setText(context.getResources().getString(R.string.please_select_customers));
        endDateField = view.findViewById(R.id.edOfferDateEnd);
        endDateLayout = view.findViewById(R.id.tiOfferDateEnd);
        endDateText = view.findViewById(R.id.tvOfferDateEnd);
        endDateText.setOnClickListener(this::onEndDateClick);
        startDateField = view.findViewById(R.id.edOfferDateStart);
        startDateLayout = view.findViewById(R.id.tiOfferDateStart);
        startDateText = view.findViewById(R.id.tvOfferDateStart);

        startDateText.setOnClickListener(this::onStartDateClick);

        TextView selectStateTV = view.findViewById(R.id.tvSelectState);
        selectStateTV.setOnClickListener(this::openStateSearch);
        View uploadView = view.findViewById(R.id.viewUpload);
        categoryImage = view.findViewById(R.id.ivCategory);
        submitButton = view.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this::onSubmitClick);
        uploadView.setOnClickListener(this::onUploadClick);
    }

    /**
     * Shows one card per selected customer with name, first address and landmark. It is an inner
     * class so a tap can write the fragment's selectedIndex before opening the removal sheet.
     */
    public class AddressPagerAdapter extends PagerAdapter {
        private ArrayList<Customer2> addresses;
        private Context context;

        AddressPagerAdapter(Context context, ArrayList<Customer2> addresses) {
            this.context = context;
            this.addresses = addresses;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Reads the shared list directly, so the count follows the fragment's list.
            return addresses.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            Customer2 tempCustomer = addresses.get(position);
            ViewGroup rootView = null;

            rootView = (ViewGroup) layoutInflater.inflate(R.layout.item_select_address, container, false);
            rootView.findViewById(R.id.viewComma).setVisibility(View.GONE);

            TextView locationTV = rootView.findViewById(R.id.tvAddressName);
            locationTV.setText(tempCustomer.getName());
            locationTV = rootView.findViewById(R.id.tvAddressAddress);
            // A customer without addresses shows an empty line; otherwise only the first address
            // is used.
            locationTV.setText(tempCustomer.getAddress().isEmpty() ? "" : tempCustomer.getAddress().get(0).getAddress());
            locationTV = rootView.findViewById(R.id.tvAddressLandmark);
            locationTV.setText(tempCustomer.getLandmark());
            locationTV = rootView.findViewById(R.id.tvAddressMobile);
            locationTV.setVisibility(View.GONE);
            locationTV = rootView.findViewById(R.id.tvAddressCity);
            locationTV.setVisibility(View.GONE);
            locationTV = rootView.findViewById(R.id.tvAddressState);
            locationTV.setVisibility(View.GONE);

            TextView tempChooseTV = rootView.findViewById(R.id.tvSelectorAddress);

            TextView tempSelectedTV = rootView.findViewById(R.id.tvSelectorAddressSelected);

            // The selected marker follows the customer's flag, which addCustomers clears for
            // merged entries.
            if (tempCustomer.isSelected()) {
                DebugLog.log("Selected", tempCustomer.getName());
                tempSelectedTV.setVisibility(View.VISIBLE);
            } else {
                DebugLog.log("Selected-Note", tempCustomer.getName());
                tempSelectedTV.setVisibility(View.GONE);
            }

            locationTV = rootView.findViewById(R.id.tvAddressCountry);
            locationTV.setVisibility(View.GONE);

            // The index tag is what onAddressClick reads to find the card's customer.
            tempChooseTV.setTag(R.string.tag_id, tempCustomer.getId());
            tempChooseTV.setTag(R.string.tag_data, tempCustomer);
            tempChooseTV.setTag(R.string.tag_index, position);
            tempChooseTV.setOnClickListener(this::onAddressClick);
            container.addView(rootView);
            return rootView;
        }

        private void onAddressClick(View v) {
            // The tag holds an Integer, turned into a string and parsed back.
            selectedIndex = Integer.valueOf(v.getTag(R.string.tag_index).toString());
            showRemoveDialog();
        }

        /**
         * Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged,
         * which removes the card of a deleted customer and keeps the index tags in step with the
         * list.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is its own root view, as returned by instantiateItem.
            return view == object;
        }
    }
}
