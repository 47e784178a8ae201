package com.billing.system;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.billing.system.adapters.ProductsAdapter;
import com.billing.system.adapters.ProductsAddStockAdapter;
import com.billing.system.background.MyDialog;
import com.billing.system.constants.Constants;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.billing.system.interfaces.ProductItem;

import java.util.ArrayList;

/**
 * The product list, searched by name or code. With action "reports" or "stock_updates" (Reports) a
 * tapped product opens its report in ReportsTypeWise; otherwise (Settings, Registration) a tapped
 * product can be changed or deleted, and "Add stock" turns the list into quantity fields.
 */
public class Products extends Activity implements ProductItem {

	SQLiteDatabase myDatabase = null;
	String action;
	ListView listing;
	EditText etSearch;
	Button btnAddStock;
	boolean useStockQty;
	int minStockQty;
	// while adding stock the list shows quantity fields through addStockAdapter
	boolean addingStock = false;
	ProductsAddStockAdapter addStockAdapter;
	Cursor c = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_products);

		useStockQty = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("use_stock_quantity", true);
		minStockQty = PreferenceManager.getDefaultSharedPreferences(this).getInt("min_stock_quantity", 0);
		action = getIntent().getStringExtra("action");

		SqliteHelper openHelper = new SqliteHelper(this);
		try {
			myDatabase = openHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			myDatabase = openHelper.getReadableDatabase();
		}

		listing = (ListView) findViewById(R.id.listing);
		etSearch = (EditText) findViewById(R.id.etSearch);
		btnAddStock = (Button) findViewById(R.id.btnAddStock);

		if (!useStockQty || isReportPicker())
			btnAddStock.setVisibility(View.GONE);

		btnAddStock.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!addingStock) {
					addingStock = true;
					btnAddStock.setText(getString(R.string.save));
					showProducts();
				} else {
					saveStock();
				}
			}
		});

		etSearch.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) {
				showProducts();
			}
		});

		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		showProducts();
	}

	boolean isReportPicker() {
		return "reports".equals(action) || "stock_updates".equals(action);
	}

	@Override
	protected void onDestroy() {
		if (c != null)
			c.close();
		if (myDatabase != null)
			myDatabase.close();
		super.onDestroy();
	}

	/** Lists the products matching the search, grouped by category, in the current adapter. */
	void showProducts() {
		String search = "%" + etSearch.getText().toString().trim() + "%";
		// both adapters read columns 0 id, 1 category, 2 name, 3 rate, 4 stock, 5 code
		if (c != null)
			c.close();
		c = myDatabase.rawQuery("SELECT _id,category,name,unit_price,IFNULL(stock,0),code,_id AS prod_id,unit FROM myproducts WHERE name LIKE ? OR code LIKE ? ORDER BY category,name",
				new String[]{search, search});
		ArrayList<String> categories = new ArrayList<String>();
		ArrayList<Integer> cats = new ArrayList<Integer>();
		while (c.moveToNext()) {
			if (!categories.contains(c.getString(1))) {
				categories.add(c.getString(1));
				cats.add(c.getPosition());
			}
		}
		if (addingStock) {
			addStockAdapter = new ProductsAddStockAdapter(this, c, categories, cats, true, minStockQty);
			listing.setAdapter(addStockAdapter);
		} else {
			listing.setAdapter(new ProductsAdapter(this, this, c, categories, cats, useStockQty, minStockQty));
		}
	}

	/** Adds each typed quantity to its product's stock, with a "Received" stock_updates row. */
	void saveStock() {
		// the field being typed in hands its quantity to the adapter when it loses focus
		View focused = getWindow().getCurrentFocus();
		if (focused != null)
			focused.clearFocus();

		int updated = 0;
		for (ProductsAddStockAdapter.Items item : addStockAdapter.myItems) {
			Cursor s = myDatabase.rawQuery("SELECT stock,unit FROM myproducts WHERE _id=?", new String[]{"" + item.id});
			if (item.qty != 0 && s.moveToFirst()) {
				float opening = s.getFloat(0);
				myDatabase.execSQL("UPDATE myproducts SET stock=? WHERE _id=?", new Object[]{opening + item.qty, item.id});
				myDatabase.execSQL("INSERT INTO stock_updates(myproductsid,unit,date_created,type,openingstock,closingstock) VALUES(?,?,?,2,?,?)",
						new Object[]{item.id, s.getString(1), MyHelper.getCurrentTimeStamp(), opening, opening + item.qty});
				updated++;
			}
			s.close();
		}

		if (updated == 0) {
			MyDialog.showShortToast(this, getString(R.string.emptyField));
			return;
		}
		addingStock = false;
		btnAddStock.setText(getString(R.string.add_stock));
		showProducts();
	}

	@Override
	public void clickedMe(final int prodId, final String prodName, String category, String unit) {
		if (isReportPicker()) {
			Intent i = new Intent(this, ReportsTypeWise.class);
			i.putExtra("reports_type", action.equals("reports") ? Constants.reportsProductWise : Constants.reportsStockUpdates);
			i.putExtra("prod_id", prodId);
			startActivity(i);
			finish();
			return;
		}

		MyDialog.getConfirmDialog(this, prodName, category, getString(R.string.modify), getString(R.string.delete), true, new AlertMagnatic() {
			@Override
			public void PositiveMethod(DialogInterface dialog, int id) {
				modifyProduct(prodId);
			}

			@Override
			public void NegativeMethod(DialogInterface dialog, int id) {
				MyDialog.getConfirmDialog(Products.this, getString(R.string.delete_product), prodName, getString(R.string.delete), getString(R.string.cancel), true, new AlertMagnatic() {
					@Override
					public void PositiveMethod(DialogInterface dialog, int id) {
						// its stock_updates and images go with it (ON DELETE CASCADE)
						myDatabase.delete("myproducts", "_id=?", new String[]{"" + prodId});
						MyDialog.showShortToast(Products.this, getString(R.string.entry_deleted));
						showProducts();
					}

					@Override
					public void NegativeMethod(DialogInterface dialog, int id) {
					}
				});
			}
		});
	}

	/** Settings' product dialog, filled with the product and checked as Settings checks a new one. */
	void modifyProduct(final int prodId) {
		final Dialog promptsView = new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		promptsView.setContentView(R.layout.products_dialog);
		promptsView.show();

		// stock changes through "Add stock"; units, taxes and scanning stay with Settings
		for (int id : new int[]{R.id.trowStock, R.id.etProductsDialogStock, R.id.txtPer, R.id.etItemUnit, R.id.trowProductTax, R.id.txtTaxDesc, R.id.btnProductTax, R.id.imgBarcode})
			promptsView.findViewById(id).setVisibility(View.GONE);

		final TextView[] fields = {promptsView.findViewById(R.id.etProductsDialogCategory), promptsView.findViewById(R.id.etProductsDialogProductName),
				promptsView.findViewById(R.id.etProductsDialogUnitPrice), promptsView.findViewById(R.id.etProductsDialogCost),
				promptsView.findViewById(R.id.etProductsDialogCode), promptsView.findViewById(R.id.etProductsDialogBarcode)};
		final String[] columns = {"category", "name", "unit_price", "cost", "code", "barcode"};

		Cursor p = myDatabase.query("myproducts", columns, "_id=?", new String[]{"" + prodId}, null, null, null);
		p.moveToFirst();
		for (int k = 0; k < columns.length; k++)
			fields[k].setText(p.getString(k));
		final String oldCode = p.getString(4);
		p.close();

		promptsView.findViewById(R.id.btnProductDialogOk).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String cat = fields[0].getText().toString().trim();
				String pname = fields[1].getText().toString().trim();
				String code = fields[4].getText().toString().trim();
				if (cat.length() == 0) {
					MyDialog.showShortToast(Products.this, getString(R.string.empty_category));
				} else if (pname.length() == 0) {
					MyDialog.showShortToast(Products.this, getString(R.string.empty_product_name));
				} else if (code.length() == 0 || code.equals("0")) {
					MyDialog.showShortToast(Products.this, getString(R.string.invalid_code));
				} else if (!code.equals(oldCode) && MyHelper.isProductCodeInUse(getApplicationContext(), code)) {
					MyDialog.showShortToast(Products.this, getString(R.string.productcodeinuse));
				} else {
					float rate = MyHelper.getValueFloat(fields[2].getText().toString());
					String cost = fields[3].getText().toString();
					ContentValues update = new ContentValues();
					update.put("category", cat);
					update.put("name", pname);
					update.put("unit_price", rate);
					update.put("cost", MyHelper.isValidFloat(cost, true, rate) ? Float.parseFloat(cost) : 0);
					update.put("code", code);
					update.put("barcode", fields[5].getText().toString().replaceAll(" |\n|[^\\p{Print}]", ""));
					myDatabase.update("myproducts", update, "_id=?", new String[]{"" + prodId});
					promptsView.dismiss();
					MyDialog.showShortToast(Products.this, getString(R.string.updateddetails));
					showProducts();
				}
			}
		});

		promptsView.findViewById(R.id.btnProductDialogCancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
	}
}
