/*
 * Injects its ViewModelFactory from the Potto component in onAttach and gets a PottoViewModel
 * scoped to this fragment, so the view model exists before any view does. onViewCreated binds the
 * title, the draw button and the description to the view model's potto LiveData. It shows the
 * drawn-number dialog whenever a number is emitted. Only after those observers are in place does
 * it save the open, fetch the lottery ticket and load.
 */
package com.zenvitec.buzzad.benefit.pop.potto

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal
import com.zenvitec.buzzad.benefit.pop.potto.dialog.PottoDrawnNumberDialogFragment
import com.zenvitec.dagger.base.ViewModelFactory
import javax.inject.Inject

/**
 * The Potto screen of the pop: this week's lottery ticket, the button that draws today's number
 * (the drawn number shows in PottoDrawnNumberDialogFragment) and the Potto unit's ad.
 */
class PottoFragment : Fragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private lateinit var viewModel: PottoViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection must come first, because the ViewModelProvider call reads viewModelFactory.
        BuzzAdPopInternal.getPottoComponent().inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory).get(PottoViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bz_fragment_potto, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.textPottoTitle).setText(viewModel.titleResId)
        val description = view.findViewById<TextView>(R.id.textPottoDescription)
        val drawButton = view.findViewById<Button>(R.id.buttonPottoDraw)
        drawButton.setOnClickListener { viewModel.draw() }
        // Observing with viewLifecycleOwner ties updates to the view, which may be destroyed and
        // rebuilt while the fragment and its view model live on.
        viewModel.potto.observe(viewLifecycleOwner) { potto ->
            drawButton.isEnabled = potto.drawable
            // The checks run in order, so failed outranks complete and complete outranks drawable;
            // with failed and drawable both true, the failed text shows.
            description.setText(
                when {
                    potto.failed -> R.string.pop_potto_description_failed
                    potto.complete -> R.string.pop_potto_description_succeeded
                    potto.drawable -> R.string.pop_potto_description_drawable
                    else -> R.string.pop_potto_description_already_drew
                }
            )
        }
        // When getDrawnNumber returns null, no dialog ever shows; a null value is skipped.
        viewModel.getDrawnNumber()?.observe(viewLifecycleOwner) { number ->
            if (number != null) {
                PottoDrawnNumberDialogFragment.newInstance(number).show(childFragmentManager, PottoDrawnNumberDialogFragment.TAG)
            }
        }
        viewModel.savePottoOpen()
        viewModel.fetchLotteryTicket()
        viewModel.load()
    }
}
