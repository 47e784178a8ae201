/*
 * Moves files between devices over TCP port 4335. startListening stops any earlier server, then a
 * single background thread accepts connections one after another. Each connection carries a
 * Java-serialized FileModel header restricted to two classes, followed by the raw bytes, which are
 * saved under the bare name in the public Downloads folder. Once the byte count equals the
 * header's size, the file goes to WiFiSyncAdmin or WiFiSyncNonAdmin depending on
 * WiFiUsers.isIsAdmin(). sendFile does the reverse on its own thread for each call: it writes the
 * header, then the file's bytes.
 */
package com.billing.system.wifisync.comm;

import android.os.Environment;

import com.billing.system.wifisync.WiFiSyncAdmin;
import com.billing.system.wifisync.WiFiSyncNonAdmin;
import com.billing.system.wifisync.WiFiUsers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class FileHandler {
    // Port to listen to incoming files
    private static final int FILE_PORT = 4335;

    // Running state
    private boolean listening = false;

    /**
     * Created inside the listener thread; stopListening closes it, which is what unblocks a
     * pending accept.
     */
    private ServerSocket serverSocket;
    private Thread listenThread;

    /**
     * Start listening the FILE_PORT for incoming files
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
                    serverSocket = new ServerSocket(FILE_PORT);

                    // We are listening now
                    listening = true;

                    // Clients are served one at a time; a slow sender holds up every later
                    // connection until its transfer ends.
                    while (listening) {
                        // Let's wait for client connections
                        Socket client = serverSocket.accept();
                        client.setReuseAddress(true);

                        // Try to read and parse the incoming file
                        InputStream in = client.getInputStream();
                        // Only FileModel and File may be deserialized, and File is allowed because
                        // FileModel has a File field. Any other class throws
                        // InvalidClassException, an IOException, which reaches the outer catch and
                        // ends the listener loop.
                        ObjectInputStream ois = new ObjectInputStream(in) {
                            @Override
                            protected Class<?> resolveClass(ObjectStreamClass desc)
                                    throws IOException, ClassNotFoundException {
                                String className = desc.getName();
                                if (!className.equals(FileModel.class.getName())
                                        && !className.equals(File.class.getName())) {
                                    throw new InvalidClassException(className, "Unexpected class in file header");
                                }
                                return super.resolveClass(desc);
                            }
                        };
                        // A null header throws NullPointerException, which neither catch block
                        // handles, so the listener thread ends.
                        FileModel model = (FileModel) ois.readObject();
                        if (model == null) {
                            throw new NullPointerException("Null received");
                        }

                        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        // Keep only the bare file name so the sender cannot write outside the folder
                        File file = new File(folder, new File(model.name).getName());
                        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));

                        // Now let's read the file content; the file is handed over only once complete
                        byte[] buffer = new byte[8 * 1024];
                        int count;
                        long myRead = 0;
                        // Bytes are counted against the header's size. For example, a 20000-byte
                        // file arrives as reads of 8192, 8192 and 3616, and the handoff happens on
                        // the third. If the stream ends first, or the file is empty (no read with
                        // data ever happens), no handler is called.
                        while ((count = in.read(buffer)) > 0) {
                            out.write(buffer, 0, count);
                            myRead += count;
                            if (myRead == model.size) {
                                out.close();
                                // The sender's host address travels with the saved file, so the
                                // handler can tell which device sent it.
                                if (WiFiUsers.isIsAdmin()) {
                                    WiFiSyncAdmin.onFileRcv(client.getInetAddress().getHostAddress(), file);
                                } else {
                                    WiFiSyncNonAdmin.onFileRcv(client.getInetAddress().getHostAddress(), file);
                                }
                                break;
                            }
                        }
                        client.close();
                    }
                } catch (IOException e) {
                    // Any I/O failure, including the one caused by stopListening closing the
                    // server socket, ends the loop; startListening must be called again to resume.
                    listening = false;
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        listenThread.setPriority(10); // Force it to have the highest priority possible
        listenThread.start();
    }

    /**
     * Stop the incoming files listening server
     */
    public void stopListening() {
        // Interrupting does not wake a thread blocked in accept; closing the server socket does,
        // by making accept throw.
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


    public static void sendFile(final String ip, final File file) {
        // Returns without doing anything when the address or the file is null.
        if (ip == null || file == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket socket = new Socket(ip, FILE_PORT)) {

                    // The name and length are taken now, and the receiver waits for exactly that
                    // many bytes, so the file must not change while it is being sent.
                    FileModel model = new FileModel(file);

                    OutputStream out = socket.getOutputStream();
                    ObjectOutputStream ois = new ObjectOutputStream(out);
                    ois.writeObject(model);
                    // Now, let's send the file
                    InputStream in = new BufferedInputStream(new FileInputStream(file));
                    byte[] buffer = new byte[8 * 1024];
                    int count;
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                    socket.close();
                } catch (IOException e) {
                    // Failures are only printed; the caller gets no result, because the work runs
                    // on a detached thread.
                    e.printStackTrace();

                }
            }
        }).start();
    }
}
