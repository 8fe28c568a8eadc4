package com.zenvitec.buzzad.benefit.core.ad

/**
 * The kinds of ad a request accepts (sent by name).
 */
enum class AdType {
    NATIVE,
    IMAGE,
    HTML,
    VAST,
    VIDEO_SDK_COVI,
    SDK,
    SDK_BANNER_LARGE,
}
