package com.zenvitec.buzzad.benefit.core.models

/**
 * What an ad shows. The ad service names the kind in the creative's "type"; the texts may be
 * filled in later (a video SDK's ad, for example).
 */
abstract class Creative {
    var type: Type? = null
    var title: String? = null
    var description: String? = null
    var iconUrl: String? = null
    var callToAction: String? = null
    var clickUrl: String? = null

    enum class Type {
        NATIVE,
        IMAGE,
        HTML,
        VIDEO,
        VAST,
        VIDEO_SDK_COVI,
        SDK,
        SDK_BANNER_LARGE,
    }

    companion object {
        /**
         * The creative of the ad service's JSON, or null for a type this SDK doesn't know. A video
         * creative is completed (or refused) by the ad loader's CreativeSupplementService.
         */
        @JvmStatic
        fun from(raw: Map<String, *>): Creative? {
            val type = (raw["type"] as? String)?.let { name -> Type.values().firstOrNull { it.name == name } } ?: return null
            val creative = when (type) {
                Type.NATIVE, Type.IMAGE -> CreativeNative((raw["image_url"] as? String).orEmpty())
                Type.HTML -> CreativeWeb(
                    (raw["html"] as? String).orEmpty(),
                    (raw["width"] as? Number)?.toInt() ?: 0,
                    (raw["height"] as? Number)?.toInt() ?: 0,
                )
                Type.SDK -> CreativeSdk(raw["adn_ad_load_data"] as? String)
                Type.SDK_BANNER_LARGE -> CreativeBannerSdk(raw["adn_ad_load_data"] as? String)
                Type.VAST -> CreativeVastVideo()
                Type.VIDEO -> CreativeDirectVideo()
                Type.VIDEO_SDK_COVI -> CreativeVideoSdkCovi(null, (raw["pcode"] as? String).orEmpty(), (raw["category"] as? String).orEmpty())
            }
            (creative as? CreativeVideo)?.autoplay = (raw["autoplay"] as? String) ?: AutoplayType.ENABLED.name
            return creative.apply {
                this.type = type
                title = raw["title"] as? String
                description = raw["description"] as? String
                iconUrl = raw["icon_url"] as? String
                callToAction = raw["call_to_action"] as? String
                clickUrl = raw["click_url"] as? String
            }
        }
    }
}
