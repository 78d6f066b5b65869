/*
 * Lists one card per hour and speaks each hour's text through a cloud speech synthesizer. Tapping
 * the speaker, or checking an hour's alarm box, calls speak. speak reads the current voice code
 * from HourAlarmManager, reconfigures the synthesizer and synthesizes that hour's text to a wav
 * file for that voice. When synthesis finishes, synthListener plays the file through the adapter's
 * MediaPlayer, using voiceName and speakingIndex to rebuild the same path. The text icon slides in
 * the activity's edit panel, filled with that hour's text from the manager.
 */
package com.landalia.alarmclock;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.landalia.alarmclock.manager.HourAlarmManager;

import java.util.List;

/**
 * The item count comes from dialectTexts, but binding also indexes hours with the same position,
 * so hours needs at least as many entries as dialectTexts.
 */
public final class DialectHourAdapter extends RecyclerView.Adapter<DialectHourAdapter.DialectHourViewHolder> {
	private static String TAG = "MyListRecyclerViewAdapter";

	// 当前语音角色/引擎
	private String voiceName = "xiaoyan";
	/**
	 * configureSynthesizer compares this value with SpeechConstant.TYPE_CLOUD. A mismatch selects
	 * the local engine with an empty voice name.
	 */
	private String engineType = "cloud";

	// 语音合成对象
	private SpeechSynthesizer synthesizer;
	// 上下文
	DialectHourAlarmActivity activity;
	// 提示对象
	private Toast toast;
	// 合成进度
	private int bufferProgress = 0;
	// 播放进度
	private int speakProgress = 0;
	/**
	 * Plays the file written by speak once onCompleted reports success; a new player is created
	 * for each playback.
	 */
	MediaPlayer mediaPlayer;
	// 当前播放的下标
	private int speakingIndex;

	// 合成文本集
	List<String> dialectTexts;

	// 小时
	List<String> hours;

	/**
	 * buildAudioPath("xiaoyan", 7) gives <external
	 * storage>/com.landalia.alarmclock/dialect_xiaoyan/7.wav. The same path is written by
	 * speak() and played in onCompleted.
	 */
	static String buildAudioPath(String voiceCode, int index) {
		return Environment.getExternalStorageDirectory() + "/com.landalia.alarmclock/"
				+ "dialect_" + voiceCode + "/" + index + ".wav";
	}

	// 构造器
	public DialectHourAdapter(DialectHourAlarmActivity activity) {
		this.activity = activity;
		this.dialectTexts = HourAlarmManager.getInstance(null).getClocks();
		this.hours = HourAlarmManager.getInstance(null).hourLabels;
		this.toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
		// 初始化语音合成
		synthesizer = SpeechSynthesizer.createSynthesizer(activity, initListener);
		// Configures the synthesizer once with the default voice. speak configures it again before
		// each synthesis, after loading the current voice code.
		configureSynthesizer();
	}

	/** 提示消息 **/
	private void showToast(final String text) {
		// A single Toast is reused, so frequent progress updates replace its text instead of
		// queueing many toasts.
		toast.setText(text);
		toast.show();
	}

