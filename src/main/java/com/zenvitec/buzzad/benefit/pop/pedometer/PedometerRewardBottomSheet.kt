/*
 * Full-screen dialog for a pedometer milestone that says either that the goal is reached or how
 * many steps remain, with a native ad below. newInstance packs step and milestone into arguments,
 * onCreate reads them back, and onViewCreated chooses the texts by comparing them. onAttach checks
 * the host, injects dependencies and starts the ad load through the view model, whose LiveData is
 * observed with the fragment as owner. A loaded ad is bound to the holder that onCreateView adds
 * to the ad container, and an error hides that container. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.pop.PopContentActivity
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal
import com.zenvitec.buzzad.benefit.pop.databinding.BenefitPopPedometerRewardBottomSheetBinding
import com.zenvitec.buzzad.benefit.pop.presentation.DefaultPopNativeAdViewHolder
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.buzzresource.setImageViewSaturation
import com.zenvitec.dagger.base.ViewModelFactory
import com.zenvitec.pedometer.model.Milestone
import javax.inject.Inject

class PedometerRewardBottomSheet : DialogFragment(), NativeAdEventListener {
    private var step: Long = 0
    private var milestone: Milestone? = null
    private var binding: BenefitPopPedometerRewardBottomSheetBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView has cleared the binding.
     */
    private val bindingNonNull: BenefitPopPedometerRewardBottomSheetBinding
        get() = binding!!

    @Inject lateinit var pedometerConfig: PedometerConfig
    lateinit var viewModel: PedometerRewardBottomSheetViewModel
    @Inject lateinit var viewModelFactory: ViewModelFactory
    /**
     * Created in onCreateView only when a context is present. onNativeAdLoaded and onParticipated
     * use it without checking.
     */
    private lateinit var pedometerAdViewHolder: DefaultPopNativeAdViewHolder

    companion object {
        val TAG = "PedometerRewardBottomSheet"
        val KEY_STEP = "KEY_STEP"
        val KEY_MILESTONE = "KEY_MILESTONE"

        @JvmStatic
        fun newInstance(step: Long, milestone: Milestone?): PedometerRewardBottomSheet {
            return PedometerRewardBottomSheet().apply {
                arguments = Bundle().apply {
                    putLong(KEY_STEP, step)
                    // With no milestone the key is left out, and onCreate then reads null.
                    milestone?.let { putParcelable(KEY_MILESTONE, it) }
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Set here because the dialog and its window exist by this point in the lifecycle.
        dialog?.window?.attributes?.windowAnimations = R.style.Animation_Zenvitec_PopBottomSheetDialogAnimation
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails before any injection when hosted by another activity.
        if (activity !is PopContentActivity) {
            throw IllegalStateException("Activity is not PopContentActivity")
        }

        // Must come before initViewModel, which reads the injected viewModelFactory.
        BuzzAdPopInternal.getPedometerComponent().inject(this)
        initViewModel()
        // Runs on every attach. initViewModel reuses an existing view model, so the observers are
        // added only once.
        viewModel.loadAd()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments leave step at 0 and milestone at null.
        step = arguments?.getLong(KEY_STEP) ?: 0L
        milestone = arguments?.getParcelable<Parcelable>(KEY_MILESTONE) as Milestone?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BenefitPopPedometerRewardBottomSheetBinding.inflate(inflater, container, false)
        val view = bindingNonNull.root
        context?.let {
            pedometerAdViewHolder = DefaultPopNativeAdViewHolder(it)
            pedometerAdViewHolder.setOnNativeAdListener(this)
            val adView = view.findViewById<ViewGroup>(R.id.nativeAdContainer)
            adView.addView(pedometerAdViewHolder.getView())
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onClicked(nativeAd: NativeAd) {}

    override fun onImpressed(nativeAd: NativeAd) {}

    /**
     * Rebinds the participated ad so the holder shows its current state.
     */
    override fun onParticipated(nativeAd: NativeAd) {
        pedometerAdViewHolder.bind(nativeAd)
    }

    override fun onRewardRequested(nativeAd: NativeAd) {}

    override fun onRewarded(
        nativeAd: NativeAd,
        nativeAdRewardResult: RewardResult?,
    ) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindRewardImage()
        milestone?.let {
            // For example, a milestone step of 5000 with step 3200 takes the to-do branch and
            // formats 1800 into the in-progress string. Step 5000 or more gives the success text
            // with the point value and a fully saturated image. With no milestone, the layout's
            // own texts stay.
            if (step >= it.step) {
                bindingNonNull.textPedometerRewardTitle.text = getString(R.string.pop_pedometer_dialog_success)
                bindingNonNull.textPedometerRewardDescription.text = String.format(pedometerConfig.bottomSheetSuccessString, it.point.toString())
                bindingNonNull.imagePedometerReward.setImageViewSaturation(1f)
            } else {
                bindingNonNull.textPedometerRewardTitle.text = getString(R.string.pop_pedometer_dialog_todo)
                bindingNonNull.textPedometerRewardDescription.text = String.format(pedometerConfig.bottomSheetInProgressString, it.step - step)
                bindingNonNull.imagePedometerReward.setImageViewSaturation(0f)
            }
        }

        bindingNonNull.closeButton.setOnClickListener { v -> onCloseClick(v) }
        bindingNonNull.rootView.setOnClickListener { v -> onRootClick(v) }
    }

    private fun initViewModel() {
        // Guards against creating a second view model and registering duplicate observers.
        if (!::viewModel.isInitialized) {
            viewModel = ViewModelProvider(this, viewModelFactory).get(PedometerRewardBottomSheetViewModel::class.java)
            observeViewModel(viewModel)
        }
    }

    private fun observeViewModel(viewModel: PedometerRewardBottomSheetViewModel) {
        // LiveData delivers only while the fragment is started, which is after onCreateView has
        // built the holder.
        viewModel.nativeAd.observe(this) { nativeAd ->
            onNativeAdLoaded(nativeAd)
        }

        viewModel.nativeAdError.observe(this) { error ->
            error?.let { onNativeAdError(it) }
        }
    }

    private fun onNativeAdLoaded(ad: NativeAd) {
        bindingNonNull.nativeAdContainer.visibility = View.VISIBLE
        pedometerAdViewHolder.bind(ad)
    }

    private fun onNativeAdError(e: AdError?) {
        if (e == null) {
            return
        }
        // INVISIBLE keeps the container's space, so the layout does not shift when the ad fails.
        bindingNonNull.nativeAdContainer.visibility = View.INVISIBLE
    }

    private fun bindRewardImage() {
        bindingNonNull.imagePedometerReward.setImageResource(pedometerConfig.bottomSheetImageResId)
    }

    private fun onCloseClick(view: View) {
        // Unlike dismiss, this does not throw if the fragment state has already been saved.
        dismissAllowingStateLoss()
    }

    // Tapping outside the content also closes the sheet
    private fun onRootClick(view: View) {
        dismissAllowingStateLoss()
    }
}
