/*
 * Stand-in for the iFlytek MSC speech SDK's ResourceUtil, which no registry serves: the parameter
 * name of the file the synthesized audio is saved to.
 */
package com.iflytek.cloud.util;

public class ResourceUtil {

	public static final String TTS_AUDIO_PATH = "tts_audio_path";
}
