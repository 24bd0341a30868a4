/*
 * Shows the stock entries of one product in a grid and lets the user edit, delete or reorder them,
 * or turn an entry's barcode into a barcode or QR image to save or print. The product comes from
 * the arguments or saved state. onCreateView then calls loadStockList, which observes a details
 * ViewModel. handleStockListResponse replaces the product and the stock list, and showStockList
 * rebuilds the adapter. Grid taps record selectedStock and selectedIndex before opening a sheet or
 * dialog, and the action and response handlers rely on that pair. Each dialog reassigns the shared
 * bottomSheet, buttons and progress overlay, so showError and the dismiss calls act on whichever
 * dialog opened last.
 */
package selletor.ordertaker.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

import selletor.ordertaker.ActivityCart;
import selletor.ordertaker.ActivityPrinterTCS;
import selletor.ordertaker.ActivityRetailerProductsSearching;
import selletor.ordertaker.ActivityVendorProductsStock;
import selletor.ordertaker.ActivityVendorProductsStockAddDynamo;
import selletor.ordertaker.ActivityVendorVariantValueSearching;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.adapters.ProductCartAdapter2;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.dynamicgrid.TwoWayGridView;
import selletor.ordertaker.customviews.floatingmenu.FloatingActionButton;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.listeners.DataChangeListener;
import selletor.ordertaker.mapper.AdminDetailMapper;
import selletor.ordertaker.model.OrderItem;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.model.Variant;
import selletor.ordertaker.model.VariantValue;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.ReportResponse;
import selletor.ordertaker.model2.StoreResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.utils.ViewCaptureHelper;
import selletor.ordertaker.details2.DetailsViewModel;
import selletor.ordertaker.orderfetch.OrderFetchViewModel;
import selletor.ordertaker.priority.PriorityViewModel;
import selletor.ordertaker.feature.variant.VariantViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Several methods cast the host context to Activity, so the fragment must be attached to an
 * Activity.
 */
