package mate.bluetoothprint.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.billing.system.background.MyDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import mate.bluetoothprint.background.PlainPrint;
import mate.bluetoothprint.interfaces.AlertMagnatic;
import mate.bluetoothprint.interfaces.TextBoxInputs;
import mate.bluetoothprint.model.LanguageFields;
import mate.bluetoothprint.model.TabularItems;

/**
 * The printing module's helpers; those that mirror the billing app's MyHelper or MyDialog call it.
 */
public class MyHelper {

    /**
     * Sample value of each date/time short code: 1,2,3,6,7,8,10,11,12 are date1-date9, 4 time12,
     * 5 time24, 9 day, 13 time1, 14 time2.
     */
    private static final String[] shortCodeFormats = {"", "dd/MM/yyyy", "MM/dd/yyyy", "yyyy-MM-dd", "hh:mm a", "HH:mm",
            "dd-MM-yyyy", "dd MMM yyyy", "MMM dd, yyyy", "EEEE", "dd.MM.yyyy", "yyyy/MM/dd", "dd MMMM yyyy", "hh:mm:ss a", "HH:mm:ss"};

    public static String getValue(String value) {
        return com.billing.system.helpers.MyHelper.getValue(value);
    }

    public static int getValueInteger(String value) {
        return com.billing.system.helpers.MyHelper.getValueInteger(value);
    }

    public static boolean isValueInteger(String value) {
        return com.billing.system.helpers.MyHelper.isValueInteger(value);
    }

    public static String clean(String value) {
        return com.billing.system.helpers.MyHelper.clean(value);
    }

    public static int getPlatformVersion() {
        return com.billing.system.helpers.MyHelper.getPlatformVersion();
    }

    public static String getTwoDigitsNo(int number) {
        return com.billing.system.helpers.MyHelper.getTwoDigitsNo(number);
    }

    public static String getTwoDigitsStr(int number) {
        return com.billing.system.helpers.MyHelper.getTwoDigitsNo(number);
    }

    public static String getRandomString(int size) {
        return com.billing.system.helpers.MyHelper.getRandomString(size);
    }

    public static int getRandomNumber() {
        return new Random().nextInt(Integer.MAX_VALUE);
    }

    public static String getDeviceId(Context con) {
        return com.billing.system.helpers.MyHelper.getDeviceId(con);
    }

    public static ArrayList<LanguageFields> getLanguagesList() {
        ArrayList<LanguageFields> list = new ArrayList<>();
        for (com.billing.system.background.LanguageFields l : com.billing.system.helpers.MyHelper.getLanguagesList())
            list.add(new LanguageFields(l.code, l.name));
        return list;
    }

    public static boolean copyFile(File src, File dst) throws IOException {
        Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return dst.exists();
    }

