package com.zenvitec.buzzad.benefit.core.models

/**
 * A VAST video creative (type VAST).
 */
class CreativeVastVideo : CreativeVideo()