public class VendorStockFragment extends Fragment {
    /**
     * Set in onAttach and used both as a Context and, by casting, as the Activity that inflates
     * dialogs and runs the UI-thread callback.
     */
    private Context hostContext;
    private MyPreferences preferences;
    /**
     * Scan buttons of the edit sheet; they work only when the host is ActivityVendorProductsStock.
     */
    private ImageView scanButton, scanAlternateButton;
    private TextView emptyText;
    private TextView titleText;
    private TwoWayGridView categoryGrid;
    /**
     * loadingProgress covers the whole list while it loads; barcodeProgress spins inside the
     * barcode dialog until the bitmap is ready.
     */
    private ProgressBar loadingProgress, barcodeProgress;
    private FloatingActionButton addButton;
    private AlertDialog barcodeDialog, editDialog;
    /**
     * Reassigned by every dialog that shows a progress view, together with positiveButton and
     * negativeButton, so it points at the dialog shown most recently.
     */
    private View progressOverlay;
    private Button positiveButton, negativeButton;
    private Button downloadButton, cancelButton, printButton;
    private ImageView barcodeImage;
    /**
     * Written by the worker thread in generateCodeBitmap and read on the UI thread in
     * showBarcodeResult after runOnUiThread hands control back.
     */
    private Bitmap generatedBitmap;
    private View mainView;
    /**
     * The area of the barcode dialog that saveBarcodeImage captures as the saved picture, so
     * whatever it holds (code and price text) ends up in the file.
     */
    private View barcodeImageView;
    private LinearLayout variantsContainer;
    /**
     * Parallel to variantLayouts and to product.getVariants(): position i in each list belongs to
     * the same variant, as buildVariantInputs creates them in one loop.
     */
    private ArrayList<EditText> variantInputs;
    private ArrayList<TextInputLayout> variantLayouts;
    /**
     * Index of the variant whose picker was opened last; onActivityResult uses it to store the
     * value picked for request code 35.
     */
    private int selectedVariantIndex;
    private SwipeRefreshLayout swipeRefresh;
    private ArrayList<OrderItem> stockItems;
    /**
     * alternateMode chooses both the input a scanned value goes into and which barcode
     * saveBarcodeImage uses. printRequested and printAsQrCode decide whether the printer screen
     * opens after saving, and in which format. autoOpenCreate holds the isStock argument.
     */
    private boolean alternateMode, printRequested, printAsQrCode, autoOpenCreate;
    /**
     * Number of labels chosen in the print picker, one of 2, 4, ..., 20.
     */
    private int printCount;
    private ProductCartAdapter2 stockAdapter;
    private Product product;
    /**
     * Set by each grid click listener, and by onCreateProductClicked, before any dialog opens. The
     * confirm and response handlers index stockItems with selectedIndex.
     */
    private OrderItem selectedStock;
    private int selectedIndex;
    /**
     * hasContent records whether the last list shown had items; showListError uses it to keep the
     * grid visible and report errors as a toast instead.
     */
    boolean isSelectMode, hasContent;
    private EditText barcodeInput, barcodeAlternateInput;
    /**
     * Replaced each time a sheet opens, so a later dismiss closes only the sheet created last.
     */
    private BottomSheetDialog bottomSheet;
    private DataChangeListener productListener;
    /**
     * Opens the delete confirmation for the tapped grid item. The position is read from the view's
     * tag_index, converted to text and parsed back to an int.
     */
    private View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The tag must hold a value whose string form parses as an int; a missing tag throws
            // here.
            int pos = Integer.valueOf(v.getTag(R.string.tag_index).toString());
            selectedStock = stockItems.get(pos);
            selectedIndex = pos;
            DebugLog.log("Category", "" + selectedStock.getId() + "--");
            showDeleteStockDialog();
        }
    };

    /**
     * Cancel handler of the delete dialog built in showDeleteStockDialog.
     */
    private void dismissEditDialog(View v) {
        editDialog.dismiss();
    }
    /**
     * Opens the actions sheet for the tapped item. The tapped view is passed along so that Edit
     * can hand the same view, with its tag_index, to stockEditListener.
     */
    private View.OnClickListener barcodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            int pos = Integer.valueOf(v.getTag(R.string.tag_index).toString());
            selectedStock = stockItems.get(pos);
            selectedIndex = pos;
            DebugLog.log("Category", "" + selectedStock.getId() + " BARCODE: " + selectedStock.getBarcode() + " SKU: " + selectedStock.getSku());
            showStockActionsMenu(v);
        }
    };

    /**
     * Code type 0 means a CODE_128 barcode and 1 a QR code; the boolean selects the alternate
     * barcode over the main one.
     */
    private void onGenerateBarcodeClicked(View v) {
        bottomSheet.dismiss();
        showBarcodeDialog(0, false);
    }
    private void onGenerateQrAlternateClicked(View v) {
        bottomSheet.dismiss();
        showBarcodeDialog(1, true);
    }
    private void onGenerateBarcodeAlternateClicked(View v) {
        bottomSheet.dismiss();
        showBarcodeDialog(0, true);
    }
    /**
     * Clearing alternateMode sends the scanner's result, delivered through setScannedValue, to the
     * main barcode input.
     */
    private void onScanPrimaryClicked(View v) {
        if (hostContext instanceof ActivityVendorProductsStock) {
            alternateMode = false;
            ((ActivityVendorProductsStock) hostContext).startScan();
        }
    }
    private void onGenerateQrClicked(View v) {
        bottomSheet.dismiss();
        showBarcodeDialog(1, false);
    }
    /**
     * Setting alternateMode sends the next scan result to the alternate barcode input.
     */
    private void onScanAlternateClicked(View v) {
        if (hostContext instanceof ActivityVendorProductsStock) {
            alternateMode = true;
            ((ActivityVendorProductsStock) hostContext).startScan();
        }
    }
    /**
     * Download button: clearing printRequested makes saveBarcodeImage only save the image and skip
     * the printer screen.
     */
    private void onPrintNoClicked(View v) {
        printRequested = false;
        checkStoragePermissionAndSave();
    }
    private void onBarcodeDialogClose(View v) {
        barcodeDialog.dismiss();
    }
    /**
     * Runs on the worker thread started by showBarcodeDialog. Encoding happens off the UI thread;
     * the result is stored in generatedBitmap and then displayed through runOnUiThread, because
     * views may only be changed on the main thread.
     */
    private void generateCodeBitmap(int codeType, boolean useAlternate) {
        if (codeType == 0) {
            generatedBitmap = createBarcodeBitmap(useAlternate);
        } else {
            generatedBitmap = createQrBitmap(useAlternate);
        }
        ((Activity) hostContext).runOnUiThread(() -> showBarcodeResult(useAlternate, codeType));
    }
    /**
     * Checks run in a fixed order (variant choices, min/max quantity, sale price, quantity,
     * network) and the first failure returns with an error shown. Only when every check passes is
     * saveStock called, with the id of the item at selectedIndex and the trimmed field texts.
     */
    private void saveStockEdit(EditText minQty, EditText maxQty, EditText priceSale, EditText qty, EditText priceMrp, EditText pricePurchase, EditText discount, SwitchCompat switchDiscountOnSale, View v) {
        StringBuilder variantString = new StringBuilder();
        JSONArray jsonArray = new JSONArray();
        boolean isVariantAdded = false;
        try {
            // Every variant of the product needs a chosen value
            if (product != null && product.getVariants() != null && product.getVariants().size() > 0) {
                // Each selected variant adds an object with variant_id and the id of its first
                // value. After a pick in onActivityResult that first value is the chosen one. The
                // loop stops at the first unselected variant and leaves isVariantAdded false.
                // Example: two variants both picked, with value ids 4 and 9, gives a JSON array of
                // two objects and variantString "4,9".
                for (int index = 0; index < product.getVariants().size(); index++) {
                    if (product.getVariants().get(index).isSelected()) {
                        JSONObject variantObject = new JSONObject();
                        variantObject.put("variant_id", product.getVariants().get(index).getId());
                        variantObject.put("variant_value_id", product.getVariants().get(index).getValues().get(0).getId());
                        jsonArray.put(variantObject);
                        if (variantString.toString().length() > 0) {
                            variantString.append(",");
                            variantString.append(product.getVariants().get(index).getValues().get(0).getId());
                        } else {
                            variantString.append(product.getVariants().get(index).getValues().get(0).getId());
                        }
                        isVariantAdded = true;
                    } else {
                        isVariantAdded = false;
                        break;
                    }
                }
            }
        } catch (Exception exception) {
            if (ExtraKeys.debugMode) {
                exception.printStackTrace();
            }
            return;
        }
        // The variant inputs are visible only when the selected stock has no variants of its own.
        // Only then are the errors marked under the pickers and is the variant check enforced.
        if (variantsContainer.getVisibility() == View.VISIBLE) {
            if (product != null && product.getVariants() != null && product.getVariants().size() > 0) {
                for (int index = 0; index < product.getVariants().size(); index++) {
                    if (product.getVariants().get(index).isSelected()) {
                        variantLayouts.get(index).setError("");
                    } else {
                        variantLayouts.get(index).setError(AppUtils.applyCustomFont(hostContext, "Choose " + product.getVariants().get(index).getName(), getResources().getColor(R.color.my_red)));
                    }
                }
            }
            // Stops the save when the product has variants but at least one has no value picked
            // yet; the error texts set just above tell the user which.
            if (product != null && product.getVariants() != null && product.getVariants().size() > 0 && !isVariantAdded) {
                return;
            }
            DebugLog.log("VARIANTS", variantString.toString().length() > 0 ? "[" + variantString.toString() + "]" : "");
            DebugLog.log("VARIANTS-JSON", jsonArray.toString());
        }
        // Both quantities are optional, but a minimum needs a maximum. Examples: min 5 and max 3
        // is rejected as less; min 0 with max 10 is rejected as zero; min 5 with an empty max is
        // rejected as max empty; max 8 alone passes; both empty passes.
        String minQuantity = minQty.getText().toString().trim();
        String maxQuantity = maxQty.getText().toString().trim();
        if (maxQuantity.length() > 0 && minQuantity.length() > 0) {
            if (Double.parseDouble(maxQuantity) <= 0) {
                Toast.makeText(hostContext, AppUtils.applyCustomFont(hostContext, hostContext.getResources().getString(R.string.max_qty_cannot_be_zero), getResources().getColor(R.color.my_red)), Toast.LENGTH_SHORT).show();
                return;
            } else if (Double.parseDouble(minQuantity) <= 0) {
                Toast.makeText(hostContext, AppUtils.applyCustomFont(hostContext, hostContext.getResources().getString(R.string.min_qty_cannot_be_zero), getResources().getColor(R.color.my_red)), Toast.LENGTH_SHORT).show();
                return;
            } else if (Double.parseDouble(maxQuantity) < Double.parseDouble(minQuantity)) {
                Toast.makeText(hostContext, AppUtils.applyCustomFont(hostContext, hostContext.getResources().getString(R.string.max_qty_cannot_be_less), getResources().getColor(R.color.my_red)), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (maxQuantity.length() > 0) {
            if (Double.parseDouble(maxQuantity) <= 0) {
                Toast.makeText(hostContext, AppUtils.applyCustomFont(hostContext, hostContext.getResources().getString(R.string.max_qty_cannot_be_zero), getResources().getColor(R.color.my_red)), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (minQuantity.length() > 0) {
            if (Double.parseDouble(minQuantity) <= 0) {
                Toast.makeText(hostContext, AppUtils.applyCustomFont(hostContext, hostContext.getResources().getString(R.string.min_qty_cannot_be_zero), getResources().getColor(R.color.my_red)), Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(hostContext, AppUtils.applyCustomFont(hostContext, hostContext.getResources().getString(R.string.max_qty_cannot_be_empty), getResources().getColor(R.color.my_red)), Toast.LENGTH_SHORT).show();
            return;
        }
        // The sale price must be present and above zero (for example "0" is rejected as invalid
        // and "" as missing), and the quantity must be non-empty. Only then is the network
        // checked.
        if (priceSale.getText().toString().trim().length() > 0) {
            if (Double.valueOf(priceSale.getText().toString().trim()) > 0) {
                if (qty.getText().toString().trim().length() > 0) {
                    if (NetworkUtils.isNetworkAvailable(hostContext)) {
                        // The variant JSON is sent only when the variant pickers were shown;
                        // otherwise an empty string goes in its place.
                        if (variantsContainer.getVisibility() == View.VISIBLE) {
                            saveStock(stockItems.get(selectedIndex).getId(), barcodeInput.getText().toString().trim(), barcodeAlternateInput.getText().toString().trim(), qty.getText().toString().trim(), priceMrp.getText().toString().trim(), pricePurchase.getText().toString().trim(), priceSale.getText().toString().trim(), discount.getText().toString().trim(), switchDiscountOnSale.isChecked() ? "1" : "0", jsonArray.toString(), minQuantity, maxQuantity);
                        } else {
                            saveStock(stockItems.get(selectedIndex).getId(), barcodeInput.getText().toString().trim(), barcodeAlternateInput.getText().toString().trim(), qty.getText().toString().trim(), priceMrp.getText().toString().trim(), pricePurchase.getText().toString().trim(), priceSale.getText().toString().trim(), discount.getText().toString().trim(), switchDiscountOnSale.isChecked() ? "1" : "0", "", minQuantity, maxQuantity);
                        }
                    } else {
                        Toast.makeText(hostContext, hostContext.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(hostContext, hostContext.getResources().getString(R.string.please_enter_quantity), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(hostContext, hostContext.getResources().getString(R.string.please_enter_valid_sale_price), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(hostContext, hostContext.getResources().getString(R.string.please_enter_sale_price), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Records the requested format from the dialog's code type (0 barcode, anything else QR) and
     * asks for the label count. Saving and printing continue from onPrintCountSelected.
     */
    private void onPrintClicked(int codeType, View v) {
        printRequested = true;
        if (codeType == 0) {
            printAsQrCode = false;
        } else {
            printAsQrCode = true;
        }
        showPrintCountPicker();
    }
    private void dismissBottomSheet(View v) {
        bottomSheet.dismiss();
    }
    /**
     * Renders stockItems: a non-empty list gets the product's images and a new adapter and is
     * sorted; an empty list shows the no-stock text. The add button is shown for any non-null list
     * and hidden on the error branch.
     */
    private void showStockList() {
        DebugLog.log("Size", "" + stockItems.size());
        if (stockItems != null) {
            hasContent = stockItems.size() > 0;
            if (stockItems.size() > 0) {
                for (int i = 0; i < stockItems.size(); i++) {
                    // Every entry gets the product's image set, so the grid shows the product's
                    // pictures for each stock row.
                    stockItems.get(i).setImage(product.getImages());
                }
                stockAdapter = new ProductCartAdapter2(hostContext, stockItems, stockEditListener, categoryClickListener, false, barcodeClickListener);
                // Sorting puts show-first entries ahead of the rest; the adapter is created just
                // before, over the same list object.
                Collections.sort(stockItems, new StockSortComparator());
                categoryGrid.setAdapter(stockAdapter);
                loadingProgress.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                mainView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
            } else {
                loadingProgress.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                categoryGrid.setVisibility(View.INVISIBLE);
                emptyText.setText(hostContext.getResources().getString(R.string.no_stock));
                mainView.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
            }
            AppUtils.showFab(addButton);
        } else {
            loadingProgress.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            categoryGrid.setVisibility(View.INVISIBLE);
            emptyText.setText(hostContext.getResources().getString(R.string.error_message));
            mainView.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            AppUtils.hideFab(addButton);
        }
    }

    /**
     * The isStock flag is stored under ExtraKeys.isStock and read back into autoOpenCreate in
     * onCreate, where it makes onCreateView open the add or edit flow at once.
     */
    public static VendorStockFragment newInstance(boolean isSelect, Product product, boolean isStock) {
        Bundle args = new Bundle();
        args.putBoolean(ExtraKeys.isSelection, isSelect);
        args.putBoolean(ExtraKeys.isStock, isStock);
        args.putSerializable(ExtraKeys.product, product);
        VendorStockFragment fragment = new VendorStockFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Sorts by the show-first flag, descending
    private class StockSortComparator implements Comparator<OrderItem> {
        @Override
        public int compare(OrderItem left, OrderItem right) {
            // Compares the flags as text, in reverse, so "1" sorts before "0". A null flag becomes
            // the empty text, which sorts after both.
            return Objects.toString(right.getShowFirst(), "").compareTo(Objects.toString(left.getShowFirst(), ""));
        }
    }

    /**
     * On success "1" the item at selectedIndex is removed and the grid refreshed. Both possible
     * dialogs are dismissed, because deletion can start from the bottom sheet or from the alert
     * dialog, and the list is reloaded. On any other value the store status is checked and the
     * message, or a default text when it is empty, is shown.
     */
    private void handleDeleteResponse(BaseResponse response) {
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    Toast.makeText(hostContext, response.getMessage().isEmpty() ? hostContext.getResources().getString(R.string.stock_deleted) : response.getMessage(), Toast.LENGTH_SHORT).show();
                    stockItems.remove(selectedIndex);
                    stockAdapter.notifyDataSetChanged();
                    if (bottomSheet != null) {
                        bottomSheet.dismiss();
                    }
                    if (editDialog != null) {
                        editDialog.dismiss();
                    }
                    loadStockList();
                } else {
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), hostContext, true);
                    showError(response.getMessage().isEmpty() ? hostContext.getResources().getString(R.string.variant_alert) : response.getMessage());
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
     * Resets the current dialog to an editable state (buttons enabled, progress hidden) so the
     * user can retry after a failed request.
     */
    private void showError(String message) {
        positiveButton.setEnabled(true);
        negativeButton.setEnabled(true);
        progressOverlay.setVisibility(View.INVISIBLE);
        Toast.makeText(hostContext, message, Toast.LENGTH_SHORT).show();
    }
    /**
     * Ends the pull-to-refresh spinner. If a list is already on screen it stays and the error is a
     * toast; otherwise the main view is hidden and the message takes the empty-text slot.
     */
    private void showListError(String message) {
        swipeRefresh.setRefreshing(false);
        if (hasContent) {
            mainView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
            Toast.makeText(hostContext, message, Toast.LENGTH_SHORT).show();
        } else {
            mainView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(message);
            loadingProgress.setVisibility(View.GONE);
        }
    }
    /**
     * A success response replaces the product with the returned store object, tells the registered
     * listener about it, and maps it to stock entries through AdminDetailMapper before rendering.
     */
    private void handleStockListResponse(StoreResponse response) {
        if (response != null) {
            try {
                // Stopped before the success check so the refresh spinner ends whatever the
                // outcome.
                swipeRefresh.setRefreshing(false);
                if (response.getSuccess().equals("1")) {
                    product = response.getStore();
                    if (productListener != null) {
                        productListener.onProductChanged(product);
                    }
                    stockItems = AdminDetailMapper.getInstance().getStockList(product);
                    showStockList();
                } else {
                    showListError(response.getMessage());
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), hostContext, false);
                }
            } catch (Exception exception) {
                if (ExtraKeys.debugMode) {
                    exception.printStackTrace();
                }
                showListError(getResources().getString(R.string.error_message));
            }
        } else {
            showListError(getResources().getString(R.string.error_message));
        }
    }
    /**
     * Called on the UI thread once a bitmap exists. It reveals the title, image and the download,
     * cancel and print buttons. The title ends up as the barcode or QR string resource filled with
     * the encoded text.
     */
    private void showBarcodeImage(Bitmap bitmap, String text, int codeType) {
        barcodeProgress.setVisibility(View.GONE);
        titleText.setText(hostContext.getResources().getString(R.string.error_message));
        titleText.setVisibility(View.VISIBLE);
        barcodeImage.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        printButton.setVisibility(View.VISIBLE);
        if (codeType == 0) {
            titleText.setText(hostContext.getResources().getString(R.string.barcode, text));
        } else {
            titleText.setText(hostContext.getResources().getString(R.string.qrcode, text));
        }
        // The code type is kept as the print button's tag together with the bitmap shown.
        printButton.setTag(codeType);
        barcodeImage.setImageBitmap(bitmap);
    }
    /**
     * On success the selected entry's show-first flag is flipped: "1" becomes "0", and "0", null
     * or any other value becomes "1". The list is then sorted, the sheet closed and the list
     * reloaded.
     */
    private void handleUpdateResponse(BaseResponse response) {
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    Toast.makeText(hostContext, response.getMessage().isEmpty() ? hostContext.getResources().getString(R.string.stock_updated) : response.getMessage(), Toast.LENGTH_SHORT).show();
                    for (int i = 0; i < stockItems.size(); i++) {
                        if (i == selectedIndex) {
                            if (stockItems.get(selectedIndex).getShowFirst() != null && stockItems.get(selectedIndex).getShowFirst().equalsIgnoreCase("1")) {
                                stockItems.get(i).setShowFirst("0");
                            } else {
                                stockItems.get(i).setShowFirst("1");
                            }
                        }
                    }
                    // Every other item becomes "0", whatever the selected item's new flag. The
                    // list is then re-sorted and reloaded from the server anyway.
                    for (int i = 0; i < stockItems.size(); i++) {
                        if (i != selectedIndex) {
                            if (stockItems.get(selectedIndex).getShowFirst() != null && stockItems.get(selectedIndex).getShowFirst().equalsIgnoreCase("1")) {
                                stockItems.get(i).setShowFirst("0");
                            } else {
                                stockItems.get(i).setShowFirst("0");
                            }
                        }
                    }
                    // Re-sorting moves the newly flagged entry to the front before the reload
                    // replaces the list.
                    Collections.sort(stockItems, new StockSortComparator());
                    stockAdapter.notifyDataSetChanged();
                    bottomSheet.dismiss();
                    loadStockList();
                } else {
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), hostContext, true);
                    showError(response.getMessage().isEmpty() ? hostContext.getResources().getString(R.string.variant_alert) : response.getMessage());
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
     * Builds one picker row per product variant. Each selector view carries the variant, its index
     * and its input field as tags, which variantPickListener reads. The container is hidden when
     * the product has no variants.
     */
    private void buildVariantInputs() {
        variantInputs = new ArrayList<>();
        variantLayouts = new ArrayList<>();
        // Clears rows from an earlier sheet so the indexes in both lists start again at zero and
        // match product.getVariants().
        variantsContainer.removeAllViews();
        if (product != null && product.getVariants() != null && product.getVariants().size() > 0) {
            for (int index = 0; index < product.getVariants().size(); index++) {
                View variantView = getLayoutInflater().inflate(R.layout.item_product_variant, null);
                EditText variantInput = variantView.findViewById(R.id.edVariantValueName);
                TextInputLayout variantLayout = variantView.findViewById(R.id.tiVariantValueName);
                variantInput.setHint("Choose " + product.getVariants().get(index).getName());
                TextView selector = variantView.findViewById(R.id.tvSelectorVariant);
                selector.setOnClickListener(variantPickListener);
                selector.setTag(R.string.tag_data, product.getVariants().get(index));
                selector.setTag(R.string.tag_index, index);
                selector.setTag(R.string.tag_view, variantInput);
                variantInputs.add(variantInput);
                variantLayouts.add(variantLayout);
                variantsContainer.addView(variantView);
            }
            variantsContainer.setVisibility(View.VISIBLE);
        } else {
            variantsContainer.setVisibility(View.GONE);
        }
    }
    /**
     * Opens the variant value search in selection mode for the tapped variant. The result comes
     * back with request code 35 and is applied in onActivityResult at selectedVariantIndex.
     */
    private View.OnClickListener variantPickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Variant selectedVariant = (Variant) v.getTag(R.string.tag_data);
            selectedVariantIndex = Integer.valueOf(v.getTag(R.string.tag_index).toString());
            Intent intent = new Intent(hostContext, ActivityVendorVariantValueSearching.class);
            intent.putExtra(ExtraKeys.isSelection, true);
            intent.putExtra(ExtraKeys.keyVariant, selectedVariant);
            startActivityForResult(intent, 35);
        }
    };
    /**
     * Opens the full edit sheet for the tapped item; the false argument keeps the barcode, price
     * and discount fields visible.
     */
    private View.OnClickListener stockEditListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            int pos = Integer.valueOf(v.getTag(R.string.tag_index).toString());
            selectedStock = stockItems.get(pos);
            selectedIndex = pos;
            DebugLog.log("Category", "" + selectedStock.getId() + "--");
            showEditStockSheet(false);
        }
    };

    /**
     * Yes/no sheet for deleting the selected entry. The title names the entry by its variant
     * pairs, for example "Color: Red, Size: M", or by the product name when the entry has none.
     */
    private void showDeleteDialog() {
        bottomSheet = new BottomSheetDialog(hostContext);
        View v = ((Activity) hostContext).getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomSheet.setContentView(v);
        StringBuilder text = new StringBuilder();
        if (selectedStock.getVariants() != null && selectedStock.getVariants().size() > 0) {
            for (int index = 0; index < selectedStock.getVariants().size(); index++) {
                if (index == 0) {
                    text.append(selectedStock.getVariants().get(index).getVariantName());
                    text.append(": ");
                    text.append(selectedStock.getVariants().get(index).getValueName());
                } else {
                    text.append(", ");
                    text.append(selectedStock.getVariants().get(index).getVariantName());
                    text.append(": ");
                    text.append(selectedStock.getVariants().get(index).getValueName());
                }
            }
            ((TextView) v.findViewById(R.id.tvBottomTitle)).setText(hostContext.getResources().getString(R.string.want_to_delete_this_stock) + " (" + text.toString() + ")?");
        } else {
            ((TextView) v.findViewById(R.id.tvBottomTitle)).setText(hostContext.getResources().getString(R.string.want_to_delete_this_stock) + " (" + product.getName() + ")?");
        }
        // The shared overlay and button fields now point into this sheet, so deleteStock and
        // showError toggle these views.
        progressOverlay = v.findViewById(R.id.pBarDialog);
        positiveButton = v.findViewById(R.id.bottomMenuYes);
        positiveButton.setText(hostContext.getResources().getString(R.string.yes));
        positiveButton.setOnClickListener(v2 -> onDeleteConfirmed(v2));
        negativeButton = v.findViewById(R.id.bottomMenuNo);
        negativeButton.setText(hostContext.getResources().getString(R.string.no));
        negativeButton.setOnClickListener(v1 -> onDeleteCancelled(v1));
        bottomSheet.show();
    }
    /**
     * A save counts as successful only when the success flag is "1" and data is present. Then the
     * keyboard is hidden using the window of positiveButton (the edit sheet's OK button), the
     * sheet is closed and the list reloaded.
     */
    private void handleSaveResponse(ReportResponse response) {
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    if (response.getData() != null) {
                        ((InputMethodManager) hostContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(positiveButton.getWindowToken(), 0);
                        Toast.makeText(hostContext, hostContext.getResources().getString(R.string.stock_updated), Toast.LENGTH_SHORT).show();
                        bottomSheet.dismiss();
                        loadStockList();
                    } else {
                        showError(getResources().getString(R.string.error_message));
                    }
                } else {
                    showError(response.getMessage());
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), hostContext, false);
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
     * Confirmation sheet for toggling show-first. The message offers removal when the flag is "1"
     * and adding otherwise; Yes calls toggleShowFirst, which sends the opposite flag.
     */
    private void showRemoveFirstDialog() {
        bottomSheet = new BottomSheetDialog(hostContext);
        View v = ((Activity) hostContext).getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomSheet.setContentView(v);
        StringBuilder text = new StringBuilder();
        if (selectedStock.getVariants() != null && selectedStock.getVariants().size() > 0) {
            for (int index = 0; index < selectedStock.getVariants().size(); index++) {
                if (index == 0) {
                    text.append(selectedStock.getVariants().get(index).getVariantName());
                    text.append(": ");
                    text.append(selectedStock.getVariants().get(index).getValueName());
                } else {
                    text.append(", ");
                    text.append(selectedStock.getVariants().get(index).getVariantName());
                    text.append(": ");
                    text.append(selectedStock.getVariants().get(index).getValueName());
                }
            }
            ((TextView) v.findViewById(R.id.tvBottomTitle)).setText("" + text.toString());
        } else {
            ((TextView) v.findViewById(R.id.tvBottomTitle)).setText("" + product.getName());
        }
        ((TextView) v.findViewById(R.id.tvBottomMessage)).setText(selectedStock.getShowFirst() != null && selectedStock.getShowFirst().equalsIgnoreCase("1") ? hostContext.getResources().getString(R.string.remove_first_message_stock) : hostContext.getResources().getString(R.string.show_first_message_stock));
        ((TextView) v.findViewById(R.id.tvBottomMessage)).setVisibility(View.VISIBLE);
        progressOverlay = v.findViewById(R.id.pBarDialog);
        positiveButton = v.findViewById(R.id.bottomMenuYes);
        positiveButton.setText(hostContext.getResources().getString(R.string.yes));
        positiveButton.setOnClickListener(v4 -> onRemoveFirstConfirmed(v4));
        negativeButton = v.findViewById(R.id.bottomMenuNo);
        negativeButton.setText(hostContext.getResources().getString(R.string.no));
        negativeButton.setOnClickListener(v3 -> onRemoveFirstCancelled(v3));
        bottomSheet.show();
    }
    /**
     * Sheet for choosing how many labels to print. Confirming stores the count and goes on to
     * save, and to print through the save path.
     */
    private void showPrintCountPicker() {
        bottomSheet = new BottomSheetDialog(hostContext);
        View v = ((Activity) hostContext).getLayoutInflater().inflate(R.layout.bottom_dialog_sticker_count, null);
        bottomSheet.setContentView(v);
        NumberPicker numberPicker = v.findViewById(R.id.numberPickerLabelCount);
        // Label counts 2, 4, ..., 20
        String[] displayedValues = new String[10];
        int counter = 0;
        for (int i = 1; i <= 20; i++) {
            if (i % 2 == 0) {
                displayedValues[counter] = Integer.toString(i);
                counter = counter + 1;
            }
        }
        // Picker values run 1 to 10 and index displayedValues at value minus one: value 1 shows
        // "2" and value 10 shows "20".
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(10);
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setDisplayedValues(displayedValues);
        numberPicker.setValue(1);
        Button btnYes = v.findViewById(R.id.bottomMenuYes);
        btnYes.setOnClickListener(v3 -> onPrintCountSelected(displayedValues, numberPicker, v3));
        Button btnNo = v.findViewById(R.id.bottomMenuNo);
        btnNo.setOnClickListener(v1 -> onPrintCountCancelled(v1));
        bottomSheet.show();
    }
    /**
     * A null bitmap means encoding failed. Then an error image and message appear, the download
     * button stays hidden, and only cancel is shown. Otherwise the label shown is the chosen
     * barcode, or the SKU when that barcode is null or empty.
     */
    private void showBarcodeResult(boolean useAlternate, int codeType) {
        if (generatedBitmap != null) {
            if (useAlternate) {
                showBarcodeImage(generatedBitmap, selectedStock.getBarcodeAlternate() != null && selectedStock.getBarcodeAlternate().length() > 0 ? selectedStock.getBarcodeAlternate() : selectedStock.getSku(), codeType);
            } else {
                showBarcodeImage(generatedBitmap, selectedStock.getBarcode() != null && selectedStock.getBarcode().length() > 0 ? selectedStock.getBarcode() : selectedStock.getSku(), codeType);
            }
        } else {
            barcodeProgress.setVisibility(View.GONE);
            titleText.setText(hostContext.getResources().getString(R.string.error_message));
            titleText.setVisibility(View.VISIBLE);
            barcodeImage.setImageResource(R.drawable.empty_wrong);
            barcodeImage.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Actions sheet for the selected entry: edit, delete, show-first toggle, and barcode/QR
     * generation. The alternate-code buttons appear only when the entry has a non-empty alternate
     * barcode.
     */
    private void showStockActionsMenu(View v) {
        bottomSheet = new BottomSheetDialog(hostContext);
        View view = getLayoutInflater().inflate(R.layout.bottom_dialog_edit_delete_stock, null);
        bottomSheet.setContentView(view);
        StringBuilder text = new StringBuilder();
        Button generateQrButton = view.findViewById(R.id.bottomMenuGenerateQRCode);
        Button generateBarcodeButton = view.findViewById(R.id.bottomMenuGenerateBarcode);
        Button generateQrAlternateButton = view.findViewById(R.id.bottomMenuGenerateQRCodeAlternate);
        Button generateBarcodeAlternateButton = view.findViewById(R.id.bottomMenuGenerateBarcodeAlternate);
        if (selectedStock.getVariants() != null && selectedStock.getVariants().size() > 0) {
            for (int index = 0; index < selectedStock.getVariants().size(); index++) {
                if (index == 0) {
                    text.append(selectedStock.getVariants().get(index).getVariantName());
                    text.append(": ");
                    text.append(selectedStock.getVariants().get(index).getValueName());
                } else {
                    text.append(", ");
                    text.append(selectedStock.getVariants().get(index).getVariantName());
                    text.append(": ");
                    text.append(selectedStock.getVariants().get(index).getValueName());
                }
            }
            ((TextView) view.findViewById(R.id.tvBottomTitle)).setText(text.toString());
        } else {
            ((TextView) view.findViewById(R.id.tvBottomTitle)).setText(product.getName());
        }
        Button editButton = view.findViewById(R.id.bottomMenuEdit);
        editButton.setText(hostContext.getResources().getString(R.string.edit));
        // Passes the original grid item view, not the button, so stockEditListener reads the right
        // tag_index.
        editButton.setOnClickListener(v4 -> onEditClicked(v, v4));
        Button deleteButton = view.findViewById(R.id.bottomMenuDelete);
        deleteButton.setText(hostContext.getResources().getString(R.string.delete));
        deleteButton.setOnClickListener(v3 -> onDeleteClicked(v3));
        Button showFirstButton = view.findViewById(R.id.bottomMenuShowFirst);
        showFirstButton.setOnClickListener(v2 -> onShowFirstClicked(v2));
        // The label reflects the current flag: "1" offers removal and anything else, including
        // null, offers show-first.
        showFirstButton.setText(selectedStock.getShowFirst() != null && selectedStock.getShowFirst().equalsIgnoreCase("1") ? hostContext.getResources().getString(R.string.remove_first) : hostContext.getResources().getString(R.string.show_first));
        generateQrButton.setText(hostContext.getResources().getString(R.string.generate_qrcode));
        generateQrButton.setOnClickListener(v1 -> onGenerateQrClicked(v1));
        generateBarcodeButton.setText(hostContext.getResources().getString(R.string.generate_barcode));
        generateBarcodeButton.setOnClickListener(v1 -> onGenerateBarcodeClicked(v1));
        generateQrAlternateButton.setText(hostContext.getResources().getString(R.string.generate_qrcode_alternate));
        generateQrAlternateButton.setOnClickListener(v1 -> onGenerateQrAlternateClicked(v1));
        generateBarcodeAlternateButton.setText(hostContext.getResources().getString(R.string.generate_barcode_alternate));
        generateBarcodeAlternateButton.setOnClickListener(v1 -> onGenerateBarcodeAlternateClicked(v1));
        if (selectedStock.getBarcodeAlternate() != null && selectedStock.getBarcodeAlternate().length() > 0) {
            generateBarcodeAlternateButton.setVisibility(View.VISIBLE);
            generateQrAlternateButton.setVisibility(View.VISIBLE);
        } else {
            generateBarcodeAlternateButton.setVisibility(View.GONE);
            generateQrAlternateButton.setVisibility(View.GONE);
        }
        bottomSheet.show();
    }
    /**
     * Opens a non-cancelable dialog with the price and code text, hides the result controls, and
     * starts encoding on a new thread. It sets alternateMode, so a later download or print saves
     * the same barcode variant shown here.
     */
    private void showBarcodeDialog(int codeType, boolean useAlternate) {
        alternateMode = useAlternate;
        View view = getLayoutInflater().inflate(R.layout.dialog_generating, null);
        barcodeImage = view.findViewById(R.id.ivEmptyCartCode);
        barcodeImage.setVisibility(View.GONE);
        barcodeImageView = view.findViewById(R.id.viewBarCodeImage);
        View productView = view.findViewById(R.id.viewProductDetailForBarcode);
        TextView priceText = view.findViewById(R.id.tvBarcodeDetailPrice);
        TextView barcodeText = view.findViewById(R.id.tvBarcodeDetailBarcode);
        TextView qrText = view.findViewById(R.id.tvBarcodeDetailQRCode);
        TextView barcodeHeader = view.findViewById(R.id.tvBarCodeDetailHolder);
        productView.setVisibility(View.VISIBLE);
        String barcodeValue;
        if (useAlternate) {
            // The encoded value falls back to the SKU when the chosen barcode is null or empty;
            // createBarcodeBitmap, createQrBitmap and saveBarcodeImage use the same rule, so
            // image, label and file name agree.
            barcodeValue = selectedStock.getBarcodeAlternate() != null && selectedStock.getBarcodeAlternate().length() > 0 ? selectedStock.getBarcodeAlternate() : selectedStock.getSku();
        } else {
            barcodeValue = selectedStock.getBarcode() != null && selectedStock.getBarcode().length() > 0 ? selectedStock.getBarcode() : selectedStock.getSku();
        }
        priceText.setText(AppUtils.formatPriceWithDecimals(hostContext, selectedStock.getPriceSale()));
        barcodeText.setText(barcodeValue);
        qrText.setText(barcodeValue);
        // Code type 0 shows the barcode caption and text; otherwise only the QR text line is
        // shown.
        if (codeType == 0) {
            barcodeHeader.setVisibility(View.VISIBLE);
            barcodeText.setVisibility(View.VISIBLE);
            qrText.setVisibility(View.GONE);
        } else {
            barcodeHeader.setVisibility(View.GONE);
            barcodeText.setVisibility(View.GONE);
            qrText.setVisibility(View.VISIBLE);
        }
        titleText = view.findViewById(R.id.tvTitleProductDialog);
        titleText.setVisibility(View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(hostContext, R.style.MyAlertDialogTheme);
        builder.setView(view);
        printButton = view.findViewById(R.id.btnPrint);
        printButton.setOnClickListener(v -> onPrintClicked(codeType, v));
        printButton.setVisibility(View.GONE);
        downloadButton = view.findViewById(R.id.btnNo);
        downloadButton.setOnClickListener(v -> onPrintNoClicked(v));
        downloadButton.setVisibility(View.GONE);
        downloadButton.setText(hostContext.getResources().getString(R.string.download));
        cancelButton = view.findViewById(R.id.btnYes);
        cancelButton.setOnClickListener(v -> onBarcodeDialogClose(v));
        cancelButton.setVisibility(View.GONE);
        cancelButton.setText(hostContext.getResources().getString(R.string.cancel));
        barcodeProgress = view.findViewById(R.id.pBarDialogScanning);
        barcodeProgress.setVisibility(View.VISIBLE);
        barcodeDialog = builder.create();
        // Not cancelable by back or outside touch, so the dialog closes only through the cancel
        // button or after a successful save.
        barcodeDialog.setCancelable(false);
        barcodeDialog.show();
        // Started after show so the spinner is visible while encoding runs; the thread's callback
        // then updates this dialog's views.
        new Thread(() -> generateCodeBitmap(codeType, useAlternate)).start();
    }
    /**
     * Receives a scan from the host activity. A null value is ignored, and alternateMode picks
     * which input receives it.
     */
    private void setScannedValue(String value) {
        if (value != null) {
            if (alternateMode) {
                barcodeAlternateInput.setText(value);
            } else {
                barcodeInput.setText(value);
            }
        }
    }
    private void onCartClicked(View v) {
        Intent intent = new Intent(hostContext, ActivityCart.class);
        startActivity(intent);
    }
    /**
     * A product with variants always goes to the add screen (request 13). Without variants, an
     * existing stock list opens its first entry in create mode, unless autoOpenCreate is set or
     * there is no list, in which case the add screen opens.
     */
    private void onCreateProductClicked(View v) {
        if (product.getVariants() != null && product.getVariants().size() > 0) {
            Intent intent = new Intent(hostContext, ActivityVendorProductsStockAddDynamo.class);
            intent.putExtra(ExtraKeys.product, product);
            startActivityForResult(intent, 13);
        } else {
            // Create mode hides the barcode, price and discount fields, leaving quantity and
            // min/max to edit for the first entry.
            if (stockItems != null && stockItems.size() != 0 && !autoOpenCreate) {
                selectedStock = stockItems.get(0);
                selectedIndex = 0;
                DebugLog.log("Stock", selectedStock.getId() + "--" + selectedStock.getSku());
                showEditStockSheet(true);
            } else {
                Intent intent = new Intent(hostContext, ActivityVendorProductsStockAddDynamo.class);
                intent.putExtra(ExtraKeys.product, product);
                startActivityForResult(intent, 13);
            }
        }
    }
    /**
     * Uses the id of the item at selectedIndex, the one the sheet was opened for.
     */
    private void onDeleteConfirmed(View v) {
        deleteStock(stockItems.get(selectedIndex).getId());
    }
    private void onDeleteCancelled(View v) {
        bottomSheet.dismiss();
    }
    private void onRemoveFirstConfirmed(View v) {
        toggleShowFirst(stockItems.get(selectedIndex).getId());
    }

    /**
     * Alert-dialog variant of delete confirmation, opened from a grid tap. The quantity field is
     * hidden but filled with the entry's quantity, and confirmDeleteStock requires that text to be
     * non-empty before deleting.
     */
    private void showDeleteStockDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostContext);
        View view = ((Activity) hostContext).getLayoutInflater().inflate(R.layout.dialog_edit_stock, null);
        builder.setView(view);
        ((TextView) view.findViewById(R.id.tvDialogHeader)).setText(hostContext.getResources().getString(R.string.delete_stock));
        ((TextView) view.findViewById(R.id.tvDialogMessage)).setText("Color: " + selectedStock.getColor() + ", Size: " + selectedStock.getSize());
        ((TextView) view.findViewById(R.id.tvQtyTitle)).setVisibility(View.GONE);
        EditText editText = view.findViewById(R.id.edStockQuantity);
        editText.setText("" + selectedStock.getQuantity());
        editText.setVisibility(View.GONE);
        progressOverlay = view.findViewById(R.id.pBarDialog);
        progressOverlay.setVisibility(View.INVISIBLE);
        positiveButton = view.findViewById(R.id.btnDialogOK);
        positiveButton.setText(hostContext.getResources().getString(R.string.yes));
        negativeButton = view.findViewById(R.id.btnDialogCancel);
        negativeButton.setText(hostContext.getResources().getString(R.string.no));
        positiveButton.setOnClickListener(v2 -> confirmDeleteStock(editText, v2));
        negativeButton.setOnClickListener(v1 -> dismissEditDialog(v1));
        editDialog = builder.create();
        editDialog.show();
    }
    private void onRemoveFirstCancelled(View v) {
        bottomSheet.dismiss();
    }
    /**
     * Edit sheet for selectedStock, filled from its fields. If the entry has its own variants they
     * are shown as a summary and the pickers are hidden; otherwise pickers are built for the
     * product's variants. Create mode hides everything except quantity and min/max.
     */
    private void showEditStockSheet(boolean isCreateMode) {
        bottomSheet = new BottomSheetDialog(hostContext);
        View view = ((Activity) hostContext).getLayoutInflater().inflate(R.layout.bottom_dialog_edit_stock, null);
        bottomSheet.setContentView(view);
        variantsContainer = view.findViewById(R.id.viewVariantsContainer);
        ((TextView) view.findViewById(R.id.tvDialogHeader)).setText(hostContext.getResources().getString(R.string.edit_stock));
        TextView messageText = view.findViewById(R.id.tvDialogMessage);
        StringBuilder text = new StringBuilder();
        if (selectedStock.getVariants() != null && selectedStock.getVariants().size() > 0) {
            for (int index = 0; index < selectedStock.getVariants().size(); index++) {
                if (index == 0) {
                    text.append(selectedStock.getVariants().get(index).getVariantName());
                    text.append(": ");
                    text.append(selectedStock.getVariants().get(index).getValueName());
                } else {
                    text.append(", ");
                    text.append(selectedStock.getVariants().get(index).getVariantName());
                    text.append(": ");
                    text.append(selectedStock.getVariants().get(index).getValueName());
                }
            }
            variantsContainer.setVisibility(View.GONE);
        } else {
            buildVariantInputs();
        }
        EditText minQtyInput = view.findViewById(R.id.edProductMinQty);
        EditText maxQtyInput = view.findViewById(R.id.edProductMaxQty);
        minQtyInput.setText(selectedStock.getMinQty() != null ? selectedStock.getMinQty() : "");
        maxQtyInput.setText(selectedStock.getMaxQty() != null ? selectedStock.getMaxQty() : "");
        // The price summary is written here, and then the text is replaced below by the variant
        // summary alone, or the view is hidden when there is none.
        messageText.setText(new StringBuilder().append(hostContext.getResources().getString(R.string.sale_price)).append(": ").append(AppUtils.formatPriceWithDecimals(hostContext, selectedStock.getPriceSale())).append(", ").append(hostContext.getResources().getString(R.string.purchase_price)).append(": ").append(AppUtils.formatPriceWithDecimals(hostContext, selectedStock.getPricePurchase())).append(", ").append(hostContext.getResources().getString(R.string.mrp)).append(": ").append(AppUtils.formatPriceWithDecimals(hostContext, selectedStock.getPriceMrp())).append(text.toString().length() > 0 ? ", " + text.toString() : "").toString());
        scanButton = view.findViewById(R.id.btnScan);
        scanButton.setOnClickListener(v4 -> onScanPrimaryClicked(v4));
        scanAlternateButton = view.findViewById(R.id.btnScanAlternate);
        scanAlternateButton.setOnClickListener(v3 -> onScanAlternateClicked(v3));
        if (text.toString().length() > 0) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(text.toString().trim());
        } else {
            messageText.setVisibility(View.GONE);
        }
        EditText qtyEdit = view.findViewById(R.id.edStockQuantity);
        qtyEdit.setHint(hostContext.getResources().getString(R.string.stock_quantity));
        qtyEdit.setText("" + selectedStock.getQuantity());
        // Adds 1 to a non-negative quantity; an empty or negative value becomes "0". The result
        // comes from double concatenation, so "2" becomes "3.0".
        view.findViewById(R.id.btnPlus).setOnClickListener(v -> {
            String qtyValue = qtyEdit.getText().toString().trim();
            if (qtyValue.length() > 0) {
                double quantity = Double.valueOf(qtyValue);
                if (quantity >= 0) {
                    qtyEdit.setText("" + (quantity + 1));
                } else {
                    qtyEdit.setText("0");
                }
            } else {
                qtyEdit.setText("0");
            }
            // Puts the cursor after the last character of the new text.
            qtyEdit.setSelection(qtyEdit.getText().toString().length());
        });
        // Values above 1 drop by 1 and anything else becomes "0": "3" becomes "2.0", "1.5" becomes
        // "0.5", and "1" becomes "0".
        view.findViewById(R.id.btnMinus).setOnClickListener(v -> {
            String qtyValue = qtyEdit.getText().toString().trim();
            if (qtyValue.length() > 0) {
                Double quantity = Double.valueOf(qtyValue);
                if (quantity > 1) {
                    qtyEdit.setText("" + (quantity - 1));
                } else {
                    qtyEdit.setText("0");
                }
            } else {
                qtyEdit.setText("0");
            }
            qtyEdit.setSelection(qtyEdit.getText().toString().length());
        });
        // Same rule as plus one with a step of 5: "2" becomes "7.0", an empty value becomes "0".
        view.findViewById(R.id.btnPlusFive).setOnClickListener(v -> {
            String qtyValue = qtyEdit.getText().toString().trim();
            if (qtyValue.length() > 0) {
                double quantity = Double.valueOf(qtyValue);
                if (quantity >= 0) {
                    qtyEdit.setText("" + (quantity + 5));
                } else {
                    qtyEdit.setText("0");
                }
            } else {
                qtyEdit.setText("0");
            }
            qtyEdit.setSelection(qtyEdit.getText().toString().length());
        });
        // Same rule with a step of 10: "4" becomes "14.0".
        view.findViewById(R.id.btnPlusTen).setOnClickListener(v -> {
            String qtyValue = qtyEdit.getText().toString().trim();
            if (qtyValue.length() > 0) {
                double quantity = Double.valueOf(qtyValue);
                if (quantity >= 0) {
                    qtyEdit.setText("" + (quantity + 10));
                } else {
                    qtyEdit.setText("0");
                }
            } else {
                qtyEdit.setText("0");
            }
            qtyEdit.setSelection(qtyEdit.getText().toString().length());
        });
        // Subtracts 5 only from values of at least 5, so the result never goes negative: "7"
        // becomes "2.0" and "3" becomes "0".
        view.findViewById(R.id.btnMinusFive).setOnClickListener(v -> {
            String qtyValue = qtyEdit.getText().toString().trim();
            if (qtyValue.length() > 0) {
                Double quantity = Double.valueOf(qtyValue);
                if (quantity >= 5) {
                    qtyEdit.setText("" + (quantity - 5));
                } else {
                    qtyEdit.setText("0");
                }
            } else {
                qtyEdit.setText("0");
            }
            qtyEdit.setSelection(qtyEdit.getText().toString().length());
        });
        // Subtracts 10 from values of at least 10: "12" becomes "2.0" and "9" becomes "0".
        view.findViewById(R.id.btnMinusTen).setOnClickListener(v -> {
            String qtyValue = qtyEdit.getText().toString().trim();
            if (qtyValue.length() > 0) {
                Double quantity = Double.valueOf(qtyValue);
                if (quantity >= 10) {
                    qtyEdit.setText("" + (quantity - 10));
                } else {
                    qtyEdit.setText("0");
                }
            } else {
                qtyEdit.setText("0");
            }
            qtyEdit.setSelection(qtyEdit.getText().toString().length());
        });
        EditText priceMrp = view.findViewById(R.id.edPriceMRP);
        priceMrp.setHint(hostContext.getResources().getString(R.string.mrp));
        priceMrp.setText("" + selectedStock.getPriceMrp());
        EditText priceSale = view.findViewById(R.id.edPriceSale);
        priceSale.setHint(hostContext.getResources().getString(R.string.sale_price));
        priceSale.setText("" + selectedStock.getPriceSale());
        EditText pricePurchase = view.findViewById(R.id.edPricePurchase);
        pricePurchase.setHint(hostContext.getResources().getString(R.string.purchase_price));
        pricePurchase.setText("" + selectedStock.getPricePurchase());
        ((EditText) view.findViewById(R.id.edSKU)).setText("" + selectedStock.getSku());
        // The two barcode inputs are fields because setScannedValue writes into them when the host
        // delivers a scan.
        barcodeInput = view.findViewById(R.id.edBarcode);
        barcodeInput.setText(selectedStock.getBarcode() != null ? selectedStock.getBarcode() : "");
        barcodeAlternateInput = view.findViewById(R.id.edBarcodeAlternate);
        barcodeAlternateInput.setText(selectedStock.getBarcodeAlternate() != null ? selectedStock.getBarcodeAlternate() : "");
        EditText discountInput = view.findViewById(R.id.edStockDiscount);
        discountInput.setHint(hostContext.getResources().getString(R.string.discount));
        discountInput.setText("" + selectedStock.getDiscount());
        SwitchCompat switchDiscountOnSale = view.findViewById(R.id.switchDiscountOnSale);
        switchDiscountOnSale.setChecked(selectedStock.getDiscountOnSale() != null && selectedStock.getDiscountOnSale().equalsIgnoreCase("1"));
        TextView quantityText = view.findViewById(R.id.tvQtyTitle);
        quantityText.setVisibility(View.VISIBLE);
        quantityText.setText(hostContext.getResources().getString(R.string.qty) + " (" + selectedStock.getQuantity() + "): ");
        TextView hintText = view.findViewById(R.id.tvStockHint);
        hintText.setVisibility(View.GONE);
        View barcodeView = view.findViewById(R.id.viewStockBarcode);
        View barcodeAlternateView = view.findViewById(R.id.viewStockBarcodeAlternate);
        View priceSaleView = view.findViewById(R.id.viewStockPriceSale);
        View pricePurchaseView = view.findViewById(R.id.viewStockPricePurchase);
        View priceMrpView = view.findViewById(R.id.viewStockPriceMRP);
        View discountView = view.findViewById(R.id.viewStockDiscount);
        View discountOnSaleView = view.findViewById(R.id.viewStockDiscountOnSale);
        // In create mode only the quantity and min/max inputs stay visible.
        if (isCreateMode) {
            barcodeView.setVisibility(View.GONE);
            barcodeAlternateView.setVisibility(View.GONE);
            priceSaleView.setVisibility(View.GONE);
            pricePurchaseView.setVisibility(View.GONE);
            priceMrpView.setVisibility(View.GONE);
            discountView.setVisibility(View.GONE);
            discountOnSaleView.setVisibility(View.GONE);
        }
        progressOverlay = view.findViewById(R.id.pBarDialog);
        progressOverlay.setVisibility(View.INVISIBLE);
        positiveButton = view.findViewById(R.id.btnDialogOK);
        negativeButton = view.findViewById(R.id.btnDialogCancel);
        // All the editors are passed to the save handler, which reads their current text when OK
        // is pressed.
        positiveButton.setOnClickListener(v4 -> saveStockEdit(minQtyInput, maxQtyInput, priceSale, qtyEdit, priceMrp, pricePurchase, discountInput, switchDiscountOnSale, v4));
        negativeButton.setOnClickListener(v3 -> dismissBottomSheet(v3));
        bottomSheet.show();
    }
    /**
     * Disables both buttons and shows the overlay while the request is pending, then observes the
     * ViewModel's result LiveData and routes it to handleDeleteResponse. Without a network only
     * the error is shown.
     */
    private void deleteStock(String productId) {
        if (NetworkUtils.isNetworkAvailable(hostContext)) {
            positiveButton.setEnabled(false);
            negativeButton.setEnabled(false);
            progressOverlay.setVisibility(View.VISIBLE);
            OrderFetchViewModel viewModel = ViewModelProviders.of(this).get(OrderFetchViewModel.class);
            viewModel.load(preferences.getAdminDetail().getId(), preferences.getRequestToken(), productId);
            LiveData<BaseResponse> result = viewModel.getResult();
            Objects.requireNonNull(result);
            result.observe(this, response -> handleDeleteResponse(response));
        } else {
            showError(getResources().getString(R.string.internet_message));
        }
    }
    /**
     * Reads the displayed count for the picker's value (for example value 4 gives "8", so 8
     * labels) and then goes through the permission check to save and print.
     */
    private void onPrintCountSelected(String[] values, NumberPicker picker, View v) {
        bottomSheet.dismiss();
        printCount = Integer.valueOf(values[picker.getValue() - 1]);
        checkStoragePermissionAndSave();
    }

    /**
     * When the load comes from a swipe, that spinner is already shown, so the full-screen loading
     * state is skipped. The request uses product.getId(), so a product must already be set. The
     * last argument is true when the user is not logged in.
     */
    private void loadStockList() {
        if (!swipeRefresh.isRefreshing()) {
            mainView.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
            AppUtils.hideFab(addButton);
        }
        if (NetworkUtils.isNetworkAvailable(hostContext)) {
            DetailsViewModel viewModel = ViewModelProviders.of(this).get(DetailsViewModel.class);
            viewModel.details(preferences.getAdminDetail().getId(), preferences.getRequestToken(), product.getId(), !preferences.isLoggedIn());
            LiveData<StoreResponse> result = viewModel.getDetailsResult();
            Objects.requireNonNull(result);
            result.observe(this, store -> handleStockListResponse(store));
        } else {
            showListError(getResources().getString(R.string.internet_message));
        }
    }
    /**
     * Sends the opposite of the selected entry's current flag, "0" when it is "1" and "1"
     * otherwise, and handles the reply in handleUpdateResponse.
     */
    private void toggleShowFirst(String productId) {
        if (NetworkUtils.isNetworkAvailable(hostContext)) {
            positiveButton.setEnabled(false);
            negativeButton.setEnabled(false);
            progressOverlay.setVisibility(View.VISIBLE);
            PriorityViewModel viewModel = ViewModelProviders.of(this).get(PriorityViewModel.class);
            viewModel.updatePriority(preferences.getAdminDetail().getId(), preferences.getRequestToken(), productId, selectedStock.getShowFirst() != null && selectedStock.getShowFirst().equalsIgnoreCase("1") ? "0" : "1");
            LiveData<BaseResponse> result = viewModel.getResult();
            Objects.requireNonNull(result);
            result.observe(this, response -> handleUpdateResponse(response));
        } else {
            showError(getResources().getString(R.string.internet_message));
        }
    }
    private void onPrintCountCancelled(View v) {
        bottomSheet.dismiss();
    }
    /**
     * Sends the edited values through VariantViewModel, with an empty string as the fourth request
     * argument, and handles the result in handleSaveResponse. The buttons stay disabled until
     * showError or a dismiss.
     */
    private void saveStock(String productId, String barcode, String alternateBarcode, String quantity, String priceMrp, String pricePurchase, String priceSale, String discount, String discountOnSale, String variantJson, String minQty, String maxQty) {
        if (NetworkUtils.isNetworkAvailable(hostContext)) {
            progressOverlay.setVisibility(View.VISIBLE);
            negativeButton.setEnabled(false);
            positiveButton.setEnabled(false);
            VariantViewModel viewModel = ViewModelProviders.of(this).get(VariantViewModel.class);
            viewModel.load(preferences.getAdminDetail().getId(), preferences.getRequestToken(), productId, "", quantity, barcode, alternateBarcode, priceSale, pricePurchase, priceMrp, discount, discountOnSale, variantJson, minQty, maxQty);
            LiveData<ReportResponse> result = viewModel.getResult();
            Objects.requireNonNull(result);
            result.observe(this, reportResponse -> handleSaveResponse(reportResponse));
        } else {
            showError(getResources().getString(R.string.internet_message));
        }
    }
    /**
     * Captures the dialog's barcode area and saves it as a JPEG at quality 100, named after the
     * product and the code, for example OrderTaker/Shirt_12345.jpg. It then asks the media scanner
     * to index the file, and if printing was requested it opens the printer screen with the label,
     * price, format and count.
     */
    private void saveBarcodeImage(boolean useAlternate) {
        try {
            Bitmap screenshot = ViewCaptureHelper.Companion.captureBitmap(barcodeImageView);
            String barcodeValue;
            if (useAlternate) {
                barcodeValue = selectedStock.getBarcodeAlternate() != null && selectedStock.getBarcodeAlternate().length() > 0 ? selectedStock.getBarcodeAlternate() : selectedStock.getSku();
            } else {
                barcodeValue = selectedStock.getBarcode() != null && selectedStock.getBarcode().length() > 0 ? selectedStock.getBarcode() : selectedStock.getSku();
            }
            // mkdir creates only this one folder under external storage.
            File directory = new File(Environment.getExternalStorageDirectory() + "/OrderTaker");
            if (!directory.exists()) {
                directory.mkdir();
            }
            File saveFile = new File(Environment.getExternalStorageDirectory() + "/OrderTaker/" + product.getName() + "_" + barcodeValue + ".jpg");
            // createNewFile leaves an existing file as it is; the FileOutputStream then writes
            // over its contents.
            saveFile.createNewFile();
            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(saveFile));
            screenshot.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri fileUri = Uri.fromFile(saveFile);
            mediaScanIntent.setData(fileUri);
            DebugLog.log("Saved", "" + fileUri);
            DebugLog.log("SavedPath", "" + saveFile.getPath());
            DebugLog.log("SavedPathAbsolute", "" + saveFile.getAbsolutePath());
            hostContext.sendBroadcast(mediaScanIntent);
            Toast.makeText(hostContext, hostContext.getResources().getString(R.string.saved_to, fileUri), Toast.LENGTH_SHORT).show();
            barcodeDialog.dismiss();
            if (printRequested) {
                Intent printIntent = new Intent(hostContext, ActivityPrinterTCS.class);
                printIntent.putExtra(ExtraKeys.keyBarcodeLabel, barcodeValue);
                // The price is passed with a fixed "Rs." prefix in front of the formatted absolute
                // amount.
                printIntent.putExtra(ExtraKeys.keyBarcodePrice, "Rs." + AppUtils.formatAmountAbs(hostContext, selectedStock.getPriceSale()));
                printIntent.putExtra(ExtraKeys.keyIsQr, printAsQrCode);
                printIntent.putExtra(ExtraKeys.keyBarcodeCount, printCount);
                startActivityForResult(printIntent, 34);
            }
        } catch (Exception exception) {
            if (ExtraKeys.debugMode) {
                exception.printStackTrace();
            }
            Toast.makeText(hostContext, hostContext.getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Replays the grid item's edit tap with the original item view so the edit sheet opens for the
     * same position.
     */
    private void onEditClicked(View itemView, View v) {
        bottomSheet.dismiss();
        stockEditListener.onClick(itemView);
    }
    /**
     * From API 23 the storage permission is checked at run time. If it is missing, it is requested
     * with code 15 and the save continues in onRequestPermissionsResult; older versions save at
     * once.
     */
    private void checkStoragePermissionAndSave() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hostContext.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                saveBarcodeImage(alternateMode);
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 15);
            }
        } else {
            saveBarcodeImage(alternateMode);
        }
    }
    /**
     * Encodes the chosen barcode, or the SKU, as a 720 by 360 CODE_128 bitmap. It returns null
     * when ZXing throws WriterException, which showBarcodeResult shows as the error state.
     */
    private Bitmap createBarcodeBitmap(boolean useAlternate) {
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        try {
            if (useAlternate) {
                return barcodeEncoder.encodeBitmap(selectedStock.getBarcodeAlternate() != null && selectedStock.getBarcodeAlternate().length() > 0 ? selectedStock.getBarcodeAlternate() : selectedStock.getSku(), BarcodeFormat.CODE_128, 720, 360);
            } else {
                return barcodeEncoder.encodeBitmap(selectedStock.getBarcode() != null && selectedStock.getBarcode().length() > 0 ? selectedStock.getBarcode() : selectedStock.getSku(), BarcodeFormat.CODE_128, 720, 360);
            }
        } catch (WriterException exception) {
            if (ExtraKeys.debugMode) {
                exception.printStackTrace();
            }
            return null;
        }
    }
    private void onDeleteClicked(View v) {
        bottomSheet.dismiss();
        showDeleteDialog();
    }
    /**
     * Encodes a 720 by 720 QR matrix and paints it into an RGB_565 bitmap one pixel at a time,
     * black for set modules and white for the rest. It returns null on WriterException.
     */
    private Bitmap createQrBitmap(boolean useAlternate) {
        QRCodeWriter writer = new QRCodeWriter();
        try {
            BitMatrix matrix;
            if (useAlternate) {
                matrix = writer.encode(selectedStock.getBarcodeAlternate() != null && selectedStock.getBarcodeAlternate().length() > 0 ? selectedStock.getBarcodeAlternate() : selectedStock.getSku(), BarcodeFormat.QR_CODE, 720, 720);
            } else {
                matrix = writer.encode(selectedStock.getBarcode() != null && selectedStock.getBarcode().length() > 0 ? selectedStock.getBarcode() : selectedStock.getSku(), BarcodeFormat.QR_CODE, 720, 720);
            }
            int height = matrix.getHeight();
            int width = matrix.getWidth();
            // The bitmap takes the matrix's own width and height.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException exception) {
            if (ExtraKeys.debugMode) {
                exception.printStackTrace();
            }
            return null;
        }
    }
    /**
     * Binds the list views that showStockList, showListError and loadStockList switch between.
     */
    private void bindViews(View root) {
        categoryGrid = root.findViewById(R.id.gridCategory);
        loadingProgress = root.findViewById(R.id.progressBar);
        emptyText = root.findViewById(R.id.tvEmpty);
        mainView = root.findViewById(R.id.viewMain);
    }
    private void onShowFirstClicked(View v) {
        bottomSheet.dismiss();
        showRemoveFirstDialog();
    }
    /**
     * Requires the dialog's quantity text to be non-empty and a network before deleting the
     * selected entry by its id.
     */
    private void confirmDeleteStock(EditText input, View v) {
        if (input.getText().toString().trim().length() > 0) {
            if (NetworkUtils.isNetworkAvailable(hostContext)) {
                deleteStock(selectedStock.getId());
            } else {
                Toast.makeText(hostContext, hostContext.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(hostContext, hostContext.getResources().getString(R.string.please_enter_quantity), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request codes 13 and 14 reload the list after a successful add. Request 35 applies a picked
     * variant value: it becomes the variant's only value, its name fills the input, the error is
     * cleared, and the variant is marked selected for saveStockEdit to read.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("OnResult", requestCode + "  --  " + resultCode);
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            loadStockList();
        } else {
            if (requestCode == 14 && resultCode == Activity.RESULT_OK) {
                loadStockList();
            }
        }
        if (requestCode == 35 && resultCode == Activity.RESULT_OK && data != null) {
            VariantValue selectedValue = (VariantValue) data.getSerializableExtra(ExtraKeys.keyVariantValue);
            if (selectedValue != null) {
                ArrayList<VariantValue> values = new ArrayList<>();
                values.add(selectedValue);
                // Replacing the values list makes get(0) in saveStockEdit return this picked
                // value.
                product.getVariants().get(selectedVariantIndex).setValues(values);
                variantInputs.get(selectedVariantIndex).setText(selectedValue.getName());
                variantLayouts.get(selectedVariantIndex).setError("");
                product.getVariants().get(selectedVariantIndex).setSelected(true);
            }
        }
    }

    /**
     * Keeps the context, creates the preferences used for the admin id and request token, enables
     * the options menu, and registers setScannedValue as the scan listener when the host is
     * ActivityVendorProductsStock.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = context;
        preferences = new MyPreferences(hostContext);
        setHasOptionsMenu(true);
        setMenuVisibility(true);
        if (hostContext instanceof ActivityVendorProductsStock) {
            ((ActivityVendorProductsStock)hostContext).setScanListener(this::setScannedValue);
        }
    }

    /**
     * Saved state is read first and the arguments after it, so when both exist the argument values
     * win.
     */
    @Override
    public void onCreate(Bundle inputState) {
        super.onCreate(inputState);
        if (inputState != null) {
            isSelectMode = inputState.getBoolean(ExtraKeys.isSelection);
            autoOpenCreate = inputState.getBoolean(ExtraKeys.isStock);
            product = (Product) inputState.getSerializable(ExtraKeys.product);
        }
        if (getArguments() != null) {
            isSelectMode = getArguments().getBoolean(ExtraKeys.isSelection);
            autoOpenCreate = getArguments().getBoolean(ExtraKeys.isStock);
            product = (Product) getArguments().getSerializable(ExtraKeys.product);
        }
    }

    /**
     * Inflates the shared main menu, wires the cart action view to open the cart, and hides that
     * item.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
        ((RelativeLayout) menu.findItem(R.id.action_cart).getActionView()).setOnClickListener(v -> onCartClicked(v));
        menu.findItem(R.id.action_cart).setVisible(false);
    }

    /**
     * Sets up the list, add button and pull-to-refresh, then loads the stock. With autoOpenCreate
     * the add click runs before the first load, when stockItems is still null, so it opens the add
     * screen whether or not the product has variants.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vendor_generic_list, container, false);
        bindViews(rootView);
        addButton = (FloatingActionButton) rootView.findViewById(R.id.fabCreateProduct);
        addButton.setOnClickListener(v -> onCreateProductClicked(v));
        AppUtils.hideFab(addButton);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(() -> loadStockList());
        swipeRefresh.setEnabled(true);
        if (autoOpenCreate) {
            addButton.performClick();
        }
        loadStockList();
        return rootView;
    }

    public void setProductListener(DataChangeListener listener) {
        productListener = listener;
    }

    /**
     * Handles cart, search and refresh. The result is still passed to the superclass for every
     * item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_cart:
                Intent intent = new Intent(hostContext, ActivityCart.class);
                startActivity(intent);
                break;
            case R.id.action_search:
                Intent intent_search = new Intent(hostContext, ActivityRetailerProductsSearching.class);
                intent_search.putExtra(ExtraKeys.isCommon, true);
                startActivity(intent_search);
                break;
            case R.id.action_refresh:
                if (NetworkUtils.isNetworkAvailable(hostContext)) {
                    loadStockList();
                } else {
                    Toast.makeText(hostContext, hostContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Of the three actions only refresh is left visible.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem refreshItem = menu.findItem(R.id.action_refresh);
        MenuItem cartItem = menu.findItem(R.id.action_cart);
        searchItem.setVisible(false);
        cartItem.setVisible(false);
        refreshItem.setVisible(true);
    }
    /**
     * Continues the save after the storage permission request with code 15; a denial only shows a
     * toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 15:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveBarcodeImage(alternateMode);
                } else {
                    Toast.makeText(hostContext, hostContext.getResources().getString(R.string.please_accept_permission), Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
        }
    }
    /**
     * Logs the entry count of the application's first cache on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("SizeInResume", "" + MyApplication.getInstance().getFirstCache().getCount());
    }
    /**
     * Saves the same three values under the keys that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(ExtraKeys.isSelection, isSelectMode);
        outState.putBoolean(ExtraKeys.isStock, autoOpenCreate);
        outState.putSerializable(ExtraKeys.product, product);
        super.onSaveInstanceState(outState);
    }
}
