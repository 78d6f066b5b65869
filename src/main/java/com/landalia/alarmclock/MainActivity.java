/*
 * Shows a two-column grid driven by GridAdapter and stores the hour-alarm set. onCreate reads the
 * alarmHours map from a private file into the HourAlarmManager singleton before building any view.
 * onDestroy writes the map back when the manager's changed flag is set, then re-arms or cancels
 * the hourly alarm broadcast. Back must be pressed twice within two seconds to exit. The options
 * menu opens a feedback mail and the about, privacy and apps screens. onResume refreshes the grid.
 */
package com.landalia.alarmclock;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.landalia.alarmclock.manager.HourAlarmManager;
import com.landalia.commons.AboutMeActivity;
import com.landalia.commons.AdManager;
import com.landalia.commons.MyAppsActivity;
import com.landalia.commons.PrivacyActivity;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.HashMap;

public class MainActivity extends android.support.v7.app.AppCompatActivity {
	private static String TAG = "MainActivity";

	private RecyclerView recyclerView;
	RecyclerView.Adapter<GridAdapter.GridViewHolder> adapter;
	/**
	 * 0 means the next back press only warns; 1 means a second press within the window exits. A
	 * background thread sets it back to 0.
	 */
	private int exitArmed = 0;

	@Override
	public void onBackPressed(){
		if (exitArmed == 0){
			Toast.makeText(this, "再按一次退出程序,感谢使用晨星开发组应用", Toast.LENGTH_SHORT).show();
			exitArmed = 1;
			// Waits 2000 ms, then clears the flag. The finally block clears it even if the sleep
			// is interrupted.
			Thread resetThread = new Thread() {
				@Override
				public final void run() {
					try {
						sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} finally {
						exitArmed = 0;
					}
				}
			};
			resetThread.start();
		} else {
			// A second press inside the two-second window finishes the activity.
			this.finish();
			super.onBackPressed();
		}
	}

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载时间
		HourAlarmManager hourAlarmManager = HourAlarmManager.getInstance(this);
		HashMap map = null;
		FileInputStream fis = null;
		try {
			fis = hourAlarmManager.context.openFileInput(hourAlarmManager.mapFileName);
			ObjectInputStream ois = new ObjectInputStream(fis);
			// Any failure, such as the file not existing yet on first run, skips this assignment
			// and leaves map null.
			map = (HashMap) ois.readObject();
			ois.close();
		} catch (Exception e) {
		} finally {
			try {
				if (fis != null) fis.close();
			} catch (Exception e) {
			}
			// Runs in finally, so alarmHours is assigned on every path: the loaded map, or an
			// empty one if reading failed.
			hourAlarmManager.alarmHours = map == null ? new HashMap() : map;
		}
		//全屏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//设置视图
		setContentView(R.layout.activity_main);
		//设置toolbar
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		//设置RecyclerView
		this.recyclerView = (RecyclerView) this.findViewById(R.id.grid_recycler_view);
		// Two columns, scrolling vertically.
		this.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
		this.adapter = new GridAdapter(this);
		this.recyclerView.setAdapter(this.adapter);
		
		//显示广告
		AdManager.showAds(this, true, recyclerView);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;							
	}

	@Override
	protected void onDestroy() {
		HourAlarmManager hourAlarmManager = HourAlarmManager.getInstance(null);
		// Saves and reschedules whenever the manager reports a change; an empty map is saved too
		// and cancels the alarm.
		if (hourAlarmManager.changed) {
			try {
				//保存
				FileOutputStream fos = hourAlarmManager.context
				.openFileOutput(hourAlarmManager.mapFileName, Context.MODE_PRIVATE);
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(hourAlarmManager.alarmHours);
				oos.close();
				fos.close();
				
				// 设定闹钟状态
				boolean isAlarmSet = hourAlarmManager.alarmHours.size() > 0;
				// Uses the same action and request code 0 as MyBootCompleteReceiver, so both
				// places cancel and set the same alarm.
				Intent intent = new Intent("com.landalia.alarmclock.MyWakefulReceiver");
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						hourAlarmManager.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				AlarmManager alarms = (AlarmManager) hourAlarmManager.context
						.getSystemService(Context.ALARM_SERVICE);
				if (isAlarmSet) {
					alarms.cancel(pendingIntent);
					Calendar calendar = Calendar.getInstance();
					// The first trigger is the top of the next hour; for example, 14:37:12 becomes
					// 15:00:00, with milliseconds kept. At 23:xx, hour 24 rolls over to 00:00 the
					// next day, because Calendar is lenient by default.
					calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY)+1);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
					// RTC_WAKEUP wakes the device at each trigger, and the alarm repeats every
					// hour from the first trigger.
					alarms.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
							AlarmManager.INTERVAL_HOUR, pendingIntent);
				} else {
					alarms.cancel(pendingIntent);
				}
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	@SuppressLint("InlinedApi")
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();
		switch (id) {
		case R.id.myEmail:
			try {
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("mailto:feedback@mail.example"));
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.feedback));
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(this, getString(R.string.no_mail_client), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.aboutMe:
			startActivity(new Intent(this, AboutMeActivity.class));
			break;
		case R.id.privacy:
			startActivity(new Intent(this, PrivacyActivity.class));
			break;
		// Falls through to default, which only breaks.
		case R.id.myapps:
			startActivity(new Intent(this, MyAppsActivity.class));
		default:
			break;
		}
		// The superclass result is returned for every item, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics session for this screen; onResume starts it again.
		com.umeng.analytics.MobclickAgent.onPause(MainActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(MainActivity.this);
		if (adapter != null) {
			// Rebinds the grid so changes made in other screens show when returning.
			adapter.notifyDataSetChanged();

		}
	}
}
