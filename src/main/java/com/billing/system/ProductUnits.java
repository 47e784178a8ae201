/*
 * Lets the user switch unit conversions on or off, define units of measure, and record how many of
 * one unit make up another, all stored in the unitofmeasure and itemunitconversions tables.
 * onCreate applies the saved language, opens the database, wires the controls and loads the unit
 * list; the checkbox state is saved in preferences and chooses between showListing and
 * hideListing. The two unit fields open a picker dialog built from productUnitsList, which
 * initProductUnitsList fills from unitofmeasure. Adding or deleting a conversion, or deleting a
 * unit, writes to the database and then restarts the activity so every list is rebuilt; adding a
 * unit only reloads productUnitsList.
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
import android.text.Html;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.billing.system.adapters.MenuItemsAdapter;
import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.Locale;

public class ProductUnits extends Activity {
	
	Button btnAddUnit;
	ArrayList<String> conversionList;
	ArrayList<Integer> conversionListIds;
	ListView listing;
	LinearLayout lloutlisting;
	
	SharedPreferences.Editor editor = null;
	/**
	 * Static, so it is shared by every instance of this activity; it is reassigned in each
	 * onCreate.
	 */
	private static SharedPreferences pref = null;
	boolean enabled = false;
	SQLiteDatabase myDatabase = null;
	CheckBox cbEnableUnits;
	TextView etPrimaryUnit;
	
	TextView etSecondaryUnit; EditText etConvRate; 
	/**
	 * Each entry has the form "shortform - fullform"; the picker splits on " -" to recover the
	 * short form.
	 */
	static ArrayList<String> productUnitsList;

    @Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		// Must run before setContentView, because window features cannot be requested once content
 		// is added.
 		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
 		
 		// Reads the chosen language code (default "en") and applies it before the layout is
 		// inflated, so the layout's strings resolve in that locale.
 		pref = PreferenceManager.getDefaultSharedPreferences(ProductUnits.this);
 		String languageToLoad  = pref.getString("languagecode", "en"); 
         Locale locale = new Locale(languageToLoad); 
         Locale.setDefault(locale);
         Configuration config = new Configuration();
         config.locale = locale;
         getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

 		setContentView(R.layout.activity_productunits);
 		
    	editor = pref.edit();
    	productUnitsList = new ArrayList<String>();
        conversionList = new ArrayList<String>();
        conversionListIds = new ArrayList<Integer>();
 		
 		SqliteHelper openHelper = new SqliteHelper(this);
	    // If a writable database cannot be opened, a readable one is used instead.
	    try {
	    	 myDatabase = openHelper.getWritableDatabase();
	    } catch (SQLiteException ex) {
	           myDatabase = openHelper.getReadableDatabase();
	    }
	    
	    enabled = pref.getBoolean("productunitsenabled", false);
	    cbEnableUnits        = findViewById(R.id.cbEnableUnits);
	    etPrimaryUnit        = findViewById(R.id.etPrimaryUnit);
	    etSecondaryUnit      = findViewById(R.id.etSecondaryUnit);
        etConvRate           = findViewById(R.id.etConvRate);
	    btnAddUnit           = findViewById(R.id.btnAddUnit);
	    listing              = findViewById(R.id.listing);
	    lloutlisting         = findViewById(R.id.lloutlisting);
	    
	    // The checkbox listener is attached further down, so setChecked(true) here does not
	    // trigger a second showListing.
	    if(enabled) {
	    	showListing();
			cbEnableUnits.setChecked(true);
	    } else {
	    	hideListing();
	    }
	    
	    etPrimaryUnit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Argument 1 makes the picker fill the primary unit field; 2 fills the secondary
				// field.
				showProductUnits(1);
				
			}
		});
	    
	    etSecondaryUnit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProductUnits(2);
				
			}
		});
	    
	    findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	    
	    cbEnableUnits.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Both branches also save the new state in preferences, so the choice survives a
				// restart.
				if(isChecked) {
					showListing();
				} else {
					hideListing();
				}
				
			}
		});
	    
	    btnAddUnit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String primaryUnit = etPrimaryUnit.getText().toString();
				String secondaryUnit = etSecondaryUnit.getText().toString();
				String convRate = etConvRate.getText().toString();
				
				// A blank or non-numeric rate stays at 1, which the rate check below then rejects.
				float rate = 1;
				
				if(MyHelper.isValueFloat(convRate)) {
					rate = MyHelper.round(Float.parseFloat(convRate),2);
				}
				
				
				if(primaryUnit.trim().length()==0 || secondaryUnit.trim().length()==0) {
					MyDialog.showShortToast(ProductUnits.this, getString(R.string.invalidunit));
					return;
				}
				
				// "Select" is the text the picker writes when the chosen entry has no " -"
				// separator.
				if(primaryUnit.equals("Select")) {
					MyDialog.showShortToast(ProductUnits.this, getString(R.string.selectprimaryunit));
					return;
				}
				
				if(secondaryUnit.equals("Select")) {
					MyDialog.showShortToast(ProductUnits.this, getString(R.string.selectsecunit));
					return;
				}
				
				if(primaryUnit.equals(secondaryUnit)) {
					MyDialog.showShortToast(ProductUnits.this, getString(R.string.invalidconversaion));
					return;
				}
				
				// A rate of 1 would map a unit onto itself, and 0 or anything above 100000 is out
				// of range. Each of these cases shows a message and adds nothing.
				if(rate==0 || rate==1 || rate > 100000) {
					MyDialog.showShortToast(ProductUnits.this, getString(R.string.invalidconrate));
					return;
				}
				
				// Only the same order is checked, so after KG to PCS is stored, PCS to KG can
				// still be added.
				if(convExists(primaryUnit,secondaryUnit)) {
					MyDialog.showShortToast(ProductUnits.this, getString(R.string.similarconexists));
					return;
				}
				
				myDatabase.execSQL("INSERT INTO itemunitconversions (prm,sec,rate) VALUES ('"+MyHelper.clean(primaryUnit)+"','"+MyHelper.clean(secondaryUnit)+"','"+rate+"')");
				
				// Finishing and relaunching with the same intent rebuilds the listing, so the new
				// row shows up.
				finish();
				startActivity(getIntent());
				MyDialog.showShortToast(ProductUnits.this, getString(R.string.convadded));
			}
		});
	    
	    initProductUnitsList();
	    
	    if(MyAppHelper.isErrorTrackingEnabled()) {
	    	Mint.initAndStartSession(getApplication(), "YOUR_MINT_API_KEY");
	    }
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Each instance closes its own connection; a relaunched instance opens a new one in
    	// onCreate.
    	if(myDatabase != null) {
    		myDatabase.close();
    	}
    }
    
    /**
     * Returns true when at least one row has exactly this prm and sec, in this order.
     */
    private boolean convExists(String primaryUnit, String secondaryUnit) {

		String sql = "SELECT _id FROM itemunitconversions WHERE prm='"+MyHelper.clean(primaryUnit)+"' AND sec='"+MyHelper.clean(secondaryUnit)+"'";
		Cursor cursor = myDatabase.rawQuery(sql, null);
		
		boolean exists = (cursor.getCount() > 0);
		cursor.close();
		
		return exists;
	}

	/**
	 * Builds and shows the unit picker. Tapping an entry copies its short form into the field
	 * chosen by no; holding an entry offers to delete that unit.
	 */
	private void showProductUnits(final int no) {
    	
    	final Dialog dialog = new Dialog(ProductUnits.this);
    	dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    	dialog.setContentView(R.layout.menulisting);

		dialog.show();

	    ListView menuListView = (ListView)dialog.findViewById(R.id.menuListView);
	    TextView txtMenuTitle = (TextView)dialog.findViewById(R.id.txtMenuTitle);
		AppCompatImageView imgAdd = (AppCompatImageView) dialog.findViewById(R.id.imgAdd);
		imgAdd.setVisibility(View.VISIBLE);
		txtMenuTitle.setText(getString(R.string.unitofmeasure));


		imgAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The picker is dismissed, so the user must reopen it to see a unit that was just
				// added.
				addUnitOfMeasure();
				dialog.dismiss();
			}
		});

	    MenuItemsAdapter menuAdapter = new MenuItemsAdapter(ProductUnits.this, productUnitsList,1);
	    menuListView.setAdapter(menuAdapter);

	    menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			 int position, long id) {
				dialog.dismiss();
				 // For example, "KG - Kilogram" splits on " -" into "KG". A null entry is treated
				 // as "PCS", which has no separator and therefore yields "Select".
				 String q = productUnitsList.get(position);
				 if(q==null)
					 q="PCS";
				 
				 String funt = "Select";
				 
				 if(q.contains(" -")) {
					 funt = q.split(" -")[0];
				 }

				if(no==1) {
					etPrimaryUnit.setText(funt);
				} else {
					etSecondaryUnit.setText(funt);
				}

			}
		});

	    menuListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
				dialog.dismiss();
				final String q = productUnitsList.get(position);
						// The same short-form parsing as a normal tap; data is the full entry text
						// shown in the confirmation.
						final String data = (q==null)?"PCS":q;
						String l = "Select";
						if(data.contains(" -")) {
							l = data.split(" -")[0];
						}
						final String funt = l;
						String head = getString(R.string.removeuntofmeasure) + "?";
						MyDialog.getConfirmDialog(ProductUnits.this, head, data, getString(R.string.yes), getString(R.string.no), true, new com.billing.system.interfaces.AlertMagnatic() {

							@Override
							public void PositiveMethod(DialogInterface dialog, int id) {
								// Removes the unit and then every conversion that uses it on
								// either side, so no listed conversion points to a missing unit.
								myDatabase.execSQL("DELETE FROM unitofmeasure WHERE shortform=?", new Object[]{funt});
								myDatabase.execSQL("DELETE FROM itemunitconversions WHERE prm='"+ MyHelper.clean(funt)+"' OR sec='"+ MyHelper.clean(funt)+"'");
								MyDialog.showShortToast(ProductUnits.this, getString(R.string.convdeleted));
								finish();
								startActivity(getIntent());
							}

							@Override
							public void NegativeMethod(DialogInterface dialog, int id) {

							}
						});
					return false;

			}
		});    

    }
    
    /**
     * Prompts for a new unit. The short form is capped at 3 characters and the full form at 15 by
     * input filters.
     */
    private void addUnitOfMeasure() {
    	
    	final Dialog promptsView = new Dialog(ProductUnits.this);
    	promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    	promptsView.setContentView(R.layout.two_edittexts_vertical);
    	promptsView.setCancelable(true);

		promptsView.show();
		
		TextView txtTitle = (TextView) promptsView.findViewById(R.id.txtDialogTitle);
		TextView txtDesc = (TextView) promptsView.findViewById(R.id.txtDialogDesc);
		final EditText etDialog1 = (EditText) promptsView.findViewById(R.id.etDialog1);
		final EditText etDialog2 = (EditText) promptsView.findViewById(R.id.etDialog2);

		txtTitle.setText(R.string.adduntofmeasure);
		txtDesc.setText(Html.fromHtml(""));
		txtDesc.setVisibility(View.GONE);
		etDialog1.setSingleLine();
		etDialog1.setHint("Short");
		etDialog1.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(3)});
		etDialog2.setHint("Full Form");
		etDialog2.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(15)});

		promptsView.findViewById(R.id.btnDialogOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The dialog closes before validation, so invalid input means starting over from
				// the picker.
				promptsView.dismiss();

				String shortform = etDialog1.getText().toString();
				String fullform = etDialog2.getText().toString();

				// Both fields must contain non-whitespace text; otherwise nothing is inserted.
				if(shortform==null || shortform.trim().length()==0 ||
						fullform.trim().length()==0) {
					MyDialog.showShortToast(getApplicationContext(), getString(R.string.invalid_value));
					return;
				}


				ContentValues cv=new ContentValues();
				cv.put("shortform", shortform);
				cv.put("fullform", fullform);
				long inserted = -1;
				// insert returns -1 on failure, and a caught constraint violation leaves inserted
				// at -1, so both cases lead to the same error message.
				try {
					inserted = myDatabase.insert("unitofmeasure", null, cv);
				} catch (SQLiteConstraintException ex) {

				}
				if(inserted==-1) {
					MyDialog.showShortToast(getApplicationContext(), getString(R.string.unable_to_process));
				} else {
					MyDialog.showShortToast(getApplicationContext(), getString(R.string.added_successfully));
					// Refreshes the picker's source list; the conversion listing does not depend
					// on it and stays unchanged.
					initProductUnitsList();
				}






			}
		});

		promptsView.findViewById(R.id.btDialogCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				promptsView.dismiss();
			}
		});
    	
    }
    
     /**
      * Hides the conversion form and listing and saves the disabled state.
      */
     private void hideListing() {
    	 findViewById(R.id.llout).setVisibility(View.GONE);
    	 findViewById(R.id.listing).setVisibility(View.GONE);
    	 enabled = false;
    	 editor.putBoolean("productunitsenabled", false).commit();
    }
    
    /**
     * Saves the enabled state and rebuilds the listing from itemunitconversions. A row with prm
     * KG, sec PCS and rate "12" is shown as "1 KG = 12.0 PCS", because the rate is parsed as a
     * float.
     */
    private void showListing() {
    	conversionList.clear();
    	findViewById(R.id.llout).setVisibility(View.VISIBLE);
   	    findViewById(R.id.listing).setVisibility(View.VISIBLE);
   	   
   	    enabled = true;
   	    editor.putBoolean("productunitsenabled", true).commit();
   	    
   	    String sql = "SELECT * FROM itemunitconversions";
   	    Cursor cursor = myDatabase.rawQuery(sql, null);
   	    if(cursor.moveToFirst()) {
   	    	   do {
   	    		int id = cursor.getInt(cursor.getColumnIndex("_id"));
   	    		String prm = cursor.getString(cursor.getColumnIndex("prm"));
   	    		String sec = cursor.getString(cursor.getColumnIndex("sec"));
   	    		String rat = cursor.getString(cursor.getColumnIndex("rate"));
   	    		conversionListIds.add(id);
			    float rate = 1;
			    // A stored rate that is not a float is displayed as 1.
			    if(MyHelper.isValueFloat(rat)) {
		    		rate = Float.parseFloat(rat);
		    	}
			    conversionList.add("1 "+prm+" = "+rate+" "+sec);
   	    		   
   	    	   } while (cursor.moveToNext());
   	    }
   	    
   	    cursor.close();
   	    
   	    // With no stored conversions, the list container is hidden instead of showing an empty
   	    // list.
   	    if(conversionList.size()==0) {
   	    	lloutlisting.setVisibility(View.GONE);
   	    } else {
   	    	lloutlisting.setVisibility(View.VISIBLE);
   	    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
	        		R.layout.woodview, conversionList);
	        listing.setAdapter(adapter);

	        // Tapping a row asks for confirmation, deletes that conversion by its _id, and
	        // relaunches the activity.
	        listing.setOnItemClickListener(new ListView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> adapterView, View view, int i,
						long l) {
					final String val = conversionList.get(i);
					final int iid = conversionListIds.get(i);
					
					String head = getString(R.string.removeconv) + "?";
					
					MyDialog.getConfirmDialog(ProductUnits.this, head, val, getString(R.string.yes), getString(R.string.no), true, new com.billing.system.interfaces.AlertMagnatic() {

						@Override
						public void PositiveMethod(DialogInterface dialog, int id) {
							
							
							myDatabase.execSQL("DELETE FROM itemunitconversions WHERE _id="+iid);
							MyDialog.showShortToast(ProductUnits.this, getString(R.string.convdeleted));
							finish();
							startActivity(getIntent());
						}

						@Override
						public void NegativeMethod(DialogInterface dialog, int id) {

						}
					});
				}
			});
   	    }
   	  
    }
    
	/**
	 * Reloads the picker entries from unitofmeasure in ascending short-form order, as "shortform -
	 * fullform".
	 */
	public void initProductUnitsList() {
		
		productUnitsList.clear();
		
	    String sql = "SELECT * FROM unitofmeasure ORDER BY shortform ASC";
	    Cursor cursor = myDatabase.rawQuery(sql, null);
	    if(cursor.moveToFirst()) {
	    	   do {
	    		   productUnitsList.add(cursor.getString(cursor.getColumnIndex("shortform"))+" - "+cursor.getString(cursor.getColumnIndex("fullform")));
	    	   } while (cursor.moveToNext());
	    }
	    
	    cursor.close();
		
	}


}
