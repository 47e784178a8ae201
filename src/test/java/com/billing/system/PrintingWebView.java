package com.billing.system;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.text.Html;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test stand-in for the WebView engine, which Robolectric lacks: a page load finishes at once, and
 * the page's print adapter lays the page's text out in lines (a table row to a line) on pages of the requested paper size
 * and writes them as a plain PDF.
 */
@Implements(WebView.class)
public class PrintingWebView extends ShadowWebView {

	@Implementation
	protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		performSuccessfulPageLoadClientCallbacks();
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	@Implementation
	protected PrintDocumentAdapter createPrintDocumentAdapter(String name) {
		final List<String> lines = Arrays.asList(Html.fromHtml(getLastLoadDataWithBaseURL().data.replaceAll("(?i)</tr>", "<br>")).toString().split("\n"));
		return new PrintDocumentAdapter() {
			int width, height, perPage;

			@Override
			public void onLayout(PrintAttributes old, PrintAttributes attrs, CancellationSignal cancel, LayoutResultCallback callback, android.os.Bundle extras) {
				width = attrs.getMediaSize().getWidthMils() * 72 / 1000;
				height = attrs.getMediaSize().getHeightMils() * 72 / 1000;
				perPage = Math.max(1, (height - 72) / 14);
				callback.onLayoutFinished(new PrintDocumentInfo.Builder("page").setPageCount((lines.size() + perPage - 1) / perPage).build(), true);
			}

			@Override
			public void onWrite(PageRange[] pages, ParcelFileDescriptor out, CancellationSignal cancel, WriteResultCallback callback) {
				StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
				List<Integer> offsets = new ArrayList<>();
				int count = (lines.size() + perPage - 1) / perPage;
				StringBuilder kids = new StringBuilder();
				for (int p = 0; p < count; p++) kids.append(4 + 2 * p).append(" 0 R ");
				List<String> objects = new ArrayList<>(Arrays.asList("<< /Type /Catalog /Pages 2 0 R >>",
						"<< /Type /Pages /Kids [" + kids + "] /Count " + count + " >>",
						"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"));
				for (int p = 0; p < count; p++) {
					StringBuilder text = new StringBuilder("BT /F1 11 Tf 36 " + (height - 36) + " Td 14 TL");
					for (String line : lines.subList(p * perPage, Math.min(lines.size(), (p + 1) * perPage)))
						text.append(" (").append(line.replaceAll("([()\\\\])", "\\\\$1").replaceAll("[^\\x20-\\x7e]", "?")).append(") '");
					text.append(" ET");
					objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height + "] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * p) + " 0 R >>");
					objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
				}
				for (int i = 0; i < objects.size(); i++) {
					offsets.add(pdf.length());
					pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
				}
				int xref = pdf.length();
				pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
				for (int o : offsets) pdf.append(String.format("%010d 00000 n \n", o));
				pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
				try {
					new FileOutputStream(out.getFileDescriptor()).write(pdf.toString().getBytes("ISO-8859-1"));
					callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
				} catch (Exception e) {
					callback.onWriteFailed(e.toString());
				}
			}
		};
	}
}
