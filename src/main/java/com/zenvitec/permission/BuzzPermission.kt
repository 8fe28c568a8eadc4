package com.zenvitec.permission

import android.content.Context
import com.zenvitec.permission.internal.data.model.Permission
import com.zenvitec.permission.internal.presentation.PermissionRequestActivity
import io.reactivex.Single
import javax.inject.Inject

/**
 * Asks the user for a runtime permission, or sends them to the app's settings for it, and answers
 * the permission's status afterwards.
 */
class BuzzPermission @Inject constructor(private val context: Context) {
    fun getStatus(permission: Permission): GrantStatus =
        if (permission.isNeedToRequestPermission(context)) GrantStatus.DENIED else GrantStatus.GRANTED

    /**
     * GRANTED at once when nothing needs asking; else the system's dialog decides.
     */
    fun requestPermission(permission: Permission): Single<GrantStatus> {
        if (getStatus(permission) == GrantStatus.GRANTED) {
            return Single.just(GrantStatus.GRANTED)
        }
        return PermissionRequestActivity.start(context, permission.manifestPermission, false)
            .map { getStatus(permission) }
    }

    /**
     * Opens the app's settings and answers the status once the user comes back.
     */
    fun startAppSettings(permission: Permission): Single<GrantStatus> =
        PermissionRequestActivity.start(context, permission.manifestPermission, true)
            .map { getStatus(permission) }
}
