package com.billing.system;
import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.billing.system.background.MyDialog;
import com.billing.system.interfaces.LanguageChange;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The settings screen. Each dialog method loads current values from preferences, and only its OK
 * handler writes changes back to preferences or the database.
 */
public class Settings extends Activity implements AccountManagerCallback<Bundle>,GoogleApiClient.ConnectionCallbacks,
GoogleApiClient.OnConnectionFailedListener, LanguageChange{
	
	
	/**
	 * Every dialog here reads and writes through this static field, so it must be set before any
	 * of them opens.
	 */
	private static SharedPreferences pref;
	int kot_no;
	TextView txtKOTNo;
	/**
	 * The stock and password dialogs write through this database. It must be open before their OK
	 * buttons are pressed.
	 */
	SQLiteDatabase myDatabase = null;
	boolean useStockQty=true,decreaseGtotalfontsize=false,decreaseBnamefontsize=false,decreaseNormalfontsize=false;
	int minStockQty=0;
	
	

	protected void stockQtyDialog(){
		
		final Dialog dialogCustom =new Dialog(Settings.this);
		// requestFeature must come before setContentView, because Android rejects window features
		// once content has been added.
		dialogCustom.getWindow().requestFeature(
		Window.FEATURE_NO_TITLE);
		// A transparent window background lets only the layout's own background show.
		dialogCustom.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialogCustom.setContentView(com.billing.system.R.layout.stock_quantity);
				dialogCustom.setCancelable(true);
		dialogCustom.show();
		
				final CheckBox checkBoxStockQty=(CheckBox)dialogCustom.findViewById(R.id.checkBoxStockQty);
				final TextView txtMinStockQty=(TextView)dialogCustom.findViewById(R.id.txtMinStockQty);
				final TextView txtStockQtyDesc=(TextView)dialogCustom.findViewById(R.id.txtStockQtyDesc);
				final EditText etStockQuantity=(EditText)dialogCustom.findViewById(R.id.etStockQuantity);
				final Button button = (Button) dialogCustom.findViewById(R.id.btnCustomDialogOk);
				// The field is prefilled with the current in-memory minimum, not with a value read
				// from preferences.
				etStockQuantity.setText(""+minStockQty);
				
				// The checkbox is inverted. Checked means stock quantity is not used, so
				// useStockQty true leaves it unchecked and shows the minimum-quantity fields.
				if(useStockQty==true){
					checkBoxStockQty.setChecked(false);
					etStockQuantity.setVisibility(View.VISIBLE);
					txtMinStockQty.setVisibility(View.VISIBLE);
					txtStockQtyDesc.setVisibility(View.VISIBLE);
					
				
				}
				else{
					checkBoxStockQty.setChecked(true);
					etStockQuantity.setVisibility(View.GONE);
					txtMinStockQty.setVisibility(View.GONE);
					txtStockQtyDesc.setVisibility(View.GONE);
				
				}
				
				// This listener only toggles visibility. Nothing is saved until OK is pressed.
				checkBoxStockQty.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean checked) {
						
						
						if(checkBoxStockQty.isChecked()){
							etStockQuantity.setVisibility(View.GONE);
							txtMinStockQty.setVisibility(View.GONE);
							txtStockQtyDesc.setVisibility(View.GONE);
						
						}else{
							etStockQuantity.setVisibility(View.VISIBLE);
							txtMinStockQty.setVisibility(View.VISIBLE);
							txtStockQtyDesc.setVisibility(View.VISIBLE);
							
							
						
						}
					
					}});
				
				
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						
						SharedPreferences.Editor prefeditor=pref.edit();
						// A checked box turns stock tracking off in two places, the preference and
						// the 'stock' row of customproductfields. Both branches update both so
						// they stay in step.
						if(checkBoxStockQty.isChecked()==true){
							useStockQty=false;
							prefeditor.putBoolean("use_stock_quantity", false).commit();
							myDatabase.execSQL("UPDATE customproductfields SET productstructure='false' WHERE myid='stock'");
							
						
						}
						else{
							useStockQty=true;
							// An empty field stores 0 as the minimum stock quantity.
							int min_stock_qty=0;
							if(etStockQuantity.getText().toString()!=null&&etStockQuantity.getText().toString().trim().length()!=0){
								min_stock_qty=Integer.parseInt(etStockQuantity.getText().toString());
							}
							minStockQty=min_stock_qty;
							// This putInt is not committed on its own. The commit on the next line
							// writes it together with the flag.
							prefeditor.putInt("min_stock_quantity", min_stock_qty);
							prefeditor.putBoolean("use_stock_quantity", true).commit();
							myDatabase.execSQL("UPDATE customproductfields SET productstructure='true' WHERE myid='stock'");
						}
						dialogCustom.dismiss();
						
						}
				});

				final Button cancelButton = (Button) dialogCustom
				.findViewById(R.id.btnCustomDialogCancel);
				// Cancel discards the dialog's edits. Nothing is written.
				cancelButton.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		dialogCustom.dismiss();

		}
		});
		
				
	}
	
	public void printerPageSettings(){
		
		final Dialog dialogCustom =new Dialog(Settings.this);
		dialogCustom.getWindow().requestFeature(
		Window.FEATURE_NO_TITLE);
		dialogCustom.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialogCustom.setContentView(com.billing.system.R.layout.printer_page_size);
		dialogCustom.setCancelable(true);
		dialogCustom.show();
		
		// One editor serves the whole OK click. Each apply() or commit() writes every change
		// queued on it up to that point.
		final SharedPreferences.Editor prefeditor=pref.edit();
		final RadioButton rdDefaultSize=(RadioButton)dialogCustom.findViewById(R.id.rdDefaultSize);
		final RadioButton rdCustomPaperSize=(RadioButton)dialogCustom.findViewById(R.id.rdCustomPaperSize);
		final EditText etPaperSizeWidth=(EditText)dialogCustom.findViewById(R.id.etPaperSizeWidth);
		final EditText etMinChars=(EditText)dialogCustom.findViewById(R.id.etMinChars);
		final EditText etPaperSizeHeight=(EditText)dialogCustom.findViewById(R.id.etPaperSizeHeight);
		final EditText etPaperMargin=(EditText)dialogCustom.findViewById(R.id.etPaperMargin);
		etMinChars.setInputType(InputType.TYPE_CLASS_NUMBER);
		rdCustomPaperSize.setText(getString(R.string.custom_paper_size)+" (millimeter)");
		
		// The custom width and height are shown only when "custom" is the stored choice.
		String papersize=pref.getString("papersize", "default");
		int custom_width=pref.getInt("papersize_width", 0);
		int custom_height=pref.getInt("papersize_height", 0);
		int margin=pref.getInt("papersize_margin", 10);
		
		pref.getInt("rname_font_size", 0);
		pref.getInt("norrmal_font_size", 0);
		pref.getInt("grand_total_font_size", 0);
		
		int minchars=pref.getInt("min_chars_thermal_print", 4);
		TextView txtMinCharsDesc=(TextView)dialogCustom.findViewById(R.id.txtMinCharsDesc);
        txtMinCharsDesc.setText(Html.fromHtml("<small>Min Chars/line<br />(Used for tabular print)</small>")); 

        String default_printer=pref.getString("default_printer", "thermal");
        LinearLayout lloutbptint=(LinearLayout)dialogCustom.findViewById(R.id.lloutbptint);
        // The tabular-print options are shown only for the thermal printer, which is also the
        // default when no printer is stored.
        if(default_printer.equals("thermal")){
        	lloutbptint.setVisibility(View.VISIBLE);
        }
        else{
        	lloutbptint.setVisibility(View.GONE);
        }
		
		
		etMinChars.setText(""+minchars);
		decreaseBnamefontsize=pref.getBoolean("rname_font_decrease", false);
		decreaseNormalfontsize=pref.getBoolean("norrmal_font_decrease", false);
		decreaseGtotalfontsize=pref.getBoolean("grand_total_font_decrease", false);
		
		etPaperMargin.setText(""+margin);
		
		if(papersize.equals("custom")){
			rdCustomPaperSize.setChecked(true);
		}
		else{
			rdDefaultSize.setChecked(true);
			etPaperSizeWidth.setEnabled(false);
		}
		Log.v("page size1",papersize+" custom_width "+custom_width+" "+rdCustomPaperSize.isChecked());
		if(rdCustomPaperSize.isChecked()){
			
			// Stored sizes of 0 or 1 leave the fields blank, so a custom size that was never saved
			// shows empty inputs.
			if(custom_width>1){
				etPaperSizeWidth.setText(""+custom_width);
			} if(custom_height>1)
				etPaperSizeHeight.setText(""+custom_height);
		}
		
		RadioGroup paperGroup=(RadioGroup)dialogCustom.findViewById(R.id.radiotype);
		paperGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				if(rdDefaultSize.isChecked())
					etPaperSizeWidth.setEnabled(false);
				else
					etPaperSizeWidth.setEnabled(true);
				
			
			}
		});
		final Button button = (Button) dialogCustom.findViewById(R.id.btnCustomDialogOk);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				String minthermal_chars=etMinChars.getText().toString();
				// The saved value falls back to 8 when the field is empty or outside 1..20, even
				// though the dialog shows 4 when nothing is stored yet. For example, "12" saves
				// 12, while "25" or "0" saves 8.
				int min_chars_thermal_print=8;
				if(minthermal_chars!=null&&minthermal_chars.trim().length()!=0
						&&Integer.parseInt(minthermal_chars)>0
						&&Integer.parseInt(minthermal_chars)<21){
					min_chars_thermal_print=Integer.parseInt(minthermal_chars);
				}
				
				prefeditor.putInt("min_chars_thermal_print", min_chars_thermal_print).apply();
				// On every save the three font sizes are reset to 0. The decrease flags are
				// written back exactly as loaded when the dialog opened, because nothing in this
				// dialog changes them.
				prefeditor.putInt("rname_font_size", 0).apply();
				prefeditor.putInt("norrmal_font_size", 0).apply();
				prefeditor.putInt("grand_total_font_size", 0).apply();
				
				prefeditor.putBoolean("rname_font_decrease", decreaseBnamefontsize).apply();
				prefeditor.putBoolean("norrmal_font_decrease", decreaseNormalfontsize).apply();
				prefeditor.putBoolean("grand_total_font_decrease", decreaseGtotalfontsize).apply();
			
				
				
				
				if(rdDefaultSize.isChecked()){
					prefeditor.putString("papersize", "default").commit();
				}
				else if(rdCustomPaperSize.isChecked()){
					
					String width=etPaperSizeWidth.getText().toString();
					String height=etPaperSizeHeight.getText().toString();
					if(width!=null && width.trim().length()!=0){
						if(height!=null && height.trim().length()!=0){
							// A custom size is stored only when both width and height are at least
							// 40 mm. For example, 58 x 30 is rejected. On rejection or an empty
							// field the previous papersize stays, and the dialog still closes.
							if(Integer.parseInt(width)>=40&&Integer.parseInt(height)>=40){
								prefeditor.putString("papersize", "custom").commit();
								prefeditor.putInt("papersize_width", Integer.parseInt(width)).commit();
								prefeditor.putInt("papersize_height", Integer.parseInt(height)).commit();
							}
							else{
								Toast.makeText(getApplicationContext(), R.string.minimum_value_must_be_40_,Toast.LENGTH_SHORT).show();
							}
							
						}
						else{
							Toast.makeText(getApplicationContext(), getString(R.string.emptyField),Toast.LENGTH_SHORT).show();
						}
					}
					else{
						Toast.makeText(getApplicationContext(), getString(R.string.emptyField),Toast.LENGTH_SHORT).show();
					}
					
				}

				dialogCustom.dismiss();

			}
			});

			final Button cancelButton = (Button) dialogCustom
			.findViewById(R.id.btnCustomDialogCancel);
			cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogCustom.dismiss();
			}
			});
		
					
	}
	
	 
 	private void resetAutoEncodings(){
		 
		 
		 // The default preferences file is read as XML from shared_prefs, next to the files
		 // directory, to list its keys. SharedPreferences offers no prefix lookup.
		 File file = new File(getFilesDir(), "../shared_prefs/"+
	        		getPackageName()+"_preferences.xml");

	        try {   
	        	FileInputStream fstream = new FileInputStream(file);

	        	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

	        	DocumentBuilder builder;
	        	builder = factory.newDocumentBuilder();
	        	Document doc = builder.parse(fstream);

	        	NodeList nodeList = doc.getDocumentElement().getChildNodes();

	        	Node node = nodeList.item(0);

	        	SharedPreferences.Editor prefeditor=pref.edit();
	        	// Only the direct children of the root element are visited.
	        	while (node != null) {
	        		// int entries whose name starts with "enc-" are removed from the default preferences
	        		if (node.getNodeType() == Node.ELEMENT_NODE) {
	        			Element element = (Element) node;
	        			String tagname = element.getNodeName();
	        			String field = element.getAttribute("name");
	        			if(tagname.equals("int")){
	        				element.getAttribute("value");
	        				
	        				if(field.startsWith("enc-")){
	        					prefeditor.remove(field);
	        				}
	        			}
	        		}
	        		node = node.getNextSibling();
	        	}
	        	prefeditor.remove("suggestedimgprint");
	        	// All removals, including "suggestedimgprint", are written by one commit. If the
	        	// file is missing or cannot be parsed, the exception is only printed and nothing
	        	// is removed.
	        	prefeditor.commit();
	        } catch (FileNotFoundException e) {
	        	e.printStackTrace();
	        } catch (ParserConfigurationException e) {
	        	e.printStackTrace();
	        } catch (SAXException e) {
	        	e.printStackTrace();
	        } catch (IOException e) {
	        	e.printStackTrace();
	        }
	        
	}
	 
	
	private boolean isPackageInstalled(String package_name, Context c) {
	    PackageManager pm = c.getPackageManager();
	    try {
	        // Only whether the lookup succeeds matters. NameNotFoundException means the package is
	        // not installed.
	        pm.getPackageInfo(package_name,PackageManager.GET_ACTIVITIES);
	        return true;
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	}
	
private static Bitmap pictureDrawable2Bitmap(Picture picture) {
		
		PictureDrawable drawable = new PictureDrawable(picture);
		// Pictures narrower or shorter than 10 px give null instead of a bitmap, so callers must
		// handle null.
		if(drawable.getIntrinsicWidth()<10||drawable.getIntrinsicHeight()<10){
			return null;
		}
	    Bitmap bitmap = Bitmap.createBitmap(
	    		drawable.getIntrinsicWidth(),
	    		drawable.getIntrinsicHeight(),
	    		Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap);
	    canvas.drawPicture(drawable.getPicture());
	    return bitmap;
	}


public void showPurchaseDialog(String message){
		
		 
		 final Dialog dialogCustom =new Dialog(Settings.this);
		 dialogCustom.getWindow().requestFeature(
				    Window.FEATURE_NO_TITLE);
		 dialogCustom.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		 dialogCustom.setContentView(com.billing.system.R.layout.custom_dialog);
		 dialogCustom.setCancelable(true);
		dialogCustom.show();
	 
		TextView txtCustomDialogTitle=(TextView) dialogCustom.findViewById(R.id.txtCustomDialogTitle);
		TextView txtCustomDialogText=(TextView) dialogCustom.findViewById(R.id.txtCustomDialogText);
		txtCustomDialogTitle.setText(R.string.get_full_access);
		txtCustomDialogText.setText(message);
		Button btnCustomDialogOk=(Button)dialogCustom.findViewById(R.id.btnCustomDialogOk);
		btnCustomDialogOk.setText(R.string.buy_now);
        btnCustomDialogOk.setOnClickListener(
	      new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogCustom.dismiss();
				// The dialog is dismissed before the purchase flow starts, so it does not stay
				// over it.
				MyDialog.purchaseApp(Settings.this,Settings.this);
				
			}
	      });
       final Button cancelButton = (Button) dialogCustom
	 			.findViewById(R.id.btnCustomDialogCancel);
	 	cancelButton.setOnClickListener(new View.OnClickListener() {
	 				@Override
	 				public void onClick(View v) {
	 			dialogCustom.dismiss();
	 						}
	 			});
	     }


	protected void changePassword() {
		 
		 
		 final Dialog dialogCustom =new Dialog(Settings.this);
		 dialogCustom.getWindow().requestFeature(
				    Window.FEATURE_NO_TITLE);
		 dialogCustom.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		 dialogCustom.setContentView(com.billing.system.R.layout.change_password);
		 dialogCustom.setCancelable(true);
		dialogCustom.show();
		
	 
		 final EditText etChangePasswordNew=(EditText)dialogCustom.findViewById(R.id.etChangePasswordNew);
		 final EditText etChangePasswordConfirm=(EditText)dialogCustom.findViewById(R.id.etChangePasswordConfirm);
		 Button btnChnangePasswordOk=(Button)dialogCustom.findViewById(R.id.btnChnangePasswordOk);
		 
		 btnChnangePasswordOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			
				// After a direct Google login, the empty and space checks are skipped, but the two
				// fields must still match. The password is then set for the user "admin" instead
				// of the stored user.
				boolean googlelogin=pref.getBoolean("googlelogindirect",false);
				if(googlelogin==false && (etChangePasswordNew.getText().toString()==null||
						etChangePasswordNew.getText().toString().trim().length()==0)){
					
					  Toast.makeText(getApplicationContext(),getString(R.string.emptyField), Toast.LENGTH_SHORT)
					  .show();
				}
				else if(googlelogin==false && (etChangePasswordConfirm.getText().toString()==null||
						etChangePasswordConfirm.getText().toString().trim().length()==0)){
					
					  Toast.makeText(getApplicationContext(),getString(R.string.emptyField), Toast.LENGTH_SHORT)
					  .show();
				}
				else if(!etChangePasswordConfirm.getText().toString().
						equals(etChangePasswordNew.getText().toString())){
					
					  Toast.makeText(getApplicationContext(),getString(R.string.passwords_do_not_match_), Toast.LENGTH_SHORT)
					  .show();
								}
				else if(googlelogin==false  && etChangePasswordConfirm.getText().toString().contains(" ")){
					
					  Toast.makeText(getApplicationContext(),getString(R.string.spaces_not_allowed_), Toast.LENGTH_SHORT)
					  .show();
				}
				else {
					String user=pref.getString("user", "");
					if(googlelogin==true)
						user="admin";
					String pass=etChangePasswordNew.getText().toString();
					
					ContentValues cv=new ContentValues();
					cv.put("pass", pass);
					// Only an admin row with this username is updated. Zero rows changed shows an
					// error instead of success.
					String whereclause="username=? AND admin='true'";
					int no_of_rows=myDatabase.update("users", cv, whereclause, new String[]{user});
					if(no_of_rows==0){
						Toast.makeText(getApplicationContext(),R.string.unable_to_update_details_, Toast.LENGTH_LONG)
						.show();
					}
					else{
						
						MyDialog.showDialog(Settings.this, getString(R.string.success), getString(R.string.password_updated_successfully));
					
						
					}
			
				}
				// The dialog closes on every path, including failed validation, so the user has to
				// reopen it to retry.
				dialogCustom.dismiss();
			}
		});
		 
		 Button btnChnagePasswordCancel=(Button)dialogCustom.findViewById(R.id.btnChnagePasswordCancel);
		 btnChnagePasswordCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogCustom.dismiss();
				
			}
		});
		
	}



 
