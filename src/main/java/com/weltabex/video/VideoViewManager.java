/*
 * Places a TextureView for video and an optional SurfaceView for subtitles inside a given
 * FrameLayout, sizes them, and tells a Handler when playback may start. initVideoView or onStart
 * creates the TextureView at child index 0, and its shared listener sends START_PLAYBACK when the
 * texture becomes available unless a view switch is in progress; startPlayBack sends the same
 * message at once when the texture is already available. resizeLayout sizes the video view and
 * copies its size and margins to the subtitle view, and the stored orientation and overlay state
 * set the subtitle view's bottom margin in landscape. onStop removes and nulls the video view, so
 * resizeLayout and startPlayBack need a prior initVideoView or onStart.
 */
package com.weltabex.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weltabex.common.IntentParams;
import com.weltabex.logs.print.LogUtil;

import org.videolan.libvlc.interfaces.IVLCVout;
import org.videolan.libvlc.util.HWDecoderUtil;

public class VideoViewManager {

    private static final boolean USE_TEXTUREVIEW = true;
    private FrameLayout videoFrame;
    private View videoView;
    private Context context;
    private Handler overlayHandler;
    private SurfaceHolder mSurfaceViewHolder;
    private SurfaceView mSubtitlesSurfaceView;

    /**
     * Last orientation passed to resizeLayout, read again by showPlayerOverlay; before any resize
     * it holds 0, which equals SCREEN_ORIENTATION_LANDSCAPE, so the landscape branch is taken.
     */
    private int orientation;
    /**
     * Set by showPlayerOverlay and cleared by hidePlayerOverlay; resizeLayout reads it with
     * overlayHeight so a resize keeps subtitles above a visible overlay.
     */
    private boolean showOverlay;
    /**
     * While true, neither the surface listener nor startPlayBack sends START_PLAYBACK.
     */
    private boolean switchingView;
    private int overlayHeight;


    public VideoViewManager(Context context, Handler overlayHandler, FrameLayout videoFrame) {
        this.context = context;
        this.overlayHandler = overlayHandler;
        this.videoFrame = videoFrame;
    }

