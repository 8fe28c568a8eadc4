/*
 * Enum singleton that relays fragment resume and pause, by tag, to every registered lifecycle
 * listener in registration order.
 */
package com.weltabex.common;

import java.util.ArrayList;

public enum FragmentChangeNotifier {
	INSTANCE;
	/**
	 * Built by init, which the constructor and any caller may run; running it again discards all
	 * listeners.
	 */
	private ArrayList<onFragmentLifecycle> gragmentLifecycle;

	FragmentChangeNotifier() {
		init();
	}

	public void init() {
		gragmentLifecycle = new ArrayList<onFragmentLifecycle>();
	}

	public interface onFragmentLifecycle {
		public void onResumeFragment(String tagName);
		public void onPauseFragment(String tagName);
	}

	/**
	 * Duplicates by equals are skipped, so a listener added twice is still notified once.
	 */
	public void addOnFragmentLifecycleListener(onFragmentLifecycle listener) {
		if (!gragmentLifecycle.contains(listener)) {
			gragmentLifecycle.add(listener);
		}
	}

	public void removeOnFragmentLifecycleListener(onFragmentLifecycle listener) {
		gragmentLifecycle.remove(listener);
	}

	/**
	 * 
	 * Fragment 가 리쥼 될때 등록된 리스너에 알린다.
	 * 
	 * */
	public void notifyOnResumeFragment(String currentWidgetTag) {
		if (gragmentLifecycle != null) {
			if (gragmentLifecycle.size() > 0) {
				// Because this iterates the live list, a listener must not add or remove listeners
				// during the callback or ConcurrentModificationException is thrown.
				for (onFragmentLifecycle listener : gragmentLifecycle) {
					listener.onResumeFragment(currentWidgetTag);
				}
			}
		}
	}

	/**
	 * 
	 * Fragment 가 멈출때 등록된 리스너에 알린다.
	 * 
	 * */
	public void notifyOnPauseFragment(String currentWidgetTag) {
		if (gragmentLifecycle != null) {
			if (gragmentLifecycle.size() > 0) {
				for (onFragmentLifecycle listener : gragmentLifecycle) {
					listener.onPauseFragment(currentWidgetTag);
				}
			}
		}
	}

}
