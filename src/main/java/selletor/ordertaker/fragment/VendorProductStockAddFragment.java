/*
 * Lets a vendor add stock for one product: the product is passed in or picked from a search
 * screen, a value is chosen for each of its variants, and quantity, prices, discount, barcodes and
 * order limits are entered before a VariantViewModel request is sent. Child screens for product
 * search (request 2), variant values (request 3) and image picking (request 200) report back
 * through onActivityResult, which updates the shared product and the per-variant input lists that
 * populateVariants builds. Barcode scanning runs in the host activity; onAttach registers
 * setBarcodeText as its listener, and the useAlternateBarcode flag set by the scan buttons picks
 * the target field. On a successful response the created product is handed back to the host
 * activity, which is then finished.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import selletor.ordertaker.ActivityRetailerProductsSearching;
import selletor.ordertaker.ActivityVendorProductsStockAddDynamo;
import selletor.ordertaker.ActivityVendorVariantValueSearching;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.feature.variant.VariantViewModel;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.model.StoreProfile;
import selletor.ordertaker.model.Variant;
import selletor.ordertaker.model.VariantValue;
import selletor.ordertaker.model2.ReportResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.ImageCompressor;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.vishalstoremorbi.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class VendorProductStockAddFragment extends Fragment {

    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private ProgressBar progressBar;
    private EditText qtyInput,priceMRPInput,priceSaleInput,purchasePriceInput,productNameInput,barcodeInput,alternateBarcodeInput,discountInput;
    private TextInputLayout qtyLayout,mrpLayout,salePriceLayout,productNameLayout;
    private Button submitButton;
    private View mainView,variantsView;
    private Context context;

    private ImageView scanButton,scanAlternateButton;
    private ImageButton chooseProductButton;
    /**
     * Null until a product arrives through the arguments, saved state or the product search
     * result; validateAndSubmit refuses to send a request while it is null.
     */
    private Product product;
    private StoreProfile adminDetail;
    private MyPreferences preferences;
    private TextView emptyView;
    /**
     * Set by the two scan buttons just before the host activity starts scanning, so the next scan
     * result lands in the field whose button was tapped.
     */
    private boolean useAlternateBarcode;
    private ImageView categoryImage;
    /**
     * Path of the picked image, set by the request-200 result; onActivityResult case 1 only
     * triggers a media rescan when this is non-null.
     */
    private String imagePath;
    private LinearLayout variantsContainer;
    private SwitchCompat discountOnSaleSwitch;
    /**
     * Parallel to product.getVariants(): entry i belongs to variant i, because populateVariants
     * adds exactly one input and one layout per variant in order. validateAndSubmit and the
     * request-3 result index into these lists with the same variant index.
     */
    private ArrayList<EditText> variantValueInputs;
    private ArrayList<TextInputLayout> variantValueLayouts;
    /**
     * Position of the variant whose value picker was opened last; set by variantClickListener and
     * read when the request-3 result returns.
     */
    private int variantIndex;
    private EditText minQtyInput,maxQtyInput;
    private TextInputLayout minQtyLayout,maxQtyLayout;

    public VendorProductStockAddFragment() {
    }

    /**
     * Stores the product in the arguments bundle under ExtraKeys.product, where onCreate reads it
     * back, so the product survives the framework recreating the fragment with its no-argument
     * constructor.
     */
    public static VendorProductStockAddFragment newInstance(Product product) {
        VendorProductStockAddFragment fragment = new VendorProductStockAddFragment();
        Bundle args = new Bundle();
        args.putSerializable(ExtraKeys.product,product);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Receives scan results from the host activity; a null result is ignored and leaves both
     * barcode fields unchanged.
     */
    private void setBarcodeText(String barcodeResult){
        if(barcodeResult!=null){
            if (useAlternateBarcode) {
                alternateBarcodeInput.setText(barcodeResult);
            }
            else
                barcodeInput.setText(barcodeResult);
        }
    }

    /**
     * Starts an external picker by intent action, limited to one image; its result comes back as
     * request 200 with the chosen paths in the "all_path" string array extra.
     */
    private void openImagePicker() {
        Intent i=new Intent("samplestore.ACTION_MULTIPLE_PICK");
        i.putExtra("samplestore.LIMIT",1);
        startActivityForResult(i, 200);
    }

    /**
     * Rebuilds the variant rows from scratch: both lists are recreated and the container emptied,
     * so calling this again after a new product is chosen drops the rows and selections of the
     * previous product.
     */
    private void populateVariants() {
        variantValueInputs=new ArrayList<>();
        variantValueLayouts=new ArrayList<>();
        variantsContainer.removeAllViews();
        if (product != null && product.getVariants()!=null && product.getVariants().size()>0) {
            for (int i = 0; i < product.getVariants().size(); i++) {
                // Each selector carries its variant, its index and its input as view tags;
                // variantClickListener reads the variant and index to open the value picker and
                // record which row to fill.
                View variantView=getLayoutInflater().inflate(R.layout.item_product_variant,null);
                EditText variantETV=variantView.findViewById(R.id.edVariantValueName);
                TextInputLayout variantTIL=variantView.findViewById(R.id.tiVariantValueName);
                variantETV.setHint("Choose "+product.getVariants().get(i).getName());
                TextView selectorText=variantView.findViewById(R.id.tvSelectorVariant);
                selectorText.setOnClickListener(variantClickListener);
                selectorText.setTag(R.string.tag_data,product.getVariants().get(i));
                selectorText.setTag(R.string.tag_index,i);
                selectorText.setTag(R.string.tag_view,variantETV);
                variantValueInputs.add(variantETV);
                variantValueLayouts.add(variantTIL);
                variantsContainer.addView(variantView);
            }
            // The whole variants section is hidden when the product is null or has no variants, in
            // which case validateAndSubmit sends an empty JSON array.
            variantsView.setVisibility(View.VISIBLE);
        }
        else{
            variantsView.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the progress bar and disables submit while the request runs; every failure path in
     * handleAddStockResponse re-enables submit and hides the progress bar so the vendor can retry.
     * Offline, nothing is sent and a toast explains why.
     */
    private void addStock(String skuId,String stockQty, String mrp,String purchasePrice, String salePrice,String variantIdsJSON,String discountPercent,String discountOnSale,String barcode,String alternateBarcode,String minimumOrderQty,String maximumOrderQty) {
        if(NetworkUtils.isNetworkAvailable(context)) {
            progressBar.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);
            // ViewModelProviders.of(this) scopes the view model to this fragment, and the result
            // LiveData is observed with the fragment as lifecycle owner, so responses are only
            // delivered while it is started.
            VariantViewModel viewModel = ViewModelProviders.of(this).get(VariantViewModel.class);
            // The user name and request token come from stored preferences; the third argument is
            // passed as an empty string, and the variant selections travel as the JSON array text
            // built in validateAndSubmit.
            viewModel.load(preferences.getAdminDetail().getUserName(),preferences.getRequestToken(),"",skuId,stockQty,barcode,alternateBarcode,salePrice,purchasePrice,mrp,discountPercent,discountOnSale,variantIdsJSON,minimumOrderQty,maximumOrderQty);
            Objects.requireNonNull(viewModel.getResult()).observe(this, this::handleAddStockResponse);
        }
        else {
            submitButton.setEnabled(true);
            progressBar.setVisibility(View.GONE);
            Toast.makeText(context, getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Network availability gates the whole form: offline, the main view is hidden and the empty
     * view shows the no-internet text instead. Online, the product name is filled and the
     * choose-product button is shown only when no product is set yet.
     */
    private void updateProductSection(){
        if(NetworkUtils.isNetworkAvailable(context)) {
            mainView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            if(product!=null) {
                productNameInput.setText(product.getName());
                chooseProductButton.setVisibility(View.GONE);
            }
            else {
                productNameInput.setHint("Choose Product");
                chooseProductButton.setVisibility(View.VISIBLE);
            }
            chooseProductButton.setOnClickListener(this::openProductSearch);
            // Variant rows depend on the current product, so they are rebuilt every time this
            // section is refreshed, including after a product is picked.
            populateVariants();
        }
        else {
            mainView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(context.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE for the image file so the system media index picks
     * it up; imagePath must be non-null, which the caller checks.
     */
    private void notifyMediaScanner(){
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        final Uri contentUri = Uri.fromFile(new File(imagePath));
        DebugLog.log("CONTENT_URI",contentUri.toString());
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Configures the shared Universal Image Loader singleton with a memory-only cache held in a
     * weak-reference memory cache, and RGB_565 bitmaps, which use two bytes per pixel instead of
     * the four of ARGB_8888.
     */
    private void initImageLoader(){
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder displayImageOptionsBuilder=new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        displayImageOptionsBuilder.cacheInMemory(true);
        displayImageOptionsBuilder.cacheOnDisk(false);
        displayImageOptionsBuilder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED);
        displayImageOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        com.nostra13.universalimageloader.core.DisplayImageOptions displayImageOptions=displayImageOptionsBuilder.build();

        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder=new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        builder.defaultDisplayImageOptions(displayImageOptions);
        builder.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache());
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration imageLoaderConfig=builder.build();

        imageLoader=com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        imageLoader.init(imageLoaderConfig);
    }

    /**
     * Runs from onCreateView, after onAttach has set context and adminDetail, which the prefill
     * check and the product-name text read.
     */
    private void bindViews(View rootView){
        variantsView=rootView.findViewById(R.id.viewVariants);
        variantsContainer=rootView.findViewById(R.id.viewVariantsContainer);
        minQtyInput=rootView.findViewById(R.id.edProductMinQty);
        maxQtyInput=rootView.findViewById(R.id.edProductMaxQty);
        maxQtyLayout=rootView.findViewById(R.id.tiProductMaxQty);
        minQtyLayout=rootView.findViewById(R.id.tiProductMinQty);
        // Clears the minimum-quantity error as soon as the field holds non-blank text; the error
        // is re-evaluated on the next submit.
        minQtyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(minQtyInput.getText().toString().trim().length()>0)
                    minQtyLayout.setError("");
            }
        });
        // Same as the minimum field: typing any non-blank text removes the maximum-quantity error
        // until the next submit.
        maxQtyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(maxQtyInput.getText().toString().trim().length()>0)
                    maxQtyLayout.setError("");
            }
        });
        scanButton=rootView.findViewById(R.id.btnScan);
        scanButton.setOnClickListener(this::scanPrimaryBarcode);
        scanAlternateButton=rootView.findViewById(R.id.btnScanAlternate);
        scanAlternateButton.setOnClickListener(this::scanAlternateBarcode);
        mainView=rootView.findViewById(R.id.viewMain);
        progressBar=rootView.findViewById(R.id.pbListMain);
        emptyView=rootView.findViewById(R.id.tvEmptyMain);
        chooseProductButton=rootView.findViewById(R.id.btnChooseProduct);
        qtyInput=rootView.findViewById(R.id.edProductQty);
        productNameInput=rootView.findViewById(R.id.edProductName);
        discountInput=rootView.findViewById(R.id.edProductDiscount);
        discountOnSaleSwitch=rootView.findViewById(R.id.switchDiscountOnSale);
        priceMRPInput=rootView.findViewById(R.id.edProductPriceMRP);
        purchasePriceInput=rootView.findViewById(R.id.edProductPricePurchase);
        barcodeInput=rootView.findViewById(R.id.edProductBarcodeQRCode);
        alternateBarcodeInput=rootView.findViewById(R.id.edProductBarcodeQRCodeAlternate);
        priceSaleInput=rootView.findViewById(R.id.edProductPriceSale);
        // When the admin setting prefillDefaults equals "1", ignoring case, quantity, MRP and sale
        // price start at 1 so the form can be submitted without typing them.
        if(adminDetail.getAdminSettings()!=null && adminDetail.getAdminSettings().getPrefillDefaults()!=null && adminDetail.getAdminSettings().getPrefillDefaults().equalsIgnoreCase("1")) {
            qtyInput.setText("1");
            priceMRPInput.setText("1");
            priceSaleInput.setText("1");
        }
        if(product!=null) {
            productNameInput.setText(product.getName());
        }
        else {
            productNameInput.setText(context.getResources().getString(R.string.choose_product));
        }
        qtyLayout=rootView.findViewById(R.id.tiProductQty);
        productNameLayout=rootView.findViewById(R.id.tiProductName);
        mrpLayout=rootView.findViewById(R.id.tiProductPriceMRP);
        salePriceLayout=rootView.findViewById(R.id.tiProductPriceSale);
        productNameLayout.setError("");
        View uploadView=rootView.findViewById(R.id.viewUpload);
        categoryImage=(ImageView) rootView.findViewById(R.id.ivCategory);
        submitButton=(Button) rootView.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this::validateAndSubmit);
        uploadView.setOnClickListener(this::checkPermissionsAndPickImage);
    }

    /**
     * Success requires status "1" and a product in the response; the product is put in the result
     * intent under ExtraKeys.product and the host activity finishes with RESULT_OK. Any other
     * outcome restores the submit button and hides the progress bar.
     */
    private void handleAddStockResponse(ReportResponse response) {
        try {
            if (response != null) {
                if (response.getStatus().equals("1")) {
                    if(response.getProduct()!=null) {
                        AppUtils.hideKeyboard(context);
                        Toast.makeText(context, context.getResources().getString(R.string.stock_added), Toast.LENGTH_SHORT).show();
                        Product productResponse=response.getProduct();
                        Intent intent=new Intent();
                        intent.putExtra(ExtraKeys.product,productResponse);
                        ((Activity)context).setResult(Activity.RESULT_OK,intent);
                        ((Activity)context).finish();
                    }
                    else {
                        submitButton.setEnabled(true);
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-success status shows the server's message and passes the store status
                    // to AppUtils for its check.
                    submitButton.setEnabled(true);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                    AppUtils.checkStoreStatusSafe(response.getStoreStatus(),context,false);
                }
            }
            else{
                submitButton.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            if(ExtraKeys.debugMode)
                e.printStackTrace();
            submitButton.setEnabled(true);
            progressBar.setVisibility(View.GONE);
            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens product search in selection mode; the chosen product comes back as request 2 and
     * replaces the current product.
     */
    private void openProductSearch(View view){
        Intent intent=new Intent(context, ActivityRetailerProductsSearching.class);
        intent.putExtra(ExtraKeys.isSelection,true);
        intent.putExtra(ExtraKeys.isCommon,true);
        startActivityForResult(intent, 2);
    }

    /**
     * Does nothing beyond setting the flag when the host is not
     * ActivityVendorProductsStockAddDynamo, since only that activity can start a scan here.
     */
    private void scanPrimaryBarcode(View view){
        useAlternateBarcode=false;
        if(context instanceof ActivityVendorProductsStockAddDynamo)
            ((ActivityVendorProductsStockAddDynamo)context).startBarcodeScan();
    }

    private void scanAlternateBarcode(View view){
        useAlternateBarcode=true;
        if(context instanceof ActivityVendorProductsStockAddDynamo)
            ((ActivityVendorProductsStockAddDynamo)context).startBarcodeScan();
    }

    /**
     * Checks run in stages: minimum and maximum order quantities first, returning early on any
     * problem, then product, quantity, sale price and MRP errors are shown, then variants, and
     * finally a combined gate decides whether to send. Because of the early return, the other
     * field errors only appear once the order limits are valid.
     */
    private void validateAndSubmit(View view){
        String productId=product!=null?product.getProductId():null;
        String mrp=priceMRPInput.getText().toString().trim();
        String purchasePrice=purchasePriceInput.getText().toString().trim();
        String barcode=barcodeInput.getText().toString().trim();
        String alternateBarcode=alternateBarcodeInput.getText().toString().trim();
        String salePrice=priceSaleInput.getText().toString().trim();
        String qty=qtyInput.getText().toString().trim();
        String discountPercent=discountInput.getText().toString().trim();
        String discountOnSale=discountOnSaleSwitch.isChecked()?"1":"0";
        String minimumOrderQty=minQtyInput.getText().toString().trim();
        String maximumOrderQty=maxQtyInput.getText().toString().trim();
        boolean qtyValidation=true;
        // With both limits set, each must be above zero and the maximum must not be below the
        // minimum. Example: minimum 5 and maximum 3 shows the max-less-than-min error; minimum 5
        // and maximum 5 passes.
        if(maximumOrderQty.length()>0 && minimumOrderQty.length()>0){
            if(Double.parseDouble(maximumOrderQty)<=0){
                maxQtyLayout.setError(AppUtils.applyCustomFont(context,context.getResources().getString(R.string.max_qty_cannot_be_zero),getResources().getColor(R.color.my_red)));
                qtyValidation=false;
            }
            else {
                maxQtyLayout.setError("");
                if(Double.parseDouble(minimumOrderQty)<=0){
                    minQtyLayout.setError(AppUtils.applyCustomFont(context,context.getResources().getString(R.string.min_qty_cannot_be_zero),getResources().getColor(R.color.my_red)));
                    qtyValidation=false;
                }
                else {
                    minQtyLayout.setError("");
                    if(Double.parseDouble(maximumOrderQty)>=Double.parseDouble(minimumOrderQty)){
                        maxQtyLayout.setError("");
                    }
                    else {
                        maxQtyLayout.setError(AppUtils.applyCustomFont(context,context.getResources().getString(R.string.max_qty_cannot_be_less),getResources().getColor(R.color.my_red)));
                        qtyValidation=false;
                    }
                }
            }
        }
        else if(maximumOrderQty.length()>0){
            if(Double.parseDouble(maximumOrderQty)<=0){
                maxQtyLayout.setError(AppUtils.applyCustomFont(context,context.getResources().getString(R.string.max_qty_cannot_be_zero),getResources().getColor(R.color.my_red)));
                qtyValidation=false;
            }
            else {
                maxQtyLayout.setError("");
            }
        }
        else if(minimumOrderQty.length()>0){
            if(Double.parseDouble(minimumOrderQty)<=0){
                minQtyLayout.setError(AppUtils.applyCustomFont(context,context.getResources().getString(R.string.min_qty_cannot_be_zero),getResources().getColor(R.color.my_red)));
                qtyValidation=false;
            }
            else {
                minQtyLayout.setError("");
            }
        }
        else {
            minQtyLayout.setError("");
            maxQtyLayout.setError("");
        }
        if(qtyValidation==false)
            return;
        // These checks only set or clear the field errors and do not stop the method; the combined
        // condition before addStock repeats the same rules.
        if(product==null)
            productNameLayout.setError(AppUtils.applyCustomFont(context,context.getResources().getString(R.string.choose_product),getResources().getColor(R.color.my_red)));
        else
            productNameLayout.setError("");
        if(qty.length()==0)
            qtyLayout.setError(AppUtils.applyCustomFont(context,context.getResources().getString(R.string.enter_quantity),getResources().getColor(R.color.my_red)));
        else if(Double.valueOf(qty)>0)
            qtyLayout.setError("");
        else
            qtyLayout.setError(AppUtils.applyCustomFont(context,context.getResources().getString(R.string.enter_valid_quantity),getResources().getColor(R.color.my_red)));
        if(salePrice.length()==0)
            salePriceLayout.setError(AppUtils.applyCustomFont(context,context.getResources().getString(R.string.enter_sale_price),getResources().getColor(R.color.my_red)));
        else if(Double.valueOf(salePrice)>0)
            salePriceLayout.setError("");
        else
            salePriceLayout.setError(AppUtils.applyCustomFont(context,context.getResources().getString(R.string.enter_valid_sale_price),getResources().getColor(R.color.my_red)));
        if(mrp.length()==0)
            mrpLayout.setError(AppUtils.applyCustomFont(context,context.getResources().getString(R.string.enter_mrp),getResources().getColor(R.color.my_red)));
        else if(Double.valueOf(mrp)>0)
            mrpLayout.setError("");
        else
            mrpLayout.setError(AppUtils.applyCustomFont(context,context.getResources().getString(R.string.enter_valid_mrp),getResources().getColor(R.color.my_red)));
        // An empty discount is sent as "0".
        if(discountPercent.length()==0){
            discountPercent="0";
        }
        // variantIds is only logged; the request uses the JSON array. Example: variants with
        // chosen value ids 7 and 12 give the log text "[7,12]" and an array of two objects, each
        // holding variant_id and variant_value_id.
        StringBuilder variantIds = new StringBuilder();
        JSONArray variantIdsJSONArray=new JSONArray();
        // Stays true only when every variant of the product has a chosen value
        boolean variantsReady = true;
        try {
            if (product != null && product.getVariants() != null && product.getVariants().size() > 0) {
                for (int i = 0; i < product.getVariants().size(); i++) {
                    if (product.getVariants().get(i).isSelected()) {
                        JSONObject variantIdsJSONObject = new JSONObject();
                        variantIdsJSONObject.put("variant_id", product.getVariants().get(i).getId());
                        // Each selected variant holds its chosen value as the only element of its
                        // values list, which the request-3 result sets up, so element 0 is the
                        // selection.
                        variantIdsJSONObject.put("variant_value_id", product.getVariants().get(i).getValues().get(0).getId());
                        variantIdsJSONArray.put(variantIdsJSONObject);
                        if (variantIds.toString().length() > 0) {
                            variantIds.append(",");
                            variantIds.append(product.getVariants().get(i).getValues().get(0).getId());
                        } else {
                            variantIds.append(product.getVariants().get(i).getValues().get(0).getId());
                        }
                    } else {
                        variantsReady = false;
                        break;
                    }
                }
            }
        }catch (Exception e){
            if(ExtraKeys.debugMode)
                e.printStackTrace();
            return;
        }
        // Runs over every variant, so each row's error reflects its own state rather than stopping
        // at the first missing choice.
        if (product != null && product.getVariants() != null && product.getVariants().size() > 0) {
            for (int i = 0; i < product.getVariants().size(); i++) {
                if (product.getVariants().get(i).isSelected()) {
                    variantValueLayouts.get(i).setError("");
                } else {
                    variantValueLayouts.get(i).setError(AppUtils.applyCustomFont(context, "Choose " + product.getVariants().get(i).getName(), getResources().getColor(R.color.my_red)));
                }
            }
        }
        if (product != null && product.getVariants() != null && product.getVariants().size() > 0 && variantsReady == false) {
            return;
        }
        DebugLog.log("VARIANTS",variantIds.toString().length()>0?("["+variantIds+"]"):"");
        DebugLog.log("VARIANTS-JSON",variantIdsJSONArray.toString());
        // The product id, a quantity, a sale price and an MRP above zero gate the request.
        if (product != null && productId!=null && productId.length() > 0 && qty.length() > 0 && Double.valueOf(qty) > 0 && salePrice.length() > 0 && Double.valueOf(salePrice)>0
                && mrp.length() > 0 && Double.valueOf(mrp) > 0){
            addStock(productId, qty, mrp, purchasePrice, salePrice, variantIdsJSONArray.toString(),discountPercent,discountOnSale,barcode,alternateBarcode,minimumOrderQty,maximumOrderQty);
        }
    }

    /**
     * From Android M on, storage permission is requested first with code 1 and camera second with
     * code 2; onRequestPermissionsResult continues the same chain. Earlier versions grant both at
     * install, so the picker opens directly.
     */
    private void checkPermissionsAndPickImage(View view){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED){
                if(context.checkCallingOrSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED){
                    openImagePicker();
                }
                else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                }
            }
            else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
            }
        }
        else
            openImagePicker();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, are ignored for every request
        // code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                case 1:
                    if(imagePath!=null)
                        notifyMediaScanner();
                    break;
                case 200:
                    // The picker returns at least one path in "all_path"; only the first is used,
                    // compressed in place by ImageCompressor and then shown from its file URI.
                    String[] all_path = data.getStringArrayExtra("all_path");
                    imagePath=all_path[0];
                    ImageCompressor.resizeAndSaveImage(context,all_path[0]);
                    imageLoader.displayImage("file://"+imagePath,categoryImage,new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener(){
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // Shows the no-media drawable while the picked file is loading.
                            categoryImage.setImageResource(R.drawable.no_media);
                            super.onLoadingStarted(imageUri, view);
                        }
                    });
                    break;
                // A newly picked product replaces the current one and refreshes the section, which
                // rebuilds the variant rows and clears earlier variant choices.
                case 2:
                    if(data!=null){
                        Product chosenProduct=(Product)data.getSerializableExtra(ExtraKeys.product);
                        if(chosenProduct!=null){
                            product=chosenProduct;
                            productNameLayout.setError("");
                            updateProductSection();
                        }
                    }
                    break;
                // variantIndex was set by variantClickListener when the picker opened; the chosen
                // value replaces that variant's values list and marks the variant selected, which
                // is what validateAndSubmit checks.
                case 3:
                    if(data!=null){
                        VariantValue variantValue=(VariantValue)data.getSerializableExtra(ExtraKeys.keyVariantValue);
                        if(variantValue!=null){
                            ArrayList<VariantValue> values=new ArrayList<>();
                            values.add(variantValue);
                            product.getVariants().get(variantIndex).setValues(values);
                            variantValueInputs.get(variantIndex).setText(variantValue.getValue());
                            variantValueLayouts.get(variantIndex).setError("");
                            product.getVariants().get(variantIndex).setSelected(true);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the host context and loads the admin details before any view exists, since
        // bindViews reads adminDetail.
        this.context=context;
        preferences=new MyPreferences(context);
        adminDetail=preferences.getAdminDetail();
        setHasOptionsMenu(true);
        // Keeps this instance, with its product and variant state, across configuration changes
        // instead of recreating it.
        setRetainInstance(true);
        // Registers setBarcodeText only with ActivityVendorProductsStockAddDynamo; under another
        // host, scan results never reach this fragment.
        if(this.context instanceof ActivityVendorProductsStockAddDynamo)
            ((ActivityVendorProductsStockAddDynamo)this.context).setBarcodeListener(this::setBarcodeText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null)
            product=(Product)getArguments().getSerializable(ExtraKeys.product);
        // A saved product replaces the argument product, so a product picked through search
        // survives recreation.
        if(savedInstanceState!=null)
            product=(Product)savedInstanceState.getSerializable(ExtraKeys.product);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vendor_product_stock_add, container, false);
        bindViews(rootView);
        // The image loader is set up on each view creation, before updateProductSection, so it is
        // ready before any picked image is displayed.
        initImageLoader();
        updateProductSection();
        return rootView;
    }

    /**
     * Reads the variant and its index from the tags set in populateVariants and opens the value
     * search in selection mode; the chosen value returns as request 3.
     */
    private View.OnClickListener variantClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Variant variant=(Variant)v.getTag(R.string.tag_data);
            variantIndex=Integer.valueOf(v.getTag(R.string.tag_index).toString());
            Intent intent=new Intent(context, ActivityVendorVariantValueSearching.class);
            intent.putExtra(ExtraKeys.isSelection,true);
            intent.putExtra(ExtraKeys.keyVariant,variant);
            startActivityForResult(intent,3);
        }
    };

    /**
     * Code 1 is the storage request: once granted, camera is checked and requested with code 2 if
     * still missing. Code 2 is the camera request and opens the picker when granted. A denial or
     * an empty result array shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(context.checkCallingOrSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED){
                        openImagePicker();
                    }
                    else {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                    }
                }
                else {
                    Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                }
                else {
                    Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the size of the application's first cache each time the fragment resumes.
        DebugLog.log("SizeInResume",""+MyApplication.getInstance().getFirstCache().getSize());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current product, which onCreate reads back ahead of the arguments.
        outState.putSerializable(ExtraKeys.product,product);
        super.onSaveInstanceState(outState);
    }

}
