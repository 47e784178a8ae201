package mate.bluetoothprint;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Set;

/**
 * Lists the paired Bluetooth devices and those a scan finds; a tap returns the device's address
 * (EXTRA_DEVICE_ADDRESS) and its name ("device_address").
 */
public class DeviceListActivity extends Activity {
    public static String EXTRA_DEVICE_ADDRESS = "device_mac_address";

    private BluetoothAdapter adapter;
    private ArrayAdapter<String> newDevices;
    private final ArrayList<BluetoothDevice> devices = new ArrayList<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction()) && device != null
                    && device.getBondState() != BluetoothDevice.BOND_BONDED && !devices.contains(device)) {
                devices.add(device);
                newDevices.add(device.getName() + "\n" + device.getAddress());
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                setTitle(R.string.selectdevice);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list);
        setResult(Activity.RESULT_CANCELED);
        adapter = BluetoothAdapter.getDefaultAdapter();

        ArrayAdapter<String> paired = new ArrayAdapter<>(this, R.layout.device_name);
        newDevices = new ArrayAdapter<>(this, R.layout.device_name);
        ListView pairedList = findViewById(R.id.paired_devices);
        ListView newList = findViewById(R.id.new_devices);
        pairedList.setAdapter(paired);
        newList.setAdapter(newDevices);
        final ArrayList<BluetoothDevice> pairedDevices = new ArrayList<>();
        Set<BluetoothDevice> bonded = adapter.getBondedDevices();
        if (bonded != null) pairedDevices.addAll(bonded);
        for (BluetoothDevice device : pairedDevices) paired.add(device.getName() + "\n" + device.getAddress());
        if (pairedDevices.isEmpty()) paired.add(getString(R.string.nonepaired));

        pairedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < pairedDevices.size()) select(pairedDevices.get(position));
            }
        });
        newList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(devices.get(position));
            }
        });
        ((Button) findViewById(R.id.btnAddNewPrinter)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
                Toast.makeText(DeviceListActivity.this, getString(R.string.refresh_list_after_adding_new_printer), Toast.LENGTH_LONG).show();
                finish();
            }
        });

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(receiver, filter);
        ((TextView) findViewById(R.id.title_new_devices)).setText(R.string.other_available_devices);
        setTitle(R.string.scanning);
        adapter.startDiscovery();
    }

    private void select(BluetoothDevice device) {
        adapter.cancelDiscovery();
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DEVICE_ADDRESS, device.getAddress());
        intent.putExtra("device_address", device.getName());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.cancelDiscovery();
        unregisterReceiver(receiver);
    }
}
