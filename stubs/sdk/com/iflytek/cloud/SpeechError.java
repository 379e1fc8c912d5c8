/*
 * Stand-in for the iFlytek MSC speech SDK's SpeechError, which no registry serves: the error an
 * utterance ends with. The app only receives it.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

	private static final long serialVersionUID = 1L;
}
