package mate.bluetoothprint.background;

import org.apache.http.message.BasicNameValuePair;

/**
 * A form field posted through the billing app's ServerConnection.
 */
public class NameValuePair extends BasicNameValuePair {

    public NameValuePair(String name, String value) {
        super(name, value);
    }
}
