/*
 * Base for a feed header that shows pedometer progress and forwards pedometer events to a listener
 * supplied by a subclass. onCreateView injects popConfig, takes the listener, wraps the pedometer
 * config in PedometerPopIconParams, subscribes to step and milestone events on RxBus, and only
 * then inflates the view. onDestroyView disposes those subscriptions. The read-only state
 * properties all delegate to the params, so reading them before onCreateView throws because the
 * params are not yet initialized. Navigation is requested by publishing events on the bus.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerMilestoneReachEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerMilestoneUpdateEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerStepEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PopNavigateToPedometer
import com.zenvitec.buzzad.benefit.pop.eventbus.PopNavigateToPedometerHistory
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.rxbus.RxBus
import com.zenvitec.pedometer.model.Milestone
import io.reactivex.disposables.Disposable
import javax.inject.Inject

abstract class PedometerPopHeaderViewAdapter : FeedHeaderViewAdapter {

    interface PopPedometerHeaderEventListener {
        fun onMilestoneReached(milestones: List<Milestone>)
        fun onMilestoneUpdated(milestones: List<Milestone>)
        fun onStepChanged(step: Long)
    }

    /**
     * Set from getPopPedometerHeaderEventListener on each onCreateView. While it is null, incoming
     * events are received but dropped.
     */
    var listener: PopPedometerHeaderEventListener? = null

    /**
     * Filled by inject in onCreateView; reading it before then throws.
     */
    @Inject
    internal lateinit var popConfig: PopConfig

    lateinit var pedometerPopIconParams: PedometerPopIconParams
    /**
     * Holds every subscription made in registerRxBus so that onDestroyView can dispose them.
     */
    private val disposables = mutableListOf<Disposable>()

    val isRewardable: Boolean
        get() = pedometerPopIconParams.isRewardable

    val progress: Int
        get() = pedometerPopIconParams.progress

    val maxProgress: Int
        get() = pedometerPopIconParams.maxProgress

    val step: Long
        get() = pedometerPopIconParams.step

    val milestones: List<Milestone>
        get() = pedometerPopIconParams.milestones

    /**
     * Open so that subclasses can supply their own layout. It inflates with attachToRoot false, so
     * the caller attaches the view, and parent may be null.
     */
    open fun createView(context: Context, parent: ViewGroup?): View {
        return LayoutInflater.from(context).inflate(R.layout.bz_view_pop_pedometer_feed_header, parent, false)
    }

    /**
     * Called once per onCreateView, after injection, so an implementation can already use
     * popConfig.
     */
    abstract fun getPopPedometerHeaderEventListener(): PopPedometerHeaderEventListener?

    @CallSuper
    override fun onCreateView(context: Context, parent: ViewGroup?): View {
        // Overrides must call super, since this sets up injection, params and subscriptions.
        // Injection comes first because popConfig is read just below.
        BuzzAdPopInternal.getComponent().inject(this)
        listener = getPopPedometerHeaderEventListener()

        // A missing pedometerConfig fails fast with IllegalStateException, before any subscription
        // is made.
        pedometerPopIconParams = PedometerPopIconParams(
            pedometerConfig = popConfig.pedometerConfig
                ?: throw IllegalStateException("PedometerConfig must be set")
        )

        // Subscribing happens before inflation, so events published from this point on reach the
        // listener.
        registerRxBus()

        return createView(context, parent)
    }

    /**
     * Nothing is taken from reward here; updates arrive only through the listener callbacks.
     */
    override fun onBindView(view: View, reward: Int) {
    }

    override fun onDestroyView() {
        disposeSubscriptions()
    }

    private fun disposeSubscriptions() {
        // Subscriptions that are already disposed are skipped.
        disposables.forEach {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    private fun registerRxBus() {
        BuzzLog.d(TAG, "registerRxBus")
        // Step, milestone and navigation events all use the one RxBus.
        disposables.add(RxBus.register(PedometerStepEvent::class.java)
            .subscribe(
                {
                    BuzzLog.d(TAG, "registerRxBus onStep ${it.count}")
                    // The count is passed on unchanged. Errors are only logged, and after an error
                    // this subscription receives no further events.
                    listener?.onStepChanged(it.count)
                },
                {
                    BuzzLog.e(TAG, it)
                }
            )
        )

        disposables.add(com.zenvitec.lib.rxbus.RxBus.listen(PedometerMilestoneReachEvent::class.java)
            .subscribe(
                {
                    BuzzLog.d(TAG, "onReach {$it.milestones}")
                    // Milestones are forwarded exactly as published in the event.
                    listener?.onMilestoneReached(it.milestones)
                },
                {
                    BuzzLog.e(TAG, it)
                }
            ))

        disposables.add(com.zenvitec.lib.rxbus.RxBus.listen(PedometerMilestoneUpdateEvent::class.java)
            .subscribe({
                BuzzLog.d(TAG, "onUpdate {$it.milestones}")
                listener?.onMilestoneUpdated(it.milestones)
            }, {
                BuzzLog.e(TAG, it)
            }))
    }

    fun navigateToPedometer() {
        // Publishes the request and returns at once; whatever handles navigation subscribes to
        // this event elsewhere on the bus.
        com.zenvitec.lib.rxbus.RxBus.publish(PopNavigateToPedometer())
    }

    fun navigateToPedometerHistory() {
        com.zenvitec.lib.rxbus.RxBus.publish(PopNavigateToPedometerHistory())
    }

    companion object {
        /**
         * Tag used for every log line from this adapter.
         */
        const val TAG = "PedometerPopHeaderViewAdapter"
    }
}
