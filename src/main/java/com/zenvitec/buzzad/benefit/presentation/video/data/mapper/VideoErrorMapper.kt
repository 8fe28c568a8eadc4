/*
 * VideoErrorMapper turns a data-layer VideoError into the status that video listeners receive.
 */
package com.zenvitec.buzzad.benefit.presentation.video.data.mapper

import com.zenvitec.buzzad.benefit.presentation.video.VideoErrorStatus
import com.zenvitec.buzzad.benefit.presentation.video.data.model.VideoError

/**
 * The status a video's listener is told for a video error.
 */
object VideoErrorMapper {
    /**
     * The when is exhaustive over the sealed class, so a new VideoError subtype will not compile
     * until it is mapped here.
     */
    fun transform(videoError: VideoError): VideoErrorStatus = when (videoError) {
        // The singleton matches by equality, while the two classes carrying data match by type.
        VideoError.AlreadyParticipated -> VideoErrorStatus.ALREADY_PARTICIPATED
        is VideoError.NetworkErrorOnConnected -> VideoErrorStatus.NETWORK_ERROR
        is VideoError.NetworkDisconnected -> VideoErrorStatus.NETWORK_DISCONNECTED
    }
}
