/*
 * Robolectric tests of the chime path. Leaving MainActivity must save the hours and set or cancel
 * a repeating hourly alarm. A broadcast to MyWakefulReceiver must start AlarmService under a wake
 * lock, and the service must play each clip set for this hour. A boot broadcast must set the alarm
 * only when saved hours exist. save writes the same serialized map that
 * HourAlarmSimpleManager.load reads, so tests can arrange state without the UI.
 */
package com.landalia.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.os.PowerManager;

import com.landalia.alarmclock.manager.HourAlarmManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/** Saving on exit, the hourly chime, and the alarm after a reboot. */
@RunWith(RobolectricTestRunner.class)
public class ChimeTest {
	private Application app;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private void save(HashMap<String, HashSet<Integer>> hours) throws Exception {
		// Mode 0 is MODE_PRIVATE, which replaces the private file that the managers read.
		ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput(HourAlarmManager.mapFileName, 0));
		out.writeObject(hours);
		out.close();
	}

	@Test
	public void leavingSavesHoursAndSetsHourlyAlarmOrCancelsIt() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		HourAlarmManager manager = HourAlarmManager.getInstance(null);
		// Index 0 is "en", so hour 9 is stored under the "en" key.
		manager.dialectIndex = 0;
		manager.setAlarmHour(9, true);
		controller.pause().stop().destroy();

		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
		Calendar next = Calendar.getInstance();
		next.setTimeInMillis(alarm.getTriggerAtMs());
		// The trigger must fall on a whole hour, strictly in the future and at most one hour
		// ahead; at 10:20, for example, the alarm is for 11:00.
		assertEquals(0, next.get(Calendar.MINUTE));
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
		assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR);

		// Reopening must reload hour 9 from the file. Unticking it empties the map, so leaving
		// again must cancel the alarm, and the next start must read an empty map.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(manager.isHourAlarmSet(9));
		manager.setAlarmHour(9, false);
		controller.pause().stop().destroy();
		assertNull(alarms.getNextScheduledAlarm());
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(manager.alarmHours.isEmpty());
	}

	@Test
	public void hourlyBroadcastPlaysEveryClipSetForThisHour() throws Exception {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		HashMap<String, HashSet<Integer>> hours = new HashMap<>();
		hours.put("en", new HashSet<>(Arrays.asList(hour)));
		// The current hour is set for "en" and "dialect_xiaoyan" but not for "custome", so exactly
		// two clips must play. The (hour + 1) % 24 entries, where 23 wraps to 0, check that other
		// hours are ignored.
		hours.put("dialect_xiaoyan", new HashSet<>(Arrays.asList(hour, (hour + 1) % 24)));
		hours.put("custome", new HashSet<>(Arrays.asList((hour + 1) % 24)));
		save(hours);
		List<DataSource> played = new ArrayList<>();
		// Asset clips are opened by file descriptor. The transform names them by offset so they
		// can be compared as DataSources.
		DataSource.setFileDescriptorTransform((fd, offset) -> "apk@" + offset);
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			// Each clip reports 500 ms, so the five seconds idled below let every clip complete
			// and chain to the next.
			return new ShadowMediaPlayer.MediaInfo(500, 0);
		});

		app.sendBroadcast(new Intent("com.landalia.alarmclock.MyWakefulReceiver"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());
		// The started intent is passed on, because AlarmService hands it to completeWakefulIntent
		// when done, and that call releases the lock checked at the end.
		ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		AssetFileDescriptor clip = app.getAssets().openFd("en/" + hour + ".mp3");
		DataSource english = DataSource.toDataSource(clip.getFileDescriptor(), clip.getStartOffset(), clip.getLength());
		clip.close();
		DataSource voice = DataSource.toDataSource(DialectHourAdapter.buildAudioPath("xiaoyan", hour));
		// Membership rather than order is checked, because AlarmService plays clips in HashMap
		// iteration order.
		assertEquals(2, played.size());
		assertTrue(played.containsAll(Arrays.asList(english, voice)));
		assertFalse(wakeLock.isHeld());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void bootSetsAlarmWhenHoursAreSavedAndCancelsItOtherwise() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(alarms.getNextScheduledAlarm());

		HashMap<String, HashSet<Integer>> hours = new HashMap<>();
		hours.put("zh", new HashSet<>(Arrays.asList(6)));
		save(hours);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());

		// An empty saved map counts as no hours, so the alarm set just above must be cancelled.
		save(new HashMap<>());
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(alarms.getNextScheduledAlarm());
	}
}
