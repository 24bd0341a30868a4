package com.example.tscdll;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Stand-in for the TSC label printer SDK (com.example.tscdll, a vendor jar no registry serves):
 * the members this app calls. No TSC printer driver exists here, so openport never opens a port
 * and answers NO_PRINTER, and every command, sent to no printer, answers NO_PRINTER too.
 */
public class TSCUSBActivity {

    /**
     * What each call answers: no printer is attached, nothing was sent.
     */
    public static final String NO_PRINTER = "-1";

    public String openport(UsbManager manager, UsbDevice device) {
        return NO_PRINTER;
    }

    public String sendcommand(String command) {
        return NO_PRINTER;
    }

    public String clearbuffer() {
        return NO_PRINTER;
    }

    public String barcode(int x, int y, String type, int height, int readable, int rotation, int narrow, int wide, String data) {
        return NO_PRINTER;
    }

    public String qrcode(int x, int y, String ecc, String cell, String mode, String rotation, String model, String mask, String content) {
        return NO_PRINTER;
    }

    public String closeport(int timeout) {
        return NO_PRINTER;
    }
}
