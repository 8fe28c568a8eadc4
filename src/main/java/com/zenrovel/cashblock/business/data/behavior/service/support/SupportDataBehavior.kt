/*
 * Groups support contracts by topic: notices, popups and contact. Each holder takes one
 * BehaviorContext and passes it to every contract it creates. A contract is built lazily on first
 * access, and the same instance is returned afterwards. Kotlin's default lazy is synchronized, so
 * concurrent first reads still build it only once.
 */
package com.zenrovel.cashblock.business.data.behavior.service.support

import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorContext
import com.zenrovel.cashblock.business.data.behavior.service.support.contract.contact.PostContactReward
import com.zenrovel.cashblock.business.data.behavior.service.support.contract.contact.RetrieveContactRequireMessage
import com.zenrovel.cashblock.business.data.behavior.service.support.contract.contact.RetrieveContactRewardList
import com.zenrovel.cashblock.business.data.behavior.service.support.contract.notice.RetrieveNotice
import com.zenrovel.cashblock.business.data.behavior.service.support.contract.notice.RetrieveNoticeList
import com.zenrovel.cashblock.business.data.behavior.service.support.contract.popup.RetrievePopups

internal object SupportDataBehavior {
    /**
     * Two holders built from the same context create separate contract instances, so reuse happens
     * only within one holder.
     */
    class Notice(private val behaviorContext: BehaviorContext) {
        val retrieveNoticeList: RetrieveNoticeList by lazy { RetrieveNoticeList(behaviorContext) }
        val retrieveNotice: RetrieveNotice by lazy { RetrieveNotice(behaviorContext) }
    }

    class Popups(private val behaviorContext: BehaviorContext) {
        val retrievePopups: RetrievePopups by lazy { RetrievePopups(behaviorContext) }
    }

    /**
     * Creating this holder builds none of its three contracts; each one is built only when its
     * property is first read.
     */
    class Contact(private val behaviorContext: BehaviorContext) {
        val retrieveContactRequireMessage: RetrieveContactRequireMessage by lazy { RetrieveContactRequireMessage(behaviorContext) }
        val retrieveContactRewardList: RetrieveContactRewardList by lazy { RetrieveContactRewardList(behaviorContext) }
        val postContactReward: PostContactReward by lazy { PostContactReward(behaviorContext) }
    }
}
