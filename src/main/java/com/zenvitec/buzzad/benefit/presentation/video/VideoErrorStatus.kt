package com.zenvitec.buzzad.benefit.presentation.video

/**
 * Why a video ad failed to play.
 */
enum class VideoErrorStatus {
    PLAY_ERROR_UNKNOWN,
    ALREADY_PARTICIPATED,
    NETWORK_ERROR,
    NETWORK_DISCONNECTED,
}
