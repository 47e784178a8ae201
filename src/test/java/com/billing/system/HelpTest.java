package com.billing.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings.Secure;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.billing.system.background.MyFirebaseMessagingService;
import com.billing.system.helpers.SqliteHelper;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Help manual (NeedHelp) and support chat (OnlineSupport), opened from Home, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
	final Application app = RuntimeEnvironment.getApplication();
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		Secure.putString(app.getContentResolver(), Secure.ANDROID_ID, "dev1");
		// Firebase hands the device its token
		Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("fcm-token-dev1");
	}

	/** Opens the screen that Home's entry starts. */
	Activity open(int entry) {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(entry).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View row(Activity a, int i) {
		RecyclerView list = a.findViewById(R.id.recyclerView);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list.getLayoutManager().findViewByPosition(i);
	}

	/** The message box (the chat's rows hold views of the same id). */
	static TextView input(Activity chat) {
		return ((View) chat.findViewById(R.id.btn_send).getParent()).findViewById(R.id.text_content);
	}

	static int sendStatus(String message) {
		try (Cursor c = new SqliteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.rawQuery("SELECT sendstatus FROM customersupport WHERE message=?", new String[]{message})) {
			return c.moveToFirst() ? c.getInt(0) : -1;
		}
	}

	@Test
	public void faqSearchFindsEntryOpensAnswerAndPostsFeedback() throws Exception {
		NeedHelp help = (NeedHelp) open(R.id.btnHelp);
		waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app).getBoolean("helpmanualdownload", false));
		// "invoice" is not in the FAQ: the synonym search finds the entry on bills
		((TextView) help.findViewById(R.id.etSearch)).setText("Invoice?");
		help.findViewById(R.id.btn_send).performClick();
		View row = row(help, 0);
		assertEquals("How do I print bills?", ((TextView) row.findViewById(R.id.name)).getText().toString());
		row.findViewById(R.id.lyt_parent).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, row.findViewById(R.id.lyt_expand).getVisibility());
		help.findViewById(R.id.btnHelpfulYes).performClick();
		help.onBackPressed();
		waitFor(() -> !server.helpFeedback.isEmpty());
		assertTrue(server.helpFeedback.toString(), server.helpFeedback.get(0).contains("How do I print bills?"));
	}

	@Test
	public void helpFileWithEntriesEndingAtAMarkerOpensAndIsSearched() throws Exception {
		// as downloaded: the last entry has no tags after its tag marker, the one before no answer yet
		Files.write(new File(app.getFilesDir(), "faqen.txt").toPath(), ("v2<0><1>How do I print bills?<-1>Open Settings and tap Printers.<-2>print,printer"
				+ "<0><2>How do I end the day?<-1><0><3>How do I close the day?<-1>Open Reports and tap Day end.<-2>").getBytes());
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("helpmanualdownload", true).commit();
		NeedHelp help = (NeedHelp) open(R.id.btnHelp);
		((TextView) help.findViewById(R.id.etSearch)).setText("Close the day");
		help.findViewById(R.id.btn_send).performClick();
		assertEquals("How do I close the day?", ((TextView) row(help, 0).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void chatMessageIsStoredAsSentAndReachesServer() throws Exception {
		Activity chat = open(R.id.btnFeedback);
		input(chat).setText("Printer does not connect");
		chat.findViewById(R.id.btn_send).performClick();
		waitFor(() -> sendStatus("Printer does not connect") == 1);
		assertEquals(1, sendStatus("Printer does not connect"));
		assertTrue(server.chat.get("dev1").contains("Printer does not connect"));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("fcmtokenregchatsupport", false));
	}

	@Test
	public void replyPushAppearsInChatAndRatePromptOpensStore() throws Exception {
		Activity chat = open(R.id.btnFeedback);
		waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app).getBoolean("fcmtokenregchatsupport", false));
		server.supportReply("dev1", "Turn the printer on first");
		server.supportReply("dev1", "How did we do?", "1");
		MyFirebaseMessagingService fcm = Robolectric.setupService(MyFirebaseMessagingService.class);
		for (Map<String, String> data : server.takePushes("fcm-token-dev1")) {
			Bundle b = new Bundle();
			for (Map.Entry<String, String> e : data.entrySet()) b.putString(e.getKey(), e.getValue());
			fcm.onMessageReceived(new RemoteMessage(b));
		}
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView list = chat.findViewById(R.id.recyclerView);
		assertEquals(3, list.getAdapter().getItemCount()); // greeting, reply, rating prompt
		assertEquals("Turn the printer on first", ((TextView) row(chat, 1).findViewById(R.id.text_content)).getText().toString());
		row(chat, 2).findViewById(R.id.btnRate).performClick();
		assertEquals("market://details?id=" + app.getPackageName(), shadowOf(chat).getNextStartedActivity().getDataString());
		waitFor(() -> String.valueOf(server.chat.get("dev1")).contains("<RATE BUTTON CLICKED>"));
		assertTrue(server.chat.get("dev1").contains("<RATE BUTTON CLICKED>"));
	}

	@Test
	public void orderOfferPushedThisMinuteCanBePaid() throws Exception {
		Activity chat = open(R.id.btnFeedback);
		waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app).getBoolean("fcmtokenregchatsupport", false));
		// pay label, link, offer text, countdown of 600 s
		server.supportReply("dev1", "Pay 499tH5d6Bfhttps://www.billing-server.example/pay/7tH5d6BfCustom receipt layouttH5d6Bf600", "2");
		Map<String, String> data = server.takePushes("fcm-token-dev1").get(0);
		Bundle b = new Bundle();
		for (Map.Entry<String, String> e : data.entrySet()) b.putString(e.getKey(), e.getValue());
		Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(b));
		shadowOf(Looper.getMainLooper()).idle();
		View offer = row(chat, 1);
		assertEquals("Custom receipt layout", ((TextView) offer.findViewById(R.id.text_content)).getText().toString());
		assertEquals(View.VISIBLE, offer.findViewById(R.id.lloutOrder).getVisibility());  // with Pay
	}

	@Test
	public void emptyMessageStartsVoiceInputInsteadOfSending() throws Exception {
		shadowOf(app).checkActivities(true); // no speech recogniser here
		Activity chat = open(R.id.btnFeedback);
		input(chat).setText("  ");
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("Sorry your device not supported", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, sendStatus("  "));
	}
}
