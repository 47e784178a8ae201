package mate.bluetoothprint;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mate.bluetoothprint.background.PlainPrint;
import mate.bluetoothprint.helpers.Application;
import mate.bluetoothprint.helpers.MyHelper;
import mate.bluetoothprint.helpers.PrintService;
import mate.bluetoothprint.helpers.SqliteHelper;
import mate.bluetoothprint.interfaces.PrinterConnection;

/**
 * Prints a receipt the billing app hands over: receipttype 0 prints the saved bill orderid
 * (amounts in receiptcurrency), laid out for the module's paper width; receipttype 1 prints the
 * lines of bprint ({contenttype, align, content}). It connects to the printer as the module's
 * settings say (connectiontype 0 Bluetooth, 1 USB) and sends noofprints copies.
 */
public class PrintReceipt extends Activity implements PrinterConnection {
    // ESC ! print modes of contenttype 0-7: normal, bold, big, bigBold, doubleWidth,
    // doubleWidthBold, medium, mediumBold.
    private static final byte[] modes = {0x00, 0x08, 0x30, 0x38, 0x20, 0x28, 0x10, 0x18};
    SharedPreferences pref;
    int connectionType = 0;
    JSONArray lines = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bprint_loading);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        connectionType = pref.getInt("connectiontype", 0);
        Intent intent = getIntent();
        try {
            if (intent.getIntExtra("receipttype", 0) == 1) {
                lines = new JSONArray(MyHelper.getValue(intent.getStringExtra("bprint")));
            } else {
                addBill(intent.getIntExtra("orderid", 0), MyHelper.getValue(intent.getStringExtra("receiptcurrency")));
            }
        } catch (JSONException e) {
            lines = new JSONArray();
        }
        if (lines.length() == 0) {
            Toast.makeText(this, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        print();
    }

    private void addLine(int contentType, int align, String content) throws JSONException {
        if (MyHelper.getValue(content).trim().length() == 0) return;
        lines.put(new JSONObject().put("contenttype", contentType).put("align", align).put("content", content));
    }

    private String leftRight(PlainPrint plainPrint, String left, String right) {
        plainPrint.startAddingContent4printFields();
        plainPrint.addLeftRightText(left, right, false);
        return plainPrint.getContent4PrintFields();
    }

    /**
     * The bill as the billing app saved it: its print fields (business name, header, invoice
     * and customer details, footer), its items and its totals.
     */
    private void addBill(int orderId, String currency) throws JSONException {
        SQLiteDatabase db = new com.billing.system.helpers.SqliteHelper(this).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT o.grand_total, o.tax1name, o.tax1amt, o.tax2name, o.tax2amt, o.discount, p.bname, p.subtitle,"
                + " p.header, p.invdetails, p.incddetails, p.cheaderdetails, p.footer FROM orders o LEFT JOIN printfields p"
                + " ON p.orderid = o._id WHERE o._id = ?", new String[]{"" + orderId});
        if (!c.moveToFirst()) {
            c.close();
            return;
        }
        PlainPrint plainPrint = new PlainPrint(this, 8);
        String bname = c.isNull(6) ? pref.getString("rname", "") : c.getString(6);
        addLine(3, 1, bname);
        addLine(1, 1, c.getString(7));
        addLine(0, 1, c.getString(8));
        for (int i = 9; i < 12; i++) addLine(0, 0, c.getString(i));
        addLine(0, 0, plainPrint.getDashesFullLine());
        Cursor items = db.rawQuery("SELECT i.name, i.qty, i.unit_price FROM mysalesitems i JOIN mysales s ON i.mysalesid = s._id"
                + " WHERE s.orderid = ? ORDER BY i._id", new String[]{"" + orderId});
        while (items.moveToNext()) {
            double qty = items.getDouble(1);
            String qtyText = qty == Math.rint(qty) ? "" + (long) qty : "" + qty;
            addLine(0, 0, leftRight(plainPrint, items.getString(0) + " x" + qtyText, currency + amount(qty * items.getDouble(2))));
        }
        items.close();
        addLine(0, 0, plainPrint.getDashesFullLine());
        if (c.getDouble(2) != 0) addLine(0, 0, leftRight(plainPrint, MyHelper.getValue(c.getString(1)), currency + amount(c.getDouble(2))));
        if (c.getDouble(4) != 0) addLine(0, 0, leftRight(plainPrint, MyHelper.getValue(c.getString(3)), currency + amount(c.getDouble(4))));
        if (c.getDouble(5) != 0) addLine(0, 0, leftRight(plainPrint, getString(com.billing.system.R.string.discount), currency + amount(c.getDouble(5))));
        addLine(1, 0, leftRight(plainPrint, getString(com.billing.system.R.string.total), currency + amount(c.getDouble(0))));
        addLine(0, 1, c.getString(12));
        c.close();
    }

    private String amount(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * Bluetooth needs a connected printer first; connected(true) comes back here once it is.
     */
    private void print() {
        if (connectionType == 0 && !Bluetooth.isPrinterConnected(this, this)) {
            Bluetooth.connectPrinter(this, this, 0);
            return;
        }
        PrintService printService = new PrintService(this, this, connectionType);
        if (connectionType == 0) printService.setBluetoothServiceInstance(Bluetooth.getServiceInstance());
        String charSet = pref.getString("defcharset", "cp437");
        int codePageOption = pref.getInt("codepageoption", 0);
        if (codePageOption == 1) charSet = pref.getString("codepageencoding", charSet);
        int copies = Math.max(1, pref.getInt("noofprints", 1));
        for (int n = 0; n < copies; n++) {
            printService.write(new byte[]{0x1B, 0x40});
            if (codePageOption == 1)
                printService.write(new byte[]{0x1B, 0x74, (byte) MyHelper.getValueInteger(pref.getString("codepagenumber", "0"))});
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.optJSONObject(i);
                int type = line.optInt("contenttype"), align = line.optInt("align");
                String content = line.optString("content");
                printService.write(new byte[]{0x1B, 0x61, (byte) align});
                printService.write(new byte[]{0x1B, 0x21, modes[type & 7]});
                if (codePageOption == 3) printService.writeBitmap(textBitmap(content, type, align));
                else printService.sendMessage(content, charSet);
            }
            printService.write(new byte[]{0x1B, 0x21, 0, 0x1B, 0x61, 0});
            printService.sendMessage("\n\n", charSet);
            if (pref.getBoolean("cutpaper", false)) printService.write(new byte[]{0x1D, 0x56, 0x42, 0});
        }
        printService.sendPrint(true);
        ContentValues values = new ContentValues();
        values.put("listid", getIntent().getLongExtra("listid", 0));
        values.put("count", copies);
        values.put("date_created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        new SqliteHelper(this).getWritableDatabase().insert("prints", null, values);
        // USB printing goes on after the permission answer reaches this screen, and shows its
        // errors on it, so only a Bluetooth print closes it.
        if (connectionType == 0) finish();
    }

    /**
     * Text the printer's code pages can't show, drawn as an image as wide as the paper.
     */
    private Bitmap textBitmap(String content, int type, int align) {
        int width = pref.getInt("pwidth", 48) * 8;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(type == 2 || type == 3 ? 48 : 24);
        paint.setTypeface((type & 1) == 1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        paint.setTextAlign(align == 1 ? Paint.Align.CENTER : align == 2 ? Paint.Align.RIGHT : Paint.Align.LEFT);
        String[] rows = content.split("\n");
        float lineHeight = paint.getFontSpacing();
        Bitmap bitmap = Bitmap.createBitmap(width, (int) Math.ceil(lineHeight * rows.length) + 4, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        float x = align == 1 ? width / 2f : align == 2 ? width : 0;
        for (int i = 0; i < rows.length; i++) canvas.drawText(rows[i], x, lineHeight * (i + 1) - paint.descent(), paint);
        return bitmap;
    }

    @Override
    public void connected(boolean status) {
        if (status) print();
        else finish();
    }

    /**
     * Bluetooth turned on (4) or a printer picked from the device list (6).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            finish();
        } else if (requestCode == Bluetooth.REQUEST_ENABLE_BT) {
            Bluetooth.connectPrinter(this, this, 0);
        } else if (requestCode == Bluetooth.REQUEST_CONNECT_DEVICE && data != null) {
            String address = data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("autoconnectmacname", data.getStringExtra("device_address"));
            editor.putString("autoconnectmacaddress", address).apply();
            Application.setConnectedDeviceName(data.getStringExtra("device_address"));
            Application.setConnectedDeviceAddress(address);
            Bluetooth.pairedPrinterAddress(this, this, address);
        }
    }
}
