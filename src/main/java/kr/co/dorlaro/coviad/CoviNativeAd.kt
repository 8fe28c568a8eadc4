/*
 * Loads one ad by running a VAST request for the given config and reports the outcome to a
 * listener on the main thread. A parsed result with error code "E000" counts as success; any other
 * parsed code or an IOException goes to onLoadFailure.
 */
package kr.co.dorlaro.coviad

import android.os.Handler
import android.os.Looper
import java.io.IOException
import kr.co.dorlaro.coviad.vast.VastDocument
import kr.co.dorlaro.coviad.vast.model.VastAd
import kr.co.dorlaro.coviad.vast.model.VastAdError

class CoviNativeAd(private val coviConfig: CoviConfig) {
    @Throws(CoviException::class)
    fun loadAd(loadListener: LoadListener) {
        VastDocument(coviConfig).requestVast(object : VastDocument.ParsingListener {
            override fun onParsingComplete(vastAd: VastAd) {
                // Posting to the main looper means the listener runs on the main thread, whichever
                // thread the parser reports from.
                Handler(Looper.getMainLooper()).post {
                    if (vastAd.adError.errorCode == "E000") {
                        loadListener.onLoadSuccess(vastAd)
                    } else {
                        loadListener.onLoadFailure(vastAd.adError)
                    }
                }
            }

            // Posted to the main looper like parsed results, reported under code "E999".
            override fun onFailure(e: IOException) {
                val vastAdError = VastAdError("E999", "기타 오류 : $e")
                Handler(Looper.getMainLooper()).post {
                    loadListener.onLoadFailure(vastAdError)
                }
            }
        })
    }

    interface LoadListener {
        fun onLoadSuccess(vastAd: VastAd)
        fun onLoadFailure(adError: VastAdError)
    }
}
