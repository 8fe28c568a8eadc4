package com.zenvitec.buzzad.benefit.pop.preview.domain.model

import android.net.Uri
import android.os.Parcelable
import com.zenvitec.buzzad.benefit.pop.application.ExtraShowPopParam
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import kotlinx.parcelize.Parcelize

/**
 * What one showing of the pop carries: whether a preview (and the custom preview message) may
 * show, the reward to show, whether the feed opens at once and with which uri, the event session,
 * the entry point and the extra parameters of the caller.
 */
@Parcelize
data class PopParams(
    val showPreview: Boolean,
    val showCustomPreviewMessage: Boolean,
    val totalReward: Int,
    val openFeed: Boolean,
    val popEventSession: PopEventSession,
    val uri: Uri?,
    val entryPoint: EntryPoint,
    val extraShowPopParam: ExtraShowPopParam?,
) : Parcelable
