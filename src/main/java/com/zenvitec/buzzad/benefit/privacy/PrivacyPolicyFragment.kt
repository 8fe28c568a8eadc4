/*
 * Shows a privacy policy consent screen. Taps and back presses become intents for a view model
 * shared with the hosting activity, and the screen redraws only from the view states that view
 * model publishes. Tapping the required text or the check image asks to toggle the checkbox.
 * Grant, exit and back ask to grant or revoke consent, and the link asks to open the policy page.
 * The answers recolor the checkbox and texts, flash an error color, open a browser or finish the
 * activity. The binding exists only between onCreateView and onDestroyView, so delayed animation
 * callbacks reach it through the nullable field.
 */
package com.zenvitec.buzzad.benefit.privacy

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Paint
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.base.R
import com.zenvitec.buzzad.benefit.base.databinding.BzViewPrivacyPolicyFragmentBinding
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyFragmentViewModel.ViewState
import com.zenvitec.buzzad.browser.BuzzAdBrowser

class PrivacyPolicyFragment : Fragment() {
    companion object

    /**
     * Resolved when the fragment object is constructed, not lazily, so the BuzzAdBenefitBase
     * instance must already be usable at that point.
     */
    private val privacyPolicyManager: PrivacyPolicyManager = BuzzAdBenefitBase.getInstance().benefitBaseComponent
        .privacyPolicyManager()

    private var _binding: BzViewPrivacyPolicyFragmentBinding? = null
    /**
     * Throws if read outside the view lifecycle; code that can run later, such as posted animation
     * steps, uses _binding with safe calls instead.
     */
    private val binding: BzViewPrivacyPolicyFragmentBinding
        get() = _binding!!

