/*
 * Shows one card per hour label from the HourAlarmManager singleton, each with a day or night
 * icon, an alarm checkbox, a record button and a play button. The checkbox writes to the manager
 * through setAlarmHour. The play button loads that hour's recording from customFilePath into a
 * MediaPlayer shared by all rows. The record button asks for confirmation in a dialog, then passes
 * the position to the activity's doRecord. The checkbox and play button are shown only when a
 * recording file exists for that hour.
 */
package com.landalia.alarmclock;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landalia.alarmclock.manager.HourAlarmManager;

import java.io.File;
import java.util.List;

/**
 * Each adapter position is both the row index into hourLabels and the hour index passed to the
 * manager for alarms and recording paths.
 */
public final class CustomeHourAdapter extends RecyclerView.Adapter<CustomeHourAdapter.CustomeHourViewHolder> {
	private static String TAG = "MyListCustomeAdapter";

	// 小时
	List<String> hours;

	// 上下文
	CustomeHourAlarmActivity activity;

	private Toast toast;
	/**
	 * One player is shared by every row, so only one recording plays at a time.
	 */
	MediaPlayer mediaPlayer;

	// 构造器
	public CustomeHourAdapter(CustomeHourAlarmActivity activity) {
		this.activity = activity;
		// This holds a reference to the manager's hourLabels list, so getItemCount follows that
		// list's size.
		this.hours = HourAlarmManager.getInstance(null).hourLabels;
		this.toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
	}

	@Override
	public final int getItemCount() {
		return hours.size();
	}

	@Override
	public final CustomeHourViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.card_view_list_custome, viewGroup, false);
		return new CustomeHourViewHolder(view);
	}

	@Override
	public final void onBindViewHolder(final CustomeHourViewHolder viewHolder, final int position) {
		
		// 设置显示时间
		viewHolder.hourText.setText(hours.get(position));

		// 设置日夜图标
		if (position >= 7 && position <= 18) {
			// Positions 7 through 18 inclusive get the day icon and all others get the night icon;
			// for example, position 6 shows night and position 18 shows day.
			viewHolder.dayNightImage.setImageResource(R.drawable.day);
		} else {
			viewHolder.dayNightImage.setImageResource(R.drawable.night);
		}

		// A recycled holder still carries the previous row's listener. Clearing it before
		// setChecked keeps the next line from calling setAlarmHour for that old position.
		viewHolder.alarmCheckBox.setOnCheckedChangeListener(null);
		viewHolder.alarmCheckBox
				.setChecked(HourAlarmManager.getInstance(null).isHourAlarmSet(position));
		// 响应响铃/静音按钮事件
		viewHolder.alarmCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public final void onCheckedChanged(CompoundButton btn, boolean isChecked) {
						// position is captured at bind time; the listener is replaced on every
						// bind, so a recycled view updates the hour it now shows.
						HourAlarmManager.getInstance(null).setAlarmHour(position, isChecked);

					}
				});

		// 设定录音图标
		viewHolder.recordImage.setImageResource(R.drawable.recorder);

		// 设定播放图标
		viewHolder.speakImage.setImageResource(R.drawable.speaker);
		// 依据是否存在录音设定响铃开关
		String filePath = HourAlarmManager.getInstance(null).customFilePath(position);
		// Hours without a recording hide the play button and checkbox, so their alarm can't be
		// toggled from this row. INVISIBLE keeps the card's layout unchanged, unlike GONE.
		if (new File(filePath).exists()) {
			viewHolder.speakImage.setVisibility(View.VISIBLE);
			viewHolder.alarmCheckBox.setVisibility(View.VISIBLE);
		} else {
			viewHolder.speakImage.setVisibility(View.INVISIBLE);
			viewHolder.alarmCheckBox.setVisibility(View.INVISIBLE);
		}

		// 播放
		viewHolder.speakImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				try {
					// A tap while a recording is playing does nothing; playback is not restarted.
					if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
						// 播放音频文件
						String filePath = HourAlarmManager.getInstance(null).customFilePath(position);
						// The finished player is released before a new one is created, so only one
						// player is held.
						if (mediaPlayer != null) mediaPlayer.release();
						mediaPlayer = new MediaPlayer();
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mediaPlayer.setDataSource(filePath);
						// prepare() runs synchronously on the UI thread. A failure here or in
						// setDataSource, such as a missing file, lands in the catch below, and
						// nothing plays.
						mediaPlayer.prepare();
						mediaPlayer.start();
					}
				} catch (Exception e) {
				}
			}
		});

		// 录音
		viewHolder.recordImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				// The row position is the format argument to record_tip, and the result becomes
				// the dialog title.
				final String recordTip = String.format(activity.getString(R.string.record_tip),
						position);
				final String pressString = activity.getString(R.string.record_press);
				final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				// 弹出录音提示框,确认后开始录音
				builder.setTitle(recordTip)
						.setMessage(pressString)
						.setPositiveButton(android.R.string.ok, (dialog, which) -> activity.doRecord(position)).show();
			}
		});

	}

	/**
	 * Looks up the card's views once, so each bind only sets content and listeners.
	 */
	public static final class CustomeHourViewHolder extends RecyclerView.ViewHolder {
		private static String TAG = "ViewHolder";
		public TextView hourText;
		public ImageView dayNightImage;
		public CheckBox alarmCheckBox;
		public ImageView recordImage;
		public ImageView speakImage;

		public CustomeHourViewHolder(View view) {
			super(view);
			hourText = (TextView) view.findViewById(R.id.hourTextView);
			dayNightImage = (ImageView) view.findViewById(R.id.dayNightImageView);
			alarmCheckBox = (CheckBox) view.findViewById(R.id.alarmCheckBox);
			recordImage = (ImageView) view.findViewById(R.id.recordImageView);
			speakImage = (ImageView) view.findViewById(R.id.speakImageView);

		}
	}

}
