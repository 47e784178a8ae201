package com.billing.system.background;

import android.content.Context;
import android.util.Log;

import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blocking HTTP helpers that parse the response body into a JSONObject. Every request method
 * returns null when the connection, the I/O or the JSON parse fails, so callers must check for
 * null.
 */
public class ServerConnection {

	/**
	 * Delegates to the form-encoded POST; the Context is passed along but not read there.
	 */
	public JSONObject getJSONConnectPOST(String url,Context con,List<? extends NameValuePair> params) {
		JSONObject json_response = null;

		json_response = connectPOST(url, con, params);

		return json_response;
	}

	/**
	 * Builds the query string in list order: the first pair gets "?" and the rest get "&", so
	 * [a=1, b=2] gives "?a=1&b=2". Names and values go in without URL encoding. An empty list
	 * leaves the URL unchanged.
	 */
	public JSONObject getJSONConnectGET(String url,List<? extends NameValuePair> params) {
		JSONObject json_response = null;
		String param_url="";
		for (int i = 0; i < params.size(); i++) {
			if(i==0){
				param_url+="?"+params.get(i).getName()+"="+params.get(i).getValue();
			}else{
				param_url+="&"+params.get(i).getName()+"="+params.get(i).getValue();
			}
		}
		url+=param_url;
		json_response = connectGET(url);

		return json_response;
	}

	/**
	 * auth and deviceid are appended unencoded, and con is not used.
	 */
	public JSONObject checkIfAppPurchasedByDeviceId(String url,Context con,String auth,String deviceid) {
		JSONObject json_response = null;
		String params="?auth="+auth+"&deviceid="+deviceid;
		url+=params;
		json_response = connectGET(url);

		return json_response;
	}

	public JSONObject bluetoothPrinterInfo(Context con,String url,boolean isBluetoothUsed) {
		JSONObject json_response = null;

		//Check usagePurpose
		String usagePurpose = MyAppHelper.getBillingPurpose(con);
		if(usagePurpose.equals("billing_purpose_restaurant")) {

		}

		String params = "";
		// The purchased flag is sent as "1" or "0".
		if (isBluetoothUsed) {
			params="?purchased=1";
		}else{
			params="?purchased=0";
		}
		url+=params;
		json_response = connectGET(url);

		return json_response;
	}

	public JSONObject buyAccessoriesActivity(String url) {
		JSONObject json_response = null;

		json_response = connectGET(url);

		return json_response;
	}

	public JSONObject forgotPassword(String url) {

		JSONObject json_response = null;
		json_response = connectGET(url);

		return json_response;
	}

	/**
	 * Joins lines with no separator and closes the stream afterwards.
	 */
	private static String convertInputStreamToString(InputStream inputStream) throws IOException{
		BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;

	}

