package com.zenvitec.buzzad.benefit.pop.eventbus

import com.zenvitec.lib.rxbus.RxEvent

/**
 * Asks the pop content to show the pedometer's history.
 */
class PopNavigateToPedometerHistory : RxEvent()
