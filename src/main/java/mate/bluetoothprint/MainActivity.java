package mate.bluetoothprint;

import android.app.Activity;

// Placeholder so that its callers compile; its own issue writes this screen (the template editor).
public class MainActivity extends Activity {
}
