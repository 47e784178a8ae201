/*
 * Shows the saved tax groups from the producttaxesgroup table as a list and lets the user add,
 * remove and assign them. updateList runs one query, turns each row into a summary line, and keeps
 * that cursor open in listCursor so that the click handlers can read each row's _id by list
 * position. A long press opens removeTax, which deletes the group and resets products that used
 * it. A tap opens assignCategoriesDialog, which links the group to every product in one chosen
 * category. addTax checks one or two tax entries, inserts a row and refreshes the list; onDestroy
 * closes the cursor and the database.
 */
package com.billing.system;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds one database handle, opened in onCreate and closed in onDestroy, which every dialog and
 * list refresh in the activity uses.
 */
public class ProductTaxes extends Activity{
	String discountType=null;
	SQLiteDatabase myDatabase=null;
	/**
	 * Static, so it is reassigned each time an instance runs onCreate.
	 */
	private static SharedPreferences pref=null;
	/**
	 * Used as the list position only when updateList is called with "scroll".
	 */
	int scroll_position=0;
	/**
	 * Set by each updateList call to the number of rows the query returned.
	 */
	int productTaxesCount=0;
	String userCountry;
	/**
	 * Stays open while the list is on screen, because the item listeners read _id from it by
	 * position. It is closed when a newer query replaces it, or in onDestroy.
	 */
	private Cursor listCursor=null;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The saved language code, "en" by default, is applied before setContentView so that the
		// layout and later getString calls resolve in that language.
		pref = PreferenceManager.getDefaultSharedPreferences(ProductTaxes.this);
		String languagecode = pref.getString("languagecode", "en");
		Locale myLocale = new Locale(languagecode);  
        Locale.setDefault(myLocale);          
        Configuration config = new Configuration();  
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.activity_listing);
		SqliteHelper sq=new SqliteHelper(ProductTaxes.this);
		// If the writable open throws, a readable handle is used instead; inserts, updates and
		// deletes through it would then fail.
		try{
			myDatabase=sq.getWritableDatabase();
		}catch(SQLiteException ex){
			myDatabase = sq.getReadableDatabase();
		}
		userCountry=MyHelper.getUserCountry(getApplicationContext());
		// An empty string stands in for a missing country, so the later userCountry.equals("in")
		// calls cannot throw.
		if(userCountry==null){
			userCountry="";
		}
		TextView quickDesc=(TextView)findViewById(R.id.txtDesc);
		quickDesc.setText(getString(R.string.set_product_wise_or_item_wise_tax));
		TextView btnTitleListing=(TextView)findViewById(R.id.btnTitleListing);
		btnTitleListing.setText(getString(R.string.product_taxes));
		// For country code "in" the title uses the GST string instead.
		if(userCountry.equals("in")){
			btnTitleListing.setText(getString(R.string.productgst));
		}
		View ivBack=findViewById(R.id.imgBack);
		ivBack.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}
		);
		Button btnAdd=(Button)findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
				addTax();
				}
			}
		);
		// An empty argument refreshes the list without restoring the scroll position.
		updateList("");
		if(MyAppHelper.isErrorTrackingEnabled()==true){
			Mint.initAndStartSession(getApplication(), "YOUR_MINT_API_KEY");
		}
	}
	private void updateList(final String scroll){
		final ArrayList<String> items=new ArrayList<String>();
		ListView listview=(ListView)findViewById(R.id.listing);
		final String allProdutTaxesQuery="SELECT * FROM producttaxesgroup";
		// The new cursor is obtained before the old one is closed. The listeners set up below
		// capture this cursor as data, so it must stay open after the method returns.
		final Cursor data=myDatabase.rawQuery(allProdutTaxesQuery, null);
		if(listCursor!=null){
			listCursor.close();
		}
		listCursor=data;
		productTaxesCount=data.getCount();
		if(productTaxesCount>0){
			data.moveToFirst();
			do{
				String tax1name=data.getString(data.getColumnIndex("tax1name"));
				float tax1percentage=data.getFloat(data.getColumnIndex("tax1per"));
				String tax2name=data.getString(data.getColumnIndex("tax2name"));
				float tax2percentage=data.getFloat(data.getColumnIndex("tax2per"));
				int taxType=data.getInt(data.getColumnIndex("taxtype"));
				int taxId=data.getInt(data.getColumnIndex("_id"));
				String showTax="Id: "+taxId;
				// Only taxtype 0 reads as Inclusive; any other value is shown as Exclusive.
				if(taxType==0){
					showTax+=" | Inclusive";
				}else{
					showTax+=" | Exclusive";
				}				
				// A percentage of 0 or less hides that tax. This is how single-tax rows, saved
				// with tax2per 0, show just one tax.
				if(tax1percentage>0){
					showTax+=" | "+tax1name+"@"+tax1percentage+"%";
				}
				if(tax2percentage>0){
					showTax+=" | "+tax2name+"@"+tax2percentage+"%";
				}
				items.add(showTax);
			}while(data.moveToNext());
			// Leaves the cursor on its last row. Both listeners call moveToPosition first, so this
			// position is not relied on.
			data.moveToLast();
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.woodview, items);
		listview.setAdapter(adapter);
		if(scroll.equals("scroll")){
			listview.setSelection(scroll_position);
		}
		listview.setOnItemLongClickListener(
                new OnItemLongClickListener() {
	                public boolean onItemLongClick(AdapterView<?> arg0,View arg1, int position, long arg3){
	                	// The list position equals the cursor row, because items holds exactly one
	                	// entry per row, added in cursor order.
	                	data.moveToPosition(position);
	                	int itemId=data.getInt(data.getColumnIndex("_id"));
	                	String itemSelected=items.get(position);
	                	removeTax(itemId,itemSelected);
	                	return true;
	                }
                }
		);
		listview.setOnItemClickListener(new OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				data.moveToPosition(position);
				int itemId=data.getInt(data.getColumnIndex("_id"));
				assignCategoriesDialog(itemId);
			}
		});
	}
	/**
	 * Collects the distinct category values from myproducts. The distinct flag and the group by on
	 * category yield one row per category, with _id taken from some product in it. The dialog then
	 * asks which category should use tax group itemId.
	 */
	protected void assignCategoriesDialog(final int itemId) {
		final ArrayList<String> myList=new ArrayList<String>();
		String[] columns={"_id","category"};
		Cursor cursor=null;
		cursor=myDatabase.query(true, "myproducts", columns,null, null, "category", null, null, null);
		if(cursor.moveToFirst()){
			do{
				myList.add(cursor.getString(cursor.getColumnIndex("category")));
			}while(cursor.moveToNext()==true);
		}
		cursor.close();
		final Dialog dialog=new Dialog(ProductTaxes.this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.menulisting);
		TextView txtMenuTitle=(TextView)dialog.findViewById(R.id.txtMenuTitle);
		TextView txtDesc=(TextView)dialog.findViewById(R.id.txtDesc);
		txtMenuTitle.setText(R.string.categories);
		txtDesc.setVisibility(View.VISIBLE);
		txtDesc.setText(R.string.assigntaxtoall);
		if(userCountry.equals("in")){
			txtDesc.setText(R.string.assigntax2allin);
		}
		ArrayAdapter<String> adapter=new ArrayAdapter<String> (ProductTaxes.this,R.layout.menuitems, R.id.item, myList);
		// With no categories, only a toast appears and the dialog is never shown; the adapter is
		// still attached, but to an empty list.
		if(myList.size()==0){
			MyDialog.showLongToast(ProductTaxes.this, getString(R.string.nocategoriesfound));
		}else{
			dialog.show();
		}
		ListView lv=(ListView)dialog.findViewById(R.id.menuListView);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0,
					View arg1, int arg2, long arg3) {
				// The category dialog closes first, and a separate yes/no confirmation asks before
				// any row changes.
				dialog.dismiss();
				final String cat=myList.get(arg2);
				String message=getString(R.string.assigncatdesc2)+" '"+cat+"'?";
				MyDialog.getConfirmDialog(ProductTaxes.this, getString(R.string.warning), message, getString(R.string.yes), getString(R.string.no), true, new AlertMagnatic() {
					@Override
					public void PositiveMethod(DialogInterface arg0, int arg1) {
						// Overwrites producttaxesgroupid for every product whose category equals
						// cat, whatever group those products had before. The category text is
						// passed through MyHelper.clean before it goes inside the quoted literal.
						String query="UPDATE myproducts SET producttaxesgroupid='"+itemId+"' WHERE category='"+MyHelper.clean(cat)+"'";
						myDatabase.execSQL(query);
						MyDialog.showShortToast(getApplicationContext(), getString(R.string.setsuccese));
					}
					@Override
					public void NegativeMethod(DialogInterface arg0, int arg1) {
					}
				});
			}
		});
	}
	/**
	 * Asks for confirmation, showing the list line of the chosen group. On yes it deletes the
	 * group row and then sets producttaxesgroupid to 0 on the products that pointed at it, so none
	 * of them keeps the removed id.
	 */
	protected void removeTax(final int itemId, String itemSelected) {		
		final Dialog promptsView = new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		promptsView.setContentView(R.layout.custom_dialog);		
		promptsView.setCancelable(true);
		promptsView.show();
		final TextView txtTitle=(TextView)promptsView.findViewById(R.id.txtCustomDialogTitle);
		final TextView txtContent=(TextView)promptsView.findViewById(R.id.txtCustomDialogText);
		txtTitle.setText(getString(R.string.remove)+"?");
		String message=getString(R.string.reallyRemoveTax)+"\n\n\t"+itemSelected;
		txtContent.setText(message);
		Button btnOk=(Button)promptsView.findViewById(R.id.btnCustomDialogOk);
		btnOk.setText(R.string.yes);
		btnOk.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				// The two statements run as separate execSQL calls, not in one transaction. If the
				// first succeeds and the second throws, products keep the deleted id.
				final String query="DELETE FROM producttaxesgroup WHERE _id="+itemId;
				myDatabase.execSQL(query);
				final String updateTax="UPDATE myproducts SET producttaxesgroupid=0 WHERE producttaxesgroupid="+itemId;
				myDatabase.execSQL(updateTax);
				Toast.makeText(getApplicationContext(), R.string.removed_successfully, Toast.LENGTH_SHORT).show();
				// Re-queries so that the removed row disappears; this also closes the previous
				// list cursor.
				updateList("");
				promptsView.dismiss();				
			}
		});
		Button btnCancel=(Button)promptsView.findViewById(R.id.btnCustomDialogCancel);
		btnCancel.setText(R.string.no);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				promptsView.dismiss();
			}
		});
	}
	/**
	 * Opens the add dialog in one-tax mode by default, or in two-tax mode for country "in", with
	 * Exclusive preselected. The OK handler checks fields in a fixed order and shows a toast at
	 * the first failure, leaving the dialog open. The order is tax 1 name, then tax 1 percent,
	 * then, in two-tax mode, tax 2 name, tax 2 percent, name clash and range.
	 */
	protected void addTax() {
		final Dialog promptsView = new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		promptsView.setContentView(R.layout.addtax);		
		promptsView.setCancelable(true);
		promptsView.show();
		final LinearLayout lloutTax2=(LinearLayout)promptsView.findViewById(R.id.lloutTax2);
		RadioGroup rdgroupTaxCount=(RadioGroup)promptsView.findViewById(R.id.rdgroupTaxCount);
		final RadioButton rd1Tax=(RadioButton)promptsView.findViewById(R.id.rd1Tax);
		final RadioButton rd2Taxes=(RadioButton)promptsView.findViewById(R.id.rd2Taxes);
		final RadioButton rdInclusive=(RadioButton)promptsView.findViewById(R.id.rdInclusive);
		final RadioButton rdExclusive=(RadioButton)promptsView.findViewById(R.id.rdExclusive);
		final TextView txtTitle=(TextView)promptsView.findViewById(R.id.txtCustomDialogTitle);
		final TextView txtInfo=(TextView)promptsView.findViewById(R.id.txtCustomDialogText);
		final EditText etTax1Name=(EditText)promptsView.findViewById(R.id.etTax1Name);
		final EditText etTax2Name=(EditText)promptsView.findViewById(R.id.etTax2Name);
		final EditText etTax1Percentage=(EditText)promptsView.findViewById(R.id.etTax1Percentage);
		final EditText etTax2Percentage=(EditText)promptsView.findViewById(R.id.etTax2Percentage);
		String txtTitleValue=getString(R.string.addtxdesc);
		rd1Tax.setChecked(true);
		String txtInfoValue="";
		if(userCountry!=null && userCountry.equals("in")){
			txtTitleValue=getString(R.string.addgstprwise);
			txtInfoValue=getString(R.string.addtxeslike);
			rd2Taxes.setChecked(true);
		}
		txtTitle.setText(txtTitleValue);
		txtInfo.setText(txtInfoValue);
		// This listener is registered after the initial radio choice is made, so that first choice
		// does not trigger it. The starting visibility of the second-tax fields therefore comes
		// from the layout.
		rdgroupTaxCount.setOnCheckedChangeListener(
			new RadioGroup.OnCheckedChangeListener() {
		        @Override 
		        public void onCheckedChanged(RadioGroup rgroup, int selectedId) {
		        	if(rd1Tax.isChecked()){
		        		lloutTax2.setVisibility(View.GONE);
		        	}else{
		        		lloutTax2.setVisibility(View.VISIBLE);
		        	}
		        }
		    }
		);
		// New groups default to exclusive unless the user switches to inclusive.
		rdExclusive.setChecked(true);
		final Button btnOk=(Button)promptsView.findViewById(R.id.btnCustomDialogOk);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The radio state is read at the moment OK is pressed, not when the dialog opened.
				if(rd1Tax.isChecked()){
					String tax1name=etTax1Name.getText().toString();
					String tax1per=etTax1Percentage.getText().toString();				
					// getText().toString() does not return null here, so the checks that count are
					// the trimmed length and MyHelper.isValueFloat.
					if(tax1name!=null && tax1name.trim().length()!=0){
						if(tax1per!=null && tax1per.trim().length()!=0 && MyHelper.isValueFloat(tax1per)){
							float tax1Percentage=Float.parseFloat(tax1per);
							// The accepted range leaves out both ends: 0 and 100 are rejected,
							// 99.5 passes. The dialog closes before the insert and is shown
							// again with a message if a constraint failure adds no row.
							if(tax1Percentage<100 & tax1Percentage>0){
								promptsView.dismiss();
							}else{
								MyDialog.showShortToast(getApplicationContext(), getString(R.string.invalid)+" tax 1 "+getString(R.string.perdesc));
								return;
							}
							// taxtype: 1 = exclusive, 0 = inclusive
							int inclusiveValue=0;
							if(rdExclusive.isChecked()){
								inclusiveValue=1;
							}else{
								inclusiveValue=0;
							}
							ContentValues values=new ContentValues();
							values.put("taxtype", inclusiveValue);
							values.put("tax1name", tax1name);
							values.put("tax1per", tax1Percentage);
							// A single-tax group stores an empty second name and 0 percent, which
							// updateList treats as no second tax.
							values.put("tax2name", "");
							values.put("tax2per", 0);
							try{
								// insertOrThrow raises SQLiteConstraintException when a table
								// constraint rejects the row. Only that exception is caught; other
								// SQLite errors propagate.
								myDatabase.insertOrThrow("producttaxesgroup",null,values);
								updateList("");
							}catch(SQLiteConstraintException ex){
								promptsView.show();
								MyDialog.showShortToast(getApplicationContext(), getString(R.string.invalid));
							}
						}else{
							MyDialog.showShortToast(getApplicationContext(), getString(R.string.invalid)+" tax 1 "+getString(R.string.perdesc));
						}
					}else{
						MyDialog.showShortToast(getApplicationContext(), getString(R.string.invalid)+" tax 1");
					}
				}else{
					String tax1name=etTax1Name.getText().toString();
					String tax1per=etTax1Percentage.getText().toString();
					String tax2name=etTax2Name.getText().toString();
					String tax2per=etTax2Percentage.getText().toString();					
					if(tax1name!=null && tax1name.trim().length()!=0){
						if(tax1per!=null && tax1per.trim().length()!=0 && MyHelper.isValueFloat(tax1per)){
							if(tax2name!=null && tax2name.trim().length()!=0){
								if(tax2per!=null && tax2per.trim().length()!=0 && MyHelper.isValueFloat(tax2per)){
									// The names are compared exactly, with case and spaces kept,
									// so "GST" and "gst" or "GST " count as different names.
									if(tax1name.equals(tax2name)){
										MyDialog.showShortToast(getApplicationContext(), getString(R.string.duplicatetxname));
										return;
									}
									float tax1Percentage=Float.parseFloat(tax1per);
									float tax2Percentage=Float.parseFloat(tax2per);
									// Both values must lie strictly between 0 and 100. For
									// example, 9 and 9 pass, while 0 and 18 or 9 and 100 fail with
									// one shared message.
									if((tax1Percentage>0 & tax1Percentage<100) & (tax2Percentage>0 & tax2Percentage<100)){
										promptsView.dismiss();
									}else{
										MyDialog.showShortToast(getApplicationContext(), getString(R.string.invalidtxper));
										return;
									}
									// Uses the same taxtype mapping as the one-tax branch.
									int inclusiveValue=0;
									if(rdExclusive.isChecked()){
										inclusiveValue=1;
									}else{
										inclusiveValue=0;
									}
									ContentValues values=new ContentValues();
									values.put("taxtype", inclusiveValue);
									values.put("tax1name", tax1name);
									values.put("tax1per", tax1Percentage);
									values.put("tax2name", tax2name);
									values.put("tax2per", tax2Percentage);
									try{
										// A successful insert refreshes the list. The new row
										// appears where the SELECT without ORDER BY returns it.
										myDatabase.insertOrThrow("producttaxesgroup",null,values);
										updateList("");
									}catch(SQLiteConstraintException ex){
										promptsView.show();
										MyDialog.showShortToast(getApplicationContext(), getString(R.string.invalid));
									}
								}else{
									MyDialog.showShortToast(getApplicationContext(), getString(R.string.invalid)+" tax 2 "+getString(R.string.perdesc));
								}
							}else{
								MyDialog.showShortToast(getApplicationContext(), getString(R.string.invalid)+" tax 2");
							}
						}else{
							MyDialog.showShortToast(getApplicationContext(), getString(R.string.invalid)+" tax 1 "+getString(R.string.perdesc));
						}
					}else{
						MyDialog.showShortToast(getApplicationContext(), getString(R.string.invalid)+" tax 1");
					}
				}				
			}
		});
		Button btnCancel=(Button)promptsView.findViewById(R.id.btnCustomDialogCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				promptsView.dismiss();
			}
		});
	}
	@Override
	protected void onDestroy() {
		// The list cursor is closed before the database it was read from.
		if(listCursor!=null){
			listCursor.close();
		}
		if(myDatabase!=null){
			myDatabase.close();
		}
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
