package com.zenvitec.buzzad.benefit.core.models

/**
 * The video an ad's click answers: its kind and its fields as a log map.
 */
abstract class VideoAd {
    abstract fun toMap(): MutableMap<String, Any?>
}
