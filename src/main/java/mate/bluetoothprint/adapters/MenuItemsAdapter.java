package mate.bluetoothprint.adapters;

import android.content.Context;

import java.util.ArrayList;

/**
 * The billing app's one-line menu list, as the module creates it.
 */
public class MenuItemsAdapter extends com.billing.system.adapters.MenuItemsAdapter {

    public MenuItemsAdapter(Context context, ArrayList<String> items) {
        super(context, items, 0);
    }
}
