/*
 * Collects a print job as an ordered list of entries (raw bytes, text with a charset, or dithered
 * bitmap data) and sends it to a printer over Bluetooth when connectionType is 0, or over USB when
 * it is 1. Callers queue content with write, writeBitmap, sendMessage and setNewLineForUSB, then
 * call sendPrint, which does its work on a new thread. Bluetooth output goes through the static
 * BluetoothService passed to setBluetoothServiceInstance, so that call must come first. USB output
 * waits for the user's permission answer, after which the broadcast receiver writes the whole
 * list.
 */
package mate.bluetoothprint.helpers;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.zj.btsdk.BluetoothService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;

import mate.bluetoothprint.R;
import mate.bluetoothprint.background.PrintImage;
import mate.bluetoothprint.usb.EscPosConnectionException;
import mate.bluetoothprint.usb.UsbConnection;
import mate.bluetoothprint.usb.UsbPrintersConnections;

public class PrintService extends Application {

    /**
     * Static, so one instance is shared by every PrintService; while it is null, sendPrint sends
     * nothing over Bluetooth and leaves the queue as it is.
     */
    private static BluetoothService bluetoothService = null;
    Activity activity;
    /**
     * 0 selects Bluetooth and 1 selects USB; with any other value writeBitmap queues nothing and
     * sendPrint sends nothing.
     */
    int connectionType = 0;
    Context context;
    String mToday = "";

    /**
     * Pending entries in the order they were queued; the worker thread or the USB receiver reads
     * them and clears them after sending.
     */
    ArrayList<BytesListing> bytesList = new ArrayList<>();

    SQLiteDatabase myDatabase = null;

    /**
     * Entry tags: default entries carry raw bytes, message entries carry text encoded at send
     * time, and the two bitmap tags mark the first and later strips of one image on USB.
     */
    int typeDefault = 0;
    int typeSendMessage = 1;
    int typeBitmapFirstSection = 2;
    int typeBitmapNextSection = 3;
    /**
     * The same action string labels the permission PendingIntent and the receiver's filter, so the
     * receiver gets the answer.
     */
    private static final String ACTION_USB_PERMISSION = "mate.bluetootprint.USB_PERMISSION";

    public PrintService(Activity activity, Context context, int connectionType) {
        this.context = context;
        this.activity = activity;
        this.connectionType = connectionType;

        Calendar c = Calendar.getInstance();
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mMonth = c.get(Calendar.MONTH) + 1;
        int mYear = c.get(Calendar.YEAR);

        // Calendar.MONTH counts from zero, hence the +1; the parts are joined year-month-day.
        mToday = mYear + "-" + MyHelper.getTwoDigitsNo(mMonth) + "-" + MyHelper.getTwoDigitsNo(mDay);
    }

    /**
     * Adds a raw "\n " entry only on USB; on Bluetooth the call does nothing.
     */
    public void setNewLineForUSB() {
        if (connectionType == 1) {
            bytesList.add(new BytesListing("\n ".getBytes(), typeDefault, "", ""));
        }
    }

