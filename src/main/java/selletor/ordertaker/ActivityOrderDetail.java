/*
 * Shows one order: its line items, the price breakdown and payment state. Staff and customers use
 * it to move the order through statuses, add, accept, reject or delete price adjustments, download
 * an invoice PDF and pay a pending amount through Razorpay or Paytm. onCreate takes the Order from
 * saved state or the intent and calls loadOrderDetail; its ViewModel result reaches
 * handleOrderResponse, which replaces order and calls refreshOrderView to rebuild the list and all
 * totals. Every action follows one path: a bottom sheet or dialog stores its widgets in shared
 * fields, a ViewModel request is observed, and a handler re-enables or dismisses those widgets and
 * then reloads. refreshOrderView also writes the pending payment and the Razorpay and Paytm ids
 * that the status sheet and options sheet read, so it must run before those sheets open.
 */
package selletor.ordertaker;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.GlideException;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.paytm.pgsdk.TransactionManager;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import selletor.ordertaker.adapters.CartWithActionsAdapter;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.LoadingDialog;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.model.Order;
import selletor.ordertaker.model.OrderAdjustment;
import selletor.ordertaker.model.OrderLine;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.OrderTransactionsResponse;
import selletor.ordertaker.model2.VendorResponse;
import selletor.ordertaker.osikupicker.activities.MediaPickerActivity;
import selletor.ordertaker.media.MediaItem;
import selletor.ordertaker.media.MediaPickerConfig;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.utils.ToastHelper;
import selletor.ordertaker.viewmodel.payment.PaymentViewModel;
import selletor.ordertaker.viewmodel.adjustment.AdjustmentViewModel;
import selletor.ordertaker.orderaction.OrderActionViewModel;
import selletor.ordertaker.feature.product.ProductViewModel;
import selletor.ordertaker.orderstatus2.OrderStatusViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

import org.json.JSONObject;

public class ActivityOrderDetail extends ActivityMyBase implements PaymentResultWithDataListener {

    /**
     * Lines shown in the list. Until the first refreshOrderView it is an empty list created in
     * onCreate; after that it is the order's own cart list. Row buttons carry their index as a tag
     * and look up entries here, so edits made through this list change the order directly.
     */
    private List<OrderLine> cartItems;
    private ListView itemListView;
    /**
     * Set to the activity itself in onCreate, so dialogs, bottom sheets and toasts built from it
     * use the activity's window and theme.
     */
    private Context appContext;
    private TextView couponMessageView;
    private ProgressBar loadingBar;
    private View totalView, trackOrderView;
    private TextView emptyText, trackOrderText, cancelMessageText;
    private View cancelMessageView;
    /**
     * Pull-to-refresh container. Its refreshing flag tells loadOrderDetail whether to keep the
     * list visible. refreshOrderView and showEmptyMessage turn the spinner off.
     */
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Source of the store id and request token sent with every request, and of the user's role
     * flags that decide which buttons and labels appear.
     */
    private MyPreferences preferences;
    /**
     * The order on screen. It is replaced wholesale by each successful load, changed locally by a
     * successful status update, written into saved state, and returned to the caller on back.
     * refreshOrderView writes its pending payment, which the delivery confirm sheet later reads.
     */
    private Order order;
    /**
     * The AlertDialog opened last. The adjustment dialog, the quantity dialog and the place-order
     * dialog all store themselves here, so opening one replaces the reference that closeDialog and
     * handleAdjustmentResult dismiss.
     */
    private AlertDialog dialog;
    /**
     * The bottom sheet opened last. Every sheet-building method reassigns it, and the result
     * handlers dismiss whatever it points to when a request succeeds.
     */
    private BottomSheetDialog bottomSheet;
    /**
     * Container for one inflated row per adjustment. refreshOrderView empties it before adding
     * rows again.
     */
    private LinearLayout totalDescriptionLayout;
    /**
     * Toolbar items. They are null until onPrepareOptionsMenu has run. refreshOrderView and
     * handleOrderUpdateResult call setVisible on the status items.
     */
    private MenuItem menuCancel, menuConfirm, menuDispatch, menuDelivered, menuAboutToDispatch, menuNotDelivered, menuHistory, menuAdjustment, menuMore, menuInvoice;
    /**
     * Status code of the last chosen action: "1" confirm, "2" dispatch, "3" delivered, "4" cancel,
     * "5" not delivered, "6" about to dispatch. The confirm sheet, updateOrderStatus and
     * handleOrderUpdateResult all read it, so it must be set before the sheet opens.
     */
    private String selectedStatus;
    /**
     * Reassigned by whichever sheet or dialog opened last. progressView is that sheet's progress
     * bar and uploadView its attach area. The request methods and error handlers act on the
     * current ones.
     */
    private View progressView, uploadView;
    /**
     * The Yes/Submit and No/Cancel buttons of the current sheet or dialog. They are disabled while
     * a request runs and re-enabled by showErrorMessage or showUpdateError.
     */
    private Button cancelButton, confirmButton;
    /**
     * Universal Image Loader singleton configured in initImageLoader. It is used only to preview a
     * picked attachment in orderImageView.
     */
    private ImageLoader imageLoader;
    /**
     * Attachment preview inside the status or invoice sheet. onActivityResult draws into it.
     */
    private ImageView orderImageView;

    /**
     * Note box of the current sheet. A spinner selection writes a suggestion into it, and
     * submitStatusWithNote requires it to hold non-blank text.
     */
    private EditText noteEditText;
    /**
     * Paths of the picked or captured file. showStatusConfirmSheet clears both, and
     * onActivityResult sets them. When attachedFilePath is not null it is uploaded with the status
     * change.
     */
    private String downloadedFilePath, attachedFilePath;
    /**
     * Razorpay order id of the first unfinished transaction, found by refreshOrderView. When it is
     * non-empty, the options sheet shows the online payment button, and the value goes into the
     * checkout's order_id.
     */
    private String onlineOrderId;
    /**
     * Paytm order id of the first unfinished transaction that has one. refreshOrderView sets it,
     * and startPaytmPayment passes it to PaytmOrder as the transaction token.
     */
    private String paytmTxnToken;
    /**
     * Blocking progress dialog shown while a Razorpay or Paytm payment is verified with the
     * server. It is created on first use and then reused.
     */
    private LoadingDialog loadingDialog;

