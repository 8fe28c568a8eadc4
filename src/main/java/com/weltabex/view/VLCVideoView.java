/*
 * SurfaceView that plays one media URL through LibVLC and reports end of playback or errors to a
 * Callback. setPlay releases any previous player, LibVLC and surface callback, builds new ones,
 * and attaches VLC video output to this view's surface when the surface exists and detaches it
 * when the surface is destroyed. start needs a prior setPlay and plays muted; onPause saves the
 * position only while playing and onResume restores it and reapplies the volume kept in isMaxs.
 * onDestroy releases the player and LibVLC, after which isDestroy returns true and the volume and
 * pause methods do nothing. Player events reach onEvent, which forwards end and error to the
 * Callback.
 */
package com.weltabex.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.weltabex.logs.print.LogUtil;

import java.util.ArrayList;

import org.videolan.libvlc.interfaces.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCUtil;

public class VLCVideoView extends SurfaceView implements IVLCVout.OnNewVideoLayoutListener, IVLCVout.Callback, MediaPlayer.EventListener {

    private MediaPlayer mMediaPlayer;
    private String url;
    private String TAG = "fbad";
    private Context context;
    private Callback mCallback;
    /**
     * Last choice made through setVolume, reapplied by onResume: true means volume 100, false
     * means 0.
     */
    private boolean isMaxs = false;
    /**
     * Saved by onPause only while playing and restored by onResume; the initial 0 makes a resume
     * without a prior pause seek to the start.
     */
    private float lastPosition = 0.0f;
    private LibVLC mLibVLC;
    /**
     * Kept so the next setPlay can remove it; otherwise each setPlay would leave one more callback
     * on the holder.
     */
    private SurfaceHolder.Callback mSurfaceCallback;

