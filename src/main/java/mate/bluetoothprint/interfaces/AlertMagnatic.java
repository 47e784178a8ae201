package mate.bluetoothprint.interfaces;

/**
 * The module's name for the billing app's yes/no dialog callbacks.
 */
public interface AlertMagnatic extends com.billing.system.interfaces.AlertMagnatic {
}
