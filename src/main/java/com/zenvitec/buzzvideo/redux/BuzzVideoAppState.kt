/*
 * Immutable state tree for the video player's store. BuzzVideoAppState wraps one BuzzVideoState,
 * which groups the playback, campaign, config, controller, landing, reward, thumbnail and
 * UI-resource slices with a visibility flag. Every field has a default, so BuzzVideoAppState() is
 * already a complete starting state. All fields are vals, so a new state comes from copy() and
 * never from changing a shared object.
 */
package com.zenvitec.buzzvideo.redux

import com.zenvitec.buzzvideo.model.MinimumTime
import com.zenvitec.buzzvideo.model.VideoItem
import com.zenvitec.buzzvideo.model.VideoUiConfig

/**
 * Gives out the video slice through a function, so any state type that implements it can supply a
 * BuzzVideoState.
 */
interface BuzzVideoAppStateContainer {
    fun buzzVideoState(): BuzzVideoState
}

data class BuzzVideoAppState(val buzzVideoState: BuzzVideoState = BuzzVideoState()) : BuzzVideoAppStateContainer {
    override fun buzzVideoState(): BuzzVideoState = buzzVideoState
}

data class BuzzVideoState(
    val videoState: VideoState = VideoState(),
    val campaignState: CampaignState = CampaignState(),
    val configState: ConfigState = ConfigState(),
    val controllerState: ControllerState = ControllerState(),
    val landingState: LandingState = LandingState(),
    val rewardState: RewardState = RewardState(),
    val thumbnailState: ThumbnailState = ThumbnailState(),
    val uiResourceState: UiResourceState = UiResourceState(),
    val visible: Boolean = false,
)

/**
 * Positions and durations in milliseconds.
 */
data class VideoState(
    val isStarted: Boolean = false,
    val isPlaying: Boolean = false,
    val isFinished: Boolean = false,
    val volume: Float = 0f,
    val currentPosition: Long = 0L,
    val totalDuration: Long = 0L,
    val mediaUrl: String = "",
    val error: String? = null,
)

data class CampaignState(
    val id: Long = 0L,
    val isParticipated: Boolean = false,
    val clickBeacons: Collection<String> = emptyList(),
    val extra: Map<String, String> = emptyMap(),
    val payload: String = "",
    val vastTag: String = "",
    val vastClickThrough: String = "",
    val videoItem: VideoItem? = null,
) {
    /**
     * The watch time in milliseconds that earns the reward: the video item's minimum time, the
     * whole video while no video item is known.
     */
    fun getMinimumTime(totalDuration: Long): Long {
        // A null video item ends here with totalDuration, so the whole video must be watched.
        val minimumTime = videoItem?.minimumTime ?: return totalDuration
        return when (minimumTime.type) {
            // PlayStart earns the reward as soon as playback starts.
            MinimumTime.Type.PlayStart -> 0L
            MinimumTime.Type.PlayEnd, MinimumTime.Type.Unknown -> totalDuration
            // Time counts seconds: a value of 15 gives 15000 ms.
            MinimumTime.Type.Time -> minimumTime.value * 1000L
            // Multiplies before dividing, and integer division truncates: 60000 ms at 25 gives
            // 60000 * 25 / 100 = 15000.
            MinimumTime.Type.Percentage -> totalDuration * minimumTime.value / 100
        }
    }
}

data class ConfigState(
    val autoPlayEnabled: Boolean = true,
    val autoPlayType: AutoPlayType = AutoPlayType.ENABLED,
    val shadowEnabled: Boolean = false,
) {
    /**
     * AutoPlayChecker reads ON_WIFI as autoplay only while the active network is Wi-Fi.
     */
    enum class AutoPlayType { ENABLED, ON_WIFI, DISABLED }
}

data class ControllerState(val controllerShown: Boolean = true)

data class LandingState(val isLandedToVideoOverlay: Boolean = false)

data class RewardState(
    val leftTimeForReward: Long = 0L,
    val rewardProgressInnerTextSizeSp: Float = 12f,
)

data class ThumbnailState(val thumbnailUrl: String = "", val shownAfterFinish: Boolean = false)

data class UiResourceState(val videoUiConfig: VideoUiConfig = VideoUiConfig())
