/*
 * Builds a VAST request URL from the CoviConfig, fetches it asynchronously with OkHttp, parses the
 * reply into a VastAd and reports the outcome through ParsingListener. requestVast drives the
 * flow: buildVastUrl picks a base server by type, with serverUrl overriding both, and appends the
 * query parameters. The callback then either reports failure or parses the body and hands the ad
 * on. Listener methods run on OkHttp's callback thread, not the caller's.
 */
package kr.co.dorlaro.coviad.vast

import java.io.IOException
import java.util.concurrent.TimeUnit
import kr.co.dorlaro.coviad.CoviConfig
import kr.co.dorlaro.coviad.CoviException
import kr.co.dorlaro.coviad.VastParser
import kr.co.dorlaro.coviad.vast.model.Tracking
import kr.co.dorlaro.coviad.vast.model.VastAd
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class VastDocument(private val coviConfig: CoviConfig) {
    companion object {
        /** The VAST server to ask instead of the one of the type (a stand-in server in tests). */
        var serverUrl: String? = null
    }

    /**
     * onFailure gets both transport errors and non-success statuses; onParsingComplete can still
     * receive an ad whose adError code is not "E000".
     */
    interface ParsingListener {
        fun onFailure(e: IOException)
        fun onParsingComplete(vastAd: VastAd)
    }

    /**
     * A server that stalls past these limits (5 s to connect, 3 s per read or write) ends in
     * onFailure with OkHttp's timeout exception.
     */
    private val httpClient = OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(3, TimeUnit.SECONDS)
            .writeTimeout(3, TimeUnit.SECONDS)
            .build()

    private fun buildVastUrl(): String {
        var url = when (coviConfig.type) {
            "dev" -> serverUrl ?: "https://vast-dev.adplatform.example/vast/vast.do"
            "prod" -> serverUrl ?: "https://vast.adplatform.example/vast/vast.do"
            else -> throw CoviException("type에 정의되지 않은 값을 설정했습니다.")
        }

        url += "?type=${coviConfig.type}"
        url += "&pcode=${coviConfig.pcode}"
        url += "&category=${coviConfig.category}"
        url += "&dty=${coviConfig.dty}"
        url += "&browser=${coviConfig.browser}"
        // Age is sent only when positive, and gender and adid only when non-empty, so unset values
        // leave their parameters out.
        if (coviConfig.age > 0) {
            url += "&age=${coviConfig.age}"
        }
        if (coviConfig.gender.isNotEmpty()) {
            url += "&gender=${coviConfig.gender}"
        }
        if (coviConfig.adid.isNotEmpty()) {
            url += "&adid=${coviConfig.adid}"
        }

        return url
    }

    /**
     * Returns at once; an unknown type throws CoviException here, synchronously, because the URL
     * is built before anything is enqueued.
     */
    fun requestVast(parsingListener: ParsingListener) {
        val url = buildVastUrl()
        val request = Request.Builder()
                .url(url)
                .build()
        httpClient.newCall(request)
                .enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        e.printStackTrace()
                        parsingListener.onFailure(e)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        response.use {
                            // A non-success status is reported to
                            // parsingListener.onFailure; use still closes the response.
                            if (!response.isSuccessful) {
                                parsingListener.onFailure(IOException("Unexpected code $response"))
                                return@use
                            }
                            val body = response.body()!!
                            // string() reads the whole body into memory and can be consumed only
                            // once.
                            val vastText = body.string()
                            val vastAd = VastAd()
                            // The parser fills vastAd in place, and that same object is passed to
                            // the listener.
                            VastParser(vastText, vastAd)
                                    .parseXml()
                            // With playtype "ctp", the "start" tracking event of a parsed ad (the
                            // parser gives it one) gets playTypeCtpUrl as its url; a document
                            // without an ad has none.
                            if (coviConfig.playtype == "ctp" && vastAd.adError.errorCode == "E000") vastAd.creative.trackEvents["start"]!!.url = vastAd.playTypeCtpUrl
                            parsingListener.onParsingComplete(vastAd)
                        }
                    }
                })

    }
}
