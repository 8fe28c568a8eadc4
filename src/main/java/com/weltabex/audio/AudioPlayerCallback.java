package com.weltabex.audio;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.weltabex.GlobalApplication;
import com.weltabex.common.IntentAction;
import com.weltabex.service.PlaybackService;

/**
 * A screen that hosts the audio player. The screens register with support.ActivityTracker, and
 * PlaybackReceiver pauses each of them when the audio output becomes noisy.
 */
public interface AudioPlayerCallback {

	/** Pauses the audio the screen plays: the screens' player is PlaybackService's, paused by its PAUSE action. */
	default void pause() {
		Context context = GlobalApplication.getAppContext();
		ContextCompat.startForegroundService(context, new Intent(context, PlaybackService.class).setAction(IntentAction.PAUSE));
	}
}
