/*
 * Wraps two server calls through the call extension on BehaviorContext. App posts an event log
 * with the no-content response type and reports nothing back, only writing failures to the shared
 * logger. Settings fetches settings and turns every key of the returned JSON object into one text
 * entry of SettingData.
 */
package com.zenrovel.cashblock.business.data.behavior.service.app

import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorContext
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorExecutor.Method
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorFactory
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorResult
import com.zenrovel.cashblock.business.data.behavior.basement.call
import com.zenrovel.cashblock.business.data.store.block.Settings as BlockSettings
import com.zenrovel.cashblock.domain.model.app.entity.SettingData

internal object AppDataBehavior {
    class App(private val behaviorContext: BehaviorContext) {
        fun postEventLog(eventKey: String, eventParam: HashMap<String, Any>?) {
            behaviorContext.call(Method.POST, "app/event/log", mapOf("eventKey" to eventKey, "eventParam" to eventParam),
                BehaviorFactory.None::class.java, { }) {
                // Failures are only logged and no result reaches any caller, so a lost event log
                // stays silent.
                if (it is BehaviorResult.Failure) BlockSettings.pixel.info("AppDataBehavior") { "postEventLog { key: $eventKey, failure: $it }" }
            }
        }
    }

    class Settings(private val behaviorContext: BehaviorContext) {
        fun retrieveSetting(keys: List<String>?, response: (BehaviorResult<SettingData>) -> Unit) {
            // keys is sent comma-joined, e.g. [a, b] as a,b, and null keys puts a null value in
            // the parameters. Each value is read with optString, so a number 3 arrives as the text
            // 3.
            behaviorContext.call(Method.GET, "app/settings", mapOf("keys" to keys?.joinToString(",")),
                BehaviorFactory.Object::class.java, { res ->
                    SettingData(res.result.keys().asSequence().associateWith { res.result.optString(it) })
                }, response)
        }
    }
}
