package tv.pandora.vlcplayer.player

import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.WindowManager
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.ObsoleteCoroutinesApi
import org.videolan.libvlc.util.AndroidUtil
import org.videolan.libvlc.util.VLCVideoLayout

/**
 * The popup player: a video layout in an overlay window, half the screen wide, sized to the
 * video's aspect ratio; the service's player draws into it once attached.
 */
@ExperimentalCoroutinesApi
@ObsoleteCoroutinesApi
class PopupManager(private val service: PlaybackService) {
    private val windowManager = service.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var layout: VLCVideoLayout? = null
    private var aspectRatio = 16.0 / 9.0

    fun showPopup() {
        if (layout != null) return
        val width = service.resources.displayMetrics.widthPixels / 2
        @Suppress("DEPRECATION")
        val params = WindowManager.LayoutParams(
            width, (width / aspectRatio).toInt(),
            if (AndroidUtil.isOOrLater) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
        ).apply { gravity = Gravity.BOTTOM or Gravity.END }
        val view = VLCVideoLayout(service).apply { setBackgroundColor(Color.BLACK) }
        windowManager.addView(view, params)
        layout = view
    }

    fun setAspectRatio(ratio: Double) {
        if (ratio > 0) aspectRatio = ratio
        setLayout()
    }

    fun setLayout() {
        val view = layout ?: return
        val params = view.layoutParams as WindowManager.LayoutParams
        params.height = (params.width / aspectRatio).toInt()
        windowManager.updateViewLayout(view, params)
    }

    fun attachPopupView() {
        val view = layout ?: return
        val player = service.player ?: return
        player.mediaPlayer.attachViews(view, null, false, false, player)
    }

    /** While the popup gets ready the screen is kept on; once ready it may go off again. */
    fun readyScreenOnOff(screenOffNeeded: Boolean) {
        layout?.keepScreenOn = !screenOffNeeded
    }

    fun removePopup() {
        val view = layout ?: return
        service.player?.mediaPlayer?.detachViews()
        windowManager.removeView(view)
        layout = null
    }
}
