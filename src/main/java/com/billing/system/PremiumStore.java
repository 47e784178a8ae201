/*
 * Shows the price of the one-time "full_access" product and of the "every3months", "6months" and
 * "12months" subscriptions, and starts a purchase when a price button is tapped. initPurchase asks
 * BillingManagerCustom for the product IDs of the "inapp" and "subs" types, queries their details
 * asynchronously and caches each wanted product in hashMapSkuDetailsSub. The buttons look products
 * up in that map, so a tap before the reply arrives hands null to startPurchaseFlow. Purchase
 * state lives in default shared preferences as MyAppHelper's purchase key, "purchasetype" 1 and a
 * last-checked time, written both on a purchase callback and on a successful status check.
 */
package com.billing.system;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.billing.system.background.CheckNetwork;
import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyAppHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PremiumStore extends AppCompatActivity implements BillingManagerCustom.PurchaseListener {
	private BillingManagerCustom mBillingManager;
	private View btnOntimePurchase;
	private View btnEveryThreeMonths;
	private TextView purchase_status;
	private TextView tvEveryThreeMonth;
	private TextView tvOneTime;
	private TextView tvYearly;
	private View btn6months;
	private View btnYearly;
	private TextView tv6months;
	TextView txtDesc;
	/**
	 * Set from the "subs" query reply in initPurchase, while skuDetailsSubs receives the "inapp"
	 * reply.
	 */
	List<SkuDetails> skuDetailsInApp = new ArrayList<>();
	List<SkuDetails> skuDetailsSubs = new ArrayList<>();
	/**
	 * Maps a product ID to its details for both product types; keys are only added, so a product
	 * missing from a reply keeps any earlier entry.
	 */
	HashMap<String, SkuDetails> hashMapSkuDetailsSub = new HashMap<>();
	/**
	 * Read once in onCreate; a purchase made while the screen is open does not change it, so the
	 * hidden options stay visible until the activity is recreated.
	 */
	boolean isAppPurchased = false;
	private static SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_premium_store);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		isAppPurchased = pref.getBoolean(MyAppHelper.getPurchaseKey(), false);
		btnOntimePurchase = findViewById(R.id.btnOnTime);
		btnEveryThreeMonths = findViewById(R.id.btn3Monthly);
		btnYearly = findViewById(R.id.btnYearly);
		btn6months = findViewById(R.id.btn6months);
		tvEveryThreeMonth = (TextView) findViewById(R.id.tvThreeMonths);
		tvYearly = (TextView) findViewById(R.id.tvYearly);
		tvOneTime = (TextView) findViewById(R.id.tvOneTime);
		tv6months = (TextView) findViewById(R.id.tv6months);
		purchase_status = (TextView) findViewById(R.id.purchase_status);
		txtDesc = (TextView) findViewById(R.id.txtDesc);
		btnOntimePurchase.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					// Any exception from the lookup or the purchase flow is printed and the tap
					// otherwise does nothing.
					SkuDetails key=hashMapSkuDetailsSub.get("full_access");
					mBillingManager.startPurchaseFlow(key);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		btnEveryThreeMonths.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					SkuDetails key=hashMapSkuDetailsSub.get("every3months");
					 mBillingManager.startPurchaseFlow(key);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		btn6months.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					SkuDetails key=hashMapSkuDetailsSub.get("6months");
					mBillingManager.startPurchaseFlow(key);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		btnYearly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					SkuDetails key=hashMapSkuDetailsSub.get("12months");
					mBillingManager.startPurchaseFlow(key);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		purchase_status.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks status only with a network connection: if the manager reports any
				// purchase, the same three preferences as onPurchaseSuccess are stored; otherwise
				// the purchase dialog opens.
				CheckNetwork checkNetwork = new CheckNetwork(PremiumStore.this);
				if (checkNetwork.isConnected()) {
					if (BillingManagerCustom.isAnyItemPurchased()) {
						MyDialog.showLongToast(PremiumStore.this, "You have made the purchase");
						Editor editor = pref.edit();
						editor.putBoolean(MyAppHelper.getPurchaseKey(), true);
						// Milliseconds since the epoch at the time of the check.
						editor.putLong("purchaseplaylastchecked", new Date().getTime());
						editor.putInt("purchasetype", 1);
						editor.apply();
					} else {
						MyDialog.purchaseApp(PremiumStore.this, PremiumStore.this);
					}
				} else {
					MyDialog.showLongToast(PremiumStore.this, getString(R.string.no_internet));
				}

			}
		});

		// init must run before getInstance; registering this activity as listener routes
		// onPurchaseSuccess and onPurchaseUpdate back here.
		BillingManagerCustom.init(this);
		mBillingManager = BillingManagerCustom.getInstance();
		mBillingManager.setPurchaseListener(this);
		// A saved purchase hides the three subscription options, the status link and the
		// recurring-billing note, leaving the one-time button visible.
		if (isAppPurchased) {
			txtDesc.setText("You have active subscription");
			tvEveryThreeMonth.setVisibility(View.GONE);
			tv6months.setVisibility(View.GONE);
			tvYearly.setVisibility(View.GONE);
			btnEveryThreeMonths.setVisibility(View.GONE);
			btn6months.setVisibility(View.GONE);
			btnYearly.setVisibility(View.GONE);
			purchase_status.setVisibility(View.GONE);
			findViewById(R.id.txtRecurringBilling).setVisibility(View.GONE);
		}
	}

	/**
	 * Runs two independent queries whose replies arrive later and fill labels and the product map;
	 * the IDs come from getSkus, so only products it lists can show a price.
	 */
	void initPurchase() {
        try {
			List<String> skuList = mBillingManager.getSkus("inapp");


			    mBillingManager.querySkuDetailsAsync("inapp", skuList, new SkuDetailsResponseListener() {
					@Override
					public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
						skuDetailsSubs = skuDetailsList;
						// Only the "full_access" product is cached and priced; other one-time
						// products in the reply are skipped.
						for (SkuDetails skuDetails : skuDetailsList) {
							if (skuDetails.getSku().equals("full_access")) {
								hashMapSkuDetailsSub.put("full_access", skuDetails);
								tvOneTime.setText((skuDetails.getPrice()));
							}
						}
					}
				});


		  List<String> skuList2 =  mBillingManager.getSkus("subs");

			mBillingManager.querySkuDetailsAsync("subs", skuList2, new SkuDetailsResponseListener() {
				@Override
				public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
					  skuDetailsInApp = skuDetailsList;
					for (SkuDetails skuDetails : skuDetailsList) {
						// The "every3months" check stands apart from the "6months"/"12months"
						// chain, but each ID matches at most one branch, so every product is
						// stored once.
						if (skuDetails.getSku().equals("every3months")) {
							hashMapSkuDetailsSub.put("every3months", skuDetails);
							tvEveryThreeMonth.setText(skuDetails.getPrice());
						}
						if (skuDetails.getSku().equals("6months")) {
							hashMapSkuDetailsSub.put("6months",skuDetails);
							tv6months.setText(skuDetails.getPrice());
						} else if (skuDetails.getSku().equals("12months")) {
							hashMapSkuDetailsSub.put("12months", skuDetails);
							tvYearly.setText(skuDetails.getPrice());
						}
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try{
			// Purchases are refreshed before prices are reloaded, and a failure there is printed
			// without stopping the price query.
			mBillingManager.getPurchaseUpdate();
		}catch(Exception e){
			e.printStackTrace();
		}
		initPurchase();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 with RESULT_OK is handled, passing the chosen account name from
		// the "authAccount" extra on.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			MyDialog.selectedGAcc4Purchase(data.getStringExtra("authAccount"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPurchaseSuccess(String sku) {
		Editor editor = pref.edit();
		editor.putBoolean(MyAppHelper.getPurchaseKey(), true);
		editor.putInt("purchasetype", 1);
		editor.putLong("purchaseplaylastchecked", new Date().getTime());
		editor.apply();
		MyDialog.showLongToast(this, "Purchase successful");
	}

	@Override
	public void onPurchaseUpdate() {
		initPurchase();
	}
}
