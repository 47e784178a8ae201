package com.billing.system;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.print.MakePDF;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import com.billing.system.adapters.ReportsAdapter;
import com.billing.system.background.MyDialog;
import com.billing.system.helpers.BillingHelper;
import com.billing.system.helpers.MyHelper;

import java.io.File;
import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

// Sales reports: per-date bar charts, the billed order list and the single bill viewer.
public class ReportsTypeWise extends AppCompatActivity {
	/**
	 * Expects a dash-separated date with the month number second and the day third. A middle part
	 * "03" with a last part "07" gives "Mar 07". A month outside 1 to 12 gives "Unknown" plus the
	 * day. A non-numeric month throws NumberFormatException, and fewer than three parts throws
	 * ArrayIndexOutOfBoundsException. Null gives an empty string.
	 */
	public String getShortenedDate(String str) {
		if (str == null) {
			return "";
		} else {
			String months[] = str.split("-");
			switch (Integer.parseInt(months[1])) {
			case 1:
				return "Jan" + " " + months[2];
			case 2:
				return "Feb" + " " + months[2];
			case 3:
				return "Mar" + " " + months[2];
			case 4:
				return "Apr" + " " + months[2];
			case 5:
				return "May" + " " + months[2];
			case 6:
				return "June" + " " + months[2];
			case 7:
				return "July" + " " + months[2];
			case 8:
				return "Aug" + " " + months[2];
			case 9:
				return "Sept" + " " + months[2];
			case 10:
				return "Oct" + " " + months[2];
			case 11:
				return "Nov" + " " + months[2];
			case 12:
				return "Dec" + " " + months[2];
			default:
				return "Unknown" + " " + months[2];
			}
		}
	}

	private void createProductWiseBarChart(Cursor mCursor) {
		int cursor_count = mCursor.getCount();
		// An empty cursor draws nothing and leaves the previous chart and total as they were.
		if (cursor_count != 0) {
			ArrayList<String> datenames = new ArrayList<String>();
			ArrayList<Float> quantities = new ArrayList<Float>();
			mCursor.moveToFirst();
			float totalqty = 0;
			do {
				String[] date_str = mCursor.getString(
						mCursor.getColumnIndex("date_created")).split(" ");
				// Rows are grouped by the text before the first space of date_created. Bars follow
				// the order in which each date first appears in the cursor.
				int index = datenames.indexOf(date_str[0]);
				totalqty += mCursor
						.getFloat(mCursor.getColumnIndex("qty"));
				Log.v(TAG, "qty "
						+ mCursor.getFloat(mCursor.getColumnIndex("qty")));

				if (index == -1) {
					datenames.add(date_str[0]);
					// Each row's qty is rounded to two places before it is added to its date, but
					// totalqty sums the unrounded values. The stated total can therefore differ
					// slightly from the sum of the bars.
					quantities.add(MyHelper.round(
							mCursor.getFloat(mCursor.getColumnIndex("qty")),
							2));
				} else {
					float prev = quantities.get(index);
					quantities.set(
							index,
							MyHelper.round(
									mCursor.getFloat(mCursor
											.getColumnIndex("qty")), 2)
									+ prev);
				}
			} while (mCursor.moveToNext());
			Log.v(TAG, "totalSales " + totalqty);
			int size = datenames.size();
			int loopCount, total_data_points;
			boolean singlepoint = false;
			// A single date is padded with an empty second bar
			if (size == 1) {
				size = 2;
				singlepoint = true;
			}
			float values[] = new float[size];
			int points[] = new int[size];
			String dates[] = new String[size];
			if (singlepoint) {
				loopCount = size - 1;
				total_data_points = size;
			} else {
				loopCount = size;
				total_data_points = size;
			}
			for (int i = 0; i < loopCount; i++) {
				values[i] = quantities.get(i);
				Log.v(TAG, "roud " + quantities.get(i));
				points[i] = 0;
				dates[i] = getShortenedDate(datenames.get(i));
			}
			if (singlepoint) {
				values[1] = 0;
				points[1] = 0;
				dates[1] = "";
			}
			// bar holds only zeros and is drawn gray beside the blue quantity bars.
			XYSeries bar1 = new XYSeries("");
			XYSeries bar = new XYSeries("");
			Log.v("reports itemcount", cursor_count + "");
			for (int i = 0; i < total_data_points; i++) {
				Log.v("reports index " + i + " sales " + i, values[i] + "  datenames "
						+ dates[i]);
				bar1.add(i, MyHelper.round(values[i], 2));
				bar.add(i, points[i]);
			}
			updateProductWiseTotalStatement(totalqty);
			XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
			dataset.addSeries(bar1);
			dataset.addSeries(bar);
			XYSeriesRenderer renderer1 = new XYSeriesRenderer();
			renderer1.setColor(Color.BLUE);
			renderer1.setFillPoints(true);
			renderer1.setLineWidth(5);
			renderer1.setChartValuesTextSize(25);
			renderer1.setDisplayChartValues(true);
			XYSeriesRenderer renderer = new XYSeriesRenderer();
			renderer.setLineWidth(5);
			renderer.setColor(Color.GRAY);
			renderer.setFillPoints(true);
			renderer.setDisplayChartValues(true);
			XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
			// Numeric x labels are turned off, so the axis shows only the date text labels added
			// below.
			mRenderer.setXLabels(0);
			// Any other reportsType leaves the chart without a title.
			if (reportsType.equals("reports_product_wise"))
				mRenderer.setChartTitle(getString(R.string.sales_report) + " - "
						+ productName);
			else if (reportsType.equals("reports_doctor_wise"))
				mRenderer.setChartTitle(getString(R.string.sales_report)
						+ " - Dr. " + doctorName);
			mRenderer.setXTitle("");
			mRenderer.setYTitle(getString(R.string.sales_range));
			mRenderer.setZoomButtonsVisible(true);
			for (int i = 0; i < total_data_points; i++)
				mRenderer.addXTextLabel(i, dates[i]);
			mRenderer.setXLabelsAngle(270);
			mRenderer.addSeriesRenderer(renderer1);
			mRenderer.addSeriesRenderer(renderer);
			mRenderer.setLabelsTextSize(24);
			mRenderer.setAxisTitleTextSize(25);
			mRenderer.setChartTitleTextSize(25);
			mRenderer.setLegendTextSize(25);
			mRenderer.setLabelsColor(Color.RED);
			mRenderer.setMargins(new int[] { 40, 40, 40, 40 });
			LinearLayout llout = (LinearLayout) findViewById(R.id.lloutGraph);
			// Clearing first makes each call replace the chart instead of stacking another one.
			llout.removeAllViews();
			mChart = ChartFactory.getBarChartView(ReportsTypeWise.this, dataset,
					mRenderer, BarChart.Type.DEFAULT);
			llout.addView(mChart);
		}
	}

