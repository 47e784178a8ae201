/*
 * Shows the splash layout while a background thread waits in 100 ms steps and adds one dot to the
 * loading label every half second through the UI thread. When the wait ends it applies the saved
 * language code as the default locale, asks to finish, and opens MainActivity. The wait is 3000
 * ms, raised to 4000 ms when the purchase flag is false at creation. onResume loads the shared
 * preferences into the static pref field, which the thread reads after its loop. The finally block
 * ends the activity even if the sleep is interrupted.
 */
package com.billing.system;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.billing.system.helpers.MyAppHelper;

import java.util.Locale;

public class SplashScreen extends Activity {

	/**
	 * Refreshed from preferences in onResume; when false, the wait is longer and loadStAd is
	 * called before leaving.
	 */
	boolean isAppPurchased=false;
	/**
	 * Total wait in milliseconds, walked in 100 ms ticks by the loader thread.
	 */
	int secondsToLoad=3000;
	String loadingText="";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.splash_screen);
		loadingText=getString(R.string.loading);
		if(isAppPurchased==false) secondsToLoad=4000;

		// Runs off the UI thread so the sleeps don't block the screen; label changes are posted
		// back through setText.
		Thread thread = new Thread() {
			public void run() {
				try {
					int i=0;
					try{
						// With a 4000 ms wait, i takes 0, 100, …, 3900, which gives 40 ticks of
						// 100 ms each.
						for(i=0;i<secondsToLoad;i=i+100) {
							Thread.sleep(100);
							// Each 500 ms band adds one dot. For example, i=1200 falls in
							// 1000–1499 and shows the text with two dots. A 4000 ms wait reaches
							// at most seven dots.
							if(i<500){
								setText(getString(R.string.loading));
							}
							else if(i>=500&&i<1000){
								setText(loadingText+".");
							}
							else if(i>=1000&i<1500){
								setText(loadingText+"..");
							}
							else if(i>=1500&&i<2000){
								setText(loadingText+"...");
							}
							else if(i>=2000&&i<2500){
								setText(loadingText+"....");
							}
							else if(i>=2500&&i<3000){
								setText(loadingText+".....");
							}
							else if(i>=3000&&i<3500){
								setText(loadingText+"......");
							}
							else if(i>=3500&&i<4000){
								setText(loadingText+".......");
							}
							else if(i>=4000&&i<4500){
								setText(loadingText+"........");
							}
							else if(i>=4500&&i<5000){
								setText(loadingText+".........");
							}
							else if(i>=5000&&i<5500){
								setText(loadingText+"..........");
							}
							else if(i>=5500&&i<6000){
								setText(loadingText+"...........");
							}
							else if (i > 6000) {
								setText(loadingText+"............");
							}
						}
						// Uses "en" when no language code has been saved.
						String lang = pref.getString("languagecode", "en");
						Locale locale_lang = new Locale(lang);
						Locale.setDefault(locale_lang);

						// Updating the base context's resources makes strings resolved afterwards
						// use the saved language.
						Configuration config = new Configuration();
						config.locale = locale_lang;
						getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
						finish();
						if(isAppPurchased==false) {
							loadStAd();
						}
						Intent open_main_activity = new Intent(SplashScreen.this, MainActivity.class);
						SplashScreen.this.startActivity(open_main_activity);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} finally {
					// Reached on both normal and interrupted exit, so the splash does not stay
					// open.
					SplashScreen.this.finish();
				}
			}
		};
		thread.start();
	}

	private static SharedPreferences pref;

	/**
	 * Views may only be touched on the UI thread, so the change is posted there. The font is
	 * loaded from assets again on every tick.
	 */
	private void setText(final String text){
		runOnUiThread(new Runnable(){
			public void run(){
				TextView txtLoading=(TextView)findViewById(R.id.txtLoading);
				Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/loadingtext.ttf");
				txtLoading.setTypeface(myTypeface);
				txtLoading.setText(text);
			}
		});
	}

	/**
	 * Only logs a verbose message, posted to the UI thread.
	 */
	private void loadStAd(){
		runOnUiThread(new Runnable(){
			public void run(){
				Log.v("SplashScreen","load ad");
			}
		});
	}

	@Override
	public void onResume(){
		super.onResume();
		// Stored in the static field that the loader thread reads after its wait.
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		isAppPurchased=pref.getBoolean(MyAppHelper.getPurchaseKey(), false);
	}

	@Override
	public void onPause(){
		super.onPause();
	}
}
