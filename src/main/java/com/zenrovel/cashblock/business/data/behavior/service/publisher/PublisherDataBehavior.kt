/*
 * Asks the server to initialize a publisher from its id, app key and advertising id, and maps the
 * single JSON object answered into PublisherData.
 */
package com.zenrovel.cashblock.business.data.behavior.service.publisher

import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorContext
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorExecutor.Method
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorFactory
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorResult
import com.zenrovel.cashblock.business.data.behavior.basement.call
import com.zenrovel.cashblock.domain.model.publisher.entity.PublisherData
import com.zenrovel.cashblock.domain.support.extension.toStringValue

internal object PublisherDataBehavior {
    class Publisher(private val behaviorContext: BehaviorContext) {
        /** The block app the publisher's app key stands for. */
        fun retrieveInitializer(publisherID: String, publisherAppKey: String, publisherAAID: String, response: (BehaviorResult<PublisherData>) -> Unit) {
            behaviorContext.call(Method.GET, "publisher/initialize",
                mapOf("publisherID" to publisherID, "publisherAppKey" to publisherAppKey, "publisherAAID" to publisherAAID),
                BehaviorFactory.Object::class.java, {
                    // Reads publisherID, appID and appSecret. Any that are absent or JSON null
                    // become empty strings, so an answer that lacks them still yields a Success
                    // with empty fields.
                    PublisherData(it.result.toStringValue("publisherID"), it.result.toStringValue("appID"), it.result.toStringValue("appSecret"))
                }, response)
        }
    }
}
