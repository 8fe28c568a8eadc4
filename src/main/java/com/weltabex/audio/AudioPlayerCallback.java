package com.weltabex.audio;

/**
 * A screen that hosts the audio player. The screens register with support.ActivityTracker, and
 * PlaybackReceiver pauses each of them when the audio output becomes noisy.
 */
public interface AudioPlayerCallback {

	/** Pauses the audio the screen plays; a screen that plays none has nothing to pause. */
	default void pause() {
	}
}