	private void createCategoyWiseBarChart(Cursor mCursor) {
		int cursor_count = mCursor.getCount();
		if (cursor_count != 0) {
			ArrayList<String> datenames = new ArrayList<String>();
			ArrayList<Float> quantities = new ArrayList<Float>();
			mCursor.moveToFirst();
			float totalqty = 0;
			do {
				String[] date_str = mCursor.getString(
						mCursor.getColumnIndex("date_created")).split(" ");
				int index = datenames.indexOf(date_str[0]);
				totalqty += mCursor
						.getFloat(mCursor.getColumnIndex("qty"));
				Log.v(TAG, "qty "
						+ mCursor.getFloat(mCursor.getColumnIndex("qty")));

				if (index == -1) {
					datenames.add(date_str[0]);
					quantities.add(MyHelper.round(
							mCursor.getFloat(mCursor.getColumnIndex("qty")),
							2));
				} else {
					float prev = quantities.get(index);
					quantities.set(
							index,
							MyHelper.round(
									mCursor.getFloat(mCursor
											.getColumnIndex("qty")), 2)
									+ prev);
				}
			} while (mCursor.moveToNext());
			Log.v(TAG, "totalSales " + totalqty);
			int size = datenames.size();
			int loopCount, total_data_points;
			boolean singlepoint = false;
			// A single date is padded with an empty second bar
			if (size == 1) {
				size = 2;
				singlepoint = true;
			}
			float values[] = new float[size];
			int points[] = new int[size];
			String dates[] = new String[size];
			if (singlepoint) {
				loopCount = size - 1;
				total_data_points = size;
			} else {
				loopCount = size;
				total_data_points = size;
			}
			for (int i = 0; i < loopCount; i++) {
				values[i] = quantities.get(i);
				Log.v(TAG, "roud " + quantities.get(i));
				points[i] = 0;
				dates[i] = getShortenedDate(datenames.get(i));
			}
			if (singlepoint) {
				values[1] = 0;
				points[1] = 0;
				dates[1] = "";
			}
			XYSeries bar1 = new XYSeries("");
			XYSeries bar = new XYSeries("");
			Log.v("reports itemcount", cursor_count + "");
			for (int i = 0; i < total_data_points; i++) {
				Log.v("reports index " + i + " sales " + i, values[i] + "  datenames "
						+ dates[i]);
				bar1.add(i, MyHelper.round(values[i], 2));
				bar.add(i, points[i]);
			}
			// The category chart also reports its total through updateProductWiseTotalStatement,
			// the same as the product chart.
			updateProductWiseTotalStatement(totalqty);
			XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
			dataset.addSeries(bar1);
			dataset.addSeries(bar);
			XYSeriesRenderer renderer1 = new XYSeriesRenderer();
			renderer1.setColor(Color.BLUE);
			renderer1.setFillPoints(true);
			renderer1.setLineWidth(5);
			renderer1.setChartValuesTextSize(25);
			renderer1.setDisplayChartValues(true);
			XYSeriesRenderer renderer = new XYSeriesRenderer();
			renderer.setLineWidth(5);
			renderer.setColor(Color.GRAY);
			renderer.setFillPoints(true);
			renderer.setDisplayChartValues(true);
			XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
			mRenderer.setXLabels(0);
			mRenderer.setChartTitle(getString(R.string.sales_report) + " - "
					+ productCategory);
			mRenderer.setXTitle("");
			mRenderer.setYTitle(getString(R.string.sales_range));
			mRenderer.setZoomButtonsVisible(true);
			for (int i = 0; i < total_data_points; i++)
				mRenderer.addXTextLabel(i, dates[i]);
			mRenderer.setXLabelsAngle(270);
			mRenderer.addSeriesRenderer(renderer1);
			mRenderer.addSeriesRenderer(renderer);
			mRenderer.setLabelsTextSize(24);
			mRenderer.setAxisTitleTextSize(25);
			mRenderer.setChartTitleTextSize(25);
			mRenderer.setLegendTextSize(25);
			mRenderer.setLabelsColor(Color.RED);
			mRenderer.setMargins(new int[] { 40, 40, 40, 40 });
			LinearLayout llout = (LinearLayout) findViewById(R.id.lloutGraph);
			llout.removeAllViews();
			mChart = ChartFactory.getBarChartView(ReportsTypeWise.this, dataset,
					mRenderer, BarChart.Type.DEFAULT);
			llout.addView(mChart);
		}
	}

