package com.billing.system;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.billing.system.background.BPrints;
import com.billing.system.background.MyDialog;
import com.billing.system.background.PlainPrint;
import com.billing.system.background.PlainPrintFields;
import com.billing.system.constants.MyConstants;
import com.billing.system.helpers.MyHelper;

import java.io.File;
import java.util.ArrayList;

public class ReportsTypeWise extends AppCompatActivity {

	SQLiteDatabase myDatabase = null;
	
	String wherecluase = null;
	
	int invNo1 = 0, invNo2 = 0, userId = 0;

	String reportsType = "";
	
	private String dprinter = "gcloud";
	private static SharedPreferences pref;

	/**
	 * Builds a receipt from the saved printfields row of this order and sends it to the thermal
	 * receipt screen. It does nothing unless exactly one row matches, and it needs pref set first.
	 */
	protected void printOldFormatBill(int myorderid) {
		String getPFs = "SELECT * FROM printfields WHERE orderid=" + myorderid;
		Cursor pfCursor = myDatabase.rawQuery(getPFs, null);
		if(pfCursor.getCount() == 1) {
			pfCursor.moveToFirst();
			PlainPrintFields pfObj = PlainPrintFields.getInstance();
			pfObj.setBusinessName(pfCursor.getString(pfCursor.getColumnIndex("bname")));
			pfObj.setSubTitle(pfCursor.getString(pfCursor.getColumnIndex("subtitle")));
			pfObj.setInvoiceDetails(pfCursor.getString(pfCursor.getColumnIndex("invdetails")));
			pfObj.setInvoiceAttributes(pfCursor.getString(pfCursor.getColumnIndex("invattb")));
			pfObj.setInCsDTDetails(pfCursor.getString(pfCursor.getColumnIndex("incddetails")));
			pfObj.setTopHeader(pfCursor.getString(pfCursor.getColumnIndex("topheader")));
			pfObj.setHeader(pfCursor.getString(pfCursor.getColumnIndex("header")));
			pfObj.setHeaderPosition(pfCursor.getInt(pfCursor.getColumnIndex("headerposition")));
			pfObj.setCustomerHeaderDetails(pfCursor.getString(pfCursor.getColumnIndex("cheaderdetails")));
			pfObj.setItemTitles(pfCursor.getString(pfCursor.getColumnIndex("itemtitles")));
			pfObj.setItemContent(pfCursor.getString(pfCursor.getColumnIndex("itemcontent")));
			pfObj.setContentAboveTotalStmt(pfCursor.getString(pfCursor.getColumnIndex("contabvtotalstmt")));
			pfObj.setTotalsStmt1(pfCursor.getString(pfCursor.getColumnIndex("totalstmt1")));
			pfObj.setTotalsStmt2(pfCursor.getString(pfCursor.getColumnIndex("totalstmt2")));
			pfObj.setGTStmt(pfCursor.getString(pfCursor.getColumnIndex("grandtotalstmt")));
			pfObj.setGStmtAttributes(pfCursor.getString(pfCursor.getColumnIndex("grandtotalattb")));
			pfObj.setCustomerFooterDetails(pfCursor.getString(pfCursor.getColumnIndex("cfooterdetails")));
			pfObj.setContentBelowCustomerFooter(pfCursor.getString(pfCursor.getColumnIndex("conblwcfooter")));
			pfObj.setFooter(pfCursor.getString(pfCursor.getColumnIndex("footer")));
			pfObj.setFooterPosition(pfCursor.getInt(pfCursor.getColumnIndex("footerposition")));
			pfObj.setContent1(pfCursor.getString(pfCursor.getColumnIndex("content1")));
			pfObj.setContent2(pfCursor.getString(pfCursor.getColumnIndex("content2")));
			pfObj.setContent3(pfCursor.getString(pfCursor.getColumnIndex("content3")));
			pfObj.setContent4(pfCursor.getString(pfCursor.getColumnIndex("content4")));
			pfObj.setContent5(pfCursor.getString(pfCursor.getColumnIndex("content5")));
			pfObj.setContent6(pfCursor.getString(pfCursor.getColumnIndex("content6")));
			pfObj.setContent7(pfCursor.getString(pfCursor.getColumnIndex("content7")));
			pfObj.setContent8(pfCursor.getString(pfCursor.getColumnIndex("content8")));
			pfObj.setFullLineDashes(pfCursor.getString(pfCursor.getColumnIndex("fline")));
			// The blank-line count comes from settings and defaults to 0.
			pfObj.setEmptyLinesCount(pref.getInt("print_empty_lines", 0));

			boolean logoincluder = pref.getBoolean("logoincluderct", false);
			boolean isLogo = false;
			if(logoincluder) {
				if((new File(MyHelper.getAppPath() + "/logo.png")).exists()) {
					isLogo = true;
				}
			}

			ArrayList <BPrints> mBPrints = new ArrayList <BPrints>();
			PlainPrint mPrint = new PlainPrint(ReportsTypeWise.this);

			// The count is read before it is raised below, so the first print has no label and the
			// second shows "DUPLICATE (1)".
			String getBillDetails = "SELECT billprintcount FROM orders WHERE _id=" + myorderid;
			Cursor billCursor = myDatabase.rawQuery(getBillDetails, null);
			int billCounter = 0;
			if(billCursor.moveToFirst()) {
				billCounter = billCursor.getInt(0);
			}
			billCursor.close();

			if(billCounter > 0) {
				mBPrints.add(new BPrints(MyConstants.bigBold, MyConstants.alignLeft, "DUPLICATE" + " (" + billCounter + ")"));
			}

			// A null top header becomes an empty string, so this slot always adds a line.
			String topH = pfObj.getTopHeader();
			if(topH == null)
				topH = "";
			mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, topH));
			mPrint.startAddingContent4printFields();
			mPrint.addTextDoubleWidthCenterAlign(pfObj.getBusinessName(), false);
			mBPrints.add(new BPrints(MyConstants.doubleWidthBold, MyConstants.alignLeft, mPrint.getContent4PrintFields()));

