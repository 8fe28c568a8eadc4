package com.zenvitec.buzzad.benefit.core.models

/**
 * A native (or plain image) creative: its image with the ad's texts.
 */
class CreativeNative(val imageUrl: String) : Creative()
