/*
 * Keeps one process-wide AudioManager in a static field that callers set once and read back later.
 */
package com.weltabex.controler;

import android.media.AudioManager;

public class ExAudio {
	static AudioManager mAudioManager;

	public static void setAudio(AudioManager audio){
		mAudioManager = audio;
	}
	
	public static AudioManager getAudio(){
		return mAudioManager;
	}
}
