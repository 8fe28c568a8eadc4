package com.zenvitec.buzzad.benefit.presentation.feed.fab

/**
 * Published on RxBus once the pop is opted in and shown.
 */
class OptInAndShowPopSuccessEvent
