/*
 * Loads a checkout page in a WebView and shows the result that the page reports back. When the
 * "customorder" extra is true, the URL is taken whole from "customorderurl". Otherwise it is built
 * from the device id, plan, currency, price, billing period, payment method and three pass-through
 * extras. A JavaScript bridge named "result" lets the page call callbackSuccess or callbackFail.
 * Each shows a non-cancelable dialog whose single button closes the activity. Back presses ask for
 * confirmation, and onCreate also applies the saved language and opens the database.
 */
package com.billing.system;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.splunk.mint.Mint;

import java.util.Locale;

public class UpgradeWebview extends Activity{

	private static SharedPreferences pref;
	SQLiteDatabase myDatabase = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		pref = PreferenceManager.getDefaultSharedPreferences(this);
		String lang = pref.getString("languagecode", "en");
		Locale locale_lang = new Locale(lang);
		Locale.setDefault(locale_lang);

		Configuration config = new Configuration();
		config.locale = locale_lang;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.activate_upgrade_webview);

		PreferenceManager.getDefaultSharedPreferences(UpgradeWebview.this);

		SqliteHelper databaseHelper=new SqliteHelper(UpgradeWebview.this);

		try
		{
			// Falls back to a read-only handle if the writable one cannot be opened.
			myDatabase=databaseHelper.getWritableDatabase();
		}
		catch(SQLiteException e)
		{
			myDatabase=databaseHelper.getReadableDatabase();
		}

		Intent getIntent=getIntent();

		String url="";

		if(getIntent.getBooleanExtra("customorder", false)){
			url=getIntent.getStringExtra("customorderurl");		
		}
		else{

			boolean annualBilling=true;
			// A missing extra means annual billing.
			annualBilling=getIntent.getBooleanExtra("annualbilling",true);

			String currentCurrency=getIntent.getStringExtra("currentcurrency");
			String currentPaymentMethod=getIntent.getStringExtra("currentpaymentmethod");
			double currentPrice=getIntent.getDoubleExtra("currentprice",0);

			// A null or blank currency and payment method become "USD" and "Credit Card".
			if(currentCurrency==null) currentCurrency="USD";
			if(currentCurrency.trim().length()==0) currentCurrency="USD";

			if(currentPaymentMethod==null) currentPaymentMethod="Credit Card";
			if(currentPaymentMethod.trim().length()==0) currentPaymentMethod="Credit Card";

			String currentPlan=getIntent.getStringExtra("currentplan");

			// A missing price extra also reads as 0. This shows a toast and requests finish.
			if(currentPrice==0){
				MyDialog.showLongToast(UpgradeWebview.this, getString(R.string.unable_to_process));
				finish();
			}

			// String concatenation turns a missing extra into the text "null", so an absent plan
			// gives plan=null. The price appears in double form, such as 10.0.
			url="https://www.payments-host.example/myfiles/billingapp/2checkout/index.php?deviceid="+MyHelper.getDeviceId(this);
			url+="&plan="+currentPlan;
			url+="&currency="+currentCurrency;
			url+="&price="+currentPrice;
			url+="&annualBilling="+annualBilling;
			url+="&paymethod="+currentPaymentMethod;
			url+="&crawling="+getIntent.getStringExtra("crawling");
			url+="&transactions="+getIntent.getStringExtra("transactions");
			url+="&syncusers="+getIntent.getStringExtra("syncusers");
		}

		Log.v("upgradewebview", url);

		final WebView wv = (WebView) findViewById(R.id.webview);
		// The checkout page's script and its bridge calls need JavaScript.
		wv.getSettings().setJavaScriptEnabled(true);

		final Activity activity = this;

		wv.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Both error overloads end here and show the description in a short toast.
				Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// Redirect to deprecated method, so you can use it in all SDK versions
				onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});
		wv.loadUrl(url);
		// Page script reaches the two callbacks through the object named "result".
		wv.addJavascriptInterface(new MyJavascriptInterface(), "result");

		if(MyAppHelper.isErrorTrackingEnabled()){
			// A Mint session is started only when error tracking is enabled.
			Mint.initAndStartSession(UpgradeWebview.this.getApplication(), "YOUR_MINT_API_KEY");
		}
	}
	
	@Override
	public void onBackPressed(){
		// Leaving needs a yes in the confirmation. The positive branch runs the default back
		// handling and then finish, and the negative branch stays on the page.
		String message=getString(R.string.do_u_want_to_cancel);
		MyDialog.getConfirmDialog(UpgradeWebview.this, getString(R.string.confirm), message, getString(R.string.yes), getString(R.string.no), true, new AlertMagnatic(){

			@Override
			public void PositiveMethod(DialogInterface dialog, int id) {

				UpgradeWebview.super.onBackPressed();

				UpgradeWebview.this.finish();

			}

			@Override
			public void NegativeMethod(DialogInterface dialog, int id) {
			}
		});
	}

	private class MyJavascriptInterface {

		@JavascriptInterface
		public void callbackSuccess() {
			
			showDialogNExit(
					"Purchase Successful",
					"Thank you for purchase.<br />Please restart the application");
			
		}
		
		@JavascriptInterface
		public void callbackFail() {
			
			showDialogNExit(
					"Purchase Failed",
					"Purchase was not successful. You may try again or chat with customer care");
			
		}
	}
	
	/**
	 * The title is plain text, while the body is parsed as HTML, so <br /> breaks the line and
	 * links become clickable. The dialog cannot be cancelled, so the button is the only way out.
	 */
	private void showDialogNExit(String title,String dialog_body_text){
		final Dialog promptsView=new Dialog(UpgradeWebview.this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		promptsView.setContentView(R.layout.custom_dialog);
		promptsView.setCancelable(false);
		promptsView.show();

		TextView txtCustomDialogTitle=(TextView)promptsView.findViewById(R.id.txtCustomDialogTitle);
		TextView txtCustomDialogText=(TextView)promptsView.findViewById(R.id.txtCustomDialogText);
		txtCustomDialogTitle.setText(title);
		txtCustomDialogText.setText(Html.fromHtml(dialog_body_text));
		txtCustomDialogText.setMovementMethod(LinkMovementMethod.getInstance());

		// The view with id btnCustomDialogOk is labelled OK and both dismisses and finishes.
		Button btCustomDialogCancel=(Button)promptsView.findViewById(R.id.btnCustomDialogOk);
		btCustomDialogCancel.setText(getString(R.string.ok));
		btCustomDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
				finish();
			}
		});
		// The view with id btnCustomDialogCancel is hidden, leaving one visible button.
		Button btnCustomDialogOk=(Button)promptsView.findViewById(R.id.btnCustomDialogCancel);
		btnCustomDialogOk.setVisibility(View.GONE);
	}

	

}
