package com.billing.system;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.billing.system.adapters.OnlineReportsAdapter;
import com.billing.system.background.MyDialog;
import com.billing.system.background.ServerConnection;
import com.billing.system.constants.SharedPrefs;
import com.billing.system.constants.WebSyncConstants;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.billing.system.interfaces.OnlineReportsIface;
import com.billing.system.interfaces.TextBoxInputs;
import com.billing.system.websync.WebSyncHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The report viewer's screen: the shops (BIDs) this device follows, each authorised by its admin
 * device with the KEY it shows. Sync downloads a shop's reports data; View opens Reports on it.
 */
public class OnlineReports extends Activity implements OnlineReportsIface {
	private static SharedPreferences pref;
	ArrayList<OnReportsFields> items = new ArrayList<>();
	OnlineReportsAdapter adapter;

	public static class OnReportsFields {
		public int isActive;
		public String bid;
		public String nickname;
		public String lastSync;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlinereports);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		loadItems();
		adapter = new OnlineReportsAdapter(this, this, items);
		((ListView) findViewById(R.id.listOnlineReports)).setAdapter(adapter);
		Button btnAdd = (Button) findViewById(R.id.btnAddDevice);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				askBID();
			}
		});
	}

	// Stored form: one shop per line, its fields joined by OnReportsSeparator at the indices WebSyncConstants names
	private void loadItems() {
		items.clear();
		for (String line : pref.getString(SharedPrefs.OnlineReportsSyncData, "").split("\n")) {
			String[] f = line.split(WebSyncConstants.OnReportsSeparator, -1);
			if (f.length <= WebSyncConstants.OnlineReportsLasySync) continue;
			OnReportsFields fields = new OnReportsFields();
			fields.isActive = MyHelper.getValueInteger(f[WebSyncConstants.OnlineReportsActive]);
			fields.bid = f[WebSyncConstants.OnlineReportsBID];
			fields.nickname = f[WebSyncConstants.OnlineReportsNickName];
			fields.lastSync = f[WebSyncConstants.OnlineReportsLasySync];
			items.add(fields);
		}
	}

	private void saveItems() {
		String data = "";
		for (OnReportsFields f : items) {
			String[] parts = new String[5];
			parts[WebSyncConstants.OnlineReportsActive] = "" + f.isActive;
			parts[WebSyncConstants.OnlineReportsBID] = f.bid;
			parts[WebSyncConstants.OnlineReportsNickName] = f.nickname;
			parts[WebSyncConstants.OnlineReportsAdminFCM] = "";
			parts[WebSyncConstants.OnlineReportsLasySync] = MyHelper.getValue(f.lastSync);
			data += String.join(WebSyncConstants.OnReportsSeparator, parts) + "\n";
		}
		pref.edit().putString(SharedPrefs.OnlineReportsSyncData, data).apply();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	private OnReportsFields find(String bid) {
		for (OnReportsFields f : items) {
			if (f.bid.equals(bid)) return f;
		}
		return null;
	}

	private void askBID() {
		MyDialog.getInputDialogSingleLine(this, "BID", getString(R.string.enterbidinadmin), "", 1, 6,
				getString(R.string.ok), getString(R.string.cancel), true, new TextBoxInputs() {
					@Override
					public void PositiveMethod(final String bid) {
						MyDialog.getInputDialogSingleLine(OnlineReports.this, "KEY", getString(R.string.or_key), "", 1, 4,
								getString(R.string.ok), getString(R.string.cancel), true, new TextBoxInputs() {
									@Override
									public void PositiveMethod(final String key) {
										MyDialog.getInputDialogSingleLine(OnlineReports.this, getString(R.string.online_reporting),
												getString(R.string.or_nickname), "", 0, 30, getString(R.string.ok), getString(R.string.cancel), true,
												new TextBoxInputs() {
													@Override
													public void PositiveMethod(String nickname) {
														requestAuthorisation(bid.trim(), key.trim(), nickname);
													}

													@Override
													public void NegativeMethod() {
													}
												});
									}

									@Override
									public void NegativeMethod() {
									}
								});
					}

					@Override
					public void NegativeMethod() {
					}
				});
	}

	private void requestAuthorisation(String bid, String key, String nickname) {
		String fcmToken = MyHelper.getValue(pref.getString("fcmtoken", ""));
		if (fcmToken.length() <= 5) {
			MyDialog.showLongToast(this, getString(R.string.unable_to_process));
			return;
		}
		OnReportsFields fields = find(bid);
		if (fields == null) {
			fields = new OnReportsFields();
			fields.bid = bid;
			items.add(fields);
		}
		fields.isActive = 2;
		fields.nickname = nickname;
		fields.lastSync = "";
		saveItems();
		final List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("auth", "YOUR_AUTH_KEY"));
		nameValuePairs.add(new BasicNameValuePair("deviceid", MyHelper.getDeviceId(this)));
		nameValuePairs.add(new BasicNameValuePair("bid", bid));
		nameValuePairs.add(new BasicNameValuePair("key", key));
		nameValuePairs.add(new BasicNameValuePair("token", fcmToken));
		new Thread(new Runnable() {
			@Override
			public void run() {
				WebSyncHelper.authenticateForReports(OnlineReports.this, nameValuePairs);
			}
		}).start();
		MyDialog.showLongToast(this, getString(R.string.or_auth_requested));
	}

	@Override
	public void authResponseSuccess(String bid) {
		OnReportsFields fields = find(bid);
		if (fields != null) {
			fields.isActive = WebSyncConstants.OnlineReportsActiveYes;
			saveItems();
		}
	}

	private File reportsFile(String bid) {
		return new File(MyHelper.getAppPath() + "/Backup/onlinereports_" + bid + ".db");
	}

	@Override
	public void viewReports(int isActive, String bid, String lastSync) {
		File file = reportsFile(bid);
		if (!file.exists()) {
			MyDialog.showLongToast(this, getString(R.string.or_sync_first));
			return;
		}
		try {
			FileChannel src = new FileInputStream(file).getChannel();
			FileChannel dst = new FileOutputStream(getDatabasePath("billing_system")).getChannel();
			dst.transferFrom(src, 0, src.size());
			src.close();
			dst.close();
		} catch (IOException e) {
			MyDialog.showLongToast(this, getString(R.string.unable_to_process));
			return;
		}
		Intent intent = new Intent(this, Reports.class);
		intent.putExtra("online_reports", true);
		startActivity(intent);
	}

	@Override
	public void syncData(int isActive, final String bid) {
		if (isActive != WebSyncConstants.OnlineReportsActiveYes) {
			MyDialog.showLongToast(this, getString(R.string.or_auth_requested));
			return;
		}
		MyDialog.showShortToast(this, getString(R.string.fetchdatarequestsent));
		new Thread(new Runnable() {
			@Override
			public void run() {
				new ServerConnection().requestAdminForUpdateORData(OnlineReports.this, MyHelper.getDeviceId(OnlineReports.this), bid);
			}
		}).start();
		// The reports data is requested after a delay, once the admin has been asked to upload it
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						downloadReports(bid);
					}
				}).start();
			}
		}, 20000);
	}

	private void downloadReports(String bid) {
		String vcode = "";
		try {
			vcode = "" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		JSONObject object = new ServerConnection().requestFreshOReports(this, MyHelper.getDeviceId(this), bid, vcode);
		try {
			if (object != null && object.getString("response").equals("success")) {
				new File(MyHelper.getAppPath() + "/Backup").mkdirs();
				if (WebSyncHelper.downloadFile(object.getString("orfpath"), reportsFile(bid).getPath())) {
					find(bid).lastSync = MyHelper.getCurrentTimeStamp();
					saveItems();
					return;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyDialog.showLongToast(OnlineReports.this, getString(R.string.unable_to_process));
			}
		});
	}

	@Override
	public void onItemClick(int isActive, final String bid, String lastSync) {
		MyDialog.getConfirmDialog(this, getString(R.string.confirm_remove), find(bid).nickname + " (" + bid + ")",
				getString(R.string.remove), getString(R.string.cancel), true, new AlertMagnatic() {
					@Override
					public void PositiveMethod(DialogInterface dialog, int id) {
						items.remove(find(bid));
						reportsFile(bid).delete();
						saveItems();
					}

					@Override
					public void NegativeMethod(DialogInterface dialog, int id) {
					}
				});
	}
}
