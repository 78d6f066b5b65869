package com.iflytek.cloud;

/** Stand-in for the cloud speech service's result codes (see SpeechSynthesizer). */
public class ErrorCode {
	public static final int SUCCESS = 0;
}
