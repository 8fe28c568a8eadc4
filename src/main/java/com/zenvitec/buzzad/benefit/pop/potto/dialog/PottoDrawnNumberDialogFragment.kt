/*
 * Dialog that shows one drawn number. newInstance puts the number in the arguments, onCreate reads
 * it back, and onViewCreated displays it. The OK button removes the fragment through the activity,
 * and every dismissal notifies an optional listener. The view binding only exists between
 * onCreateView and onDestroyView.
 */
package com.zenvitec.buzzad.benefit.pop.potto.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.zenvitec.buzzad.benefit.pop.databinding.BzFragmentPottoDialogBinding

class PottoDrawnNumberDialogFragment : DialogFragment() {
    companion object {
        val TAG: String = "PottoDrawnNumberDialogFragment"

        @JvmStatic
        fun newInstance(number: Int): PottoDrawnNumberDialogFragment {
            val dialog = PottoDrawnNumberDialogFragment()
            val args = Bundle()
            // This key must match the one read in onCreate.
            args.putInt("DRAWN_NUMBER", number)
            dialog.arguments = args

            return dialog
        }
    }

    interface PottoDialogDissmissListner {
        fun onDismissed()
    }

    private var binding: BzFragmentPottoDialogBinding? = null
    private val requireBinding: BzFragmentPottoDialogBinding
        get() = binding!!
    private var drawnNumber: Int? = null
    private var dismissListener: PottoDialogDissmissListner? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, drawnNumber stays null and the text shows empty. If the key is
        // missing, getInt yields 0.
        arguments?.let {
            drawnNumber = it.getInt("DRAWN_NUMBER")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // requestFeature must be called before the dialog's content is added, which is why it runs
        // before the view is inflated and returned.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        binding = BzFragmentPottoDialogBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view hierarchy.
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismissed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding.lotteryNumber.text = drawnNumber?.toString() ?: ""
        requireBinding.okButton.setOnClickListener {
            activity?.let {
                // commitAllowingStateLoss lets the removal go through even after the activity has
                // saved its state.
                it.supportFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            }
        }
    }

    /**
     * Kept only in a field and not saved in the bundle, so it must be set again after the fragment
     * is recreated.
     */
    fun setDissmissListener(listner: PottoDialogDissmissListner) {
        dismissListener = listner
    }
}
