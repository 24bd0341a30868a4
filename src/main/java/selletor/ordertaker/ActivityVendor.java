/*
 * Shows a store's category page and lets the user scan a product barcode from the action bar to
 * open that product's detail screen. The store profile arrives as a serializable intent extra, and
 * a category fragment fills the content area. A scan runs as a chain: the camera permission check
 * (request code 23), then startScan, then onActivityResult, then showScanDialog, then loadProduct,
 * then handleProductResponse. The dialog's views are kept in fields so the response handler can
 * switch the dialog from its loading state to a result state. Back navigation is intercepted while
 * the app-wide cart cache holds items, and a bottom sheet asks the user to confirm before the cart
 * is cleared.
 */
package selletor.ordertaker;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.fragment.FragmentRetailerCategoryPage;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.model.StoreProfile;
import selletor.ordertaker.model2.StoreResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.vishalstoremorbi.R;
import selletor.ordertaker.verify.VerifyViewModel;

public class ActivityVendor extends ActivityMyBase {

    /**
     * Built in onCreate; supplies the deep-link reset, the admin store code, the request token and
     * the login state used by loadProduct.
     */
    private MyPreferences preferences;

    private Context context;
    private ProgressBar progressBar;
    private Button yesButton, noButton;
    private ImageView emptyImage;
    /**
     * Holds the contents of the last successful scan, which loadProduct sends for verification and
     * handleProductResponse passes on to resolve the item name.
     */
    private String scannedCode = null;
    /**
     * The scan dialog; onNoClicked and onYesClicked dismiss it, so it must be created by
     * showScanDialog before either button can fire.
     */
    private AlertDialog dialog;
    /**
     * Created only by showLeaveConfirmDialog; the stay and leave handlers dismiss whichever sheet
     * was created last.
     */
    private BottomSheetDialog bottomSheet;
    private TextView titleText;