    /**
     * The view starts as WRAP_CONTENT and centered until resizeLayout gives it a real size; index
     * 0 keeps it below children added later, such as the subtitle view.
     */
    public void initVideoView() {
        TextureView mSurfaceView = new TextureView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        mSurfaceView.setLayoutParams(lp);
        videoView = mSurfaceView;
        mSurfaceView.setSurfaceTextureListener(surfaceTextureListener);
        videoFrame.addView(videoView, 0);
    }

    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // message 4: surface is ready for playback
            if (!switchingView)
                overlayHandler.sendEmptyMessage(IntentParams.START_PLAYBACK);
        }
        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {}
        // Returning false tells TextureView not to release the SurfaceTexture itself when it is
        // destroyed.
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {return false;}
        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {}
    };

    public void initSubtitleView(){
        // Built only once; being added after the video view puts it above the video in child
        // order.
        if(mSubtitlesSurfaceView == null) {
            mSubtitlesSurfaceView = new SurfaceView(context);
            videoFrame.addView(mSubtitlesSurfaceView);
            mSubtitlesSurfaceView.setZOrderMediaOverlay(true);
            // Without a subtitles surface the view stays in the layout but GONE, and
            // setVlcVideoView then does not pass it to VLC.
            if (HWDecoderUtil.HAS_SUBTITLES_SURFACE) {
                mSubtitlesSurfaceView.setZOrderMediaOverlay(true);
                mSubtitlesSurfaceView.setZOrderOnTop(true);
                mSubtitlesSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            } else {
                mSubtitlesSurfaceView.setVisibility(View.GONE);
            }
        }
    }


    public View getVideoView() {
        return videoView;
    }

    public View getSubtitleView() {
        return mSubtitlesSurfaceView;
    }

    public FrameLayout getVideoFrame() {
        return videoFrame;
    }

    /**
     * Does nothing without a handler; the flag is stored before the check so a texture that
     * becomes available later obeys the same flag.
     */
    public void startPlayBack(boolean switchingView) {
        if (overlayHandler != null) {
            this.switchingView = switchingView;
            /* Check if Surface is Created
               Otherwise the surface listener sends the message later
            */
            TextureView textureView = (TextureView) videoView;
            if (!switchingView && textureView.isAvailable()) {
                overlayHandler.sendEmptyMessage(IntentParams.START_PLAYBACK);
            }
        }
    }

    public void reverseVideo(boolean isReverseVideo) {
        // Video rotate
        if (videoView != null && videoView instanceof TextureView) {
            // A 180 degree turn about the Y axis mirrors the picture left to right; false restores
            // the normal view.
            if(isReverseVideo) {
                videoView.setRotationY(180f);
            } else {
                videoView.setRotationY(0f);
            }
        }
    }

    /**
     * dw and dh are the display size meant for the visible part of the frame; the view is scaled
     * so that only the visible part fills them.
     */
    public void resizeLayout(int videoWidth, int videoHeight,
                             int videoVisibleWidth, int videoVisibleHeight,
                             double dw, double dh, int sw, int sh, int orientation) {
        // size
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        // Example: videoWidth 1920, videoVisibleWidth 1800, dw 1080 gives ceil(1920 * 1080 / 1800)
        // = 1152; ceil rounds any fraction up so the view never comes out a pixel short.
        lp.width = (int) Math.ceil(videoWidth * dw / videoVisibleWidth);
        lp.height = (int) Math.ceil(videoHeight * dh / videoVisibleHeight);
        this.orientation = orientation;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        }
        lp.gravity = Gravity.CENTER;
        // Only one axis is offset and width wins; with lp.width 1152 and sw 1080, gap is (1152 -
        // 1080) / 2 = 36 and leftMargin becomes -36 while topMargin is 0.
        if (lp.width > sw) {
            int gap = (lp.width - sw) / 2;
            lp.leftMargin = -gap;
            lp.topMargin = 0;
        } else if (lp.height > sh) {
            int gap = (lp.height - sh) / 2;
            lp.topMargin = -gap;
            lp.leftMargin = 0;
        } else {
            lp.leftMargin = 0;
            lp.topMargin = 0;
        }

        LogUtil.INSTANCE.info(VideoViewManager.class.getSimpleName(), "resizeLayout > " +
                ("orientation: " + orientation + " ,") +
                ("dw : " + dw + " , ") +
                ("dh : " + dh + " , ") +
                ("videoWidth : " + videoWidth + " , ") +
                ("videoHeight : " + videoHeight + " , ") +
                ("videoVisibleWidth : " + videoVisibleWidth + " , ") +
                ("videoVisibleHeight : " + videoVisibleHeight + " , ") +
                (lp.width + " , ") +
                (lp.height + " , ") +
                (lp.gravity + "") );

        videoView.setLayoutParams(lp);
        if (mSubtitlesSurfaceView != null) {
            // The subtitle view gets the video's size and horizontal margins; in landscape it sits
            // at the bottom and moves up by overlayHeight while the overlay is shown, otherwise it
            // takes the video's gravity with no bottom margin.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(lp.width, lp.height);
            if(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
                if(showOverlay) {
                    layoutParams.bottomMargin = overlayHeight;
                } else {
                    layoutParams.bottomMargin = 0;
                }
            } else {
                layoutParams.gravity = lp.gravity;
                layoutParams.bottomMargin = 0;
            }
            layoutParams.leftMargin = lp.leftMargin;
            layoutParams.topMargin = lp.topMargin;
            layoutParams.rightMargin = lp.rightMargin;
            mSubtitlesSurfaceView.setLayoutParams(layoutParams);
        }

        // Both views are invalidated after their new params are set so the next draw uses the new
        // size.
        videoView.invalidate();
        if (mSubtitlesSurfaceView != null) {
            mSubtitlesSurfaceView.invalidate();
        }
    }

    /**
     * Does nothing until both VLC output and the video view exist; the cast requires the video
     * view to be a TextureView.
     */
    public void setVlcVideoView(IVLCVout vlcVout) {
        if (vlcVout != null && videoView != null) {
            vlcVout.setVideoView((TextureView) videoView);
            if (mSubtitlesSurfaceView != null && mSubtitlesSurfaceView.getVisibility() != View.GONE) {
                vlcVout.setSubtitlesView(mSubtitlesSurfaceView);
            }
        }
    }

    /**
     * Height and flag are stored even without a subtitle view so a later resizeLayout applies
     * them; the cast requires the subtitle view to sit in the FrameLayout, as initSubtitleView
     * ensures.
     */
    public void showPlayerOverlay(int height) {
        showOverlay = true;
        overlayHeight = height;
        if(mSubtitlesSurfaceView != null){
            LogUtil.INSTANCE.debug(VideoViewManager.class.getSimpleName(), "showPlayerOverlay " + "orientation: " + orientation);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSubtitlesSurfaceView.getLayoutParams();
            if(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                params.bottomMargin = height;
            } else {
                params.bottomMargin = 0;
            }
            mSubtitlesSurfaceView.setLayoutParams(params);
        }
    }

    /**
     * overlayHeight is kept, but with showOverlay false resizeLayout ignores it; the margin is
     * cleared whatever the orientation.
     */
    public void hidePlayerOverlay() {
        showOverlay = false;
        if(mSubtitlesSurfaceView != null){
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSubtitlesSurfaceView.getLayoutParams();
            params.bottomMargin = 0;
            mSubtitlesSurfaceView.setLayoutParams(params);
        }


    }


    /**
     * Recreates the video view only after onStop nulled it; it gets no centered WRAP_CONTENT
     * params here, and resizeLayout later sets size and gravity.
     */
    public void onStart() {
        if (videoView == null) {
            TextureView mSurfaceView = new TextureView(context);
            videoView = mSurfaceView;
            mSurfaceView.setSurfaceTextureListener(surfaceTextureListener);
            videoFrame.addView(videoView, 0);
        }
    }

    /**
     * Afterwards getVideoView returns null and setVlcVideoView does nothing until onStart runs.
     */
    public void onStop() {
        videoFrame.removeView(videoView);
        videoView = null;
    }
}
