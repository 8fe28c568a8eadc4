package com.zenvitec.buzzad.benefit.presentation.video.data.model

/**
 * The video ad's call that failed.
 */
enum class NetworkType {
    RequestClickAndFetchVideoItem,
}
