/*
 * Declares the controls an audio player offers: playback, moving through a queue, shuffle and
 * repeat modes, track details with cover art, headset detection and the playback rate.
 */
package com.weltabex.interfaces;

import android.graphics.Bitmap;

import com.weltabex.common.RepeatType;

public interface IAudioPlayerControl {
	void play();
	void pause();
	int getTime();
	void next();
	void previous();
	int getLength();
	void shuffle();
	void setRepeatType(RepeatType type);
	boolean hasNext();
	boolean hasPrevious();
	boolean isPlaying();
	RepeatType getRepeatType();
	boolean isShuffling();
	boolean hasMedia();
	String getArtist();
	String getAlbum();
	String getTitle();
	Bitmap getCover();
	void detectHeadset(boolean enable);
	float getRate();
}
