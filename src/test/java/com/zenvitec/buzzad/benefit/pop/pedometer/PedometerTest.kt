/*
 * Drives the pop's pedometer against a local AdServiceServer and Robolectric's step-counter
 * shadow. setUp starts the SDK and builds a PedometerConfig. It wraps the SDK config so that
 * getUnitConfig returns a PopConfig holding that pedometer config. It also has the server serve
 * two milestones and grants the step permission. Each test builds a PedometerViewModel, activates
 * it and feeds counter readings through step(). Server replies come back asynchronously, so the
 * tests wait for them with FeedToolbarTest.await. tearDown deactivates BuzzAdPopPedometer because
 * the assertions read milestones from it through static calls.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.Manifest
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.config.UnitConfig
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.bi.AttributeMapBuilderImpl
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarTest
import com.zenvitec.pedometer.model.Milestone
import com.zenvitec.server.AdServiceServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

/** The pop's pedometer: today's steps from the step counter, the reward unit's milestones, and a reached milestone's reward. */
@RunWith(RobolectricTestRunner::class)
class PedometerTest {
    private lateinit var server: AdServiceServer
    private val context = RuntimeEnvironment.getApplication()
    private val sensorManager = context.getSystemService(SensorManager::class.java)
    private lateinit var pedometerConfig: PedometerConfig

    @Before
    fun setUp() {
        server = AdServiceServer().pointAll()
        FeedToolbarTest.startSdk(context)
        // The milestones, rewards and ads below are keyed by the second id, "501".
        pedometerConfig = PedometerConfig.Builder(context, "402", "501").build()
        // The SDK's config with the pop's config in it (BuzzAdBenefitConfig has no place for it yet).
        val popConfig = PopConfig.Builder(FeedConfig.Builder("401").build()).pedometerConfig(pedometerConfig).build()
        val sdkConfig = BuzzAdBenefitBase.getInstance().config
        // Kotlin class delegation forwards every member to the real config except getUnitConfig.
        // For any requested type that popConfig is an instance of, such as PopConfig, it returns
        // popConfig; any other type falls through to the real config.
        BuzzAdBenefitBase.getInstance().config = object : BuzzAdBenefitBaseConfig by sdkConfig {
            override fun <T : UnitConfig> getUnitConfig(type: Class<T>): T? =
                if (type.isInstance(popConfig)) type.cast(popConfig) else sdkConfig.getUnitConfig(type)
        }
        // Two milestones: 1000 steps for 5 points and 3000 steps for 10 points.
        server.pedometerMilestones["501"] = listOf(
            JSONObject().put("step", 1000).put("point", 5), JSONObject().put("step", 3000).put("point", 10))
        // Recent Android versions require ACTIVITY_RECOGNITION before step-counter events are
        // delivered, so it is granted before any view model activates.
        shadowOf(context).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
    }

    @After
    fun tearDown() {
        // Ends the pedometer between tests so static milestone state from one test does not reach
        // the next.
        BuzzAdPopPedometer.deactivate()
        server.stop()
    }

    /**
     * The view model's state use case is set to one over the SDK app id's store, and the first
     * test checks the notification dot through it.
     */
    private fun viewModel() = PedometerViewModel(pedometerConfig, PopEventTracker("401", AttributeMapBuilderImpl()), "401").apply {
        pedometerStateUseCase = PedometerStateUseCase(PreferenceStore(context, BuzzAdBenefitBase.getInstance().core.appId))
    }

