/*
 * Builds the video library's VideoUiConfig from the benefit VideoUIConfig. Only icon resource IDs
 * that were customized are copied, and the library defaults stay in place for the rest.
 */
package com.zenvitec.buzzad.benefit.presentation.video.data.mapper

import com.zenvitec.buzzad.benefit.presentation.video.VideoUIConfig
import com.zenvitec.buzzvideo.model.VideoUiConfig

object VideoUiConfigMapper {

    fun transform(videoUIConfig: VideoUIConfig?): VideoUiConfig {
        // A null config yields a VideoUiConfig with all defaults.
        if (videoUIConfig == null) return VideoUiConfig()

        // -1 marks an icon that was not customized
        return VideoUiConfig().apply {
            // Each icon is checked on its own, so a config with only playButtonIcon set to a
            // resource ID overrides playBtnResId and keeps every other default.
            if (videoUIConfig.fullscreenIcon != -1) {
                fullscreenBtnResId = videoUIConfig.fullscreenIcon
            }

            if (videoUIConfig.soundIconSelector != -1) {
                soundVolumeSelectorResId = videoUIConfig.soundIconSelector
            }

            if (videoUIConfig.playButtonIcon != -1) {
                playBtnResId = videoUIConfig.playButtonIcon
            }

            if (videoUIConfig.pauseButtonIcon != -1) {
                pauseBtnResId = videoUIConfig.pauseButtonIcon
            }

            if (videoUIConfig.goToButtonIcon != -1) {
                moreBtnResId = videoUIConfig.goToButtonIcon
            }

            if (videoUIConfig.replayButtonIcon != -1) {
                replayBtnResId = videoUIConfig.replayButtonIcon
            }
        }
    }

}
