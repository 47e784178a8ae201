package com.billing.system.helpers;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.billing.system.R;
import com.billing.system.background.PlainPrint;
import com.billing.system.background.ServerConnection;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHelper extends Application {
	static SQLiteDatabase myDatabase;
	/**
	 * These flags stay false until setProductFieldUses has read them from customproductfields.
	 */
	static boolean useProductTax = false;
	static boolean useProductDiscount = false;
	static boolean useProductCost = false;
    /**
     * Holds the plain-text form of the last getOrderDetails result. It is reset to "" when that
     * order has no items.
     */
    static String currentReportsPlainText="";

	public static String getOrderDetails(Context con, int orderId) {
		SqliteHelper sq = new SqliteHelper(con);
		try {
			// Falls back to a read-only handle if the database cannot be opened for writing.
			myDatabase = sq.getWritableDatabase();
		} catch (SQLiteException s) {
			myDatabase = sq.getReadableDatabase();
		}
        PlainPrint pp = new PlainPrint(con);
		String returnHtml = "", htmlRow = "";
		ArrayList<String> row = new ArrayList<>();
		ArrayList<String> colHeadings = new ArrayList<>();
        // usePrice holds the product-tax flag. It controls the Tax column in both the HTML and the
        // plain-text output.
        boolean usePrice = toUseProductTax();
        boolean useDiscount = toUseProductDiscount();
		// Only rows with type 0 are selected, so the type check inside the loop always passes.
		String query = "SELECT * FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid WHERE mysalesitems.type=0 AND mysales.orderid="
				+ orderId;
		Cursor cursor = myDatabase.rawQuery(query, null);
		int num = cursor.getCount();
		if (num == 0) {
            // Clears the previous order's text so callers never print stale content for an empty
            // order.
            currentReportsPlainText="";
			return "";
		}
		colHeadings.add("Code");
		colHeadings.add("Item");
		ArrayList<String> aName = new ArrayList<>();
		ArrayList<String> aCode = new ArrayList<>();
		ArrayList<String> aUnit = new ArrayList<>();
		ArrayList<Float> aQty = new ArrayList<>();
        ArrayList<Float> aDiscount = new ArrayList<>();
        ArrayList<Float> aTax = new ArrayList<>();
		ArrayList<Float> aPrice = new ArrayList<>();
		float qty, tax1amt,tax2amt,discount;
		int type, pid;
		String pname = "";
		int ind = 0;
		cursor.moveToFirst();

		do {
			type = cursor.getInt(cursor.getColumnIndex("type"));
			if (type == 0) {
				qty = cursor.getFloat(cursor.getColumnIndex("qty"));
				discount= cursor.getFloat(cursor.getColumnIndex("discountval"));
				tax1amt = cursor.getFloat(cursor.getColumnIndex("tax1amt"));
				tax2amt = cursor.getFloat(cursor.getColumnIndex("tax2amt"));
				pid = cursor.getInt(cursor.getColumnIndex("myproductsid"));
				pname = cursor.getString(cursor.getColumnIndex("name"));
                String unit = cursor.getString(cursor.getColumnIndex("unit"));
				ind = aName.indexOf(pid + "");
				if (ind == -1) {
					aName.add(pname);
					aCode.add(cursor.getString(cursor.getColumnIndex("code")));
					aUnit.add(unit);
					aQty.add(cursor.getFloat(cursor.getColumnIndex("qty")));
                    aDiscount.add(cursor.getFloat(cursor.getColumnIndex("discountval")));
                    aTax.add(cursor.getFloat(cursor.getColumnIndex("tax1amt"))+cursor.getFloat(cursor.getColumnIndex("tax2amt")));
					aPrice.add(cursor.getFloat(cursor.getColumnIndex("unit_price")));
				} else {
					float qt = aQty.get(ind);
					aQty.set(ind, cursor.getFloat(cursor.getColumnIndex("qty"))+ qt);
                    qt = aDiscount.get(ind);
                    aDiscount.set(ind, cursor.getFloat(cursor.getColumnIndex("discountval"))+qt);
                    qt = aTax.get(ind);
                    aTax.set(ind, cursor.getFloat(cursor.getColumnIndex("tax1amt"))+cursor.getFloat(cursor.getColumnIndex("tax2amt")) + qt);

				}
			}
		} while (cursor.moveToNext());
		// Five base columns are Code, Item, Qty, Rate and Amount, and each optional Disc. or Tax
		// column adds one. Headings and row cells must be added in the same order, or the printed
		// columns shift.
		int columns=5;
		if(useDiscount){ colHeadings.add("Disc.");columns++; useDiscount=true;}
		if(usePrice) {colHeadings.add("Tax");usePrice=true;columns++;}

		colHeadings.add("Qty");
		colHeadings.add("Rate");
		colHeadings.add("Amount");
		float totalQty= 0;
        pp.prepareTabularForm(columns,1,false,100,100,100);
		pp.startAddingContent4printFields();
        pp.addItemTiles(colHeadings);
		// Rows are written only when the name and qty lists are non-empty and of equal length.
		if (aName.size() > 0 && aQty.size() > 0
				&& aName.size() == aQty.size()) {
			float price;
			for (int i = 0; i < aName.size(); i++) {
				row.clear();
				// Line amount is rate times summed quantity minus summed discount, with tax left
				// out. For example, rate 2.5, qty 4 and discount 1 give 9.00.
				price=(aPrice.get(i) * aQty.get(i))-aDiscount.get(i);
				 String unit = aUnit.get(i);
                // A null unit prints as nothing. A non-blank unit gets one leading space, e.g. "4
                // kg".
                if(unit==null) unit = "";
                if(unit.trim().length()!=0 ) unit = " " + unit;
                totalQty += aQty.get(i);
                row.add(aCode.get(i));row.add(aName.get(i));
				htmlRow+="<tr><td>" +aCode.get(i) + "</td><td>"
						+ aName.get(i) + "</td>";
				if(useDiscount) {
					htmlRow +=  "<td>" + round(aDiscount.get(i), 2) + "</td>";
                    row.add(round(aDiscount.get(i), 2)+"");
				}
				if(usePrice) {
					htmlRow +=  "<td>" + round(aTax.get(i), 2) + "</td>";
                    row.add(round(aTax.get(i), 2)+"");
				}

				htmlRow+= "<td>"+clearQty(aQty.get(i)) + unit + "</td><td>"
						+ aPrice.get(i) + "</td><td>"
						+ getTwoDigitsFloat2Str(price) + "</td></tr>";
                row.add(clearQty(aQty.get(i))+unit);
                row.add(aPrice.get(i)+"");

                row.add(getTwoDigitsFloat2Str(price));
                pp.addItemContent(row);
				// The separator goes between items only, never after the last one.
				if(i<(aName.size()-1)) pp.addText("\n************");
			}
		}


		String html ="";
		// Twenty-five dashes are printed above the table.
		for(int i=0;i<25;i++) html+="-";
		html+="<p><table width=\"100%\" cellspacing=\"5\" cellpadding=\"0\">\r\n";
		html += "  <tr>\r\n";
		html += "    <th scope=\"col\" align=\"left\">Code</th>\r\n";
		html += "    <th scope=\"col\" align=\"left\">Item</th>\r\n";
		if(useDiscount) html += "    <th scope=\"col\" align=\"left\">Disc.</th>\r\n";
		if(usePrice) html += "    <th scope=\"col\" align=\"left\">Tax</th>\r\n";
		html += "    <th scope=\"col\" align=\"left\">Qty</th>\r\n";
		html += "    <th scope=\"col\" align=\"left\">Rate</th>\r\n";
		html += "    <th scope=\"col\" align=\"left\">Amount</th>\r\n";
		html += "  </tr>";

		returnHtml = html + htmlRow + "</table>Items: " + aName.size()
				+ " | Qty: "
				+ clearQty(totalQty)
                +"</p>";
        currentReportsPlainText = pp.getContent4PrintFields() + "\nItems: "
                + aName.size()
                + " | Qty: "
                + clearQty(totalQty)
             ;
		cursor.close();

		return returnHtml;

	}

	public static String getOrderPrintText(Context con, int orderId,
			int tableNo, String cusName, int servedBy,
			float subtotal, float freight, float freightDiscount, float discNread,
			boolean salesReturned, String addInfo, float percentOrVal,
			boolean percentOrValue, float extraTax, float promoDiscount,
			float roundOff, boolean groupSimilarItems, String footer, float extraCharge,
			String extraChargeDesc, boolean wantToPrintOrDownloadInvoice, Bundle printerSettings,
			String currency, float walletAmount, float cardAmount, boolean fromOnOrderRapidSpeedBtn,
			String paymentMode, int guestsServed, String selfUseAuthName, boolean goForMultipleCopies,
			float cashPayment, float siphon,
				boolean aWantToPrintOrDownloadInvoice, Bundle aPrintedPrinterSettings, int posSelectedItemPriceCode1to5
	) {
		initializeDatabaseNSharedPreference(con);
		int num=2;// non-zero so that orders without a table are printed
		if(tableNo!=0){
			String where = "order_no=" + tableNo;// table no or orderNo
			String[] from = { "_id", "prod_id", "qty", "name", "unit_price",
					"code",};
			Cursor cursor = myDatabase.query("ordered_items", from, where, null,
					null, null, null);
			num = cursor.getCount();
		}
		String returnHtml = "";
		if (num > 0) {
			try {
				returnHtml = getOrderText(con, orderId, tableNo, cusName, servedBy,
						subtotal, freight, freightDiscount, discNread,
						salesReturned, addInfo, percentOrVal, percentOrValue,
						extraTax, promoDiscount, roundOff, groupSimilarItems, footer, extraCharge,
						extraChargeDesc, wantToPrintOrDownloadInvoice,
						printerSettings, currency, walletAmount, cardAmount, fromOnOrderRapidSpeedBtn,
						paymentMode, guestsServed, selfUseAuthName, goForMultipleCopies,
						cashPayment, siphon,
						aWantToPrintOrDownloadInvoice, aPrintedPrinterSettings, posSelectedItemPriceCode1to5
				);
			} catch (Exception e) {
				// Any failure while building the text is logged, and the method returns "".
				e.printStackTrace();

			}
		}


		return returnHtml;
	}



	public static boolean isValidFloat(String floatVal, boolean goPositiveTest, float setLimit) {
		try {
			float qty = Float.parseFloat(floatVal);
			// With goPositiveTest, the value must lie strictly between 0 and setLimit, both ends
			// excluded. Without it, any text Float.parseFloat accepts passes, including "NaN" and
			// "Infinity". Null or unparsable text gives false.
			if(goPositiveTest) { if(qty>0 && qty<setLimit) return true;} else return  true;
		} catch (Exception e) {
			return false;
		}
		return false;
	}


	public static String getTwoDigitsFloat2Str(double amt) {
		DecimalFormat format = new DecimalFormat("0.00");
		String formated = format.format(amt);
		try {
			// The text is parsed back with the same DecimalFormat so locale symbols round-trip.
			// Re-printing the double drops a trailing zero, e.g. 3.5 becomes "3.50", then 3.5,
			// then "3.5", which the step below pads back to "3.50". A parse failure returns "".
			Double amount = format.parse(formated).doubleValue();
			formated = amount + "";
			if (formated.length() > 1) {
				String twoDigitStr = formated.substring(
						formated.length() - 2, formated.length() - 1);
				if (twoDigitStr.equals(".")) {
					formated += "0";
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		return formated;
	}

	public static String getTwoDigitsFloat2Str(float amt) {
		// A single digit after the point gets a zero appended, e.g. "12.5" becomes "12.50". Values
		// already showing two decimals are left unchanged.
		String formated = round(amt, 2) + "";
		if (formated.length() > 1) {
			String twoDigitStr = formated.substring(formated.length() - 2,
					formated.length() - 1);
			if (twoDigitStr.equals(".")) {
				formated += "0";
			}
		}
		return formated;
	}

	public static String getTwoDigitsNo(int number) {
		if (number < 10) {
			return "0" + number;
		} else {
			return number + "";
		}
	}

	public static String getFilePathExtTimeStamp() {
		Calendar caledar = Calendar.getInstance();
		String date = caledar.get(Calendar.DATE) + "";
		int month = caledar.get(Calendar.MONTH);
		// Calendar.HOUR is the 12-hour field (0 to 11) with no AM/PM marker, so 1 AM and 1 PM give
		// the same stamp.
		String hour = caledar.get(Calendar.HOUR) + "";
		int year = caledar.get(Calendar.YEAR);
		String minute = caledar.get(Calendar.MINUTE) + "";
		String second = caledar.get(Calendar.SECOND) + "";
		if (date.length() == 1)
			date = "0" + date;
		if (hour.length() == 1)
			hour = "0" + hour;
		if (minute.length() == 1)
			minute = "0" + minute;
		if (second.length() == 1)
			second = "0" + second;
		// Calendar.MONTH is zero-based, hence the +1 before getMonth.
		return getMonth(month+1) + "_" + date + "_" + year + "_" + hour
				+ "_" + minute + "_" + second;
	}

	static public String getCurrentTimeStamp() {
		Date d = new Date();
		// H gives an unpadded 0 to 23 hour. Dashes replace colons, and Locale.ENGLISH keeps the
		// digits Latin.
		SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd H-mm-ss",
				Locale.ENGLISH);
		return smf.format(d);
	}

	public static String getCurrentTimeStampNoSeconds() {
		Date d = new Date();
		SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd H-mm",
				Locale.ENGLISH);
		return smf.format(d);
	}

	public static boolean isValueFloat(String value) {
		try {
			Float.parseFloat(value);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static int getValueInteger(String value) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			// Unparsable or null input returns 0, which cannot be told apart from a real "0".
			return 0;
		}
	}

	// returns -1 when the value is not an integer
	public static int getValueInteger1(String value) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return -1;
		}
	}

	public static float getValueFloat(String value) {
		try {
			return Float.parseFloat(value);
		} catch (Exception e) {
			return 0;
		}
	}

	public static double getValueDouble(String value) {
		double d = 0;
		// Null returns 0, and unparsable text also leaves d at 0.
		if (value == null) {
			return 0;
		}
		try {
			d = Double.parseDouble(value);
		} catch (Exception e) {
		}
		return d;
	}

	static public boolean isValueInteger(String value) {
		try {
			Integer.parseInt(value);
			return true;
		} catch (Exception e) {
			return false;
		}
	}



	public static String getUserCountry(Context context) {
		try {
			final TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			final String simCountry = tm.getSimCountryIso();
			if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
				return simCountry.toLowerCase(Locale.US);
			} else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
				String networkCountry = tm.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
					return networkCountry.toLowerCase(Locale.US);
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	public static boolean anyPendingInvoices(Context con) {
		SqliteHelper sq = new SqliteHelper(con);
		try {
			myDatabase = sq.getWritableDatabase();
		} catch (SQLiteException s) {
			myDatabase = sq.getReadableDatabase();
		}
		String[] columns = { "_id" };
		Cursor cursor = myDatabase.query("ordersinprocess", columns, null, null,
				null, null, null);
		int num = cursor.getCount();
		cursor.close();
		// True when ordersinprocess holds at least one row.
		return num != 0;
	}

	public static void setProductFieldUses(Context con) {
		SqliteHelper sq = new SqliteHelper(con);
		try {
			myDatabase = sq.getWritableDatabase();
		} catch (SQLiteException s) {
			myDatabase = sq.getReadableDatabase();
		}
		Cursor cursor = myDatabase.rawQuery("SELECT myid,productstructure FROM customproductfields WHERE myid='producttax' OR myid='productdiscount' OR myid='cost'",
				null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				String myid = cursor.getString(cursor.getColumnIndex("myid"));
				String structure = cursor.getString(cursor.getColumnIndex("productstructure"));
				if (myid.equals("producttax")) {
					// Only the exact string "true" enables a flag. If a row is missing, the flag
					// keeps its previous value.
					useProductTax = structure.equals("true");
				} else if (myid.equals("productdiscount")) {
					useProductDiscount = structure.equals("true");
				} else if (myid.equals("cost")) {
					useProductCost = structure.equals("true");
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		// This closes the shared static handle. Every method here reopens myDatabase before using
		// it.
		myDatabase.close();
	}

	public static boolean isProductCodeInUse(Context con, String code) {
		SqliteHelper sq = new SqliteHelper(con);
		try {
			myDatabase = sq.getWritableDatabase();
		} catch (SQLiteException s) {
			myDatabase = sq.getReadableDatabase();
		}
		// The code is passed as a bound argument, not concatenated into the SQL.
		Cursor cursor = myDatabase.rawQuery("SELECT _id FROM myproducts WHERE code=?",
				new String[] { String.valueOf(code) });
		int num = cursor.getCount();
		cursor.close();
		myDatabase.close();
		return num != 0;
	}

	public static boolean toUseProductTax() {
		return useProductTax;
	}

	public static boolean toUseProductDiscount() {
		return useProductDiscount;
	}

	public static boolean toUseProductCost() {
		return useProductCost;
	}

	public static void htmlWebViewPrint(Context con, String title, String html) {
		final Dialog promptsView = new Dialog(con);
		// requestFeature must run before setContentView, or Android throws.
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		promptsView.setContentView(R.layout.total_items_dialog);
		promptsView.setCancelable(true);
		promptsView.show();

		TextView textTitle = (TextView) promptsView
				.findViewById(R.id.txtCustomDialogTitle);
		WebView wv = (WebView) promptsView
				.findViewById(R.id.webViewTotalItems);
		textTitle.setText(title);

		// A null base URL means the HTML loads with no origin for relative links.
		wv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		Button ok = (Button) promptsView.findViewById(R.id.btnCustomDialogOk);
		Button cancel = (Button) promptsView
				.findViewById(R.id.btnCustomDialogCancel);
		// Only the Close button is shown, and tapping it dismisses the dialog.
		ok.setVisibility(View.GONE);
		cancel.setText(R.string.close);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});

		
	}

	private static SharedPreferences pref;
	static Context con;

	public static String getDeviceId(Context con) {
		// getTelePhonyDeviceId reads this static context, so it has to be set before that call.
		MyHelper.con = con;
		pref = PreferenceManager.getDefaultSharedPreferences(con);
		// The id is generated once and cached in default preferences. Later calls return the
		// stored value unchanged.
		String deviceid = pref.getString("deviceid", "");
		if (deviceid == null || deviceid.equals("")) {
			deviceid = Settings.Secure.getString(con.getContentResolver(),
					Settings.Secure.ANDROID_ID);

			// This one specific ANDROID_ID value is treated as absent, so the telephony-based id
			// is tried instead.
			if (deviceid.equals("9774d56d682e549c")) {
				deviceid = null;
			}
			if (deviceid == null || deviceid.equals("")) {
				deviceid = MyHelper.getTelePhonyDeviceId();
			}
			if (deviceid == null || deviceid.equals("")) {
				Random x = new Random();
				int range = 989994;
				// nextInt(989994) yields 0 to 989993, so the id runs from 10005aid to 999998aid.
				deviceid = (x.nextInt(range) + 10005) + "aid";
			}
			SharedPreferences.Editor e = pref.edit();
			e.putString("deviceid", deviceid);
			e.apply();
		}
		if (deviceid == null || deviceid.equals("")) {
			deviceid = "sampleDevice";
		}
		return deviceid;
	}

	private static String getTelePhonyDeviceId() {
		final TelephonyManager tm = (TelephonyManager) con
				.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null result into the text "null", so hashCode below never
		// sees null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(
						con.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);

		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice
				.hashCode() << 32) | tmSerial.hashCode());
		return deviceUuid.toString();
	}

	public static boolean isPackageInstalled(String uri, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			// uri is a package name. A NameNotFoundException means it is not installed.
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	static public String getCurrentDate() {
		Date d = new Date();
		// Uses the device's default locale, unlike the timestamp methods above.
		SimpleDateFormat smf = new SimpleDateFormat("dd/MM/yyyy");
		return smf.format(d);
	}


	static public ArrayList<String> getDefaultProductUnits() {
		// A new list is built on each call, so callers may modify it. Each entry reads "code -
		// label".
		ArrayList<String> units = new ArrayList<String>();
		units.add("bag - Bag(s)");
		units.add("bal - Bale");
		units.add("bou - Billion Of Units");
		units.add("btl - Bottle(s)");
		units.add("box - Box");
		units.add("bkl - Buckle(s)");
		units.add("bun - Bunche(s)");
		units.add("bdl - Bundle(s)");
		units.add("bsh - Bushel(s)");
		units.add("can - Can(s)");
		units.add("ctn - Carton(s)");
		units.add("cm - Centemeter(s)");
		units.add("ccm - Cubic Centemeter(s)");
		units.add("cbm - Cubic Meter(s)");
		units.add("dam - Decametre");
		units.add("dm - Decimetre");
		units.add("dz - Dozen(s)");
		units.add("drm - Drum(s)");
		units.add("g - Gramme(s)");
		units.add("ggk - Great Gross");
		units.add("grs - Gross");
		units.add("gyd - Gross Yards");
		units.add("hm - Hectometre");
		units.add("kg - Kilograms");
		units.add("klr - Kilolitre");
		units.add("km - Kilometre");
		units.add("l - Litre");
		units.add("m - Meter(s)");
		units.add("mts - Metric Ton");
		units.add("mlt - Mililitre");
		units.add("no - Number(s)");
		units.add("pr - Pair(s)");
		units.add("pcs - Piece(s)");
		units.add("qtl - Quintal");
		units.add("rol - Roll(s)");
		units.add("set - Set(s)");
		units.add("sqf - Square Feet");
		units.add("sqm - Square Meters");
		units.add("sqy - Square Yards(s)");
		units.add("tbs - Tablet(s)");
		units.add("thd - Thousand(s)");
		units.add("ton - Tonne(s)");
		units.add("tub - Tube(s)");
		units.add("unt - Unit(s)");
		units.add("ugs - US Gallon(s)");
		units.add("yds - Yard(s)");
		return units;
	}

	public static String getJSValue(JSONObject fromJSON, String key) {
		// A missing key or a getString failure yields "".
		if (fromJSON.has(key)) {
			try {
				return fromJSON.getString(key);
			} catch (JSONException je) {
				je.printStackTrace();
			}
		}
		return "";
	}


	public static void sendToken2Server(String token, final String bid) {
		Log.v("NEWTOKEN", bid +" send2server");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		// Adding elements to request
		nameValuePairs.add(new BasicNameValuePair("auth",
				"YOUR_AUTH_KEY"));
		nameValuePairs.add(new BasicNameValuePair("bid", bid));
		nameValuePairs.add(new BasicNameValuePair("token", token));
		// Execution
		final ServerConnection scn = new ServerConnection();
		// Tokens of ten characters or fewer are not sent, and token must be non-null. The server
		// response is not read.
		if(token.length()>10) {
			// network call runs off the main thread
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					Log.v("NEWTOKEN", " sending 2server ");
					scn.getJSONConnectGET("https://www.billing-server.example/myfiles/billingapp/updatefcmtoken.php", nameValuePairs
					);
				}
			});
			thread.start();
		}
	}

}
