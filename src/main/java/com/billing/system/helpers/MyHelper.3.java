package com.billing.system.helpers;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.billing.system.R;
import com.billing.system.background.MyDialog;
import com.billing.system.interfaces.TextBoxInputs;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers that show dialogs and report results through mylistener. State lives in static
 * fields, so only one of these dialogs should be in use at a time.
 */
public class MyHelper extends Application {
	
	/**
	 * This handle is replaced on every call to selectCustomerRecord and is shared by the callbacks
	 * that method creates.
	 */
	static SQLiteDatabase myDatabase;
	private static SharedPreferences pref;
	/**
	 * This flag is static, so it is shared by every quantity dialog.
	 */
	static boolean set_qty_first_click = false;
	static String set_qty_str = "";
	private static MyHelperListener mylistener;
	
    /**
     * Shows a keypad dialog for entering a quantity between minVal and maxVal inclusive. On OK the
     * listener receives the value with true, and on cancel it receives 0 with false. The requestId
     * is passed back unchanged so the caller can tell which request the result belongs to.
     */
    public static void setQuantity_1(final Context context,
									 final int requestId,
									 String string_title,
									 boolean visibility_middle_body_html,
									 String string_middle_body_html,
									 String string_quantity,
									 final float minVal,
									 final float maxVal) {

        final Dialog set_quantity_promptsView = new Dialog(context);
        set_quantity_promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        set_quantity_promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color
				.TRANSPARENT));
        set_quantity_promptsView.setContentView(R.layout.set_quantity_discount_1);
        set_quantity_promptsView.setCancelable(true);
		set_quantity_promptsView.show();

		final EditText et_set_quantity = set_quantity_promptsView.findViewById(R.id.etSetQuantity);
        final EditText et_discount_value = set_quantity_promptsView.findViewById(R.id.etDiscountValue);
		final TextView txt_discount_type = set_quantity_promptsView.findViewById(R.id.txtDiscountType);

        AppCompatImageView img_discount = set_quantity_promptsView.findViewById(R.id.imgMyDiscount);

		txt_discount_type.setVisibility(View.GONE);
		final TextView txt_discount_type1 = set_quantity_promptsView.findViewById(R.id.txtDiscountType1);
		txt_discount_type1.setVisibility(View.GONE);


        TextView txt_title = set_quantity_promptsView.findViewById(R.id.txtDialogTitle);
        TextView txt_desc = set_quantity_promptsView.findViewById(R.id.txtDesc);

        AppCompatImageView img_add = set_quantity_promptsView.findViewById(R.id.imgAddQty);
        AppCompatImageView img_minus = set_quantity_promptsView.findViewById(R.id.imgMinusQty);

        Button btnQty = set_quantity_promptsView.findViewById(R.id.btQty);

        Button btnSetQty0 = set_quantity_promptsView.findViewById(R.id.btnSetQty0);
        Button btnSetQty1 = set_quantity_promptsView.findViewById(R.id.btnSetQty1);
        Button btnSetQty2 = set_quantity_promptsView.findViewById(R.id.btnSetQty2);
        Button btnSetQty3 = set_quantity_promptsView.findViewById(R.id.btnSetQty3);
        Button btnSetQty4 = set_quantity_promptsView.findViewById(R.id.btnSetQty4);
        Button btnSetQty5 = set_quantity_promptsView.findViewById(R.id.btnSetQty5);
        Button btnSetQty6 = set_quantity_promptsView.findViewById(R.id.btnSetQty6);
        Button btnSetQty7 = set_quantity_promptsView.findViewById(R.id.btnSetQty7);
        Button btnSetQty8 = set_quantity_promptsView.findViewById(R.id.btnSetQty8);
        Button btnSetQty9 = set_quantity_promptsView.findViewById(R.id.btnSetQty9);
        Button btnSetQtyC = set_quantity_promptsView.findViewById(R.id.btnSetQtyC);
        Button btnSetQtyDot = set_quantity_promptsView.findViewById(R.id.btnSetQtyDot);

        Button btnSetQuantityOk = set_quantity_promptsView.findViewById(R.id.btnSetQuantityOk);
        Button btSetQuantityCancel = set_quantity_promptsView.findViewById(R.id.btSetQuantityCancel);

        // this dialog only sets a quantity, so the discount widgets are hidden
        img_discount.setVisibility(View.GONE);

		et_discount_value.setVisibility(View.GONE);


        txt_title.setText(string_title);

        if (visibility_middle_body_html) {
            txt_desc.setVisibility(View.VISIBLE);
            txt_desc.setText(Html.fromHtml(string_middle_body_html));
        }

        float float_default_qty = 0;

        if (isValueFloat(string_quantity)) {
            float_default_qty = Float.parseFloat(string_quantity);
        }

        // The preset button is hidden when string_quantity is not a number or is not above zero.
        if (float_default_qty <= 0) {
            btnQty.setVisibility(View.INVISIBLE);
        }
        else
        {
            btnQty.setText(string_quantity);
        }

        btnQty.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The preset fills the field, and the next key press then overwrites it instead of
                // appending to it.
                set_qty_first_click = true;
                et_set_quantity.setText(string_quantity);
            }
        });

        set_qty_first_click = false;

        img_minus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (set_qty_first_click) {
                    set_qty_str = "0";
                    set_qty_first_click = false;
                    et_set_quantity.setText("0");
                }
                else
                {
                    String str_qty = et_set_quantity.getText().toString();
                    // A lone "0" is kept instead of growing into "00".
                    if (str_qty.equals("0")) {
                        et_set_quantity.setText("0");
                    } else if (isValueFloat(str_qty)) {
                        final float current_qty_float = Float.parseFloat(str_qty);
                        // Minus never takes the value below zero. For example, 2.5 becomes 1.5,
                        // while 0.5 is left unchanged because subtracting would go negative.
                        if (current_qty_float >= 1) {
                            final float new_qty_float = current_qty_float - 1;
                            et_set_quantity.setText(MyHelper.clearQty(new_qty_float));
                        }
                    }
                }
            }
        });

        img_add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (set_qty_first_click) {
                    set_qty_str = "1";
                    set_qty_first_click = false;
                    et_set_quantity.setText("1");
                }
                else
                {
                    String str_qty = et_set_quantity.getText().toString();
                    if (str_qty.equals("0")) {
                        et_set_quantity.setText("1");
                    } else if (isValueFloat(str_qty)) {
                        final float current_qty_float = Float.parseFloat(str_qty);
                        final float new_qty_float = current_qty_float + 1;
                        et_set_quantity.setText(MyHelper.clearQty(new_qty_float));
                    }
                }
            }
        });

        // While true, the next digit, dot, plus or minus replaces the field instead of appending.
        // So the first key after opening starts a new number rather than extending the one shown.
        set_qty_first_click = true;
        set_qty_str = "" + string_quantity;

        btnSetQtyDot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (set_qty_first_click) {
                    set_qty_str = "0.";
                    set_qty_first_click = false;
                    et_set_quantity.setText("0.");
                }
                else
                {
                    String str_qty = et_set_quantity.getText().toString();
                    // A lone "0" becomes "0." rather than "00.".
                    if (str_qty.equals("0")) {
                        et_set_quantity.setText("0.");
                    } else if (!str_qty.contains(".")) {
                        et_set_quantity.setText(str_qty + ".");
                    }
                }
            }
        });

        btnSetQty0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (set_qty_first_click) {
                    set_qty_str = "0";
                    set_qty_first_click = false;
                    et_set_quantity.setText("0");
                }
                else
                {
                    String str_qty = et_set_quantity.getText().toString();
                    // A lone "0" is replaced rather than padded. For example, "0" then 5 gives
                    // "5", while "12" then 5 gives "125".
                    if (str_qty.equals("0")) {
                        et_set_quantity.setText("0");
                    } else {
                        et_set_quantity.setText(str_qty + "0");
                    }
                }
            }
        });

        btnSetQty1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (set_qty_first_click) {
                    set_qty_str = "1";
                    set_qty_first_click = false;
                    et_set_quantity.setText("1");
                }
                else
                {
                    String str_qty = et_set_quantity.getText().toString();
                    if (str_qty.equals("0")) {
                        et_set_quantity.setText("1");
                    } else {
                        et_set_quantity.setText(str_qty + "1");
                    }
                }
            }
        });

        btnSetQty2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (set_qty_first_click) {
                    set_qty_str = "2";
                    set_qty_first_click = false;
                    et_set_quantity.setText("2");
                }
                else
                {
                    String str_qty = et_set_quantity.getText().toString();
                    if (str_qty.equals("0")) {
                        et_set_quantity.setText("2");
                    } else {
                        et_set_quantity.setText(str_qty + "2");
                    }
                }
            }
        });

        btnSetQty3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (set_qty_first_click) {
                    set_qty_str = "3";
                    set_qty_first_click = false;
                    et_set_quantity.setText("3");
                }
                else
                {
                    String str_qty = et_set_quantity.getText().toString();
                    if (str_qty.equals("0")) {
                        et_set_quantity.setText("3");
                    } else {
                        et_set_quantity.setText(str_qty + "3");
                    }
                }
            }
        });

        btnSetQty4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (set_qty_first_click) {
                    set_qty_str = "4";
                    set_qty_first_click = false;
                    et_set_quantity.setText("4");
                }
                else
                {
                    String str_qty = et_set_quantity.getText().toString();
                    if (str_qty.equals("0")) {
                        et_set_quantity.setText("4");
                    } else {
                        et_set_quantity.setText(str_qty + "4");
                    }
                }
            }
        });

        btnSetQty5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (set_qty_first_click) {
                    set_qty_str = "5";
                    set_qty_first_click = false;
                    et_set_quantity.setText("5");
                }
                else
                {
                    String str_qty = et_set_quantity.getText().toString();
                    if (str_qty.equals("0")) {
                        et_set_quantity.setText("5");
                    } else {
                        et_set_quantity.setText(str_qty + "5");
                    }
                }
            }
        });

        btnSetQty6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (set_qty_first_click) {
                    set_qty_str = "6";
                    set_qty_first_click = false;
                    et_set_quantity.setText("6");
                }
                else
                {
                    String str_qty = et_set_quantity.getText().toString();
                    if (str_qty.equals("0")) {
                        et_set_quantity.setText("6");
                    } else {
                        et_set_quantity.setText(str_qty + "6");
                    }
                }
            }
        });

        btnSetQty7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (set_qty_first_click) {
                    set_qty_str = "7";
                    set_qty_first_click = false;
                    et_set_quantity.setText("7");
                }
                else
                {
                    String str_qty = et_set_quantity.getText().toString();
                    if (str_qty.equals("0")) {
                        et_set_quantity.setText("7");
                    } else {
                        et_set_quantity.setText(str_qty + "7");
                    }
                }
            }
        });

        btnSetQty8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (set_qty_first_click) {
                    set_qty_str = "8";
                    set_qty_first_click = false;
                    et_set_quantity.setText("8");
                }
                else
                {
                    String str_qty = et_set_quantity.getText().toString();
                    if (str_qty.equals("0")) {
                        et_set_quantity.setText("8");
                    } else {
                        et_set_quantity.setText(str_qty + "8");
                    }
                }
            }
        });

        btnSetQty9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (set_qty_first_click) {
                    set_qty_str = "9";
                    set_qty_first_click = false;
                    et_set_quantity.setText("9");
                }
                else
                {
                    String str_qty = et_set_quantity.getText().toString();
                    if (str_qty.equals("0")) {
                        et_set_quantity.setText("9");
                    } else {
                        et_set_quantity.setText(str_qty + "9");
                    }
                }
            }
        });

        btnSetQtyC.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                set_qty_str = "";
                set_qty_first_click = true;
                et_set_quantity.setText("");
            }
        });

        btnSetQuantityOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                float return_value = 0;

                String str_qty = et_set_quantity.getText().toString();

                // An empty field counts as 0. Pressing OK on an empty field is accepted only when
                // minVal <= 0.
                if (str_qty != null && !str_qty.equals("")) {
                    return_value = Float.parseFloat(str_qty);
                }

                Log.v("MyHelper setqty", "qty " + return_value + " minVal " + minVal + " maxVal " + maxVal);

                // Both bounds are inclusive. Out-of-range values keep the dialog open so the user
                // can correct them, and the listener is not called.
                if (return_value < minVal || return_value > maxVal) {
                    Toast.makeText(context, context.getString(R.string.invalid_value), Toast.LENGTH_SHORT).show();
					return;
                }

                // The dialog is dismissed before the listener runs. A listener that opens another
                // quantity dialog therefore does not overlap this one.
                set_quantity_promptsView.dismiss();

                mylistener.QuantitySelected(requestId, true, return_value);
            }
        });

        btSetQuantityCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                set_quantity_promptsView.dismiss();

                mylistener.QuantitySelected(requestId, false, 0);
            }
        });
    }

	/**
	 * Shows a searchable list of customer areas. Type 0 opens the picked area in search mode. Type
	 * 1 adds a customer to the picked area or to a newly created one. In that case the bundle
	 * supplies "customer", "phone", "email", "add1", "add2" and "add3".
	 */
	public static void selectCustomerRecord(final Context context, final int type,
											final Bundle b) {

		final SqliteHelper mySqliteHelper = new SqliteHelper(context);

		try {
			// Falls back to a read-only handle if a writable one cannot be opened.
			myDatabase = mySqliteHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			myDatabase = mySqliteHelper.getReadableDatabase();
		}

		pref = PreferenceManager.getDefaultSharedPreferences(context);

		final Dialog promptsView = new Dialog(context);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		promptsView.setContentView(R.layout.onelistview);
		promptsView.setCancelable(true);
		promptsView.show();

		TextView txtCustomDialogTitle = promptsView.findViewById(R.id.txtCustomDialogTitle);
		TextView txtCustomDialogText = promptsView.findViewById(R.id.txtCustomDialogText);

		txtCustomDialogTitle.setText(context.getString(R.string.customer_records));

		String[] columns = new String[]{
				"_id",
				"name"
		};

		Cursor myCursor = myDatabase.query("customerarea", columns, null, null, null, null, null, null);

		// With no areas, only a message is shown. The search box gets no listener and the list
		// stays empty, but in add mode a new area can still be created with the OK button.
		if (myCursor.getCount() == 0) {
			txtCustomDialogText.setText(Html.fromHtml("<font color='" + context.getResources().getColor(R.color.custom_dialog_desc) + "'><b>"
					+ context.getString(R.string.no_records_found) + "</b></font>"));
		}
		else
		{
			final ArrayList<String> myAreaList = new ArrayList<>();
			final ArrayList<Integer> myAreaIdList = new ArrayList<>();
			final ArrayList<String> myAreaList1 = new ArrayList<>();
			final ArrayList<Integer> myAreaIdList1 = new ArrayList<>();

			String title_string = context.getString(R.string
					.select_area_to_search_customer_records);

			if (type == 1) {
				title_string = context.getString(R.string
						.select_area_to_add_customer_records);
			}

			txtCustomDialogText.setText(Html.fromHtml("<font color='" + context.getResources().getColor(R.color.custom_dialog_desc) + "'><b>"
					+ title_string + "</b></font>"));

			// The do-while loop is valid only because the cursor was checked to be non-empty
			// above.
			myCursor.moveToFirst();

			do {
				int id = myCursor.getInt(myCursor.getColumnIndex("_id"));
				String name_area = myCursor.getString(myCursor.getColumnIndex("name"));
				myAreaIdList.add(id);
				myAreaList.add(name_area);
			} while (myCursor.moveToNext());

			EditText etSearchEntries = promptsView.findViewById(R.id.etSearchEntries);

			etSearchEntries.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				// The filtered lists are rebuilt on every keystroke. The click handler indexes
				// myAreaList1 and myAreaIdList1, so a list position always maps to the filtered
				// entries, not to the full list.
				public void onTextChanged(CharSequence myText, int start, int before, int count) {

					myAreaList1.clear();
					myAreaIdList1.clear();

					String patternString = myText.toString();
					for (int i = 0; i < myAreaList.size(); i++) {

						// Pattern.quote makes the typed text match literally, so characters like
						// "." or "(" are not treated as regex syntax. The match is a
						// case-insensitive substring test, and empty text matches every area.
						Pattern p = Pattern.compile(Pattern.quote(patternString),
								Pattern.CASE_INSENSITIVE);
						Matcher m = p.matcher(myAreaList.get(i));

						if (m.find()) {
							myAreaList1.add(myAreaList.get(i));
							myAreaIdList1.add(myAreaIdList.get(i));
						}
					}

					ArrayAdapter<String> myAdapter = new ArrayAdapter<>(context, R.layout
							.myitemlist, myAreaList1);

					ListView itemsListView = promptsView.findViewById(R.id.myList);
					itemsListView.setAdapter(myAdapter);
					itemsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
												long id) {

							promptsView.dismiss();

							// Type 0 opens the chosen area. Type 1 adds the customer from the
							// bundle to that area.
							if (type == 0) {
								MyHelper.showCustomerArea(context, myAreaIdList1.get(position), myAreaList1.get(position));
							}
							else if (type == 1) {
								long long_id_customer = -1;
								ContentValues values = new ContentValues();
								values.put("customerareaid", myAreaIdList1.get(position));
								values.put("name", b.getString("customer"));
								values.put("phone", b.getString("phone"));
								values.put("email", b.getString("email"));
								// The three address parts are joined with a fixed separator
								// string. Code that reads the address back must split on the same
								// string.
								values.put("address", b.getString("add1") + "tH5d6Bf" +
										b.getString("add2") + "tH5d6Bf" + b.getString("add3"));

								try
								{
									// A failed insert leaves the id at -1, and then the listener
									// is not told about any customer.
									long_id_customer = myDatabase.insert("customers", null, values);
								}
								catch (SQLiteConstraintException sqlex) {
								}

								if (long_id_customer != -1 && mylistener != null) {
									mylistener.customerSelected((int)long_id_customer, myAreaIdList1.get(position), myAreaList1.get(position), 0, b.getString("customer"), b.getString("phone"), true);
								}


							}
						}
					});
				}
			});

			// Setting the text runs the watcher above once, which fills the list with all areas
			// before the user types anything.
			etSearchEntries.setText("");

			//Restore selected area::
			String selected_area_id_string = pref.getString("select_area_records", "");

			// The saved area is restored only in search mode. If that area still exists, the
			// picker is closed and the area opens directly. If it no longer exists, the picker
			// stays open.
			if (!selected_area_id_string.equals("") && type == 0) {

				String query = "SELECT name FROM customerarea WHERE _id=?";
				Cursor cursor_area = myDatabase.rawQuery(query, new String[]{selected_area_id_string});

				if (cursor_area.getCount() == 1) {

					cursor_area.moveToFirst();
					String selected_area = cursor_area.getString(cursor_area.getColumnIndex("name"));
					long selected_area_id = Long.parseLong(selected_area_id_string);

					promptsView.dismiss();

					MyHelper.showCustomerArea(context, selected_area_id, selected_area);
				}
				cursor_area.close();
			}
		}

		Button btnCustomDialogOk = promptsView.findViewById(R.id.btnCustomDialogOk);

		// In add mode, OK becomes "add area". In search mode it is hidden, and together with the
		// hidden cancel button this means the dialog closes only on selection, back or outside
		// touch.
		if (type == 1) {
			btnCustomDialogOk.setText(context.getString(R.string.add_area));

			btnCustomDialogOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					promptsView.dismiss();

					MyDialog.getInputDialog(context, context.getString(R.string.add_customer_area),
							"",
							0,
							25,
							context.getString(R.string.ok),
							context.getString(R.string.cancel),
							true,
							new TextBoxInputs() {
								@Override
								public void PositiveMethod(String newAreaName) {
									long long_id_area = -1;
	                                ContentValues values = new ContentValues();

	                                values.put("name", newAreaName);

	                                try {
	                                    // insertOrThrow reports constraint failures as an
	                                    // exception. That leaves long_id_area at -1, so no
	                                    // customer is inserted for an area that was not created.
	                                    long_id_area = myDatabase.insertOrThrow("customerarea",
												null, values);
	                                } catch (SQLiteConstraintException sqlex) {
	                                }

									if (long_id_area != -1)
	                                {
										long long_id_customer = -1;
										ContentValues values1 = new ContentValues();
	                                    values1.put("customerareaid", long_id_area);
	                                    values1.put("name", b.getString("customer"));
	                                    values1.put("phone", b.getString("phone"));
	                                    values1.put("email", b.getString("email"));
	                                    values1.put("address", b.getString("add1") + "tH5d6Bf" +
												b.getString("add2") + "tH5d6Bf" + b.getString("add3"));

	                                    try
	                                    {
	                                        long_id_customer = myDatabase.insert("customers", null,
													values1);
	                                    }
	                                    catch (SQLiteConstraintException sqlex) {
	                                    }

	                                    if (long_id_customer != -1 && mylistener != null) {
	                                        // Row ids are narrowed from long to int for the
	                                        // listener.
	                                        mylistener.customerSelected((int)long_id_customer,
													(int)long_id_area, newAreaName, 0,
													b.getString("customer"), b.getString("phone"),
													true);
	                                    }
	                                }
								}

								@Override
								public void NegativeMethod() {

								}
							});
				}
			});
		}
		else
		{
			btnCustomDialogOk.setVisibility(View.GONE);
		}

		Button btnCustomDialogCancel = promptsView.findViewById(R.id.btnCustomDialogCancel);
		btnCustomDialogCancel.setVisibility(View.GONE);
	}
}
