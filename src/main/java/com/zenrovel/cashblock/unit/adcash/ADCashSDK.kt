package com.zenrovel.cashblock.unit.adcash

import android.app.Application
import com.zenrovel.cashblock.business.data.store.block.BlockDataStore
import com.zenrovel.cashblock.business.data.store.block.Settings

/**
 * The adcash unit's entry point: keeps the app's cashblock id and secret (and its store page as
 * metadata) for the ad loaders.
 */
object ADCashSDK {
    fun initialize(application: Application, appId: String, appSecret: String, storeUrl: String) {
        BlockDataStore.getInstance(application).update(blockAppId = appId, blockAppSecret = appSecret, blockMetaData = storeUrl)
        Settings.pixel.info("ADCashSDK") { "initialize { appId: $appId }" }
    }
}
