/*
 * Hosts a caller-supplied fragment inside a landing screen with an optional title bar and back
 * button. newInstance stores the title resource and the toolbar flag in the arguments, which
 * onCreate reads back. The content fragment is kept only in a field and is added as a child in
 * onAttach. Because of that, setContentFragment must be called before the fragment is attached, or
 * no content is added.
 */
package com.zenvitec.buzzad.benefit.pop.navigation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.databinding.BzFragmentCustomInappLandingBinding

class CustomInAppLandingFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: BzFragmentCustomInappLandingBinding? = null
    private val binding get() = _binding!!
    private var showToolbar: Boolean = true

    @StringRes
    private var titleResId: Int = 0
    private var contentFragment: Fragment? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Adds the content to the child container and to the child back stack.
        // commitAllowingStateLoss lets the commit go ahead even after state has been saved.
        contentFragment?.let { fragment ->
            childFragmentManager.beginTransaction()
                .add(R.id.customContentContainer, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments, the title stays unset and the toolbar stays visible.
        arguments?.run {
            titleResId = getInt(TITLE_RES_ID)
            showToolbar = getBoolean(SHOW_TOOLBAR)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BzFragmentCustomInappLandingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.backButton.setOnClickListener { view ->
            onBackButtonClick(view)
        }

        // 0 means no title was given, so the layout's own title text is left in place.
        if (titleResId != 0) {
            binding.title.text = context?.getString(titleResId)
        }

        binding.layoutToolbar.visibility = if (showToolbar) View.VISIBLE else View.GONE
    }

    private fun onBackButtonClick(view: View) {
        // Pops the activity-level back stack, not the child stack that holds the content fragment.
        activity?.supportFragmentManager?.popBackStack()
    }

    fun setContentFragment(fragment: Fragment) {
        this.contentFragment = fragment
    }

    companion object {
        val TAG = "CustomInAppLandingFragment"
        private const val TITLE_RES_ID = "TITLE_RES_ID"
        private const val SHOW_TOOLBAR = "SHOW_TOOLBAR"

        @JvmStatic
        fun newInstance(customInAppLandingInfo: CustomInAppLandingInfo): CustomInAppLandingFragment {
            return CustomInAppLandingFragment().apply {
                arguments = Bundle().apply {
                    putInt(TITLE_RES_ID, customInAppLandingInfo.titleResId)
                    putBoolean(SHOW_TOOLBAR, customInAppLandingInfo.showToolbar)
                }
                setContentFragment(customInAppLandingInfo.fragment)
            }
        }
    }
}
