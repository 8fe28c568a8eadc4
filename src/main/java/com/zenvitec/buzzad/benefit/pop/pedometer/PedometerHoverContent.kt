/*
 * While the pedometer is activated, replaces the pop icon on each pop state change with a bitmap
 * drawn from an off-screen PedometerPopIconView. Otherwise the base PopHoverContent handles the
 * change. Building this content throws when PopConfig has no PedometerConfig. The same params
 * object is applied before every drawing, and it decides which resource is recorded as the current
 * icon.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import com.zenvitec.buzzad.benefit.pop.BuzzAdPopTheme
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView
import com.zenvitec.buzzad.benefit.pop.popicon.HoverViewInteractor
import com.zenvitec.buzzad.benefit.pop.popicon.PopIconView
import com.zenvitec.buzzad.benefit.pop.pophovercontent.PopHoverContent

/**
 * The pop's content while the pedometer is activated: the icon is the pedometer's progress ring
 * (PedometerPopIconView drawn into a bitmap) but for the remove-preview state.
 */
class PedometerHoverContent(
    private val context: Context,
    popIconView: PopIconView,
    popConfig: PopConfig,
    theme: BuzzAdPopTheme,
    popMessageView: PopMessageView?
) : PopHoverContent(popIconView, theme, popMessageView) {

    /**
     * Read at construction, so a missing config fails when the content is made, not at the first
     * state change.
     */
    private val pedometerConfig: PedometerConfig =
        popConfig.pedometerConfig ?: throw IllegalStateException("PedometerConfig must be set")
    private val pedometerPopIconParams = PedometerPopIconParams(pedometerConfig)
    private val pedometerPopIconView = PedometerPopIconView(context).apply {
        setPedometerPopIconParams(pedometerPopIconParams)
    }

    override fun onPopStateChanged(popState: HoverViewInteractor.PopState) {
        // Checked on every change, so turning the pedometer on or off takes effect at the next
        // state change.
        if (!BuzzAdPopPedometer.isActivated()) {
            super.onPopStateChanged(popState)
            return
        }
        if (popState == HoverViewInteractor.PopState.REMOVE_PREVIEW) {
            popIconView.setIcon(theme.removePreviewIconResId)
            currentIconRes = theme.removePreviewIconResId
        } else {
            pedometerPopIconView.setPedometerPopIconParams(pedometerPopIconParams)
            popIconView.setIcon(createIconBitmap())
            // currentIconRes records the reward icon when a reward can be claimed, and the
            // background color value otherwise. The icon itself shows the drawn bitmap.
            currentIconRes = if (pedometerPopIconParams.isRewardable) {
                pedometerConfig.popIconRewardIconResId
            } else {
                pedometerConfig.popIconBackgroundColor
            }
        }
        this.popState = popState
    }

    private fun createIconBitmap(): Bitmap {
        val size = context.resources.getDimensionPixelSize(R.dimen.bz_pop_icon_size)
        // The view is never attached, so it is laid out by hand at the icon size. Without this
        // layout it would draw at zero size.
        pedometerPopIconView.layout(0, 0, size, size)
        // A new bitmap is made on each change. For example, a 48 px size gives 48 × 48 × 4 = 9216
        // bytes in ARGB_8888.
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        pedometerPopIconView.draw(Canvas(bitmap))
        return bitmap
    }
}
