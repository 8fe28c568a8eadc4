/*
 * Parcelable extra telling which screen and unit a pop is shown for; LOCKSCREEN is the only
 * screen.
 */
package com.zenvitec.buzzad.benefit.pop.application

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ExtraShowPopParam(
    val purposeScreen: PurposeScreen,
    val purposeUnitId: String,
) : Parcelable {
    enum class PurposeScreen {
        LOCKSCREEN,
        ;
    }
}
