package com.zenvitec.buzzad.benefit.pop.eventbus

import com.zenvitec.lib.rxbus.RxEvent

/**
 * Asks the pop service to post its foreground notification again from the unit's config.
 */
class PopControlServiceShowNotification : RxEvent()
