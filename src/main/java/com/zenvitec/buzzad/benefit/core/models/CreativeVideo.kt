package com.zenvitec.buzzad.benefit.core.models

import com.google.gson.annotations.SerializedName

/**
 * A video creative: it names an AutoplayType, when its video plays by itself.
 */
abstract class CreativeVideo : Creative() {
    @SerializedName("autoplay")
    var autoplay: String = AutoplayType.ENABLED.name
}
