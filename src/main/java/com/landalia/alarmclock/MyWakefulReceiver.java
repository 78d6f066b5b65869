/*
 * Starts AlarmService for each broadcast through startWakefulService, which holds a wake lock
 * while the service starts.
 */
package com.landalia.alarmclock;

import android.content.Context;
import android.content.Intent;

public class MyWakefulReceiver extends android.support.v4.content.WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, AlarmService.class);
		startWakefulService(context, service);
	}

}
