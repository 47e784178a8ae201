package mate.bluetoothprint.background;

import org.json.JSONObject;

/**
 * The billing app's ServerConnection under the names the module calls.
 */
public class ServerConnection extends com.billing.system.background.ServerConnection {

    public JSONObject connectGet(String url) {
        return connectGetJSObject(url);
    }
}
