package com.billing.system;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import au.com.bytecode.opencsv.CSVWriter;
import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportsTypeWise extends AppCompatActivity {
	String dateRange = "";
	Cursor cdata = null;
	boolean CSVCreated = false;
	String csvPath;
	String reportsType = "";
	String userName = "";
	String currency;
	int userId = 0;
	
	boolean toAddWaiter;
	boolean toAddServiceCharge;
	boolean toAddVAT;
	boolean toAddtax2;
	boolean toAddDiscount;
	boolean toAddPaidBy;
	boolean toAddRemark;
	boolean toAddCustomerName;
	boolean toAddMobileNo;
	boolean toAddCustomerAddress;
	
	private static SharedPreferences pref;

	SQLiteDatabase myDatabase = null;
	String wherecluase = null;

	/**
	 * Inner class to hold item name, unit, rate, cost and rank
	 */
	private class Items {
		private String itemName;
		private String itemUnit;
		private int itemRank;
		private float itemRate;
		private float itemCost;

		private Items(String itemName,String itemUnit,float itemRate,float itemCost, int itemRank) {
			this.itemName = itemName;
			this.itemUnit = itemUnit;
			this.itemRate = itemRate;
			this.itemCost = itemCost;
			this.itemRank = itemRank;
		}
	}

	/**
	 * Writes the report for the rows in cdata to filePath, adds a per-product summary when
	 * writeProduct is set, then tries to open csvPath in a CSV viewer. cdata, pref, wherecluase
	 * and myDatabase must be set before the call.
	 */
	protected void createCSV(String folderPath,String filePath,boolean writeProduct,boolean openCSVonCreation){
		File folder = new File(folderPath);
		folder.mkdirs();
		File csvFile = new File(filePath);
		CSVWriter csvWrite = null;
		ArrayList<Items> items;
		ArrayList<Float> quantities;
		ArrayList<String> itemCodes;
		ArrayList<Integer> productIds;
		ArrayList<Float> discounts;
		ArrayList<Float> rates;
		ArrayList<Float> costs;

		ArrayList<Float> taxes;
		ArrayList<Integer> mysaleids;
		String[] billrecords;
		String[] itemrecords;
		String[] emptyLine;
		String record="";
		String rname;

		Log.v("export csv","start");

		try{
			rname = pref.getString("rname","Billing Software POS");

			String creatOnStr = "Created On: #"+MyHelper.getCleanedDateTime(getCurrentTimeStamp());
			String[] creatOnArr = creatOnStr.split("#");

			csvWrite = new CSVWriter(new FileWriter(csvFile));

			if(reportsType.equals("reports_user_wise"))
				csvWrite.writeNext((rname+"# ").split("#"));
			else
				csvWrite.writeNext((rname+" (User Report: "+userName+")# ").split("#"));

			csvWrite.writeNext(creatOnArr);

			// Every row is built as one "#"-joined string and split into cells, so a "#" inside
			// any value adds an extra cell. String.split drops trailing empty strings, so the
			// trailing "# " keeps a second cell.
			csvWrite.writeNext(("From " + dateRange.replace("\n", " ")+"# ").split("#"));
			csvWrite.writeNext((" # ").split("#"));

			// Columns are added in a fixed order that the record below must follow exactly, or
			// values land under the wrong heading.
			String header = "Date & Time#"+"Bill No#"+"Sub Total#"+"Total";
			if(toAddWaiter)
				header+="#User";
			if(toAddServiceCharge)
				header+="#Service Charge";
			if(toAddVAT)
				header+="#Tax 1";
			if(toAddtax2)
				header+="#Tax 2";
			if(toAddDiscount)
				header+="#Discount";
			if(toAddPaidBy)
				header+="#Paid By";
			if(toAddCustomerName)
				header+="#Customer Name";
			if(toAddMobileNo)
				header+="#Mobile No";
			if(toAddCustomerAddress)
				header+="#Customer Address";
			if(toAddRemark)
				header+="#Remark";

			csvWrite.writeNext(header.split("#"));

			float discountSum=0;
			float amountSum=0;
			float totalSum=0;

			// The do-while reads the first row without checking the result of moveToFirst, so
			// cdata is expected to hold at least one row.
			cdata.moveToFirst();
			do{
				discountSum+=cdata.getFloat(cdata.getColumnIndex("discount"));
				amountSum+=cdata.getFloat(cdata.getColumnIndex("sub_total"));
				totalSum+=cdata.getFloat(cdata.getColumnIndex("grand_total"));

				String paidBy = cdata.getString(cdata.getColumnIndex("paid_by"));
				// A blank value becomes " " so that, as the last cell, split still keeps it and
				// the row keeps its column count.
				if(paidBy==null || paidBy.equals(""))
					paidBy = " ";

				String remark = cdata.getString(cdata.getColumnIndex("remark"));
				if(remark==null || remark.equals(""))
					remark = " ";

				String customer_name = cdata.getString(cdata.getColumnIndex("customer_name"));
				if(customer_name==null || customer_name.equals(""))
					customer_name = " ";

				String mobile_no = cdata.getString(cdata.getColumnIndex("mobile_no"));
				if(mobile_no==null || mobile_no.equals(""))
					mobile_no = " ";

				String customer_address = cdata.getString(cdata.getColumnIndex("customer_address"));
				if(customer_address==null || customer_address.equals(""))
					customer_address = " ";

				String dateStr = cdata.getString(cdata.getColumnIndex("date_created"));
				String dtStamp = MyHelper.getCleanedDateTime(dateStr);

				String billprefix = cdata.getString(cdata.getColumnIndex("billprefix"));
				String billno = cdata.getString(cdata.getColumnIndex("billno"));

				record =dtStamp+"#"+
						billprefix+billno+"#"+
						cdata.getString(cdata.getColumnIndex("sub_total"))+"#"+
						cdata.getString(cdata.getColumnIndex("grand_total"));

				if(toAddWaiter)
					record+="#"+cdata.getString(cdata.getColumnIndex("waiter"));

				if(toAddServiceCharge)
					record+="#"+cdata.getString(cdata.getColumnIndex("service_charge"));

				if(toAddVAT) {
					String tax01Str = cdata.getString(cdata.getColumnIndex("tax1amt"));
					if(tax01Str==null)
						tax01Str = "";
					record+="#"+tax01Str;
				}

				if(toAddtax2){
					String tax02Str = cdata.getString(cdata.getColumnIndex("tax2amt"));
					if(tax02Str==null)
						tax02Str = "";
					record+="#"+tax02Str;
				}

				if(toAddDiscount){
					record+="#"+cdata.getString(cdata.getColumnIndex("discount"));
				}

				if(toAddPaidBy){
					record+="#"+paidBy;
				}

				if(toAddCustomerName)
					record+="#"+customer_name;

				if(toAddMobileNo)
					record+="#"+mobile_no;

				if(toAddCustomerAddress)
					record+="#"+customer_address;

				if(toAddRemark)
					record+="#"+remark;

				csvWrite.writeNext(record.split("#"));
				Log.v("export csv","#");

			} while (cdata.moveToNext());

			billrecords = (" # ").split("#");

			String summaryStr = "Results: " + cdata.getCount();

			if(toAddDiscount)
				summaryStr+="#Discount: " + currency+MyHelper.getTwoDigitsFloat2Str(discountSum);

			summaryStr+="#Amount: " + currency+MyHelper.getTwoDigitsFloat2Str(amountSum)+
					"#Total: " + currency+MyHelper.getTwoDigitsFloat2Str(totalSum);

			String[] summaryArr =summaryStr.split("#");

			csvWrite.writeNext(billrecords);
			csvWrite.writeNext(summaryArr);

			if(writeProduct){
				// The date filter is rewritten as mysales.date_created so that in the join it
				// refers to the sale's date.
				String sqlQueryItems = "SELECT * FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid WHERE mysalesitems.type=0 AND "+wherecluase.replaceAll("date_created", "mysales.date_created");
				// The user-wise report also limits products to sales of userId.
				if(reportsType.equals("reports_user_wise")){
					sqlQueryItems = "SELECT * FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid WHERE mysales.userid="+userId+" AND mysalesitems.type=0 AND "+wherecluase.replaceAll("date_created", "mysales.date_created");
				}
				Cursor cur =  myDatabase.rawQuery(sqlQueryItems, null);

				if (cur.getCount() > 0){

					emptyLine = (" # ").split("#");
					csvWrite.writeNext(emptyLine);
					csvWrite.writeNext(emptyLine);
					csvWrite.writeNext("Products Sold# ".split("#"));
					csvWrite.writeNext("Item Code#Item Name#Discount#Tax#Qty#Rate#Total".split("#"));

					//Get all distinct Sale ids or bill ids (invoice no)
					mysaleids = new ArrayList<>();

					//get item name, code, qty, rate, cost,result array
					productIds = new ArrayList<>();
					items = new ArrayList<>();
					itemCodes = new ArrayList<>();
					quantities = new ArrayList<>();
					discounts = new ArrayList<>();
					taxes = new ArrayList<>();
					rates = new ArrayList<>();
					costs = new ArrayList<>();

					int items_count=1;
					int itemFound = 0;

					float itemQtySum =0;
					float discountSum1=0;
					float taxSum=0;

					if(cur.getCount()>0) {
						cur.moveToFirst();

						do {
							if(cur.getInt(cur.getColumnIndex("type"))==0) {
								itemQtySum+=cur.getFloat(cur.getColumnIndex("qty"));
								discountSum1+=cur.getFloat(cur.getColumnIndex("discountval"));
								taxSum+=cur.getFloat(cur.getColumnIndex("tax1amt"));
								taxSum+=cur.getFloat(cur.getColumnIndex("tax2amt"));

								String itemname = cur.getString(cur.getColumnIndex("name"));
								float itemRate = cur.getFloat(cur.getColumnIndex("unit_price"));
								float itemCost = cur.getFloat(cur.getColumnIndex("cost"));
								String itemUnit = cur.getString(cur.getColumnIndex("unit"));
								cur.getFloat(cur.getColumnIndex("billamount"));
								int mysaleid = cur.getInt(cur.getColumnIndex("mysalesid"));

								//store only distinct ids
								if(!mysaleids.contains(mysaleid))
									mysaleids.add(mysaleid);

								itemFound = 0;
								int oldItemRank = 0;
								//see if the item are in arraylist
								for (int j = 0; j < items.size(); j++) {
									String item_Name = items.get(j).itemName;
									String item_Unit = items.get(j).itemUnit;
									float item_Rate = items.get(j).itemRate;
									float item_Cost = items.get(j).itemCost;
									if ((itemname.equals(item_Name)) &&
											(itemRate == item_Rate) &&
											(itemCost == item_Cost) &&
											(item_Unit.equals(itemUnit))
											) {
										//If found,itemFound is set to 1
										oldItemRank = items.get(j).itemRank;
										itemFound = 1;
										break;
									}
								}
								// items_count - 1 equals items.size() before the add, so the rank
								// is the index of the new entry in every parallel list (itemCodes,
								// quantities, rates and so on).
								if (itemFound == 0) {
									items.add(
											new Items(
													itemname,
													itemUnit,
													itemRate,
													itemCost,
													items_count - 1));

									// Code and product id are taken from the first line of each
									// group.
									itemCodes.add(cur.getString(cur.getColumnIndex("code")));
									productIds.add(cur.getInt(cur.getColumnIndex("myproductsid")));
									quantities.add(cur.getFloat(cur.getColumnIndex("qty")));
									discounts.add(cur.getFloat(cur.getColumnIndex("discountval")));
									rates.add(cur.getFloat(cur.getColumnIndex("unit_price")));
									costs.add(cur.getFloat(cur.getColumnIndex("cost")));
									float tax = cur.getFloat(cur.getColumnIndex("tax1amt"));
									tax += cur.getFloat(cur.getColumnIndex("tax2amt"));
									taxes.add(tax);
									items_count++;
								}
								//if item found
								else{
									//qty, discount and tax
									float qty = quantities.get(oldItemRank);
									float rate = rates.get(oldItemRank);
									quantities.set(oldItemRank,qty+cur.getFloat(cur.getColumnIndex("qty")));
									discounts.set(oldItemRank,discounts.get(oldItemRank)+cur.getFloat(cur.getColumnIndex("discountval")));
									float tmpTax = taxes.get(oldItemRank);
									tmpTax = cur.getFloat(cur.getColumnIndex("tax1amt"))
											+ cur.getFloat(cur.getColumnIndex("tax2amt")) + tmpTax;
									taxes.set(oldItemRank,tmpTax);
								}
							}

						}while (cur.moveToNext());
					}

					float totalSum2=0;

					// Every parallel list gets one entry per new group, so this size check passes
					// whenever any product was grouped.
					if(items.size()>0 && quantities.size()>0 && items.size()==quantities.size()){
						for (int i = 0; i < items.size(); i++) {
							// Total is quantity times rate minus discount: qty 3 at rate 10 with
							// discount 2 gives 28.
							float total = (quantities.get(i)*rates.get(i))-discounts.get(i);
							float itemQty1 = quantities.get(i);

							totalSum2+=total;
							String item_Name  = items.get(i).itemName;
							String item_Unit  = items.get(i).itemUnit;

							if(item_Unit!=null && item_Unit.trim().length()!=0) {
								item_Name+=" ("+item_Unit+")";
							}

							itemrecords =((itemCodes.get(i)+"#"+item_Name+"#"+discounts.get(i)+
									"#"+taxes.get(i)+"#"+MyHelper.clearRound2Qty(itemQty1)+
									"#"+rates.get(i)+"#"+MyHelper.getTwoDigitsFloat2Str(total))
									.split("#"));
							csvWrite.writeNext(itemrecords);
						}
					}

					itemrecords = (" # ").split("#");
					csvWrite.writeNext(itemrecords);

					// These sums run over every line read, before grouping, so they match the
					// column totals except for the Total cell, which is rebuilt from the groups.
					emptyLine =("Qty: " + clearQty(itemQtySum)+"#Discount: "+currency + MyHelper.getTwoDigitsFloat2Str(discountSum1)
								+"#Tax: "+currency + MyHelper.getTwoDigitsFloat2Str(taxSum)
								+"#Total: "+currency + MyHelper.getTwoDigitsFloat2Str(totalSum2))
								.split("#");

					csvWrite.writeNext(emptyLine);

					itemrecords = (" # ").split("#");
					csvWrite.writeNext(itemrecords);
				}
			}
		}
		catch(IOException e){
			e.printStackTrace();
			return;
		}

		try {
			csvWrite.close();
			CSVCreated = true;

			if(csvFile.isFile()){
				// The file that is opened is csvPath, not filePath, so the two must name the same
				// file.
				File newFile = new File(csvPath);

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(newFile), "text/csv");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

				// The viewer is started only if some activity can handle a text/csv ACTION_VIEW
				// intent. Otherwise a toast is shown instead.
				List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
				Boolean isIntentSafe = list.size() > 0;

				if (isIntentSafe && newFile.exists() )
					startActivity(intent);
				else
					MyDialog.showShortToast(
							getApplicationContext(),
							"No app available to open CSV file");
			}
			else
				CSVCreated = false;
			return;
		} catch (IOException e) {
			e.printStackTrace();
		}


	}

	/**
	 * Sets a fixed orientation that ignores the sensor.
	 */
	public void releaseOrientation(){
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	}

	/**
	 * Keeps the current orientation, but the SENSOR_ variants still let the screen turn 180
	 * degrees within it.
	 */
	public void lockOrientation(){
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			// code for locking Landscape orientation
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			// code for locking portrait orientation
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}

	public String getCurrentTimeStamp(){
		Date myDate = new Date();
		// H gives an hour without zero padding: 9:05:07 in the morning, 14:05:07 in the afternoon.
		SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy/MM/dd H:mm:ss");
		String filedate = dtFormat.format(myDate);
		return filedate;
	}
}
