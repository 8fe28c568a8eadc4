/*
 * Dispatches Flutter method-channel calls to YtController. Each branch reads its typed arguments,
 * fills in a default where an argument is missing, calls the matching controller method and
 * replies success(null). Before any dispatch, a missing activity makes every call fail with error
 * code "-1".
 */
package com.weltabex.ytplugin.yt_plugin

import android.os.Build
import androidx.annotation.RequiresApi
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class MethodCallHandler(private val controller: YtController) : MethodChannel.MethodCallHandler {

    /**
     * A getter, so the activity is read at each call and reflects the latest attach or detach.
     */
    private val activity get() = controller.activity

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Checked first, so no controller method runs without an activity.
        if (activity == null) return result.error("-1", "activity not found", null)
        when (call.method) {
            "playerInit" -> {
                // The only required argument. Without it the call fails and playerInit is never
                // reached.
                val videoId = call.argument<String>("videoID")
                    ?: return result.error("-1", "videoID not found", null)

                val startAt = call.argument<Int>("startAt") ?: 0
                // Defaults to 16/9 ≈ 1.778 and is narrowed to Float below.
                val videoRatio = call.argument<Double>("videoRatio") ?: 16.0 / 9
                val verticalFlip = call.argument<Boolean>("verticalFlip") ?: false
                val mirrorMode = call.argument<Boolean>("mirrorMode") ?: false

                controller.playerInit(
                    videoId,
                    startAt,
                    videoRatio.toFloat(),
                    verticalFlip,
                    mirrorMode,
                )
                result.success(null)
            }
            "play" -> {
                controller.play()
                result.success(null)
            }
            "pause" -> {
                controller.pause()
                result.success(null)
            }
            "mirrorMode" -> {
                val isOn = call.argument<Boolean>("isOn") ?: false

                controller.mirrorMode(isOn)
                result.success(null)
            }
            "verticalFlip" -> {
                val isOn = call.argument<Boolean>("isOn") ?: false

                controller.verticalFlip(isOn)
                result.success(null)
            }
            "seekTo" -> {
                // pos arrives as an Int and is widened to Long. A missing pos becomes -1.
                val seekTo = call.argument<Int>("pos")?.toLong() ?: -1
                val allowSeekAhead = call.argument<Boolean>("allowSeekAhead") ?: true
                controller.seekTo(seekTo, allowSeekAhead)
                result.success(null)
            }
            "rateChange" -> {
                // Dart doubles arrive as Double and are narrowed to Float. A missing rate becomes
                // -1f.
                val rate = call.argument<Double>("rate")?.toFloat() ?: -1f
                controller.rateChange(rate)
                result.success(null)
            }
            "setPlaybackQuality" -> {
                val quality = call.argument<String?>("value") ?: "auto"
                controller.setPlaybackQuality(quality)
                result.success(null)
            }
            "gestureScaleUpdate" -> {
                // The whole call is passed on, so the controller reads the scale arguments itself.
                controller.gestureControl(call)
                result.success(null)
            }
            "dispose" -> {
                controller.disposePlayer()
                result.success(null)
            }
        }
    }
}
