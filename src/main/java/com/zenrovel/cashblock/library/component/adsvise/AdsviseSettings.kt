package com.zenrovel.cashblock.library.component.adsvise

import android.app.Activity
import com.igaworks.ssp.AdPopcornSSP
import com.igaworks.ssp.SSPErrorCode
import com.zenrovel.cashblock.business.data.store.block.Settings
import com.zenrovel.cashblock.library.pixel.Pixelog

internal object AdsviseSettings {
    /** The SDK's one logger, shared with Settings.pixel. */
    val pixel: Pixelog
        get() = Settings.pixel

    /**
     * Initializes AdPopcorn SSP for appKey once, then runs blockInitialize; when it is already
     * initialized for that key, blockInitialize runs at once.
     */
    fun initSSP(activity: Activity, appKey: String, blockInitialize: () -> Unit) {
        if (AdPopcornSSP.isInitialized(activity) && initializedAppKey == appKey) {
            blockInitialize()
            return
        }
        AdPopcornSSP.init(activity, appKey) {
            initializedAppKey = appKey
            pixel.info("AdsviseSettings") { "initSSP { appKey: $appKey }" }
            blockInitialize()
        }
    }

    private var initializedAppKey: String? = null

    /** An SSP error that means this user gets no ads here, so no other placement is tried. */
    fun verifyBlocked(error: SSPErrorCode?): Boolean = error?.errorCode == SSPErrorCode.NOT_INITIALIZED
}