    /**
     * Read from the intent extra in onCreate; its name is used in the title and in the
     * leave-confirmation message.
     */
    private StoreProfile storeDetail;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);

        context = ActivityVendor.this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        // Both the action bar title and the leave dialog read this profile.
        storeDetail = (StoreProfile) intent.getSerializableExtra(ExtraKeys.keyVendor);

        ProgressBar progressBar = findViewById(R.id.pBarEmpty);
        TextView emptyText = findViewById(R.id.tvEmpty);

        preferences = new MyPreferences(context);

        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Uses the store name as the title and falls back to the store code when the name is
            // null.
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(context, storeDetail.getName() != null ? storeDetail.getName() : storeDetail.getStoreCode(), getResources().getColor(R.color.colorTitleActionBar)));
            getSupportActionBar().setSubtitle(AppUtils.applyCustomFont(context, context.getResources().getString(R.string.app_name_by) , getResources().getColor(R.color.colorTitleActionBar) ));
        }


        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);
        // Stores an empty deep link in preferences whenever this screen is created.
        preferences.setDeepLink("");

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Replaces whatever fragment is in the container on every onCreate, including when the
        // activity is recreated.
        fragmentTransaction.replace(R.id.llHome,  new FragmentRetailerCategoryPage());
        fragmentTransaction.commit();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // app icon in action bar clicked; goto parent activity.
            onBackPressed();
        } else if (id == R.id.action_scan) {
            // Runtime permission checks exist only from API 23 (M) onward; older devices got the
            // camera permission at install, so they scan straight away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    startScan();
                } else {
                    // The request code 23 used here must match the case in
                    // onRequestPermissionsResult, or a grant would never start the scan.
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 23);
                }
            } else {
                startScan();
            }
        }

        return super.onOptionsItemSelected(item);
    }


    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 23: {
                // An empty result array means the request was interrupted, so it is treated as a
                // denial and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, start the camera scan.
                    startScan();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.please_accept_permission), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        DebugLog.log("onResult", "" + requestCode + " RES: "+resultCode);

        // ZXing returns null for request codes it did not issue, so results that belong to other
        // activities skip all of the handling below.
        com.google.zxing.integration.android.IntentResult result = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            // Null contents with a non-null result means the user left the scanner without reading
            // a code.
            if (result.getContents() == null) {
                DebugLog.log("MainActivity", "Cancelled scan");
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                DebugLog.log("MainActivity", "Scanned");
                scannedCode = result.getContents();
                if(scannedCode!=null) {
                    DebugLog.log("Scanned", scannedCode);
                    // Connectivity is checked before the dialog opens; loadProduct checks it again
                    // once the dialog is showing.
                    if(NetworkUtils.isConnected(context)) {
                        showScanDialog();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    }


    private void startScan() {
        com.google.zxing.integration.android.IntentIntegrator integrator = new com.google.zxing.integration.android.IntentIntegrator(ActivityVendor.this);
        // Limits the scanner to one-dimensional barcode formats, so QR and other 2D codes are not
        // read.
        integrator.setDesiredBarcodeFormats(com.google.zxing.integration.android.IntentIntegrator.ONE_D_CODE_TYPES);
        integrator.setPrompt("Scanning...");
        // Selects camera index 0.
        integrator.setCameraId(0);
        integrator.setBeepEnabled(true);
        integrator.setBarcodeImageEnabled(false);
        integrator.initiateScan();
    }


    private void showScanDialog() {
        // Every call inflates a fresh layout and overwrites the view fields, so the response
        // handler always updates the dialog that is currently shown.
        View rootView = getLayoutInflater().inflate(R.layout.dialog_scanning, null);
        progressBar = rootView.findViewById(R.id.pBarDialogScanning);
        progressBar.setVisibility(View.VISIBLE);
        emptyImage = rootView.findViewById(R.id.ivEmptyCart);
        emptyImage.setVisibility(View.GONE);
        titleText = rootView.findViewById(R.id.tvTitleProductDialog);
        // The dialog opens in a loading state, with only the progress bar visible; the title and
        // both buttons appear once loadProduct or handleProductResponse picks a result.
        titleText.setVisibility(View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityVendor.this, R.style.MyAlertDialogTheme);
        builder.setView(rootView);

        noButton = rootView.findViewById(R.id.btnNo);
        noButton.setOnClickListener(v -> onNoClicked(v));
        noButton.setVisibility(View.GONE);
        yesButton = rootView.findViewById(R.id.btnYes);
        yesButton.setOnClickListener(v -> onYesClicked(v));
        yesButton.setVisibility(View.GONE);
        progressBar = rootView.findViewById(R.id.pBarDialogScanning);
        progressBar.setVisibility(View.VISIBLE);

        dialog = builder.create();
        // Not cancelable, so the dialog can only close through the No or Yes buttons.
        dialog.setCancelable(false);
        dialog.show();
        loadProduct();
    }


    private void loadProduct() {
        if (NetworkUtils.isConnected(context)) {
            // ViewModelProviders.of scoped to this activity hands back the same VerifyViewModel on
            // every scan.
            VerifyViewModel verifyModel = ViewModelProviders.of(ActivityVendor.this).get(VerifyViewModel.class);
            // Sends the admin store code, the saved request token, the scanned code, and the
            // inverse of the logged-in flag.
            verifyModel.verify(preferences.getAdminDetail().getStoreCode(), preferences.getRequestToken(), scannedCode, !preferences.isLoggedIn());
            verifyModel.getResult().observe(ActivityVendor.this, (Observer<StoreResponse>) response -> handleProductResponse(response));
        } else {
            // Offline fallback: reuses the dialog's result state with the internet message, where
            // OK closes the dialog and Scan Again restarts the scanner.
            emptyImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            noButton.setVisibility(View.VISIBLE);
            yesButton.setVisibility(View.VISIBLE);
            titleText.setText(getResources().getString(R.string.internet_message));
            noButton.setText(context.getResources().getString(R.string.okay));
            yesButton.setText(context.getResources().getString(R.string.scan_again));
        }
    }


    private void handleProductResponse(StoreResponse response) {
        if (response != null) {
            try {
                // Only the status string "1" counts as success. A null status makes equals throw,
                // and the catch below then shows the generic error.
                if (response.getStatus().equals("1")) {
                    Product product = response.getStore();
                    if (product != null) {
                        Intent intent = new Intent(context, ActivityRetailerProductDetail.class);
                        intent.putExtra(ExtraKeys.product, product);
                        // The SKU extra is resolved from the product's stock together with the
                        // scanned code, not taken from the scan alone.
                        intent.putExtra(ExtraKeys.sku, AppUtils.resolveItemName( product.getStock(), scannedCode));
                        startActivity(intent);

                        // Detail screen has already been launched; the dialog behind it switches
                        // to asking whether to scan another product, with Yes restarting the
                        // scanner.
                        emptyImage.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        noButton.setVisibility(View.VISIBLE);
                        yesButton.setVisibility(View.VISIBLE);
                        titleText.setVisibility(View.VISIBLE);
                        titleText.setText(context.getResources().getString(R.string.want_to_scan_another_product));
                        noButton.setText(context.getResources().getString(R.string.no));
                        yesButton.setText(context.getResources().getString(R.string.yes));

                    } else {
                        emptyImage.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        noButton.setVisibility(View.VISIBLE);
                        yesButton.setVisibility(View.VISIBLE);
                        noButton.setText(context.getResources().getString(R.string.okay));
                        yesButton.setText(context.getResources().getString(R.string.scan_again));
                        titleText.setVisibility(View.VISIBLE);
                        titleText.setText(context.getResources().getString(R.string.product_not_found));
                    }
                } else {
                    emptyImage.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    noButton.setVisibility(View.VISIBLE);
                    yesButton.setVisibility(View.VISIBLE);
                    noButton.setText(context.getResources().getString(R.string.okay));
                    yesButton.setText(context.getResources().getString(R.string.scan_again));
                    titleText.setVisibility(View.VISIBLE);
                    // Uses the server message when it is non-empty and the generic error text
                    // otherwise; a null message throws and falls through to the catch.
                    titleText.setText(response.getMessage().isEmpty() ? context.getResources().getString(R.string.error_message) : response.getMessage());
                    // Passes the store status from the failed response to
                    // AppUtils.checkStoreStatusSafe with the flag false.
                    AppUtils.checkStoreStatusSafe(response.getStoreStatus(), context, false);
                }
            } catch (Exception e) {
                if(ExtraKeys.debugMode) {
                    e.printStackTrace();
                }
                emptyImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                noButton.setVisibility(View.VISIBLE);
                yesButton.setVisibility(View.VISIBLE);
                noButton.setText(context.getResources().getString(R.string.okay));
                yesButton.setText(context.getResources().getString(R.string.scan_again));
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(getResources().getString(R.string.error_message));
            }
        } else {
            // A null response, such as when the view model posts no data, shows the generic error.
            emptyImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            noButton.setVisibility(View.VISIBLE);
            yesButton.setVisibility(View.VISIBLE);
            titleText.setText(getResources().getString(R.string.error_message));
            noButton.setText(context.getResources().getString(R.string.okay));
            yesButton.setText(context.getResources().getString(R.string.scan_again));
        }
    }


    private void onNoClicked(View view) {
        dialog.dismiss();
    }


    private void onYesClicked(View view) {
        dialog.dismiss();
        // Dismisses first so the scanner opens without the old dialog behind it; the next
        // successful scan builds a new dialog.
        startScan();
    }


    private void onStayClicked(View view) {
        bottomSheet.dismiss();
    }


    @Override
    public void onBackPressed() {
        // Ask before leaving while the cart still holds items.
        if (MyApplication.getInstance().getFirstCache().getItemCount() > 0) {
            showLeaveConfirmDialog();
        } else {
            super.onBackPressed();
        }

    }


    private void onLeaveConfirmClicked(View view) {
        bottomSheet.dismiss();
        // Clearing the cache before calling onBackPressed lets that call reach super.onBackPressed
        // instead of opening this sheet again, as long as the cleared cache reports zero items.
        MyApplication.getInstance().clearFirstCache();
        onBackPressed();
    }


    private void showLeaveConfirmDialog() {
        // Built anew on each back press and stored in the field so the stay and leave handlers can
        // dismiss it.
        bottomSheet = new BottomSheetDialog(context);
        View itemView = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomSheet.setContentView(itemView);
        itemView.findViewById(R.id.pBarDialog).setVisibility(View.GONE);

        TextView bottomDialogMoreLayout = itemView.findViewById(R.id.tvTmp);
        bottomDialogMoreLayout.setVisibility(View.VISIBLE);

        TextView textView = itemView.findViewById(R.id.tvBottomTitle);
        textView.setVisibility(View.GONE);
        textView = itemView.findViewById(R.id.tvBottomMessage);
        textView.setVisibility(View.VISIBLE);
        // Names the store from the intent profile, so the user sees which store's cart will be
        // cleared.
        textView.setText("Going back will clear your cart for " + storeDetail.getName() + ". Do you still want to go back?");
        Button button = itemView.findViewById(R.id.bottomMenuYes);
        button.setText(context.getResources().getString(R.string.yes));
        button.setOnClickListener(v -> onLeaveConfirmClicked(v));

        button = itemView.findViewById(R.id.bottomMenuNo);
        button.setText(context.getResources().getString(R.string.no));
        button.setOnClickListener(v -> onStayClicked(v));

        bottomSheet.show();
    }


}