    public static String getDefaultTitle() {
        return "Template " + new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault()).format(new Date());
    }

    public static String getShortCode(int type) {
        return new SimpleDateFormat(shortCodeFormats[type], Locale.getDefault()).format(new Date());
    }

    /**
     * chars repeated to maxChars characters.
     */
    public static String getHRContent(int maxChars, String chars) {
        if (TextUtils.isEmpty(chars)) return "";
        StringBuilder line = new StringBuilder();
        while (line.length() < maxChars) line.append(chars);
        return line.substring(0, maxChars);
    }

    /**
     * Lays the table out for the printer's current width: the last column takes the characters the
     * others leave when that is asked for, and each row's content becomes its cells padded to
     * their columns (a type 1 row is a horizontal line).
     */
    public static TabularItems getTabularContentFormatted(Context con, TabularItems items) {
        int maxChars = new PlainPrint(con, 8).getMaxChars(), used = 0;
        items.setMaxChars(maxChars);
        ArrayList<TabularItems.ColProperties> cols = items.getColProperties();
        for (TabularItems.ColProperties col : cols) {
            col.addMoreChars(0);
            used += col.noOfChars;
        }
        if (items.addRemainingCharsLastColumn() && !cols.isEmpty() && used < maxChars)
            cols.get(cols.size() - 1).addMoreChars(maxChars - used);
        for (TabularItems.RowProperties row : items.getRowProperties()) {
            if (row.type == 1) {
                row.setContent(getHRContent(maxChars, row.horizontalLineChar));
                continue;
            }
            StringBuilder content = new StringBuilder();
            for (int j = 0; j < cols.size(); j++) {
                String cell = "";
                for (int k = 0; row.rowContents != null && k < row.rowContents.size(); k++) {
                    if (row.rowContents.get(k).colPosition == j) {
                        cell = getValue(row.rowContents.get(k).content);
                        break;
                    }
                }
                int width = cols.get(j).noOfChars + cols.get(j).addChars, align = cols.get(j).align;
                if (cell.length() > width) cell = cell.substring(0, width);
                int left = align == 2 ? width - cell.length() : align == 1 ? (width - cell.length()) / 2 : 0;
                content.append(getHRContent(left, " ")).append(cell).append(getHRContent(width - left - cell.length(), " "));
            }
            row.setContent(content.toString());
        }
        return items;
    }

    public static void getConfirmDialog(Context con, String title, String desc, String okbtnTitle, String cancelbtnTitle,
                                        boolean cancelable, AlertMagnatic target) {
        MyDialog.getConfirmDialog(con, title, desc, okbtnTitle, cancelbtnTitle, cancelable, target);
    }

    /**
     * As getConfirmDialog, the text shown as given rather than as HTML.
     */
    public static void getConfirmDialogPlain(Context con, String title, String desc, String okbtnTitle, String cancelbtnTitle,
                                             boolean cancelable, AlertMagnatic target) {
        MyDialog.getConfirmDialog(con, title, TextUtils.htmlEncode(desc), okbtnTitle, cancelbtnTitle, cancelable, target);
    }

    public static void getInputDialog(Context con, String title, String desc, int inputType, int inputLimit, String defaultText,
                                      String okbtnTitle, String cancelbtnTitle, boolean cancelable, TextBoxInputs myinputs) {
        MyDialog.getInputDialogSingleLine(con, title, desc, defaultText, inputType, inputLimit, okbtnTitle, cancelbtnTitle, cancelable, myinputs);
    }

    public static void showShortToast(Context con, String text) {
        MyDialog.showShortToast(con, text);
    }

    public static void showDialog(Context con, String title, String desc) {
        if (con instanceof Activity) MyDialog.showDialog((Activity) con, title, desc);
        else MyDialog.showLongToast(con, title + ": " + Html.fromHtml(desc));
    }

    /**
     * Lets the user pick one of the charsets the device knows; the choice is shown in textView.
     */
    public static void selectEncodingType(Activity activity, Context con, final TextView textView) {
        final String[] names = Charset.availableCharsets().keySet().toArray(new String[0]);
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                textView.setText(names[which]);
            }
        }).show();
    }

    /**
     * The image at path, scaled down to at most 1024 pixels a side and turned upright as its
     * EXIF orientation says.
     */
    public static Bitmap handleSamplingAndRotationBitmap(Context con, String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) throw new IOException("Cannot read " + path);
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Bitmap filtered(Bitmap bmp, ColorMatrix cm) {
        Bitmap out = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        new Canvas(out).drawBitmap(bmp, 0, 0, paint);
        return out;
    }

    public static Bitmap toGrayscale(Bitmap bmp) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        return filtered(bmp, cm);
    }

    public static Bitmap createInvertedBitmap(Bitmap bmp) {
        return filtered(bmp, new ColorMatrix(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}));
    }

    /**
     * value is the contrast in percent (100 leaves the image as it is).
     */
    public static Bitmap createContrast(Bitmap bmp, int value) {
        float scale = value / 100f, shift = (1 - scale) * 128;
        return filtered(bmp, new ColorMatrix(new float[]{scale, 0, 0, 0, shift, 0, scale, 0, 0, shift, 0, 0, scale, 0, shift, 0, 0, 0, 1, 0}));
    }

    /**
     * Colour dodge of layer over source: each channel brightened by the layer's.
     */
    public static Bitmap ColorDodgeBlend(Bitmap source, Bitmap layer) {
        int w = source.getWidth(), h = source.getHeight();
        int[] s = new int[w * h], l = new int[w * h];
        source.getPixels(s, 0, w, 0, 0, w, h);
        layer.getPixels(l, 0, w, 0, 0, w, h);
        for (int i = 0; i < s.length; i++) {
            int[] c = new int[3];
            for (int k = 0; k < 3; k++) {
                int a = (s[i] >> (16 - 8 * k)) & 0xff, b = (l[i] >> (16 - 8 * k)) & 0xff;
                c[k] = b == 255 ? 255 : Math.min(255, (a << 8) / (255 - b));
            }
            s[i] = Color.argb(Color.alpha(s[i]), c[0], c[1], c[2]);
        }
        return Bitmap.createBitmap(s, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * The image scaled to percent of the paper's width in dots (8 a character of pwidth), a
     * whole number of bytes wide.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int pwidth, int percent) {
        int width = pwidth * 8 * percent / 100;
        width -= width % 8;
        if (width <= 0 || width == bm.getWidth()) return bm;
        return Bitmap.createScaledBitmap(bm, width, Math.max(1, bm.getHeight() * width / bm.getWidth()), true);
    }
}
