package com.weltabex.support;

import com.weltabex.GlobalApplication;

import com.weltabex.audio.AudioPlayerCallback;
import com.weltabex.common.EventWatcher;
import com.weltabex.meterial.StateListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Keeps the screens that host the audio player and the listeners of the cloud account state. Both
 * are held weakly: a screen that is gone drops out by itself, as nothing unregisters them.
 */
public enum ActivityTracker {
	INSTANCE;

	private final ArrayList<WeakReference<AudioPlayerCallback>> callbacks = new ArrayList<>();
	private final ArrayList<WeakReference<StateListener>> listeners = new ArrayList<>();

	/** Registers a screen once; registering it again changes nothing. */
	public synchronized void register(AudioPlayerCallback callback) {
		if (!getCallbacks().contains(callback)) {
			callbacks.add(new WeakReference<>(callback));
		}
	}

	/** The registered screens still alive, in the order they registered. */
	public synchronized ArrayList<AudioPlayerCallback> getCallbacks() {
		ArrayList<AudioPlayerCallback> alive = new ArrayList<>();
		for (int i = callbacks.size() - 1; i >= 0; i--) {
			AudioPlayerCallback callback = callbacks.get(i).get();
			if (callback == null) {
				callbacks.remove(i);
			} else {
				alive.add(0, callback);
			}
		}
		return alive;
	}

	/** The list view mode changed (settings): the pager screens show the media in the new mode (Constants.MAIN_PAGER_TYPE_*). */
	public void onListViewModeChanged(int type) {
		EventWatcher.INSTANCE.generateChangeViewPagerType(type);
	}

	public synchronized void registerListener(StateListener listener) {
		listeners.add(new WeakReference<>(listener));
	}
}
