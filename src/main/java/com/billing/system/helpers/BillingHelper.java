/*
 * Helper bound to one Activity that reads and updates the billing SQLite database and builds
 * on-screen dialogs for billing screens. Its largest job, getBillContent, loads one order row and
 * its serialized invoice fields and renders an HTML bill from them, using getHeader, getMonth and
 * the printing preferences. setCustomDateTime4Bill collects a date and a time through two pickers
 * and writes the picks into shared public fields and a counter, then hands the combined string to
 * a BillingHelperListener. The other methods are small database lookups and rank updates,
 * orientation locks, sharing, and a rotating database backup. Every method relies on the database
 * handle and preferences that the constructor opens, so construct the helper before calling
 * anything else.
 */
package com.billing.system.helpers;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentManager;

import com.billing.system.R;
import com.billing.system.background.InvoiceFields;
import com.billing.system.background.MyDialog;
import com.billing.system.background.ProductUnitConversionFields;
import com.billing.system.background.SoundPoolPlayer;
import com.billing.system.interfaces.AlertMagnatic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Holds one database handle, the caller's Activity and Context, and the state of the date/time
 * dialog and the barcode sound player for that Activity.
 */
public class BillingHelper {
	SQLiteDatabase myDatabase=null;
	private BillingHelperListener mylistener=null;
	/**
	 * Static, so every instance shares it, and each constructor call sets it again from the
	 * Context it receives.
	 */
	private static SharedPreferences pref;	
	Context context;
	Activity act;
	boolean barcodeSoundInitialized=false;
	SoundPoolPlayer soundPoolPlayer;
	boolean helperInitized=false;
	/**
	 * Opens the database through SqliteHelper and falls back to a read-only handle if a writable
	 * one cannot be opened, so write methods such as setLastModRank may fail on that fallback
	 * handle.
	 */
	public BillingHelper(Activity activity,Context context)
	{
		this.context=context;
		this.act=activity;
		helperInitized=true;
		SqliteHelper openHelper = new SqliteHelper(context);
		try{
			myDatabase = openHelper.getWritableDatabase();
		}catch(SQLiteException ex)
		{
			myDatabase = openHelper.getReadableDatabase();
		}
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		
	}
	/**
	 * Sets up the alert sound under id 1, which barcodeError later plays; the flag is set only
	 * after the sound has been added.
	 */
	public void initializeBarcodeSound(Context context)
	{
		soundPoolPlayer = new SoundPoolPlayer(context);
        soundPoolPlayer.initSounds();
        soundPoolPlayer.addSound(1, R.raw.alert);
        barcodeSoundInitialized=true;
	}
	/**
	 * Builds the full HTML bill for the order with the given _id and returns an empty string when
	 * no such order exists. The result joins getHeader's prologue, the preference-driven header
	 * and footer, bill number, date and time, optional customer block, item table and total lines.
	 */
	public String getBillContent(int id)
	{
		String qry = "SELECT * FROM orders WHERE _id="+id;
		Cursor c1 = myDatabase.rawQuery(qry,null);
		// Close the cursor before the early return; callers get "" rather than a partial page.
		if(c1.getCount()==0)
		{
			c1.close();
			return "";
		}
		c1.moveToFirst();
		// The grand total comes from the order row, not from the total statements, and is printed
		// last after two-digit formatting.
		float grandTotal = c1.getFloat(c1.getColumnIndex("grand_total"));
		StringBuilder invoiceContent = new StringBuilder();
		invoiceContent.append(getHeader());
		invoiceContent.append("<div style=\"margin:10px;\">");
		
		/*display header*/
		String rname = MyHelper.getValue(pref.getString("rname", ""));
		String print_topheader = MyHelper.getValue(pref.getString("print_topheader", ""));
		String print_header = MyHelper.getValue(pref.getString("print_header", ""));
		String print_footer = MyHelper.getValue(pref.getString("print_footer", ""));
		boolean logoincluded = pref.getBoolean("logoincluderct", true);
		// The logo is shown only if the file exists in the app folder and the logoincluderct
		// preference is on (default true); otherwise the restaurant name is centred alone.
		File logoFile = new File(MyHelper.getAppPath()+"/"+"logo.png");
		if(print_topheader.trim().length()!=0)
		{
			invoiceContent.append(print_topheader);
			invoiceContent.append("<br />");
		}
		if(logoFile.exists() && logoincluded)
		{
			
			invoiceContent.append("\n<div width=\"100%\"><div width=\"50%\" style=\"float:left;\"><img align=\"left\" src=\"file://"+MyHelper.getAppPath()+"/logo.png"+"\" /></div><div width=\"50%\" style=\"float:right;\"><big><b>"+rname+"</b></big></div></div>\n");
		}
		else
		{
			invoiceContent.append("\n<center><big><b>"+rname+"</b></big></center>\n");
		}
		invoiceContent.append(print_header);
		String customerbilling = c1.getString(c1.getColumnIndex("customerbilling"));
		/*Date*/
		String dateTime = MyHelper.getValue(c1.getString(c1.getColumnIndex("date_created")));
		invoiceContent.append("<center><b>");
		invoiceContent.append("BILL NO: ");
		invoiceContent.append(MyHelper.getValue(c1.getString(c1.getColumnIndex("billprefix"))));
		invoiceContent.append(c1.getInt(c1.getColumnIndex("billno")));
		invoiceContent.append("</b></center>");
		// date_created is expected as a date part and a time part separated by a space, with
		// dashes inside both. For example a date part with month "03" splits into year, month and
		// day, month 3 maps through getMonth to "March", and the line reads "March <day>,<year>";
		// the time part keeps only its first two pieces joined by a colon.
		if(dateTime.contains(" "))
		{
			String [] splitdatetime=dateTime.split(" ");
			String showdate="";
			String showtime="";
			if(splitdatetime[0]!=null && splitdatetime[0].contains("-"))
			{
				String [] dateSplit = splitdatetime[0].split("-");
				String currentMonthName = getMonth(Integer.parseInt(dateSplit[1]));
				showdate = currentMonthName+" "+dateSplit[2]+","+dateSplit[0];
				// The time is parsed only when the date part contained a dash, so a malformed date
				// leaves both shown fields empty.
				if(splitdatetime[1].contains("-"))
				{
					String [] timeSplit = splitdatetime[1].split("-");
					showtime = timeSplit[0]+":"+timeSplit[1];
				}
			}
			invoiceContent.append("<div><div style=\"float:left;\">");
			invoiceContent.append(showdate);
			invoiceContent.append("</div>");
			invoiceContent.append("<div style=\"float:right;\">");
			invoiceContent.append(showtime);
			invoiceContent.append("</div></div>");
		}
		// Every column needed later is read before the cursor is closed, because the rest of the
		// method works only on the deserialized InvoiceFields.
		String invfields=MyHelper.getValue(c1.getString(c1.getColumnIndex("invoicefields")));
		c1.close();
		InvoiceFields inf = (InvoiceFields) MyHelper.stringToObject(invfields);
		// If the stored fields cannot be turned back into InvoiceFields, the customer block, item
		// table and totals are all left out, and the page holds only header, footer and date.
		if(inf!=null)
		{
			if(customerbilling.equals("true"))
			{
				/*check customer*/
				String customerName=inf.customerName;
				String customerPhone=inf.customerPhone;
				String customerEmail=inf.customerEmail;
				String customerAddress=inf.customerAddress;
				// The address is stored as several parts joined by the separator token. Blank
				// parts are dropped, and each kept part after the first goes on a new line
				// prefixed with ">".
				if(customerAddress.contains("tH5d6Bf"))
				{
					String [] addresses = customerAddress.split("tH5d6Bf");
					String set="";
					for(String address:addresses)
					{
						String cleanAddress = MyHelper.getValue(address);
						if(cleanAddress.trim().length()!=0)
						{
							if(set.equals(""))
								set=cleanAddress;
							else
								set=set+"<br />"+">"+cleanAddress;
						}
					}
					customerAddress=set;
				}
				String finalCustomerText="";
				// Name, phone, email and address are added only when non-blank, each on its own
				// line. When the name is blank the text begins with a line break.
				if(customerName.trim().length()==0)
				{
					customerName="";
				}
				else
					finalCustomerText=customerName;
				if(customerPhone.trim().length()!=0)
				{
					finalCustomerText=finalCustomerText+"<br />"+customerPhone;
				}
				if(customerEmail.trim().length()!=0)
				{
					finalCustomerText=finalCustomerText+"<br />"+customerEmail;
				}
				if(customerAddress.trim().length()!=0)
				{
					finalCustomerText=finalCustomerText+"<br />"+customerAddress;
				}
				invoiceContent.append("<br />");
				invoiceContent.append(finalCustomerText);
			}
			/*check items*/
			ArrayList<String> titlesList = inf.titlesList;
			ArrayList<ArrayList<String>> myItems = inf.myItems;
			String itemsTable="<table width=\"100%\" cellpadding=\"5\" cellspacing=\"0\">";
			itemsTable=itemsTable+"<tr class=\"title\">";
			// Stays -1 when there is no unit title, so the unit-merge check below never matches.
			int unitPosition=-1;
			ArrayList<Integer> arrayForEachTitle = new ArrayList<Integer>();
			// Builds the header row and records in arrayForEachTitle the indexes of the columns to
			// print. The "unit" and "code" columns are left out so header and body cells stay
			// aligned.
			for(int i=0;i<titlesList.size();i++)
			{
				String current = titlesList.get(i);
				if(current.equals("unit"))
				{
					unitPosition=i;
					continue;
				}
				if(current.equals("code") || current.equals("unit"))
					continue;
				// Tax titles lose their prefix, and amount titles also get " Amt" appended; for
				// example "tax1_amt_VAT" becomes "VAT Amt".
				if(current.contains("tax1_rate_"))
				{
					current = current.replace("tax1_rate_", "");
					itemsTable = itemsTable+"<td>"+current+"</td>";
				}
				else if(current.contains("tax2_rate_"))
				{
					current = current.replace("tax2_rate_", "");
					itemsTable = itemsTable+"<td>"+current+"</td>";
				}
				else if(current.contains("tax1_amt_"))
				{
					current = current.replace("tax1_amt_", "")+" Amt";
					itemsTable = itemsTable+"<td>"+current+"</td>";
				}
				else if(current.contains("tax2_amt_"))
				{
					current = current.replace("tax2_amt_", "")+" Amt";
					itemsTable = itemsTable+"<td>"+current+"</td>";
				}
				else
				{
					// Other titles are capitalised, so "price" becomes "Price". Each title must be
					// non-empty here, or substring throws.
					current=current.substring(0, 1).toUpperCase() + current.substring(1).toLowerCase();
					itemsTable = itemsTable+"<td>"+current+"</td>";
				}
				arrayForEachTitle.add(i);
			}
			itemsTable = itemsTable+"</tr>";
			int countItem=0;
			String itemRows="";
			// Cells are emitted only for recorded indexes. For example titles [name, qty, unit,
			// price] give unitPosition 2 and indexes [0, 1, 3], so the row [Tea, 2, kg, 50] prints
			// "Tea", "2 kg" and "50".
			for(int i=0;i<myItems.size();i++)
			{
				ArrayList<String> currentArray = myItems.get(i);
				String rowTemp="";
				// Even-numbered rows get the "item" class, which getHeader styles with a light
				// background, to stripe the table.
				if(countItem%2==0)
				{
					rowTemp=rowTemp+"<tr class=\"item\">";
				}
				else
				{
					rowTemp=rowTemp+"<tr>";
				}
				for(int j=0;j<currentArray.size();j++)
				{
					if(arrayForEachTitle.contains(j))
					{
						// the column before the unit column is shown together with its unit
						if(j==unitPosition-1 && unitPosition<currentArray.size())
						{
							String currentCell=currentArray.get(j);
							currentCell=currentCell+" "+currentArray.get(j+1);
							rowTemp=rowTemp+"<td>"+currentCell+"</td>";
						}
						else
						{
							String currentCell=currentArray.get(j);
							rowTemp=rowTemp+"<td>"+currentCell+"</td>";
						}
					}
				}
				countItem++;
				rowTemp=rowTemp+"</tr>";
				itemRows=itemRows+rowTemp;	
			}
			itemsTable=itemsTable+itemRows;
			invoiceContent.append(itemsTable+"</table><br />");
			String currency = pref.getString("currency", "");
			/*display totalstatements*/
			ArrayList<InvoiceFields.MyOrderFields> totalStatements = inf.totalStatements;
			for(int i=0;i<totalStatements.size();i++)
			{
				// Each total statement prints right-aligned as "key = <currency><value>", using
				// the stored value text as it is.
				String temp="<div align=\"right\">"+totalStatements.get(i).key+" = "+currency+totalStatements.get(i).value;
				invoiceContent.append(temp+"</div>");
			}
			invoiceContent.append("<div align=\"right\"><b>Grand Total = "+currency+MyHelper.getFormattedTwoDigitsFloat2Str(grandTotal)+"</b></div>");
		}
		invoiceContent.append(print_footer);
		invoiceContent.append("</div>");
		invoiceContent.append("</html>");
		return invoiceContent.toString();
	}
	/**
	 * Shows a dialog that cannot be cancelled and closes the Activity when OK is pressed, so the
	 * user cannot stay on this screen. The Cancel button is hidden to leave OK as the only way
	 * out.
	 */
	public void notRegisteredToAdmin()
	{
		final Dialog promptsView = new Dialog(act,R.style.dialogtheme);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));            
        promptsView.setContentView(R.layout.custom_dialog);
        promptsView.setCancelable(false);
        promptsView.show();
        TextView txtCustomDialogTitle = (TextView)promptsView.findViewById(R.id.txtCustomDialogTitle);
        TextView txtCustomDialogText = (TextView)promptsView.findViewById(R.id.txtCustomDialogText);
        txtCustomDialogTitle.setText(context.getString(R.string.error));
        txtCustomDialogText.setText(context.getString(R.string.devicenoconnected2admin));
		// Makes any links in the message text clickable inside the dialog.
		txtCustomDialogText.setMovementMethod(LinkMovementMethod.getInstance());
        final Button btnok = (Button)promptsView.findViewById(R.id.btnCustomDialogOk);
        btnok.setText(act.getString(R.string.ok));
        btnok.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				promptsView.dismiss();
				act.finish();
			}
		});
    	Button btnCancel=(Button)promptsView.findViewById(R.id.btnCustomDialogCancel);
    	btnCancel.setVisibility(View.GONE);
	}
	
	/**
	 * Receives the combined date/time string together with its separate parts; month is zero-based
	 * like Calendar.MONTH.
	 */
	public interface BillingHelperListener
	{
		public void dateTimeSelected(String tm, int year,int month,int day,int hour,int min);
	}
	/**
	 * Counts completed picks in the date/time dialog. The OK handler needs at least 2, which
	 * happens once both the date and the time have been set, because each pick hides its own
	 * button.
	 */
	public int dateTimeSelected=0;
	/**
	 * Opens the custom date/time dialog and keeps the listener for the OK handler. The current
	 * date and time are also saved into mYear..mMinute, which onCreateDialog uses as the starting
	 * values for the platform pickers.
	 */
	public void setCustomDateTime4Bill(final FragmentManager fm,BillingHelperListener listener)
	{
		mylistener=listener;
		// Reset on every call so picks from an earlier dialog do not count toward the two needed
		// here.
		dateTimeSelected=0;
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        final Dialog promptsView = new Dialog(act);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));            
		promptsView.setContentView(R.layout.custom_time);
		promptsView.setCancelable(true);
		promptsView.show();
		TextView etSetAliasTitle=(TextView)promptsView.findViewById(R.id.etSetAliasTitle);
		etSetAliasTitle.setText(R.string.customdatetime);
		final TextView From=(TextView)promptsView.findViewById(R.id.txtCustomTimeFrom);
        final TextView txtCustomTimeTo = (TextView)promptsView.findViewById(R.id.txtCustomTimeTo);
        From.setText(R.string.date);
        txtCustomTimeTo.setText(R.string.time);
        Button btnTimeFrom = (Button)promptsView.findViewById(R.id.btnCustomTimeFrom);
        btnTimeFrom.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				/*pre-init*/
				Calendar calendar = Calendar.getInstance();
				int mCurYear = calendar.get(Calendar.YEAR);
		        int mCurMonth = calendar.get(Calendar.MONTH);
		        int mCurDay = calendar.get(Calendar.DAY_OF_MONTH);
		        com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = null;
			    dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(new com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener() {
			        @Override
			        public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
			            yearSelected = year;
			            monthSelected = monthOfYear;
			            daySelected = dayOfMonth;
			            // dateTimePickerView is assigned at the end of setCustomDateTime4Bill.
			            // Picker callbacks only run after that, so it already points at this
			            // dialog.
			            TextView txtCustomFrom = dateTimePickerView.findViewById(R.id.txtCustomTimeFrom);
			            Button btnCustomTimeFrom = dateTimePickerView.findViewById(R.id.btnCustomTimeFrom);
			            // Shows the pick as day/month/year with two-digit parts; monthSelected is
			            // zero-based, so 1 is added, making month 2 show as "03".
			            txtCustomFrom.setText(context.getString(R.string.date)+": "+getTwoDigitsNo(daySelected)+"/"+getTwoDigitsNo((monthSelected+1))+"/"+yearSelected);
			            btnCustomTimeFrom.setVisibility(View.GONE);
			            dateTimeSelected=dateTimeSelected+1;
			        }
			    }, mCurYear, mCurMonth, mCurDay);
			    dpd.setThemeDark(false);
	            dpd.setAccentColor(context.getResources().getColor(R.color.colorPrimary));
			    dpd.show(fm, "Datetimepicker");
			}
		});
        Button btnCustomTimeTo=(Button)promptsView.findViewById(R.id.btnCustomTimeTo);
        btnCustomTimeTo.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				/*pre-init*/
				Calendar calendar = Calendar.getInstance();
				int mCurHour = calendar.get(Calendar.HOUR_OF_DAY);
		        int mCurMinute = calendar.get(Calendar.MINUTE);
		        com.wdullaer.materialdatetimepicker.time.TimePickerDialog tpd = null;
		        tpd = com.wdullaer.materialdatetimepicker.time.TimePickerDialog.newInstance(new com.wdullaer.materialdatetimepicker.time.TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(com.wdullaer.materialdatetimepicker.time.TimePickerDialog view, int hourOfDay, int minute,
										  int second) {
						hourSelected = hourOfDay;
			            minuteSelected =minute;
			            TextView txtCustomTimeTo = dateTimePickerView.findViewById(R.id.txtCustomTimeTo);
			            Button btnCustomTimeTo = dateTimePickerView.findViewById(R.id.btnCustomTimeTo);
			            txtCustomTimeTo.setText(context.getString(R.string.time)+": "+getTwoDigitsNo(hourSelected)+":"+getTwoDigitsNo(minuteSelected));
			            btnCustomTimeTo.setVisibility(View.GONE);
			            dateTimeSelected=dateTimeSelected+1;
					}

				}, mCurHour, mCurMinute, true);

				tpd.setThemeDark(false);
		        tpd.setAccentColor(context.getResources().getColor(R.color.colorPrimary));
			    tpd.show(fm, "Timepickerdialog");
			}
		});
        Button btnOk = (Button)promptsView.findViewById(R.id.btnCustomTimeOk);
        btnOk.setText(context.getString(R.string.ok));
        btnOk.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				// Refuses to close until both a date and a time have been picked, and shows a
				// short toast instead.
				if(dateTimeSelected<2)
				{
					MyDialog.showShortToast(context, context.getString(R.string.setdatetimeerror));
					return;
				}
				promptsView.dismiss();
				// Builds "YYYY-MM-DD HH-mm-00" with dashes in the time, the same layout that
				// getBillContent splits on space and dash when it displays a bill date.
				String date = yearSelected+"-"+getTwoDigitsNo((monthSelected+1))+"-"+getTwoDigitsNo(daySelected)+" "+getTwoDigitsNo(hourSelected)+"-"+getTwoDigitsNo(minuteSelected)+"-"+"00";
				mylistener.dateTimeSelected(date,yearSelected,monthSelected,daySelected,hourSelected,minuteSelected);
			}
		});
        Button btnTimeCancel = (Button)promptsView.findViewById(R.id.btnCustomTimeCancel);
        btnTimeCancel.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				promptsView.dismiss();
				
			}
		});
        dateTimePickerView=promptsView;
	}
	/**
	 * The dialog currently shown by setCustomDateTime4Bill, used by every picker callback to find
	 * its label and button.
	 */
	Dialog dateTimePickerView ;
	private int mHour,mMinute;
	private int mYear, mMonth, mDay;
	/**
	 * Latest picks, shared by both the library pickers and the platform pickers below.
	 * monthSelected is zero-based.
	 */
	public int yearSelected,monthSelected,daySelected,hourSelected,minuteSelected;
	static final int DATE_DIALOG_ID = 0;
	static final int TIME_DIALOG_ID=1;
	/**
	 * Platform date callback with the same effect as the library one in setCustomDateTime4Bill: it
	 * stores the pick, updates the label, hides the button and counts the pick.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() 
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) 
		{
			yearSelected = year;
			monthSelected = monthOfYear;
			daySelected = dayOfMonth;
			TextView txtCustomFrom = dateTimePickerView.findViewById(R.id.txtCustomTimeFrom);
            Button btnCustomTimeFrom = dateTimePickerView.findViewById(R.id.btnCustomTimeFrom);
            txtCustomFrom.setText(context.getString(R.string.date)+": "+getTwoDigitsNo(daySelected)+"/"+getTwoDigitsNo((monthSelected+1))+"/"+yearSelected);
            btnCustomTimeFrom.setVisibility(View.GONE);
            dateTimeSelected=dateTimeSelected+1;
		}
		
	};
	/**
	 * Platform time callback that matches the library time callback and also counts toward the two
	 * picks OK requires.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() 
	{
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
		{
			hourSelected = hourOfDay;
            minuteSelected =minute;
            TextView txtCustomTimeTo = dateTimePickerView.findViewById(R.id.txtCustomTimeTo);
            Button btnCustomTimeTo = dateTimePickerView.findViewById(R.id.btnCustomTimeTo);
            txtCustomTimeTo.setText(context.getString(R.string.time)+": "+getTwoDigitsNo(hourSelected)+":"+getTwoDigitsNo(minuteSelected));
            btnCustomTimeTo.setVisibility(View.GONE);
            dateTimeSelected=dateTimeSelected+1;
		      
		}
	};
	/**
	 * Returns a platform picker started at the values setCustomDateTime4Bill saved, or null for
	 * any other id. Unlike the library time picker, the time picker here uses 12-hour mode.
	 */
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) 
	{
	    switch (id) 
	    {
	        case DATE_DIALOG_ID:
	           return new DatePickerDialog(context,mDateSetListener,mYear, mMonth, mDay);
	        case TIME_DIALOG_ID:
	        	return new TimePickerDialog(context,mTimeSetListener,mHour, mMinute, false);
	    }
	    return null;
	}
	/**
	 * Plays the alert and shows a flipping "BARCODE ERROR" dialog that closes itself after 3000
	 * ms. On the first call the sound player is only set up, so the alert plays from the second
	 * call on.
	 */
	public void barcodeError()
	{
		if(barcodeSoundInitialized)
		{
			soundPoolPlayer.playSound(1);
		}
		else
		{
			initializeBarcodeSound(context);
		}
		final Dialog promptsView = new Dialog(context);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));            
		promptsView.setContentView(R.layout.barcode_error);
		promptsView.setCancelable(true);
		promptsView.show();
		Typeface typeFace=Typeface.createFromAsset(context.getAssets(),"fonts/loadingtext.ttf");
		TextView txtOOps = (TextView)promptsView.findViewById(R.id.txtOops);
		txtOOps.setTextSize(54);
		txtOOps.setTypeface(typeFace);
		txtOOps.setText(Html.fromHtml("<font color='#339933'><b>BARCODE <BR />ERROR</b></font>"));
		ViewFlipper flipper = (ViewFlipper)promptsView.findViewById(R.id.flipper);
		flipper.startFlipping();
	    flipper.setInAnimation(AnimationUtils.loadAnimation(context,android.R.anim.fade_in));
	    flipper.setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
	    // The Handler is tied to the calling thread's Looper, so this method must be called from a
	    // thread that has one, such as the UI thread.
	    Handler handler = new Handler();
	      handler.postDelayed(new Runnable() 
	      {
	          public void run() 
	          {
	        	  promptsView.dismiss();
	          }
	      }, 3000);
	}
	
	/**
	 * Returns today's date as YYYYMMDD; month and day below 10 get a leading zero, so the seventh
	 * day of month 3 gives "...0307".
	 */
	public String dateFolderNoDashes()
	{
		Calendar calendar = Calendar.getInstance();
		int mDay = calendar.get(Calendar.DAY_OF_MONTH);
	    int mMonth = (calendar.get(Calendar.MONTH))+1;
	    int mYear = calendar.get(Calendar.YEAR);
	    String date = mYear+(mMonth<10?"0"+mMonth:""+mMonth)+(mDay<10?"0"+mDay:""+mDay);
	    return date;
	}
	/**
	 * Same date as dateFolderNoDashes, but as YYYY-MM-DD.
	 */
	public String dateFolderName()
	{
		Calendar calendar = Calendar.getInstance();
		int mDay = calendar.get(Calendar.DAY_OF_MONTH);
	    int mMonth = (calendar.get(Calendar.MONTH))+1;
	    int mYear = calendar.get(Calendar.YEAR);
	    String date = mYear+"-"+(mMonth<10?"0"+mMonth:""+mMonth)+"-"+(mDay<10?"0"+mDay:""+mDay);
	    return date;
	}
	
	/**
	 * Returns true only when no item of the given order has a unit_price of 0. Otherwise it shows
	 * an error dialog on the Activity and returns false, so callers can simply stop on false.
	 */
	public boolean isRateValid4AllItems(int orderNo, int orderId)
	{
		String qryValidRate="SELECT _id FROM ordered_items WHERE unit_price=0 AND order_no="+orderNo+" AND orderid=?";
		Cursor cursorValidRate = myDatabase.rawQuery(qryValidRate,new String[]{"" + orderId});
		int invalidRateCount=cursorValidRate.getCount();
		cursorValidRate.close();
		if(invalidRateCount==0)
		{
			return true;
		}
		else
		{
			String message=context.getString(R.string.invalid_rate_for_one_or_more_items);
			MyDialog.showDialog(act, context.getString(R.string.unable_to_process), message);
			return false;
		}
	}
    /**
     * Locks the Activity to its current orientation, using the display rotation to choose between
     * normal and reverse variants. Below Froyo only the plain portrait or landscape value is used;
     * other configuration values leave the orientation untouched.
     */
    public void lockOrientation() {
      switch (context.getResources().getConfiguration().orientation) 
      {
        case Configuration.ORIENTATION_PORTRAIT:
          if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) 
          {
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          } else {
        	  int rotationn= act.getWindowManager().getDefaultDisplay().getRotation();
        	  // In portrait, rotation 90 or 180 is treated as upside-down, so reverse portrait is
        	  // requested.
        	  if(rotationn==Surface.ROTATION_90 || rotationn==Surface.ROTATION_180)
    		  {
	              act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
    		  }
              else
              {
            	  act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
              }
          }
          break;
        case Configuration.ORIENTATION_LANDSCAPE:
          if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) 
          {
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
          } else {
        	  int rotationn= act.getWindowManager().getDefaultDisplay().getRotation();
              if (rotationn==Surface.ROTATION_0 || rotationn==Surface.ROTATION_90)
              {
            	  act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
              } 
              else 
              {
            	  act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
              }
          }
          break;
      }
      
    }
    /**
     * Forces portrait whatever the current configuration is, choosing reverse portrait for
     * rotation 90 or 180.
     */
    public void lockOrientationPortrait()
    {
    	int rotation=act.getWindowManager().getDefaultDisplay().getRotation();
    	if(rotation==Surface.ROTATION_90||rotation==Surface.ROTATION_180)
  		{
    		act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
  		}
    	else
    		act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    /**
     * Forces landscape, choosing reverse landscape unless the rotation is 0 or 90.
     */
    public void lockOrientationLandscape()
    {
    	int rotation= act.getWindowManager().getDefaultDisplay().getRotation();
        if (rotation==Surface.ROTATION_0 || rotation==Surface.ROTATION_90)
        {
        	act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } 
        else 
        {
        	act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
    }
    public void shareMe(String filePath)
    {
    	Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
  		File file=new File(filePath);
  		if(file.exists())
  		{
  			sendIntent.setType("application/pdf");
  			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+filePath));
  			sendIntent.putExtra(Intent.EXTRA_SUBJECT, act.getString(R.string.sharingBill));
  			sendIntent.putExtra(Intent.EXTRA_TEXT, act.getString(R.string.sharingBill));
  			act.startActivity(Intent.createChooser(sendIntent, "Share Bill"));
  		}
    }
    /**
     * Returns payment method names in the order the query gives them, or an empty list when the
     * table has no rows; index 1 is the name column.
     */
    public ArrayList<String> getPaymentMethods()
    {
    	ArrayList<String> list = new ArrayList<String>();
    	String [] columns={"_id","name"};
    	Cursor cursor = myDatabase.query("payments", columns, null, null, null, null, null);
    	if(cursor.getCount()==0)
    	{
    		cursor.close();
    		return list;
    	}
    	cursor.moveToFirst();
    	do
    	{
    		list.add(cursor.getString(1));
    		
    	}while(cursor.moveToNext());
    	cursor.close();
    	return list;
    }
    /**
     * Pads values below 10 with one zero, so 7 gives "07" and 12 stays "12". Negative numbers are
     * also below 10 and get a zero, so -5 gives "0-5".
     */
    public String getTwoDigitsNo(int no)
    {
    	String currentStr = no<10?"0"+no:""+no;
    	return currentStr;
    }
    /**
     * Rotates the backups and copies the live database file into autobk1.db on a background
     * thread, so the caller returns at once. Any exception ends the thread without being reported
     * to the caller.
     */
    public void exportAutoBackup(final String pkgName)
    {
    	new Thread(new Runnable()
    	{
			@Override
			public void run() 
			{
				try 
		           {
		               File sd = new File(MyHelper.getAppPath()+"/"+"Backup");
		               sd.mkdirs();
		               // If the backup folder cannot be written to, no rotation or copy happens.
		               if (sd.canWrite()) 
		               {
		                   String backupDBPath1 = MyHelper.getAppPath()+"/"+"Backup/autobk1.db";
		                   String backupDBPath2 = MyHelper.getAppPath()+"/"+"Backup/autobk2.db";
		                   String backupDBPath3 = MyHelper.getAppPath()+"/"+"Backup/autobk3.db";
		                   // rotate the previous backups, keeping at most three
		                   File fileBk3 = new File(backupDBPath3);
		                   if(fileBk3.exists())
		                   {
		                	   fileBk3.delete();
		                   }
		                   File fileBk2 = new File(backupDBPath2);
		                   if(fileBk2.exists())
		                   {
		                	   fileBk2.renameTo(new File(backupDBPath3));
		                   }
		                   File fileBk1 = new File(backupDBPath1);
		                   if(fileBk1.exists())
		                   {
		                	   fileBk1.renameTo(new File(backupDBPath2));
		                   }
		                   
		                   File currentDB = context.getDatabasePath("billing_system");
		                   File backupDB = new File(sd, "autobk1.db");
	
		                   @SuppressWarnings("resource")
		                   FileChannel src = new FileInputStream(currentDB).getChannel();
		                   @SuppressWarnings("resource")
		                   FileChannel dst = new FileOutputStream(backupDB).getChannel();
		                   // Copies the whole file in one channel transfer, starting at offset 0,
		                   // for the file's full size.
		                   dst.transferFrom(src, 0, src.size());
		                   src.close();
		                   dst.close();
		               }
		           } 
		           catch (Exception e)
		           {
		           }

			}
		}).start();
    }
    /**
     * Returns the KOT sent count for the order, or -1 when no single matching row exists.
     */
    public int getKOTSentCount(int orderId)
    {
    	int count=-1;
    	String qry = "SELECT kotsentcount FROM orders WHERE _id="+orderId;
    	Cursor c = myDatabase.rawQuery(qry, null);
    	if(c.getCount()==1)
    	{
    		c.moveToFirst();
    		count=c.getInt(0);
    	}
    	c.close();
    	return count;
    	
    }
    public int getDiscountIdFromName(String discountName)
    {
    	int id=-1;
    	// Single quotes in the name are doubled so the name stays inside the SQL string literal.
    	// Returns -1 unless exactly one discount row matches.
    	String qry = "SELECT _id FROM discounts WHERE name='"+String.valueOf(discountName).replace("'", "''")+"'";
    	Cursor c = myDatabase.rawQuery(qry, null);
    	if(c.getCount()==1)
    	{
    		c.moveToFirst();
    		id=c.getInt(0);
    	}
    	c.close();
    	return id;
    }
    /**
     * Moves one item to the end of its bill's ordering by giving it a rank one above the highest
     * lastmodrank in that bill; for example a highest rank of 4 gives the item 5.
     */
    public void shiftEntry2Last(int idEntry,int billNO)
    {
    	String qryOfItemsSGP="SELECT MAX(lastmodrank) AS lastmodrank FROM ordered_items WHERE order_no="+billNO;
        Cursor cursor = myDatabase.rawQuery(qryOfItemsSGP,null);
        // An aggregate query returns one row even when the bill has no items, so this branch runs
        // in that case too.
        if(cursor.getCount()>0)
        {
        	cursor.moveToFirst();
        	int maxRank=cursor.getInt(cursor.getColumnIndex("lastmodrank"));
        	int lastModRank=maxRank+1;
        	myDatabase.execSQL("UPDATE ordered_items SET lastmodrank="+lastModRank+" WHERE _id="+idEntry);
        }
    	cursor.close();
    }
    /**
     * Gives every item of the bill that still has rank 0 one shared rank above the current
     * highest. For example, with a highest of 4 all unranked items get 5 and so sort after the
     * existing ones.
     */
    public void setLastModRank(int billNO)
    {
    	String qryOfItemsSGP="SELECT MAX(lastmodrank) AS lastmodrank FROM ordered_items WHERE order_no="+billNO;
        Cursor cursor = myDatabase.rawQuery(qryOfItemsSGP,null);
        if(cursor.getCount()>0)
        {
        	cursor.moveToFirst();
        	int maxRank=cursor.getInt(cursor.getColumnIndex("lastmodrank"));
        	int lastModRank=maxRank+1;
        	myDatabase.execSQL("UPDATE ordered_items SET lastmodrank="+lastModRank+" WHERE lastmodrank=0 AND order_no="+billNO);
        }
    	cursor.close();
    }
    /**
     * Offers to open the scanner app's store page, first through the market: scheme and, if no app
     * handles that, through the web store URL.
     */
    public void showBarcodeAppNotFoundError()
    {
    	MyDialog.getConfirmDialog(context,context.getString(R.string.error),"Barcode Scanner application not found to handle the request<br />Click Download button below to download from Play Store",context.getString(R.string.download),context.getString(R.string.close), true, new AlertMagnatic() 
		{
			@Override
			public void PositiveMethod(DialogInterface dialog, int id)
			{
				try
				{
					act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.google.zxing.client.android")));
				}
				catch (ActivityNotFoundException anfe) 
				{
					act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.google.zxing.client.android")));
				}
			}
			
			@Override
			public void NegativeMethod(DialogInterface dialog, int id) 
			{
				
			}
		});
    }
    /**
     * Returns the product's value for the given custom field as stored text. It returns "" when
     * the field id is 0 or when there is not exactly one matching value.
     */
    public String getProductDiscountValue(int customProductFieldsId_Discount,int idOfProduct)
    {
    	String discount = "";
    	if(customProductFieldsId_Discount!=0)
		{
			String orderDiscountValueQry="SELECT value FROM customproductfieldvalues WHERE customproductfieldsid="+customProductFieldsId_Discount+" AND myproductsid="+idOfProduct;
			Cursor cursorOD = myDatabase.rawQuery(orderDiscountValueQry, null);
			if(cursorOD.getCount()==1)
			{
				cursorOD.moveToFirst();
				discount = cursorOD.getString(0);
			}
			cursorOD.close();
		}
    	return discount;
    }
    /**
     * True only when exactly one exemption row matches the cleaned category; no match, or
     * duplicate rows, give false.
     */
    public boolean isProductFromBillTaxCategoryExempted(final String category)
    {
    	String qry="SELECT _id FROM billwisetaxexemptioncatgories WHERE category='"+MyHelper.clean(category)+"'";
    	Cursor cursor=myDatabase.rawQuery(qry, null);
    	int count=cursor.getCount();
    	cursor.close();
    	if(count==1)
    		return true;
    	return false;
    }
    /**
     * Deletes any group rows for the order before inserting, so after this call the order has at
     * most one group row; passing null only clears it.
     */
    public void assignGroup2Order(int idorder,String group)
    {
    	myDatabase.execSQL("DELETE FROM categoriesgroupassigned WHERE orderid="+idorder);
    	if(group!=null)
    	{
    		myDatabase.execSQL("INSERT INTO categoriesgroupassigned (orderid,catgroup) VALUES ("+idorder+",'"+MyHelper.clean(group)+"')");
    	}
    }
    /**
     * Returns the first assigned group for the order, or null when none is stored.
     */
    public String getAssignedGroup(int idorder)
    {
    	String group=null;
    	String qry = "SELECT catgroup FROM categoriesgroupassigned WHERE orderid="+idorder;
    	Cursor c = myDatabase.rawQuery(qry, null);
    	if(c.moveToFirst())
    	{
    		group=c.getString(0);
    	}
    	c.close();
    	return group;
    }
    /**
     * Returns the stored print count, or 0 when the order row is not found.
     */
    public int getBillPrintCount(int idorder)
    {
    	int billPrintCount=0;
    	String qry = "SELECT billprintcount FROM orders WHERE _id="+idorder;
    	Cursor c = myDatabase.rawQuery(qry, null);
    	if(c.moveToFirst())
    	{
    		billPrintCount=c.getInt(0);
    	}
    	c.close();
    	return billPrintCount;
    	
    }

    /**
     * Loads every unit conversion row. Note that the constructor takes prm, rate, sec in that
     * order, which differs from the order the columns are read.
     */
    public ArrayList<ProductUnitConversionFields> initializeProductUnitConversionList()
    {
    	ArrayList<ProductUnitConversionFields> list = new ArrayList<ProductUnitConversionFields>();
    	String qry = "SELECT * FROM itemunitconversions";
    	Cursor cursor = myDatabase.rawQuery(qry, null);
    	if(cursor.moveToFirst())
    	{
    		do
    		{
    			String prm = cursor.getString(cursor.getColumnIndex("prm"));
    			String sec = cursor.getString(cursor.getColumnIndex("sec"));
    			String rate = cursor.getString(cursor.getColumnIndex("rate"));
    			list.add(new ProductUnitConversionFields(prm,rate,sec));
    		}while(cursor.moveToNext());
    	}
    	cursor.close();
    	return list;
    }
	/**
	 * Fixed HTML prologue with the "title" and "item" CSS classes used by the bill table, and a
	 * decorative wave banner. getBillContent appends the body and the closing tags after it.
	 */
	private String getHeader()
	{
		String header_string="<!DOCTYPE html>\n" + 
				"<html lang=\"en\">\n" + 
				"  <head>\n" + 
				"    <meta charset=\"utf-8\">\n" + 
				"    <meta name=\"generator\" content=\"CoffeeCup HTML Editor (www.coffeecup.com)\">\n" + 
				"    <meta name=\"dcterms.created\" content=\"Tue, 05 Oct 2021 06:46:24 GMT\">\n" + 
				"    <meta name=\"description\" content=\"\">\n" + 
				"    <meta name=\"keywords\" content=\"\">\n" + 
				"\t<style>@page{margin-left: 0pt; margin-right: 0pt; margin-top: 0pt; margin-bottom: 0pt; padding-left: 0pt; padding-right: 0pt; padding-top: 0pt; padding-bottom: 0pt;}.title {\n" + 
				"  background-color: #0091EA;\n" + 
				"  font-weight: bold;\n" + 
				"  color: #FFFFFF;\n" + 
				"}\n" + 
				"\n" + 
				".item {\n" + 
				"  background-color: #E0F0FF;\n" + 
				"}\n" +
				"\n" + 
				"</style>\n" + 
				"    <title>View Bill</title>\n" + 
				"  </head>\n" + 
				"  <body style=\"margin:0px;\">\n" + 
				"  <div style=\"height: 50px; overflow: hidden;\">\n" + 
				"  <svg viewBox=\"0 0 500 150\" preserveAspectRatio=\"none\" style=\"height: 100%; width: 100%;\">\n" + 
				"    <path d=\"M0.00,92.27 C216.83,192.92 304.30,8.39 500.00,109.03 L500.00,0.00 L0.00,0.00 Z\" style=\"stroke: none;fill: #0091EA;\"></path>\n" + 
				"  </svg>\n" + 
				"</div>";
		return header_string;
	}
	/**
	 * Maps 1 to 12 onto English month names and returns "" for any other value, which
	 * getBillContent then prints as is.
	 */
	public String getMonth(int m)
	{
		switch(m)
		{
		case 1:
			return "January";
		case 2:
			return "February";
		case 3:
			return "March";
		case 4:
			return "April";
		case 5:
			return "May";
		case 6:
			return "June";
		case 7:
			return "July";
		case 8:
			return "August";
		case 9:
			return "September";
		case 10:
			return "October";
		case 11:
			return "November";
		case 12:
			return "December";
		}
		return "";
	}
}
