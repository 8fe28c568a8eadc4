package com.zenvitec.buzzad.benefit.pop.toolbar

import androidx.core.content.ContextCompat

import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder

internal class PopToolbarNewUiDesigner(
    private val newUiEventListener: NewUiEventListener,
) {

    /**
     * Receives back-button taps from the restyled toolbar so the owner decides what going back
     * means.
     */
    fun interface NewUiEventListener {
        fun onBackButtonPressed()
    }

    fun applyNewDesign(toolbarHolder: FeedToolbarHolder?, totalReward: Int?, pointUnit: String?) {
        // Holders of any other type are left unchanged, so the new design only applies to
        // DefaultPopToolbarHolderNew and its subclasses.
        if (toolbarHolder is DefaultPopToolbarHolderNew) {
            applyNewTitleStyle(toolbarHolder, totalReward, pointUnit)
            applyNewToolbarStyle(toolbarHolder)
        }
    }

    private fun applyNewToolbarStyle(toolbarHolder: DefaultPopToolbarHolderNew) {
        // Replaces the navigation icon, tints it and the right menu icon with the emphasis color,
        // and routes icon clicks to the listener.
        toolbarHolder.getToolbar().apply {
            setIconResource(R.drawable.bzv_feed_ic_arrow_left_new)
            setIconTint(ContextCompat.getColor(context, R.color.bz_text_emphasis))
            setIconOnClickListener { newUiEventListener.onBackButtonPressed() }
            setRightMenuIconTint(ContextCompat.getColor(context, R.color.bz_text_emphasis))
        }
    }

    private fun applyNewTitleStyle(
        toolbarHolder: DefaultPopToolbarHolderNew,
        totalReward: Int?,
        pointUnit: String?,
    ) {
        applyTitle(toolbarHolder, totalReward, pointUnit)
        toolbarHolder.getToolbar().setTitleTextAppearance(R.style.bzv_h5_bold)
    }

    private fun applyTitle(toolbarHolder: DefaultPopToolbarHolderNew, totalReward: Int?, pointUnit: String?) {
        // Point info needs a positive reward and a unit; for example totalReward 150 with unit "P"
        // uses the point title, while 0, a negative value or a null unit falls back to the plain
        // title.
        if (totalReward != null && totalReward > 0 && pointUnit != null) {
            setTitleWithPointInfo(toolbarHolder, totalReward, pointUnit)
        } else {
            setTitleWithoutPointInfo(toolbarHolder)
        }
    }

    private fun setTitleWithPointInfo(
        toolbarHolder: DefaultPopToolbarHolderNew,
        totalReward: Int,
        pointUnit: String,
    ) {
        toolbarHolder.getToolbar().apply {
            setTitle(toolbarHolder.buildTitleTextWithPointInfo(context, totalReward, pointUnit))
        }
    }

    private fun setTitleWithoutPointInfo(toolbarHolder: DefaultPopToolbarHolderNew) {
        toolbarHolder.getToolbar().apply {
            setTitle(toolbarHolder.buildTitleTextWithoutPointInfo(context))
        }
    }
}
