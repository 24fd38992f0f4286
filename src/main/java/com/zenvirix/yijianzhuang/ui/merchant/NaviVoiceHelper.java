/*
 * Thin wrapper over the system TextToSpeech. Call create, then init before playText, stopSpeaking
 * or destroy, because the engine field stays null until init runs. Chinese is set only if the
 * engine reports successful setup.
 */
package com.zenvirix.yijianzhuang.ui.merchant;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 导航语音：用系统的 TextToSpeech 朗读导航提示
 */
public class NaviVoiceHelper {

	private Context context;
	private TextToSpeech textToSpeech;

	private NaviVoiceHelper(Context context) {
		this.context = context;
	}

	public static NaviVoiceHelper create(Context context) {
		return new NaviVoiceHelper(context);
	}

	/**
	 * 初始化语音引擎
	 */
	public void init() {
		// The engine starts asynchronously; text queued before onInit fires may be spoken in the
		// default language.
		textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					textToSpeech.setLanguage(Locale.CHINESE);
				}
			}
		});
	}

	/**
	 * 朗读一段文字，排在正在朗读的之后
	 */
	public void playText(String text) {
		// QUEUE_ADD appends to the engine's queue, while stopSpeaking drops it all.
		textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null);
	}

	public void stopSpeaking() {
		textToSpeech.stop();
	}

	/**
	 * 释放语音引擎
	 */
	public void destroy() {
		textToSpeech.shutdown();
	}
}
