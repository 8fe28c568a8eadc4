package com.zenvitec.lib.endpoint

import androidx.annotation.RestrictTo
import kotlin.jvm.JvmStatic

/**
 * 서버의 엔드포인트 URL을 관리하는 클래스입니다.
 */
object ServerUrlSettings {
    /**
     * Every domain passed to get needs an entry here.
     */
    private val serverUrls = mutableMapOf<ServerDomain, ServerUrl>()

    init {
        // BASE and BUZZSCREEN_BASE start with the same URL but are separate entries, so setting
        // one leaves the other unchanged.
        serverUrls[ServerDomain.BASE] = ServerUrl("https://screen.adservice.example")
        serverUrls[ServerDomain.INQUIRY] = ServerUrl("http://ad.adservice.example/offerwall/inquiry")
        serverUrls[ServerDomain.AUTH] = ServerUrl("https://auth.adservice.example")
        serverUrls[ServerDomain.LOTTERY] = ServerUrl("https://lotterysvc.adservice.example")
        serverUrls[ServerDomain.POINT] = ServerUrl("https://pointsvc.adservice.example")
        serverUrls[ServerDomain.OFFERWALL] = ServerUrl("https://ad.adservice.example/offerwall")
        serverUrls[ServerDomain.BUZZ_API] = ServerUrl("https://api.adservice.example")
        serverUrls[ServerDomain.BUZZSCREEN_BASE] = ServerUrl("https://screen.adservice.example")
    }

    /**
     * 특정 도메인의 서버 URL을 반환합니다.
     *
     * @param domain 서버 도메인 [ServerDomain]
     * @return 서버 URL [ServerUrl]
     */
    @JvmStatic
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    operator fun get(domain: ServerDomain): ServerUrl {
        // getValue throws NoSuchElementException when the domain has no entry.
        return serverUrls.getValue(domain)
    }

    /**
     * 특정 도메인에 상대 경로를 입력받아 전체 URL을 반환합니다.
     *
     * @param domain 서버 도메인 [ServerDomain]
     * @param relativeUrl 상대 경로
     * @return 서버 URL [ServerUrl]
     */
    @JvmStatic
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    operator fun get(domain: ServerDomain, relativeUrl: String): ServerUrl {
        return serverUrls.getValue(domain).relativeUrl(relativeUrl)
    }

    /**
     * 서버 URL을 변경합니다.
     *
     * @param domain 서버 도메인 [ServerDomain]
     * @param url 서버 URL [ServerUrl]
     */
    @JvmStatic
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    operator fun set(domain: ServerDomain, url: ServerUrl) {
        // The new URL affects later lookups only. Values already read, such as a provided API's
        // basePath, keep the old URL.
        serverUrls[domain] = url
    }
}