    public VLCVideoView(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public VLCVideoView(Context context) {
        this(context, null);
        this.context = context;
    }

    public VLCVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * Builds a new LibVLC and player on every call. VLC output is attached to this view when its
     * surface is there (at once, or when surfaceCreated fires) and is detached in surfaceDestroyed.
     */
    public void setPlay(String urls) {
        url = urls;
        ArrayList<String> options = new ArrayList<>();

        // The old player and LibVLC are released before new ones are built, so only one player
        // holds this view at a time.
        if (mMediaPlayer != null)
            mMediaPlayer.release();
        if (mLibVLC != null)
            mLibVLC.release();
        if (mSurfaceCallback != null)
            getHolder().removeCallback(mSurfaceCallback);
        mLibVLC = new LibVLC(context, options);
        Media media = new Media(mLibVLC, VLCUtil.UriFromMrl(url));
        mMediaPlayer = new MediaPlayer(media);
        media.release();
        // Full volume here is changed again by start, which mutes, or by setVolume.
        mMediaPlayer.setVolume(100);
        mMediaPlayer.setEventListener(this);
        getHolder().addCallback(mSurfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                LogUtil.INSTANCE.info(TAG, "surfaceCreated");
                try {
                    // Sets this view's surface as output, registers this view for VLC output
                    // callbacks and as the layout listener; any failure is reported through onErr.
                    mMediaPlayer.getVLCVout().setVideoSurface(holder.getSurface(), holder);
                    mMediaPlayer.getVLCVout().addCallback(VLCVideoView.this);
                    mMediaPlayer.getVLCVout().attachViews(VLCVideoView.this);
                } catch (Exception e) {
                    LogUtil.INSTANCE.info(TAG, "attach video output failed: " + e);
                    if (mCallback != null)
                        mCallback.onErr();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {
                LogUtil.INSTANCE.info(TAG, "surfaceChanged");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                LogUtil.INSTANCE.info(TAG, "surfaceDestroyed");
                // After onDestroy mMediaPlayer is null, and the resulting exception lands in this
                // catch.
                try {
                    mMediaPlayer.getVLCVout().detachViews();
                } catch (Exception e) {
                }
            }
        });
        // A surface that exists already gets no surfaceCreated for the new callback.
        if (getHolder().getSurface() != null && getHolder().getSurface().isValid())
            mSurfaceCallback.surfaceCreated(getHolder());

    }

    /**
     * A second pause without a play between finds the player not playing and keeps the first saved
     * position.
     */
    public void onPause() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                lastPosition = mMediaPlayer.getPosition();
                mMediaPlayer.pause();
            }
        }
    }

    /**
     * Plays even if playback was not running before, then sets 100 or 0 from isMaxs.
     */
    public void onResume() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setPosition(lastPosition);
            mMediaPlayer.play();
            if (isMaxs) {
                int z = mMediaPlayer.setVolume(100);
                LogUtil.INSTANCE.info("fbad", "onResume vol = " + z + " / " + isMaxs);
            } else {
                int z = mMediaPlayer.setVolume(0);
                LogUtil.INSTANCE.info("fbad", "onResume vol = " + z + " / " + isMaxs);
            }
        }
    }

    public boolean isDestroy() {
        return (mMediaPlayer == null);
    }

    /**
     * setVolume(true) before release leaves isMaxs true; later calls to start would fail on the
     * null player until setPlay builds a new one.
     */
    public void onDestroy() {
        if (mMediaPlayer != null) {
            setVolume(true);
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
        if (mLibVLC != null) {
            mLibVLC.release();
            mLibVLC = null;
        }
    }

    /**
     * With no player the call is ignored and isMaxs keeps its old value.
     */
    public void setVolume(boolean isMax) {
        if (mMediaPlayer != null) {
            isMaxs = isMax;
            if (isMax) {
                int z = mMediaPlayer.setVolume(100);
                LogUtil.INSTANCE.info("fbad", "set vol = " + z + " / " + isMaxs);
            } else {
                int z = mMediaPlayer.setVolume(0);
                LogUtil.INSTANCE.info("fbad", "set vol = " + z + " / " + isMaxs);
            }
        }
    }

    /**
     * Window size comes from the view's current size, which is 0 by 0 before layout.
     */
    public void start() {
        setVolume(false);
        mMediaPlayer.play();
        mMediaPlayer.getVLCVout().setWindowSize(getWidth(), getHeight());
        LogUtil.INSTANCE.info(TAG, getWidth() + " , " + getHeight());
    }

    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {
        LogUtil.INSTANCE.info(TAG, "onSurfacesCreated IVLCVout");
    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {
        LogUtil.INSTANCE.info(TAG, "onSurfacesDestroyed IVLCVout");
    }

    /**
     * Last non-empty video size reported by VLC through onNewVideoLayout, also written by setSize.
     */
    int mVideoWidth;
    int mVideoHeight;

    @Override
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        LogUtil.INSTANCE.info(TAG, width + " ,,, " + height);
        // A zero width or height means no size is known yet, so the previous size is kept.
        if (width * height == 0)
            return;

        mVideoWidth = width;
        mVideoHeight = height;
    }

    /**
     * Fits the video into the view with its aspect ratio; width or height of 0, and a 1 by 1 size,
     * are skipped.
     */
    private void setSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        if (mVideoWidth * mVideoHeight <= 1)
            return;

        // get view size
        int w = getWidth();
        int h = getHeight();

        // the view size may not match the current orientation, swap if needed
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Example: a 1920 by 1080 view while the configuration is portrait is swapped to 1080 by
        // 1920.
        if (w > h && isPortrait || w < h && !isPortrait) {
            int i = w;
            w = h;
            h = i;
        }

        // compute the aspect ratio
        float videoAR = (float) mVideoWidth / (float) mVideoHeight;
        float screenAR = (float) w / (float) h;

        // Example: view 1080 by 1920 gives screenAR 0.5625, below a 1920 by 1080 video's 1.777, so
        // h becomes (int) (1080 / 1.777) = 607 and the window is 1080 by 607.
        if (screenAR < videoAR)
            h = (int) (w / videoAR);
        else
            w = (int) (h * videoAR);

        mMediaPlayer.getVLCVout().setWindowSize(w, h);

    }

    @Override
    public void onEvent(MediaPlayer.Event event) {
        LogUtil.INSTANCE.info("munxx", "event : " + event.type);

        // Other event types are only logged.
        switch (event.type) {
            case MediaPlayer.Event.EndReached:
                LogUtil.INSTANCE.info("munxx", "EndReached");
                if (mCallback != null)
                    mCallback.onEnd();
                break;
            case MediaPlayer.Event.EncounteredError:
                if (mCallback != null)
                    mCallback.onErr();
                break;
        }
    }

    /**
     * onEnd follows EndReached; onErr follows EncounteredError or a failure to attach video output
     * in surfaceCreated.
     */
    public interface Callback {
        public void onEnd();

        public void onErr();
    }
}
