/*
 * Shows a paged, filterable list of payment vouchers with credit, debit and net totals. It lets
 * the user add a payment, delete one, or approve or reject a pending one through bottom-sheet
 * dialogs. Every change ends in loadPayments(true, false), which asks the fragment's search view
 * model for page one and passes the reply to handleLoadResult; that method refreshes the totals
 * and the list. Scrolling near the end makes PostAdapter call the load-more listener, which
 * appends a null row as a spinner and fetches the next page. Whether one customer or all customers
 * are listed depends on adminMode, set in onCreate, and the status filter, dates and page counter
 * are fields shared by all these paths.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import selletor.ordertaker.ActivityRetailerProductDetail;
import selletor.ordertaker.ActivityShowImages;
import selletor.ordertaker.ActivityVendorCustomerSearching;
import selletor.ordertaker.ActivityVendorPaymentsBasedOnRetailer;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.floatingmenu.FloatingActionButton;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.listeners.LoadMoreListener;
import selletor.ordertaker.mapper.AdminDetailMapper;
import selletor.ordertaker.media.MediaItem;
import selletor.ordertaker.media.MediaPickerConfig;
import selletor.ordertaker.model.AmountSummary;
import selletor.ordertaker.model.UserAccount;
import selletor.ordertaker.model.Voucher;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.OrderAmountSummary;
import selletor.ordertaker.osikupicker.activities.MediaPickerActivity;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.ImageCompressor;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.adjustment.AdjustmentViewModel;
import selletor.ordertaker.fetchitem.FetchItemViewModel;
import selletor.ordertaker.ordersearch.CustomerOrderSearchViewModel;
import selletor.ordertaker.payment.PaymentViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragmentVendorPayments extends Fragment {

    /**
     * Summary figures written by handleLoadResult; the totals they show always follow the status
     * filter that was active for the last successful load.
     */
    private TextView tvCreditFigure, tvDebitFigure, tvFinalFigure;

    /**
     * Builds the fragment with three string arguments that onCreate reads back: "id" becomes
     * initialStatus, which picks the first status filter, and "retailer_id" is the customer whose
     * payments are listed. A null or empty retailer id lets an admin user see every customer.
     */
    public static FragmentVendorPayments newInstance(String id, String name, String retailerId) {
        FragmentVendorPayments fragmentVendorOrders = new FragmentVendorPayments();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("name", name);
        bundle.putString("retailer_id", retailerId);
        fragmentVendorOrders.setArguments(bundle);
        return fragmentVendorOrders;
    }

    /**
     * Range filter sent to the server as year-month-day text without zero padding. Both are null
     * when no range is chosen, and they are always set or cleared together; showDateRangeDialog
     * relies on this when it parses endDate after checking only startDate.
     */
    private String startDate, endDate;
    private TextView tvDateRange;
    /**
     * currentPage is the next page to request, starting at 1 and advanced after each successful
     * load. maxPagesPos holds the total page count from the last reply, and the load-more listener
     * stops fetching once currentPage passes it.
     */
    private int currentPage = 1, maxPagesPos = 1;
    /**
     * PostAdapter holds this same list instance, so the list is cleared and refilled rather than
     * replaced. During a load-more it ends with a null entry that the adapter draws as a progress
     * row.
     */
    private ArrayList<Voucher> payments;
    private EditText amountInput, noteInput;
    private SwipeRefreshLayout swipeRefresh;
    private AppCompatSpinner spinnerOrderFilter;
    /**
     * statusFilter is null for "all", or one of the codes "0" pending, "1" approved or "2"
     * rejected, and it is sent with every load.
     */
    private String statusResult, statusFilter;
    /**
     * Indexed by the filter spinner position: positions 1 to 3 map to "0", "1" and "2". Position 0
     * is turned into a null filter before this array is read, so its "-1" entry is not sent.
     */
    private String[] statusValues = new String[]{"-1", "0", "1", "2"};
    private int selectedIndex;
    /**
     * Status code taken from the arguments or saved state; onCreateView selects spinner position
     * initialStatus + 1, so "0" opens the pending filter.
     */
    private String initialStatus;
    /**
     * imagePath is the picked or captured picture and imagePathResized is the file actually
     * uploaded. Both are reset to null whenever the add dialog opens.
     */
    private String imagePath, imagePathResized;
    private RecyclerView recyclerView;
    private Button confirmButton, cancelButton;
    /**
     * Saved in onAttach and used for toasts, resources and dialogs throughout the fragment.
     */
    private Context context;
    private TextView tvEmpty;
    private ImageView ivOrderImage;
    /**
     * viewUpload is the picture area of the add dialog; viewTemp is the empty-state view shown
     * when the first page has no items.
     */
    private View viewUpload, viewTemp;
    /**
     * In single-customer mode retailerId comes from the arguments. In admin mode it is overwritten
     * by the customer search result, or by the voucher being deleted or reviewed, and it is the
     * customer a new payment is created for.
     */
    private String retailerName, retailerId;
    /**
     * Set only when no retailer id was supplied and the stored user is an admin. Loads then pass
     * an empty retailer id, and the add dialog asks for a customer.
     */
    private boolean adminMode;
    private CustomerOrderSearchViewModel paymentsViewModel;
    /**
     * dialogProgress belongs to whichever dialog was opened last, as do confirmButton and
     * cancelButton. showDialogError and the create, delete and status requests act on these
     * fields, so they must be bound by a dialog before any request starts.
     */
    private View dialogProgress, viewLoading;
    private EditText customerInput;
    private MyPreferences preferences;
    private ProgressBar progressBar;
    /**
     * Holds only the most recently shown dialog; success handlers and cancel actions dismiss
     * whatever it points at.
     */
    private BottomSheetDialog bottomSheetDialog;
    private PostAdapter adapter;
    private FloatingActionButton fabCreate;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;

    /**
     * One listener instance is shared by every row. The row's Voucher is read from the clicked
     * view's tag, so onBindViewHolder must set the tag for the row to act on the right voucher.
     */
    View.OnClickListener onEditClickListener = view -> onEditItemClick(view);

    View.OnClickListener onDeleteClickListener = view -> onDeleteItemClick(view);

    /**
     * Called by the adapter's scroll listener. Example with maxPagesPos 3: after page 1
     * currentPage is 2, and pages 2 and 3 are fetched in turn. Once currentPage is 4, only
     * finishLoading runs, which clears the adapter's busy flag without a request.
     */
    LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            DebugLog.log("devuser", "Load More");

            // Past the last page nothing is appended, so no progress row appears.
            if (currentPage > maxPagesPos) {
                adapter.finishLoading();
            } else {      //add null , so the adapter will check view_type and show progress bar at bottom
                // The null entry gets view type 1, so the adapter draws a progress row.
                // handleLoadResult or showListError removes this last entry when the page arrives
                // or fails.
                payments.add(null);
                adapter.notifyItemInserted(payments.size() - 1);
                viewLoading.setVisibility(View.GONE);
                // fromRefresh is false, so currentPage is kept and the page number already
                // advanced by the previous load is requested.
                loadPayments(false, true);
            }
        }
    };

    /**
     * Add payment dialog
     */
    private void showAddPaymentDialog() {
        //Admin chooses the customer again for every new payment
        if (adminMode) {
            // Forces a fresh customer choice through the search screen, because validateAndSubmit
            // rejects an empty retailer id in admin mode.
            retailerId = null;
        }

        View view = getLayoutInflater().inflate(R.layout.bottom_dialog_add_payment, null);
        // Each new payment starts without a picture.
        imagePath = imagePathResized = null;
        // Replaces the shared dialog field, so success handlers dismiss this dialog from now on.
        bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(view);
        TextView tvTitle = view.findViewById(R.id.tvTitleProductDialog);
        tvTitle.setText("Add Payment");
        View viewAddressAdmin = view.findViewById(R.id.viewAddressUser);
        customerInput = view.findViewById(R.id.edOrderCustomer);
        TextView tvChooseCustomer = view.findViewById(R.id.tvChooseCustomer);
        // The chosen customer comes back through onActivityResult with request code 16, which
        // fills customerInput and retailerId.
        tvChooseCustomer.setOnClickListener(v -> openCustomerSearch(v));

        // The customer picker is shown only in admin mode; otherwise retailerId already names the
        // customer.
        if (adminMode) {
            viewAddressAdmin.setVisibility(View.VISIBLE);
        } else {
            viewAddressAdmin.setVisibility(View.GONE);
        }

        // Position 0 is PLUS and position 1 is MINUS; validateAndSubmit turns this choice into the
        // sign of the amount sent.
        AppCompatSpinner spinnerAdjustmentType = view.findViewById(R.id.spinnerAdjustmentType);
        ArrayList<String> listPlusMinus = new ArrayList<>();
        listPlusMinus.add("PLUS (+)");
        listPlusMinus.add("MINUS (-)");
        ArrayAdapter<String> spinnerAdapterPlusMinus = new ArrayAdapter<String>(context, R.layout.item_simple_spinner, listPlusMinus);
        spinnerAdapterPlusMinus.setDropDownViewResource(R.layout.item_simple_spinner_dropdown);
        spinnerAdjustmentType.setAdapter(spinnerAdapterPlusMinus);

        viewUpload = view.findViewById(R.id.viewUpload);
        ivOrderImage = view.findViewById(R.id.ivOrder);
        noteInput = view.findViewById(R.id.edOrderNote);

        amountInput = view.findViewById(R.id.edOrderAmount);
        // The amount row is made visible because the shared dialog layout can hide it.
        view.findViewById(R.id.viewOrderAmount).setVisibility(View.VISIBLE);

        // Rebinds the shared progress and button fields to this dialog, so showDialogError and
        // createPayment act on the add dialog. The progress bar starts INVISIBLE and stays in the
        // layout.
        dialogProgress = view.findViewById(R.id.pBarDialog);
        dialogProgress.setVisibility(View.INVISIBLE);
        confirmButton = view.findViewById(R.id.btnYes);
        // The spinner is passed in because it is local to this dialog and not kept in a field.
        confirmButton.setOnClickListener(v -> validateAndSubmit(spinnerAdjustmentType, v));

        cancelButton = view.findViewById(R.id.btnNo);
        cancelButton.setOnClickListener(v -> onCancelClick(v));

        // Starts the storage and camera permission chain, which ends in openMediaPicker; the
        // picked file comes back on request code 201 or 200.
        viewUpload.setOnClickListener(v -> requestCameraPermission(v));

        bottomSheetDialog.show();
    }

    /**
     * Shows start and end pickers seeded from the current range, or both set to today when no
     * range is set. On submit it stores the range and reloads from page one.
     */
    private void showDateRangeDialog() {
        View view = getLayoutInflater().inflate(R.layout.bottom_dialog_date_start_end, null);
        bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(view);

        DatePicker datePicker = view.findViewById(R.id.datePicker1);
        DatePicker datePickerEnd = view.findViewById(R.id.datePickerEnd);

        Calendar calendar = Calendar.getInstance(), calendar1 = Calendar.getInstance();

        // A null startDate means no range is set, so today's date seeds both pickers.
        if (startDate == null) {
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            int month1 = calendar1.get(Calendar.MONTH);
            int year1 = calendar1.get(Calendar.YEAR);
            int day1 = calendar1.get(Calendar.DAY_OF_MONTH);

            DebugLog.log("DateStartInit", month + "-" + day + "-" + year);
            DebugLog.log("DateEndInit", month1 + "-" + day1 + "-" + year1);

            datePicker.init(year, month, day, null);
            datePickerEnd.init(year1, month1, day1, null);

        } else {
            // Splits the year-month-day text and subtracts 1 from the month, because DatePicker
            // months start at 0; the submit handler adds the 1 back.
            int month = Integer.valueOf(startDate.split("-")[1]) - 1;
            int year = Integer.valueOf(startDate.split("-")[0]);
            int day = Integer.valueOf(startDate.split("-")[2]);

            int month1 = Integer.valueOf(endDate.split("-")[1]) - 1;
            int year1 = Integer.valueOf(endDate.split("-")[0]);
            int day1 = Integer.valueOf(endDate.split("-")[2]);

            DebugLog.log("DateStartEdit", month + "-" + day + "-" + year);
            DebugLog.log("DateEndEdit", month1 + "-" + day1 + "-" + year1);
            datePicker.init(year, month, day, null);
            datePickerEnd.init(year1, month1, day1, null);
        }

        // The same layout is reused with the button text set here.
        Button btnSubmit = view.findViewById(R.id.btnSubmit);
        btnSubmit.setText(context.getResources().getString(R.string.done));
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String dateStart, dateServer, dateStartW;
                // The DatePicker month is 0-based, hence the +1. dateStart and dateServer are
                // built the same way, and dateStartW puts the day first for the label only.
                dateStart = (datePicker.getYear()) + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
                dateStartW = (datePicker.getDayOfMonth()) + "-" + (datePicker.getMonth() + 1) + "-" + (datePicker.getYear());
                dateServer = (datePicker.getYear()) + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();

                DebugLog.log("DateStart", dateStart);
                DebugLog.log("DateStartDb", dateServer);

                String dateEnd, dateServerEnd, dateEndW;
                // The end date is built the same way as the start date, giving a server form and a
                // day-first label form.
                dateEnd = (datePickerEnd.getYear()) + "-" + (datePickerEnd.getMonth() + 1) + "-" + datePickerEnd.getDayOfMonth();
                dateEndW = (datePickerEnd.getDayOfMonth()) + "-" + (datePickerEnd.getMonth() + 1) + "-" + (datePickerEnd.getYear());
                dateServerEnd = (datePickerEnd.getYear()) + "-" + (datePickerEnd.getMonth() + 1) + "-" + datePickerEnd.getDayOfMonth();
                DebugLog.log("DateEnd", dateEnd);
                DebugLog.log("DateEndDb", dateServerEnd);

                // The comparison on the two year-month-day strings is done by AppUtils. On
                // rejection the dialog stays open and the current range is kept.
                if (AppUtils.isDateBefore(dateEnd, dateStart)) {
                    Toast.makeText(context, "End date cannot be older than start date", Toast.LENGTH_SHORT).show();
                } else {
                    bottomSheetDialog.dismiss();
                    // Only the server form is kept in the fields; the label gets the day-first
                    // form.
                    startDate = dateServer;
                    endDate = dateServerEnd;
                    tvDateRange.setText(dateStartW + "   to   " + dateEndW);

                    // Clears the adapter's busy flag so load-more can fire again after the fresh
                    // first page.
                    if (adapter != null) {
                        adapter.finishLoading();
                    }

                    loadPayments(true, false);
                }
            }
        });

        // Clear sets both dates to null, shows "all" and reloads without a range.
        Button btnClear = view.findViewById(R.id.btnClear);
        btnClear.setText("CLEAR DATE");
        btnClear.setOnClickListener(v -> clearDateFilter(v));
        bottomSheetDialog.show();
    }

    /**
     * Create new payment
     */
    private void createPayment(String amount, String note) {
        // Disables both dialog buttons while the request runs. They are enabled again only through
        // showDialogError, because a success dismisses the dialog.
        if (NetworkUtils.isConnected(context)) {
            dialogProgress.setVisibility(View.VISIBLE);
            confirmButton.setEnabled(false);
            cancelButton.setEnabled(false);

            //Create model and bind to UI
            PaymentViewModel paymentsViewModel = ViewModelProviders.of(this).get(PaymentViewModel.class);

            // Sends the admin id and request token from preferences with the current retailerId.
            // The file is attached only when a picture was chosen in this dialog.
            paymentsViewModel.startPayment(preferences.getAdminDetail().getId(),
                    preferences.getRequestToken(),
                    retailerId,
                    note, amount, imagePathResized != null ? new File(imagePathResized) : null);

            // The view model is scoped to this fragment, so a second payment reuses the same
            // instance and its result stream. handleCreateResult either dismisses the dialog or
            // reports the error.
            paymentsViewModel.getPaymentResult().observe(this, (Observer<BaseResponse>) response -> handleCreateResult(response));

        } else {
            // showDialogError also re-enables the buttons that the online branch would have
            // disabled.
            showDialogError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Delete payment
     */
    private void deletePayment(String id) {
        // Offline, nothing is sent and the dialog stays usable.
        if (NetworkUtils.isConnected(context)) {
            dialogProgress.setVisibility(View.VISIBLE);
            confirmButton.setEnabled(false);
            cancelButton.setEnabled(false);
            // Deletion goes through FetchItemViewModel with the voucher id. The reply is handled
            // by handleDeleteResult, which reloads page one on success.
            FetchItemViewModel deletePaymentVM = ViewModelProviders.of(this).get(FetchItemViewModel.class);
            deletePaymentVM.fetch(preferences.getAdminDetail().getId(), preferences.getRequestToken(), id);
            deletePaymentVM.getResult().observe(this, (Observer<BaseResponse>) response -> handleDeleteResult(response));

        } else {
            showDialogError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Approve or reject a pending payment
     */
    private void updatePaymentStatus(String orderId, boolean isRejected) {
        // Uses the buttons and progress bar of the approve dialog that triggered it.
        if (NetworkUtils.isConnected(context)) {
            dialogProgress.setVisibility(View.VISIBLE);
            confirmButton.setEnabled(false);
            cancelButton.setEnabled(false);

            AdjustmentViewModel orderViewModel = ViewModelProviders.of(this).get(AdjustmentViewModel.class);
            // Sends "2" to reject and "1" to approve, the same status codes that the filter and
            // the row binding use.
            orderViewModel.submitAdjustment(preferences.getAdminDetail().getId(),
                    preferences.getRequestToken(), orderId,
                    isRejected ? "2" : "1");

            // isRejected is captured so the success toast can name the action taken.
            orderViewModel.getResult().observe(this, (Observer<BaseResponse>) response -> handleStatusUpdateResult(isRejected, response));
        } else {
            showDialogError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Load a page of payments
     *
     * @param fromRefresh start again from the first page
     * @param isLoadMore  load the next page
     */
    private void loadPayments(boolean fromRefresh, boolean isLoadMore) {
        // Hides the empty-state view up front; handleLoadResult shows it again if the first page
        // is empty.
        viewTemp.setVisibility(View.GONE);

        //Show progress
        tvEmpty.setVisibility(View.GONE);

        // A load-more hides the main progress bar because the null row already shows progress, and
        // a refresh shows it. A call that is neither also hides the create button until a first
        // page returns.
        if (fromRefresh || isLoadMore) {
            if (isLoadMore) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            progressBar.setVisibility(View.VISIBLE);
            AppUtils.hideFab(fabCreate);
        }

        // Starting from 1 makes handleLoadResult treat the reply as a first page and replace the
        // list.
        if (fromRefresh) {
            currentPage = 1;
        }

        DebugLog.log("LAST_ID", "" + currentPage);

        // In admin mode the retailer is sent as an empty string, so the request is not tied to one
        // customer. startDate, endDate and statusFilter are passed as they are, even when null,
        // and the page number is sent as text.
        paymentsViewModel.load(preferences.getAdminDetail().getId(), preferences.getRequestToken(), adminMode ? "" : retailerId, "", startDate, endDate, statusFilter, currentPage + "");
        // Each reply goes to handleLoadResult, which uses currentPage to choose between replacing
        // and appending.
        paymentsViewModel.getResult().observe(this, (Observer<OrderAmountSummary>) response -> handleLoadResult(response));
    }

    /**
     * Ask to confirm deleting a payment
     */
    private void showDeleteConfirm(Voucher userAdjustment) {
        // Points retailerId at the voucher's customer so that later requests in this flow use it.
        if (adminMode) {
            retailerId = userAdjustment.getRetailerId();
        }

        View view = getLayoutInflater().inflate(R.layout.bottom_dialog_confirm, null);

        TextView tvTitle = view.findViewById(R.id.tvTitleProductDialog);
        // The title shows the voucher's description and its signed, formatted amount.
        tvTitle.setText("Want to delete this payment?\n (" + userAdjustment.getDescription() + ": " + AppUtils.formatPriceSignedDecimals(context, userAdjustment.getAmount()) + ") ");

        bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(view);

        // Rebinds the shared progress and button fields to this dialog, so deletePayment and
        // showDialogError act on it.
        dialogProgress = view.findViewById(R.id.pBarDialog);
        confirmButton = view.findViewById(R.id.btnYes);
        // Yes deletes the voucher; No only dismisses the dialog.
        confirmButton.setOnClickListener(view1 -> onDeleteConfirmed(userAdjustment, view1));

        cancelButton = view.findViewById(R.id.btnNo);
        cancelButton.setOnClickListener(view1 -> onDismissClick(view1));

        bottomSheetDialog.show();
    }

    /**
     * Opened from the edit icon, which onBindViewHolder shows only on some pending rows. Yes
     * approves and No rejects, so this dialog has no plain cancel button.
     */
    private void showApproveDialog(Voucher userAdjustment) {
        if (adminMode) {
            retailerId = userAdjustment.getRetailerId();
        }

        View view = getLayoutInflater().inflate(R.layout.bottom_dialog_confirm, null);

        TextView tvTitle = view.findViewById(R.id.tvTitleProductDialog);
        tvTitle.setText("Pending payment. \n(" + userAdjustment.getDescription() + ": " + AppUtils.formatPriceSignedDecimals(context, userAdjustment.getAmount()) + ") ");

        bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(view);

        dialogProgress = view.findViewById(R.id.pBarDialog);

        confirmButton = view.findViewById(R.id.btnYes);
        // Relabels the shared confirm layout's buttons as approve and reject.
        confirmButton.setText(context.getResources().getString(R.string.approve));
        confirmButton.setOnClickListener(view1 -> onApproveClicked(userAdjustment, view1));

        cancelButton = view.findViewById(R.id.btnNo);
        cancelButton.setText(context.getResources().getString(R.string.reject));
        cancelButton.setOnClickListener(view1 -> onRejectClicked(userAdjustment, view1));

        bottomSheetDialog.show();
    }

    /**
     * Broadcasts a media-scanner request for imagePath so the captured photo is indexed by the
     * system. imagePath must be non-null, which the camera branch of onActivityResult checks
     * first.
     */
    private void scanImageFile() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        File f = new File(imagePath);
        Uri contentUri = Uri.fromFile(f);
        DebugLog.log("CONTENT_URI", contentUri.toString());
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Returns 0 when there is no list or layout manager. The cast holds because onCreateView
     * installs a LinearLayoutManager.
     */
    private int getFirstVisiblePosition() {
        int FirstVisiblePostion = 0;
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            FirstVisiblePostion = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
        return FirstVisiblePostion;
    }

    /**
     * Start init image loader
     */
    private void initImageLoader() {

        // Images are cached on disk, stretched to fill the target view exactly, and decoded as
        // RGB_565, which uses 2 bytes per pixel instead of 4.
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder displayImageOptionsBuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        displayImageOptionsBuilder.cacheOnDisc();
        displayImageOptionsBuilder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED);
        displayImageOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        com.nostra13.universalimageloader.core.DisplayImageOptions options = displayImageOptionsBuilder.build();

        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder loaderConfigBuilder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        loaderConfigBuilder.defaultDisplayImageOptions(options);
        // Weak references let the memory cache drop bitmaps when memory runs low.
        loaderConfigBuilder.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache());

        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = loaderConfigBuilder.build();

        // The loader is a process-wide singleton. This fragment configures it on each attach and
        // uses it for the preview of the chosen picture.
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * The three flags are passed to the customer screen, and the chosen customer comes back on
     * request code 16.
     */
    private void openCustomerSearch(View v) {
        Intent intent = new Intent(context, ActivityVendorCustomerSearching.class);
        intent.putExtra(ExtraKeys.isCommon, true);
        intent.putExtra(ExtraKeys.isSearch, true);
        intent.putExtra(ExtraKeys.isSelection, true);
        startActivityForResult(intent, 16);
    }

    /**
     * Checks, in order, the connection, a chosen customer in admin mode, a positive amount and a
     * non-empty note, and stops at the first failure with a toast. It then signs the amount from
     * the PLUS/MINUS spinner and calls createPayment.
     */
    private void validateAndSubmit(AppCompatSpinner spinnerPlusMinus, View v) {
        if (NetworkUtils.isConnected(context)) {
            String note = noteInput.getText().toString().trim();
            String amount = amountInput.getText().toString().trim();

            if (adminMode) {
                // Only admin mode needs this check; in single-customer mode retailerId comes from
                // the arguments.
                if (retailerId == null || retailerId.length() == 0) {
                    Toast.makeText(context, "Please choose customer", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // The length check runs first, and text that is not a number counts as zero. Zero
            // and negative values such as "-5" are rejected.
            if (amount.length() <= 0 || !(ActivityRetailerProductDetail.toDouble(amount) > 0)) {
                Toast.makeText(context, "Please enter valid amount", Toast.LENGTH_SHORT).show();
                return;
            }

            // The note is trimmed above, so a note made only of spaces is rejected here.
            if (note.length() <= 0) {
                Toast.makeText(context, "Please write note for this payment", Toast.LENGTH_SHORT).show();
                return;
            }

            // amountFinal is still empty here, so this line only normalises amount to its Double
            // text, for example "250" becomes "250.0".
            String amountFinal = "";
            amount = amountFinal + Math.abs(Double.valueOf(amount));

            //Position 0 = plus, 1 = minus
            if (spinnerPlusMinus.getSelectedItemPosition() == 0) {       //Plus
                amountFinal = "" + Math.abs(Double.valueOf(amount));
            } else {    //Minus
                amountFinal = "-" + Math.abs(Double.valueOf(amount));
            }

            // Second connection check just before sending; both failures show the same internet
            // message.
            if (NetworkUtils.isConnected(context)) {
                createPayment(amountFinal, note);
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(context, context.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only closes the dialog. This button is disabled while a create request runs, so it cannot
     * close the dialog mid-request.
     */
    private void onCancelClick(View v) {
        bottomSheetDialog.dismiss();
    }

    //To upload image
    private void requestCameraPermission(View view) {
        // Below API level M, permissions are granted at install, so the picker opens at once. From
        // M on, storage is asked first with request code 1, then camera with code 2, and
        // onRequestPermissionsResult continues the same chain.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    openMediaPicker();
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                }
            } else {
                //Ask new permission
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            openMediaPicker();
        }
    }

    /**
     * Dismisses the dialog, then resets both dates together, keeping the rule that they are null
     * or set as a pair.
     */
    private void clearDateFilter(View view) {
        bottomSheetDialog.dismiss();

        startDate = null;
        endDate = null;

        if (adapter != null) {
            adapter.finishLoading();
        }

        // The label falls back to the "all" text used when the screen first opens.
        tvDateRange.setText(context.getResources().getString(R.string.all));

        if (adapter != null) {
            adapter.finishLoading();
        }

        loadPayments(true, false);
    }

    /**
     * On status "1" it dismisses the dialog, shows the server message or a default text, and
     * switches the filter to pending. If pending is already selected it reloads directly, because
     * setting a spinner to its current position does not call the selection listener.
     */
    private void handleCreateResult(BaseResponse create) {
        if (create != null) {
            try {
                if (create.getStatus().equals("1")) {  //Success
                    bottomSheetDialog.dismiss();
                    // An empty server message falls back to the local text; a null message throws
                    // and ends in the catch below.
                    Toast.makeText(context, create.getMessage().isEmpty() ? context.getResources().getString(R.string.payment_added) : create.getMessage(), Toast.LENGTH_SHORT).show();

                    // Position 1 is the pending filter ("0"), where a new payment appears.
                    // Changing the selection makes the spinner listener reload from page one.
                    if (spinnerOrderFilter.getSelectedItemPosition() != 1) {
                        spinnerOrderFilter.setSelection(1);
                    } else {
                        if (adapter != null) {
                            adapter.finishLoading();
                        }

                        loadPayments(true, false);
                    }

                } else {
                    //Error returns
                    showDialogError(create.getMessage());

                    // Passes the store status of the failed reply to AppUtils, with false as the
                    // last flag.
                    AppUtils.checkStoreStatusSafe(create.getStoreStatus(), context, false);
                }
            } catch (Exception e) {

                // Any exception while handling the reply, such as a null status, ends in the
                // generic error, which also re-enables the dialog.
                if (ExtraKeys.debugMode) {
                    e.printStackTrace();
                }

                showDialogError(getResources().getString(R.string.error_message));
            }
        } else {
            showDialogError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Follows the same steps as handleCreateResult, but on success it always reloads page one so
     * that the deleted row disappears.
     */
    private void handleDeleteResult(BaseResponse deletePayment) {
        if (deletePayment != null) {
            try {
                if (deletePayment.getStatus().equals("1")) {  //Success
                    bottomSheetDialog.dismiss();
                    Toast.makeText(context, deletePayment.getMessage().isEmpty() ? context.getResources().getString(R.string.payment_deleted) : deletePayment.getMessage(), Toast.LENGTH_SHORT).show();

                    if (adapter != null) {
                        adapter.finishLoading();
                    }

                    loadPayments(true, false);

                } else {
                    //Error returns
                    showDialogError(deletePayment.getMessage());

                    AppUtils.checkStoreStatusSafe(deletePayment.getStoreStatus(), context, false);
                }
            } catch (Exception e) {

                if (ExtraKeys.debugMode) {
                    e.printStackTrace();
                }

                showDialogError(getResources().getString(R.string.error_message));
            }
        } else {
            showDialogError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Same flow as the delete handler. The toast names rejection or acceptance from the isRejected
     * flag captured when the request was made.
     */
    private void handleStatusUpdateResult(boolean isRejected, BaseResponse dispute) {
        if (dispute != null) {
            try {

                if (dispute.getStatus().equals("1")) {  //Success
                    bottomSheetDialog.dismiss();
                    Toast.makeText(context, dispute.getMessage().isEmpty() ? context.getResources().getString(isRejected ? R.string.payment_rejected : R.string.payment_accepted) : dispute.getMessage(), Toast.LENGTH_SHORT).show();

                    if (adapter != null) {
                        adapter.finishLoading();
                    }

                    loadPayments(true, false);

                } else {
                    //Error returns
                    showDialogError(dispute.getMessage());

                    AppUtils.checkStoreStatusSafe(dispute.getStoreStatus(), context, false);
                }
            } catch (Exception e) {

                if (ExtraKeys.debugMode) {
                    e.printStackTrace();
                }

                showDialogError(getResources().getString(R.string.error_message));
            }
        } else {
            showDialogError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Handles both first pages and load-more pages. On status "1" it updates the three totals for
     * the active filter and stores the page count, then replaces the list when currentPage is 1 or
     * appends after removing the null progress row. Replies with another status, and exceptions,
     * go to showListError plus a toast.
     */
    private void handleLoadResult(OrderAmountSummary loadPaymentsResult) {
        if (loadPaymentsResult != null) {
            try {
                if (loadPaymentsResult.getStatus().equalsIgnoreCase("1")) {
                    ArrayList<Voucher> udpatePayments = loadPaymentsResult.getDetails().getPayments();
                    // The mapper builds the summary from the reply; a null summary sets all three
                    // figures to zero.
                    AmountSummary amountSummary = AdminDetailMapper.getInstance().getAmountSummary(loadPaymentsResult);

                    if (amountSummary != null) {
                        double finalAmount = 0;

                        // For "all", the final figure adds all six totals, credit adds the three
                        // credits and debit the three debits. Each figure is text parsed with
                        // Double.valueOf, so a missing or non-numeric value throws and ends in the
                        // catch.
                        if (statusFilter == null) { //ALL
                            finalAmount = Double.valueOf(amountSummary.getApprovedDebit()) + Double.valueOf(amountSummary.getApprovedCredit()) +
                                    Double.valueOf(amountSummary.getRejectedDebit()) + Double.valueOf(amountSummary.getRejectedCredit()) +
                                    Double.valueOf(amountSummary.getPendingDebit()) + Double.valueOf(amountSummary.getPendingCredit());

                            tvFinalFigure.setText(AppUtils.formatPriceWithDecimals(context, finalAmount));
                            tvCreditFigure.setText(AppUtils.formatPriceWithDecimals(context, Double.valueOf(amountSummary.getRejectedCredit()) + Double.valueOf(amountSummary.getPendingCredit()) + Double.valueOf(amountSummary.getApprovedCredit())));
                            tvDebitFigure.setText(AppUtils.formatPriceWithDecimals(context, Double.valueOf(amountSummary.getRejectedDebit()) + Double.valueOf(amountSummary.getPendingDebit()) + Double.valueOf(amountSummary.getApprovedDebit())));
                        } else if (statusFilter.equalsIgnoreCase("0")) {    //Pending
                            // Only pending totals are used. Example: pending credit 500 and
                            // pending debit -200 give a final figure of 300.
                            finalAmount = Double.valueOf(amountSummary.getPendingDebit()) + Double.valueOf(amountSummary.getPendingCredit());
                            tvFinalFigure.setText(AppUtils.formatPriceWithDecimals(context, finalAmount));
                            tvCreditFigure.setText(AppUtils.formatPriceWithDecimals(context, Double.valueOf(amountSummary.getPendingCredit())));
                            tvDebitFigure.setText(AppUtils.formatPriceWithDecimals(context, Double.valueOf(amountSummary.getPendingDebit())));
                        } else if (statusFilter.equalsIgnoreCase("1")) {    //Approved
                            // Only approved totals are used, summed the same way as for pending.
                            finalAmount = Double.valueOf(amountSummary.getApprovedDebit()) + Double.valueOf(amountSummary.getApprovedCredit());
                            tvFinalFigure.setText(AppUtils.formatPriceWithDecimals(context, finalAmount));
                            tvCreditFigure.setText(AppUtils.formatPriceWithDecimals(context, Double.valueOf(amountSummary.getApprovedCredit())));
                            tvDebitFigure.setText(AppUtils.formatPriceWithDecimals(context, Double.valueOf(amountSummary.getApprovedDebit())));
                        } else if (statusFilter.equalsIgnoreCase("2")) {    //Rejected
                            // Only rejected totals are used.
                            finalAmount = Double.valueOf(amountSummary.getRejectedDebit()) + Double.valueOf(amountSummary.getRejectedCredit());
                            tvFinalFigure.setText(AppUtils.formatPriceWithDecimals(context, finalAmount));
                            tvCreditFigure.setText(AppUtils.formatPriceWithDecimals(context, Double.valueOf(amountSummary.getRejectedCredit())));
                            tvDebitFigure.setText(AppUtils.formatPriceWithDecimals(context, Double.valueOf(amountSummary.getRejectedDebit())));
                        } else { //ALL
                            // Any other filter value is treated as all, with the same sums as the
                            // null case.
                            finalAmount = Double.valueOf(amountSummary.getApprovedDebit()) + Double.valueOf(amountSummary.getApprovedCredit()) +
                                    Double.valueOf(amountSummary.getRejectedDebit()) + Double.valueOf(amountSummary.getRejectedCredit()) +
                                    Double.valueOf(amountSummary.getPendingDebit()) + Double.valueOf(amountSummary.getPendingCredit());

                            tvFinalFigure.setText(AppUtils.formatPriceWithDecimals(context, finalAmount));
                            tvCreditFigure.setText(AppUtils.formatPriceWithDecimals(context, Double.valueOf(amountSummary.getRejectedCredit()) + Double.valueOf(amountSummary.getPendingCredit()) + Double.valueOf(amountSummary.getApprovedCredit())));
                            tvDebitFigure.setText(AppUtils.formatPriceWithDecimals(context, Double.valueOf(amountSummary.getRejectedDebit()) + Double.valueOf(amountSummary.getPendingDebit()) + Double.valueOf(amountSummary.getApprovedDebit())));
                        }

                        // A negative net shows green and zero or positive shows red, the same sign
                        // rule the rows use for their amounts.
                        if (finalAmount < 0) {
                            tvFinalFigure.setTextColor(context.getResources().getColor(R.color.my_green));
                        } else {
                            tvFinalFigure.setTextColor(context.getResources().getColor(R.color.my_red));
                        }
                    } else {
                        //No payments summary found
                        tvCreditFigure.setText(AppUtils.formatPriceWithDecimals(context, 0));
                        tvDebitFigure.setText(AppUtils.formatPriceWithDecimals(context, 0));
                        tvFinalFigure.setText(AppUtils.formatPriceWithDecimals(context, 0));
                    }

                    // Stored before the list work so the load-more listener can compare it with
                    // the advanced currentPage.
                    maxPagesPos = loadPaymentsResult.getDetails().getTotalPages();

                    // Page one also shows the create button that loadPayments may have hidden.
                    if (currentPage == 1) {
                        //First page
                        AppUtils.showFab(fabCreate);
                        if (udpatePayments != null && udpatePayments.size() > 0) {
                            if (payments != null) {
                                payments.clear();
                            } else {
                                payments = new ArrayList<>();
                            }
                            payments.addAll(udpatePayments);
                            // Only the first page is sorted, by numeric id with the highest first;
                            // later pages are appended in server order. A non-numeric id throws
                            // and ends in the catch.
                            Collections.sort(payments, new PaymentIdComparator());

                            if (payments != null && payments.size() > 0) {
                                // A new adapter is made when none exists or the list is showing a
                                // different one. Otherwise the existing adapter already holds this
                                // same list, so a data-change notice is enough.
                                if (adapter == null || recyclerView.getAdapter() != adapter) {
                                    adapter = new PostAdapter(payments);
                                    adapter.setLoadMoreListener(loadMoreListener);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                recyclerView.setAdapter(adapter);
                            }

                            // After page one currentPage is 2, the page the next load-more asks
                            // for.
                            currentPage++;

                            progressBar.setVisibility(View.GONE);
                            tvEmpty.setVisibility(View.GONE);

                            swipeRefresh.setRefreshing(false);
                            recyclerView.setVisibility(View.VISIBLE);

                        } else {
                            //First page is empty
                            viewTemp.setVisibility(View.VISIBLE);

                            //No items found
                            recyclerView.setVisibility(View.GONE);

                            // Empty first page: the list is hidden and tvEmpty is shown with no
                            // text, leaving viewTemp as the visible empty state.
                            progressBar.setVisibility(View.INVISIBLE);
                            tvEmpty.setVisibility(View.VISIBLE);
                            tvEmpty.setText("");
                            swipeRefresh.setRefreshing(false);
                        }
                    } else {
                        // Load-more branch: it clears the busy flag, drops the trailing null row,
                        // then appends the new items. notifyItemRemoved uses the new size, which
                        // is the old index of that row.
                        adapter.finishLoading();

                        payments.remove(payments.size() - 1);
                        adapter.notifyItemRemoved(payments.size());

                        if (udpatePayments != null && udpatePayments.size() > 0) {
                            payments.addAll(udpatePayments);
                        }

                        // Advances even when the page came back empty, so paging still reaches
                        // maxPagesPos.
                        currentPage++;

                        adapter.notifyDataSetChanged();
                        swipeRefresh.setRefreshing(false);
                        viewLoading.setVisibility(View.GONE);
                    }
                } else {
                    // The server message is shown both in the list area and as a toast, and the
                    // store status is passed on as in the dialog handlers.
                    showListError(loadPaymentsResult.getMessage());

                    Toast.makeText(context, loadPaymentsResult.getMessage(), Toast.LENGTH_SHORT).show();

                    AppUtils.checkStoreStatusSafe(loadPaymentsResult.getStoreStatus(), context, false);
                }
            } catch (Exception e) {

                if (ExtraKeys.debugMode) {
                    e.printStackTrace();
                }

                showListError(context.getResources().getString(R.string.error_message));
                Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        } else {
            showListError(context.getResources().getString(R.string.error_message));
            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offline, this shows the generic error text rather than the internet message.
     */
    private void onDeleteConfirmed(Voucher userAdjustment, View v) {
        if (NetworkUtils.isConnected(context)) {
            deletePayment(userAdjustment.getId());
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    private void onDismissClick(View v) {
        bottomSheetDialog.dismiss();
    }

    /**
     * Approval maps to isRejected false, so status "1" is sent.
     */
    private void onApproveClicked(Voucher userAdjustment, View v) {
        //Approve adjustment
        if (NetworkUtils.isConnected(context)) {
            updatePaymentStatus(userAdjustment.getId(), false);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rejection maps to isRejected true, so status "2" is sent.
     */
    private void onRejectClicked(Voucher userAdjustment, View v) {
        //reject adjustment
        if (NetworkUtils.isConnected(context)) {
            updatePaymentStatus(userAdjustment.getId(), true);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the Voucher that onBindViewHolder placed in the tag and opens the approve or reject
     * dialog for it.
     */
    private void onEditItemClick(View v) {
        Voucher voucher = (Voucher) v.getTag(R.string.tag_data);
        showApproveDialog(voucher);
    }

    /**
     * Same tag lookup as the edit click, leading to the delete confirmation.
     */
    private void onDeleteItemClick(View v) {
        Voucher voucher = (Voucher) v.getTag(R.string.tag_data);
        showDeleteConfirm(voucher);
    }

    /**
     * Opened from the floating button, which is shown only after a first page has loaded.
     */
    private void onCreateClick(View v) {
        showAddPaymentDialog();
    }

    /**
     * Pull to refresh
     */
    private void onRefresh() {
        // Pull to refresh: online, it restarts from page one. Offline, it stops the refresh
        // animation and keeps any list already shown, or else shows the no-internet text in place
        // of the list.
        if (NetworkUtils.isConnected(context)) {

            if (adapter != null) {
                adapter.finishLoading();
            }

            loadPayments(true, false);
        } else {
            swipeRefresh.setRefreshing(false);
            //Internet problem found
            if (payments != null && payments.size() > 0) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText(getResources().getString(R.string.no_internet));
            }
        }
    }

    /**
     * The date label acts as the button that opens the range dialog.
     */
    private void onDateStartClick(View v) {
        showDateRangeDialog();
    }

    //Sorts payments by id, descending
    public class PaymentIdComparator implements Comparator<Voucher> {
        @Override
        public int compare(Voucher left, Voucher right) {
            return (Integer.valueOf(right.getId()).compareTo(Integer.valueOf(left.getId())));
        }
    }

    //region ### Main Load Related
    // Adapter for recycler view
    public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Set by the scroll listener when it asks for more, and cleared only by finishLoading,
         * which reloads and page results call. While it is set, scrolling asks for nothing.
         */
        private boolean loading;
        /**
         * How many rows before the end a load-more starts.
         */
        private int visibleThreshold = ExtraKeys.maxItems;
        private int lastVisibleItem, totalItemCount;
        private List<Voucher> items;
        private LoadMoreListener loadMoreListener;


        /**
         * Keeps the given list without copying it and adds a scroll listener to the fragment's
         * recycler view; each new adapter adds one more listener.
         */
        public PostAdapter(List<Voucher> users) {
            this.items = users;

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Counts are refreshed only when a linear layout manager is present; otherwise
                    // the last values are kept.
                    if (linearLayoutManager != null) {
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    }
                    // Example: with 20 rows and a threshold of 10, reaching last visible position
                    // 10 or more asks for more. The check runs on every scroll event, so the busy
                    // flag limits it to one request at a time.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                        loading = true;
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }

                        DebugLog.log("IsLoading", loading + "");
                    }
                }
            });
        }

        /**
         * Lets the next scroll trigger a load-more again; reloads, date changes and page results
         * call it.
         */
        public void finishLoading() {
            loading = false;
            DebugLog.log("IsLoadingFalse", "false");
        }

        public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }


        @Override
        public int getItemViewType(int position) {
            // Null entries are load-more progress rows (type 1) and everything else is a payment
            // row (type 0); onCreateViewHolder uses the same codes.
            return items.get(position) == null ? 1 : 0;
        }

        //region Holders
        //item holder to bind data
        @Keep
        class MyViewHolder extends RecyclerView.ViewHolder {
            /**
             * Rows are recycled, so onBindViewHolder sets the icons, texts and colours again on
             * every bind.
             */
            TextView tvAdjustmentDescription, tvAdjustmentAmount, tvAdjustmentAmountPlus,
                    tvAdjustmentStatus, tvAdjustmentRetailer, tvFooter;
            ImageView ivDelete, ivEdit, ivConfirmed;

            public MyViewHolder(View itemView) {
                super(itemView);

                tvAdjustmentDescription = itemView.findViewById(R.id.tvAdjustmentDescription);
                tvAdjustmentAmount = itemView.findViewById(R.id.tvAdjustmentAmount);
                tvAdjustmentAmountPlus = itemView.findViewById(R.id.tvAdjustmentAmountPlus);
                tvAdjustmentStatus = itemView.findViewById(R.id.tvAdjustmentStatus);
                tvAdjustmentRetailer = itemView.findViewById(R.id.tvAdjustmentRetailer);
                tvFooter = itemView.findViewById(R.id.tvFooter);

                ivDelete = itemView.findViewById(R.id.ivAdjustmentDelete);
                ivEdit = itemView.findViewById(R.id.ivAdjustmentOperation);
                ivConfirmed = itemView.findViewById(R.id.ivAdjustmentDone);
            }
        }

        /**
         * Holder for the null placeholder row; its spinner is made indeterminate on bind.
         */
        public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public LoadMoreViewHolder(View itemView) {
                super(itemView);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
            }
        }
        //endregion

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            // Binding a real row also hides the fragment's main progress bar, the refresh spinner
            // and the empty text, because a visible row means data is on screen.
            if (holder instanceof MyViewHolder) {

                Voucher voucher = items.get(position);

                progressBar.setVisibility(View.INVISIBLE);
                swipeRefresh.setRefreshing(false);
                tvEmpty.setVisibility(View.GONE);

                ((MyViewHolder) holder).ivEdit.setTag(R.string.tag_data, voucher);
                ((MyViewHolder) holder).ivEdit.setTag(R.string.tag_index, position);
                ((MyViewHolder) holder).ivEdit.setOnClickListener(onEditClickListener);

                ((MyViewHolder) holder).ivDelete.setTag(R.string.tag_data, voucher);
                ((MyViewHolder) holder).ivDelete.setTag(R.string.tag_index, position);
                ((MyViewHolder) holder).ivDelete.setOnClickListener(onDeleteClickListener);

                // Status "0" is pending and "2" is rejected; any other value, including "1", is
                // drawn as approved.
                if (voucher.getStatus().equalsIgnoreCase("0") ||        //pending
                        voucher.getStatus().equalsIgnoreCase("2")) {      //rejected
                    {
                        ((MyViewHolder) holder).ivConfirmed.setVisibility(View.GONE);

                        if (voucher.getStatus().equalsIgnoreCase("0")) {      //pending

                            // For pending rows the icons depend on who created the voucher and on
                            // the admin flag. An admin can delete vendor-created vouchers and
                            // decide on customer-created ones through the edit icon; a non-admin
                            // gets the reverse.
                            if (voucher.getCreatedBy().equalsIgnoreCase("vendor")) {
                                if (preferences.isAdmin()) {
                                    ((MyViewHolder) holder).tvAdjustmentDescription.setText("(" + context.getResources().getString(R.string.pending_from) + " " + voucher.getRetailerName() + ") " + voucher.getDescription());
                                    ((MyViewHolder) holder).ivDelete.setVisibility(View.VISIBLE);
                                    ((MyViewHolder) holder).ivEdit.setVisibility(View.GONE);
                                } else {
                                    ((MyViewHolder) holder).tvAdjustmentDescription.setText("(" + context.getResources().getString(R.string.pending_from_you) + ") " + voucher.getDescription());
                                    ((MyViewHolder) holder).ivDelete.setVisibility(View.GONE);
                                    ((MyViewHolder) holder).ivEdit.setVisibility(View.VISIBLE);
                                }
                            } else {    //Customer
                                if (preferences.isAdmin()) {
                                    ((MyViewHolder) holder).ivDelete.setVisibility(View.GONE);
                                    ((MyViewHolder) holder).ivEdit.setVisibility(View.VISIBLE);
                                    ((MyViewHolder) holder).tvAdjustmentDescription.setText("(" + context.getResources().getString(R.string.pending_from_you) + ") " + voucher.getDescription());
                                } else {
                                    ((MyViewHolder) holder).ivDelete.setVisibility(View.VISIBLE);
                                    ((MyViewHolder) holder).ivEdit.setVisibility(View.GONE);
                                    ((MyViewHolder) holder).tvAdjustmentDescription.setText("(" + context.getResources().getString(R.string.pending_from) + ") " + voucher.getDescription());
                                }
                            }

                            // A negative amount goes in tvAdjustmentAmount in green, and a zero or
                            // positive one in tvAdjustmentAmountPlus in red, with the other view
                            // cleared. Pending rows use the transparent shades.
                            if (Double.valueOf(voucher.getAmount()) < 0) {
                                ((MyViewHolder) holder).tvAdjustmentDescription.setTextColor(getResources().getColor(R.color.my_green_transparent));
                                ((MyViewHolder) holder).tvAdjustmentAmount.setTextColor(getResources().getColor(R.color.my_green_transparent));
                                ((MyViewHolder) holder).tvAdjustmentAmountPlus.setTextColor(getResources().getColor(R.color.my_green_transparent));
                                ((MyViewHolder) holder).tvAdjustmentAmount.setText(AppUtils.formatPriceWithDecimals(context, Double.valueOf(voucher.getAmount())));
                                ((MyViewHolder) holder).tvAdjustmentAmountPlus.setText("");
                            } else {
                                ((MyViewHolder) holder).tvAdjustmentDescription.setTextColor(getResources().getColor(R.color.my_red_transparent));
                                ((MyViewHolder) holder).tvAdjustmentAmount.setTextColor(getResources().getColor(R.color.my_red_transparent));
                                ((MyViewHolder) holder).tvAdjustmentAmountPlus.setTextColor(getResources().getColor(R.color.my_red_transparent));
                                ((MyViewHolder) holder).tvAdjustmentAmountPlus.setText(AppUtils.formatPriceWithDecimals(context, Double.valueOf(voucher.getAmount())));
                                ((MyViewHolder) holder).tvAdjustmentAmount.setText("");
                            }

                        } else if (voucher.getStatus().equalsIgnoreCase("2")) {     //rejected
                            ((MyViewHolder) holder).ivDelete.setVisibility(View.GONE);
                            ((MyViewHolder) holder).ivEdit.setVisibility(View.GONE);
                            ((MyViewHolder) holder).ivConfirmed.setVisibility(View.VISIBLE);
                            ((MyViewHolder) holder).ivConfirmed.setImageResource(R.drawable.vc_done_note);

                            // Rejected rows get the same creator and admin split for their label,
                            // with both action icons hidden.
                            if (voucher.getCreatedBy().equalsIgnoreCase("vendor")) {
                                if (preferences.isAdmin()) {
                                    ((MyViewHolder) holder).tvAdjustmentDescription.setText("(" + context.getResources().getString(R.string.rejected_by) + " " + voucher.getRetailerName() + ") " + voucher.getDescription());
                                } else {
                                    ((MyViewHolder) holder).tvAdjustmentDescription.setText("(" + context.getResources().getString(R.string.rejected_by_you) + ") " + voucher.getDescription());
                                }
                            } else {    //Customer
                                if (preferences.isAdmin()) {
                                    ((MyViewHolder) holder).tvAdjustmentDescription.setText("(" + context.getResources().getString(R.string.rejected_by_you) + ") " + voucher.getDescription());
                                } else {
                                    ((MyViewHolder) holder).tvAdjustmentDescription.setText("(" + context.getResources().getString(R.string.rejected_by) + " " + voucher.getRetailerName() + ") " + voucher.getDescription());
                                }
                            }

                            // Rejected rows use the more transparent shades under the same green
                            // and red rule.
                            if (Double.valueOf(voucher.getAmount()) < 0) {
                                ((MyViewHolder) holder).tvAdjustmentDescription.setTextColor(getResources().getColor(R.color.my_green_transparent_more));
                                ((MyViewHolder) holder).tvAdjustmentAmount.setTextColor(getResources().getColor(R.color.my_green_transparent_more));
                                ((MyViewHolder) holder).tvAdjustmentAmountPlus.setTextColor(getResources().getColor(R.color.my_green_transparent_more));
                                ((MyViewHolder) holder).tvAdjustmentAmount.setText(AppUtils.formatPriceWithDecimals(context, Double.valueOf(voucher.getAmount())));
                                ((MyViewHolder) holder).tvAdjustmentAmountPlus.setText("");
                            } else {
                                ((MyViewHolder) holder).tvAdjustmentDescription.setTextColor(getResources().getColor(R.color.my_red_transparent_more));
                                ((MyViewHolder) holder).tvAdjustmentAmount.setTextColor(getResources().getColor(R.color.my_red_transparent_more));
                                ((MyViewHolder) holder).tvAdjustmentAmountPlus.setTextColor(getResources().getColor(R.color.my_red_transparent_more));
                                ((MyViewHolder) holder).tvAdjustmentAmountPlus.setText(AppUtils.formatPriceWithDecimals(context, Double.valueOf(voucher.getAmount())));
                                ((MyViewHolder) holder).tvAdjustmentAmount.setText("");
                            }
                        }
                    }
                } else {
                    //approved
                    ((MyViewHolder) holder).ivDelete.setVisibility(View.GONE);
                    ((MyViewHolder) holder).ivEdit.setVisibility(View.GONE);
                    ((MyViewHolder) holder).ivConfirmed.setVisibility(View.VISIBLE);
                    ((MyViewHolder) holder).ivConfirmed.setImageResource(R.drawable.vc_done);

                    // Approved rows use the full colours and show only the description, with no
                    // status prefix.
                    if (Double.valueOf(voucher.getAmount()) < 0) {
                        ((MyViewHolder) holder).tvAdjustmentDescription.setTextColor(getResources().getColor(R.color.my_green));
                        ((MyViewHolder) holder).tvAdjustmentAmount.setTextColor(getResources().getColor(R.color.my_green));
                        ((MyViewHolder) holder).tvAdjustmentAmountPlus.setTextColor(getResources().getColor(R.color.my_green));
                        ((MyViewHolder) holder).tvAdjustmentAmount.setText(AppUtils.formatPriceWithDecimals(context, Double.valueOf(voucher.getAmount())));
                        ((MyViewHolder) holder).tvAdjustmentAmountPlus.setText("");
                    } else {
                        ((MyViewHolder) holder).tvAdjustmentDescription.setTextColor(getResources().getColor(R.color.my_red));
                        ((MyViewHolder) holder).tvAdjustmentAmount.setTextColor(getResources().getColor(R.color.my_red));
                        ((MyViewHolder) holder).tvAdjustmentAmountPlus.setTextColor(getResources().getColor(R.color.my_red));
                        ((MyViewHolder) holder).tvAdjustmentAmountPlus.setText(AppUtils.formatPriceWithDecimals(context, Double.valueOf(voucher.getAmount())));
                        ((MyViewHolder) holder).tvAdjustmentAmount.setText("");
                    }

                    ((MyViewHolder) holder).tvAdjustmentDescription.setText(voucher.getDescription());
                }

                // The attachment drawable marks rows that carry an image and is removed otherwise,
                // because the view may be recycled.
                if (voucher.getImage() != null && voucher.getImage().length() > 0) {
                    ((MyViewHolder) holder).tvAdjustmentDescription.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vc_attachment, 0, 0, 0);
                } else {
                    ((MyViewHolder) holder).tvAdjustmentDescription.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                }

                ((MyViewHolder) holder).tvAdjustmentDescription.setTag(R.string.tag_data, voucher);
                ((MyViewHolder) holder).tvAdjustmentDescription.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the image viewer with this voucher's image as the only entry,
                        // starting at index 0.
                        Voucher adjustment = (Voucher) view.getTag(R.string.tag_data);

                        Intent intent = new Intent(context, ActivityShowImages.class);
                        intent.putExtra("title", adjustment.getDescription());

                        ArrayList<String> all_images = new ArrayList<>();
                        String pathFinal = adjustment.getImage();

                        DebugLog.log("PathImageStore", pathFinal);

                        all_images.add(pathFinal);

                        intent.putExtra("selection", 0);
                        intent.putStringArrayListExtra("images", all_images);
                        context.startActivity(intent);
                    }
                });

                ((MyViewHolder) holder).tvAdjustmentStatus.setText(AppUtils.utcToLocalDisplay(voucher.getDate()));

                // The customer name is shown only in admin mode, where the list can hold several
                // customers.
                if (adminMode) {
                    ((MyViewHolder) holder).tvAdjustmentRetailer.setVisibility(View.VISIBLE);
                } else {
                    ((MyViewHolder) holder).tvAdjustmentRetailer.setVisibility(View.GONE);
                }

                ((MyViewHolder) holder).tvAdjustmentRetailer.setText(voucher.getRetailerName());

                ((MyViewHolder) holder).tvAdjustmentRetailer.setTag(R.string.tag_id, voucher.getRetailerId());
                ((MyViewHolder) holder).tvAdjustmentRetailer.setTag(R.string.tag_name, voucher.getRetailerName());

                ((MyViewHolder) holder).tvAdjustmentRetailer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Id and name come from tags set on this view during the same bind, so a
                        // recycled view opens the customer it is showing now.
                        String retailerId = view.getTag(R.string.tag_id).toString();
                        String retailerName = view.getTag(R.string.tag_name).toString();
                        UserAccount userAccount = new UserAccount();
                        userAccount.setId(retailerId);
                        userAccount.setName(retailerName);

                        Intent paymentsIntent = new Intent(context, ActivityVendorPaymentsBasedOnRetailer.class);
                        paymentsIntent.putExtra(ExtraKeys.keyCustomer, userAccount);
                        // Request code 13; a RESULT_OK return reloads this list from page one.
                        startActivityForResult(paymentsIntent, 13);
                    }
                });

                // The footer appears only under the last item in the list.
                if (position == items.size() - 1) {
                    ((MyViewHolder) holder).tvFooter.setVisibility(View.VISIBLE);
                } else {
                    ((MyViewHolder) holder).tvFooter.setVisibility(View.GONE);
                }
            } else if (holder instanceof LoadMoreViewHolder) {
                ((LoadMoreViewHolder) holder).progressBar.setIndeterminate(true);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Type 1 inflates the load-more layout; type 0 and any other value get a payment row.
            if (viewType == 0) {
                View view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_payment_adjustment, parent, false);
                return new MyViewHolder(view);
            } else if (viewType == 1) {
                View view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_load_more_invisible, parent, false);
                return new LoadMoreViewHolder(view);
            } else {
                View view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_payment_adjustment, parent, false);
                return new MyViewHolder(view);
            }
        }

        //endregion
    }
    //endregion


    @Override
    public void onAttach(Context context) {
        // Sets up the view model, preferences and image loader here, before onCreate runs, because
        // onCreate reads preferences.isAdmin().
        super.onAttach(context);

        this.context = context;
        paymentsViewModel = ViewModelProviders.of(this).get(CustomerOrderSearchViewModel.class);
        preferences = new MyPreferences(context);

        initImageLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vendor_payments, container, false);
        view.setTag("FragmentPosts");

        viewTemp = view.findViewById(R.id.viewTemp);

        // The three summary views that handleLoadResult fills.
        tvCreditFigure = view.findViewById(R.id.tvPaymentCreditFigure);
        tvDebitFigure = view.findViewById(R.id.tvPaymentDebitFigure);
        tvFinalFigure = view.findViewById(R.id.tvPaymentFinalFigure);

        viewLoading = view.findViewById(R.id.viewLoading);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
        recyclerView = (RecyclerView) view.findViewById(R.id.messageRecyclerView);

        tvDateRange = view.findViewById(R.id.tvDateStart);
        tvDateRange.setOnClickListener(v -> onDateStartClick(v));
        tvDateRange.setText(context.getResources().getString(R.string.all));

        // Filter spinner whose positions match statusValues.
        spinnerOrderFilter = view.findViewById(R.id.spinnerOrderFilter);

        //Set adapter
        ArrayAdapter adapterStatusFilter = ArrayAdapter.createFromResource(this.context, R.array.payment_status_oos, R.layout.item_spinner_small);
        adapterStatusFilter.setDropDownViewResource(R.layout.item_spinner_small);
        spinnerOrderFilter.setAdapter(adapterStatusFilter);

        spinnerOrderFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 means all; other positions map through statusValues. Online, each
                // change restarts from page one. Offline, it keeps any list already shown and
                // shows a toast, or else shows the no-internet text.
                if (i == 0) {
                    statusFilter = null;
                } else {
                    statusFilter = "" + statusValues[i];
                }

                DebugLog.log("STATUS", statusFilter + " " + spinnerOrderFilter.getSelectedItemPosition() + " AAA " + spinnerOrderFilter.getSelectedItem().toString());

                if (NetworkUtils.isConnected(context)) {
                    if (adapter != null) {
                        adapter.finishLoading();
                    }
                    loadPayments(true, false);
                } else {
                    //Error internet problem
                    if (payments != null && payments.size() > 0) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        tvEmpty.setVisibility(View.VISIBLE);
                        tvEmpty.setText(getResources().getString(R.string.no_internet));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        view.findViewById(R.id.viewFilter).setVisibility(View.VISIBLE);
        fabCreate = view.findViewById(R.id.fabCreateProduct);
        // The button stays hidden until handleLoadResult shows it after a first page.
        AppUtils.hideFab(fabCreate);
        fabCreate.setOnClickListener(v -> onCreateClick(v));
        // Plain top-to-bottom order; getFirstVisiblePosition and the adapter's scroll listener
        // both cast this manager to LinearLayoutManager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setReverseLayout(false);
        layoutManager.setStackFromEnd(false);
        recyclerView.setLayoutManager(layoutManager);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent,
                R.color.colorAccent,
                R.color.colorAccent,
                R.color.colorAccent);


        // Pull to refresh goes through onRefresh, which handles the offline case itself.
        swipeRefresh.setOnRefreshListener(() -> onRefresh());
        swipeRefresh.setEnabled(true);


        // Example: initialStatus "0" selects position 1, pending; without one, position 2,
        // approved, is used. The spinner reports this selection to its listener, which makes the
        // first load.
        if (initialStatus != null) {
            int statusSelect = Integer.valueOf(initialStatus);
            spinnerOrderFilter.setSelection(statusSelect + 1);
        } else {
            spinnerOrderFilter.setSelection(2);
        }

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as the page counter, list and filters across
        // configuration changes.
        setHasOptionsMenu(true);
        setRetainInstance(true);

        // Saved state is read first and arguments second, so the arguments win when both exist.
        if (savedInstanceState != null) {
            //Restore the fragment's state here
            initialStatus = savedInstanceState.getString("id");
            retailerName = savedInstanceState.getString("name");
            retailerId = savedInstanceState.getString("retailer_id");
        }

        if (getArguments() != null) {
            //Restore the fragment's arguments
            initialStatus = getArguments().getString("id");
            retailerName = getArguments().getString("name");
            retailerId = getArguments().getString("retailer_id");
        }

        // Admin mode is set only when no customer was given and the user is an admin; onAttach has
        // already created preferences.
        if (retailerId == null || retailerId.length() == 0) {
            if (preferences.isAdmin()) {
                adminMode = true;
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_payments, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh item restarts from page one; the call to super still gives its usual result
        // for every item.
        switch (item.getItemId()) {
            case R.id.action_refresh:
                if (NetworkUtils.isConnected(context)) {
                    if (adapter != null) {
                        adapter.finishLoading();
                    }
                    loadPayments(true, false);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }

                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Open the media picker
     */
    private void openMediaPicker() {
        // Offline, the picker does not open and a no-internet toast is shown instead.
        if (NetworkUtils.isConnected(context)) {
            final MediaPickerConfig.MediaPickerConfigBuilder builder = new MediaPickerConfig.MediaPickerConfigBuilder();
            // The camera output goes to a JPEG named after a random long in the app's external
            // pictures directory.
            File internalFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), new Random().nextLong() + ".jpg");
            builder.setShowCamera(true);
            builder.setMultiSelect(false);
            builder.setOutputFile(internalFile);
            final MediaPickerConfig config = builder.build();
            // Request code 201; the chosen item comes back in onActivityResult.
            MediaPickerActivity.Companion.start(this, 201, config);
        } else {
            Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Saves the first visible row under "layoutPosition", and the three values under the keys
        // that onCreate reads.
        int sPos = getFirstVisiblePosition();
        Log.d("FragmentPosts", "Recycler view scroll position: " + sPos);
        // save RecyclerView state
        outState.putSerializable("layoutPosition", sPos);

        outState.putString("id", initialStatus);
        outState.putSerializable("name", retailerName);
        outState.putSerializable("retailer_id", retailerId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        // Codes 1 and 2 match requestCameraPermission. A storage grant moves on to the camera
        // check, a camera grant opens the picker, and any denial only shows a toast.
        switch (permsRequestCode) {
            case 1:        //Storage permission
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        openMediaPicker();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                    }
                } else {
                    Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:    //Camera permission
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openMediaPicker();
                } else {
                    Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();

                }
                break;
        }
    }

    /**
     * On page one the error replaces the list. On a later page it removes the trailing null
     * progress row so the list stays as it was, and clears the busy flag so scrolling can retry.
     */
    private void showListError(String message) {
        if (currentPage == 1) {
            progressBar.setVisibility(View.INVISIBLE);
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(message);
            swipeRefresh.setRefreshing(false);

            //No items found
            recyclerView.setVisibility(View.GONE);
        } else {
            //More items fetching failed
            adapter.finishLoading();

            payments.remove(payments.size() - 1);
            adapter.notifyItemRemoved(payments.size());

            swipeRefresh.setRefreshing(false);
            viewLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes the busy state of the last dialog so the user can retry; the null checks cover
     * dialogs with no note or upload view.
     */
    private void showDialogError(String message) {
        dialogProgress.setVisibility(View.INVISIBLE);
        confirmButton.setEnabled(true);
        cancelButton.setEnabled(true);
        if (noteInput != null) {
            noteInput.setEnabled(true);
        }
        if (viewUpload != null) {
            viewUpload.setEnabled(true);
        }

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("OnResult", "" + requestCode);

        // Any result other than RESULT_OK is ignored.
        if (resultCode == Activity.RESULT_OK) {
            // Return from the customer's payment screen reloads from page one.
            if (requestCode == 13) {
                if (adapter != null) {
                    adapter.finishLoading();
                }

                loadPayments(true, false);
            } else if (requestCode == 14) {
                // Request 14: the returned status is written to the item at selectedIndex and the
                // list is redrawn.
                if (data != null) {
                    statusResult = data.getStringExtra("status");
                }
                payments.get(selectedIndex).setStatus(statusResult);
                adapter.notifyDataSetChanged();
            } else if (requestCode == 16) {     //customer search
                // Request 16 fills the customer field and sets retailerId, which validateAndSubmit
                // needs in admin mode.
                if (data != null) {
                    UserAccount userAccount = UserAccount.of(data.getSerializableExtra(ExtraKeys.keyCustomer));
                    customerInput.setText(userAccount.getName());
                    retailerId = userAccount.getId();
                }
            } else {
                // Request 1 only asks the media scanner to index imagePath when it is set.
                if (requestCode == 1) {  //Camera
                    if (imagePath != null) {

                        final String imgPath = "file://" + imagePath;
                        scanImageFile();
                        if (imgPath != null && !imgPath.isEmpty()) {
                        }

                    }
                } else if (requestCode == 201) {

                    // When several items come back, the last one that has a file sets imagePath.
                    final ArrayList<MediaItem> mediaItemList = MediaPickerActivity.Companion.getResult(data);
                    if (mediaItemList != null && mediaItemList.size() > 0) {
                        for (MediaItem mediaItem : mediaItemList) {
                            if (mediaItem.getFile() != null) {
                                imagePath = mediaItem.getPath(context);
                            }
                        }
                    }

                    // No resizing is done on this path, so the uploaded file is the picked one.
                    imagePathResized = imagePath;

                    final String imgPath = "file://" + imagePathResized;

                    // The placeholder drawable shows while the loader decodes the file into the
                    // preview.
                    imageLoader.displayImage(imgPath, ivOrderImage, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            ivOrderImage.setImageResource(R.drawable.no_media);
                            super.onLoadingStarted(imageUri, view);
                        }
                    });

                } else if (requestCode == 200) {

                    // Request 200 takes the first path and keeps it for the preview, and uploads
                    // the copy that ImageCompressor resizes and saves.
                    String[] all_path = data.getStringArrayExtra("all_path");

                    String pathMain = all_path[0];
                    imagePath = all_path[0];

                    imagePathResized = ImageCompressor.resizeAndSaveImage(context, pathMain);

                    final String imgPath = "file://" + imagePath;

                    imageLoader.displayImage(imgPath, ivOrderImage, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            ivOrderImage.setImageResource(R.drawable.no_media);
                            super.onLoadingStarted(imageUri, view);
                        }
                    });

                }
            }
        } else {
            //Cancelled
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
