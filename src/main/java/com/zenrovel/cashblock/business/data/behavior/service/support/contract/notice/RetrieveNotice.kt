/*
 * Fetches one notice by id and maps its JSON object to NoticeData. The class is invoked like a
 * function.
 */
package com.zenrovel.cashblock.business.data.behavior.service.support.contract.notice

import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorContext
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorExecutor.Method
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorFactory
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorResult
import com.zenrovel.cashblock.business.data.behavior.basement.call
import com.zenrovel.cashblock.domain.model.support.entity.NoticeData
import com.zenrovel.cashblock.domain.support.extension.toStringValue

internal class RetrieveNotice(private val behaviorContext: BehaviorContext) {
    operator fun invoke(noticeId: String, response: (BehaviorResult<NoticeData>) -> Unit) {
        behaviorContext.call(Method.GET, "support/notice", mapOf("noticeID" to noticeId), BehaviorFactory.Object::class.java, {
            // noticeID, title and contents each become empty text when absent or JSON null, so an
            // answer without them still arrives as a Success with empty fields.
            NoticeData(it.result.toStringValue("noticeID"), it.result.toStringValue("title"), it.result.toStringValue("contents"))
        }, response)
    }
}