public void printerDialog(String title,int max_lines,final String type){
		
		 final Dialog dialogCustom =new Dialog(Settings.this);
		 dialogCustom.getWindow().requestFeature(
				    Window.FEATURE_NO_TITLE);
		 dialogCustom.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		 dialogCustom.setContentView(com.billing.system.R.layout.one_edittext_dialog);
		 dialogCustom.setCancelable(true);
		dialogCustom.show();
		
		final SharedPreferences.Editor prefeditor=pref.edit();
		final EditText etDialog=(EditText)dialogCustom.findViewById(R.id.etDialog);
		
		if(type.equals("rname")){
			etDialog.setText(pref.getString("rname", ""));
			etDialog.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
			etDialog.setFilters(new InputFilter[] { new InputFilter.LengthFilter(70) });
		}
		else if(type.equals("topheader")){
			etDialog.setText(pref.getString("print_topheader", ""));
			etDialog.setHint(getString(R.string.headerabovebname));
			etDialog.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6000) });
		}
		else if(type.equals("header")){
			etDialog.setText(pref.getString("print_header", ""));
			etDialog.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6000) });
		}
		else if(type.equals("footer")){
			etDialog.setText(pref.getString("print_footer", ""));
			etDialog.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6000) });
		}
		// max_lines applies to every type. rname is then forced to a single line.
		etDialog.setMaxLines(max_lines);
		
		if(type.equals("rname")){
			etDialog.setSingleLine(true);
		}
		TextView txtDialogTitle=(TextView) dialogCustom.findViewById(R.id.txtDialogTitle);
		txtDialogTitle.setText(title);
		final Button btnDialogOk=(Button)dialogCustom.findViewById(R.id.btnDialogOk);
		btnDialogOk.setText(R.string.set);
		btnDialogOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// These save-time limits are tighter than the input filters set above: 50 against
				// 70 for rname, and 1000 against 6000 for the headers and footer. Typing 60
				// characters into rname is accepted by the field but rejected here.
				if(type.equals("rname")&&etDialog.getText().toString().length()>50){
					 Toast.makeText(getApplicationContext(),getString(R.string.max_characters_exceeded), Toast.LENGTH_SHORT)
					  .show();
				}
				else if(type.equals("topheader")&&etDialog.getText().toString().length()>1000){
					 Toast.makeText(getApplicationContext(),getString(R.string.max_characters_exceeded), Toast.LENGTH_SHORT)
					  .show();
				}
				else if(type.equals("header")&&etDialog.getText().toString().length()>1000){
					 Toast.makeText(getApplicationContext(),getString(R.string.max_characters_exceeded), Toast.LENGTH_SHORT)
					  .show();
				}
				else if(type.equals("footer")&&etDialog.getText().toString().length()>1000){
					 Toast.makeText(getApplicationContext(),getString(R.string.max_characters_exceeded), Toast.LENGTH_SHORT)
					  .show();
				}
				else{
					String value=etDialog.getText().toString();
					if(type.equals("rname"))
						prefeditor.putString("rname", value);
					else if(type.equals("topheader"))
						prefeditor.putString("print_topheader", value);
					else if(type.equals("header"))
						prefeditor.putString("print_header", value);
					else if(type.equals("footer"))
						prefeditor.putString("print_footer", value);
					prefeditor.commit();
					
					 Toast.makeText(getApplicationContext(),getString(R.string.field_set), Toast.LENGTH_SHORT)
					  .show();
				}
				dialogCustom.dismiss();
			}
		});
		 
		final Button cancelButton = (Button) dialogCustom
		.findViewById(R.id.btDialogCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			dialogCustom.dismiss();

			}
			});
			
	}
	

	public void KOTNoDialog(){
		
		 final Dialog dialogCustom =new Dialog(Settings.this);
		 dialogCustom.getWindow().requestFeature(
				    Window.FEATURE_NO_TITLE);
		 dialogCustom.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		 dialogCustom.setContentView(com.billing.system.R.layout.service_charge);
		 dialogCustom.setCancelable(true);
		dialogCustom.show();
	 
		 final TextView txtServiceChargeDesc=(TextView)dialogCustom.findViewById(R.id.txtServiceChargeDesc);
		 txtServiceChargeDesc.setVisibility(View.GONE);
		 final TextView textType=(TextView)dialogCustom.findViewById(R.id.textType);
		 textType.setVisibility(View.GONE);
		 final TextView txtDialogTitle=(TextView)dialogCustom.findViewById(R.id.txtDialogTitle);
		 // The service-charge layout is reused here. Its service-charge labels are hidden and only
		 // the number field is kept.
		 txtDialogTitle.setText("Next KOT No");
		  final TextView txtMyServiceChargeType=(TextView)dialogCustom.findViewById(R.id.txtMyServiceChargeType);
		  txtMyServiceChargeType.setVisibility(View.GONE);
		 final TextView txtServiceChargeType=(TextView)dialogCustom.findViewById(R.id.txtServiceChargeType);
		 txtServiceChargeType.setVisibility(View.GONE);
		 
	 
		 final EditText etDialog=(EditText)dialogCustom.findViewById(R.id.etDialog);
		 // The number-only input type and the 5-digit limit keep the parsed value within int
		 // range.
		 etDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
		 etDialog.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });		 
		 
		 etDialog.setText(""+kot_no);
		 Button btnDialogOk=(Button)dialogCustom.findViewById(R.id.btnDialogOk);
		 
		 btnDialogOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				int getkot_no=0;
				String kotnoedit=etDialog.getText().toString();
				if(kotnoedit!=null&&!kotnoedit.equals("")){
					getkot_no=Integer.parseInt(etDialog.getText().toString());
				}
				// An empty field or 0 becomes 1, so the next KOT number is never 0. The 5-digit
				// filter keeps the value at 99999 or below.
				if(getkot_no==0){
					getkot_no=1;
				}
				
				txtKOTNo.setText("Next KOT No: "+getkot_no);
				// The field, the on-screen label and the "kot_number" preference are all updated
				// together so they agree.
				kot_no=getkot_no;
				SharedPreferences.Editor prefeditor=pref.edit();
				prefeditor.putInt("kot_number", getkot_no);
				prefeditor.commit();
				 Toast.makeText(getApplicationContext(),"Next KOT No Set!", Toast.LENGTH_SHORT)
				  .show();
				dialogCustom.dismiss();
				
			}
		});
		 
		 Button btDialogCancel=(Button)dialogCustom.findViewById(R.id.btDialogCancel);
		 btDialogCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogCustom.dismiss();
				
			}
		});
		
		
	}
	

}
