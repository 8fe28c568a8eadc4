/*
 * Groups the app-level data calls into two interactors, each built from a Context and an
 * IBlockConfig. Each hands its inputs to a lazily created AppDataBehavior object. Settings passes
 * the behavior's result through the inherited sendResponse before the caller's callback sees it.
 * App sends event logs with no callback at all.
 */
package com.zenrovel.cashblock.business.data.interact.service.app

import android.content.Context
import com.zenrovel.cashblock.business.data.behavior.service.app.AppDataBehavior
import com.zenrovel.cashblock.business.data.interact.basement.InteractDataContract
import com.zenrovel.cashblock.business.data.interact.basement.InteractDataResult
import com.zenrovel.cashblock.domain.basement.block.IBlockConfig
import com.zenrovel.cashblock.domain.model.app.entity.SettingData

internal object AppInteractor {

    class App(context: Context, blockConfig: IBlockConfig) : InteractDataContract(context, blockConfig) {

        /**
         * Built on first use from the inherited behaviorContext, so constructing an App creates no
         * behavior object.
         */
        private val behavior: AppDataBehavior.App by lazy {
            AppDataBehavior.App(behaviorContext)
        }

        fun postEventLog(eventKey: String, eventParam: HashMap<String, Any>? = null) {
            behavior.postEventLog(eventKey, eventParam)
        }
    }

    class Settings(context: Context, blockConfig: IBlockConfig) : InteractDataContract(context, blockConfig) {

        private val behavior: AppDataBehavior.Settings by lazy {
            AppDataBehavior.Settings(behaviorContext)
        }

        fun retrieveSettings(keys: List<String>? = null, response: (InteractDataResult<SettingData>) -> Unit) {
            behavior.retrieveSetting(keys) {
                sendResponse(it, response)
            }
        }
    }
}
