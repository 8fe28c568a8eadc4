package com.zenvitec.buzzad.benefit.pop.eventbus

import com.zenvitec.lib.rxbus.RxEvent

/**
 * The pop icon went to the close button's place (or was closed) while the content is open.
 */
class PopContentActivityCloseButton : RxEvent()
