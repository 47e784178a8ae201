/*
 * Uploads one file as an HTTP multipart POST and keeps the server's reply. doStart stores the
 * stream and runs thirdTry on the caller's thread. thirdTry opens the connection, writes a text
 * field through addFormField, then writes the file part on the same output stream, and reads the
 * reply into response. addFormField needs writer, which thirdTry creates just before calling it.
 */
package mate.bluetoothprint.background;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Sends the contents of a given file stream to the server at the given URL
 * as a multipart form upload.
 */
public class UploadToServer implements Runnable{

    /**
     * Starts empty and is replaced only after a full reply has been read, so a failed upload makes
     * doStart return the previous value.
     */
    String response = "";
    String LINE_FEED = "\r\n";

    PrintWriter writer;
    URL connectURL;
    String fileName;
    FileInputStream fileInputStream = null;

    /**
     * A bad address is only logged; connectURL stays null, and thirdTry then returns without
     * making a network call.
     */
    public UploadToServer(String urlString, String fName) {
        try {
            connectURL = new URL(urlString);
        } catch (Exception ex) {
            Log.i("URL FORMATION", "MALFORMATED URL");
        }
        fileName = fName;
    }

    /**
     * Does nothing, so running this object on a Thread sends nothing; uploads happen only through
     * doStart.
     */
    @Override
    public void run() {
    }

    /**
     * This method initialize objects for HTTP POST and uses multipart form to send file
     * over the link.
     * */
    public String doStart(FileInputStream fio) {
        // Blocks until the reply is read or an error is logged; thirdTry closes the given stream
        // in its finally block.
        fileInputStream = fio;
        thirdTry();
        return response;
    }
    /*
    * This method does post data, and writing string from multipart form.
    * */
    void thirdTry() {
        String lineEnd = "\r\n";
        // Must match the literal in addFormField, since multipart parts are delimited by this
        // boundary.
        String boundary = "*****";
        HttpURLConnection conn = null;
        try {
            if (connectURL == null) {
                Log.e("3rd", "error: no URL");
                return;
            }
            Log.e("3rd", "Starting to bad things");
            conn = (HttpURLConnection) connectURL.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");

            conn.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);

            OutputStream outputStream = conn.getOutputStream();
            writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"), true);
            addFormField("user","Test123dsd");

            // Wraps the same stream as writer, and addFormField has already flushed, so the file
            // part follows the text field in order.
            DataOutputStream dos=new DataOutputStream(outputStream);
            dos.writeBytes("--" + boundary + lineEnd);

            String fieldUID="uid=\"2718\";";
            String fieldName = "name=\"uploadedfile\";";
            dos.writeBytes("Content-Disposition: form-data; "+fieldUID+fieldName+"filename=\"sample.db\"" + lineEnd);

            dos.writeBytes(lineEnd);
            Log.e("3rd", "Headers are written");
            // Chunks are sized by available(), at most 1024 bytes: with 2500 bytes reported, the
            // reads are 1024, 1024 and 452, then a zero-length read returns 0 and ends the loop.
            int bytesAvailable=fileInputStream.available();
            int maxBufferSize=1024;
            int bufferSize=Math.min(bytesAvailable, maxBufferSize);
            byte[] buffer=new byte[bufferSize];
            int bytesRead=fileInputStream.read(buffer, 0, bufferSize);
            // read file and write it into form
            while(bytesRead>0){
                dos.write(buffer,0,bufferSize);
                bytesAvailable=fileInputStream.available();
                bufferSize=Math.min(bytesAvailable, maxBufferSize);
                bytesRead=fileInputStream.read(buffer, 0, bufferSize);
            }
            dos.writeBytes(lineEnd);
            dos.writeBytes("--" + boundary + "--" + lineEnd);
            Log.e("3rd", "File is written");
            fileInputStream.close();
            dos.flush();

            // For an HTTP error status this throws IOException, which is logged below and leaves
            // response unchanged.
            InputStream is = conn.getInputStream();
            InputStreamReader reader = new InputStreamReader(is, "UTF-8");
            int ch;
            StringBuffer b =new StringBuffer();
            while((ch = reader.read())!=-1){
                b.append((char)ch);
            }
            reader.close();
            String s=b.toString();
            response = s;
            dos.close();
        }
        catch (MalformedURLException ex) {
            Log.e("3rd", "error: " + ex.getMessage(), ex);
        }
        catch (IOException ioe) {
            Log.e("3rd", "error: " + ioe.getMessage(), ioe);
        }
        finally {
            // Also runs after the early return for a missing URL; closing an already closed
            // FileInputStream has no effect.
            try {
                if (fileInputStream != null) fileInputStream.close();
            } catch (IOException e) {
                Log.e("3rd", "error: " + e.getMessage(), e);
            }
            if (conn != null) conn.disconnect();
        }
    }
    /*
   * Allows you to append text to the multi part form
   * */
    public void addFormField(String name, String value) {
        // Writes one text part (boundary line, field name, text/plain type, blank line, value);
        // the flush pushes it out before the caller writes to the shared stream.
        writer.append("--" + "*****").append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"" + name + "\"")
                .append(LINE_FEED);
        writer.append("Content-Type: text/plain; charset=" + "UTF-8").append(
                LINE_FEED);
        writer.append(LINE_FEED);
        writer.append(value).append(LINE_FEED);
        writer.flush();
    }
}
