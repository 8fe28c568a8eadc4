/*
 * Inflates the sheet layout and wires its close button to finish the hosting activity. It then
 * asks the point manager for the balance on an IO thread and writes the formatted value into the
 * text view on the main thread. The subscription lives from onViewCreated to onDestroyView, where
 * it is disposed so that a late result never writes into a destroyed view.
 */
package com.zenvitec.buzzad.benefit.presentation.bridgepoint

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.base.R
import com.zenvitec.lib.BuzzLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The user's current point balance, read from the point service with the session's token
 * (BuzzAdBenefitBaseComponent.pointManager); without a session the balance stays unknown.
 */
class BridgePointBottomSheetFragment : Fragment() {

    private var disposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bz_bridge_point_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val pointView = view.findViewById<TextView>(R.id.bzBridgePointCurrentPoint)
        view.findViewById<View>(R.id.bzBridgePointClose).setOnClickListener { activity?.finish() }
        // With no point manager the layout stays as inflated and no request is made.
        val pointManager = BuzzAdBenefitBase.getInstance().benefitBaseComponent.pointManager() ?: return
        disposable = pointManager.getBalance()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { balance -> pointView.text = getString(R.string.bz_bridge_point_current_point, balance) },
                { BuzzLog.e(TAG, "getBalance", it) }
            )
    }

    override fun onDestroyView() {
        // Disposing before super keeps the subscription from outliving the view it writes to.
        disposable?.dispose()
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "BridgePoint"
        /**
         * The argument key under which a BridgePointConfig is handed over; this fragment itself
         * never reads it.
         */
        const val EXTRA_CONFIG = "com.zenvitec.buzzad.benefit.presentation.bridgepoint.EXTRA_CONFIG"
    }
}
