package com.billing.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.print.MakePDF;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.billing.system.helpers.MyHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PdfTest {

	static <T extends Activity> T openFromHome(int entry, Class<T> screen) {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(entry).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Starts MakePDF as CustomerProfile.viewBill does and returns what it started. */
	static Intent makePdf(String html, String path, int action) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), MakePDF.class);
		in.putExtra("html", html);
		in.putExtra("filepath", path);
		in.putExtra("action", action);
		return makePdf(in);
	}

	static Intent makePdf(Intent in) {
		MakePDF make = Robolectric.buildActivity(MakePDF.class, in).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(make.isFinishing());
		return shadowOf(make).getNextStartedActivity();
	}

	static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), "ISO-8859-1");
	}

	static String pdfPath() {
		new File(MyHelper.getAppPath() + "/Temp").mkdirs();
		return MyHelper.getAppPath() + "/Temp/" + MyHelper.getRandomString(6) + ".pdf";
	}

	@Test
	public void paperSizeChosenInPrinterSettingsIsUsedByTheNextPdf() throws Exception {
		PDFPrinterSettings settings = openFromHome(R.id.btnPrinterSettings, PDFPrinterSettings.class);
		settings.findViewById(R.id.spinnerSelectPaperSize).performClick();
		ListView sizes = ShadowDialog.getLatestDialog().findViewById(R.id.menuListView);
		for (int i = 0; i < sizes.getAdapter().getCount(); i++) {
			View row = sizes.getAdapter().getView(i, null, sizes);
			if (((TextView) row.findViewById(R.id.item)).getText().toString().startsWith("A5\n")) row.findViewById(R.id.rlOut).performClick();
		}
		assertEquals("A5", PreferenceManager.getDefaultSharedPreferences(settings).getString("pdfpapersize", ""));
		assertTrue(((TextView) settings.findViewById(R.id.spinnerSelectPaperSize)).getText().toString().contains("148mm X 210mm"));

		String path = pdfPath();
		makePdf("<h1>Bill 7</h1><p>Tea 2 x 10</p>", path, 0);
		assertTrue(read(path).contains("/MediaBox [0 0 419 595]"));
	}

	@Test
	public void makingThisPrinterDefaultStoresOtherForBillAndReportScreens() {
		PDFPrinterSettings settings = openFromHome(R.id.btnPrinterSettings, PDFPrinterSettings.class);
		assertEquals(View.GONE, settings.findViewById(R.id.llout_defaultprinter).getVisibility());
		settings.findViewById(R.id.llout_makedefault).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCustomDialogCancel).performClick();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.llout_defaultprinter).getVisibility());
		assertEquals("other", PreferenceManager.getDefaultSharedPreferences(settings).getString("default_printer", "thermal"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void logoFileThatIsNoPictureReopensTheLogoDialog() throws Exception {
		PDFPrinterSettings settings = openFromHome(R.id.btnPrinterSettings, PDFPrinterSettings.class);
		File notAPicture = new File(MyHelper.getAppPath(), "scan.png");
		notAPicture.getParentFile().mkdirs();
		Files.write(notAPicture.toPath(), "no picture".getBytes());
		settings.findViewById(R.id.btnBusinessLogo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.imageViewLogo).performClick();
		CustomersTest.pickFile(notAPicture);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.imageViewLogo));
	}

	@Test
	public void billPdfIsWrittenUnderTheAppFolderAndOfferedToAViewer() throws Exception {
		String path = pdfPath();
		Intent view = makePdf("<table><tr><td>Bill #12</td></tr><tr><td>Grand total 250</td></tr></table>", path, 0);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals("com.billing.system.fileprovider", view.getData().getAuthority());
		String pdf = read(path);
		assertTrue(pdf.startsWith("%PDF") && pdf.contains("(Grand total 250)") && pdf.contains("/MediaBox [0 0 595 841]"));
	}

	@Test
	public void designPreviewSharesASampleBillPdf() throws Exception {
		PDFSettings design = openFromHome(R.id.btnPDFSettings, PDFSettings.class);
		design.findViewById(R.id.btnPreview).performClick();
		Intent chooser = makePdf(shadowOf(design).getNextStartedActivity());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.billing.system.fileprovider", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
		assertTrue(read(MyHelper.getAppPath() + "/temp.pdf").contains("(BUSINESS NAME)"));
	}

	@Test
	public void htmlWithNoContentWritesNothing() {
		String path = pdfPath();
		assertNull(makePdf("  ", path, 0));
		assertFalse(new File(path).exists());
	}
}
