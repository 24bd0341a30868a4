/*
 * Prints labels from the Label Printer tile to a printer presented to the app as an attached USB
 * device. What the app sends is read back from the log entries tagged TSC. The form is submitted
 * three times: empty, which must set an error on the price; with letters in the price, which must
 * start no screen; and with a plain price, QR on and a count of 2, which starts the printer screen
 * for a result. The printer is attached before that screen is created, so it can find the device
 * as it opens.
 */
package selletor.ordertaker.vendorproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import selletor.ordertaker.ActivityLabels;
import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivityPrinterTCS;
import selletor.ordertaker.vishalstoremorbi.R;

/** Barcode and QR labels, from the home tile, to the TSC printer. */
public class LabelsTest extends ProductsTestCase {

    /** A TSC printer (USB vendor 4611) plugged in, its use allowed by the user. */
    static void attachPrinter() {
        // UsbDevice is built through reflection and its name and vendor fields are set directly.
        // Passing true to addOrUpdateUsbDevice marks the device as one the app has permission to
        // use.
        UsbDevice printer = ReflectionHelpers.callConstructor(UsbDevice.class);
        ReflectionHelpers.setField(printer, "mName", "/dev/bus/usb/001/002");
        ReflectionHelpers.setField(printer, "mVendorId", 4611);
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(usb).addOrUpdateUsbDevice(printer, true);
    }

    /** What the app sent to the printer. */
    static List<String> printed() {
        List<String> out = new ArrayList<>();
        // Returns, in logged order, the message of every log entry tagged TSC. This includes
        // everything logged under that tag during the test, not only the print run.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TSC")) {
            out.add(item.msg);
        }
        return out;
    }

    /** 6.12: price and code typed, QR and a count chosen; the labels reach the printer. */
    @Test
    public void qrLabelsArePrintedFromTheLabelPrinterTile() {
        ActivityMain main = tapHomeTile("Label Printer");
        ActivityLabels labels = next(main, ActivityLabels.class);
        labels.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Enter Price", ((com.google.android.material.textfield.TextInputLayout) labels.findViewById(R.id.tiNotificationTitle)).getError().toString());
        ((EditText) labels.findViewById(R.id.edNotificationTitle)).setText("Rs 40");
        ((EditText) labels.findViewById(R.id.edNotificationDescription)).setText("8900000000035");
        labels.findViewById(R.id.btnSubmit).performClick();
        // A price typed as "Rs 40" is refused: no printer screen is started.
        assertNull(shadowOf(labels).peekNextStartedActivity());
        ((EditText) labels.findViewById(R.id.edNotificationTitle)).setText("40");
        ((EditText) labels.findViewById(R.id.edNotificationDescription)).setText("8900000000035");
        labels.findViewById(R.id.switchQR).performClick();
        ((NumberPicker) labels.findViewById(R.id.numberPickerLabelCount)).setValue(2);
        labels.findViewById(R.id.btnSubmit).performClick();

        attachPrinter();
        // The screen is built from the intent started for a result, and it must report that the
        // labels were printed.
        ActivityPrinterTCS printer = open(startedForResult(labels), ActivityPrinterTCS.class);
        assertEquals("Labels printed.", ((TextView) printer.findViewById(R.id.tvEmpty)).getText().toString());
        List<String> sent = printed();
        // Each expected command must appear exactly as written. The whole list is the failure
        // message, so a failure shows everything sent. The typed 40 must appear as the text
        // "Rs.40.00", and the count of 2 as "PRINT 2".
        assertTrue(sent.toString(), sent.contains("QRCODE 64,28,L,7,M,0,M2,S7,\"A8900000000035\""));
        assertTrue(sent.toString(), sent.contains("TEXT 230,28,\"3\",0,1,1,\"Rs.40.00\""));
        assertTrue(sent.toString(), sent.contains("PRINT 2"));
    }
}
