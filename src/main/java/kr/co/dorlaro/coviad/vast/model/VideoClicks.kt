package kr.co.dorlaro.coviad.vast.model

/**
 * The landing url (clickThrough) and the url reporting the click (clickTracking).
 */
data class VideoClicks(var clickThrough: String, var clickTracking: String)
