package selletor.ordertaker.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import selletor.ordertaker.ActivitySearchIngredient;
import selletor.ordertaker.ActivityVendorGenerateBill;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.adapters.ProductCartAdapter;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.model.Order;
import selletor.ordertaker.model.OrderAdjustment;
import selletor.ordertaker.model.OrderLine;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.model.ProductVariant;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.utils.ToastHelper;
import selletor.ordertaker.invoiceupdate.InvoiceUpdateViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one Order being invoiced, but the item rows themselves live in MyApplication's second
 * cache rather than in this fragment, so code here reads and writes that cache by position.
 */
public class VendorGenerateBillFragment extends Fragment {
    private AppCompatSpinner memoSpinner;
    private AppCompatSpinner invoiceTypeSpinner;
    private AppCompatSpinner invoiceCopySpinner;
    private AppCompatSpinner reverseChargeSpinner;
    private View mainView;
    private View cessRow;
    private View tcsRow;
    private View reverseChargeRow;
    private View transportRow;
    private ProgressBar progressBar;
    private TextView emptyTextMain;
    private Button submitButton;
    private ProductCartAdapter cartAdapter;
    private TextView emptyListText;
    /**
     * Every sheet method assigns a new dialog here, so a dismiss call inside a listener acts on
     * the sheet opened most recently, which is the one whose button was pressed as long as only
     * one sheet is open at a time.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Spinner shown over the item list while refreshTotals runs; it is separate from progressBar.
     */
    private View listProgress;
    private LinearLayout totalDescriptionLayout;
    private View totalLayout;
    private View rootView;
    private ListView orderListView;
    /**
     * Taken from the second cache's getItems() by each refreshTotals call that finds items, and
     * indexed by the row positions read from view tags. It stays null until the cache first holds
     * items.
     */
    private List<Product> cartItems;
    private Context context;
    /**
     * Read in onCreate from the arguments or saved state and written back in onSaveInstanceState;
     * its admin data switches tax, delivery, rounding and the optional invoice rows.
     */
    private Order invoice;
    /**
     * False until the first onResume, which skips the refresh because onCreateView has just
     * computed the totals.
     */
    private boolean resumedOnce;
    /**
     * The four option arrays are loaded in onAttach from the same string arrays that back the
     * spinners in initViews, so a spinner's selected position indexes straight into the matching
     * array.
     */
    private String[] invoiceCopyOptions;
    private String[] invoiceTypeOptions;
    private String[] memoOptions;
    private String[] noYesOptions;
    /**
     * Grand total in currency units, rebuilt from zero by each refreshTotals call: line totals
     * first, then counted adjustments, then any delivery charge.
     */
    private double totalAmount;
    private EditText cessEdit;
    private EditText invoiceDateEdit;
    private EditText invoiceIdEdit;
    private EditText lrEdit;
    private EditText vehicleNumberEdit;
    private EditText transportNameEdit;
    private EditText tcsEdit;
    private MyPreferences prefs;
    private TextInputLayout invoiceIdLayout;
    private TextInputLayout cessLayout;
    private TextInputLayout lrLayout;
    private TextInputLayout vehicleNumberLayout;
    private TextInputLayout transportNameLayout;
    private TextInputLayout invoiceDateLayout;
    private TextInputLayout tcsLayout;
    /**
     * Adjustments shown and submitted with the invoice. It is set to an empty list in onAttach and
     * replaced in initViews, is never set to null in this class, and entries only enter it with
     * status "1".
     */
    private ArrayList<OrderAdjustment> adjustments;

    /**
     * Set by initImageLoader to the shared ImageLoader instance.
     */
    private ImageLoader imageLoader;
    private Button addProductsButton;
    private ImageButton dateButton;

