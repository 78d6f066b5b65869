/*
 * Shows the 24 hours of the current built-in choice as a vertical list built in code, leaving all
 * row behaviour to HourListAdapter.
 */
package com.landalia.alarmclock;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 内置方言的 24 个整点.
 */
public class HourAlarmActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RecyclerView recyclerView = new RecyclerView(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(new HourListAdapter(this));
		setContentView(recyclerView);
	}
}
