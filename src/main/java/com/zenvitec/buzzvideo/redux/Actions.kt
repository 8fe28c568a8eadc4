package com.zenvitec.buzzvideo.redux

import android.view.TextureView
import com.zenvitec.buzzvideo.model.VideoItem
import com.zenvitec.buzzvideo.model.VideoUiConfig

sealed class VideoAction : BuzzVideoAction {
    object Init : VideoAction()
    data class LoadFromTag(val vastTag: String) : VideoAction()
    /** The media file the VAST tag names, for the player. */
    data class Load(val mediaUrl: String) : VideoAction()
    data class SetVolume(val volume: Float) : VideoAction()
    data class SetVideoView(val textureView: TextureView) : VideoAction()
    object AutoPlay : VideoAction()
    object Pause : VideoAction()
    object Replay : VideoAction()
    object Stop : VideoAction()
    object Release : VideoAction()
    object Finish : VideoAction()
}

sealed class ScreenAction : BuzzVideoAction {
    object ClickSurface : ScreenAction()
    object ClickFullscreenBtn : ScreenAction()
}

sealed class CampaignAction : BuzzVideoAction {
    data class SetId(val id: Long) : CampaignAction()
    data class SetIsParticipated(val isParticipated: Boolean) : CampaignAction()
    data class SetClickBeacons(val clickBeacons: Collection<String>) : CampaignAction()
    data class SetExtra(val extra: Map<String, String>) : CampaignAction()
    data class SetPayload(val payload: String) : CampaignAction()
    data class SetVastClickThrough(val vastClickThrough: String) : CampaignAction()
    data class SetVideoItem(val videoItem: VideoItem) : CampaignAction()
}

sealed class ConfigAction : BuzzVideoAction {
    data class SetAutoPlayEnabled(val autoPlayEnabled: Boolean) : ConfigAction()
}

sealed class StateAction : BuzzVideoAction {
    data class UpdateBuzzVideoState(val buzzVideoState: BuzzVideoState) : StateAction()
}

sealed class UiResourceAction : BuzzVideoAction {
    data class SetVideoUiConfig(val videoUiConfig: VideoUiConfig) : UiResourceAction()
}

data class UpdateVisibilityAction(val visible: Boolean) : BuzzVideoAction

sealed class LandingAction : BuzzVideoAction {
    /** A tap in the click-through page to a page the video's web view does not show. */
    object LandingToBrowser : LandingAction()
    /** The video shows in the fullscreen landing screen. */
    object StartFullscreen : LandingAction()
    /** Back in the fullscreen landing screen. */
    object Back : LandingAction()
    object FinishFullscreen : LandingAction()
}

/**
 * What the player reports; the store receives each as an action.
 */
sealed class PlayerEvents : Action {
    object Started : PlayerEvents()
    data class PlayingChanged(val isPlaying: Boolean) : PlayerEvents()
    data class Progress(val currentPosition: Long, val totalDuration: Long) : PlayerEvents()
    object Ended : PlayerEvents()
    data class Error(val throwable: Throwable) : PlayerEvents()
}
