package com.tnkfactory.ad.rwd

/**
 * SDK 전역 상태
 */
object TnkCore {
    @JvmField
    val sessionInfo = SessionInfo()
}

class SessionInfo {
    /** 화면 밀도 (dp -> px 배율) */
    val screenScale: Float
        get() = android.content.res.Resources.getSystem().displayMetrics.density
}
