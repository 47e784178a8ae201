package com.billing.system;

import static com.billing.system.SettingsScreensTest.click;
import static com.billing.system.SettingsScreensTest.fill;
import static com.billing.system.WebSyncTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.purchases.Premium;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.StandInServer;

/** Premium: the Play Billing store, the printer purchase and the licence check, as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
	SharedPreferences pref;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		pref.edit().putBoolean("useradmin", true).commit();
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		android.provider.Settings.Secure.putString(cr, android.provider.Settings.Secure.ANDROID_ID, "device1");
		android.provider.Settings.Global.putInt(cr, android.provider.Settings.Global.AUTO_TIME, 1);
	}

	static <T extends Activity> T start(Activity from, int button, Class<T> type) {
		return Robolectric.buildActivity(type, click(from, button)).setup().get();
	}

	static String dialogText() throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtCustomDialogText)).getText().toString();
	}

	boolean purchased() {
		return pref.getBoolean(MyAppHelper.getPurchaseKey(), false);
	}

	PremiumStore store() {
		return start(Robolectric.buildActivity(Settings.class).setup().get(), R.id.btnPremium, PremiumStore.class);
	}

	Premium premium() {
		StartTest.addUser("admin", "123", true, true);
		new SqliteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("UPDATE users SET email='asha@mail.example'");
		Home home = Robolectric.buildActivity(Home.class, StartTest.login("admin", "123")).setup().get();
		return start(home, R.id.btnPremium, Premium.class);
	}

	@Test
	public void storeShowsItsButtonsAndCheckingStatusLeavesTheAppUnpurchased() throws Exception {
		PremiumStore store = store();
		for (int id : new int[]{R.id.btnOnTime, R.id.btn3Monthly, R.id.btn6months, R.id.btnYearly, R.id.purchase_status})
			assertEquals(View.VISIBLE, store.findViewById(id).getVisibility());
		store.findViewById(R.id.btnYearly).performClick();
		store.findViewById(R.id.purchase_status).performClick();
		assertEquals("You do not have any active subscription", dialogText());
		assertFalse(purchased());
	}

	@Test
	public void printerPurchaseNeedsAnAddressAndEndsUnpaid() throws Exception {
		Premium premium = premium();
		premium.findViewById(R.id.btnAddAddress).performClick();
		fill(R.id.imgDone);
		assertEquals("Enter First name", ShadowToast.getTextOfLatestToast());
		fill(R.id.imgDone, R.id.etCustomerFirstName, "Asha", R.id.etCustomerLastName, "Rao", R.id.etCustomerPhone, "9876543210",
				R.id.etCustomerPIN, "560001", R.id.etCustomerAddress1, "12 Main Road");
		assertEquals(View.VISIBLE, premium.findViewById(R.id.cdvAddress).getVisibility());
		premium.findViewById(R.id.txtBuy).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast().equals(premium.getString(R.string.unable_to_process)));
		assertEquals(premium.getString(R.string.unable_to_process), ShadowToast.getTextOfLatestToast());
		assertFalse(pref.getBoolean("printerpaystauts", false));
	}

	@Test
	public void licenceChecksByDeviceIdAndGoogleAccountAreRefused() throws Exception {
		Premium premium = premium();
		premium.findViewById(R.id.rlyRemoveAds).performClick();
		assertEquals("You do not have any active subscription", dialogText());
		ShadowActivity.IntentForResult chooser = shadowOf(premium).getNextStartedActivityForResult();
		assertEquals(100, chooser.requestCode);
		shadowOf(premium).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("authAccount", "asha@mail.example"));
		assertFalse(purchased());
		assertEquals("", pref.getString("licenseexpdate", ""));
	}

	@Test
	public void purchaseFromTheStoreMakesTheSoftwareInfoFullVersion() throws Exception {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		settings.findViewById(R.id.btnSoftwareInfo).performClick();
		assertTrue(dialogText().contains(settings.getString(R.string.trial_version)));
		store();
		// the store answers paid: only this test does
		Purchase paid = new Purchase("{\"productId\":\"12months\",\"purchaseToken\":\"t\",\"purchaseState\":0,\"acknowledged\":false}", "");
		BillingManagerCustom.getInstance().onPurchasesUpdated(BillingResult.newBuilder().build(), Collections.singletonList(paid));
		waitFor(() -> purchased());
		assertTrue(purchased());
		settings = Robolectric.buildActivity(Settings.class).setup().get();
		settings.findViewById(R.id.btnSoftwareInfo).performClick();
		assertTrue(dialogText().contains(settings.getString(R.string.full_version)));
	}

	@Test
	public void chatOfferOpensItsPaymentPage() {
		String offer = "https://www.payments-host.example/myfiles/billingapp/2checkout/index.php?order=7";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), UpgradeWebview.class).putExtra("customorder", true).putExtra("customorderurl", offer);
		UpgradeWebview page = Robolectric.buildActivity(UpgradeWebview.class, i).setup().get();
		assertEquals(offer, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
