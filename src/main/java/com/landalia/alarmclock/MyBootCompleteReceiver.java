/*
 * On any broadcast it receives, loads the saved alarm hours through HourAlarmSimpleManager. If at
 * least one hour is set, it schedules the hourly alarm broadcast from the next full hour;
 * otherwise it cancels it. The PendingIntent matches the one built in MainActivity.onDestroy, so
 * both address the same alarm.
 */
package com.landalia.alarmclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.landalia.alarmclock.manager.HourAlarmSimpleManager;

import java.util.Calendar;

public class MyBootCompleteReceiver extends BroadcastReceiver {
	private static String TAG = "MyBootCompleteReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		HourAlarmSimpleManager.getInstance(context).load();
		// 判断有无闹钟
		HourAlarmSimpleManager simpleManager = HourAlarmSimpleManager.getInstance(context);
		// A null map and an empty map both lead to cancelling the alarm.
		boolean isAlarmSet = simpleManager.alarmHours != null
				&& simpleManager.alarmHours.size() > 0;

		if (isAlarmSet) {
			setHourlyAlarm(context, true);
		} else {
			setHourlyAlarm(context, false);
		}
	}

	private static void setHourlyAlarm(Context context, boolean enabled) {
		Intent intent = new Intent("com.landalia.alarmclock.MyWakefulReceiver");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (enabled) {
			// 先取消再设定
			alarms.cancel(pendingIntent);
			Calendar calendar = Calendar.getInstance();
			// Next full hour; for example, 08:15 gives 09:00:00, and at 23:xx the hour rolls over
			// to 00:00 the next day.
			calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 1);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			alarms.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
					AlarmManager.INTERVAL_HOUR, pendingIntent);
		} else {
			alarms.cancel(pendingIntent);
		}
	}
}
