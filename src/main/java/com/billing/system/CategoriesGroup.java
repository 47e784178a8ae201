/*
 * Lets the user assign product categories to named groups and stores the pairs in the
 * categoriesgroup table. On create, it loads the distinct categories from myproducts, and the
 * saved group and category pairs, into catGroupingList. That list is the one working copy that
 * every add and remove changes. refreshListing derives the group list and the selected group's
 * categories from it. Adding goes through categoriesDialog, which offers only categories no group
 * holds yet. Nothing reaches the database until Save replaces the whole table with the in-memory
 * list.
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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.billing.system.interfaces.TextBoxInputs;
import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.Locale;

public class CategoriesGroup extends Activity {

	ListView lvMain, lvSub;
	AppCompatImageView btnAddCategory, btnAddGroup;
	Button btnSave;
	/**
	 * Names the group whose categories fill lvSub and whose row is highlighted. An empty value
	 * means no group is selected.
	 */
	String selectedGroup="";
	ArrayList<String> categoryList;
	ArrayList<String> catGroupList;
	SQLiteDatabase myDatabase = null;
	/**
	 * Holds one entry per category-to-group pair. A group exists only while at least one pair
	 * names it.
	 */
	ArrayList<CategoriesGroupListing> catGroupingList = null;
	ArrayList<String> selectedGroupCategoriesList;
	private static SharedPreferences pref;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		// The stored language is applied before setContentView, so the layout and getString
		// resolve in it. It defaults to "en".
		String langCode = pref.getString("languagecode", "en");
		Locale locale = new Locale(langCode);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.categoriesgroup);

		lvMain = (ListView) findViewById(R.id.lvMain);
		lvSub = (ListView) findViewById(R.id.lvSub);

		SqliteHelper entry = new SqliteHelper(this);
		// If a writable database cannot be opened, a readable one is used instead.
		try {
			myDatabase = entry.getWritableDatabase();
		} catch (SQLiteException ex) {
			myDatabase = entry.getReadableDatabase();
		}

		btnAddCategory = (AppCompatImageView)findViewById(R.id.btnAddCategory);
		btnAddGroup = (AppCompatImageView)findViewById(R.id.btnAddGroup);
		btnSave = (Button) findViewById(R.id.btnSave);
		
		TextView txtTitle = (TextView) findViewById(R.id.btnTitleListing);
		txtTitle.setText(getString(R.string.cetegoriesgroup));
		AppCompatImageButton back = (AppCompatImageButton) findViewById(R.id.imgBack);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		String desc = getString(R.string.catgroupdesc);
		TextView txtDesc = (TextView)findViewById(R.id.txtDesc);
		txtDesc.setText(desc);
		
		catGroupingList = new ArrayList<CategoriesGroupListing>();
		// This must run before the loop below, because it creates catGroupList and the other lists
		// that are filled here.
		initCategoriesList();

		String[] column = new String[] {"name","category"};
	    // Distinct rows grouped by category give one row per category, so on load each category
	    // sits in at most one group. The first row's group becomes the selection.
	    Cursor cur = myDatabase.query(true, "categoriesgroup", column, null, null, ("category") ,
	            null, null, null);
	    
	    if (cur.moveToFirst()) {

            do {
            	String gName = cur.getString(cur.getColumnIndex("name"));
            	if(selectedGroup.equals(""))
           		 selectedGroup = gName;
            	// catGroupList may gain duplicates here, but refreshListing clears it and rebuilds
            	// it without them.
            	catGroupList.add(gName);
            	catGroupingList.add(new CategoriesGroupListing(gName, cur.getString(cur.getColumnIndex("category"))));
            } while (cur.moveToNext());
        }
         cur.close();
         
         btnAddGroup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				MyDialog.getInputDialog(CategoriesGroup.this, getString(R.string.addcustomergroup),
			 			"", 0, 15, getString(R.string.ok),getString(R.string.cancel),
			 			true, new TextBoxInputs() {
						@Override
						public void PositiveMethod(String inputValue) {
							// A name typed here is not stored on its own; the group appears only
							// once a category is picked in categoriesDialog. For example, "AB" has
							// two characters and gets the length toast, while "Food" opens the
							// picker.
							if(inputValue.equals("<DEFAULT>"))
								MyDialog.showShortToast(CategoriesGroup.this, getString(R.string.groupnameinvalid));
							else if(inputValue.length() > 2)
								categoriesDialog(inputValue);
							else
							     MyDialog.showShortToast(CategoriesGroup.this, getString(R.string.grplen2));
						}
						@Override
						public void NegativeMethod() { }
				});

			}
		});
         
        btnAddCategory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The value is trimmed, so a blank name counts as no selection.
				if(selectedGroup.trim().length() == 0)
					MyDialog.showShortToast(CategoriesGroup.this, getString(R.string.nogroupselect));
				else
					categoriesDialog(selectedGroup);
			}
		});
        
        btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Save deletes every row and then inserts each in-memory pair, so removals made
				// since load are persisted too. Both values pass through MyHelper.clean before
				// being placed inside the quotes.
				myDatabase.execSQL("DELETE FROM categoriesgroup");
				
				if(catGroupingList.size()>0)
				{
					for(int i=0;i<catGroupingList.size();i++)
					{
					  String gName = catGroupingList.get(i).groupName;	
					  String cName = catGroupingList.get(i).category;		
					  myDatabase.execSQL("INSERT INTO categoriesgroup (name,category) VALUES ('"+MyHelper.clean(gName)+"','"+MyHelper.clean(cName)+"')");
					}
				}
				MyDialog.showShortToast(CategoriesGroup.this, getString(R.string.datasaved));
				
			}
		});
         
        refreshListing();

		// The Mint session starts only when error tracking is enabled.
		if (MyAppHelper.isErrorTrackingEnabled()) {
			Mint.initAndStartSession(this.getApplication(), "5bbf4f0f");
		}
	}
	
	@Override
	protected void onDestroy() {
		// Closes the database opened in onCreate, and skips the call if it is null or already
		// closed.
		if (myDatabase != null && myDatabase.isOpen())
			myDatabase.close();
		super.onDestroy();
	}

	/**
	 * Rebuilds both lists from catGroupingList and is called after every change to it.
	 */
	private void refreshListing() {
		catGroupList.clear();
		if(catGroupingList.size()==0)
		{
			lvMain.setAdapter(null);
			lvSub.setAdapter(null);
		}
		else
		{
			for(int i=0;i<catGroupingList.size();i++)
			{
				// Removes duplicates and keeps first-appearance order. For the pairs (Food,Fruit),
				// (Drinks,Tea), (Food,Bread), the groups are [Food, Drinks].
				if(!catGroupList.contains(catGroupingList.get(i).groupName))
					catGroupList.add(catGroupingList.get(i).groupName);
				
			}
			lvMain.setAdapter(new ArrayAdapter<String>(this, R.layout.greyview, catGroupList) {
	            @Override
	            public View getView(int position, View convertView, ViewGroup parent) {
	            	
	                View v = null;
	                v = super.getView(position, convertView, parent);
	                String item = getItem(position);
	                // Recycled rows are reset to white, so a highlight from a previous selection
	                // does not carry over.
	                if(item.equals(selectedGroup))
	                	v.setBackgroundColor(Color.LTGRAY);
	                else
	                   v.setBackgroundColor(Color.WHITE);
	                return v;
	            }
	        });
			
			// Continuing the example, with Food selected the right list becomes [Fruit, Bread].
			selectedGroupCategoriesList.clear();
			for(int i=0;i<catGroupingList.size();i++)
			{
				if(catGroupingList.get(i).groupName.equals(selectedGroup))
				    selectedGroupCategoriesList.add(catGroupingList.get(i).category);
			}
			
			lvSub.setAdapter(new ArrayAdapter<String>(this, R.layout.productsview, selectedGroupCategoriesList) {
	            @Override
	            public View getView(int position, View convertView, ViewGroup parent) {
	            	
	                View v = null;
	                v = super.getView(position, convertView, parent);
                    v.setBackgroundColor(Color.WHITE);
	                return v;
	            }
	        });

			lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				     // Picking a group redraws both lists, which updates the highlight and the
				     // categories shown.
				     selectedGroup = catGroupList.get(position);
				     refreshListing();
				}
			});

			lvMain.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				 
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					
					final String val = catGroupList.get(position);
					String detail = getString(R.string.removegroup) + " '" + val + "'";

					MyDialog.getConfirmDialog(CategoriesGroup.this, getString(R.string.remove)+"?", detail,
							getString(R.string.yes),getString(R.string.no), true, new AlertMagnatic() {

								@Override
								public void PositiveMethod(DialogInterface dialog, int id) {
									
									Log.v("CategoriesGroup"," size " + catGroupingList.size());
									boolean found;
									// Removing at index i shifts the next entry into i, which the
									// loop then passes over. The pass therefore repeats until it
									// finds nothing. For [A,A,B], the first pass leaves [A,B], the
									// second leaves [B], and the third finds none.
									do {
										found = false;
										for (int i = 0; i < catGroupingList.size(); i++) {
											Log.v("CategoriesGroup", val + " " + catGroupingList.get(i).groupName);
											if (val.equals(catGroupingList.get(i).groupName)) {
												Log.v("CategoriesGroup", " remove ");
												catGroupingList.remove(i);
												found = true;
											}
										}
									} while(found);
									refreshListing();
									
								}
								@Override
								public void NegativeMethod(DialogInterface dialog, int id) { }
							});
					return false;
				}
			});
			
			lvSub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					
				}
			});

			lvSub.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				 
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				
					final String val = selectedGroupCategoriesList.get(position);
					String detail = getString(R.string.removecategory) + " '" + val + "'";
					MyDialog.getConfirmDialog(CategoriesGroup.this, getString(R.string.remove)+"?", detail,
							getString(R.string.yes),getString(R.string.no), true, new AlertMagnatic() {

								@Override
								public void PositiveMethod(DialogInterface dialog, int id) {
									
									// Only the first match is removed. That is enough because each
									// category belongs to at most one group: loading groups by
									// category, and categoriesDialog offers only unassigned ones.
									for(int i=0;i<catGroupingList.size();i++)
									{
										if(val.equals(catGroupingList.get(i).category))
										{
											catGroupingList.remove(i);
											break;
										}
									}
									refreshListing();
									
								}
								@Override
								public void NegativeMethod(DialogInterface dialog, int id) { 
									
								}
							});
					return false;
				}
			});
		}
	}
	
	protected void initCategoriesList()
    {
		// Each call creates fresh lists. categoryList gets one entry per distinct category in
		// myproducts.
		categoryList = new ArrayList<String>();
		catGroupList = new ArrayList<String>();
		selectedGroupCategoriesList = new ArrayList<String>();
		
        String[] column = new String[] {"category"};
	    Cursor cur = myDatabase.query(true, "myproducts", column, null, null, ("category") ,
	            null, null, null);
	    
	    if (cur.moveToFirst()) {

            do {
            	
            	String category = cur.getString(cur.getColumnIndex("category"));
            	categoryList.add(category);
            	
            } while (cur.moveToNext());
        }
         cur.close();

    }
	
	protected void categoriesDialog(final String grName)
    {
		// Offer only the categories not yet assigned to any group
		boolean available;
		final ArrayList<String> myList = new ArrayList<String>();
    	// A category is offered only if no pair holds it yet. With categories [Fruit, Tea, Bread]
    	// and Tea already grouped, the offer is [Fruit, Bread].
    	for(int i=0;i<categoryList.size();i++)
    	{
    		available = false;
    		for(int j=0;j<catGroupingList.size();j++)
    		{
    			if(categoryList.get(i).equals(catGroupingList.get(j).category))
    			{
    				available = true;
    				break;
    			}
    		}

    		if(!available)
    			myList.add(categoryList.get(i));
    	}
		final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.menulisting);
        
        TextView menuTitle = (TextView) dialog.findViewById(R.id.txtMenuTitle);
	    menuTitle.setText(R.string.categories);
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.menuitems, R.id.item, myList);
	    // When nothing is left to assign, a toast is shown instead and the dialog stays hidden.
	    if(myList.size() == 0)
	    	MyDialog.showLongToast(this, getString(R.string.nocatavail));
        else
            dialog.show();
        ListView lv = (ListView) dialog.findViewById(R.id.menuListView);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            	dialog.dismiss();
            	String category = myList.get(arg2);
				// The new pair's group becomes selected, so its categories, including the new one,
				// show after the refresh.
				catGroupingList.add(new CategoriesGroupListing(grName, category));
				selectedGroup = grName;
				refreshListing();
            }
        });

    }

	/**
	 * Holds one group-to-category pair. The fields are public and are read directly by the
	 * activity.
	 */
	public static class CategoriesGroupListing
	{
		public String groupName, category;

		public CategoriesGroupListing(String gName, String cName) {
			super();
			this.groupName = gName;
			this.category = cName;
		}
	}

}
