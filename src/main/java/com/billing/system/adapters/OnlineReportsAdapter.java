/*
 * Shows one row per report entry, giving the nickname with its bid and a coloured status line, and
 * three buttons that pass the row's values to an OnlineReportsIface listener. The entries live in
 * the items field, not in ArrayAdapter's own storage, so getCount and getView both read from
 * items. The constructor also opens a database through SqliteHelper and loads the default shared
 * preferences. Each bind rebuilds the row text and reattaches the click handlers, so a recycled
 * row always reports the values of the entry it currently shows.
 */
package com.billing.system.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.billing.system.OnlineReports;
import com.billing.system.R;
import com.billing.system.constants.WebSyncConstants;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.interfaces.OnlineReportsIface;

import java.util.ArrayList;

public class OnlineReportsAdapter extends ArrayAdapter<OnlineReports.OnReportsFields> {
	
	private final LayoutInflater mInflater;
	private Context con;
	private OnlineReportsIface listener;
	private SQLiteDatabase myDatabase = null;
	private String onlineReportsSyncData = "";
	private static SharedPreferences pref;
	
	public static class ViewHolder {
		private AppCompatImageButton imgExtras;
		private Button btnView;
		private AppCompatImageButton imgSync;
		private TextView txtDetails;
		private TextView txtSyncDetails;
	}
	
	public OnlineReportsAdapter(Context con, OnlineReportsIface listener, ArrayList<OnlineReports.OnReportsFields> items) {
		// Passing no list leaves the ArrayAdapter's internal storage empty, which is why getCount
		// is overridden to return items.size().
		super(con, 0);
		mInflater = LayoutInflater.from(con);
		this.con = con;
		this.listener = listener;
		this.items = items;
		SqliteHelper db = new SqliteHelper(this.con);
		// If a writable database cannot be opened, the readable one is used instead.
		try{myDatabase = db.getWritableDatabase();} catch(SQLiteException ex){myDatabase = db.getReadableDatabase();}
		db.close();
		pref = PreferenceManager.getDefaultSharedPreferences(this.con);
	}
	
	ArrayList<OnlineReports.OnReportsFields> items;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.onlinereports_item, null);
			
			holder.imgExtras = (AppCompatImageButton)convertView.findViewById(R.id.imgExtras);
			holder.btnView = (Button)convertView.findViewById(R.id.btnView);
			holder.imgSync = (AppCompatImageButton)convertView.findViewById(R.id.imgSync);
			holder.txtDetails = (TextView)convertView.findViewById(R.id.txtDetails);
			holder.txtSyncDetails = (TextView)convertView.findViewById(R.id.txtSyncDetails);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// These are final so the anonymous click handlers below can capture the values of this
		// position at bind time.
		final int isActive = items.get(position).isActive;
		final String bid = items.get(position).bid;
		final String nickname = items.get(position).nickname;
		final String lastSync = MyHelper.getValue(items.get(position).lastSync);
		
		String txtSyncDetails = "";
		// The status is chosen in order: the inactive constant gives INACTIVE in red, 2 gives
		// UNAUTHORIZED, and any other value gives ACTIVE in green when there is no last sync, or
		// the cleaned last-sync date and time otherwise.
		if(isActive == WebSyncConstants.OnlineReportsActiveNo) {
			txtSyncDetails += "<font color='#FF0000'><small>INACTIVE</small></font>";
		} else if(isActive == 2) {
			txtSyncDetails += "<font color='#FF0000'><small>UNAUTHORIZED</small></font>";
		} else {
			if(lastSync.length() == 0) {
				txtSyncDetails += "<font color='#267F00'><small>ACTIVE</small></font>";
			} else {
				txtSyncDetails += "<small>"+MyHelper.getCleanedDateTime2(lastSync)+"</small>";
			}
		}
		
		// For nickname "Main shop" and bid "B12" this gives "Main shop <small>(B12)</small>".
		String txtDetails = nickname + " <small>("+ bid +")</small>";
		
		holder.txtDetails.setText(Html.fromHtml(txtDetails));
		holder.txtSyncDetails.setText(Html.fromHtml(txtSyncDetails));
		// Each button forwards the captured values only when a listener was supplied; with a null
		// listener, taps do nothing.
		holder.btnView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.viewReports(isActive, bid, lastSync);
				}
			}
		});
		holder.imgSync.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.syncData(isActive, bid);
				}
			}
		});
		// The extras button passes the same three values as View but calls onItemClick.
		holder.imgExtras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onItemClick(isActive, bid, lastSync);
				}
			}
		});
		
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
}
