/*
 * Re-creates the daily report alarms when this receiver fires, because AlarmManager alarms do not
 * survive a device reboot. onReceive stores the context in con and the default preferences in the
 * static pref. Both schedulers read those two fields, so they must run only after these
 * assignments. Each flag enables its own alarm independently of the other: one daily broadcast to
 * DailyReportsCloudBroadcastReceiver and one to DailyReportsBroadcastReceiver.
 */
package com.billing.system.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.billing.system.constants.Constants;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {

	Context con;
	private static SharedPreferences pref;
	@Override
	public void onReceive(Context context, Intent intent) {		
		con=context;
		pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		
		if (pref.getBoolean("daily_sales_set", false)) {
			registerDailyReportsBySMS();
		}
		
		if (pref.getBoolean("daily_sales_cloud_set", false)) {
			registerDailySalesReports2Cloud();
		}		
		
		
	}
	
	protected void registerDailySalesReports2Cloud() {

		// A missing hour or minute defaults to 0, so the first trigger then falls at midnight
		// today.
		int dailyHour = pref.getInt("daily_sales_cloud_set_hour", 0);
		int dailyMinute = pref.getInt("daily_sales_cloud_set_minute", 0);

		// Builds today's date at the stored hour and minute with seconds set to 0. If that time
		// has already passed today, AlarmManager fires at once and then every 24 hours.
		Calendar calendar = Calendar.getInstance();
		calendar.set(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
				dailyHour, dailyMinute, 0);

		long firstTime = calendar.getTimeInMillis();

		AlarmManager am = (AlarmManager) con
				.getSystemService(Context.ALARM_SERVICE);

		am.setRepeating(AlarmManager.RTC_WAKEUP, 
				firstTime,
				AlarmManager.INTERVAL_DAY,
				getDailySalesCloudPendingIntent());

	}
	protected PendingIntent getDailySalesCloudPendingIntent() {
		Intent intent = new Intent(con, DailyReportsCloudBroadcastReceiver.class);
		// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with this request code, so an
		// alarm set with the older one stops firing.
		return PendingIntent.getBroadcast(con, Constants.dailyReportsCLoudRec,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}
	
	private void registerDailyReportsBySMS() {

		String dailysalesmobileno = pref.getString("daily_sales_mobileno", "");

		// A number of 5 characters or fewer is treated as unset, and no SMS alarm is scheduled.
		if (dailysalesmobileno.equals("") || dailysalesmobileno.length() <= 5)
			return;
		// The stored value is an absolute epoch time used unchanged as the first trigger; 0 means
		// it was never set.
		long sendtimemillisec = pref.getLong("daily_sales_time_milliseconds", 0);

		if (sendtimemillisec != 0) {
			Intent intent = new Intent(con, DailyReportsBroadcastReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(con, Constants.dailyReportsRec,
					intent, PendingIntent.FLAG_CANCEL_CURRENT);

			// Repeat once a day from the stored send time
			AlarmManager alarmManager = (AlarmManager) con
					.getSystemService(Context.ALARM_SERVICE);

			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, sendtimemillisec,
					AlarmManager.INTERVAL_DAY, pendingIntent);

		}
		
	}

}
