package com.zenvitec.buzzad.benefit.pop.preview.domain.model

/**
 * The custom preview message as the pop feed's header draws it.
 */
data class CustomPreviewMessage(
    val message: String,
    val landingUrl: String?,
    val iconUrl: String?,
)
