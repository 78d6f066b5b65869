/*
 * Holds the app's in-memory alarm state in one process-wide singleton: the grid choices and the
 * voices, each with a selected index, the 24 hour labels, and the map of ticked hours.
 * isHourAlarmSet and setAlarmHour read and write the map under the key of the current selection,
 * so dialectIndex and voiceIndex must be set first. readLines uses context, so getInstance must
 * have received a non-null Context once before loadClocks or getClocks runs.
 */
package com.landalia.alarmclock.manager;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 整点报时的数据: the grid's choices, the voices, the 24 hours and the saved alarm hours.
 */
public class HourAlarmManager {
	private static HourAlarmManager instance;

	// Private file that MainActivity writes and HourAlarmSimpleManager reads.
	public static String mapFileName = "alarm_hours.map";

	public Context context;
	// choice key -> hours set; a key stays only while it has at least one hour
	public HashMap<String, HashSet<Integer>> alarmHours = new HashMap<>();
	/**
	 * Set to true by every setAlarmHour call, even one that changes nothing; nothing in this class
	 * resets it.
	 */
	public boolean changed = false;

	public List<DialectOption> dialects = Arrays.asList(
			new DialectOption("en", "English"),
			new DialectOption("zh", "普通话"),
			new DialectOption("dialect", "方言"),
			new DialectOption("custome", "自己录音"));
	public int dialectIndex = 0;

	public List<DialectEntry> voices = Arrays.asList(
			new DialectEntry("xiaoyan", "普通话", "voice_xiaoyan"),
			new DialectEntry("xiaomei", "粤语", "voice_xiaomei"),
			new DialectEntry("xiaorong", "四川话", "voice_xiaorong"));
	public int voiceIndex = 0;

	public List<String> hourLabels = new ArrayList<>();
	public List<String> clockLines = new ArrayList<>();
	private List<String> clocks;

	private HourAlarmManager() {
		for (int hour = 0; hour < 24; hour++) {
			hourLabels.add(String.format("%02d:00", hour));
		}
	}

	/**
	 * A null context keeps the one already stored, which lets screens call getInstance(null). The
	 * application context is stored, so no Activity is held.
	 */
	public static synchronized HourAlarmManager getInstance(Context context) {
		if (instance == null) {
			instance = new HourAlarmManager();
		}
		if (context != null) {
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	public DialectOption getCurrentDialect() {
		return dialects.get(dialectIndex);
	}

	public String getDialectName(int index) {
		return dialects.get(index).name;
	}

	public String getVoiceCode() {
		return voices.get(voiceIndex).key;
	}

	/** 当前选择保存在 alarmHours 里的键; a voice is kept as dialect_<voice>. */
	private String currentKey() {
		String key = getCurrentDialect().key;
		// With dialectIndex 2 and voiceIndex 1 the key is "dialect_xiaomei"; otherwise it is the
		// choice key itself, such as "zh".
		return key.equals("dialect") ? "dialect_" + getVoiceCode() : key;
	}

	public boolean isHourAlarmSet(int hour) {
		HashSet<Integer> hours = alarmHours.get(currentKey());
		return hours != null && hours.contains(hour);
	}

	public void setAlarmHour(int hour, boolean set) {
		String key = currentKey();
		HashSet<Integer> hours = alarmHours.get(key);
		if (hours == null) {
			hours = new HashSet<>();
			alarmHours.put(key, hours);
		}
		if (set) {
			hours.add(hour);
		} else {
			hours.remove(hour);
		}
		// Removing an emptied set keeps every key with at least one hour, so an empty map means no
		// alarms at all.
		if (hours.isEmpty()) {
			alarmHours.remove(key);
		}
		changed = true;
	}

	public boolean hasDialectAlarms() {
		for (String key : alarmHours.keySet()) {
			if (key.startsWith("dialect_")) {
				return true;
			}
		}
		return false;
	}

	/** 读取当前方言的 24 句报时 (assets/<key>/clocks.txt). */
	public void loadClocks() {
		clockLines.clear();
		// The list is refilled in place, so anyone holding clockLines sees the new choice. An
		// unreadable asset leaves the list empty.
		clockLines.addAll(readLines(getCurrentDialect().key + "/clocks.txt"));
	}

	/** 合成语音读的 24 句, 可以编辑. */
	public List<String> getClocks() {
		if (clocks == null) {
			clocks = readLines("zh/clocks.txt");
		}
		return clocks;
	}

	public String customFilePath(int hour) {
		return Environment.getExternalStorageDirectory() + "/com.landalia.alarmclock/custome/"
				+ hour + ".3gp";
	}

	private List<String> readLines(String assetName) {
		List<String> lines = new ArrayList<>();
		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(context.getAssets().open(assetName), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lines;
	}
}
