package com.weltabex.meterial;

/**
 * Told by ActivityTracker when the user's cloud account state changes (signed in, signed out, or
 * another change).
 */
public interface StateListener {

	void onStateChanged(Object state);

	void onSignedOut(Object state);

	void onSignedIn(Object state);
}