	private View mChart;
	SQLiteDatabase myDatabase = null;
	private static SharedPreferences pref;
	String currency;
	boolean toAddWaiter, toAddServiceCharge, toAddVAT, toAddtax2,
			toAddDiscount, toAddPaidBy, toAddCustomerName, toAddMobileNo,
			toAddRemark, toAddCustomerAddress;
	Cursor cdata = null;
	ListView mainListView = null;
	boolean PDFCreated = false, CSVCreated = false, resultsFiltered = false;
	String reportsType = "";
	String productName = null, productCategory = null;
	String doctorName = "";
	String billWiseTax1Name = "", billWiseTax2Name = "";
	ArrayList<BillWiseTaxes> billwiseTaxes = null;

	/**
	 * Any argument other than "filter" clears the bill-number filter. Every call resets the PDF
	 * and CSV flags and replaces cdata.
	 */
	private void updateList(String str) {
		if (!str.equals("filter"))
			resultsFiltered = false;
		PDFCreated = false;
		CSVCreated = false;
		mainListView = (ListView) findViewById(R.id.listViewReports);
		String whereClause = null;
		if (wherecluase != null)
			whereClause = wherecluase + " AND billed='true'";

		if (resultsFiltered) {
			// The bill-number range is inclusive at both ends.
			whereClause += " AND billno>=" + invNo1 + " AND billno<=" + invNo2;
		}
		if (!whereClause.equals(""))
			whereClause = " WHERE " + whereClause;
		String query = "SELECT * FROM orders" + whereClause
				+ " ORDER BY date_created ASC";

		// cdata stays open as a field because the adapter and viewBill read rows from it by list
		// position.
		cdata = myDatabase.rawQuery(query, null);
		data_count = cdata.getCount();

		setHeaderReports();
		updateTotalStatement();
		String billwiseTaxname1 = "";
		String billwiseTaxname2 = "";
		// With one or two taxes, the names are taken in list order and their counts are not
		// checked.
		if (billwiseTaxes.size() == 1) {
			billwiseTaxname1 = billwiseTaxes.get(0).name;
		} else if (billwiseTaxes.size() == 2) {
			billwiseTaxname1 = billwiseTaxes.get(0).name;
			billwiseTaxname2 = billwiseTaxes.get(1).name;
		} else if (billwiseTaxes.size() > 2) {
			// With more than two taxes, the first column goes to the tax with the highest count.
			// The strictly greater test keeps the earliest one on a tie.
			int maxCount = billwiseTaxes.get(0).count;
			billwiseTaxname1 = billwiseTaxes.get(0).name;
			int maxIndex = 0;
			boolean maxIsFirst = true;
			for (int i = 1; i < billwiseTaxes.size(); i++) {
				if (billwiseTaxes.get(i).count > maxCount) {
					maxIsFirst = false;
					maxIndex = i;
					maxCount = billwiseTaxes.get(i).count;
					billwiseTaxname1 = billwiseTaxes.get(i).name;
				}
			}
			// Only a tax used on more than one bill becomes the second column
			int secondMaxCount = 1;
			// Example: counts 4, 1, 1 make the 4 the first column. Neither remaining count exceeds
			// 1, so billwiseTaxname2 stays empty.
			if (!maxIsFirst) {
				// Both branches remove the winner from billwiseTaxes itself, so the list is
				// shorter after this call. Example: counts 3, 5, 2 make the 5 the first column and
				// leave 3 and 2, so the 3 becomes the second column.
				billwiseTaxes.remove(maxIndex);
				for (int i = 0; i < billwiseTaxes.size(); i++) {
					if (billwiseTaxes.get(i).count > secondMaxCount) {
						secondMaxCount = billwiseTaxes.get(i).count;
						billwiseTaxname2 = billwiseTaxes.get(i).name;
					}
				}
			} else {
				billwiseTaxes.remove(0);
				for (int i = 0; i < billwiseTaxes.size(); i++) {
					if (billwiseTaxes.get(i).count > secondMaxCount) {
						secondMaxCount = billwiseTaxes.get(i).count;
						billwiseTaxname2 = billwiseTaxes.get(i).name;
					}
				}
			}
		}
		this.billWiseTax1Name = billwiseTaxname1;
		this.billWiseTax2Name = billwiseTaxname2;
		// A header changes only for a non-empty name. Otherwise the TextView keeps whatever text
		// it already had.
		if (!billwiseTaxname1.equals(""))
			((TextView) findViewById(R.id.txtVAT)).setText(billWiseTax1Name
					);
		if (!billwiseTaxname2.equals(""))
			((TextView) findViewById(R.id.txtTax2)).setText(billWiseTax2Name
					);
		mainListView.setAdapter(new ReportsAdapter(this, cdata, toAddWaiter,
				toAddServiceCharge, toAddVAT, toAddtax2, toAddDiscount,
				toAddPaidBy, toAddCustomerName, toAddMobileNo, toAddRemark,
				toAddCustomerAddress, billWiseTax1Name, billWiseTax2Name));
		mainListView.setOnItemClickListener(myItemClickListener);
	}

	AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long myLongId) {
			viewBill(position);
		}
	};

	int data_count = 0;
	int invNo1 = 0, invNo2 = 0;
	boolean toEditBill = false;
	private String TAG = "Reports";
	String wherecluase = null, pdfPath;
	private String dprinter = "gcloud";

	private void viewBill(int position) {
		// A list position maps straight to a cursor row, since the adapter was built on this same
		// cursor.
		cdata.moveToPosition(position);
		// If the package lookup fails, versionCode stays -1 and the older HTML path is used.
		int versionCode = -1;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(),
					0).versionCode;
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}
		final int OrdersId = cdata.getInt(cdata.getColumnIndex("_id"));
		final int billno = cdata.getInt(cdata.getColumnIndex("billno"));
		final int customerId = cdata.getInt(cdata
				.getColumnIndex("customerid"));
		final String customerBilling = cdata.getString(cdata
				.getColumnIndex("customerbilling"));
		String html;
		if (versionCode > 72)
			html = (new BillingHelper(this, this)).getBillContent(OrdersId);
		else
			html = getOrderHTMLContent(OrdersId);
		final String finalHTML = html;
		final int actionType = 0;
		final Dialog promptsView = new Dialog(this);
		// The no-title feature has to be requested before setContentView, or Android throws.
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		promptsView.setContentView(R.layout.viewbill_dialog);
		promptsView.setCancelable(true);
		promptsView.show();
		TextView txtTitle = (TextView) promptsView
				.findViewById(R.id.txtCustomDialogTitle);
		LinearLayout llout = (LinearLayout) promptsView
				.findViewById(R.id.llout);
		WebView webView = new WebView(this);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		txtTitle.setText(Html.fromHtml("<i>#" + billno + "</i>"));
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		int fontSize = PreferenceManager.getDefaultSharedPreferences(this)
				.getInt("multilingualprintnormalfontsize", 12);
		webView.getSettings().setDefaultFontSize(fontSize);
		llout.addView(webView);
		// Window attributes are set once the dialog is showing, widening it to the full screen
		// width.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = promptsView.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		AppCompatImageView imgClose = (AppCompatImageView) promptsView
				.findViewById(R.id.imgClose);
		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
		AppCompatImageView imgPDF = (AppCompatImageView) promptsView
				.findViewById(R.id.imgPDF);
		imgPDF.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File file;
				// The Temp folder is created on demand, and each export gets a new random
				// six-character file name.
				file = new File(MyHelper.getAppPath() + "/Temp");
				if (!file.exists())
					file.mkdirs();
				pdfPath = MyHelper.getAppPath() + "/Temp/"
						+ MyHelper.getRandomString(6) + ".pdf";
				Intent intent = new Intent(ReportsTypeWise.this, MakePDF.class);
				intent.putExtra("html", finalHTML);
				intent.putExtra("filepath", pdfPath);
				intent.putExtra("action", actionType);
				startActivity(intent);
			}
		});

		boolean allow_reprint_bills = pref.getBoolean("allow_reprint_bills",
				true);
		boolean adminUser = MyHelper.isUserAdmin(this);

		AppCompatImageView imgEdit = (AppCompatImageView) promptsView.findViewById(R.id.imgEdit);
		AppCompatImageView imgDelete = (AppCompatImageView) promptsView.findViewById(R.id.imgDelete);
		AppCompatImageView imgPrint = (AppCompatImageView) promptsView.findViewById(R.id.imgPrint);
		// Edit and delete appear only when toEditBill is set and the user is an admin. Reprint is
		// allowed unless the preference turns it off.
		if (toEditBill) {
			if (adminUser) {
				imgEdit.setVisibility(View.VISIBLE);
				imgDelete.setVisibility(View.VISIBLE);
			}
		}
		if (allow_reprint_bills)
			imgPrint.setVisibility(View.VISIBLE);

		imgEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
				// Editing is blocked for this one admin account
				if (getAdminEmail().equals("store.admin@mail.example"))
					return;
				// These reads assume cdata is still on this bill's row. A list refresh or another
				// moveToPosition before the tap would pick up a different bill.
				int orderno = cdata.getInt(cdata
						.getColumnIndex("order_no"));
				int billno = cdata.getInt(cdata
						.getColumnIndex("billno"));
				float grandTotal = cdata.getFloat(cdata
						.getColumnIndex("grand_total"));
				confirmEditDeleteBill(OrdersId, orderno, billno, grandTotal, customerBilling, customerId, "edit");
			}
		});
		imgDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
				int orderno = cdata.getInt(cdata
						.getColumnIndex("order_no"));
				int billno = cdata.getInt(cdata
						.getColumnIndex("billno"));
				float grandTotal = cdata.getFloat(cdata
						.getColumnIndex("grand_total"));
				confirmEditDeleteBill(OrdersId, orderno, billno, grandTotal, customerBilling, customerId, "delete");
			}
		});
		imgPrint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
				// Only a "thermal" printer prints here. Any other value shows a toast instead.
				if (dprinter.equals("thermal")) {
					try {
						int versionCode = getPackageManager().getPackageInfo(
										getPackageName(), 0).versionCode;
						if (versionCode > 72) {
							// On newer builds, printing needs the "bprint" module, and the receipt
							// class is loaded by name. If the module is missing, the tap does
							// nothing.
							if (MyHelper.isDFMInstalled(ReportsTypeWise.this, "bprint")) {
								Class<?> mclass = null;
								try {
									mclass = Class
											.forName("mate.bluetoothprint.PrintReceipt");
									Intent intent = new Intent(ReportsTypeWise.this,
											mclass);
									intent.putExtra("orderid", OrdersId);
									intent.putExtra("receiptcurrency", currency
											);
									intent.putExtra("receipttype", 0);
									startActivity(intent);
								} catch (ClassNotFoundException e) {
									e.printStackTrace();
								}
							}
						} else
							printOldFormatBill(OrdersId);
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					MyDialog.showShortToast(getApplicationContext(),
							getString(R.string.functionforbluetoothprinteronly));
				}
			}
		});

	}

	/**
	 * Returns the email of the first admin row, or an empty string when there is none. The cursor
	 * is closed either way.
	 */
	private String getAdminEmail() {
		String query = "SELECT email FROM users WHERE admin='true'";
		Cursor cursor = myDatabase.rawQuery(query, null);
		String email;
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			email = cursor.getString(0);
		} else
			email = "";
		cursor.close();
		return email;
	}
}
