/*
 * Shows tables from a TableItems list as a grid cell per table, using one of three layouts.
 * Pending tables use table_pending. Tables that WiFi sync reports as reserved use table_reserved,
 * and all others use table_new. getItemViewType chooses the type, consulting WiFiSyncNonAdmin or
 * WiFiSyncAdmin only when the matching flag was set at construction. getView then inflates or
 * reuses the layout for that type and writes the table label and a second line, which is the bill
 * number or the reserving operator.
 */
package com.billing.system.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.billing.system.R;
import com.billing.system.background.TableItems;
import com.billing.system.wifisync.WiFiSyncAdmin;
import com.billing.system.wifisync.WiFiSyncNonAdmin;

import java.util.ArrayList;

public class TablesGridAdapter extends ArrayAdapter<TableItems> {

	Context con;
	int resources;
	ArrayList<TableItems> myTableItems = null;
	private final LayoutInflater mInflater;
	/**
	 * wifiSyncOrder makes the adapter ask WiFiSyncNonAdmin and wifiMainBillingDeviceOrder makes it
	 * ask WiFiSyncAdmin; when both are true, getView looks up the operator through
	 * WiFiSyncNonAdmin.
	 */
	boolean wifiSyncOrder = false,wifiMainBillingDeviceOrder = false;

	public TablesGridAdapter(Context context, int resource,
							 ArrayList<TableItems> tableItems,boolean addWifiSyncTablesIcons,boolean addWifiSyncTablesIconsMobile) {
		super(context, resource, tableItems);

		mInflater = LayoutInflater.from(context);

		con = context;
		this.myTableItems = tableItems;
		resources = resource;
		this.wifiSyncOrder = addWifiSyncTablesIcons;
		this.wifiMainBillingDeviceOrder = addWifiSyncTablesIconsMobile;
	}

	public static class ViewHolder {
		public TextView txtTable, txtBillNo;
	}
	public static class ViewHolder1 {
		public TextView txtTable, txtBillNo;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view;


		// The grid hands getView a recycled view only from a position of the same type, so the tag
		// cast in each branch finds a holder made for that layout.
		int type = getItemViewType(position);
		int tableNo = 0;
		ViewHolder holder;
		if (type == 0) {
			if (convertView == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.table_pending, null);
				holder.txtTable = (TextView) view.findViewById(R.id.txtTable);
				holder.txtBillNo = (TextView) view.findViewById(R.id.txtBill);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}

			tableNo = myTableItems.get(position).tableNo;

			String str = "" + tableNo;
			holder.txtTable.setText(str);

			String billNo = "";
			// A bill number of 0 leaves the second line empty; 17 is shown as "#17".
			if(myTableItems.get(position).billNo != 0) {
				billNo = "#" + myTableItems.get(position).billNo;
			}
			holder.txtBillNo.setText(billNo);
		} else if (getItemViewType(position) == 2) {
			if (convertView == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.table_reserved, null);
				holder.txtTable = (TextView) view.findViewById(R.id.txtTable);
				holder.txtBillNo = (TextView) view.findViewById(R.id.txtBill);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}

			tableNo = myTableItems.get(position).tableNo;

			String str = "" + tableNo;
			// Names that are empty after trimming leave just the table number. Longer names are
			// cut to their first 15 characters, so "Garden Terrace Corner" at table 4 becomes
			// "(Garden Terrace ) 4".
			if(myTableItems.get(position).name.trim().length() != 0){
				String name = myTableItems.get(position).name;
				if(name.length() > 15){
					name = name.substring(0,15);
				}
				str = "(" + name + ") " + tableNo;
			}
			// htmlEncode escapes the label before it is wrapped in markup, so characters such as <
			// or & in a table name appear as typed.
			holder.txtTable.setText(Html.fromHtml("<font color='000000'>"+TextUtils.htmlEncode(str)+"</font>"));

			String operator = "";
			if(wifiSyncOrder) {
				operator = WiFiSyncNonAdmin.getUserOfTableReserved(tableNo);
			}else if(wifiMainBillingDeviceOrder){
				operator = WiFiSyncAdmin.getUserOfTableReserved(tableNo);
			}
			// A null operator leaves the line empty; otherwise the name is shown in angle
			// brackets, for example "<Counter>".
			if(operator != null) {
				holder.txtBillNo.setText("<" + operator + ">");
			}else{
				holder.txtBillNo.setText("");
			}
		}else {
			if (convertView == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.table_new, null);
				holder.txtTable = (TextView) view.findViewById(R.id.txtTable);
				holder.txtBillNo = (TextView) view.findViewById(R.id.txtBill);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}

			tableNo = myTableItems.get(position).tableNo;

			String str = "" + myTableItems.get(position).tableNo;
			if(myTableItems.get(position).name.trim().length() != 0){
				String name = myTableItems.get(position).name;
				if(name.length() > 15){
					name = name.substring(0,15);
				}
				str = "(" + name + ") " + tableNo;
			}
			holder.txtTable.setText(str);

			String billNo = "";
			if(myTableItems.get(position).billNo != 0) {
				billNo = "#" + myTableItems.get(position).billNo;
			}
			holder.txtBillNo.setText(billNo);
		}

		return view;
	}

	@Override
	public int getItemViewType(int position) {
		int tableNo = myTableItems.get(position).tableNo;

		// The pending flag is checked first, so a pending table keeps the pending layout even when
		// sync reports it as reserved.
		if (myTableItems.get(position).pending) {
			return 0;
		} else if(wifiSyncOrder && WiFiSyncNonAdmin.isTableReserved(tableNo)){
			return 2;
		} else if(wifiMainBillingDeviceOrder && WiFiSyncAdmin.isTableReserved(tableNo)) {
			return 2;
		}else{
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Covers the three values that getItemViewType can return: 0 for pending, 1 for other
		// tables and 2 for reserved.
		return 3;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid instead of failing on size().
		if (myTableItems == null) {
			return 0;
		} else {
			return myTableItems.size();
		}
	}
}
