package com.billing.system.helpers;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.util.Log;
import com.billing.system.background.BPrints;
import com.billing.system.background.PlainPrint;
import com.billing.system.background.PlainPrintFields;
import com.billing.system.constants.MyConstants;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class MyHelper extends Application{

	private static SharedPreferences pref;
	static Context con;
	static SQLiteDatabase myDatabase;
	
	/**
	 * 21 x 37.8 = 793.8, rounded to 794; 29.7 x 37.8 = 1122.66, rounded to 1123.
	 */
	static int pageWidth=(int)Math.round(21*37.8);			//21cm x 37.8
	static int pageHeight=(int)Math.round(29.7*37.8);		//29.7cm x 37.8
	
	static String currentKOTPlainText="";
	
	public static String objectToString(Serializable o) {
        	try {
        		ByteArrayOutputStream baos = new ByteArrayOutputStream();
            		// NO_PADDING and NO_WRAP give one Base64 line with no trailing '=', so the
            		// result can be stored as a single string value.
            		ObjectOutputStream oos = new ObjectOutputStream(new Base64OutputStream(baos, Base64.NO_PADDING | Base64.NO_WRAP));
            		oos.writeObject(o);
            		// Closing pushes the last partial Base64 group into baos, so it must come
            		// before toString or the tail would be cut off.
            		oos.close();
            		return baos.toString("UTF-8");
        	} catch (IOException e) {
            		e.printStackTrace();
        	}
        	return null;
    	}
	
	public static ArrayList<BPrints> getKOTText(Context con,int order_no,String tableName,int kotNo,boolean fulLKotPrint,String remark,String waiterName) {
		// Must run before pref and myDatabase are used below.
		MyHelper.con=con;
		initializeDatabaseNSharedPreference(con);
		
		ArrayList<BPrints> bprints=new ArrayList<BPrints>();
		
		String newLines="";
		currentKOTPlainText="";
		
		PlainPrint plainPrint=new PlainPrint(con);
		plainPrint.kotPrint();
		PlainPrintFields plainPrintFields=PlainPrintFields.getInstance();

		int rnameFontSize=pref.getInt("rname_font_size", 0);
		int normalFontSize=pref.getInt("norrmal_font_size", 0);
		int grand_total_font_size=pref.getInt("grand_total_font_size", 0);
		String rname=pref.getString("rname", "Billing Software POS");
		boolean hideDate=pref.getBoolean("rcthidedatekot", false);
		
		boolean rnamefontdecrease=pref.getBoolean("rname_font_decrease", false);
		boolean normalfontdecrease=pref.getBoolean("norrmal_font_decrease", false);
		boolean grandtotalfontdecrease=pref.getBoolean("grand_total_font_decrease", false);
		
		String openBigTagsHeading="";
		String closeBigTagsHeading="";
		
		String openBigNormalText="";
		String closeBigNormalText="";
		
		String openBGtotal="";
		String closeBGtotal="";
		// Sizes 1 to 5 wrap the text in that many tags; 0, negative or 6 and above add none. For
		// example, size 2 gives "<big><big>" and "</big></big>".
		if(rnameFontSize!=0 && rnameFontSize<6){
			if(rnamefontdecrease){
				for(int i=1; i<=rnameFontSize; i++){
					openBigTagsHeading+="<small>";
					closeBigTagsHeading+="</small>";
				}
			}else{
				for(int i=1; i<=rnameFontSize; i++){
					openBigTagsHeading+="<big>";
					closeBigTagsHeading+="</big>";
				}
			}
		}
		if(normalFontSize!=0 && normalFontSize<6){
			if(normalfontdecrease){
				for(int i=1; i<=normalFontSize; i++){
					openBigNormalText+="<small>";
					closeBigNormalText+="</small>";
				}
			}else{
				for(int i=1; i<=normalFontSize; i++){
					openBigNormalText+="<big>";
					closeBigNormalText+="</big>";
				}
			}
		}
		if(grand_total_font_size!=0 && grand_total_font_size<6){
			if(grandtotalfontdecrease){
				for(int i=1; i<=grand_total_font_size; i++){
					openBGtotal+="<small>";
					closeBGtotal+="</small>";
				}
			}else{
				for(int i=1; i<=grand_total_font_size; i++){
					openBGtotal+="<big>";
					closeBGtotal+="</big>";
				}
			}
		}
		
		String rnameTemp="";
		if((rname!=null) && (!rname.equals(""))){
			rnameTemp="<big><b>"+openBigTagsHeading+rname+closeBigTagsHeading+"</b></big>";
		}
		
		plainPrint.addTextCenterAlign(rname,false);
		plainPrintFields.setBusinessName(rname);
		plainPrintFields.setFullLineDashes(plainPrint.getDashesFullLine());
		
		Calendar c = Calendar.getInstance();
		int date= c.get(Calendar.DATE);
		int month=c.get(Calendar.MONTH)+1;
		int hh=c.get(Calendar.HOUR);
		int year=c.get(Calendar.YEAR);
		int minute=c.get(Calendar.MINUTE);
		int second=c.get(Calendar.SECOND);
		int amPm=c.get(Calendar.AM_PM);
		
		// Calendar.HOUR is 0 to 11, so 12 PM reads as 0 and is shown as 12. Midnight in the AM
		// branch stays 0 and prints as "00".
		String am_or_pm=" PM";
		if(amPm==0){
			am_or_pm=" AM";
		}else{
			if(hh==0){
				hh=12;
			}
		}
		 
		String whereClauseKOTText="order_no="+order_no;
		
		// Only items not yet sent to the kitchen, unless the full KOT is printed
		if(!fulLKotPrint){
			// This condition must stay identical to the one in the UPDATE below, so that exactly
			// the rows printed here are the rows marked as sent.
			whereClauseKOTText+=" AND (kotsentcount=0 OR kotsentcount=1000000)";
		}
		
		// Column names of table
		String[] columns = { "_id", "prod_id", "code",
				"name", "qty",
				"kotsentqty"
				};
		
		// Get all items against order number
		Cursor cursor = myDatabase.query("ordered_items", columns,
				whereClauseKOTText, null, null, null,
				null);
		
		int count=cursor.getCount();
		
		// For example, kotNo 3 gives " (3)", a full print gives " (ALL)", and kotNo 0 on a partial
		// print gives no suffix. Order 15 with KOT 3 titles "---- KOT NO : 15 (3) ----".
		String kot_part=" ("+kotNo+")";
		if(fulLKotPrint){
			kot_part=" (ALL)";
		}
		
		if(kotNo==0 && !fulLKotPrint){
			kot_part="";
		}
		
		String kotTitle="---- KOT NO : "+order_no+kot_part+" ----";
		
		bprints.add(new BPrints(MyConstants.bold, MyConstants.alignCenter, rname));
		bprints.add(new BPrints(MyConstants.normal, MyConstants.alignCenter, kotTitle));
		String dateTemp = getMonth(month)+" "+date+","+year;
		String timeTemp = getTwoDigitsNo(hh)+":"+getTwoDigitsNo(minute)+":"+getTwoDigitsNo(second)+am_or_pm;
		if(hideDate){
			dateTemp="";
			timeTemp="";
		}
		plainPrint.addTextCenterAlign(kotTitle, true);
		plainPrintFields.setSubTitle("KOT NO : "+order_no+kot_part);
		plainPrint.startAddingContent4printFields();
		plainPrint.addLeftRightText("Table: "+tableName, "Waiter: "+waiterName);
		plainPrint.addLeftRightText(dateTemp,timeTemp);
		// Only the first newline of the buffered content is dropped.
		plainPrintFields.setContent1(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));
		bprints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft,plainPrint.getContent4PrintFields().replaceFirst("\n", "")));
		
		pageWidth=getPageWidth();
		pageHeight=getPageHeight();
		
		// HTML form of the KOT; it is built but not returned
		String tableHtml="<table width=\""+100+"%\" cellpadding=\""+0+"\" cellspacing=\""+0+"\"><tr>\r\n"+
				"    <th width=\""+100+"%\" scope=\"col\"><div align=\"left\">"+("Item")+"</div></th>\r\n"+
				"    <th width=\""+50+"%\" scope=\"col\"><div align=\"left\">"+("Qty")+"</div></th>\r\n";
		
		plainPrint.prepareTabularForm(2, 0, false, 0, 100, 100);
		ArrayList<String> rowTitle=new ArrayList<String>();
		ArrayList<String> rowContent=new ArrayList<String>();
		rowTitle.add("Item");
		rowTitle.add("Qty");
		
		plainPrint.addDashesFullLine();
		plainPrint.startAddingContent4printFields();
		plainPrint.addItemTiles(rowTitle);
		plainPrintFields.setItemTitles(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));
		bprints.add(new BPrints(MyConstants.bold, MyConstants.alignLeft,plainPrint.getContent4PrintFields().replaceFirst("\n", "")));
	
		plainPrint.addDashesFullLine();
		plainPrint.startAddingContent4printFields();
		
		// IF DATA FOUND IN DATABASE
		float totalQty=0;
		if (count > 0) {
			// goto first row
			cursor.moveToFirst();
			do {
				rowContent.clear();
				// get value of each row of database item wise
				String code = cursor.getString(cursor
						.getColumnIndex("code"));
				String name = cursor.getString(cursor
						.getColumnIndex("name"));
				float qty = cursor.getFloat(cursor
						.getColumnIndex("qty"));
				float kotsentqty = cursor.getFloat(cursor
						.getColumnIndex("kotsentqty"));
				
				// Quantity not yet sent, or the whole quantity for a full KOT
				float printQty=qty-kotsentqty;
				if(fulLKotPrint){
					printQty=qty;
				}
				
				tableHtml+="  <tr>\r\n"+
	    					"    <td>"+name+"</td>\r\n"+
	    					"    <td>"+clearRound2Qty(printQty)+"</td>\r\n";
	    			
				rowContent.add(name);
				rowContent.add(clearRound2Qty(printQty));
				
				totalQty+=printQty;
				
				tableHtml+="  </tr>\r\n";
				plainPrint.addItemContent(rowContent);
			} while (cursor.moveToNext());
		}
		
		// Mark the printed items as sent to the kitchen
		if(!fulLKotPrint){
			// Runs only after all rows have been read. Setting kotsentqty=qty makes the next
			// incremental KOT print only quantity added later. A full print leaves the sent state
			// unchanged.
			String updateQuery="UPDATE ordered_items SET kotsentcount=1,kotsentqty=qty"
					+" WHERE order_no="+order_no+
					" AND (kotsentcount=0 OR kotsentcount=1000000)";
			myDatabase.execSQL(updateQuery);
		}
		plainPrintFields.setItemContent(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));
		bprints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft,plainPrint.getContent4PrintFields().replaceFirst("\n", "")));
	
		plainPrint.addDashesFullLine();
		// count is the number of rows fetched, including any whose printed quantity is 0.
		String item_qty_detail = "\nItem(s) : "+count+" | Qty: "+ clearRound2Qty(totalQty);
		tableHtml+="</table>";
		String grandTotalTemp=item_qty_detail;
		//////Render KOT Remark/////
		if(!remark.equals("")){
			item_qty_detail+="\nRemark: "+remark;
			grandTotalTemp+="<br />Remark: "+remark;
		}
		bprints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft,item_qty_detail+"\n\n"));
		plainPrint.addTextLeftAlign(item_qty_detail);
		
		String kotHeading="<br /><big>"+kotTitle+"</big>";
		String receiptHtml="<style type=\"text/css\">\r\n"+
				"table.textcenter{\r\n"+
				"text-align:center;\r\n"+
				"}\n"+
				"h5 {\r\n"+
				"    text-align: center;\r\n"+
				"    font-weight:normal;\r\n"+
				"}\r\n"+
				"h6 {\r\n"+
				"    text-align: center;\r\n"+
				"\tfont-weight:bold;\r\n"+
				"}\r\n"+
				"</style>"+
				rnameTemp+kotHeading+
				"      <table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\"><tr><td><div style=\"float:left\">Table: "+
				tableName+"</div>      <div style=\"float:right\">Waiter: "+waiterName+
				"</div></td></tr>      <tr><td><div style=\"float:left\">"+dateTemp+
				"</div> <div style=\"float:right\">"+timeTemp+"</div></td></tr></table>"+
				tableHtml+grandTotalTemp+
				"<table><tr><td>";
	
		// Adds two blank lines at the end of both the HTML and the plain text.
		for(int br=0; br<(2);br++){
			receiptHtml+="<br />";
			newLines+="\n";
		}
		plainPrint.addTextLeftAlign(newLines);
		plainPrintFields.setTotalsStmt1(item_qty_detail+newLines);
		
		cursor.close();
		
		// The plain-text KOT is exposed through this static field; the return value holds only the
		// BPrints lines.
		currentKOTPlainText=plainPrint.getFinalFullText();
		
		return bprints;
	}
	
	public static void incrementRefundBillNo(Context con) {
	    	pref = PreferenceManager.getDefaultSharedPreferences(con);
	    	int refundbilno=pref.getInt("refundorder_no", 1);
	    	
	    	SharedPreferences.Editor editor=pref.edit();
	    	editor.putInt("refundorder_no", refundbilno+1);
	    	editor.apply();
    	}
    	
    	/**
    	 * SQLite's DATE('now') is today's date in UTC, so "today" runs from UTC midnight to the
    	 * next UTC midnight.
    	 */
    	public static boolean isBillNoReady2Use(int billno){
    		String stmt="SELECT _id FROM orders WHERE billno="+billno+" AND (date_created BETWEEN DATE('now') AND DATE('now', '+1 day'))";
		Cursor billNoRS = myDatabase.rawQuery(stmt, null);
		int count=billNoRS.getCount();
		billNoRS.close();
    		return count==0;
    	}
    	
    	/**
    	 * pref must already be set by an earlier call. Unlike the getters, this method does not
    	 * catch the failure.
    	 */
    	public static void incrementNextOrderNumber(){
		int next_order_number=pref.getInt("order_no", 1);
		SharedPreferences.Editor editor=pref.edit();
		editor.putInt("order_no", (next_order_number+1));
		editor.apply();
	}
	
	public static int getNextOrderNumber(){
		int next_order_number=1;
		try{
			next_order_number=pref.getInt("order_no", 1);
		}catch(Exception ex){
			
		}
		// A stored 0 is treated as 1.
		return next_order_number!=0?next_order_number:1;
	}
	
	public static void incrementNextBillNumber(){
    		int getbillno=pref.getInt("billno", 1);
    		Log.v("BILLcreatePDF", "incrementNextBillNumber "+getbillno);
    		SharedPreferences.Editor editor=pref.edit();
    		editor.putInt("billno", (getbillno+1));
    		editor.apply();
    	}
    	
    	/**
    	 * The stored value is the number after tobe_billno, so 42 makes the next bill 43.
    	 */
    	public static void incrementNextBillNumber(int tobe_billno){
    		SharedPreferences.Editor editor=pref.edit();
    		editor.putInt("billno", (tobe_billno+1));
    		editor.apply();
    	}
	
	public static int getNextBillNumber(){
		int getbillno=1;
		try{
			getbillno=pref.getInt("billno", 1);
		}catch(Exception ex){
			return 1;
		}
		
		// Skip bill numbers already used today
		int max_tries_for_not_exits_bill_no_test=50;
		// Checks at most 49 numbers. If the stored number is 10 and bills 10 and 11 already exist
		// today, 12 is returned. The skipped value is not saved, and a failing query stops the
		// search at the current number.
		for(int loop=1; loop<max_tries_for_not_exits_bill_no_test; loop++){
			try{
				if(isBillNoReady2Use(getbillno)){
					break;
				}
			}catch(Exception ex){
				break;
			}
			getbillno++;
		}
		return getbillno!=0?getbillno:1;
	}
	
	public static int getNextRefundBillNo(Context con){
    		pref = PreferenceManager.getDefaultSharedPreferences(con);
    		int getbillno=pref.getInt("refundorder_no", 1);
    		return getbillno;
    	}
	
	/**
	 * Draws from 36 characters, digits and lowercase letters; size 0 returns an empty string.
	 */
	public static String getRandomString(int size) {
	    	String alphabets = "0123456789qwertyuiopasdfghjklzxcvbnm";
	    	Random randomval = new Random();
	    	StringBuilder builderval = new StringBuilder(size);
	    	for (int i = 0; i < size; i++) {
	        	builderval.append(alphabets.charAt(randomval.nextInt(alphabets.length())));
	    	}
	    	return builderval.toString();
    	}
	
	/**
	 * Returns false if the source is missing or cannot be decoded, or if the target directory is
	 * unusable. I/O errors while copying or writing are thrown to the caller.
	 */
	public static boolean resizeImageNSave(String source_file, String soure_dir_path, String target_file_name,int target_pixel_width) throws IOException{
        	if(source_file==null || (!new File(source_file).exists())){
        		return false;
        	}
        
        	Bitmap bm = BitmapFactory.decodeFile(source_file);
        	if(bm==null){
        		return false;
        	}
        
        	int bmp_width=bm.getWidth();
        	int bmp_height=bm.getHeight();
        
        	if(bmp_width==0 || bmp_height==0){
        		return false;
        	}
        
        	// A width equal to the target still counts as narrow enough, and the bytes are copied
        	// as they are, in the original format.
        	if(bmp_width<=target_pixel_width){
        		// Narrow enough: copy the source file unchanged
        		File soure_dir=new File(soure_dir_path);
        		// Only this branch creates a missing directory; the wide-image branch needs it to
        		// exist already.
        		if(!soure_dir.exists() && !soure_dir.mkdirs()){
        			return false;
        		}

                	String destinationavtar=soure_dir_path+"/"+target_file_name;
                
			try (InputStream in = new FileInputStream(new File(source_file));
			     OutputStream out = new FileOutputStream(new File(destinationavtar))) {
			    byte[] buf = new byte[1024];
			    int len;
			    // read returns -1 at end of file, which ends the loop.
			    while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			    }
			}
            
        	}else{
        		// Too wide: decode at 1/8 size and save as JPEG
        		File soure_dir=new File(soure_dir_path);
        		if(soure_dir.exists()){
                		String destinationavtar=soure_dir_path+"/"+target_file_name;
                
   				BitmapFactory.Options options = new BitmapFactory.Options();
    				// Decodes at one eighth of the width and height, so 4000 px becomes 500 px.
    				// The result is not checked against target_pixel_width.
    				options.inSampleSize = 8;
      				bm = BitmapFactory.decodeFile(source_file, options);
      				if(bm==null){
                    			return false;
                		}else{
                    			FileOutputStream out = new FileOutputStream(new File(destinationavtar));
                    			// The output is always JPEG at quality 100, whatever extension
                    			// target_file_name has.
                    			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    			out.flush();
                    			out.close();
                		}
               
        		}else{
        			return false;
        		}
        	}
        
        	return true;
        
    	}
	

}
