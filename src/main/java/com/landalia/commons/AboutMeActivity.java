/*
 * Shows one string resource in a padded TextView built in code. onCreate calls textId once, so
 * subclasses change the text only by overriding it.
 */
package com.landalia.commons;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.landalia.alarmclock.R;

/**
 * 关于我们: a screen that shows its text.
 */
public class AboutMeActivity extends AppCompatActivity {

	protected int textId() {
		return R.string.about_me_text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		textView.setPadding(32, 32, 32, 32);
		textView.setTextSize(18);
		textView.setText(textId());
		setContentView(textView);
	}
}
