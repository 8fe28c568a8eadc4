/*
 * Holds the immutable settings of a potto unit: the unit id, three string resources, a placeholder
 * class and a tutorial address. Instances come only from Builder, which starts with default
 * values, lets callers override them through chained setters, and copies them in build.
 * getLauncher always returns null and onInitialized does nothing.
 */
package com.zenvitec.buzzad.benefit.pop.potto

import android.content.Context
import androidx.annotation.StringRes
import com.zenvitec.buzzad.benefit.config.UnitConfig
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.potto.customization.DefaultPottoPlaceHolder
import com.zenvitec.buzzad.benefit.pop.potto.customization.PottoPlaceHolder
import com.zenvitec.buzzad.benefit.presentation.Launcher

/**
 * The primary constructor is private, so the Builder path below is the only way to create an
 * instance.
 */
class PottoConfig private constructor(
    override val unitId: String,
    @StringRes val titleResId: Int,
    @StringRes val drawOneMoreDescriptionResId: Int,
    @StringRes val noticeDescriptionResId: Int,
    val placeHolderClass: Class<out PottoPlaceHolder>,
    val tutorialUrl: String
) : UnitConfig {

    fun getLauncher(): Launcher? = null

    /**
     * Values are copied when build runs, so later changes to the builder do not affect configs
     * already built.
     */
    private constructor(builder: Builder) : this(
        builder.unitId,
        builder.titleResId,
        builder.drawOneMoreDescriptionResId,
        builder.noticeDescriptionResId,
        builder.placeHolderClass,
        builder.tutorialUrl
    )

    fun onInitialized(context: Context?) = Unit

    /**
     * The properties have private setters, so they change only through the chained methods below.
     * Each method returns the same builder through apply.
     */
    class Builder(val unitId: String) {
        @StringRes
        var titleResId = R.string.pop_potto_title
            private set
        @StringRes
        var drawOneMoreDescriptionResId = R.string.pop_potto_toast_draw_one_more
            private set
        @StringRes
        var noticeDescriptionResId = R.string.pop_potto_snackbar_success
            private set
        var placeHolderClass: Class<out PottoPlaceHolder> = DefaultPottoPlaceHolder::class.java
            private set
        /**
         * This default address is used whenever tutorialUrl is not called.
         */
        var tutorialUrl: String = "https://tutorial.example/potto-tutorial/%ED%99%88"
            private set

        fun titleResId(@StringRes titleResId: Int) = apply { this.titleResId = titleResId }
        fun drawOneMoreDescriptionResId(@StringRes drawOneMoreDescriptionResId: Int) = apply { this.drawOneMoreDescriptionResId = drawOneMoreDescriptionResId }
        fun noticeDescriptionResId(@StringRes noticeDescriptionResId: Int) = apply { this.noticeDescriptionResId = noticeDescriptionResId }
        fun placeHolderClass(placeHolderClass: Class<out PottoPlaceHolder>) = apply { this.placeHolderClass = placeHolderClass }
        fun tutorialUrl(tutorialUrl: String) = apply { this.tutorialUrl = tutorialUrl }
        /**
         * build may be called more than once, and each call yields a separate config holding the
         * builder's current values.
         */
        fun build() = PottoConfig(this)
    }
}
