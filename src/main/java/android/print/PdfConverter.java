package android.print;

import android.content.Context;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

/**
 * Renders an HTML page to a PDF file: the page is laid out in a WebView and written through the
 * framework's print adapter (whose callbacks can only be made from this package).
 */
public class PdfConverter implements Runnable {
    private static PdfConverter sInstance;

    private Context mContext;
    private String mHtmlString;
    private File mPdfFile;
    private PrintAttributes.MediaSize mPaperSize = PrintAttributes.MediaSize.ISO_A4;
    private WebView mWebView;

    private PdfConverter() {
    }

    public static synchronized PdfConverter getInstance() {
        if (sInstance == null) sInstance = new PdfConverter();
        return sInstance;
    }

    public void setPaperSize(PrintAttributes.MediaSize paperSize) {
        if (paperSize != null) mPaperSize = paperSize;
    }

    public void convert(Context context, String htmlString, File file) {
        mContext = context;
        mHtmlString = htmlString;
        mPdfFile = file;
        new Handler(context.getMainLooper()).post(this);
    }

    @Override
    public void run() {
        mWebView = new WebView(mContext);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                final PrintDocumentAdapter documentAdapter = mWebView.createPrintDocumentAdapter("document");
                final PrintAttributes attributes = new PrintAttributes.Builder().setMediaSize(mPaperSize)
                        .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                        .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
                documentAdapter.onLayout(null, attributes, null, new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                        final ParcelFileDescriptor output = getOutputFileDescriptor();
                        if (output == null) {
                            destroy();
                            return;
                        }
                        documentAdapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, output, null,
                                new PrintDocumentAdapter.WriteResultCallback() {
                                    @Override
                                    public void onWriteFinished(PageRange[] pages) {
                                        try {
                                            output.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        destroy();
                                    }

                                    @Override
                                    public void onWriteFailed(CharSequence error) {
                                        onWriteFinished(null);
                                    }

                                    @Override
                                    public void onWriteCancelled() {
                                        onWriteFinished(null);
                                    }
                                });
                    }
                }, null);
            }
        });
        mWebView.loadDataWithBaseURL(null, mHtmlString, "text/HTML", "UTF-8", null);
    }

    private ParcelFileDescriptor getOutputFileDescriptor() {
        try {
            mPdfFile.createNewFile();
            return ParcelFileDescriptor.open(mPdfFile, ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void destroy() {
        mContext = null;
        mHtmlString = null;
        mPdfFile = null;
        mWebView = null;
    }
}
