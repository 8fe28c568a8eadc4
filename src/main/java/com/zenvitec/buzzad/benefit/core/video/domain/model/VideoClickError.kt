package com.zenvitec.buzzad.benefit.core.video.domain.model

import com.zenvitec.buzzad.benefit.core.video.data.valueobject.VideoClickErrorType

/**
 * A failed video click: the HTTP status (0 when no answer came), the server's error kind and its message.
 */
class VideoClickError(val errorCode: Int, val errorType: VideoClickErrorType, message: String?) : Exception(message)
