/*
 * Lists the hours of the chosen synthesized voice through DialectHourAdapter and hosts an edit
 * panel taken from the layout. currentHour and the panel's text must be filled in before apply is
 * pressed. Apply writes the text into the shared editable lines, hides the panel and rebinds only
 * that hour's row.
 */
package com.landalia.alarmclock;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.landalia.alarmclock.manager.HourAlarmManager;

/**
 * 合成发音人的 24 个整点, with the panel that edits what an hour says.
 */
public class DialectHourAlarmActivity extends AppCompatActivity {
	// 正在编辑的小时
	int currentHour;
	View editPanel;
	EditText clockText;
	private DialectHourAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialect_hour);
		editPanel = findViewById(R.id.editPanel);
		clockText = (EditText) findViewById(R.id.clockText);
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new DialectHourAdapter(this);
		recyclerView.setAdapter(adapter);
		findViewById(R.id.applyButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getClocks is filled lazily from zh/clocks.txt and indexed by hour, so hour 3
				// replaces the fourth line of the list held by the singleton.
				HourAlarmManager.getInstance(null).getClocks().set(currentHour, clockText.getText().toString());
				editPanel.setVisibility(View.GONE);
				adapter.notifyItemChanged(currentHour);
			}
		});
	}
}