    /**
     * Opens the quantity sheet for the tapped row. The row view must carry its index under
     * tag_index, as any object whose text parses as an int.
     */
    OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = Integer.valueOf(v.getTag(R.string.tag_index).toString());
            DebugLog.log("Position", position + "");
            showQuantityDialog(cartItems.get(position), position);
        }

    };

    /**
     * Row delete action: removes the tagged row from the cache and refreshes the list and totals.
     */
    OnClickListener deleteClickListener = this::removeItem;

    /**
     * Row menu action: opens the edit and remove sheet for the tagged row.
     */
    OnClickListener itemMenuClickListener = this::onItemMenuClick;

    private OnClickListener adjustmentClickListener = v -> {
        OrderAdjustment orderAdjustment = (OrderAdjustment) v.getTag(R.string.tag_data);
    };


    /**
     * Delete icon on an adjustment row. refreshTotals tags it with the row's loop index and its
     * OrderAdjustment, and both go to the confirmation sheet.
     */
    private OnClickListener adjustmentDeleteListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = Integer.valueOf(v.getTag(R.string.tag_index).toString());
            OrderAdjustment adjustment = (OrderAdjustment) v.getTag(R.string.tag_data);
            confirmDeleteAdjustment(position, adjustment);
        }

    };

    /**
     * Stores the picked date as year-month-day in the field's tag, which onSubmitClick sends as
     * invoice_date, and shows a formatted form of it as the text. DatePicker months start at 0,
     * hence the + 1: a month index of 2 becomes 3. No part is zero padded, so a single-digit day
     * stays one digit.
     */
    private void onDatePicked(DatePicker datePicker, View view) {

        String tag = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
        invoiceDateEdit.setText(AppUtils.formatOrdinalDate(datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth()));
        invoiceDateEdit.setTag(tag);
        bottomSheetDialog.dismiss();
        // Clears any error left on the date field by an earlier check.
        invoiceDateLayout.setError("");

    }

    /**
     * Bound to the sheet's clear button, yet it restores a default date instead of emptying the
     * field: the date part of the order's dateTime, or the current timestamp when that is null.
     */
    private void clearDate(View view) {
        String date = "";
        if (invoice.getDateTime() != null) {
            date = AppUtils.toDateOnly(invoice.getDateTime());
        } else {
            date = AppUtils.currentTimestamp();
        }
        // The text is rebuilt from the first three hyphen-separated parts, so a string with fewer
        // than three parts throws ArrayIndexOutOfBoundsException; the tag keeps the whole string
        // as returned.
        invoiceDateEdit.setText(AppUtils.formatOrdinalDate(date.split("-")[0] + "-" + date.split("-")[1] + "-" + date.split("-")[2]));
        invoiceDateEdit.setTag(date);
        bottomSheetDialog.dismiss();
        invoiceDateLayout.setError("");
    }

    /**
     * Needs a connection; when one exists it closes the add-product sheet and asks the host
     * activity to start its camera scan.
     */
    private void scanBarcode(View view) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            bottomSheetDialog.dismiss();
            launchVendorBill();
        } else {
            ToastHelper.showShortToast(context, context.getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Same connection check as scanBarcode, then opens product search.
     */
    private void openSearch(View view) {

        if (NetworkUtils.isNetworkAvailable(context)) {
            bottomSheetDialog.dismiss();
            openSearchIngredient();
        } else {
            ToastHelper.showShortToast(context, context.getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Success is the string "1". On success it shows the server message (or a
     * default one when the message is empty), and finishes the host activity with RESULT_OK. Any
     * other value shows the server message, re-enables submit through showError, and passes the
     * error reason to checkStoreStatusSafe. An exception while reading the response, such as a
     * null success field, falls back to the generic error.
     */
    private void handleSaveResponse(BaseResponse baseResponse) {
        // Hidden before any branch, so the spinner stops on success and on failure alike.
        progressBar.setVisibility(View.GONE);
        if (baseResponse != null) {
            try {
                if (baseResponse.getSuccess().equals("1")) {
                    Toast.makeText(context, baseResponse.getMessage().isEmpty() ? context.getResources().getString(R.string.invoice_saved) : baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    ((Activity) context).setResult(Activity.RESULT_OK);
                    ((Activity) context).finish();
                } else {
                    showError(baseResponse.getMessage());
                    AppUtils.checkStoreStatusSafe(baseResponse.getErrorReason(), context, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) {
                    e.printStackTrace();
                }
                showError(getResources().getString(R.string.error_message));
            }
        } else {
            showError(getResources().getString(R.string.error_message));
        }

    }


    private void onDateButtonClick(View view) {
        showDatePickerDialog();
    }

    private void onAddProductsClick(View view) {
        showAddProductDialog();
    }

    /**
     * Collects the form, marks every invalid field in one pass instead of stopping at the first,
     * and submits only when all checks pass and a connection exists. An optional value is read
     * only when its row is visible; otherwise it stays null and buildInvoiceJson leaves its key
     * out.
     */
    private void onSubmitClick(View view) {

        String invoiceNumber = invoiceIdEdit.getText().toString().trim();
        // The date comes from the field's tag, the raw date string, not from the formatted text
        // shown to the user.
        String invoiceDate = invoiceDateEdit.getTag().toString().trim();
        // Memo, copy and type values are lower-cased before sending; initViews lower-cases the
        // same way when matching saved values back to spinner positions.
        String invoiceMemo = memoOptions[memoSpinner.getSelectedItemPosition()].toLowerCase();

        String invoiceCopy = invoiceCopyOptions[invoiceCopySpinner.getSelectedItemPosition()].toLowerCase();
        String invoiceYype = invoiceTypeOptions[invoiceTypeSpinner.getSelectedItemPosition()].toLowerCase();
        String tcsAmount = null;
        if (tcsRow.getVisibility() == View.VISIBLE) {
            tcsAmount = tcsEdit.getText().toString().trim();
        }
        String cessAmount = null;
        if (cessRow.getVisibility() == View.VISIBLE) {
            cessAmount = cessEdit.getText().toString().trim();
        }
        String reverseCharge = null;
        if (reverseChargeRow.getVisibility() == View.VISIBLE) {
            // Reverse charge is sent with the casing of its resource entry, unlike the three
            // spinner values above.
            reverseCharge = noYesOptions[reverseChargeSpinner.getSelectedItemPosition()];
        }
        String transportLr = null;
        if (transportRow.getVisibility() == View.VISIBLE) {
            transportLr = lrEdit.getText().toString().trim();
        }
        String transportName = null;
        if (transportRow.getVisibility() == View.VISIBLE) {
            transportName = transportNameEdit.getText().toString().trim();
        }
        String vehicleNumber = null;
        if (transportRow.getVisibility() == View.VISIBLE) {
            vehicleNumber = vehicleNumberEdit.getText().toString().trim();
        }
        boolean isValid = true;
        if (invoiceNumber.length() == 0) {
            invoiceIdLayout.setError(AppUtils.applyCustomFont(context, context.getResources().getString(R.string.enter_invoice_number), getResources().getColor(R.color.my_red)));
            isValid = false;
        } else {
            invoiceIdLayout.setError("");
        }
        // The three transport strings are non-null inside this block because they were read under
        // the same visibility test.
        if (transportRow.getVisibility() == View.VISIBLE) {
            if (transportLr.length() == 0) {
                lrLayout.setError(AppUtils.applyCustomFont(context, context.getResources().getString(R.string.enter_invoice_transport_lr), getResources().getColor(R.color.my_red)));
                isValid = false;

            } else {
                lrLayout.setError("");
            }

            if (transportName.length() == 0) {
                transportNameLayout.setError(AppUtils.applyCustomFont(context, context.getResources().getString(R.string.enter_invoice_transport_name), getResources().getColor(R.color.my_red)));
                isValid = false;
            } else {
                transportNameLayout.setError("");
            }
            if (vehicleNumber.length() == 0) {
                vehicleNumberLayout.setError(AppUtils.applyCustomFont(context, context.getResources().getString(R.string.enter_invoice_transport_vehicle), getResources().getColor(R.color.my_red)));
                isValid = false;
            } else {
                vehicleNumberLayout.setError("");
            }
        }

        // tcsAmount and cessAmount are non-null exactly when their rows are visible, so hidden
        // rows are never validated.
        if (tcsAmount != null) {
            if (tcsAmount.length() == 0) {
                tcsLayout.setError(AppUtils.applyCustomFont(context, context.getResources().getString(R.string.enter_invoice_tc), getResources().getColor(R.color.my_red)));
                isValid = false;
            } else {
                tcsLayout.setError("");
            }
        }
        if (cessAmount != null) {
            if (cessAmount.length() == 0) {
                cessLayout.setError(AppUtils.applyCustomFont(context, context.getResources().getString(R.string.enter_invoice_cess), getResources().getColor(R.color.my_red)));
                isValid = false;
            } else {
                cessLayout.setError("");
            }
        }
        // An empty cart only shows a toast, since there is no field to mark.
        if (MyApplication.getInstance().getSecondCache().getCount() <= 0) {
            ToastHelper.showShortToast(context, context.getResources().getString(R.string.please_add_produts));
            isValid = false;
        }
        // The JSON is built even when earlier checks failed. A null from the items or invoice
        // builder, which means an exception was caught inside it, also blocks submission.
        String items = buildItemsJson();
        String adjustments = buildAdjustmentsJson();
        String invoiceData = buildInvoiceJson(invoiceNumber, invoiceDate, invoiceYype, invoiceMemo, invoiceCopy, tcsAmount, cessAmount, reverseCharge, transportLr, transportName, vehicleNumber);

        if (items == null || invoiceData == null) {
            isValid = false;
        }

        if (isValid) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                submitInvoice(invoiceNumber, items, invoiceData, adjustments);
            } else {
                ToastHelper.showShortToast(context, context.getResources().getString(R.string.internet_message));
            }
        }

    }

    /**
     * Removes by the row's tagged index, which shifts later items down; refreshTotals then builds
     * a new adapter over the shortened cache so the list and totals match it.
     */
    private void removeItem(View v) {
        int position = Integer.valueOf(v.getTag(R.string.tag_index).toString());
        DebugLog.log("PositionDelete", position + "");
        MyApplication.getInstance().getSecondCache().getItems().remove(position);
        refreshTotals();
    }

    /**
     * Logs the index and hands the row view itself to the sheet, which reads tag_index from it
     * again.
     */
    private void onItemMenuClick(View view) {
        int position = Integer.valueOf(view.getTag(R.string.tag_index).toString());
        DebugLog.log("PositionDelete", position + "");
        showItemActions(view);
    }

    /**
     * view is the list row captured when the sheet opened, not the sheet button v; passing the row
     * keeps tag_index available to the item listener.
     */
    private void onEditClicked(View view, View v) {
        bottomSheetDialog.dismiss();
        itemClickListener.onClick(view);
    }

    /**
     * Same pattern as onEditClicked, routing the original row view to the delete listener.
     */
    private void onRemoveClicked(View view, View v) {
        bottomSheetDialog.dismiss();
        deleteClickListener.onClick(view);
    }

    /**
     * Recomputes everything shown below the item list from the second cache, the adjustments list
     * and the invoice's admin settings, leaving totalAmount with the final figure. Each call
     * replaces the adapter and the adjustment rows, so it can run again after any change without
     * duplicating views.
     */
    private void refreshTotals() {

        // The list hides behind listProgress during the rebuild; both branches below hide that
        // spinner again.
        listProgress.setVisibility(View.VISIBLE);
        emptyListText.setVisibility(View.GONE);
        orderListView.setVisibility(View.GONE);
        totalAmount = 0;
        if (MyApplication.getInstance().getSecondCache().getCount() > 0) {
            cartItems = MyApplication.getInstance().getSecondCache().getItems();
            DebugLog.log("New Size", cartItems.size() + "");
            // The same itemMenuClickListener fills the adapter's last two listener slots.
            cartAdapter = new ProductCartAdapter(context, cartItems, itemClickListener, deleteClickListener, itemMenuClickListener, itemMenuClickListener);
            orderListView.setAdapter(cartAdapter);
            cartAdapter.notifyDataSetChanged();
            // progressBar is the bar assigned last in initViews, not listProgress.
            progressBar.setVisibility(View.GONE);
            emptyListText.setVisibility(View.GONE);
            orderListView.setVisibility(View.VISIBLE);

            double totalTax = 0;
            for (int i = 0; i < cartItems.size(); i++) {
                // Quantity sums qty over every stock entry, while price, discount and tax come
                // from the first entry only; lines built in initViews carry one entry each.
                double totalQuantity = 0;
                for (int j = 0; j < cartItems.get(i).getStockAdd().size(); j++) {
                    totalQuantity += Double
                            .parseDouble(cartItems.get(i).getStockAdd().get(j).getQty());
                }
                DebugLog.log("NAME", cartItems.get(i).getName() + "");
                DebugLog.log("QTY", totalQuantity + "");
                DebugLog.log("PRICE", cartItems.get(i).getPrice() + "");
                double mrpDiscount = 0;
                double priceAfterDiscount = 0;
                double priceAfterTax = 0;
                double priceWithTax = 0;
                priceWithTax = Double.valueOf(cartItems.get(i).getStockAdd().get(0).getPriceSale());
                // A positive discount is a percentage of the sale price when discountOnSale is
                // "1", and of the MRP otherwise. With MRP 200, sale price 180 and discount 10, the
                // unit price becomes 180 - 18 = 162 on sale, or 180 - 20 = 160 on MRP.
                if (cartItems.get(i).getStockAdd().get(0).getDiscount() != null && Double.valueOf(cartItems.get(i).getStockAdd().get(0).getDiscount()) > 0) {
                    double discount = 0;
                    if (cartItems.get(i).getStockAdd().get(0).getDiscountOnSale() != null && cartItems.get(i).getStockAdd().get(0).getDiscountOnSale().equalsIgnoreCase("1")) {
                        discount = Double.valueOf(cartItems.get(i).getStockAdd().get(0).getPriceSale()) * Double.valueOf(cartItems.get(i).getStockAdd().get(0).getDiscount()) / 100;
                    } else {
                        discount = Double.valueOf(cartItems.get(i).getStockAdd().get(0).getPriceMrp()) * Double.valueOf(cartItems.get(i).getStockAdd().get(0).getDiscount()) / 100;
                    }
                    mrpDiscount = discount;
                }
                priceAfterDiscount = priceWithTax - mrpDiscount;
                boolean isTaxEnabled = false;
                // The second assignment replaces the first, so tax applies only when the admin has
                // GST on and the product has a positive gstRate.
                if (invoice.getAdminData() != null && invoice.getAdminData().getGstEnabled() != null && invoice.getAdminData().getGstEnabled().equalsIgnoreCase("1")) {
                    isTaxEnabled = true;
                    isTaxEnabled = cartItems.get(i).getGstRate() != null && Double.valueOf(cartItems.get(i).getGstRate()) > 0;
                }
                if (isTaxEnabled) {
                    DebugLog.log("IS GST ENABLED", isTaxEnabled + "");
                    double gstRate = Double.valueOf(cartItems.get(i).getGstRate());
                    boolean inclusive = cartItems.get(i).getGstIncluded() != null && cartItems.get(i).getGstIncluded().equalsIgnoreCase("1");
                    // inclusive prices already contain the tax; otherwise it is added on top
                    if (inclusive) {
                        // Here priceAfterTax is the tax part of one unit and priceAfterDiscount
                        // keeps the tax-inclusive price: 118 at 18% gives 18 * 118 / 118 = 18 of
                        // tax.
                        priceAfterTax = (gstRate * priceAfterDiscount) / (100 + gstRate);
                    } else {
                        // For exclusive prices the tax is added into priceAfterDiscount, so both
                        // branches end with a tax-inclusive unit price and a per-unit tax: 100 at
                        // 18% gives a tax of 18 and a price of 118.
                        priceAfterTax = (gstRate * priceAfterDiscount) / 100;
                        priceAfterDiscount = priceAfterDiscount + priceAfterTax;
                    }
                } else {
                    DebugLog.log("IS GST ENABLED", isTaxEnabled + "");
                }
                DebugLog.log("TOTAL BEFORE: ", totalAmount + "");
                // Accumulates tax-inclusive line totals while totalTax collects their tax, so
                // totalAmount - totalTax is the pre-tax amount.
                totalAmount = (priceAfterDiscount * totalQuantity) + totalAmount;
                DebugLog.log("TOTAL AFTER: ", totalAmount + "");
                totalTax = totalTax + (priceAfterTax * totalQuantity);
                DebugLog.log("TOTAL TAX: ", totalTax + "");

            }

            TextView subTotalWithoutAdjustments = (TextView) rootView.findViewById(R.id.tvTotalSub);
            // Shows pre-tax plus tax equals total to two decimals, each amount after the currency
            // label: lines worth 236 with 36 of tax read Order: 200.00 + 36.00 = 236.00.
            subTotalWithoutAdjustments.setText("Order: " + getResources().getString(R.string.Rs) + " " + String.format("%.2f", totalAmount - totalTax)
                    + " + " + getResources().getString(R.string.Rs) + " " + String.format("%.2f", totalTax) + " = " + getResources().getString(R.string.Rs) + " " + String.format("%.2f", totalAmount));

            View viewTotalSub = rootView
                    .findViewById(R.id.viewTotalSub);
            // The tax breakdown line appears only when the admin has GST enabled.
            if (invoice.getAdminData() != null && invoice.getAdminData().getGstEnabled() != null && invoice.getAdminData().getGstEnabled().equalsIgnoreCase("1")) {

                viewTotalSub.setVisibility(View.VISIBLE);
            } else {
                viewTotalSub.setVisibility(View.GONE);
            }

            View viewTotalAdjustment = rootView.findViewById(R.id.viewTotalAdjustment);

            // Cleared first so rows from the previous call do not stay behind.
            totalDescriptionLayout.removeAllViews();
            double temAdjustment = 0;

            // Every adjustment gets a row, but only those whose status is neither "0" nor "2"
            // change totalAmount.
            for (int i = 0; i < adjustments.size(); i++) {
                // Inflated without a parent; addView attaches it at the end of this iteration.
                View rowView = getLayoutInflater().inflate(R.layout.item_text_order_total_description, null);
                TextView tvAdjustmentAmount = (TextView) rowView.findViewById(R.id.tvAdjustmentAmount);
                TextView tvAdjustmentDescription = (TextView) rowView.findViewById(R.id.tvAdjustmentDescription);
                ImageView ivDeleteAdjustment = (ImageView) rowView.findViewById(R.id.ivAdjustmentDelete);
                ImageView ivAdjustmentOperation = (ImageView) rowView.findViewById(R.id.ivAdjustmentOperation);

                // The operation icon carries only the adjustment; the delete icon also carries the
                // loop index that confirmDeleteAdjustment removes by.
                ivAdjustmentOperation.setTag(R.string.tag_data, adjustments.get(i));
                ivAdjustmentOperation.setOnClickListener(adjustmentClickListener);
                ivDeleteAdjustment.setTag(R.string.tag_data, adjustments.get(i));
                ivDeleteAdjustment.setTag(R.string.tag_index, i);
                ivDeleteAdjustment.setOnClickListener(adjustmentDeleteListener);

                // status "0" is pending, "2" is rejected; only other statuses count towards the total
                if (adjustments.get(i).getStatus().equalsIgnoreCase("0") || adjustments.get(i).getStatus().equalsIgnoreCase("2")) {
                    if (adjustments.get(i).getStatus().equalsIgnoreCase("0")) {
                        // The label names the other party: when the current user created a pending
                        // entry, an admin sees the customer's name and anyone else sees the
                        // admin's name, with only the delete icon shown. For entries created by
                        // someone else, the text reads as pending from you and both icons show.
                        if (adjustments.get(i).getCreatedBy().equalsIgnoreCase(prefs.getUserId())) {
                            if (prefs.isAdmin()) {
                                tvAdjustmentDescription.setText("(" + context.getResources().getString(R.string.pending_from) + " " + invoice.getCustomerData().getName() + ") " + adjustments.get(i).getDescription());
                                ivDeleteAdjustment.setVisibility(View.VISIBLE);
                                ivAdjustmentOperation.setVisibility(View.GONE);
                            } else {
                                ivDeleteAdjustment.setVisibility(View.VISIBLE);
                                ivAdjustmentOperation.setVisibility(View.GONE);
                                tvAdjustmentDescription.setText("(" + context.getResources().getString(R.string.pending_from) + " " + invoice.getAdminData().getName() + ") " + adjustments.get(i).getDescription());
                            }
                        } else {
                            if (prefs.isAdmin()) {
                                tvAdjustmentDescription.setText("(" + context.getResources().getString(R.string.pending_from_you) + ") " + adjustments.get(i).getDescription());
                                ivDeleteAdjustment.setVisibility(View.VISIBLE);
                                ivAdjustmentOperation.setVisibility(View.VISIBLE);
                            } else {
                                tvAdjustmentDescription.setText("(" + context.getResources().getString(R.string.pending_from_you) + ") " + adjustments.get(i).getDescription());
                                ivDeleteAdjustment.setVisibility(View.VISIBLE);
                                ivAdjustmentOperation.setVisibility(View.VISIBLE);
                            }
                        }


                        // Pending rows use the transparent red shade for negative amounts and the
                        // transparent green for the rest.
                        if (Double.valueOf(adjustments.get(i).getAmount()) < 0) {
                            tvAdjustmentAmount.setTextColor(getResources().getColor(R.color.my_red_transparent));
                            tvAdjustmentDescription.setTextColor(getResources().getColor(R.color.my_red_transparent));
                        } else {
                            tvAdjustmentAmount.setTextColor(getResources().getColor(R.color.my_green_transparent));
                            tvAdjustmentDescription.setTextColor(getResources().getColor(R.color.my_green_transparent));
                        }

                    } else {
                        // Rejected rows follow the same naming rule with the rejected-by strings,
                        // hide the operation icon and leave the totals untouched.
                        ivDeleteAdjustment.setVisibility(View.VISIBLE);
                        ivAdjustmentOperation.setVisibility(View.GONE);
                        if (adjustments.get(i).getCreatedBy().equalsIgnoreCase(prefs.getUserId())) {
                            if (prefs.isAdmin()) {
                                tvAdjustmentDescription.setText("(" + context.getResources().getString(R.string.rejected_by) + " " + invoice.getCustomerData().getName() + ") " + adjustments.get(i).getDescription());
                            } else {
                                tvAdjustmentDescription.setText("(" + context.getResources().getString(R.string.rejected_by) + " " + invoice.getAdminData().getName() + ") " + adjustments.get(i).getDescription());
                            }
                        } else {
                            if (prefs.isAdmin()) {
                                tvAdjustmentDescription.setText("(" + context.getResources().getString(R.string.rejected_by_you) + ") " + adjustments.get(i).getDescription());
                            } else {
                                tvAdjustmentDescription.setText("(" + context.getResources().getString(R.string.rejected_by_you) + ") " + adjustments.get(i).getDescription());
                            }
                        }


                        // Negative rejected amounts use the paler red on both texts; positive ones
                        // use transparent green on the amount and the paler green on the
                        // description.
                        if (Double.valueOf(adjustments.get(i).getAmount()) < 0) {
                            tvAdjustmentAmount.setTextColor(getResources().getColor(R.color.my_red_transparent_more));
                            tvAdjustmentDescription.setTextColor(getResources().getColor(R.color.my_red_transparent_more));
                        } else {
                            tvAdjustmentAmount.setTextColor(getResources().getColor(R.color.my_green_transparent));
                            tvAdjustmentDescription.setTextColor(getResources().getColor(R.color.my_green_transparent_more));
                        }


                    }

                } else {
                    // Counted statuses, which include the "1" carried by every loaded or newly
                    // added entry, use full red or green and add to both totalAmount and
                    // temAdjustment. With entries of +20 and -50, temAdjustment is -30 and
                    // totalAmount drops by 30.
                    ivDeleteAdjustment.setVisibility(View.VISIBLE);
                    ivAdjustmentOperation.setVisibility(View.GONE);
                    if (Double.valueOf(adjustments.get(i).getAmount()) < 0) {
                        tvAdjustmentAmount.setTextColor(getResources().getColor(R.color.my_red));
                        tvAdjustmentDescription.setTextColor(getResources().getColor(R.color.my_red));
                    } else {
                        tvAdjustmentAmount.setTextColor(getResources().getColor(R.color.my_green));
                        tvAdjustmentDescription.setTextColor(getResources().getColor(R.color.my_green));
                    }
                    totalAmount = totalAmount + Double.valueOf(adjustments.get(i).getAmount());
                    temAdjustment = temAdjustment + Double.valueOf(adjustments.get(i).getAmount());
                    tvAdjustmentDescription.setText(adjustments.get(i).getDescription());
                }


                // Every row shows its own amount, whether it is counted or not.
                tvAdjustmentAmount.setText(AppUtils.formatPriceWithDecimals(context, Double.valueOf(adjustments.get(i).getAmount())));
                totalDescriptionLayout.addView(rowView);

            }
            DebugLog.logInt("SIZE", totalDescriptionLayout.getChildCount());
            TextView subTotalWithAdjustments = (TextView) rootView.findViewById(R.id.tvTotalSubWithAdjustment);
            // totalAmount - temAdjustment recovers the pre-adjustment figure. With lines worth 236
            // and the example above, it reads After Adjustment: 236.00 - 30.00 = 206.00 with
            // currency labels. A zero adjustment sum shows a minus sign, because the plus sign
            // needs a value above zero.
            subTotalWithAdjustments.setText("After Adjustment: " + getResources().getString(R.string.Rs) + " " + String.format("%.2f", (totalAmount - temAdjustment)) + "" + (temAdjustment > 0 ? " + " : " - ") + getResources().getString(R.string.Rs) + " " + String.format("%.2f", (Math.abs(temAdjustment))) + " = " + getResources().getString(R.string.Rs) + " " + String.format("%.2f", totalAmount));
            View viewTotalSubWithAdjustments = rootView
                    .findViewById(R.id.viewTotalSubWithAdjustment);
            // Both adjustment views show whenever the list has any rows, even if none of them is
            // counted.
            if (adjustments != null && adjustments.size() > 0) {
                viewTotalAdjustment.setVisibility(View.VISIBLE);
                viewTotalSubWithAdjustments.setVisibility(View.VISIBLE);
            } else {
                viewTotalAdjustment.setVisibility(View.GONE);
                viewTotalSubWithAdjustments.setVisibility(View.GONE);
            }
            TextView grandTotalDelivery = (TextView) rootView.findViewById(R.id.tvGrandTotalDeliveryCharge);
            // the delivery charge applies only below the free delivery amount and when not picked up at the store
            if (invoice.getAdminData() != null && invoice.getAdminData().getStoreSettings() != null) {
                // A charge needs a positive free-delivery threshold, a positive charge and a
                // pre-adjustment total below the threshold. With a threshold of 500 and a charge
                // of 40, goods of 450 add 40 to totalAmount, while goods of 520 show a charge of
                // 0.00.
                if (invoice.getAdminData().getStoreSettings().getFreeDeliveryAbove() != null && Double.valueOf(invoice.getAdminData().getStoreSettings().getFreeDeliveryAbove()) > 0 && Double.valueOf(invoice.getAdminData().getStoreSettings().getDeliveryCharge()) > 0 && (totalAmount - temAdjustment < Double.valueOf(invoice.getAdminData().getStoreSettings().getFreeDeliveryAbove()))) {
                    // A negative delivery charge on the order, or pickup at store set to "1", also
                    // shows 0.00 and adds nothing.
                    if (!(invoice.getDeliveryCharge() < 0) && (invoice.getPickUpAtStore() == null || !invoice.getPickUpAtStore().equalsIgnoreCase("1"))) {
                        totalAmount = totalAmount + Double.valueOf(invoice.getAdminData().getStoreSettings().getDeliveryCharge());
                        grandTotalDelivery
                                .setText(context.getResources().getString(R.string.delivery_charge) + context.getResources().getString(R.string.single_space) + getResources().getString(R.string.Rs)
                                        + context.getResources().getString(R.string.single_space) + String.format("%.2f", Double.valueOf(invoice.getAdminData().getStoreSettings().getDeliveryCharge())));

                    } else {
                        grandTotalDelivery
                                .setText(context.getResources().getString(R.string.delivery_charge) + context.getResources().getString(R.string.single_space) + getResources().getString(R.string.Rs)
                                        + context.getResources().getString(R.string.single_space) + String.format("%.2f", Double.valueOf(0.0)));
                    }
                } else {
                    grandTotalDelivery
                            .setText(context.getResources().getString(R.string.delivery_charge) + context.getResources().getString(R.string.single_space) + getResources().getString(R.string.Rs)
                                    + context.getResources().getString(R.string.single_space) + String.format("%.2f", Double.valueOf(0.0)));
                }

            } else {
                grandTotalDelivery
                        .setText(context.getResources().getString(R.string.delivery_charge) + context.getResources().getString(R.string.single_space) + getResources().getString(R.string.Rs)
                                + context.getResources().getString(R.string.single_space) + String.format("%.2f", Double.valueOf(0.0)));
            }
            TextView subTotal = (TextView) rootView.findViewById(R.id.tvGrandTotal);

            TextView grandTotal = (TextView) rootView.findViewById(R.id.tvGrandTotalFinal);
            TextView grandTotalRoundOff = (TextView) rootView.findViewById(R.id.tvGrandTotalRound);
            View grandTotalTopViewHolder = (View) rootView.findViewById(R.id.viewRoundingPlaceHolderTop);
            View grandTotalBottomViewHolder = (View) rootView.findViewById(R.id.viewRoundingPlaceHolderBottom);
            // Rounding is skipped only when disableRounding is "1": then a single total line shows
            // the exact amount, and the placeholder views are shown in place of the two rounding
            // lines.
            if (invoice.getAdminData() != null && invoice.getAdminData().getStoreSettings() != null && invoice.getAdminData().getStoreSettings().getDisableRounding() != null && invoice.getAdminData().getStoreSettings().getDisableRounding().equalsIgnoreCase("1")) {
                grandTotal.setVisibility(View.GONE);
                grandTotalRoundOff.setVisibility(View.GONE);
                grandTotalTopViewHolder.setVisibility(View.VISIBLE);
                grandTotalBottomViewHolder.setVisibility(View.VISIBLE);
                subTotal.setText(context.getResources().getString(R.string.total) + context.getResources().getString(R.string.single_space) + getResources().getString(R.string.Rs)
                        + context.getResources().getString(R.string.single_space) + String.format("%.2f", totalAmount));

            } else {
                // Otherwise the exact amount shows as the sub total, Math.round gives the total
                // and their difference is the rounding line: 206.40 shows a total of 206.00 with
                // rounding -0.40, while 206.50 rounds up to 207.00 with rounding 0.50.
                grandTotal.setVisibility(View.VISIBLE);
                grandTotalRoundOff.setVisibility(View.VISIBLE);
                grandTotalTopViewHolder.setVisibility(View.GONE);
                grandTotalBottomViewHolder.setVisibility(View.GONE);
                subTotal.setText(context.getResources().getString(R.string.sub_total) + context.getResources().getString(R.string.single_space) + getResources().getString(R.string.Rs)
                        + context.getResources().getString(R.string.single_space) + String.format("%.2f", totalAmount));
                grandTotal.setText(context.getResources().getString(R.string.total) + context.getResources().getString(R.string.single_space) + getResources().getString(R.string.Rs)
                        + context.getResources().getString(R.string.single_space) + String.format("%.2f", Double.valueOf(Math.round(totalAmount))));
                grandTotalRoundOff.setText(context.getResources().getString(R.string.rounding)
                        + context.getResources().getString(R.string.single_space)
                        + getResources().getString(R.string.Rs)
                        + context.getResources().getString(R.string.single_space)
                        + String.format("%.2f", (Math.round(totalAmount) - totalAmount)));
            }
            totalLayout.setVisibility(View.VISIBLE);
            listProgress.setVisibility(View.GONE);
            orderListView.setVisibility(View.VISIBLE);

        } else {

            // Empty cache: the totals block is hidden and the no-items message is shown instead.
            listProgress.setVisibility(View.GONE);
            emptyListText.setVisibility(View.VISIBLE);
            orderListView.setVisibility(View.GONE);
            emptyListText.setText(context.getResources().getString(R.string.no_item_in_cart));
            totalLayout.setVisibility(View.GONE);
        }
    }


    /**
     * The Order travels as a Serializable under ExtraKeys.order, the key onCreate reads it back
     * from.
     */
    public static VendorGenerateBillFragment newInstance(Order invoice) {
        Bundle extras = new Bundle();
        extras.putSerializable(ExtraKeys.order, invoice);
        VendorGenerateBillFragment f = new VendorGenerateBillFragment();
        f.setArguments(extras);
        return f;
    }

    private void launchVendorBill() {

        // Does nothing unless the fragment is attached to ActivityVendorGenerateBill.
        if (context instanceof ActivityVendorGenerateBill) {
            ((ActivityVendorGenerateBill) context).startCameraScan();
        }
    }


    /**
     * Started with startActivity, not for a result, so the refresh on return comes from onResume
     * rather than onActivityResult.
     */
    private void openSearchIngredient() {

        Intent i = new Intent(context, ActivitySearchIngredient.class);
        i.putExtra(ExtraKeys.isInvoice, true);
        startActivity(i);
    }

    /**
     * Undoes what submitInvoice set before the request by hiding progress and re-enabling submit,
     * then shows the message.
     */
    private void showError(String message) {
        progressBar.setVisibility(View.GONE);
        submitButton.setEnabled(true);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Reads the row index from the tapped view to title the sheet with that item's name; the edit
     * and remove buttons forward the same view to the row listeners.
     */
    private void showItemActions(View view) {

        bottomSheetDialog = new BottomSheetDialog(context);
        final int position = Integer.valueOf(view.getTag(R.string.tag_index).toString());
        @SuppressLint("InflateParams") View dialog = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_edit_delete, null);
        bottomSheetDialog.setContentView(dialog);

        TextView title = (TextView) dialog.findViewById(R.id.tvBottomTitle);
        title.setText(cartItems.get(position).getName());
        Button edit = (Button) dialog.findViewById(R.id.bottomMenuEdit);
        edit.setText(context.getResources().getString(R.string.edit));
        edit.setOnClickListener(v -> onEditClicked(view, v));

        Button remove = (Button) dialog.findViewById(R.id.bottomMenuDelete);
        remove.setText(context.getResources().getString(R.string.remove_from_invoice));
        remove.setOnClickListener(v -> onRemoveClicked(view, v));

        bottomSheetDialog.show();

    }

    /**
     * Edits one cart line's quantity. The unit price is worked out as in refreshTotals but with
     * the two variables holding the opposite meanings, and the new quantity is written back to the
     * cache at the given position.
     */
    private void showQuantityDialog(final Product product, final int position) {
        View dialog = getLayoutInflater().inflate(R.layout.bottom_dialog_add_to_cart, null);
        bottomSheetDialog = new BottomSheetDialog(context);

        bottomSheetDialog.setContentView(dialog);

        TextView colorOfProduct = (TextView) dialog.findViewById(R.id.tvColorProductDialog);
        TextView sizeOfProduct = (TextView) dialog.findViewById(R.id.tvSizeProductDialog);
        sizeOfProduct.setVisibility(View.GONE);
        // Variant pairs from the first stock entry are joined as name: value and separated by
        // commas, for example Color: Red, Size: M.
        if (product.getStockAdd().get(0).getStockVariant() != null && product.getStockAdd().get(0).getStockVariant().size() > 0) {
            StringBuilder variant = new StringBuilder();
            colorOfProduct.setVisibility(View.VISIBLE);
            for (int i = 0; i < product.getStockAdd().get(0).getStockVariant().size(); i++) {
                if (i == 0) {
                    variant.append(product.getStockAdd().get(0).getStockVariant().get(i).getVariantName());
                    variant.append(": ");
                    variant.append(product.getStockAdd().get(0).getStockVariant().get(i).getValue());
                } else {
                    variant.append(", ");
                    variant.append(product.getStockAdd().get(0).getStockVariant().get(i).getVariantName());
                    variant.append(": ");
                    variant.append(product.getStockAdd().get(0).getStockVariant().get(i).getValue());

                }
            }

            colorOfProduct.setText(variant.toString());
        } else {
            colorOfProduct.setVisibility(View.GONE);
        }
        // The starting quantity sums every stock entry, as refreshTotals does.
        double quantity = 0;
        for (int i = 0; i < product.getStockAdd().size(); i++) {
            quantity += Double
                    .parseDouble(product.getStockAdd().get(i).getQty());
        }
        TextView title = (TextView) dialog.findViewById(R.id.tvTitleProductDialog);
        TextView brand = (TextView) dialog.findViewById(R.id.tvBrandProductDialog);
        TextView price = (TextView) dialog.findViewById(R.id.tvPriceProductDialog);


        final ImageView image = (ImageView) dialog.findViewById(R.id.ivProductImage);
        final ProgressBar progress = (ProgressBar) dialog.findViewById(R.id.pBarProductImage);
        title.setText(product.getName());
        if (product.getBrand() != null) {
            brand.setText(product.getBrand().getName());
            brand.setVisibility(View.VISIBLE);
        } else {
            brand.setVisibility(View.GONE);
        }
        double priceWithTax = 0;
        double mrpDiscount = 0;
        double priceAfterDiscount = 0;
        double priceAfterTax = 0;
        priceWithTax = Double.valueOf(product.getStockAdd().get(0).getPriceSale());
        if (product.getStockAdd().get(0).getDiscount() != null && Double.valueOf(product.getStockAdd().get(0).getDiscount()) > 0) {
            double discount = 0;
            if (product.getStockAdd().get(0).getDiscountOnSale() != null && product.getStockAdd().get(0).getDiscountOnSale().equalsIgnoreCase("1")) {
                discount = Double.valueOf(product.getStockAdd().get(0).getPriceSale()) * Double.valueOf(product.getStockAdd().get(0).getDiscount()) / 100;
            } else {
                discount = Double.valueOf(product.getStockAdd().get(0).getPriceMrp()) * Double.valueOf(product.getStockAdd().get(0).getDiscount()) / 100;
            }
            mrpDiscount = discount;
        }
        priceAfterDiscount = priceWithTax - mrpDiscount;
        boolean isTaxEnabled = false;
        if (invoice.getAdminData() != null && invoice.getAdminData().getGstEnabled() != null && invoice.getAdminData().getGstEnabled().equalsIgnoreCase("1")) {
            isTaxEnabled = true;
            isTaxEnabled = product.getGstRate() != null && Double.valueOf(product.getGstRate()) > 0;
        }
        // priceAfterDiscount ends up without tax, priceAfterTax with tax
        if (isTaxEnabled) {
            double gstRate = Double.valueOf(product.getGstRate());
            boolean inclusive = (product.getGstIncluded() != null && product.getGstIncluded().equalsIgnoreCase("1")) ? true : false;
            if (inclusive) {
                priceAfterTax = priceAfterDiscount;
                // Inclusive 118 at 18%: priceAfterTax stays 118 and priceAfterDiscount becomes 118
                // - 118 * 18 / 118 = 100.
                priceAfterDiscount = priceAfterDiscount - (priceAfterDiscount * gstRate) / (gstRate + 100);
            } else {
                // Exclusive 100 at 18% gives priceAfterTax 118 and leaves priceAfterDiscount at
                // 100.
                priceAfterTax = (gstRate * priceAfterDiscount) / 100 + priceAfterDiscount;
            }

        } else {
            priceAfterTax = priceAfterDiscount;
        }
        // The admin's showPriceWithTax flag "1" shows the tax-inclusive figure; any other value
        // shows the pre-tax figure.
        if (invoice.getAdminData() != null && invoice.getAdminData().getShowPriceWithTax() != null && invoice.getAdminData().getShowPriceWithTax() != null && invoice.getAdminData().getShowPriceWithTax().equalsIgnoreCase("1")) {
            price.setText(AppUtils.formatPriceWithDecimals(context, priceAfterTax));
        } else {
            price.setText(AppUtils.formatPriceWithDecimals(context, priceAfterDiscount));
        }
        final EditText quantityEdit = (EditText) dialog.findViewById(R.id.edQuantityDialog);
        // The double is printed in Java's form, so a quantity of 2 appears as 2.0, and the cursor
        // is placed at the end.
        quantityEdit.setText(quantity + "");
        quantityEdit.setSelection((quantity + "").length());
        DebugLog.log("CartImagePop", product.getProductImage());
        // Glide shows a placeholder while loading. Both callbacks hide the spinner and return
        // false, so Glide still delivers the result to its target as usual.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(product.getProductImage()).apply(new RequestOptions().placeholder(R.drawable.ic_holder).fitCenter());
        requestBuilder.listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                              boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model,
                                            Target<Drawable> target, DataSource dataSource,
                                            boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                image.setImageDrawable(resource);
                return false;
            }
        });
        requestBuilder.into(image);
        dialog.findViewById(R.id.btnPlus).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Values of at least 1 go up by one, 2.0 becoming 3.0; an empty field or a value
                // below 1 becomes 1.
                String quantity = quantityEdit.getText().toString().trim();
                if (quantity.length() > 0) {
                    final double groupPrice = Double.valueOf(quantity);
                    if (groupPrice >= 1) {
                        quantityEdit.setText((groupPrice + 1) + "");
                    } else {
                        quantityEdit.setText("1");
                    }
                } else {
                    quantityEdit.setText("1");
                }
                quantityEdit.setSelection(quantityEdit.getText().toString().length());


            }
        });
        dialog.findViewById(R.id.btnMinus).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Values above 1 go down by one; 1 or less, or an empty field, becomes 1, so the
                // buttons never take the quantity below 1.
                String quantity = quantityEdit.getText().toString().trim();
                if (quantity.length() > 0) {
                    final Double groupPrice = Double.valueOf(quantity);
                    if (groupPrice > 1) {
                        quantityEdit.setText((groupPrice - 1) + "");
                    } else {
                        quantityEdit.setText("1");
                    }
                } else {
                    quantityEdit.setText("1");
                }
                quantityEdit.setSelection(quantityEdit.getText().toString().length());


            }
        });
        Button cancel = (Button) dialog.findViewById(R.id.btnAddToCart);
        cancel.setText(context.getResources().getString(R.string.save));
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only an empty field or the literal text 0 is refused. The new quantity is set on
                // the first stock entry only, and the product is put back at its position so
                // refreshTotals picks it up.
                if (quantityEdit.getText().toString().length() > 0 && !quantityEdit.getText().toString().equalsIgnoreCase("0")) {
                    bottomSheetDialog.dismiss();
                    product.getStockAdd().get(0).setQty(quantityEdit.getText().toString());
                    MyApplication.getInstance().getSecondCache().getItems().set(position, product);
                    refreshTotals();
                    DebugLog.log("Size", MyApplication.getInstance().getSecondCache().getCount() + "");
                } else {
                    Toast.makeText(context, "Product quantity must be at least 1.", Toast.LENGTH_LONG).show();
                }
            }
        });
        Button dialogButtonNo = (Button) dialog.findViewById(R.id.btnCancel);
        dialogButtonNo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });


        bottomSheetDialog.show();
    }


    /**
     * Collects a description and a positive amount; the spinner's first entry keeps the amount
     * positive and the second stores it negated. The entry is added with status "1", so
     * refreshTotals counts it at once: entering 25 with MINUS stores amount -25.0 and type minus.
     */
    private void showAdjustmentDialog() {
        bottomSheetDialog = new BottomSheetDialog(context);
        View dialog = getLayoutInflater().inflate(R.layout.bottom_dialog_order_adjustment, null);
        bottomSheetDialog.setContentView(dialog);
        final EditText amount = (EditText) dialog.findViewById(R.id.edAdjustmentAmount);
        final EditText description = (EditText) dialog.findViewById(R.id.edAdjustmentDescription);
        final AppCompatSpinner type = (AppCompatSpinner) dialog.findViewById(R.id.spinnerAdjustmentType);
        ArrayList<String> types = new ArrayList<>();
        types.add("PLUS (+)");
        types.add("MINUS (-)");
        // The progress bar and customer verification row of the shared layout are hidden here.
        dialog.findViewById(R.id.pBarDialog).setVisibility(View.GONE);
        dialog.findViewById(R.id.viewCustomerVerification).setVisibility(View.GONE);
        SwitchCompat verifyCustomer = (SwitchCompat) dialog.findViewById(R.id.switchCustomerVerification);
        verifyCustomer.setChecked(true);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(context, R.layout.item_simple_spinner, types);
        spinnerAdapter.setDropDownViewResource(R.layout.item_simple_spinner_dropdown);
        type.setAdapter(spinnerAdapter);

        Button cancel = (Button) dialog.findViewById(R.id.btnDialogCancel);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        Button submit = (Button) dialog.findViewById(R.id.btnDialogSubmit);
        submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String descriptionText = description.getText().toString().trim();
                String amountText = amount.getText().toString().trim();
                if (descriptionText.length() > 0) {
                    if (amountText.length() > 0 && Double.valueOf(amountText) > 0) {
                        // Parsing and Math.abs turn the text into Java's double form, so 25
                        // becomes 25.0.
                        amountText = Math.abs(Double.valueOf(amountText)) + "";
                        String amountWithSign = "";
                        String typeLabel = "";
                        if (type.getSelectedItemPosition() == 0) {
                            amountWithSign = Math.abs(Double.valueOf(amountText)) + "";
                            typeLabel = "plus";
                        } else {
                            amountWithSign = "-" + Math.abs(Double.valueOf(amountText));
                            typeLabel = "minus";
                        }

                        OrderAdjustment orderAdjustment = new OrderAdjustment();
                        orderAdjustment.setAmount(amountWithSign);
                        orderAdjustment.setDescription(descriptionText);
                        orderAdjustment.setType(typeLabel);
                        orderAdjustment.setStatus("1");

                        if (adjustments == null) {
                            adjustments = new ArrayList<>();
                        }
                        adjustments.add(orderAdjustment);
                        refreshTotals();

                        bottomSheetDialog.dismiss();


                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.please_enter_valid_amount), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.please_enter_description), Toast.LENGTH_SHORT).show();
                }
            }
        });

        bottomSheetDialog.show();
    }

    /**
     * Sheet for the toolbar add action: the yes button opens the adjustment sheet and the no
     * button the product choice, each closing this sheet first and needing a connection.
     */
    private void showAddMenu() {

        bottomSheetDialog = new BottomSheetDialog(context);
        View dialog = getLayoutInflater().inflate(R.layout.bottom_dialog_confirm, null);
        bottomSheetDialog.setContentView(dialog);

        TextView title = (TextView) dialog.findViewById(R.id.tvTitleProductDialog);
        title.setText(context.getResources().getString(R.string.add));
        dialog.findViewById(R.id.pBarDialog).setVisibility(View.GONE);
        Button button1 = (Button) dialog.findViewById(R.id.btnYes);
        button1.setText(context.getResources().getString(R.string.adjustment));
        button1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                if (NetworkUtils.isNetworkAvailable(context)) {
                    showAdjustmentDialog();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button button2 = (Button) dialog.findViewById(R.id.btnNo);
        button2.setText(context.getResources().getString(R.string.product));
        button2.setOnClickListener(this::onProductOptionClick);

        bottomSheetDialog.show();

    }

    /**
     * The set button passes the picker to onDatePicked; the cancel button, relabelled clear,
     * restores the default date through clearDate.
     */
    private void showDatePickerDialog() {

        bottomSheetDialog = new BottomSheetDialog(context);
        View dialog = getLayoutInflater().inflate(R.layout.bottom_dialog_date_picker, null);
        bottomSheetDialog.setContentView(dialog);

        final DatePicker sDatePicker = (DatePicker) dialog.findViewById(R.id.datePicker1);
        final Button sSet = (Button) dialog.findViewById(R.id.datetime1);
        invoiceDateEdit.getTag();
        sDatePicker.setSpinnersShown(true);

        sSet.setOnClickListener(view -> onDatePicked(sDatePicker, view));


        final Button sCancel = (Button) dialog.findViewById(R.id.datetimeCancel);
        sCancel.setVisibility(View.VISIBLE);
        sCancel.setText(context.getResources().getString(R.string.clear));
        sCancel.setOnClickListener(view -> clearDate(view));

        bottomSheetDialog.show();

    }

    /**
     * Reuses a confirm-style layout with its message hidden: the OK button scans and the cancel
     * button searches, each needing a connection.
     */
    private void showAddProductDialog() {
        bottomSheetDialog = new BottomSheetDialog(context);
        @SuppressLint("InflateParams") View dialog = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_logout, null);
        bottomSheetDialog.setContentView(dialog);
        dialog.findViewById(R.id.pBarDialog).setVisibility(View.GONE);
        Button dialogButton = (Button) dialog.findViewById(R.id.btnDialogOK);
        Button dialogButtonNo = (Button) dialog.findViewById(R.id.btnDialogCancel);
        TextView headerText = (TextView) dialog.findViewById(R.id.tvDialogHeader);
        TextView message = (TextView) dialog.findViewById(R.id.tvDialogMessage);
        headerText.setText("Add Product");
        message.setVisibility(View.GONE);
        dialogButton.setText("SCAN BARCODE/QR");
        dialogButton.setOnClickListener(v -> scanBarcode(v));
        dialogButtonNo.setText("SEARCH");
        dialogButtonNo.setOnClickListener(v -> openSearch(v));


        bottomSheetDialog.show();
    }

    /**
     * Disables submit and shows progress while the request runs, and handleSaveResponse or
     * showError turns both back. ViewModelProviders.of(this) ties the model to this fragment, and
     * the observer uses the fragment as its lifecycle owner.
     */
    private void submitInvoice(String id, String itemsJson, String invoiceJson, String adjustments) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            progressBar.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);
            InvoiceUpdateViewModel invoiceUpdateViewModel = ViewModelProviders.of(this).get(InvoiceUpdateViewModel.class);
            // Arguments in order: admin id and request token from preferences, the order id, the
            // typed invoice number, then the items, invoice and adjustments JSON.
            invoiceUpdateViewModel.update(prefs.getAdminDetail().getId(), prefs.getRequestToken(), invoice.getId(), id, itemsJson, invoiceJson, adjustments);
            ((LiveData<BaseResponse>) invoiceUpdateViewModel.getResult()).observe(this, this::handleSaveResponse);
        } else {
            showError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Without a connection the whole form is hidden behind a message. Otherwise the invoice
     * settings choose the optional rows: cess and TCS show when their int flag is 1, reverse
     * charge and transport when their text flag is "1", and all four hide when there are no
     * settings. These visibilities decide what onSubmitClick reads and validates.
     */
    private void updateSectionVisibility() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            mainView.setVisibility(View.VISIBLE);
            emptyTextMain.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            if (invoice.getAdminData() != null && invoice.getAdminData().getInvoiceSettings() != null) {
                if (invoice.getAdminData().getInvoiceSettings().getCess() == 1) {
                    cessRow.setVisibility(View.VISIBLE);
                } else {
                    cessRow.setVisibility(View.GONE);
                }
                if (invoice.getAdminData().getInvoiceSettings().getTcs() == 1) {
                    tcsRow.setVisibility(View.VISIBLE);
                } else {
                    tcsRow.setVisibility(View.GONE);
                }
                if (invoice.getAdminData().getInvoiceSettings().getReverseCharge() != null && invoice.getAdminData().getInvoiceSettings().getReverseCharge().equalsIgnoreCase("1")) {
                    reverseChargeRow.setVisibility(View.VISIBLE);
                } else {
                    reverseChargeRow.setVisibility(View.GONE);
                }
                if (invoice.getAdminData().getInvoiceSettings().getTransportation() != null && invoice.getAdminData().getInvoiceSettings().getTransportation().equalsIgnoreCase("1")) {
                    transportRow.setVisibility(View.VISIBLE);
                } else {
                    transportRow.setVisibility(View.GONE);
                }
            } else {
                cessRow.setVisibility(View.GONE);
                tcsRow.setVisibility(View.GONE);
                reverseChargeRow.setVisibility(View.GONE);
                transportRow.setVisibility(View.GONE);
            }

        } else {
            mainView.setVisibility(View.GONE);
            emptyTextMain.setVisibility(View.VISIBLE);
            emptyTextMain.setText(context.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Confirms, then removes by the index captured when the row was built; refreshTotals rebuilds
     * every row afterwards, so the remaining rows carry fresh indexes before another delete can be
     * tapped.
     */
    private void confirmDeleteAdjustment(final int position, final OrderAdjustment temAdjustment) {
        View dialog = getLayoutInflater().inflate(R.layout.bottom_dialog_confirm, null);

        TextView title = (TextView) dialog.findViewById(R.id.tvTitleProductDialog);
        // The title shows the description and the signed amount of the entry.
        title.setText(context.getResources().getString(R.string.want_to_delete_adjustment) + "\n (" + temAdjustment.getDescription() + ": " + AppUtils.formatPriceSignedDecimals(context, temAdjustment.getAmount()) + ") ");
        bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(dialog);

        dialog.findViewById(R.id.pBarDialog).setVisibility(View.GONE);
        Button dialogButtonYes = (Button) dialog.findViewById(R.id.btnYes);
        dialogButtonYes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                adjustments.remove(position);
                refreshTotals();
            }
        });
        Button dialogButtonNo = (Button) dialog.findViewById(R.id.btnNo);
        dialogButtonNo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });

        bottomSheetDialog.show();
    }

    /**
     * Serializes only description and amount for each entry, for example
     * [{"description":"Freight","amount":"-25.0"}], leaving type and status out. Any exception
     * yields null.
     */
    private String buildAdjustmentsJson() {

        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < adjustments.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("description", adjustments.get(i).getDescription());
                object.put("amount", adjustments.get(i).getAmount());
                array.put(object);
            }
            return array.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * One object per cart line with qty and sku from the first stock entry and is_new as "1" or
     * "0". Any exception, including one from a null cartItems, yields null, which blocks
     * submission.
     */
    private String buildItemsJson() {

        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < cartItems.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("qty", cartItems.get(i).getStockAdd().get(0).getQty());
                object.put("sku", cartItems.get(i).getStockAdd().get(0).getSku());
                if (cartItems.get(i).isNew() != null && cartItems.get(i).isNew().equalsIgnoreCase("1")) {
                    object.put("is_new", "1");
                } else {
                    object.put("is_new", "0");
                }
                array.put(object);
            }
            return array.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The five main keys are written each time, and each optional key is added only when its
     * argument is non-null, which onSubmitClick arranges for hidden rows. Any exception yields
     * null.
     */
    private String buildInvoiceJson(String id, String date, String type, String invoiceMemo, String invoiceCopy, String tcsAmount, String cessAmount, String reverseCharge, String transportLr, String transportName, String vehicleNumber) {

        try {
            JSONObject object = new JSONObject();
            object.put("invoice_number", id);
            object.put("invoice_date", date);
            object.put("invoice_type", type);
            object.put("invoice_memo_type", invoiceMemo);
            object.put("invoice_copy_type", invoiceCopy);
            if (tcsAmount != null) {
                object.put("tcs_amount", tcsAmount);
            }
            if (cessAmount != null) {
                object.put("cess_amount", cessAmount);
            }
            if (reverseCharge != null) {
                object.put("reverse_charge", reverseCharge);
            }
            if (transportLr != null) {
                object.put("lr_number", transportLr);
            }
            if (transportName != null) {
                object.put("transport_name", transportName);
            }
            if (vehicleNumber != null) {
                object.put("vehicle_number", vehicleNumber);
            }
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Configures the shared ImageLoader with memory caching only, through a WeakMemoryCache,
     * images stretched to fit exactly and decoded as RGB_565.
     */
    private void initImageLoader() {

        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(false);
        optionsBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);

        DisplayImageOptions displayImageOptions = optionsBuilder.build();

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);

        builder.defaultDisplayImageOptions(displayImageOptions);
        builder.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache());
        ImageLoaderConfiguration config = builder.build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * Binds views and listeners, sets up spinners, pre-fills the form, then loads the order's
     * lines and counted adjustments before computing totals. The option arrays from onAttach must
     * already be loaded for the spinner preselection.
     */
    private void initViews(View view) {

        mainView = view.findViewById(R.id.viewMain);
        progressBar = (ProgressBar) view
                .findViewById(R.id.pbListMain);
        emptyTextMain = (TextView) view.findViewById(R.id.tvEmptyMain);
        dateButton = (ImageButton) view.findViewById(R.id.btnChooseInvoiceDate);
        dateButton.setOnClickListener(view1 -> onDateButtonClick(view1));
        totalDescriptionLayout = (LinearLayout) view
                .findViewById(R.id.layoutTotalDescription);
        addProductsButton = (Button) view.findViewById(R.id.btnAddProducts);
        addProductsButton.setOnClickListener(view1 -> onAddProductsClick(view1));
        emptyListText = (TextView) view
                .findViewById(R.id.tvEmptyFragmentListView);
        orderListView = (ListView) view.findViewById(R.id.listOrderDetail);
        // Replaces the bar assigned from pbListMain above; this is the bar progressBar refers to
        // from here on.
        progressBar = (ProgressBar) view.findViewById(R.id.pbProductListView);
        totalLayout = view.findViewById(R.id.viewTotal);
        listProgress = view.findViewById(R.id.pBarList);

        invoiceTypeSpinner = (AppCompatSpinner) view.findViewById(R.id.spinnerInvoiceType);
        invoiceCopySpinner = (AppCompatSpinner) view.findViewById(R.id.spinnerInvoiceCopy);
        memoSpinner = (AppCompatSpinner) view.findViewById(R.id.spinnerInvoiceMemo);
        reverseChargeSpinner = (AppCompatSpinner) view.findViewById(R.id.spinnerInvoiceReverse);
        // Each spinner uses the same resource array as its option array from onAttach, keeping
        // positions aligned.
        ArrayAdapter<CharSequence> invoiceSpinnerAdapter = ArrayAdapter.createFromResource(context,
                R.array.arr_invoice_copy_type, R.layout.item_spinner_small);
        invoiceSpinnerAdapter
                .setDropDownViewResource(R.layout.item_spinner_small);
        invoiceCopySpinner.setAdapter(invoiceSpinnerAdapter);

        invoiceSpinnerAdapter = ArrayAdapter.createFromResource(context,
                R.array.arr_invoice_type, R.layout.item_spinner_small);
        invoiceSpinnerAdapter
                .setDropDownViewResource(R.layout.item_spinner_small);
        invoiceTypeSpinner.setAdapter(invoiceSpinnerAdapter);

        invoiceSpinnerAdapter = ArrayAdapter.createFromResource(context,
                R.array.arr_invoice_memo, R.layout.item_spinner_small);
        invoiceSpinnerAdapter
                .setDropDownViewResource(R.layout.item_spinner_small);
        memoSpinner.setAdapter(invoiceSpinnerAdapter);

        invoiceSpinnerAdapter = ArrayAdapter.createFromResource(context,
                R.array.arr_no_yes, R.layout.item_spinner_small);
        invoiceSpinnerAdapter
                .setDropDownViewResource(R.layout.item_spinner_small);
        reverseChargeSpinner.setAdapter(invoiceSpinnerAdapter);


        cessRow = view.findViewById(R.id.viewCESS);
        mainView = view.findViewById(R.id.viewMain);
        reverseChargeRow = view.findViewById(R.id.viewReverseCharge);
        tcsRow = view.findViewById(R.id.viewTCS);
        transportRow = view.findViewById(R.id.viewTransportation);
        final EditText invoiceCopyEdit = (EditText) view.findViewById(R.id.edInvoiceCopy);
        cessEdit = (EditText) view.findViewById(R.id.edInvoiceCESS);
        invoiceDateEdit = (EditText) view.findViewById(R.id.edInvoiceDate);
        final EditText invoiceMemoEdit = (EditText) view.findViewById(R.id.edInvoiceMemo);
        invoiceIdEdit = (EditText) view.findViewById(R.id.edInvoiceID);
        lrEdit = (EditText) view.findViewById(R.id.edInvoiceLR);
        transportNameEdit = (EditText) view.findViewById(R.id.edInvoiceTransportName);
        vehicleNumberEdit = (EditText) view.findViewById(R.id.edInvoiceVehicleNumber);
        tcsEdit = (EditText) view.findViewById(R.id.edInvoiceTCS);
        // With saved invoice details the fields take the saved values; otherwise the number and
        // date come from the order.
        if (invoice != null) {
            if (invoice.getInvoices() != null) {
                invoiceIdEdit.setText(invoice.getInvoices().getInvoiceNumber());
                if (invoice.getInvoices().getDetails().getVehicleNumber() != null)
                    vehicleNumberEdit.setText(invoice.getInvoices().getDetails().getVehicleNumber());
                if (invoice.getInvoices().getDetails().getTransportName() != null)
                    transportNameEdit.setText(invoice.getInvoices().getDetails().getTransportName());
                if (invoice.getInvoices().getDetails().getLrNumber() != null)
                    lrEdit.setText(invoice.getInvoices().getDetails().getLrNumber());
                if (invoice.getInvoices().getDetails().getTcsAmount() != null)
                    tcsEdit.setText(invoice.getInvoices().getDetails().getTcsAmount());
                if (invoice.getInvoices().getDetails().getCessAmount() != null)
                    cessEdit.setText(invoice.getInvoices().getDetails().getCessAmount());
                // The tag holds the raw saved date, sent back as invoice_date; only the text is
                // formatted.
                invoiceDateEdit.setText(AppUtils.formatOrdinalDate(invoice.getInvoices().getDetails().getInvoiceDate()));
                invoiceDateEdit.setTag(invoice.getInvoices().getDetails().getInvoiceDate());
                // preselect each spinner with the saved value, falling back to the first entry
                if (invoice.getInvoices().getDetails().getReverseCharge() != null) {
                    int position = 0;
                    for (int i = 0; i < noYesOptions.length; i++) {
                        if (invoice.getInvoices().getDetails().getReverseCharge().equalsIgnoreCase(noYesOptions[i].toLowerCase())) {
                            position = i;
                            break;
                        }
                    }
                    reverseChargeSpinner.setSelection(position);
                }
                if (invoice.getInvoices().getDetails().getCopyType() != null) {
                    int position = 0;
                    for (int i = 0; i < invoiceCopyOptions.length; i++) {
                        if (invoice.getInvoices().getDetails().getCopyType().equalsIgnoreCase(invoiceCopyOptions[i].toLowerCase())) {
                            position = i;
                            break;
                        }
                    }
                    invoiceCopySpinner.setSelection(position);
                }
                if (invoice.getInvoices().getDetails().getInvoiceType() != null) {
                    int position = 0;
                    for (int i = 0; i < invoiceTypeOptions.length; i++) {
                        if (invoice.getInvoices().getDetails().getInvoiceType().equalsIgnoreCase(invoiceTypeOptions[i].toLowerCase())) {
                            position = i;
                            break;
                        }
                    }
                    invoiceTypeSpinner.setSelection(position);
                }

                if (invoice.getInvoices().getDetails().getMemoType() != null) {
                    int position = 0;
                    for (int i = 0; i < memoOptions.length; i++) {
                        if (invoice.getInvoices().getDetails().getMemoType().equalsIgnoreCase(memoOptions[i].toLowerCase())) {
                            position = i;
                            break;
                        }
                    }
                    memoSpinner.setSelection(position);
                }
            } else {
                // A new invoice takes the store order id as its number and the order date, or the
                // current time, as its date.
                invoiceIdEdit.setText(invoice.getStoreOrderId());
                String date = "";
                if (invoice.getDateTime() != null) {
                    date = AppUtils.toDateOnly(invoice.getDateTime());
                } else {
                    date = AppUtils.currentTimestamp();
                }
                invoiceDateEdit.setText(AppUtils.formatOrdinalDate(date.split("-")[0] + "-" + date.split("-")[1] + "-" + date.split("-")[2]));
                invoiceDateEdit.setTag(date);
            }
        }

        final TextInputLayout invoiceCopyLayout = (TextInputLayout) view.findViewById(R.id.tiInvoiceCopy);
        cessLayout = (TextInputLayout) view.findViewById(R.id.tiInvoiceCESS);
        invoiceDateLayout = (TextInputLayout) view.findViewById(R.id.tiInvoiceDate);
        final TextInputLayout invoiceMemoLayout = (TextInputLayout) view.findViewById(R.id.tiInvoiceMemo);
        invoiceIdLayout = (TextInputLayout) view.findViewById(R.id.tiInvoiceID);
        lrLayout = (TextInputLayout) view.findViewById(R.id.tiInvoiceLR);
        transportNameLayout = (TextInputLayout) view.findViewById(R.id.tiInvoiceTransportName);
        vehicleNumberLayout = (TextInputLayout) view.findViewById(R.id.tiInvoiceVehicleNumber);
        tcsLayout = (TextInputLayout) view.findViewById(R.id.tiInvoiceTCS);
        submitButton = (Button) view.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(view1 -> onSubmitClick(view1));


        // Both branches turn each order line into a Product with one ProductVariant, converting
        // numbers to strings because refreshTotals and the dialogs parse them back. onCreateView
        // clears the cache just before this runs, so lines are not added twice.
        if (invoice != null) {
            if (invoice.getInvoices() == null) {
                if (invoice.getCart() != null) {
                    for (int i = 0; i < invoice.getCart().size(); i++) {
                        OrderLine temLine = invoice.getCart().get(i);
                        Product product = new Product();
                        product.setProductId(temLine.getId());
                        ProductVariant productVariant = new ProductVariant();
                        productVariant.setSku(temLine.getSku());
                        productVariant.setStockVariant(temLine.getVariant());
                        productVariant.setQty(temLine.getQty() + "");
                        productVariant.setPriceMrp(temLine.getMrp() + "");
                        productVariant.setPriceSale(temLine.getSalePrice() + "");
                        productVariant.setDiscount(temLine.getDiscount());
                        productVariant.setDiscountOnSale(temLine.getDiscountOnSale());
                        ArrayList<ProductVariant> productVariants = new ArrayList<>();
                        productVariants.add(productVariant);
                        product.setStockAdd(productVariants);
                        product.setName(temLine.getProduct().getName());
                        product.setCategoryId(temLine.getProduct().getCategoryId());
                        product.setCategoryName(temLine.getProduct().getCategoryName());
                        product.setProductImage(temLine.getImage());
                        product.setImages(temLine.getProduct().getImages());
                        product.setGstRate(temLine.getProduct().getGstRate());
                        product.setGstIncluded(temLine.getProduct().getGstIncluded());
                        MyApplication.getInstance().getSecondCache().addItem(product);
                    }
                }
                // Only status "1" adjustments are kept, so other statuses from the order are
                // dropped.
                adjustments = new ArrayList<>();
                if (invoice.getAdjustments() != null) {
                    for (int i = 0; i < invoice.getAdjustments().size(); i++) {
                        if (invoice.getAdjustments().get(i).getStatus() != null && invoice.getAdjustments().get(i).getStatus().equalsIgnoreCase("1")) {
                            adjustments.add(invoice.getAdjustments().get(i));
                        }
                    }
                }
            } else {


                if (invoice.getInvoices().getItems() != null) {
                    for (int i = 0; i < invoice.getInvoices().getItems().size(); i++) {
                        OrderLine temLine = invoice.getInvoices().getItems().get(i);
                        Product product = new Product();
                        product.setProductId(temLine.getId());
                        ProductVariant productVariant = new ProductVariant();
                        productVariant.setSku(temLine.getSku());
                        productVariant.setStockVariant(temLine.getVariant());
                        productVariant.setQty(temLine.getQty() + "");
                        productVariant.setPriceMrp(temLine.getMrp() + "");
                        productVariant.setPriceSale(temLine.getSalePrice() + "");
                        productVariant.setDiscount(temLine.getDiscount());
                        productVariant.setDiscountOnSale(temLine.getDiscountOnSale());
                        ArrayList<ProductVariant> productVariants = new ArrayList<>();
                        productVariants.add(productVariant);
                        product.setStockAdd(productVariants);
                        // Falls back to the line's own product name when the nested product has
                        // none.
                        product.setName(temLine.getProduct().getName() != null ? temLine.getProduct().getName() : temLine.getProductName());
                        product.setCategoryId(temLine.getProduct().getCategoryId());
                        product.setCategoryName(temLine.getProduct().getCategoryName());
                        product.setProductImage(temLine.getImage());
                        product.setImages(temLine.getProduct().getImages());
                        product.setGstRate(temLine.getProduct().getGstRate());
                        product.setGstIncluded(temLine.getProduct().getGstIncluded());
                        MyApplication.getInstance().getSecondCache().addItem(product);
                    }
                }
                adjustments = new ArrayList<>();
                DebugLog.log("ADJUSTMENTS", invoice.getInvoices().getAdjustments() != null ? invoice.getInvoices().getAdjustments().size() + "" : "NULL");
                if (invoice.getInvoices().getAdjustments() != null) {
                    for (int i = 0; i < invoice.getInvoices().getAdjustments().size(); i++) {
                        if (invoice.getInvoices().getAdjustments().get(i).getStatus() != null && invoice.getInvoices().getAdjustments().get(i).getStatus().equalsIgnoreCase("1")) {
                            adjustments.add(invoice.getInvoices().getAdjustments().get(i));
                        }
                    }
                }

                DebugLog.logInt("ADJUSTMENTS AFTER", adjustments.size());
            }
        }
        // Computes totals once the cache and adjustments are filled.
        refreshTotals();

    }

    private void onProductOptionClick(View view) {
        bottomSheetDialog.dismiss();
        if (NetworkUtils.isNetworkAvailable(context)) {
            // Clicks the add-products button so the same path as a direct tap runs.
            addProductsButton.performClick();
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds from the cache whenever an activity started from here returns.
        refreshTotals();
    }

    @Override
    public void onAttach(Context activity) {
        // Runs before onCreate and onCreateView, so prefs, the option arrays and the empty
        // adjustments list are ready when initViews needs them. setRetainInstance keeps this
        // instance and its fields across configuration changes.
        super.onAttach(activity);
        this.context = activity;
        prefs = new MyPreferences(context);
        setHasOptionsMenu(true);
        setRetainInstance(true);
        invoiceCopyOptions = context.getResources().getStringArray(R.array.arr_invoice_copy_type);
        memoOptions = context.getResources().getStringArray(R.array.arr_invoice_memo);
        invoiceTypeOptions = context.getResources().getStringArray(R.array.arr_invoice_type);
        noYesOptions = context.getResources().getStringArray(R.array.arr_no_yes);
        adjustments = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            invoice = (Order) getArguments().getSerializable(
                    ExtraKeys.order);
        }
        // A saved state, when present, overrides the arguments.
        if (savedInstanceState != null) {
            invoice = (Order) savedInstanceState.getSerializable(
                    ExtraKeys.order);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_invoice_generate, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vendor_generate_bill,
                container, false);
        // The cache is cleared before initViews refills it from the order, and initViews must run
        // before updateSectionVisibility, which uses the views it binds.
        MyApplication.getInstance().clearSecondCache();
        initViews(rootView);
        initImageLoader();
        updateSectionVisibility();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only menuAdd is handled here; every item still goes to the superclass.
        if (id == R.id.menuAdd) {
            showAddMenu();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("SizeInResume", MyApplication.getInstance().getSecondCache().getCount() + "");
        // the first resume follows onCreateView, which already built the list
        if (!resumedOnce) {
            resumedOnce = true;
        } else {
            refreshTotals();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the Order so onCreate can restore it.
        outState.putSerializable(ExtraKeys.order, invoice);
        super.onSaveInstanceState(outState);

    }


}
