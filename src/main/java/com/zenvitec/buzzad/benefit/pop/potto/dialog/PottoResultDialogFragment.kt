/*
 * Shows the result of a Potto draw in a dialog with a title, a description and a row of ball
 * views. newInstance packs the result type, numbers and completion flag into the arguments Bundle,
 * onCreate reads them back, and onViewCreated passes them to showResult. showResult picks texts
 * and ball states from the type, and setBallStatuses writes one state onto each ball. The OK
 * button removes the fragment through the activity's fragment manager. The binding exists only
 * between onCreateView and onDestroyView.
 */
package com.zenvitec.buzzad.benefit.pop.potto.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.databinding.BzFragmentPottoResultDialogBinding
import com.zenvitec.buzzad.benefit.pop.potto.PottoBallView
import com.zenvitec.buzzad.benefit.pop.potto.PottoBallView.PottoBallStatus
import com.zenvitec.buzzresource.setImageViewSaturation
import kotlin.jvm.JvmStatic

class PottoResultDialogFragment : DialogFragment() {
    private var binding: BzFragmentPottoResultDialogBinding? = null
    /**
     * Throws IllegalStateException when read before onCreateView or after onDestroyView, so only
     * touch views while the view exists.
     */
    private val requireBinding get() = checkNotNull(binding)

    private var resultNumbers: IntArray? = null
    private var resultType: PottoResultType? = null
    private var complete: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            resultNumbers = it.getIntArray(RESULT_NUMBERS)
            // A Bundle without RESULT_TYPE makes this cast fail, so the arguments must come from
            // newInstance.
            resultType = it.getSerializable(RESULT_TYPE) as PottoResultType
            // getBoolean returns false when the key is absent, which sends a LOSE result to the
            // uncollected texts.
            complete = it.getBoolean(RESULT_COMPLETE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The transparent window background leaves only the inflated layout visible, and
        // FEATURE_NO_TITLE removes the dialog's title bar.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        binding = BzFragmentPottoResultDialogBinding.inflate(inflater, container, false)

        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets requireBinding fail fast instead of touching views that are
        // gone.
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // If the type or the numbers are missing, the layout keeps its defaults and the OK button
        // gets no listener.
        val resultType = this.resultType ?: return
        // Copies the IntArray into the nullable ArrayList that showResult and setBallStatuses
        // take.
        val resultNumbers = this.resultNumbers?.toCollection(ArrayList<Int?>()) ?: return

        showResult(resultType, resultNumbers)
        requireBinding.okButton.setOnClickListener { onOkClick(it, this) }
    }

    private fun showResult(
        resultType: PottoResultType,
        resultNumbers: java.util.ArrayList<Int?>,
    ) {
        when (resultType) {
            PottoResultType.WIN -> {
                requireBinding.titleView.text =
                    context?.getString(R.string.pop_potto_dialog_result_title_win)
                requireBinding.descriptionView.text =
                    context?.getString(R.string.pop_potto_dialog_result_description_win)
                // Each number becomes an active ball labeled with its decimal text; for example, 7
                // is labeled "7".
                setBallStatuses(resultNumbers) { PottoBallStatus.Active(it.toString()) }
            }
            PottoResultType.LOSE -> {
                // Both false and null take the uncollected branch.
                if (complete == true) {
                    requireBinding.titleView.text =
                        context?.getString(R.string.pop_potto_dialog_result_title_lose)
                    requireBinding.descriptionView.text =
                        context?.getString(R.string.pop_potto_dialog_result_description_lose)
                } else {
                    requireBinding.titleView.text =
                        context?.getString(R.string.pop_potto_dialogue_result_title_uncollected)
                    requireBinding.descriptionView.text =
                        context?.getString(R.string.pop_potto_dialogue_result_description_uncollected)
                }
                // Only LOSE sets the background saturation, to 0f.
                requireBinding.pottoBackground.setImageViewSaturation(0f)
                setBallStatuses(resultNumbers) { PottoBallStatus.Disabled(it.toString()) }
            }
            PottoResultType.DRAWING -> {
                requireBinding.titleView.text =
                    context?.getString(R.string.pop_potto_dialogue_result_title_pending)
                requireBinding.descriptionView.text =
                    context?.getString(R.string.pop_potto_dialogue_result_description_pending)

                // DRAWING ignores the given numbers and fills six null slots, so the first six
                // balls show Pending.
                val pendingNumbers = arrayListOf<Int?>()
                (0 until 6).forEach { _ -> pendingNumbers.add(null) }
                setBallStatuses(pendingNumbers) { PottoBallStatus.Pending }
            }
        }
    }

    /**
     * getChildAt returns null past the last child, so the cast fails when there are more numbers
     * than ball views.
     */
    private fun getBallView(index: Int) = requireBinding.resultNumbersView.getChildAt(index) as PottoBallView

    private fun setBallStatuses(
        resultNumbers: java.util.ArrayList<Int?>,
        pottoStatus: (Int?) -> PottoBallStatus,
    ) {
        // Index i of the list drives child i. For example, [3, 17] sets balls 0 and 1 and leaves
        // the later balls unchanged.
        resultNumbers.forEachIndexed { index, resultNumber ->
            getBallView(index).setStatus(pottoStatus(resultNumber))
        }
    }

    companion object {
        private const val RESULT_NUMBERS = "RESULT_NUMBERS"
        private const val RESULT_TYPE = "RESULT_TYPE"
        private const val RESULT_COMPLETE = "RESULT_COMPLETE"

        /**
         * Public tag under which callers can show this dialog.
         */
        val TAG: String = "PottoResultDialog"

        private fun onOkClick(
            view: View,
            fragment: PottoResultDialogFragment,
        ) {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, instead of throwing.
            fragment.activity?.supportFragmentManager?.beginTransaction()?.remove(fragment)
                ?.commitAllowingStateLoss()
        }

        /**
         * The list is stored as an IntArray; for example, listOf(4, 9) becomes intArrayOf(4, 9).
         */
        @JvmStatic
        fun newInstance(
            resultType: PottoResultType,
            resultNumbers: List<Int>,
            isComplete: Boolean,
        ) = PottoResultDialogFragment().apply {
            arguments =
                Bundle().apply {
                    putIntArray(RESULT_NUMBERS, resultNumbers.toIntArray())
                    putSerializable(RESULT_TYPE, resultType)
                    putBoolean(RESULT_COMPLETE, isComplete)
                }
        }
    }

    enum class PottoResultType {
        DRAWING,
        WIN,
        LOSE,
    }
}
