package com.zenvitec.buzzad.benefit.permission.notification

import android.content.Context
import com.zenvitec.permission.BuzzPermission
import com.zenvitec.permission.GrantStatus
import com.zenvitec.permission.internal.data.model.PostNotificationPermission
import io.reactivex.Single
import javax.inject.Inject

/**
 * The notification permission (Android 13+) that the push and the pop need.
 */
class PostNotificationPermissionHelper @Inject constructor(
    private val context: Context,
    private val preferenceStore: PostNotificationPreferenceStore,
    private val buzzPermission: BuzzPermission,
) {
    private val permission = PostNotificationPermission()

    /**
     * GRANTED when nothing needs asking. Otherwise the user is asked; without force only the
     * first time (later calls answer DENIED without asking again).
     */
    fun requestPostNotificationPermissionIfNeeded(force: Boolean): Single<GrantStatus> {
        if (!permission.isNeedToRequestPermission(context)) {
            return Single.just(GrantStatus.GRANTED)
        }
        if (!force && preferenceStore.isRequested) {
            return Single.just(GrantStatus.DENIED)
        }
        preferenceStore.isRequested = true
        return buzzPermission.requestPermission(permission)
    }

    fun startAppSettings(): Single<GrantStatus> = buzzPermission.startAppSettings(permission)
}
