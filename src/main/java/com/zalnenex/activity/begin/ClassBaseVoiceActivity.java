/*
 * Base for class screens: it creates an iFlytek speech synthesizer in onCreate so that subclasses
 * can speak text through playVoice.
 */
package com.zalnenex.activity.begin;

import android.os.Bundle;

import com.zalnenex.activity.base.BaseActivity;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechSynthesizer;

/**
 * 上课界面的基类：用讯飞语音合成播报提示（如课程时间已完毕）
 */
public class ClassBaseVoiceActivity extends BaseActivity {

	private SpeechSynthesizer mTts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The synthesizer is created with no init listener, and playVoice relies on it, so it
		// works only after this onCreate has run.
		mTts = SpeechSynthesizer.createSynthesizer(this, null);
	}

	/**
	 * 播报一段文字
	 */
	public void playVoice(String text) {
		mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
		mTts.startSpeaking(text, null);
	}
}
