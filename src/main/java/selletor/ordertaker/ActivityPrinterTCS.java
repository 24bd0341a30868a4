/*
 * Prints barcode or QR labels on a USB label printer, using the code data, text line and copy
 * count passed in the launching intent. connectPrinter finds the printer among the attached USB
 * devices by vendor id and requests permission through a broadcast that usbPermissionReceiver
 * listens for. printLabels then opens the port, sends the layout commands, prints and closes the
 * port. onCreate runs both at once, so on a first run without permission printLabels only shows a
 * message and the start button, and a later tap on start repeats connect and print.
 */
package selletor.ordertaker;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.example.tscdll.TSCUSBActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.ToastHelper;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityPrinterTCS extends ActivityMyBase {
    private Context context;
    /**
     * Both fields are static, so they outlive this activity. usbDevice is cleared on each connect
     * and only set to a device with the printer's vendor id.
     */
    private static UsbManager usbManager;
    private static UsbDevice usbDevice;
    private TSCUSBActivity printer = new TSCUSBActivity();
    private String labelText;
    private Button startButton;
    private ProgressBar progressBar;
    private TextView statusText;
    private Button stopButton;
    private int copies;
    private boolean useQrCodes;
    private String barcodeData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_tsc);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Print Labels");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;

        // With no count extra the default is 2 copies, which is one printed row of two labels.
        copies = getIntent().getIntExtra(ExtraKeys.keyBarcodeCount, 2);
        useQrCodes = getIntent().getBooleanExtra(ExtraKeys.keyIsQr, false);
        barcodeData = getIntent().getStringExtra(ExtraKeys.keyBarcodeLabel);
        labelText = getIntent().getStringExtra(ExtraKeys.keyBarcodePrice);

        startButton = findViewById(R.id.btnStartPrinting);
        startButton.setOnClickListener(view -> onStartClicked(view));

        getSupportActionBar().setTitle(AppUtils.applyCustomFont(context,
                useQrCodes ? "Print QR Codes" : "Print Bar Codes",
                getResources().getColor(R.color.colorTitleActionBar)
        ));

        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        progressBar = findViewById(R.id.pBarEmpty);
        statusText = findViewById(R.id.tvEmpty);
        statusText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        stopButton = findViewById(R.id.btnStopPrinting);
        stopButton.setOnClickListener(view -> onStopClicked(view));

        connectPrinter();
        // Runs right after the permission request. That request is answered asynchronously, so
        // this attempt stops at the permission check unless permission was already held.
        printLabels(barcodeData, labelText);
    }

    @Override
    protected void onDestroy() {
        // The receiver was registered by connectPrinter, which onCreate always calls, so it is
        // registered by the time this runs.
        context.unregisterReceiver(usbPermissionReceiver);

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DebugLog.log("Permission", requestCode + "  " + Arrays.toString(permissions));
    }

    private void connectPrinter() {
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        PendingIntent mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.android.example.USB_PERMISSION"), 0);

        IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");

        // Registration happens on every connect, including each tap on start.
        context.registerReceiver(usbPermissionReceiver, filter);

        usbManager.getAccessoryList();
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();

        DebugLog.log("Detect ", deviceList.size() + " USB device(s) found");

        Iterator<UsbDevice> iterator = deviceList.values().iterator();

        // Stops at the first device with vendor id 4611. If none matches, usbDevice stays null.
        usbDevice = null;
        while (iterator.hasNext()) {
            UsbDevice device = iterator.next();

            if (device.getVendorId() == 4611) {
                usbDevice = device;
                Toast.makeText(context, device.getDeviceName() + " " + device.getDeviceId(), Toast.LENGTH_SHORT).show();
                break;
            }
        }

        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(
                "com.android.example.USB_PERMISSION"), PendingIntent.FLAG_ONE_SHOT);

        // Permission is requested only for a matched device. Otherwise the user is told to connect
        // and switch on the printer.
        if (usbDevice != null) {
            usbManager.requestPermission(usbDevice, pi);
        } else {
            ToastHelper.showLongToast(context, "Make sure printer is connected on tuned ON");
        }
    }

    /**
     * Acts only on the permission action and treats a missing granted extra as denied. A grant
     * does not trigger printing by itself.
     */
    private final BroadcastReceiver usbPermissionReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.android.example.USB_PERMISSION".equals(action)) {
                synchronized (this) {
                    UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                            // Permission granted; printing is started from the buttons.
                        }
                    }
                }
            }
        }
    };

    private IntentFilter filter = new IntentFilter("android.hardware.usb.action.USB_DEVICE_ATTACHED");

    /**
     * Repeats device discovery before printing, so a printer plugged in or permitted after launch
     * is picked up.
     */
    private void onStartClicked(View view) {
        connectPrinter();
        printLabels(barcodeData, labelText);
    }

    private void onStopClicked(View view) {
        // Closes the printer port with the same argument printLabels uses after a print.
        printer.closeport(3000);
    }

    /**
     * The first argument is the code content and the second is the text line drawn beside or above
     * it; onCreate and onStartClicked pass barcodeData and labelText in that order.
     */
    private void printLabels(String registeredOnData, String dateData) {
        DebugLog.log("CheckData", registeredOnData + "  " + dateData + " " + copies);
        // If there is no manager, no matched device or no permission, the method shows a message
        // and the start button, then returns without opening the port.
        if (usbManager == null || usbDevice == null || !usbManager.hasPermission(usbDevice)) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("Make sure, your TSC printer is connected and you accepted the permission.");
            progressBar.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
            return;
        }

        printer.openport(usbManager, usbDevice);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText("Printing labels.");
        progressBar.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.GONE);

        printer.clearbuffer();

        // SIZE and GAP set the label dimensions and gap, and CLS clears the image buffer before
        // drawing.
        printer.sendcommand("SIZE 4,1\r\n");
        printer.sendcommand("GAP 0.10,0\r\n");
        printer.sendcommand("CLS\r\n");

        // Each row holds two identical labels, drawn from x 64 and x 440, with QR text at x 230
        // and 606. Both use the same data.
        if (useQrCodes) {
            printer.qrcode(
                    64, 28, "L", "7", "M", "0", "M2", "S7",
                    "A" + registeredOnData);
            printer.sendcommand("TEXT 230,28,\"3\",0,1,1,\"" + dateData + "\"\r\n");
            printer.sendcommand("TEXT 230,60,\"2\",0,1,1,\"" + registeredOnData + "\"\r\n");
            printer.qrcode(
                    440, 28, "L", "7", "M", "0", "M2", "S7",
                    "A" + registeredOnData);
            printer.sendcommand("TEXT 606,28,\"3\",0,1,1,\"" + dateData + "\"\r\n");
            printer.sendcommand("TEXT 606,60,\"2\",0,1,1,\"" + registeredOnData + "\"\r\n");
        } else {
            printer.sendcommand("TEXT 64,28,\"3\",0,1,1,\"" + dateData + "\"\r\n");
            printer.barcode(64, 60, "128M", 100, 1, 0, 2, 3, registeredOnData);
            printer.sendcommand("TEXT 440,28,\"3\",0,1,1,\"" + dateData + "\"\r\n");
            printer.barcode(440, 60, "128M", 100, 1, 0, 2, 2, registeredOnData);
        }

        // Two labels are printed side by side per row
        printer.sendcommand("PRINT " + (copies / 2) + "\r\n");

        // The PRINT count above is copies / 2 with integer division. Examples: 2 copies gives one
        // row, 5 gives two rows (four labels), and 1 gives zero rows. The buffer is then cleared
        // and the port closed.
        printer.clearbuffer();

        printer.closeport(3000);

        // The status line reports success and the spinner is hidden. The start button stays hidden
        // until a later failed attempt shows it again.
        statusText.setVisibility(View.VISIBLE);
        statusText.setText("Labels printed.");

        progressBar.setVisibility(View.GONE);
    }
}
