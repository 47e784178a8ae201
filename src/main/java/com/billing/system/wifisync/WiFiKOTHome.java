/*
 * Lists the kitchen order tickets (KOTs) stored in the local wifikothome table and lets the user
 * set a ticket's status or turn on Bluetooth print settings. onCreate applies the saved language,
 * opens the database and loads status names into statusList. It then wires the buttons and
 * registers this activity with WiFiSyncNonAdmin before the first updateList. Each incoming ticket
 * (kotReceived) or status change calls updateList, which requeries the table and installs a fresh
 * adapter. getHTMLKOTText renders one stored ticket and its items as HTML, using pageWidth and
 * preferences set by the enable dialog.
 */
package com.billing.system.wifisync;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.ColorDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.billing.system.R;
import com.billing.system.adapters.WiFiKOTItemsAdapter;
import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.billing.system.interfaces.WiFiSyncKOT;

import java.util.ArrayList;
import java.util.Locale;

public class WiFiKOTHome extends Activity implements WiFiSyncKOT{
	/**
	 * Opened writable in onCreate, falling back to read-only if that throws; every query here runs
	 * on it.
	 */
	SQLiteDatabase myDatabase = null;
	ListView myListView;
	/**
	 * First visible row, saved before a refresh and restored only when updateList receives
	 * "scroll".
	 */
	int scroll_position=0;
	/**
	 * Paper width in characters; the enable dialog sets it, and getHTMLKOTText compares it with 70
	 * to lay out the header.
	 */
	int pageWidth=48;
	Button btnConnectPrinter;
	private static SharedPreferences pref;
	Button btnEnablePrint;
	CheckBox cbAutoPrint; ToggleButton toggle;
	int REQUEST_ENABLE_BT = 4, REQUEST_CONNECT_DEVICE=6;
	int count=0;
	/**
	 * fontSize starts from a preference and is overwritten by the dialog; enabledBluetoothPrinting
	 * becomes true only through the dialog's Yes button.
	 */
	int fontSize=12; boolean enabledBluetoothPrinting=false;
	String dprinter; boolean multiLingualPrint=false;
	boolean createdBitmap=false;
	float screenDensity=0;
	/**
	 * Null until the table first has rows; after that, every non-empty refresh replaces it with a
	 * new adapter.
	 */
	WiFiKOTItemsAdapter adapter=null;
	/**
	 * Status names from wifikotstatus in query order; the KOT status menu shows them, and an empty
	 * list blocks that menu.
	 */
	ArrayList<String> statusList=new ArrayList<String>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		// The saved language (default "en") is applied before the layout is inflated, so its
		// strings resolve in that locale.
		String lang=pref.getString("languagecode", "en");
		Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
    		getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.wifikothome);
		
		SqliteHelper sql=new SqliteHelper(this);
		try {
			myDatabase=sql.getWritableDatabase();
		}catch(SQLiteException se) {
			myDatabase=sql.getReadableDatabase();
		}
		fontSize=pref.getInt("multilingualprintnormalfontsize", 12);
		screenDensity=getApplicationContext().getResources().getDisplayMetrics().density;
		
		// Needs myDatabase, so it must follow the open above.
		getStatusList();
		 myListView=(ListView)findViewById(R.id.myList);
		 cbAutoPrint=(CheckBox)findViewById(R.id.cbAutoPrint);
		 btnConnectPrinter=(Button)findViewById(R.id.btnConnectPrinter);
		 btnEnablePrint=(Button)findViewById(R.id.btnEnablePrint);
		 int opt=pref.getInt("codepageoption", 2);
		 // Only code page option 4 turns on multilingual printing; the default of 2 leaves it off.
		 multiLingualPrint=opt==4;
		 toggle=(ToggleButton)findViewById(R.id.toggle);
		 btnEnablePrint.setText(getString(R.string.enablebluetoothprinter));
		 btnEnablePrint.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int pwidth=pref.getInt("papersize_width", 48);
				String desc=getString(R.string.enablebprinter)+"?<br />"+getString(R.string.setpagewidth)+" (" +
				getString(R.string.bprintdesc3)+" & "+getString(R.string.bprintdesc4);
							final Dialog promptsView=new Dialog(WiFiKOTHome.this);
							promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
							promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					        promptsView.setContentView(R.layout.two_edittexts_vertical);
							promptsView.setCancelable(true);
							promptsView.show();
							TextView tvTitle=(TextView) promptsView.findViewById(R.id.txtDialogTitle);
							TextView tvDesc=(TextView) promptsView.findViewById(R.id.txtDialogDesc);
							final EditText etDialog1=(EditText) promptsView.findViewById(R.id.etDialog1);
							final EditText etDialog2=(EditText) promptsView.findViewById(R.id.etDialog2);
							tvTitle.setText(getString(R.string.enablebluetoothprinter));
							if(desc!=null && !desc.equals("")){tvDesc.setVisibility(View.VISIBLE);
							    tvDesc.setText(Html.fromHtml(desc));
							}
							etDialog1.setInputType(InputType.TYPE_CLASS_NUMBER);
							// Both fields accept at most two digits, so the widths that can pass
							// the check below are 41 to 99.
							etDialog1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
							etDialog1.setText(""+pwidth);
							etDialog1.setHint(getString(R.string.width));
							etDialog2.setInputType(InputType.TYPE_CLASS_NUMBER);
							etDialog2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
							etDialog2.setText("12");
							etDialog2.setHint(getString(R.string.font_size));
							Button btnYes=(Button) promptsView.findViewById(R.id.btDialogCancel);
							btnYes.setText(getString(R.string.yes));
							btnYes.setOnClickListener(new OnClickListener() {public void onClick(View v) {
								String p1=etDialog1.getText().toString(); String p2=etDialog2.getText().toString();
								// Text that is not an integer keeps the previous fontSize; an
								// entry outside 8..20, such as 25, is reset to 12.
								if(MyHelper.isValueInteger(p2)) fontSize=Integer.parseInt(p2);
								if(fontSize<8||fontSize>20) fontSize=12; 
									// The width must be an integer strictly between 40 and 200:
									// "48" enables printing and closes the dialog, while "40"
									// shows invalid_value and leaves it open.
									if(p1.trim().length()>0 && MyHelper.isValueInteger(p1)) {
										int ivalue=Integer.parseInt(p1);
										if(ivalue>40&&ivalue<200){
											enabledBluetoothPrinting=true;
											pageWidth=ivalue;
											btnEnablePrint.setVisibility(View.GONE);
											cbAutoPrint.setVisibility(View.VISIBLE);
											btnConnectPrinter.setVisibility(View.VISIBLE);
											cbAutoPrint.setChecked(true);
											promptsView.dismiss();
											MyDialog.showShortToast(getApplicationContext(), getString(R.string.bprintenabled));
									    // Saving the width as a custom paper size makes the next
									    // dialog pre-fill it.
									    SharedPreferences.Editor spe=pref.edit(); spe.putString("papersize", "custom"); spe.putInt("papersize_width", ivalue); spe.commit();
									}else MyDialog.showShortToast(getApplicationContext(), getString(R.string.invalid_value));
								}else MyDialog.showShortToast(getApplicationContext(), getString(R.string.invalid_value));
							}});
							// Yes is bound to the view with id btDialogCancel and No to
							// btnDialogOk.
							Button btnNo=(Button) promptsView.findViewById(R.id.btnDialogOk);
							btnNo.setText(getString(R.string.no));
							btnNo.setOnClickListener(new OnClickListener() {public void onClick(View v) {
								promptsView.dismiss();
							}});
				
			}
		});
		// Printer controls stay hidden until the enable dialog accepts a width.
		btnConnectPrinter.setVisibility(View.GONE); cbAutoPrint.setVisibility(View.GONE);
		btnConnectPrinter.setText(getString(R.string.connect));
		btnConnectPrinter.setVisibility(View.GONE);
		 Button btnDown=(Button)findViewById(R.id.btnDown);
		 btnDown.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only redraws the current adapter; no requery takes place.
				runOnUiThread(new Runnable() {public void run() {
					if(adapter!=null)adapter.notifyDataSetChanged();
				}});
			}});
		dprinter=pref.getString("default_printer", "thermal");
		// Registered before the first fill, so tickets arriving later reach kotReceived.
		WiFiSyncNonAdmin.setWiFiSyncKOTListener(this);
		updateList("");
	}
	
	/**
	 * Adds each row's status column to statusList; an empty table leaves the list empty.
	 */
	private void getStatusList() {
		Cursor c=myDatabase.rawQuery("SELECT * FROM wifikotstatus", null);
		// Checked first because the do-while would otherwise read from an empty cursor.
		if(c.getCount()>0) {
			c.moveToFirst();
			do{statusList.add(c.getString(c.getColumnIndex("status")));
			}while(c.moveToNext());
		}
		c.close();
	}
	
	/**
	 * Requeries every ticket and builds a new adapter. Passing "scroll" restores scroll_position;
	 * any other value leaves the list at its top.
	 */
	private void updateList(String string) {
		TextView tvdesc1=(TextView)findViewById(R.id.txtDesc1); tvdesc1.setVisibility(View.VISIBLE);
		tvdesc1.setText(getString(R.string.longpressentry)+" / "+getString(R.string.setstatus)+" (KOT)");
		// Before any adapter exists the argument is cleared, so the first fill never scrolls.
		if(adapter==null) string="";
		// Kept open for the adapter and captured by the long-click handlers, which move it to the
		// pressed row to read that row's columns; it is closed only when empty.
		final Cursor cursor=myDatabase.rawQuery("SELECT * FROM wifikothome", null);
		count=cursor.getCount();
		Log.v("swapcursor", "updatelist "+count);
		// With no rows, the previous adapter and listener stay in place.
		if(count>0)
		{Log.v("swapcursor", "adapter "+adapter+" str "+string+" plfvrs "+MyHelper.getPlatformVersion());
			Log.v("newswapcursor", "ne cursor");
		adapter=new WiFiKOTItemsAdapter(this,cursor);
					myListView.setAdapter(adapter); if(string.equals("scroll")) myListView.setSelection(scroll_position);
		myListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> l, View v,final int position, long id) {
				String desc=getString(R.string.selectaction);
				
				// The positive button is labelled print and the negative one KOT status.
				MyDialog.getConfirmDialog(WiFiKOTHome.this, getString(R.string.selaction), desc, getString(R.string.print), "KOT "+getString(R.string.status), true, new AlertMagnatic() {
					public void PositiveMethod(DialogInterface dialog,int id) {
								// The ticket's id, type and order number are read only when
								// printing is enabled; otherwise a toast reports that it is not.
								if(enabledBluetoothPrinting) {cursor.moveToPosition(position);
										final int oid=cursor.getInt(cursor.getColumnIndex("_id"));
										final int type=cursor.getInt(cursor.getColumnIndex("type"));
										final int orderno=cursor.getInt(cursor.getColumnIndex("orderno"));
										String want2print=getString(R.string.want2print);
										if(type==1) want2print+="<br /><sup>"+getString(R.string.wanr2printmsg);
							    }else MyDialog.showShortToast(WiFiKOTHome.this, getString(R.string.bprintnotenabled));
					} public void NegativeMethod(DialogInterface dialog,int id) {
						
						// With no status names loaded, only a toast is shown.
						if(statusList.size()==0) MyDialog.showShortToast(WiFiKOTHome.this, "KOT "+getString(R.string.statusnotfound));else {
						cursor.moveToPosition(position);
						final int _id=cursor.getInt(cursor.getColumnIndex("_id"));
						final int orderno=cursor.getInt(cursor.getColumnIndex("orderno"));
						final String kotuid=cursor.getString(cursor.getColumnIndex("kotuid"));
						final Dialog dialog2=new Dialog(WiFiKOTHome.this);
					    dialog2.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
					    dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					    dialog2.setContentView(R.layout.menulisting);
					    dialog2.show();
					    TextView txt_Title=(TextView)dialog2.findViewById(R.id.txtMenuTitle);
					    TextView txtDesc=(TextView)dialog2.findViewById(R.id.txtDesc);
						String title_str=getString(R.string.kotstatus);
						txtDesc.setVisibility(View.VISIBLE); txt_Title.setText(title_str);
						ArrayAdapter<String> aAdapter=new ArrayAdapter<String>(WiFiKOTHome.this, R.layout.menuitems, R.id.item, statusList);
						txtDesc.setText(Html.fromHtml(getString(R.string.setkotstatus)+". ("+getString(R.string.order)+" #"+orderno+")"));
						ListView  myListV=(ListView)dialog2.findViewById(R.id.menuListView);
						myListV.setAdapter(aAdapter);
						myListV.setOnItemClickListener(new OnItemClickListener() {public void onItemClick(AdapterView<?> arg0, View arg1,int location, long arg3) {
						// The tapped position indexes statusList directly because the menu adapter
						// is built from that list.
						dialog2.dismiss(); final String status_=statusList.get(location);
						// Writes the chosen status into the local row selected by _id, passing the
						// text through MyHelper.clean first.
						myDatabase.execSQL("UPDATE wifikothome SET status='"+MyHelper.clean(status_)+"' WHERE _id="+_id);
						// The scroll position is captured before the refresh replaces the adapter;
						// the ticket's kotuid and new status then go to
						// WiFiSyncNonAdmin.updateKOTStatus.
						MyDialog.showShortToast(WiFiKOTHome.this, "KOT Status set"); scroll_position=myListView.getFirstVisiblePosition();
						updateList("scroll"); WiFiSyncNonAdmin.updateKOTStatus(kotuid,status_);
						}});
				   }
				}});
				// Returning false marks the long press as not consumed.
				return false;
			}	});
		}else cursor.close();
	}
	@Override
	public void kotReceived(long id) {
		scroll_position=myListView.getFirstVisiblePosition();
		updateList("swap");
		try { Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        // With printing enabled and auto print checked, a toast reports unable_to_process.
        r.play(); if(enabledBluetoothPrinting&&cbAutoPrint.isChecked()) {
        	MyDialog.showLongToast(getApplicationContext(), getString(R.string.unable_to_process));
        }
        }catch(Exception e) {e.printStackTrace();}
	}
	/**
	 * Builds the ticket's HTML with getHTMLKOTText and writes it to the log.
	 */
	private void printHTMLKOTDetails(int oid) {String body="";
		body=getHTMLKOTText(oid);
		Log.v("WiFiKOTHOMM",body);
		MyHelper.getAppPath();
	}
	
	/**
	 * Returns the HTML for ticket oid. If no row has exactly that id, it shows a toast and returns
	 * an empty string.
	 */
	public String getHTMLKOTText(int oid) {
		String returnStr=""; 	Cursor c1=myDatabase.rawQuery("SELECT * FROM wifikothome WHERE _id="+oid, null);
		if(c1.getCount()==1) { c1.moveToFirst();
			int type=c1.getInt(c1.getColumnIndex("type")); int orderno=c1.getInt(c1.getColumnIndex("orderno")); int kots=c1.getInt(c1.getColumnIndex("kotsentcount"));
			String date=c1.getString(c1.getColumnIndex("date_created")); String user=c1.getString(c1.getColumnIndex("user"));
			String remark=c1.getString(c1.getColumnIndex("remark")); String message=c1.getString(c1.getColumnIndex("message")); String sentKots="";
			// A nonzero sent count is appended to the header; for example, order 15 sent twice
			// gives "KOT #15 (2)".
			if(kots>0)sentKots=" ("+kots+")";
			int table=c1.getInt(c1.getColumnIndex("tableno"));
			// Type 0 produces a full ticket with items; any other type gives one header line
			// followed by the stored message.
			if(type==0) {
			returnStr+="<table width=\"100%\"><tr><td><center><b><big>"+pref.getString("rname", "Billing Software POS")+"</big></b></center>";
			returnStr+="<center><b>KOT #"+(orderno)+sentKots+"</b></center>";
			String dateTimeString=user+" | Table #"+table+" | "+MyHelper.getCleanedDateTime(date);
			// Widths under 70, such as the default 48, put the date and time on a line of their
			// own.
			if(pageWidth<70)dateTimeString=user+" | Table #"+table+"\n"+MyHelper.getCleanedDateTime(date);
			returnStr+="<br />"+dateTimeString;
			returnStr+="<hr />"; String item=""; String qty="";
				returnStr+="<div>"+
				"<div style=\"float:left\">"+"Item"+"</div>"+
		        "<div style=\"float:right;\">"+"Qty"+"</div></div>";
				// The inner join drops any item whose itemid has no row in myproducts.
				String query="SELECT myproducts.name AS item,wifikothomeitems.qty FROM wifikothomeitems JOIN myproducts ON wifikothomeitems.itemid=myproducts._id "
				+ "WHERE wifikothomeitems.wifikothomeid="+oid;
			    float totalqty=0;
			    int totalitems=0;
				Cursor itemscursor=myDatabase.rawQuery(query, null);
				int itemscount=itemscursor.getCount();
				if(itemscount>0) { returnStr+="<table width=\"100%\">"; 
				// Quantities are summed as floats; for example, 2 and 1.5 show as "Qty: 3.5".
				itemscursor.moveToFirst();do{float qty2=itemscursor.getFloat(itemscursor.getColumnIndex("qty"));
					totalqty+=qty2; totalitems++; 
				returnStr+="<br /><div>"+
				"<div style=\"float:left\">"+itemscursor.getString(itemscursor.getColumnIndex("item"))+"</div>"+
		        "<div style=\"float:right;\">"+MyHelper.clearRound2Qty(qty2)+"</div></div>";
			     }while(itemscursor.moveToNext()); 
				returnStr+="</table>"; }
				itemscursor.close();
				// The item count is the joined row count, not the summed quantity.
				returnStr+="<hr />"+"<br />Item(s): "+itemscount+" | Qty: "+MyHelper.clearRound2Qty(totalqty);
				if(remark!=null&&remark.trim().length()!=0)returnStr+="<br />Remark: "+remark;
				returnStr+="</td></tr></table>";
			}// type0 
			else {
				String printmsg=user+" | Table #"+table+" | "+"Bill #"+orderno+" | "+MyHelper.getCleanedDateTime(date);
				printmsg+="<br />"+message+"</td></tr></table>";
				returnStr=printmsg;
			}
			int reAlign = pref.getInt("print_empty_lines", 1);
			String extraStr="\n"; for(int i=1;i<reAlign;i++) extraStr+="\n";
		}else MyDialog.showShortToast(getApplicationContext(), getString(R.string.connectprinter2print)+" KOT");
		c1.close();
		// The style block is prepended only to non-empty output, so a failed lookup still returns
		// "".
		if(returnStr.trim().length()>0) {
			returnStr="<style type=\"text/css\">\r\n"+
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
"</style>"+returnStr;
		}
		return returnStr;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// While the activity is in front, the screen is kept on and turned on.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Adds the flag that dismisses the keyguard when the activity pauses.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	}

	
}
