package mate.bluetoothprint.interfaces;

/**
 * The module's name for the billing app's text input dialog callbacks.
 */
public interface TextBoxInputs extends com.billing.system.interfaces.TextBoxInputs {
}