    /**
     * Handles the answer to requestPermission and unregisters itself at once, so each registration
     * serves one answer. If permission is granted, it connects and writes every queued entry in
     * order; if not, the queue is left unchanged.
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                activity.unregisterReceiver(this);
                synchronized (context) {
                    UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    boolean permissionGranted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                    if (permissionGranted && null != usbManager && null != usbDevice) {
                        // ESC ! 0, the ESC/POS command that selects the default print mode; it
                        // comes before each bitmap strip and once more at the end.
                        byte[] initPrinter = {0x1B, 0x21, 0};
                        UsbConnection usbConnection = new UsbConnection(usbManager, usbDevice);

                        try {
                            usbConnection.connect();
                        } catch (EscPosConnectionException e) {
                            // A failed connect is only printed; the writes below still run.
                            e.printStackTrace();
                        }

                        for (int i = 0; i < bytesList.size(); i++) {
                            byte[] byteArray = bytesList.get(i).bytes;
                            int type = bytesList.get(i).type;
                            String message = MyHelper.getValue(bytesList.get(i).message);
                            String charSet = MyHelper.getValue(bytesList.get(i).charSet);
                            if (charSet.trim().length() == 0) {
                                // Entries with an empty charset are encoded as cp437.
                                charSet = "cp437";
                            }

                            if (type == typeDefault) {
                                // Raw entries get no send call of their own; the next send, after
                                // a bitmap strip or the final reset, comes after them.
                                usbConnection.write(byteArray);
                            } else if (type == typeSendMessage) {
                                try {
                                    // Each text entry gets a newline added and is encoded in its
                                    // charset; if the charset is not supported, that entry is
                                    // skipped.
                                    byte[] convertBytes = (message + "\n").getBytes(charSet);
                                    usbConnection.write(convertBytes);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else if (type == typeBitmapFirstSection || type == typeBitmapNextSection) {
                                try {
                                    usbConnection.write(initPrinter);
                                    // Only an image's first strip has a newline before it; later
                                    // strips follow straight on.
                                    if (type == typeBitmapFirstSection) {
                                        usbConnection.write("\n".getBytes());
                                    }
                                    usbConnection.write(byteArray);

                                    usbConnection.send();
                                    // Waits 200 ms after each strip before going on to the next
                                    // entry.
                                    Thread.sleep(200L);
                                } catch (EscPosConnectionException | InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        try {
                            usbConnection.write(initPrinter);
                            usbConnection.send();
                        } catch (EscPosConnectionException e) {
                            e.printStackTrace();
                        }

                        usbConnection.disconnect();
                        // Clearing here means the next job starts empty; this runs only on the
                        // granted path.
                        bytesList.clear();
                    }
                }
            }
        }
    };

    /**
     * Picks the first connected USB printer and asks for permission; the actual printing happens
     * in usbReceiver once the answer arrives.
     */
    private void startUSBPrinting() {
        UsbConnection usbConnection = UsbPrintersConnections.selectFirstConnected(context);
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        if (usbConnection != null && usbManager != null) {
            // The system adds the device and the answer to this intent, so it must be mutable,
            // and then explicit; the receiver takes it from this app only.
            PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()), PendingIntent.FLAG_MUTABLE);
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            // The receiver is registered before requestPermission so the answer cannot arrive
            // unheard; from API 33 the not-exported flag is passed.
            if (Build.VERSION.SDK_INT >= 33) activity.registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            else activity.registerReceiver(usbReceiver, filter);
            usbManager.requestPermission(usbConnection.getDevice(), permissionIntent);
            return;
        }

        // sendPrint calls this method on its worker thread, so the error dialog is posted to the
        // UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message = context.getString(R.string.usb_printer_not_found) + "<br /><br />";
                message += "<i>" + context.getString(R.string.check_otg_function) + "</i>";

                MyHelper.showDialog(activity, context.getString(R.string.error), message);
            }
        });
    }

    public void setBluetoothServiceInstance(BluetoothService b) {
        bluetoothService = b;
    }

    public void write(byte[] bytes) {
        bytesList.add(new BytesListing(bytes, typeDefault, "", ""));
    }

    public void writeBitmap(Bitmap bitmap) {
        if (bitmap == null) return;

        // On Bluetooth the whole image becomes one raw entry, dithered with Floyd–Steinberg at
        // threshold 128.
        if (connectionType == 0) {
            PrintImage printImage = new PrintImage(bitmap);
            printImage.PrepareImage(PrintImage.dither.floyd_steinberg, 128);
            bytesList.add(new BytesListing(printImage.getPrintImageData(), typeDefault, "", ""));
        } else if(connectionType == 1) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // Largest chunk height whose width * height stays within 65536
            float fChunkHeight = (float) 0x10000 / width;
            // Rounding and then stepping back when it rounds up gives the floor; for width 384,
            // 65536 / 384 = 170.67, which rounds to 171 and drops to 170, and 384 * 170 = 65280.
            int chunkHeight = Math.round(fChunkHeight);
            if (chunkHeight > fChunkHeight) {
                chunkHeight = chunkHeight - 1;
            }

            int loopCount = 0;
            int type = typeBitmapFirstSection;
            ArrayList<Bitmap> bitmapArrayList = new ArrayList<>();

            // Cuts full-width strips from the top down; for height 400 and chunkHeight 170 it
            // makes strips at y 0, 170 and 340 with heights 170, 170 and 60, while a height of 340
            // gives exactly two strips.
            do {
                if (height >= chunkHeight) {
                    bitmapArrayList.add(Bitmap.createBitmap(bitmap, 0, loopCount * chunkHeight, width, chunkHeight));
                    height -= chunkHeight;
                    loopCount += 1;
                } else {
                    bitmapArrayList.add(Bitmap.createBitmap(bitmap, 0, loopCount * chunkHeight, width, height));
                    height = 0;
                }
            } while (height > 0);

            // The first strip is tagged as the first section and every later one as a next
            // section, so the receiver adds a leading newline only once.
            for (int i = 0; i < bitmapArrayList.size(); i++) {
                type = typeBitmapFirstSection;
                if (i > 0) {
                    type = typeBitmapNextSection;
                }

                PrintImage printImage = new PrintImage(bitmapArrayList.get(i));
                printImage.PrepareImage(PrintImage.dither.floyd_steinberg, 128);
                bytesList.add(new BytesListing(printImage.getPrintImageData(), type, "", ""));
            }
        }
    }

    public void sendMessage(String message, String charSet) {
        // A trailing newline is cut off and a separate " " entry is queued after the text;
        // "Total\n" becomes "Total" and " ", while a message that is only "\n" is queued
        // unchanged.
        if (message.length() > 1 && message.endsWith("\n")) {
            message = message.substring(0, message.length() - 1);
            bytesList.add(new BytesListing(null, typeSendMessage, message, charSet));
            bytesList.add(new BytesListing(null, typeSendMessage, " ", charSet));
        }
        else {
            bytesList.add(new BytesListing(null, typeSendMessage, message, charSet));
        }
    }

    public void sendPrint(final boolean hasPrintDialogClosed) {
        // Each call starts a new thread; on Bluetooth, text entries go through sendMessage and all
        // other entries with bytes, bitmap strips included, go through write.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                if (connectionType == 0 && bluetoothService != null) {
                    for (int i = 0; i < bytesList.size(); i++) {
                        int type = bytesList.get(i).type;
                        byte[] byteArray = bytesList.get(i).bytes;
                        String message = MyHelper.getValue(bytesList.get(i).message);
                        String charSet = MyHelper.getValue(bytesList.get(i).charSet);
                        if (charSet.trim().length() == 0) {
                            charSet = "cp437";
                        }

                        if (type == typeSendMessage) {
                            bluetoothService.sendMessage(message, charSet);
                        } else if (byteArray != null) {
                            bluetoothService.write(byteArray);
                        }
                    }

                    bytesList.clear();
                } else if (connectionType == 1) {
                    startUSBPrinting();
                }
            }
        });
        t.start();
    }

    /**
     * Text entries have null bytes; byte entries have empty message and charset.
     */
    private class BytesListing {
        byte[] bytes;
        int type;
        String message;
        String charSet;

        private BytesListing(byte[] bytes, int type, String message, String charSet) {
            this.bytes = bytes;
            this.type = type;
            this.message = message;
            this.charSet = charSet;
        }
    }
}
