/*
 * Contract for a feed game: availability and profile checks, start from an Activity, and Rx
 * Singles for launching and notification count.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.game

import android.app.Activity
import android.content.Context
import io.reactivex.Single

interface FeedGame {
    fun isAvailable(): Boolean

    fun isProfileSet(): Boolean

    fun start(
        activity: Activity,
        listener: FeedGameStartListener? = null,
    )

    fun launch(context: Context): Single<Boolean>

    fun getNotificationCount(): Single<Int>
}
