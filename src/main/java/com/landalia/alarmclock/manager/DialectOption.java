/*
 * Immutable pair of a main-grid choice's key and its shown name, as listed in
 * HourAlarmManager.dialects.
 */
package com.landalia.alarmclock.manager;

/**
 * 主页的一个选择: a built-in dialect, "dialect" (synthesized voices) or "custome" (own recordings).
 */
public class DialectOption {
	public final String key;
	public final String name;

	public DialectOption(String key, String name) {
		this.key = key;
		this.name = name;
	}
}
