package com.zenvitec.buzzad.benefit.pop.bi

import android.os.ParcelUuid
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.util.UUID

// A data class to wrap pop-event tracking related session information: pop_session_id.
@Parcelize
data class PopEventSession(
    val popSessionId: ParcelUuid? = ParcelUuid(UUID.randomUUID())
) : Parcelable
