package com.zenvitec.buzzad.benefit.event

import com.zenvitec.lib.rxbus.RxEvent

/**
 * Published when the session's user changes.
 */
class SessionChangedEvent : RxEvent()
