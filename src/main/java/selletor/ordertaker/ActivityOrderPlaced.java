/*
 * Shown after an order is placed, this screen lets the user open the order's details or get its
 * PDF invoice by download, email-style share or WhatsApp. onCreate reads the order, customer and
 * delivery numbers and email from the launching intent, and shows the three invoice buttons only
 * when the admin and role checks pass. Each invoice button sets one of three mode flags, then goes
 * through the storage permission check to downloadInvoice. The server reply is checked in
 * handleInvoiceResponse, and saveAndShareInvoice writes the Base64 payload to a PDF and starts a
 * view or send intent chosen by those flags. The WhatsApp path first asks for a recipient number
 * in a bottom sheet.
 */
package selletor.ordertaker;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.LoadingDialog;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.model.Order;
import selletor.ordertaker.model.StoreProfile;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.utils.ToastHelper;
import selletor.ordertaker.orderaction.OrderActionViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

import org.json.JSONObject;

public class ActivityOrderPlaced extends ActivityMyBase {
    /**
     * Order passed in through the intent extra; its ids name the invoice file and the server
     * request, and its admin data controls which buttons show.
     */
    private Order order;
    private StoreProfile adminDetail;
    private Context context;
    private MyPreferences preferences;
    private LoadingDialog loadingDialog;

    /**
     * Numbers from the launching intent, shown on the bottom-sheet options and copied into
     * recipientNumber when chosen.
     */
    private String customerNumber, deliveryNumber;
    /**
     * Mode flags. Each click handler sets exactly one of them true before the download starts.
     * saveAndShareInvoice reads them later to pick the intent, so they must be set before
     * requestStoragePermission runs.
     */
    private boolean shareByEmail, shareByWhatsApp, downloadOnly;
    /**
     * shareMessage is built once in onCreate. recipientNumber is filled only by the two
     * bottom-sheet handlers and is read by the WhatsApp share and chat intents.
     */
    private String shareMessage, customerEmail, recipientNumber;

