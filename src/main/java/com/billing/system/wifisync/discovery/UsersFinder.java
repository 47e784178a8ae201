/*
 * Finds users by listening on the port that BroadcastOnline sends to, and passes each sender's
 * name and address to WiFiUsers.addUser. Setting an interval starts a background loop that runs
 * one scan per round. Each scan binds the port, holds the Wi-Fi multicast lock, receives packets
 * on a separate thread for about one second, and then closes the socket. The scans counter lets a
 * newer loop make older loops exit. stopScanning clears the flag and closes the current socket,
 * which ends the scan in progress.
 */
package com.billing.system.wifisync.discovery;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.billing.system.wifisync.WiFiUsers;

import java.io.IOException;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Arrays;

public class UsersFinder {

    private DatagramSocket clientSocket;
    private long scanIntervalMillis;
    private boolean scanning;
    /**
     * Incremented by each startScanning; each loop keeps the value it saw and exits once the
     * counter moves on.
     */
    private volatile int scans;
    private WifiManager.MulticastLock multicastLock;
    private boolean nonAdminUserLoggedIn = false;

    public UsersFinder(Context context) {
        WifiManager wifi = (WifiManager)context.getApplicationContext().getSystemService( Context.WIFI_SERVICE );
        if(wifi != null){
            multicastLock = wifi.createMulticastLock("multicastLock");
        }

    }


    /**
     * This is the only entry point that starts scanning: every call that passes the check starts a
     * new loop. For example, 500 is rejected, while 2000 restarts scanning every 2000 ms.
     */
    public void setScanIntervalMillis(long scanIntervallMillis) {
        if(scanIntervallMillis<1000)
            throw new IllegalArgumentException("Scan interval should not be less than 1000 ms.");
        this.scanIntervalMillis = scanIntervallMillis;

        startScanning();

        System.err.println("Rescanning restarted at interval of "+scanIntervallMillis+"ms.");
    }


    private void startScanning() {
        // a restart leaves the older scanning thread to end at its next round
        final int scan = ++scans;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Closing the previous socket first ends any scan in progress. The flag is set
                    // true after that, because stopScanning clears it.
                    stopScanning();
                    scanning = true;
                    while (true) {
                        // The first loop keeps scan 1; after a second call scans is 2, so the
                        // first loop stops on its next pass.
                        if(!scanning || scan != scans)
                            break;
                        try {
                            scanUsers();
                        } catch (BindException e) {
                            // the stopped scan's socket frees the port once its receive has ended
                        }
                        // The field is read on every round, so a later interval applies to older
                        // loops until they exit.
                        Thread.sleep(scanIntervalMillis);
                    }
                } catch (IOException | InterruptedException e) {
                    System.err.println("UsersFinder: " + e.toString());
                }
            }
        }).start();
    }

    public void stopScanning() {
        scanning = false;
        if(clientSocket!=null)
            clientSocket.close();
    }

    private void scanUsers() throws IOException {
        // A fixed port is used, so binding fails while another scan's socket still holds it.
        final DatagramSocket socket = new DatagramSocket(BroadcastOnline.BROADCAST_PORT);
        multicastLock.acquire();
        // Published so that stopScanning can close the socket from another thread.
        clientSocket = socket;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A message longer than 15 bytes is cut to its first 15 bytes.
                byte[] receiveData = new byte[15];
                DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
                try {
                    while(true){
                        // receive shrinks the length to the size of the last packet, so it is
                        // reset before each call.
                        receivePacket.setLength(receiveData.length);
                        socket.receive(receivePacket);
                        String address = receivePacket.getAddress().getHostAddress();
                        // getData returns the whole buffer, not just the received length. The fill
                        // with spaces below makes any leftovers from a longer earlier message get
                        // removed by trim.
                        String message = new String(receivePacket.getData()).trim();
                        WiFiUsers.addUser(message,address);
                        Arrays.fill(receiveData, (byte) ' ');
                        Thread.sleep(10);
                    }
                } catch (IOException ex) {
                    // receive throws once the socket is closed
                } catch (InterruptedException e) {

                }
            }
        });
        thread.start();
        // Listen for broadcasts for about one second per scan
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            //do nothing
        }
        // An interrupt takes effect during the 10 ms sleep; a blocked receive ends only when the
        // socket is closed.
        if(thread.isAlive())
            thread.interrupt();
        multicastLock.release();
        // Closed during the listen window, for example by stopScanning. Throwing ends the scanning loop.
        if(socket.isClosed())
            throw new IOException("Socket closed.");
        // Closing ends the receiver thread and frees the port for the next scan.
        socket.close();
    }
}
