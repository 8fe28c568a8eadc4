/*
 * Holds the colors, drawable resources and text for the pedometer header, fixed once built.
 * Instances come only from the nested Builder, because the constructor is private. The Builder
 * fills every field from the given Context's resources when it is created. Its chained setters
 * overwrite single values, and build copies the values current at that moment into a new config. A
 * Builder can therefore be changed between builds, and each config keeps the values it had when it
 * was built.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.pop.R

class PedometerPopHeaderConfig private constructor(
    @ColorInt val progressChartColor: Int,
    @ColorInt val progressChartGuideColor: Int,
    @DrawableRes val progressIconResId: Int,
    @DrawableRes val descriptionIconResId: Int,
    @DrawableRes val dashboardBoundaryImageResId : Int,
    val stepCountDescription: String,
    val inProgressDescription: String,
    val rewardableDescription: String
) {

    /**
     * Being a data class, its equals, hashCode and toString use only the context, never the values
     * set below.
     */
    data class Builder(val context: Context) {
        /**
         * Colors are resolved to color ints here, once, when the Builder is created; later setters
         * take color ints, not resource ids.
         */
        @ColorInt
        var progressChartColor: Int = ContextCompat.getColor(context, R.color.bz_circle_progress_view_progress)
            /**
             * Outside code changes these values only through the fluent setters below.
             */
            private set

        @ColorInt
        var progressChartGuideColor: Int = ContextCompat.getColor(context, R.color.bz_circle_progress_view_guide)
            private set

        @DrawableRes
        var progressIconResId: Int = R.drawable.bz_pop_ic_pedometer_stat
            private set

        @DrawableRes
        var descriptionIconResId: Int = R.drawable.bz_pop_ic_pedometer_run
            private set

        /**
         * Named differently from the config field; build copies it into
         * dashboardBoundaryImageResId.
         */
        @DrawableRes
        var boundaryImageResId: Int = 0
            private set

        /**
         * These strings are read in the Context's locale at Builder creation, so a later
         * configuration change does not update them.
         */
        var stepCountDescription: String = context.getString(R.string.pop_pedometer_dashboard_today_steps)
            private set

        var inProgressDescription: String = context.getString(R.string.pop_pedometer_dashboard_inprogress_description)
            private set

        var rewardableDescription: String = context.getString(R.string.pop_pedometer_dashboard_rewardable_description)
            private set

        /**
         * Each setter uses apply, so it returns this builder for chaining, for example
         * Builder(ctx).progressChartColor(c).stepCountDescription(s).build().
         */
        fun progressChartColor(@ColorInt pedometerDashboardProgressChartColor: Int) = apply {
            progressChartColor = pedometerDashboardProgressChartColor
        }

        fun progressChartGuideColor(@ColorInt pedometerDashboardProgressChartGuideColor: Int) = apply {
            progressChartGuideColor = pedometerDashboardProgressChartGuideColor
        }

        fun progressIconResId(@DrawableRes progressIconResId: Int) = apply {
            this.progressIconResId = progressIconResId
        }

        fun descriptionIconResId(@DrawableRes descriptionIconResId: Int) = apply {
            this.descriptionIconResId = descriptionIconResId
        }

        fun boundaryImageResId(@DrawableRes boundaryImageResId: Int) = apply {
            this.boundaryImageResId = boundaryImageResId
        }

        fun stepCountDescription(stepCountDescription: String) = apply {
            this.stepCountDescription = stepCountDescription
        }

        fun inProgressDescription(inProgressDescription: String) = apply {
            this.inProgressDescription = inProgressDescription
        }

        fun rewardableDescription(rewardableDescription: String) = apply {
            this.rewardableDescription = rewardableDescription
        }

        /**
         * Reads the fields at call time, so a later setter call does not affect configs already
         * built.
         */
        fun build() = PedometerPopHeaderConfig(
            progressChartColor = progressChartColor,
            progressChartGuideColor = progressChartGuideColor,
            progressIconResId = progressIconResId,
            descriptionIconResId = descriptionIconResId,
            dashboardBoundaryImageResId = boundaryImageResId,
            stepCountDescription = stepCountDescription,
            inProgressDescription = inProgressDescription,
            rewardableDescription = rewardableDescription
        )
    }
}
