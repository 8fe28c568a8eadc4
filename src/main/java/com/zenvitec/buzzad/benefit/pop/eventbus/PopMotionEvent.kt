package com.zenvitec.buzzad.benefit.pop.eventbus

import com.zenvitec.lib.rxbus.RxEvent

/**
 * Asks the pop icon to play its motion.
 */
class PopMotionEvent : RxEvent()
