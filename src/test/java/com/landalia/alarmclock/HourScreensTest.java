/*
 * Robolectric tests that reach the three hour screens the way a user does, by clicking the main
 * grid through MainActivityTest.openFromMain. Each test ticks a row and checks which key the hour
 * lands under in HourAlarmManager.alarmHours. It then checks what the row's player was given: an
 * asset descriptor for a built-in dialect, a generated wav for a voice, or the recorded 3gp for
 * own recordings. The h1600dp qualifier gives a tall screen so more rows are laid out, because
 * findViewHolderForAdapterPosition returns null for rows that are not.
 */
package com.landalia.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.landalia.alarmclock.manager.HourAlarmManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/** The 24-hour screens of a built-in dialect, a voice and own recordings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class HourScreensTest {
	private ActivityController<MainActivity> main;

	@Before
	public void startApp() {
		// Every media source reports a 300 ms length, so the shadow players prepare and start
		// without real audio.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// Asset descriptors get names built from their offset, so two descriptors for the same
		// asset compare equal as DataSources.
		DataSource.setFileDescriptorTransform((fd, offset) -> "apk@" + offset);
		main = Robolectric.buildActivity(MainActivity.class).setup();
	}

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Idling runs the work the new screen posted, such as laying out its list, before rows are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Screens with a layout have R.id.recycler_view. Screens built in code set the RecyclerView as
	 * the only child of android.R.id.content, so it is taken from there.
	 */
	private static View row(Activity activity, int hour) {
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
		if (list == null) {
			list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		}
		return list.findViewHolderForAdapterPosition(hour).itemView;
	}

	@Test
	public void builtInDialectTogglesPlaysAndShowsText() throws Exception {
		HourAlarmActivity screen = open(HourAlarmActivity.class, MainActivityTest.openFromMain(main, 1));
		View row = row(screen, 7);
		assertEquals("07:00", ((TextView) row.findViewById(R.id.hourTextView)).getText());
		// HourAlarmActivity opened from grid position 1 stores under "zh", so hour 7 lands in that
		// set.
		row.findViewById(R.id.alarmCheckBox).performClick();
		assertTrue(HourAlarmManager.getInstance(null).alarmHours.get("zh").contains(7));
		row.findViewById(R.id.speakImageView).performClick();
		HourListAdapter adapter = (HourListAdapter) ((RecyclerView) row.getParent()).getAdapter();
		// The speaker must play the asset zh/7.mp3 through its file descriptor, compared through
		// the transform set in startApp.
		AssetFileDescriptor clip = screen.getAssets().openFd("zh/7.mp3");
		assertEquals(DataSource.toDataSource(clip.getFileDescriptor(), clip.getStartOffset(), clip.getLength()),
				shadowOf(adapter.player).getDataSource());
		clip.close();
		assertTrue(adapter.player.isPlaying());
		row.findViewById(R.id.textImageView).performClick();
		assertTrue(adapter.popup.isShowing());
		assertEquals("现在是早上七点整", adapter.popupText.getText().toString());

		// Opened again, the hour stays ticked; English shows its own lines.
		screen = open(HourAlarmActivity.class, MainActivityTest.openFromMain(main, 1));
		assertTrue(((CheckBox) row(screen, 7).findViewById(R.id.alarmCheckBox)).isChecked());
		screen = open(HourAlarmActivity.class, MainActivityTest.openFromMain(main, 0));
		// Ticks are kept per choice key, so hour 7, ticked under "zh", shows unticked under "en".
		assertTrue(!((CheckBox) row(screen, 7).findViewById(R.id.alarmCheckBox)).isChecked());
		row(screen, 12).findViewById(R.id.textImageView).performClick();
		adapter = (HourListAdapter) ((RecyclerView) row(screen, 12).getParent()).getAdapter();
		assertEquals("Good noon, twelve o'Clock", adapter.popupText.getText().toString());
	}

	@Test
	public void voiceSpeaksTickedHourAndEditedText() {
		DialectSelectActivity voices = open(DialectSelectActivity.class, MainActivityTest.openFromMain(main, 2));
		RecyclerView grid = (RecyclerView) ((ViewGroup) voices.findViewById(android.R.id.content)).getChildAt(0);
		// Grid position 1 is the voice xiaomei, so its ticked hours go under "dialect_xiaomei".
		grid.findViewHolderForAdapterPosition(1).itemView.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		DialectHourAlarmActivity screen = open(DialectHourAlarmActivity.class,
				shadowOf(voices).getNextStartedActivity());

		row(screen, 3).findViewById(R.id.alarmCheckBox).performClick();
		// Ticking must produce dialect_xiaomei/3.wav in external storage and hand it to the
		// player. The idle lets that finish before the file is checked.
		shadowOf(Looper.getMainLooper()).idle();
		File wav = new File(Environment.getExternalStorageDirectory(),
				"com.landalia.alarmclock/dialect_xiaomei/3.wav");
		assertTrue(HourAlarmManager.getInstance(null).alarmHours.get("dialect_xiaomei").contains(3));
		assertTrue(wav.exists());
		DialectHourAdapter adapter = (DialectHourAdapter) ((RecyclerView) row(screen, 3).getParent()).getAdapter();
		assertEquals(DataSource.toDataSource(wav.getPath()), shadowOf(adapter.mediaPlayer).getDataSource());
		// The current size is kept so the later check can tell that the file was rewritten from
		// the edited text.
		long spoken = wav.length();

		row(screen, 3).findViewById(R.id.textImageView).performClick();
		assertEquals(View.VISIBLE, screen.editPanel.getVisibility());
		assertEquals("现在是凌晨三点整", screen.clockText.getText().toString());
		// Hour 3's line is replaced with a shorter text. Applying and speaking again must
		// regenerate the wav, which then has a different length.
		screen.clockText.setText("三点");
		screen.findViewById(R.id.applyButton).performClick();
		assertEquals(View.GONE, screen.editPanel.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		row(screen, 3).findViewById(R.id.speakImageView).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals(spoken, wav.length());

		voices = open(DialectSelectActivity.class, new Intent());
		grid = (RecyclerView) ((ViewGroup) voices.findViewById(android.R.id.content)).getChildAt(0);
		// The voice that now has ticked hours must show as ticked when the grid is opened again.
		assertTrue(((CheckBox) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.selectCheckBox)).isChecked());
	}

	@Test
	public void ownRecordingIsRecordedThenSwitchedAndPlayed() throws Exception {
		CustomeHourAlarmActivity screen = open(CustomeHourAlarmActivity.class, MainActivityTest.openFromMain(main, 3));
		View row = row(screen, 5);
		// Before a recording exists, the row hides its checkbox and speaker.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.alarmCheckBox).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.speakImageView).getVisibility());

		row.findViewById(R.id.recordImageView).performClick();
		// The first dialog asks whether to record hour 5. Confirming it leads to the recording
		// dialog that doRecord shows.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.record_tip, 5),
				((TextView) confirm.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog recording = (AlertDialog) ShadowDialog.getLatestDialog();
		// Robolectric's MediaRecorder writes nothing: stand in for the microphone's file.
		File clip = new File(HourAlarmManager.getInstance(null).customFilePath(5));
		// doRecord must already have created the custome folder, so the file can be made by hand
		// below.
		assertTrue(clip.getParentFile().isDirectory());
		assertTrue(clip.createNewFile());
		recording.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The row is looked up again, because the stop button refreshes the list and the old view
		// may have been rebound.
		row = row(screen, 5);
		assertEquals(View.VISIBLE, row.findViewById(R.id.alarmCheckBox).getVisibility());
		row.findViewById(R.id.alarmCheckBox).performClick();
		assertTrue(HourAlarmManager.getInstance(null).alarmHours.get("custome").contains(5));
		row.findViewById(R.id.speakImageView).performClick();
		CustomeHourAdapter adapter = (CustomeHourAdapter) ((RecyclerView) row.getParent()).getAdapter();
		// Once ticked, the speaker plays the 3gp at customFilePath(5), the same path AlarmService
		// plays for "custome".
		assertEquals(DataSource.toDataSource(clip.getPath()), shadowOf(adapter.mediaPlayer).getDataSource());
	}
}