	/** 配置语音合成 **/
	private void configureSynthesizer() {
		// 清空参数
		synthesizer.setParameter(SpeechConstant.PARAMS, null);
		// 根据合成引擎设置相应参数
		if (engineType.equals(SpeechConstant.TYPE_CLOUD)) {
			// Only the cloud branch sets a named voice; voiceName must be a voice code the cloud
			// engine accepts.
			synthesizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
			// 设置在线合成发音人
			synthesizer.setParameter(SpeechConstant.VOICE_NAME, voiceName);
		} else {
			synthesizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);
			// 设置本地合成发音人为空
			synthesizer.setParameter(SpeechConstant.VOICE_NAME, "");
		}
		// 设置合成语速
		synthesizer.setParameter(SpeechConstant.SPEED, "50");
		// 设置合成音量
		synthesizer.setParameter(SpeechConstant.VOLUME, "100");
		// 设置播放器音频流类型 3
		synthesizer.setParameter(SpeechConstant.STREAM_TYPE, "3");
		// 设置播放合成音频打断音乐播放
		synthesizer.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");
		// 设置音频保存格式与路径
		synthesizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
		// This is the synthesizer's general save path. speak passes its own per-voice path to
		// synthesizeToUri.
		synthesizer.setParameter(SpeechConstant.TTS_AUDIO_PATH,
				Environment.getExternalStorageDirectory() + "/alarmclock/2.wav");
	}

	/** 初始化回调 监听器。 **/
	private InitListener initListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// A failed initialisation is only reported; the constructor still keeps and configures
			// the same synthesizer.
			if (code != ErrorCode.SUCCESS) {
				showToast("初始化失败,错误码：" + code);
			}
		}
	};

	/** 语音合成监听器 **/
	private SynthesizerListener synthListener = new SynthesizerListener() {

		@Override
		public void onSpeakResumed() {
			showToast("继续播放");
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
			// Buffer and playback percentages are kept in separate fields, so each toast shows the
			// latest of both; for example, buffering at 60 and speaking at 20 both appear.
			speakProgress = percent;
			showToast(String.format(activity.getString(R.string.tts_toast_format), bufferProgress,
					speakProgress));
		}

		@Override
		public void onSpeakPaused() {
			showToast("暂停播放");
		}

		@Override
		public void onSpeakBegin() {
			showToast("开始播放");
		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
		}

		@Override
		public void onCompleted(SpeechError error) {
			// Plays the file only when synthesis ended without error.
			if (error == null) {
				showToast("播放完成");
				try {
					// If a previous file is still playing, the new file is not started.
					if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
						// 播放音频文件
						String filePath = buildAudioPath(voiceName, speakingIndex);
						if (mediaPlayer != null) mediaPlayer.release();
						mediaPlayer = new MediaPlayer();
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mediaPlayer.setDataSource(filePath);
						mediaPlayer.prepare();
						mediaPlayer.start();
					}
				} catch (Exception e) {
				}
			} else {
				// On error the description is shown and no file is played.
				showToast(error.getPlainDescription(true));
			}
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
			// Stores this callback's percentage, then shows it together with the last speak
			// percentage in the same toast format.
			bufferProgress = percent;
			showToast(String.format(activity.getString(R.string.tts_toast_format), bufferProgress,
					speakProgress));
		}
	};

	@Override
	public final int getItemCount() {
		return dialectTexts.size();
	}

	@Override
	public final DialectHourViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_list,
				viewGroup, false);
		return new DialectHourViewHolder(view);
	}

	/**
	 * If the synthesizer is already speaking, the call is ignored and the requested hour is not
	 * queued. dialectTexts.get runs first, so an out-of-range position throws even then.
	 */
	public final void speak(int position) {
		String text = dialectTexts.get(position);
		// 合成播放音频
		if (!synthesizer.isSpeaking()) {
			// 设置语音方言
			voiceName = HourAlarmManager.getInstance(null).getVoiceCode();
			// 设置参数
			this.configureSynthesizer();
			// The path is built after voiceName is refreshed, so the file goes under the folder of
			// the voice currently selected in the manager.
			String filePath = buildAudioPath(voiceName, position);
			// Must be set before synthesis starts, because onCompleted reads it to locate the
			// file.
			speakingIndex = position;
			int code = synthesizer.synthesizeToUri(text, filePath, synthListener);
			// When synthesis fails to start, the code is shown and onCompleted never plays
			// anything for this call.
			if (code != ErrorCode.SUCCESS) {
				showToast("合成错误,错误码：" + code);
			}
		}
	}

	@Override
	public final void onBindViewHolder(final DialectHourViewHolder viewHolder, final int position) {

		// 设置显示时间
		viewHolder.hourText.setText(hours.get(position));

		// 设置日夜图标
		if (position >= 7 && position <= 18) {
			viewHolder.dayNightImage.setImageResource(R.drawable.day);
		} else {
			viewHolder.dayNightImage.setImageResource(R.drawable.night);
		}

		// Cleared first so setChecked on a recycled holder doesn't fire the old row's listener,
		// which would save the wrong hour and also call speak.
		viewHolder.alarmCheckBox.setOnCheckedChangeListener(null);
		viewHolder.alarmCheckBox
				.setChecked(HourAlarmManager.getInstance(null).isHourAlarmSet(position));
		// 响应响铃/静音按钮事件
		viewHolder.alarmCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public final void onCheckedChanged(CompoundButton btn, boolean isChecked) {
						HourAlarmManager.getInstance(null).setAlarmHour(position, isChecked);
						// 如果开启响铃,播放一下
						if (isChecked) {
							// Checking saves the hour and previews it aloud; unchecking only
							// saves.
							speak(position);
						}

					}
				});

		// 设定文字图标
		viewHolder.textImage.setImageResource(R.drawable.text);

		// 设定播放图标
		viewHolder.speakImage.setImageResource(R.drawable.speaker);
		// 播放
		viewHolder.speakImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				speak(position);

			}
		});

		// 编辑文字
		viewHolder.textImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				// Tells the activity which hour the edit panel is showing.
				activity.currentHour = position;
				activity.editPanel.setVisibility(View.VISIBLE);
				// Slides the panel in from the right over 300 ms.
				YoYo.AnimationComposer animation = YoYo.with(Techniques.SlideInRight);
				animation.duration(300L);
				animation.playOn(activity.editPanel);
				// Reads the text from the manager at tap time rather than from the dialectTexts
				// captured at construction.
				String hourText = HourAlarmManager.getInstance(null).getClocks().get(position);
				activity.clockText.setText(hourText);
			}
		});
	}

	/**
	 * Looks up the card's views once, so each bind only sets content and listeners.
	 */
	public static final class DialectHourViewHolder extends RecyclerView.ViewHolder {
		private static String TAG = "ViewHolder";
		public TextView hourText;
		public ImageView dayNightImage;
		public CheckBox alarmCheckBox;
		public ImageView textImage;
		public ImageView speakImage;

		public DialectHourViewHolder(View view) {
			super(view);
			hourText = (TextView) view.findViewById(R.id.hourTextView);
			dayNightImage = (ImageView) view.findViewById(R.id.dayNightImageView);
			alarmCheckBox = (CheckBox) view.findViewById(R.id.alarmCheckBox);
			textImage = (ImageView) view.findViewById(R.id.textImageView);
			speakImage = (ImageView) view.findViewById(R.id.speakImageView);

		}
	}

}
