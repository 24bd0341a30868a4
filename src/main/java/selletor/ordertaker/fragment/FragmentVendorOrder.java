/*
 * Shows a paged, filterable list of store orders and lets the user move each order through its
 * status codes, delete it, view its delivery address or open its details. loadOrders asks
 * OrderListViewModel for one page using the source, retailer, date-range and status filters, and
 * handleOrdersResult either replaces the list (page 1) or appends to it; PostAdapter's scroll
 * listener asks for further pages through loadMoreListener. A row's select view carries its index
 * and Order as view tags, and the options sheet writes a status code onto that view before
 * statusClickListener opens a confirm sheet whose Yes button submits through OrderStatusViewModel.
 * The dialogs share the bottomSheet, btnYes, btnNo and progressDialog fields and the
 * selectedPosition index, so each dialog and result handler acts on whichever sheet and row were
 * set up last. Row binding also computes each order's amounts and stores its pending payment back
 * into the Order, which the confirm sheet later reads.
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
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import selletor.ordertaker.ActivityBillsSearch;
import selletor.ordertaker.ActivityCart;
import selletor.ordertaker.ActivityOrderDetail;
import selletor.ordertaker.ActivityVendorProductsAdd;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.floatingmenu.FloatingActionButton;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.listeners.LoadMoreListener;
import selletor.ordertaker.media.MediaItem;
import selletor.ordertaker.media.MediaPickerConfig;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.model.Order;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.OrderTransactionsResponse;
import selletor.ordertaker.model2.PagedCustomerResponse;
import selletor.ordertaker.osikupicker.activities.MediaPickerActivity;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.ImageCompressor;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.utils.ToastHelper;
import selletor.ordertaker.iditems.ItemViewModel;
import selletor.ordertaker.orderlist.OrderListViewModel;
import selletor.ordertaker.orderstatus2.OrderStatusViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

public class FragmentVendorOrder extends Fragment implements View.OnClickListener {

    /**
     * Placeholder area shown while a further page is requested; hidden again when that page
     * arrives or fails.
     */
    private View loadingView;

    private PostAdapter postAdapter;
    private TextView tvEmpty;
    private ImageView ivEmpty;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private Context context;

    /**
     * Number of the next page to request. loadOrders resets it to 1 for a fresh load, and each
     * successful response moves it on by one, so after page 1 arrives it holds 2.
     */
    private int page = 1;
    /**
     * Last page number reported by the server; loadMoreListener compares page against it to decide
     * whether anything is left to fetch.
     */
    private int lastPage = 1;
    /**
     * Single reference reused by every bottom sheet in this fragment. Each show method replaces
     * it, so a dismiss call always closes the sheet created most recently.
     */
    private com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet;
    private String retailerId;
    private String vendorId;
    private String vendorName;
    private MyPreferences prefs;
    /**
     * Stays null until the first non-empty page arrives. It is the same list PostAdapter holds, so
     * changes here appear after a notify call; while a further page loads, its last element is a
     * null placeholder.
     */
    private ArrayList<Order> orders;
    /**
     * Index of the row last acted on, read from the tag_index tag by the click handlers. Delete,
     * status update and detail results all write to orders at this index.
     */
    private int selectedPosition;
    /**
     * Maps the status spinner's position to the status filter value, e.g. position 2 gives "1".
     * Position 0 is never read from here because the listener treats it as no filter.
     */
    private String[] statusOptions = new String[]{"-1", "0", "1", "2", "3", "4", "5", "6"};
    /**
     * Status code picked in the options sheet. It chooses the confirm sheet's title and
     * suggestions, is sent with the update, and is written into the row when the server accepts
     * it.
     */
    private String orderStatus;
    /**
     * Start of the date filter in year-month-day form with the month counted from 1 and no zero
     * padding; null means no date filter. startDate and endDate are always set or cleared
     * together.
     */
    private String startDate;
    private String endDate;
    private AppCompatSpinner filterSpinner;
    /**
     * Source filter sent with each page request: null for all orders, or "1" or "0" as set by the
     * customer and store buttons of the filter sheet.
     */
    private String sourceFilter;
    private TextView cartCounter;
    private FloatingActionButton fabCreate;
    /**
     * Status filter taken from statusOptions, or null when the spinner's first entry is selected;
     * sent as an empty string when null.
     */
    private String statusFilter;
    private OrderListViewModel ordersViewModel;
    /**
     * Progress view inside whichever confirm or delete sheet was built last; the request methods
     * and error handlers toggle this one.
     */
    private View progressDialog;
    /**
     * Buttons of the most recent confirm or delete sheet, disabled while a request runs and
     * re-enabled by the error paths.
     */
    private Button btnYes, btnNo ;
    private ImageView ivOrder;
    /**
     * Note field of the confirm sheet; its trimmed text is the note sent with a status change and
     * must not be empty.
     */
    private EditText noteEdit;
    private View viewUpload;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    /**
     * Local path of the picture chosen for a status update; the confirm sheet clears it, and the
     * media result handlers set it.
     */
    private String imagePath;
    /**
     * Path of the file actually uploaded with the status update; null means no picture is
     * attached.
     */
    private String uploadPath;
    private TextView tvDateRange;

    /**
     * Expects the clicked view to carry a status code under tag_status and a row index under
     * tag_index; the option handlers put the code there just before calling this.
     */
    private View.OnClickListener statusClickListener = v -> {

        orderStatus = v.getTag(R.string.tag_status).toString();
        selectedPosition = Integer.valueOf(v.getTag(R.string.tag_index).toString());
        showConfirmOrderDialog();

    };

    /**
     * Reads the row index from the view's tag_index tag and then asks for confirmation before
     * deleting.
     */
    private View.OnClickListener deleteClickListener = v -> {

        selectedPosition = Integer.valueOf(v.getTag(R.string.tag_index).toString());
        showDeleteDialog();

    };

    /**
     * Opens the order details screen with request code 14; onActivityResult copies the returned
     * status and adjustments into the row at selectedPosition.
     */
    private View.OnClickListener detailClickListener = v -> {

        selectedPosition = Integer.valueOf(v.getTag(R.string.tag_index).toString());
        Order order = (Order) v.getTag(R.string.tag_data);
        Intent intent = new Intent(context, ActivityOrderDetail.class);
        intent.putExtra(ExtraKeys.order, order);
        startActivityForResult(intent, 14);

    };

    /**
     * Shows the address sheet for the Order stored under tag_data on the clicked view.
     */
    private View.OnClickListener addressClickListener = v -> {

        selectedPosition = Integer.valueOf(v.getTag(R.string.tag_index).toString());
        Order order = (Order) v.getTag(R.string.tag_data);
        showDeliveryAddress(order);

    };

    /**
     * Called by the adapter's scroll listener after it has set its loading flag. When page is past
     * lastPage nothing is left: with lastPage 3, pages 1 to 3 arrive, page becomes 4, and further
     * scrolls only clear the flag.
     */
    private LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {

            DebugLog.log("haint", "Load More");
            if (page > lastPage) {
                postAdapter.clearLoading();

            } else {
                // Add Null Object
                orders.add(null);
                // The null element becomes a loading row through getItemViewType.
                // handleOrdersResult and showListError remove the last element, so the placeholder
                // must stay at the end of the list until then.
                postAdapter.notifyItemInserted(orders.size() - 1);
                loadingView.setVisibility(View.VISIBLE);
                loadOrders(false, true);

            }

        }

    };

    /**
     * Status "6" is shown in the options sheet only for admins on orders whose status is "1"; the
     * code is stored on the row view for statusClickListener to read.
     */
    private void markAboutToDispatch(View view, View data) {
        bottomSheet.dismiss();

        view.setTag(R.string.tag_status, "6");

        statusClickListener.onClick(view);
    }

    /**
     * Sends status "5" through the same confirm flow; the options sheet offers it only to admins
     * for orders in status "6" or "2".
     */
    private void markNotDelivered(View view, View data) {
        bottomSheet.dismiss();

        view.setTag(R.string.tag_status, "5");

        statusClickListener.onClick(view);
    }

    /**
     * Builds a sheet with start and end pickers. Both pickers start at today when no range is set;
     * otherwise they start at the stored range so it can be edited.
     */
    private void showDateRangePicker() {
        View bottomSheetView = getLayoutInflater().inflate(R.layout.bottom_dialog_date_start_end, null);
        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(context);
        bottomSheet.setContentView(bottomSheetView);

        DatePicker datePicker = bottomSheetView.findViewById(R.id.datePicker1);
        DatePicker endDatePicker = bottomSheetView.findViewById(R.id.datePickerEnd);

        Calendar calendar = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();

        // startDate being null also implies endDate is null, since both are always set and cleared
        // together.
        if (startDate == null) {

            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            int day = calendar.get(Calendar.DAY_OF_MONTH);


            int monthEnd = calendarEnd.get(Calendar.MONTH);
            int yearEnd = calendarEnd.get(Calendar.YEAR);
            int dayEnd = calendarEnd.get(Calendar.DAY_OF_MONTH);

            DebugLog.log("DateStartInit", month + "-" + day + "-" + year);
            DebugLog.log("DateEndInit", monthEnd + "-" + dayEnd + "-" + yearEnd);

            datePicker.init(year, month, day, null);
            endDatePicker.init(yearEnd, monthEnd, dayEnd, null);

        } else {
            // The stored month counts from 1 while DatePicker counts from 0, so one is subtracted:
            // a stored "Y-3-5" starts the picker at month index 2, day 5.
            int month = Integer.valueOf(startDate.split("-")[1]) - 1;
            int year = Integer.valueOf(startDate.split("-")[0]);
            int day = Integer.valueOf(startDate.split("-")[2]);


            int monthEnd = Integer.valueOf(endDate.split("-")[1]) - 1;
            int yearEnd = Integer.valueOf(endDate.split("-")[0]);
            int dayEnd = Integer.valueOf(endDate.split("-")[2]);

            DebugLog.log("DateStartEdit", month + "-" + day + "-" + year);
            DebugLog.log("DateEndEdit", monthEnd + "-" + dayEnd + "-" + yearEnd);

            datePicker.init(year, month, day, null);
            endDatePicker.init(yearEnd, monthEnd, dayEnd, null);

        }

        Button btnSubmit = bottomSheetView.findViewById(R.id.btnSubmit);
        btnSubmit.setText(context.getResources().getString(R.string.done));
        // The picker values are read only when Done is pressed; changing a picker alone does not
        // touch the filter.
        btnSubmit.setOnClickListener(v -> onDateConfirmed(datePicker,endDatePicker,v));

        Button btnClear = bottomSheetView.findViewById(R.id.btnClear);
        btnClear.setText(context.getResources().getString(R.string.clear_date));
        // Clearing removes the date filter and reloads from page 1, whatever the pickers show.
        btnClear.setOnClickListener(v -> onDateCleared(v));

        bottomSheet.show();
    }

    /**
     * Builds the status confirm sheet for the row at selectedPosition using orderStatus. Yes goes
     * to onConfirmUpdate, which validates the note and payment before updateOrderStatus submits.
     */
    private void showConfirmOrderDialog() {

        // Cleared on every open so a picture chosen for an earlier order is not uploaded with this
        // one.
        imagePath = null;
        uploadPath = null;

        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(context);
        View bottomSheetView =
                getLayoutInflater().inflate(R.layout.bottom_dialog_confirm_order, null);
        bottomSheet.setContentView(bottomSheetView);

        CheckBox chkPayment = bottomSheetView.findViewById(R.id.chkOrderPayment);
        // The pending amount comes from the Order, where onBindViewHolder stored it when the row
        // was last bound.
        chkPayment.setText("Take payment of " + AppUtils.formatPriceWithDecimals(context,orders.get(selectedPosition).getPendingPayment()));

        TextView tvTitle = bottomSheetView.findViewById(R.id.tvTitleProductDialog);


        // An admin marking delivery sees the order's internal id in the title; every other case
        // shows the store order number.
        if (prefs.isAdmin() && orderStatus.equalsIgnoreCase("3")) {
            tvTitle.setText(context.getResources().getString(R.string.delivered) + " "
                    + context.getResources().getString(R.string.this_order) + "? ("
                    + context.getResources().getString(R.string.order_no) + " "
                    + orders.get(selectedPosition).getId() + ")");
        } else {
            tvTitle.setText(AppUtils.getOrderStatusShortLabel(orderStatus) + " "
                    + context.getResources().getString(R.string.this_order) + "? ("
                    + context.getResources().getString(R.string.order_no) + " "
                    + orders.get(selectedPosition).getStoreOrderId() + ")");
        }

        viewUpload = bottomSheetView.findViewById(R.id.viewUpload);
        ivOrder = bottomSheetView.findViewById(R.id.ivOrder);

        noteEdit = bottomSheetView.findViewById(R.id.edOrderNote);

        progressDialog = bottomSheetView.findViewById(R.id.pBarDialog);
        progressDialog.setVisibility(View.GONE);

        ArrayAdapter sAdapter = null;


        View viewSpinner = bottomSheetView.findViewById(R.id.viewSpinner);

        AppCompatSpinner spinner = bottomSheetView.findViewById(R.id.spinnerBarcodeBasedOnStock);

        EditText edBarcode = bottomSheetView.findViewById(R.id.edProductBarcodeBasedOn);
            // Each status code has its own suggestion list, and delivered and cancelled use a
            // different list for non-admins.
            if (orderStatus.equalsIgnoreCase("1")) {
                sAdapter = ArrayAdapter.createFromResource(context,
                        R.array.arr_suggestions_order_confirm,
                        R.layout.item_spinner_small);
            } else if (orderStatus.equalsIgnoreCase("2")) {
                sAdapter = ArrayAdapter.createFromResource(context,
                        R.array.arr_suggestions_order_dispatch,
                        R.layout.item_spinner_small);
            } else if (orderStatus.equalsIgnoreCase("3")) {
                if (prefs.isAdmin()) {
                    sAdapter = ArrayAdapter.createFromResource(context,
                            R.array.arr_suggestions_order_delivered,
                            R.layout.item_spinner_small);
                } else {
                    sAdapter = ArrayAdapter.createFromResource(context,
                            R.array.arr_suggestions_order_delivered_customer,
                            R.layout.item_spinner_small);
                }
            } else if (orderStatus.equalsIgnoreCase("4")) {
                if (prefs.isAdmin()) {
                    sAdapter = ArrayAdapter.createFromResource(context,
                            R.array.arr_suggestions_order_cancelled,
                            R.layout.item_spinner_small);
                } else {
                    sAdapter = ArrayAdapter.createFromResource(context,
                            R.array.arr_suggestions_order_cancelled_customer,
                            R.layout.item_spinner_small);
                }

            } else if (orderStatus.equalsIgnoreCase("5")) {
                sAdapter = ArrayAdapter.createFromResource(context,
                        R.array.arr_suggestions_order_not_delivered,
                        R.layout.item_spinner_small);
            }
            else if (orderStatus.equalsIgnoreCase("6")) {
                sAdapter = ArrayAdapter.createFromResource(context,
                        R.array.arr_suggestions_order_dispatch_about,
                        R.layout.item_spinner_small);
            }

        if (sAdapter != null) {
            // The suggestion row is shown only when one of the status codes above supplied a list.
            viewSpinner.setVisibility(View.VISIBLE);
        } else {
            viewSpinner.setVisibility(View.GONE);

        }
        sAdapter.setDropDownViewResource(R.layout.item_spinner_small);
        spinner.setAdapter(sAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing a suggestion replaces whatever is in the note field, so typed text is
                // lost when the selection changes.
                noteEdit.setText(adapterView.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Starts on the first suggestion, so the note is filled with it as soon as the spinner
        // reports that selection.
        spinner.setSelection(0);
        spinner.setVisibility(View.VISIBLE);
        edBarcode.setVisibility(View.VISIBLE);


        // The payment checkbox appears only when an admin marks an order delivered, money is still
        // pending, and the store settings have payment on delivery set to "1"; onConfirmUpdate
        // checks the same conditions.
        if (orderStatus.equalsIgnoreCase("3") && orders.get(selectedPosition).getPendingPayment() > 0 && orders.get(selectedPosition).getAdminData() != null && orders.get(selectedPosition).getAdminData().getSettings() != null && orders.get(selectedPosition).getAdminData().getSettings().getPaymentOnDelivery() != null
                && orders.get(selectedPosition).getAdminData().getSettings().getPaymentOnDelivery().equalsIgnoreCase("1") && prefs.isAdmin()) {
            chkPayment.setVisibility(View.VISIBLE);
        } else {
            chkPayment.setVisibility(View.GONE);
        }

        btnYes = bottomSheetView.findViewById(R.id.btnYes);
        // The checkbox is handed on so onConfirmUpdate can require it to be ticked before sending
        // the payment.
        btnYes.setOnClickListener(v -> onConfirmUpdate(chkPayment, v));

        btnNo = bottomSheetView.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(v -> dismissSheet(v));

        // Tapping the upload area starts the permission chain that ends in the media picker; its
        // result sets imagePath and uploadPath.
        viewUpload.setOnClickListener(v -> checkPermissionsAndPickMedia(v));

        bottomSheet.show();
    }

    /**
     * Closes the options sheet first, because the delete dialog it leads to replaces the
     * bottomSheet field.
     */
    private void onDeleteClick(View view, View v) {

        bottomSheet.dismiss();
        deleteClickListener.onClick(view);
    }

    /**
     * Runs from the Yes button of the delete sheet, so btnYes, btnNo and progressDialog are that
     * sheet's views. The order id at selectedPosition goes to ItemViewModel, and
     * handleDeleteResult receives the outcome.
     */
    private void deleteOrder() {

        if (NetworkUtils.isNetworkAvailable(context)) {

            btnYes.setEnabled(false);
            btnNo.setEnabled(false);
            progressDialog.setVisibility(View.VISIBLE);

            ItemViewModel viewModel = ViewModelProviders.of(this).get(ItemViewModel.class);
            viewModel.load(prefs.getAdminDetail().getId(), prefs.getRequestToken(), orders.get(selectedPosition).getId());
            Objects.requireNonNull(viewModel.getResult()).observe(FragmentVendorOrder.this, response -> handleDeleteResult(response));

        } else {
            hideProgressAndToast(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Disables the sheet's controls while the request runs; showUpdateError enables them again,
     * and a successful reply closes the sheet instead.
     */
    private void updateOrderStatus(String orderId, String note, String payment) {

        if (NetworkUtils.isNetworkAvailable(context)) {

            progressDialog.setVisibility(View.VISIBLE);
            noteEdit.setEnabled(false);
            viewUpload.setEnabled(false);

            btnNo.setEnabled(false);
            btnYes.setEnabled(false);

            OrderStatusViewModel statusViewModel = ViewModelProviders.of(this).get(OrderStatusViewModel.class);
            // The picture is attached only when uploadPath is set; payment is the pending amount
            // as text or "0".
            statusViewModel.submitStatus(prefs.getAdminDetail().getId(), prefs.getRequestToken(), orderId, orderStatus, note, uploadPath != null ? new File(uploadPath) : null,payment);
            Objects.requireNonNull(statusViewModel.getResult()).observe(FragmentVendorOrder.this, response -> handleUpdateResult(response));

        } else {
            showUpdateError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Shows all sources. It clears the adapter's loading flag before reloading, so a page request
     * left hanging does not block later scrolling.
     */
    private void onAllFilterClick(View v) {

        bottomSheet.dismiss();

        sourceFilter = null;

        if (NetworkUtils.isNetworkAvailable(context)) {

            if (postAdapter != null)
                postAdapter.clearLoading();

            loadOrders(true, false);

        } else {
            // Offline with orders on screen, the list is kept and a toast is shown; with nothing
            // loaded, the empty state shows the no-internet text.
            if (orders != null && orders.size() > 0) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
                ivEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText(getResources().getString(R.string.no_internet));
            }
        }
    }

    /**
     * Requests one page with the current filters. showProgress restarts at page 1 and shows the
     * central spinner unless swipe refresh already shows one; loadMore keeps page and hides that
     * spinner, since the placeholder row shows progress.
     */
    private void loadOrders(boolean showProgress, boolean loadMore) {

        tvEmpty.setVisibility(View.GONE);
        ivEmpty.setVisibility(View.GONE);

        if (showProgress || loadMore) {
            if (loadMore) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (swipeRefresh.isRefreshing()) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            if (showProgress)
                page = 1;
        } else {
            // Neither flag set: the central spinner is shown and the create button hidden, and
            // page is left as it is.
            progressBar.setVisibility(View.VISIBLE);
            AppUtils.hideFab(fabCreate);
        }

        DebugLog.log("LAST_ID", "" + page);

        // Null filters and a missing retailer id go out as empty strings, and the page number is
        // sent as text.
        ordersViewModel.load(prefs.getAdminDetail().getId(), prefs.getRequestToken(), sourceFilter != null ? sourceFilter : "", retailerId != null ? retailerId : "",
                startDate != null ? startDate : "", endDate != null ? endDate : "", statusFilter != null ? statusFilter : "", "" + page);

        // The fragment is the lifecycle owner, so results are delivered only while it is active;
        // handleOrdersResult decides between replacing and appending by the current page.
        Objects.requireNonNull(ordersViewModel.getResult()).observe(FragmentVendorOrder.this, response -> handleOrdersResult(response));
    }

    /**
     * Broadcasts the file at imagePath to the media scanner so it shows up in galleries; imagePath
     * must be set before this runs.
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
     * Filters to source "1". It follows the same offline handling as the all-sources filter.
     */
    private void onCustomerFilterClick(View v) {

        bottomSheet.dismiss();

        sourceFilter = "1";

        if (NetworkUtils.isNetworkAvailable(context)) {

            if (postAdapter != null)
                postAdapter.clearLoading();

            loadOrders(true, false);

        } else {
            if (orders != null && orders.size() > 0) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
                ivEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText(getResources().getString(R.string.no_internet));
            }
        }
    }

    /**
     * Joins the cart lines into one text. Each product is followed by its variants on a new line,
     * then the quantity: two lines give "Shirt\nSize: M, Color: Red (<qty label>: 2), Cap (<qty
     * label>: 1)". A null cart gives an empty string.
     */
    private String buildProductsText(Order order) {

        StringBuilder stringBuilder = new StringBuilder();

        if (order.getCart() != null) {
            for (int i = 0; i < order.getCart().size(); i++) {
                if (i > 0)
                    stringBuilder.append(", ");
                stringBuilder.append(order.getCart().get(i).getProduct().getName());

                if (order.getCart().get(i).getVariant() != null && order.getCart().get(i).getVariant().size() > 0) {

                    for (int j = 0; j < order.getCart().get(i).getVariant().size(); j++) {

                        // The first variant starts a new line under the product name, and later
                        // ones follow on that line after a comma.
                        if (j == 0) {
                            stringBuilder.append("\n").append(order.getCart().get(i).getVariant().get(j).getVariantName());
                            stringBuilder.append(": ").append(order.getCart().get(i).getVariant().get(j).getValue());
                        } else {
                            stringBuilder.append(", ").append(order.getCart().get(i).getVariant().get(j).getVariantName());
                            stringBuilder.append(": ").append(order.getCart().get(i).getVariant().get(j).getValue());
                        }


                    }
                }

                stringBuilder.append(" (");
                stringBuilder.append(context.getResources().getString(R.string.qty));
                stringBuilder.append(": ");
                stringBuilder.append(order.getCart().get(i).getQty());
                stringBuilder.append(")");
            }
        }

        return stringBuilder.toString();

    }

    /**
     * Returns 0 when the list or its layout manager is missing, as when state is saved before the
     * view exists.
     */
    private int getFirstVisiblePosition() {
        return recyclerView != null && recyclerView.getLayoutManager() != null ? ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() : 0;
    }

    /**
     * Filters to source "0", with the same reload and offline handling as the other filter
     * buttons.
     */
    private void onStoreFilterClick(View v) {

        bottomSheet.dismiss();

        sourceFilter = "0";

        if (NetworkUtils.isNetworkAvailable(context)) {

            if (postAdapter != null)
                postAdapter.clearLoading();

            loadOrders(true, false);

        } else {
            if (orders != null && orders.size() > 0) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
                ivEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText(getResources().getString(R.string.no_internet));
            }
        }
    }


    /**
     * Sets up the shared image loader used for the confirm sheet's picture preview: memory cache
     * on, disk cache off, images stretched to the target view.
     */
    private void initImageLoader() {

        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(false);
        builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED);
        // RGB_565 uses two bytes per pixel instead of four for ARGB_8888, halving preview memory
        // at the cost of transparency.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        com.nostra13.universalimageloader.core.DisplayImageOptions defaultOptions = builder.build();

        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder loaderConfigBuilder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        loaderConfigBuilder.defaultDisplayImageOptions(defaultOptions);
        // A weak-reference memory cache lets cached bitmaps be collected when memory runs short.
        loaderConfigBuilder.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache());
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration loaderConfig = loaderConfigBuilder.build();

        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

        //Initialize
        imageLoader.init(loaderConfig);


    }

    /**
     * Builds the filter and display texts from the pickers, adding one to the 0-based month:
     * picker month index 2, day 5 gives "Y-3-5" to send and "5-3-Y" to show.
     */
    private void onDateConfirmed(DatePicker datePicker, DatePicker endDatePicker, View v) {


        String startSelectedDate = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
        String startDisplay = datePicker.getDayOfMonth() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getYear();
        String startSubmitValue = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();


        DebugLog.log("DateStart", startSelectedDate);
        DebugLog.log("DateStartDb", startSubmitValue);


        String endSelectedDate = endDatePicker.getYear() + "-" + (endDatePicker.getMonth() + 1) + "-" + endDatePicker.getDayOfMonth();
        String endDisplay = endDatePicker.getDayOfMonth() + "-" + (endDatePicker.getMonth() + 1) + "-" + endDatePicker.getYear();
        String endSubmitValue = endDatePicker.getYear() + "-" + (endDatePicker.getMonth() + 1) + "-" + endDatePicker.getDayOfMonth();

        DebugLog.log("DateEnd", endSelectedDate);
        DebugLog.log("DateEndDb", endSubmitValue);

        // The range is applied only when AppUtils.isDateBefore returns false for end against
        // start; otherwise the sheet stays open and a toast is shown.
        if (!AppUtils.isDateBefore(endSelectedDate, startSelectedDate)) {
            bottomSheet.dismiss();
            startDate = startSubmitValue;
            endDate = endSubmitValue;

            tvDateRange.setText(startDisplay + "   to   " + endDisplay);

            if (postAdapter != null)
                postAdapter.clearLoading();

            // Any change to the range restarts at page 1, so earlier pages from the old range are
            // replaced rather than appended.
            loadOrders(true, false);

        } else {
            Toast.makeText(context,
                    context.getResources().getString(R.string.end_date_cannot_be),
                    Toast.LENGTH_SHORT).show();
        }


    }


    private void onOkClick(View v) {
        bottomSheet.dismiss();
    }

    /**
     * Restores the "all" label and reloads from page 1 without the date filter.
     */
    private void onDateCleared(View v) {

        bottomSheet.dismiss();
        startDate = null;
        endDate = null;

        if (postAdapter != null)
            postAdapter.clearLoading();

        tvDateRange.setText(context.getResources().getString(R.string.all));

        loadOrders(true, false);
    }

    /**
     * The keys "id", "name" and "retailer_id" are read back in onCreate and written to saved state
     * in onSaveInstanceState.
     */
    public static FragmentVendorOrder newInstance(String accId, String accName, String retailerId1) {
        Bundle args = new Bundle();
        FragmentVendorOrder fragment = new FragmentVendorOrder();
        args.putString("id", accId);
        args.putString("name", accName);
        args.putString("retailer_id", retailerId1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Even the picker needs a connection here; offline it only shows a toast. The picked image is
     * compressed and written to the output file set below.
     */
    private void openMediaPicker() {

        if (NetworkUtils.isNetworkAvailable(context)) {
            MediaPickerConfig.Builder builder = new MediaPickerConfig.Builder();

            // A random long gives the file name in the app's own pictures folder, e.g.
            // "123456789.jpg"; the value may be negative.
            File imageFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), new Random().nextLong() + ".jpg");

            builder.setCompressImage(true);

            builder.setShowCameraTile(false);

            // The picker returns through onActivityResult with request code 201.
            builder.setOutputFile(imageFile);

            //Create config
            MediaPickerConfig config = builder.build();

            //Start picker
            MediaPickerActivity.Companion.startPicker(this, 201, config);

        } else {
            Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }



    }

    /**
     * Validates before submitting: a connection, a non-empty note, and for an admin delivering an
     * order with payment on delivery and an amount pending, the ticked payment checkbox.
     */
    private void onConfirmUpdate(CheckBox checkBox, View v) {
        if (NetworkUtils.isNetworkAvailable(context)) {

            if (noteEdit.getText().toString().trim().length() > 0) {

                if (orderStatus.equalsIgnoreCase("3") && orders.get(selectedPosition).getPendingPayment() > 0 && orders.get(selectedPosition).getAdminData() != null && orders.get(selectedPosition).getAdminData().getSettings() != null && orders.get(selectedPosition).getAdminData().getSettings().getPaymentOnDelivery() != null
                        && orders.get(selectedPosition).getAdminData().getSettings().getPaymentOnDelivery().equalsIgnoreCase("1") && prefs.isAdmin()) {
                    if (checkBox.isChecked()) {
                        // The payment sent is the pending amount as text, e.g. 60.0 becomes
                        // "60.0"; the other branch sends "0".
                        updateOrderStatus(orders.get(selectedPosition).getId(), noteEdit.getText().toString().trim(), String.valueOf(orders.get(selectedPosition).getPendingPayment()));
                    } else {
                        Toast.makeText(context, "Please take payment of " + AppUtils.formatPriceWithDecimals(context,orders.get(selectedPosition).getPendingPayment()), Toast.LENGTH_SHORT).show();
                    }
                } else {

                    updateOrderStatus(orders.get(selectedPosition).getId(), noteEdit.getText().toString().trim(),"0");

                }

            } else {

                Toast.makeText(context,
                        context.getResources().getString(R.string.please_write_reason_comment),
                        Toast.LENGTH_SHORT).show();

            }

        } else {

            Toast.makeText(context,
                    context.getResources().getString(R.string.internet_message),
                    Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * On page 1 the list is replaced by the error text. On later pages the placeholder row is
     * removed and page is left unchanged, so the next scroll asks for the same page again.
     */
    private void showListError(String message) {
        if (page == 1) {
            progressBar.setVisibility(View.INVISIBLE);
            tvEmpty.setVisibility(View.VISIBLE);
            ivEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(message);
            swipeRefresh.setRefreshing(false);
            recyclerView.setVisibility(View.GONE);
        } else {
            postAdapter.clearLoading();

            // The element removed is the null placeholder added by loadMoreListener; the removal
            // notice uses the new size, which was the placeholder's index.
            orders.remove(orders.size() - 1);
            postAdapter.notifyItemRemoved(orders.size());

            swipeRefresh.setRefreshing(false);
            loadingView.setVisibility(View.GONE);

        }
    }

    /**
     * Re-enables the confirm sheet's controls and reports the message; the sheet stays open so the
     * user can try again.
     */
    private void showUpdateError(String message){
        progressDialog.setVisibility(View.INVISIBLE);
        btnYes.setEnabled(true);
        btnNo.setEnabled(true);

        // Guards the note and upload fields, which only the confirm sheet assigns, so this also
        // works after a delete sheet.
        if (noteEdit != null && viewUpload != null) {
            noteEdit.setEnabled(true);
            viewUpload.setEnabled(true);
        }

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private void dismissSheet(View v) {
        bottomSheet.dismiss();
    }

    /**
     * Error path of the delete sheet: hides its progress and re-enables its buttons.
     */
    private void hideProgressAndToast(String message) {
        progressDialog.setVisibility(View.GONE);
        btnYes.setEnabled(true);
        btnNo.setEnabled(true);

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows orders and a loading row for null elements. Its scroll listener starts a further page
     * and sets isLoading until clearLoading runs; fragment code calls clearLoading before any
     * fresh load and after every page result.
     */
    public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Order> items;

        /**
         * Refreshed on each scroll from the layout manager, then compared with the threshold
         * below.
         */
        private int totalItemCount;
        private int lastVisibleItem;
        private boolean isLoading;
        // The minimum amount of items to have below your current scroll position
        // before loading more.
        private int prefetchThreshold = ExtraKeys.maxItems;
        private LoadMoreListener loadMoreListener;

        /**
         * The recycler view must already have its LinearLayoutManager, set in onCreateView,
         * because the listener below reads item positions from it.
         */
        public PostAdapter(List<Order> posts) {

            items = posts;

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    super.onScrolled(recyclerView, dx, dy);

                    if (linearLayoutManager != null) {
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    }

                    // A page is asked for when the last visible item is within prefetchThreshold
                    // of the end: with 20 items, the last visible at position 12 and a threshold
                    // of 8, 20 <= 20 triggers it.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + prefetchThreshold)) {

                        isLoading = true;
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }

                        DebugLog.log("IsLoading", "" + isLoading);

                    }

                }
            });

        }

        /**
         * Without this call no further page is requested, since the scroll listener skips while
         * isLoading is set.
         */
        public void clearLoading() {
            isLoading = false;
            DebugLog.log("IsLoadingFalse", "false");
        }

        public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }

        @Override
        public int getItemViewType(int position) {
            // Null marks the loading placeholder (type 1); any Order is type 0.
            return (items.get(position) == null) ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Any other view type falls back to an order row.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_order_vendor, parent, false);
                return new MyViewHolder(view);
            } else if (viewType == 1) {

                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_load_more_invisible, parent, false);
                return new LoadingViewHolder(view);

            } else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_order_vendor, parent, false);
                return new MyViewHolder(view);
            }

        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            // Binding a real row also hides the page spinner, the swipe spinner and the empty
            // state, which is how the first page's loading indicators end.
            if (holder instanceof MyViewHolder) {

                final Order rateMenu = items.get(position);

                progressBar.setVisibility(View.INVISIBLE);
                swipeRefresh.setRefreshing(false);
                tvEmpty.setVisibility(View.GONE);
                ivEmpty.setVisibility(View.GONE);

                MyViewHolder viewHolder = (MyViewHolder) holder;

                // The same index and Order are stored on several views so click handlers can find
                // the row without holding the holder.
                viewHolder.btnUpdate.setTag(R.string.tag_index, position);
                viewHolder.btnUpdate.setTag(com.razorpay.R.string.app_name, rateMenu.getId());
                viewHolder.btnUpdate.setTag(R.string.tag_id, rateMenu.getId());
                viewHolder.btnUpdate.setTag(R.string.tag_name, rateMenu.getCustomerData().getName());
                viewHolder.btnUpdate.setTag(R.string.tag_data, rateMenu);
                viewHolder.btnUpdate.setVisibility(View.GONE);


                // Only admins see who placed the order, and only when the order has both a source
                // and a by-customer flag.
                if (prefs.isAdmin()) {
                    if (rateMenu.getSource() != null && rateMenu.getByCustomer() != null) {
                        viewHolder.viewFrom.setVisibility(View.VISIBLE);
                        // Concatenation binds tighter than the conditional, so only the store
                        // label gets the first used credit-points value in brackets, e.g. "by
                        // STORE (50)"; the customer label stays plain.
                        viewHolder.tvFromUser.setText(rateMenu.getByCustomer().equalsIgnoreCase("1") ? "by CUSTOMER" : "by STORE" + (rateMenu.getUsedCreditPoints() != null && !rateMenu.getUsedCreditPoints().isEmpty() ? " (" + rateMenu.getUsedCreditPoints().get(0).getValue() + ")" : ""));
                        viewHolder.tvFromUser.setBackgroundResource(rateMenu.getByCustomer().equalsIgnoreCase("1") ? R.drawable.bg_round_accent : R.drawable.bg_round_gray);
                        viewHolder.tvFromPlatform.setText(rateMenu.getSource());
                    } else {
                        viewHolder.viewFrom.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.viewFrom.setVisibility(View.GONE);
                }

                viewHolder.btnCall.setTag(R.string.tag_index, position);
                viewHolder.btnCall.setTag(com.razorpay.R.string.app_name, rateMenu.getId());
                viewHolder.btnCall.setTag(R.string.tag_id, rateMenu.getId());
                viewHolder.btnCall.setTag(R.string.tag_name, rateMenu.getCustomerData().getName());
                viewHolder.btnCall.setTag(R.string.tag_data, rateMenu);
                // Calling dials the delivery address mobile number, not the customer mobile shown
                // in the row.
                viewHolder.btnCall.setOnClickListener(v -> onCallClick(v));

                viewHolder.tvSelector.setTag(R.string.tag_id, rateMenu.getId());
                viewHolder.tvSelector.setTag(R.string.tag_name, rateMenu.getCustomerData().getName());
                viewHolder.tvSelector.setTag(com.razorpay.R.string.app_name, rateMenu);
                viewHolder.tvSelector.setTag(R.string.tag_data, rateMenu);

                viewHolder.tvSelect.setTag(R.string.tag_index, position);
                viewHolder.tvSelect.setTag(com.razorpay.R.string.app_name, rateMenu.getId());
                viewHolder.tvSelect.setTag(R.string.tag_id, rateMenu.getId());
                viewHolder.tvSelect.setTag(R.string.tag_name, rateMenu.getCustomerData().getName());
                viewHolder.tvSelect.setTag(R.string.tag_data, rateMenu);
                viewHolder.tvSelect.setVisibility(View.VISIBLE);
                viewHolder.tvSelect.setOnClickListener(v -> onSelectClick(v));

                // Admins see the customer name; both roles see the address line and neither sees
                // the mobile text.
                viewHolder.tvRetailerName.setText("Ordered by " + rateMenu.getCustomerData().getName());
                viewHolder.tvRetailerMobile.setText("" + rateMenu.getCustomerData().getMobile());

                if (prefs.isAdmin()) {
                    viewHolder.tvRetailerName.setVisibility(View.VISIBLE);
                    viewHolder.tvRetailerNameSeparator.setVisibility(View.VISIBLE);
                    viewHolder.tvRetailerAddress.setVisibility(View.VISIBLE);
                    viewHolder.tvRetailerMobile.setVisibility(View.GONE);
                } else {
                    viewHolder.tvRetailerNameSeparator.setVisibility(View.GONE);
                    viewHolder.tvRetailerName.setVisibility(View.GONE);
                    viewHolder.tvRetailerAddress.setVisibility(View.VISIBLE);
                    viewHolder.tvRetailerMobile.setVisibility(View.GONE);
                }

                // The address is shown only when it has a non-empty name. A pick-up order gets the
                // pick-up prefix, and the pincode is added only when present.
                if(rateMenu.getDeliveryAddress() != null && rateMenu.getDeliveryAddress().getName().length() > 0){
                    viewHolder.tvRetailerAddress.setText((rateMenu.getPickUpAtStore() != null && rateMenu.getPickUpAtStore().equalsIgnoreCase("1") ? "Pick Up From Store\nIn Case of No Pickup, Delivery to " : "Delivery to ") + rateMenu.getDeliveryAddress().getName()+",\n"+rateMenu.getDeliveryAddress().getMobile()+", "+rateMenu.getDeliveryAddress().getAddressLine1() +", "+rateMenu.getDeliveryAddress().getAddressLine2()+", "+rateMenu.getDeliveryAddress().getCity()+", "+rateMenu.getDeliveryAddress().getState().getName() + (rateMenu.getDeliveryAddress().getPincode() !=null && rateMenu.getDeliveryAddress().getPincode().length() > 0 ? ", "+rateMenu.getDeliveryAddress().getPincode() : ""));
                }else{
                    viewHolder.tvRetailerAddress.setText("--");
                }


                viewHolder.tvOrderDetail.setText(buildProductsText(rateMenu));
                viewHolder.tvOrderDate.setText("" + AppUtils.utcToLocalDisplay(rateMenu.getDateTime()));
                viewHolder.tvOrderId.setText(FragmentVendorOrder.this.context.getResources().getString(R.string.order_no) + " " + rateMenu.getStoreOrderId());
                viewHolder.tvOrderStatus.setText("" + AppUtils.getOrderStatusLabel(rateMenu.getStatus()));
                viewHolder.tvOrderStatus.setBackgroundResource(AppUtils.getOrderStatusBackground(rateMenu.getStatus()));

                // Totals are rebuilt from the cart on every bind: each line's sale price minus
                // discount, plus GST when charged on top, times quantity, then adjustments,
                // delivery charge and coupon discount.
                double totalAmt = 0;
                double grandTotal;
                double subTotal = 0;
                double adjustmentTotal = 0;
                double afterPayment = 0;

                double couponDiscount = 0;

                if (rateMenu.getCart() != null) {
                    for (int i = 0; i < rateMenu.getCart().size(); i++) {

                        double singleItemTotal = 0;

                        Product product = rateMenu.getCart().get(i).getProduct();

                        double qty = 0;
                        qty = qty + rateMenu.getCart().get(i).getQty();

                        double saleAmount = rateMenu.getCart().get(i).getSalePrice();

                        double multiplyFactor = 0;
                        // Discount is a percentage of the sale price when the discount-on-sale
                        // flag is "1", otherwise of the MRP: 10 on a sale price of 200 takes off
                        // 20, while 10 on an MRP of 250 takes off 25.
                        if (rateMenu.getCart().get(i).getDiscount() != null && Double.valueOf(rateMenu.getCart().get(i).getDiscount()) > 0) {
                            if (rateMenu.getCart().get(i).getDiscountOnSale() != null && rateMenu.getCart().get(i).getDiscountOnSale().equalsIgnoreCase("1")) {
                                multiplyFactor = rateMenu.getCart().get(i).getSalePrice() * Double.valueOf(rateMenu.getCart().get(i).getDiscount()) / 100;

                            } else {
                                multiplyFactor = rateMenu.getCart().get(i).getMrp() * Double.valueOf(rateMenu.getCart().get(i).getDiscount()) / 100;
                            }

                        }

                        saleAmount = saleAmount - multiplyFactor;

                        // GST counts only when the store has GST enabled, the product rate is
                        // above zero and the rate is not already included; at 5 on 180, 9 is
                        // added, giving 189.
                        boolean applyGst = rateMenu.getAdminData() != null && rateMenu.getAdminData().getGstEnabled() != null && rateMenu.getAdminData().getGstEnabled().equalsIgnoreCase("1");

                        if (applyGst) {
                            if (product.getGstRate() != null && Double.valueOf(product.getGstRate()) > 0) {

                                double gstRate = Double.valueOf(product.getGstRate());

                                boolean isIncluded = product.getGstIncluded() != null && product.getGstIncluded().equalsIgnoreCase("1");

                                if (!isIncluded) {
                                    gstRate = (saleAmount * gstRate) / 100;
                                    saleAmount = saleAmount + gstRate;
                                }

                            }
                        }

                        // Quantity multiplies the taxed unit price, so 189 at quantity 2 adds 378
                        // to the cart total.
                        saleAmount = saleAmount * qty;

                        singleItemTotal = singleItemTotal + saleAmount;

                        subTotal = subTotal + singleItemTotal;

                    }

                }

                // Pending ("0") and rejected ("2") adjustments are left out; the others are added with their
                // stored sign.
                for (int i = 0; i < rateMenu.getAdjustments().size(); i++) {
                    if (!rateMenu.getAdjustments().get(i).getStatus().equalsIgnoreCase("0") && !rateMenu.getAdjustments().get(i).getStatus().equalsIgnoreCase("2")) {
                        adjustmentTotal = adjustmentTotal + Double.valueOf(rateMenu.getAdjustments().get(i).getAmount());
                    }
                }

                // With a cart total of 378 and adjustments of -28, 350 remains before delivery and
                // coupon.
                afterPayment = subTotal + adjustmentTotal;

                double deliveryCharge = 0;

                if (rateMenu.getDeliveryCharge() > 0) {
                    deliveryCharge = rateMenu.getDeliveryCharge();
                }

                // The delivery charge is added only when positive, so zero or negative charges
                // leave the total alone.
                grandTotal = afterPayment + deliveryCharge;

                // A coupon counts only when the order has a coupon and a non-empty value. An
                // instantDiscount coupon lowers the total; any other type gives credit points,
                // which only change the message.
                if (rateMenu.getAppliedCoupon() != null && rateMenu.getCouponDiscountValue() != null && rateMenu.getCouponDiscountValue().length() > 0) {

                    viewHolder.viewRewards.setVisibility(View.VISIBLE);
                    double couponPoints = 0;

                    if (rateMenu.getAppliedCoupon().getCouponType().equalsIgnoreCase("instantDiscount")) {
                        couponDiscount = Double.valueOf(rateMenu.getCouponDiscountValue());
                    } else {
                        couponPoints = Double.valueOf(rateMenu.getCouponDiscountValue());
                    }

                    if (couponPoints > 0) {

                        // Cancelled orders (status "4") read in the conditional, while other
                        // orders say the points were added once the status is "3".
                        if (rateMenu.getStatus().equalsIgnoreCase("4")) {
                            viewHolder.tvRewards.setText(rateMenu.getAppliedCoupon().getCode() + " coupon was applied successfully. " + couponPoints + (rateMenu.getStatus().equalsIgnoreCase("4") ? " credit points would have been added to your account had it not been cancelled." : " credit points will be added to your account after successful delivery of this order."));
                        } else {
                            viewHolder.tvRewards.setText(rateMenu.getAppliedCoupon().getCode() + " coupon applied successfully. " + couponPoints + (rateMenu.getStatus().equalsIgnoreCase("3") ? " credit points added to your account." : " credit points will be added to your account after successful delivery of this order."));
                        }

                    } else {

                        if (rateMenu.getStatus().equalsIgnoreCase("4")) {
                            viewHolder.tvRewards.setText(rateMenu.getAppliedCoupon().getCode() + " coupon was applied successfully. You would have got " + AppUtils.formatPriceWithDecimals(context,couponDiscount) + " instant discount on this order had it not been cancelled.");
                        } else {
                            viewHolder.tvRewards.setText(rateMenu.getAppliedCoupon().getCode() + " coupon applied successfully. You got " + AppUtils.formatPriceWithDecimals(context,couponDiscount) + " instant discount on this order.");
                        }

                    }

                } else {
                    viewHolder.viewRewards.setVisibility(View.GONE);
                    viewHolder.tvRewards.setText("");
                }

                // For cancelled orders the refund shown is the sum of transactions marked
                // "Successful" or "Success" that are online payments or have no payment mode or
                // name, such as credit-point payments.
                if (rateMenu.getStatus() != null && rateMenu.getStatus().equalsIgnoreCase("4") && rateMenu.getPaymentTransactions() != null) {
                    double refundTotal = 0;
                    for (int i = 0; i < rateMenu.getPaymentTransactions().size(); i++) {
                        if (rateMenu.getPaymentTransactions().get(i).getPaymentMode() == null || (rateMenu.getPaymentTransactions().get(i).getPaymentMode() != null && rateMenu.getPaymentTransactions().get(i).getPaymentMode().getName() == null) ||
                                (rateMenu.getPaymentTransactions().get(i).getPaymentMode() != null && rateMenu.getPaymentTransactions().get(i).getPaymentMode().getName() != null && rateMenu.getPaymentTransactions().get(i).getPaymentMode().getName().equalsIgnoreCase("Online Payment"))) {
                            if (rateMenu.getPaymentTransactions().get(i).getStatus().equalsIgnoreCase("Successful") || rateMenu.getPaymentTransactions().get(i).getStatus().equalsIgnoreCase("Success")) {
                                refundTotal = refundTotal + Double.valueOf(rateMenu.getPaymentTransactions().get(i).getAmount());
                            }
                        }

                    }

                    if (refundTotal > 0){
                        viewHolder.viewRefunds.setVisibility(View.VISIBLE);
                        viewHolder.tvRefunds.setText("Refund of " + AppUtils.formatPriceWithDecimals(context,refundTotal) + " transferred to your credit points account.");
                    } else {
                        viewHolder.viewRefunds.setVisibility(View.GONE);
                        viewHolder.tvRefunds.setText("");
                    }

                } else {
                    viewHolder.viewRefunds.setVisibility(View.GONE);
                    viewHolder.tvRefunds.setText("");
                }



                // The payable total is the grand total minus any instant coupon discount: 350 plus
                // 50 delivery minus 40 coupon gives 360.
                totalAmt = grandTotal - couponDiscount;

                viewHolder.tvOrderAmountDescriptionCartTotal.setText("Cart Total");
                viewHolder.tvOrderAmountCartTotal.setText("" + AppUtils.formatPriceWithDecimals(context,subTotal));

                if (couponDiscount > 0) {
                    viewHolder.viewDiscountTotal.setVisibility(View.VISIBLE);
                    viewHolder.tvOrderAmountDescriptionDiscountTotal.setText("Coupon applied (" + rateMenu.getAppliedCoupon().getCode() + ")");
                    viewHolder.tvOrderAmountDiscountTotal.setText("- " + AppUtils.formatPriceWithDecimals(context,couponDiscount));
                } else {
                    viewHolder.viewDiscountTotal.setVisibility(View.GONE);
                }

                if (deliveryCharge > 0) {
                    viewHolder.viewDeliveryCharge.setVisibility(View.VISIBLE);
                    viewHolder.tvOrderAmountDescriptionDeliveryCharge.setText("Delivery Charge");
                    viewHolder.tvOrderAmountDeliveryCharge.setText("+ " + AppUtils.formatPriceWithDecimals(context,deliveryCharge));
                } else {
                    viewHolder.viewDeliveryCharge.setVisibility(View.GONE);
                }

                if (adjustmentTotal != 0) {
                    viewHolder.viewAdjustmentTotal.setVisibility(View.VISIBLE);
                    viewHolder.tvOrderAmountDescriptionAdjustment.setText("Adjustments");
                    // The sign is printed separately and the amount as its absolute value, so -28
                    // shows as "- " followed by 28.
                    viewHolder.tvOrderAmountAdjustment.setText((adjustmentTotal > 0 ? "+ " : "- ") + AppUtils.formatPriceWithDecimals(context,Math.abs(adjustmentTotal)));
                } else {
                    viewHolder.viewAdjustmentTotal.setVisibility(View.GONE);
                }

                // The subtotal after charges is shown only when at least one of delivery,
                // adjustments or coupon changed the cart total.
                if (deliveryCharge > 0 || adjustmentTotal != 0 || couponDiscount > 0) {
                    viewHolder.viewBeforePayment.setVisibility(View.VISIBLE);
                    viewHolder.tvOrderAmountBeforePayment.setText("" +AppUtils.formatPriceWithDecimals(context, subTotal + deliveryCharge + adjustmentTotal - couponDiscount));
                } else {
                    viewHolder.viewBeforePayment.setVisibility(View.GONE);
                }

                double totalPayments = 0;

                if (rateMenu.getPaymentTransactions() != null && rateMenu.getPaymentTransactions().size() > 0) {


                    int creditPointsPaidIndex = -1;

                    for (int i = 0; i < rateMenu.getPaymentTransactions().size(); i++) {
                        // Only the exact status "Successful" (any case) counts as paid here, while
                        // the refund sum above also accepts "Success".
                        if (rateMenu.getPaymentTransactions().get(i).getStatus().equalsIgnoreCase("Successful")) {
                            totalPayments = totalPayments + Double.valueOf(rateMenu.getPaymentTransactions().get(i).getAmount());
                        }
                    }


                    // Keeps the last transaction without a payment mode, shown as the
                    // credit-points line.
                    for (int i = 0; i < rateMenu.getPaymentTransactions().size(); i++) {
                        if (rateMenu.getPaymentTransactions().get(i).getPaymentMode() == null) {
                            creditPointsPaidIndex = i;
                        }
                    }


                    if (creditPointsPaidIndex == -1) {
                        viewHolder.viewCreditPoints.setVisibility(View.GONE);
                    } else {
                        viewHolder.viewCreditPoints.setVisibility(View.VISIBLE);
                        viewHolder.tvOrderAmountDescriptionCreditPoints.setText(rateMenu.getPaymentTransactions().get(creditPointsPaidIndex).getTitle());
                        viewHolder.tvOrderAmountCreditPoints.setText("- " + AppUtils.formatCreditPoints(context,rateMenu.getPaymentTransactions().get(creditPointsPaidIndex).getAmount()));

                    }

                    int paidIndex = -1;

                    // Keeps the last transaction with a payment mode, shown with its status; a
                    // minus sign appears only when that status is successful.
                    for (int i = 0; i < rateMenu.getPaymentTransactions().size(); i++) {
                        if (rateMenu.getPaymentTransactions().get(i).getPaymentMode() != null) {
                            paidIndex = i;
                        }
                    }


                    if (paidIndex == -1) {
                        viewHolder.viewPaidAmount.setVisibility(View.GONE);
                    } else {
                        viewHolder.viewPaidAmount.setVisibility(View.VISIBLE);
                        viewHolder.tvOrderAmountDescriptionPaidAmount.setText(rateMenu.getPaymentTransactions().get(paidIndex).getTitle() + " (" + rateMenu.getPaymentTransactions().get(paidIndex).getStatus() + ")");
                        viewHolder.tvOrderAmountPaidAmount.setText((rateMenu.getPaymentTransactions().get(paidIndex).getStatus().equalsIgnoreCase("successful") ? "- " : " ") + AppUtils.formatCreditPoints(context,rateMenu.getPaymentTransactions().get(paidIndex).getAmount()));

                    }

                    viewHolder.tvOrderAmountDescriptionAfterPayment.setText("Pending Amount");
                    // Pending is the total minus successful payments: 360 with 300 paid leaves 60.
                    // It is stored on the Order so the confirm sheet can show and send it.
                    orders.get(position).setPendingPayment(totalAmt - totalPayments);
                    viewHolder.tvOrderAmountAfterPayment.setText(AppUtils.formatPriceWithDecimals(context,totalAmt - totalPayments));
                    viewHolder.viewAfterPayment.setVisibility(View.VISIBLE);

                } else {
                    // Without transactions the pending payment is stored as 0, so the confirm
                    // sheet hides the payment checkbox for such orders.
                    orders.get(position).setPendingPayment(0);
                    viewHolder.viewCreditPoints.setVisibility(View.GONE);
                    viewHolder.viewPaidAmount.setVisibility(View.GONE);
                    viewHolder.viewAfterPayment.setVisibility(View.GONE);
                }


                // Decimals appear only when the store setting is "1"; otherwise the total is
                // rounded half up, so 360.6 shows as 361.
                if (rateMenu.getAdminData() != null && rateMenu.getAdminData().getSettings() != null && rateMenu.getAdminData().getSettings().getShowDecimals() != null &&
                        rateMenu.getAdminData().getSettings().getShowDecimals().equalsIgnoreCase("1")) {
                    viewHolder.tvOrderAmount.setText(AppUtils.formatPriceWithDecimals(context,totalAmt));
                } else {
                    viewHolder.tvOrderAmount.setText(AppUtils.formatPriceWhole(context, Math.round(totalAmt)));
                }
                viewHolder.tvFooter.setVisibility(View.GONE);
            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            }


        }

        /**
         * Any failure, such as a missing delivery address, ends in an error toast instead of a
         * crash.
         */
        private void onCallClick(View v) {
            try {
                selectedPosition = Integer.valueOf(v.getTag(R.string.tag_index).toString());
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + orders.get(selectedPosition).getDeliveryAddress().getMobile()));
                FragmentVendorOrder.this.startActivity(intent);
            } catch (Exception e) {
                ToastHelper.showShortToast(context, context.getResources().getString(R.string.error_message));
            }

        }

        /**
         * The options sheet opens only with a connection, since every option leads to a server
         * request or a screen that needs one.
         */
        private void onSelectClick(View v) {

            selectedPosition = Integer.valueOf(v.getTag(R.string.tag_index).toString());

            if(NetworkUtils.isNetworkAvailable(context)){
                showOrderOptions(v);
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Holder for the null placeholder row; binding only sets its bar to indeterminate.
         */
        public class LoadingViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public LoadingViewHolder(View view) {
                super(view);
                progressBar = view.findViewById(R.id.progressBar1);
            }
        }

        /**
         * Holds every view of an order row, looked up once per holder so binding does not search
         * the layout again.
         */
        @Keep
        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tvRetailerName, tvOrderStatus, tvOrderDetail, tvOrderId, tvOrderDate;
            public TextView tvSelector, tvSelect;
            TextView tvOrderAmount, tvOrderAmountDescriptionCartTotal, tvOrderAmountDescriptionAdjustment, tvOrderAmountDescriptionDiscountTotal, tvOrderAmountDescriptionBeforePayment, tvOrderAmountDescriptionDeliveryCharge, tvOrderAmountAdjustment, tvOrderAmountCartTotal, tvOrderAmountDiscountTotal, tvOrderAmountBeforePayment, tvOrderAmountDeliveryCharge, tvOrderAmountDescriptionCreditPoints, tvOrderAmountCreditPoints, tvOrderAmountDescriptionPaidAmount, tvOrderAmountDescriptionAfterPayment, tvOrderAmountPaidAmount, tvOrderAmountAfterPayment;
            TextView tvRetailerNameSeparator;
            TextView tvRetailerAddress;
            public TextView tvFooter;
            TextView tvRetailerMobile;
            ImageView btnUpdate, btnCall;

            private View viewFrom;
            private TextView tvFromPlatform;
            private TextView tvFromUser;
            View viewDiscountTotal;
            View viewAdjustmentTotal;
            View viewCartTotal;
            View viewDeliveryCharge;
            View viewBeforePayment;
            View viewCreditPoints;
            View viewPaidAmount;
            View viewAfterPayment;
            TextView tvRewards;
            View viewRewards;
            TextView tvRefunds;
            View viewRefunds;

            MyViewHolder(View itemView) {
                super(itemView);

                tvRetailerName = itemView.findViewById(R.id.tvRetailerName);
                tvRetailerNameSeparator = itemView.findViewById(R.id.tvRetailerNameSeparator);
                tvSelector = itemView.findViewById(R.id.tvSelector);
                tvSelect = itemView.findViewById(R.id.tvSelectOrder);
                tvRetailerAddress = itemView.findViewById(R.id.tvRetailerAddress);
                tvFooter = itemView.findViewById(R.id.tvFooter);
                tvRetailerMobile = itemView.findViewById(R.id.tvRetailerMobile);
                tvOrderDetail = itemView.findViewById(R.id.tvOrderDetail);
                tvOrderStatus = itemView.findViewById(R.id.tvOrderStatus);
                tvOrderId = itemView.findViewById(R.id.tvOrderId);
                tvOrderDate = itemView.findViewById(R.id.tvOrderDate);

                // ORDER AMOUNTS
                tvOrderAmount = itemView.findViewById(R.id.tvOrderAmount);
                tvOrderAmountDescriptionCartTotal = itemView.findViewById(R.id.tvOrderAmountDescriptionCartTotal);
                tvOrderAmountCartTotal = itemView.findViewById(R.id.tvOrderAmountCartTotal);
                viewCartTotal = itemView.findViewById(R.id.viewOrderAmountCart);
                tvOrderAmountDescriptionAdjustment = itemView.findViewById(R.id.tvOrderAmountDescriptionAdjustment);
                tvOrderAmountAdjustment = itemView.findViewById(R.id.tvOrderAmountAdjustment);
                viewAdjustmentTotal = itemView.findViewById(R.id.viewOrderAmountAdjustments);
                tvOrderAmountDescriptionDiscountTotal = itemView.findViewById(R.id.tvOrderAmountDescriptionDiscountTotal);
                tvOrderAmountDiscountTotal = itemView.findViewById(R.id.tvOrderAmountDiscountTotal);
                viewDiscountTotal = itemView.findViewById(R.id.viewOrderAmountDiscount);
                tvOrderAmountDescriptionDeliveryCharge = itemView.findViewById(R.id.tvOrderAmountDescriptionDeliveryCharge);
                tvOrderAmountDeliveryCharge = itemView.findViewById(R.id.tvOrderAmountDeliveryCharge);
                viewDeliveryCharge = itemView.findViewById(R.id.viewOrderAmountDeliveryCharge);
                tvOrderAmountDescriptionBeforePayment = itemView.findViewById(R.id.tvOrderAmountDescriptionBeforePayment);
                tvOrderAmountBeforePayment = itemView.findViewById(R.id.tvOrderAmountBeforePayment);
                viewBeforePayment = itemView.findViewById(R.id.viewOrderAmountBeforePayment);
                tvOrderAmountDescriptionCreditPoints = itemView.findViewById(R.id.tvOrderAmountDescriptionCreditPoints);
                tvOrderAmountCreditPoints = itemView.findViewById(R.id.tvOrderAmountCreditPoints);
                viewCreditPoints = itemView.findViewById(R.id.viewOrderAmountCreditPoints);

                tvRewards = itemView.findViewById(R.id.tvOrderRewards);
                viewRewards = itemView.findViewById(R.id.viewRewards);

                tvRefunds = itemView.findViewById(R.id.tvOrderRefunds);
                viewRefunds = itemView.findViewById(R.id.viewRefunds);
                tvOrderAmountDescriptionPaidAmount = itemView.findViewById(R.id.tvOrderAmountDescriptionPaid);
                tvOrderAmountPaidAmount = itemView.findViewById(R.id.tvOrderAmountPaid);
                viewPaidAmount = itemView.findViewById(R.id.viewOrderAmountPaid);
                tvOrderAmountDescriptionAfterPayment = itemView.findViewById(R.id.tvOrderAmountDescriptionAfterPayment);
                tvOrderAmountAfterPayment = itemView.findViewById(R.id.tvOrderAmountAfterPayment);
                viewAfterPayment = itemView.findViewById(R.id.viewOrderAmountAfterPayment);
                btnUpdate = itemView.findViewById(R.id.btnUpdateOrder);
                btnCall = itemView.findViewById(R.id.btnCall);

                viewFrom = itemView.findViewById(R.id.viewFrom);
                tvFromPlatform = itemView.findViewById(R.id.tvOrderFromPlatform);
                tvFromUser = itemView.findViewById(R.id.tvOrderFromUser);

            }
        }

    }

    /**
     * Builds the yes/no delete sheet and points btnYes, btnNo and progressDialog at its views,
     * which deleteOrder and hideProgressAndToast then use.
     */
    private void showDeleteDialog() {

        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(context);
        View bottomSheetView =
                ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomSheet.setContentView(bottomSheetView);

        TextView tvTitle = bottomSheetView.findViewById(R.id.tvBottomTitle);
        tvTitle.setText(context.getResources().getString(R.string.want_to_delete_this)
                + " (" + orders.get(selectedPosition).getStoreOrderId() + ") order?");

        progressDialog = bottomSheetView.findViewById(R.id.pBarDialog);

        btnYes = bottomSheetView.findViewById(R.id.bottomMenuYes);
        btnYes.setText(context.getResources().getString(R.string.yes));
        btnYes.setOnClickListener(v -> onDeleteYes(v));

        btnNo = bottomSheetView.findViewById(R.id.bottomMenuNo);
        btnNo.setText(context.getResources().getString(R.string.no));
        btnNo.setOnClickListener(v -> onDeleteNo(v));

        bottomSheet.show();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Storage is requested first (code 1), then camera (code 2); onRequestPermissionsResult carries
     * on the same chain. Below API 23 permissions are granted at install, so the picker opens
     * directly.
     */
    private void checkPermissionsAndPickMedia(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                if (context.checkCallingOrSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                    openMediaPicker();
                } else {
                    requestPermissions(
                            new String[]{Manifest.permission.CAMERA},
                            2);
                }
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }

        } else {
            openMediaPicker();
        }


    }

    /**
     * Builds the action sheet for the row whose select view was tapped. Each button gets that row
     * view so the chosen status code and index travel through it; which buttons show depends on
     * the order's status and the user's role.
     */
    private void showOrderOptions(View v) {
        Order order = (Order) v.getTag(R.string.tag_data);
        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(context);
        View bottomSheetView =
                ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_order_options, null);
        bottomSheet.setContentView(bottomSheetView);

        Button btnDeliveryAddress = bottomSheetView.findViewById(R.id.bottomMenuDeliveryAddress);
        btnDeliveryAddress.setOnClickListener(v1 -> onDeliveryAddressClick(v, v1));

        TextView tvTitle = bottomSheetView.findViewById(R.id.tvBottomTitle);
        tvTitle.setText(context.getResources().getString(R.string.order_no) + " " + order.getStoreOrderId());

        Button btnDetail = bottomSheetView.findViewById(R.id.bottomMenuOrderDetail);
        btnDetail.setOnClickListener(v1 -> onOrderDetailClick(v, v1));

        Button btnConfirm = bottomSheetView.findViewById(R.id.bottomMenuOrderConfirm);
        btnConfirm.setOnClickListener(v1 -> markConfirmed(v, v1));

        Button btnDispatch = bottomSheetView.findViewById(R.id.bottomMenuOrderDispatch);
        btnDispatch.setOnClickListener(v1 -> markDispatched(v, v1));

        Button btnDelivered = bottomSheetView.findViewById(R.id.bottomMenuOrderDelivered);
        btnDelivered.setOnClickListener(v1 -> markDelivered(v, v1));

        Button btnCancelled = bottomSheetView.findViewById(R.id.bottomMenuOrderCancel);
        btnCancelled.setOnClickListener(v1 -> markCancelled(v, v1));

        Button btnAboutToDispatch = bottomSheetView.findViewById(R.id.bottomMenuOrderAboutToDispatch);

        // Pick-up orders label status "6" as packed and ready instead of about to dispatch; the
        // code sent is the same.
        if(order.getPickUpAtStore() !=null && order.getPickUpAtStore().length() > 0 && order.getPickUpAtStore().equalsIgnoreCase("1")){
            btnAboutToDispatch.setText("Packed & Ready For Delivery");
        } else {
            btnAboutToDispatch.setText("About To Dispatch");
        }
        btnAboutToDispatch.setOnClickListener(v1 -> markAboutToDispatch(v, v1));

        Button btnNotDelivered = bottomSheetView.findViewById(R.id.bottomMenuOrderNotDelivered);
        btnNotDelivered.setOnClickListener(v1 -> markNotDelivered(v, v1));

        Button btnDelete = bottomSheetView.findViewById(R.id.bottomMenuOrderDelete);
        btnDelete.setOnClickListener(v1 -> onDeleteClick(v, v1));

        // Delete is offered only to admins whose role is "Admin" or "Subowner", in any case.
        if (prefs.isAdmin() && (prefs.getUserRole().equalsIgnoreCase("Admin") || prefs.getUserRole().equalsIgnoreCase("Subowner"))) {
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            btnDelete.setVisibility(View.GONE);
        }

        // Confirm, moving to "1", is offered to admins only for orders in status "0".
        if (order.getStatus().equalsIgnoreCase("0") && prefs.isAdmin()) {
            btnConfirm.setVisibility(View.VISIBLE);
        } else {
            btnConfirm.setVisibility(View.GONE);
        }

        if (order.getStatus().equalsIgnoreCase("1") && prefs.isAdmin()) {
            btnAboutToDispatch.setVisibility(View.VISIBLE);
        } else {
            btnAboutToDispatch.setVisibility(View.GONE);
        }

        // Dispatch ("2") is offered to admins for status "1", "5" or "6", so a not-delivered order
        // can be sent out again.
        if (order.getStatus().equalsIgnoreCase("1") || order.getStatus().equalsIgnoreCase("5") || order.getStatus().equalsIgnoreCase("6")) {
            if (prefs.isAdmin()) {
                btnDispatch.setVisibility(View.VISIBLE);
            } else {
                btnDispatch.setVisibility(View.GONE);
            }
        } else {
            btnDispatch.setVisibility(View.GONE);
        }

        // Anyone may cancel in status "0", "1", "5" or "6"; in status "2" only admins may.
        if (order.getStatus().equalsIgnoreCase("0") || order.getStatus().equalsIgnoreCase("5") || order.getStatus().equalsIgnoreCase("6") || order.getStatus().equalsIgnoreCase("1")) {
            btnCancelled.setVisibility(View.VISIBLE);
        } else {
            if (order.getStatus().equalsIgnoreCase("2")) {
                if (prefs.isAdmin()) {
                    btnCancelled.setVisibility(View.VISIBLE);
                } else {
                    btnCancelled.setVisibility(View.GONE);
                }
            } else {
                btnCancelled.setVisibility(View.GONE);
            }
        }

        // Delivered ("3") is offered to any user for status "6", "2" or "5".
        if (order.getStatus().equalsIgnoreCase("6") || order.getStatus().equalsIgnoreCase("2") || order.getStatus().equalsIgnoreCase("5")) {
            btnDelivered.setVisibility(View.VISIBLE);
        } else {
            btnDelivered.setVisibility(View.GONE);
        }

        if (order.getStatus().equalsIgnoreCase("6") || order.getStatus().equalsIgnoreCase("2")) {
            if (prefs.isAdmin()) {
                btnNotDelivered.setVisibility(View.VISIBLE);
            } else {
                btnNotDelivered.setVisibility(View.GONE);
            }
        } else {
            btnNotDelivered.setVisibility(View.GONE);
        }


        bottomSheet.show();
    }

    /**
     * The sheet is closed first because the address sheet replaces the bottomSheet field.
     */
    private void onDeliveryAddressClick(View v, View v1) {
        bottomSheet.dismiss();
        addressClickListener.onClick(v);
    }

    private void onOrderDetailClick(View v, View v1) {
        bottomSheet.dismiss();
        detailClickListener.onClick(v);
    }

    /**
     * Each status button closes the options sheet, stores its code on the row view and goes
     * through statusClickListener, so all of them share the confirm flow.
     */
    private void markConfirmed(View view, View data) {
        bottomSheet.dismiss();

        view.setTag(R.string.tag_status, "1");
        statusClickListener.onClick(view);
    }

    private void markDispatched(View view, View data) {
        bottomSheet.dismiss();

        view.setTag(R.string.tag_status, "2");
        statusClickListener.onClick(view);
    }

    private void markDelivered(View view, View data) {
        bottomSheet.dismiss();

        view.setTag(R.string.tag_status, "3");
        statusClickListener.onClick(view);
    }

    private void markCancelled(View view, View data) {
        bottomSheet.dismiss();

        view.setTag(R.string.tag_status, "4");
        statusClickListener.onClick(view);
    }

    /**
     * Shows the source filter choices and puts a tick on the current one: all when sourceFilter is
     * null, otherwise customer for "1" or store for "0".
     */
    private void showFilterDialog() {

        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(context);
        View bottomSheetView =
                ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_order_filters, null);
        bottomSheet.setContentView(bottomSheetView);

        MaterialButton btnAll = bottomSheetView.findViewById(R.id.bottomMenuOrderAll);
        btnAll.setOnClickListener(v -> onAllFilterClick(v));

        MaterialButton btnCustomer = bottomSheetView.findViewById(R.id.bottomMenuOrderCustomer);
        btnCustomer.setOnClickListener(v -> onCustomerFilterClick(v));

        MaterialButton btnStore = bottomSheetView.findViewById(R.id.bottomMenuOrderStore);
        btnStore.setOnClickListener(v -> onStoreFilterClick(v));

        if (sourceFilter == null) {
            btnAll.setIconResource(R.drawable.vc_done_accent);
            btnCustomer.setIcon(null);
            btnStore.setIcon(null);
        } else if (sourceFilter.equalsIgnoreCase("1")) {
            btnCustomer.setIconResource(R.drawable.vc_done_accent);
            btnAll.setIcon(null);
            btnStore.setIcon(null);
        } else if (sourceFilter.equalsIgnoreCase("0")) {
            btnStore.setIconResource(R.drawable.vc_done_accent);
            btnAll.setIcon(null);
            btnCustomer.setIcon(null);
        }

        bottomSheet.show();
    }

    /**
     * Finds the list views, sets up the status filter and swipe refresh, and gives the recycler
     * view its layout manager, which PostAdapter needs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_vendor_orders, container,
                false);
        v.setTag("FragmentPosts");

        progressBar = v.findViewById(R.id.progressBar);
        tvEmpty = v.findViewById(R.id.tvEmpty);
        ivEmpty = v.findViewById(R.id.ivEmptyCart);
        recyclerView = v.findViewById(R.id.messageRecyclerView);
        loadingView = v.findViewById(R.id.viewLoading);
        tvDateRange = v.findViewById(R.id.tvDateStart);
        tvDateRange.setOnClickListener(view -> onDateClick(view));
        // context is already set because onAttach runs before onCreateView.
        tvDateRange.setText(context.getResources().getString(R.string.all));
        filterSpinner = v.findViewById(R.id.spinnerOrderFilter);

        ArrayAdapter sAdapter = ArrayAdapter.createFromResource(context,
                R.array.order_status_oos,
                R.layout.item_spinner_small);
        sAdapter.setDropDownViewResource(R.layout.item_spinner_small);
        filterSpinner.setAdapter(sAdapter);

        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The first spinner entry means no status filter; any other position maps through
                // statusOptions.
                if (i == 0) {
                    statusFilter = null;
                } else {
                    statusFilter = "" + statusOptions[i];
                }

                DebugLog.log("STATUS", statusFilter + " " + filterSpinner.getSelectedItemPosition() + " AAA " + filterSpinner.getSelectedItem().toString());



                // The listener also fires for the spinner's initial item, which is how the first
                // page of orders loads when the view is created.
                if (NetworkUtils.isNetworkAvailable(context)) {

                    if (postAdapter != null)
                        postAdapter.clearLoading();

                    loadOrders(true, false);

                } else {
                    if (orders != null && orders.size() > 0) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        tvEmpty.setVisibility(View.VISIBLE);
                        ivEmpty.setVisibility(View.VISIBLE);
                        tvEmpty.setText(getResources().getString(R.string.no_internet));
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        View viewFilter = v.findViewById(R.id.viewFilter);
        viewFilter.setVisibility(View.VISIBLE);

        fabCreate = v.findViewById(R.id.fabCreateProduct);
        // The create button stays hidden; the page-load paths also hide it.
        AppUtils.hideFab(fabCreate);
        fabCreate.setOnClickListener(view -> openCreateProduct(view));

        LinearLayoutManager horizontalLayoutManager1
                = new LinearLayoutManager(context);

        horizontalLayoutManager1.setReverseLayout(false);
        horizontalLayoutManager1.setStackFromEnd(false);

        // Setting the layout Manager
        recyclerView.setLayoutManager(horizontalLayoutManager1);


        swipeRefresh = v.findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        // A pull reloads page 1 unless a further page is still loading.
        swipeRefresh.setOnRefreshListener(this::onRefresh);

        swipeRefresh.setEnabled(true);

        filterSpinner.setSelection(0);
        return v;
    }

    private void onDateClick(View view) {
        showDateRangePicker();
    }

    /**
     * Opens the add screen for the vendor from the fragment arguments; a RESULT_OK with request
     * code 13 reloads the list from page 1.
     */
    private void openCreateProduct(View view) {
        Intent intent = new Intent(context, ActivityVendorProductsAdd.class);

        Category2 category = new Category2();
        category.setId(vendorId);
        category.setName(vendorName);

        intent.putExtra(ExtraKeys.keyCategory, category);
        startActivityForResult(intent, 13);
    }

    /**
     * While the adapter is still loading a further page, the pull is dropped by stopping the swipe
     * spinner, so two requests do not overwrite page together.
     */
    private void onRefresh() {

        if (NetworkUtils.isNetworkAvailable(context)) {

            if (postAdapter != null) {
                if (!postAdapter.isLoading) {
                    postAdapter.clearLoading();
                    loadOrders(true, false);
                } else {
                    swipeRefresh.setRefreshing(false);
                }

            } else {
                loadOrders(true, false);
            }

        } else {

            // The swipe spinner is stopped first because no request will end it offline.
            swipeRefresh.setRefreshing(false);
            if (orders != null && orders.size() > 0) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
                ivEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText(getResources().getString(R.string.no_internet));
            }

        }


    }

    private void openCart(View view) {

        Intent intent = new Intent(context, ActivityCart.class);
        startActivity(intent);

    }

    private void onDeleteYes(View v) {
        deleteOrder();
    }

    private void onDeleteNo(View v) {
        bottomSheet.dismiss();
    }

    /**
     * Acts only on RESULT_OK; cancelled or failed results are ignored for every request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DebugLog.log("OnResult", "" + requestCode);

        switch (resultCode) {

            case Activity.RESULT_OK: {

                if (requestCode == 13) {
                    loadOrders(true, false);
                } else if (requestCode == 14) {

                    // The detail screen returns the updated Order. Its status and, when present,
                    // its adjustments are copied into the row at selectedPosition, and orderStatus
                    // takes that status.
                    if (data != null) {
                        Order order = (Order) data.getSerializableExtra(ExtraKeys.order);

                        if (order != null) {

                            orderStatus = order.getStatus();

                            if (order.getAdjustments() != null) {
                                orders.get(selectedPosition).setAdjustments(order.getAdjustments());
                            }

                            orders.get(selectedPosition).setStatus(orderStatus);
                        }
                    }
                    postAdapter.notifyDataSetChanged();

                } else if (requestCode == 1 && imagePath != null) {

                    scanMediaFile();
                } else if (requestCode == 200) {
                    // Reads the first path from the "all_path" array. The preview shows the
                    // original file, while uploadPath points to the resized copy from
                    // ImageCompressor that the update sends.
                    String[] paths = data.getStringArrayExtra("all_path");
                    String originalImagePath = paths[0];
                    imagePath = paths[0];
                    uploadPath = ImageCompressor.resizeAndSaveImage(context, originalImagePath);

                    String file = "file://" + imagePath;

                    imageLoader.displayImage(file,
                            ivOrder,
                            new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                    FragmentVendorOrder.this.ivOrder.setImageResource(R.drawable.no_media);
                                    super.onLoadingStarted(imageUri, view);
                                }
                            });
                } else if (requestCode == 201) {

                    // When several items come back, the last one with a non-null URI supplies
                    // imagePath.
                    ArrayList<MediaItem> mediaItems = MediaPickerActivity.Companion.getPickedMedia(data);

                    if (mediaItems != null) {
                        for (MediaItem mItem : mediaItems) {
                            if (mItem.getUri() != null) {
                                imagePath = mItem.getPath(context);
                            }
                        }
                    }

                    // The picker's own file is uploaded as it is, without the resize used for
                    // request code 200.
                    uploadPath = imagePath;

                    String file = "file://" + uploadPath;

                    imageLoader.displayImage(file,
                            ivOrder,
                            new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                    FragmentVendorOrder.this.ivOrder.setImageResource(R.drawable.no_media);
                                    super.onLoadingStarted(imageUri, view);
                                }
                            });
                }

            }
            break;
        }
    }

    /**
     * Keeps the context used by all dialogs and views, and creates the preferences, the list view
     * model and the image loader before any view is built.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        prefs = new MyPreferences(context);
        ordersViewModel = ViewModelProviders.of(this).get(OrderListViewModel.class);

        initImageLoader();

    }

    /**
     * With retained instance state the fields survive configuration changes. Saved values are read
     * first, and arguments, when present, override them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);

        if (savedInstanceState != null) {
            vendorId = savedInstanceState.getString("id");
            vendorName = savedInstanceState.getString("name");
            retailerId = savedInstanceState.getString("retailer_id");
        }

        if (getArguments() != null) {
            vendorId = getArguments().getString("id");
            vendorName = getArguments().getString("name");
            retailerId = getArguments().getString("retailer_id");
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_vendor_orders, menu);
    }

    /**
     * Every item falls through to the superclass, so it still sees the item after the actions
     * here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_cart:

                Intent intent = new Intent(context, ActivityCart.class);
                startActivity(intent);

                break;

            case R.id.action_search:

                if (NetworkUtils.isNetworkAvailable(context)) {
                    Intent intentSearch = new Intent(context, ActivityBillsSearch.class);
                    startActivity(intentSearch);
                } else {

                    Toast.makeText(context,
                            context.getResources().getString(R.string.no_internet),
                            Toast.LENGTH_SHORT).show();

                }

                break;

            case R.id.action_filter:

                showFilterDialog();

                break;

            // The refresh item is hidden in onPrepareOptionsMenu, so this branch runs only if
            // another path shows it.
            case R.id.action_refresh:
                if (NetworkUtils.isNetworkAvailable(context)) {
                    if (postAdapter != null)
                        postAdapter.clearLoading();
                    loadOrders(true, false);
                } else {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.no_internet),
                            Toast.LENGTH_SHORT).show();
                }

                break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The cart item uses a custom action view, so its click and counter are wired by hand. The
     * counter shows the application's first cache count, and onResume refreshes it.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        RelativeLayout menu1 = (RelativeLayout) menu.findItem(R.id.action_cart).getActionView();
        menu1.setOnClickListener(view -> openCart(view));

        cartCounter = menu1.findViewById(R.id.counter);

        cartCounter.setText(String.valueOf(MyApplication.getInstance().getFirstCache().getCount()));

        MenuItem cartMenu = menu.findItem(R.id.action_cart);

        // Delivery roles, written either "delivery_boy" or "deliveryboy", do not see the cart.
        if (prefs.getUserRole().equalsIgnoreCase("delivery_boy") || prefs.getUserRole().equalsIgnoreCase("deliveryboy")) {
            cartMenu.setVisible(false);
        } else {
            cartMenu.setVisible(true);
        }

        MenuItem filterMenu = menu.findItem(R.id.action_filter);

        // Only admins see the source filter menu item.
        if (prefs.isAdmin()) {
            filterMenu.setVisible(true);
        } else {
            filterMenu.setVisible(false);
        }

        MenuItem refreshMenu = menu.findItem(R.id.action_refresh);
        refreshMenu.setVisible(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 1:

                // Storage granted: the camera is checked next, so the picker opens only when both
                // are held. Any denial ends with a toast and no picker.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        openMediaPicker();
                    } else {
                        requestPermissions(
                                new String[]{Manifest.permission.CAMERA},
                                2);
                    }


                } else {

                    Toast.makeText(context,
                            context.getResources().getString(R.string.please_accept_permission),
                            Toast.LENGTH_SHORT).show();


                }

                break;

            case 2:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    openMediaPicker();

                } else {

                    Toast.makeText(context,
                            context.getResources().getString(R.string.please_accept_permission),
                            Toast.LENGTH_SHORT).show();


                }

                break;
        }
    }

    /**
     * Updates the cart counter after returning from other screens; the counter is null until the
     * menu has been prepared.
     */
    @Override
    public void onResume() {
        super.onResume();

        DebugLog.log("SizeInResume", "" + MyApplication.getInstance().getFirstCache().getCount());

        if (cartCounter != null)
            cartCounter.setText(String.valueOf(MyApplication.getInstance().getFirstCache().getCount()));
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

    /**
     * Saves the first visible list position and the vendor and retailer ids; onCreate reads back
     * only the ids.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        int currentPosition = getFirstVisiblePosition();
        Log.d("FragmentPosts", "Recycler view scroll position: " + currentPosition);
        savedInstanceState.putSerializable("layoutPosition", currentPosition);
        savedInstanceState.putString("id", vendorId);
        savedInstanceState.putSerializable("name", vendorName);
        savedInstanceState.putSerializable("retailer_id", retailerId);

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Sorts by store order id compared as text, highest first, so "9" comes before "10" because
     * the character '9' is greater than '1'.
     */
    public class OrderNumberComparator implements Comparator<Order> {
        @Override
        public int compare(Order item1, Order item2) {

            String id1 = String.valueOf(item2.getStoreOrderId());
            String id2 = String.valueOf(item1.getStoreOrderId());
            return id1.compareTo(id2);

        }
    }

    /**
     * On success removes the row at selectedPosition, redraws the list and closes the sheet,
     * showing the empty state when no orders remain. Failures keep the sheet open, re-enable its
     * buttons and pass the error reason to AppUtils.checkStoreStatus.
     */
    private void handleDeleteResult(BaseResponse response) {
        if (response != null) {

            try {
                if (response.getSuccess().equals("1")) {
                    Toast.makeText(context, response.getMessage().isEmpty() ? context.getResources().getString(R.string.order_deleted) : response.getMessage(), Toast.LENGTH_SHORT).show();
                    orders.remove(selectedPosition);
                    postAdapter.notifyDataSetChanged();
                    bottomSheet.dismiss();

                    if (orders.size() == 0) {

                        recyclerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        tvEmpty.setVisibility(View.VISIBLE);
                        ivEmpty.setVisibility(View.VISIBLE);
                        tvEmpty.setText(context.getResources().getString(R.string.no_orders));

                    }
                } else {
                    hideProgressAndToast(response.getMessage());
                    AppUtils.checkStoreStatus(response.getErrorReason(),context,false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                hideProgressAndToast(getResources().getString(R.string.error_message));
            }

        } else {
            hideProgressAndToast(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Shows the delivery address as text. Admins also get an input whose trimmed text is added
     * below the address after a blank line as they type, e.g. typing "Gate 2" adds "\n\nGate 2".
     */
    private void showDeliveryAddress(Order order) {
        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(context);
        View bottomSheetView =
                getLayoutInflater().inflate(R.layout.bottom_dialog_address, null);
        bottomSheet.setContentView(bottomSheetView);

        TextView tvTitle = bottomSheetView.findViewById(R.id.tvTitleBottom);
        tvTitle.setText("Delivery Address");

        TextView tvDescription = bottomSheetView.findViewById(R.id.tvMessageBottom);
        EditText edAddress = bottomSheetView.findViewById(R.id.edFromAddress);

        if (prefs.isAdmin()) {
            edAddress.setVisibility(View.VISIBLE);
        } else {
            edAddress.setVisibility(View.GONE);
        }


        edAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty or blank input adds nothing, so clearing the field restores the plain
                // address text.
                String addressMessage = s.toString().trim().length() > 0 ? "\n\n" + s.toString().trim() : "";

                tvDescription.setText("To,\n" + order.getDeliveryAddress().getName() + ",\n" + order.getDeliveryAddress().getMobile() + ",\n" + order.getDeliveryAddress().getAddressLine1() + ", " + order.getDeliveryAddress().getAddressLine2() + ",\n" + order.getDeliveryAddress().getCity() + ", " + order.getDeliveryAddress().getState().getName() + (order.getDeliveryAddress().getPincode() != null && order.getDeliveryAddress().getPincode().length() > 0 ? ", " + order.getDeliveryAddress().getPincode() : "") + addressMessage);

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        tvDescription.setText("To,\n" + order.getDeliveryAddress().getName() + ",\n" + order.getDeliveryAddress().getMobile() + ",\n" + order.getDeliveryAddress().getAddressLine1() + ", " + order.getDeliveryAddress().getAddressLine2() + ",\n" + order.getDeliveryAddress().getCity() + ", " + order.getDeliveryAddress().getState().getName() + (order.getDeliveryAddress().getPincode() != null && order.getDeliveryAddress().getPincode().length() > 0 ? ", " + order.getDeliveryAddress().getPincode() : ""));

        Button btnNo = bottomSheetView.findViewById(R.id.btnNo);
        btnNo.setVisibility(View.GONE);

        Button btnYes = bottomSheetView.findViewById(R.id.btnYes);
        btnYes.setText(context.getResources().getString(R.string.okay));
        btnYes.setOnClickListener(v -> onOkClick(v));

        bottomSheet.show();
    }

    /**
     * On success closes the sheet and writes orderStatus into the row at selectedPosition, then
     * redraws so the amounts are rebuilt. Failures keep the sheet open through showUpdateError.
     */
    private void handleUpdateResult(OrderTransactionsResponse response) {

        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {

                    bottomSheet.dismiss();
                    Toast.makeText(context, response.getMessage().isEmpty() ? context.getResources().getString(R.string.order_updated) : response.getMessage(), Toast.LENGTH_SHORT).show();

                    // For status "3" the server's transactions and adjustments replace the row's,
                    // so the pending amount shown after redraw includes a payment taken on
                    // delivery.
                    if (orderStatus.equalsIgnoreCase("3")) {
                        orders.get(selectedPosition).setPaymentTransactions(response.getTransactions());
                        orders.get(selectedPosition).setAdjustments(response.getAdjustments());
                    }

                    orders.get(selectedPosition).setStatus(orderStatus);
                    postAdapter.notifyDataSetChanged();

                } else {
                    showUpdateError(response.getMessage());
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(),context,false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                showUpdateError(getResources().getString(R.string.error_message));
            }

        } else {
            showUpdateError(getResources().getString(R.string.error_message));
        }

    }

    /**
     * Handles one page of orders. Page 1 replaces the list, sorts it and sets up the adapter or
     * shows the empty state; later pages drop the placeholder and append. Any exception or a null
     * response goes to showListError.
     */
    private void handleOrdersResult(PagedCustomerResponse response) {

        if (response != null) {

            try {
                if (response.getSuccess().equalsIgnoreCase("1")) {

                    ArrayList<Order> orders_temp = response.getData().getOrders();
                    // lastPage is refreshed on every reply, so loadMoreListener compares against
                    // the server's latest count.
                    lastPage = response.getData().getLastPage();

                    // page still holds the number just requested, since it is advanced only after
                    // a reply is handled.
                    if (page == 1) {

                        if (orders_temp != null) {

                            if (orders_temp.size() > 0) {
                                AppUtils.hideFab(fabCreate);

                                if (orders != null) {
                                    orders.clear();
                                } else {
                                    orders = new ArrayList<>();
                                }
                                orders.addAll(orders_temp);

                                // Only the first page is sorted; later pages are appended in the
                                // order the server sends them.
                                Collections.sort(orders, new OrderNumberComparator());

                                if (orders != null && orders.size() > 0) {

                                    // The adapter is created once per recyclerView, on the first non-empty first
                                    // page, with the load-more listener attached. Later first
                                    // pages reuse it.
                                    if (postAdapter == null || recyclerView.getAdapter() != postAdapter) {
                                        // A new adapter adds a new scroll listener to the recycler
                                        // view, so it is made only when the view does not already
                                        // hold this adapter.
                                        postAdapter = new PostAdapter(orders);
                                        postAdapter.setLoadMoreListener(loadMoreListener);
                                        recyclerView.setAdapter(postAdapter);
                                    } else {
                                        postAdapter.notifyDataSetChanged();
                                    }

                                } else {
                                    recyclerView.setAdapter(postAdapter);
                                }

                                // A good first page moves page to 2, so the next scroll asks for
                                // the second page.
                                page = page + 1;

                                progressBar.setVisibility(View.GONE);
                                tvEmpty.setVisibility(View.GONE);
                                ivEmpty.setVisibility(View.GONE);
                                swipeRefresh.setRefreshing(false);
                                recyclerView.setVisibility(View.VISIBLE);

                            } else {

                                recyclerView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                tvEmpty.setVisibility(View.VISIBLE);
                                ivEmpty.setVisibility(View.VISIBLE);
                                tvEmpty.setText(context.getResources().getString(R.string.no_orders));
                                swipeRefresh.setRefreshing(false);
                            }

                        } else {

                            DebugLog.log("Orders", "NULL");

                            recyclerView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            tvEmpty.setVisibility(View.VISIBLE);
                            ivEmpty.setVisibility(View.VISIBLE);
                            tvEmpty.setText(context.getResources().getString(R.string.error_message));

                            swipeRefresh.setRefreshing(false);
                        }

                    } else {

                        // The flag is cleared before the list changes so the next scroll can ask
                        // for the following page.
                        postAdapter.clearLoading();

                        // Remove loading item
                        orders.remove(orders.size() - 1);
                        postAdapter.notifyItemRemoved(orders.size());

                        // load data

                        if (orders_temp != null && orders_temp.size() > 0) {
                            orders.addAll(orders_temp);
                        }

                        // Advances even when the page held no orders, so a later scroll eventually
                        // passes lastPage and stops asking.
                        page = page + 1;

                        postAdapter.notifyDataSetChanged();
                        swipeRefresh.setRefreshing(false);
                        loadingView.setVisibility(View.GONE);

                    }

                } else {
                    showListError(response.getMessage());
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(),context,false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();

                DebugLog.log("Orders", "EXCEPTION");

                showListError(context.getResources().getString(R.string.error_message));
                Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }

        } else {

            DebugLog.log("Orders", "STARTING WITH NULL");

            showListError(context.getResources().getString(R.string.error_message));
            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

}
