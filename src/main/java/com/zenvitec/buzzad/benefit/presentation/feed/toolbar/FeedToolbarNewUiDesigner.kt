/*
 * Restyles a toolbar holder into the new design, but only when it is a
 * DefaultFeedToolbarHolderNew; any other holder, or null, is left untouched. For a matching holder
 * it sets the title text from the reward, then the title appearance, the back icon with its tint
 * and click handler, and the right menu tint. Back clicks are forwarded to the NewUiEventListener
 * given at construction. The right menu tint reaches only menu buttons already added to the
 * toolbar, so they must be added before this runs.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar

import android.view.View
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.presentation.feed.R

class FeedToolbarNewUiDesigner(private val eventListener: NewUiEventListener) {

    fun applyNewDesign(
        toolbarHolder: FeedToolbarHolder?,
        totalReward: Int?,
        pointUnit: String?,
    ) {
        if (toolbarHolder is DefaultFeedToolbarHolderNew) {
            applyTitle(toolbarHolder, totalReward, pointUnit)
            applyToolbarIcons(toolbarHolder)
        }
    }

    private fun applyTitle(
        toolbarHolder: DefaultFeedToolbarHolderNew,
        totalReward: Int?,
        pointUnit: String?,
    ) {
        setTitleByReward(toolbarHolder, totalReward, pointUnit)
        setTitleTextAppearance(toolbarHolder)
    }

    private fun setTitleByReward(
        toolbarHolder: DefaultFeedToolbarHolderNew,
        totalReward: Int?,
        pointUnit: String?,
    ) {
        // Point info needs both a positive total and a unit. For example, 500 with a unit gives
        // the point title, while 0 with a unit, or 500 with a null unit, falls back to the plain
        // title.
        if ((totalReward != null && totalReward > 0) && pointUnit != null) {
            setTitleWithPointInfo(toolbarHolder, totalReward, pointUnit)
        } else {
            setTitleWithoutPointInfo(toolbarHolder)
        }
    }

    private fun applyToolbarIcons(toolbarHolder: DefaultFeedToolbarHolderNew) {
        toolbarHolder.getToolbar().apply {
            setIconResource(R.drawable.bzv_feed_ic_arrow_left_new)
            setIconTint(ContextCompat.getColor(context, R.color.bz_text_emphasis))
            setIconOnClickListener { handleBackClick(it) }

            // The right menu buttons use the same emphasis color as the back icon.
            val menuIconColor = ContextCompat.getColor(context, R.color.bz_text_emphasis)
            setRightMenuIconTint(menuIconColor)
        }
    }

    private fun setTitleWithoutPointInfo(toolbarHolder: DefaultFeedToolbarHolderNew) {
        toolbarHolder.apply {
            getToolbar().setTitle(buildTitleTextWithoutPointInfo(getToolbar().context))
        }
    }

    private fun setTitleWithPointInfo(
        toolbarHolder: DefaultFeedToolbarHolderNew,
        totalReward: Int,
        pointUnit: String,
    ) {
        toolbarHolder.apply {
            val titleTextWithPointInfo = buildTitleTextWithPointInfo(
                getToolbar().context,
                totalReward,
                pointUnit
            )
            getToolbar().setTitle(titleTextWithPointInfo)
        }
    }

    private fun setTitleTextAppearance(toolbarHolder: DefaultFeedToolbarHolderNew) {
        toolbarHolder.getToolbar().setTitleTextAppearance(R.style.bzv_h5_bold)
    }

    private fun handleBackClick(view: View) {
        eventListener.onBackButtonPressed()
    }

    companion object

    interface NewUiEventListener {
        fun onBackButtonPressed()
    }
}
