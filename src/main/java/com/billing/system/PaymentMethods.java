/*
 * Lists the payment method names stored in the "payments" table and lets the user add one through
 * a one-field dialog or remove one by tapping it and confirming. onCreate applies the saved
 * language, opens the database, wires the back and add buttons and fills the list through
 * updateList. addPayment and removePayment change the table and then call updateList again, so the
 * list always reflects the latest rows. The database handle and the cursor behind the list live in
 * fields shared by every method, and onDestroy closes both.
 */
package com.billing.system;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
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
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.SqliteHelper;
import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PaymentMethods extends Activity  {
	private static SharedPreferences pref;
	/**
	 * Writable when possible, otherwise the readable fallback from onCreate; updateList needs it
	 * open before its first call.
	 */
	SQLiteDatabase myDatabase=null;
	/**
	 * No method here assigns it, so a "scroll" refresh selects row 0.
	 */
	int scroll_position=0;
	boolean multi=false;
/**
 * Set after every removal and after any add that passes the empty check, even one whose insert is
 * rejected.
 */
boolean paymentMethodsChanged=false;
	/**
	 * Cursor currently backing the list; the item click handler reads names from it by position,
	 * so it must stay open until the next refresh or onDestroy replaces or closes it.
	 */
	Cursor listCursor=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The saved "languagecode" (default "en") becomes the default locale before
        // setContentView, so the layout and later getString calls resolve in that language.
        String language_code=pref.getString("languagecode", "en");
        final Locale locale = new Locale(language_code);
        Locale.setDefault(locale);
        final Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		//set our layout
        setContentView(R.layout.activity_listing);
        //read the multi-selection flag passed by the caller
        multi=getIntent().getBooleanExtra("multi", false);
        
        //open or create the database
        SqliteHelper openHelper = new SqliteHelper(this);
        // getWritableDatabase throws SQLiteException when the file cannot be opened for writing;
        // the readable handle still lets the list be shown.
        try{
        	myDatabase = openHelper.getWritableDatabase();
        }catch(SQLiteException e){
        	myDatabase = openHelper.getReadableDatabase();
        }
        
        //show list
        ((TextView)findViewById(R.id.txtDesc)).setText(R.string.payMethodDesc);
    	((TextView)findViewById(R.id.btnTitleListing)).setText(getString(R.string.payment_methods));
    	findViewById((R.id.imgBack)).setOnClickListener(new OnClickListener() {  
        	@Override  
        	public void onClick(View v) {  
        		finish();
        	}
    	});
    	((Button)findViewById(R.id.btnAdd)).setOnClickListener(new OnClickListener() {  
	    	@Override  
	    	public void onClick(View v) {  
	    		addPayment();
	    	}
    	});
    	// An empty call string builds the list without restoring a scroll position.
    	updateList("");
    	//initialize crash tracker
  		if(MyAppHelper.isErrorTrackingEnabled())
  		{
  			//set crash tracker here
  			Mint.initAndStartSession(this.getApplication(),"YOUR_MINT_APP_KEY");
  		}
    	
    }

    /**
     * Shows a dialog with one text field; a valid name is inserted as a new row, the list is
     * rebuilt and the dialog closes, while empty input keeps the dialog open with a toast.
     */
    public void addPayment() {
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		dialog.setContentView(R.layout.one_edittext_dialog);
		dialog.setCancelable(true);
		dialog.show();
		//initialize dialog items
		final EditText etPayMethod=(EditText)dialog.findViewById(R.id.etDialog);
		etPayMethod.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		etPayMethod.setSingleLine(true);
		// The length filter truncates input to 20 characters, so a pasted 25-character name keeps
		// only its first 20.
		InputFilter cs=new InputFilter.LengthFilter(20);
		etPayMethod.setFilters(new InputFilter[]  {cs});
		TextView tvTitle=(TextView)dialog.findViewById(R.id.txtDialogTitle);
		tvTitle.setText(R.string.add_payment_method);
		Button btnAdd=(Button)dialog.findViewById(R.id.btnDialogOk);
		btnAdd.setText(R.string.add);
		btnAdd.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				// Accepts text with at least one non-whitespace character: "   " fails the trim
				// check and shows the empty-field toast, while " Cash " passes and is stored
				// untrimmed.
				if(etPayMethod.getText().toString()!= null && !etPayMethod.getText().toString().equals("") && etPayMethod.getText().toString().trim().length()!=0)
			    { 
				String newItem=etPayMethod.getText().toString();
				//finally save it in database
				ContentValues values = new ContentValues();
				values.put("name", newItem);
				try{
					// insertOrThrow raises SQLiteConstraintException when a table constraint
					// rejects the row; the list is then left unchanged and only the failure toast
					// shows.
					myDatabase.insertOrThrow("payments", null, values);
					//if there was no exception, show the message to user
					updateList("");
					Toast.makeText(getApplicationContext(), R.string.added_successfully, Toast.LENGTH_SHORT).show();
				}catch(SQLiteConstraintException e){
					Toast.makeText(getApplicationContext(), R.string.unable_to_add, Toast.LENGTH_LONG).show();	
				}
				paymentMethodsChanged=true;
				//dismiss the dialog
				dialog.dismiss();
			    }
			    else
			    { 
				   Toast.makeText(getApplicationContext(), getString(R.string.emptyField), Toast.LENGTH_SHORT).show();
			    }
			}
		});		
		Button btnCancel=(Button)dialog.findViewById(R.id.btDialogCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
	}
    /**
     * Asks for confirmation before deleting the given name; the name is shown in the dialog text
     * and also used as the delete key.
     */
    public void removePayment(final String paymethod) {
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setCancelable(true);
		dialog.show();
		//initialize dialog items
		TextView tvTitle=(TextView)dialog.findViewById(R.id.txtCustomDialogTitle);
		TextView tvDesc=(TextView)dialog.findViewById(R.id.txtCustomDialogText);
		tvTitle.setText(getString(R.string.remove)+"?");
		tvDesc.setText(getString(R.string.reallyRemovePayMethod)+"\n\t"+paymethod);		
		Button btnYes=(Button)dialog.findViewById(R.id.btnCustomDialogOk);
		btnYes.setText(R.string.yes);
		btnYes.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				String statement="DELETE FROM payments WHERE name=?";
				// The name is bound as a parameter, and every row with that exact name is deleted,
				// so two rows named "Card" both go.
				myDatabase.execSQL(statement, new Object[]{paymethod});
				Toast.makeText(getApplicationContext(), R.string.removed_successfully, Toast.LENGTH_SHORT).show();
				// Rebuilding replaces the cursor, so positions in the list match the remaining
				// rows again.
				updateList("");
				paymentMethodsChanged=true;
				dialog.dismiss();
			}
		});		
		Button btnNo=(Button)dialog.findViewById(R.id.btnCustomDialogCancel);
		btnNo.setText(R.string.no);
		btnNo.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});		
	}
    /**
     * Queries all payment rows, shows their names and makes each item open removePayment; call
     * must be non-null, and only "scroll" restores scroll_position.
     */
    public void updateList(String call)
    {
    	final List<String> payments=new ArrayList<String>();
    	final Cursor data;
    	ListView table=(ListView)findViewById(R.id.listing);
    	//query the names amd put in list
    	String[] columns={"_id", "name"};
    	// No selection or ordering, so rows appear in the table's default order.
    	data=myDatabase.query("payments", columns, null, null, null, null, null);
    	// The previous cursor is closed only after the new query succeeds, and the new one is kept
    	// for the click handler.
    	if(listCursor!=null) listCursor.close();
    	listCursor=data;
    	// An empty table skips the loop and yields an empty adapter, leaving the list blank.
    	if(data.getCount()>0)
    	{
    		data.moveToFirst();
    		do{
    			payments.add(data.getString(1));
    		}while(data.moveToNext());
    		data.moveToLast();
    	}
    	
    		//connect the list adapter
    		ListAdapter adapter = new ArrayAdapter<String>(this, R.layout.woodview, payments);
    		table.setAdapter(adapter);
    	if(call.equals("scroll"))table.setSelection(scroll_position);
    	table.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	// Each list entry was added in cursor order, one per row, so tapping the third
            	// item gives position 2 and reads row 2's name.
            	data.moveToPosition(position);
            	String payment=data.getString(1);
            	removePayment(payment);
            }
        });
    }
    
    @Override
    protected void onDestroy() {
    	// The cursor is closed before the database it was read from.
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
