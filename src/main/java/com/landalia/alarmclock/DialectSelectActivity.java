/*
 * Shows the synthesized voices as a two-column vertical staggered grid built in code, with
 * DialectSelectAdapter supplying the cells.
 */
package com.landalia.alarmclock;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 选择合成发音人.
 */
public class DialectSelectActivity extends AppCompatActivity {
	private DialectSelectAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RecyclerView recyclerView = new RecyclerView(this);
		recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
		adapter = new DialectSelectAdapter(this);
		recyclerView.setAdapter(adapter);
		setContentView(recyclerView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 返回时刷新勾选
		adapter.notifyDataSetChanged();
	}
}
