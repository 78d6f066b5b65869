/*
 * Robolectric tests of MainActivity: the grid of four choices with a tick on the current one, the
 * screen each choice opens, the options menu, and leaving on a second back press. openFromMain is
 * shared with HourScreensTest, which reaches every hour screen through it.
 */
package com.landalia.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.landalia.alarmclock.manager.HourAlarmManager;
import com.landalia.commons.AboutMeActivity;
import com.landalia.commons.MyAppsActivity;
import com.landalia.commons.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The main grid, the options menu and leaving with two back presses. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts MainActivity and clicks the grid item at position; returns the screen it opens. */
	static Intent openFromMain(ActivityController<MainActivity> controller, int position) {
		RecyclerView grid = (RecyclerView) controller.get().findViewById(R.id.grid_recycler_view);
		// The one-second idle lets the click's posted work run before the started activity is
		// read.
		grid.findViewHolderForAdapterPosition(position).itemView.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return shadowOf(controller.get()).getNextStartedActivity();
	}

	@Test
	public void gridShowsChoicesTicksSavedOnesAndOpensTheirScreens() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		HourAlarmManager manager = HourAlarmManager.getInstance(null);
		// Choice 2 with voice 1 gives the key "dialect_xiaomei". Ticking hour 8 there must tick
		// only the "方言" cell once pause and resume rebind the grid.
		manager.dialectIndex = 2;
		manager.voiceIndex = 1;
		manager.setAlarmHour(8, true);
		controller.pause().resume();
		RecyclerView grid = (RecyclerView) controller.get().findViewById(R.id.grid_recycler_view);
		shadowOf(Looper.getMainLooper()).idle();
		String[] names = {"English", "普通话", "方言", "自己录音"};
		for (int i = 0; i < names.length; i++) {
			RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
			assertEquals(names[i], ((TextView) holder.itemView.findViewById(R.id.nameTextView)).getText());
			assertEquals(i == 2, ((CheckBox) holder.itemView.findViewById(R.id.selectCheckBox)).isChecked());
		}
		Class<?>[] screens = {HourAlarmActivity.class, HourAlarmActivity.class,
				DialectSelectActivity.class, CustomeHourAlarmActivity.class};
		for (int i = 0; i < screens.length; i++) {
			// Clicking a position both opens its screen and makes it the current choice, so
			// positions 0 and 1 both open HourAlarmActivity.
			assertEquals(screens[i].getName(), openFromMain(controller, i).getComponent().getClassName());
			assertEquals(i, manager.dialectIndex);
		}
	}

	@Test
	public void menuOpensEachScreenAndWarnsWithoutMailApp() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] items = {R.id.aboutMe, R.id.privacy, R.id.myapps};
		Class<?>[] screens = {AboutMeActivity.class, PrivacyActivity.class, MyAppsActivity.class};
		for (int i = 0; i < items.length; i++) {
			shadowOf(activity).clickMenuItem(items[i]);
			assertEquals(screens[i].getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		// With checkActivities(true), starting an intent that no activity resolves throws. The
		// mail item therefore finds no client and must show the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(activity).clickMenuItem(R.id.myEmail);
		assertEquals(activity.getString(R.string.no_mail_client), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void secondBackPressWithinTwoSecondsLeaves() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.onBackPressed();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出程序"));
		assertFalse(activity.isFinishing());
		// Waiting 2.3 seconds, past the two-second window, makes the next press count as a first
		// press again, so only the third press finishes the activity.
		Thread.sleep(2300);
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
