/*
 * Callback pair that lets a listener hide or show an audio player.
 */
package com.weltabex.audio;

public interface AudioPlayerListener {

	public void hideAudioPlayer();

	public void showAudioPlayer();
}
