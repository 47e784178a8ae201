package mate.bluetoothprint.interfaces;

/**
 * The module's name for the billing app's font list callbacks.
 */
public interface FontSelected extends com.billing.system.interfaces.FontSelected {
}
