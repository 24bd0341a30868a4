package com.example.tscdll;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

/**
 * Stand-in for the TSC label printer SDK (com.example.tscdll, a vendor jar no registry serves):
 * the members this app calls. No TSC printer driver exists here, so openport never opens a port
 * and answers NO_PRINTER, and every command, sent to no printer, answers NO_PRINTER too. Each
 * call is written to the log under the tag "TSC", as the label it would have printed.
 */
public class TSCUSBActivity {

    /**
     * What each call answers: no printer is attached, nothing was sent.
     */
    public static final String NO_PRINTER = "-1";

    private static String log(String call) {
        Log.i("TSC", call);
        return NO_PRINTER;
    }

    public String openport(UsbManager manager, UsbDevice device) {
        return log("openport " + (device == null ? null : device.getDeviceName()));
    }

    public String sendcommand(String command) {
        return log(command.trim());
    }

    public String clearbuffer() {
        return log("clearbuffer");
    }

    public String barcode(int x, int y, String type, int height, int readable, int rotation, int narrow, int wide, String data) {
        return log("BARCODE " + x + "," + y + ",\"" + type + "\"," + height + "," + readable + "," + rotation + "," + narrow + "," + wide + ",\"" + data + "\"");
    }

    public String qrcode(int x, int y, String ecc, String cell, String mode, String rotation, String model, String mask, String content) {
        return log("QRCODE " + x + "," + y + "," + ecc + "," + cell + "," + mode + "," + rotation + "," + model + "," + mask + ",\"" + content + "\"");
    }

    public String closeport(int timeout) {
        return log("closeport " + timeout);
    }
}
