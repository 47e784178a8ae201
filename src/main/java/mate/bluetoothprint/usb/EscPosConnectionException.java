package mate.bluetoothprint.usb;

/**
 * The USB printer could not be reached or written to.
 */
public class EscPosConnectionException extends Exception {
    public EscPosConnectionException(String message) {
        super(message);
    }
}
