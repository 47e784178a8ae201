package com.billing.system.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.billing.system.R;

import java.util.ArrayList;

/**
 * The one-line list of menu entries that the screens' menus show (layout menuitems); a position
 * is the entry's index in the list.
 */
public class MenuItemsAdapter extends ArrayAdapter<String> {

	public MenuItemsAdapter(Context context, ArrayList<String> items, int type) {
		super(context, R.layout.menuitems, R.id.item, items);
	}
}
