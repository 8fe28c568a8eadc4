package com.zenvitec.buzzvideo.landing

import com.zenvitec.buzzvideo.di.BuzzVideoComponent

/**
 * What the fullscreen landing screen takes over: the view's video graph (its store and player).
 */
class LandingData(val buzzVideoComponent: BuzzVideoComponent)
