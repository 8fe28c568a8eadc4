/*
 * Starts publisher initialization through an interactor built from a Context and an IBlockConfig.
 * The request goes to a lazily created PublisherDataBehavior.Publisher. Its PublisherData result
 * passes through the inherited sendResponse before the caller's callback runs.
 */
package com.zenrovel.cashblock.business.data.interact.service.publisher

import android.content.Context
import com.zenrovel.cashblock.business.data.behavior.service.publisher.PublisherDataBehavior
import com.zenrovel.cashblock.business.data.interact.basement.InteractDataContract
import com.zenrovel.cashblock.business.data.interact.basement.InteractDataResult
import com.zenrovel.cashblock.domain.basement.block.IBlockConfig
import com.zenrovel.cashblock.domain.model.publisher.entity.PublisherData

internal object PublisherInteractor {

    class Publisher(context: Context, blockConfig: IBlockConfig) : InteractDataContract(context, blockConfig) {

        private val behavior: PublisherDataBehavior.Publisher by lazy {
            PublisherDataBehavior.Publisher(behaviorContext)
        }

        fun retrieveInitialize(
            publisherID: String,
            publisherAppKey: String,
            publisherAAID: String,
            response: (InteractDataResult<PublisherData>) -> Unit
        ) {
            // The three identifiers are passed on in the order they arrive, and nothing here
            // checks or trims them.
            behavior.retrieveInitializer(publisherID, publisherAppKey, publisherAAID) { result ->
                sendResponse(result, response)
            }
        }
    }
}
