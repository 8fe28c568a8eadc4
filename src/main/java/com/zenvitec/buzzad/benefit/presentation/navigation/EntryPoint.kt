/*
 * Parcelable record of where a page was opened from: a Type whose string form is its lowercase
 * key, plus an optional unit id, session id and name postfix. The name property combines the type
 * key and the postfix.
 */
package com.zenvitec.buzzad.benefit.presentation.navigation

import android.os.ParcelUuid
import android.os.Parcelable
import kotlin.jvm.JvmOverloads
import kotlinx.parcelize.Parcelize

@Parcelize
data class EntryPoint @JvmOverloads constructor(
    private val type: Type,
    val unitId: String? = null,
    val sessionId: ParcelUuid? = null,
    private val namePostfix : String? = null,
): Parcelable {
    enum class Type (private val key: String) {
        NATIVE("native"),
        NATIVE_TO_FEED_OVERLAY("native_to_feed_overlay"),
        INTERSTITIAL("interstitial"),
        POP("pop"),
        POP_SERVICE_NOTI("pop_service_noti"),
        IN_APP_POP("in_app_pop"),
        PUSH("push"),
        PUSH_SERVICE_NOTI("push_service_noti"),
        CAROUSEL_SLIDE("carousel_slide"),
        CUSTOM_PUSH("custom_push"),
        CUSTOM_TAB_HOME("custom_tab_home"),
        CUSTOM_ENTRY_POINT("custom_entry_point");

        /**
         * The key returned here is what name builds on, so changing a key changes every derived
         * name.
         */
        override fun toString(): String = key
    }

    /**
     * Returns the key alone, or the key, an underscore and the postfix. For example, PUSH with
     * postfix "a" gives "push_a".
     */
    val name: String
        get() = namePostfix?.let { "${type}_$it" } ?: type.toString()
}
