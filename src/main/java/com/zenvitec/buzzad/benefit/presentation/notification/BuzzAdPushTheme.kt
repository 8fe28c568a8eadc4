/*
 * Push dialog theme that adds optional confirm and cancel colors and register and unregister logo
 * drawables to a base ZenvitecTheme. Unset colors fall back to colorPrimary, and both logos start
 * at DEFAULT_LOGO. An instance is built by copying another theme, and the fluent setters return
 * the same instance for chaining. getDefault copies the global BuzzAdTheme.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.zenvitec.buzzad.benefit.notification.R
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme
import java.io.Serializable
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * Theme holding the confirm/cancel colors and the register/unregister logo images for BuzzAd push.
 */
class BuzzAdPushTheme : ZenvitecTheme<BuzzAdPushTheme>, Serializable {
    @ColorRes
    private var _colorConfirm: Int? = null

    @ColorRes
    private var _colorCancel: Int? = null

    @DrawableRes
    var registerLogoImage: Int = DEFAULT_LOGO
        private set

    @DrawableRes
    var unregisterLogoImage: Int = DEFAULT_LOGO
        private set

    /**
     * A BuzzAdPushTheme source also copies its push fields. Any other theme goes only through the
     * base apply, so the push colors stay null and the logos keep DEFAULT_LOGO.
     */
    constructor(zenvitecTheme: ZenvitecTheme<*>) {
        if (zenvitecTheme is BuzzAdPushTheme) {
            apply(zenvitecTheme)
        } else {
            super.apply(zenvitecTheme)
        }
    }

    /**
     * Copies the base settings first, then the push fields, nulls included, so colors left unset
     * in the source stay unset here.
     */
    fun apply(buzzAdPushTheme: BuzzAdPushTheme) {
        super.apply(buzzAdPushTheme)
        _colorConfirm = buzzAdPushTheme._colorConfirm
        _colorCancel = buzzAdPushTheme._colorCancel
        registerLogoImage = buzzAdPushTheme.registerLogoImage
        unregisterLogoImage = buzzAdPushTheme.unregisterLogoImage
    }

    fun colorCancel(@ColorRes colorCancel: Int): BuzzAdPushTheme {
        _colorCancel = colorCancel
        return this
    }

    fun colorConfirm(@ColorRes colorConfirm: Int): BuzzAdPushTheme {
        _colorConfirm = colorConfirm
        return this
    }

    @ColorRes
    fun getColorCancel(): Int {
        // Null means no cancel color was set, so the base primary color is returned instead.
        return _colorCancel ?: colorPrimary
    }

    @ColorRes
    fun getColorConfirm(): Int {
        return _colorConfirm ?: colorPrimary
    }

    fun registerLogoImage(@DrawableRes registerLogoImage: Int): BuzzAdPushTheme {
        this.registerLogoImage = registerLogoImage
        return this
    }

    fun unregisterLogoImage(@DrawableRes unregisterLogoImage: Int): BuzzAdPushTheme {
        this.unregisterLogoImage = unregisterLogoImage
        return this
    }

    companion object {
        @JvmStatic
        fun getDefault(): BuzzAdPushTheme {
            return BuzzAdPushTheme(BuzzAdTheme.globalTheme)
        }

        @JvmField
        val DEFAULT_LOGO = R.drawable.benefit_notiplus_dialog_image_background
    }
}