    private fun step(counter: Float) {
        val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
        // The event carries the counter's cumulative value in its first slot. Idling the main
        // looper afterwards lets the view model's LiveData updates land before the assertions.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, floatArrayOf(counter)).build())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun stepsReachAMilestoneWhoseRewardIsClaimed() {
        // The step-counter sensor is registered before activate, which looks it up.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER))
        val viewModel = viewModel()
        viewModel.activate()
        assertTrue(viewModel.isActivated())
        FeedToolbarTest.await { viewModel.milestones.value?.size == 2 }
        assertEquals(listOf(Milestone(1000, 5, false, false), Milestone(3000, 10, false, false)), viewModel.milestones.value)

        // The counter counts from boot: the day's first reading is the day's start.
        step(52000f)
        step(53200f)
        // 53200 - 52000 gives 1200 steps. That passes the 1000-step milestone, so it is marked
        // reached and the 3000-step one becomes the target.
        assertEquals(1200L, viewModel.step.value)
        assertEquals(Milestone(1000, 5, true, false), viewModel.milestones.value!![0])
        assertEquals(Milestone(3000, 10, false, false), BuzzAdPopPedometer.getTargetMilestone())
        assertTrue(viewModel.pedometerStateUseCase.shouldShowNotificationDot())
        // 4000 matches 1200 of 3000 steps on a scale of 10000.
        assertEquals(4000, PedometerPopIconParams(pedometerConfig).progress)

        // requestReward claims the reached 1000-step milestone, and the success sheet receives
        // that milestone with its rewarded flag set.
        viewModel.requestReward()
        FeedToolbarTest.await { viewModel.showRequestRewardSuccessBottomSheet.value != null }
        assertEquals(Milestone(1000, 5, true, true), viewModel.showRequestRewardSuccessBottomSheet.value)
        FeedToolbarTest.await { viewModel.milestones.value!![0].rewarded }
        // After the claim no milestone is rewardable, and the server has recorded only the
        // 1000-step one.
        assertEquals(null, BuzzAdPopPedometer.getRewardableMilestone())
        // The server pays a milestone once.
        assertEquals(setOf(1000L), server.pedometerRewarded["501"])
        // The reward sheet shows an ad of the reward unit.
        server.ads["501"] = listOf(com.zenvitec.buzzad.benefit.presentation.nativead.BuzzAdNativeTest.ad(server, 9, "NATIVE", 10))
        val sheetViewModel = PedometerRewardBottomSheetViewModel(pedometerConfig)
        sheetViewModel.loadAd()
        FeedToolbarTest.await { sheetViewModel.nativeAd.value != null }
    }

    @Test
    fun noSensorOrAHeldRewardIsReported() {
        val viewModel = viewModel()
        var failures = 0
        // observeForever counts every failure event. With no step counter registered yet, activate
        // emits exactly one and leaves the view model inactive.
        viewModel.activationFailure.observeForever { failures++ }
        viewModel.activate()
        assertFalse(viewModel.isActivated())
        assertEquals(1, failures)

        // Once the sensor exists, the same view model can activate on a second call.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER))
        viewModel.activate()
        FeedToolbarTest.await { viewModel.milestones.value?.size == 2 }
        step(100f)
        // 1100 - 100 gives exactly 1000 steps, enough to reach the first milestone.
        step(1100f)
        // With the reward marked pending on the server, the claim ends in the error toast and the
        // milestone stays rewardable.
        server.pedometerRewardPending = true
        var errors = 0
        viewModel.showRequestRewardErrorToast.observeForever { errors++ }
        viewModel.requestReward()
        FeedToolbarTest.await { errors == 1 }
        assertNotNull(BuzzAdPopPedometer.getRewardableMilestone())
    }

    /** The milestone's progress circle and the pop icon follow the milestone: in progress, reward available, completed. */
    @Test
    fun progressViews() {
        val view = PedometerProgressView(context)
        view.milestone = Milestone(1000, 5, false, false)
        // 400 of 1000 steps on an unreached milestone gives IN_PROGRESS, and the max label shows
        // the milestone's step count.
        view.count = 400
        assertEquals(PedometerProgressView.ProgressState.IN_PROGRESS, view.state)
        assertEquals("1000", view.findViewById<android.widget.TextView>(com.zenvitec.buzzad.benefit.pop.R.id.textMaxProgress).text)
        // The state follows the milestone's flags: reached but unrewarded gives REWARD_AVAILABLE
        // with the point image visible, and rewarded gives COMPLETED.
        view.milestone = Milestone(1000, 5, true, false)
        assertEquals(PedometerProgressView.ProgressState.REWARD_AVAILABLE, view.state)
        assertEquals(android.view.View.VISIBLE, view.findViewById<android.view.View>(com.zenvitec.buzzad.benefit.pop.R.id.imageViewPointAvailable).visibility)
        view.milestone = Milestone(1000, 5, true, true)
        assertEquals(PedometerProgressView.ProgressState.COMPLETED, view.state)

        val icon = PedometerPopIconView(context)
        icon.setPedometerPopIconParams(PedometerPopIconParams(pedometerConfig))
        // Zero measure specs are UNSPECIFIED. After a fixed 100x100 layout, drawing onto a bitmap
        // of the same size only has to finish without throwing.
        icon.measure(0, 0)
        icon.layout(0, 0, 100, 100)
        icon.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888)))
    }
}
