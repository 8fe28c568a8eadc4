/*
 * Implements the player's three listener interfaces only to write each event to LogUtil. Most
 * lines are prefixed with the seconds elapsed since startSession.
 */
package com.weltabex.exoplayer;

import android.os.SystemClock;

import com.google.android.exoplayer.MediaFormat;
import com.weltabex.logs.print.LogUtil;

/**
 * Logs a KMExoPlayer's session: its states, the video format and the errors, each with the time
 * since startSession.
 */
public class EventLogger implements KMExoPlayer.Listener, KMExoPlayer.InfoListener, KMExoPlayer.InternalErrorListener {
    private static final String TAG = "EventLogger";
    /**
     * Indexed by the playback state number. Index 0 and any number outside 0 to 5 log as "?".
     */
    private static final String[] STATES = {"?", "I", "P", "B", "R", "E"};

    /**
     * Stays zero until startSession, so times logged before it count from the device's boot clock.
     */
    private long sessionStartTimeMs;

    public void startSession() {
        sessionStartTimeMs = SystemClock.elapsedRealtime();
        LogUtil.INSTANCE.info(TAG, "start [0]");
    }

    public void endSession() {
        LogUtil.INSTANCE.info(TAG, "end [" + getSessionTimeString() + "]");
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        String state = playbackState >= 0 && playbackState < STATES.length ? STATES[playbackState] : "?";
        LogUtil.INSTANCE.info(TAG, "state [" + getSessionTimeString() + ", " + playWhenReady + ", " + state + "]");
    }

    @Override
    public void onError(Exception e) {
        LogUtil.INSTANCE.error(TAG, "playerFailed [" + getSessionTimeString() + ", " + e + "]");
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        LogUtil.INSTANCE.info(TAG, "videoSizeChanged [" + width + ", " + height + ", " + unappliedRotationDegrees + ", " + pixelWidthHeightRatio + "]");
    }

    @Override
    public void onVideoFormatEnabled(MediaFormat format, long mediaTimeMs) {
        // mediaTimeMs is not logged; the session clock is used instead.
        LogUtil.INSTANCE.info(TAG, "videoFormat [" + getSessionTimeString() + ", " + format.trackId + ", " + format.width + "x" + format.height + "]");
    }

    @Override
    public void onRendererInitializationError(Exception e) {
        LogUtil.INSTANCE.error(TAG, "internalError [" + getSessionTimeString() + ", rendererInitError, " + e + "]");
    }

    private String getSessionTimeString() {
        // Milliseconds since startSession, shown as seconds to two decimals: 1234 ms gives "1.23".
        return String.format(java.util.Locale.US, "%.2f", (SystemClock.elapsedRealtime() - sessionStartTimeMs) / 1000f);
    }
}
