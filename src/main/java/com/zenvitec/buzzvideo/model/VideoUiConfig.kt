/*
 * Holds the drawable resource ids for the player's controls, each starting at a library default
 * and open to change.
 */
package com.zenvitec.buzzvideo.model

import com.zenvitec.buzzvideo.R

/**
 * The player's drawables; each can be replaced (VideoUiConfigMapper).
 */
class VideoUiConfig {
    /**
     * These are plain mutable fields, so a change to a shared instance is seen by everyone who
     * reads it.
     */
    var fullscreenBtnResId: Int = R.drawable.bz_video_ic_fullscreen
    var soundVolumeSelectorResId: Int = R.drawable.bz_video_sound_selector
    var playBtnResId: Int = R.drawable.bz_video_ic_play
    var pauseBtnResId: Int = R.drawable.bz_video_ic_pause
    var moreBtnResId: Int = R.drawable.bz_video_ic_more
    var replayBtnResId: Int = R.drawable.bz_video_ic_replay
    var rewardProgressInnerTextResId: Int = R.drawable.bz_video_reward_inner_text_bg
}
