/*
 * Holds at most one running BuzzPedometer for the process. activate builds it from the SDK base's
 * config, network client and request header, and keeps it only when it starts. Its listener
 * forwards step counts, reached milestones and milestone updates to RxBus, and stores the day of
 * each milestone reach. While no pedometer is kept, the read methods return zero, empty or null
 * values. deactivate stops the pedometer and drops it, so a later activate builds a new one.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.core.network.RetrofitFactory
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerMilestoneReachEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerMilestoneUpdateEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerStepEvent
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings
import com.zenvitec.lib.rxbus.RxBus
import com.zenvitec.pedometer.BuzzPedometer
import com.zenvitec.pedometer.api.PedometerServiceApi
import com.zenvitec.pedometer.model.Milestone

/**
 * The pop's pedometer: counts the day's steps for the pop's PedometerConfig (its reward unit's
 * milestones) and tells the pop about steps and milestones over RxBus.
 */
object BuzzAdPopPedometer {
    /**
     * Non-null only while a started pedometer is kept. It is the only state the read methods
     * consult.
     */
    private var pedometer: BuzzPedometer? = null

    /**
     * activate calls at most one of these per call, and none when it throws.
     */
    interface OnActivationListener {
        fun onSuccess()
        fun onPermissionNotReady()
        fun onSensorError()
    }

    /**
     * Starts counting; throws IllegalStateException when the pop's config has no PedometerConfig.
     */
    @JvmStatic
    fun activate(listener: OnActivationListener) {
        // Already running: report success again without building a second pedometer.
        if (pedometer != null) {
            listener.onSuccess()
            return
        }
        val base = BuzzAdBenefitBase.getInstance()
        // Looked up before anything is built, so a missing PedometerConfig throws before any
        // object is made.
        val pedometerConfig = base.config.getUnitConfig(PopConfig::class.java)?.pedometerConfig
            ?: throw IllegalStateException("Add PedometerConfig to PopConfig to use the pedometer")
        val context = base.core.applicationContext
        val stateUseCase = PedometerStateUseCase(PreferenceStore(context, base.core.appId))
        val api = RetrofitFactory.create(context, ServerUrlSettings[ServerDomain.BASE].url).create(PedometerServiceApi::class.java)
        // The header is passed as a lambda, so each use reads base.core.requestHeader as it is
        // then, not as it was at activation.
        val newPedometer = BuzzPedometer(context, api, pedometerConfig.rewardUnitId, { base.core.requestHeader },
            object : BuzzPedometer.Listener {
                override fun onStep(count: Long) = RxBus.publish(PedometerStepEvent(count))

                override fun onMilestonesReached(milestones: List<Milestone>) {
                    // The day is stored before the event is published, so subscribers are notified
                    // only after it is saved.
                    stateUseCase.saveMilestoneReachDayOfWeek()
                    RxBus.publish(PedometerMilestoneReachEvent(milestones))
                }

                override fun onMilestonesUpdated(milestones: List<Milestone>) = RxBus.publish(PedometerMilestoneUpdateEvent(milestones))
            })
        // Only STARTED keeps the new pedometer. On the other results it is dropped, and the next
        // activate tries again from scratch.
        when (newPedometer.start()) {
            BuzzPedometer.StartResult.STARTED -> {
                pedometer = newPedometer
                listener.onSuccess()
            }
            BuzzPedometer.StartResult.PERMISSION_NOT_READY -> listener.onPermissionNotReady()
            BuzzPedometer.StartResult.SENSOR_ERROR -> listener.onSensorError()
        }
    }

    @JvmStatic
    fun deactivate() {
        pedometer?.stop()
        pedometer = null
    }

    @JvmStatic
    fun isActivated(): Boolean = pedometer != null

    /**
     * Zero while no pedometer is kept.
     */
    @JvmStatic
    fun getStepCount(): Long = pedometer?.stepCount ?: 0

    @JvmStatic
    fun getMilestones(): List<Milestone> = pedometer?.milestones ?: emptyList()

    /** The steps of the last days, today last; zeros while the pedometer is off. */
    @JvmStatic
    fun getStepHistory(days: Int): List<Long> = pedometer?.getStepHistory(days) ?: List(days) { 0L }

    /**
     * The next milestone the steps have not reached yet.
     */
    @JvmStatic
    fun getTargetMilestone(): Milestone? = getMilestones().firstOrNull { !it.reached && !it.rewarded }

    /**
     * The first reached milestone whose reward is not claimed yet.
     */
    @JvmStatic
    fun getRewardableMilestone(): Milestone? = getMilestones().firstOrNull { it.reached && !it.rewarded }

    @JvmStatic
    fun requestReward(milestone: Milestone, listener: BuzzPedometer.OnRewardResponseListener) {
        // With no pedometer kept, the listener gets onFailure at once.
        pedometer?.requestReward(milestone, listener) ?: listener.onFailure()
    }
}
