package mate.bluetoothprint.background;

import android.app.Activity;

import java.io.File;

/**
 * The billing app's folder browser; type says what the caller looks for (5 fonts, 6 a database),
 * and the caller checks the chosen file's type.
 */
public class FileDialog extends com.billing.system.background.FileDialog {

    public FileDialog(Activity activity, File path, int type) {
        super(activity, path);
    }
}
