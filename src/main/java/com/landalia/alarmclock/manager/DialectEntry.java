/*
 * Immutable value for one synthesized voice, holding its key, display name and drawable name, as
 * listed in HourAlarmManager.voices.
 */
package com.landalia.alarmclock.manager;

/**
 * 一个合成发音人: key is the speech service's voice name, imageName a drawable's name.
 */
public class DialectEntry {
	public final String key;
	public final String name;
	public final String imageName;

	public DialectEntry(String key, String name, String imageName) {
		this.key = key;
		this.name = name;
		this.imageName = imageName;
	}
}
