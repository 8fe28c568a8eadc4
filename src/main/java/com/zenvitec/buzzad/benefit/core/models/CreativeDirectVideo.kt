package com.zenvitec.buzzad.benefit.core.models

/**
 * A video creative with its own video file (type VIDEO).
 */
class CreativeDirectVideo : CreativeVideo()
