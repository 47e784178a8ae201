package com.billing.system.wifisync.comm;

import com.billing.system.wifisync.WiFiSyncAdmin;
import com.billing.system.wifisync.WiFiSyncNonAdmin;
import com.billing.system.wifisync.WiFiUsers;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Scanner;

public class MessageHandler {
    // Port to listen to incoming messages
    private static final int MSG_PORT = 4334;

    // Running state
    private boolean listening = false;
    private ServerSocket serverSocket;
    private Thread listenThread;

    /**
         * Start listening the MSG_PORT for incoming messages
     */
    public void startListening() {
        // Make sure the server is not running already
        stopListening();

        // Start a new thread
        listenThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Create server socket
                    serverSocket = new ServerSocket(MSG_PORT);
                    serverSocket.setReuseAddress(true);

                    // We are listening now
                    listening = true;

                    while (listening) {
                        // Let's wait for client connections
                        Socket client = serverSocket.accept(); // this client sent me data

                        // Try to read and parse the incoming message
                        Scanner in = new Scanner(client.getInputStream());
                        if (in.hasNextLine()) {
                            String message = (in.nextLine());
                            if (WiFiUsers.isIsAdmin()) {
                                WiFiSyncAdmin.onMsgReceive(client.getInetAddress().getHostAddress(), message);
                            } else {
                                WiFiSyncNonAdmin.onMsgReceive(client.getInetAddress().getHostAddress(), message);
                            }
                        }
                        in.close();
                        client.close();
                    }
                } catch (IOException e) {
                    listening = false;
                    e.printStackTrace();
                }
            }
        });
        listenThread.setPriority(10); // Force it to have the highest priority possible
        listenThread.start();

    }

    /**
     * Stop the incoming messages listening server
     */
    public void stopListening() {
        if (listenThread != null) listenThread.interrupt();
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                // already closed or abnormally disconnected
            }
        }
        listening = false;
    }

    /**
     * Send message to host
     *
     * @param ip          Host IP
     * @param messageText Message
     */
    public static void sendMessage(final String ip, final String messageText) {
        if (ip == null || messageText == null) return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket socket = new Socket(ip, MSG_PORT);
                    try {
                        PrintWriter out = new PrintWriter(socket.getOutputStream());
                        out.println(messageText);

                        out.close();
                    } finally {
                        socket.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
