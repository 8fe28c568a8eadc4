/*
 * Shows a pedometer step history screen with the current step count, 7- and 30-day totals, week
 * and month bar charts, and a single native ad in a RecyclerView. On attach it injects
 * dependencies, creates the view model, subscribes to its LiveData and starts ad loading, so
 * observers exist before any view is inflated. Each step update writes the count and asks the view
 * model for history, whose values then feed the charts and totals. The ad adapter is built in
 * onCreateView and is then used by the nativeAd observer and by onParticipated.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.PopContentActivity
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.databinding.BenefitPopPedometerHistoryFragmentBinding
import com.zenvitec.buzzad.benefit.pop.util.toFormattedNumberString
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.dagger.base.ViewModelFactory
import com.zenvitec.lib.BuzzLog
import javax.inject.Inject

/**
 * Implements NativeAdEventListener so the adapter reports ad events back here, but only
 * participation is acted on.
 */
class PedometerHistoryFragment : Fragment(), NativeAdEventListener {

    val TAG = "PedometerFragment"

    @Inject
    lateinit var pedometerConfig: PedometerConfig

    @Inject
    lateinit var popConfig: PopConfig

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Created once in initViewModel through ViewModelProvider with this fragment as owner, so it
     * is scoped to the fragment.
     */
    lateinit var pedometerHistoryViewModel: PedometerHistoryViewModel
    private lateinit var pedometerAdAdapter: AdsAdapter<AdsAdapter.NativeAdViewHolder>

    private var binding: BenefitPopPedometerHistoryFragmentBinding? = null
    /**
     * Non-null accessor that is valid only between onCreateView and onDestroyView, and it throws
     * if read outside that window.
     */
    private val viewBinding: BenefitPopPedometerHistoryFragmentBinding get() = binding!!

    /**
     * Filled from the arguments in readPopEventSession and forwarded when opening the tutorial. It
     * stays null when no session was supplied.
     */
    private var popEventSession: PopEventSession? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be PopContentActivity, so attaching anywhere else fails before injection.
        if (activity !is PopContentActivity) {
            throw IllegalStateException("Activity is not PopContentActivity")
        }
        // Injection must come before initViewModel, which needs viewModelFactory.
        BuzzAdPopInternal.getPedometerComponent().inject(this)
        initViewModel()

