package com.iflytek.cloud;

/** Stand-in for the cloud speech service (see SpeechSynthesizer). */
public interface InitListener {
	void onInit(int code);
}
