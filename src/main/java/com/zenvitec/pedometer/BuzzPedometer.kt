/*
 * Counts today's steps from the step counter sensor, keeping the day, the counter value at the
 * day's start and the day's steps in shared preferences so the count survives restarts. start
 * checks the permission and sensor, registers for readings and fetches the milestones; stop undoes
 * both. Each reading updates the count, tells the listener and marks newly reached milestones,
 * while requestReward marks a milestone rewarded.
 */
package com.zenvitec.pedometer

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import com.zenvitec.pedometer.api.PedometerServiceApi
import com.zenvitec.pedometer.model.Milestone
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Counts today's steps from the device's step counter and keeps the day's milestones of the reward
 * unit: which are reached and which are rewarded. The step counter counts from boot, so the count
 * of the day's first reading is kept as the day's start.
 */
class BuzzPedometer(
    private val context: Context,
    private val api: PedometerServiceApi,
    private val rewardUnitId: String,
    private val headers: () -> Map<String, String>,
    private val listener: Listener,
) : SensorEventListener {

    interface Listener {
        fun onStep(count: Long)
        fun onMilestonesReached(milestones: List<Milestone>)
        fun onMilestonesUpdated(milestones: List<Milestone>)
    }

    interface OnRewardResponseListener {
        fun onSuccess(milestone: Milestone)
        fun onPending()
        fun onFailure()
    }

    enum class StartResult { STARTED, PERMISSION_NOT_READY, SENSOR_ERROR }

    private val preferences = context.getSharedPreferences("com.zenvitec.pedometer", Context.MODE_PRIVATE)
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    private val disposables = CompositeDisposable()

    /**
     * Starts from the saved steps only when they were saved for today, so a count left from an
     * earlier day reads as 0.
     */
    var stepCount: Long = if (preferences.getString(KEY_DAY, null) == today()) preferences.getLong(KEY_STEPS, 0) else 0
        private set
    var milestones: List<Milestone> = emptyList()
        private set

    fun start(): StartResult {
        // From Android 10 reading the step counter needs the ACTIVITY_RECOGNITION runtime
        // permission; start does not ask for it, it only reports that it is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            context.checkSelfPermission(Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED
        ) {
            return StartResult.PERMISSION_NOT_READY
        }
        // No sensor manager or no step counter on the device gives SENSOR_ERROR, as does a failed
        // registration.
        val sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) ?: return StartResult.SENSOR_ERROR
        if (!sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)) {
            return StartResult.SENSOR_ERROR
        }
        fetchMilestones()
        return StartResult.STARTED
    }

    /**
     * Clearing disposes requests still in flight, so their listeners are not called; the saved day
     * and steps stay.
     */
    fun stop() {
        sensorManager?.unregisterListener(this)
        disposables.clear()
    }

    fun fetchMilestones() {
        disposables.add(api.getMilestones(headers(), rewardUnitId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                milestones = (response.milestones ?: emptyList()).map { Milestone(it.step, it.point, stepCount >= it.step, it.rewarded) }
                listener.onMilestonesUpdated(milestones)
            }, { }))
    }

    fun requestReward(milestone: Milestone, rewardListener: OnRewardResponseListener) {
        disposables.add(api.requestReward(headers(), rewardUnitId, milestone.step)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                when (response.code()) {
                    200 -> {
                        // On 200 only the matching milestone is marked rewarded and both listeners
                        // hear of it; a 202 or any other answer leaves the milestones unchanged.
                        milestones = milestones.map { if (it.step == milestone.step) it.copy(rewarded = true) else it }
                        rewardListener.onSuccess(milestone.copy(rewarded = true))
                        listener.onMilestonesUpdated(milestones)
                    }
                    202 -> rewardListener.onPending()
                    else -> rewardListener.onFailure()
                }
            }, { rewardListener.onFailure() }))
    }

    override fun onSensorChanged(event: SensorEvent) {
        val counter = event.values[0].toLong()
        val day = today()
        val lastDay = preferences.getString(KEY_DAY, null)
        if (lastDay != day) {
            // The first reading of a day starts the day's count (and the day's milestones); the
            // last day's steps go to the history.
            lastDay?.let { preferences.edit().putLong(KEY_HISTORY + it, preferences.getLong(KEY_STEPS, 0)).apply() }
            preferences.edit().putString(KEY_DAY, day).putLong(KEY_START, counter).putLong(KEY_STEPS, 0).apply()
            // Milestones keep their steps and points but lose reached and rewarded for the new
            // day.
            milestones = milestones.map { it.copy(reached = false, rewarded = false) }
        }
        // With no start stored, this reading itself is the start and the count is 0.
        var start = preferences.getLong(KEY_START, counter)
        if (counter < start) {
            // The counter restarted (a reboot): go on from the steps counted so far.
            start = counter - preferences.getLong(KEY_STEPS, 0)
            preferences.edit().putLong(KEY_START, start).apply()
        }
        // Example: after a reboot with 5000 steps saved, a reading of 30 sets start to 30 - 5000 =
        // -4970, so the count is 30 + 4970 = 5000 and grows from there.
        stepCount = counter - start
        preferences.edit().putLong(KEY_STEPS, stepCount).apply()
        listener.onStep(stepCount)

        // The listener hears only when some milestone newly passes; all are then re-marked, so
        // with goals at 1000 and 3000 and 1200 steps only the first is reached.
        if (milestones.any { !it.reached && stepCount >= it.step }) {
            milestones = milestones.map { it.copy(reached = stepCount >= it.step) }
            listener.onMilestonesReached(milestones)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit

    /** The steps of the last days, the oldest first and today last (0 for a day with none kept). */
    fun getStepHistory(days: Int): List<Long> = (days - 1 downTo 0).map { ago ->
        if (ago == 0) stepCount else preferences.getLong(KEY_HISTORY + format(Date(System.currentTimeMillis() - ago * DAY_MILLIS)), 0)
    }

    private fun today(): String = format(Date())

    /**
     * Days are the device's local calendar dates as yyyy-MM-dd; the history key of a day is
     * KEY_HISTORY followed by that string.
     */
    private fun format(date: Date): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)

    companion object {
        private const val KEY_DAY = "day"
        private const val KEY_START = "day-start-counter"
        private const val KEY_STEPS = "day-steps"
        private const val KEY_HISTORY = "steps-"
        private const val DAY_MILLIS = 24 * 60 * 60 * 1000L
    }
}
