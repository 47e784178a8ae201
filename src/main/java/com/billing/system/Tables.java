/*
 * Manages the numbered tables kept in the SQLite "tables" table. The user can append a table with
 * the next number, remove the last one after a pending-order check and a confirmation, set an
 * alias by tapping a row, and toggle a parcel preference. onCreate applies the saved language,
 * opens the database (read-only if a writable one fails), wires the controls, then calls
 * updateList. updateList rebuilds the list and resets tablescount, lasttableno and lasttableid
 * from the cursor's last row. Add and remove depend on those fields, so each change is followed by
 * updateList. The "multi" intent extra chooses whether the checkbox uses the "tparcel" or the
 * "tparcel_multi" key.
 */
package com.billing.system;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Tables extends Activity{
	private static SharedPreferences pref;
	/**
	 * Opened in onCreate and closed in onDestroy; every query and update in this activity goes
	 * through it.
	 */
	SQLiteDatabase myDatabase = null;
	/**
	 * Taken from the last row of the most recent updateList query.
	 */
	int lasttableid=0;
	/**
	 * Row count of the latest query; 0 makes the add button start numbering at 1 and makes the
	 * remove button do nothing.
	 */
	int tablescount=0;
	/**
	 * The no column of the query's last row: the base for the next number and the table that
	 * remove deletes.
	 */
	int lasttableno=0;
	/**
	 * Computed in the row click handler and passed to setSelection when updateList runs with
	 * "scroll".
	 */
	int scroll_position=0;
	boolean tparcel=false,multi=false;
	/**
	 * Set true on each add, remove, alias edit and parcel toggle.
	 */
	boolean tablesChanged=false;
	/**
	 * Kept open because the row click handler reads rows from it; closed when replaced and in
	 * onDestroy.
	 */
	private Cursor tablesCursor=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		String lang = pref.getString("languagecode", "en");
		Locale locale_lang = new Locale(lang);
		Locale.setDefault(locale_lang);

		Configuration config = new Configuration();
		config.locale = locale_lang;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.tables);
		// Chooses which preference key the parcel checkbox reads here and writes later.
		multi=getIntent().getBooleanExtra("multi", false);
		if(multi)
			tparcel=pref.getBoolean("tparcel_multi", false);
		else
			tparcel=pref.getBoolean("tparcel", false);

		final SharedPreferences.Editor editor=pref.edit();
		SqliteHelper databaseHelper=new SqliteHelper(this);
		try
		{
			// Falls back to a read-only handle if the writable one cannot be opened.
			myDatabase=databaseHelper.getWritableDatabase();
		}
		catch(SQLiteException e)
		{
			myDatabase=databaseHelper.getReadableDatabase();
		}
		TextView txtTitle=(TextView)findViewById(R.id.btnTitleTables);
		txtTitle.setText(getString(R.string.tables));
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button btnAdd=(Button)findViewById(R.id.btnAddTables);
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The next number is lasttableno+1, so a last row with no 7 gives 8. An empty list
				// starts at 1.
				int newtableno=1;
				if(tablescount==0) newtableno=1;
				else newtableno=lasttableno+1;

				tablesChanged=true;

				// OR IGNORE skips the row instead of failing if it breaks a constraint on the
				// table.
				String insertquery = "INSERT OR IGNORE INTO tables(no) VALUES("+newtableno+")";
				myDatabase.execSQL(insertquery);
				// "last" selects the final row so the new table is in view.
				updateList("last");
			}
		});

		Button btnRemove=(Button)findViewById(R.id.btnRemoveTables);
		btnRemove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the table numbered lasttableno can be removed, and only while
				// ordersinprocess has no row for that number.
				if(tablescount>0){

					//check orders
					if(checkIfPendingOrders()){
						MyDialog.showDialog(Tables.this, getString(R.string.cannot_remove), getString(R.string.pendingOrdersOnTable)+". "+lasttableno);
					}
					else{
						removeTable();
					}
				}
			}
		});

		final CheckBox checkBoxParcel = (CheckBox) findViewById(R.id.checkBoxParcel);

		if(tparcel){
			checkBoxParcel.setChecked(true);
		}
		// Each toggle writes the key chosen by multi and commits at once.
		checkBoxParcel.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(checkBoxParcel.isChecked()){
					if(multi){
						editor.putBoolean("tparcel_multi", true);
					}
					else{
						editor.putBoolean("tparcel", true);
					}
				}
				else{
					if(multi)
						editor.putBoolean("tparcel_multi", false);
					else
					editor.putBoolean("tparcel", false);
				}
				editor.commit();
				tablesChanged=true;
			}
		});
		
		updateList("");

		if(MyAppHelper.isErrorTrackingEnabled()){
			// A Mint session is started only when error tracking is enabled.
			Mint.initAndStartSession(Tables.this.getApplication(), "YOUR_MINT_API_KEY");
		}
	}

	/**
	 * Counts the ordersinprocess rows whose tableno equals lasttableno and returns true for any
	 * count above 0. The initial true is always overwritten.
	 */
	protected boolean checkIfPendingOrders(){
		boolean exists=true;

		String opWhereStatement="tableno="+lasttableno;
		String[] ordersColumns = {"_id"};
		Cursor cursor=myDatabase.query("ordersinprocess", ordersColumns, opWhereStatement, null, null, null, "tableno");
		int crs=cursor.getCount();
		cursor.close();

		if(crs>0)
		{
			exists=true;
		}
		else{
			exists=false;
		}

		return exists;
	}

	/**
	 * On confirm, deletes every tables row with no equal to lasttableno, shows a toast and
	 * refreshes with "last". On cancel, nothing changes.
	 */
	public void removeTable(){
		String message=getString(R.string.reallyRemoveTable)+"?<br />"+getString(R.string.table)+": <b><big>"+lasttableno+"</big></b>";
		MyDialog.getConfirmDialog(this, getString(R.string.confirm_remove), message, getString(R.string.yes), getString(R.string.no), true, new AlertMagnatic(){

			@Override
			public void PositiveMethod(DialogInterface dialog, int id) {
				
				tablesChanged=true;
				
				String deletequery = "DELETE FROM tables WHERE no="+lasttableno;
				myDatabase.execSQL(deletequery);

				Toast.makeText(getApplicationContext(), getString(R.string.table_removed), Toast.LENGTH_SHORT).show();

				updateList("last");	
			}

			@Override
			public void NegativeMethod(DialogInterface dialog, int id) {
			}

		});
	}
	
	/**
	 * Rows follow the query's natural order, since there is no ORDER BY. A label is the number,
	 * then four tabs, then the alias. Numbers below 10 get two trailing spaces, so 5 becomes "5  "
	 * and 12 stays "12". On an empty result, lasttableid and lasttableno keep their old values.
	 */
	public void updateList(String from){
		List<String> tablesAliasNo=new ArrayList<String>();

		final ListView lvTables=(ListView)findViewById(R.id.lvTables);
		String[] tablecolumns = {"_id", "alias", "no"};
		// The previous cursor is closed before it is replaced, so only one stays open.
		if(tablesCursor!=null) tablesCursor.close();
		final Cursor cursor = myDatabase.query("tables", tablecolumns, null, null, null, null, null);
		tablesCursor=cursor;
		tablescount = cursor.getCount();
		if(tablescount>0)
		{
			for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()) {

				String tablelabel="";

				if(cursor.getInt(2)<10){
					tablelabel=cursor.getInt(2)+"  ";
				}
				else{
					tablelabel=""+cursor.getInt(2);
				}

				if(cursor.getString(1)==null||cursor.getString(1).equals("")){
					tablelabel+="\t\t\t\t";
				}
				else{
					tablelabel+="\t\t\t\t"+cursor.getString(1);
				}

				tablesAliasNo.add(tablelabel);
			}
			cursor.moveToLast();
			lasttableid=cursor.getInt(0);
			lasttableno=cursor.getInt(2);
		}

		final ArrayAdapter<String> listadapt = new ArrayAdapter<String>(this,
				R.layout.tablesview, tablesAliasNo);
		lvTables.setAdapter(listadapt);
		// "scroll" restores the saved offset and "last" jumps to the end; any other value, such as
		// "", leaves the list at the top.
		if(from.equals("scroll"))
			lvTables.setSelection(scroll_position);
		else
			if(from.equals("last"))
				lvTables.setSelection(listadapt.getCount()-1);

		lvTables.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				View v = lvTables.getChildAt(0);
				// For example, first visible position 3, row height 50 and top -20 give
				// 20+150=170.
				int offset = -v.getTop()+(lvTables.getFirstVisiblePosition())*v.getHeight();
				scroll_position=offset;

				// List positions match cursor positions because the list was built from this
				// cursor in the same order.
				cursor.moveToPosition(position);
				final int tableId=cursor.getInt(0);
				final String currentAlias=cursor.getString(1);

				final Dialog promptsView=new Dialog(Tables.this);
				promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				promptsView.setContentView(R.layout.set_table_alias);
				promptsView.setCancelable(true);
				promptsView.show();

				final EditText etSetAlias=(EditText)promptsView.findViewById(R.id.etSetAlias);
				TextView txtSetAliasTable=(TextView)promptsView.findViewById(R.id.txtSetAliasTable);
				txtSetAliasTable.setText(getString(R.string.table)+": "+cursor.getInt(2));
				etSetAlias.setText(currentAlias);

				Button btnSetAliasOk=(Button)promptsView.findViewById(R.id.btnSetAliasOk);
				btnSetAliasOk.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// A blank or whitespace-only entry is stored as an empty alias.
						if((etSetAlias.getText().toString()==null)||etSetAlias.getText().toString().equals("")||etSetAlias.getText().toString().trim().length()==0){
							String alias_query="UPDATE tables SET alias='' WHERE _id="+tableId;
							myDatabase.execSQL(alias_query);
							updateList("scroll");
						}
						else{
							// Single quotes are doubled to stay inside the SQL literal, so Bob's
							// is stored through 'Bob''s'.
							String alias_query="UPDATE tables SET alias='"+etSetAlias.getText().toString().replaceAll("'", "''")+"' WHERE _id="+tableId;
							myDatabase.execSQL(alias_query);
							updateList("scroll");
						}

						tablesChanged=true;
						promptsView.dismiss();
					}
				});

				Button btnSetAliasCancel=(Button)promptsView.findViewById(R.id.btSetAliasCancel);
				btnSetAliasCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						promptsView.dismiss();
					}
				});


			}
		});
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
		finish();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		// Releases the list cursor and the database handle opened in onCreate.
		if(tablesCursor!=null) tablesCursor.close();
		if(myDatabase!=null)
		myDatabase.close();
				
	}

}
