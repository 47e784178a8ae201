package mate.bluetoothprint;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.billing.system.background.InvoiceFields;

import mate.bluetoothprint.background.PlainPrint;
import mate.bluetoothprint.helpers.Application;
import mate.bluetoothprint.helpers.MyHelper;
import mate.bluetoothprint.helpers.PrintService;
import mate.bluetoothprint.helpers.SqliteHelper;
import mate.bluetoothprint.interfaces.PrinterConnection;
import mate.bluetoothprint.model.RandomShortCodeFields;
import mate.bluetoothprint.model.TabularItems;

/**
 * Prints a receipt the billing app hands over: receipttype 0 prints the saved bill orderid
 * (amounts in receiptcurrency) through the default template (deftemplateid), or laid out for the
 * module's paper width when there is none; receipttype 1 prints the lines of bprint ({contenttype,
 * align, content}), or without them the template listid (the template editor's Print). It
 * connects to the printer as the module's settings say (connectiontype 0 Bluetooth, 1 USB) and
 * sends noofprints copies.
 */
public class PrintReceipt extends Activity implements PrinterConnection {
    // ESC ! print modes of contenttype 0-7: normal, bold, big, bigBold, doubleWidth,
    // doubleWidthBold, medium, mediumBold.
    private static final byte[] modes = {0x00, 0x08, 0x30, 0x38, 0x20, 0x28, 0x10, 0x18};
    SharedPreferences pref;
    int connectionType = 0;
    JSONArray lines = new JSONArray();
    ArrayList<Bitmap> images = new ArrayList<>();
    long listId;
    // Short code values (without the #s); the bill's items by item-table column name and its
    // amount statements (name, amount) once a bill is read.
    HashMap<String, String> codes = new HashMap<>();
    ArrayList<HashMap<String, String>> billItems = new ArrayList<>();
    ArrayList<String[]> statements = new ArrayList<>();
    boolean bill = false, mynoUsed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bprint_loading);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        connectionType = pref.getInt("connectiontype", 0);
        Intent intent = getIntent();
        listId = intent.getLongExtra("listid", 0);
        try {
            if (intent.getIntExtra("receipttype", 0) == 1) {
                if (intent.hasExtra("bprint")) lines = new JSONArray(MyHelper.getValue(intent.getStringExtra("bprint")));
                else addTemplate(listId);
            } else {
                int orderId = intent.getIntExtra("orderid", 0);
                String currency = MyHelper.getValue(intent.getStringExtra("receiptcurrency"));
                long template = pref.getLong("deftemplateid", -1);
                if (readBill(orderId, currency) && addTemplate(template)) listId = template;
                else addBill(orderId, currency);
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
        return leftRight(plainPrint, left, right, false);
    }

    private String leftRight(PlainPrint plainPrint, String left, String right, boolean justified) {
        plainPrint.startAddingContent4printFields();
        if (justified) plainPrint.addLeftRightTextJustified(left, right, false);
        else plainPrint.addLeftRightText(left, right, false);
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
            db.close();
            return;
        }
        PlainPrint plainPrint = new PlainPrint(this, 8);
        String bname = c.isNull(6) ? pref.getString("rname", "") : c.getString(6);
        addLine(3, 1, bname);
        addLine(1, 1, c.getString(7));
        addLine(0, 1, c.getString(8));
        for (int i = 9; i < 12; i++) addLine(0, 0, c.getString(i));
        addLine(0, 0, plainPrint.getDashesFullLine());
        Cursor items = db.rawQuery("SELECT i.name, i.qty, i.unit_price, i.discval FROM mysalesitems i JOIN mysales s ON i.mysalesid = s._id"
                + " WHERE s.orderid = ? ORDER BY i._id", new String[]{"" + orderId});
        while (items.moveToNext()) {
            double qty = items.getDouble(1);
            String qtyText = qty == Math.rint(qty) ? "" + (long) qty : "" + qty;
            addLine(0, 0, leftRight(plainPrint, items.getString(0) + " x" + qtyText, currency + amount(qty * items.getDouble(2) - items.getDouble(3))));
        }
        items.close();
        addLine(0, 0, plainPrint.getDashesFullLine());
        if (c.getDouble(2) != 0) addLine(0, 0, leftRight(plainPrint, MyHelper.getValue(c.getString(1)), currency + amount(c.getDouble(2))));
        if (c.getDouble(4) != 0) addLine(0, 0, leftRight(plainPrint, MyHelper.getValue(c.getString(3)), currency + amount(c.getDouble(4))));
        if (c.getDouble(5) != 0) addLine(0, 0, leftRight(plainPrint, getString(com.billing.system.R.string.discount), currency + amount(c.getDouble(5))));
        addLine(1, 0, leftRight(plainPrint, getString(com.billing.system.R.string.total), currency + amount(c.getDouble(0))));
        addLine(0, 1, c.getString(12));
        c.close();
        db.close();
    }

    private static String text(Cursor c, int column) {
        return MyHelper.getValue(c.getString(column));
    }

    /**
     * The saved bill's values for ShortCodes' billing codes, its items and its amount statements,
     * from the billing tables (the ledger gives the customer's balance before this bill; the
     * tendered amount and change are kept only in the bill's invoice fields). False when there is
     * no such bill.
     */
    private boolean readBill(int orderId, String currency) {
        SQLiteDatabase db = new com.billing.system.helpers.SqliteHelper(this).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT o.billprefix, o.billno, o.grand_total, o.customer_name, o.mobile_no, o.customer_address, o.paidamount,"
                + " o.waiter, o.paid_by, o.remark, o.table_no, o.table_alias, o.sub_total, o.discount, o.service_charge, o.tax1name, o.tax1amt,"
                + " o.tax2name, o.tax2amt, o.invoicefields, c.phone, c.code, c.email, c.address, a.name,"
                + " (SELECT SUM(amounttotake - amounttogive) FROM customertransactions t WHERE t.customerid = o.customerid"
                + " AND t._id < (SELECT MIN(_id) FROM customertransactions WHERE saleorderid = o._id))"
                + " FROM orders o LEFT JOIN customers c ON c._id = o.customerid LEFT JOIN customerarea a ON a._id = c.customerareaid"
                + " WHERE o._id = ?", new String[]{"" + orderId});
        if (!c.moveToFirst()) {
            c.close();
            db.close();
            return false;
        }
        bill = true;
        double grandTotal = c.getDouble(2), paid = c.getDouble(6), previous = c.getDouble(25);
        codes.put("bill_no", text(c, 0) + text(c, 1));
        codes.put("grand_total", amount("grand_total", grandTotal));
        codes.put("currency", currency);
        codes.put("customer_name", text(c, 3));
        codes.put("customer_phone", text(c, 4).length() > 0 ? text(c, 4) : text(c, 20));
        codes.put("customer_address", text(c, 5).length() > 0 ? text(c, 5) : text(c, 23));
        codes.put("customer_code", text(c, 21));
        codes.put("customer_email", text(c, 22));
        codes.put("customer_group", text(c, 24));
        codes.put("customer_prbalance", amount("customer_prbalance", previous));
        codes.put("customer_paid_amount", amount("customer_paid_amount", paid));
        codes.put("customer_balance", amount("customer_balance", previous + grandTotal - paid));
        codes.put("cashier", text(c, 7));
        codes.put("pay_method", text(c, 8));
        codes.put("remark", text(c, 9));
        codes.put("table_no", c.getInt(10) > 0 ? text(c, 10) : "");
        codes.put("table_alias", text(c, 11));
        if (c.getDouble(12) != grandTotal) statements.add(new String[]{pref.getString("rctsubtotal", "Sub Total"), amount("stmt_amount", c.getDouble(12))});
        if (c.getDouble(13) != 0) statements.add(new String[]{getString(com.billing.system.R.string.discount), amount("stmt_amount", c.getDouble(13))});
        if (c.getDouble(14) != 0) statements.add(new String[]{getString(com.billing.system.R.string.service_charge), amount("stmt_amount", c.getDouble(14))});
        if (c.getDouble(16) != 0) statements.add(new String[]{text(c, 15), amount("stmt_amount", c.getDouble(16))});
        if (c.getDouble(18) != 0) statements.add(new String[]{text(c, 17), amount("stmt_amount", c.getDouble(18))});
        InvoiceFields invoiceFields = text(c, 19).length() == 0 ? null : (InvoiceFields) com.billing.system.helpers.MyHelper.stringToObject(text(c, 19));
        if (invoiceFields != null && invoiceFields.tenderedAmount > 0) {
            codes.put("amt_tendered", amount("amt_tendered", invoiceFields.tenderedAmount));
            codes.put("amt_change", amount("amt_change", invoiceFields.changeAmount));
        }
        c.close();
        Cursor items = db.rawQuery("SELECT i.name, i.qty, i.unit_price, i.unit, i.code, i.discount, i.discval, i.tax1per, i.tax1amt, i.tax2per,"
                + " i.tax2amt, i.myproductsid FROM mysalesitems i JOIN mysales s ON i.mysalesid = s._id WHERE s.orderid = ? ORDER BY i._id",
                new String[]{"" + orderId});
        double qtyTotal = 0;
        while (items.moveToNext()) {
            HashMap<String, String> item = new HashMap<>();
            double qty = items.getDouble(1), value = qty * items.getDouble(2) - items.getDouble(6);
            String discount = text(items, 5);
            qtyTotal += qty;
            item.put("serial", "" + (billItems.size() + 1));
            item.put("item", text(items, 0));
            item.put("quantity", quantity(qty));
            item.put("rate", amount("", items.getDouble(2)));
            item.put("amount", amount("", value));
            item.put("taxable", amount("", value));
            item.put("unit", text(items, 3));
            item.put("code", text(items, 4));
            item.put("discount_rate", discount.startsWith("p*") ? discount.substring(2) + "%" : discount.replace("f*", ""));
            item.put("tax1_rate", quantity(items.getDouble(7)) + "%");
            item.put("tax1_amt", amount("", items.getDouble(8)));
            item.put("tax2_rate", quantity(items.getDouble(9)) + "%");
            item.put("tax2_amt", amount("", items.getDouble(10)));
            // the product's own fields (mrp and the custom ones) by their ids
            Cursor fields = db.rawQuery("SELECT f.myid, v.value FROM customproductfieldvalues v JOIN customproductfields f"
                    + " ON f._id = v.customproductfieldsid WHERE v.myproductsid = ?", new String[]{"" + items.getInt(11)});
            while (fields.moveToNext()) item.put(text(fields, 0), text(fields, 1));
            fields.close();
            billItems.add(item);
        }
        items.close();
        codes.put("total_items", "" + billItems.size());
        codes.put("total_items_qty", amount("total_items_qty", qtyTotal));
        db.close();
        return true;
    }

    private String quantity(double qty) {
        return qty == Math.rint(qty) ? "" + (long) qty : "" + (float) qty;
    }

    /**
     * The template's entries, each by its type, with their short codes filled: the date, time,
     * number and random codes always, the billing ones once a bill is read. Image entries (3) are
     * kept for the bitmap path; QR codes, barcodes and files are left out. False when the template
     * has no entries.
     */
    private boolean addTemplate(long templateId) throws JSONException {
        SQLiteDatabase db = new SqliteHelper(this).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT type, content, align, boldstatus, filepath, lr, justified"
                + " FROM savedentries WHERE savedlistid = ? ORDER BY sort", new String[]{"" + templateId});
        if (c.getCount() == 0) {
            c.close();
            db.close();
            return false;
        }
        // getShortCode's types 1-14 in order
        String[] dates = {"date1", "date2", "date3", "time12", "time24", "date4", "date5", "date6", "day", "date7", "date8", "date9", "time1", "time2"};
        for (int i = 0; i < dates.length; i++) codes.put(dates[i], MyHelper.getShortCode(i + 1));
        codes.put("myno", "" + pref.getInt("myno", 1));
        for (String code : new String[]{"rdm1", "rdm2"}) {
            JSONObject settings;
            try {
                settings = new JSONObject(pref.getString(code + "settings", ""));
            } catch (JSONException e) {
                settings = new JSONObject();
            }
            codes.put(code, new RandomShortCodeFields(code, settings.optInt("sclength", 10), settings.optInt("sccapital", 1),
                    settings.optInt("scsmall", 1), settings.optInt("scnumber", 1)).getValue());
        }
        PlainPrint plainPrint = new PlainPrint(this, 8);
        while (c.moveToNext()) {
            int type = c.getInt(0), align = c.getInt(2), bold = c.getInt(3);
            String content = text(c, 1);
            if (type == 3) {
                addImage(text(c, 4), content, align);
                continue;
            } else if (type == 18) {
                addItemsTable(content);
                continue;
            } else if (type == 19 && bill) {
                for (String[] statement : statements) {
                    codes.put("stmt", statement[0]);
                    codes.put("stmt_amount", statement[1]);
                    if (c.getInt(5) == 1 || c.getInt(6) == 1)
                        addLine(0, align, leftRight(plainPrint, fill("#stmt#" + content), fill("#stmt_amount#"), c.getInt(6) == 1));
                    else addLine(bold, align, fill(content));
                }
                continue;
            } else if (type == 21 && bill && codes.get("customer_name").length() == 0 || type == 22 && bill && !codes.containsKey("amt_tendered")
                    || type == 5 || type == 7 || type == 8 || type == 10) {
                continue;
            } else if (type == 15) {
                content = MyHelper.getHRContent(plainPrint.getMaxChars(), content.length() > 0 ? content.substring(0, 1) : "-");
            } else if (type == 13 || type == 16) {
                String[] parts = content.split("h4sFw8Uj");
                StringBuilder multiFormat = new StringBuilder();
                for (String part : parts) if (part.contains("h4tKD8Uj")) multiFormat.append(part.split("h4tKD8Uj")[1]);
                content = multiFormat.toString();
                if (type == 16 && parts.length == 4)
                    content = leftRight(plainPrint, fill(parts[2]), fill(parts[3]), MyHelper.getValueInteger(parts[1]) == 1);
            } else if (type == 17) {
                StringBuilder rows = new StringBuilder();
                for (TabularItems.RowProperties row : new TabularItems(content).getRowProperties())
                    rows.append(rows.length() > 0 ? "\n" : "").append(MyHelper.getValue(row.content));
                content = rows.toString();
            }
            int size = type == 1 ? 6 : type == 2 ? 2 : type == 4 ? 4 : 0;
            addLine(size + bold, align, fill(content));
        }
        c.close();
        db.close();
        return true;
    }

    private String fill(String content) {
        if (content.contains("#myno#")) mynoUsed = true;
        for (Map.Entry<String, String> code : codes.entrySet()) content = content.replace("#" + code.getKey() + "#", code.getValue());
        return content;
    }

    /**
     * The items table laid out for the paper: its title rows and lines, and its item row once
     * for each of the bill's items, each cell the item's value for its column.
     */
    private void addItemsTable(String content) throws JSONException {
        TabularItems table = new TabularItems(content);
        ArrayList<TabularItems.RowProperties> rows = new ArrayList<>();
        for (TabularItems.RowProperties row : table.getRowProperties()) {
            if (row.rowType != 2 || row.type == 1) {
                rows.add(row);
                continue;
            }
            for (HashMap<String, String> item : billItems) {
                ArrayList<TabularItems.RowContent> cells = new ArrayList<>();
                for (int j = 0; j < table.getColProperties().size(); j++)
                    cells.add(table.new RowContent(j, MyHelper.getValue(item.get(table.getColProperties().get(j).name))));
                rows.add(table.new RowProperties(2, 0, row.bold, row.underline, row.format, row.horizontalLineChar, cells));
            }
        }
        table.setRowProperties(rows);
        for (TabularItems.RowProperties row : MyHelper.getTabularContentFormatted(this, table).getRowProperties())
            addLine((row.format == 1 ? 6 : 0) + row.bold, 0, row.content);
    }

    /**
     * An image entry as ImageSelectActivity saved it: its file, with the effect and the width
     * (percent of the paper) of its settings ("0" resize, "2" effect, "3" black and white value).
     */
    private void addImage(String path, String content, int align) throws JSONException {
        Bitmap bitmap = new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
        if (bitmap == null) return;
        JSONObject settings = new JSONObject(content.length() > 0 ? content : "{}");
        int effect = settings.optInt("2");
        if (effect == 1) {
            bitmap = MyHelper.toGrayscale(bitmap);
        } else if (effect == 2) {
            bitmap = MyHelper.createContrast(bitmap, Math.max(10, Math.min(450, settings.optInt("3"))));
        } else if (effect == 3) {
            Bitmap inverted = MyHelper.createInvertedBitmap(MyHelper.toGrayscale(bitmap));
            bitmap = MyHelper.ColorDodgeBlend(inverted, inverted);
        }
        images.add(MyHelper.getResizedBitmap(bitmap, pref.getInt("pwidth", 48), settings.optInt("0", 100)));
        lines.put(new JSONObject().put("image", images.size() - 1).put("align", align));
    }

    /**
     * An amount in the format ShortCodes keeps for its code (scformats: "2" 0 number, 1 decimal;
     * "3" rounding type 1-4 as 0-3) with decimalplaces decimals; decimal type 1 when none is saved.
     */
    private String amount(String code, double value) {
        int type = 1, rounding = 0, places = pref.getInt("decimalplaces", 2);
        try {
            JSONArray formats = new JSONArray(MyHelper.getValue(pref.getString("scformats", "")));
            for (int i = 0; i < formats.length(); i++) {
                if (code.equals(formats.getJSONObject(i).optString("1"))) {
                    type = formats.getJSONObject(i).optInt("2");
                    rounding = formats.getJSONObject(i).optInt("3");
                    break;
                }
            }
        } catch (JSONException e) {
            // no formats saved yet
        }
        if (type == 0) return "" + Math.round(value);
        // the stored amounts are floats: their shortest text is the value
        BigDecimal number = new BigDecimal(Float.toString((float) value));
        if (rounding == 1) number = number.setScale(places, RoundingMode.HALF_UP);
        else if (rounding == 2) number = number.setScale(0, RoundingMode.HALF_UP);
        else if (rounding == 3) number = number.setScale(1, RoundingMode.CEILING);
        return number.setScale(Math.max(places, rounding == 0 ? number.scale() : 0), RoundingMode.HALF_UP).toPlainString();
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
                if (line.has("image")) {
                    printService.writeBitmap(images.get(line.optInt("image")));
                    continue;
                }
                printService.write(new byte[]{0x1B, 0x21, modes[type & 7]});
                if (codePageOption == 3) printService.writeBitmap(textBitmap(content, type, align));
                else printService.sendMessage(content, charSet);
            }
            printService.write(new byte[]{0x1B, 0x21, 0, 0x1B, 0x61, 0});
            printService.sendMessage("\n\n", charSet);
            if (pref.getBoolean("cutpaper", false)) printService.write(new byte[]{0x1D, 0x56, 0x42, 0});
        }
        printService.sendPrint(true);
        // #myno# counts up once each print that shows it
        if (mynoUsed) pref.edit().putInt("myno", pref.getInt("myno", 1) + 1).apply();
        ContentValues values = new ContentValues();
        values.put("listid", listId);
        values.put("count", copies);
        values.put("date_created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        SQLiteDatabase db = new SqliteHelper(this).getWritableDatabase();
        db.insert("prints", null, values);
        db.close();
        // USB printing goes on after the permission answer reaches this screen, and shows its
        // errors on it, so only a Bluetooth print closes it.
        if (connectionType == 0) finish();
    }

    /**
     * Text the printer's code pages can't show, drawn as an image as wide as the paper, in
     * SpecialChars' font (fontcodepageoption: "default", "monochrome" or a font file) and size
     * (multilingualfontsize, 3 dots a unit; big types twice that).
     */
    private Bitmap textBitmap(String content, int type, int align) {
        int width = pref.getInt("pwidth", 48) * 8;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        int size = pref.getInt("multilingualfontsize", 8) * 3;
        paint.setTextSize(type == 2 || type == 3 ? size * 2 : size);
        boolean bold = (type & 1) == 1;
        String font = pref.getString("fontcodepageoption", "monochrome");
        if (font.equals("monochrome"))
            paint.setTypeface(Typeface.createFromAsset(getAssets(), bold ? "fonts/inconsolatabold.ttf" : "fonts/inconsolata.ttf"));
        else if (!font.equals("default") && new File(font).exists())
            paint.setTypeface(Typeface.create(Typeface.createFromFile(font), bold ? Typeface.BOLD : Typeface.NORMAL));
        else paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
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
