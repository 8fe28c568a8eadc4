/*
 * Groups support features into three independent classes: Popups, Notice and Contact. Each one
 * extends InteractDataContract and owns one lazily created SupportDataBehavior counterpart built
 * from behaviorContext. Every public method forwards its arguments to that behavior. It then
 * passes the behavior's result, with the caller's callback, to the inherited sendResponse. The
 * classes share no state, so callers construct only the one they need from a Context and an
 * IBlockConfig.
 */
package com.zenrovel.cashblock.business.data.interact.service.support

import android.content.Context
import com.zenrovel.cashblock.business.data.behavior.service.support.SupportDataBehavior
import com.zenrovel.cashblock.business.data.interact.basement.InteractDataContract
import com.zenrovel.cashblock.business.data.interact.basement.InteractDataResult
import com.zenrovel.cashblock.domain.basement.block.IBlockConfig
import com.zenrovel.cashblock.domain.model.support.entity.NoticeData
import com.zenrovel.cashblock.domain.model.support.entity.PopupNoticeData
import com.zenrovel.cashblock.domain.model.support.entity.RewardContactRequireMessageData
import com.zenrovel.cashblock.domain.model.support.entity.RewardContactRewardData

internal object SupportInteractor {
    class Popups(context: Context, blockConfig: IBlockConfig) : InteractDataContract(context, blockConfig) {
        private val behavior: SupportDataBehavior.Popups by lazy {
            SupportDataBehavior.Popups(this.behaviorContext)
        }

        fun retrievePopups(response: ((InteractDataResult<List<PopupNoticeData>>) -> Unit)) {
            this.behavior.retrievePopups { this.sendResponse(it, response) }
        }
    }

    class Notice(context: Context, blockConfig: IBlockConfig) : InteractDataContract(context, blockConfig) {
        private val behavior: SupportDataBehavior.Notice by lazy {
            SupportDataBehavior.Notice(this.behaviorContext)
        }

        fun retrieveNotice(noticeId: String, response: ((InteractDataResult<NoticeData>) -> Unit)) {
            this.behavior.retrieveNotice(
                noticeId
            ) { this.sendResponse(it, response) }
        }

        /**
         * Defaults are offset 0 and limit 50. Both are forwarded unchanged with no range check
         * here, so negative or zero values are left to the behavior.
         */
        fun retrieveNoticeList(offset: Int = 0, limit: Int = 50, response: ((InteractDataResult<List<NoticeData>>) -> Unit)) {
            this.behavior.retrieveNoticeList(
                offset,
                limit
            ) { this.sendResponse(it, response) }
        }
    }

    /**
     * Contact is the only class in this group that both posts and reads data.
     */
    class Contact(context: Context, blockConfig: IBlockConfig) : InteractDataContract(context, blockConfig) {
        private val behavior: SupportDataBehavior.Contact by lazy {
            SupportDataBehavior.Contact(this.behaviorContext)
        }

        /**
         * Only advertiseId and deviceAdid are required. The eight nullable parameters default to
         * null. All of them are forwarded positionally to postContactReward, so the argument order
         * there must match this list.
         */
        fun postContactReward(
            contactId: String? = null,
            advertiseId: String,
            title: String? = null,
            contents: String? = null,
            state: Int? = null,
            resultMsgType: Int? = null,
            deviceId: String? = null,
            deviceAdid: String,
            phone: String? = null,
            userName: String? = null,
            response: ((InteractDataResult<Unit>) -> Unit)
        ) {
            this.behavior.postContactReward(
                contactId,
                advertiseId,
                title,
                contents,
                state,
                resultMsgType,
                deviceId,
                deviceAdid,
                phone,
                userName
            ) { this.sendResponse(it, response) }
        }

        /**
         * The public name differs from the behavior call it makes, which retrieves the contact
         * require message for this advertiseId.
         */
        fun retrieveContactRewardInfo(advertiseId: String, response: ((InteractDataResult<RewardContactRequireMessageData>) -> Unit)) {
            this.behavior.retrieveContactRequireMessage(advertiseId) { this.sendResponse(it, response) }
        }

        fun retrieveContactRewardList(response: ((InteractDataResult<List<RewardContactRewardData>>) -> Unit)) {
            this.behavior.retrieveContactRewardList { this.sendResponse(it, response) }
        }
    }
}
