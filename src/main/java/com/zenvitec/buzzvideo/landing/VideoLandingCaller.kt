package com.zenvitec.buzzvideo.landing

/**
 * The view whose video goes to the fullscreen landing and comes back to it.
 */
interface VideoLandingCaller<T> {
    fun onLandingRequested()
    fun onLandingStart()
    fun onLandingFinish()
}
