package com.zenvitec.buzzad.benefit.pop.pophovercontent

import com.zenvitec.buzzad.benefit.pop.BuzzAdPopTheme
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView
import com.zenvitec.buzzad.benefit.pop.popicon.HoverViewInteractor
import com.zenvitec.buzzad.benefit.pop.popicon.PopIconView
import io.eldavik.hover.HoverContent

/**
 * The pop's content for its HoverView: the pop icon as the tab and the preview message beside it.
 * The icon follows the pop's mode with the theme's icons.
 */
open class PopHoverContent(
    popIconView: PopIconView,
    protected val theme: BuzzAdPopTheme,
    popMessageView: PopMessageView?
) : HoverContent(ContentView(popIconView), ContentView(popMessageView)), HoverViewInteractor.OnPopEventListener {

    /** The last icon and mode applied; null until the mode first changes. */
    var currentIconRes: Int? = null
        protected set
    var popState: HoverViewInteractor.PopState? = null
        protected set

    protected val popIconView: PopIconView
        get() = iconView.view as PopIconView

    override fun onPopStateChanged(popState: HoverViewInteractor.PopState) {
        val iconRes = when (popState) {
            HoverViewInteractor.PopState.REMOVE_PREVIEW -> theme.removePreviewIconResId
            HoverViewInteractor.PopState.REWARD_READY -> theme.rewardReadyIconResId
            else -> theme.iconResId
        }
        popIconView.setIcon(iconRes)
        currentIconRes = iconRes
        this.popState = popState
    }
}
