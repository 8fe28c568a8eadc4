package com.zenvitec.buzzad.benefit.presentation.bridgepoint

import java.io.Serializable

/**
 * The settings of the current point bottom sheet, handed to it in its arguments under
 * [BridgePointBottomSheetFragment.EXTRA_CONFIG] (see CurrentPointManager.showCurrentPointDialog).
 */
class BridgePointConfig : Serializable
