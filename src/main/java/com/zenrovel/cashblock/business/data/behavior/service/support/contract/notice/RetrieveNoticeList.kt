/*
 * Fetches a page of notices by sending offset and limit, then maps each array object to NoticeData
 * in order.
 */
package com.zenrovel.cashblock.business.data.behavior.service.support.contract.notice

import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorContext
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorExecutor.Method
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorFactory
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorResult
import com.zenrovel.cashblock.business.data.behavior.basement.call
import com.zenrovel.cashblock.domain.model.support.entity.NoticeData
import com.zenrovel.cashblock.domain.support.extension.toStringValue

internal class RetrieveNoticeList(private val behaviorContext: BehaviorContext) {
    operator fun invoke(offset: Int, limit: Int, response: (BehaviorResult<List<NoticeData>>) -> Unit) {
        // offset and limit are sent as given, with no range check here. An empty array gives an
        // empty list, which is still a Success.
        behaviorContext.call(Method.GET, "support/notices", mapOf("offset" to offset, "limit" to limit), BehaviorFactory.Array::class.java, { res ->
            res.result.map { NoticeData(it.toStringValue("noticeID"), it.toStringValue("title"), it.toStringValue("contents")) }
        }, response)
    }
}
