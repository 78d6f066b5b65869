/*
 * Reuses the AboutMeActivity screen, with textId returning the my-apps text.
 */
package com.landalia.commons;

import com.landalia.alarmclock.R;

/**
 * 我的应用.
 */
public class MyAppsActivity extends AboutMeActivity {

	@Override
	protected int textId() {
		return R.string.my_apps_text;
	}
}
