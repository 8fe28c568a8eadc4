package com.zenvitec.buzzad.benefit.core.video.domain.model

import com.zenvitec.buzzad.benefit.core.models.Creative

/**
 * The kind of video a click answers, by the creative kind it plays.
 */
enum class VideoType(val creativeType: Creative.Type) {
    VAST(Creative.Type.VAST),
    SDK_COVI(Creative.Type.VIDEO_SDK_COVI),
}
