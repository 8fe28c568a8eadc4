package co.vellezo.offerwall

import android.graphics.Color
import android.graphics.drawable.Drawable

import co.vellezo.offerwall.ui.DefaultPrepareView
import co.vellezo.offerwall.ui.PrepareView

class VellezoConfig {
    /**
     * The getter prefers the navigation bar title from the shared pub app module when one is
     * loaded. The assigned value is used only when that title is missing.
     */
    var offerwallListTitle: String = "바로적립받기"
        get() = VellezoInternal.shared?.pubAppModule?.ofwListNavigationBarTitle ?: field

    var offerwallDetailTitle = ""

    var prepareViewHidden = false
    var prepareViewText: String? = null
    var javascriptTimerEnabled = false
    var prepareViewDrawable: Drawable? = null

    /**
     * Set the offer walls scheme
     */
    var schemes: Map<String, String>? = null

    /**
     * Set a helpcenter top color
     */
    var helpTopColor: Color? = null

    /**
     * Type of the helpcenter button in the navigation bar
     */
    var navigationHelpButtonType = ButtonType.Icon

    var tabEnabled = false

    /**
     * Set the title of a helpcenter page
     */
    var helpTitleBar = "이용문의"

    var prepareViewClass: Class<out PrepareView> = DefaultPrepareView::class.java

}
