package com.zenvitec.buzzvideo

/**
 * What the app hears of the video: it started, paused, resumed, finished or failed.
 */
interface VideoEventListener {
    fun onVideoStarted()
    fun onPause()
    fun onResume()
    fun onVideoFinished()
    fun onVideoError(message: String?)
}

/**
 * The reward of the video: requested once the minimum time is watched, then given or failed.
 */
interface VideoRewardEventListener {
    fun onRewardRequested()
    fun onRewarded()
    fun onRewardFailed(error: Throwable)
}

/**
 * Hands each call to the listener the provider holds at that time (the view's listener may be set
 * or replaced after the player is built).
 */
class VideoEventListenerWrapper(private val provider: Provider) : VideoEventListener {
    interface Provider {
        fun providesVideoEventListener(): VideoEventListener?
    }

    override fun onVideoStarted() {
        provider.providesVideoEventListener()?.onVideoStarted()
    }

    override fun onPause() {
        provider.providesVideoEventListener()?.onPause()
    }

    override fun onResume() {
        provider.providesVideoEventListener()?.onResume()
    }

    override fun onVideoFinished() {
        provider.providesVideoEventListener()?.onVideoFinished()
    }

    override fun onVideoError(message: String?) {
        provider.providesVideoEventListener()?.onVideoError(message)
    }
}

class VideoRewardEventListenerWrapper(private val provider: Provider) : VideoRewardEventListener {
    interface Provider {
        fun providesVideoRewardEventListener(): VideoRewardEventListener?
    }

    override fun onRewardRequested() {
        provider.providesVideoRewardEventListener()?.onRewardRequested()
    }

    override fun onRewarded() {
        provider.providesVideoRewardEventListener()?.onRewarded()
    }

    override fun onRewardFailed(error: Throwable) {
        provider.providesVideoRewardEventListener()?.onRewardFailed(error)
    }
}
