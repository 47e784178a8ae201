package mate.bluetoothprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.billing.system.PDFPrinterSettings;
import com.billing.system.background.BPrints;
import com.billing.system.constants.MyConstants;
import com.billing.system.helpers.MyHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PrintingTest {
	static final String MAC = "00:11:22:33:44:55";
	public final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	BluetoothAdapter adapter;

	/** The printer's end of the socket: keeps what is written. */
	class Printer extends PipedOutputStream {
		@Override
		public void write(int b) {
			synchronized (printed) { printed.write(b); }
		}

		@Override
		public void write(byte[] b, int off, int len) {
			synchronized (printed) { printed.write(b, off, len); }
		}
	}

	@After
	public void disconnect() {
		// the module keeps one connection for the whole app
		Bluetooth.getServiceInstance().stop();
	}

	@Before
	public void bluetoothOn() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("default_printer", "thermal").commit();
	}

	/** A paired printer the module connects to by itself. */
	public void pairPrinter() throws Exception {
		BluetoothDevice device = adapter.getRemoteDevice(MAC);
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID())).setOutputStream(new Printer());
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("autoconnect", true).putString("autoconnectmacaddress", MAC).commit();
	}

	Intent receipt(int type) throws Exception {
		return new Intent(RuntimeEnvironment.getApplication(), Class.forName("mate.bluetoothprint.PrintReceipt")).putExtra("receipttype", type);
	}

	/** Runs the main looper until text has reached the printer. */
	String printedText(String until) throws Exception {
		String text = "";
		for (int i = 0; i < 200 && !text.contains(until); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			synchronized (printed) { text = printed.toString("IBM437"); }
		}
		return text;
	}

	static void insert(SQLiteDatabase db, String table, Object... kv) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < kv.length; i += 2) cv.put((String) kv[i], String.valueOf(kv[i + 1]));
		db.insertOrThrow(table, null, cv);
	}

	/** A bill as the billing screen saves it; returns its order id. */
	static int saveBill() {
		SQLiteDatabase db = new com.billing.system.helpers.SqliteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		insert(db, "orders", "billed", "true", "customer_name", "Asha", "sub_total", 110, "tax1name", "GST 5%", "tax1per", 5, "tax1amt", 5.5,
				"discount", 0, "grand_total", 115.5, "billprefix", "A", "billno", 7, "order_no", 7, "billprintcount", 0, "type", 0);
		insert(db, "mysales", "orderid", 1, "orderno", 7, "billprefix", "A", "billno", 7, "billamount", 115.5, "paidamount", 115.5, "itemsqty", 2);
		insert(db, "mysalesitems", "mysalesid", 1, "name", "Masala Tea", "qty", 2, "unit_price", 25, "unit", "cup", "type", 0);
		insert(db, "mysalesitems", "mysalesid", 1, "name", "Veg Sandwich", "qty", 1, "unit_price", 60, "unit", "pc", "type", 0);
		insert(db, "printfields", "orderid", 1, "bname", "Corner Cafe", "subtitle", "Tax invoice", "invdetails", "Bill No: A7",
				"invattb", "", "incddetails", "Customer: Asha", "header", "", "headerposition", 0, "footer", "Thank you", "footerposition", 0);
		insert(db, "ordershtmlbillcontent", "ordersid", 1, "content", "<p>Corner Cafe</p>");
		return 1;
	}

	static String dashes(int n) {
		return new String(new char[n]).replace('\0', '-');
	}

	@Test
	public void savedBillPrintsItsLinesToThePrinter() throws Exception {
		pairPrinter();
		Robolectric.buildActivity(PrintReceipt.class, receipt(0).putExtra("orderid", saveBill()).putExtra("receiptcurrency", "Rs")).setup();
		String text = printedText("Thank you");
		assertTrue(text, text.contains("Corner Cafe\n"));
		assertTrue(text, text.contains("Masala Tea x2   Rs50.00\n"));
		assertTrue(text, text.contains("Veg Sandwich x1 Rs60.00\n"));
		assertTrue(text, text.contains("GST 5%          Rs5.50\n"));
		assertTrue(text, text.contains("Total           Rs115.50\n"));
		assertTrue(text, text.contains(dashes(32) + "\n") && !text.contains(dashes(33)));
	}

	/** A line with its own discount prints its amount less the discount the billing screen saved with it (discval), as the bill's Amount column has it. */
	@Test
	public void discountedLinePrintsItsAmountLessItsDiscount() throws Exception {
		pairPrinter();
		int order = saveBill();
		new com.billing.system.helpers.SqliteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.execSQL("UPDATE mysalesitems SET discount='p*10.0', discval=5 WHERE name='Masala Tea'");
		Robolectric.buildActivity(PrintReceipt.class, receipt(0).putExtra("orderid", order).putExtra("receiptcurrency", "Rs")).setup();
		String text = printedText("Thank you");
		assertTrue(text, text.contains("Masala Tea x2   Rs45.00\n"));
	}

	@Test
	public void savedBillPrintsThroughTheDefaultTemplate() throws Exception {
		TemplatesTest.newTemplate();
		// back on the template list, the only template becomes the default
		Robolectric.buildActivity(Overview.class).setup();
		pairPrinter();
		Robolectric.buildActivity(PrintReceipt.class, receipt(0).putExtra("orderid", saveBill()).putExtra("receiptcurrency", "Rs")).setup();
		String text = printedText("Grand Total");
		assertTrue(text, text.contains("Bill No = A7\n"));
		assertTrue(text, text.contains("Customer: Asha\n"));
		assertTrue(text, text.contains("Item            Qty     Rate    Amount  \n"));
		assertTrue(text, text.contains("Masala Tea      2       25.00   50.00   \n"));
		assertTrue(text, text.contains("Veg Sandwich    1       60.00   60.00   \n"));
		assertTrue(text, text.contains("Item(s): 2 | Qty: 3.00\n"));
		assertTrue(text, text.contains("GST 5% = Rs 5.50\n"));
		assertTrue(text, text.contains("Grand Total = Rs 115.50\n"));
		assertFalse(text, text.contains("#"));
	}

	@Test
	public void ledgerEntryPrintsItsText() throws Exception {
		pairPrinter();
		ArrayList<BPrints> list = new ArrayList<>();
		list.add(new BPrints(MyConstants.big, MyConstants.alignCenter, "Corner Cafe"));
		list.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, "Paid 200.00\nBalance 50.00"));
		Robolectric.buildActivity(PrintReceipt.class, receipt(1).putExtra("bprint", MyHelper.getBPrintJSON(list))).setup();
		String text = printedText("Balance 50.00");
		// big and centred, then normal and left
		assertTrue(text, text.contains("\u001B\u0061\u0001\u001B\u0021\u0030Corner Cafe\n"));
		assertTrue(text, text.contains("\u001B\u0061\u0000\u001B\u0021\u0000Paid 200.00\nBalance 50.00\n"));
	}

	/** The height in dots of the first raster image printed. */
	int imageHeight(String until) throws Exception {
		printedText(until);
		byte[] bytes;
		synchronized (printed) { bytes = printed.toByteArray(); }
		for (int i = 0; i + 7 < bytes.length; i++)
			if (bytes[i] == 0x1D && bytes[i + 1] == 0x76 && bytes[i + 2] == 0x30) return (bytes[i + 6] & 0xFF) | (bytes[i + 7] & 0xFF) << 8;
		return -1;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void textPrintedAsAnImageTakesTheSpecialCharsFontSize() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("codepageoption", 3).commit();
		pairPrinter();
		ArrayList<BPrints> list = new ArrayList<>();
		list.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, "Paid"));
		Robolectric.buildActivity(PrintReceipt.class, receipt(1).putExtra("bprint", MyHelper.getBPrintJSON(list))).setup();
		int small = imageHeight("\u001D\u0076\u0030");
		synchronized (printed) { printed.reset(); }
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("multilingualfontsize", 16).commit();
		Robolectric.buildActivity(PrintReceipt.class, receipt(1).putExtra("bprint", MyHelper.getBPrintJSON(list))).setup();
		int big = imageHeight("\u001D\u0076\u0030");
		assertTrue(small + " " + big, small > 0 && big > small * 3 / 2);
	}

	@Test
	public void withNoPrinterPairedTheDeviceListOpens() throws Exception {
		Activity receipt = Robolectric.buildActivity(PrintReceipt.class, receipt(0).putExtra("orderid", saveBill())).setup().get();
		Intent next = shadowOf(receipt).getNextStartedActivity();
		assertEquals(DeviceListActivity.class.getName(), next.getComponent().getClassName());
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, next).setup().get();
		TextView first = (TextView) ((ListView) list.findViewById(R.id.paired_devices)).getAdapter().getView(0, null, null);
		assertEquals(list.getString(R.string.nonepaired), first.getText().toString());
	}

	@Test
	public void paperWidthSetInSettingsWidensTheReceipt() throws Exception {
		PDFPrinterSettings pdf = Robolectric.buildActivity(PDFPrinterSettings.class).setup().get();
		pdf.findViewById(com.billing.system.R.id.llout_thermal_printer).performClick();
		Intent next = shadowOf(pdf).getNextStartedActivity();
		assertEquals(Settings.class.getName(), next.getComponent().getClassName());
		Settings settings = Robolectric.buildActivity(Settings.class, next).setup().get();
		settings.findViewById(R.id.llout_generalsettings).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etDialog)).setText("72");
		dialog.findViewById(R.id.btnDialogOk).performClick();

		pairPrinter();
		Robolectric.buildActivity(PrintReceipt.class, receipt(0).putExtra("orderid", saveBill()).putExtra("receiptcurrency", "Rs")).setup();
		String text = printedText("Thank you");
		assertTrue(text, text.contains(dashes(48) + "\n") && !text.contains(dashes(49)));
		assertTrue(text, text.contains("Total                   Rs115.50\n"));
	}

	@Test
	public void bluetoothChosenAfterUsbIsSavedAsTheConnection() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		pref.edit().putInt("connectiontype", 1).commit();
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		RadioButton usb = settings.findViewById(R.id.rdBtnUSB);
		assertTrue(usb.isChecked());
		settings.findViewById(R.id.rdBtnBluetoth).performClick();
		assertFalse(usb.isChecked());
		settings.onBackPressed();
		assertEquals(0, pref.getInt("connectiontype", -1));
	}

	@Test
	public void specialCharsOptionChosenBackIsSaved() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		pref.edit().putInt("codepageoption", 3).commit();
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		settings.findViewById(R.id.llout_specialchars).performClick();
		SpecialChars chars = Robolectric.buildActivity(SpecialChars.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		chars.findViewById(R.id.rdOpt2).performClick();
		// the group's listener swaps option 3's font fields for option 2's checkbox
		assertEquals(View.GONE, chars.findViewById(R.id.lloutFonts).getVisibility());
		assertEquals(View.VISIBLE, chars.findViewById(R.id.cbAutoTextSpecial).getVisibility());
		chars.onBackPressed();
		assertEquals(2, pref.getInt("codepageoption", -1));
	}

	/** Decimal places raised to 4 in Short Codes stay 4 after an amount code's format dialog was opened. */
	@Test
	public void decimalPlacesChosenStayAfterAnAmountCodesFormat() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		settings.findViewById(R.id.llout_shortcodes).performClick();
		ShortCodes codes = Robolectric.buildActivity(ShortCodes.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		codes.findViewById(R.id.imgEdit).performClick();
		codes.findViewById(R.id.imgAddDecimal).performClick();
		codes.findViewById(R.id.imgAddDecimal).performClick();
		codes.findViewById(R.id.imgDone).performClick();
		((ViewGroup) codes.findViewById(R.id.lloutBilling)).getChildAt(3).findViewById(R.id.imgSettings).performClick(); // #grand_total#
		ShadowDialog.getLatestDialog().dismiss();
		codes.onBackPressed();
		assertEquals(4, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("decimalplaces", -1));
	}

	@Test
	public void monochromeFontMarkedFavoriteStaysAFavorite() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		settings.findViewById(R.id.llout_fonts).performClick();
		Intent fonts = shadowOf(settings).getNextStartedActivity();
		SelectFont select = Robolectric.buildActivity(SelectFont.class, fonts).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView list = select.findViewById(R.id.myList);
		// the English tab lists the built-in fonts, monochrome second
		list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mystar).performClick();
		select = Robolectric.buildActivity(SelectFont.class, fonts).setup().get();
		list = select.findViewById(R.id.myList);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(1, list.getAdapter().getItemCount());
	}

	@Test
	public void usbPrintingWithNoDeviceShowsTheCodesMessage() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("connectiontype", 1).commit();
		ArrayList<BPrints> list = new ArrayList<>();
		list.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, "Paid 200.00"));
		Robolectric.buildActivity(PrintReceipt.class, receipt(1).putExtra("bprint", MyHelper.getBPrintJSON(list))).setup();
		Dialog dialog = null;
		for (int i = 0; i < 200 && dialog == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowDialog.getLatestDialog();
		}
		TextView message = dialog.findViewById(com.billing.system.R.id.txtCustomDialogText);
		assertTrue(message.getText().toString(), message.getText().toString().startsWith("Usb printer not found"));
	}
}