	// Spaces are stripped from the URL before the request is made
	private JSONObject connectGET(String url){
		url = url.replaceAll(" ", "");
		// Lines are joined without their breaks. The body must be one JSON object; an array or an
		// empty body ends as null.
		StringBuffer response = new StringBuffer("");
		JSONObject json_data = null;
		try {
			// No timeouts are set here, unlike the POST methods, so the connection defaults apply.
			HttpURLConnection  con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestProperty("User-Agent", "");
			con.setRequestMethod("GET");
			con.setDoInput(true);
			con.connect() ;
			// getInputStream throws IOException on HTTP error statuses, so those responses also
			// return null.
			InputStream is = con.getInputStream();
			BufferedReader  in= new BufferedReader( new InputStreamReader(is));
			String  inputLine;
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			} 
			try {
				json_data = new JSONObject(response.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}   
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return json_data;
	}

	/**
	 * Works like connectGET, but the URL is used as given and spaces are not stripped.
	 */
	public JSONObject connectGetJSObject(String url){
		StringBuffer response = new StringBuffer("");
		JSONObject json_data = null;
		HttpURLConnection  con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestProperty("User-Agent", "");
			con.setRequestMethod("GET");
			con.setDoInput(true);
			con.connect() ;
			InputStream is = con.getInputStream();
			BufferedReader  in= new BufferedReader( new InputStreamReader(is));
			String  inputLine;
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			} 
			in.close();
			try {
				json_data = new JSONObject(response.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}   
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return json_data;
	}


	/**
	 * Sends JEntry as the raw UTF-8 request body with no Content-Type header set. Any exception,
	 * including a timeout or a bad URL, is swallowed and gives null.
	 */
	public JSONObject connectPostJSON(String url, String JEntry){

		JSONObject jObject1;

		try {
			URL url1 = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
			// 15000 ms, so each of the connect and read phases waits at most 15 seconds.
			conn.setReadTimeout(15000 /*milliseconds*/);
			conn.setConnectTimeout(15000 /*milliseconds*/);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);

			//Send request
			OutputStream wr = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(wr, "UTF-8"));

            // A null JEntry throws NullPointerException here, which the outer catch turns into
            // null.
            writer.write(JEntry.toString());
            writer.flush();
            // The body is complete once the output stream is closed; only then is the response
            // read.
            wr.close();

			Log.v("scn response",	"go"); 

			//Get Response
			BufferedReader rd = new BufferedReader(new  InputStreamReader( conn.getInputStream() ));
			String line;
			StringBuilder response = new StringBuilder();
			// A '\n' is kept after each line, so the text passed to JSONObject keeps its line
			// breaks.
			while ((line = rd.readLine()) != null) {
				response.append(line);
				response.append('\n');
			}
			Log.v("scn response return",	response.toString());
			rd.close();
            writer.close();

			String result = response.toString();
			Log.v("scn instream",result);

			try {
				jObject1 = new JSONObject(result);
	            Log.v("scn jsonResponse",	jObject1.toString());
				return jObject1;  
			} catch (JSONException e) {
				return null;
			}           
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Form-encoded POST. The pairs pass through a HashMap, so a duplicate name keeps only its last
	 * value, and the order on the wire follows HashMap iteration, not list order.
	 */
	public JSONObject connectPOST(String url,Context con,List<? extends NameValuePair> params){
		JSONObject jObject1=null;
		try {
			URL url1 = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
			conn.setReadTimeout(15000 /*milliseconds*/);
			conn.setConnectTimeout(15000 /*milliseconds*/);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			
			OutputStream os =  conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			// create a Map collection
			Map<String, String> param_map = new HashMap<String, String>();
			// transfer to the Map;
			for (NameValuePair pair:params) {
				param_map.put(pair.getName(), pair.getValue());
			}
			StringBuilder result1 = new StringBuilder();
			boolean first = true;
			// The first flag puts "&" only between pairs; an empty list sends an empty body.
			for(Map.Entry<String, String> entry : param_map.entrySet()){
				if (first)
					first = false;
				else
					result1.append("&");

				// Keys and values are URL-encoded as UTF-8, so "a b"="x&y" is sent as "a+b=x%26y".
				// A null value throws, and the outer catch turns this into null.
				result1.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				result1.append("=");
				result1.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			writer.write(result1.toString());
			writer.flush();
			os.close();
			
			BufferedReader rd = new BufferedReader(new	InputStreamReader( conn.getInputStream() ));
			String line1;
			StringBuilder response = new StringBuilder();
			while ((line1 = rd.readLine()) != null) {
				response.append(line1);
				response.append('\n');
			}
			rd.close();
			writer.close();
			String result = response.toString();
			
			try {
				jObject1 = new JSONObject(result);	  
			} catch (JSONException e) {
				return null;
			}           
		} catch (Exception e) {
		}
		return jObject1;  
	}



	/**
	 * Same request as the Context overload; it also logs the parsed response.
	 */
	public JSONObject connectPOST(String url,List<? extends NameValuePair> params){
		JSONObject jObject1=null;
		try {
			URL url1 = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
			conn.setReadTimeout(15000 /*milliseconds*/);
			conn.setConnectTimeout(15000 /*milliseconds*/);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);

			OutputStream os =  conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			// create a Map collection
			Map<String, String> param_map = new HashMap<String, String>();
			// transfer to the Map;
			for (NameValuePair pair:params) {
				param_map.put(pair.getName(), pair.getValue());
			}
			StringBuilder result1 = new StringBuilder();
			boolean first = true;
			for(Map.Entry<String, String> entry : param_map.entrySet()){
				if (first)
					first = false;
				else
					result1.append("&");

				result1.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				result1.append("=");
				result1.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			writer.write(result1.toString());
			writer.flush();
			os.close();

			BufferedReader rd = new BufferedReader(new	InputStreamReader( conn.getInputStream() ));
			String line1;
			StringBuilder response = new StringBuilder();
			while ((line1 = rd.readLine()) != null) {
				response.append(line1);
				response.append('\n');
			}
			rd.close();
			writer.close();
			String result = response.toString();

			try {
				jObject1 = new JSONObject(result);
				Log.v("scn jsonResponse",	jObject1.toString());
			} catch (JSONException e) {
				return null;
			}
		} catch (Exception e) {
		}
		return jObject1;
	}

	/**
	 * con is not used.
	 */
	public JSONObject postJSON(Context con, String url, String js_Object)
	{
		return connectPostJSON(url, js_Object);
	}

	/**
	 * The endpoint is fixed in code.
	 */
	public JSONObject fetchOrderData(Context con,String device_id,String bid,String user,String lastorderuid){
		String url = "https://www.billing-server.example/myfiles/billingapp/fetchdata.php";
		JSONObject jObject1=null;
		// Capacity 1 is only an initial size; the list grows as pairs are added.
		List<NameValuePair> postDate=new ArrayList<NameValuePair>(1);
		postDate.add(new BasicNameValuePair("device_id", device_id));
		postDate.add(new BasicNameValuePair("bid", bid));
		postDate.add(new BasicNameValuePair("user", user));
		postDate.add(new BasicNameValuePair("lastorderuid", lastorderuid));
		// The app id is sent as a decimal string.
		postDate.add(new BasicNameValuePair("appid", ""+MyAppHelper.getAppId()));
		postDate.add(new BasicNameValuePair("auth", "YOUR_AUTH_KEY"));

		jObject1=connectPOST(url, con, postDate);
		return jObject1;

	}

	public JSONObject requestFreshLogin(Context con,String deviceid,String bid,String user,String pass,String vcode,String token){
		String url = "https://www.billing-server.example/myfiles/billingapp/requestfreshlogindetails.php";
		JSONObject jObject1=null;
		List<NameValuePair> postDate=new ArrayList<NameValuePair>(1);
		postDate.add(new BasicNameValuePair("deviceid", deviceid));
		postDate.add(new BasicNameValuePair("bid", bid));
		postDate.add(new BasicNameValuePair("user", user));
		// The password is sent as a form field in the POST body.
		postDate.add(new BasicNameValuePair("password", pass));
		postDate.add(new BasicNameValuePair("appid", ""+MyAppHelper.getAppId()));
		postDate.add(new BasicNameValuePair("auth", "YOUR_AUTH_KEY"));
		postDate.add(new BasicNameValuePair("vcode", vcode));
		postDate.add(new BasicNameValuePair("token", token));
		jObject1=connectPOST(url, con, postDate);
		return jObject1;

	}


	public JSONObject requestFreshOReports(Context con, String deviceid,
			String bid, String vcode)
	{
		String url = "https://www.billing-server.example/myfiles/billingapp/requestfreshoreports.php";

		JSONObject jObject1=null;
		List<NameValuePair> postDate=new ArrayList<NameValuePair>(1);
		postDate.add(new BasicNameValuePair("deviceid", deviceid));
		postDate.add(new BasicNameValuePair("bid", bid));
		postDate.add(new BasicNameValuePair("auth", "YOUR_AUTH_KEY"));
		postDate.add(new BasicNameValuePair("vcode", vcode));

		jObject1=connectPOST(url, con, postDate);
		return jObject1;

	}


	/**
	 * The response is discarded, so the caller cannot tell whether the request succeeded.
	 */
	public void requestAdminForUpdateORData(Context con, String deviceid,
			String bid)
	{
		String url = "https://www.billing-server.example/myfiles/billingapp/requestadminsubmitordata.php";
		List<NameValuePair> postDate=new ArrayList<NameValuePair>(1);
		postDate.add(new BasicNameValuePair("deviceid", deviceid));
		postDate.add(new BasicNameValuePair("bid", bid));
		postDate.add(new BasicNameValuePair("auth", "YOUR_AUTH_KEY"));
		connectPOST(url, con, postDate);

	}

	/**
	 * The response is discarded here too.
	 */
	public void requestAdminForUpdateData(Context con, String deviceid,
			String bid, String user) {
		String url = "https://www.billing-server.example/myfiles/billingapp/requestadminsubmitdata.php";
		List<NameValuePair> postDate=new ArrayList<NameValuePair>(1);
		postDate.add(new BasicNameValuePair("deviceid", deviceid));
		postDate.add(new BasicNameValuePair("bid", bid));
		postDate.add(new BasicNameValuePair("user", user));
		postDate.add(new BasicNameValuePair("auth", "YOUR_AUTH_KEY"));
		connectPOST(url, con, postDate);

	}

	/**
	 * deviceid comes from MyHelper.getDeviceId(con) rather than from the caller.
	 */
	public JSONObject enableWebSync(Context con, String email, String fcmToken,int frequency) {
		String url = "https://www.billing-server.example/myfiles/billingapp/enablewebsyncv_2.php";
		JSONObject jObject1=null;
		List<NameValuePair> postDate=new ArrayList<NameValuePair>(1);
		postDate.add(new BasicNameValuePair("deviceid", MyHelper.getDeviceId(con)));
		postDate.add(new BasicNameValuePair("appid", ""+MyAppHelper.getAppId()));
		postDate.add(new BasicNameValuePair("auth", "YOUR_AUTH_KEY"));
		postDate.add(new BasicNameValuePair("fcmtoken", fcmToken));
		postDate.add(new BasicNameValuePair("email", email));
		// The frequency is sent as a decimal string, for example "15".
		postDate.add(new BasicNameValuePair("frequency", ""+frequency));
		jObject1=connectPOST(url, con, postDate);
		return jObject1;
	}

	public JSONObject disableWebSync(Context con, String mDeviceID, String mBid) {
		String url = "https://www.billing-server.example/myfiles/billingapp/disablewebsyncv2.php";
		JSONObject jObject1=null;
		List<NameValuePair> postDate=new ArrayList<NameValuePair>(1);
		postDate.add(new BasicNameValuePair("deviceid", mDeviceID));
		postDate.add(new BasicNameValuePair("bid", mBid));
		postDate.add(new BasicNameValuePair("appid", ""+MyAppHelper.getAppId()));
		postDate.add(new BasicNameValuePair("auth", "YOUR_AUTH_KEY"));
		jObject1=connectPOST(url, con, postDate);

		return jObject1;
	}


	public JSONObject getWebSyncDetails(Context con, String mBid) {
		String url = "https://www.billing-server.example/myfiles/billingapp/getbiddetails.php";
		JSONObject jObject1=null;
		List<NameValuePair> postDate=new ArrayList<NameValuePair>(1);
		postDate.add(new BasicNameValuePair("auth", "YOUR_AUTH_KEY"));
		postDate.add(new BasicNameValuePair("bid", mBid));
		jObject1=connectPOST(url, con, postDate);
		return jObject1;
	}



	/**
	 * Keeps a '\n' after every line and closes the stream in finally. On a read error it returns
	 * whatever text was read before it.
	 */
	private static String convertStreamToString(InputStream is) {
		Log.v("scn","convert");
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

}
