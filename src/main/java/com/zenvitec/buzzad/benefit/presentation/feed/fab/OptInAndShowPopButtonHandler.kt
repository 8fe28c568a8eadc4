/*
 * Base for handlers that supply the opt-in button label and handle its clicks; init does nothing
 * unless overridden.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.fab

import android.content.Context
import android.view.View
import androidx.annotation.RestrictTo

abstract class OptInAndShowPopButtonHandler {
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    open fun init(feedUnitId: String, optInAndShowPopCommand: OptInAndShowCommand) = Unit

    abstract fun getOptInAndShowPopButtonText(context: Context): String

    abstract fun onOptInAndShowPopButtonClick(view: View)
}
