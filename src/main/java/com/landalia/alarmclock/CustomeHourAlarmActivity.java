/*
 * Lists the 24 own-recording hours through CustomeHourAdapter. doRecord records the microphone
 * into that hour's file from customFilePath. Recording starts at once and runs until the dialog's
 * stop button, which stops and releases the recorder and then refreshes the whole list.
 */
package com.landalia.alarmclock;

import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.landalia.alarmclock.manager.HourAlarmManager;

import java.io.File;

/**
 * 自己录音的 24 个整点.
 */
public class CustomeHourAlarmActivity extends AppCompatActivity {
	private CustomeHourAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RecyclerView recyclerView = new RecyclerView(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new CustomeHourAdapter(this);
		recyclerView.setAdapter(adapter);
		setContentView(recyclerView);
	}

	/** 录音到该小时的文件, 直到按下停止. */
	public void doRecord(int position) {
		// getInstance(null) reuses the singleton without replacing its context. Position is the
		// hour from 0 to 23, so position 5 writes .../custome/5.3gp.
		String filePath = HourAlarmManager.getInstance(null).customFilePath(position);
		// Creates the custome folder on first use, so the output file has a folder to go into.
		new File(filePath).getParentFile().mkdirs();
		final MediaRecorder recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(filePath);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			recorder.release();
			Toast.makeText(this, R.string.record_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog cannot be cancelled, so the stop button is the only way out, and stop and
		// release always follow the start above.
		new AlertDialog.Builder(this)
				.setMessage(R.string.recording)
				.setCancelable(false)
				.setPositiveButton(R.string.stop, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						recorder.stop();
						recorder.release();
						adapter.notifyDataSetChanged();
					}
				}).show();
	}
}
