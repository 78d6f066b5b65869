/*
 * Loads only the map of choice key to hours from the private file, without the rest of
 * HourAlarmManager's state. load first sets the map to null, so any failure to open or read the
 * file leaves alarmHours null rather than holding stale data.
 */
package com.landalia.alarmclock.manager;

import android.content.Context;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Reads only the saved alarm hours, for the receivers and the service.
 */
public class HourAlarmSimpleManager {
	private static HourAlarmSimpleManager instance;

	private Context context;
	// null when nothing was saved
	public HashMap<String, HashSet<Integer>> alarmHours;

	public static synchronized HourAlarmSimpleManager getInstance(Context context) {
		if (instance == null) {
			instance = new HourAlarmSimpleManager();
		}
		// Unlike HourAlarmManager.getInstance, this dereferences context, so a null context is not
		// allowed here.
		instance.context = context.getApplicationContext();
		return instance;
	}

	@SuppressWarnings("unchecked")
	public void load() {
		alarmHours = null;
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(HourAlarmManager.mapFileName);
			ObjectInputStream ois = new ObjectInputStream(fis);
			// The cast is unchecked, so the file must hold a serialized HashMap<String,
			// HashSet<Integer>>, which is the form ChimeTest's save writes.
			alarmHours = (HashMap<String, HashSet<Integer>>) ois.readObject();
			ois.close();
		} catch (Exception e) {
			// no saved hours
		} finally {
			try {
				if (fis != null) fis.close();
			} catch (Exception e) {
			}
		}
	}
}
