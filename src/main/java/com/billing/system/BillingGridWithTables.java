package com.billing.system;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.print.MakePDF;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billing.system.adapters.BillExistingAdapter;
import com.billing.system.adapters.CheckoutAdapter;
import com.billing.system.adapters.GridItemsAdapter;
import com.billing.system.adapters.MyBillsAdapter;
import com.billing.system.adapters.PendingOrdersAdapter;
import com.billing.system.adapters.ProductImagesAdapter;
import com.billing.system.adapters.TablesGridAdapter;
import com.billing.system.background.BPrints;
import com.billing.system.background.MyDialog;
import com.billing.system.background.MyGridView;
import com.billing.system.background.PlainPrintFields;
import com.billing.system.background.ProductImageFields;
import com.billing.system.background.ProductImagePathFields;
import com.billing.system.background.ProductItems;
import com.billing.system.background.TableItems;
import com.billing.system.helpers.BillingHelper;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.interfaces.KeyCode;
import com.billing.system.interfaces.RemoveItem;
import com.billing.system.interfaces.WiFiSyncBilling;
import com.billing.system.websync.WebSyncHelper;
import com.billing.system.wifisync.WiFiSyncAdmin;
import com.billing.system.wifisync.WiFiSyncNonAdmin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Billing screen: tables (restaurant) or a new bill (retail), products by search, the open order's
 * items in ordered_items/ordersinprocess, and processing into orders, mysales, mysalesitems,
 * printfields and ordershtmlbillcontent, then printing, PDF or sharing.
 */
