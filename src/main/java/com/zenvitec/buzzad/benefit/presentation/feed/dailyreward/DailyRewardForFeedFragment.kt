/*
 * Connects a feed fragment to its daily reward view model. init binds a view model, a CTA button
 * and a unit id, then observes four LiveData streams on the fragment's view lifecycle. CTA states
 * set the button's visibility and click handling, and clicks pass through one click guard to the
 * view model. Bottom sheet and interstitial states subscribe for a banner placement id, then start
 * an activity through launchers registered at construction, and those activities' results go back
 * to the view model. onDestroyView, or a repeat init, disposes subscriptions, removes observers
 * and clears every bound reference.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.dailyreward

import android.app.Activity
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.model.DailyReward
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.MultipleClickGuard
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeedTheme
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment
import com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.viewstate.DailyRewardBottomSheetViewState
import com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.viewstate.DailyRewardCtaButtonViewState
import com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.viewstate.DailyRewardInterstitialViewState
import com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.viewstate.DailyRewardToastViewState
import com.zenvitec.lib.BuzzLog
import io.reactivex.disposables.CompositeDisposable

class DailyRewardForFeedFragment(private val feedFragment: FeedFragment) {

    private var viewModel: DailyRewardForFeedViewModel? = null
    private var ctaButtonView: DailyRewardCtaButtonView? = null
    private var unitId: String? = null
    private var disposables: CompositeDisposable? = null
    /**
     * Registered in the initializer because AndroidX only allows registerForActivityResult before
     * the fragment reaches STARTED, so this object has to be constructed early. Only a RESULT_OK
     * result that has data is read. A cancelled result, or one with no data, reports the detail
     * page as not closed (false).
     */
    private val bottomSheetLauncher = feedFragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val viewModel = viewModel ?: return@registerForActivityResult
        val isDetailPageClosed = if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            if (data != null) {
                // The do-not-show-today flag is reported before onDailyRewardBottomSheetClosed, so
                // the view model sees the opt-out before it handles the close.
                if (data.getBooleanExtra(DailyRewardBottomSheetActivity.RESULT_DATA_KEY_DO_NOT_SHOW_TODAY, false)) {
                    viewModel.onDailyRewardDoNotShowTodayChecked()
                }
                data.getBooleanExtra(DailyRewardBottomSheetActivity.RESULT_DATA_KEY_DETAIL_PAGE_CLOSED_SUCCESSFULLY, false)
            } else {
                false
            }
        } else {
            false
        }

        viewModel.onDailyRewardBottomSheetClosed(isDetailPageClosed)
    }

    private val interstitialLauncher = feedFragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
        val viewModel = viewModel ?: return@registerForActivityResult
        viewModel.onDailyRewardInterstitialClosed()
    }

    /**
     * One guard covers both the normal and the error click path, so a rapid tap on either goes
     * through the same tryClick check.
     */
    private val clickGuard = MultipleClickGuard()

    fun init(
        dailyRewardForFeedViewModel: DailyRewardForFeedViewModel,
        dailyRewardCtaButtonView: DailyRewardCtaButtonView,
        unitId: String,
        feedTheme: BuzzAdFeedTheme,
    ) {
        // Clears any earlier binding first, so a second init leaves no old observers or
        // subscriptions behind. This also nulls the fields, which is why they are assigned
        // afterwards.
        this.unobserveViewModel()
        this.viewModel = dailyRewardForFeedViewModel
        this.ctaButtonView = dailyRewardCtaButtonView
        this.unitId = unitId
        // A fresh container is needed because the previous one was disposed, and a disposed
        // CompositeDisposable disposes anything added to it at once.
        this.disposables = CompositeDisposable()

        ctaButtonView?.setFeedTheme(feedTheme)

        observeViewModel()
    }

    fun onDestroyView() {
        unobserveViewModel()
    }

    private fun unobserveViewModel() {
        disposables?.dispose()
        viewModel?.dailyRewardCtaButtonViewState?.removeObservers(feedFragment.viewLifecycleOwner)
        viewModel?.dailyRewardBottomSheetViewState?.removeObservers(feedFragment.viewLifecycleOwner)
        viewModel?.dailyRewardToastViewState?.removeObservers(feedFragment.viewLifecycleOwner)
        viewModel?.interstitialViewState?.removeObservers(feedFragment.viewLifecycleOwner)
        viewModel = null
        ctaButtonView = null
        unitId = null
        disposables = null
    }

    private fun observeViewModel() {
        // Observers are tied to the view lifecycle, so updates arrive only while the view is
        // active. LiveData also delivers its latest value to a new observer, so a re-init renders
        // the current state again.
        viewModel?.dailyRewardCtaButtonViewState?.observe(feedFragment.viewLifecycleOwner) { state ->
            renderCtaButton(state)
        }
        viewModel?.dailyRewardBottomSheetViewState?.observe(feedFragment.viewLifecycleOwner) { state ->
            renderBottomSheetState(state)
        }
        viewModel?.dailyRewardToastViewState?.observe(feedFragment.viewLifecycleOwner) { state ->
            renderToastState(state)
        }
        viewModel?.interstitialViewState?.observe(feedFragment.viewLifecycleOwner) { state ->
            renderInterstitialState(state)
        }
    }

    private fun renderCtaButton(state: DailyRewardCtaButtonViewState) {
        // Does nothing when nothing is bound, for example after onDestroyView.
        val view = ctaButtonView ?: return
        val viewModel = viewModel ?: return
        when (state) {
            is DailyRewardCtaButtonViewState.Show -> {
                val dailyReward = state.dailyReward
                view.visibility = View.VISIBLE
                view.updateView(dailyReward)
                // The listener captures this state's dailyReward, and each new Show state replaces
                // it.
                view.setOnClickListener {
                    onDailyRewardClick(dailyReward, viewModel, it)
                }
            }
            is DailyRewardCtaButtonViewState.Error -> {
                // GOOGLE_AGE_POLICY hides the button. Every other error keeps it visible with null
                // content, so a tap can still open the privacy UI or show an error toast.
                view.visibility = when (state.errorType) {
                    AdError.AdErrorType.GOOGLE_AGE_POLICY -> View.GONE
                    else -> View.VISIBLE
                }
                view.updateView(null)
                view.setOnClickListener {
                    onErrorCtaClick(state, viewModel, it)
                }
            }
        }
    }

    private fun onDailyRewardClick(dailyReward: DailyReward, viewModel: DailyRewardForFeedViewModel, view: View?) {
        clickGuard.tryClick {
            // Already attended opens the bottom sheet. Otherwise it requests attendance.
            if (dailyReward.entryPoint.isAttended) {
                viewModel.showDailyRewardBottomSheet()
            } else {
                viewModel.requestDailyRewardAttendance()
            }
        }
    }

    private fun onErrorCtaClick(state: DailyRewardCtaButtonViewState, viewModel: DailyRewardForFeedViewModel, view: View?) {
        clickGuard.tryClick {
            // The cast holds because this handler is only attached in the Error branch of
            // renderCtaButton.
            if ((state as DailyRewardCtaButtonViewState.Error).errorType == AdError.AdErrorType.PRIVACY_POLICY_NOT_ALLOWED) {
                viewModel.showPrivacyPolicyUi()
            } else {
                viewModel.showErrorToast(state.errorType)
            }
        }
    }

    private fun renderBottomSheetState(state: DailyRewardBottomSheetViewState?) {
        // Null and any non-Show state are ignored.
        when (state) {
            is DailyRewardBottomSheetViewState.Show -> {
                showBottomSheet(state.toastMessage)
            }
        }
    }

    private fun renderToastState(state: DailyRewardToastViewState?) {
        when (state) {
            is DailyRewardToastViewState.Show -> {
                // requireContext throws if the fragment is not attached when the state arrives.
                val context = feedFragment.requireContext()
                DailyRewardToast.show(context, state.message)
            }
        }
    }

    private fun renderInterstitialState(state: DailyRewardInterstitialViewState) {
        when (state) {
            is DailyRewardInterstitialViewState.Show -> {
                showInterstitialAd()
            }
        }
    }

    private fun showInterstitialAd() {
        val viewModel = viewModel ?: return
        // Checks the ad held on the view model's companion. If none is loaded, it logs and returns
        // without subscribing, so no activity starts.
        DailyRewardForFeedViewModel.interstitialAd ?: run {
            BuzzLog.d("DailyRewardForFeedFragment", "Interstitial Ad is not loaded. Do not show interstitial ad.")
            return
        }
        // Each Show state adds another subscription. All of them are disposed in
        // unobserveViewModel, so a placement id that arrives after the view is destroyed launches
        // nothing.
        val disposable = viewModel.interstitialBannerPlacementId.subscribe(
            { bannerPlacementId -> launchInterstitial(bannerPlacementId) },
            { error -> logInterstitialBannerError(error) },
        )
        disposables?.add(disposable)
    }

    private fun showBottomSheet(toastMessage: String?) {
        val viewModel = viewModel ?: return
        // The unit id is read before subscribing, so the launch uses the id bound at this moment
        // even if a later init changes it.
        val unitId = unitId ?: return
        val disposable = viewModel.detailBannerPlacementId.subscribe(
            { bannerPlacementId -> launchBottomSheet(unitId, toastMessage, bannerPlacementId) },
            { error -> logDetailBannerError(error) },
        )
        disposables?.add(disposable)
    }

    private fun launchBottomSheet(unitId: String, toastMessage: String?, detailBannerPlacementId: String) {
        val context = feedFragment.requireContext()
        val intent = DailyRewardBottomSheetActivity.getIntent(context, unitId, toastMessage, detailBannerPlacementId)
        // The result comes back through bottomSheetLauncher, which forwards the flags to the view
        // model.
        bottomSheetLauncher.launch(intent)
    }

    private fun logDetailBannerError(error: Throwable) {
        BuzzLog.e("DailyRewardForFeedFragment", "getDetailBannerPlacementId error", error)
    }

    private fun launchInterstitial(bannerPlacementId: String) {
        val context = feedFragment.requireContext()
        val intent = DailyRewardInterstitialActivity.getIntent(context, bannerPlacementId)
        interstitialLauncher.launch(intent)
    }

    private fun logInterstitialBannerError(error: Throwable) {
        // Logs the same message text as the detail banner error, so the two failures can only be
        // told apart by their stack traces.
        BuzzLog.e("DailyRewardForFeedFragment", "getDetailBannerPlacementId error", error)
    }

    companion object {
        const val KEY_BANNER_PLACEMENT_ID = "com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.KEY_BANNER_PLACEMENT_ID"

    }
}
