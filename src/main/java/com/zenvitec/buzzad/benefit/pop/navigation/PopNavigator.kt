package com.zenvitec.buzzad.benefit.pop.navigation

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerHistoryFragment
import com.zenvitec.buzzad.benefit.pop.potto.PottoFragment
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.settings.SettingsFragment
import com.zenvitec.buzzad.benefit.util.InquiryManager

/**
 * Opens the pop's pages from its menus and screens.
 */
class PopNavigator {

    /**
     * Opens the uri through the SDK's launcher, on behalf of the pop unit.
     */
    fun launchUri(context: Context, uri: Uri, unitId: String, popEventSession: PopEventSession?) {
        BuzzAdBenefitBase.getInstance().launcher.launch(context, LaunchInfo.Builder(uri).unitId(unitId).build())
    }

    /** The feed's settings page over the pop's content. */
    fun launchSettings(context: Context, unitId: String, feedConfig: FeedConfig?) {
        showContent(context, SettingsFragment.newInstance().apply {
            arguments = Bundle().apply {
                putString(SettingsFragment.EXTRA_UNIT_ID, unitId)
                putSerializable(SettingsFragment.EXTRA_FEED_CONFIG, feedConfig)
            }
        })
    }

    fun launchInquiry(context: Context, unitId: String) {
        InquiryManager.showInquiryPage(context, unitId)
    }

    fun launchPotto(activity: Activity, unitId: String, popEventSession: PopEventSession?) {
        showContent(activity, PottoFragment())
    }

    /** The pedometer's screen: the step history. */
    fun launchPedometer(activity: Activity, popEventSession: PopEventSession?) {
        showContent(activity, PedometerHistoryFragment.newInstance().apply {
            arguments = Bundle().apply { putParcelable(PedometerHistoryFragment.EXTRA_POP_EVENT_SESSION, popEventSession) }
        })
    }

    /** Puts the page in place of the pop's content (PopContentActivity's feed); back returns. */
    private fun showContent(context: Context, fragment: Fragment) {
        (context as? FragmentActivity)?.supportFragmentManager?.beginTransaction()
            ?.replace(R.id.bz_feed_container, fragment)
            ?.addToBackStack(null)
            ?.commit()
    }
}
