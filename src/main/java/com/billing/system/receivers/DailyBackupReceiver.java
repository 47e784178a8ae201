/*
 * Makes a timestamped copy of the app's SQLite database when the backup alarm fires, and can also
 * send that copy to Google Drive. onReceive opens the database into myDatabase and loads pref,
 * then calls takeBackup. takeBackup first mirrors the default shared-preferences XML into a
 * preferences table through setPreferences2DB, so the copied file carries the settings. It then
 * copies the database file byte for byte into the Backup/Auto folder. If uploading is enabled and
 * a token is stored, upLoadFile sends the copy from a background thread.
 */
package com.billing.system.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class DailyBackupReceiver extends BroadcastReceiver {

	/**
	 * Static, so every instance reads the preferences loaded by the most recent onReceive.
	 */
	private static SharedPreferences pref;
	String todayDate = "";
	Context con;
	/**
	 * Used by setPreferences2DB; it stays null until onReceive assigns it.
	 */
	SQLiteDatabase myDatabase = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("DRB", "broadcast now");
		pref =PreferenceManager
				.getDefaultSharedPreferences(context);
		con=context;
		SqliteHelper sqliteHelper = new SqliteHelper(context);
		// Falls back to getReadableDatabase when a writable handle cannot be opened.
		try {
			myDatabase = sqliteHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			myDatabase = sqliteHelper.getReadableDatabase();
		}
		
		Calendar c = Calendar.getInstance();

		final int currentHour = c.get(Calendar.HOUR_OF_DAY);
		final int currentMinute = c.get(Calendar.MINUTE);
		
		final int pref_hr = pref.getInt("daily_backup_set_hour", 30);
		final int pref_min = pref.getInt("daily_backup_set_minute", 70);
		
		// The helper is closed right after this call, so all work that needs myDatabase happens
		// inside takeBackup.
		takeBackup(context);
		sqliteHelper.close();
	}
	
	
	
	/**
	 * Rewrites the preferences table from the default shared-preferences XML file, found in the
	 * shared_prefs folder beside the files directory and named after the package. Returns true
	 * once every element has been inserted, and false if the file is missing or cannot be parsed.
	 * The table is emptied before the file is opened, so on that failure it is left empty.
	 */
	protected boolean setPreferences2DB() {
		File fXmlFile = new File(con.getFilesDir(), "../shared_prefs/"
				+ con.getPackageName() + "_preferences" + ".xml");
		Cursor cur = myDatabase
				.rawQuery(
						"SELECT name FROM sqlite_master WHERE type='table' AND name='preferences'",
						null);

		// Creates the table only when sqlite_master has no entry named preferences.
		if (cur.getCount() == 0) {
			myDatabase
					.execSQL("CREATE TABLE IF NOT EXISTS preferences (_id integer PRIMARY KEY AUTOINCREMENT,type integer,mykey VARCHAR,value text)");
		}
		cur.close();

		InputStream inputStream = null;
		try {
		
			myDatabase.execSQL("DELETE FROM preferences");
			inputStream = new FileInputStream(fXmlFile);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			org.w3c.dom.Document doc = dBuilder.parse(inputStream);

			// Only element children of the root are stored; text nodes between elements are
			// skipped.
			for (Node childNode = doc.getDocumentElement().getFirstChild(); childNode != null; childNode = childNode
					.getNextSibling()) {
				if (childNode.getNodeType() == Node.ELEMENT_NODE) {

					String name = "";
					String value = "";
					int type = 0;

					Element childNodeElement = (Element) childNode;
					String childNodeTagName = childNodeElement.getNodeName();

					name = childNodeElement.getAttribute("name");

					// Type codes are: string 4, boolean 2, int 0, float 1, long 3. Any other tag
					// is still inserted, with type 0 and an empty value, keeping only its name.
					if (childNodeTagName.equals("string")) {
						// String preferences hold their value as element text; the other kinds
						// hold it in the value attribute.
						value = childNodeElement.getTextContent();
						type = 4;
					} else if (childNodeTagName.equals("boolean")) {
						value = childNodeElement.getAttribute("value");
						type = 2;
					} else if (childNodeTagName.equals("int")) {
						value = childNodeElement.getAttribute("value");
						type = 0;
					} else if (childNodeTagName.equals("float")) {
						value = childNodeElement.getAttribute("value");
						type = 1;
					} else if (childNodeTagName.equals("long")) {
						value = childNodeElement.getAttribute("value");
						type = 3;
					}

					// Name and value pass through MyHelper.clean before they are placed inside the
					// quoted SQL literals.
					String sql = "INSERT INTO preferences(type,mykey,value) VALUES("
							+ type
							+ ",'"
							+ MyHelper.clean(name)
							+ "','"
							+ MyHelper.clean(value) + "')";
					myDatabase.execSQL(sql);

				}
			}

			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return false;
	}
	
	private void takeBackup(Context context) {

		// The sdcard flag gates the whole backup. The dropbox flag gates only the later Drive
		// upload, so the upload needs both flags true.
		boolean  backup_sdcard=pref.getBoolean("daily_backup_sdcard", false);
		boolean backup_drop_box=pref.getBoolean("daily_backup_dropbox", false);
		
		if(backup_sdcard) {
			try {
	
				  String path = MyHelper.getAppPath()+"/Backup/Auto";
				File exportDir = new File(path);
	
				exportDir.mkdirs();
	
				// mkdirs returns false when the folder already exists, so canWrite decides whether
				// to go on.
				if (exportDir.canWrite()) {
					
	
					// Preferences are copied into the database before the file copy, so the backup
					// holds the current settings; if that step fails, no backup file is written.
					if(setPreferences2DB()==false) return ;
	
	     		
	
					Calendar calendar = Calendar.getInstance();
					int date = calendar.get(Calendar.DATE);
					int month = calendar.get(Calendar.MONTH) + 1;
					// Calendar.HOUR is the 12-hour value, so 3 AM and 3 PM give the same name
					// part. For example, March 5 at 3:07:09 yields Mar_5_<year>_3_7_9.db.
					int hour = calendar.get(Calendar.HOUR);
					int year = calendar.get(Calendar.YEAR);
					int minute = calendar.get(Calendar.MINUTE);
					int second = calendar.get(Calendar.SECOND);
					String strMonth = getMonth(month);
					String dateName = strMonth + "_" + date + "_" + year + "_"
							+ hour + "_" + minute + "_" + second + ".db";
					// Same path as backupDB, built as a string for the upload call.
					String myFile = MyHelper.getAppPath() + "/Backup/Auto/"+ dateName;					
							
					File currentDB = context.getDatabasePath("billing_system");
					File backupDB = new File(exportDir, dateName);					
							
	
					// transferFrom copies the whole file from position 0. Both channels are closed
					// in the finally block even if the copy throws.
					FileChannel src = new FileInputStream(currentDB).getChannel();
					FileChannel dst = null;
					try {
						dst = new FileOutputStream(backupDB).getChannel();
						dst.transferFrom(src, 0, src.size());
					} finally {
						src.close();
						if (dst != null) dst.close();
					}
					
					
					
					String gdriveToken=pref.getString("gdrivetoken", "");
					// The token must be longer than 2 characters. The upload is only started here,
					// not awaited.
					if(backup_drop_box && gdriveToken!=null && gdriveToken.length()>2) 
						upLoadFile(myFile,gdriveToken);
				}
				
			} catch (Exception e) {
			}
		}
		
	}

	/*
	 * HELPER TO GET THE MIME TYPE FROM THE FILE EXTENSION
	 */
	public String getMimeType(String url) {
		// Returns null when the path has no extension that MimeTypeMap recognises.
		String type = null;
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		if (extension != null) {
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			type = mime.getMimeTypeFromExtension(extension);
		}
		return type;
	}

	/**
	 * UPLOAD FILE TO GOOGLE DRIVE
	 * @param filePath
	 * @param token
	 */
	public void upLoadFile(String filePath, String token) {

		
		// The Drive name uses the time of this call with a .mtb extension, so its seconds can
		// differ from those of the local .db file it uploads.
		Calendar calendar = Calendar.getInstance();
		int date = calendar.get(Calendar.DATE);
		int month = calendar.get(Calendar.MONTH) + 1;
		int hour = calendar.get(Calendar.HOUR);
		int year = calendar.get(Calendar.YEAR);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		String strMonth = getMonth(month);
		String dateName = strMonth + "_" + date + "_" + year + "_"
				+ hour + "_" + minute + "_" + second + ".mtb";
		
		
		final java.io.File fileContent = new java.io.File(filePath);
		// The content type comes from the local .db path, not from the .mtb name.
		String contentType = getMimeType(filePath);

		final com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
		fileMetadata.setName(dateName);
		final FileContent mediaContent = new FileContent(contentType,
				fileContent);

		com.google.api.client.http.HttpTransport httpTransport = new NetHttpTransport();
		
		JsonFactory jsonFactory =  new JacksonFactory();
		GoogleCredential credential = new GoogleCredential().setAccessToken(token);
		
		final Drive.Builder builder=new Drive.Builder(httpTransport, jsonFactory,
					credential)
					.setApplicationName("Mate Billing");
				
		
		// The network call runs on a separate thread because Android forbids network access on the
		// main thread, where onReceive runs.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					final Drive service = builder.build();

					// setFields("id") asks Drive to return only the new file's id.
					com.google.api.services.drive.model.File uploadedFile = service.files().create(fileMetadata,
							mediaContent).setFields("id").execute();

					if (uploadedFile != null) {
						uploadedFile.getId();
					}

				} catch (final IOException e) {

					// Failures are only printed; onReceive has already returned by the time they
					// occur.
					e.printStackTrace();
					boolean isJsonError = e instanceof GoogleJsonResponseException;
					e.getMessage();
				}

			}
		}).start();

	}

	/**
	 * get month
	 * 
	 * @param month
	 * @return
	 */
	public String getMonth(int month) {
		String monthStr = "";
		// Maps 1 to 12 to short names such as Sept for 9; any other number gives an empty string.
		switch (month) {

		case 1:
			monthStr = "Jan";
			break;
		case 2:
			monthStr = "Feb";
			break;
		case 3:
			monthStr = "Mar";
			break;
		case 4:
			monthStr = "Apr";
			break;
		case 5:
			monthStr = "May";
			break;
		case 6:
			monthStr = "June";
			break;
		case 7:
			monthStr = "July";
			break;
		case 8:
			monthStr = "Aug";
			break;
		case 9:
			monthStr = "Sept";
			break;
		case 10:
			monthStr = "Oct";
			break;
		case 11:
			monthStr = "Nov";
			break;
		case 12:
			monthStr = "Dec";
			break;
		}
		return monthStr;
	}

}
