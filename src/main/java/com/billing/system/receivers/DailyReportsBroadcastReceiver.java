/*
 * Sends a text summary of today's sales to the configured phone numbers when the daily report
 * alarm fires. onReceive opens the database into myDatabase and loads pref, then calls
 * sendReportBySMS to build the message. That method groups today's sale lines by item name and
 * unit price and counts distinct bills. It appends lines from getExpenseDetails and
 * getBillModifiesDetails, then ends with the collection amount. Both helpers filter by todayDate,
 * which sendReportBySMS sets first, so they must run after it.
 */
package com.billing.system.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.util.Log;

import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DailyReportsBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Set to today as yyyy-MM-dd and matched as a prefix of date_created with LIKE.
	 */
	String todayDate = "";
	private static SharedPreferences pref;
	SQLiteDatabase myDatabase;

	@Override
	public void onReceive(Context context, Intent intent) {

		pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SqliteHelper sqliteHelper = new SqliteHelper(context);
		try {
			myDatabase = sqliteHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			myDatabase = sqliteHelper.getReadableDatabase();
		}
		
		Calendar c = Calendar.getInstance();

		final int currentHour = c.get(Calendar.HOUR_OF_DAY);
		final int currentMinute = c.get(Calendar.MINUTE);
		
		final int pref_hr = pref.getInt("daily_sales_set_hour", 30);
		final int pref_min = pref.getInt("daily_sales_set_minute", 70);
			
		if (myDatabase != null) {
			sendReportBySMS();
			myDatabase.close();
		}
		
	}

	/*
	 * DAILY SALES BY SMS
	 */
	private void sendReportBySMS() {

		todayDate = new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date());		

		String date_filter = "mysales.date_created LIKE '" + todayDate
				+ "%'";
		
		// Reads only lines of type 0 whose sale's creation date begins with today.
		String query = "SELECT * FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid WHERE mysalesitems.type=0 AND "
				+ date_filter;

		Cursor cItems = myDatabase.rawQuery(query, null);
		
		float total_qty = 0;
		float total_taxamt=0;
		float total_discountamt=0;

		// These parallel lists share one index per distinct (name, unit price) pair. That index is
		// the pair's rank, which equals its list position because rank grows by one each time a
		// new pair is added.
		final ArrayList<Integer> myproductsid = new ArrayList<Integer>();

		ArrayList<Items> list = new ArrayList<Items>();

		final ArrayList<String> codes = new ArrayList<String>();
		final ArrayList<Float> qty = new ArrayList<Float>();
		final ArrayList<Float> discount = new ArrayList<Float>();
		final ArrayList<Float> taxes = new ArrayList<Float>();
		final ArrayList<Float> costs = new ArrayList<Float>();

		if (cItems.getCount() > 0) {
			cItems.moveToFirst();
			int rank = 0;
			do {
				boolean matchFound = false;
				int rk = -1;
				
				int type = cItems.getInt(cItems.getColumnIndex("type"));

				if (type == 0) {
					
					// Running totals over every line, before grouping; each line's tax is tax1amt
					// plus tax2amt.
					total_qty += cItems.getFloat(cItems.getColumnIndex("qty"));
					total_discountamt += cItems.getFloat(cItems.getColumnIndex("discountval"));
					total_taxamt += cItems.getFloat(cItems.getColumnIndex("tax1amt"));
					total_taxamt += cItems.getFloat(cItems.getColumnIndex("tax2amt"));

					String items_name = cItems.getString(cItems
							.getColumnIndex("name"));
					float items_rate = cItems.getFloat(cItems
							.getColumnIndex("unit_price"));

					for (int j = 0; j < list.size(); j++) {

						String listname = list.get(j).itemName;
						float listrate = list.get(j).itemRate;

						// Compares the price as an exact float, so the same name at a different
						// unit price becomes a separate entry. For example, item A at 10.0 sold
						// with qty 2 and then qty 3 gives one entry with qty 5.
						if (items_name.equals(listname) && items_rate == listrate) {
							matchFound = true;
		
							rk = list.get(j).itemRank;
							
							break;
						}
					}

					if (!matchFound) {
						list.add(new Items(items_name, items_rate, 0, rank));
						codes.add(cItems.getString(cItems.getColumnIndex("code")));
						myproductsid.add(cItems.getInt(cItems
								.getColumnIndex("myproductsid")));
						qty.add(cItems.getFloat(cItems.getColumnIndex("qty")));
						discount.add(cItems.getFloat(cItems
								.getColumnIndex("discountval")));

						float t1 = cItems.getFloat(cItems
								.getColumnIndex("tax1amt"));
						float t2 = cItems.getFloat(cItems
								.getColumnIndex("tax2amt"));
						float t3 = t1 + t2;

						costs.add(
								cItems.getFloat(cItems.getColumnIndex("unit_price"))
						);

						taxes.add(t3);
						rank++;
					} else {

						// An existing pair adds to its quantity, discount and tax. Its code,
						// product id and cost stay those of the first line seen.
						float prev = qty.get(rk);
						
						qty.set(rk,
								prev
										+ cItems.getFloat(cItems
												.getColumnIndex("qty")));

						prev = discount.get(rk);
						float prevtax = taxes.get(rk);
						discount.set(
								rk,
								prev
										+ cItems.getFloat(cItems
												.getColumnIndex("discountval")));

						float t1 = cItems.getFloat(cItems
								.getColumnIndex("tax1amt"));
						float t2 = cItems.getFloat(cItems
								.getColumnIndex("tax2amt"));
						float t3 = t1 + t2;

						taxes.set(rk, t3 + prevtax);

					}

				}
			} while (cItems.moveToNext());
		}

		float total_grossamt=0;
		// Discount is recomputed from the grouped lists, which hold the same line values. Gross is
		// qty times unit price per pair, for example 5 × 10.0 = 50.
		total_discountamt = 0;


		for (int i = 0; i < list.size(); i++) {
			float flqty = qty.get(i);

			float _costs = costs.get(i);
			float _discount = discount.get(i);

			total_grossamt += (flqty * _costs);
			total_discountamt += _discount;
		}
				
		String _date[] = todayDate.split("-");
		// The title starts with the full month name, day and year; a month part of 03 gives March.
		String title = getMonth(Integer.parseInt(_date[1])) + " " + _date[2]
				+ "," + _date[0];
		
		// Counts the distinct bills returned by the join.
		Cursor cBills = myDatabase.rawQuery("SELECT COUNT(DISTINCT mysalesitems.mysalesid) FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid WHERE mysalesitems.type=0 AND mysales.date_created LIKE ?",
				new String[]{todayDate + "%"});
		int billCount = 0;
		// COUNT returns one row; this guard only defaults billCount to 0.
		if (cBills.moveToFirst())
			billCount = cBills.getInt(0);
		cBills.close();
		title+="\nBills: "+billCount;
		
		title+="\nSales: "+MyHelper.clearRound2Qty(total_qty);
		title+=getExpenseDetails();

		title+=getBillModifiesDetails();
		
		// Collection is gross minus discount plus tax, for example 50 − 5 + 4.5 = 49.5.
		title+="\nCollection: "+MyHelper.getCommaFormattedAmount(total_grossamt - total_discountamt + total_taxamt);

		
		
		String dailysalesmobileno = pref.getString("daily_sales_mobileno", "");

		// Numbers of 5 characters or fewer are skipped. Otherwise spaces are removed, and each
		// comma-separated number receives the same message.
		if (!dailysalesmobileno.equals("") && dailysalesmobileno.length() > 5) {

			String toMobileNumber = dailysalesmobileno.replaceAll(" ", "");
			SmsManager smsManager = SmsManager.getDefault();

			if (toMobileNumber.contains(",")) {

				String tonos[] = toMobileNumber.split(",");
				for (int i = 0; i < tonos.length; i++)
					smsManager.sendTextMessage(tonos[i], null, title, null, null);
			} else {
				smsManager.sendTextMessage(toMobileNumber, null, title, null, null);
			}
		}
		
		cItems.close();
	}
	
	/**
	 * Returns a line with the count of today's type 1 billmodifies rows and the sum of their
	 * billamt, or an empty string when there are none. A row whose billamt is not a valid float
	 * still counts as a bill but adds nothing to the amount.
	 */
	protected String getBillModifiesDetails() {

		String result="";

		String query = "SELECT * FROM billmodifies WHERE type=1 AND date_created LIKE '"
				+ todayDate + "%'";

		Cursor c = myDatabase.rawQuery(query, null);

		int bcount=c.getCount(); 
		double famt=0;
		
		if (c.getCount() > 0) {
			c.moveToFirst();
		
			do {
				if(MyHelper.isValueFloat(c.getString(c.getColumnIndex("billamt")))) {
					famt+=c.getFloat(c.getColumnIndex("billamt"));
				}
			} while (c.moveToNext());	
			
			result+="\nDeleted: Bills-"+bcount+",Amt-"+MyHelper.getTwoDigitsFloat2Str(famt);
		}
		
		c.close(); 
		
		return result;
	}
	

	protected String getExpenseDetails() {

		String result="";

		// Joins each expense item to its expense head to get the head's name.
		String query = "SELECT expenses.name,expenseitems.* FROM expenseitems JOIN expenses ON expenses._id=expenseitems.expensesid WHERE expenseitems.date_created LIKE '"
				+ todayDate + "%'";

		Cursor c = myDatabase.rawQuery(query, null);

		ArrayList<Expenses> expensesinfo=new ArrayList<>();
		
		if (c.getCount() > 0) {
			c.moveToFirst();
		
			do {
				int expenseid=c.getInt(c.getColumnIndex("expensesid"));
				float amt=c.getFloat(c.getColumnIndex("amount"));
				String name=c.getString(c.getColumnIndex("name"));				
				boolean added=false;
				Log.v("expensesinfo", expenseid+" "+name);
				// Groups amounts by expensesid, so repeated rows for one head add up in a single
				// entry.
				for(Expenses s:expensesinfo) {
					if(s.expenseid==expenseid) {
						s.amount+=amt;
						added=true;
						break;
					}
				}				
				if(added==false) {
					Log.v("expenseadding", expenseid+name+amt);
					
					expensesinfo.add(new Expenses(expenseid, name, amt));
				}
			} while (c.moveToNext());	
			
			float sum=0;
			// count starts at 1 and rises once per head, so count-1 is the number of heads. For
			// example, 3 rows under 2 heads give (2/3).
			int count=1;
			for(Expenses s:expensesinfo) {
				sum+=s.amount;
				count++;
			}
			
			result+="\nExpenses: "+sum+" ("+(count-1)+"/"+c.getCount()+")";
		}
		
		c.close(); 
		return result;
	}
	
	
	
	/**
	 * One entry per expense head in getExpenseDetails, holding that head's running total.
	 */
	private class Expenses {
		public int expenseid;
		public String name;
		public float amount;
		
		public Expenses(int expenseid,String name,float amount) {
			this.expenseid=expenseid;
			this.name=name;
			this.amount=amount;
		}
	}
	
/**
 * Created in sendReportBySMS with cost 0; only name, rate and rank are read there.
 */
public class Items {

		public String itemName;
		public float itemRate;
		public float itemCost;
		public int itemRank;

		public Items(String name, float rate, float cost, int rank) {
			itemName = name;
			itemRate = rate;
			itemCost = cost;
			itemRank = rank;
		}

	}

	/**
	 * Returns full month names for 1 to 12 and an empty string for any other number.
	 */
	public String getMonth(int month) {
		String strMonth = "";
		switch (month) {
		case 1:
			strMonth = "January";
			break;
		case 2:
			strMonth = "February";
			break;
		case 3:
			strMonth = "March";
			break;
		case 4:
			strMonth = "April";
			break;
		case 5:
			strMonth = "May";
			break;
		case 6:
			strMonth = "June";
			break;
		case 7:
			strMonth = "July";
			break;
		case 8:
			strMonth = "August";
			break;
		case 9:
			strMonth = "September";
			break;
		case 10:
			strMonth = "October";
			break;
		case 11:
			strMonth = "November";
			break;
		case 12:
			strMonth = "December";
			break;
		}
		return strMonth;
	}

}
