package com.billing.system;
import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVReader;
import com.billing.system.background.FileDialog;
import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.LanguageChange;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Settings extends Activity implements AccountManagerCallback<Bundle>, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LanguageChange{
	
	SQLiteDatabase myDatabase = null;
	String selected_file = null;
	boolean productUnitsEnabled = false;
	
	/**
	 * Appended to the error dialog shown when the import fails.
	 */
	String importCSVproductRow="";
	/**
	 * One CSV cell: the header name, the database column it maps to, the raw value and whether it
	 * is a custom field.
	 */
	private class ProductFields{
		public String fieldName;
		public String columnName;
		public String fieldValue;
		public boolean customField;
		public ProductFields(String fieldName,String columnName,String fieldValue, boolean customField){
			this.fieldName=fieldName;
			this.columnName=columnName;
			this.fieldValue=fieldValue;
			this.customField=customField;
		}
	}
	
	public void importCSV(boolean ecode){
		if(selected_file==null){
			Toast.makeText(getApplicationContext(), getString(R.string.unable_to_process), Toast.LENGTH_LONG).show();
		}else{
			try {
				File selectedFile=new File(selected_file);
				
				CSVReader reader;
				if(ecode){
					reader = new CSVReader(new InputStreamReader(new FileInputStream(selectedFile),"UTF-16"));
				}else{
					reader = new CSVReader(new InputStreamReader(new FileInputStream(selectedFile)));
				}
	            // The whole file is read into memory before any row is processed.
	            List<String[]> myEntries = reader.readAll();
	    		boolean showImportSuccessMsg = false;
	    		// set once the header row has been read
	    		boolean isRowOne = false;
	    		boolean isCorrectFields = false;
	            for (String[] strArray : myEntries)
	            {
	            	String[] sArr = {};
	            	// UTF-16 input is tab-separated: the values are split out of the first cell
	            	// the reader returns.
	            	if (ecode) {
						 sArr  = strArray[0].split("\\t");
					} else {
						 sArr = strArray;
					}
	                // The first row must match importCSVFields column for column; on a mismatch
	                // isCorrectFields stays false and the loop stops at the first row.
	                if(!isRowOne){
	                	try{
		                	int nCols = importCSVFields.size();
		                	if(nCols>0){
		                		isCorrectFields = true;
			                	for(int col=0;col<nCols;col++){
			                		if(!sArr[col].equals(importCSVFields.get(col))){
			                			isCorrectFields = false;
			                		}
			                	}
			                	
			                	if(importCSVType==0){
				                	// Type 0 replaces the table: every product is deleted here, as
				                	// soon as the header has been compared and before any data row
				                	// is read.
				                	myDatabase.execSQL("DELETE FROM myproducts");
			                	}
		                	}
	                	}catch(ArrayIndexOutOfBoundsException e){
	                		showImportSuccessMsg = false;
	                	}
	                }
	                if(isCorrectFields){
	                	
	                	if(isRowOne)
	                	{
	                		try{
		                		Log.v("Settings row[0]",strArray[0]);
		                		sArr  = strArray[0].split("\\t");
		                		if (!ecode) {
									sArr = strArray;
								}
		                		ArrayList<ProductFields> columnNameValue = new ArrayList<ProductFields>();
			                	ArrayList<String> myproductFields = MyHelper.getmyProductFields();
			                	int nCols = importCSVFields.size();
			                	if(nCols>0){
				                	for(int col=0;col<nCols;col++){
				                		String fieldName = importCSVFields.get(col);
				                		String fieldValue = "";
				                		// Cells missing at the end of a short row import as empty
				                		// strings.
				                		if(isStringElementExists(sArr, col)){
				                			fieldValue = sArr[col];
				                		}
				                		boolean customfield = true;
				                		// Fields not among the built-in product fields are custom;
				                		// they stay out of myContent and go to
				                		// customproductfieldvalues instead.
				                		if(myproductFields.contains(fieldName)){
				                			customfield = false;
				                		}
				                		Log.v("settings csv import", fieldName+" : "+MyHelper.getCorrespndingColumn(fieldName)+" : "+fieldValue+" : "+customfield);
				                		columnNameValue.add(new ProductFields(fieldName, MyHelper.getCorrespndingColumn(fieldName), fieldValue, customfield));
				                	}
			                	}
			                	
			                	ContentValues myContent = new ContentValues();
			                	boolean markedAsSynced = false;
			                	long lastRetreivedMyProductId = -1;
			                	// closingStockAmount stays 0 when the row has no stock column or
			                	// its value does not parse as a float.
			                	float openingStockAmount=0, closingStockAmount=0;
			                	for(int field=0;field<columnNameValue.size();field++){
			                		
			                		boolean customfield = columnNameValue.get(field).customField;
			                		if(!customfield){
			                			String columnName = columnNameValue.get(field).columnName;
				                		String fieldValue = columnNameValue.get(field).fieldValue;
				                		// Thousands separators are dropped from numeric columns,
				                		// so "1,250.50" becomes "1250.50".
				                		if(columnName.equals("unit_price") || columnName.equals("stock") || columnName.equals("cost")){
				                			fieldValue = fieldValue.replaceAll(",", "");
				                		}
				            			fieldValue = fieldValue.replaceAll("\"", "");
				                		
		        	                	if(columnName.equals("name")){
		        	                		Cursor check = myDatabase.rawQuery("SELECT _id,stock FROM myproducts WHERE name=?", new String[]{fieldValue});
		        	        				// Only a single product with this exact name counts as
		        	        				// a match; zero or several matches make the row an
		        	        				// insert.
		        	        				if(check.getCount()==1){
		        	        					check.moveToFirst();
		        	        					lastRetreivedMyProductId = check.getInt(check.getColumnIndex("_id"));
		        	        					openingStockAmount=check.getFloat(check.getColumnIndex("stock"));
		        	        					markedAsSynced = true;
		        	        				}
		        	        				check.close();
		        	        			}
		        	                	if(columnName.equals("stock") && MyHelper.isValueFloat(fieldValue)){
		        	                		closingStockAmount=Float.parseFloat(fieldValue);
		        	                	}
		        	                	
		        	                	Log.v("settings csvImportStock",closingStockAmount+"");
		        	                	if(this.importCSVType == 1){
		        	                		// The name column must come before the stock column in
		        	                		// the field list: markedAsSynced is only set once the
		        	                		// name has been looked up, so a stock value read
		        	                		// earlier is stored as given rather than added.
		        	                		if(markedAsSynced && columnName.equals("stock")){
		        	                			// Adding mode: the CSV stock is added to the stored
		        	                			// stock, so 10 in stock plus 5 in the file stores
		        	                			// 15.
		        	                			myContent.put(columnName, (openingStockAmount+closingStockAmount));
		        	                		}else{
		        	                			myContent.put(columnName, fieldValue);
		        	                		}
		        	                	}else{
		        	                		myContent.put(columnName, fieldValue);
		        	                	}
			                		}
			                	}
			                	
			                	// Type 0 always inserts, since the table was emptied when the
			                	// header was read.
			                	if(this.importCSVType==0){
			                		markedAsSynced = false;
			                	}
			                	Log.v("settings import csv", ""+markedAsSynced);
			                	if(markedAsSynced){
			                		printContentValues(myContent);
			                		myDatabase.update("myproducts", myContent, "_id="+lastRetreivedMyProductId, null);
			                		if(lastRetreivedMyProductId!=-1){
			                			int updateType = 2;
			                			// Stock history type: mode 1 records 2 with closing =
			                			// opening + file value (10 + 5 = 15), mode 2 records 1
			                			// with the file value as closing, and any other mode
			                			// records 0 with both amounts zeroed.
			                			if(importCSVType == 1){
			                				closingStockAmount+=openingStockAmount;
			                				updateType = 2;
			                			}else if(importCSVType == 2){
			                				updateType = 1;
			                			}else{
			                				closingStockAmount=0;
				                			openingStockAmount=0;
				                			updateType=0;
			                			}
			                			String sql="INSERT INTO stock_updates(myproductsid,unit,date_created,type,openingstock,closingstock) VALUES("+lastRetreivedMyProductId+",?,'"+MyHelper.getCurrentTimeStamp()+"',"+updateType+","+openingStockAmount+","+closingStockAmount+")";
			    		           		// The unit is recorded only when product units are
			    		           		// enabled; otherwise an empty string is stored.
			    		           		myDatabase.execSQL(sql, new Object[]{productUnitsEnabled?getItemUnit((int)lastRetreivedMyProductId):""});
			                			String retreiveFields="select * from customproductfields where productstructure='true'";
			                			Cursor csr = myDatabase.rawQuery(retreiveFields, null);
			                			if(csr.getCount()>0){
			                				csr.moveToFirst();
				                			while(true){
				                				String cpfname = csr.getString(csr.getColumnIndex("name"));
				                				// Reserved custom field names are never written from
				                				// the CSV.
				                				if(reservedProductFieldIds.contains(cpfname)){
				                					if(!csr.moveToNext()){ 
				                						break;
				                					}else{
				                						continue;
				                					}
				                				}
				                				int cpfid = csr.getInt(csr.getColumnIndex("_id"));
				                				ContentValues ccontent = new ContentValues();
				                				String fieldvalue = "";
				                				for(int field=0;field<columnNameValue.size();field++){
				                					if(columnNameValue.get(field).fieldName.equals(cpfname)){
				                						fieldvalue = columnNameValue.get(field).fieldValue;
				                					}
				                				}
				                				
				                				String checkSql = "SELECT _id FROM customproductfieldvalues WHERE myproductsid="+lastRetreivedMyProductId+" AND customproductfieldsid="+cpfid;
				                				Cursor check = myDatabase.rawQuery(checkSql, null);
				                				boolean valExists = false;
				                				int cpval = 0;
			    		                		if(check.getCount()==1){
			    		                			check.moveToFirst();
			    		                			cpval = check.getInt(check.getColumnIndex("_id"));
			    		                			valExists = true;
			    		                		}
			    		                		check.close();
			    		                		// An existing custom value is overwritten even with
			    		                		// an empty string, while a missing one is only
			    		                		// created for a non-empty value.
			    		                		if(valExists){
			    		                			String where = "_id="+cpval;
			    		                			ContentValues myContentValues = new ContentValues();
			   							    	    myContentValues.put("value", fieldvalue);
			   							    	    myDatabase.update("customproductfieldvalues", myContentValues, where, null);
			    		                		}else{
			    		                			if(!fieldvalue.equals("")){
			    		                				ccontent.put("myproductsid", lastRetreivedMyProductId);
					    			                	ccontent.put("customproductfieldsid", cpfid);
					    			                	ccontent.put("value", fieldvalue);
					    			                	try{
						    		                		myDatabase.insertOrThrow("customproductfieldvalues", null, ccontent);
						    		                	}catch(SQLiteConstraintException e){
					    		                			
					    		                		}
			    		                			}
			    		                		}
						                    	if(!csr.moveToNext()) break;
				                			}
			                			}
			                			
			                		}
			                	}else{
			                		long productId = lastRetreivedMyProductId;
			                		try{
			                			productId = myDatabase.insertOrThrow("myproducts", null, myContent);
			                		}catch(SQLiteConstraintException e){
			                			
			                		}
			                		// When the insert hits a constraint, productId keeps
			                		// lastRetreivedMyProductId, so history and custom values are
			                		// written only if a product id is already known; -1 skips
			                		// them.
			                		if(productId!=-1){
			                			int updateType = 0;
			                			String sql="INSERT INTO stock_updates(myproductsid,unit,date_created,type,openingstock,closingstock) VALUES("+productId+",'"+""+"','"+MyHelper.getCurrentTimeStamp()+"',"+updateType+",0,"+closingStockAmount+")";
			    		           		myDatabase.execSQL(sql);
			                			String retreiveFields="select * from customproductfields where productstructure='true'";
			                			Cursor csr = myDatabase.rawQuery(retreiveFields, null);
			                			if(csr.getCount()>0){
	                						
			                				csr.moveToFirst();
				                			while(true){
				                				String cpfname = csr.getString(csr.getColumnIndex("name"));
				                				if(reservedProductFieldIds.contains(cpfname)){
				                					if(!csr.moveToNext()){ 
				                						break;
				                					}else{
				                						continue;
				                					}
				                				}
				                				int cpfid = csr.getInt(csr.getColumnIndex("_id"));
				                				String fieldvalue = "";
				                				for(int field=0;field<columnNameValue.size();field++){
				                					if(columnNameValue.get(field).fieldName.equals(cpfname)){
				                						fieldvalue = columnNameValue.get(field).fieldValue;
				                					}
				                				}
				                				
				    		                	if(!fieldvalue.equals("")){
				    		                		ContentValues ccontent = new ContentValues();
				    		                		ccontent.put("myproductsid", productId);
				    		                		ccontent.put("customproductfieldsid", cpfid);
					    		                	ccontent.put("value", fieldvalue);
					    		                	try{
					    		                		printContentValues(ccontent);
				    		                			myDatabase.insertOrThrow("customproductfieldvalues", null, ccontent);
					    		                	}catch(SQLiteConstraintException e){
				    		                			
				    		                		}
				    		                	}
				                				if(!csr.moveToNext()) break;
				                			}
			                			}
			                		}
			                	}
	                		}catch(NumberFormatException e){
	                			
	                		}
		                	
		                	// Set after any data row, even one whose parse failed above; a
		                	// header-only file leaves it false and leads to the retry or the error
		                	// dialog.
		                	showImportSuccessMsg = true;
		                }
	                	isRowOne = true;
	                }else{
	                	break;
	                }
	            }
	    		
	    		if(showImportSuccessMsg){
	    			Toast.makeText(getApplicationContext(), getString(R.string.csv_imported_successfully), Toast.LENGTH_LONG).show();
	    		}else if(ecode){
	    			// A UTF-16 tab-separated read that imported nothing is retried once as a plain
	    			// CSV in the default charset; that call passes false, so it cannot recurse
	    			// again.
	    			importCSV(false);
	    		}else{
	    			MyDialog.showDialog(Settings.this, getString(R.string.error), getString(R.string.importCSVFileDesc1)+importCSVproductRow);
	    		}
	            
	            reader.close();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	 
	/**
	 * Returns an empty string when no product has this id.
	 */
	private String getItemUnit(int pid) {
		String retn = "";
		Cursor unit = myDatabase.rawQuery("SELECT unit FROM myproducts WHERE _id="+pid, null);
		if(unit.moveToFirst()){
			retn = unit.getString(0);
		}
		unit.close();
		return retn;
	}

	    		
	/**
	 * Custom field names skipped on import; importCSVType selects the mode: 0 replaces all
	 * products, 1 adds stock to matching products, 2 overwrites matching products.
	 */
	ArrayList<String> reservedProductFieldIds = new ArrayList<String>();
	ArrayList<String> importCSVFields = new ArrayList<String>();
	int importCSVType = 1;
	public void printContentValues(ContentValues temp){  
	    Log.d("DatabaseSync", "ContentValue Length :: " +temp.size());
	    for (Iterator<Map.Entry<String, Object>> it = temp.valueSet().iterator(); it.hasNext();) {
	        Map.Entry<String, Object> entry = (Map.Entry<String, Object>) it.next();
	        String key = entry.getKey().toString();
	        Object value = entry.getValue();
	        Log.d("DatabaseSync", "Key:" + key + ", values:"   +(value == null ? null : value.toString()));
	    }
	 
	} 
	
	public static boolean isNumeric(String str)  
	{  
	  try  
	  {  
	    Double.parseDouble(str);  
	  }  
	  catch(NumberFormatException nfe){  
	    return false;  
	  }
	  return true;  
	}
	/**
	 * True only when i is a valid index, negative indexes included as false.
	 */
	public static boolean isStringElementExists(String[] text, int i){
	     try{   	
	    	 String s = text[i];
	     }catch(Exception e){
	             return false;
	     }
	     return true;
	}
	/**
	 * Accepts only hyphen-separated year-month-day text of under 11 characters, year 2001 to 2099,
	 * month below 13 and day below 32; fewer than three parts or non-numeric parts return false.
	 */
	public static boolean isExpiryElementExists(String text) {
	    try { 
	    	Log.v("Settings","expiry "+text);
	    	int year = 0;
    		int month = 0;
    		int date = 0;
	    	if(text.contains("-")){
		    	String[] eexpiry = text.split("-");
		    	year = Integer.parseInt(eexpiry[0]);
		    	month = Integer.parseInt(eexpiry[1]);
		    	date = Integer.parseInt(eexpiry[2]);
		    	
		    	boolean yearcheck = (year<2100)&(year>2000);
		    	boolean monthcheck = month<13;
		    	boolean datecheck = date<32;
				if (yearcheck & monthcheck & datecheck & text.length()<11) {
					return true;
				}
    		}
	     } catch (Exception e) {
	         return false;
	     }
	     return false;
	}
	/**
	 * Same check as the single-string form, applied to element i; an index out of range returns
	 * false.
	 */
	public static boolean isExpiryElementExists(String[] text, int i) {
	    try { 
	    	String a = text[i];
	    	Log.v("Settings","expiry "+a);
	    	int year = 0;
    		int month = 0;
    		int date = 0;
	    	if(a.contains("-")){
		    	String[] eexpiry = a.split("-");
		    	year = Integer.parseInt(eexpiry[0]);
		    	month = Integer.parseInt(eexpiry[1]);
		    	date = Integer.parseInt(eexpiry[2]);
		    	
		    	boolean yearcheck = (year<2100)&(year>2000);
		    	boolean monthcheck = month<13;
		    	boolean datecheck = date<32;
				if (yearcheck & monthcheck & datecheck & a.length()<11) {
					return true;
				}
    		}
	     } catch (Exception e) {
	         return false;
	     }
	     return false;
	}
	
	/**
	 * True only when element i exists and parses as a float.
	 */
	public static boolean isFloatElementExists(String[] s, int i) {
	     try { 
	    	 String a = s[i];
	         Float.parseFloat(a);
	     } catch (Exception e) {
	         return false;
	     }
	     return true;
	}
	/**
	 * True only when element i exists and parses as a long, so "12.5" returns false.
	 */
	public static boolean isElementExists(String[] s, int i) {
	     try { 
	    	 String a = s[i];
	         Long.parseLong(a);
	     } catch (Exception e) {
	         return false;
	     }
	     return true;
	}
	
	/**
	 * File select dialog
	 */
	private void select_file_to_import(String mode){
		
		File mPath = new File(Environment.getExternalStorageDirectory() + "//DIR//");
	    FileDialog fileDialog= new FileDialog(Settings.this, mPath);
	    
	    fileDialog.addFileListener(new FileDialog.FileSelectedListener() {
	        public void fileSelected(File file){
	        	String the_file_path=file.toString();
	        	// The extension is the text after the last dot; a path with no dot yields the
	        	// whole path and is rejected.
	        	String arr[] =the_file_path.split("\\."); 
	        	String extension = arr[arr.length-1];
	        	// Extension matching is case-sensitive to the listed spellings, so "Csv" is
	        	// rejected.
	        	String csv_extension[] = {"csv","CSV"};
	        	String image_extension[] = {"png","jpg","jpeg","JPEG","bmp","PNG","JPG","BMP"};
	        	String xml_extension[] = {"xml", "XML"};
	        	List<String> CSVlist = Arrays.asList(csv_extension);
	        	List<String> Imagelist = Arrays.asList(image_extension);
	        	List<String> XMLlist = Arrays.asList(xml_extension);
	        	if(mode.equals("csv") && CSVlist.contains(extension)){
	        		selected_file=the_file_path;
	        		importCSVType();
	        	}else if(mode.equals("img") && Imagelist.contains(extension)){
	        		selected_file=the_file_path;
	        		File src = new File(selected_file);
	        		File dst = new File(MyHelper.getAppPath()+"/logo.png");
	        		try {
						copy(src, dst);
						resizeNSave();
					} catch (IOException e) {
						e.printStackTrace();
					}
	        		businessLogoDialog();
	        	}else if(mode.equals("addpr") && Imagelist.contains(extension)){
	        		selected_file=the_file_path;
	        		File src = new File(selected_file);
	        		File dst = new File(MyHelper.getAppPath()+"/logo.png");
	        		try {
						copy(src, dst);
						resizeNSave();
					} catch (IOException e) {
						e.printStackTrace();
					}
	        	}else if(mode.equals("xml") && XMLlist.contains(extension)){
					selected_file=the_file_path;
	        		boolean importSuccess = importPreferences();
	        		if(importSuccess){
	        			// The activity is restarted so the imported preferences are read again.
	        			finish();
	        			startActivity(getIntent());
	        		}
				}else{
	            	Toast.makeText(getApplicationContext(), getString(R.string.invalid_file_type), Toast.LENGTH_LONG).show();
	            }
	        }
	    });
	    fileDialog.showDialog();
	}

}
