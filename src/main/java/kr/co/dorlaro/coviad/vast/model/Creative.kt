/*
 * Holds one parsed creative: timing, named tracking events, click links and media file.
 */
package kr.co.dorlaro.coviad.vast.model

data class Creative(var creativeId: Int,
                    var duration: Int,
                    var trackEvents: Map<String, Tracking>,
                    var videoClicks: VideoClicks,
                    var mediaFile: MediaFile)
