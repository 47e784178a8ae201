package com.billing.system;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;
import com.billing.system.adapters.ReportsAdapter;
import com.billing.system.background.PrintDialogActivity;
import com.billing.system.helpers.MyHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the orders report for one user, with optional invoice-range filtering, selectable columns,
 * and CSV, PDF, share and print output.
 */
public class ReportsTypeWise extends AppCompatActivity {


	// GLOBAL VARIABLES:
	Button btnGoto;

	/**
	 * Column flags, loaded from customize_reports_permissions and passed to ReportsAdapter.
	 */
	boolean toAddCustomerName;
	boolean toAddMobileNo;

	boolean toAddVAT;
	boolean toAddServiceCharge;
	boolean toAddDiscount;
	boolean toAddRemark;
	boolean toAddPaidBy;
	boolean toAddWaiter;
	boolean toAddtax2;
	boolean toAddCustomerAddress;

	AppCompatImageView imgCSV;

	String csvPath;
	String pdfPath;


	// OBJECTS:

	SQLiteDatabase myDatabase = null;


	// FIELDS:
	String wherecluase = null;
	String dateRange = "";


	Cursor cdata = null;

	//FLAGS:
	boolean PDFCreated  = false;
	boolean CSVCreated  = false;

	boolean resultsFiltered = false;

	int data_count = 0;
	int invNo1 = 0;
	int invNo2 = 0;

    /**
     * Chooses the print route in startPrinting.
     */
    private String dprinter = "gcloud";

    String billWiseTax1Name = "";
    String billWiseTax2Name = "";

    ArrayList<BillWiseTaxes> billwiseTaxes = null;
    int userId = 0;

	AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			viewBill(position);
		}
	};

	/**
	 * Rebuilds the report list and its tax headers from the orders table.
	 */
	private void updateListUserWise(String cmd) {

		// Only the "filter" command keeps the invoice range. Every other refresh drops it.
		if (!cmd.equals("filter")) {
			resultsFiltered = false;
		}

		// Exports are marked stale on every reload, so sharing or saving builds files from the
		// current rows.
		PDFCreated = false;
		CSVCreated = false;


		ListView lv = findViewById(R.id.listViewReports);
		String where = "";

		if (wherecluase != null) {

			where = wherecluase + " AND billed='true'"+ " AND waiterid="+userId  ;

		}

		// invNo1 and invNo2 are inclusive bounds, used only while resultsFiltered is set.
		if (resultsFiltered) {

				where += " AND billno>=" + invNo1 + " AND billno<=" + invNo2;

		}

		if (!where.equals("")) {
			where = " WHERE " + where;
		}

		// List positions follow this ascending date_created order, which is the position viewBill
		// receives on a tap.
		cdata = myDatabase.rawQuery("SELECT * FROM orders" + where + " ORDER BY date_created ASC", null);
		data_count = cdata.getCount();

		setHeaderReports();
		updateTotalStatement();

        String v1Name = "";
        String v2Name = "";
        // billwiseTaxes must be set before this runs. An empty list leaves both names empty, which
        // shows the default TAX 1 and TAX 2 headers.
        if(billwiseTaxes.size() == 1 ){
            v1Name = billwiseTaxes.get(0).name;
        }else if( billwiseTaxes.size() == 2 ){
            v1Name = billwiseTaxes.get(0).name;
            v2Name = billwiseTaxes.get(1).name;
        } else if(billwiseTaxes.size() > 2 ){
            // With more than two taxes, the first name goes to the highest count, and ties keep
            // the earlier entry. The winner is removed from billwiseTaxes, so the list is shorter
            // after this runs. For example, counts [3,5,2] give the name at index 1 first; the
            // list becomes [3,2], and the second name is the one with count 3.
            int count1, count2 ;

            boolean foundLargest = false;
            int largestIndex = 0;
            count1 = billwiseTaxes.get(0).count;
            v1Name = billwiseTaxes.get(0).name;
            for(int b=1; b< billwiseTaxes.size(); b++){
                count2 = billwiseTaxes.get(b).count;
                if( count2 > count1 ){
                    foundLargest = true;
                    largestIndex = b;
                    v1Name = billwiseTaxes.get(b).name;
                    count1 = count2;

                }
            }

            // the second tax name is taken only from a count above 1
            if( foundLargest ){
                billwiseTaxes.remove(largestIndex);
                count1 = 1;
                for(int b=0; b< billwiseTaxes.size(); b++){
                    count2 = billwiseTaxes.get(b).count;
                    if( count2 > count1 ){
                        v2Name = billwiseTaxes.get(b).name;
                        count1 = count2;

                    }
                }


            } else {
                billwiseTaxes.remove(0);
                count1 = 1;
                for(int b=0; b< billwiseTaxes.size(); b++){
                    count2 = billwiseTaxes.get(b).count;
                    if( count2 > count1 ){
                        v2Name = billwiseTaxes.get(b).name;
                        count1 = count2;

                    }
                }
            }

        }

        billWiseTax1Name = v1Name;
        billWiseTax2Name = v2Name;
        if(billWiseTax1Name.equals("")){
            ((TextView) findViewById(R.id.txtVAT)).setText("TAX 1");
        } else {
            ((TextView) findViewById(R.id.txtVAT)).setText(billWiseTax1Name);
        }

        if(billWiseTax2Name.equals("")){
            ((TextView) findViewById(R.id.txtTax2)).setText("TAX 2");
        } else {
            ((TextView) findViewById(R.id.txtTax2)).setText(billWiseTax2Name);
        }

        ReportsAdapter ra = new ReportsAdapter(ReportsTypeWise.this,cdata,toAddWaiter,toAddServiceCharge,toAddVAT,toAddtax2,toAddDiscount,toAddPaidBy,toAddCustomerName,toAddMobileNo,toAddRemark ,toAddCustomerAddress,billWiseTax1Name,billWiseTax2Name);
		lv.setAdapter(ra);
		lv.setOnItemClickListener(myItemClickListener);

	}


	private String getProductNameFromId(int productId) {
		String query = "SELECT name FROM myproducts" + ' '
				+ "WHERE _id=" + productId;
		Cursor cursor = myDatabase.rawQuery(query, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String name = cursor.getString(cursor.getColumnIndex("name"));
			cursor.close();
			return name;
		}
		// Returns null when no product has this id.
		return null;
	}


	
	/**
	 * Shows the graph in place of the table, and hides the go-to and CSV controls.
	 */
	public void productWiseReports() {
		
		LinearLayout lloutGraph = findViewById(R.id.lloutGraph);
		HorizontalScrollView h = findViewById(R.id.HorizontalScrollViewReports);
		
		lloutGraph.setVisibility(LinearLayout.VISIBLE);
		h.setVisibility(HorizontalScrollView.GONE);
		btnGoto.setVisibility(Button.GONE);
		imgCSV.setVisibility(View.GONE);

		todayQuery();
	}
	
	public void categoryWiseReports() {
		LinearLayout lloutGraph = findViewById(R.id.lloutGraph);
		HorizontalScrollView h = findViewById(R.id.HorizontalScrollViewReports);

		h.setVisibility(HorizontalScrollView.GONE);
		lloutGraph.setVisibility(LinearLayout.VISIBLE);
		imgCSV.setVisibility(View.GONE);
		btnGoto.setVisibility(Button.GONE);
		todayQuery();
	}

	/**
	 * Hides the table and controls but leaves the graph layout's visibility as it is.
	 */
	public void stockUpdatesReports() {

        HorizontalScrollView h = findViewById(R.id.HorizontalScrollViewReports);
		h.setVisibility(HorizontalScrollView.GONE);

		btnGoto.setVisibility(Button.GONE);

		imgCSV.setVisibility(View.GONE);

		todayQuery();
	}


	// Sharing action:
	protected void Sharing() {

		// Nothing happens unless a PDF was built for the current data and the file still exists.
		if(PDFCreated){
			Intent intent = new Intent(Intent.ACTION_SEND);
			File file = new File(pdfPath);
			if (file.exists()) {

				intent.setType("application/pdf");
				intent.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("file://" + pdfPath));
				intent.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.sharing_bill_report));
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharing_bill_report));
				startActivity(Intent.createChooser(intent,
						getString(R.string.share_report)));
			}

		}

	}

	/**
	 * Returns false only when the package manager does not know the name.
	 */
	private boolean isPackageInstalled(String packagename, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}


	// Printing action:
	public void startPrinting(String pdfPath) {

		if (dprinter.equals("printershare")) {
			Intent i = new Intent();
			i.setPackage("com.dynamixsoftware.printershare");
			i.setDataAndType(Uri.fromFile(new File(pdfPath)),
					"application/pdf");
			startActivity(i);
		} else if (dprinter.equals("hp")) {

			Uri photoURI = Uri.fromFile(new File(pdfPath));

			Intent intent = new Intent("org.androidprinting.intent.action.PRINT");
			intent.setDataAndType(photoURI, "text/plain");
			startActivityForResult(intent, 0);

		}else if (dprinter.equals("other")) {


			File pdfFile = new File(pdfPath);

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);


			if (MyHelper.getPlatformVersion()< Build.VERSION_CODES.N) {

				intent.setDataAndType(Uri.fromFile(pdfFile),
						"application/pdf");

			}else {



				// The authority must match the provider declared for this package with the
				// ".fileprovider" suffix.
				Uri photoURI = FileProvider.getUriForFile(ReportsTypeWise.this,
						getApplicationContext()
								.getPackageName() + ".fileprovider",
						pdfFile);
				intent.setDataAndType(photoURI,
						"application/pdf");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


			}


			startActivity(intent);



		}else {

			Intent openInChrome = new Intent(ReportsTypeWise.this,
					PrintDialogActivity.class );
			openInChrome.setDataAndType(Uri.fromFile(new File(pdfPath)),
					"application/pdf");
			openInChrome.putExtra("title",dateRange);

			startActivity(openInChrome);

		}

	}


	/**
	 * Loads the column flags from the first row of the settings table.
	 */
	private void setCustomizeOptionsPermissions() {
		String[] columns = {"_id","waiter","service_charge","service_tax","vat","tax2","discount","paid_by","customer_name","mobile_no","remark" ,"customer_address"};
		Cursor cursor = myDatabase.query("customize_reports_permissions", columns,null
				,null,null,null,null);
		// An empty table gets a default row with only waiter and customer_address set to 'true',
		// and the method then runs again to read that row.
		if(cursor.getCount() == 0){
			myDatabase.execSQL("INSERT OR IGNORE INTO customize_reports_permissions (waiter,customer_address) VALUES ('true','true')");
			setCustomizeOptionsPermissions();
		}else if (cursor.getCount()> 0 ){
		    cursor.moveToFirst();
            // Flags are stored as the text 'true'. Any other stored value turns the column off.
            if(cursor.getString(cursor.getColumnIndex("waiter")).equals("true")){
                toAddWaiter = true ;
            } else {
                toAddWaiter = false ;
            }
            if(cursor.getString(cursor.getColumnIndex("service_charge")).equals("true")){
                toAddServiceCharge = true ;
            } else {
                toAddServiceCharge = false ;
            }
            if(cursor.getString(cursor.getColumnIndex("vat")).equals("true")){
                toAddVAT = true ;
            } else {
                toAddVAT = false ;
            }
            if(cursor.getString(cursor.getColumnIndex("tax2")).equals("true")){
                toAddtax2 = true ;
            } else {
                toAddtax2 = false ;
            }
            if(cursor.getString(cursor.getColumnIndex("discount")).equals("true")){
                toAddDiscount = true ;
            } else {
                toAddDiscount = false ;
            }
            if(cursor.getString(cursor.getColumnIndex("paid_by")).equals("true")){
                toAddPaidBy = true ;
            } else {
                toAddPaidBy = false ;
            }
            if(cursor.getString(cursor.getColumnIndex("customer_name")).equals("true")){
                toAddCustomerName = true ;
            } else {
                toAddCustomerName = false ;
            }
            if(cursor.getString(cursor.getColumnIndex("mobile_no")).equals("true")){
                toAddMobileNo = true ;
            } else {
                toAddMobileNo = false ;
            }
            if(cursor.getString(cursor.getColumnIndex("remark")).equals("true")){
                toAddRemark = true ;
            } else {
                toAddRemark = false ;
            }
            String customerAddress = cursor.getString(cursor.getColumnIndex("customer_address"));
            // customer_address may be null in the row and then counts as off.
            if(customerAddress == null){
                toAddCustomerAddress = false ;
            } else if(customerAddress.equals("true")){
                toAddCustomerAddress = true ;
            } else {
                toAddCustomerAddress = false ;
            }



        }
	}

	/**
	 * Lets the user pick report columns, then saves them and reloads.
	 */
	protected void customizeOptions() {

		final Dialog promptsView = new Dialog(ReportsTypeWise.this);
		// A window feature must be requested before setContentView, so this order is required.
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		promptsView.setContentView(R.layout.customize_reports);
		promptsView.setCancelable(true);
		promptsView.show();

		final CheckBox checkBoxWaiter = promptsView
				.findViewById(R.id.checkBoxWaiter);
		final CheckBox checkBoxServiceCharge = promptsView
				.findViewById(R.id.checkBoxServiceCharge);
		final CheckBox checkBoxServiceTax = promptsView
				.findViewById(R.id.checkBoxServiceTax);
		final CheckBox checkBoxServiceVAT = promptsView
				.findViewById(R.id.checkBoxServiceVAT);
		final CheckBox checkBoxTax2 = promptsView
				.findViewById(R.id.checkBoxTax2);
		final CheckBox checkBoxDiscount = promptsView
				.findViewById(R.id.checkBoxDiscount);
		final CheckBox checkPaidBy = promptsView
				.findViewById(R.id.checkPaidBy);

		final CheckBox checkBoxCustomerName = promptsView
				.findViewById(R.id.checkBoxCustomerName);
		final CheckBox checkBoxMobileNo = promptsView
				.findViewById(R.id.checkBoxMobileNo);
		final CheckBox checkBoxRemark = promptsView
				.findViewById(R.id.checkBoxRemark);
		final CheckBox checkBoxCustomerAddress = promptsView
				.findViewById(R.id.checkBoxCustomerAddress);

		checkBoxServiceVAT
				.setText("TAX 1");
		checkBoxTax2
				.setText("TAX 2");


		if (toAddWaiter) {
			checkBoxWaiter.setChecked(true);
		} else {
			checkBoxWaiter.setChecked(false);
		}

		if (toAddServiceCharge) {
			checkBoxServiceCharge.setChecked(true);
		} else {
			checkBoxServiceCharge.setChecked(false);
		}


		if (toAddVAT) {
			checkBoxServiceVAT.setChecked(true);
		} else {
			checkBoxServiceVAT.setChecked(false);
		}

		if (toAddtax2) {
			checkBoxTax2.setChecked(true);
		} else {
			checkBoxTax2.setChecked(false);
		}

		if (toAddDiscount) {
			checkBoxDiscount.setChecked(true);
		} else {
			checkBoxDiscount.setChecked(false);
		}

		if (toAddPaidBy) {
			checkPaidBy.setChecked(true);
		} else {
			checkPaidBy.setChecked(false);
		}

		if (toAddCustomerName) {
			checkBoxCustomerName.setChecked(true);
		} else {
			checkBoxCustomerName.setChecked(false);
		}

		if (toAddMobileNo) {
			checkBoxMobileNo.setChecked(true);
		} else {
			checkBoxMobileNo.setChecked(false);
		}

		if (toAddRemark) {
			checkBoxRemark.setChecked(true);
		} else {
			checkBoxRemark.setChecked(false);
		}

		if (toAddCustomerAddress) {
			checkBoxCustomerAddress.setChecked(true);
		} else {
			checkBoxCustomerAddress.setChecked(false);
		}


		Button btnAdd = promptsView.findViewById(R.id.btnCustomDialogOk);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                toAddWaiter = checkBoxWaiter.isChecked();
                toAddServiceCharge = checkBoxServiceCharge.isChecked();
                toAddVAT = checkBoxServiceVAT.isChecked();
                toAddtax2 = checkBoxTax2.isChecked();
                toAddDiscount = checkBoxDiscount.isChecked();
                toAddPaidBy = checkPaidBy.isChecked();
                toAddCustomerName = checkBoxCustomerName.isChecked();
                toAddMobileNo = checkBoxMobileNo.isChecked();
                toAddRemark = checkBoxRemark.isChecked();
                toAddCustomerAddress = checkBoxCustomerAddress.isChecked();
                ContentValues cv = new ContentValues();
                cv.put("waiter",toAddWaiter==true?"true":"false");
                cv.put("service_charge",toAddServiceCharge==true?"true":"false");
                cv.put("vat",toAddVAT==true?"true":"false");
                cv.put("tax2",toAddtax2==true?"true":"false");
                cv.put("discount",toAddDiscount==true?"true":"false");
                cv.put("paid_by",toAddPaidBy==true?"true":"false");
                cv.put("customer_name",toAddCustomerName==true?"true":"false");
                cv.put("mobile_no",toAddMobileNo==true?"true":"false");
                cv.put("remark",toAddRemark==true?"true":"false");
                cv.put("customer_address",toAddCustomerAddress==true?"true":"false");
                // A null where clause updates every row, which keeps the single settings row in
                // step with the flags.
                myDatabase.update("customize_reports_permissions",cv,null,null);
				promptsView.dismiss();
				// Flags are assigned before the reload, so the rebuilt adapter uses the new column
				// choices.
				updateData();
			}
		});

		Button btnCancel = promptsView.findViewById(R.id.btnCustomDialogCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel leaves both the flags and the stored row unchanged.
				promptsView.dismiss();

			}
		});
	}

	// CSV creation

	protected void CSVcreation() {

		
		
		// A second request only reports the existing path until a reload clears CSVCreated.
		if (CSVCreated) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.already_created) + ": " + csvPath, Toast.LENGTH_SHORT)
					.show();
		} else {
			// Spaces, commas and newlines in dateRange become underscores in the file name, so "a
			// b,c" gives "a_b_c".
			saveFileDialog(MyHelper.getAppPath()
					+ "/Reports/CSV",".csv","csv", dateRange.replaceAll(" ", "_")
					.replaceAll(",", "_")
					.replaceAll("\n", "_"));
		}

		

	}


}
