/*
 * Owns the hover overlay for one in-app pop. show first removes any previous pop, then picks a
 * container, creates a full-size HoverView in it and starts a PopHoverViewController over that
 * view. The fields tie these steps together: show must store container before createHoverView
 * runs, and hide reads the stored controller and view to undo them.
 */
package com.zenvitec.buzzad.benefit.pop.inapppop

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import com.zenvitec.buzzad.benefit.pop.BuzzAdPopTheme
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.popicon.PopHoverViewController
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.PopParams
import com.zenvitec.buzzad.benefit.presentation.feed.container.FeedContainerType
import io.eldavik.hover.HoverView

class BuzzAdInAppPopUseCase(private val popConfig: PopConfig, private val popTheme: BuzzAdPopTheme) {

    private var container: ViewGroup? = null
    private var hoverViewController: PopHoverViewController? = null
    private var hoverView: HoverView? = null

    private fun showHoverPop(activity: Activity, popParams: PopParams) {
        val applicationContext: Context = activity.applicationContext

        val controller =
            PopHoverViewController(applicationContext, popConfig, popParams, popTheme, true, createHoverView(activity)).apply {
                setFeedOpenInterceptor {
                    // Every feed opened from this pop is forced into the full-screen container
                    // type.
                    it(FeedContainerType.FullScreen)
                }
            }
        hoverViewController = controller
        controller.showPop()
    }

    fun hide() {
        hoverViewController?.release()
        removeHoverView()
    }

    fun show(activity: Activity, popParams: PopParams, container: ViewGroup? = null) {
        // Clearing first keeps repeated show calls from stacking hover views in the container.
        hide()

        // The fallback is the root view reached from the content view, cast to ViewGroup so the
        // overlay can be added to it.
        this.container = container ?: ((activity.findViewById<View>(android.R.id.content)).rootView as ViewGroup)

        showHoverPop(activity, popParams)
    }

    private fun createHoverView(activity: Activity): HoverView {
        // Adds the view to the container stored by show, then stretches it to MATCH_PARENT.
        // Elevation 1000 on API 21+ draws it above lower-elevation siblings.
        return (HoverView.createForView(activity)).also { view ->
            container?.addView(view)

            val layoutParams = view.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setElevation(1_000F)
            }

            hoverView = view
        }
    }

    private fun removeHoverView() {
        // Does nothing when no view is held, so hide can be called repeatedly or before any show.
        hoverView?.let {
            container?.removeView(it)
            hoverView = null
        }
    }
}
