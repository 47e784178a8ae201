package com.zj.btsdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Stand-in for the Bluetooth printer SDK's BluetoothService (no registry serves it): connects to
 * a device over an RFCOMM serial-port socket with the framework's Bluetooth classes, writes bytes
 * to it and tells the handler about its state (MESSAGE_STATE_CHANGE with the state as arg1,
 * MESSAGE_UNABLE_CONNECT when the connection fails, MESSAGE_CONNECTION_LOST when a write fails).
 * Each message sent ends its line.
 */
public class BluetoothService {
    public static final int STATE_NONE = 0, STATE_CONNECTING = 2, STATE_CONNECTED = 3;
    public static final int MESSAGE_STATE_CHANGE = 1, MESSAGE_CONNECTION_LOST = 6, MESSAGE_UNABLE_CONNECT = 7;
    private static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Handler handler;
    private BluetoothSocket socket;
    private OutputStream out;
    private int state = STATE_NONE;

    public BluetoothService(Handler handler) {
        this.handler = handler;
    }

    public synchronized int getState() {
        return state;
    }

    private synchronized void setState(int newState) {
        state = newState;
        handler.obtainMessage(MESSAGE_STATE_CHANGE, newState, -1).sendToTarget();
    }

    /**
     * Connects on a thread of its own; the handler hears the outcome.
     */
    public synchronized void connect(final BluetoothDevice device) {
        stop();
        setState(STATE_CONNECTING);
        new Thread(new Runnable() {
            public void run() {
                try {
                    BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP);
                    s.connect();
                    synchronized (BluetoothService.this) {
                        socket = s;
                        out = s.getOutputStream();
                    }
                    setState(STATE_CONNECTED);
                } catch (IOException | SecurityException e) {
                    fail(MESSAGE_UNABLE_CONNECT);
                }
            }
        }).start();
    }

    private synchronized void fail(int message) {
        stop();
        handler.obtainMessage(message).sendToTarget();
        setState(STATE_NONE);
    }

    public synchronized void write(byte[] bytes) {
        if (state != STATE_CONNECTED) return;
        try {
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            fail(MESSAGE_CONNECTION_LOST);
        }
    }

    public void sendMessage(String message, String charset) {
        try {
            write((message + "\n").getBytes(charset));
        } catch (IOException e) {
            write((message + "\n").getBytes());
        }
    }

    public synchronized void stop() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        socket = null;
        out = null;
        state = STATE_NONE;
    }
}
