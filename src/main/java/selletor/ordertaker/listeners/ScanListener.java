package selletor.ordertaker.listeners;

/**
 * Receives the code read by a barcode or QR scan.
 */
@FunctionalInterface
public interface ScanListener {
    void onScanned(String code);
}
