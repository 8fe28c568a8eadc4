/*
 * Supplies a feed header with a profile banner that opens a profile form when tapped. After the
 * form closes, it checks whether the user profile still needs information, and once it does not,
 * it drops the subscription and asks the supplied FeedRefresher to reload the feed. The
 * subscription to form-close events is the only state shared between the click path and the
 * completion check, and onDestroyView disposes it.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.header

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.profile.presentation.ProfileFormViewManager
import com.zenvitec.buzzad.benefit.profile.util.BuzzUserProfileUtil
import com.zenvitec.lib.BuzzLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class ProfileFeedHeaderViewAdapter(
    private val unitId: String,
    private val refresher: FeedRefresher,
) : FeedHeaderViewAdapter {

    /**
     * Banner views are looked up and cached in onBindView.
     */
    private var bannerContainer: ViewGroup? = null
    private var bannerTextView: TextView? = null
    private var bannerDescriptionView: TextView? = null
    private var context: Context? = null
    /**
     * Holds the subscription to the latest form's close events. It is cleared after the
     * profile is complete or when the view is destroyed.
     */
    private var closedDisposable: Disposable? = null
    private val eventTracker = FeedEventTracker(unitId)

    override fun onCreateView(context: Context, parent: ViewGroup?): View {
        this.context = context
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return inflater.inflate(
            R.layout.bz_view_feed_profile_header,
            parent,
            false,
        )
    }

    override fun onBindView(view: View, reward: Int) {
        bannerContainer = view.findViewById(R.id.profileBanner)
        bannerTextView = view.findViewById(R.id.profileBannerText)
        bannerDescriptionView = view.findViewById(R.id.profileBannerDescription)

        bannerContainer?.setOnClickListener { v ->
            onBannerClick(v)
        }
    }

    override fun onDestroyView() {
        // Stops any pending close callback so no refresh is triggered after the view is gone.
        closedDisposable?.dispose()
        closedDisposable = null
    }

    private fun onBannerClick(v: View) {
        // The two-argument callback runs on either success or failure of the close signal and
        // ignores both values; results are moved to the main thread before the check.
        ProfileFormViewManager(v.context, unitId).launchProfileForm { profileClosedObservable ->
            closedDisposable = profileClosedObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe() { _, _ -> checkProfileCompletion() }
        }
        // A click event is sent on every banner tap, after the form launch is requested.
        eventTracker.sendFeedProfileBannerClickEvent()
    }

    private fun checkProfileCompletion() {
        // Only a complete profile leads to a refresh; otherwise nothing happens.
        if (!BuzzUserProfileUtil().needMoreInformation()) {
            closedDisposable?.dispose()
            closedDisposable = null
            refreshFeed()
        }
    }

    private fun refreshFeed() {
        BuzzLog.d(TAG, "refreshFeed()");
        refresher.refresh()
    }

    /**
     * Implemented by the owner of the feed to reload its content.
     */
    interface FeedRefresher {
        fun refresh()
    }

    companion object {
        private const val TAG = "ProfileFeedHeaderViewAdapter";
    }
}