    private BottomSheetDialog bottomSheetDialog;
    /**
     * Kept as fields, but only used inside the bottom sheet that showSendInvoiceDialog builds each
     * time it runs.
     */
    private Button cancelButton, submitButton, sendSmsButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_placed);
        order = (Order) getIntent().getSerializableExtra(ExtraKeys.order);

        context = ActivityOrderPlaced.this;
        preferences = new MyPreferences(context);
        adminDetail = preferences.getAdminDetail();

        // Built once, so it always names the store from the saved admin detail and this order's
        // store order id, whichever share path is used later.
        shareMessage = "Thank you for shopping with " + adminDetail.getStoreName() + "\nHere is your invoice for Order " + order.getStoreOrderId();
        customerEmail = getIntent().getStringExtra(ExtraKeys.emailCustomer);

        customerNumber = getIntent().getStringExtra(ExtraKeys.numberCustomer);
        deliveryNumber = getIntent().getStringExtra(ExtraKeys.numberDelivery);

        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("Preparing Invoice...");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(context, context.getResources().getString(R.string.order_placed), getResources().getColor(R.color.colorTitleActionBar)));
        }
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        TextView tvNoDataFound = (TextView) findViewById(R.id.tvEmptyFragmentListView);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.pbProductListView);
        progressBar.setVisibility(View.GONE);
        tvNoDataFound.setVisibility(View.GONE);

        Button btnGoToOrder = (Button) findViewById(R.id.btnOrderPlaced);
        btnGoToOrder.setOnClickListener(view -> openOrderDetail(view));

        Button btnShareInvoice = (Button) findViewById(R.id.btnOrderInvoiceShare);
        btnShareInvoice.setOnClickListener(view -> onShareInvoiceClick(view));

        Button btnShareViaWhatsApp = (Button) findViewById(R.id.btnOrderInvoiceShareViaWhatsApp);
        btnShareViaWhatsApp.setOnClickListener(view -> onShareViaWhatsAppClick(view));

        Button btnDownloadInvoice = (Button) findViewById(R.id.btnOrderInvoiceDownload);
        btnDownloadInvoice.setOnClickListener(view -> onDownloadInvoiceClick(view));

        // All three invoice buttons are shown only when the user is admin, both invoice flags on
        // the order's admin data equal "1" (any case), and the role is one of the four listed (any
        // case). For example, isAdmin true, flags "1" and "1", role "subowner" shows them; a null
        // flag or the role "Staff" hides them.
        if (preferences.isAdmin()) {
            if (order.getAdminData().getInvoiceEnabled() != null && order.getAdminData().getInvoiceEnabled().equalsIgnoreCase("1")
                    && order.getAdminData().getShareInvoiceEnabled() != null && order.getAdminData().getShareInvoiceEnabled().equalsIgnoreCase("1")
                    && (preferences.getUserRole().equalsIgnoreCase("Admin")
                    || preferences.getUserRole().equalsIgnoreCase("Customer")
                    || preferences.getUserRole().equalsIgnoreCase("Subowner")
                    || preferences.getUserRole().equalsIgnoreCase("Sub-Owner"))) {
                btnShareInvoice.setVisibility(View.VISIBLE);
                btnDownloadInvoice.setVisibility(View.VISIBLE);
                btnShareViaWhatsApp.setVisibility(View.VISIBLE);
            } else {
                btnShareInvoice.setVisibility(View.GONE);
                btnDownloadInvoice.setVisibility(View.GONE);
                btnShareViaWhatsApp.setVisibility(View.GONE);
            }
        } else {
            btnShareInvoice.setVisibility(View.GONE);
            btnDownloadInvoice.setVisibility(View.GONE);
            btnShareViaWhatsApp.setVisibility(View.GONE);
        }
    }

    /**
     * Below Android M, storage permission is granted at install time, so the download starts at
     * once. On M and later, it starts only if the permission is already held; otherwise the system
     * prompt's answer arrives in onRequestPermissionsResult under request code 31.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteContactsPermission = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED) {
                downloadInvoice();
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 31);
            }
        } else {
            downloadInvoice();
        }
    }

    /**
     * Builds a fresh bottom sheet on each WhatsApp tap. The number field stays hidden while one of
     * the two saved-number options is checked and appears only for the other-number option. The
     * sheet cannot be dismissed by tapping outside, so it closes only through the cancel button or
     * a successful direct send.
     */
    private void showSendInvoiceDialog() {
        View sheet = getLayoutInflater().inflate(R.layout.bottom_dialog_send_invoice, null);
        EditText edCustomerNumber = (EditText) sheet.findViewById(R.id.edCustomerNumber);
        edCustomerNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        final TextInputLayout tiCustomerNumber = sheet.findViewById(R.id.tiCustomerNumber);
        tiCustomerNumber.setVisibility(View.GONE);

        RadioGroup radioCustomerGroup = sheet.findViewById(R.id.radioCustomerGroup);
        radioCustomerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.radioCustomer) tiCustomerNumber.setVisibility(View.GONE);
                else if (id == R.id.radioCustomerDelivery) tiCustomerNumber.setVisibility(View.GONE);
                else tiCustomerNumber.setVisibility(View.VISIBLE);
            }
        });

        RadioButton radioCustomer = sheet.findViewById(R.id.radioCustomer);
        radioCustomer.setText("SEND TO CUSTOMER NUMBER: " + customerNumber);

        RadioButton radioCustomerDelivery = sheet.findViewById(R.id.radioCustomerDelivery);
        radioCustomerDelivery.setText("SEND TO DELIVERY NUMBER: " + deliveryNumber);

        RadioButton radioCustomerOther = sheet.findViewById(R.id.radioCustomerOther);
        radioCustomerOther.setText("SEND TO OTHER NUMBER");
        edCustomerNumber.setVisibility(View.VISIBLE);

        cancelButton = (Button) sheet.findViewById(R.id.btnDialogCancel);
        cancelButton.setOnClickListener(view -> dismissSendDialog(view));

        submitButton = (Button) sheet.findViewById(R.id.btnDialogSubmit);
        submitButton.setText("NUMBER IS SAVED, SEND INVOICE DIRECTLY");
        // The submit path sets recipientNumber and then runs the full download, so the PDF is
        // attached to the WhatsApp share.
        submitButton.setOnClickListener(view -> sendInvoiceDirectly(edCustomerNumber, radioCustomerGroup, view));

        sendSmsButton = (Button) sheet.findViewById(R.id.btnDialogSendSMS);
        // This path only opens a WhatsApp chat with the text message and downloads no PDF.
        sendSmsButton.setOnClickListener(view -> sendInvoiceViaWhatsAppChat(edCustomerNumber, radioCustomerGroup, view));

        bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(sheet);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.show();
    }

    /**
     * Offline, a toast is shown and no request is made. Online, the loading dialog is shown and
     * the activity-scoped view model fetches the invoice for the admin id, token and order id. The
     * reply comes back through LiveData tied to this activity's lifecycle, so
     * handleInvoiceResponse runs on the main thread only while the activity is started.
     */
    private void downloadInvoice() {
        if (NetworkUtils.isConnected(context)) {
            loadingDialog.show();
            OrderActionViewModel viewModel = ViewModelProviders.of(this).get(OrderActionViewModel.class);
            viewModel.load(adminDetail.getAdminId(), preferences.getRequestToken(), order.getId());
            LiveData<String> result = viewModel.getResult();
            Objects.requireNonNull(result);
            result.observe(this, (response) -> {
                handleInvoiceResponse(response);
            });
        } else {
            ToastHelper.showShortToast(context, context.getResources().getString(R.string.internet_message));
        }
    }

    /**
     * The file name comes from the store order id. For example, id "A12" gives
     * OrderTaker/INVOICE_A12.pdf under external storage. The folder is created if it is missing,
     * and any existing file of that name is overwritten, not appended, because the stream opens
     * with append false.
     */
    private void saveAndShareInvoice(String rawData) {
        try {
            String fileName = order.getStoreOrderId() + ".pdf";
            File folder = new File(Environment.getExternalStorageDirectory() + "/OrderTaker");
            if (!folder.exists()) {
                folder.mkdir();
            }
            String saveLocation = Environment.getExternalStorageDirectory() + "/OrderTaker/INVOICE_" + fileName;
            DebugLog.log("Path", saveLocation);
            File pdfFile = new File(saveLocation);
            pdfFile.createNewFile();

            // The server's data field carries the PDF as Base64; a malformed string throws
            // IllegalArgumentException, which the generic catch turns into the error toast.
            byte[] decodedString = Base64.decode(rawData, Base64.DEFAULT);
            FileOutputStream fos = new FileOutputStream(pdfFile, false);
            fos.write(decodedString);
            fos.flush();
            fos.close();

            //Tell the media scanner about the new file so that it is immediately available to the user.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(pdfFile);
            mediaScanIntent.setData(contentUri);
            DebugLog.log("Saved", "" + contentUri);
            DebugLog.log("SavedPath", "" + pdfFile.getPath());
            DebugLog.log("SavedPathAbsolute", "" + pdfFile.getAbsolutePath());
            context.sendBroadcast(mediaScanIntent);
            Toast.makeText(context, context.getResources().getString(R.string.saved_to, contentUri), Toast.LENGTH_SHORT).show();

            // ACTION_SEND by default; download-only mode replaces it with ACTION_VIEW so a PDF
            // viewer opens the file instead of a share sheet.
            Intent target = new Intent(Intent.ACTION_SEND);
            if (downloadOnly) target = new Intent(Intent.ACTION_VIEW);
            // The content URI from FileProvider lets the receiving app read a file kept in this
            // app's storage, together with the read-grant flag added below.
            Uri uri = FileProvider.getUriForFile(ActivityOrderPlaced.this, "selletor.ordertaker.demoshop.fileprovider", new File(saveLocation));
            if (downloadOnly) target.setDataAndType(uri, "application/pdf");
            else {
                if (shareByEmail) {
                    target.setType("*/*");
                    target.putExtra(Intent.EXTRA_STREAM, uri);
                    target.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    target.putExtra(Intent.EXTRA_EMAIL, new String[]{customerEmail});
                    target.putExtra(Intent.EXTRA_SUBJECT, "Invoice " + order.getStoreOrderId());
                } else if (shareByWhatsApp) {
                    target.setType("*/*");
                    target.putExtra(Intent.EXTRA_STREAM, uri); //content:// uri
                    // The jid extra joins the prefix "91", the chosen recipientNumber and the
                    // WhatsApp domain, and setPackage limits the share to the WhatsApp app.
                    target.putExtra("jid", "91" + recipientNumber + "@s.whatsapp.net");
                    target.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    target.setPackage("com.whatsapp");
                }
            }
            target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(target);
        } catch (ActivityNotFoundException e) {
            if (ExtraKeys.debugMode) e.printStackTrace();
        } catch (Exception e) {
            if (ExtraKeys.debugMode) e.printStackTrace();
            Toast.makeText(context, context.getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The contains check is a cheap filter: a reply without the text "success" is treated as an
     * error without JSON parsing. A parsed success of "1" dismisses the loading dialog, shows the
     * server message or a default, and saves the data field. Any other value shows the server
     * message or the generic one and passes the object to AppUtils.handleErrorResponse. A JSON
     * parse failure or a missing key lands in the catch.
     */
    private void handleInvoiceResponse(String response) {
        try {
            if (response != null) {
                if (response.contains("success")) {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("success").equals("1")) {
                        loadingDialog.dismiss();
                        String msg = jsonObject.has("message") ? jsonObject.getString("message") : "Invoice Downloaded";
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        saveAndShareInvoice(jsonObject.getString("data"));
                    } else {
                        String msg = jsonObject.has("message") ? jsonObject.getString("message") : context.getResources().getString(R.string.error_message);
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        AppUtils.handleErrorResponse(jsonObject, context, false);
                    }
                } else ToastHelper.showShortToast(context, context.getResources().getString(R.string.error_message));
            } else ToastHelper.showShortToast(context, context.getResources().getString(R.string.error_message));
        } catch (Exception e) {
            if (ExtraKeys.debugMode) e.printStackTrace();
            ToastHelper.showShortToast(context, context.getResources().getString(R.string.error_message));
        }
    }

    /**
     * Opens the order detail screen with the same order and finishes this one, so Back from
     * details does not return here.
     */
    private void openOrderDetail(View view) {
        Intent intentOrderDetails = new Intent(context, ActivityOrderDetail.class);
        intentOrderDetails.putExtra(ExtraKeys.order, order);
        startActivity(intentOrderDetails);
        finish();
    }

    /**
     * Email-style share: goes straight to the permission check with no recipient dialog, and uses
     * the customer email from the intent.
     */
    private void onShareInvoiceClick(View view) {
        shareByEmail = true;
        shareByWhatsApp = false;
        downloadOnly = false;
        requestStoragePermission();
    }

    /**
     * Unlike the other two buttons, this opens the recipient dialog first; the download starts
     * only after the dialog's submit button picks a valid number.
     */
    private void onShareViaWhatsAppClick(View view) {
        shareByEmail = false;
        shareByWhatsApp = true;
        downloadOnly = false;
        showSendInvoiceDialog();
    }

    private void onDownloadInvoiceClick(View view) {
        shareByEmail = false;
        shareByWhatsApp = false;
        downloadOnly = true;
        requestStoragePermission();
    }

    private void dismissSendDialog(View view) {
        bottomSheetDialog.dismiss();
    }

    /**
     * If no option is checked, getCheckedRadioButtonId returns -1, so the else branch runs and the
     * typed number must pass AppUtils.isValidPhone. An invalid number shows a toast and keeps the
     * sheet open. A valid choice closes the sheet and starts the permission and download chain.
     */
    private void sendInvoiceDirectly(EditText edCustomerNumber, RadioGroup radioCustomerGroup, View view) {
        String otherNumber = edCustomerNumber.getText().toString().trim();
        int selectedId = radioCustomerGroup.getCheckedRadioButtonId();
        if (selectedId == R.id.radioCustomer) {
            recipientNumber = customerNumber;
        } else if (selectedId == R.id.radioCustomerDelivery) {
            recipientNumber = deliveryNumber;
        } else {
            if (AppUtils.isValidPhone(otherNumber)) recipientNumber = otherNumber;
            else {
                ToastHelper.showShortToast(context, "Please enter valid mobile number");
                return;
            }
        }
        bottomSheetDialog.dismiss();
        requestStoragePermission();
    }

    private void sendInvoiceViaWhatsAppChat(EditText edCustomerNumber, RadioGroup radioCustomerGroup, View view) {
        String otherNumber = edCustomerNumber.getText().toString().trim();
        int selectedId = radioCustomerGroup.getCheckedRadioButtonId();
        if (selectedId == R.id.radioCustomer) {
            recipientNumber = customerNumber;
        } else if (selectedId == R.id.radioCustomerDelivery) {
            recipientNumber = deliveryNumber;
        } else {
            if (AppUtils.isValidPhone(otherNumber)) recipientNumber = otherNumber;
            else {
                ToastHelper.showShortToast(context, "Please enter valid mobile number");
                return;
            }
        }
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send?text=" + Uri.encode(shareMessage) + "&phone=91" + recipientNumber));
        startActivity(sendIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like Back, and super still runs afterwards for default
        // handling.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 31, the storage request from requestStoragePermission, is handled. An
        // empty result array, as when the prompt is interrupted, counts as a denial and shows the
        // toast instead of downloading.
        switch (requestCode) {
            case 31:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) downloadInvoice();
                else Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();
        }
    }
}
