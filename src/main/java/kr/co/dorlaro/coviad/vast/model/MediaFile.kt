/*
 * Describes the video file a Creative plays: delivery, type, size, url.
 */
package kr.co.dorlaro.coviad.vast.model

data class MediaFile(var delivery: String,
                     var type: String,
                     var width: Int,
                     var height: Int,
                     var url: String)
