package com.zenvitec.buzzad.benefit.event

import com.zenvitec.lib.rxbus.RxEvent

/**
 * Published once a user's session has been made.
 */
class SessionReadyEvent : RxEvent()
