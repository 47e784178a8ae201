package mate.bluetoothprint.interfaces;

/**
 * Told whether the printer connection is up.
 */
public interface PrinterConnection {
    void connected(boolean status);
}
