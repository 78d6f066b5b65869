/*
 * Reuses the AboutMeActivity screen, with textId returning the privacy text.
 */
package com.landalia.commons;

import com.landalia.alarmclock.R;

/**
 * 隐私政策.
 */
public class PrivacyActivity extends AboutMeActivity {

	@Override
	protected int textId() {
		return R.string.privacy_text;
	}
}