        // Ad loading starts at attach, ahead of view creation, and results arrive through the
        // nativeAd and nativeAdError observers registered just above.
        pedometerHistoryViewModel.loadAd()
    }

    private fun initViewModel() {
        // Guards against a repeated attach creating a second set of observers on the same view
        // model.
        if (this::pedometerHistoryViewModel.isInitialized) return
        pedometerHistoryViewModel = ViewModelProvider(this, viewModelFactory)[PedometerHistoryViewModel::class.java]
        observeViewModel(pedometerHistoryViewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BenefitPopPedometerHistoryFragmentBinding.inflate(inflater, container, false)
        val root = viewBinding.root
        // initialize adapter
        context?.let {
            pedometerAdAdapter = popConfig.feedConfig.buildAdsAdapter()
            pedometerAdAdapter.setOnNativeAdEventListener(this)

            val adContainer = root.findViewById<RecyclerView>(R.id.nativeAdContainer)
            adContainer.adapter = pedometerAdAdapter
            adContainer.layoutManager = LinearLayoutManager(it)
        }

        readPopEventSession()

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy, and viewBinding throws until the next
        // onCreateView.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.backButton.setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }

        viewBinding.tutorialButton.setOnClickListener {

            // navigate to tutorial page
            activity?.let {
                // Passes the session read from the arguments, which may be null.
                pedometerHistoryViewModel.navigateToTutorial(it, pedometerConfig.tutorialUrl, popEventSession)
            }
        }

        setupViews()
    }

    private fun setupViews() {
        viewBinding.layoutStepHistory.visibility = View.VISIBLE
        viewBinding.barChartWeek.setColor(pedometerConfig.stepHistoryPrimaryColor)
        viewBinding.barChartMonth.setColor(pedometerConfig.stepHistoryPrimaryColor)
        viewBinding.title.text = getString(R.string.pop_pedometer_step_history_title)
        viewBinding.textRecent7DaysTitle.text = formatDaysTitle(DAYS_WEEK)
        viewBinding.textRecent30DaysTitle.text = formatDaysTitle(DAYS_MONTH)
    }

    /**
     * For example, with 7 the title is the resource string filled with "7", followed by " :".
     */
    private fun formatDaysTitle(days: Int): String = getString(
        R.string.pop_pedometer_step_history_steps,
        days.toString()
    ) + " :"

    @SuppressLint("SetTextI18n")
    private fun observeViewModel(pedometerHistoryViewModel: PedometerHistoryViewModel) {
        // Every step update also calls getStepHistory, so the charts and the 7- and 30-day totals
        // refresh after the count changes.
        pedometerHistoryViewModel.step.observe(this) {
            BuzzLog.d(TAG, "step = ${it.toFormattedNumberString()}")
            viewBinding.textStepCount.text = formatSteps(it)
            pedometerHistoryViewModel.getStepHistory()
        }

        pedometerHistoryViewModel.stepHistoryMonth.observe(this) {
            viewBinding.barChartMonth.setChartData(it)
        }
        pedometerHistoryViewModel.stepHistoryWeek.observe(this) {
            viewBinding.barChartWeek.setChartData(it)
        }
        pedometerHistoryViewModel.stepCountWeek.observe(this) {
            viewBinding.textRecent7DaysSteps.text = formatSteps(it)
        }
        pedometerHistoryViewModel.stepCountMonth.observe(this) {
            viewBinding.textRecent30DaysSteps.text = formatSteps(it)
        }
        // Each loaded ad replaces the adapter contents with a one-item list and shows the
        // container.
        pedometerHistoryViewModel.nativeAd.observe(this) {
            viewBinding.nativeAdContainer.visibility = View.VISIBLE
            pedometerAdAdapter.setAds(arrayListOf(it))
        }
        pedometerHistoryViewModel.nativeAdError.observe(this) {
            // Only a non-null error hides the ad container, and a null value leaves it as it is.
            if (it != null) {
                viewBinding.nativeAdContainer.visibility = View.GONE
            }
        }
    }

    /**
     * The resource is a format pattern whose placeholder receives the number as formatted by
     * toFormattedNumberString.
     */
    private fun formatSteps(steps: Long): String {
        val formatted = getString(R.string.pop_pedometer_steps_unit_formatted)
        return String.format(formatted, steps.toFormattedNumberString())
    }

    private fun readPopEventSession() {
        arguments?.let {
            // The extra is read as a plain Parcelable and kept only if it is a PopEventSession, so
            // a missing or different value leaves popEventSession null.
            val sessionData = it.getParcelable<Parcelable>(EXTRA_POP_EVENT_SESSION)
            popEventSession = if (sessionData is PopEventSession) sessionData else null
        }
    }

    companion object {
        const val EXTRA_POP_EVENT_SESSION =
            "com.zenvitec.buzzad.benefit.pop.pedometer.PedometerHistoryFragment.EXTRA_POP_EVENT_SESSION"
        private const val DAYS_WEEK = 7
        private const val DAYS_MONTH = 30

        @JvmStatic
        fun newInstance(): PedometerHistoryFragment {
            return PedometerHistoryFragment()
        }
    }

    /**
     * Impression, click and reward callbacks are received but have no effect here.
     */
    override fun onImpressed(nativeAd: NativeAd) {
    }

    override fun onClicked(nativeAd: NativeAd) {
    }

    override fun onRewardRequested(nativeAd: NativeAd) {
    }

    override fun onRewarded(nativeAd: NativeAd, nativeAdRewardResult: RewardResult?) {
    }

    override fun onParticipated(nativeAd: NativeAd) {
        // When the user participates, the same ad is submitted again as the adapter's only item.
        pedometerAdAdapter.setAds(arrayListOf(nativeAd))
    }
}
