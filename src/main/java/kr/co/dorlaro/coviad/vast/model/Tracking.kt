package kr.co.dorlaro.coviad.vast.model

/**
 * One tracking event of a creative: its url, the playback offset in seconds at which it is sent,
 * and how often it has been sent since the last reset.
 */
data class Tracking(var event: String, var url: String, var offset: Double, var sendCount: Int = 0)
