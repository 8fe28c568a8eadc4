/*
 * Supplies the opt-in sheet's fragment. The fragment inflates its layout and forwards the two
 * button taps to a view model shared with the host activity. The activity observes that view
 * model's answer, and the fragment does not act on the answer itself.
 */
package com.zenvitec.buzzad.benefit.pop.optin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzresource.bottomsheet.ZenvitecBottomSheet

/** Gives OptInAndShowPopActivity (a ZenvitecBottomSheet) its opt-in screen. */
class OptInAndShowPopBottomSheetFragmentProvider : ZenvitecBottomSheet.FragmentProvider {
    /**
     * Builds a new fragment on each call.
     */
    override fun getFragment(): Fragment = OptInAndShowPopBottomSheetFragment()
}

/** Asks the user to turn the pop on: the answer goes to the activity's OptInAndShowPopViewModel. */
class OptInAndShowPopBottomSheetFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bz_pop_opt_in_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, not to the fragment, so an activity that asks its own
        // ViewModelProvider gets this same instance and sees these LiveData values.
        val viewModel = ViewModelProvider(requireActivity()).get(OptInAndShowPopViewModel::class.java)
        // OK sets shouldContinue and cancel sets shouldFinish. The fragment itself neither changes
        // the opt-in nor closes anything.
        view.findViewById<View>(R.id.buttonPopOptInOk).setOnClickListener { viewModel.onContinueClick() }
        view.findViewById<View>(R.id.buttonPopOptInCancel).setOnClickListener { viewModel.onCancelClick() }
    }
}
