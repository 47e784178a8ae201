package mate.bluetoothprint.imageprocessing.imageloader;

import android.app.Activity;

/**
 * Loads gallery thumbnails for the activity it belongs to.
 */
public class ImageLoader {
    private final Activity activity;

    public ImageLoader(Activity activity) {
        this.activity = activity;
    }
}
