/*
 * Gson model of one offer as the server sends it, plus derived checks used before joining it. Gson
 * fills the fields by their serialized names. Keys missing from the JSON keep the defaults set
 * here, because the class has a no-argument constructor. The computed properties read the raw
 * fields: the status decides whether the offer can be joined, target packages are checked against
 * installed apps through VellezoInternal, and the reward text is reduced from HTML to plain text.
 * The nested types map status strings, sort options and the view_items_info block.
 */
package co.vellezo.offerwall.data

import android.text.Html
import co.vellezo.offerwall.VellezoInternal
import com.google.gson.annotations.SerializedName
import java.util.Date

class Ad {
    @SerializedName("id") var id: Int = 0
    @SerializedName("title") var title: String? = null
    @SerializedName("subtitle") var subtitle: String? = null
    @SerializedName("subtitle2") var subtitle2: String? = null
    @SerializedName("title_bar") var titleBar: String? = null
    @SerializedName("view_url") var viewUrl: String? = null
    @SerializedName("thumb_image") var thumbImage: String? = null
    @SerializedName("call_to_action") var callToAction: String? = null
    /**
     * Defaults to true, so an offer without this key keeps its call-to-action enabled.
     */
    @SerializedName("call_to_action_enabled") var callToActionEnabled: Boolean = true
    @SerializedName("reward") var reward: Int = 0
    @SerializedName("accumulable_reward") var accumulableReward: Int = 0
    @SerializedName("reward_text") var rewardText: String? = null
    @SerializedName("reward_type_id") var rewardTypeId: Int = 0
    @SerializedName("priority") var priority: Int = 0
    @SerializedName("start_at") var startAt: Date? = null
    /** ms */
    @SerializedName("next_participate_at") var nextParticipateAt: Long = 0
    /** ms */
    @SerializedName("delay_complete_at") var delayCompleteAt: Long = 0
    @SerializedName("is_new") var isNew: Boolean = false
    @SerializedName("is_completed") var isCompleted: Boolean = false
    @SerializedName("is_visible") var isVisible: Boolean = true
    @SerializedName("is_native_view") var isNativeView: Boolean = true
    @SerializedName("show_on_all_tab") var showOnAllTab: Boolean = true
    /**
     * Gson maps the lower-case status strings to AdStatus through the constants' SerializedName
     * values; an absent key leaves NONE.
     */
    @SerializedName("status") var adStatus: AdStatus = AdStatus.NONE
    @SerializedName("tab_slugs") var tabSlugs: List<String> = emptyList()
    @SerializedName("tag_ids") var tagIds: List<Int> = emptyList()
    /** Packages whose presence excludes the user (new installers only) */
    @SerializedName("target_packages") var targetPackages: List<String> = emptyList()
    @SerializedName("view_items_info") var viewItemsInfo: ViewItemsInfo? = null

    val isCallToActionEnabled: Boolean get() = callToActionEnabled
    /**
     * Only NONE and NORMAL count; PAUSED and EXCEED_TIME_CAP make the offer non-attendable.
     */
    val isAttendable: Boolean get() = adStatus == AdStatus.NONE || adStatus == AdStatus.NORMAL
    /**
     * True when no listed package is installed, and also when the list is empty, since none on an
     * empty list is true.
     */
    val isPassedTargetPackages: Boolean get() = targetPackages.none { VellezoInternal.isInstalled(it) }
    /**
     * A null reward text becomes an empty string; HTML tags are dropped and entities decoded, e.g.
     * "<b>100</b>" gives "100".
     */
    val parsedRewardText: String get() = Html.fromHtml(rewardText ?: "").toString()

    /**
     * Function form of the same flag, returning the showOnAllTab field.
     */
    fun showOnAllTab(): Boolean = showOnAllTab

    enum class AdStatus {
        @SerializedName("none") NONE,
        @SerializedName("normal") NORMAL,
        @SerializedName("paused") PAUSED,
        @SerializedName("exceed_time_cap") EXCEED_TIME_CAP
    }

    /**
     * value is the numeric code that fromValue looks up; parsedName holds each option's label
     * text.
     */
    enum class SortType(val value: Int, val parsedName: String) {
        RECOMMAND(0, "추천순"), RECENT(1, "최신순"), BIG(2, "높은 리워드순"), SMALL(3, "낮은 리워드순");

        companion object {
            /**
             * Linear search over the constants by code; an unknown code, e.g. 7, falls back to
             * RECOMMAND.
             */
            fun fromValue(value: Int): SortType = values().find { it.value == value } ?: RECOMMAND
        }
    }

    /**
     * Nested block from view_items_info: every field may be null except the call-to-action flag,
     * which defaults to true.
     */
    class ViewItemsInfo {
        @SerializedName("title_bar") var titleBar: String? = null
        @SerializedName("title") var title: String? = null
        @SerializedName("subtitle") var subtitle: String? = null
        @SerializedName("event_notice") var eventNotice: String? = null
        @SerializedName("notice_detail") var noticeDetail: String? = null
        @SerializedName("image") var image: String? = null
        @SerializedName("event_notice_image") var eventNoticeImage: String? = null
        @SerializedName("call_to_action") var callToAction: String? = null
        @SerializedName("call_to_action_enabled") var callToActionEnabled: Boolean = true
    }
}
