package com.zenvitec.lib.endpoint

/**
 * The hosts the SDK talks to; ServerUrlSettings holds the URL of each.
 */
enum class ServerDomain {
    BASE,
    INQUIRY,
    AUTH,
    LOTTERY,
    POINT,
    OFFERWALL,
    BUZZ_API,
    BUZZSCREEN_BASE,
}
