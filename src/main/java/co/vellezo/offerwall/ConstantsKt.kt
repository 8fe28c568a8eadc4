/*
 * Defines string keys for intent extras, internal to this module, and public string values. The
 * JvmName annotation names the holding Java class ConstantsKt. The URI parser stores the ad id and
 * slugs under these keys.
 */
@file:JvmName("ConstantsKt")

package co.vellezo.offerwall

internal const val EXTRA_AD_ID = "AD_ID"
internal const val EXTRA_VIEW_URL = "EXTRA_VIEW_URL"
internal const val EXTRA_TAB_SLUG = "EXTRA_TAB_SLUG"
internal const val EXTRA_TAG_SLUG = "EXTRA_TAG_SLUG"
internal const val EXTRA_DETAIL_TITLE = "EXTRA_DETAIL_TITLE"
internal const val EXTRA_ERROR_MESSAGE = "ERROR_MESSAGE"
internal const val EXTRA_KEEP_PARENT = "EXTRA_KEEP_PARENT"

const val FROM_REFRESH = "refresh"
const val FROM_RELOAD = "reload"
const val FROM_TOOL_TIP = "tooltip"
const val FROM_LIST = "ad_list"
const val POST_BACK_COMPLETE = "postback_complete"
