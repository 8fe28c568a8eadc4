/*
 * Fetches the popup notices, mapping each object of the answered array to PopupNoticeData with
 * popupID, imageUrl and landingUrl.
 */
package com.zenrovel.cashblock.business.data.behavior.service.support.contract.popup

import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorContext
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorExecutor.Method
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorFactory
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorResult
import com.zenrovel.cashblock.business.data.behavior.basement.call
import com.zenrovel.cashblock.domain.model.support.entity.PopupNoticeData
import com.zenrovel.cashblock.domain.support.extension.toStringValue

internal class RetrievePopups(private val behaviorContext: BehaviorContext) {
    operator fun invoke(response: (BehaviorResult<List<PopupNoticeData>>) -> Unit) {
        // Absent or JSON null fields become empty text, so a popup with no landingUrl carries an
        // empty one. Non-object entries are skipped.
        behaviorContext.call(Method.GET, "support/popups", null, BehaviorFactory.Array::class.java, { res ->
            res.result.map { PopupNoticeData(it.toStringValue("popupID"), it.toStringValue("imageUrl"), it.toStringValue("landingUrl")) }
        }, response)
    }
}
