package com.zenvitec.buzzad.benefit.profile.domain.model

import com.zenvitec.lib.rxbus.RxEvent

/**
 * Published when the profile view is closed.
 */
class RxBusEventProfileViewClosed : RxEvent()
