/*
 * Folds each action into a new BuzzVideoAppState, then recomputes the time left before the reward.
 * Player events and commands update the video state, and campaign, config and UI actions replace
 * single fields. UpdateBuzzVideoState swaps in a whole state.
 */
package com.zenvitec.buzzvideo.reducers

import com.zenvitec.buzzvideo.redux.Action
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState
import com.zenvitec.buzzvideo.redux.BuzzVideoState
import com.zenvitec.buzzvideo.redux.CampaignAction
import com.zenvitec.buzzvideo.redux.ConfigAction
import com.zenvitec.buzzvideo.redux.LandingAction
import com.zenvitec.buzzvideo.redux.PlayerEvents
import com.zenvitec.buzzvideo.redux.Reducer
import com.zenvitec.buzzvideo.redux.StateAction
import com.zenvitec.buzzvideo.redux.UiResourceAction
import com.zenvitec.buzzvideo.redux.UpdateVisibilityAction
import com.zenvitec.buzzvideo.redux.VideoAction

/**
 * Keeps no state of its own, and each call wraps the result in a new BuzzVideoAppState.
 */
class BuzzVideoAppReducer : Reducer<BuzzVideoAppState> {
    /**
     * withLeftTime runs after every action, including ones the inner reduce ignores. So
     * leftTimeForReward always matches the current position, duration and campaign state.
     */
    override fun reduce(action: Action, state: BuzzVideoAppState): BuzzVideoAppState =
        BuzzVideoAppState(withLeftTime(reduce(action, state.buzzVideoState)))

    /**
     * Stop rewinds and clears isStarted, so the next PlayerEvents.Started counts as a fresh start.
     * Replay only clears isFinished and rewinds, leaving isStarted as it was. Ended sets
     * currentPosition to totalDuration, so a minimum time equal to the full length is reached at
     * the end. Error stores the throwable's text and clears isPlaying, and Init clears that text.
     * Unknown actions return the same state object.
     */
    private fun reduce(action: Action, state: BuzzVideoState): BuzzVideoState = when (action) {
        is StateAction.UpdateBuzzVideoState -> action.buzzVideoState
        is UpdateVisibilityAction -> state.copy(visible = action.visible)
        is VideoAction.Init -> state.copy(videoState = state.videoState.copy(error = null))
        is VideoAction.LoadFromTag -> state.copy(campaignState = state.campaignState.copy(vastTag = action.vastTag))
        is VideoAction.Load -> state.copy(videoState = state.videoState.copy(mediaUrl = action.mediaUrl))
        is VideoAction.SetVolume -> state.copy(videoState = state.videoState.copy(volume = action.volume))
        is VideoAction.Stop -> state.copy(
            videoState = state.videoState.copy(isStarted = false, isPlaying = false, currentPosition = 0L)
        )
        is VideoAction.Replay -> state.copy(videoState = state.videoState.copy(isFinished = false, currentPosition = 0L))
        is VideoAction.Finish -> state.copy(videoState = state.videoState.copy(isFinished = true, isPlaying = false))
        is CampaignAction.SetId -> state.copy(campaignState = state.campaignState.copy(id = action.id))
        is CampaignAction.SetIsParticipated ->
            state.copy(campaignState = state.campaignState.copy(isParticipated = action.isParticipated))
        is CampaignAction.SetClickBeacons ->
            state.copy(campaignState = state.campaignState.copy(clickBeacons = action.clickBeacons))
        is CampaignAction.SetExtra -> state.copy(campaignState = state.campaignState.copy(extra = action.extra))
        is CampaignAction.SetPayload -> state.copy(campaignState = state.campaignState.copy(payload = action.payload))
        is CampaignAction.SetVastClickThrough ->
            state.copy(campaignState = state.campaignState.copy(vastClickThrough = action.vastClickThrough))
        is CampaignAction.SetVideoItem -> state.copy(campaignState = state.campaignState.copy(videoItem = action.videoItem))
        is ConfigAction.SetAutoPlayEnabled ->
            state.copy(configState = state.configState.copy(autoPlayEnabled = action.autoPlayEnabled))
        is UiResourceAction.SetVideoUiConfig ->
            state.copy(uiResourceState = state.uiResourceState.copy(videoUiConfig = action.videoUiConfig))
        is LandingAction.StartFullscreen -> state.copy(landingState = state.landingState.copy(isLandedToVideoOverlay = true))
        is LandingAction.FinishFullscreen -> state.copy(landingState = state.landingState.copy(isLandedToVideoOverlay = false))
        is PlayerEvents.Started -> state.copy(videoState = state.videoState.copy(isStarted = true, isFinished = false))
        is PlayerEvents.PlayingChanged -> state.copy(videoState = state.videoState.copy(isPlaying = action.isPlaying))
        is PlayerEvents.Progress -> state.copy(
            videoState = state.videoState.copy(
                currentPosition = action.currentPosition,
                totalDuration = action.totalDuration,
            )
        )
        is PlayerEvents.Ended -> state.copy(
            videoState = state.videoState.copy(
                isFinished = true,
                isPlaying = false,
                currentPosition = state.videoState.totalDuration,
            )
        )
        is PlayerEvents.Error -> state.copy(
            videoState = state.videoState.copy(isPlaying = false, error = action.throwable.toString())
        )
        else -> state
    }

    /**
     * The time left until the reward, in milliseconds, follows the position and the minimum time.
     */
    private fun withLeftTime(state: BuzzVideoState): BuzzVideoState {
        // Example: if getMinimumTime(30000) gives 10000 and the position is 3200, 6800 ms are
        // left. At 12000 the negative result is clamped to 0.
        val leftTime = (state.campaignState.getMinimumTime(state.videoState.totalDuration) -
            state.videoState.currentPosition).coerceAtLeast(0L)
        // The same object is returned when the value is unchanged, as once the reward time has
        // passed and the value stays 0.
        return if (leftTime == state.rewardState.leftTimeForReward) state
        else state.copy(rewardState = state.rewardState.copy(leftTimeForReward = leftTime))
    }
}
