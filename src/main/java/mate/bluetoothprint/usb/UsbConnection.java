package mate.bluetoothprint.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.ByteArrayOutputStream;

/**
 * A USB printer: write collects bytes, send passes them to the printer's bulk-out endpoint.
 */
public class UsbConnection {
    private final UsbManager usbManager;
    private final UsbDevice usbDevice;
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    private UsbDeviceConnection connection;
    private UsbEndpoint endpoint;

    public UsbConnection(UsbManager usbManager, UsbDevice usbDevice) {
        this.usbManager = usbManager;
        this.usbDevice = usbDevice;
    }

    public UsbDevice getDevice() {
        return usbDevice;
    }

    public void connect() throws EscPosConnectionException {
        UsbInterface usbInterface = usbDevice.getInterfaceCount() > 0 ? usbDevice.getInterface(0) : null;
        for (int i = 0; usbInterface != null && i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint e = usbInterface.getEndpoint(i);
            if (e.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && e.getDirection() == UsbConstants.USB_DIR_OUT) endpoint = e;
        }
        connection = endpoint == null ? null : usbManager.openDevice(usbDevice);
        if (connection == null || !connection.claimInterface(usbInterface, true)) {
            if (connection != null) connection.close();
            connection = null;
            throw new EscPosConnectionException("Unable to connect to USB device.");
        }
    }

    public void write(byte[] bytes) {
        data.write(bytes, 0, bytes.length);
    }

    public void send() throws EscPosConnectionException {
        if (connection == null) throw new EscPosConnectionException("Unable to send data to USB device.");
        byte[] bytes = data.toByteArray();
        data.reset();
        if (connection.bulkTransfer(endpoint, bytes, bytes.length, 10000) < bytes.length)
            throw new EscPosConnectionException("Unable to send data to USB device.");
    }

    public void disconnect() {
        if (connection == null) return;
        connection.close();
        connection = null;
    }
}
