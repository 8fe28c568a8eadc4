/*
 * Opens the bridge-point bottom sheet that shows the user's current points. showCurrentPointDialog
 * puts the optional config into a Bundle under a fixed extra key and asks the bottom-sheet host to
 * start an activity for BridgePointBottomSheetFragmentProvider.
 */
package com.zenvitec.buzzad.benefit.util

import android.content.Context
import android.os.Bundle
import com.zenvitec.buzzad.benefit.presentation.bridgepoint.BridgePointBottomSheetFragmentProvider
import com.zenvitec.buzzad.benefit.presentation.bridgepoint.BridgePointConfig
import com.zenvitec.buzzresource.bottomsheet.ZenvitecBottomSheet

class CurrentPointManager {

    companion object {
        @JvmStatic
        @JvmOverloads
        fun showCurrentPointDialog(
            context: Context,
            config: BridgePointConfig? = null
        ) {
            val args = Bundle().apply {
                // The key must match the one the provider reads; a null config is stored as null.
                putSerializable("com.zenvitec.buzzad.benefit.presentation.bridgepoint.EXTRA_CONFIG", config)
            }

            ZenvitecBottomSheet.startActivity(
                context,
                BridgePointBottomSheetFragmentProvider::class.java,
                args,
                true
            )
        }
    }
}
