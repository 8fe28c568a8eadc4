/*
 * Holds the SDK's two error messages, choosing Korean or English text from the default locale's
 * language when an instance is built.
 */
package com.tnkfactory.ad.rwd

import java.util.Locale

/**
 * SDK 문구. 한국어 단말이면 한국어, 그 외에는 영어.
 */
class Resources private constructor(korean: Boolean) {
    @JvmField
    val error_market_not_installed =
        if (korean) "마켓 앱이 설치되어 있지 않습니다." else "No app market is installed."
    @JvmField
    val error_no_market =
        if (korean) "실행할 수 있는 앱이 없습니다." else "No app can open this link."

    companion object {
        /**
         * Builds a new instance on each call, so a locale change shows up at the next lookup.
         */
        @JvmStatic
        fun getResources(): Resources = Resources(Locale.getDefault().language == "ko")
    }
}
