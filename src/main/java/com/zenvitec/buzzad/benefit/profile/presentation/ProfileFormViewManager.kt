package com.zenvitec.buzzad.benefit.profile.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.zenvitec.buzzad.benefit.profile.di.ProfileModule
import com.zenvitec.buzzad.benefit.profile.domain.model.RxBusEventProfileViewClosed
import io.reactivex.Single

/**
 * Opens the unit's profile form (ProfileFormActivity). The caller gets the form's closing, which
 * happens once, whether the profile was submitted or not.
 */
class ProfileFormViewManager(private val context: Context, private val unitId: String) {
    fun launchProfileForm(onLaunched: (Single<RxBusEventProfileViewClosed>) -> Unit) {
        val closed = ProfileModule(context, unitId).provideGetProfileViewClosedObservableUsecase()().firstOrError().cache()
        // Subscribed before the form opens, so its closing can't be missed.
        closed.subscribe({ }, { })
        val intent = Intent(context, ProfileFormActivity::class.java).putExtra(ProfileFormActivity.EXTRA_UNIT_ID, unitId)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        onLaunched(closed)
    }
}