			// Header and customer footer are tested without trim, so a header of only spaces is
			// still printed. Position 0 centres it and any other value left-aligns it.
			if (pfObj.getHeader().length() != 0) {
				String tmpLine = pfObj.getHeader();
				if(pfObj.getHeaderPosition() == 0)
					mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignCenter, tmpLine));
				else
					mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, tmpLine));
			}

			// Attributes match by substring: any text holding "center", "big" or "bold" sets that
			// flag. A non-blank attribute with none of the three adds no invoice-details line.
			String invAtb = pfObj.getInvoiceAttributes();
			if(invAtb.trim().length() != 0) {
				boolean tatbc = (invAtb.indexOf("center") != -1);
				boolean tatbBig = (invAtb.indexOf("big") != -1);
				boolean tatbBold = (invAtb.indexOf("bold") != -1);
				String tmpLine = pfObj.getInvoiceDetails();
				if(tatbc && tatbBig && tatbBold)
					mBPrints.add(new BPrints(MyConstants.bigBold, MyConstants.alignCenter, tmpLine));
				else if(tatbc && (!tatbBig) && (!tatbBold))
					mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignCenter, tmpLine));
				else if((!tatbc) && tatbBig && (!tatbBold))
					mBPrints.add(new BPrints(MyConstants.big, MyConstants.alignLeft, tmpLine));
				else if((!tatbc) && (!tatbBig) && (tatbBold))
					mBPrints.add(new BPrints(MyConstants.bold, MyConstants.alignLeft, tmpLine));
				else if(tatbc && tatbBig && (!tatbBold))
					mBPrints.add(new BPrints(MyConstants.big, MyConstants.alignCenter, tmpLine));
				else if((!tatbc) && tatbBig && tatbBold)
					mBPrints.add(new BPrints(MyConstants.bigBold, MyConstants.alignLeft, tmpLine));
				else if(tatbc && (!tatbBig) && tatbBold)
					mBPrints.add(new BPrints(MyConstants.bold, MyConstants.alignCenter, tmpLine));
			}

			mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, pfObj.getInCsDTDetails()));
			if(pfObj.getCustomerHeaderDetails().trim().length() != 0)
				mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, pfObj.getCustomerHeaderDetails()));
			mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignCenter, pfObj.getFullLineDashes()));
			mBPrints.add(new BPrints(MyConstants.bold, MyConstants.alignLeft, pfObj.getItemTitles()));
			mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignCenter, pfObj.getFullLineDashes()));
			mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, pfObj.getItemContent()));
			// This dash line is left-aligned, unlike the centred ones around it.
			mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, pfObj.getFullLineDashes()));
			if(pfObj.getContentAboveTotalStmt().trim().length() != 0)
				mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, pfObj.getContentAboveTotalStmt()));
			if(pfObj.getTotalStmt1().trim().length() != 0)
				mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignRight, pfObj.getTotalStmt1()));
			if(pfObj.getTotalStmt2().trim().length() != 0)
				mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignRight, pfObj.getTotalStmt2()));
			// With no attributes the grand total is right-aligned. Without "center", each styled
			// branch keeps it right-aligned, where invoice details fall back to left.
			String gtStmtAtb = pfObj.getGTStmtAttributes();
			if(gtStmtAtb.trim().length() == 0){
				mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignRight, pfObj.getGTStmt()));
			} else {
				boolean tatbc = (gtStmtAtb.indexOf("center") != -1);
				boolean tatbBig = (gtStmtAtb.indexOf("big") != -1);
				boolean tatbBold = (gtStmtAtb.indexOf("bold") != -1);
				if(tatbc && tatbBig && tatbBold)
					mBPrints.add(new BPrints(MyConstants.bigBold, MyConstants.alignCenter, pfObj.getGTStmt()));
				else if(tatbc && (!tatbBig) && (!tatbBold))
					mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignCenter, pfObj.getGTStmt()));
				else if((!tatbc) && tatbBig && (!tatbBold))
					mBPrints.add(new BPrints(MyConstants.big, MyConstants.alignRight, pfObj.getGTStmt()));
				else if((!tatbc) && (!tatbBig) && (tatbBold))
					mBPrints.add(new BPrints(MyConstants.bold, MyConstants.alignRight, pfObj.getGTStmt()));
				else if(tatbc && tatbBig && (!tatbBold))
					mBPrints.add(new BPrints(MyConstants.big, MyConstants.alignCenter, pfObj.getGTStmt()));
				else if((!tatbc) && tatbBig && tatbBold)
					mBPrints.add(new BPrints(MyConstants.bigBold, MyConstants.alignRight, pfObj.getGTStmt()));
				else if(tatbc && (!tatbBig) && tatbBold)
					mBPrints.add(new BPrints(MyConstants.bold, MyConstants.alignCenter, pfObj.getGTStmt()));
			}
			mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignCenter, pfObj.getFullLineDashes()));
			if (pfObj.getCustomerFooterDetails().length() != 0)
				mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignRight, pfObj.getCustomerFooterDetails()));
			if(pfObj.getContentBelowCustomerFooter().trim().length() != 0)
				mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignRight, pfObj.getContentBelowCustomerFooter()));
			// Footer position follows the header rule: 0 centres it and any other value
			// left-aligns it.
			if(pfObj.getFooter().trim().length() != 0){
				if(pfObj.getFooterPosition() == 0)
					mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignCenter, pfObj.getFooter()));
				else
					mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, pfObj.getFooter()));
			}
			// The count is raised here, before the printer type is checked. Any call that reaches
			// this point counts as a print, even if nothing is sent.
			myDatabase.execSQL("UPDATE orders SET billprintcount=" + (billCounter + 1) + " WHERE _id=" + myorderid);
			// Only "thermal" prints. The default "gcloud" and every other value just show the
			// toast.
			if(dprinter.equals("thermal")) {
				// The receipt screen is found by name only after the "bprint" module check passes.
				// If the class is missing, the error is logged and nothing opens.
				if(MyHelper.isDFMInstalled(ReportsTypeWise.this, "bprint")){
					try {
						Class<?> cls = Class.forName("mate.bluetoothprint.PrintReceipt");
						Intent printIntent = new Intent(ReportsTypeWise.this, cls);
						printIntent.putExtra("receipttype", 1);
						printIntent.putExtra("bprint", MyHelper.getBPrintJSON(mBPrints));
						startActivity(printIntent);
					} catch (ClassNotFoundException exc) {
						exc.printStackTrace();
					}
				}
			}else{
				MyDialog.showShortToast(ReportsTypeWise.this, "Only Thermal Printer supported at present");
			}
		}

		pfCursor.close();
	}

	boolean resultsFiltered = false;

	/**
	 * Asks for a from/to bill range. Both fields must be integers, and equal values select a
	 * single bill.
	 */
	protected void filterResultsByInvoiceNo() {
		final Dialog promptsView = new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		promptsView.setContentView(R.layout.two_edittexts_dialog);
		promptsView.setCancelable(true);
		promptsView.show();

		TextView allTitle = (TextView)promptsView.findViewById(R.id.txtDialogTitle);
		TextView msgDesc = (TextView)promptsView.findViewById(R.id.txtDialogDesc);
		final EditText edittxt1 = (EditText)promptsView.findViewById(R.id.etDialog1);
		final EditText edittxt2 = (EditText)promptsView.findViewById(R.id.etDialog2);

		String msgStr = getString(R.string.filterbybillno);
		allTitle.setText(getString(R.string.filter_results));
		msgDesc.setText(Html.fromHtml(msgStr));
		edittxt1.setSingleLine();
		edittxt2.setSingleLine();
		edittxt1.setHint(getString(R.string.from));
		edittxt1.setInputType(InputType.TYPE_CLASS_NUMBER);
		edittxt2.setHint(getString(R.string.to));
		edittxt2.setInputType(InputType.TYPE_CLASS_NUMBER);
		Button dialogOk = (Button)promptsView.findViewById(R.id.btnDialogOk);
		dialogOk.setText(getString(R.string.ok));
		dialogOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String invstr1 = edittxt1.getText().toString();
				String invstr2 = edittxt2.getText().toString();
				if(invstr1 == null || invstr1.trim().length() == 0 || 
					(!MyHelper.isValueInteger(invstr1))) {
					MyDialog.showShortToast(ReportsTypeWise.this, getString(R.string.invalid_value));
				} else if (invstr2 == null || invstr2.trim().length() == 0 ||
						(!MyHelper.isValueInteger(invstr2))) {
					MyDialog.showShortToast(ReportsTypeWise.this, getString(R.string.invalid_value));
				} else {
					// The dialog closes before the order check, so a reversed range closes it with
					// a toast. invNo1 and invNo2 keep the rejected values, and resultsFiltered
					// stays unchanged.
					promptsView.dismiss();
					invNo1 = Integer.parseInt(invstr1);
					invNo2 = Integer.parseInt(invstr2);
					if(invNo1 >  invNo2) {
						MyDialog.showShortToast(ReportsTypeWise.this, getString(R.string.invalid_value));
					} else {
						resultsFiltered = true;
						// The user-wise report refreshes through its own list method; every other
						// type uses updateList.
						if(reportsType.equals("reports_user_wise"))
							updateListUserWise("filter");
						else
							updateList("filter");
					}
				}
			}
		});

		Button dialogCancel = (Button)promptsView.findViewById(R.id.btDialogCancel);
		dialogCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
	}

	/**
	 * wherecluase must be set before this runs. It names date_created, which is renamed to
	 * transactionndate for this table. "date_created" has no regex metacharacters, so replaceAll
	 * matches it literally.
	 */
	private double getCustomerPaidAmount() {
		String getList="";
		getList = "SELECT type,amounttogive,salepaidamount FROM customertransactions WHERE "+wherecluase.replaceAll("date_created","transactionndate");
		// User-wise reports also restrict rows to the current userId.
		if(reportsType.equals("reports_user_wise")) {
			getList += " AND userid=" + userId;
		}
		Cursor myCursor = myDatabase.rawQuery(getList, null);
		double amt=0;
		if(myCursor.moveToFirst()) {
			do {
				int typei = myCursor.getInt(myCursor.getColumnIndex("type"));
				// Type 1 adds amounttogive and type 2 adds salepaidamount; other types add
				// nothing. Rows (1, 100, 0), (2, 0, 40) and (3, 50, 50) give 140. With no rows the
				// result is 0.
				if(typei == 1) {
					amt += myCursor.getFloat(myCursor.getColumnIndex("amounttogive"));
				} else if(typei == 2) {
					amt += myCursor.getFloat(myCursor.getColumnIndex("salepaidamount"));
				}
			} while(myCursor.moveToNext());
		}
		myCursor.close();
		return amt;
	}

	private double getNonCustomerBilledAmount() {
 		// Only sales with customertype 0 count, filtered by the same wherecluase and, for
 		// user-wise reports, by userId. With no rows the result is 0.
 		String getList = "SELECT paidamount FROM mysales WHERE customertype=0 AND "+wherecluase;
		if(reportsType.equals("reports_user_wise")) {
			getList += " AND userid=" + userId;
		}
		Cursor myCursor = myDatabase.rawQuery(getList, null);
		double amt=0;
		if(myCursor.moveToFirst()) {
			do {
				// Values are read as float and summed into a double, so each row carries float
				// precision.
				amt += myCursor.getFloat(myCursor.getColumnIndex("paidamount"));
			} while(myCursor.moveToNext());
		}
		myCursor.close();
		return amt;
	}

}
