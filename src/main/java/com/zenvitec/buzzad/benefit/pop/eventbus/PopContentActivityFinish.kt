package com.zenvitec.buzzad.benefit.pop.eventbus

import com.zenvitec.lib.rxbus.RxEvent

/**
 * Asks the pop content activity to finish.
 */
class PopContentActivityFinish : RxEvent()
