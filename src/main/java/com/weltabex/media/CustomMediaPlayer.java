/*
 * A MediaPlayer that registers itself as all six of its own event listeners and passes each event
 * on to the IcmpHandler given at construction, so the owner handles playback events through one
 * interface. It plays on the music stream and keeps the screen on while playing. destroy undoes
 * the listener registrations, the screen flag and the display.
 */
package com.weltabex.media;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class CustomMediaPlayer extends MediaPlayer
                               implements MediaPlayer.OnBufferingUpdateListener,
                                          MediaPlayer.OnCompletionListener,
                                          MediaPlayer.OnErrorListener,
                                          MediaPlayer.OnInfoListener,
                                          MediaPlayer.OnPreparedListener,
                                          MediaPlayer.OnVideoSizeChangedListener
{
	String TAG = "CustomMediaPlayer";
	
	public interface IcmpHandler {
		public void onVideoSizeChangedAction(int width, int height);
		public void onBufferingUpdateAction(int percent);
		public void onPreparedAction();
		public void onCompletionAction();
		public void onInfoAction();
		public void onErrorAction(int what, int extra);
	}
	
	IcmpHandler mCmpHandler;
	
	/**
	 * Every callback calls mCmpHandler directly, so a null handler throws on the first event.
	 */
	public CustomMediaPlayer(IcmpHandler _handler) {
		super();
		mCmpHandler = _handler;
		setScreenOnWhilePlaying(true);
		setOnBufferingUpdateListener(this);
		setOnCompletionListener(this);
		setOnPreparedListener(this);
		setOnVideoSizeChangedListener(this);
		setOnInfoListener(this);
		setOnErrorListener(this);
		//audio setting
		setAudioStreamType(AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * After this call no more events reach the handler; the player is not released here, so
	 * release remains a separate call.
	 */
	public void destroy() {
		setScreenOnWhilePlaying(false);
		//clear
		setOnBufferingUpdateListener(null);
		setOnCompletionListener(null);
		setOnPreparedListener(null);
		setOnVideoSizeChangedListener(null);
		setOnInfoListener(null);
		setOnErrorListener(null);
		setDisplay( null );
	}
	
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		mCmpHandler.onInfoAction();
		// Returning false reports the info event as not handled.
		return false;
	}
	
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		mCmpHandler.onVideoSizeChangedAction(width, height);
	}
	
	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		mCmpHandler.onPreparedAction();
		return;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		mCmpHandler.onCompletionAction();
		return;
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mCmpHandler.onErrorAction(what, extra);
		// Returning false makes MediaPlayer go on to call onCompletion, so the handler gets
		// onCompletionAction right after onErrorAction.
		return false;
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int per) {
		// per is the buffered percentage, from 0 to 100.
		mCmpHandler.onBufferingUpdateAction(per);
		return;
	}
}
