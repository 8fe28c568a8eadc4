package com.zenvitec.buzzad.benefit.presentation.video.data.model

/**
 * Why a video ad's call failed: the ad was rewarded before, or a call failed while the device was
 * connected or because it was not.
 */
sealed class VideoError {
    object AlreadyParticipated : VideoError()

    class NetworkErrorOnConnected(val networkType: NetworkType, val throwable: Throwable) : VideoError()

    class NetworkDisconnected(val networkType: NetworkType) : VideoError()
}
