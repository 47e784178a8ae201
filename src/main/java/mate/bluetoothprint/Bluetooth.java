package mate.bluetoothprint;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.zj.btsdk.BluetoothService;

import mate.bluetoothprint.interfaces.PrinterConnection;

/**
 * The one Bluetooth printer connection the module's screens share. Turning Bluetooth on answers
 * with request code 4 and picking a device (DeviceListActivity) with 6; the listener hears whether
 * the printer got connected.
 */
public class Bluetooth {
    static final int REQUEST_ENABLE_BT = 4, REQUEST_CONNECT_DEVICE = 6;
    private static BluetoothService service = null;
    private static PrinterConnection listener = null;
    private static Context context;

    public static BluetoothService getServiceInstance() {
        if (service == null) {
            service = new BluetoothService(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == BluetoothService.MESSAGE_UNABLE_CONNECT) {
                        Toast.makeText(context, context.getString(R.string.cannotconnectprinter), Toast.LENGTH_SHORT).show();
                    } else if (msg.what == BluetoothService.MESSAGE_STATE_CHANGE && listener != null
                            && (msg.arg1 == BluetoothService.STATE_CONNECTED || msg.arg1 == BluetoothService.STATE_NONE)) {
                        listener.connected(msg.arg1 == BluetoothService.STATE_CONNECTED);
                    }
                }
            });
        }
        return service;
    }

    public static boolean isPrinterConnected(Activity activity, PrinterConnection printerConnection) {
        return service != null && service.getState() == BluetoothService.STATE_CONNECTED;
    }

    public static void setPrinterConnectionListener(PrinterConnection printerConnection) {
        listener = printerConnection;
    }

    /**
     * Turns Bluetooth on first; then connects to the saved printer when autoconnect is set, else
     * lets the user pick one.
     */
    public static void connectPrinter(Activity activity, PrinterConnection printerConnection, int type) {
        listener = printerConnection;
        context = activity.getApplicationContext();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Toast.makeText(activity, activity.getString(R.string.bluetoothnotavailable), Toast.LENGTH_SHORT).show();
            return;
        }
        if (Build.VERSION.SDK_INT >= 31 && activity.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN}, REQUEST_ENABLE_BT);
            return;
        }
        if (!adapter.isEnabled()) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
            return;
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        String mac = pref.getString("autoconnectmacaddress", "");
        if (pref.getBoolean("autoconnect", false) && BluetoothAdapter.checkBluetoothAddress(mac)) {
            pairedPrinterAddress(activity, printerConnection, mac);
        } else {
            pairPrinter(activity, printerConnection, type);
        }
    }

    public static void pairPrinter(Activity activity, PrinterConnection printerConnection, int type) {
        listener = printerConnection;
        activity.startActivityForResult(new Intent(activity, DeviceListActivity.class), REQUEST_CONNECT_DEVICE);
    }

    /**
     * Connects to the printer with this address (IllegalArgumentException for a malformed one).
     */
    public static void pairedPrinterAddress(Activity activity, PrinterConnection printerConnection, String mac) {
        listener = printerConnection;
        context = activity.getApplicationContext();
        Toast.makeText(activity, activity.getString(R.string.trying2connectprinter), Toast.LENGTH_SHORT).show();
        getServiceInstance().connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac));
    }
}
