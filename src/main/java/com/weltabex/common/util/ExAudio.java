/*
 * Holds one process-wide AudioManager that setAudio stores and getAudio returns; it is null until
 * set.
 */
package com.weltabex.common.util;

import android.media.AudioManager;

public class ExAudio {

	static AudioManager mAudioManager;
	
	public static void setAudio(AudioManager audioManager) {
		mAudioManager = audioManager;
	}
	
	public static AudioManager getAudio() {
		return mAudioManager;
	}
}
