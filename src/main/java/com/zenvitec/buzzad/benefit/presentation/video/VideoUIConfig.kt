package com.zenvitec.buzzad.benefit.presentation.video

import androidx.annotation.DrawableRes

/**
 * The app's own icons for the video player; -1 keeps the player's default icon.
 */
class VideoUIConfig(
    @DrawableRes val fullscreenIcon: Int = -1,
    @DrawableRes val soundIconSelector: Int = -1,
    @DrawableRes val playButtonIcon: Int = -1,
    @DrawableRes val pauseButtonIcon: Int = -1,
    @DrawableRes val goToButtonIcon: Int = -1,
    @DrawableRes val replayButtonIcon: Int = -1,
)
