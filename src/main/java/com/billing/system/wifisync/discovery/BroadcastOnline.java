/*
 * Broadcasts the given name as a UDP datagram to port 9877 every 500 ms, so that UsersFinder
 * instances on the same network can find this device. The loop runs until the thread is
 * interrupted or a send fails. A send failure is passed to the admin or non-admin error handler,
 * depending on WiFiUsers.isIsAdmin().
 */
package com.billing.system.wifisync.discovery;

import com.billing.system.wifisync.WiFiSyncAdmin;
import com.billing.system.wifisync.WiFiSyncNonAdmin;
import com.billing.system.wifisync.WiFiUsers;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class BroadcastOnline implements  Runnable {
    public static final int BROADCAST_PORT = 9877;

    private final String name;

    public BroadcastOnline(String name) {
        this.name = name;
    }

    @Override
    public void run() {
        try (DatagramSocket clientSocket = new DatagramSocket()) {
            // The broadcast address is resolved once, before the loop, so a network change while
            // the thread runs does not change the destination.
            final InetAddress IPAddress = InetAddress.getByName(IPUtils.getBroadcastAddress());
            // The bytes use the platform default charset, and UsersFinder reads at most 15 bytes
            // of each packet.
            final byte[] sendData = name.getBytes();
            while(true) {
                DatagramPacket sendPacket =
                        new DatagramPacket(sendData, sendData.length, IPAddress, BROADCAST_PORT);
                clientSocket.send(sendPacket);

                Thread.sleep(500);
            }
        } catch (IOException ex) {
            String error = "Cannot broadcast: " + ex.toString();
            if(WiFiUsers.isIsAdmin())
                WiFiSyncAdmin.onError(error);
            else
                WiFiSyncNonAdmin.onError(error);
        } catch (InterruptedException e) {

        }
    }
}
