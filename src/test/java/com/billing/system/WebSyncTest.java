package com.billing.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyAppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WebSyncTest {
	StandInServer server;
	SharedPreferences pref;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "admindevice");
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void licenceCheckLeavesTheAppUnpurchased() throws Exception {
		MainActivity store = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyDialog.purchaseApp(store, store);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(store.getString(R.string.buy_subscription), ((TextView) d.findViewById(R.id.txtCustomDialogTitle)).getText().toString());
		assertFalse(pref.getBoolean(MyAppHelper.getPurchaseKey(), false));
	}
}
