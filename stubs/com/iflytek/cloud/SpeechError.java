package com.iflytek.cloud;

/** Stand-in for the cloud speech service's error (see SpeechSynthesizer). */
public class SpeechError extends Exception {
	public SpeechError(String message) {
		super(message);
	}

	/**
	 * Ignores withCode; the real class appends the error code to the description when it is true.
	 */
	public String getPlainDescription(boolean withCode) {
		return getMessage();
	}
}
