/*
 * Shows the discounts stored in the "discounts" table as a list and lets the user add one, delete
 * one, or mark one as the default discount for new bills, which is kept in preferences. Two extra
 * buttons open dialogs that edit a receipt alias preference and the "discount_by_total" table of
 * amount ranges. Both tables store a discount as a text value of the form "f*amount" for fixed or
 * "p*amount" for percentage, and each screen splits it on "*" to build its labels. onCreate opens
 * myDatabase and then fills the list through updateList. The cursor behind the list stays open in
 * listCursor so the click handlers can read the row that was tapped. onDestroy closes the cursor
 * and the database.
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
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class Discounts extends Activity {
	/**
	 * Assigned in onCreate and read by every dialog, so none of them can run before onCreate has
	 * set it.
	 */
	private static SharedPreferences pref;
	/**
	 * multi comes from the launching intent's "multi" extra and is false when the extra is absent.
	 * discountsChanged is set after each insert into or delete from the discounts table.
	 */
	boolean multi=false,discountsChanged=false;
	String discountType=null;
	/**
	 * Opened once in onCreate and shared by every query in the activity; closed in onDestroy.
	 */
	SQLiteDatabase myDatabase=null;
	/**
	 * Applied to the list only when updateList is called with the action "scroll".
	 */
	int scroll_position=0;
	/**
	 * Cursor that backs the main list; it stays open because the item click handlers move it to
	 * the tapped position, and updateList closes it before replacing it.
	 */
	Cursor listCursor=null;
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The saved language code, "en" when unset, is applied to the resources before
		// setContentView so the layout and later getString calls use that language.
		String languagecode = (pref = PreferenceManager.getDefaultSharedPreferences(this)).getString("languagecode", "en");
		Locale myLocale = new Locale(languagecode);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_listing);
		multi=getIntent().getBooleanExtra("multi", false);
		PreferenceManager.getDefaultSharedPreferences(this);
		SqliteHelper myHelper = new SqliteHelper(this);
		// Falls back to a readable database if opening a writable one throws SQLiteException.
		try {
			myDatabase=myHelper.getWritableDatabase();// opening database object
		}catch(SQLiteException sqle) {
			myDatabase=myHelper.getReadableDatabase();
		}
		// Shows the row of extra buttons and hides the description text of the shared listing
		// layout.
		LinearLayout lloutBelowButtons=(LinearLayout)findViewById(R.id.lloutBelowButtons);
		lloutBelowButtons.setVisibility(View.VISIBLE);
		TextView txtDesc=(TextView)findViewById(R.id.txtDesc);
		txtDesc.setVisibility(View.GONE);
		
		((TextView)findViewById(R.id.btnTitleListing)).setText(getString(R.string.discounts));
		((View)findViewById(R.id.imgBack)).setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		((Button)findViewById(R.id.btnAdd)).setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				addDiscount();
			}
		});
		
		// The two generic buttons of the layout are relabelled here to open the alias dialog and
		// the discount-by-total dialog.
		Button btn1=(Button)findViewById(R.id.btn1);
		Button btn2=(Button)findViewById(R.id.btn2);
		btn1.setText(getString(R.string.discount_alias));
		btn2.setText(getString(R.string.discount_by_total));
		btn1.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				setDiscountAlias();
			}
		});
		
		btn2.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				discountByTotal();			
			}
		});
		//showing discounts in listview
		updateList("");
		
		// The error-tracking session starts only when MyAppHelper reports that tracking is
		// enabled.
		if(MyAppHelper.isErrorTrackingEnabled()) {
			Mint.initAndStartSession(this.getApplication(), "YOUR_MINT_API_KEY");
		}
	}
	
	/**
	 * Dialog that adds one discount_by_total row. It checks the typed range and value, rejects a
	 * range that overlaps a stored one, inserts the row, and then reopens the discountByTotal list
	 * so the new row shows.
	 */
	protected void discountByTotalAddRecord() {
		final Dialog promptsView = new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		promptsView.setContentView(R.layout.discount_by_total_add_record);
		promptsView.setCancelable(true);		
		promptsView.show();
		
		TextView txtDialogDesc=(TextView)promptsView.findViewById(R.id.txtDialogDesc);
		final EditText etMinVal=(EditText)promptsView.findViewById(R.id.etMinVal);
		final EditText etMaxVal=(EditText)promptsView.findViewById(R.id.etMaxVal);
		final EditText etDiscVal=(EditText)promptsView.findViewById(R.id.etDiscVal);
		final TextView txtPercentage=(TextView)promptsView.findViewById(R.id.txtPercentage);
		final TextView txtDiscType=(TextView)promptsView.findViewById(R.id.txtDiscType);
		
		Button btnDialogOk=(Button)promptsView.findViewById(R.id.btnDialogOk);
		
		final String fixed=getString(R.string.fixed);
		final String percentage=getString(R.string.percentage);
		
		// The type starts as fixed with the percent sign hidden; each tap flips between the two
		// localized labels and shows or hides the sign to match.
		txtPercentage.setVisibility(View.INVISIBLE);
		txtDiscType.setText(fixed);
		txtDiscType.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View vw) {
				if(txtDiscType.getText().toString().equals(fixed)) {
					txtDiscType.setText(percentage);
					txtPercentage.setVisibility(View.VISIBLE);								
				} else if(txtDiscType.getText().toString().equals(percentage)) {								
					txtDiscType.setText(fixed);
					txtPercentage.setVisibility(View.INVISIBLE);
				}				
			}
		});
		
		btnDialogOk.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View vw) {
				
				boolean isDataValidToProcess=true,isTableReadyToInsert=false,isRangeFree=true;
				String sMinVal=etMinVal.getText().toString();
				String sMaxVal=etMaxVal.getText().toString();				
				float minVal=0,maxVal=0,compareMinVal=0,discVal=0;
				String query=null;
				
				// Both bounds must pass MyHelper.isValueFloat before they are parsed, so
				// parseFloat below never sees text that this check rejected.
				if(null==sMinVal || !MyHelper.isValueFloat(sMinVal) || null==sMaxVal || !MyHelper.isValueFloat(sMaxVal)) {						
					isDataValidToProcess=false;
				}
				
				if(isDataValidToProcess) {
					minVal=Float.parseFloat(sMinVal);
					maxVal=Float.parseFloat(sMaxVal);
					// The new minimum is moved up by 0.1 for the overlap test so that a range may
					// start exactly where a stored one ends, e.g. stored 0–100 and new 100–200:
					// 100.1 is not within 0–100, 200 is not, and 0 is not within 100.1–200, so it
					// is allowed.
					compareMinVal=(float)(minVal+0.1);
				}
				
				// Empty or unparsable discount text becomes 0, which the next check rejects.
				try {
					discVal=Float.parseFloat(etDiscVal.getText().toString());
				}catch(Exception e) {discVal=0;}
				
				// The maximum must be strictly above the minimum, and a discount of exactly zero
				// is refused.
				if(isDataValidToProcess && (maxVal <= minVal || discVal==0) )
					isDataValidToProcess=false;					
				
				// reject ranges overlapping an existing entry
				query="SELECT _id FROM discount_by_total WHERE ("+compareMinVal+" BETWEEN min AND max) OR ("+maxVal+" BETWEEN min AND max)"
						+" OR (min BETWEEN ? AND ?)";
				// A match means the adjusted minimum or the maximum falls inside a stored range,
				// or a stored minimum falls inside the new one. The first two numbers are written
				// into the SQL text and the last pair is bound as arguments.
				Cursor c=myDatabase.rawQuery(query,new String[]{""+compareMinVal,""+maxVal});
				// An overlap shows its own toast and clears isRangeFree, which also keeps the
				// generic "unable to process" toast below from showing a second message.
				if(c.getCount() > 0) {
					MyDialog.showShortToast(getApplicationContext(),
							getString(R.string.invalid_min_to_max_range_it_may_be_within_already_added_entry));
					isRangeFree=false;
				}
				c.close();
				
				isTableReadyToInsert=isRangeFree && isDataValidToProcess;
				
				if(isTableReadyToInsert) {
					// The value is stored as type letter, "*", then the parsed float, so typing 5
					// as fixed stores "f*5.0".
					String sDiscountType=txtDiscType.getText().toString().equals(fixed) ? "f" : "p";
					sDiscountType=sDiscountType+"*"+discVal;
					ContentValues cv=new ContentValues();
					cv.put("val",sDiscountType);
					cv.put("min",minVal);
					cv.put("max",maxVal);
					long id=-1;
					// insert returns -1 on failure, and a constraint exception is caught here, so
					// id stays -1 and the "unable to add" toast is shown.
					try {
						id=myDatabase.insert("discount_by_total", null, cv);
					}catch(SQLiteConstraintException scex) {}
					if(id==-1) {
						MyDialog.showShortToast(getApplicationContext(), getString(R.string.unable_to_add));
					} else {
						MyDialog.showShortToast(getApplicationContext(), getString(R.string.added_successfully));
					}
					// The add dialog closes and the list dialog is rebuilt, which reads the table
					// again and includes the new row.
					promptsView.dismiss();
					discountByTotal();
				} else {
					if(isRangeFree) {
						MyDialog.showShortToast(Discounts.this, getString(R.string.unable_to_process));
					}
				}
				
			}
		});
		
		Button btDialogClose=(Button)promptsView.findViewById(R.id.btDialogClose);
		btDialogClose.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View vw) {				
				promptsView.dismiss();				
			}
		});					
	}
	
	/**
	 * Dialog listing the discount_by_total rows, with a checkbox for the
	 * "discount_by_total_on_startup" preference. Tapping a row asks for confirmation and then
	 * deletes it; the add button swaps this dialog for discountByTotalAddRecord.
	 */
	protected void discountByTotal() {
		final Dialog promptsView = new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		promptsView.setContentView(R.layout.discount_by_total);
		promptsView.setCancelable(true);		
		promptsView.show();
		
		final CheckBox cbEnableDiscByTotal=(CheckBox)promptsView.findViewById(R.id.cbEnableDiscByTotal);
		ListView listing=(ListView)promptsView.findViewById(R.id.listing);
		
		// The saved state is applied before the listener is attached, so setting it here does not
		// write the preference again.
		if(pref.getBoolean("discount_by_total_on_startup", false)) {
			cbEnableDiscByTotal.setChecked(true);
		}
		
		final SharedPreferences.Editor editor=pref.edit();
		
		cbEnableDiscByTotal.setOnCheckedChangeListener(new OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				boolean isChecked=cbEnableDiscByTotal.isChecked();
				editor.putBoolean("discount_by_total_on_startup", isChecked).apply();
			}
		});
		
		// myListids runs parallel to myList: index i holds the _id of the row whose label is at
		// index i, which is how a tapped position is turned into an id.
		final ArrayList myListids=new ArrayList();
		final ArrayList myList=new ArrayList();	
		final ArrayAdapter adapter;
		
		String query="SELECT * FROM discount_by_total";
		
		Cursor c=myDatabase.rawQuery(query,null);
		// On an empty table the list is hidden, and no adapter or click listener is set.
		if(c.getCount()==0) {
			listing.setVisibility(View.GONE);
		} else {
			c.moveToFirst();
			do {
				int id=c.getInt(c.getColumnIndex("_id"));
				String sDiscountType=c.getString(c.getColumnIndex("val")),sDiscountValue="";
				// Fixed values show as the bare number and percentage values get "%", e.g.
				// "p*10.0" shows as "10.0%"; a value without "*" leaves the bracket empty.
				if(sDiscountType.contains("*")) {
					String arr[]=c.getString(c.getColumnIndex("val")).split("\\*");
					if(arr[0].equals("f")) {
						sDiscountValue=arr[1];	
					} else {
						sDiscountValue=arr[1]+"%";
					}						
				}
				myList.add(c.getString(c.getColumnIndex("min"))+" to "+c.getString(c.getColumnIndex("max"))
						+" ("+sDiscountValue +")");
				myListids.add(id);
			}while(c.moveToNext());
			adapter = new ArrayAdapter(this, R.layout.itemsview,myList);
			listing.setAdapter(adapter);
	                
	        listing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> parent, View view,
	            		final int position, long id) {
	            	// This dialog is dismissed before the confirmation opens, and the delete below
	            	// shows a toast without reopening it.
	            	promptsView.dismiss();
	            	String message=getString(R.string.reallyRemoveDiscount)+"<br />"+(String)myList.get(position);            	
					MyDialog.getConfirmDialog(Discounts.this, 
							getString(R.string.confirm_remove),
							message, 
							getString(R.string.yes), 
							getString(R.string.no), 
							true, 
							new AlertMagnatic() {						
						@Override
						public void PositiveMethod(DialogInterface dialog, int which) {
							// The tapped position is looked up in myListids to get the row id for
							// the delete.
							int tempid= (Integer) myListids.get(position);
							String query="DELETE FROM discount_by_total WHERE _id="+tempid;
							myDatabase.execSQL(query);
							MyDialog.showShortToast(Discounts.this, getString(R.string.removed_successfully));
						}						
						@Override
						public void NegativeMethod(DialogInterface dialog, int which) {}
					});
				}
			});
		}
		
		// Safe to close here because the labels and ids were already copied into myList and
		// myListids.
		c.close();
		Button btnAddRecord=(Button)promptsView.findViewById(R.id.btnAddRecord);
		btnAddRecord.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				promptsView.dismiss();
				discountByTotalAddRecord();
			}
		});
		
		Button btnClose=(Button)promptsView.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				promptsView.dismiss();				
			}
		});
	}

	/**
	 * Edits the "rctdiscountalias" preference, up to 15 characters, in a one-field dialog. The
	 * layout's cancel button is relabelled OK and saves, while its OK button is relabelled Cancel
	 * and only dismisses.
	 */
	private void setDiscountAlias() {
		String discountAlias=pref.getString("rctdiscountalias", "");
		String message=getString(R.string.disc_alias_desc);
		
		final Dialog promptsView = new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		promptsView.setContentView(R.layout.one_edittext_dialog);
		promptsView.setCancelable(true);		
		promptsView.show();
		
		TextView txtDialogTitle=(TextView)promptsView.findViewById(R.id.txtDialogTitle);
		TextView txtDesc=(TextView)promptsView.findViewById(R.id.txtDesc);
		final EditText etDialog=(EditText)promptsView.findViewById(R.id.etDialog);

		txtDialogTitle.setText(getString(R.string.discount_alias));
		txtDesc.setText(message);
		txtDesc.setVisibility(View.VISIBLE);
		etDialog.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
		
		etDialog.setText(discountAlias);
		
		Button btDialogCancel=(Button)promptsView.findViewById(R.id.btDialogCancel);
		btDialogCancel.setText(getString(R.string.ok));
		btDialogCancel.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				promptsView.dismiss();
				String alias=etDialog.getText().toString();
				// Text that is only whitespace is saved as an empty string; any other text is
				// saved untrimmed.
				alias=(null==alias || alias.trim().length()==0) ? "" : alias;
				pref.edit().putString("rctdiscountalias", alias).commit();
			}
		});
		
		Button btnDialogOk=(Button)promptsView.findViewById(R.id.btnDialogOk);
		btnDialogOk.setText(getString(R.string.cancel));
		btnDialogOk.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View arg0) {
				promptsView.dismiss();
			}
		});
	}

	/**
	 * Reads every row of the discounts table into the main list, replacing the old cursor and
	 * adapter, and attaches a long-click handler for the default-bill discount and a click handler
	 * for removal. Passing "scroll" restores scroll_position after the rebuild.
	 */
	private void updateList(String action) {		
		final ArrayList myList=new ArrayList();		
		ArrayAdapter adapter;		
		ListView listing= (ListView)findViewById(R.id.listing);
		
		String []columns = new String [] {"_id","name","val"};
		// The previous cursor is closed before it is replaced. The new cursor yields rows in the
		// same order as the adapter labels, so a list position is also a cursor position for the
		// handlers.
		if(listCursor!=null) listCursor.close();
		final Cursor c=myDatabase.query("discounts", columns, null, null, null, null, null);		
		listCursor=c;
		if(c.getCount()>0) {
			c.moveToFirst();
			do {
				// Column 1 is the name and column 2 the stored value; e.g. name "Staff" with
				// "p*10" becomes "Staff :- 10%", and a value without "*" shows only the name.
				String disc=c.getString(1);
				if(c.getString(2).contains("*")) {
					String arr[]=c.getString(2).split("\\*");
					if(arr[0].equals("f"))
						disc=c.getString(1)+" :- "+ arr[1];	
					else 
						disc=c.getString(1)+" :- "+ arr[1]+"%";						
				}
				myList.add(disc);
			}while(c.moveToNext());
			// Leaves the cursor on the last row; each handler moves it to the tapped position
			// before reading.
			c.moveToLast();
		}			
		adapter = new ArrayAdapter(this, R.layout.woodview,myList);
		listing.setAdapter(adapter);
		if(action.equals("scroll"))
			listing.setSelection(scroll_position);		
		
		// The dialog depends on the saved default: 0 when none is set (apply this one), 1 when
		// another discount is the default (replace it), 2 when this discount is already the
		// default (remove it). The default id reads as 10000 when it was never saved.
		listing.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, 
        			int position, long id) {	
            	//for adding discount as default for every new bill generation
            	String discountName = null,message=null, btnYesText,btnNoText;		  
            	final int selectedDiscountType;
            	c.moveToPosition(position);
    			final int discountId=c.getInt(c.getColumnIndex("_id"));
    			
    			if(c.getString(2).contains("*")) {
            		String arr[] = c.getString(2).split("\\*");
            		if (arr[0].equals("f")) discountName=c.getString(1)+" :- "+ arr[1];	              		 
            		else  discountName=c.getString(1)+" :- "+ arr[1]+"%";
	            } else {	            	
	                discountName=c.getString(1);
	            }
    			
    			btnYesText=getString(R.string.apply);
    			btnNoText=getString(R.string.close);
    			final boolean defdiscountapplied=pref.getBoolean("defbilldiscapplied", false);
    			int defdiscountId=pref.getInt("defbilldiscappliedId", 10000);
    			
    			if(defdiscountapplied) {
    				message="Apply discount when new bill is created"+"<br /><br />"
    						+"Default bill discount already set<br />";
    				if(discountId==defdiscountId) {
    					btnYesText=getString(R.string.remove);
    					message = message +"<br />"+ getString(R.string.removediscount)
								+ " '" + discountName + "' using button below";
    					selectedDiscountType=2;
    				} else {
    					message = message + getString(R.string.setdiscount)
							+ " '" + discountName + "' " + getString(R.string.asdefbutton);
						selectedDiscountType=1;
    				}
    			} else {
    				message = "Apply discount when new bill is created"+"<br />";
            		message = message + getString(R.string.setdiscount)
							+ " '" + discountName + "' " + getString(R.string.asdefbutton);
            		selectedDiscountType=0; //means add new def discount and make applied
    			}
            	
            	MyDialog.getConfirmDialog(Discounts.this,
            			"Default Discount", message, 
            			btnYesText, 
            			btnNoText, 
            			true, 
            			new AlertMagnatic() {
						
            			@Override
						public void PositiveMethod(DialogInterface dialog, int which) {
							final SharedPreferences.Editor editor = pref.edit();
							String msg="";
							// Cases 0 and 1 both store the flag and this row's id. Case 2 clears
							// only the flag and leaves the old id saved, which has no effect
							// because the id is compared only while the flag is true.
							if(selectedDiscountType==0 || selectedDiscountType==1) {
								editor.putBoolean("defbilldiscapplied", true);
								editor.putInt("defbilldiscappliedId", discountId);
								msg=getString(R.string.success);
							} else if(selectedDiscountType==2) {
								editor.putBoolean("defbilldiscapplied", false);
								msg=getString(R.string.removed_successfully);
							}
							editor.commit();							
				            MyDialog.showShortToast(getApplicationContext(), msg);
						}
						
						@Override
						public void NegativeMethod(DialogInterface dialog, int which) {}
					});
            	
                // Returning true consumes the long press, so the ordinary item click for removal
                // does not also fire.
                return true;
            }
		});
		
		listing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	
            	String discountName;
            	c.moveToPosition(position);
            	if(c.getString(2).contains("*")) {
            		String arr[] = c.getString(2).split("\\*");
            		if (arr[0].equals("f"))
						discountName=c.getString(1)+" :- "+ arr[1];	              		 
            		else 
						discountName=c.getString(1)+" :- "+ arr[1]+"%";
	            } else {	            	
	                discountName=c.getString(1);
	            }
            	// The raw name is passed for the delete and the formatted label is passed for the
            	// confirmation text.
            	removeDiscount(c.getString(1),discountName);	    		    		
            }
		});
	}
	
	/**
	 * Confirmation dialog that deletes by name, removing every discounts row whose name matches
	 * after MyHelper.clean, and then rebuilds the list.
	 */
	protected void removeDiscount(final String discount, String discountName) {
		final Dialog promptsView = new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		promptsView.setContentView(R.layout.custom_dialog);
		promptsView.setCancelable(true);		
		promptsView.show();
		
		TextView txtCustomDialogTitle=(TextView)promptsView.findViewById(R.id.txtCustomDialogTitle);
		TextView txtCustomDialogText=(TextView)promptsView.findViewById(R.id.txtCustomDialogText);

		txtCustomDialogTitle.setText(getString(R.string.remove)+"?");
		txtCustomDialogText.setText(getString(R.string.reallyRemoveDiscount)+"\n\n\t"+discountName);
		
		Button btnCustomDialogOk=(Button)promptsView.findViewById(R.id.btnCustomDialogOk);
		btnCustomDialogOk.setText(getString(R.string.yes));		
		btnCustomDialogOk.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				final String query="DELETE FROM discounts WHERE name='"+MyHelper.clean(discount)+"'";
				myDatabase.execSQL(query);
				Toast.makeText(getApplicationContext(), R.string.removed_successfully, Toast.LENGTH_SHORT).show();
				// The list is rebuilt so the adapter and the shared cursor no longer include the
				// deleted row.
				updateList("");
				discountsChanged=true;
				
				promptsView.dismiss();
			}
		});
		
		Button btnCustomDialogCancel=(Button)promptsView.findViewById(R.id.btnCustomDialogCancel);
		btnCustomDialogCancel.setText(getString(R.string.no));
		btnCustomDialogCancel.setOnClickListener(new OnClickListener() {							
			@Override
			public void onClick(View arg0) {
				promptsView.dismiss();
			}
		});
	}
	
	/**
	 * Dialog for a new discount: the name is limited to 20 characters and the value to 5, and the
	 * type label toggles between fixed and percentage like the by-total dialog.
	 */
	protected void addDiscount() {
		final String fixed=getString(R.string.fixed);
		final String percentage=getString(R.string.percentage);
		final Dialog promptsView = new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		promptsView.setContentView(R.layout.add_val_per);
		promptsView.setCancelable(true);		
		promptsView.show();
		
		final TextView txtMyDiscountType=(TextView)promptsView.findViewById(R.id.txtMyDiscountType);
		final TextView txtDiscountType=(TextView)promptsView.findViewById(R.id.txtDiscountType);
		
		txtMyDiscountType.setText("");
		txtDiscountType.setText(fixed);
		
		final EditText etDiscountName=(EditText)promptsView.findViewById(R.id.etDiscountName);
		final EditText etDiscountVal=(EditText)promptsView.findViewById(R.id.etDiscountVal);
		
		etDiscountName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		etDiscountVal.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		
		txtDiscountType.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View vw) {
				if(txtDiscountType.getText().toString().equals(fixed)) {
					txtDiscountType.setText(percentage);
					txtMyDiscountType.setText("%");								
				} else if(txtDiscountType.getText().toString().equals(percentage)) {								
					txtDiscountType.setText(fixed);
					txtMyDiscountType.setText("");
				}				
			}
		});
		
		Button btnDialogOk=(Button)promptsView.findViewById(R.id.btnDialogOk);
		
		btnDialogOk.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View vw) {
				String dname=etDiscountName.getText().toString();
				// The name must contain a non-blank character, the value text must be non-blank,
				// and the value must parse to a number above zero; unparsable text counts as 0.
				if(null!=dname && !dname.equals("") &&  dname.trim().length()!=0) {
					if(!etDiscountVal.getText().toString().equals("") && etDiscountVal.getText().toString().trim().length()!=0) {						
						float discountVal;
						try {
							discountVal=Float.parseFloat(etDiscountVal.getText().toString());
						}catch(NumberFormatException e) {discountVal=0;}
						if(!(discountVal>0)) {
							Toast.makeText(getApplicationContext(), getString(R.string.invalidDiscount), Toast.LENGTH_SHORT).show();
						} else {
							// The stored value uses the text as typed, not the parsed float, so a
							// percentage of "12.5" is stored as "p*12.5".
							String toAdd= txtDiscountType.getText().toString().equals(fixed) ? "f" : "p";						
				            toAdd = toAdd+"*"+etDiscountVal.getText().toString();
				        
				            // Single quotes in the name are doubled for the SQL literal. With OR
				            // IGNORE, a row that breaks a table constraint is skipped without an
				            // error, and the "added" toast still shows.
				            final String query="INSERT OR IGNORE INTO discounts (name,val) VALUES "+
									"('"+dname.replaceAll("'", "''")+"',"+ "'"+toAdd+"')";
							myDatabase.execSQL(query);
							updateList("");
							discountsChanged=true;
							Toast.makeText(getApplicationContext(), getString(R.string.discount_added), Toast.LENGTH_SHORT).show();
						}					
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.emptyField), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.emptyField), Toast.LENGTH_SHORT).show();
				}
				// The dialog closes in every branch, including after a validation toast, so a
				// correction means opening it again.
				promptsView.dismiss();
			}
		});
		
		Button btnDialogCancel=(Button)promptsView.findViewById(R.id.btnDialogCancel);
		btnDialogCancel.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View vw) {				
				promptsView.dismiss();				
			}
		});				
	}
	
	@Override
	protected void onDestroy() {
		// The list cursor is closed before the database that produced it.
		if(listCursor!=null) listCursor.close();
		if(myDatabase!=null) myDatabase.close();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
