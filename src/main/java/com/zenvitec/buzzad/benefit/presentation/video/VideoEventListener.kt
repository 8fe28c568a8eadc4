package com.zenvitec.buzzad.benefit.presentation.video

/**
 * Hears what a video ad's player does.
 */
interface VideoEventListener {
    fun onVideoStarted()
    fun onVideoEnded()
    fun onReplay()
    fun onPause()
    fun onResume()
    fun onError(videoErrorStatus: VideoErrorStatus, errorMessage: String?)
    fun onLanding()
}