    // The view model is shared with the hosting activity and built from the privacy policy manager.
    private val viewModel: PrivacyPolicyFragmentViewModel by lazy {
        // First touched from onViewCreated or a back press, both after attach, so requireActivity
        // does not fail here; scoping to the activity lets the model outlive view recreation.
        ViewModelProvider(
            requireActivity(),
            object : ViewModelProvider.Factory {
                // The factory ignores modelClass and always builds this one view model, so the
                // cast only holds because this class is the only one requested.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    PrivacyPolicyFragmentViewModel(privacyPolicyManager) as T
            }
        )[PrivacyPolicyFragmentViewModel::class.java]
    }

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Created enabled, so while registered every back press revokes consent instead of
        // performing the default back navigation.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.setIntent(
                    PrivacyPolicyFragmentViewModel.Intent.RevokePolicyConsent
                )
            }
        }

        // Tied to this fragment's lifecycle, so the dispatcher only routes back presses here while
        // the fragment is at least started.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BzViewPrivacyPolicyFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeViewState()
        registerViewActions()
    }

    override fun onDetach() {
        super.onDetach()
        // Removed explicitly on detach; a fresh callback is built on each attach, so none piles up
        // across reattachments.
        onBackPressedCallback.remove()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the destroyed view is not retained and pending posted callbacks find null and
        // do nothing.
        _binding = null
    }

    /* ViewState handling Methods */

    private fun observeViewState() {
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so
        // dispatchViewState never runs against a cleared binding.
        viewModel.state.observe(viewLifecycleOwner) { viewState ->
            dispatchViewState(viewState)
        }
    }

    private fun dispatchViewState(viewState: ViewState) {
        // Each state maps to exactly one UI action; only ToggleCheckbox carries data, the checked
        // flag.
        when (viewState) {
            is ViewState.NoticeNeedToCheckBoxChecked -> {
                noticeNeedToCheckBoxWithAnimation()
            }

            is ViewState.ToggleCheckbox -> {
                toggleCheckBoxChecked(viewState.checked)
            }

            is ViewState.OpenPrivacyPolicyWebView -> {
                openPrivacyPolicyWebView()
            }

            is ViewState.DestroyView -> {
                finishActivity()
            }
        }
    }

    /* View listener functions */

    private fun onRequiredTextClick(v: View) {
        viewModel.setIntent(PrivacyPolicyFragmentViewModel.Intent.ToggleCheckBox)
    }

    private fun onCheckImageClick(v: View) {
        viewModel.setIntent(PrivacyPolicyFragmentViewModel.Intent.ToggleCheckBox)
    }

    private fun onGrantButtonClick(v: View) {
        viewModel.setIntent(PrivacyPolicyFragmentViewModel.Intent.GrantPolicyConsent)
        // The grant intent is sent first, then the current checked value is read; a null value
        // does not match false, so nothing flashes before the value is first set.
        if (viewModel.isCheckedPrivacyPolicyGrant.value == false) {
            noticeNeedToCheckBoxWithAnimation()
        }
    }

    private fun onExitButtonClick(v: View) {
        viewModel.setIntent(PrivacyPolicyFragmentViewModel.Intent.RevokePolicyConsent)
    }

    private fun onLinkClick(v: View) {
        viewModel.setIntent(PrivacyPolicyFragmentViewModel.Intent.OpenPrivacyPolicyWebView)
    }
    /* View Rendering functions */

    private fun registerViewActions() {
        binding.privacyPolicyRequiredTextView.setOnClickListener {
            onRequiredTextClick(it)
        }
        binding.privacyPolicyCheckImageView.setOnClickListener {
            onCheckImageClick(it)
        }
        binding.privacyPolicyGrantButton.setOnClickListener {
            onGrantButtonClick(it)
        }
        binding.privacyPolicyExitButton.setOnClickListener {
            onExitButtonClick(it)
        }
        // Besides the click handler, the link is styled as a link by adding the underline paint
        // flag.
        binding.privacyPolicyLinkTextView.apply {
            setOnClickListener {
                onLinkClick(it)
            }
            setUnderline()
        }
    }

    /**
     * For example, checked true tints the check image and colors both texts with the enable color,
     * and false uses the disable color.
     */
    private fun toggleCheckBoxChecked(checked: Boolean) {
        setColorOnCheckBoxAndText(
            if (checked) {
                R.color.bzv_privacy_policy_checkbox_enable_color
            } else {
                R.color.bzv_privacy_policy_checkbox_disable_color
            }
        )
    }

    private fun openPrivacyPolicyWebView() {
        // The policy address comes from a string resource and is handed to BuzzAdBrowser rather
        // than loaded in this fragment.
        val privacyPolicyUrl = requireContext().getString(R.string.bz_privacy_policy_bottom_sheet_url)
        BuzzAdBrowser.getInstance(requireContext())
            .open(privacyPolicyUrl)
    }

    private fun finishActivity() {
        // Finishes the whole hosting activity, not just this fragment.
        requireActivity().finish()
    }

    /* Animation functions */

    private fun noticeNeedToCheckBoxWithAnimation() {
        // Each of the three views fades from normal to error over 100 ms. It holds for 280 ms
        // after that fade ends, then fades back over 100 ms, about 480 ms in all. Repeated calls
        // start overlapping animators.
        val normalColor = getNormalStatusColor()
        val errorColor = getErrorStatusColor()

        binding.privacyPolicyLinkTextView.setJetpackAddColorChangeAnimation(
            normalColor,
            errorColor,
            100
        ) {
            Handler(Looper.getMainLooper()).postDelayed({
                _binding?.privacyPolicyLinkTextView?.setJetpackAddColorChangeAnimation(
                    errorColor,
                    normalColor,
                    100
                )
            }, 280)
        }

        binding.privacyPolicyRequiredTextView.setJetpackAddColorChangeAnimation(
            normalColor,
            errorColor,
            100
        ) {
            Handler(Looper.getMainLooper()).postDelayed({
                _binding?.privacyPolicyRequiredTextView?.setJetpackAddColorChangeAnimation(
                    errorColor,
                    normalColor,
                    100
                )
            }, 280)
        }

        binding.privacyPolicyCheckImageView.setJetpackAddImageColorChangeAnimation(
            normalColor,
            errorColor,
            100
        ) {
            Handler(Looper.getMainLooper()).postDelayed({
                _binding?.privacyPolicyCheckImageView?.setJetpackAddImageColorChangeAnimation(
                    errorColor,
                    normalColor,
                    100
                ) {
                    // The per-frame updates use the single-argument setColorFilter, whose mode is
                    // SRC_ATOP. This final step reapplies the normal color in SRC_IN, the mode
                    // setColorOnCheckBoxAndText uses, and so leaves the tint at the normal color.
                    _binding?.privacyPolicyCheckImageView?.setColorFilter(
                        normalColor,
                        PorterDuff.Mode.SRC_IN
                    )
                }
            }, 280)
        }
    }

    private fun getNormalStatusColor(): Int {
        // The link text color doubles as the resting color for the flash animation on all three
        // views.
        return ContextCompat.getColor(requireContext(), R.color.bzv_privacy_policy_link_text_color)
    }

    private fun getErrorStatusColor(): Int {
        return ContextCompat.getColor(
            requireContext(), R.color.bzv_privacy_policy_checkbox_error_color,
        )
    }

    private fun setColorOnCheckBoxAndText(@ColorRes color: Int) {
        binding.privacyPolicyCheckImageView.setColorFilter(
            ContextCompat.getColor(requireContext(), color),
            PorterDuff.Mode.SRC_IN
        )
        binding.privacyPolicyRequiredTextView.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                color
            )
        )
        binding.privacyPolicyLinkTextView.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                color
            )
        )
    }

    private fun TextView.setUnderline() {
        // OR-ing keeps any existing paint flags such as antialiasing and only adds underline.
        paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    private fun TextView.setJetpackAddColorChangeAnimation(
        colorFrom: Int,
        colorTo: Int,
        duration: Long,
        onAnimationEnd: () -> Unit = {}
    ) {
        // The "textColor" property makes the animator call setTextColor(int) on each frame.
        val objectAnimator = ObjectAnimator.ofInt(
            this,
            "textColor",
            colorFrom,
            colorTo
        )
        objectAnimator.interpolator = LinearInterpolator()
        objectAnimator.duration = duration
        // ArgbEvaluator blends alpha, red, green and blue separately; the default integer
        // evaluator would interpolate the packed int and produce unrelated colors mid-fade.
        objectAnimator.setEvaluator(ArgbEvaluator())
        objectAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // The Animator framework also calls onAnimationEnd after a cancel, so the chained
                // step still runs if the animator is cancelled.
                onAnimationEnd()
            }
        })
        objectAnimator.start()
    }

    /**
     * Unlike the text variant, the end callback has no default here, and every caller supplies
     * one.
     */
    private fun ImageView.setJetpackAddImageColorChangeAnimation(
        colorFrom: Int,
        colorTo: Int,
        duration: Long,
        onAnimationEnd: () -> Unit
    ) {
        val colorAnimation = ValueAnimator().apply {
            setIntValues(colorFrom, colorTo)
            setEvaluator(ArgbEvaluator())
            // On each frame the interpolated color is pushed to the receiver image, not to the
            // ValueAnimator that the apply block refers to as this.
            addUpdateListener { animator: ValueAnimator ->
                applyAnimatedColor(this@setJetpackAddImageColorChangeAnimation, animator)
            }
            this.duration = duration
        }
        colorAnimation.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                onAnimationEnd()
            }
        })
        colorAnimation.start()
    }

    private fun applyAnimatedColor(imageView: ImageView, animator: ValueAnimator) {
        // The animated value is an Int because the animator was built with setIntValues.
        val animatedColor = animator.animatedValue as Int
        imageView.setColorFilter(animatedColor)
    }
}
