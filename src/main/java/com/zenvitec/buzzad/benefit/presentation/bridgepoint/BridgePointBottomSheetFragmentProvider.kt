/*
 * Each getFragment call returns a new BridgePointBottomSheetFragment, so no instance is shared
 * between sheets.
 */
package com.zenvitec.buzzad.benefit.presentation.bridgepoint

import androidx.fragment.app.Fragment
import com.zenvitec.buzzresource.bottomsheet.ZenvitecBottomSheet

/** Gives ZenvitecBottomSheet the current point screen. */
class BridgePointBottomSheetFragmentProvider : ZenvitecBottomSheet.FragmentProvider {
    override fun getFragment(): Fragment = BridgePointBottomSheetFragment()
}
