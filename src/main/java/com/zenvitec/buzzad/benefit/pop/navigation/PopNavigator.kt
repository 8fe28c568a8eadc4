package com.zenvitec.buzzad.benefit.pop.navigation

import android.content.Context
import android.net.Uri
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo

/**
 * Opens the pop's pages from its menus and screens.
 */
class PopNavigator {

    /**
     * Opens the uri through the SDK's launcher, on behalf of the pop unit.
     */
    fun launchUri(context: Context, uri: Uri, unitId: String, popEventSession: PopEventSession?) {
        BuzzAdBenefitBase.getInstance().launcher.launch(context, LaunchInfo.Builder(uri).unitId(unitId).build())
    }
}
