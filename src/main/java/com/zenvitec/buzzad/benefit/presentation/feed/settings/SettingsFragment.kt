/*
 * Builds the settings screen. It reads the unit ID and the optional feed config from the fragment
 * arguments, injects the navigator through the feed component, and then inflates the view binding.
 * Once the view exists, it shows the external-auth and point-history rows only for a logged-in
 * provider user. It then wires the back, inquiry and point-history clicks and tints the chevrons
 * with the unit's theme. The binding is usable only between onCreateView and onDestroyView.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.settings

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedThemeManager
import com.zenvitec.buzzad.benefit.presentation.feed.databinding.BzFragmentSettingsBinding
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider
import com.zenvitec.buzzad.benefit.presentation.feed.navigation.FeedNavigator
import com.zenvitec.dagger.base.Injection
import javax.inject.Inject

/**
 * Settings page fragment
 */
class SettingsFragment : Fragment() {

    private var _binding: BzFragmentSettingsBinding? = null
    /**
     * Throws if read outside the view lifecycle, since _binding is null before onCreateView and
     * after onDestroyView.
     */
    private val binding: BzFragmentSettingsBinding get() = _binding!!

    /**
     * Stays empty when the argument is absent.
     */
    private var unitId: String = ""
    private var feedConfig: FeedConfig? = null
    private var extauthConfig: ExtauthProviderConfig? = null

    @Inject
    lateinit var feedNavigator: FeedNavigator

    companion object {
        const val EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.presentation.feed.settings.EXTRA_UNIT_ID"
        const val EXTRA_FEED_CONFIG = "com.zenvitec.buzzad.benefit.presentation.feed.settings.EXTRA_FEED_CONFIG"

        @JvmStatic
        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }
    }

    /**
     * The config's unitId wins over the argument. For example, config unit "A" with argument "B"
     * resolves to "A".
     */
    private fun resolveUnitId(): String = feedConfig?.unitId ?: unitId

    private fun applyIconTint() {
        val theme = FeedThemeManager.get(resolveUnitId())
        ImageViewCompat.setImageTintList(
            binding.iconChevronInquiry,
            ColorStateList.valueOf(theme.colorPrimary(requireContext()))
        )
        ImageViewCompat.setImageTintList(
            binding.iconChevronPointHistory,
            ColorStateList.valueOf(theme.colorPrimary(requireContext()))
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        unitId = arguments?.getString(EXTRA_UNIT_ID) ?: ""
        // A missing argument yields null, and the nullable cast lets that through without
        // throwing.
        feedConfig = arguments?.getSerializable(EXTRA_FEED_CONFIG) as FeedConfig?
        extauthConfig = BuzzAdBenefitBase.getInstance().config
            .getFeatureConfig(ConfigurableFeature.EXTAUTH_PROVIDER, ExtauthProviderConfig::class.java)

        // Runs before the binding is inflated and before onViewCreated, so feedNavigator is set
        // when the click listeners later use it.
        injectDependencies()

        _binding = BzFragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be collected while the fragment itself
        // stays alive, for example on the back stack.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any null along the chain hides the menus: no extauth config, no factory, or no provider
        // manager. A logged-out user hides them too.
        val showPointRelatedMenus = extauthConfig?.extauthProviderManagerFactory?.let { factory ->
            val providerManager = factory.getProviderManager(requireContext(), lifecycle)
            providerManager != null && providerManager.isLoggedIn()
        } ?: false

        if (showPointRelatedMenus) {
            binding.layoutExtAuth.visibility = View.VISIBLE
            binding.layoutPointHistory.visibility = View.VISIBLE
        } else {
            binding.layoutExtAuth.visibility = View.GONE
            binding.layoutPointHistory.visibility = View.GONE
        }

        binding.backButton.setOnClickListener {
            navigateBack()
        }

        binding.layoutInquiry.setOnClickListener {
            openInquiry()
        }

        binding.layoutPointHistory.setOnClickListener {
            openPointHistory()
        }

        applyIconTint()
    }

    /**
     * 뒤로가기 네비게이션
     */
    private fun navigateBack() {
        // Closes this screen by popping the top entry of the parent manager's back stack.
        parentFragmentManager.popBackStack()
    }

    /**
     * 문의하기 페이지 열기
     */
    private fun openInquiry() {
        feedNavigator.showInquiryPage(requireContext(), resolveUnitId())
    }

    /**
     * 포인트 내역 페이지 열기
     */
    private fun openPointHistory() {
        feedNavigator.openNaverpayPointHistoryPage(requireContext())
    }

    private fun injectDependencies() {
        // A missing "BuzzAdBenefit" entry throws IllegalStateException. An entry of another type
        // fails the cast with ClassCastException.
        val feedComponentProvider = Injection.providerMap["BuzzAdBenefit"] as FeedComponentProvider?
            ?: throw IllegalStateException("BuzzAdBenefit must be initialized first")

        // Prefers the component built from the full feed config and falls back to a lookup by the
        // resolved unit ID.
        val feedComponent = feedConfig?.let { feedComponentProvider.getFeedComponent(it) }
            ?: feedComponentProvider.getFeedComponent(resolveUnitId())
        feedComponent.inject(this)
    }
}
