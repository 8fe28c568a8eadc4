/*
 * Entry point for banner ads. It initialises the underlying ad SDK with the app's credentials and
 * its store listing URL, and it records that init has run. Its nested BannerSize maps this
 * module's sizes to and from the SDK's BannerAdSize.
 */
package com.zenvitec.buzzbanner

import android.app.Application
import com.zenrovel.cashblock.unit.adcash.ADCashSDK
import com.zenrovel.cashblock.unit.adcash.BannerAdSize

class BuzzBanner {
    private var initialized: Boolean = false
    /**
     * Reads and writes the same flag that init sets, so callers can also change it directly.
     */
    var isInit: Boolean
        get() = initialized
        set(value) {
            initialized = value
        }

    var defaultBuzzBannerConfig: BuzzBannerConfig? = null

    private fun buildPlayStoreUrl(application: Application) = "https://play.google.com/store/apps/details?id=${application.packageName}"

    fun init(application: Application, appId: String, appSecret: String) {
        ADCashSDK.initialize(application, appId, appSecret, buildPlayStoreUrl(application))
        // Set only after initialize returns, so an initialize that throws leaves the flag false.
        initialized = true
    }

    enum class BannerSize {
        W320XH50,
        W320XH100,
        DYNAMIC;

        companion object {
            fun convertToZenrovelSize(bannerSize: BannerSize): BannerAdSize {
                return when (bannerSize) {
                    W320XH50 -> BannerAdSize.W320XH50
                    W320XH100 -> BannerAdSize.W320XH100
                    DYNAMIC -> BannerAdSize.DYNAMIC
                }
            }

            /**
             * Any SDK size other than the three mapped here falls back to W320XH50.
             */
            fun convertToBuzzSize(bannerAdSize: BannerAdSize): BannerSize {
                return when (bannerAdSize) {
                    BannerAdSize.W320XH50 -> W320XH50
                    BannerAdSize.W320XH100 -> W320XH100
                    BannerAdSize.DYNAMIC -> DYNAMIC
                    else -> W320XH50
                }
            }
        }
    }

    companion object {}
}