public class BillingGridWithTables extends AppCompatActivity implements WiFiSyncBilling, MyHelper.MyHelperListener,
		RemoveItem, BillingHelper.BillingHelperListener {

	static final int REQ_CUSTOMER = 1, REQ_QTY = 2, REQ_RATE = 3, REQ_ITEM_DISCOUNT = 4, REQ_PAID = 5;

	SQLiteDatabase myDatabase;
	SharedPreferences pref;
	BillingHelper billingHelper;
	String currency, user, tableName = "", customerName = "", customerPhone = "", discountVal = "", customDateTime = null;
	boolean restaurant, useStock, editMode, restoreStock, changeRate;
	long orderId = 0, customerId = -1;
	/** The order whose number the WiFi admin is asked for; static, as the answer may reach a re-created screen. */
	static long orderNoAskedFor;
	int orderNo, tableNo, discountId = -1, editBillNo, selectedEntry;
	float tendered = -1;
	char pendingAction;
	Bundle customDateTimeBundle;
	Cursor ordersCursor;

	MyGridView gridTables;
	ListView lvOrders, lvSearch, lvBillItems;
	RecyclerView rvProducts, rvCheckout;
	EditText etSearch;
	TextView txtBillInfo, txtTotal;
	Spinner spPayment;
	View lloutOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.billing_grid_tables);
		myDatabase = new SqliteHelper(this).getWritableDatabase();
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		MyHelper.initializeDatabaseNSharedPreference(this);
		MyHelper.setmylistener(this);
		billingHelper = new BillingHelper(this, this);
		currency = pref.getString("currency", "");
		user = pref.getString("user", "");
		restaurant = MyAppHelper.getBillingPurpose(this).equals("billing_purpose_restaurant");
		useStock = pref.getBoolean("use_stock_quantity", true);
		changeRate = pref.getBoolean("change_rate_billing", true);

		gridTables = (MyGridView) findViewById(R.id.gridTables);
		lvOrders = (ListView) findViewById(R.id.lvOrders);
		lvSearch = (ListView) findViewById(R.id.lvSearch);
		lvBillItems = (ListView) findViewById(R.id.lvBillItems);
		rvProducts = (RecyclerView) findViewById(R.id.rvProducts);
		rvProducts.setLayoutManager(new GridLayoutManager(this, 3));
		rvCheckout = (RecyclerView) findViewById(R.id.rvCheckout);
		rvCheckout.setLayoutManager(new LinearLayoutManager(this));
		etSearch = (EditText) findViewById(R.id.etSearch);
		txtBillInfo = (TextView) findViewById(R.id.txtBillInfo);
		txtTotal = (TextView) findViewById(R.id.txtTotal);
		spPayment = (Spinner) findViewById(R.id.spPayment);
		lloutOrder = findViewById(R.id.lloutOrder);
		spPayment.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, billingHelper.getPaymentMethods()));

		etSearch.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				showProducts();
			}
		});
		etSearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode != KeyCode.Enter || event.getAction() != KeyEvent.ACTION_UP)
					return false;
				addByBarcode(etSearch.getText().toString().trim());
				return true;
			}
		});
		lvBillItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemOptions((int) id);
			}
		});
		lvOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openOrder(id);
			}
		});
		gridTables.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TableItems table = (TableItems) parent.getItemAtPosition(position);
				tableName = table.name.trim().length() != 0 ? table.name : "" + table.tableNo;
				if (table.pending) {
					openOrder(table.billId);
				} else {
					if (MyAppHelper.isWiFiSyncOrderUser())
						WiFiSyncNonAdmin.reserveTable(table.tableNo);
					newOrder(table.tableNo, 1);
				}
			}
		});
		Button btnTakeaway = (Button) findViewById(R.id.btnTakeaway);
		btnTakeaway.setVisibility(restaurant && pref.getBoolean("enable_takeaway", true) ? View.VISIBLE : View.GONE);
		btnTakeaway.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tableName = getString(R.string.takeaway);
				newOrder(0, 2);
			}
		});
		findViewById(R.id.btnKOT).setVisibility(restaurant ? View.VISIBLE : View.GONE);
		findViewById(R.id.btnKOT).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendKOT();
			}
		});
		findViewById(R.id.btnCustomer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BillingGridWithTables.this, Customers.class);
				intent.putExtra("customerviewtype", 1);
				startActivityForResult(intent, REQ_CUSTOMER);
			}
		});
		findViewById(R.id.btnDiscount).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDiscount();
			}
		});
		findViewById(R.id.btnDateTime).setVisibility(pref.getBoolean("custom_time_bill", false) ? View.VISIBLE : View.GONE);
		findViewById(R.id.btnDateTime).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				billingHelper.setCustomDateTime4Bill(getSupportFragmentManager(), BillingGridWithTables.this);
			}
		});
		findViewById(R.id.btnProcess).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int action = pref.getInt("default_process_button_action", 0);
				processBill(action >= 4 ? KeyCode.ProcessShareBill : action >= 2 ? KeyCode.ProcessPrintBill : KeyCode.ProcessBill);
			}
		});

		boolean edit = getIntent().getBooleanExtra("bill_edit_mode", false);
		findViewById(R.id.btnRefund).setVisibility(pref.getBoolean("make_refund_billing", false) && !edit ? View.VISIBLE : View.GONE);
		findViewById(R.id.btnDiscard).setVisibility(pref.getBoolean("discard_bill", true) && !edit ? View.VISIBLE : View.GONE);
		findViewById(R.id.btnRefund).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refundBill();
			}
		});
		findViewById(R.id.btnDiscard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(BillingGridWithTables.this).setMessage(R.string.want2discard).setNegativeButton(R.string.cancel, null)
						.setPositiveButton(R.string.discard, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								discardBill();
							}
						}).show();
			}
		});

		Intent intent = getIntent();
		if (intent.getBooleanExtra("bill_edit_mode", false)) {
			loadSavedBill(intent.getIntExtra("ordersid", 0), intent.getBooleanExtra("bill_edit_mode_restore_stock", false));
		} else {
			int action = intent.getIntExtra("defbillingaction", pref.getInt("default_billing_button_action", 0));
			if (action == 2) {
				customerId = intent.getLongExtra("customerid", -1);
				customerName = MyHelper.getValue(intent.getStringExtra("customername"));
				customerPhone = MyHelper.getValue(intent.getStringExtra("customerphone"));
			}
			// a retail bill left open is taken up again unless a new bill or a customer's bill is asked for
			Cursor c = myDatabase.rawQuery("SELECT MAX(orderid) FROM ordersinprocess WHERE ordertype=0 AND status='open'", null);
			long open = c.moveToFirst() && (action == 0 || action == 3) ? c.getLong(0) : 0;
			c.close();
			if (!restaurant && open != 0)
				openOrder(open);
			else if (!restaurant)
				newOrder(0, 0);
		}
		showProducts();
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MyAppHelper.isWiFiSyncOrderUser()) {
			WiFiSyncNonAdmin.setWiFiSyncBillingListener(this, this);
			WiFiSyncNonAdmin.setCurrentActBilling(true);
		} else if (WiFiSyncAdmin.isInitialized()) {
			WiFiSyncAdmin.setWiFiSyncBillingListener(this);
			WiFiSyncAdmin.setCurrentActBilling(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (MyAppHelper.isWiFiSyncOrderUser()) {
			WiFiSyncNonAdmin.setWiFiSyncBillingListener(null, this);
			WiFiSyncNonAdmin.setCurrentActBilling(false);
		} else if (WiFiSyncAdmin.isInitialized()) {
			WiFiSyncAdmin.setWiFiSyncBillingListener(null);
			WiFiSyncAdmin.setCurrentActBilling(false);
		}
	}

	/** Starts an open order: type 0 retail, 1 table, 2 takeaway. */
	void newOrder(int table, int type) {
		dropEmptyOrder();
		endEdit();
		tableNo = table;
		orderNo = MyHelper.getNextOrderNumber();
		MyHelper.incrementNextOrderNumber();
		ContentValues cv = new ContentValues();
		cv.put("billed", "false");
		cv.put("order_no", orderNo);
		cv.put("table_no", table);
		cv.put("table_alias", tableName);
		cv.put("type", type);
		cv.put("waiter", user);
		cv.put("date_created", MyHelper.getCurrentTimeStamp());
		cv.put("kotsentcount", 0);
		orderId = myDatabase.insert("orders", null, cv);
		cv = new ContentValues();
		cv.put("orderid", orderId);
		cv.put("status", "open");
		cv.put("orderno", orderNo);
		cv.put("ordertype", type);
		cv.put("tableno", table);
		cv.put("tablealias", tableName);
		cv.put("total", 0);
		cv.put("assigneduser", user);
		myDatabase.insert("ordersinprocess", null, cv);
		// the default bill discount set in Discounts applies to each new bill
		discountVal = "";
		discountId = -1;
		Cursor c = myDatabase.rawQuery("SELECT _id,val FROM discounts WHERE _id=?", new String[]{"" + pref.getInt("defbilldiscappliedId", 0)});
		if (pref.getBoolean("defbilldiscapplied", false) && c.moveToFirst()) {
			discountId = c.getInt(0);
			discountVal = c.getString(1);
		}
		c.close();
		keepDiscount();
		setCustomer();
		orderNoAskedFor = orderId;
		// the WiFi client sends one synchronous message at a time: the order number follows a table's reserveTable
		if (MyAppHelper.isWiFiSyncOrderUser())
			new Handler().postDelayed(new Runnable() {
				public void run() {
					WiFiSyncNonAdmin.requestOrderNo();
				}
			}, 1000);
		refresh();
	}

	void openOrder(long id) {
		dropEmptyOrder();
		endEdit();
		Cursor c = myDatabase.rawQuery("SELECT order_no,table_no,table_alias,customerid,customer_name,mobile_no,discountVal,discountid FROM orders WHERE _id=?", new String[]{"" + id});
		if (c.moveToFirst()) {
			orderId = id;
			orderNo = c.getInt(0);
			tableNo = c.getInt(1);
			tableName = MyHelper.getValue(c.getString(2));
			customerId = c.isNull(3) ? -1 : c.getLong(3);
			customerName = MyHelper.getValue(c.getString(4));
			customerPhone = MyHelper.getValue(c.getString(5));
			discountVal = MyHelper.getValue(c.getString(6));
			discountId = c.isNull(7) ? -1 : c.getInt(7);
		}
		c.close();
		refresh();
	}

	/** Another order taken up on the edit screen ends the edit: the saved bill stays as it was, and the screen is the plain billing screen. */
	void endEdit() {
		if (!editMode)
			return;
		myDatabase.execSQL("DELETE FROM ordered_items WHERE orderid=?", new Object[]{orderId});
		myDatabase.execSQL("DELETE FROM ordersinprocess WHERE orderid=?", new Object[]{orderId});
		editMode = false;
		findViewById(R.id.btnRefund).setVisibility(pref.getBoolean("make_refund_billing", false) ? View.VISIBLE : View.GONE);
		findViewById(R.id.btnDiscard).setVisibility(pref.getBoolean("discard_bill", true) ? View.VISIBLE : View.GONE);
	}

	/** The screen's own open bill goes when it is left with no item, so that no empty open bill stays pending. */
	void dropEmptyOrder() {
		if (editMode || orderId == 0)
			return;
		myDatabase.execSQL("DELETE FROM ordersinprocess WHERE orderid=? AND NOT EXISTS (SELECT _id FROM ordered_items WHERE orderid=?)", new Object[]{orderId, orderId});
		myDatabase.execSQL("DELETE FROM orders WHERE _id=? AND billed='false' AND NOT EXISTS (SELECT _id FROM ordered_items WHERE orderid=?)", new Object[]{orderId, orderId});
	}

	/** Edit mode: the saved bill's items go back into ordered_items of the same orders row. */
	void loadSavedBill(int ordersId, boolean restore) {
		openOrder(ordersId);
		editMode = true;
		restoreStock = restore;
		// openOrder has read the saved bill's discount from the same row
		Cursor c = myDatabase.rawQuery("SELECT billno FROM orders WHERE _id=?", new String[]{"" + ordersId});
		if (c.moveToFirst())
			editBillNo = c.getInt(0);
		c.close();
		myDatabase.execSQL("DELETE FROM ordered_items WHERE orderid=?", new Object[]{ordersId});
		myDatabase.execSQL("INSERT INTO ordered_items(order_no,orderid,prod_id,qty,name,unit_price,unit,code,discount,type) SELECT ?,?,myproductsid,qty,name,unit_price,unit,code,discount,0 FROM mysalesitems WHERE mysalesid IN (SELECT _id FROM mysales WHERE orderid=?)",
				new Object[]{orderNo, ordersId, ordersId});
		// the saved bill's lines were served with it: a KOT holds only what the edit adds
		if (restaurant)
			myDatabase.execSQL("UPDATE ordered_items SET kotsentcount=1,kotsentqty=qty WHERE orderid=?", new Object[]{ordersId});
		myDatabase.execSQL("INSERT INTO ordersinprocess(orderid,status,orderno,ordertype,tableno,tablealias,customer,assigneduser) VALUES(?,'edit',?,0,?,?,?,?)",
				new Object[]{ordersId, orderNo, tableNo, tableName, customerName, user});
		refresh();
	}

	void setCustomer() {
		boolean customer = customerId > 0;
		myDatabase.execSQL("UPDATE orders SET customerbilling=?,customerid=?,customer_name=?,mobile_no=? WHERE _id=?",
				new Object[]{"" + customer, customerId, customerName, customerPhone, orderId});
		myDatabase.execSQL("UPDATE ordersinprocess SET customer=? WHERE orderid=?", new Object[]{customerName, orderId});
	}

	/** Products by name, code or barcode, as cards (menusubmode 1) or as a list. */
	void showProducts() {
		String s = etSearch.getText().toString().trim();
		Cursor c = myDatabase.rawQuery("SELECT myproducts._id,myproducts.name,myproducts.code,myproducts.unit_price,myproducts.unit,ordered_items._id,ordered_items.qty FROM myproducts"
				+ " LEFT JOIN ordered_items ON ordered_items.prod_id=myproducts._id AND ordered_items.orderid=? WHERE myproducts.name LIKE ? OR myproducts.code LIKE ? OR barcode=? ORDER BY myproducts.name",
				new String[]{"" + orderId, "%" + s + "%", s + "%", s});
		final ArrayList<ProductItems> items = new ArrayList<ProductItems>();
		ArrayList<ProductImageFields> cards = new ArrayList<ProductImageFields>();
		while (c.moveToNext()) {
			items.add(new ProductItems(c.getInt(0), c.getFloat(3), c.getString(2), c.getString(1), c.getString(4)));
			cards.add(new ProductImageFields(c.getLong(5), c.getLong(0), c.getString(1), c.getString(2), c.getFloat(3), c.getFloat(3), c.getFloat(6), "", c.getString(4)));
		}
		c.close();
		boolean images = pref.getInt("menusubmode", 0) == 1;
		rvProducts.setVisibility(images ? View.VISIBLE : View.GONE);
		lvSearch.setVisibility(images ? View.GONE : View.VISIBLE);
		if (!images) {
			lvSearch.setAdapter(new GridItemsAdapter(this, 0, items));
			lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					addProduct(items.get(position).id);
				}
			});
			return;
		}
		ProductImagesAdapter adapter = new ProductImagesAdapter(this, this, cards, currency, imagePaths(), changeRate);
		adapter.setOnProductItemClickListener(new ProductImagesAdapter.OnProductItemClickListener() {
			@Override
			public void onItemClick(int id, long OrderEntryId, long ProductId) {
				addProduct(ProductId);
			}
		});
		adapter.setOnMoreButtonClickListener(new ProductImagesAdapter.OnMoreButtonClickListener() {
			@Override
			public void onItemClick(MenuItem item, long OrderEntryId, long ProductId) {
				int entry = OrderEntryId != 0 ? (int) OrderEntryId : addProduct(ProductId);
				if (item.getTitle().equals(getString(R.string.delete_product)))
					removeUpdate(entry);
				else if (item.getTitle().equals(getString(R.string.change_rate)))
					itemAction(entry, 1);
				else
					itemAction(entry, 0);
			}

			@Override
			public void changeQuantity(long OrderEntryId, long ProductId) {
				itemAction(OrderEntryId != 0 ? (int) OrderEntryId : addProduct(ProductId), 0);
			}
		});
		rvProducts.setAdapter(adapter);
	}

	ArrayList<ProductImagePathFields> imagePaths() {
		ArrayList<ProductImagePathFields> paths = new ArrayList<ProductImagePathFields>();
		Cursor c = myDatabase.rawQuery("SELECT productid,imagepath FROM myproductimages", null);
		while (c.moveToNext())
			paths.add(new ProductImagePathFields(c.getLong(0), c.getString(1)));
		c.close();
		return paths;
	}

	/** A scanned or typed code or barcode adds its product; an unknown one is a barcode error. */
	void addByBarcode(String code) {
		Cursor c = myDatabase.rawQuery("SELECT _id FROM myproducts WHERE barcode=? OR code=?", new String[]{code, code});
		if (c.moveToFirst()) {
			addProduct(c.getLong(0));
			etSearch.setText("");
		} else if (code.length() != 0) {
			billingHelper.barcodeError();
		}
		c.close();
	}

	/** Adds one of the product to the open order and returns its ordered_items id. */
	int addProduct(long productId) {
		if (orderId == 0)
			return 0;
		int entry = 0;
		Cursor c = myDatabase.rawQuery("SELECT _id FROM ordered_items WHERE orderid=? AND prod_id=?", new String[]{"" + orderId, "" + productId});
		if (c.moveToFirst()) {
			entry = c.getInt(0);
			myDatabase.execSQL("UPDATE ordered_items SET qty=qty+1 WHERE _id=?", new Object[]{entry});
		} else {
			myDatabase.execSQL("INSERT INTO ordered_items(order_no,orderid,prod_id,qty,name,unit_price,unit,code,discount,type) SELECT ?,?,_id,1,name,unit_price,unit,code,?,0 FROM myproducts WHERE _id=?",
					new Object[]{orderNo, orderId, productDiscount(productId), productId});
			Cursor c2 = myDatabase.rawQuery("SELECT last_insert_rowid()", null);
			c2.moveToFirst();
			entry = c2.getInt(0);
			c2.close();
		}
		c.close();
		refresh();
		return entry;
	}

	/** While the Discount product field is in use, the product's own discount ("10%" or 5 a unit) as the item's Discount option keeps it. */
	String productDiscount(long productId) {
		if (!MyHelper.toUseProductDiscount())
			return "";
		Cursor c = myDatabase.rawQuery("SELECT _id FROM customproductfields WHERE myid='productdiscount'", null);
		String disc = c.moveToFirst() ? billingHelper.getProductDiscountValue(c.getInt(0), (int) productId) : "";
		c.close();
		float d = MyHelper.getValueFloat(disc.replace("%", ""));
		return d == 0 ? "" : (disc.contains("%") ? "p*" : "f*") + d;
	}

	void itemOptions(final int entry) {
		final ArrayList<String> options = new ArrayList<String>();
		options.add(getString(R.string.change_quantity));
		options.add(getString(R.string.discount));
		options.add(getString(R.string.delete_product));
		if (changeRate)
			options.add(getString(R.string.change_rate));
		new AlertDialog.Builder(this).setItems(options.toArray(new String[0]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 2)
					removeUpdate(entry);
				else
					itemAction(entry, which == 3 ? 1 : which == 1 ? 2 : 0);
			}
		}).show();
	}

	/** Asks a quantity (0), rate (1) or discount percent (2) for a bill item. */
	void itemAction(int entry, int what) {
		selectedEntry = entry;
		Cursor c = myDatabase.rawQuery("SELECT name,qty,unit_price FROM ordered_items WHERE _id=?", new String[]{"" + entry});
		if (!c.moveToFirst()) {
			c.close();
			return;
		}
		String name = c.getString(0), qty = MyHelper.clearQty(c.getFloat(1)), rate = MyHelper.clearQty(c.getFloat(2));
		c.close();
		if (what == 0)
			MyHelper.setQuantity(this, REQ_QTY, name, false, "", qty, 0, 100000);
		else if (what == 1)
			MyHelper.setQuantity_1(this, REQ_RATE, getString(R.string.change_rate), true, name, rate, 0, 10000000);
		else
			MyHelper.setQuantity_1(this, REQ_ITEM_DISCOUNT, getString(R.string.discount) + " %", true, name, "", 0, 100);
	}

	@Override
	public void QuantitySelected(int requestCode, boolean confirmed, float quantity) {
		if (!confirmed)
			return;
		if (requestCode == REQ_PAID) {
			// less than the bill only for a customer who may pay in part
			if (quantity < totals(0, null)[5] && !(customerId > 0 && pref.getBoolean("allow_partial_pay", false))) {
				MyDialog.showShortToast(this, getString(R.string.amount_less_than_total));
				return;
			}
			tendered = quantity;
			processBill(pendingAction);
			return;
		}
		if (requestCode == REQ_QTY && quantity == 0)
			removeUpdate(selectedEntry);
		else if (requestCode == REQ_QTY)
			myDatabase.execSQL("UPDATE ordered_items SET qty=? WHERE _id=?", new Object[]{quantity, selectedEntry});
		else if (requestCode == REQ_RATE)
			myDatabase.execSQL("UPDATE ordered_items SET unit_price=? WHERE _id=?", new Object[]{quantity, selectedEntry});
		else if (requestCode == REQ_ITEM_DISCOUNT)
			myDatabase.execSQL("UPDATE ordered_items SET discount=? WHERE _id=?", new Object[]{quantity == 0 ? "" : "p*" + quantity, selectedEntry});
		updateItem();
	}

	@Override
	public void customerSelected(int customer_id, int area_id, String area_name, float customer_balance, String customer_name, String customer_phone, boolean isIt_the_only_customer) {
		customerId = customer_id;
		customerName = MyHelper.getValue(customer_name);
		customerPhone = MyHelper.getValue(customer_phone);
		setCustomer();
		refresh();
	}

	@Override
	public void removeUpdate(int i) {
		myDatabase.execSQL("DELETE FROM ordered_items WHERE _id=?", new Object[]{i});
		updateItem();
	}

	@Override
	public void updateItem() {
		refresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_CUSTOMER && resultCode == RESULT_OK && data != null) {
			customerId = data.getLongExtra("customerid", -1);
			customerName = MyHelper.getValue(data.getStringExtra("customername"));
			customerPhone = MyHelper.getValue(data.getStringExtra("customerphone"));
			setCustomer();
			refresh();
			if (MyAppHelper.isWiFiSyncOrderUser() && customerId > 0)
				WiFiSyncNonAdmin.requestCustomerBalance((int) customerId);
		}
	}

	/** Bill discount chosen from the discounts table; its value is "f*amount" or "p*percent". */
	void selectDiscount() {
		final ArrayList<String> names = new ArrayList<String>(), values = new ArrayList<String>();
		Cursor c = myDatabase.rawQuery("SELECT name,val FROM discounts", null);
		while (c.moveToNext()) {
			names.add(c.getString(0));
			values.add(c.getString(1));
		}
		c.close();
		if (names.size() == 0) {
			MyDialog.showShortToast(this, getString(R.string.no_entries_found));
			return;
		}
		new AlertDialog.Builder(this).setTitle(R.string.discount).setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				discountVal = values.get(which);
				discountId = billingHelper.getDiscountIdFromName(names.get(which));
				keepDiscount();
				refresh();
			}
		}).show();
	}

	/** An open order's bill discount is kept on its orders row, for openOrder; a saved bill's edit keeps it on the screen until saveBill. */
	void keepDiscount() {
		if (!editMode)
			myDatabase.execSQL("UPDATE orders SET discountVal=?,discountid=? WHERE _id=?", new Object[]{discountVal, discountId, orderId});
	}

	@Override
	public void dateTimeSelected(String tm, int year, int month, int day, int hour, int min) {
		customDateTime = tm;
		customDateTimeBundle = new Bundle();
		customDateTimeBundle.putInt("year", year);
		customDateTimeBundle.putInt("month", month);
		customDateTimeBundle.putInt("day", day);
		customDateTimeBundle.putInt("hour", hour);
		customDateTimeBundle.putInt("minute", min);
	}

	/**
	 * Totals of the open order: {subtotal, discount, tax1, tax2, service charge, grand total, items,
	 * quantity, taxable, non-taxable}. Item discounts ("f*x" per unit, "p*x" percent) and, while the
	 * product tax field is in use, product tax groups (taxtype 0 inclusive) apply per line; with
	 * mysalesId > 0 each line is also written to mysalesitems and, when stock is in use, moved out of
	 * stock with its stock_updates row.
	 */
	float[] totals(long mysalesId, String dateTime) {
		float subtotal = 0, taxable = 0, nontaxable = 0, qtyTotal = 0;
		Cursor c = myDatabase.rawQuery("SELECT ordered_items.*,myproducts.cost,myproducts.category,myproducts.stock,producttaxesgroup.taxtype,producttaxesgroup.tax1name,"
				+ "producttaxesgroup.tax1per,producttaxesgroup.tax2name,producttaxesgroup.tax2per FROM ordered_items LEFT JOIN myproducts ON ordered_items.prod_id=myproducts._id"
				+ " LEFT JOIN producttaxesgroup ON myproducts.producttaxesgroupid=producttaxesgroup._id WHERE orderid=?", new String[]{"" + orderId});
		int items = c.getCount();
		while (c.moveToNext()) {
			float qty = c.getFloat(c.getColumnIndex("qty")), price = c.getFloat(c.getColumnIndex("unit_price"));
			String disc = MyHelper.getValue(c.getString(c.getColumnIndex("discount")));
			float discAmt = 0;
			if (disc.startsWith("f*"))
				discAmt = MyHelper.getValueFloat(disc.substring(2)) * qty;
			else if (disc.startsWith("p*"))
				discAmt = qty * price * MyHelper.getValueFloat(disc.substring(2)) / 100;
			float amt = qty * price - discAmt;
			boolean productTax = MyHelper.toUseProductTax();
			float tax1per = productTax ? c.getFloat(c.getColumnIndex("tax1per")) : 0, tax2per = productTax ? c.getFloat(c.getColumnIndex("tax2per")) : 0;
			boolean inclusive = c.getInt(c.getColumnIndex("taxtype")) == 0;
			float base = inclusive ? amt * 100 / (100 + tax1per + tax2per) : amt;
			float tax1 = base * tax1per / 100, tax2 = base * tax2per / 100;
			float line = inclusive ? amt : amt + tax1 + tax2;
			subtotal += line;
			qtyTotal += qty;
			if (billingHelper.isProductFromBillTaxCategoryExempted(MyHelper.getValue(c.getString(c.getColumnIndex("category")))))
				nontaxable += line;
			else
				taxable += line;
			if (mysalesId > 0) {
				long productId = c.getLong(c.getColumnIndex("prod_id"));
				ContentValues cv = new ContentValues();
				cv.put("mysalesid", mysalesId);
				cv.put("myproductsid", productId);
				cv.put("qty", qty);
				cv.put("name", c.getString(c.getColumnIndex("name")));
				cv.put("unit_price", price);
				cv.put("unit", c.getString(c.getColumnIndex("unit")));
				cv.put("code", c.getString(c.getColumnIndex("code")));
				cv.put("discount", disc);
				cv.put("discountval", discAmt);
				cv.put("discval", discAmt);
				cv.put("type", 0);
				cv.put("tax1name", c.getString(c.getColumnIndex("tax1name")));
				cv.put("tax1per", tax1per);
				cv.put("tax1amt", tax1);
				cv.put("tax2name", c.getString(c.getColumnIndex("tax2name")));
				cv.put("tax2per", tax2per);
				cv.put("tax2amt", tax2);
				cv.put("cost", c.getFloat(c.getColumnIndex("cost")));
				myDatabase.insert("mysalesitems", null, cv);
				if (useStock && qty > 0) {
					Cursor s = myDatabase.rawQuery("SELECT stock FROM myproducts WHERE _id=?", new String[]{"" + productId});
					if (s.moveToFirst()) {
						float opening = s.getFloat(0);
						myDatabase.execSQL("UPDATE myproducts SET stock=? WHERE _id=?", new Object[]{opening - qty, productId});
						myDatabase.execSQL("INSERT INTO stock_updates(orderid,myproductsid,date_created,type,unit,openingstock,closingstock) VALUES(?,?,?,3,?,?,?)",
								new Object[]{orderId, productId, dateTime, c.getString(c.getColumnIndex("unit")), opening, opening - qty});
					}
					s.close();
				}
			}
		}
		c.close();
		String billDisc = discountVal;
		if (billDisc.length() == 0 && pref.getBoolean("discount_by_total_on_startup", false)) {
			// no discount chosen: the discount by total whose range holds the subtotal
			Cursor d = myDatabase.rawQuery("SELECT val FROM discount_by_total WHERE ? BETWEEN min AND max", new String[]{"" + subtotal});
			billDisc = d.moveToFirst() ? d.getString(0) : "";
			d.close();
		}
		float discount = billDisc.startsWith("p*") ? subtotal * MyHelper.getValueFloat(billDisc.substring(2)) / 100 : MyHelper.getValueFloat(billDisc.replace("f*", ""));
		float after = subtotal - discount;
		float share = subtotal == 0 ? 0 : after / subtotal;
		float p1 = pref.getFloat("billwisetax1percentage", 0), p2 = pref.getFloat("billwisetax2percentage", 0);
		boolean exclusive = pref.getBoolean("billwisetaxexclusive", true);
		float taxBase = (exclusive ? taxable : taxable * 100 / (100 + p1 + p2)) * share;
		float tax1 = taxBase * p1 / 100, tax2 = taxBase * p2 / 100;
		float sc = pref.getFloat("service_charge", 0);
		float service = getString(R.string.percentage).equals(pref.getString("service_charge_type", "")) ? after * sc / 100 : sc;
		float grand = after + (exclusive ? tax1 + tax2 : 0) + service;
		return new float[]{subtotal, discount, tax1, tax2, service, MyHelper.round(grand, 2), items, qtyTotal, taxable, nontaxable};
	}

	void refresh() {
		boolean inOrder = orderId != 0;
		gridTables.setVisibility(restaurant && !inOrder ? View.VISIBLE : View.GONE);
		lloutOrder.setVisibility(inOrder ? View.VISIBLE : View.GONE);
		if (restaurant && !inOrder)
			showTables();
		// open bills without a table: retail bills, or a restaurant's takeaways
		Cursor orders = myDatabase.rawQuery("SELECT orderid AS _id,orderno,total,customer FROM ordersinprocess WHERE tableno=0 AND orderid!=? ORDER BY orderno", new String[]{"" + orderId});
		lvOrders.setAdapter(restaurant ? new PendingOrdersAdapter(this, orders) : new MyBillsAdapter(this, orders));
		if (ordersCursor != null)
			ordersCursor.close();
		ordersCursor = orders;
		if (!inOrder)
			return;
		boolean images = pref.getInt("menusubmode", 0) == 1;
		lvBillItems.setVisibility(images ? View.GONE : View.VISIBLE);
		rvCheckout.setVisibility(images ? View.VISIBLE : View.GONE);
		Cursor c = myDatabase.rawQuery("SELECT * FROM ordered_items WHERE orderid=? ORDER BY _id", new String[]{"" + orderId});
		if (!images) {
			lvBillItems.setAdapter(new BillExistingAdapter(this, c, this));
		} else {
			ArrayList<ProductImageFields> items = new ArrayList<ProductImageFields>();
			while (c.moveToNext())
				items.add(new ProductImageFields(c.getLong(c.getColumnIndex("_id")), c.getLong(c.getColumnIndex("prod_id")), c.getString(c.getColumnIndex("name")),
						c.getString(c.getColumnIndex("code")), c.getFloat(c.getColumnIndex("unit_price")), c.getFloat(c.getColumnIndex("unit_price")),
						c.getFloat(c.getColumnIndex("qty")), c.getString(c.getColumnIndex("discount")), c.getString(c.getColumnIndex("unit"))));
			c.close();
			CheckoutAdapter checkout = new CheckoutAdapter(this, this, items, currency, imagePaths(), changeRate);
			checkout.setCheckoutListener(new CheckoutAdapter.CheckoutListener() {
				@Override
				public void onProductRemoved(long orderEntryId, long productId) {
					removeUpdate((int) orderEntryId);
				}

				@Override
				public void changeQuantity(int action, long orderEntryId, long productId) {
					myDatabase.execSQL("UPDATE ordered_items SET qty=qty+? WHERE _id=?", new Object[]{action == 1 ? -1 : 1, orderEntryId});
					updateItem();
				}
			});
			rvCheckout.setAdapter(checkout);
			showProducts();
		}
		float[] t = totals(0, null);
		myDatabase.execSQL("UPDATE ordersinprocess SET total=? WHERE orderid=?", new Object[]{t[5], orderId});
		// an item sent in a KOT whose quantity changed goes in the next KOT (getKOTText's kotsentcount 1000000)
		if (restaurant)
			myDatabase.execSQL("UPDATE ordered_items SET kotsentcount=CASE WHEN qty=kotsentqty THEN 1 ELSE 1000000 END WHERE orderid=? AND kotsentcount!=0", new Object[]{orderId});
		txtBillInfo.setText("#" + orderNo + (tableName.length() != 0 ? "  " + getString(R.string.table) + ": " + tableName : "") + (customerId > 0 ? "  " + customerName : ""));
		txtTotal.setText(getString(R.string.total) + ": " + currency + MyHelper.getTwoDigitsFloat2Str(t[5]) + (t[1] > 0 ? "  (" + getString(R.string.discount) + " " + MyHelper.getTwoDigitsFloat2Str(t[1]) + ")" : ""));
	}

	void showTables() {
		ArrayList<TableItems> tables = new ArrayList<TableItems>();
		Cursor c = myDatabase.rawQuery("SELECT tables._id,tables.no,tables.alias,ordersinprocess.orderid,ordersinprocess.orderno,ordersinprocess.assigneduser FROM tables"
				+ " LEFT JOIN ordersinprocess ON ordersinprocess.tableno=tables.no ORDER BY tables.no", null);
		while (c.moveToNext())
			tables.add(new TableItems(!c.isNull(3), c.getInt(0), c.getInt(1), MyHelper.getValue(c.getString(2)), c.getInt(4), c.getInt(3), c.getString(5)));
		c.close();
		gridTables.setAdapter(new TablesGridAdapter(this, R.layout.table_new, tables, MyAppHelper.isWiFiSyncOrderUser(), WiFiSyncAdmin.isInitialized()));
	}

	/** Sends the items not yet in a KOT: KOT text, KOT count, then the thermal printer or a dialog. */
	void sendKOT() {
		if (orderId == 0)
			return;
		Cursor c = myDatabase.rawQuery("SELECT _id FROM ordered_items WHERE orderid=? AND (kotsentcount=0 OR kotsentcount=1000000)", new String[]{"" + orderId});
		boolean nothingNew = c.getCount() == 0;
		c.close();
		if (nothingNew) {
			MyDialog.showShortToast(this, getString(R.string.uanble_to_send_kot));
			return;
		}
		int kotNo = billingHelper.getKOTSentCount((int) orderId) + 1;
		// the KOT user gets the items before the KOT text marks them sent
		if (MyAppHelper.isWiFiSyncOrderUser())
			WiFiSyncNonAdmin.sendKOT2KOTUser((int) orderId, orderNo, kotNo, tableName, pref.getString("kotuser", ""), 0, "");
		ArrayList<BPrints> kot = MyHelper.getKOTText(this, orderNo, (int) orderId, tableName, kotNo, false, "", user);
		myDatabase.execSQL("UPDATE orders SET kotsentcount=? WHERE _id=?", new Object[]{kotNo, orderId});
		if (!printThermal(this, null, MyHelper.getBPrintJSON(kot), currency)) {
			StringBuilder text = new StringBuilder();
			for (BPrints b : kot)
				text.append(b.content).append("\n");
			MyDialog.showDialogPlainText(this, getString(R.string.kot), text.toString());
		}
	}

	/**
	 * Starts the thermal receipt for an order (orderid, amounts in currency) or a prepared print (bprint); false when
	 * the printer is not thermal. The WiFi admin prints its WiFi devices' bills with it.
	 */
	public static boolean printThermal(Context context, Long ordersId, String bprint, String currency) {
		if (!MyAppHelper.getDefaultPrinter(context).equals("thermal"))
			return false;
		if (MyHelper.isDFMInstalled(context, "bprint")) {
			try {
				Intent intent = new Intent(context, Class.forName("mate.bluetoothprint.PrintReceipt"));
				if (ordersId != null) {
					intent.putExtra("receipttype", 0);
					intent.putExtra("orderid", ordersId.intValue());
					intent.putExtra("receiptcurrency", currency);
				} else {
					intent.putExtra("receipttype", 1);
					intent.putExtra("bprint", bprint);
				}
				context.startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	void makePDF(long ordersId, int action) {
		new File(MyHelper.getAppPath() + "/Temp").mkdirs();
		Intent intent = new Intent(this, MakePDF.class);
		intent.putExtra("html", billingHelper.getBillContent((int) ordersId));
		intent.putExtra("filepath", MyHelper.getAppPath() + "/Temp/" + MyHelper.getRandomString(6) + ".pdf");
		intent.putExtra("action", action);
		startActivity(intent);
	}

	void processBill(char action) {
		if (orderId == 0)
			return;
		if (totals(0, null)[6] == 0) {
			MyDialog.showShortToast(this, getString(R.string.no_items_in_bill));
			return;
		}
		if (!billingHelper.isRateValid4AllItems(orderNo, (int) orderId))
			return;
		if (MyAppHelper.isWiFiSyncOrderUser() && !editMode) {
			// the admin device approves the order and gives its bill number
			pendingAction = action;
			try {
				JSONObject request = new JSONObject();
				JSONArray products = new JSONArray();
				Cursor c = myDatabase.rawQuery("SELECT prod_id,qty FROM ordered_items WHERE orderid=?", new String[]{"" + orderId});
				while (c.moveToNext())
					products.put(new JSONObject().put("i", c.getInt(0)).put("q", c.getDouble(1)));
				c.close();
				request.put("type", "requestprocessorderapprove");
				request.put("user", user);
				request.put("customerrecord", customerId > 0);
				request.put("customerid", customerId);
				request.put("products", products);
				WiFiSyncNonAdmin.sendRequestProcessOrderApprove(request);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return;
		}
		// the amount paid is asked when change is computed, or when a customer may pay in part
		if (tendered < 0 && (pref.getBoolean("compute_change", false) || customerId > 0 && pref.getBoolean("allow_partial_pay", false))) {
			pendingAction = action;
			MyHelper.setQuantity_1(this, REQ_PAID, getString(R.string.paid_amount), false, "", MyHelper.clearQty(totals(0, null)[5]), 0, 10000000);
			return;
		}
		int billNo = editBillNo;
		if (!editMode) {
			String today = MyHelper.getTodayDateDashed();
			if (pref.getBoolean("reset_bill_no_daily", false) && !today.equals(pref.getString("last_login_date_billno1", "")))
				pref.edit().putInt("billno", 1).putString("last_login_date_billno1", today).commit();
			billNo = MyHelper.getNextBillNumber();
			MyHelper.incrementNextBillNumber(billNo);
		}
		saveBill(billNo, action);
	}

	void saveBill(int billNo, char action) {
		String now = customDateTime != null ? customDateTime : MyHelper.getCurrentTimeStamp();
		String prefix = pref.getString("rctbillprefix", "");
		String payment = spPayment.getSelectedItem() == null ? "" : spPayment.getSelectedItem().toString();
		boolean customer = customerId > 0;
		int userId = userId(), areaId = -1;
		Cursor c = myDatabase.rawQuery("SELECT customerareaid FROM customers WHERE _id=?", new String[]{"" + customerId});
		if (c.moveToFirst())
			areaId = c.getInt(0);
		c.close();
		if (editMode) {
			// the saved bill is replaced: its stock comes back when asked, its rows go
			if (restoreStock)
				myDatabase.execSQL("UPDATE myproducts SET stock=stock+(SELECT SUM(qty) FROM mysalesitems WHERE myproductsid=myproducts._id AND mysalesid IN (SELECT _id FROM mysales WHERE orderid=?))"
						+ " WHERE _id IN (SELECT myproductsid FROM mysalesitems WHERE mysalesid IN (SELECT _id FROM mysales WHERE orderid=?))", new Object[]{orderId, orderId});
			myDatabase.execSQL("DELETE FROM mysales WHERE orderid=?", new Object[]{orderId});
			myDatabase.execSQL("DELETE FROM printfields WHERE orderid=?", new Object[]{orderId});
			myDatabase.execSQL("DELETE FROM ordershtmlbillcontent WHERE ordersid=?", new Object[]{orderId});
			Cursor d = myDatabase.rawQuery("SELECT date_created FROM orders WHERE _id=?", new String[]{"" + orderId});
			if (d.moveToFirst() && customDateTime == null)
				now = d.getString(0);
			d.close();
		}
		float[] t = totals(0, now);
		// a tendered amount above the bill gives change; below it leaves a balance
		float received = tendered, paid = tendered < 0 ? t[5] : Math.min(tendered, t[5]), change = tendered < 0 ? 0 : tendered - paid;
		tendered = -1;
		ContentValues cv = new ContentValues();
		cv.put("billed", "true");
		cv.put("sub_total", t[0]);
		cv.put("discount", t[1]);
		cv.put("discounttype", discountVal.startsWith("p*") ? 1 : 0);
		cv.put("discountid", discountId);
		cv.put("discountVal", discountVal);
		cv.put("tax1name", pref.getString("billwisetax1name", ""));
		cv.put("tax1per", pref.getFloat("billwisetax1percentage", 0));
		cv.put("tax1amt", t[2]);
		cv.put("tax2name", pref.getString("billwisetax2name", ""));
		cv.put("tax2per", pref.getFloat("billwisetax2percentage", 0));
		cv.put("tax2amt", t[3]);
		cv.put("service_charge", t[4]);
		cv.put("grand_total", t[5]);
		cv.put("paidamount", paid);
		cv.put("balanceamount", t[5] - paid);
		cv.put("paid_by", payment);
		cv.put("billno", billNo);
		// the reports read order_no as the invoice number
		cv.put("order_no", billNo);
		cv.put("billprefix", prefix);
		cv.put("date_created", now);
		cv.put("waiter", user);
		cv.put("waiterid", userId);
		myDatabase.update("orders", cv, "_id=?", new String[]{"" + orderId});
		setCustomer();
		cv = new ContentValues();
		cv.put("orderid", orderId);
		cv.put("orderno", billNo);
		cv.put("billprefix", prefix);
		cv.put("billno", billNo);
		cv.put("date_created", now);
		cv.put("user", user);
		cv.put("userid", userId);
		cv.put("customertype", customer ? 1 : 0);
		cv.put("customerid", customerId);
		cv.put("customerareaid", areaId);
		cv.put("billamount", t[5]);
		cv.put("paidamount", paid);
		cv.put("itemsqty", (int) t[6]);
		cv.put("salesqty", t[7]);
		totals(myDatabase.insert("mysales", null, cv), now);
		if (customer) {
			cv = new ContentValues();
			cv.put("type", 2);
			cv.put("customerid", customerId);
			cv.put("userid", userId);
			cv.put("otherdetails", billNo + "tH5d6Bf" + t[5]);
			cv.put("saleorderid", orderId);
			cv.put("salepaidamount", paid);
			cv.put("dtime", now);
			cv.put("transactionndate", now);
			cv.put("amounttogive", 0);
			cv.put("amounttotake", t[5] - paid);
			myDatabase.insert("customertransactions", null, cv);
		}
		String invoiceFields = MyHelper.getOrderPrintText(this, (int) orderId, orderNo, prefix, billNo, t[5], t[8], t[9], t[0],
				t[1] > 0, getString(R.string.discount), -t[1], t[4] > 0, t[4], t[2], t[3], false, "", t[5], "", customer, null, customerName,
				0, paid, false, now, (int) customerId, tableName, received >= 0, received, change, customDateTime != null, customDateTimeBundle, 0);
		myDatabase.execSQL("UPDATE orders SET invoicefields=? WHERE _id=?", new Object[]{invoiceFields, orderId});
		cv = new ContentValues();
		cv.put("orderid", orderId);
		cv.put("bname", PlainPrintFields.businessName);
		cv.put("subtitle", PlainPrintFields.subTitle);
		cv.put("invdetails", PlainPrintFields.invoiceDetails);
		cv.put("invattb", PlainPrintFields.invoiceAttributes);
		cv.put("incddetails", PlainPrintFields.incsdtDetails);
		cv.put("topheader", PlainPrintFields.topheader);
		cv.put("header", PlainPrintFields.header);
		cv.put("headerposition", PlainPrintFields.headerPosition);
		cv.put("cheaderdetails", PlainPrintFields.customerHeaderDetails);
		cv.put("itemtitles", PlainPrintFields.itemTitles);
		cv.put("itemcontent", PlainPrintFields.itemContent);
		cv.put("contabvtotalstmt", PlainPrintFields.contentAboveTotalStmt);
		cv.put("totalstmt1", PlainPrintFields.totalStmt1);
		cv.put("totalstmt2", PlainPrintFields.totalStmt2);
		cv.put("grandtotalstmt", PlainPrintFields.grandTotalStatement);
		cv.put("grandtotalattb", PlainPrintFields.grandTotalStatementAttributes);
		cv.put("cfooterdetails", PlainPrintFields.customerFooterDetails);
		cv.put("conblwcfooter", PlainPrintFields.contentBelowCustomerFooter);
		cv.put("footer", PlainPrintFields.footer);
		cv.put("footerposition", PlainPrintFields.footerPosition);
		cv.put("fline", PlainPrintFields.fullLineDashes);
		myDatabase.insert("printfields", null, cv);
		cv = new ContentValues();
		cv.put("ordersid", orderId);
		cv.put("content", billingHelper.getBillContent((int) orderId));
		myDatabase.insert("ordershtmlbillcontent", null, cv);
		myDatabase.execSQL("DELETE FROM ordered_items WHERE orderid=?", new Object[]{orderId});
		myDatabase.execSQL("DELETE FROM ordersinprocess WHERE orderid=?", new Object[]{orderId});
		billingHelper.exportAutoBackup(getPackageName());
		// a WiFi client's Print goes to the admin's printer when billprintadmin is set
		boolean adminPrints = action == KeyCode.ProcessPrintBill && MyAppHelper.isWiFiSyncOrderUser() && pref.getBoolean("billprintadmin", false);
		if (MyAppHelper.isWebSyncOrderUser()) {
			myDatabase.execSQL("INSERT INTO websyncorders(orderid,reqid) VALUES(?,?)", new Object[]{orderId, WebSyncHelper.getRequestId()});
			WebSyncHelper.syncOrders(this);
		} else if (MyAppHelper.isWiFiSyncOrderUser()) {
			WiFiSyncNonAdmin.sendOrderDetails((int) orderId);
			sendBillExtras((int) orderId, payment, adminPrints);
		}
		if (MyAppHelper.isWiFiSyncOrderUser() && tableNo > 0)
			WiFiSyncNonAdmin.releaseTable(tableNo);
		if (action == KeyCode.ProcessPrintBill && !adminPrints && !printThermal(this, orderId, null, currency))
			makePDF(orderId, 0);
		else if (action == KeyCode.ProcessPDFBill)
			makePDF(orderId, 0);
		else if (action == KeyCode.ProcessShareBill)
			makePDF(orderId, 1);
		MyDialog.showShortToast(this, getString(R.string.bill_processed) + " #" + prefix + billNo
				+ (change > 0 ? "  " + getString(R.string.change_amount) + ": " + currency + MyHelper.getTwoDigitsFloat2Str(change) : ""));
		lowStockWarning();
		if (editMode) {
			finish();
			return;
		}
		closeOrder();
	}

	/**
	 * WiFi client: the bill's payment method, then the admin's print when adminPrints. The client sends
	 * one synchronous message at a time, and the bill's print fields and HTML follow its details by 1.4 and 2.4 s.
	 */
	void sendBillExtras(final int id, final String payment, boolean adminPrints) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				WiFiSyncNonAdmin.sendOrderPaymentMethod(id, payment);
			}
		}, 3000);
		if (adminPrints)
			handler.postDelayed(new Runnable() {
				public void run() {
					WiFiSyncNonAdmin.requestCentralBillPrint(id);
				}
			}, 4000);
	}

	/** The next open bill after one is processed, discarded or refunded. */
	void closeOrder() {
		orderId = 0;
		customerId = -1;
		customerName = customerPhone = discountVal = tableName = "";
		discountId = -1;
		customDateTime = null;
		if (!restaurant)
			newOrder(0, 0);
		refresh();
	}

	int userId() {
		Cursor c = myDatabase.rawQuery("SELECT _id FROM users WHERE username=?", new String[]{user});
		int id = c.moveToFirst() ? c.getInt(0) : -1;
		c.close();
		return id;
	}

	/** Warns of the bill's products whose stock fell to min_stock_quantity, unless no_low_stock_warning. */
	void lowStockWarning() {
		if (!useStock || pref.getBoolean("no_low_stock_warning", false))
			return;
		Cursor c = myDatabase.rawQuery("SELECT GROUP_CONCAT(name,', ') FROM myproducts WHERE stock<=? AND _id IN (SELECT myproductsid FROM mysalesitems WHERE mysalesid IN (SELECT _id FROM mysales WHERE orderid=?))",
				new String[]{"" + pref.getInt("min_stock_quantity", 0), "" + orderId});
		if (c.moveToFirst() && !c.isNull(0))
			MyDialog.showDialog(this, getString(R.string.low_stock), c.getString(0));
		c.close();
	}

	/** Discards the open bill (discard_bill): its items and its unbilled orders row go. */
	void discardBill() {
		myDatabase.execSQL("DELETE FROM ordered_items WHERE orderid=?", new Object[]{orderId});
		myDatabase.execSQL("DELETE FROM ordersinprocess WHERE orderid=?", new Object[]{orderId});
		myDatabase.execSQL("DELETE FROM orders WHERE _id=? AND billed='false'", new Object[]{orderId});
		closeOrder();
	}

	/**
	 * Refund bill (make_refund_billing): the open bill's items are written to refunds and refundedproducts
	 * under the next refund number and, when stock is in use, go back into stock with their stock_updates rows.
	 */
	void refundBill() {
		float[] t = totals(0, null);
		if (t[6] == 0) {
			MyDialog.showShortToast(this, getString(R.string.no_items_in_bill));
			return;
		}
		String now = MyHelper.getCurrentTimeStamp();
		int refundNo = MyHelper.getNextRefundBillNo(this);
		MyHelper.incrementRefundBillNo(this);
		ContentValues cv = new ContentValues();
		cv.put("customer_name", customerName);
		cv.put("mobile_no", customerPhone);
		cv.put("sub_total", t[5]);
		cv.put("date_created", now);
		cv.put("waiter", user);
		cv.put("waiterid", userId());
		cv.put("order_no", refundNo);
		long refundsId = myDatabase.insert("refunds", null, cv);
		myDatabase.execSQL("INSERT INTO refundedproducts(qty,name,unit_price,code,date_created,refundsid) SELECT qty,name,unit_price,code,?,? FROM ordered_items WHERE orderid=?",
				new Object[]{now, refundsId, orderId});
		Cursor c = myDatabase.rawQuery("SELECT ordered_items.prod_id,ordered_items.qty,ordered_items.unit,myproducts.stock FROM ordered_items JOIN myproducts ON myproducts._id=ordered_items.prod_id WHERE orderid=?",
				new String[]{"" + orderId});
		while (useStock && c.moveToNext()) {
			float opening = c.getFloat(3), closing = opening + c.getFloat(1);
			myDatabase.execSQL("UPDATE myproducts SET stock=? WHERE _id=?", new Object[]{closing, c.getLong(0)});
			myDatabase.execSQL("INSERT INTO stock_updates(myproductsid,date_created,type,unit,openingstock,closingstock,remark) VALUES(?,?,2,?,?,?,?)",
					new Object[]{c.getLong(0), now, c.getString(2), opening, closing, getString(R.string.refund) + " #" + refundNo});
		}
		c.close();
		MyDialog.showShortToast(this, getString(R.string.refund) + " #" + refundNo);
		discardBill();
	}

	@Override
	public void onBackPressed() {
		dropEmptyOrder();
		if (editMode) {
			endEdit();
		} else if (restaurant && orderId != 0) {
			if (MyAppHelper.isWiFiSyncOrderUser() && tableNo > 0)
				WiFiSyncNonAdmin.releaseTable(tableNo);
			orderId = 0;
			refresh();
			return;
		}
		super.onBackPressed();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		char key = (char) event.getUnicodeChar();
		if (key == KeyCode.ProcessBill || key == KeyCode.ProcessPrintBill || key == KeyCode.ProcessPDFBill || key == KeyCode.ProcessShareBill) {
			processBill(key);
			return true;
		} else if (key == KeyCode.DiscountBill) {
			selectDiscount();
			return true;
		} else if (key == KeyCode.NewBill && !restaurant) {
			newOrder(0, 0);
			return true;
		} else if (key == KeyCode.BillingNewItemSearch) {
			etSearch.requestFocus();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void orderApprovalResponse(boolean isApproved, int billNo, String rejectedReason, String customerId, double amountToGive, double amountToTake) {
		// from the admin: approved with the bill number, or refused with its reason
		if (isApproved)
			saveBill(billNo, pendingAction);
		else
			MyDialog.showDialog(this, getString(R.string.unable_to_process), rejectedReason);
	}

	@Override
	public void orderNoReceived(int orderNo) {
		// the number is for the order that asked for it, which may no longer be on screen
		if (orderId == orderNoAskedFor)
			this.orderNo = orderNo;
		myDatabase.execSQL("UPDATE orders SET order_no=? WHERE _id=?", new Object[]{orderNo, orderNoAskedFor});
		myDatabase.execSQL("UPDATE ordered_items SET order_no=? WHERE orderid=?", new Object[]{orderNo, orderNoAskedFor});
		myDatabase.execSQL("UPDATE ordersinprocess SET orderno=? WHERE orderid=?", new Object[]{orderNo, orderNoAskedFor});
		refresh();
	}

	@Override
	public void tableStatusChanged() {
		refresh();
	}

	@Override
	public void customerBalanceReceived(String customerId, double amountToGive, double amountToTake) {
		// from the admin: the customer's id, then what is owed to the customer and what the customer owes
		MyDialog.showDialog(this, customerName, getString(R.string.balance_amount) + ": " + currency + MyHelper.getTwoDigitsFloat2Str((float) (amountToTake - amountToGive)));
	}
}