    /**
     * Asks the server for this order's invoice, keyed by order.getId() rather than the store order
     * number. The controls of the sheet built by showInvoiceDownloadSheet are disabled first, so
     * that sheet must be showing. The raw JSON string reaches handleInvoiceResponse. Without a
     * network, showErrorMessage re-enables the sheet and shows a toast.
     */
    private void downloadInvoice() {
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            progressView.setVisibility(View.VISIBLE);
            noteEditText.setEnabled(false);
            uploadView.setEnabled(false);
            cancelButton.setEnabled(false);
            confirmButton.setEnabled(false);
            final OrderActionViewModel mModel = ViewModelProviders.of(this).get(OrderActionViewModel.class);
            mModel.load(preferences.getAdminDetail().getStoreId(), preferences.getRequestToken(), order.getId());
            Objects.requireNonNull(mModel.getResult()).observe(this, (Observer<String>) result -> handleInvoiceResponse(result));
        } else
            showErrorMessage(appContext.getResources().getString(R.string.internet_message));
    }

    private void removeCartItem(View view) {
        // The position comes from the tag set on the row's button. The item is removed from
        // cartItems, which is order.getCart(), and the screen is then rebuilt from it.
        int position = Integer.valueOf(view.getTag(R.string.tag_index).toString());
        DebugLog.log("PositionDelete", position + "");
        // Removal shifts the later lines down one place. refreshOrderView builds a new adapter
        // from the shortened list, so the rows get fresh index tags. If this removes the last
        // line, the "no item" message replaces the list. Nothing is sent to the server here.
        cartItems.remove(position);
        refreshOrderView();
    }

    /**
     * Opens the quantity editor for the tapped row. The tag index points into cartItems, and the
     * dialog changes that OrderLine in place.
     */
    View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = Integer.valueOf(view.getTag(R.string.tag_index).toString());
            DebugLog.log("Position", position + "");
            showAddToCartDialog(cartItems.get(position));
        }
    };

    /**
     * Opens the product detail screen for the tapped line, with request code 3. onActivityResult
     * has no case for 3, so whatever that screen returns is ignored here.
     */
    View.OnClickListener productClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = Integer.valueOf(view.getTag(R.string.tag_index).toString());
            DebugLog.log("Position", position + "");
            Intent intent = new Intent(appContext, ActivityRetailerProductDetail.class);
            Product product = cartItems.get(position).getProduct();
            // When the product has no id of its own, the line's id is copied into it before it is
            // sent, so the detail screen always receives some id.
            if (product.getProductId() == null || product.getProductId().length() == 0) {
                product.setProductId(cartItems.get(position).getId());
            }
            intent.putExtra(ExtraKeys.product, product);
            startActivityForResult(intent, 3);
        }
    };
    /**
     * Delete action for a cart row. It goes through removeCartItem, which edits the local cart
     * only.
     */
    View.OnClickListener removeClickListener = view -> removeCartItem(view);
    /**
     * Error and empty state for a failed load. It hides totals, the loader and the list, shows the
     * message, and stops the swipe spinner so the user can pull again.
     */
    private void showEmptyMessage(String msg) {
        totalView.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        itemListView.setVisibility(View.GONE);
        emptyText.setText(msg);
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Fetches the full order by its store order number; handleOrderResponse handles the answer. It
     * runs on create, on pull-to-refresh, and after every successful action that changes the
     * order, so the screen always ends on server data.
     */
    private void loadOrderDetail() {
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            // When swipeRefresh.isRefreshing() is true the list stays visible; otherwise the full
            // loader replaces it.
            if (!swipeRefresh.isRefreshing()) {
                loadingBar.setVisibility(View.VISIBLE);
                trackOrderView.setVisibility(View.GONE);
                itemListView.setVisibility(View.GONE);
            }
            // The empty or error text from an earlier failed load is hidden before the new
            // request, whichever loader style is used.
            emptyText.setVisibility(View.GONE);
            // ViewModelProviders.of(this).get returns the same ViewModel instance each time within
            // this activity, so repeated reloads go through one ProductViewModel.
            final ProductViewModel mViewModel = ViewModelProviders.of(this).get(ProductViewModel.class);
            mViewModel.load(preferences.getAdminDetail().getStoreId(), preferences.getRequestToken(), order.getStoreOrderId());
            Objects.requireNonNull(mViewModel.getResult()).observe(this, (Observer<VendorResponse>) result -> handleOrderResponse(result));
        } else
            showEmptyMessage(getResources().getString(R.string.internet_message));
    }

    /**
     * Restores the status sheet after a failed update: it hides its progress bar, re-enables its
     * buttons and shows the message. The note box and upload area are re-enabled only once a sheet
     * has assigned them.
     */
    private void showUpdateError(String msg) {
        progressView.setVisibility(View.INVISIBLE);
        confirmButton.setEnabled(true);
        cancelButton.setEnabled(true);
        if (noteEditText != null && uploadView != null) {
            noteEditText.setEnabled(true);
            uploadView.setEnabled(true);
        }
        Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends selectedStatus for the order's internal id, together with the note, the optional
     * attachment and an amount string. submitStatusWithNote passes "0", or the pending payment
     * such as "150.0" when payment is taken on delivery. handleOrderUpdateResult receives the
     * answer.
     */
    private void updateOrderStatus(String orderId, String note, String amount) {
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            progressView.setVisibility(View.VISIBLE);
            noteEditText.setEnabled(false);
            uploadView.setEnabled(false);
            cancelButton.setEnabled(false);
            confirmButton.setEnabled(false);
            final OrderStatusViewModel mOrderStatus = ViewModelProviders.of(this).get(OrderStatusViewModel.class);
            // When no file was attached, null is passed in place of a File. attachedFilePath stays
            // null from showStatusConfirmSheet until a picker result sets it.
            mOrderStatus.submitStatus(preferences.getAdminDetail().getStoreId(), preferences.getRequestToken(), orderId, selectedStatus, note, attachedFilePath != null ? new File(attachedFilePath) : null, amount);
            Objects.requireNonNull(mOrderStatus.getResult()).observe(this, (Observer<OrderTransactionsResponse>) result -> handleOrderUpdateResult(result));
        } else
            showUpdateError(getResources().getString(R.string.internet_message));
    }

    /**
     * Attached to each pending adjustment's accept/reject icon. The row's OrderAdjustment travels
     * in its tag_data tag.
     */
    private View.OnClickListener adjustmentOperationListener = view -> onPendingAdjustmentClick(view);

    /**
     * Reads the adjustment from the icon's tag and opens the accept/reject sheet for it.
     */
    private void onPendingAdjustmentClick(View view) {
        OrderAdjustment adjust = (OrderAdjustment) view.getTag(R.string.tag_data);
        showPendingAdjustmentSheet(adjust);
    }

    /**
     * Attached to the delete icon of a pending adjustment that the current user created.
     */
    private View.OnClickListener adjustmentDeleteListener = view -> onAdjustmentDeleteClick(view);

    /**
     * Reads the adjustment from the icon's tag and opens the delete confirmation for it.
     */
    private void onAdjustmentDeleteClick(View view) {
        OrderAdjustment adjust = (OrderAdjustment) view.getTag(R.string.tag_data);
        showDeleteAdjustmentSheet(adjust);
    }

    /**
     * Builds the "More" options sheet. Every button's visibility is worked out from the order
     * status, the user's role, the store's invoice settings and the payment ids found by
     * refreshOrderView. Each button first dismisses this sheet, then starts its own flow.
     */
    private void showMoreOptions() {
        bottomSheet = new BottomSheetDialog(appContext);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_dialog_order_options, null);
        bottomSheet.setContentView(sheetView);
        ((TextView) sheetView.findViewById(R.id.tvBottomTitle)).setText("Order No. " + order.getStoreOrderId());
        ((Button) sheetView.findViewById(R.id.bottomMenuOrderDelete)).setVisibility(View.GONE);

        Button bottomMenuOrderCallCustomerButton = ((Button) sheetView.findViewById(R.id.bottomMenuOrderCallCustomer));
        bottomMenuOrderCallCustomerButton.setOnClickListener(view -> onCallCustomerClick(view));
        // Only admins see Call Customer. The number dialled is the delivery address mobile.
        if (preferences.isAdmin())
            bottomMenuOrderCallCustomerButton.setVisibility(View.VISIBLE);
        else
            bottomMenuOrderCallCustomerButton.setVisibility(View.GONE);


        Button bottomMenuOrderTracking = ((Button) sheetView.findViewById(R.id.bottomMenuOrderTracking));
        bottomMenuOrderTracking.setOnClickListener(view -> onTrackingClick(view));

        Button bottomMenuOrderAdjustment = ((Button) sheetView.findViewById(R.id.bottomMenuOrderAdjustment));
        bottomMenuOrderAdjustment.setOnClickListener(view -> onAdjustmentSheetClick(view));

        Button bottomMenuOrderDetail = ((Button) sheetView.findViewById(R.id.bottomMenuOrderDetail));
        bottomMenuOrderDetail.setOnClickListener(view -> closeSheet(view));

        Button bottomMenuOrderConfirm = ((Button) sheetView.findViewById(R.id.bottomMenuOrderConfirm));
        bottomMenuOrderConfirm.setOnClickListener(view -> onConfirmStatusClick(view));

        Button bottomMenuOrderTakeOnlinePayment = ((Button) sheetView.findViewById(R.id.bottomMenuOrderTakeOnlinePayment));
        // Razorpay payment is offered only when refreshOrderView found an unfinished transaction
        // that carries a Razorpay order id.
        if (onlineOrderId != null && onlineOrderId.length() > 0)
            bottomMenuOrderTakeOnlinePayment.setVisibility(View.VISIBLE);
        else
            bottomMenuOrderTakeOnlinePayment.setVisibility(View.GONE);

        bottomMenuOrderTakeOnlinePayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is closed before checkout opens so that it is not left behind the
                // payment screen.
                bottomSheet.dismiss();
                startRazorpayCheckout();
            }
        });

        //region Paytm
        Button bottomMenuOrderTakeOnlinePaymentViaPaytm = ((Button) sheetView.findViewById(R.id.bottomMenuOrderTakeOnlinePaymentViaPaytm));
        // Paytm payment is offered only when refreshOrderView found a Paytm order id.
        // refreshOrderView stops at the first match of either kind, so at most one of the two
        // payment buttons appears.
        if (paytmTxnToken != null && paytmTxnToken.length() > 0)
            bottomMenuOrderTakeOnlinePaymentViaPaytm.setVisibility(View.VISIBLE);
        else
            bottomMenuOrderTakeOnlinePaymentViaPaytm.setVisibility(View.GONE);

        bottomMenuOrderTakeOnlinePaymentViaPaytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
                startPaytmPayment();
            }
        });
        //endregion

        Button bottomMenuOrderDispatch = ((Button) sheetView.findViewById(R.id.bottomMenuOrderDispatch));
        bottomMenuOrderDispatch.setOnClickListener(view -> onDispatchClick(view));

        Button bottomMenuOrderAboutToDispatch = ((Button) sheetView.findViewById(R.id.bottomMenuOrderAboutToDispatch));
        // With store pickup set to "1", the same status step is worded as packing for pickup
        // instead of dispatch. It still sends status "6".
        if (order.getPickUpAtStore() != null && order.getPickUpAtStore().length() > 0 && order.getPickUpAtStore().equalsIgnoreCase("1"))
            bottomMenuOrderAboutToDispatch.setText("Packed & Ready For Delivery");
        else
            bottomMenuOrderAboutToDispatch.setText("About To Dispatch");

        bottomMenuOrderAboutToDispatch.setOnClickListener(view -> onAboutToDispatchClick(view));

        Button bottomMenuOrderDelivered = ((Button) sheetView.findViewById(R.id.bottomMenuOrderDelivered));
        bottomMenuOrderDelivered.setOnClickListener(view -> onDeliveredClick(view));

        Button bottomMenuOrderNotDelivered = ((Button) sheetView.findViewById(R.id.bottomMenuOrderNotDelivered));
        bottomMenuOrderNotDelivered.setOnClickListener(view -> onNotDeliveredClick(view));

        Button bottomMenuCancelOrder = ((Button) sheetView.findViewById(R.id.bottomMenuOrderCancel));
        bottomMenuCancelOrder.setOnClickListener(view -> onCancelOrderClick(view));

        Button bottomMenuInvoice = ((Button) sheetView.findViewById(R.id.bottomMenuOrderInvoice));
        bottomMenuInvoice.setOnClickListener(view -> onInvoiceClick(view));

        Button bottomMenuDeliveryAddress = ((Button) sheetView.findViewById(R.id.bottomMenuDeliveryAddress));
        bottomMenuDeliveryAddress.setOnClickListener(view -> onDeliveryAddressClick(view));

        Button bottomMenuInvoiceGenerate = ((Button) sheetView.findViewById(R.id.bottomMenuOrderInvoiceGenerate));
        // Invoices are possible only when both store flags, invoice and invoice template, are "1".
        // Otherwise both invoice buttons are hidden. Inside, showInvoiceWithoutBill equal to 1
        // skips the need for a generated GST bill; in the other case getIsBillGenerated must be 1.
        if (order.getAdminData().getInvoiceEnabled() != null && order.getAdminData().getInvoiceEnabled().equalsIgnoreCase("1") && order.getAdminData().getInvoiceTemplateEnabled() != null && order.getAdminData().getInvoiceTemplateEnabled().equalsIgnoreCase("1")) {
            //region Show Invoice Button On Status Based On Store Settings
            if (order.getAdminData().getSettings().getShowInvoiceWithoutBill() == 1) {
                // For a delivered order ("3"), the listed roles may download, compared without
                // case. Before delivery, only admins who are not limited admins may download.
                if (order.getStatus().equalsIgnoreCase("3")) //Delivered
                {
                    // Role text is matched case-insensitively against each spelling, so "subowner"
                    // and "Sub-Owner" both count.
                    if (preferences.getUserRole().equalsIgnoreCase("Admin") || preferences.getUserRole().equalsIgnoreCase("Customer") || preferences.getUserRole().equalsIgnoreCase("Subowner") || preferences.getUserRole().equalsIgnoreCase("Sub-Owner")) {
                        bottomMenuInvoice.setVisibility(View.VISIBLE);
                    } else {
                        bottomMenuInvoice.setVisibility(View.GONE);
                    }
                } else {
                    if (preferences.isAdmin() && !preferences.isLimitedAdmin())
                        bottomMenuInvoice.setVisibility(View.VISIBLE);
                    else
                        bottomMenuInvoice.setVisibility(View.GONE);
                }
            } else {
                //region GST Bill Generated
                if (order.getIsBillGenerated() == 1) {
                    // Same role and status rule as above, applied only after a bill exists for
                    // this order.
                    if (order.getStatus().equalsIgnoreCase("3")) //Delivered
                    {
                        if (preferences.getUserRole().equalsIgnoreCase("Admin") || preferences.getUserRole().equalsIgnoreCase("Customer") || preferences.getUserRole().equalsIgnoreCase("Subowner") || preferences.getUserRole().equalsIgnoreCase("Sub-Owner")) {
                            bottomMenuInvoice.setVisibility(View.VISIBLE);
                        } else {
                            bottomMenuInvoice.setVisibility(View.GONE);
                        }
                    } else {
                        if (preferences.isAdmin() && !preferences.isLimitedAdmin())
                            bottomMenuInvoice.setVisibility(View.VISIBLE);
                        else
                            bottomMenuInvoice.setVisibility(View.GONE);
                    }
                } else {
                    // Bill-based stores hide the download until a bill has been generated.
                    bottomMenuInvoice.setVisibility(View.GONE);
                }
                //endregion
            }
            //endregion

            if (preferences.isAdmin() && !preferences.isLimitedAdmin())
                bottomMenuInvoiceGenerate.setVisibility(View.VISIBLE);
            else
                bottomMenuInvoiceGenerate.setVisibility(View.GONE);
        } else {
            //region Not Invoice Templates
            bottomMenuInvoiceGenerate.setVisibility(View.GONE);
            // Stores without invoice templates offer neither generating nor downloading.
            bottomMenuInvoice.setVisibility(View.GONE);
            //endregion
        }

        // The generate button opens the bill screen with request code 4, and onActivityResult
        // reloads the order on return.
        bottomMenuInvoiceGenerate.setOnClickListener(view -> onGenerateBillClick(view));

        // Admins and wholesale stores may always add adjustments. Other users lose the option once
        // the order is delivered ("3") or cancelled ("4").
        if (order.getAdminData().getUserType().equalsIgnoreCase("wholesaler") || preferences.isAdmin()) {
            bottomMenuOrderAdjustment.setVisibility(View.VISIBLE);
        } else if (order.getStatus().equalsIgnoreCase("3") || order.getStatus().equalsIgnoreCase("4")) {
            bottomMenuOrderAdjustment.setVisibility(View.GONE);
        } else {
            bottomMenuOrderAdjustment.setVisibility(View.VISIBLE);
        }
        // Tracking is always offered. The "order detail" button is hidden because this screen
        // already is the detail view.
        bottomMenuOrderTracking.setVisibility(View.VISIBLE);
        bottomMenuOrderDetail.setVisibility(View.GONE);

        // Only a new order ("0") can be confirmed, and only by an admin.
        if (order.getStatus().equalsIgnoreCase("0") && preferences.isAdmin())
            bottomMenuOrderConfirm.setVisibility(View.VISIBLE);
        else
            bottomMenuOrderConfirm.setVisibility(View.GONE);

        // "About to dispatch" follows confirmation ("1"), for admins only.
        if (order.getStatus().equalsIgnoreCase("1") && preferences.isAdmin())
            bottomMenuOrderAboutToDispatch.setVisibility(View.VISIBLE);
        else
            bottomMenuOrderAboutToDispatch.setVisibility(View.GONE);

        //region Set Dispatch Button Visibility
        if ((order.getStatus().equalsIgnoreCase("1") || order.getStatus().equalsIgnoreCase("6") || order.getStatus().equalsIgnoreCase("5")) && preferences.isAdmin()) {
            // Admins may dispatch from confirmed ("1"), about to dispatch ("6") or not delivered
            // ("5"), so a failed delivery can be sent out again.
            bottomMenuOrderDispatch.setVisibility(View.VISIBLE);
        } else {
            bottomMenuOrderDispatch.setVisibility(View.GONE);
        }
        //endregion

        if (order.getStatus().equalsIgnoreCase("0") || order.getStatus().equalsIgnoreCase("1") || order.getStatus().equalsIgnoreCase("6") || order.getStatus().equalsIgnoreCase("5"))
            bottomMenuCancelOrder.setVisibility(View.VISIBLE);
        else if (order.getStatus().equalsIgnoreCase("2")) {
            // A dispatched order ("2") can be cancelled only by an admin. Statuses "0", "1", "5"
            // and "6" show Cancel to anyone, and all other statuses hide it.
            if (preferences.isAdmin()) {
                bottomMenuCancelOrder.setVisibility(View.VISIBLE);
            } else {
                bottomMenuCancelOrder.setVisibility(View.GONE);
            }
        } else
            bottomMenuCancelOrder.setVisibility(View.GONE);

        // Delivered is offered to any user once the order is out, about to dispatch or came back
        // undelivered ("6", "2", "5").
        if (order.getStatus().equalsIgnoreCase("6") || order.getStatus().equalsIgnoreCase("2") || order.getStatus().equalsIgnoreCase("5"))
            bottomMenuOrderDelivered.setVisibility(View.VISIBLE);
        else
            bottomMenuOrderDelivered.setVisibility(View.GONE);

        // Only admins can mark an order as not delivered, and only from "6" or "2".
        if ((order.getStatus().equalsIgnoreCase("6") || order.getStatus().equalsIgnoreCase("2")) && preferences.isAdmin())
            bottomMenuOrderNotDelivered.setVisibility(View.VISIBLE);
        else
            bottomMenuOrderNotDelivered.setVisibility(View.GONE);

        // The sheet is shown only after every visibility is set, so no button flickers.
        bottomSheet.show();
    }

    //region Razorpay
    private void startRazorpayCheckout() {
        // Starts Razorpay Checkout. The key comes from the store data on the order, order_id from
        // onlineOrderId, and the amount from the first transaction whose status is "pending",
        // converted by AppUtils.toPaise. When no transaction is pending the amount stays "0". Any
        // exception, such as JSON errors or a missing transaction list, ends in the "Couldn't
        // initiate payment." toast.
        if (order.getAdminData().getRazorpayKeyId() != null && order.getAdminData().getRazorpayKeyId().length() > 0) {
            final Checkout checkout = new Checkout();
            checkout.setKeyID(order.getAdminData().getRazorpayKeyId());
            try {
                JSONObject amountJson = new JSONObject();
                amountJson.put("description", "Order No. #" + order.getStoreOrderId());
                // This must be the Razorpay order id created on the server for the unfinished
                // transaction. The checkout is tied to it, and verifyRazorpayPayment later sends
                // it back with the signature.
                amountJson.put("order_id", onlineOrderId);
                amountJson.put("currency", "INR");
                // Contact fields are filled in only when the order carries customer data.
                // Otherwise the checkout asks the payer for them.
                if (order.getCustomerData() != null) {
                    amountJson.put("prefill.email", order.getCustomerData().getEmail());
                    amountJson.put("prefill.contact", order.getCustomerData().getMobile());
                }

                DebugLog.log("Amount JSON", amountJson.toString());

                // The amount is taken from the transactions list, not from the totals computed on
                // screen. A pending transaction of "250" is first parsed as a double and then
                // passed to toPaise.
                String payAmt = "0";
                for (int i = 0; i < order.getPaymentTransactions().size(); i++) {
                    if (order.getPaymentTransactions().get(i).getStatus().equalsIgnoreCase("pending")) {
                        payAmt = "" + AppUtils.toPaise(appContext, Double.valueOf(order.getPaymentTransactions().get(i).getAmount()));
                        break;
                    }
                }

                DebugLog.log("Amount", payAmt);
                // Integer.valueOf must parse the converted amount. Text that is not a whole number
                // throws here, and the catch below turns that into the failure toast.
                DebugLog.logInt("AmountInt", Integer.valueOf(payAmt));

                amountJson.put("amount", payAmt);

                DebugLog.log("Amount JSON", amountJson.toString());

                // This activity implements PaymentResultWithDataListener, so the outcome arrives
                // in onPaymentSuccess or onPaymentError.
                checkout.open(this, amountJson);
            } catch (Exception e) {
                DebugLog.log("CHECKOUT", "Error in starting Razorpay Checkout" + e);
                ToastHelper.showShortToast(appContext, "Couldn't initiate payment.");
            }
        } else {
            ToastHelper.showShortToast(appContext, "Online payment is temporarily disabled.");
        }
    }

    /**
     * Razorpay failure callback. s is expected to be JSON. When it has a "description", that text
     * is shown; when it lacks one, or is not JSON at all, the user sees "Payment Cancelled." The
     * order is not reloaded.
     */
    @Override
    public void onPaymentError(int i, String s, PaymentData data) {
        DebugLog.log("PAYMENT_FAILURE", s + "\n\n" + i + "\n\n" + data.getOrderId() + "\n" + data.getPaymentId() + "\n" + data.getSignature() + "\n" + data.getUserContact() + "\n" + data.getUserEmail());
        try {
            // Parsing inside the try sends both a plain-text error and malformed JSON to the
            // generic cancelled toast.
            JSONObject json = new JSONObject(s);
            if (json.has("description"))
                ToastHelper.showShortToast(appContext, json.getString("description"));
            else
                ToastHelper.showShortToast(appContext, "Payment Cancelled.");
        } catch (Exception e) {
            if (ExtraKeys.debugMode)
                e.printStackTrace();
            ToastHelper.showShortToast(appContext, "Payment Cancelled.");
        }
    }

    /**
     * Razorpay success only means the checkout finished. The payment counts after the server
     * checks the ids and signature in verifyRazorpayPayment; the screen is reloaded only then.
     */
    @Override
    public void onPaymentSuccess(String s, PaymentData data) {
        DebugLog.log("PAYMENT_SUCCESS", s + "\n" + data.getOrderId() + "\n" + data.getPaymentId() + "\n" + data.getSignature() + "\n" + data.getUserContact() + "\n" + data.getUserEmail());
        verifyRazorpayPayment(data);
    }

    /**
     * Sends the store order number with the Razorpay order id, payment id and signature to the
     * payment2 ViewModel. A loading dialog that cannot be cancelled blocks the screen until
     * handlePaymentResult dismisses it. Without a network only a toast appears, and the payment
     * stays unverified on the server.
     */
    private void verifyRazorpayPayment(PaymentData data) {
        try {
            if (NetworkUtils.isNetworkAvailable(appContext)) {
                if (loadingDialog == null)
                    loadingDialog = new LoadingDialog(appContext);
                // show is called before setMessage. LoadingDialog is a project class, and the
                // message is set while it is showing.
                loadingDialog.show();
                loadingDialog.setMessage("Completing payment...");
                // Not cancellable, so the user cannot leave while the verification request is in
                // flight.
                loadingDialog.setCancelable(false);

                // Fully qualified name, because a different PaymentViewModel (viewmodel.payment)
                // is imported for adjustments.
                final selletor.ordertaker.payment2.PaymentViewModel mModel = ViewModelProviders.of(this).get(selletor.ordertaker.payment2.PaymentViewModel.class);
                mModel.submitPayment(preferences.getAdminDetail().getStoreId(), preferences.getRequestToken(), order.getStoreOrderId(), data.getOrderId(), data.getPaymentId(), data.getSignature());
                Objects.requireNonNull(mModel.getResult()).observe(this, (Observer<VendorResponse>) result -> handlePaymentResult(result));

            } else
                Toast.makeText(appContext, getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            if (ExtraKeys.debugMode)
                e.printStackTrace();
            // Errors thrown after the dialog was shown close it again.
            loadingDialog.dismiss();
            Toast.makeText(appContext, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }
    //endregion

    private void startPaytmPayment() {
        // Starts a Paytm transaction. Unlike Razorpay, the merchant id comes from the saved admin
        // details and not from the order's store data. The amount is the first pending transaction
        // rounded to two decimals in rupees, not paise; for example "99.999" is passed to
        // roundToTwoDecimals. The result comes back either through the callback below or as
        // activity result 17.
        if (preferences.getAdminDetail().getPaytmMerchantId() != null && preferences.getAdminDetail().getPaytmMerchantId().length() > 0) {
            try {
                // Stays "0" when no transaction is pending, so the SDK is then started with a zero
                // amount.
                String payAmt = "0";
                for (int i = 0; i < order.getPaymentTransactions().size(); i++) {
                    if (order.getPaymentTransactions().get(i).getStatus().equalsIgnoreCase("pending")) {
                        payAmt = "" + AppUtils.roundToTwoDecimals(appContext, Double.valueOf(order.getPaymentTransactions().get(i).getAmount()));
                        break;
                    }
                }
                // The callback address carries the store order number as the ORDER_ID query value,
                // matching the order id given to PaytmOrder.
                String callbackUrl = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + order.getStoreOrderId();

                DebugLog.log("Paytm Data", order.getStoreOrderId() + " -- " + preferences.getAdminDetail().getPaytmMerchantId() + " -- " + payAmt + "  --  " + callbackUrl);

                // Arguments in order: the store order number, the merchant id, the transaction
                // token found by refreshOrderView, the amount and the callback address.
                com.paytm.pgsdk.PaytmOrder paytmOrder = new com.paytm.pgsdk.PaytmOrder(order.getStoreOrderId(), preferences.getAdminDetail().getPaytmMerchantId(), paytmTxnToken, payAmt, callbackUrl);
                // Each callback only reports failures through toasts and logs. Only a response
                // whose STATUS is TXN_SUCCESS reaches the server.
                TransactionManager Service = new TransactionManager(paytmOrder, new PaytmPaymentTransactionCallback() {
                    // The user backed out of the Paytm screen. Nothing is sent to the server.
                    @Override
                    public void onBackPressedCancelTransaction() {
                        ToastHelper.showShortToast(appContext, "Transaction Cancelled by Going Back.");
                    }

                    @Override
                    public void clientAuthenticationFailed(String s) {
                        //Error
                        ToastHelper.showShortToast(appContext, "Error Completing Transaction.");
                        DebugLog.log("CHECKOUT", "Transaction Error\n" + s);
                    }

                    @Override
                    public void networkNotAvailable() {
                        //Network Unavailable
                        ToastHelper.showShortToast(appContext, "Transaction Failed Due To Network Unavailability.");
                        DebugLog.log("CHECKOUT", "Transaction No Network");
                    }

                    @Override
                    public void onTransactionCancel(String s, Bundle response) {
                        //Transaction Cancelled
                        ToastHelper.showShortToast(appContext, "Transaction Cancelled.");
                        DebugLog.log("CHECKOUT", "Transaction Cancel" + s);
                    }

                    // Success path inside the SDK. Every field Paytm returns is forwarded so the
                    // server can check the checksum. Any status other than TXN_SUCCESS ends here
                    // without a message.
                    @Override
                    public void onTransactionResponse(Bundle response) {
                        //Payment Success
                        String payStatus = response.getString("STATUS");
                        // The null check comes first because Bundle.getString returns null for a
                        // missing key.
                        if (payStatus != null && payStatus.equalsIgnoreCase("TXN_SUCCESS")) {
                            String checksumHash = response.getString("CHECKSUMHASH");
                            String transactionId = response.getString("TXNID");
                            String orderId = response.getString("ORDERID");
                            String merchantId = response.getString("MID");
                            // The two-argument getString supplies "" for optional fields that
                            // Paytm may leave out, so the request never carries null for them.
                            String paymentAmount = response.getString("TXNAMOUNT", "");
                            String paymentMode = response.getString("PAYMENTMODE", "");
                            String currency = response.getString("CURRENCY", "");
                            String txnDate = response.getString("TXNDATE", "");
                            String bankName = response.getString("BANKNAME", "");
                            String responseCode = response.getString("RESPCODE", "");
                            String responseMessage = response.getString("RESPMSG", "");
                            String gatewayName = response.getString("GATEWAYNAME", "");
                            String bankTxnId = response.getString("BANKTXNID", "");

                            // Runs the server check. Its answer reloads the order through
                            // handlePaytmResult.
                            verifyPaytmPayment(checksumHash, transactionId, payStatus, orderId, merchantId, paymentAmount, paymentMode, currency, txnDate, bankName, responseCode, responseMessage, gatewayName, bankTxnId);
                            // Redraws from the order already held while verification runs. The
                            // reload after verification then replaces that data.
                            refreshOrderView();

                        }
                    }

                    @Override
                    public void someUIErrorOccurred(String s) {
                        //Error UI
                        ToastHelper.showShortToast(appContext, "Transaction UI Error.");
                        DebugLog.log("CHECKOUT", "Transaction Error UI\n" + s);
                    }
                });
                String connUrl = "https://securegw.paytm.in/" + "theia/api/v1/showPaymentPage";
                // Sets the payment page address on the TransactionManager before the transaction
                // starts.
                Service.setShowPaymentUrl(connUrl);
                // 17 is the request code that onActivityResult uses when the SDK returns its
                // result through an activity instead of the callback.
                Service.startTransaction(this, 17);
            } catch (Exception e) {
                ToastHelper.showShortToast(appContext, "Couldn't initiate payment.");
                DebugLog.log("CHECKOUT", "Error in starting Razorpay Checkout" + e);
            }
        } else {
            ToastHelper.showShortToast(appContext, "Online payment is temporarily disabled.");
            DebugLog.log("CHECKOUT", "Key not available");
        }
    }

    /**
     * Forwards every Paytm response field plus the store order number (or "" when it is null) to
     * the payment3 ViewModel, and shows the blocking dialog until handlePaytmResult closes it.
     * Both the callback path and the activity-result path arrive here with the same field order.
     */
    private void verifyPaytmPayment(String checksumHash, String transactionId, String payStatus, String orderId, String merchantId, String paymentAmount, String paymentMode, String currency, String txnDate, String bankName, String responseCode, String responseMessage, String gatewayName, String bankTxnId) {
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            if (loadingDialog == null)
                loadingDialog = new LoadingDialog(appContext);
            loadingDialog.show();
            loadingDialog.setMessage("Completing payment...");
            loadingDialog.setCancelable(false);

            final selletor.ordertaker.payment3.PaymentViewModel mModel = ViewModelProviders.of(this).get(selletor.ordertaker.payment3.PaymentViewModel.class);
            // Argument order must match the ViewModel's verifyPayment signature exactly. Every
            // parameter is a String, so a swapped pair would not be caught at compile time.
            mModel.verifyPayment(preferences.getAdminDetail().getStoreId(), preferences.getRequestToken(), order.getStoreOrderId() != null ? order.getStoreOrderId() : "", checksumHash, transactionId, payStatus, orderId, merchantId, paymentAmount, paymentMode, currency, txnDate, bankName, responseCode, responseMessage, gatewayName, bankTxnId);
            Objects.requireNonNull(mModel.getPaymentResult()).observe(this, (Observer<VendorResponse>) result -> handlePaytmResult(result));

        } else {
            // Closes any dialog left from an earlier attempt before reporting the missing network.
            if (loadingDialog != null)
                loadingDialog.dismiss();
            Toast.makeText(appContext, getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the delivery address as a letter-style block starting "To,". Admins also get a text
     * box whose trimmed content is appended after a blank line, and the preview updates on each
     * keystroke. What is typed there is not saved or sent anywhere.
     */
    private void showDeliveryAddress() {
        bottomSheet = new BottomSheetDialog(appContext);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_dialog_address, null);
        bottomSheet.setContentView(sheetView);
        final TextView titleTextView = ((TextView) sheetView.findViewById(R.id.tvTitleBottom));
        final TextView addressTextMessageView = ((TextView) sheetView.findViewById(R.id.tvMessageBottom));
        EditText addressEdit = ((EditText) sheetView.findViewById(R.id.edFromAddress));
        // Only admins see the extra text box. Customers see the address alone.
        if (preferences.isAdmin())
            addressEdit.setVisibility(View.VISIBLE);
        else
            addressEdit.setVisibility(View.GONE);
        titleTextView.setText("Delivery Address");
        // Only onTextChanged does work. It rebuilds the whole block from the address each time
        // instead of editing the previous text.
        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Blank input adds nothing. Typing "  Gate 2 " appends "\n\nGate 2".
                String addressEntered = "";
                if (charSequence.toString().trim().length() > 0)
                    addressEntered = "\n\n" + charSequence.toString().trim();

                // Same layout as the initial text below, plus the typed block. The pincode and its
                // comma appear only when the pincode is non-empty.
                addressTextMessageView.setText("To,\n" + order.getDeliveryAddress().getName() + "," + "\n" +
                        order.getDeliveryAddress().getMobile() + ",\n" +
                        order.getDeliveryAddress().getAddressLine() + ", " + order.getDeliveryAddress().getLandmark() + ",\n" +
                        order.getDeliveryAddress().getCity() + ", " + order.getDeliveryAddress().getState().getName()
                        + ((order.getDeliveryAddress().getPincode() != null && order.getDeliveryAddress().getPincode().length() > 0) ? ", " + order.getDeliveryAddress().getPincode() : "")
                        +
                        addressEntered
                );
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Initial text, without any typed addition.
        addressTextMessageView.setText("To,\n" + order.getDeliveryAddress().getName() + "," + "\n" +
                order.getDeliveryAddress().getMobile() + ",\n" +
                order.getDeliveryAddress().getAddressLine() + ", " + order.getDeliveryAddress().getLandmark() + ",\n" +
                order.getDeliveryAddress().getCity() + ", " + order.getDeliveryAddress().getState().getName() +
                ((order.getDeliveryAddress().getPincode() != null && order.getDeliveryAddress().getPincode().length() > 0) ? ", " + order.getDeliveryAddress().getPincode() : "")
        );
        Button noButton = (Button) sheetView.findViewById(R.id.btnNo);
        noButton.setVisibility(View.GONE);
        Button yesButton = (Button) sheetView.findViewById(R.id.btnYes);
        yesButton.setText(appContext.getResources().getString(R.string.okay));
        // The single OK button only closes the sheet.
        yesButton.setOnClickListener(view -> closeAddressSheet(view));
        bottomSheet.show();
    }

    /**
     * Opens the dialer with the customer's delivery mobile filled in. ACTION_DIAL lets the user
     * confirm the call, so no call permission is needed. A missing address or a device without a
     * dialer ends in the generic error toast.
     */
    private void onCallCustomerClick(View view) {
        try {
            bottomSheet.dismiss();
            // The sheet is dismissed inside the try, so any failure in the dial path is caught by
            // one handler.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + order.getDeliveryAddress().getMobile()));
            startActivity(callIntent);
        } catch (Exception e) {
            ToastHelper.showShortToast(appContext, appContext.getResources().getString(R.string.error_message));
        }
    }

    /**
     * Opens the order history screen with the current order, the same target as the track link and
     * the toolbar history item.
     */
    private void onTrackingClick(View view) {
        bottomSheet.dismiss();
        Intent intent = new Intent(appContext, ActivityOrderHistory.class);
        intent.putExtra(ExtraKeys.order, order);
        startActivity(intent);
    }

    private void onAdjustmentSheetClick(View view) {
        bottomSheet.dismiss();
        showAdjustmentSheet();
    }

    private void closeSheet(View view) {
        bottomSheet.dismiss();
    }

    /**
     * Confirm step: picks status "1" and opens the confirm sheet. Nothing is sent until the user
     * submits that sheet.
     */
    private void onConfirmStatusClick(View view) {
        bottomSheet.dismiss();
        selectedStatus = "1";
        changeOrderStatus(selectedStatus);
    }

    /**
     * Dispatch step: status "2".
     */
    private void onDispatchClick(View view) {
        bottomSheet.dismiss();
        selectedStatus = "2";
        changeOrderStatus(selectedStatus);
    }

    /**
     * About-to-dispatch step: status "6". For store pickup the label reads "Packed & Ready For
     * Delivery".
     */
    private void onAboutToDispatchClick(View view) {
        bottomSheet.dismiss();
        selectedStatus = "6";
        changeOrderStatus(selectedStatus);
    }

    /**
     * Delivered step: status "3". On the confirm sheet this may require taking the pending
     * payment.
     */
    private void onDeliveredClick(View view) {
        bottomSheet.dismiss();
        selectedStatus = "3";
        changeOrderStatus(selectedStatus);
    }

    /**
     * Not-delivered step: status "5". From there the order can be dispatched again.
     */
    private void onNotDeliveredClick(View view) {
        bottomSheet.dismiss();
        selectedStatus = "5";
        changeOrderStatus(selectedStatus);
    }

    /**
     * Cancel step: status "4".
     */
    private void onCancelOrderClick(View view) {
        bottomSheet.dismiss();
        selectedStatus = "4";
        changeOrderStatus(selectedStatus);
    }

    private void onDeliveryAddressClick(View view) {
        bottomSheet.dismiss();
        showDeliveryAddress();
    }

    /**
     * Tapped from the address or "TRACK THIS ORDER" line on the main screen. Same target as
     * onTrackingClick, but no sheet needs closing.
     */
    private void onTrackOrderClick(View view) {
        Intent intent = new Intent(appContext, ActivityOrderHistory.class);
        intent.putExtra(ExtraKeys.order, order);
        startActivity(intent);
    }

    /**
     * On Android 6 and later, the invoice sheet opens only when storage write permission is
     * already granted. Otherwise the permission is requested with code 3, and
     * onRequestPermissionsResult opens the sheet once it is granted. Older versions grant at
     * install and go straight to the sheet.
     */
    private void onInvoiceClick(View view) {
        bottomSheet.dismiss();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (appContext.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The return stops here; the flow resumes in onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                return;
            }
            showInvoiceDownloadSheet();
        } else
            showInvoiceDownloadSheet();
    }

    /**
     * Opens the bill generation screen with the order. Request code 4 makes onActivityResult
     * reload the order afterwards, so a new bill status shows up.
     */
    private void onGenerateBillClick(View view) {
        bottomSheet.dismiss();
        Intent intent = new Intent(appContext, ActivityVendorGenerateBill.class);
        intent.putExtra(ExtraKeys.order, order);
        // 4 is matched in onActivityResult, where it triggers loadOrderDetail.
        startActivityForResult(intent, 4);
    }

    /**
     * With an empty cart, nothing happens. Both buttons of the dialog only close it.
     */
    private void onPlaceOrderClick(View view) {
        if (cartItems.size() > 0)
            showPlaceOrderDialog();
    }

    /**
     * Reuses the confirm-order layout as a yes/no prompt. The upload area and note views are
     * hidden, and the layout's progress bar, note box, upload view and buttons are stored in the
     * shared fields. downloadInvoice and showErrorMessage therefore act on this sheet.
     */
    private void showInvoiceDownloadSheet() {
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_dialog_confirm_order, null);
        bottomSheet = new BottomSheetDialog(appContext);
        bottomSheet.setContentView(sheetView);
        final TextView titleTextView = ((TextView) sheetView.findViewById(R.id.tvTitleProductDialog));
        titleTextView.setText(appContext.getResources().getString(R.string.download_invoice) + " (Order No. " + order.getStoreOrderId() + ")");
        // uploadView must be assigned even though it is hidden, because downloadInvoice disables
        // it.
        uploadView = sheetView.findViewById(R.id.viewUpload);
        uploadView.setVisibility(View.GONE);
        orderImageView = (ImageView) sheetView.findViewById(R.id.ivOrder);
        noteEditText = (EditText) sheetView.findViewById(R.id.edOrderNote);
        noteEditText.setVisibility(View.GONE);
        sheetView.findViewById(R.id.viewOrderNote).setVisibility(View.GONE);
        progressView = sheetView.findViewById(R.id.pBarDialog);
        progressView.setVisibility(View.INVISIBLE);

        // YES starts the download, which handleInvoiceResponse finishes by saving and opening the
        // PDF.
        confirmButton = (Button) sheetView.findViewById(R.id.btnYes);
        confirmButton.setText("YES");
        confirmButton.setOnClickListener(view -> confirmInvoiceDownload(view));

        cancelButton = (Button) sheetView.findViewById(R.id.btnNo);
        cancelButton.setText("NO");
        cancelButton.setOnClickListener(view -> dismissInvoiceSheet(view));

        bottomSheet.show();
    }

    /**
     * Builds the confirmation for the status held in selectedStatus. It sets a title, a spinner of
     * stock reasons for that status, a note box, an optional attachment and, for delivery, a "take
     * payment" checkbox. Submitting goes through submitStatusWithNote.
     */
    private void showStatusConfirmSheet() {
        // Clears any attachment left from an earlier sheet, so a file is sent only when picked
        // again for this one.
        downloadedFilePath = null;
        attachedFilePath = null;
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_dialog_confirm_order, null);
        bottomSheet = new BottomSheetDialog(appContext);
        bottomSheet.setContentView(sheetView);
        final CheckBox confirmPaymentCheckbox = (CheckBox) sheetView.findViewById(R.id.chkOrderPayment);
        // The label uses the pending payment written by the last refreshOrderView, for example
        // "Take payment of" followed by 127.68 formatted as a price.
        confirmPaymentCheckbox.setText("Take payment of " + AppUtils.formatPriceWithDecimals(appContext, order.getPendingPayment()));
        final TextView titleTextView = ((TextView) sheetView.findViewById(R.id.tvTitleProductDialog));
        // Admins confirming delivery get a dedicated title. Every other case builds the title from
        // the status's short label.
        if (preferences.isAdmin() && selectedStatus.equalsIgnoreCase("3"))
            titleTextView.setText(appContext.getResources().getString(R.string.deliver_this_order) + " (Order No. " + order.getStoreOrderId() + ")");
        else
            titleTextView.setText(AppUtils.getOrderStatusShortLabel(selectedStatus) + " this order? (Order No. " + order.getStoreOrderId() + ")");
        uploadView = sheetView.findViewById(R.id.viewUpload);
        orderImageView = (ImageView) sheetView.findViewById(R.id.ivOrder);
        noteEditText = (EditText) sheetView.findViewById(R.id.edOrderNote);
        progressView = sheetView.findViewById(R.id.pBarDialog);
        progressView.setVisibility(View.INVISIBLE);

        View spinnerView = sheetView.findViewById(R.id.viewSpinner);
        AppCompatSpinner spinnerProduct = sheetView.findViewById(R.id.spinnerBarcodeBasedOnStock);
        final EditText barcodeOnEditText = (EditText) sheetView.findViewById(R.id.edProductBarcodeBasedOn);

        // Each status "1" to "6" has its own suggestion list. Delivered and cancelled have
        // separate lists for admins and customers. For any other status no list is chosen.
        ArrayAdapter<CharSequence> adapterSearchType = null;
        if (selectedStatus.equalsIgnoreCase("1")) {
            adapterSearchType = ArrayAdapter.createFromResource(appContext, R.array.arr_suggestions_order_confirm, R.layout.item_spinner_small);
        } else if (selectedStatus.equalsIgnoreCase("2")) {
            adapterSearchType = ArrayAdapter.createFromResource(appContext, R.array.arr_suggestions_order_dispatch, R.layout.item_spinner_small);
        } else if (selectedStatus.equalsIgnoreCase("3")) {
            if (preferences.isAdmin())
                adapterSearchType = ArrayAdapter.createFromResource(appContext, R.array.arr_suggestions_order_delivered, R.layout.item_spinner_small);
            else
                adapterSearchType = ArrayAdapter.createFromResource(appContext, R.array.arr_suggestions_order_delivered_customer, R.layout.item_spinner_small);
        } else if (selectedStatus.equalsIgnoreCase("4")) {
            if (preferences.isAdmin())
                adapterSearchType = ArrayAdapter.createFromResource(appContext, R.array.arr_suggestions_order_cancelled, R.layout.item_spinner_small);
            else
                adapterSearchType = ArrayAdapter.createFromResource(appContext, R.array.arr_suggestions_order_cancelled_customer, R.layout.item_spinner_small);

        } else if (selectedStatus.equalsIgnoreCase("5")) {
            adapterSearchType = ArrayAdapter.createFromResource(appContext, R.array.arr_suggestions_order_not_delivered, R.layout.item_spinner_small);
        } else if (selectedStatus.equalsIgnoreCase("6")) {
            adapterSearchType = ArrayAdapter.createFromResource(appContext, R.array.arr_suggestions_order_dispatch_about, R.layout.item_spinner_small);
        }
        if (adapterSearchType != null)
            spinnerView.setVisibility(View.VISIBLE);
        else
            spinnerView.setVisibility(View.GONE);
        adapterSearchType.setDropDownViewResource(R.layout.item_spinner_small);
        spinnerProduct.setAdapter(adapterSearchType);
        spinnerProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a suggestion replaces the note text entirely. A spinner reports its
                // initial selection once it is laid out, so the note normally starts filled with
                // the first suggestion.
                noteEditText.setText(adapterView.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Forces position 0 so that the first suggestion is the selected one.
        spinnerProduct.setSelection(0);
        spinnerProduct.setVisibility(View.VISIBLE);
        barcodeOnEditText.setVisibility(View.VISIBLE);

        // The checkbox appears only when delivering an order that still owes money, when the store
        // collects payment on delivery and when the user is an admin. submitStatusWithNote repeats
        // exactly this condition, so both must change together.
        if (selectedStatus.equalsIgnoreCase("3") && order.getPendingPayment() > 0 && order.getAdminData() != null && order.getAdminData().getSettings() != null && order.getAdminData().getSettings().getPaymentOnDelivery() != null && order.getAdminData().getSettings().getPaymentOnDelivery().equalsIgnoreCase("1") && preferences.isAdmin())
            confirmPaymentCheckbox.setVisibility(View.VISIBLE);
        else
            confirmPaymentCheckbox.setVisibility(View.GONE);

        confirmButton = (Button) sheetView.findViewById(R.id.btnYes);
        // The checkbox is passed to the handler so that it can insist on payment being confirmed.
        confirmButton.setOnClickListener(view -> submitStatusWithNote(confirmPaymentCheckbox, view));

        cancelButton = (Button) sheetView.findViewById(R.id.btnNo);
        cancelButton.setOnClickListener(view -> closeNoteSheet(view));

        // Tapping the attach area starts the permission chain that ends in the media picker.
        uploadView.setOnClickListener(view -> requestUploadPermission(view));

        bottomSheet.show();
    }

    /**
     * Asks for storage permission first (code 1), then camera (code 2), and launches the picker
     * once both are held. onRequestPermissionsResult continues the same chain after each grant, so
     * the two must stay in step. Before Android 6 the picker opens directly.
     */
    private void requestUploadPermission(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (appContext.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                // Storage is already granted here, so only the camera permission is checked.
                if (appContext.checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                else
                    launchMediaPicker();
            }
        } else {
            launchMediaPicker();
        }
    }

    /**
     * Opens the media picker for a single item, with the camera allowed. A photo taken is written
     * to a file with a random numeric name, for example "-4821.jpg" because nextLong can be
     * negative, in the app's own pictures folder. The result comes back as request 201.
     */
    private void launchMediaPicker() {
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            MediaPickerConfig.Builder builder = new MediaPickerConfig.Builder();
            // getExternalFilesDir is app-specific storage, so writing this file needs no storage
            // permission.
            File file = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), new Random().nextLong() + ".jpg");
            builder.setShowCamera(true);
            builder.setAllowMultiple(false);
            builder.setCameraOutputFile(file);
            MediaPickerConfig config = builder.build();
            // 201 is matched in onActivityResult, which reads the selected media and shows a
            // preview.
            MediaPickerActivity.Companion.start(this, 201, config);
        } else
            Toast.makeText(appContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
    }

    private void closeNoteSheet(View view) {
        bottomSheet.dismiss();
    }

    /**
     * The network is checked here and again in downloadInvoice. Both failures end in a toast, but
     * only downloadInvoice's resets the sheet.
     */
    private void confirmInvoiceDownload(View view) {
        if (NetworkUtils.isNetworkAvailable(appContext))
            downloadInvoice();
        else
            Toast.makeText(appContext, appContext.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
    }

    private void dismissInvoiceSheet(View view) {
        bottomSheet.dismiss();
    }

    /**
     * Submits the status change. The network must be up and the trimmed note non-empty. When the
     * delivery-payment condition from showStatusConfirmSheet holds, the checkbox must be ticked
     * and the pending amount is sent, for example 150.0 as "150.0". In every other case the amount
     * is "0".
     */
    private void submitStatusWithNote(CheckBox confirmPaymentCheckbox, View view) {
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            // An empty note blocks submission. Since the spinner normally pre-fills it, this
            // mainly catches a note that the user cleared.
            if (noteEditText.getText().toString().trim().length() > 0) {
                if (selectedStatus.equalsIgnoreCase("3") && order.getPendingPayment() > 0 && order.getAdminData() != null && order.getAdminData().getSettings() != null && order.getAdminData().getSettings().getPaymentOnDelivery() != null && order.getAdminData().getSettings().getPaymentOnDelivery().equalsIgnoreCase("1") && preferences.isAdmin()) {
                    // Unticked, the order stays undelivered and the user is reminded to take the
                    // formatted pending amount.
                    if (confirmPaymentCheckbox.isChecked())
                        updateOrderStatus(order.getId(), noteEditText.getText().toString().trim(), String.valueOf(order.getPendingPayment()));
                    else
                        Toast.makeText(appContext, "Please take payment of " + AppUtils.formatPriceWithDecimals(appContext, order.getPendingPayment()), Toast.LENGTH_SHORT).show();
                } else
                    updateOrderStatus(order.getId(), noteEditText.getText().toString().trim(), "0");
            } else
                Toast.makeText(appContext, appContext.getResources().getString(R.string.please_write_reason_comment), Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(appContext, appContext.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
    }

    //region Adjustment
    private void showAdjustmentDialog() {
        // Adjustment dialog opened from the toolbar menu. It has amount, description and a
        // PLUS/MINUS spinner, and no customer-verification switch, so submitNewAdjustment always
        // sends the verification flag as "0". It stores its progress bar and buttons in the shared
        // fields for submitAdjustment and showErrorMessage.
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext, R.style.MyAlertDialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_order_adjustment, null);
        EditText adjustmentAmountEdit = ((EditText) dialogView.findViewById(R.id.edAdjustmentAmount));
        EditText adjustmentDescriptionEdit = ((EditText) dialogView.findViewById(R.id.edAdjustmentDescription));
        AppCompatSpinner spinnerAdjustmentType = dialogView.findViewById(R.id.spinnerAdjustmentType);

        // Position 0 means "plus" and position 1 "minus". The submit methods map by position, not
        // by this text.
        ArrayList<String> adapterRadius = new ArrayList<>();
        adapterRadius.add("PLUS (+)");
        adapterRadius.add("MINUS (-)");

        progressView = dialogView.findViewById(R.id.pBarDialog);

        ArrayAdapter<String> adapterSearchRadius = new ArrayAdapter<>(this, R.layout.item_simple_spinner, adapterRadius);
        adapterSearchRadius.setDropDownViewResource(R.layout.item_simple_spinner_dropdown);
        spinnerAdjustmentType.setAdapter(adapterSearchRadius);

        cancelButton = (Button) dialogView.findViewById(R.id.btnDialogCancel);
        cancelButton.setOnClickListener(view -> closeDialog(view));

        confirmButton = (Button) dialogView.findViewById(R.id.btnDialogSubmit);
        confirmButton.setOnClickListener(view -> submitNewAdjustment(adjustmentDescriptionEdit, adjustmentAmountEdit, spinnerAdjustmentType, view));

        builder.setView(dialogView);

        // builder.show returns the created dialog, which is kept so that closeDialog and
        // handleAdjustmentResult can dismiss it.
        dialog = builder.show();
    }

    /**
     * Sheet version of the adjustment form, opened from the options sheet. Admins also see a
     * customer-verification switch that starts on. Turning it off asks the server to skip
     * verification. For non-admins the switch is hidden but still checked, so they always request
     * verification.
     */
    private void showAdjustmentSheet() {
        bottomSheet = new BottomSheetDialog(appContext);
        LayoutInflater inflater = getLayoutInflater();
        View sheetView = inflater.inflate(R.layout.bottom_dialog_order_adjustment, null);
        bottomSheet.setContentView(sheetView);
        EditText adjustmentAmountEdit = ((EditText) sheetView.findViewById(R.id.edAdjustmentAmount));
        EditText adjustmentDescriptionEdit = ((EditText) sheetView.findViewById(R.id.edAdjustmentDescription));
        AppCompatSpinner spinnerAdjustmentType = sheetView.findViewById(R.id.spinnerAdjustmentType);

        ArrayList<String> adapterRadius = new ArrayList<>();
        adapterRadius.add("PLUS (+)");
        adapterRadius.add("MINUS (-)");

        progressView = sheetView.findViewById(R.id.pBarDialog);

        //region Customer Verification
        View customerVerificationView = sheetView.findViewById(R.id.viewCustomerVerification);
        SwitchCompat customerVerificationSwitch = sheetView.findViewById(R.id.switchCustomerVerification);
        // Checked by default, so leaving the switch alone sends the skip flag as "0".
        customerVerificationSwitch.setChecked(true);
        if (preferences.isAdmin())
            customerVerificationView.setVisibility(View.VISIBLE);
        else
            customerVerificationView.setVisibility(View.GONE);
        //endregion

        ArrayAdapter<String> adapterSearchRadius = new ArrayAdapter<>(this, R.layout.item_simple_spinner, adapterRadius);
        adapterSearchRadius.setDropDownViewResource(R.layout.item_simple_spinner_dropdown);
        spinnerAdjustmentType.setAdapter(adapterSearchRadius);

        cancelButton = (Button) sheetView.findViewById(R.id.btnDialogCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
            }
        });

        confirmButton = (Button) sheetView.findViewById(R.id.btnDialogSubmit);
        // The switch is passed along so that its state is read at submit time, not at build time.
        confirmButton.setOnClickListener(view -> submitAdjustmentWithVerification(adjustmentDescriptionEdit, adjustmentAmountEdit, spinnerAdjustmentType, customerVerificationSwitch, view));
        bottomSheet.show();
    }

    private void closeAdjustmentSheet(View view) {
        bottomSheet.dismiss();
    }

    /**
     * Yes/no sheet before deleting an adjustment. The title repeats the description and signed
     * amount so that the user sees which one goes. Yes calls requestDeleteAdjustment, and the
     * sheet's progress bar and buttons become the shared ones.
     */
    private void showDeleteAdjustmentSheet(OrderAdjustment adjustment) {
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_dialog_confirm, null);
        final TextView titleTextView = ((TextView) sheetView.findViewById(R.id.tvTitleProductDialog));
        titleTextView.setText(appContext.getResources().getString(R.string.want_to_delete_adjustment) + "\n (" + adjustment.getDescription() + ": " + AppUtils.formatPriceSignedDecimals(appContext, adjustment.getAmount()) + ") ");
        bottomSheet = new BottomSheetDialog(appContext);
        bottomSheet.setContentView(sheetView);

        progressView = sheetView.findViewById(R.id.pBarDialog);

        confirmButton = (Button) sheetView.findViewById(R.id.btnYes);
        // The adjustment is captured by the lambda, so the id sent is the one this sheet was
        // opened for.
        confirmButton.setOnClickListener(view -> onAcceptDeleteAdjustment(adjustment, view));

        cancelButton = (Button) sheetView.findViewById(R.id.btnNo);
        cancelButton.setOnClickListener(view -> closeAdjustmentSheet(view));

        bottomSheet.show();
    }

    private void closeDialog(View view) {
        dialog.dismiss();
    }

    private void submitNewAdjustment(EditText edTextDescription, EditText edTextAmount, AppCompatSpinner spinnerType, View view) {
        String description = edTextDescription.getText().toString().trim();
        String amountString = edTextAmount.getText().toString().trim();
        if (description.length() > 0) {
            if (amountString.length() > 0 && ActivityRetailerProductDetail.toDouble(amountString) > 0) {
                // Converting to a double and back normalizes the text, so "50" becomes "50.0".
                amountString = "" + Math.abs(Double.valueOf(amountString));
                String type, amount;
                // Both branches produce the same amount. Only type differs.
                if (spinnerType.getSelectedItemPosition() == 0) {
                    amount = "" + Math.abs(Double.valueOf(amountString));
                    type = "plus";
                } else {
                    amount = "" + Math.abs(Double.valueOf(amountString));
                    type = "minus";
                }
                if (NetworkUtils.isNetworkAvailable(appContext)) {
                    submitAdjustment(type, description, amount, false);
                } else
                    Toast.makeText(appContext, appContext.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(appContext, "Please enter valid amount", Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(appContext, "Please write description for this adjustment", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same checks and conversion as submitNewAdjustment, for the sheet form. The one difference is
     * the verification flag, which is the inverse of the switch.
     */
    private void submitAdjustmentWithVerification(EditText edTextDescription, EditText edTextAmount, AppCompatSpinner spinnerType, SwitchCompat verificationSwitch, View view) {
        String description = edTextDescription.getText().toString().trim();
        String amountString = edTextAmount.getText().toString().trim();
        if (description.length() > 0) {
            if (amountString.length() > 0 && ActivityRetailerProductDetail.toDouble(amountString) > 0) {
                amountString = "" + Math.abs(Double.valueOf(amountString));
                String type, amount;
                if (spinnerType.getSelectedItemPosition() == 0) {
                    amount = "" + Math.abs(Double.valueOf(amountString));
                    type = "plus";
                } else {
                    amount = "" + Math.abs(Double.valueOf(amountString));
                    type = "minus";
                }
                // An unchecked switch means "skip verification", sent as "1" by submitAdjustment.
                if (NetworkUtils.isNetworkAvailable(appContext)) {
                    //region Customer Verification
                    submitAdjustment(type, description, amount, !verificationSwitch.isChecked());
                    //endregion
                } else
                    Toast.makeText(appContext, appContext.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(appContext, appContext.getResources().getString(R.string.please_enter_valid_amount), Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(appContext, appContext.getResources().getString(R.string.please_enter_description), Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the adjustment for the order's internal id through the viewmodel.payment
     * PaymentViewModel. The arguments are description, amount, type ("plus" or "minus") and "1" or
     * "0" for skipping verification. The current dialog or sheet must have set progressView and
     * both buttons, which are locked until handleAdjustmentResult or showErrorMessage runs.
     */
    private void submitAdjustment(String type, String description, String amount, boolean skipVerification) {
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            progressView.setVisibility(View.VISIBLE);
            confirmButton.setEnabled(false);
            cancelButton.setEnabled(false);
            final PaymentViewModel adjustmentModel = ViewModelProviders.of(this).get(PaymentViewModel.class);
            // The skip flag is sent as the text "1" or "0", not as a boolean.
            adjustmentModel.submitPayment(preferences.getAdminDetail().getStoreId(), preferences.getRequestToken(), order.getId(), description, amount, type, skipVerification ? "1" : "0");
            Objects.requireNonNull(adjustmentModel.getPaymentResult()).observe(this, (Observer<BaseResponse>) result -> handleAdjustmentResult(result));
        } else
            showErrorMessage(getResources().getString(R.string.internet_message));
    }

    /**
     * Without a network, only the generic error toast is shown; the sheet stays open with its
     * buttons enabled.
     */
    private void onAcceptDeleteAdjustment(OrderAdjustment adjustment, View view) {
        if (NetworkUtils.isNetworkAvailable(appContext))
            requestDeleteAdjustment(adjustment.getId());
        else
            Toast.makeText(appContext, appContext.getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
    }

    /**
     * Accept sends status "1" for the adjustment through requestAdjustmentAction.
     */
    private void onAcceptAdjustmentClick(OrderAdjustment adjustment, View view) {
        if (NetworkUtils.isNetworkAvailable(appContext))
            requestAdjustmentAction(adjustment.getId(), false);
        else
            Toast.makeText(appContext, appContext.getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
    }

    /**
     * Reject sends status "2". The same value marks a rejected row when refreshOrderView draws
     * adjustments.
     */
    private void onRejectAdjustmentClick(OrderAdjustment adjustment, View view) {
        if (NetworkUtils.isNetworkAvailable(appContext))
            requestAdjustmentAction(adjustment.getId(), true);
        else
            Toast.makeText(appContext, appContext.getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shared entry for toolbar items and sheet buttons. It records the status, then opens the
     * confirmation sheet, which reads selectedStatus while building.
     */
    private void changeOrderStatus(String status) {
        selectedStatus = status;
        showStatusConfirmSheet();
    }

    /**
     * Dialog that changes one line's quantity in place. It shows the product name, brand, price
     * and image, with plus and minus buttons. Saving writes the new quantity into the OrderLine
     * and redraws totals locally; nothing is sent to the server. The color and size labels both
     * print orderLine.getId().
     */
    private void showAddToCartDialog(OrderLine orderLine) {
        View view = getLayoutInflater().inflate(R.layout.dialog_add_to_cart, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogTheme);
        builder.setView(view);

        TextView colorTextView = ((TextView) view.findViewById(R.id.tvColorProductDialog));
        TextView sizeTextView = ((TextView) view.findViewById(R.id.tvSizeProductDialog));

        // getQty is added to a double, so a quantity of 2 is shown as "2.0".
        double quantity = 0;
        quantity += orderLine.getQty();
        String color = orderLine.getId();
        String size = orderLine.getId();

        colorTextView.setText("COLOR: " + color);
        sizeTextView.setText("SIZE: " + size);
        TextView titleTextView = ((TextView) view.findViewById(R.id.tvTitleProductDialog));
        TextView brandTextView = ((TextView) view.findViewById(R.id.tvBrandProductDialog));
        TextView priceTextView = ((TextView) view.findViewById(R.id.tvPriceProductDialog));
        ImageView imageView = ((ImageView) view.findViewById(R.id.ivProductImage));
        ProgressBar pBar = ((ProgressBar) view.findViewById(R.id.pBarProductImage));
        final Product temp = orderLine.getProduct();
        titleTextView.setText(temp.getName());

        if (temp.getBrand() != null) {
            brandTextView.setText(temp.getBrand().getName());
            brandTextView.setVisibility(View.VISIBLE);
        } else {
            brandTextView.setVisibility(View.GONE);
        }

        priceTextView.setText(getResources().getText(R.string.Rs) + " " + temp.getPrice());

        final EditText quantityEditText = (EditText) view.findViewById(R.id.edQuantityDialog);

        // The cursor is moved to the end so that typing continues after the current value.
        quantityEditText.setText(quantity + "");
        quantityEditText.setSelection((quantity + "").length());

        // Glide loads the product image with a placeholder and fit-center scaling. The spinner
        // over the image stays visible until the listener below reports a result.
        RequestBuilder<Drawable> drawableRequestBuilder = com.bumptech.glide.Glide.with(appContext)
                .load(temp.getProductImage())
                .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.drawer_bg_layered).fitCenter());

        // Both callbacks only hide the spinner. Returning false lets Glide finish normally,
        // showing the image or its error state.
        drawableRequestBuilder.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                pBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                pBar.setVisibility(View.GONE);
                return false;
            }
        });

        drawableRequestBuilder.into(imageView);

        Button plusButton = (Button) view.findViewById(R.id.btnPlus);
        // Adds one. Empty text or a value below 1 becomes "1" instead. For example "2.0" becomes
        // "3.0" and "0.5" becomes "1". Text that is not a number makes Double.valueOf throw
        // NumberFormatException.
        plusButton.setOnClickListener(view12 -> {
            String s = quantityEditText.getText().toString().trim();
            if (s.length() > 0) {
                double prevQty = Double.valueOf(s);
                // The check is >= 1, so exactly 1.0 increments to 2.0.
                if (prevQty >= 1) {
                    prevQty += 1;
                    quantityEditText.setText(prevQty + "");
                } else {
                    quantityEditText.setText("1");
                }
            } else {
                quantityEditText.setText("1");
            }
            quantityEditText.setSelection(quantityEditText.getText().toString().length());
        });

        Button minusButton = (Button) view.findViewById(R.id.btnMinus);
        // Subtracts one but never goes below 1. For example "3.0" becomes "2.0", and "1.0" or
        // "0.4" becomes "1".
        minusButton.setOnClickListener(view1 -> {
            String s = quantityEditText.getText().toString().trim();
            if (s.length() > 0) {
                Double prevQty = Double.valueOf(s);
                // Strictly greater than 1, so 1.5 becomes 0.5? No: 1.5 passes and becomes 0.5.
                // Only values at or below 1 are reset to "1".
                if (prevQty > 1) {
                    prevQty -= 1;
                    quantityEditText.setText(prevQty + "");
                } else {
                    quantityEditText.setText("1");
                }
            } else {
                quantityEditText.setText("1");
            }
            quantityEditText.setSelection(quantityEditText.getText().toString().length());
        });

        Button addToCartButton = (Button) view.findViewById(R.id.btnAddToCart);
        addToCartButton.setText(appContext.getResources().getString(R.string.save));
        addToCartButton.setOnClickListener(view1 -> saveCartQuantity(quantityEditText, orderLine, view1));

        Button cancelButton = (Button) view.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(view13 -> closeCartDialog(view13));

        dialog = builder.create();

        dialog.show();
    }

    /**
     * Accepts any non-empty text except the literal "0". "0.0" or "00" passes the check and is
     * parsed. The dialog is dismissed before the quantity is set, and refreshOrderView then
     * recomputes every total from the changed line.
     */
    private void saveCartQuantity(EditText quantityEditText, OrderLine product, View view) {
        if (quantityEditText.getText().toString().length() > 0 && !quantityEditText.getText().toString().equalsIgnoreCase("0")) {
            dialog.dismiss();
            // The OrderLine is the same object that is in order.getCart(), so the new quantity is
            // part of the order that is saved and returned on back.
            product.setQty(Double.valueOf(quantityEditText.getText().toString()));
            refreshOrderView();
            // Logs the first cache's item count from the application object; it does not affect
            // the order.
            DebugLog.log("Size", MyApplication.getInstance().getFirstCache().getItemCount() + "");
        } else
            Toast.makeText(getApplicationContext(), "Product quantity must be at least 1.", Toast.LENGTH_LONG).show();
    }

    /**
     * Place-order prompt. Both Yes and No only dismiss it. It replaces the shared dialog
     * reference.
     */
    private void showPlaceOrderDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_confirm, null);

        TextView titleTextView = ((TextView) view.findViewById(R.id.tvTitleProductDialog));
        titleTextView.setText(appContext.getResources().getString(R.string.want_to_place_order));
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogTheme);
        builder.setView(view);

        Button yesButton = (Button) view.findViewById(R.id.btnYes);
        Button noButton = (Button) view.findViewById(R.id.btnNo);
        yesButton.setOnClickListener(view1 -> closeConfirmDialog(view1));
        noButton.setOnClickListener(view12 -> cancelConfirmDialog(view12));

        dialog = builder.create();
        dialog.show();
    }

    private void closeCartDialog(View view) {
        dialog.dismiss();
    }

    private void closeAddressSheet(View view) {
        bottomSheet.dismiss();
    }

    private void closeConfirmDialog(View view) {
        dialog.dismiss();
    }

    private void cancelConfirmDialog(View view) {
        dialog.dismiss();
    }
    //endregion

    private void refreshOrderView() {
        // Redraws the whole screen from order. It builds the cart adapter, finds the unfinished
        // Razorpay or Paytm id, computes line totals with discount and GST, lists adjustments,
        // applies any coupon, delivery charge and payments, writes the pending payment back into
        // order, fills the rounding lines and the delivery text. Every request that changes the
        // order ends by calling this, directly or through loadOrderDetail.
        loadingBar.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        itemListView.setVisibility(View.GONE);

        swipeRefresh.setRefreshing(false);
        totalView.setVisibility(View.GONE);

        // A missing or empty cart skips every total and shows the "no item" message instead.
        if (order.getCart() != null && order.getCart().size() > 0) {
            cartItems = order.getCart();
            DebugLog.log("New Size", cartItems.size() + "");
            // The product click listener is passed twice, so both of the adapter's product hooks
            // open the detail screen.
            final ArrayAdapter<OrderLine> adapter = new CartWithActionsAdapter(appContext, cartItems, editClickListener, removeClickListener, productClickListener, productClickListener, order);
            itemListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            loadingBar.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            itemListView.setVisibility(View.VISIBLE);

            // Both ids are cleared before the scan, so a transaction that has since succeeded no
            // longer offers payment.
            onlineOrderId = null;
            paytmTxnToken = null;
            if (order.getPaymentTransactions() != null)
                for (int i = 0; i < order.getPaymentTransactions().size(); i++) {
                    // The first transaction that is not "successful" and carries a Razorpay id
                    // wins. Failing that, the first such transaction with a Paytm id wins. The
                    // loop stops at the first match of either kind.
                    if (!order.getPaymentTransactions().get(i).getStatus().equalsIgnoreCase("successful") && order.getPaymentTransactions().get(i).getRazorpayOrderId() != null && order.getPaymentTransactions().get(i).getRazorpayOrderId().length() > 0) {
                        onlineOrderId = order.getPaymentTransactions().get(i).getRazorpayOrderId();
                        break;
                    } else if (!order.getPaymentTransactions().get(i).getStatus().equalsIgnoreCase("successful") && order.getPaymentTransactions().get(i).getPaytmOrderId() != null && order.getPaymentTransactions().get(i).getPaytmOrderId().length() > 0) {
                        paytmTxnToken = order.getPaymentTransactions().get(i).getPaytmOrderId();
                        break;
                    }
                }

            // Running totals. totalPrice includes tax on every line and totalTaxPrice is its tax
            // part. Example with sale price 100, MRP 120, discount "10" not on sale and GST 18 not
            // included: discount 12, price 88, tax 15.84, unit 103.84; with quantity 2, totalPrice
            // 207.68 and totalTaxPrice 31.68.
            double totalPrice = 0.0;
            double totalTaxPrice = 0.0;

            for (int i = 0; i < cartItems.size(); i++) {
                Product product = cartItems.get(i).getProduct();

                double quantity = 0;
                quantity += cartItems.get(i).getQty();

                // Lines start from their sale price; the discount below is subtracted from it.
                double price = cartItems.get(i).getSalePrice();

                double discount = 0;
                // The discount percent applies to the sale price when discountOnSale is "1", and
                // to the MRP otherwise. Sale 100, MRP 120 and 10% give 10 or 12 off.
                if (cartItems.get(i).getDiscount() != null && (Double.valueOf(cartItems.get(i).getDiscount()) > 0)) {
                    if (cartItems.get(i).getDiscountOnSale() != null && cartItems.get(i).getDiscountOnSale().equalsIgnoreCase("1"))
                        discount += cartItems.get(i).getSalePrice() * Double.valueOf(cartItems.get(i).getDiscount()) / 100;
                    else
                        discount += cartItems.get(i).getMrp() * Double.valueOf(cartItems.get(i).getDiscount()) / 100;
                }
                // The net unit price can exceed the sale price only if the discount is negative. A
                // positive discount always lowers it.
                price = price - discount;

                // Tax is calculated only when the store has GST enabled as "1" and the product has
                // a positive GST rate. A missing rate or admin data means no tax.
                boolean isTaxCalculationEnabled = !(order == null || order.getAdminData() == null || order.getAdminData().getGstEnabled() == null || !order.getAdminData().getGstEnabled().equalsIgnoreCase("1") || product.getGstRate() == null || Double.valueOf(product.getGstRate()) <= 0);

                double taxPrice = 0.0;

                // Tax is either already part of the price or added on top of it
                if (isTaxCalculationEnabled) {
                    double taxRate = Double.valueOf(product.getGstRate());
                    boolean isTaxIncluded = product.getGstIncluded() != null && product.getGstIncluded().equalsIgnoreCase("1");
                    if (isTaxIncluded) {
                        // GST already included: the tax part is taken out of the price without
                        // changing it. Price 88 at 18% gives 88 × 18 / 118 ≈ 13.42.
                        taxPrice = price * taxRate / (taxRate + 100);
                    } else {
                        // GST not included: the tax is added on top, so 88 at 18% gives 15.84 and
                        // a unit price of 103.84.
                        taxPrice = price * taxRate / 100;
                        price = price + taxPrice;
                    }
                }
                // Quantity multiplies both the gross price and the tax part.
                totalPrice += price * quantity;
                totalTaxPrice += taxPrice * quantity;
            }

            TextView subTotalTextView = ((TextView) findViewById(R.id.tvTotalSub));
            // Shows net + tax = gross. With the example totals the line reads 176.00 + 31.68 =
            // 207.68. String.format uses the device locale, so the decimal separator can differ.
            subTotalTextView.setText("Order: " + getResources().getString(R.string.Rs) + " " + String.format("%.2f", (totalPrice - totalTaxPrice)) + " + " + getResources().getString(R.string.Rs) + " " + String.format("%.2f", (totalTaxPrice)) + " = " + getResources().getString(R.string.Rs) + " " + String.format("%.2f", (totalPrice)));

            View viewTotalSub = ((View) findViewById(R.id.viewTotalSub));
            // The breakdown line appears only for stores with GST enabled.
            if (order.getAdminData() != null && order.getAdminData().getGstEnabled() != null && order.getAdminData().getGstEnabled().equalsIgnoreCase("1"))
                viewTotalSub.setVisibility(View.VISIBLE);
            else
                viewTotalSub.setVisibility(View.GONE);


            View adjustmentView = ((View) findViewById(R.id.viewTotalAdjustment));
            // Rows are cleared first so that repeated refreshes do not stack duplicate adjustment
            // rows.
            totalDescriptionLayout.removeAllViews();
            double adjustmentTotal = 0.0;

            // One row per adjustment. Status "0" is pending, "2" is rejected, and anything else
            // counts as applied. Only applied amounts add to adjustmentTotal. For example applied
            // +50, applied −20 and pending +30 give 30.
            for (int i = 0; i < order.getAdjustments().size(); i++) {
                final View view = getLayoutInflater().inflate(R.layout.item_text_order_total_description, null);
                TextView adjustmentTextView = (TextView) view.findViewById(R.id.tvAdjustmentAmount);
                TextView adjustmentDescriptionTextView = (TextView) view.findViewById(R.id.tvAdjustmentDescription);
                ImageView adjustDeleteImage = (ImageView) view.findViewById(R.id.ivAdjustmentDelete);
                ImageView adjustOperationImage = (ImageView) view.findViewById(R.id.ivAdjustmentOperation);

                // Each icon carries its adjustment in a tag, so the shared listeners know which
                // one was tapped.
                adjustOperationImage.setTag(R.string.tag_data, order.getAdjustments().get(i));
                adjustOperationImage.setOnClickListener(adjustmentOperationListener);

                adjustDeleteImage.setTag(R.string.tag_data, order.getAdjustments().get(i));
                adjustDeleteImage.setOnClickListener(adjustmentDeleteListener);

                // Pending and rejected adjustments are shown but left out of every total.
                if (order.getAdjustments().get(i).getStatus().equalsIgnoreCase("0") || order.getAdjustments().get(i).getStatus().equalsIgnoreCase("2")) {
                    if (order.getAdjustments().get(i).getStatus().equalsIgnoreCase("0")) {
                        // A pending adjustment created by the current user can only be deleted.
                        // One created by the other side shows the accept/reject icon instead.
                        if (order.getAdjustments().get(i).getCreatedBy().equalsIgnoreCase(preferences.getUserId())) {
                            if (preferences.isAdmin()) {
                                adjustOperationImage.setVisibility(View.GONE);
                                adjustDeleteImage.setVisibility(View.VISIBLE);
                                // The label names whoever must act: the customer when an admin
                                // created it, the store when a customer created it.
                                adjustmentDescriptionTextView.setText("(" + appContext.getResources().getString(R.string.pending_from) + " " + order.getCustomerData().getName() + ") " + order.getAdjustments().get(i).getDescription());
                            } else {
                                adjustOperationImage.setVisibility(View.GONE);
                                adjustDeleteImage.setVisibility(View.VISIBLE);
                                adjustmentDescriptionTextView.setText("(" + appContext.getResources().getString(R.string.pending_from) + " " + order.getAdminData().getStoreName() + ") " + order.getAdjustments().get(i).getDescription());
                            }
                        } else {
                            // Created by the other party: the current user must accept or reject
                            // it, and the label says it is pending from them.
                            if (preferences.isAdmin()) {
                                adjustOperationImage.setVisibility(View.VISIBLE);
                                adjustDeleteImage.setVisibility(View.GONE);
                                adjustmentDescriptionTextView.setText("(" + appContext.getResources().getString(R.string.pending_from_you) + ") " + order.getAdjustments().get(i).getDescription());
                            } else {
                                adjustmentDescriptionTextView.setText("(" + appContext.getResources().getString(R.string.pending_from_you) + ") " + order.getAdjustments().get(i).getDescription());
                                adjustDeleteImage.setVisibility(View.GONE);
                                adjustOperationImage.setVisibility(View.VISIBLE);
                            }
                        }
                        // Negative amounts are drawn in faded red and positive ones in faded
                        // green, to mark them as not yet applied.
                        if (Double.valueOf(order.getAdjustments().get(i).getAmount()) < 0) {
                            adjustmentTextView.setTextColor(getResources().getColor(R.color.my_red_transparent));
                            adjustmentDescriptionTextView.setTextColor(getResources().getColor(R.color.my_red_transparent));
                        } else {
                            adjustmentTextView.setTextColor(getResources().getColor(R.color.my_green_transparent));
                            adjustmentDescriptionTextView.setTextColor(getResources().getColor(R.color.my_green_transparent));
                        }
                    } else if (order.getAdjustments().get(i).getStatus().equalsIgnoreCase("2")) {
                        adjustOperationImage.setVisibility(View.GONE);
                        adjustDeleteImage.setVisibility(View.GONE);
                        if (order.getAdjustments().get(i).getCreatedBy().equalsIgnoreCase(preferences.getUserId())) {
                            if (preferences.isAdmin()) {
                                adjustmentDescriptionTextView.setText("(" + appContext.getResources().getString(R.string.rejected_by) + " " + order.getCustomerData().getName() + ") " + order.getAdjustments().get(i).getDescription());
                            } else {
                                adjustmentDescriptionTextView.setText("(" + appContext.getResources().getString(R.string.rejected_by) + " " + order.getAdminData().getStoreName() + ") " + order.getAdjustments().get(i).getDescription());
                            }
                        } else {
                            if (preferences.isAdmin()) {
                                adjustmentDescriptionTextView.setText("(" + appContext.getResources().getString(R.string.rejected_by_you) + ") " + order.getAdjustments().get(i).getDescription());
                            } else {
                                adjustmentDescriptionTextView.setText("(" + appContext.getResources().getString(R.string.rejected_by_you) + ") " + order.getAdjustments().get(i).getDescription());
                            }
                        }
                        if (Double.valueOf(order.getAdjustments().get(i).getAmount()) < 0) {
                            adjustmentTextView.setTextColor(getResources().getColor(R.color.my_red_transparent_more));
                            adjustmentDescriptionTextView.setTextColor(getResources().getColor(R.color.my_red_transparent_more));
                        } else {
                            adjustmentTextView.setTextColor(getResources().getColor(R.color.my_green_transparent));
                            adjustmentDescriptionTextView.setTextColor(getResources().getColor(R.color.my_green_transparent_more));
                        }
                    }
                } else {
                    // Applied adjustment: no icons, full-strength colors, and its amount joins
                    // adjustmentTotal.
                    adjustOperationImage.setVisibility(View.GONE);
                    adjustDeleteImage.setVisibility(View.GONE);
                    if (Double.valueOf(order.getAdjustments().get(i).getAmount()) < 0) {
                        adjustmentTextView.setTextColor(getResources().getColor(R.color.my_red));
                        adjustmentDescriptionTextView.setTextColor(getResources().getColor(R.color.my_red));
                    } else {
                        adjustmentTextView.setTextColor(getResources().getColor(R.color.my_green));
                        adjustmentDescriptionTextView.setTextColor(getResources().getColor(R.color.my_green));
                    }
                    // Double.valueOf on the amount text. A signed value such as "-20" lowers the
                    // total.
                    adjustmentTotal += Double.valueOf(order.getAdjustments().get(i).getAmount());
                    adjustmentDescriptionTextView.setText(order.getAdjustments().get(i).getDescription());
                }
                adjustmentTextView.setText(AppUtils.formatPriceWithDecimals(appContext, Double.valueOf(order.getAdjustments().get(i).getAmount())));
                totalDescriptionLayout.addView(view);
            }

            DebugLog.logInt("SIZE", totalDescriptionLayout.getChildCount());

            View couponView = ((View) findViewById(R.id.viewTotalCoupon));
            TextView couponTextView = ((TextView) findViewById(R.id.tvTotalCoupon));

            View couponViewWithDiscount = ((View) findViewById(R.id.viewTotalSubWithCoupon));
            TextView couponTextViewWithDiscount = ((TextView) findViewById(R.id.tvTotalSubWithCoupon));

            // couponDiscount holds credit points and instantDiscount money taken off the bill.
            // Only instantDiscount reduces the totals below.
            double couponDiscount = 0.0;
            double instantDiscount = 0.0;
            double totalPriceAfterDiscount = 0.0;

            // Only an "instantDiscount" coupon lowers the price on screen. For example 207.68 with
            // a 20 discount shows 187.68 after discount.
            if (order.getAppliedCoupon() != null && order.getAppliedCoupon().getCouponType().equalsIgnoreCase("instantDiscount")) {
                couponTextView.setText("Coupon applied (" + order.getAppliedCoupon().getCouponCode() + ") - " + AppUtils.formatPriceFromString(appContext, order.getCouponDiscountValue()));

                // The coupon value is stored as text and parsed here. A missing value with this
                // coupon type throws, which handleOrderResponse's catch turns into the error
                // message.
                instantDiscount = Double.valueOf(order.getCouponDiscountValue());
                totalPriceAfterDiscount = totalPrice - instantDiscount;
                couponTextViewWithDiscount.setText("After Discount: " + AppUtils.formatPriceWithDecimals(appContext, totalPriceAfterDiscount));

                couponView.setVisibility(View.VISIBLE);
                couponViewWithDiscount.setVisibility(View.VISIBLE);
            } else {
                couponView.setVisibility(View.GONE);
                couponViewWithDiscount.setVisibility(View.GONE);
                totalPriceAfterDiscount = totalPrice;
            }

            // The coupon message appears whenever a coupon and a non-empty value exist. Instant
            // coupons describe the money off; other types describe credit points.
            if (order.getAppliedCoupon() != null && order.getCouponDiscountValue() != null && order.getCouponDiscountValue().length() > 0) {
                couponMessageView.setVisibility(View.VISIBLE);
                if (order.getAppliedCoupon().getCouponType().equalsIgnoreCase("instantDiscount")) {
                    instantDiscount = Double.valueOf(order.getCouponDiscountValue());
                    couponDiscount = 0.0;
                } else
                    couponDiscount = Double.valueOf(order.getCouponDiscountValue());
                // Credit points are phrased by status: lost if cancelled ("4"), already added if
                // delivered ("3"), promised after delivery in every other case.
                if (couponDiscount > 0)
                    if (order.getStatus().equalsIgnoreCase("4"))
                        couponMessageView.setText(order.getAppliedCoupon().getCouponCode() + " coupon was applied successfully. " + couponDiscount + " credit points would have been added to your account had it not been cancelled.");
                    else
                        couponMessageView.setText(order.getAppliedCoupon().getCouponCode() + " coupon applied successfully. " + couponDiscount + (order.getStatus().equalsIgnoreCase("3") ? " credit points added to your account." : " credit points will be added to your account after successful delivery of this order."));
                else {
                    if (order.getStatus().equalsIgnoreCase("4"))
                        couponMessageView.setText(order.getAppliedCoupon().getCouponCode() + " coupon was applied successfully. You would have got " + AppUtils.formatPriceWithDecimals(appContext, instantDiscount) + " instant discount on this order had it not been cancelled.");
                    else
                        couponMessageView.setText(order.getAppliedCoupon().getCouponCode() + " coupon applied successfully. You got " + AppUtils.formatPriceWithDecimals(appContext, instantDiscount) + " instant discount on this order.");
                }
            } else {
                couponMessageView.setVisibility(View.GONE);
                couponMessageView.setText("");
            }

            // For a cancelled order, the refund message totals successful payments that are
            // online. A transaction counts when its status is "Successful" or "Success" and it has
            // no method, no method name, or the name "Online Payment".
            if (order.getStatus() != null && order.getStatus().equalsIgnoreCase("4") && order.getPaymentTransactions() != null) {
                double totalRefund = 0.0;
                for (int i = 0; i < order.getPaymentTransactions().size(); i++) {
                    // && binds tighter than ||, so the skip test reads: (it has a named method
                    // other than "Online Payment") or (its status is not successful).
                    if (order.getPaymentTransactions().get(i).getPaymentMethod() != null && order.getPaymentTransactions().get(i).getPaymentMethod().getName() != null && !order.getPaymentTransactions().get(i).getPaymentMethod().getName().equalsIgnoreCase("Online Payment") || !(order.getPaymentTransactions().get(i).getStatus().equalsIgnoreCase("Successful") || order.getPaymentTransactions().get(i).getStatus().equalsIgnoreCase("Success")))
                        continue;
                    // Amounts are parsed per transaction. Two successful online payments of 100
                    // and 50 give a refund of 150.
                    totalRefund += Double.valueOf(order.getPaymentTransactions().get(i).getAmount());
                }
                if (totalRefund > 0) {
                    cancelMessageView.setVisibility(View.VISIBLE);
                    cancelMessageText.setText("Refund of " + AppUtils.formatPriceWithDecimals(appContext, totalRefund) + " transferred to your credit points account.");
                } else {
                    cancelMessageView.setVisibility(View.GONE);
                    cancelMessageText.setText("");
                }
            } else {
                cancelMessageView.setVisibility(View.GONE);
                cancelMessageText.setText("");
            }
            TextView totalWithAdjustmentTextView = ((TextView) findViewById(R.id.tvTotalSubWithAdjustment));
            // Shows price after coupon, then adjustments, then the result. The sign is " + " only
            // for a positive total, so zero appears as " - Rs 0.00". Example: 187.68 with −20
            // reads 187.68 − 20.00 = 167.68.
            totalWithAdjustmentTextView.setText("After Adjustment: " + getResources().getString(R.string.Rs) + " " + String.format("%.2f", (totalPriceAfterDiscount)) + "" + (adjustmentTotal > 0 ? " + " : " - ") + getResources().getString(R.string.Rs) + " " + String.format("%.2f", (Math.abs(adjustmentTotal))) + " = " + getResources().getString(R.string.Rs) + " " + String.format("%.2f", (totalPriceAfterDiscount + adjustmentTotal)));


            View totalAdjustmentView = ((View) findViewById(R.id.viewTotalSubWithAdjustment));

            // The adjustment sections show whenever any adjustment exists, even if all of them are
            // pending or rejected and the applied total is zero.
            if (order.getAdjustments() != null && order.getAdjustments().size() > 0) {
                adjustmentView.setVisibility(View.VISIBLE);
                totalAdjustmentView.setVisibility(View.VISIBLE);
            } else {
                adjustmentView.setVisibility(View.GONE);
                totalAdjustmentView.setVisibility(View.GONE);
            }

            TextView deliveryChargeTextView = ((TextView) findViewById(R.id.tvTotalDeliveryChargeNew));
            View deliveryChargeView = ((View) findViewById(R.id.viewTotalDeliveryChargeNew));
            TextView grandDeliveryChargeTextView = ((TextView) findViewById(R.id.tvGrandTotalDeliveryCharge));

            double deliveryCharge = 0.0;
            // The order's own charge only decides whether a delivery charge applies. The amount
            // shown and added comes from the store settings; for example a setting of "40" adds
            // 40.00.
            if (order.getDeliveryCharge() > 0) {
                // Parsed from the settings text. Missing settings throw here and land in
                // handleOrderResponse's catch.
                deliveryCharge = Double.valueOf(order.getAdminData().getSettings().getDeliveryCharge());
                grandDeliveryChargeTextView.setText(appContext.getResources().getString(R.string.delivery_charge) + appContext.getResources().getString(R.string.single_space) + getResources().getString(R.string.Rs) + appContext.getResources().getString(R.string.single_space) + String.format("%.2f", (deliveryCharge)));
                deliveryChargeView.setVisibility(View.VISIBLE);
                deliveryChargeTextView.setText(appContext.getResources().getString(R.string.delivery_charges) + appContext.getResources().getString(R.string.single_space) + getResources().getString(R.string.Rs) + appContext.getResources().getString(R.string.single_space) + String.format("%.2f", (deliveryCharge)));
            } else {
                grandDeliveryChargeTextView.setText(appContext.getResources().getString(R.string.delivery_charge) + appContext.getResources().getString(R.string.single_space) + getResources().getString(R.string.Rs) + appContext.getResources().getString(R.string.single_space) + String.format("%.2f", (0.0)));
                deliveryChargeView.setVisibility(View.GONE);
            }


            TextView grandTotalUptoPendingTextView = ((TextView) findViewById(R.id.tvTotalSubBeforePayment));
            View grandTotalUptoPendingView = ((View) findViewById(R.id.viewTotalSubBeforePayment));
            TextView creditPointsTextView = ((TextView) findViewById(R.id.tvCreditPointBreakup));
            View creditPointsView = ((View) findViewById(R.id.viewCreditPointBreakup));
            TextView afterPayementTextView = ((TextView) findViewById(R.id.tvTotalSubAfterPayment));
            View afterPayementView = ((View) findViewById(R.id.viewTotalSubAfterPayment));
            TextView tvOnlinePayment = ((TextView) findViewById(R.id.tvTotalCreditPoints));
            View vOnlinePayment = ((View) findViewById(R.id.viewTotalCreditPoints));
            TextView tvOfflinePayment = ((TextView) findViewById(R.id.tvTotalPayment));
            View vOfflinePayment = ((View) findViewById(R.id.viewTotalPayment));

            // The "Total:" line appears only when a charge, a positive adjustment total or an
            // instant discount exists. Negative-only adjustments leave it hidden, though they
            // still change the grand total.
            if (deliveryCharge > 0 || adjustmentTotal > 0 || instantDiscount > 0) {
                grandTotalUptoPendingView.setVisibility(View.VISIBLE);
                grandTotalUptoPendingTextView.setText("Total: " + AppUtils.formatPriceWithDecimals(appContext, totalPrice + deliveryCharge + adjustmentTotal - instantDiscount));
            } else {
                grandTotalUptoPendingView.setVisibility(View.GONE);
            }

            // With transactions present, everything marked "Successful" is summed as paid, and
            // pending = price + adjustments + delivery − instant discount − paid. Example: 207.68
            // + 30 + 40 − 20 − 100 = 157.68.
            if (order.getPaymentTransactions() != null && order.getPaymentTransactions().size() > 0) {
                double totalToReduce = 0.0;
                int posOffline = -1;
                // Only the exact word "Successful", in any case, counts as paid here. "Success"
                // does not, unlike the refund check above.
                for (int i = 0; i < order.getPaymentTransactions().size(); i++)
                    if (order.getPaymentTransactions().get(i).getStatus().equalsIgnoreCase("Successful"))
                        totalToReduce += Double.valueOf(order.getPaymentTransactions().get(i).getAmount());

                // The last transaction without a payment method is treated as the offline payment
                // shown in its own line.
                for (int i = 0; i < order.getPaymentTransactions().size(); i++) {
                    if (order.getPaymentTransactions().get(i).getPaymentMethod() == null)
                        posOffline = i;
                }
                if (posOffline == -1) {
                    vOfflinePayment.setVisibility(View.GONE);
                } else {
                    vOfflinePayment.setVisibility(View.VISIBLE);
                    StringBuilder creditPointsString = new StringBuilder();
                    // Credit point entries are listed under the offline payment, one per line, as
                    // remark, available out of value, and expiry date.
                    if (order.getUsedCreditPoints() != null && order.getUsedCreditPoints().size() > 0) {
                        for (int i = 0; i < order.getUsedCreditPoints().size(); i++) {
                            if (creditPointsString.toString().length() > 0)
                                creditPointsString.append("\n");
                            // A null remark is printed as an empty string so that the
                            // parenthesized points still read correctly.
                            creditPointsString.append((order.getUsedCreditPoints().get(i).getRemark() != null ? order.getUsedCreditPoints().get(i).getRemark() : "") + " (" + order.getUsedCreditPoints().get(i).getAvailablePoint() + " out of " + order.getUsedCreditPoints().get(i).getValue() + ") with expiry date " + AppUtils.formatOrdinalDate(order.getUsedCreditPoints().get(i).getExpiryDate()));
                        }
                    }

                    // The offline line is printed as a deduction ("-") regardless of its status.
                    tvOfflinePayment.setText(order.getPaymentTransactions().get(posOffline).getComment() + ": " + " - " + AppUtils.formatPriceFromString(appContext, order.getPaymentTransactions().get(posOffline).getAmount()) + (creditPointsString.toString().length() > 0 ? "\n" + creditPointsString.toString() : ""));
                }

                // The last transaction that has a payment method is shown as the online payment.
                int posOnline = -1;
                for (int i = 0; i < order.getPaymentTransactions().size(); i++) {
                    if (order.getPaymentTransactions().get(i).getPaymentMethod() != null)
                        posOnline = i;
                }
                if (posOnline == -1) {
                    vOnlinePayment.setVisibility(View.GONE);
                } else {
                    vOnlinePayment.setVisibility(View.VISIBLE);
                    // The minus sign appears only for a successful online payment. Others show the
                    // bare amount with their status in brackets.
                    tvOnlinePayment.setText(order.getPaymentTransactions().get(posOnline).getComment() + " (" + order.getPaymentTransactions().get(posOnline).getStatus() + "): " + (order.getPaymentTransactions().get(posOnline).getStatus().equalsIgnoreCase("successful") ? " - " : " ") + AppUtils.formatPriceFromString(appContext, order.getPaymentTransactions().get(posOnline).getAmount()));
                }
                // Uses the same formula as the value stored just below, so the label and the
                // stored pending amount agree.
                afterPayementTextView.setText("Pending Amount: " + AppUtils.formatPriceWithDecimals(appContext, totalPrice + adjustmentTotal + deliveryCharge - instantDiscount - totalToReduce));
                afterPayementView.setVisibility(View.VISIBLE);
                // Written back into the order for the delivery confirm sheet's checkbox and label,
                // and kept through saved state and the back result.
                order.setPendingPayment(totalPrice + adjustmentTotal + deliveryCharge - instantDiscount - totalToReduce);
            } else {
                vOfflinePayment.setVisibility(View.GONE);
                vOnlinePayment.setVisibility(View.GONE);
                afterPayementView.setVisibility(View.GONE);

                // With no transactions, nothing is owed in the app's terms, so the delivery
                // payment checkbox stays hidden.
                order.setPendingPayment(0);
            }


            TextView subTotalTextViewWithAdjustment = ((TextView) findViewById(R.id.tvGrandTotal));
            // Grand total before payments: price + adjustments + delivery − instant discount.
            double totalWithAdjustment = totalPrice + adjustmentTotal + deliveryCharge - instantDiscount;
            TextView grandTotalFinalTextView = ((TextView) findViewById(R.id.tvGrandTotalFinal));
            TextView roundingTextView = ((TextView) findViewById(R.id.tvGrandTotalRound));
            View roundPlaceHolderTop = findViewById(R.id.viewRoundingPlaceHolderTop);
            View roundPlaceHolderBottom = findViewById(R.id.viewRoundingPlaceHolderBottom);

            // When the store disables rounding ("1"), the exact total is the final "Total" and the
            // rounding lines give way to placeholders.
            if (order.getAdminData().getSettings() != null && order.getAdminData().getSettings().getRoundingDisabled() != null && order.getAdminData().getSettings().getRoundingDisabled().equalsIgnoreCase("1")) {
                grandTotalFinalTextView.setVisibility(View.GONE);
                roundingTextView.setVisibility(View.GONE);
                roundPlaceHolderTop.setVisibility(View.VISIBLE);
                roundPlaceHolderBottom.setVisibility(View.VISIBLE);
                subTotalTextViewWithAdjustment.setText(appContext.getResources().getString(R.string.total) + appContext.getResources().getString(R.string.single_space) + getResources().getString(R.string.Rs) + appContext.getResources().getString(R.string.single_space) + String.format("%.2f", (totalWithAdjustment)));
            } else {
                grandTotalFinalTextView.setVisibility(View.VISIBLE);
                roundingTextView.setVisibility(View.VISIBLE);
                roundPlaceHolderTop.setVisibility(View.GONE);
                roundPlaceHolderBottom.setVisibility(View.GONE);
                subTotalTextViewWithAdjustment.setText(appContext.getResources().getString(R.string.sub_total) + appContext.getResources().getString(R.string.single_space) + getResources().getString(R.string.Rs) + appContext.getResources().getString(R.string.single_space) + String.format("%.2f", (totalWithAdjustment)));
                // With rounding on, the final total is Math.round of the exact one: 227.68 becomes
                // 228.00 and 227.49 becomes 227.00.
                grandTotalFinalTextView.setText(appContext.getResources().getString(R.string.total) + appContext.getResources().getString(R.string.single_space) + getResources().getString(R.string.Rs) + appContext.getResources().getString(R.string.single_space) + String.format("%.2f", ((double) Math.round(totalWithAdjustment))));
                // Difference from rounding, signed. 227.68 gives +0.32 and 227.49 gives −0.49.
                roundingTextView.setText(appContext.getResources().getString(R.string.rounding) + appContext.getResources().getString(R.string.single_space) + getResources().getString(R.string.Rs) + appContext.getResources().getString(R.string.single_space) + String.format("%.2f", (Math.round(totalWithAdjustment) - totalWithAdjustment)));
            }

            // The old total view stays hidden; the detailed breakdown views above replace it.
            totalView.setVisibility(View.GONE);

            // Both branches hide the item, as do the three checks below, so these toolbar status
            // actions never show. Status changes are offered through the options sheet.
            if (order.getStatus().equalsIgnoreCase("0") && preferences.isAdmin()) {
                menuConfirm.setVisible(false);
            } else {
                menuConfirm.setVisible(false);
            }

            if (order.getStatus().equalsIgnoreCase("1") && preferences.isAdmin()) {
                menuDispatch.setVisible(false);
            } else {
                menuDispatch.setVisible(false);
            }


            if (order.getStatus().equalsIgnoreCase("0")) {
                menuCancel.setVisible(false);
            } else {
                menuCancel.setVisible(false);
            }

            if (order.getStatus().equalsIgnoreCase("2")) {
                menuDelivered.setVisible(false);
            } else {
                menuDelivered.setVisible(false);
            }

            // With a named delivery address, the link shows it in full, prefixed with the store
            // pickup note when pickup is "1". Otherwise it falls back to "TRACK THIS ORDER".
            // Either way, tapping it opens the history screen.
            if (order.getDeliveryAddress() != null && order.getDeliveryAddress().getName() != null && order.getDeliveryAddress().getName().length() > 0)
                trackOrderText.setText((order.getPickUpAtStore() != null && order.getPickUpAtStore().equalsIgnoreCase("1") ? "Pick Up From Store\nIn Case of No Pickup, Delivery to " : "Delivery to ") + order.getDeliveryAddress().getName() + ",\n" + order.getDeliveryAddress().getMobile() + ", " + order.getDeliveryAddress().getAddressLine() + ", " + order.getDeliveryAddress().getLandmark() + ", " + order.getDeliveryAddress().getCity() + ", " + order.getDeliveryAddress().getState().getName() + ((order.getDeliveryAddress().getPincode() != null && order.getDeliveryAddress().getPincode().length() > 0) ? ", " + order.getDeliveryAddress().getPincode() : ""));
            else
                trackOrderText.setText("TRACK THIS ORDER");

            // The text color follows the order status through AppUtils.getOrderStatusColor.
            trackOrderText.setTextColor(getResources().getColor(AppUtils.getOrderStatusColor(order.getStatus())));

        } else {
            // Empty cart: only the "no item" text shows. The payment ids keep whatever the last
            // full refresh set.
            loadingBar.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            itemListView.setVisibility(View.GONE);
            emptyText.setText(appContext.getResources().getString(R.string.no_item_in_order));
        }
    }

    /**
     * Reads the same saved key as onCreate, so the order restored here is the one written by
     * onSaveInstanceState.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        order = (Order) savedInstanceState.getSerializable(ExtraKeys.order);
    }

    /**
     * The whole Order is serialized, including local quantity edits and the computed pending
     * payment, so they survive recreation until the next reload.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(ExtraKeys.order, order);
        super.onSaveInstanceState(outState);
    }

    /**
     * Sets up the screen. The order comes from saved state or the intent extra and must not be
     * null, because its store order number titles the toolbar at once. Razorpay Checkout is
     * preloaded, widgets are bound, and loadOrderDetail fetches fresh data; until it returns,
     * cartItems is an empty list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_vendor);

        // The activity is stored as the context, so every dialog and sheet later built with
        // appContext is tied to this window.
        appContext = this;

        initImageLoader();

        // Preloading lets Razorpay Checkout open faster when the user later pays.
        Checkout.preload(getApplicationContext());

        // Saved state wins over the intent, so edits kept across recreation are not replaced by
        // the original extra.
        if (savedInstanceState != null)
            order = (Order) savedInstanceState.getSerializable(ExtraKeys.order);
        else
            order = (Order) getIntent().getSerializableExtra(ExtraKeys.order);

        swipeRefresh = findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        // A pull reloads with the list still visible, because loadOrderDetail skips the full
        // loader while the spinner is running.
        swipeRefresh.setOnRefreshListener(() -> loadOrderDetail());

        couponMessageView = (TextView) findViewById(R.id.tvCouponMessage);
        cancelMessageText = (TextView) findViewById(R.id.tvCancelMessage);
        cancelMessageView = findViewById(R.id.viewCancelMessage);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(appContext, "Order No. " + order.getStoreOrderId(), getResources().getColor(R.color.colorTitleActionBar)));
            getSupportActionBar().setSubtitle(AppUtils.applyCustomFont(appContext, AppUtils.getOrderStatusLabel(order.getStatus()), getResources().getColor(R.color.colorTitleActionBar)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorTitleActionBar));
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        // An empty placeholder so that row listeners have a list before the first refreshOrderView
        // replaces it with the cart.
        cartItems = new ArrayList<OrderLine>();

        totalDescriptionLayout = ((LinearLayout) findViewById(R.id.layoutTotalDescription));

        preferences = new MyPreferences(this);

        ProgressBar pBar = ((ProgressBar) findViewById(R.id.pBarDialog));
        pBar.setVisibility(View.GONE);

        itemListView = (ListView) findViewById(R.id.listOrderDetail);

        TextView checkOutButton = ((TextView) findViewById(R.id.btnCheckOut));
        checkOutButton.setText(appContext.getResources().getString(R.string.place_order));
        checkOutButton.setOnClickListener(view -> onPlaceOrderClick(view));

        emptyText = ((TextView) findViewById(R.id.tvEmptyFragmentListView));
        loadingBar = ((ProgressBar) findViewById(R.id.pbProductListView));

        totalView = ((View) findViewById(R.id.viewTotal));
        totalView.setVisibility(View.GONE);

        trackOrderView = ((View) findViewById(R.id.viewTrackOrder));
        trackOrderText = ((TextView) findViewById(R.id.tvTrackOrder));
        trackOrderText.setOnClickListener(view -> onTrackOrderClick(view));

        // The initial load. The intent's order supplies only the ids and the title until the
        // server copy arrives.
        loadOrderDetail();
    }

    /**
     * Inflates the menu. Item references are captured in onPrepareOptionsMenu, not here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_order_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Runs each time the menu is prepared. It re-reads every item into the fields and re-applies
     * the custom font to each title, so the references always point at the current menu.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // findItem returns null when the id is missing from the inflated menu, and the next line
        // would then fail, so the menu file must contain every id used here.
        menuHistory = menu.findItem(R.id.menuOrderHistory);
        menuHistory.setTitle(AppUtils.applyCustomFont(appContext, menuHistory.getTitle().toString(), getResources().getColor(R.color.colorTextPrimary)));


        menuAdjustment = menu.findItem(R.id.menuAdjustment);
        menuAdjustment.setTitle(AppUtils.applyCustomFont(appContext, menuAdjustment.getTitle().toString(), getResources().getColor(R.color.colorTextPrimary)));

        menuDelivered = menu.findItem(R.id.menuOrderDelivered);
        menuDelivered.setTitle(AppUtils.applyCustomFont(appContext, menuDelivered.getTitle().toString(), getResources().getColor(R.color.colorTextPrimary)));

        menuDispatch = menu.findItem(R.id.menuOrderDispatch);
        menuDispatch.setTitle(AppUtils.applyCustomFont(appContext, menuDispatch.getTitle().toString(), getResources().getColor(R.color.colorTextPrimary)));

        menuAboutToDispatch = menu.findItem(R.id.menuOrderAbuotToDispatch);
        menuAboutToDispatch.setTitle(AppUtils.applyCustomFont(appContext, menuAboutToDispatch.getTitle().toString(), getResources().getColor(R.color.colorTextPrimary)));

        menuNotDelivered = menu.findItem(R.id.menuOrderNotDelivered);
        menuNotDelivered.setTitle(AppUtils.applyCustomFont(appContext, menuNotDelivered.getTitle().toString(), getResources().getColor(R.color.colorTextPrimary)));

        menuCancel = menu.findItem(R.id.menuOrderCancel);
        menuCancel.setTitle(AppUtils.applyCustomFont(appContext, menuCancel.getTitle().toString(), getResources().getColor(R.color.colorTextPrimary)));

        menuConfirm = menu.findItem(R.id.menuOrderConfirm);
        menuConfirm.setTitle(AppUtils.applyCustomFont(appContext, menuConfirm.getTitle().toString(), getResources().getColor(R.color.colorTextPrimary)));

        menuInvoice = menu.findItem(R.id.menuOrderInvoice);
        menuInvoice.setTitle(AppUtils.applyCustomFont(appContext, menuInvoice.getTitle().toString(), getResources().getColor(R.color.colorTextPrimary)));

        menuMore = menu.findItem(R.id.menuOrderMore);
        menuMore.setTitle(AppUtils.applyCustomFont(appContext, menuMore.getTitle().toString(), getResources().getColor(R.color.colorTextPrimary)));

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Routes menu picks. History opens the order history, Adjustment opens the dialog without a
     * verification switch, and the status items go through changeOrderStatus. More opens the
     * options sheet, and Home goes through onBackPressed so that the order is returned to the
     * caller.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuOrderHistory:
                Intent intent = new Intent(appContext, ActivityOrderHistory.class);
                intent.putExtra(ExtraKeys.order, order);
                startActivity(intent);
                break;
            // The menu uses the dialog form, so adjustments added here always request customer
            // verification.
            case R.id.menuAdjustment:
                showAdjustmentDialog();
                break;
            case R.id.menuOrderCancel:
                changeOrderStatus("4");
                break;
            case R.id.menuOrderConfirm:
                changeOrderStatus("1");
                break;
            case R.id.menuOrderDelivered:
                changeOrderStatus("3");
                break;
            case R.id.menuOrderDispatch:
                changeOrderStatus("2");
                break;
            // "More" is the entry to the bottom sheet that holds every status and payment action.
            case R.id.menuOrderMore:
                showMoreOptions();
                break;

            // Home is routed through onBackPressed, so the caller receives the updated order
            // exactly as with the back key.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //region API Response
    private void handleOrderResponse(VendorResponse response) {
        // Applies a loaded order. On success "1", the track view appears, order is replaced, the
        // status subtitle is updated and refreshOrderView redraws. Otherwise the server message is
        // shown and the store status is checked. Exceptions thrown while redrawing also land in
        // the catch and show the generic error.
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    trackOrderView.setVisibility(View.VISIBLE);
                    // The server copy replaces every local change, including unsaved quantity
                    // edits.
                    order = response.getData();
                    if (getSupportActionBar() != null)
                        getSupportActionBar().setSubtitle(AppUtils.applyCustomFont(appContext, AppUtils.getOrderStatusLabel(order.getStatus()), getResources().getColor(R.color.colorTitleActionBar)));
                    refreshOrderView();
                } else {
                    showEmptyMessage(response.getMessage());
                    // Passes the server's error reason to AppUtils.checkStoreStatusSafe along with
                    // the shown message.
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), appContext, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) {
                    e.printStackTrace();
                }
                showEmptyMessage(getResources().getString(R.string.error_message));
            }
        } else {
            showEmptyMessage(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Finishes a status change. On success the sheet closes, the message or a default is shown,
     * the new status is stored locally and the screen is redrawn without a reload. On failure,
     * showUpdateError re-enables the sheet.
     */
    private void handleOrderUpdateResult(OrderTransactionsResponse response) {
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    // The sheet is closed before the toast so that the message is not hidden
                    // behind it.
                    bottomSheet.dismiss();
                    // An empty server message falls back to the "order updated" string.
                    Toast.makeText(appContext, !response.getMessage().isEmpty() ? response.getMessage() : appContext.getResources().getString(R.string.order_updated), Toast.LENGTH_SHORT).show();
                    // Only delivery returns new transactions and adjustments, for example a
                    // payment taken on delivery, so only then are they copied into the order
                    // before the redraw.
                    if (selectedStatus.equalsIgnoreCase("3")) {
                        order.setPaymentTransactions(response.getTransactions());
                        order.setAdjustments(response.getAdjustments());
                    }
                    // The status is set from what was requested, not read back from the server.
                    order.setStatus(selectedStatus);
                    if (getSupportActionBar() != null)
                        getSupportActionBar().setSubtitle(AppUtils.applyCustomFont(appContext, AppUtils.getOrderStatusLabel(order.getStatus()), getResources().getColor(R.color.colorTitleActionBar)));

                    // Both branches hide each item, so the status menu stays hidden after an
                    // update too.
                    if (order.getStatus().equalsIgnoreCase("0") && preferences.isAdmin()) {
                        menuConfirm.setVisible(false);
                    } else {
                        menuConfirm.setVisible(false);
                    }

                    if ((order.getStatus().equalsIgnoreCase("1") || order.getStatus().equalsIgnoreCase("5")) && preferences.isAdmin()) {
                        menuDispatch.setVisible(false);
                    } else {
                        menuDispatch.setVisible(false);
                    }


                    if (order.getStatus().equalsIgnoreCase("0")) {
                        menuCancel.setVisible(false);
                    } else {
                        menuCancel.setVisible(false);
                    }

                    if (order.getStatus().equalsIgnoreCase("2")) {
                        menuDelivered.setVisible(false);
                    } else {
                        menuDelivered.setVisible(false);
                    }
                    // A local redraw only: pending payment is recomputed from the transactions
                    // copied above, without another request.
                    refreshOrderView();
                } else {
                    // The sheet stays open with its controls re-enabled, so the user can retry or
                    // change the note.
                    showUpdateError(response.getMessage());
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), appContext, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) {
                    e.printStackTrace();
                }
                showUpdateError(getResources().getString(R.string.error_message));
            }
        } else {
            showUpdateError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Finishes an adjustment submit. An adjustment can come from the menu dialog or the options
     * sheet, so on success whichever of the two is still showing is closed, then the order is
     * reloaded so that the new row and totals come from the server.
     */
    private void handleAdjustmentResult(BaseResponse response) {
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    // Checks isShowing so that a dialog dismissed earlier is not dismissed again.
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    if (bottomSheet != null && bottomSheet.isShowing())
                        bottomSheet.dismiss();
                    Toast.makeText(appContext, !response.getMessage().isEmpty() ? response.getMessage() : appContext.getResources().getString(R.string.adjustment_added), Toast.LENGTH_SHORT).show();
                    // A full reload rather than a local redraw, because the server decides the new
                    // adjustment's status and id.
                    loadOrderDetail();
                } else {
                    showErrorMessage(response.getMessage());
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), appContext, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) {
                    e.printStackTrace();
                }
                showErrorMessage(getResources().getString(R.string.error_message));
            }
        } else {
            showErrorMessage(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Finishes Paytm verification. The loading dialog is dismissed first, so every branch unblocks
     * the screen. Success shows a toast and reloads; a server refusal shows its message; parse
     * errors and a null response show the generic error and still reload, so the payment state on
     * screen follows the server.
     */
    private void handlePaytmResult(VendorResponse response) {
        // Called before any branch, so a thrown exception below still leaves the screen usable.
        loadingDialog.dismiss();
        if (response != null) {
            try {
                if (response.getSuccess().equalsIgnoreCase("1")) {
                    ToastHelper.showShortToast(appContext, "Payment successful");
                    // The reload brings in the transaction's new status and recomputes the pending
                    // amount.
                    loadOrderDetail();
                } else {
                    ToastHelper.showShortToast(appContext, response.getMessage());
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), appContext, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                loadingDialog.dismiss();
                Toast.makeText(appContext, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                // Reloads even on error, because the payment may have been recorded despite a
                // broken response.
                loadOrderDetail();
            }
        } else {
            loadingDialog.dismiss();
            Toast.makeText(appContext, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            loadOrderDetail();
        }
    }

    /**
     * Finishes Razorpay verification, like handlePaytmResult. Only the success branch reloads;
     * failures and errors leave the order as it was and show a toast.
     */
    private void handlePaymentResult(VendorResponse response) {
        loadingDialog.dismiss();
        if (response != null) {
            try {
                if (response.getSuccess().equalsIgnoreCase("1")) {
                    ToastHelper.showShortToast(appContext, "Payment successful");
                    loadOrderDetail();
                } else {
                    // The server's reason is shown as-is, and the store status is checked with it.
                    ToastHelper.showShortToast(appContext, response.getMessage());
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), appContext, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                loadingDialog.dismiss();
                Toast.makeText(appContext, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        } else {
            loadingDialog.dismiss();
            Toast.makeText(appContext, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finishes a deletion. On success it closes the delete sheet, shows the message or the
     * "deleted" default, and reloads so that the row disappears and totals are recomputed.
     */
    private void handleAdjustmentDeleteResult(BaseResponse response) {
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    bottomSheet.dismiss();
                    Toast.makeText(appContext, !response.getMessage().isEmpty() ? response.getMessage() : appContext.getResources().getString(R.string.adjustment_deleted), Toast.LENGTH_SHORT).show();
                    loadOrderDetail();
                } else {
                    showErrorMessage(response.getMessage());
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), appContext, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) {
                    e.printStackTrace();
                }
                showErrorMessage(getResources().getString(R.string.error_message));
            }
        } else {
            showErrorMessage(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Finishes accept or reject. isRejected is captured from the request, so the default message
     * matches the action taken even though both share this handler.
     */
    private void handleAdjustmentAcceptResult(boolean isRejected, BaseResponse response) {
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    bottomSheet.dismiss();
                    // The server's message takes precedence. Only an empty one falls back to the
                    // accepted or rejected string.
                    Toast.makeText(appContext, !response.getMessage().isEmpty() ? response.getMessage() : (isRejected ? appContext.getResources().getString(R.string.adjustment_rejected) : appContext.getResources().getString(R.string.adjustment_accepted)), Toast.LENGTH_SHORT).show();
                    loadOrderDetail();
                } else {
                    showErrorMessage(response.getMessage());
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), appContext, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) {
                    e.printStackTrace();
                }
                showErrorMessage(getResources().getString(R.string.error_message));
            }
        } else {
            showErrorMessage(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Handles the raw invoice response. A string with no "success" is treated as an error without
     * parsing. When success is "1", the sheet closes and the Base64 "data" field is saved and
     * opened as a PDF. Any other value shows the message and passes the JSON to
     * AppUtils.handleErrorResponse.
     */
    private void handleInvoiceResponse(String result) {
        if (result != null) {
            try {
                // A cheap text check before parsing, so non-JSON bodies such as error pages skip
                // straight to the generic message.
                if (result.contains("success")) {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws when "success" is missing. The catch below then shows the
                    // generic error.
                    if (jsonObject.getString("success").equals("1")) {
                        progressView.setVisibility(View.INVISIBLE);

                        bottomSheet.dismiss();
                        Toast.makeText(appContext, jsonObject.has("message") ? jsonObject.getString("message") : "Invoice Downloaded", Toast.LENGTH_SHORT).show();
                        // The toast comes before saving, so the user is told about the download
                        // even if writing the file then fails.
                        saveInvoicePdf(jsonObject.getString("data"));
                    } else {
                        showErrorMessage(jsonObject.has("message") ? jsonObject.getString("message") : appContext.getResources().getString(R.string.error_message));
                        AppUtils.handleErrorResponse(jsonObject, appContext, false);
                    }
                } else {
                    showErrorMessage(appContext.getResources().getString(R.string.error_message));
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) {
                    e.printStackTrace();
                }
                showErrorMessage(appContext.getResources().getString(R.string.error_message));
            }
        } else {
            showErrorMessage(appContext.getResources().getString(R.string.error_message));
        }
    }
    //endregion

    //region Bottom Sheet Adjustment
    private void showPendingAdjustmentSheet(OrderAdjustment adjustment) {
        // Accept/reject sheet for an adjustment that the other party created. It reuses the
        // confirm layout with Yes renamed to Accept and No to Reject. Both buttons send a request,
        // so closing without a choice means swiping the sheet away.
        bottomSheet = new BottomSheetDialog(appContext);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_dialog_confirm, null);
        bottomSheet.setContentView(sheetView);
        final TextView titleTextView = ((TextView) sheetView.findViewById(R.id.tvTitleProductDialog));
        titleTextView.setText(appContext.getResources().getString(R.string.pending_adjustment) + "\n(" + adjustment.getDescription() + ": " + AppUtils.formatPriceSignedDecimals(appContext, adjustment.getAmount()) + ") ");

        progressView = sheetView.findViewById(R.id.pBarDialog);

        // Accept, and Reject below, go through requestAdjustmentAction, which locks the buttons
        // stored here.
        confirmButton = (Button) sheetView.findViewById(R.id.btnYes);
        confirmButton.setText(appContext.getResources().getString(R.string.accept));
        confirmButton.setOnClickListener(view -> onAcceptAdjustmentClick(adjustment, view));

        // The No button is the reject action here, not a cancel.
        cancelButton = (Button) sheetView.findViewById(R.id.btnNo);
        cancelButton.setText(appContext.getResources().getString(R.string.reject));
        cancelButton.setOnClickListener(view -> onRejectAdjustmentClick(adjustment, view));

        bottomSheet.show();
    }
    //endregion

    //region Permission
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Continues flows that were waiting for a permission: code 1 storage, then camera or
        // picker; code 2 camera, then picker; code 3 storage for the invoice sheet. Refusal shows
        // a toast and ends the flow. Empty results, which happen when a request is interrupted,
        // count as refusal.
        switch (requestCode) {
            // Storage was granted. If camera is still missing, ask for it next (code 2); otherwise
            // open the picker.
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (appContext.checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                    else
                        launchMediaPicker();
                } else {
                    Toast.makeText(appContext, "Please accept the permission", Toast.LENGTH_SHORT).show();
                }
                break;

            // Last step of the attachment chain: camera granted, picker opened.
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchMediaPicker();
                } else {
                    Toast.makeText(appContext, "Please accept the permission", Toast.LENGTH_SHORT).show();
                }
                break;

            // Storage granted for the invoice: reopen the download prompt that onInvoiceClick
            // could not show.
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showInvoiceDownloadSheet();
                } else {
                    Toast.makeText(appContext, "Please accept the permission", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }
    //endregion

    //region Invoice
    private void saveInvoicePdf(String data) {
        // Decodes the Base64 invoice and writes it as INVOICE_<store order number>.pdf in a folder
        // on shared external storage, overwriting any older copy. It then asks the media scanner
        // to index it and opens it in a PDF viewer through FileProvider. Having no viewer is
        // caught silently, after the file is saved and the toast shown.
        try {
            String imagePath = order.getStoreOrderId() + ".pdf";

            // Shared external storage needs the write permission requested in onInvoiceClick on
            // older Android versions.
            File dir = new File(Environment.getExternalStorageDirectory() + "/OrderTaker");
            if (!dir.exists()) {
                dir.mkdir();
            }

            // Same order number, same file name, so downloading again replaces the previous PDF.
            File picFile = new File(Environment.getExternalStorageDirectory() + "/OrderTaker/" + "INVOICE_" + imagePath);
            // createNewFile does nothing when the file exists. The stream below opened with append
            // false truncates it anyway.
            picFile.createNewFile();
            // Base64.DEFAULT accepts line breaks in the data. Input that is not valid Base64
            // throws IllegalArgumentException, which ends in the generic error toast.
            byte[] imgBytesData = Base64.decode(data, Base64.DEFAULT);

            FileOutputStream fileOutputStream =
                    new FileOutputStream(picFile, false);
            // The whole decoded byte array is written in one call; close is not reached if write
            // throws.
            fileOutputStream.write(imgBytesData);
            fileOutputStream.flush();
            fileOutputStream.close();

            // Broadcasting the file tells the media scanner to index it, so it shows in file and
            // download apps.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(picFile);
            mediaScanIntent.setData(contentUri);
            DebugLog.log("Saved", contentUri + "");
            DebugLog.log("SavedPath", picFile.getPath() + "");
            DebugLog.log("SavedPathAbsolute", picFile.getAbsolutePath() + "");
            appContext.sendBroadcast(mediaScanIntent);
            Toast.makeText(appContext, appContext.getResources().getString(R.string.saved_to, contentUri), Toast.LENGTH_SHORT).show();

            Intent openFile = new Intent(Intent.ACTION_VIEW);
            Uri apkURI = FileProvider.getUriForFile(
                    this,
                    "selletor.ordertaker.demoshop.fileprovider",
                    new File(picFile.toString()));
            openFile.setDataAndType(apkURI, "application/pdf");
            // Without this flag the viewer app could not read the content Uri.
            openFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            appContext.startActivity(openFile);
        } catch (ActivityNotFoundException e) {
            // No app can show PDFs. The file stays saved and only the stack trace is printed in
            // debug builds.
            if (ExtraKeys.debugMode)
                e.printStackTrace();
        } catch (Exception e) {
            if (ExtraKeys.debugMode)
                e.printStackTrace();
            Toast.makeText(appContext, appContext.getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }
    //endregion

    private void requestDeleteAdjustment(String id) {
        // Deletes an adjustment by id through the adjustments AdjustmentViewModel. Its
        // loadAdjustment call and adjustment-data LiveData carry the answer that
        // handleAdjustmentDeleteResult treats as the delete result. The delete sheet's progress
        // bar and buttons must be the shared ones, because they are locked here.
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            progressView.setVisibility(View.VISIBLE);
            confirmButton.setEnabled(false);
            cancelButton.setEnabled(false);
            final selletor.ordertaker.adjustments.AdjustmentViewModel mModel = ViewModelProviders.of(this).get(selletor.ordertaker.adjustments.AdjustmentViewModel.class);
            // Store id and request token travel with every call, as with all other requests on
            // this screen.
            mModel.loadAdjustment(preferences.getAdminDetail().getStoreId(), preferences.getRequestToken(), id);
            Objects.requireNonNull(mModel.getAdjustmentData()).observe(this, (Observer<BaseResponse>) adjustment -> handleAdjustmentDeleteResult(adjustment));

        } else
            showErrorMessage(getResources().getString(R.string.internet_message));
    }

    /**
     * Accepts or rejects by sending status "1" or "2" for the adjustment through the
     * viewmodel.adjustment AdjustmentViewModel. The reject flag is also captured for the handler's
     * default message.
     */
    private void requestAdjustmentAction(String adjustmentId, boolean reject) {
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            progressView.setVisibility(View.VISIBLE);
            confirmButton.setEnabled(false);
            cancelButton.setEnabled(false);
            final AdjustmentViewModel mModel = ViewModelProviders.of(this).get(AdjustmentViewModel.class);
            // "2" matches the rejected state that refreshOrderView reads when drawing rows.
            mModel.updateStatus(preferences.getAdminDetail().getStoreId(), preferences.getRequestToken(), adjustmentId, reject ? "2" : "1");
            Objects.requireNonNull(mModel.getResult()).observe(this, (Observer<BaseResponse>) adjustment -> handleAdjustmentAcceptResult(reject, adjustment));
        } else
            showErrorMessage(getResources().getString(R.string.internet_message));
    }

    /**
     * Shared failure path for invoice and adjustment requests. It hides the current progress bar,
     * re-enables both buttons and, when a note sheet has set them, the note box and upload area,
     * then shows the message. progressView and both buttons must already be assigned by a sheet or
     * dialog.
     */
    private void showErrorMessage(String msg) {
        progressView.setVisibility(View.INVISIBLE);
        confirmButton.setEnabled(true);
        cancelButton.setEnabled(true);
        if (noteEditText != null && uploadView != null) {
            noteEditText.setEnabled(true);
            uploadView.setEnabled(true);
        }
        Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
    }

    //region Misc
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles results from the screens this activity starts. Only RESULT_OK results are acted
        // on: 1 rescans a saved file, 200 and 201 attach and preview a picked image, 17 verifies a
        // Paytm payment that returned this way, and 4 reloads after bill generation.
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results fall through silently, including a Paytm screen the user
        // closed.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Rescans a saved file, but only when a path exists; nothing is rescanned after
                // the status sheet cleared the paths.
                case 1:
                    if (downloadedFilePath != null) {
                        scanSavedFile();
                    }
                    break;
                // Result from a picker that returns paths in an "all_path" string array. Only the
                // first path is used.
                case 200:
                    // getStringArrayExtra returns null when the extra is missing, and indexing it
                    // then throws.
                    downloadedFilePath = data.getStringArrayExtra("all_path")[0];
                    attachedFilePath = downloadedFilePath;
                    imageLoader.displayImage("file://" + attachedFilePath, orderImageView,
                            new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    // The placeholder is drawn while the file decodes, so no stale
                                    // preview from an earlier pick stays visible.
                                    orderImageView.setImageResource(R.drawable.no_media);
                                    super.onLoadingStarted(imageUri, view);
                                }
                            });
                    break;
                // Result of launchMediaPicker. The path of the item with a Uri becomes the
                // attachment sent with the next status update.
                case 201:
                    ArrayList<MediaItem> mediaItems = MediaPickerActivity.Companion.getSelectedMedia(data);
                    if (mediaItems != null) {
                        // The picker was configured for a single item. If several come back, the
                        // last one with a Uri wins.
                        for (MediaItem item : mediaItems) {
                            if (item.getUri() != null) {
                                downloadedFilePath = item.getPath(appContext);
                            }
                        }
                    }
                    // If nothing usable was returned, the earlier path is kept, which
                    // showStatusConfirmSheet left as null.
                    attachedFilePath = downloadedFilePath;
                    imageLoader.displayImage("file://" + attachedFilePath, orderImageView,
                            new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    orderImageView.setImageResource(R.drawable.no_media);
                                    super.onLoadingStarted(imageUri, view);
                                }
                            });
                    break;
                // Paytm can return its result as activity result 17 instead of through the
                // callback. The JSON in the "response" extra is checked the same way, and only
                // TXN_SUCCESS is verified.
                case 17:
                    if (data != null) {
                        DebugLog.log("Paytm Data",data.toString());

                        try {
                            // getStringExtra returns null for a missing "response", and the
                            // JSONObject constructor then throws into the catch below.
                            JSONObject responseJson = new JSONObject(data.getStringExtra("response"));
                            DebugLog.log("JSON", responseJson.toString());

                            // has() is checked first, because getString throws for a missing key.
                            String payStatus = responseJson.has("STATUS") ? responseJson.getString("STATUS") : null;

                            // Any other status, or a missing one, counts as a failed payment and
                            // nothing is sent to the server.
                            if (payStatus != null && payStatus.equalsIgnoreCase("TXN_SUCCESS")) {
                                String checksumHash = responseJson.getString("CHECKSUMHASH");
                                String transactionId = responseJson.getString("TXNID");
                                String orderId = responseJson.getString("ORDERID");
                                String merchantId = responseJson.getString("MID");
                                String paymentAmount = responseJson.has("TXNAMOUNT") ? responseJson.getString("TXNAMOUNT") : "";
                                String paymentMode = responseJson.has("PAYMENTMODE") ? responseJson.getString("PAYMENTMODE") : "";
                                String currency = responseJson.has("CURRENCY") ? responseJson.getString("CURRENCY") : "";
                                String txnDate = responseJson.has("TXNDATE") ? responseJson.getString("TXNDATE") : "";
                                String bankName = responseJson.has("BANKNAME") ? responseJson.getString("BANKNAME") : "";
                                String responseCode = responseJson.has("RESPCODE") ? responseJson.getString("RESPCODE") : "";
                                String responseMessage = responseJson.has("RESPMSG") ? responseJson.getString("RESPMSG") : "";
                                String gatewayName = responseJson.has("GATEWAYNAME") ? responseJson.getString("GATEWAYNAME") : "";
                                String bankTxnId = responseJson.has("BANKTXNID") ? responseJson.getString("BANKTXNID") : "";

                                verifyPaytmPayment(checksumHash, transactionId, payStatus, orderId, merchantId, paymentAmount, paymentMode, currency, txnDate, bankName, responseCode, responseMessage, gatewayName, bankTxnId);
                            } else {
                                //Failed
                                ToastHelper.showShortToast(appContext, "Payment failed.");
                            }
                        } catch (Exception e) {
                            if (ExtraKeys.debugMode)
                                e.printStackTrace();
                            ToastHelper.showShortToast(appContext, appContext.getString(R.string.error_message));
                        }
                    } else {
                        // The Paytm result arrived with no data; the only feedback is this toast.
                        ToastHelper.showShortToast(appContext, "OnResult Data Null");
                    }
                    break;
                // Back from bill generation: reload so that the invoice flags and bill state come
                // from the server.
                case 4:
                    loadOrderDetail();
                    break;
            }
        }
    }

    /**
     * Asks the media scanner to index the file at downloadedFilePath. The path must not be null;
     * the case 1 guard checks this before calling.
     */
    private void scanSavedFile() {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(downloadedFilePath);
        Uri contentUri = Uri.fromFile(f);
        DebugLog.log("CONTENT_URI", contentUri.toString());
        intent.setData(contentUri);
        appContext.sendBroadcast(intent);
    }

    /**
     * Returns the current order to the caller with RESULT_OK, so that a list screen can show the
     * new status or pending amount without reloading. Home in the toolbar goes through here too.
     * With no order, normal back handling applies.
     */
    @Override
    public void onBackPressed() {
        // The order is returned even when nothing changed, so the caller always receives the
        // latest copy.
        if (order != null) {
            Intent intent = new Intent();
            intent.putExtra(ExtraKeys.order, order);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Configures the Universal Image Loader singleton used for attachment previews. Images are
     * cached in memory only, through a weak-reference cache, scaled to exactly fill their view,
     * and decoded as RGB_565. The activity calls this from onCreate, before any preview is drawn.
     */
    private void initImageLoader() {

        com.nostra13.universalimageloader.core.DisplayImageOptions defaultDisplayImageOptions;
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration defaultImageLoaderConfig;

        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder defaultDisplayImageOptionsBuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        defaultDisplayImageOptionsBuilder.cacheInMemory(true);
        // Disk caching is off because previews are local files that are already on disk.
        defaultDisplayImageOptionsBuilder.cacheOnDisk(false);
        defaultDisplayImageOptionsBuilder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED);
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving memory at the cost of
        // transparency.
        defaultDisplayImageOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        defaultDisplayImageOptions = defaultDisplayImageOptionsBuilder.build();

        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder defaultImageLoaderConfigBuilder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(
                appContext);
        defaultImageLoaderConfigBuilder.defaultDisplayImageOptions(defaultDisplayImageOptions);
        // WeakMemoryCache holds bitmaps through weak references, so the garbage collector can drop
        // them under memory pressure.
        defaultImageLoaderConfigBuilder.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache());
        defaultImageLoaderConfig = defaultImageLoaderConfigBuilder.build();

        // getInstance returns the process-wide loader, so this configuration affects every screen
        // that uses it.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(defaultImageLoaderConfig);
    }
    //endregion
}
