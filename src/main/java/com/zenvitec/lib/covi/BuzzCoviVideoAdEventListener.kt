package com.zenvitec.lib.covi

/**
 * The playback events of a Covi video view; onVideoStarted tells whether the video had ended
 * before (a replay).
 */
interface BuzzCoviVideoAdEventListener {
    fun onLanding()
    fun onVideoStarted(wasVideoEnded: Boolean)
    fun onVideoEnded()
    fun onPause()
    fun onReplay()
    fun onResume()
    fun onError()
}
