package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Stand-in for a cloud speech synthesizer that no registry here serves. It makes no speech:
 * synthesizeToUri writes a 16-bit mono WAV of one short tone per character, its pitch taken from
 * that character, and reports progress and completion on the main thread.
 */
public class SpeechSynthesizer {
	private static final int RATE = 8000;
	private static final int SAMPLES_PER_CHAR = RATE / 10;

	private final HashMap<String, String> parameters = new HashMap<>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean speaking = false;

	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		synthesizer.handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onInit(ErrorCode.SUCCESS);
			}
		});
		return synthesizer;
	}

	/**
	 * Values are stored but never read, so voice, speed, volume, audio format and audio path
	 * change nothing here, unlike the real synthesizer, which applies them to the audio it
	 * produces.
	 */
	public boolean setParameter(String key, String value) {
		if (key.equals(SpeechConstant.PARAMS) && value == null) {
			parameters.clear();
		} else {
			parameters.put(key, value);
		}
		return true;
	}

	public boolean isSpeaking() {
		return speaking;
	}

	public int synthesizeToUri(final String text, String path, final SynthesizerListener listener) {
		speaking = true;
		SpeechError error = null;
		try {
			writeWav(text, new File(path));
		} catch (IOException e) {
			error = new SpeechError(e.getMessage());
		}
		final SpeechError result = error;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBufferProgress(100, 0, text.length(), null);
				listener.onSpeakProgress(100, 0, text.length());
				speaking = false;
				listener.onCompleted(result);
			}
		});
		return ErrorCode.SUCCESS;
	}

	private static void writeWav(String text, File file) throws IOException {
		file.getParentFile().mkdirs();
		int dataBytes = text.length() * SAMPLES_PER_CHAR * 2;
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		try {
			out.writeBytes("RIFF");
			out.writeInt(Integer.reverseBytes(36 + dataBytes));
			out.writeBytes("WAVEfmt ");
			out.writeInt(Integer.reverseBytes(16));
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeInt(Integer.reverseBytes(RATE));
			out.writeInt(Integer.reverseBytes(RATE * 2));
			out.writeShort(Short.reverseBytes((short) 2));
			out.writeShort(Short.reverseBytes((short) 16));
			out.writeBytes("data");
			out.writeInt(Integer.reverseBytes(dataBytes));
			for (int i = 0; i < text.length(); i++) {
				double frequency = 200 + text.charAt(i) % 600;
				for (int n = 0; n < SAMPLES_PER_CHAR; n++) {
					short sample = (short) (8000 * Math.sin(2 * Math.PI * frequency * n / RATE));
					out.writeShort(Short.reverseBytes(sample));
				}
			}
		} finally {
			out.close();
		}
	}
}
