package mate.bluetoothprint.helpers;

/**
 * The printing module's helpers; those that mirror the billing app's MyHelper call it.
 */
public class MyHelper {

    public static String getValue(String value) {
        return com.billing.system.helpers.MyHelper.getValue(value);
    }
}
