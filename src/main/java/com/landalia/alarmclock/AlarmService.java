/*
 * Runs the hourly chime. onStartCommand reloads the saved map of choice key to hours and turns
 * every choice whose set holds the current hour into a clip location. play then walks that list
 * one clip at a time, starting the next clip only from the completion listener or the catch block,
 * so clips never overlap. After the last clip it completes the wakeful intent and stops the
 * service for this startId.
 */
package com.landalia.alarmclock;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.landalia.alarmclock.manager.HourAlarmManager;
import com.landalia.alarmclock.manager.HourAlarmSimpleManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 整点报时: plays, one after another, the clip of every choice that has the current hour set,
 * then releases the wake lock that MyWakefulReceiver took.
 */
public class AlarmService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		HourAlarmSimpleManager simpleManager = HourAlarmSimpleManager.getInstance(this);
		simpleManager.load();
		// HOUR_OF_DAY runs from 0 to 23, the same numbers stored in the sets, so at 14:59 this is
		// 14.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		List<String> clips = new ArrayList<>();
		if (simpleManager.alarmHours != null) {
			// HashMap iteration order decides the playing order, so with "en" and
			// "dialect_xiaoyan" both set for this hour, both play in no fixed order.
			for (Map.Entry<String, HashSet<Integer>> entry : simpleManager.alarmHours.entrySet()) {
				String key = entry.getKey();
				if (!entry.getValue().contains(hour)) {
					continue;
				}
				// Own recordings are absolute external-storage paths, so play opens them with
				// setDataSource(String).
				if (key.equals("custome")) {
					clips.add(HourAlarmManager.getInstance(this).customFilePath(hour));
				} else if (key.startsWith("dialect_")) {
					clips.add(DialectHourAdapter.buildAudioPath(key.substring("dialect_".length()), hour));
				} else {
					// Any other key names an asset folder: "en" at 9 becomes "en/9.mp3", which
					// play opens through getAssets.
					clips.add(key + "/" + hour + ".mp3");
				}
			}
		}
		// An empty list still goes through play, which at index 0 of 0 at once releases the wake
		// lock and stops the service.
		play(intent, startId, clips, 0);
		return START_NOT_STICKY;
	}

	/** Plays clips[index]; each one that ends or fails goes on to the next. */
	private void play(final Intent intent, final int startId, final List<String> clips, final int index) {
		if (index >= clips.size()) {
			MyWakefulReceiver.completeWakefulIntent(intent);
			stopSelf(startId);
			return;
		}
		MediaPlayer player = new MediaPlayer();
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			String clip = clips.get(index);
			if (clip.startsWith("/")) {
				player.setDataSource(clip);
			} else {
				// 内置方言的片段在 assets 里
				AssetFileDescriptor descriptor = getAssets().openFd(clip);
				player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
				descriptor.close();
			}
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					play(intent, startId, clips, index + 1);
				}
			});
			player.prepare();
			player.start();
		} catch (Exception e) {
			// A clip that cannot be opened or prepared is skipped, so later clips still play and
			// the final release still happens.
			player.release();
			play(intent, startId, clips, index + 1);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
