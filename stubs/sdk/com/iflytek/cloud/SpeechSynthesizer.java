/*
 * Stand-in for the iFlytek MSC speech SDK's SpeechSynthesizer, which no registry serves. A speech
 * engine is a device, so this one speaks nothing: it keeps the last text it was given (read it with
 * getSpokenText()) and reports begin, progress and completion to the listener at once.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechSynthesizer {

	private static SpeechSynthesizer synthesizer;

	private String spokenText;

	private SpeechSynthesizer() {
	}

	/**
	 * Creates the process-wide synthesizer, or replaces it when called again; the listener hears
	 * SUCCESS at once.
	 */
	public static synchronized SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		synthesizer = new SpeechSynthesizer();
		if (listener != null) {
			listener.onInit(ErrorCode.SUCCESS);
		}
		return synthesizer;
	}

	/** The synthesizer made by the last createSynthesizer, or null. */
	public static synchronized SpeechSynthesizer getSynthesizer() {
		return synthesizer;
	}

	/** Accepts any parameter; nothing is synthesized, so none is kept. */
	public boolean setParameter(String key, String value) {
		return true;
	}

	/** Keeps text as the spoken text and runs the listener through one whole utterance. */
	public int startSpeaking(String text, SynthesizerListener listener) {
		synchronized (this) {
			spokenText = text;
		}
		// The callbacks run on the caller's thread before startSpeaking returns, and
		// onBufferProgress is never called; the SDK synthesizes in the background and reports
		// later.
		if (listener != null) {
			listener.onSpeakBegin();
			listener.onSpeakProgress(100, 0, text.length());
			listener.onCompleted(null);
		}
		return ErrorCode.SUCCESS;
	}

	/** The text of the last startSpeaking, or null. */
	public synchronized String getSpokenText() {
		return spokenText;
	}
}
