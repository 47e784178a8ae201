package com.billing.system.background;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Posts text fields and one file as multipart/form-data. run() does nothing, so the upload happens
 * only through doStart, on the caller's thread.
 */
public class UploadToServer implements Runnable {
    URL connectURL;  
    String fileName;  
    final String lineEnd = "\r\n";
    String boundary =  "*****";
    String twoHyphens = "--";
    List<? extends NameValuePair> nameValuePairs;
    String response = "";
    PrintWriter writer;
	String LINE_FEED = "\r\n";
    FileInputStream fileInputStream=null;

    /**
     * If the URL is malformed, connectURL stays null, and thirdTry then sends nothing.
     */
    public UploadToServer(String urlString, String fName, List<? extends NameValuePair> nameValuePairs) {
     try {
      connectURL = new URL(urlString);
      this.nameValuePairs = nameValuePairs;
      } catch(Exception ex) {
      Log.i("URL FORMATION", "MALFORMATED URL");
     }
     fileName = fName;
   }

    /**
     * Blocks until the response is read. It returns the body, or "" if an IOException occurred.
     */
    public String doStart(FileInputStream stream) {
     fileInputStream = stream;
          thirdTry();
          return response;}

 void thirdTry() {
      HttpURLConnection conn = null;
      try {
          if (connectURL == null) {
              Log.e("3rd", "error: no URL");
              return;
          }
    	  Log.e("3rd", "Starting to bad things");

    	  // Open a HTTP connection to the URL  
  		conn = (HttpURLConnection) connectURL.openConnection();
          // Allow Inputs  
          conn.setDoInput(true);
          
          // Allow Outputs  
          conn.setDoOutput(true);
          
          // Don't use a cached copy.  
          conn.setUseCaches(false);
          
          // Use a post method.  
          conn.setRequestMethod("POST");
          
          conn.setRequestProperty("Connection", "Keep-Alive");

          // This boundary must match the one written before each part and in the closing
          // "--*****--" line.
          conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
          
          OutputStream output = conn.getOutputStream();
          writer = new PrintWriter(new OutputStreamWriter(output, "UTF-8"), true);

        

         for (int i=0; i<nameValuePairs.size(); i++){
         addFormField(nameValuePairs.get(i).getName(), nameValuePairs.get(i).getValue());
         }
         
         // This field is sent after the caller's pairs, so a caller pair named "user" is sent as
         // well.
         addFormField("user", "Test123dsd");
         
         // The PrintWriter and this stream write to the same output. addFormField flushes after
         // each field, so the text parts reach the output before the file part.
         DataOutputStream outputStream = new DataOutputStream(output);
         outputStream.writeBytes(twoHyphens + boundary + lineEnd);
         outputStream.writeBytes("Content-Disposition: form-data; uid=\"" + "2718" + "\";name=\"" + "uploadedfile" + "\";filename=\"" + "sample.db" + "\"" + lineEnd);
         outputStream.writeBytes(lineEnd);
          Log.e("3rd", "Headers are written");
          int bytesAvailable;
          int bufferSize;
          byte[]buffer;
          int maxBufferSize=1024;
      
          bytesAvailable = fileInputStream.available();
          // The file is copied in chunks of at most 1024 bytes, sized by available().
          bufferSize = Math.min(bytesAvailable, maxBufferSize);
          buffer = new byte[bufferSize];

          // read file and write it into form...
          int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

          while (bytesRead > 0){

           outputStream.write(buffer, 0, bufferSize);
           bytesAvailable = fileInputStream.available();
           bufferSize = Math.min(bytesAvailable, maxBufferSize);
           bytesRead = fileInputStream.read(buffer, 0, bufferSize);
          }
         
         outputStream.writeBytes(lineEnd);
         // The closing delimiter, which ends the multipart body.
         outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
         Log.e("3rd", "File is written");
         
         // close streams
         fileInputStream.close();
         outputStream.flush();
         // The response is read as UTF-8 text.
         InputStreamReader responseStream = new InputStreamReader(conn.getInputStream(), "UTF-8");
         StringBuffer strBuff= new StringBuffer();
         int chs;
         while ((chs = responseStream.read()) != -1) {
        	 strBuff.append((char) chs);
         }
         responseStream.close();
         
         response = strBuff.toString();
         outputStream.close();
        

      } catch (MalformedURLException ex) {
       Log.e("3rd", "error: " + ex.getMessage(), ex);
      } catch (IOException ioe) {
       Log.e("3rd", "error: " + ioe.getMessage(), ioe);

      } finally {
          try {
              if (fileInputStream != null) fileInputStream.close();
          } catch (IOException e) {
              Log.e("3rd", "error: " + e.getMessage(), e);
          }
          if (conn != null) conn.disconnect();
      }
}

	/**
	 * Writes one text/plain part; the name and value are not escaped. Only valid after thirdTry
	 * has created the writer.
	 */
	public void addFormField(String name, String value) {
		writer.append("--" + boundary).append(LINE_FEED);
		writer.append("Content-Disposition: form-data; name=\"" + name + "\"").append(LINE_FEED);
		writer.append("Content-Type: text/plain; charset=" + "UTF-8").append(LINE_FEED);
		writer.append(LINE_FEED);
		writer.append(value).append(LINE_FEED);
		writer.flush();
	}

	@Override
	public void run() {
	}

}
