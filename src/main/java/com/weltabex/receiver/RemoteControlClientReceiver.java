/*
 * Maps headset and media-button key events to playback commands sent to PlaybackService, and
 * forwards a PLAY_PAUSE broadcast to that service. Hook and play/pause keys record a time on key
 * down and decide on key up. On tablets the timing picks previous, next or play/pause; other
 * devices always toggle play/pause. The two static timestamps carry that timing from one broadcast
 * to the next. Commands go out with startForegroundService from Oreo onward and startService
 * before it.
 */
package com.weltabex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.weltabex.common.logging.AppLogger;
import com.weltabex.service.PlaybackService;
import com.weltabex.settings.DimenUtils;
import com.weltabex.settings.DimenUtils;
import com.weltabex.common.IntentAction;

public class RemoteControlClientReceiver extends BroadcastReceiver {
	/**
	 * Static, so the timings survive between onReceive calls and receiver instances. Both hold
	 * uptimeMillis read when the broadcast arrives, not the key event's own time.
	 */
	private static long lastDownTime = 0;
	private static long lastPlayPauseTime = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		AppLogger.INSTANCE.debug("appremote", "onReceive");

		if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_BUTTON)) {
			// the KeyEvent can be null, so the null pointer check is not optional

			KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

			// ignore if event is null, or if it is neither a play/pause key
			// nor a key down

			if (event == null
					|| (event.getKeyCode() != KeyEvent.KEYCODE_HEADSETHOOK && event
					.getKeyCode() != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && event
					.getAction() != KeyEvent.ACTION_DOWN)) {
				return;
			}

			Intent i = null;

			switch (event.getKeyCode()) {

				// long press goes to the previous track, a quick second
				// press goes to the next one
				case KeyEvent.KEYCODE_HEADSETHOOK:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					long eventTime = SystemClock.uptimeMillis();

					switch (event.getAction()) {
						case KeyEvent.ACTION_DOWN:
							// Repeats from a held button keep the first down time, so the hold
							// measured on key up covers the whole press.
							if (event.getRepeatCount() <= 0) {
								lastDownTime = eventTime;
							}
							break;

						case KeyEvent.ACTION_UP:

							if (DimenUtils.isTablet(context)) {

								// Example on a tablet: down at 10000 and up at 11200 is 1200 ms
								// held, so PREVIOUS. An up at 10300 with the last play/pause at
								// 9900 is 400 ms apart, so NEXT. Anything else is PLAY_PAUSE, and
								// its time is stored for the next comparison.
								if ((eventTime - lastDownTime) >= 1000) {
									i = new Intent(IntentAction.PREVIOUS);
								} else if ((eventTime - lastPlayPauseTime) <= 500) {
									i = new Intent(IntentAction.NEXT);
								} else {
									i = new Intent(IntentAction.PLAY_PAUSE);
									lastPlayPauseTime = eventTime;
								}

							} else {

								i = new Intent(IntentAction.PLAY_PAUSE);

								lastPlayPauseTime = eventTime;

							}
							break;
					}

					break;

				case KeyEvent.KEYCODE_MEDIA_NEXT:
					i = new Intent(IntentAction.NEXT);
					break;

				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					i = new Intent(IntentAction.PREVIOUS);
					break;

				case KeyEvent.KEYCODE_MEDIA_STOP:
					i = new Intent(IntentAction.STOP);
					break;

				// PLAY starts the service at once and returns, so it skips the broadcast abort
				// below.
				case KeyEvent.KEYCODE_MEDIA_PLAY:
					i = new Intent(context, PlaybackService.class);
					i.setAction(IntentAction.PLAY);
					if (DimenUtils.isAtLeastOreo()) {
						context.startForegroundService(i);
					} else {
						context.startService(i);
					}
					return;

				case KeyEvent.KEYCODE_MEDIA_PAUSE:
					i = new Intent(IntentAction.PAUSE);
					break;
			}

			// Stops lower-priority receivers of an ordered broadcast from also acting on the
			// button. This also runs on key down, which builds no intent.
			if (isOrderedBroadcast()) {
				abortBroadcast();
			}

			if (i != null) { // to prevent NPE

				// Commands built from an action string get PlaybackService as their explicit
				// target here.
				i.setClass(context, PlaybackService.class);

				if (DimenUtils.isAtLeastOreo()) {
					context.startForegroundService(i);
				} else {
					context.startService(i);
				}

			}
		} else {
			// Outside media-button broadcasts, only PLAY_PAUSE is acted on; it is forwarded to the
			// service as a new explicit intent.
			if (action.equals(IntentAction.PLAY_PAUSE)) {
				Intent i = new Intent(context, PlaybackService.class);
				i.setAction(IntentAction.PLAY_PAUSE);
				if (DimenUtils.isAtLeastOreo()) {
					context.startForegroundService(i);
				} else {
					context.startService(i);
				}
			}
		}

	}

}
