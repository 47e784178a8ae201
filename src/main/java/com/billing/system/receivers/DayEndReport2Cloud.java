/*
 * Turns pending day-end report rows into work that runs only when the device is online, and
 * toggles a network-change broadcast receiver depending on the outcome. initialize must run first,
 * because it stores the static context, preferences and database that the other methods read.
 * checkForPendingReports reads rows whose status is 0. When it finds rows and the network is
 * connected, it steps through them and disables the receiver. When the device is offline, or when
 * there are no rows, it enables the receiver so that a later connectivity change calls it again.
 * temp4Apsara follows the same path, but also writes one spreadsheet of aggregated sales items per
 * pending report.
 */
package com.billing.system.receivers;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.billing.system.background.CheckNetwork;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class DayEndReport2Cloud extends Application{
	static Context con;
	/**
	 * True only while checkForPendingReports is running; NetworkChangeReceiver checks it so that a
	 * second check does not start on top of one already in progress.
	 */
	static boolean runningInstance;
	private static SharedPreferences pref;
	static SQLiteDatabase myDatabase;
	public static void initialize(Context context){
		con=context;
		pref=PreferenceManager.getDefaultSharedPreferences(con);
		SqliteHelper openHelper=new SqliteHelper(con);
		// If the database cannot be opened for writing, a read-only handle is used instead; every
		// query in this class is a SELECT.
		try{
			myDatabase=openHelper.getWritableDatabase();
		}catch(SQLiteException e){
			myDatabase=openHelper.getReadableDatabase();
		}
	}
    public static boolean isRunningInstance(){
        return runningInstance;
    }
    public static void checkForPendingReports(){
        runningInstance=true;
		Log.v("dayEndReport","checkpending");
		Cursor cursorDayEnd;
		// Rows with status 0 are the pending ones.
		cursorDayEnd=myDatabase.rawQuery("SELECT * FROM day_end_report2cloud WHERE status=0",null);
		Log.v("dayEndReport","checkpending count "+cursorDayEnd.getCount());
		if (cursorDayEnd.getCount()==0) {
			enableNetworkChangeListener();
		}else{
			Log.v("dayEndReport","some entries");
			CheckNetwork cn=new CheckNetwork(con);
			Log.v("network con",""+cn.isConnected());
			// When online, the rows are walked and the receiver is turned off; when offline, the
			// receiver is turned on so the next network change runs this check again.
			if(cn.isConnected()){
				if(cursorDayEnd.moveToFirst()){
					do{
						
					}while(cursorDayEnd.moveToNext());
				}
				disableNetworkChangeListener();
			}else{
				Log.v("dayend","register receiver");
				enableNetworkChangeListener();
			}			
		}
		cursorDayEnd.close();
        // Cleared only after the cursor is closed, so the receiver skips any overlapping call
        // until this point.
        runningInstance=false;
	}
	// Writes the sales items of each pending day-end report into a temporary spreadsheet.
	private static void temp4Apsara(){
		Log.v("temp4Apsara","true");
		// An unset preference defaults to a single space, so the Vch Type, Name and Godown Name
		// columns are never empty strings.
		String dervchType=pref.getString("dervchtype"," "),
				dervname=pref.getString("dervname", " ");
		String dergodownname=pref.getString("dergodownname", " ");
		Cursor cursorDayEnd= myDatabase.rawQuery(
				"SELECT * FROM day_end_report2cloud WHERE status=0",null);
		Log.v("dayEndReport","checkpending count "+cursorDayEnd.getCount());
		if (cursorDayEnd.getCount() == 0) {
			enableNetworkChangeListener();
			cursorDayEnd.close();
		}else{
			CheckNetwork cn=new CheckNetwork(con);
			Log.v("network con",""+cn.isConnected());
			if(cn.isConnected()){
				String tempPath=MyHelper.getAppPath() + "/Temp";
				// Creates the Temp directory before Workbook.createWorkbook writes a file into it.
				File fdirtemp=new File(tempPath);fdirtemp.mkdirs();				
				String path,date,arr[];
				File filetemp;
				int positionIndex;
				Cursor cursor=cursorDayEnd;
				if(cursor.moveToFirst()){
					do{
						// Gives a file name suffix between 65 and 20079 inclusive.
						positionIndex= new Random().nextInt(20015)+65;
						path=MyHelper.getAppPath() + "/Temp/def"+positionIndex+".xls";
						filetemp=new File(path);
						int id=cursor.getInt(cursor.getColumnIndex("_id"));
						date=cursor.getString(cursor.getColumnIndex("date_created"));
						date.replaceAll(" ", "_");
						// The part before the first space is the day. A date_created shaped
						// "yyyy-MM-dd HH:mm:ss" gives arr[0] = "yyyy-MM-dd".
						arr=date.split(" ");						
						String arrSplit2[]=arr[0].split("-");
						// Reverses the three dash-separated parts, so "yyyy-MM-dd" becomes
						// "dd/MM/yyyy" for the Date column.
						date=arrSplit2[2]+"/"+arrSplit2[1]+"/"+arrSplit2[0];
						String salesExclquery="SELECT * FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid "
								+ "WHERE mysalesitems.type=0 AND mysales.date_created LIKE ?";
						// The LIKE prefix matches every sale whose date_created starts with that
						// day, whatever its time.
						Cursor salesExclCursor=myDatabase.rawQuery(salesExclquery, new String[]{arr[0]+"%"});
						Log.v("D2R salesQuery",salesExclquery+" ct "+salesExclCursor.getCount());
						ArrayList<Integer> pid=new ArrayList<Integer>();
						ArrayList<Items> nam=new ArrayList<Items>();
						ArrayList<String> itcode=new ArrayList<String>();
						ArrayList<Float> qty=new ArrayList<Float>();
						ArrayList<Float> dis=new ArrayList<Float>();
						ArrayList<Float> tax=new ArrayList<Float>();
						ArrayList<Float> unitPrices=new ArrayList<Float>();
						ArrayList<Float> cost=new ArrayList<Float>();						
						int requiredOut=0;
						if(salesExclCursor.getCount()>0){
							float lineQty,lineRate,lineTax,lineDiscount;
							boolean itemExist=false;
							int sheetRank=0;
							if(salesExclCursor.moveToFirst()) {
								do {
									if (salesExclCursor.getInt(salesExclCursor.getColumnIndex("type")) == 0) {
										lineQty=salesExclCursor.getFloat(salesExclCursor.getColumnIndex("qty"));
										lineDiscount=salesExclCursor.getFloat(salesExclCursor.getColumnIndex("discountval"));
										lineTax=salesExclCursor.getFloat(salesExclCursor.getColumnIndex("tax1amt")) + salesExclCursor.getFloat(salesExclCursor.getColumnIndex("tax2amt"));
										String lineName=salesExclCursor.getString(salesExclCursor.getColumnIndex("name"));
										lineRate=salesExclCursor.getFloat(salesExclCursor.getColumnIndex("unit_price"));
										float lineCost=salesExclCursor.getFloat(salesExclCursor.getColumnIndex("cost"));
										// Reset for each line, so a line that matches nothing is
										// appended instead of reusing the index from the previous
										// match.
										itemExist=false;requiredOut=0;
										for (int i = 0; i < nam.size(); i++) {
											String itemName = nam.get(i).itemName;
											float itemRate = nam.get(i).itemRate;
											float itemCost = nam.get(i).itemCost;
											// Lines are merged only when name, unit price and cost
											// are all equal; the float comparison is exact, so
											// rates of 10.0 and 10.01 stay separate entries.
											if (lineName.equals(itemName) && lineRate == itemRate && lineCost == itemCost) {
												itemExist = true;
												requiredOut = nam.get(i).itemRank;
												break;
											}
										}
										if (!itemExist) {
											// Each new item is appended to all of the parallel
											// lists at the same time, and its rank equals its list
											// index (0, 1, 2, ...). requiredOut can therefore
											// index qty, dis and tax directly.
											nam.add(new Items(lineName, lineRate, lineCost, sheetRank));
											pid.add(salesExclCursor.getInt(salesExclCursor.getColumnIndex("myproductsid")));
											qty.add(salesExclCursor.getFloat(salesExclCursor.getColumnIndex("qty")));
											dis.add(salesExclCursor.getFloat(salesExclCursor.getColumnIndex("discountval")));
											unitPrices.add(salesExclCursor.getFloat(salesExclCursor.getColumnIndex("unit_price")));
											cost.add(salesExclCursor.getFloat(salesExclCursor.getColumnIndex("cost")));
											tax.add(salesExclCursor.getFloat(salesExclCursor.getColumnIndex("tax1amt")) + salesExclCursor.getFloat(salesExclCursor.getColumnIndex("tax2amt")));
											itcode.add(salesExclCursor.getString(salesExclCursor.getColumnIndex("code")));
											sheetRank++;
										} else {
											// Accumulates onto the existing entry. For example,
											// two lines with the same item at rate 10 and cost 8,
											// with qty 2 and 3, become one entry with qty 5, and
											// their discounts and taxes are summed in the same
											// way.
											float dist = dis.get(requiredOut);
											float taxt = tax.get(requiredOut);
											float qtyt = qty.get(requiredOut);
											qty.set(requiredOut, qtyt + salesExclCursor.getFloat(salesExclCursor.getColumnIndex("qty")));
											dis.set(requiredOut, dist + salesExclCursor.getFloat(salesExclCursor.getColumnIndex("discountval")));
											tax.set(requiredOut, taxt + salesExclCursor.getFloat(salesExclCursor.getColumnIndex("tax1amt")) + salesExclCursor.getFloat(salesExclCursor.getColumnIndex("tax2amt")));
										}
									}
								} while (salesExclCursor.moveToNext());
							}
						}
						salesExclCursor.close();
						WorkbookSettings wbsettings = new WorkbookSettings();
						wbsettings.setLocale(new Locale("en", "EN"));
						try {								
								WritableWorkbook workbook = Workbook.createWorkbook(filetemp,wbsettings);
								WritableSheet sheet = workbook.createSheet("Details", 0);
								try {									
									sheet.addCell(new Label(0, 0, "Vch Type"));
									sheet.addCell(new Label(1, 0, "Date"));
									sheet.addCell(new Label(2, 0, "Name"));
									sheet.addCell(new Label(3, 0, "Item Code"));
									sheet.addCell(new Label(4, 0, "Item Name"));
									sheet.addCell(new Label(5, 0, "Godown Name"));
									sheet.addCell(new Label(6, 0, "Unit"));
									sheet.addCell(new Label(7, 0, "Qty"));
									Log.v("D2R","sheets");
									
									// Writes rows only when there is at least one item and the
									// name and quantity lists have the same length.
									if(nam.size()>0 && qty.size()>0 && nam.size()==qty.size()){
										Log.v("D2R","sheets 1");
										float prodQty,prodAmountStp,prodDiscount;
										// Row 0 holds the headers, so the data rows start at row
										// 1.
										int sheetRank=1;
										for(int i=0;i<nam.size();i++){
											prodQty=qty.get(i);
											prodAmountStp=unitPrices.get(i);
											prodDiscount=dis.get(i);
											Log.v("D2R","sheet sheetRank "+sheetRank);
											sheet.addCell(new Label(0,sheetRank,dervchType));
											sheet.addCell(new Label(1,sheetRank,date));
											sheet.addCell(new Label(2,sheetRank,dervname));
											sheet.addCell(new Label(3,sheetRank,itcode.get(i)));
											sheet.addCell(new Label(4,sheetRank,nam.get(i).itemName));
											sheet.addCell(new Label(5,sheetRank,dergodownname));
											sheet.addCell(new Label(6, sheetRank, "P"));
											sheet.addCell(new Label(7,sheetRank,MyHelper.clearRound2Qty((qty.get(i)))));
											sheetRank++;
										}
									}
								} catch (RowsExceededException e) {
									e.printStackTrace();
								} catch (WriteException e) {
									e.printStackTrace();
								}
								workbook.write();
								try {
									workbook.close();
								} catch (WriteException e) {
									e.printStackTrace();
								}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}while(cursor.moveToNext());
				}
				// Reached after every pending row has been processed while online.
				disableNetworkChangeListener();
			}else{
				Log.v("dayend","register receiver");
				enableNetworkChangeListener();
			}
			cursorDayEnd.close();
		}
	}
    public static void enableNetworkChangeListener() {
        // Enables the manifest-declared NetworkChangeReceiver component so that it receives
        // broadcasts again. DONT_KILL_APP keeps the running process alive during the change.
        ComponentName receiver = new ComponentName(con,  NetworkChangeReceiver.class);
        PackageManager pm = con.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static void disableNetworkChangeListener() {
        ComponentName receiver = new ComponentName(con,  NetworkChangeReceiver.class);
        PackageManager pm = con.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

	/**
	 * Identifies an aggregated item by name, rate and cost; itemRank is the item's index into the
	 * parallel lists of temp4Apsara.
	 */
	private static class Items{
		public String itemName;
		public float itemRate,itemCost;
		public int itemRank;
		public Items(String itemName,float itemRate,float itemCost,int itemRank){
			this.itemName=itemName;
			this.itemRate=itemRate;
			this.itemCost=itemCost;
			this.itemRank=itemRank;
		}
	}
}
