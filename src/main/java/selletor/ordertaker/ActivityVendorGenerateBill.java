/*
 * Shows an invoice screen for an Order read from the intent, and also holds a barcode path that
 * looks up a scanned code on the server. startCameraScan checks the camera permission and launches
 * the ZXing scanner, either at once or after onRequestPermissionsResult grants access.
 * onActivityResult stores the code in scannedCode and calls requestBill, which sends it through
 * VerifyViewModel and observes the reply. handleBillResponse then opens
 * ActivityRetailerProductDetail for a found product or shows a toast. scannedCode is the state
 * these steps share, so it must be set before requestBill runs.
 */
package selletor.ordertaker;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import java.util.Objects;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.LoadingDialog;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.fragment.VendorGenerateBillFragment;
import selletor.ordertaker.model.Order;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.model2.StoreResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.utils.ToastHelper;
import selletor.ordertaker.verify.VerifyViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityVendorGenerateBill extends ActivityMyBase {

    private Context context;
    private LoadingDialog progressDialog;
    private MyPreferences preferences;
    /**
     * The last barcode read; it is both the lookup key and the input for picking the matching SKU
     * name in the result.
     */
    private String scannedCode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_generic);


        context = this;
        preferences=new MyPreferences(this);

        progressDialog=new LoadingDialog(context);
        progressDialog.setMessage("Wait...");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Null when the extra is absent; the fragment receives it unchanged.
        Order order=(Order)getIntent().getSerializableExtra(ExtraKeys.order);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(context, "Generate Invoice", getResources().getColor(R.color.colorTitleActionBar)));
        }

        // Only on a fresh start, so after recreation the restored fragment keeps its state instead
        // of being replaced by a new instance.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.replace(R.id.llHome, VendorGenerateBillFragment.newInstance(order));
            transaction.commit();
        }
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The keyboard is hidden before leaving so it does not stay open over the previous
                // screen.
                AppUtils.hideKeyboard(context);
                onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(item);
    }




    /******************************requestBill products************************************/
    private void requestBill() {
        if (NetworkUtils.isConnected(context)) {
            // ViewModelProviders.of(this) scopes the model to this activity, so repeated calls
            // return the same instance.
            VerifyViewModel viewModel = ViewModelProviders.of(this).get(VerifyViewModel.class);

            // The last argument is true when the user is not logged in.
            viewModel.verify(preferences.getAdminDetail().getId(), preferences.getRequestToken(), scannedCode, !preferences.isLoggedIn());

            LiveData<StoreResponse> liveData = viewModel.getResult();

            // Observed with this activity as lifecycle owner, so updates are delivered only while
            // it is active; requireNonNull throws if the model returns no LiveData.
            Objects.requireNonNull(liveData).observe(this, storeResponse -> handleBillResponse(storeResponse));

        } else {
            ToastHelper.showShortToast(context, context.getResources().getString(R.string.internet_message));
        }
    }



    private void handleBillResponse(StoreResponse storeResponse) {
        // Dismissed first, so the dialog closes whatever the outcome below.
        progressDialog.dismiss();

        if (storeResponse != null) {
            try {
                // Only status "1" counts as success; any other value takes the error branch, and a
                // null status throws into the catch, which shows the generic error.
                if (storeResponse.getStatus().equals("1")) {
                    Product product = storeResponse.getProduct();

                    if (product != null) {
                        Intent intent = new Intent(context, ActivityRetailerProductDetail.class);
                        intent.putExtra(ExtraKeys.product, product);
                        // The SKU label is resolved from the product's SKUs and the scanned code;
                        // a product with no SKU list gets an empty string.
                        intent.putExtra(ExtraKeys.sku, product.getSkus() != null ? AppUtils.resolveItemName(product.getSkus(), scannedCode) : "");
                        intent.putExtra(ExtraKeys.isPos,true);
                        startActivity(intent);
                    } else {
                        ToastHelper.showShortToast(context, context.getResources().getString(R.string.product_not_found));
                    }

                } else {

                    // An empty server message falls back to the generic error string.
                    ToastHelper.showShortToast(context, storeResponse.getMessage().isEmpty() ? context.getResources().getString(R.string.error_message) : storeResponse.getMessage());
                    AppUtils.checkStoreStatusSafe(storeResponse.getStoreStatus(), context, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) {
                    e.printStackTrace();
                }
                ToastHelper.showShortToast(context, context.getResources().getString(R.string.error_message));
            }

        } else {
            ToastHelper.showShortToast(context, context.getResources().getString(R.string.error_message));
        }
    }

    /******************************camera scan************************************/
    private void launchScanner() {

        com.google.zxing.integration.android.IntentIntegrator integrator = new com.google.zxing.integration.android.IntentIntegrator(this);
        // ONE_D_CODE_TYPES limits decoding to linear one-dimensional barcodes, so QR codes are not
        // read.
        integrator.setDesiredBarcodeFormats(com.google.zxing.integration.android.IntentIntegrator.ONE_D_CODE_TYPES);
        integrator.setPrompt("Scanning...");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(true);
        integrator.setBarcodeImageEnabled(false);
        integrator.initiateScan();
    }

    public void startCameraScan() {

        // Before Android 6.0 the camera permission is granted at install time, so the scanner
        // launches without a runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int hasCameraPermission = checkCallingOrSelfPermission(Manifest.permission.CAMERA);

            if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {

                // start scanner
                launchScanner();
            } else {

                // request permission
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 23);
            }
        } else {

            // start scanner
            launchScanner();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Must match the request code passed to requestPermissions above; any other code falls
            // through and nothing happens.
            case 23: {
                // If request is cancelled, the result arrays are empty.

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // start scanner
                    launchScanner();
                } else {
                    Toast.makeText(context, "You have not accepted the permission", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    // listening resulted scan
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        com.google.zxing.integration.android.IntentResult result = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        // Null contents means the scanner returned without a code, so no request is made.
        if (result.getContents() == null) {
            DebugLog.log("MainActivity", "Cancelled scan");
        } else {

            DebugLog.log("MainActivity", "Scanned");

            scannedCode = result.getContents();

            if (scannedCode != null) {
                DebugLog.log("Scanned", scannedCode);
                // The connection is checked here and again inside requestBill; each check shows
                // the internet message when offline.
                if (NetworkUtils.isConnected(context)) {
                    requestBill();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
