/*
 * Builds the String-keyed attribute maps for POP tracking events, taking keys from
 * PopEventTracker.EventAttributeKey. Each public builder reads only its own inputs, and private
 * helpers turn each nullable source into a plain String or Boolean. A missing source becomes an
 * empty string or false because the map values are non-null Any. The companion constants hold the
 * fixed labels for icon type, purpose screen and visibility.
 */
package com.zenvitec.buzzad.benefit.pop.bi

import android.content.Context
import android.content.res.Resources
import androidx.annotation.DrawableRes
import com.zenvitec.buzzad.benefit.pop.BuzzAdPopTheme
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.application.ExtraShowPopParam
import com.zenvitec.buzzad.benefit.pop.pophovercontent.PopHoverContent
import com.zenvitec.buzzad.benefit.pop.popicon.HoverViewInteractor
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.PopParams
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.lib.BuzzLog
import java.util.UUID
import javax.inject.Inject

// Collect POP-related event tracking attributes from SDK configurations,
// default styles, current resources, and derived states.
class AttributeMapBuilderImpl @Inject constructor() : AttributeMapBuilder {

    /**
     * Each entry falls back on its own: a missing config or icon blanks the icon type, a missing
     * icon blanks the name, missing hover content gives reward false, and a missing config blanks
     * visibility.
     */
    override fun buildIconAttributeMap(
        context: Context,
        popConfig: PopConfig?,
        popHoverContent: PopHoverContent?,
        theme: BuzzAdPopTheme
    ): Map<String, Any> = mapOf(
        PopEventTracker.EventAttributeKey.ICON.toString() to resolveIconType(popConfig, popHoverContent?.currentIconRes, theme),
        PopEventTracker.EventAttributeKey.ICON_NAME.toString() to resolveIconName(context, popHoverContent?.currentIconRes),
        PopEventTracker.EventAttributeKey.REWARD.toString() to isRewardReady(popHoverContent?.popState),
        PopEventTracker.EventAttributeKey.VISIBILITY.toString() to toVisibilityValue(popConfig?.popIdleMode)
    )

    override fun buildPermissionAttributeMap(isPermissionNeeded: Boolean): Map<String, Any> = mapOf(
        PopEventTracker.EventAttributeKey.PERMISSION_NEEDED.toString() to isPermissionNeeded
    )

    override fun buildPurposeScreenAttributeMap(
        popParams: PopParams
    ): Map<String, Any> {
        val purpose = when {
            // Only the POP and IN_APP_POP entry points report a purpose, matched by name against
            // the enum's string form, and a null entry point fails both tests. For example,
            // IN_APP_POP with LOCKSCREEN gives "lockscreen", while any other entry point gives ""
            // even with LOCKSCREEN.
            popParams.entryPoint?.name == EntryPoint.Type.POP.toString() || popParams.entryPoint?.name == EntryPoint.Type.IN_APP_POP.toString() ->
                toPurposeScreenValue(popParams.extraShowPopParam?.purposeScreen)
            else -> ""
        }
        return mapOf(PopEventTracker.EventAttributeKey.PURPOSE_SCREEN.toString() to purpose)
    }

    override fun buildSessionAttributeMap(popEventSession: PopEventSession?): Map<String, Any> = mapOf(
        PopEventTracker.EventAttributeKey.POP_SESSION_ID.toString() to toSessionIdString(popEventSession?.popSessionId?.uuid)
    )

    private fun resolveIconType(
        popConfig: PopConfig?,
        @DrawableRes iconValue: Int?,
        theme: BuzzAdPopTheme
    ): String {
        // Both are required, since the config supplies the pedometer values and the icon is the
        // value being compared.
        if (popConfig == null || iconValue == null) return ""
        // Theme IDs are tested first, so an ID that also matches a pedometer value gets the theme
        // label. An ID matching nothing is reported as customized.
        return when (iconValue) {
            theme.iconResId -> DEFAULT_ICON
            theme.rewardReadyIconResId -> REWARD_ICON
            theme.removePreviewIconResId -> REMOVE_PREVIEW_ICON
            else -> when (iconValue) {
                popConfig.pedometerConfig?.popIconBackgroundColor -> PEDOMETER_DEFAULT_ICON
                popConfig.pedometerConfig?.popIconRewardIconResId -> PEDOMETER_REWARD_ICON
                else -> CUSTOMIZED_ICON
            }
        }
    }

    // <editor-fold desc="Private methods which only have role for attribute value casting or collecting.">

    private fun resolveIconName(context: Context, @DrawableRes iconValue: Int?): String {
        if (iconValue == null) return ""
        // Turns an ID into its resource entry name, so an icon declared as drawable/ic_pop yields
        // "ic_pop".
        return try {
            context.resources.getResourceEntryName(iconValue)
        } catch (e: Resources.NotFoundException) {
            // An unknown ID is logged and yields "" instead of throwing, so the map is still
            // built.
            BuzzLog.d("PopEventAttributeMapper", "Cannot find the specified resource: $iconValue")
            ""
        }
    }

    /**
     * Null and every other state count as not ready.
     */
    private fun isRewardReady(popState: HoverViewInteractor.PopState?): Boolean = popState == HoverViewInteractor.PopState.REWARD_READY

    /**
     * There is no else branch, so adding a PopIdleMode value breaks compilation here until that
     * value is mapped.
     */
    private fun toVisibilityValue(popIdleMode: PopConfig.PopIdleMode?): String =
        when (popIdleMode) {
            null -> ""
            PopConfig.PopIdleMode.INVISIBLE -> VISIBILITY_CHANGE_INVISIBLE
            PopConfig.PopIdleMode.TRANSLUCENT -> VISIBILITY_CHANGE_TRANSLUCENT
        }

    /**
     * Every other purpose screen, and null, gives "".
     */
    private fun toPurposeScreenValue(purposeScreen: ExtraShowPopParam.PurposeScreen?): String =
        if (purposeScreen == ExtraShowPopParam.PurposeScreen.LOCKSCREEN) {
            LOCKSCREEN
        } else {
            ""
        }

    /**
     * A session's random UUID becomes its standard 36-character text form, and a missing session
     * or ID gives "".
     */
    private fun toSessionIdString(popSessionId: UUID?) = if (popSessionId != null) popSessionId.toString() else ""

    // </editor-fold>

    companion object {

        // <editor-fold desc="Valid Icon types">
        const val CUSTOMIZED_ICON = "customized"
        const val DEFAULT_ICON = "default"
        const val REWARD_ICON = "reward"
        const val PEDOMETER_DEFAULT_ICON = "pedometer"
        const val PEDOMETER_REWARD_ICON = "pedometer_reward"
        const val REMOVE_PREVIEW_ICON = "remove_preview"

        // </editor-fold>

        // <editor-fold desc="Valid Purpose Screens">
        const val LOCKSCREEN = "lockscreen"

        // </editor-fold>

        // <editor-fold desc="Valid Visibility change types">
        const val VISIBILITY_CHANGE_INVISIBLE = "change_invisible"
        const val VISIBILITY_CHANGE_TRANSLUCENT = "change_translucent"

        // </editor-fold>
    }
}
