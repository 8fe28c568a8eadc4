package kr.co.dorlaro.coviad.vast.model

/**
 * A parsed VAST document: its result code, the linear creative, the native fields and the
 * url that replaces the "start" tracking for the click-to-play type.
 */
class VastAd {
    var adError: VastAdError = VastAdError("E000", "")
    lateinit var creative: Creative
    var nativeItem: NativeItem = NativeItem("", "", "", "", "", "", "", "", "", "", "")
    var playTypeCtpUrl: String = ""

    fun initTrackingEventsSendCount() {
        for (tracking in creative.trackEvents.values) tracking.sendCount = 0
    }
}
