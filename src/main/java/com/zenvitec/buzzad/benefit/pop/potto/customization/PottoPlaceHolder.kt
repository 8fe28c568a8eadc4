/*
 * Contract for a customizable placeholder: build the view once, then restyle it per State.
 */
package com.zenvitec.buzzad.benefit.pop.potto.customization

import android.content.Context
import android.view.View

interface PottoPlaceHolder {

    enum class State {
        DRAWABLE,
        ALREADY_DRAWN,
        LAST_DAY,
        FAILED,
        NEVER_PARTICIPATED
    }

    fun getView(context: Context): View

    fun updateView(state: State)
}
